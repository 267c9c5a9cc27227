package com.galsalor.app_kr_507.Animation;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Animation Translate 설정 예제
 * @usage
 * DtsAniTranslate ani = new DtsAniTranslate(DtsAniTranslate.UP_TO_CENTER);
 * ani.setCallback(callback);
 * ani.setDuringTime(호출시간); 
 * ani.start(view);
 * 이때 callback함수가 처리되는것이 이벤트관련된 함수를 처리해주면 되겠다.
 * implements Animation.AnimationListener를 상속받아 주시라..
 */
public class DtsAniTranslate {
	/**
	 * The offsets below are fractions of the view's own size. -1 is one full width or height to
	 * the left or up, and 1 is one to the right or down.
	 */
	public static final int UP_TO_CENTER = 1;
	public static final int DOWN_TO_CENTER = 2;
	public static final int RIGHT_TO_CENTER = 3;
	public static final int CENTER_TO_LEFT = 4;
	
	/**
	 * Stays 0 unless setDuringTime is called, so the move jumps straight to its end.
	 */
	int _time;
	Animation.AnimationListener _callback;
	View _view;
	Animation _anim;
	/**
	 * Defaults of 1 to 1 make startSet change no opacity until setAlpha is called.
	 */
	float _alphaFrom = 1.0f;
	float _alphaTo = 1.0f;

	/** 사용할 Animation Effect를 전송한다. */
	public DtsAniTranslate(int direction) {
		// Any other direction leaves _anim null, and start then throws NullPointerException.
		switch(direction) {
		case UP_TO_CENTER:
			_anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			break;
		case DOWN_TO_CENTER:
			// Comes from one own height below and ends at its place.
			_anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			break;
		case RIGHT_TO_CENTER:
			_anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			break;
		case CENTER_TO_LEFT:
			_anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			break;
		}
	}

	/** 이벤트 동작시 else 동작을 정의해준다. */
	public void setCallback(Animation.AnimationListener callback) {
		_callback = callback;
	}

	/** 시간을 설정한다. */
	public void setDuringTime(int during) {
		_time = during;
	}
	
	/** Start Alpha에서 End Alpha를 지정한다. */
	public void setAlpha(float start, float end) {
		_alphaFrom = start;
		_alphaTo = end;
	}
	/** Animation Translate를 플레이 한다. */
	public void start(View view) {
		_anim.setAnimationListener(_callback);
		_anim.setDuration(_time);
		
		view.clearAnimation();
		view.startAnimation(_anim);
	}
	
	/** AnimationSet으로 체인을 만들어 Alpha + TRANSLATE를 진행한다. */
	public void startSet(View view) {
		// true shares the set's interpolator with both children. setDuration on the set also
		// applies to each child.
		AnimationSet set = new AnimationSet(true);
		set.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(_anim);
		set.addAnimation(new AlphaAnimation(_alphaFrom, _alphaTo));
		set.setAnimationListener(_callback);
		set.setDuration(_time);
		
		view.clearAnimation();
		view.startAnimation(set);
	}
}
