package com.zenbefen.android.main.shake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Falling gold coins over the shake screen. setWH gives the area, loadFlower prepares the drawing,
 * addRect scatters the coins above the top edge, and each inva moves them one step down.
 */
public class FlowerView extends View {

	private static final int COUNT = 30;

	private int width, height;
	private float density = 1;
	private float[] x = new float[COUNT], y = new float[COUNT], speed = new float[COUNT];
	private Paint paint, edge;
	private Random random = new Random();
	private boolean recycled;

	public FlowerView(Context context) {
		super(context);
	}

	public FlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWH(int width, int height, float density) {
		this.width = width;
		this.height = height;
		this.density = density > 0 ? density : 1;
	}

	public void loadFlower() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#FFC926"));
		edge = new Paint(Paint.ANTI_ALIAS_FLAG);
		edge.setStyle(Paint.Style.STROKE);
		edge.setStrokeWidth(2 * this.density);
		edge.setColor(Color.parseColor("#E09A00"));
		recycled = false;
	}

	/** Puts every coin at a random place above the view, each with its own speed. */
	public void addRect() {
		for (int i = 0; i < COUNT; i++) {
			x[i] = random.nextInt(Math.max(width, 1));
			y[i] = -random.nextInt(Math.max(height, 1));
			speed[i] = (2 + random.nextInt(6)) * density;
		}
	}

	/** One step of the fall; a coin that left the bottom starts again at the top. */
	public void inva() {
		for (int i = 0; i < COUNT; i++) {
			y[i] += speed[i];
			if (y[i] > height) {
				y[i] = -random.nextInt(Math.max(height / 4, 1));
			}
		}
		invalidate();
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void recly() {
		paint = null;
		edge = null;
		recycled = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint == null) {
			return;
		}
		float r = 8 * density;
		for (int i = 0; i < COUNT; i++) {
			canvas.drawCircle(x[i], y[i], r, paint);
			canvas.drawCircle(x[i], y[i], r, edge);
		}
	}
}
