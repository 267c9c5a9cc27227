/*
 * Signs in through the SDK's authorize dialog, then fetches the user from "me" and stores id, name
 * and picture URL in DtsSetting before finishing with RESULT_OK. The static helpers work without
 * an instance: isExistAccount tests for a stored id, clearAccount wipes the setting and the token
 * and logs out, and send posts to the feed with the stored token. Callers start sign-in through
 * createAccount and learn of success in onActivityResult.
 */
package com.galsalor.app_kr_507.OAuth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galsalor.app_kr_507.Facebook.AsyncFacebookRunner;
import com.galsalor.app_kr_507.Facebook.DialogError;
import com.galsalor.app_kr_507.Facebook.Facebook;
import com.galsalor.app_kr_507.Facebook.FacebookError;
import com.galsalor.app_kr_507.Framework.DtsSetting;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsApp;
import com.galsalor.app_kr_507.Utils.DtsMessageBox;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook account through the Facebook SDK: this activity signs in and reads the user from "me";
 * posts go to "me/feed". The account lives in SETTING, its access token in this class's
 * preferences, so both outlast the process.
 */
public class DtsOAuthFacebook extends Activity {

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String TOKEN = "access_token";

	/**
	 * Private preferences file that holds only the access token, under TOKEN.
	 */
	private static SharedPreferences getSession(Context c) {
		return c.getSharedPreferences("DtsOAuthFacebook", Context.MODE_PRIVATE);
	}

	public static boolean isExistAccount(Context c) {
		// An empty id means no account; the token is not checked.
		return DtsApp.getApp(c).getSetting().getFacebookId().length() > 0;
	}

	public static void clearAccount(Context c) {
		DtsSetting setting = DtsApp.getApp(c).getSetting();
		setting.setFacebookId("");
		setting.setFacebookName("");
		setting.setFacebookPictureUrl("");
		getSession(c).edit().remove(TOKEN).commit();
		// Logout runs in the background; its listener only logs failures.
		new AsyncFacebookRunner(new Facebook(FACEBOOK_APP_ID)).logout(c, new Listener());
	}

	/**
	 * Signs in; the caller's onActivityResult gets requestCode when it is done.
	 */
	public static void createAccount(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DtsOAuthFacebook.class), requestCode);
	}

	/**
	 * Posts text, with link when there is one, for the signed-in account, then says how it went.
	 */
	public static void send(final Activity activity, String link, String text) {
		final Context app = activity.getApplicationContext();
		if (!isExistAccount(activity)) {
			DtsMessageBox.show(app, app.getString(R.string.language_facebook_check_account));
			return;
		}

		Bundle params = new Bundle();
		// The token comes from preferences, empty when none was stored.
		params.putString(TOKEN, getSession(app).getString(TOKEN, ""));
		params.putString("message", text);
		if (link != null && link.length() > 0) {
			params.putString("link", link);
			// The link also goes in as one action, a JSON array with one object holding a label
			// and the link; a JSON failure only drops the action, and the post still goes.
			try {
				JSONObject action = new JSONObject();
				action.put("name", app.getString(R.string.language_facebook_action_link));
				action.put("link", link);
				params.putString("actions", new JSONArray().put(action).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new AsyncFacebookRunner(new Facebook(FACEBOOK_APP_ID)).request("me/feed", params, "POST", new Listener() {
			@Override
			public void onComplete(String response) {
				// A reply that carries an "id" field counts as posted; anything else shows the
				// server-not-found message.
				final boolean ok = response.contains("\"id\"");
				// The runner calls back on its own thread, so the message box is shown through
				// runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						DtsMessageBox.show(app, app.getString(ok ? R.string.language_facebook_send_ok : R.string.language_alert_server_not_found));
					}
				});
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Facebook facebook = new Facebook(FACEBOOK_APP_ID);
		facebook.authorize(this, new String[] { "publish_stream" }, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				// The token is saved before "me" is asked for, so it stays stored even if reading
				// the profile fails.
				getSession(DtsOAuthFacebook.this).edit().putString(TOKEN, values.getString(TOKEN)).commit();
				// The profile reply arrives off the UI thread; storeAccount runs on the UI thread,
				// where it sets the result and finishes.
				new AsyncFacebookRunner(facebook).request("me", new Listener() {
					@Override
					public void onComplete(final String response) {
						runOnUiThread(new Runnable() {
							public void run() {
								storeAccount(response);
							}
						});
					}
				});
			}

			// Any failure or cancel finishes with no result set, so the caller sees
			// RESULT_CANCELED and no stored id.
			public void onFacebookError(FacebookError e) {
				finish();
			}

			public void onError(DialogError e) {
				finish();
			}

			public void onCancel() {
				finish();
			}
		});
	}

	private void storeAccount(String response) {
		try {
			JSONObject me = new JSONObject(response);
			DtsSetting setting = DtsApp.getApp(this).getSetting();
			// getString throws when the reply lacks id, leaving the account unset; name and
			// picture fall back to empty strings through optString.
			setting.setFacebookId(me.getString("id"));
			setting.setFacebookName(me.optString("name"));
			setting.setFacebookPictureUrl(me.optString("picture"));
			setResult(RESULT_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Finishes on both paths; only the success path set RESULT_OK.
		finish();
	}

	/**
	 * Request listener that only logs failures.
	 */
	private static class Listener implements AsyncFacebookRunner.RequestListener {
		/**
		 * Success is ignored here; send overrides onComplete to report it.
		 */
		public void onComplete(String response) {
		}

		public void onIOException(IOException e) {
			e.printStackTrace();
		}

		public void onFileNotFoundException(FileNotFoundException e) {
			e.printStackTrace();
		}

		public void onMalformedURLException(MalformedURLException e) {
			e.printStackTrace();
		}

		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
		}
	}
}
