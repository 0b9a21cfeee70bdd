/*
 * Positions an empty-content prompt at fixed fractions of the screen, with its top at 30% of
 * screen height and its image at 65% of screen width. It then adds the prompt so it fills the root
 * view. Screen size comes from the application's default display. The final offsets are applied in
 * a global layout listener, because the root's on-screen position and the image's measured size
 * are known only after layout.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.MyLog;

/**
 * 按屏幕尺寸摆放无内容提示视图
 * 
 */
public class ViewPositionHandleImp implements ViewPositionHandle {
	private final float WIDTH_RATIO = 0.65f;
	private final float WIDTH_RATIO1 = 0.4f;
	private final int MARGIN_TOP = 35;
	private final int MARGIN_TOP1 = 8;
	private float mWidthRatio = WIDTH_RATIO;
	private float TOPRATIO = 0.3f;// 当前设备高度的比例

	public ViewPositionHandleImp() {

	}

	@Override
	public void handlePosition(final ViewGroup rootView,
			final GeneralNoContentViewPre generalNoContentView) {
		// If any required view is missing, the method returns and nothing is added to the root.
		if (rootView == null || generalNoContentView == null
				|| generalNoContentView.getPromptImage() == null
				|| generalNoContentView.getPromptTxt() == null
				|| generalNoContentView.getPromptParent() == null) {
			return;
		}
		Context context = rootView.getContext();

		// The prompt text must sit in a LinearLayout and the prompt parent in a RelativeLayout;
		// any other layout params type makes these casts throw.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) generalNoContentView
				.getPromptTxt().getLayoutParams();
		
		layoutParams.topMargin = ViewUtils.dip2px(context, MARGIN_TOP);
		MyLog.v("no_content", layoutParams.getClass().getName());
		WindowManager manager = (WindowManager) CnkiApplication
				.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		final int height = displayMetrics.heightPixels;
		// A 1080x1920 screen gives marginTop 576 and imgWidth 702.
		final int marginTop = (int) (height * TOPRATIO);
		final int imgWidth = (int) (width * mWidthRatio);
		// The listener is registered before the prompt is added, so the layout pass requested by
		// addView runs it.
		ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) generalNoContentView
								.getPromptParent().getLayoutParams();
						int[] locations = new int[2];
						rootView.getLocationOnScreen(locations);
						// Subtracting the root's screen Y turns the screen-based target into an
						// offset inside the root: 576 - 200 = 376 when the root starts 200 px
						// down.
						rl2.topMargin = marginTop - locations[1];
						MyLog.v("empty", "locations.x = " + locations[0]+",y = "+ locations[1]);
						MyLog.v(
								"empty",
								"marginTop = " + marginTop + ",rootView.getTop() = "
										+ rootView.getTop() + ",layoutParams.topMargin = "
										+ rl2.topMargin + ",rootView.getHeight = "
										+ rootView.getMeasuredHeight() + ",rootView.getWidth = "
										+ rootView.getMeasuredWidth());
						generalNoContentView.getPromptParent().setLayoutParams(
								rl2);

						LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) generalNoContentView
								.getPromptImage().getLayoutParams();
						layoutParams2.width = imgWidth;
						int measuredWidth = generalNoContentView.getPromptImage()
								.getMeasuredWidth();
						int measuredHeight = generalNoContentView.getPromptImage()
								.getMeasuredHeight();
						// The height keeps the image's measured aspect ratio, so 702 / 300 * 200 =
						// 468; when a measured size is zero, only the width changes.
						if (measuredWidth != 0 && measuredHeight != 0) {
							// 按图片原有宽高比计算高度
							layoutParams2.height = (int) ((float) imgWidth / measuredWidth * measuredHeight);
						}
						generalNoContentView.getPromptImage().setLayoutParams(
								layoutParams2);
						// The listener stays registered until the root has a non-zero size, so
						// passes before the root is laid out run it again.
						if (rootView.getMeasuredWidth() > 0
								&& rootView.getMeasuredHeight() > 0) {
							rootView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}

					}
				});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.addView(generalNoContentView.getRootView(), params);
		rootView.invalidate();
	}
}
