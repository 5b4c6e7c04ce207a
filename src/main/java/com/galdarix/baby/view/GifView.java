/*
 * Decodes a GIF into a Movie and sizes itself to the movie. Each draw shows the frame for the time
 * elapsed since the first draw, then asks for another frame unless the view is paused.
 */
package com.galdarix.baby.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.galdarix.baby.R;

/**
 * Plays a GIF resource (attribute gif, or setMovieResource) until it is paused.
 */
public class GifView extends View {
	private Movie mMovie;
	private long mMovieStart;
	private boolean mPaused;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		int gif = array.getResourceId(R.styleable.GifView_gif, 0);
		mPaused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();
		if (gif != 0) {
			setMovieResource(gif);
		}
	}

	public void setMovieResource(int movieResId) {
		// requestLayout is needed because the measured size follows the movie's width and height.
		mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
		requestLayout();
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			setMeasuredDimension(mMovie.width(), mMovie.height());
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The start time is taken on the first draw, not on load, so playback begins at frame 0
		// when the view appears.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A duration of 0 would make the modulo divide by zero, so 1000 ms is used instead. For
		// example, at 2500 ms elapsed a 1000 ms movie shows time 500.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, 0, 0);
		// The start time is kept while paused, so resuming jumps to the frame for the total time
		// elapsed.
		if (!mPaused) {
			postInvalidateOnAnimation();
		}
	}
}
