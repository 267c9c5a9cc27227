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
 * its one local account without any network, answers "me" with that account and keeps posts to
 * "me/feed" in memory. Only the members that the project calls.
 */
public class Facebook {

	public interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}

	private static boolean _signedIn = false;
	private static String _id = "2001";
	private static String _name = "Local Facebook User";
	private static String _picture = "";
	private static final List<Bundle> _feed = new ArrayList<Bundle>();

	private final String _appId;

	public Facebook(String appId) {
		_appId = appId;
	}

	/**
	 * For a test or a launcher: the local account's fields.
	 */
	public static void setLocalAccount(String id, String name, String picture) {
		_id = id;
		_name = name;
		_picture = picture;
	}

	/**
	 * What has been posted to "me/feed", oldest first.
	 */
	public static List<Bundle> getFeed() {
		return _feed;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (_appId == null || _appId.length() == 0) {
			listener.onError(new DialogError("no application id", -1, null));
			return;
		}
		_signedIn = true;
		Bundle values = new Bundle();
		values.putString("access_token", "local-" + _id);
		listener.onComplete(values);
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		_signedIn = false;
		return "true";
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		try {
			if (!_signedIn) {
				return error("not signed in");
			}
			if ("me".equals(graphPath)) {
				return new JSONObject().put("id", _id).put("name", _name).put("picture", _picture).toString();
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
