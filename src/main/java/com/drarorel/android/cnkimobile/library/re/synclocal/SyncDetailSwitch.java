/*
 * Drives a three-tab radio group with a sliding indicator image inside an Activity. The
 * constructor looks up the views and checks the first tab. After the first layout that gives the
 * indicator a nonzero width, it computes one indicator x-offset per tab. choose takes a target tab
 * index and a fraction, and mostly moves the indicator by linear interpolation between those
 * offsets, checking a tab once the fraction is at or below zero. onCheckedChanged turns the
 * checked id into 0, 1 or 2 for the registered IOnSwitchListener. The views must already exist in
 * the Activity's layout when the object is constructed.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarorel.android.cnkimobile.R;

public class SyncDetailSwitch implements ISwitch , RadioGroup.OnCheckedChangeListener {

	private Activity mContext;

	private RadioGroup mGroup;

	private RadioButton mSyncSuccess;

	private RadioButton mSyncing;

	private RadioButton mUnSync;

	private ImageView mSlide;

	/**
	 * Indicator translations for the three tabs; all are 0 until the first measured layout fills
	 * them in.
	 */
	private int mSyncSuccessPos;

	private int mSyncingPos;

	private int mUnSyncPos;

	private IOnSwitchListener mListener;

	public SyncDetailSwitch(Activity context) {
		mContext = context;
		init();
	}

	/**
	 * Branches first on the checked tab, then on actionTag (0, 1 or 2 for the three tabs).
	 * Translation is start + fraction × (next − start); for example, with mSyncingPos 200,
	 * mUnSyncPos 400 and a fraction of 0.5, case 1 gives 300.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void choose(int actionTag, float animationPosition) {
		int ratio = mGroup.getCheckedRadioButtonId();

		if( ratio == R.id.id_sync_success ) {
			switch( actionTag ) {
				case 1:
					// True for any fraction below 1e-8, negatives included, so the tab is checked
					// only when the fraction settles at zero; checking it triggers
					// onCheckedChanged and the listener.
					if(animationPosition - 0.0f < 1e-8f)
						mSyncing.setChecked( true );
					// Fractions of 0.1 or less leave the indicator where it is in this case.
					if(animationPosition > 0.1f)
						mSlide.setTranslationX(mSyncingPos + animationPosition * (mUnSyncPos - mSyncingPos));
					break;
				case 0:
					mSlide.setTranslationX(mSyncSuccessPos + animationPosition * (mSyncingPos - mSyncSuccessPos));
					break;
				case 2:
					// Jumps straight to the third tab's offset without interpolating.
					mSlide.setTranslationX( mUnSyncPos );
					mUnSync.setChecked( true );
					break;
				default:
					break;
			}

		} else if ( ratio == R.id.id_syncing ) {
			switch( actionTag ) {
				case 1:
					mSlide.setTranslationX(mSyncingPos + animationPosition * (mUnSyncPos - mSyncingPos));
					break;
				case 0:
					if(animationPosition - 0.0f < 1e-8f)
						mSyncSuccess.setChecked( true );
					mSlide.setTranslationX(mSyncSuccessPos + animationPosition * (mSyncingPos - mSyncSuccessPos));
					break;
				case 2:
					// Only checks the tab; the indicator is not moved here.
					mUnSync.setChecked( true );
					break;
				default:
					break;
			}

		} else if ( ratio == R.id.id_unsync ) {
			switch( actionTag ) {
				case 1:
					if(animationPosition - 0.0f < 1e-8f)
						mSyncing.setChecked( true );
					mSlide.setTranslationX(mSyncingPos + animationPosition * (mUnSyncPos - mSyncingPos));
					break;
				case 0:
					mSlide.setTranslationX(mSyncSuccessPos + (mSyncingPos - mSyncSuccessPos) * animationPosition );
					if(animationPosition - 0.0f < 1e-8f)
						mSyncSuccess.setChecked( true );
					break;
				case 2:
					mUnSync.setChecked( true );
					break;
			}
		}
	}

	public void setOnSwitchListener(IOnSwitchListener listener){
		mListener = listener;
	}

	/**
	 * Must run after the Activity's content view is set, because a missing view makes findViewById
	 * return null and the calls below then throw.
	 */
	private void init() {
		mGroup = (RadioGroup)mContext.findViewById( R.id.id_sync_group );
		mGroup.setOnCheckedChangeListener( this );
		// The listener is already attached, but mListener is still null during construction, so
		// this initial check notifies no one.
		mGroup.check( R.id.id_sync_success );
		mSyncSuccess = (RadioButton)mContext.findViewById(R.id.id_sync_success);
		mSyncing = (RadioButton)mContext.findViewById(R.id.id_syncing);
		mUnSync = (RadioButton)mContext.findViewById(R.id.id_unsync);
		mSlide = (ImageView)mContext.findViewById( R.id.id_slide );

		// Views have zero width before layout, so the offsets are computed in a global layout
		// callback.
		mSlide.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// Passes where the indicator is not yet measured are skipped, and the callback
				// stays registered until one pass succeeds.
				if(mSlide.getWidth() > 0) {
					int slidePos = calcSlidePos( mSyncSuccess );
					// Each offset centres the indicator under a tab: a tab with left 300 and width
					// 300 and a 100-wide indicator give 300 + 150 − 50 = 400. The first tab's
					// offset leaves out its left edge.
					mSyncSuccessPos = mSyncSuccess.getMeasuredWidth() / 2 - mSlide.getMeasuredWidth() / 2;
					mSyncingPos = mSyncing.getLeft() + mSyncing.getMeasuredWidth() / 2 - mSlide.getMeasuredWidth() / 2;
					mUnSyncPos = mUnSync.getLeft() + mUnSync.getMeasuredWidth() / 2 - mSlide.getMeasuredWidth() / 2;
					moveToPos(slidePos);
					// Removed after the first successful pass so later layouts do not reset the
					// indicator.
					mSlide.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Maps each tab id to 0, 1 or 2, the same indices that choose uses for actionTag.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.id_sync_success) {
			if(mListener != null) mListener.onSwitch(0);
		} else if(checkedId == R.id.id_syncing) {
			if(mListener != null) mListener.onSwitch(1);
		} else if(checkedId == R.id.id_unsync) {
			if(mListener != null) mListener.onSwitch(2);
		}
	}

	/**
	 * Returns the window x of the given view's centre minus half the indicator width, which is
	 * where the indicator's left edge must sit to be centred; for example, x 0 and width 300 with
	 * a 100-wide indicator give 100.
	 */
	protected int calcSlidePos(View mSyncSuccess) {
		int[] radioLocation = new int[2];
		mSyncSuccess.getLocationInWindow(radioLocation);
		int radioX = radioLocation[0];
		int radioWidth = mSyncSuccess.getWidth();

		int[] slideLocation = new int[2];
		mSlide.getLocationInWindow(slideLocation);
		int slideX = slideLocation[0];
		int slideWidth = mSlide.getWidth();

		return (radioX + radioWidth / 2 - slideWidth / 2);
	}

	protected void moveToPos(int x) {
		mSlide.setTranslationX(x);
	}
}
