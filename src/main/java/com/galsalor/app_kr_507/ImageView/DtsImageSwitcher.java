/*
 * Shows one feed image at a time with fade transitions, using two switcher pages inflated by
 * makeView. selectView fills the hidden page and the activity's title and description views for an
 * item, then flips to that page. When the item lacks its full image, selectView shows the
 * thumbnail with a spinner and starts a DtsAsyncTask with this view as the callback. That task
 * waits, then downloads the image if the item is still selected. On success dtsOnAsyncTaskEnd
 * calls selectView again, which now finds _img set and starts no further task.
 */
package com.galsalor.app_kr_507.ImageView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;
import com.galsalor.app_kr_507.R;
import com.galsalor.app_kr_507.Utils.DtsAndroidStateChecker;
import com.galsalor.app_kr_507.Utils.DtsImageThumbnail;
import com.galsalor.app_kr_507.Utils.DtsLog;

public class DtsImageSwitcher extends ImageSwitcher implements
		DtsAsyncTask.IProcess, ViewSwitcher.ViewFactory {

	public DtsImageSwitcher(Context context) {
		this(context, null);
	}

	public DtsImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Casts the hosting context, so this view must live in a DtsImageContentActivity.
	 */
	public DtsImageContentActivity getContentActivity() {
		return (DtsImageContentActivity) getContext();
	}

	public void init() {
		// ImageSwitcher asks the factory for its pages when it is set, so makeView must be ready
		// before this call.
		setFactory(this);

		setInAnimation(AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_out));
	}

	public void selectView(DtsImageItem item) {
		// Works on the page not currently shown, so showNext at the end fades it in over the old
		// one.
		RelativeLayout root = (RelativeLayout) getNextView();

		FrameLayout frame = (FrameLayout) root
				.findViewById(R.id.dts_image_view_switcher_image_area);
		View view = frame.getChildAt(0);

		ProgressBar progress = (ProgressBar) root
				.findViewById(R.id.dts_image_view_switcher_progress);

		TextView tvTitle = (TextView) getContentActivity().findViewById(
				R.id.dts_image_view_content_title);
		final TextView tvDescription = (TextView) getContentActivity()
				.findViewById(R.id.dts_image_view_content_description);

		if (item._img != null) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
			DtsAsyncTask asyncTask = new DtsAsyncTask(null);
			asyncTask.start(new Object[] { item }, this);
		}

		// The page holds either a DtsImageView or a plain ImageView, depending on the SDK check in
		// makeView.
		if (view instanceof DtsImageView) {
			((DtsImageView) view).setImageItem(item);
		} else {
			if (item._img != null) {
				((ImageView) view).setImageBitmap(item._img);
			} else {
				((ImageView) view).setImageBitmap(item._imgThumb);
			}
		}

		// Shown again on every selection, because a tap fades it out and leaves it GONE.
		tvDescription.setVisibility(View.VISIBLE);
		tvDescription.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				(new DtsDescriptionAnimationHandler(false, tvDescription))
						.startAnimation();
			}
		});

		int nCount = getContentActivity().getItems().size();
		// indexOf returns -1 for an item not in the list, which gives position 0. An item at index
		// 2 of 5 shows as (3/5) followed by its title.
		int nPosition = getContentActivity().getItems().indexOf(item);
		tvTitle.setText(String
				.format("(%d/%d) %s", (nPosition + 1), nCount, item._title));
		tvDescription.setText(item._sumarry);

		showNext();
	}

	@Override
	public View makeView() {
		RelativeLayout view = (RelativeLayout) getContentActivity()
				.getLayoutInflater().inflate(R.layout.dts_image_view_switcher,
						null);
		FrameLayout frame = (FrameLayout) view
				.findViewById(R.id.dts_image_view_switcher_image_area);

		View imageView;
		// Older SDKs get a plain ImageView scaled with FIT_CENTER instead of DtsImageView.
		if (DtsAndroidStateChecker.getSdkVersion() >= Build.VERSION_CODES.ECLAIR_MR1) {
			imageView = new DtsImageView(getContext());
		} else {
			imageView = new ImageView(getContext());
			((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		frame.addView(imageView);
		return view;
	}

	@Override
	public void dtsOnAsyncTaskBegin(Object[] objs) {

	}

	@Override
	public void dtsOnAsyncTaskEnd(boolean bSucess, Object[] objs) {
		// Redraws only if the finished item is still the selected one, so a late download for an
		// image the user has moved past does not replace the current page.
		if (bSucess) {
			DtsImageItem item = (DtsImageItem) objs[0];
			if (getContentActivity().getSelectedItem().equals(item)) {
				selectView(item);
			}
		}
	}

	@Override
	public void dtsOnAsyncTaskUpdateUI(int pos, int max, Object param) {
	}

	@Override
	public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] objs) {

		DtsImageItem item = (DtsImageItem) objs[0];

		try {
			// 暫停一秒鐘, 之後若選擇照片與此任務相同, 則執行圖片下載．
			Thread.sleep(1000);
			if (getContentActivity().getSelectedItem().equals(item)) {
				DtsImageThumbnail thumbnail = new DtsImageThumbnail();
				String url = item._url;
				DtsLog.i("imageUrl", url);
				// A failed download falls back to the thumbnail so the redraw still has a bitmap.
				item._img = thumbnail.downImage(url);
				if (item._img == null) {
					item._img = item._imgThumb;
				}
				// With no thumbnail either, no redraw follows, so no new download starts.
				return (item._img != null);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Reached when the selection changed during the pause or the sleep was interrupted.
		return false;
	}

	/**
	 * Fades a view in or out. A fade-out sets the view GONE when it ends. A fade-in makes it
	 * VISIBLE as it starts, so it is drawn during the animation.
	 */
	private class DtsDescriptionAnimationHandler implements Animation.AnimationListener {

		private boolean _isFadeIn = false;
		private View _associateView;
		private Animation _animiation;

		public DtsDescriptionAnimationHandler(boolean isFaddIn, View view) {
			_isFadeIn = isFaddIn;
			_associateView = view;

			_animiation = AnimationUtils
					.loadAnimation(_associateView.getContext(),
							_isFadeIn ? android.R.anim.fade_in
									: android.R.anim.fade_out);
			_animiation.setAnimationListener(this);
		}

		public void startAnimation() {
			_associateView.startAnimation(_animiation);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!_isFadeIn) {
				_associateView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (_isFadeIn) {
				_associateView.setVisibility(View.VISIBLE);
			}
		}
	}
}
