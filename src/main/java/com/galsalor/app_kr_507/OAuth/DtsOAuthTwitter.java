/*
 * Twitter sign-in and posting both go through the app's service, not to Twitter directly. onCreate
 * loads the service's sign-in page in a WebView with the apikey and CALLBACK. When the page
 * navigates to a CALLBACK URL, storeAccount copies twitterId, name and picture from its query into
 * DtsSetting and finishes. send posts the text through the service on a DtsAsyncTask and reports
 * the outcome; the stored twitterId is all that names the account, and no token is kept on the
 * device.
 */
package com.galsalor.app_kr_507.OAuth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsDom;
import com.galsalor.app_kr_507.Utils.DtsHttpPost;
import com.galsalor.app_kr_507.Utils.DtsMessageBox;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Twitter account brokered by the service: the sign-in page is the service's, which goes on to
 * CALLBACK with the account; posts go through the service too. The account lives in SETTING.
 */
public class DtsOAuthTwitter extends Activity {

	/**
	 * A custom scheme the WebView never loads: shouldOverrideUrlLoading catches it by prefix.
	 */
	public static final String CALLBACK = "dtsoauth://twitter";

	public static boolean isExistAccount(Context c) {
		return DtsApp.getApp(c).getSetting().getTwitterId().length() > 0;
	}

	public static void clearAccount(Context c) {
		DtsSetting setting = DtsApp.getApp(c).getSetting();
		setting.setTwitterId("");
		setting.setTwitterName("");
		setting.setTwitterPictureUrl("");
	}

	/**
	 * Opens the sign-in page; the caller's onActivityResult gets requestCode when it is done.
	 */
	public static void createAccount(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DtsOAuthTwitter.class), requestCode);
	}

	/**
	 * Posts text and link for the signed-in account on a background task, then says how it went.
	 */
	public static void send(Activity activity, String link, String text) {
		final Context app = activity.getApplicationContext();
		if (!isExistAccount(activity)) {
			DtsMessageBox.show(app, app.getString(R.string.language_twitter_check_account));
			return;
		}

		final DtsSetting setting = DtsApp.getApp(activity).getSetting();
		// The link follows the text after one space: text "hi" and link "L" give "hi L".
		final String body = (link != null && link.length() > 0) ? text + " " + link : text;
		new DtsAsyncTask().start(new DtsAsyncTask.IProcess() {
			public void dtsOnAsyncTaskBegin(Object[] params) {
			}

			// Runs on the background task; a null document, or a reply whose code element is
			// missing or not "0", counts as failure.
			public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] params) {
				DtsHttpPost post = new DtsHttpPost();
				post.addParameter("apiKey", setting.getApiKey());
				post.addParameter("twitterId", setting.getTwitterId());
				post.addParameter("text", body);
				Document doc = post.send(setting.getServiceDomain() + "/api/oauth/twitter/send");
				if (doc == null)
					return false;
				Node code = DtsDom.getChildNodeByTagName(doc.getDocumentElement(), "code");
				return code != null && code.getTextContent().equals("0");
			}

			// ret is what dtsOnAsyncTask returned.
			public void dtsOnAsyncTaskEnd(boolean ret, Object[] params) {
				DtsMessageBox.show(app, app.getString(ret ? R.string.language_twitter_send_ok : R.string.language_alert_server_not_found));
			}

			public void dtsOnAsyncTaskUpdateUI(int pos, int max, Object param) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dts_oauth);

		WebView web = (WebView) findViewById(R.id.dts_oauth_browser);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the callback; every other URL
				// loads inside it as usual.
				if (url.startsWith(CALLBACK)) {
					storeAccount(Uri.parse(url));
					return true;
				}
				return false;
			}
		});

		DtsSetting setting = DtsApp.getApp(this).getSetting();
		// The key and the callback are URL-encoded so they survive as query values.
		web.loadUrl(setting.getServiceDomain() + "/api/oauth/twitter?apikey=" + Uri.encode(setting.getApiKey())
				+ "&callback=" + Uri.encode(CALLBACK));
	}

	private void storeAccount(Uri callback) {
		String id = callback.getQueryParameter("twitterId");
		// A callback without a twitterId finishes with no result set, so the caller sees
		// RESULT_CANCELED and the account stays empty.
		if (id != null && id.length() > 0) {
			DtsSetting setting = DtsApp.getApp(this).getSetting();
			setting.setTwitterId(id);
			setting.setTwitterName(callback.getQueryParameter("twitterName"));
			setting.setTwitterPictureUrl(callback.getQueryParameter("twitterPicture"));
			setResult(RESULT_OK);
		}
		finish();
	}
}
