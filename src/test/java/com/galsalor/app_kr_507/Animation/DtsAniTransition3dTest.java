/*
 * Checks two animations on plain views that no screen holds. The first test wraps a LinearLayout
 * so that every startAnimation call is logged in one shared list. It then starts the 3D flip and
 * runs the main looper for 1000 ms, so both halves and the callback between them run, and the list
 * shows their order. The second test starts a translate animation on a bare view and samples its
 * matrix at the start time and at the end time.
 */
package com.galsalor.app_kr_507.Animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 21: DtsAniTransition3d flips a container in two DtsAniRotate3d halves and calls back
 * between them. No screen uses it, so it runs on a plain container.
 */
@RunWith(RobolectricTestRunner.class)
public class DtsAniTransition3dTest {

	@Test
	public void flipsTheContainerAndSwapsBetweenTheHalves() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Records, in order, each animation started on the container and each swap.
		final List<Object> events = new ArrayList<Object>();
		// Overriding startAnimation is the hook that sees each half as it is handed to the
		// container. super is still called so that the animation really runs on the looper.
		final LinearLayout container = new LinearLayout(activity) {
			@Override
			public void startAnimation(Animation animation) {
				events.add(animation);
				super.startAnimation(animation);
			}
		};
		View first = new View(activity);
		container.addView(first, new LinearLayout.LayoutParams(200, 100));
		activity.setContentView(container);
		// Idling lets the layout pass run, so the container and its child have their 200 by 100
		// size before the flip uses them.
		shadowOf(Looper.getMainLooper()).idle();

		new DtsAniTransition3d(container, first, new DtsAniTransition3d.IChangeView() {
			public void dtsOnChangeView(LinearLayout layout, View nowView) {
				assertSame(container, layout);
				events.add(nowView);
				// This flag is logged inside the callback, so it proves that the swap happens only
				// after the first half has ended, not as that half starts.
				events.add(((Animation) events.get(0)).hasEnded());
			}
		}).applyRotation();
		// 1000 ms covers 300 ms for the first half plus 300 ms for the second half, with room left
		// for the posted callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		// First half, then the swap once it has ended, then the second half, 300 ms each.
		assertEquals(4, events.size());
		assertTrue(events.get(0) instanceof DtsAniRotate3d);
		assertSame(first, events.get(1));
		assertEquals(true, events.get(2));
		assertTrue(events.get(3) instanceof DtsAniRotate3d && events.get(3) != events.get(0));
		assertTrue(((Animation) events.get(3)).hasEnded());
		assertEquals(300, ((Animation) events.get(0)).getDuration());
		assertEquals(300, ((Animation) events.get(3)).getDuration());
	}

	/** DtsAniTranslate's DOWN_TO_CENTER comes from one own height below and ends in place. */
	@Test
	public void downToCenterComesFromBelowToItsPlace() {
		DtsAniTranslate translate = new DtsAniTranslate(DtsAniTranslate.DOWN_TO_CENTER);
		translate.setDuringTime(300);
		View view = new View(RuntimeEnvironment.getApplication());
		translate.start(view);
		Animation animation = view.getAnimation();
		// Gives the animation its own size (200 by 100) and its parent's size, from which relative
		// offsets are resolved. The Y offset below therefore depends on the 100 height.
		animation.initialize(200, 100, 200, 100);
		animation.setStartTime(0);
		float[] values = new float[9];
		Transformation at = new Transformation();
		animation.getTransformation(0, at);
		at.getMatrix().getValues(values);
		// At time 0 the Y offset is one own height, 100 pixels. At 300 ms, the full duration, it
		// is 0.
		assertEquals(100, values[Matrix.MTRANS_Y], 0.01f);
		animation.getTransformation(300, at);
		at.getMatrix().getValues(values);
		assertEquals(0, values[Matrix.MTRANS_Y], 0.01f);
	}
}
