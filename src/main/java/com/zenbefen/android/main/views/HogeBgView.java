package com.zenbefen.android.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A style block of a list item: a rectangle filled with the background colour and, when a border
 * width is set, outlined in the border colour.
 */
public class HogeBgView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int bgColor;
	private int borderWidth;
	private int borderColor;

	public HogeBgView(Context context) {
		super(context);
	}

	public HogeBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBgColor(int color) {
		bgColor = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bgColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (borderWidth > 0) {
			// The stroke is centred on the outline, so inset it by half its width to keep it inside.
			float half = borderWidth / 2f;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
		}
	}
}
