/*
 * Draws 27 labels in equal bands down its height and maps a touch's y to the band under it.
 * Drawing and hit testing both use the same step, the height divided by the label count.
 */
package com.galdarix.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letters # and A to Z down the side of a list; touching one reports it to the listener.
 */
public class AlphabetScrollBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public interface OnTouchBarListener {
		void onTouch(String letter);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchBarListener mListener;

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchBarListener(OnTouchBarListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = getHeight() / (float) LETTERS.length;
		// The text size is 80% of the band height or of the width, whichever is smaller, so the
		// labels fit a narrow bar.
		mPaint.setTextSize(Math.min(step, getWidth()) * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, step * (i + 0.8f), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// For example, at a height of 540 each band is 20 px, and y = 45 gives 45/540*27 =
			// 2.25, which is index 2, B. Dragging above or below the bar gives an index out of
			// range, which is ignored.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (mListener != null && index >= 0 && index < LETTERS.length) {
				mListener.onTouch(LETTERS[index]);
			}
		}
		// Returning true keeps the gesture, so MOVE events keep arriving.
		return true;
	}
}
