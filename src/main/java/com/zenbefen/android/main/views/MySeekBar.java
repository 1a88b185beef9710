package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Upright SeekBar (e.g. a volume bar): the bottom is 0 and the top is the maximum.
 */
public class MySeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(MySeekBar seekBar);

		void onStopTrackingTouch(MySeekBar seekBar);
	}

	private OnSeekBarChangeListener listener;

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
	}

	// The bar is laid out and drawn as a horizontal SeekBar turned a quarter anticlockwise, so
	// width and height are swapped.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		int old = getProgress();
		super.setProgress(progress);
		// Redo the turned layout so the thumb follows the new value.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (listener != null && old != getProgress()) {
			listener.onProgressChanged(this, getProgress(), false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			trackTouch(event);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingLeft() - getPaddingRight();
		if (height <= 0) {
			return;
		}
		// The turned bar's left and right paddings lie at its bottom and top.
		float fromBottom = getHeight() - getPaddingLeft() - event.getY();
		int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / height)));
		int old = getProgress();
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (listener != null && old != progress) {
			listener.onProgressChanged(this, progress, true);
		}
	}
}
