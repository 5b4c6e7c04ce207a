/*
 * A horizontal view that keeps the chosen range as two fractions, normalizedMin and normalizedMax,
 * of the span from absoluteMin to absoluteMax, and converts to and from the caller's number type
 * only in the public getters and setters. A touch maps the finger's x to such a fraction on a
 * track inset by one thumb radius at each end, so both thumbs are always drawn whole. The thumb
 * picked on ACTION_DOWN follows the finger until release. onDraw reads the same two fractions, so
 * every setter and drag calls invalidate. The listener hears the range only on ACTION_UP, never
 * from the setters.
 */
package com.galdarix.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range between a fixed minimum and maximum; the listener hears the
 * range when a thumb is let go.
 */
public class RangeSeekBar<T extends Number> extends View {
	/**
	 * Gets both ends already converted back to T by toValue, once per finger release.
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Kept only so toValue can tell from its runtime class whether to hand back an Integer, a Long
	 * or a Double.
	 */
	private final T absoluteMinValue;
	private final double absoluteMin, absoluteMax;
	/**
	 * The setters and drags keep 0 <= normalizedMin <= normalizedMax <= 1.
	 */
	private double normalizedMin = 0d, normalizedMax = 1d;
	/**
	 * Chosen on ACTION_DOWN and kept for every ACTION_MOVE of the same gesture.
	 */
	private boolean draggingMin;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		// 12 dp in pixels, e.g. 36 px at density 3.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		// Three radii of height leave room for a full thumb circle around the centre line.
		setMinimumHeight((int) (thumbRadius * 3));
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped to [0, normalizedMax], so a value past the max thumb pins the min thumb on it;
		// e.g. on a 0..100 bar with the max at 60, setting 80 gives 0.6.
		normalizedMin = Math.max(0d, Math.min(normalizedMax, toNormalized(value)));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		// Mirror of the min setter: clamped to [normalizedMin, 1].
		normalizedMax = Math.min(1d, Math.max(normalizedMin, toNormalized(value)));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps x onto the inset track; e.g. width 224 and radius 12 give a 200 px track, so x 112
		// becomes 0.5, and touches beyond either end clamp to 0 or 1.
		double touched = Math.max(0d, Math.min(1d, (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With strict less-than, a tie goes to the max thumb, so when both thumbs sit together
			// the max one moves.
			draggingMin = Math.abs(touched - normalizedMin) < Math.abs(touched - normalizedMax);
			// fall through: the nearer thumb jumps to the finger
		case MotionEvent.ACTION_MOVE:
			if (draggingMin) {
				// A thumb stops at the other one instead of passing it, which keeps the order
				// invariant.
				normalizedMin = Math.min(touched, normalizedMax);
			} else {
				normalizedMax = Math.max(touched, normalizedMin);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Values go through toValue, so an Integer bar reports rounded numbers.
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the later MOVE and UP events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Same inset track as onTouchEvent, so a thumb is drawn where the touch mapping puts it.
		float width = getWidth() - 2 * thumbRadius, y = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		// Full track in grey, 4 px thick; the selected part is drawn over it next.
		canvas.drawRect(thumbRadius, y - 2, thumbRadius + width, y + 2, paint);
		paint.setColor(Color.rgb(25, 118, 210));
		float left = thumbRadius + (float) normalizedMin * width, right = thumbRadius + (float) normalizedMax * width;
		canvas.drawRect(left, y - 2, right, y + 2, paint);
		canvas.drawCircle(left, y, thumbRadius, paint);
		canvas.drawCircle(right, y, thumbRadius, paint);
	}

	private double toNormalized(T value) {
		// E.g. 30 on a 0..120 bar gives 0.25; values outside the span come out below 0 or above 1,
		// and the setters clamp them.
		return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Inverse of toNormalized; e.g. 0.333 on 0..10 gives 3.33, which is rounded to 3 for
		// Integer or Long bars, while any other type of minimum yields a Double.
		double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		}
		return (T) Double.valueOf(value);
	}
}
