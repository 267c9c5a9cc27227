package com.galsalor.app_kr_507.Animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 애니메이션 Fade In,Out이 가능하다.
 * @usage
 * DtsAniFade ani = new DtsAniFade();
 * ani.play(View, 시간, true);
 * 
 *
 */
public class DtsAniFade {
	private Animation _anim;
	private View _view;
	private boolean _isShow;
	
	public DtsAniFade() {};
	/**
	 * @Method Name	: play
	 * @param view	: 애니메이션이 적용될 뷰
	 * @param during : 애니메이션 플레이 시간
	 * @param isShow : true면 페이드인, false면 페이드아웃
	 * @Method 내용	: Fade 애니메이션을 플레이한다.
	 */
	public void play(View view, int during, boolean isShow) {
		// The listener reads these fields, not the arguments, so it acts on the view and direction
		// stored by the latest play call.
		_view = view;
		_isShow = isShow;
		
		if(isShow) {
			_anim = AnimationUtils.loadAnimation(_view.getContext(), android.R.anim.fade_in);
		}
		else {
			_anim = AnimationUtils.loadAnimation(_view.getContext(), android.R.anim.fade_out);
		}	
		
		_anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				// Fade-in shows the view as the fade starts. Fade-out hides it with GONE only
				// after the fade ends, so it stays visible while fading.
				if(_isShow) _view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation anim) {}
			@Override
			public void onAnimationEnd(Animation anim) {
				if(!_isShow) _view.setVisibility(View.GONE);
			}
		});
		
		_view.clearAnimation();
		_view.setAnimation(_anim);

		// Set after loading, so it overrides the duration in the platform fade resource.
		_anim.setDuration(during);
		_anim.start();
		
	}
}
