package com.galsalor.app_kr_507;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: Robolectric's ViewAnimator shadow counts the shown child apart from the animator's
 * own field, which ViewSwitcher.getNextView reads. This one intercepts nothing, so DtsImageSwitcher
 * fills and shows its two children as on a device.
 */
@Implements(ViewAnimator.class)
public class ShadowRealViewAnimator extends ShadowViewGroup {
}
