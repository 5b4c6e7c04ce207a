/*
 * A list whose rows open sideways: once a drag turns mostly horizontal past the touch slop the
 * list takes the gesture, and on release the row under the first touch scrolls by mRightViewWidth
 * to show its right part, or scrolls back for a rightward swipe. onInterceptTouchEvent records
 * where each gesture starts and which row it hit, and onTouchEvent acts on that record at
 * ACTION_UP. mShownView tracks the one open row, so opening another closes it first.
 */
package com.galdarix.baby.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galdarix.baby.R;

/**
 * A list whose rows slide left under a swipe to show their right-hand part (attribute right_width).
 */
public class SwipeListView extends ListView {
	private final int mRightViewWidth;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private View mDownView;
	private View mShownView;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		// Falls back to 200 px when the layout gives no right_width.
		mRightViewWidth = (int) array.getDimension(R.styleable.swipelistviewstyle_right_width, 200);
		array.recycle();
		mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition counts adapter positions but getChildAt counts visible children,
			// hence the subtraction.
			mDownView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			// Taking the gesture once it is horizontal stops the list scrolling vertically and
			// sends the rest to onTouchEvent.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && isHorizontalSwipe(ev) && mDownView != null) {
			if (ev.getX() < mDownX) {
				hiddenRight(mShownView);
				mDownView.scrollTo(mRightViewWidth, 0);
				mShownView = mDownView;
			} else {
				hiddenRight(mDownView);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// E.g. 300 px across and 10 down counts as a swipe; 20 across and 40 down does not.
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	public void hiddenRight(View view) {
		if (view != null) {
			// Accepts null so it can be passed mShownView when no row is open.
			view.scrollTo(0, 0);
		}
		if (view == mShownView) {
			mShownView = null;
		}
	}
}
