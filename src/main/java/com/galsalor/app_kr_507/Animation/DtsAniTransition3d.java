package com.galsalor.app_kr_507.Animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 안드로이드 3D 회전 전환효과를 부여한다.
 *
 */
public class DtsAniTransition3d {
    /** Transition을 진행할 레이아웃 */
    private LinearLayout _layoutContainer;
    
    /** 전환이 끝난 후 보여줄 뷰 */
    private View _view;
    
    /** z 축깊이 */
    private final float _zDepth = 300.0f;
    /** 애니메이션 플레이 시간 */
    private int _time = 300;
    
    /** 전환 콜백 핸들러 */
    private IChangeView _changeViewHandler;

    /**
     * Called once per applyRotation, between the two halves. It receives the container and the
     * view passed to the constructor, which nothing reassigns.
     */
    public interface IChangeView {
    	/** 전환시 호출되는 콜백 클래스
    	 * @Guide 이 뷰에서 끝난 만큼 이 뷰에서 시작한다.
    	 * @param layout 전환이 이루어진 부모 레이아웃 객체
    	 * @param nowView 현재 보여지고 있는 뷰
    	 */
    	public void dtsOnChangeView(LinearLayout layout, View nowView);
    }
    
    /**
     * DtsAniTransition3d 생성자
     * 
     * @param mainContainer
     *            : 전환을 일으킬 Layout
     * @param firstView
     *            : 최초로 보여질 View
     */
    public DtsAniTransition3d(LinearLayout mainContainer, View firstView, IChangeView callback) {
        _view = firstView;
        _layoutContainer = mainContainer;
        _changeViewHandler = callback;
                
        // Asks the container to keep its animation drawing cache in memory between rotations.
        _layoutContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
    }

    /**
     * 회전(Rotate3d)시작
     */
    public void applyRotation() {
        // Find the center of container
        final float centerX = _layoutContainer.getWidth() / 2.0f;
        // Sizes are read at call time. Before the first layout they are 0, and the pivot then
        // falls at the top-left corner.
        final float centerY = _layoutContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final DtsAniRotate3d rotation = new DtsAniRotate3d(0, 180, centerX, centerY, _zDepth, true);
        // Each half runs _time ms, so a whole transition takes 2 × 300 = 600 ms. The first half
        // turns from 0 to 180 degrees and the second from 180 to 360.
        rotation.setDuration(_time);
        // Accelerating into the swap and decelerating out of it keeps the motion fastest at the
        // midpoint where the content changes.
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());

        _layoutContainer.startAnimation(rotation);
    }

    /**
     * SwapViews
     * 
     *         <p>
     *         This class is the runnable executed upon completion of the first
     *         half of the animation sequence when the end listener is called.
     *         It notifies the change handler so the view can be swapped, then
     *         initiates the second part of the transition animation by creating
     *         the reversed 3D rotation.
     */
    private final class SwapViews implements Runnable {
        public void run() {
            // Recomputed because the container may have changed size by the time the second half
            // starts.
            final float centerX = _layoutContainer.getWidth() / 2.0f;
            final float centerY = _layoutContainer.getHeight() / 2.0f;
            DtsAniRotate3d rotation;

            // With no callback the rotation still runs, but nothing is swapped.
            if (_changeViewHandler != null) _changeViewHandler.dtsOnChangeView(_layoutContainer, _view);
            
            // Create a new 3D rotation with the supplied parameter
            // The animation listener is used to trigger new animation
            rotation = new DtsAniRotate3d(180, 360, centerX, centerY, _zDepth, false);
            rotation.setDuration(_time);
            rotation.setInterpolator(new DecelerateInterpolator());
            _layoutContainer.startAnimation(rotation);
        }
    }

    /**
     * DisplayNextView
     * 
     * <p>
     * This class is the animation listener for the first half of the transition
     * animation.
     * </p>
     */
    private final class DisplayNextView implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
            // Posted rather than run directly, so the second half starts after the first has fully
            // ended instead of from inside its end callback.
            _layoutContainer.post(new SwapViews());
        }
		public void onAnimationRepeat(Animation animation) {}
    }
}
