/*
 * Animates a view's matrix through a 3D turn about the Y axis. initialize() makes the Camera that
 * applyTransformation() reuses on every frame, so it must run before the first frame, which
 * Animation does. Each frame interpolates the angle and the depth, projects both through the
 * camera into the transformation's matrix, then moves the pivot to the given centre.
 */
package com.galsalor.app_kr_507.Animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis from one angle to another around (centerX, centerY). With reverse
 * true the view moves back by depthZ as it turns; with false it comes forward from depthZ.
 */
public class DtsAniRotate3d extends Animation {
	private final float _fromDegrees;
	private final float _toDegrees;
	private final float _centerX;
	private final float _centerY;
	private final float _depthZ;
	private final boolean _reverse;
	private Camera _camera;

	public DtsAniRotate3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		_fromDegrees = fromDegrees;
		_toDegrees = toDegrees;
		_centerX = centerX;
		_centerY = centerY;
		_depthZ = depthZ;
		_reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		_camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is linear in time: from 0 to 90 at interpolatedTime 0.25 gives 22.5 degrees.
		float degrees = _fromDegrees + ((_toDegrees - _fromDegrees) * interpolatedTime);
		Matrix matrix = t.getMatrix();

		// The same Camera serves every frame, so save/restore keeps one frame's translate and
		// rotate from adding to the next.
		_camera.save();
		// Depth runs from 0 up to depthZ when reverse is true, else from depthZ down to 0: with
		// depthZ 300 at time 0.25 the view sits 75 or 225 back.
		_camera.translate(0.0f, 0.0f, _depthZ * (_reverse ? interpolatedTime : 1.0f - interpolatedTime));
		_camera.rotateY(degrees);
		_camera.getMatrix(matrix);
		_camera.restore();

		// Rotate about the centre rather than the top-left corner.
		matrix.preTranslate(-_centerX, -_centerY);
		matrix.postTranslate(_centerX, _centerY);
	}
}
