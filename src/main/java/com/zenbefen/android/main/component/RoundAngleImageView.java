/*
 * Clips all of the view's drawing to a rounded rectangle the size of the view. The corner radii
 * come from the RoundAngleImageView attributes or default to 5dp converted with the screen
 * density.
 */
package com.zenbefen.android.main.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;

/**
 * ImageView whose corners, background included, are rounded to roundWidth x roundHeight (5dp by
 * default; set with the RoundAngleImageView attributes).
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// e.g. at density 2.0 the default radius is 10 px; a value set in XML replaces it.
		roundWidth = roundHeight = 5 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			a.recycle();
		}
	}

	/**
	 * Overriding draw rather than onDraw puts the background under the clip as well. The path and
	 * rect are reused to avoid allocating while drawing, but rebuilt each frame so size changes
	 * are picked up.
	 */
	@Override
	public void draw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// The save and restore pair limits the clip to this view's drawing.
		canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restore();
	}
}
