/*
 * A shadow that answers false to Robolectric's SDK-sandbox activity check for every intent. Each
 * activity start is then treated as an ordinary app activity.
 */
package com.galsalor.app_kr_507;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Robolectric's SDK 35 lacks what this check asks, so answer as a device does for an
 * app's own activity. It lets DtsFramework's LocalActivityManager start its tabs.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both the context and the intent are ignored.
		return false;
	}
}
