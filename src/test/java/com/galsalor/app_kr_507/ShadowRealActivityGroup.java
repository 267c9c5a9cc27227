package com.galsalor.app_kr_507;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Host part: Robolectric's own ActivityGroup shadow answers getCurrentActivity() from a field that
 * only its tests set. This one intercepts nothing, so the group answers from its
 * LocalActivityManager as on a device (DtsTitleBar's refresh asks it).
 */
@Implements(ActivityGroup.class)
public class ShadowRealActivityGroup extends org.robolectric.shadows.ShadowActivity {
}
