/*
 * Draws an on/off slide switch from four bitmaps and lets the user drag its knob. Touch events
 * move mCurrentX, onDraw clamps it to the range CLOSE_X..OPEN_X and picks the on or off bitmap
 * pair by which half of the track the knob center is in, and lifting the finger snaps the knob to
 * one end and reports the new state through performChange. changetState sets the state from code
 * without calling the listener. init must run before any drawing or touch handling, since every
 * position calculation reads the bitmap widths.
 */
package com.galdarix.baby.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.baby.R;

@SuppressLint("DrawAllocation")
public class BmSlideButton extends View {
	// 点击后回调的监听器
	private OnChangedListener mListener;

	private Bitmap mBg_on = null;
	private Bitmap mBg_off = null;
	private Bitmap mSlip_btn_on = null;
	private Bitmap mSlip_btn_off = null;

	// 滑动方块的坐标
	private int CLOSE_X = 0; // 关闭
	private int OPEN_X = 0; // 开启
	private float mCurrentX = 0; // 方块现在的x坐标

	private Paint mPaint = null;

	// 当前的状态
	private boolean mOpen = true;

	public BmSlideButton(Context context) {
		super(context);
		init();
	}

	public BmSlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		mBg_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.setting_all_bluetooth_btn_bg_on);
		mBg_off = BitmapFactory.decodeResource(getResources(),
				R.drawable.setting_all_bluetooth_btn_bg_off);
		mSlip_btn_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.setting_all_bluetooth_btn_on);
		mSlip_btn_off = BitmapFactory.decodeResource(getResources(),
				R.drawable.setting_all_bluetooth_btn_off);

		CLOSE_X = 0;
		// The open position puts the knob's right edge on the track's right edge; for example a
		// 100-pixel track and a 40-pixel knob give OPEN_X = 60.
		OPEN_X = mBg_on.getWidth() - mSlip_btn_on.getWidth();

		mPaint = new Paint();
	}

	/**
	 * 改变状态，有的时候需要强制改变
	 * 
	 * @param open
	 */
	public void changetState(boolean open) {
		// Unlike a drag, this path never calls the listener, so code that forces the state gets no
		// callback.
		mOpen = open;
		if (open) {
			mCurrentX = OPEN_X;
		} else {
			mCurrentX = 0;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Matrix matrix = new Matrix();// 矩阵

		// Touch positions are not bounded, so this clamp keeps the knob inside the track; it
		// writes back to mCurrentX, so the stored value is corrected by each draw.
		if (mCurrentX < CLOSE_X) {
			mCurrentX = CLOSE_X;
		}
		if (mCurrentX > OPEN_X) {
			mCurrentX = OPEN_X;
		}

		// The bitmaps follow the knob position, not mOpen, so during a drag they switch as soon as
		// the knob center crosses the track middle.
		if (isTrendLeft()) {
			canvas.drawBitmap(mBg_off, matrix, mPaint);
			canvas.drawBitmap(mSlip_btn_off, mCurrentX, 0, mPaint);
		} else {
			canvas.drawBitmap(mBg_on, matrix, mPaint);
			canvas.drawBitmap(mSlip_btn_on, mCurrentX, 0, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mCurrentX = getXFromTouch(event.getX());
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Only the release position decides the outcome: a knob center left of the track
			// middle closes the switch, anything else opens it.
			mCurrentX = getXFromTouch(event.getX());
			if (isTrendLeft()) {
				while (mCurrentX > CLOSE_X) {
					mCurrentX -= 1;
					postInvalidate();
				}
				performChange(false);
			} else {
				while (mCurrentX < OPEN_X) {
					mCurrentX += 1;
					postInvalidate();
				}
				performChange(true);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mCurrentX = getXFromTouch(event.getX());
			postInvalidate();
			break;
		default:
			break;
		}
		// Returning true for every action keeps the view receiving the MOVE and UP events that
		// follow a DOWN.
		return true;
	}

	private float getXFromTouch(float touchX) {
		// Centers the knob under the finger: a touch at x = 70 with a 40-pixel knob gives a left
		// edge of 50.
		return touchX - mSlip_btn_on.getWidth() / 2.0f;
	}

	private boolean isTrendLeft() {
		// The on-state widths are used for both states. With a 100-pixel track and 40-pixel knob,
		// mCurrentX = 25 gives a center of 45, under 50, so the trend is left.
		float slideCenterX = mCurrentX + mSlip_btn_on.getWidth() / 2.0f;
		float center = mBg_on.getWidth() / 2.0f;
		return slideCenterX < center;
	}

	/**
	 * 调用接口生成的触发事件
	 * 
	 * @param state
	 */
	private void performChange(boolean state) {
		// The listener fires only when the state actually flips; mOpen follows a drag even with no
		// listener set.
		if (state != mOpen) {
			mOpen = state;
			if (mListener != null) {
				mListener.OnChanged(mOpen);
			}
		}
	}

	public void setOnChangeListener(OnChangedListener changeListener) {
		mListener = changeListener;
	}

	// 当开关状态发生变化时，监听器
	public interface OnChangedListener {
		abstract void OnChanged(boolean open);
	}
}
