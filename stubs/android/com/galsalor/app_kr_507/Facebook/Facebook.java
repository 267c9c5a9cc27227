package com.galsalor.app_kr_507.Facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the Facebook SDK's Facebook class (a sign-in service, not rebuilt here). It signs in
 * its one local account without any network and hands out that account's access token, as the
 * SDK does: a request carries the token of the instance that authorized, or the "access_token"
 * parameter, and without a valid one gets an OAuthException. It answers "me" with the account
 * (its picture at the address that the system property stub.facebook.picture names, a setting the
 * host points at the stub server) and keeps posts to "me/feed" in memory. Only the members that
 * the project calls.
 */
public class Facebook {

	public interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}

	private static final String _id = "2001";
	private static final String _name = "Local Facebook User";
	private static final String _token = "local-" + _id;
	private static final List<Bundle> _feed = new ArrayList<Bundle>();

	private final String _appId;
	private String _accessToken = null;

	public Facebook(String appId) {
		_appId = appId;
	}

	/**
	 * What has been posted to "me/feed", oldest first.
	 */
	public static List<Bundle> getFeed() {
		return _feed;
	}

	/**
	 * Unlike the SDK, which shows a sign-in dialog or hands off to the Facebook app, this
	 * completes at once on the calling thread. The activity and permissions are ignored.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (_appId == null || _appId.length() == 0) {
			listener.onError(new DialogError("no application id", -1, null));
			return;
		}
		_accessToken = _token;
		Bundle values = new Bundle();
		values.putString("access_token", _accessToken);
		listener.onComplete(values);
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		// Only drops the token, whereas the SDK also clears its session cookies and expires the
		// session on the server.
		_accessToken = null;
		return "true";
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		try {
			String token = parameters.getString("access_token", _accessToken);
			if (!_token.equals(token)) {
				return error("An active access token must be used");
			}
			if ("me".equals(graphPath)) {
				return new JSONObject().put("id", _id).put("name", _name).put("picture", System.getProperty("stub.facebook.picture", "")).toString();
			}
			if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
				String message = parameters.getString("message");
				if (message == null || message.trim().length() == 0) {
					return error("empty message");
				}
				_feed.add(new Bundle(parameters));
				return new JSONObject().put("id", _id + "_" + _feed.size()).toString();
			}
		} catch (JSONException e) {
			throw new IOException(e.toString());
		}
		throw new FileNotFoundException(graphPath);
	}

	private static String error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", "OAuthException").put("message", message)).toString();
	}
}
