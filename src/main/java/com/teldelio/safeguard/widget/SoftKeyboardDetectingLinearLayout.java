package com.teldelio.safeguard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * This linear layout simply handles on measure to determine if the size it gets
 * is near enough to the full usable height to assume the soft keyboard is
 * hidden.
 * 
 */
public class SoftKeyboardDetectingLinearLayout extends LinearLayout{
	
	private Listener mListener;
	private double mMinimumFullHeightRatio = .85;
	private boolean mIsSoftKeyboardShowing = false;

	public SoftKeyboardDetectingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoftKeyboardDetectingLinearLayout(Context context) {
		super(context);
	}

	public SoftKeyboardDetectingLinearLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMinimumFullHeightRatio(double ratio) {
		mMinimumFullHeightRatio = ratio;
	}
	
	public double getMiniumFullHeightRatio() {
		return mMinimumFullHeightRatio;
	}

	public void setSoftKeyboardListener(Listener listener) {
		mListener = listener;
	}
	
	public boolean isSoftKeyboardShowing() {
		return mIsSoftKeyboardShowing;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
		final Activity activity = (Activity) getContext();
		final Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		final int statusBarHeight = rect.top;
		final int screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		final int usableHeight = screenHeight - statusBarHeight;

		boolean isSoftKeyboardShowingPreviously = mIsSoftKeyboardShowing;
		double heightRatio = (double) proposedHeight / usableHeight;
		mIsSoftKeyboardShowing = heightRatio < mMinimumFullHeightRatio;

		if (isSoftKeyboardShowingPreviously != mIsSoftKeyboardShowing && mListener != null) {
			if (mIsSoftKeyboardShowing) {
				mListener.onSoftKeyboardShown();
			} else {
				mListener.onSoftKeyboardHidden();
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	/**
	 * The listener interface for receiving SoftKeyboard related events.
	 * 
	 * 
	 */
	public interface Listener {
		
		/**
		 * Called when the soft keyboard is hidden.
		 */
		public void onSoftKeyboardHidden();
		
		/**
		 * Called when the soft keyboard is shown.
		 */
		public void onSoftKeyboardShown();
	}

}
