package com.zenbefen.android.main.component;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view half a turn about its vertical axis through (centerX, centerY), like a card being
 * flipped. The second half is drawn turned back by 180 degrees, so the view reads the right way
 * round; the owner swaps the view's content once the listener reports a time past 0.5, when the
 * view is edge-on.
 */
public class RotateAnimation extends Animation {
	private static final int DURATION = 800;
	// How far the view moves away from the camera at the middle of the turn.
	private static final float DEPTH_Z = 310.0f;

	public interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime);
	}

	private final float centerX;
	private final float centerY;
	private final boolean forward;
	private Camera camera;
	private InterpolatedTimeListener listener;

	/**
	 * @param forward true turns the right edge away from the viewer, false the left edge
	 */
	public RotateAnimation(float centerX, float centerY, boolean forward) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.forward = forward;
		setDuration(DURATION);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float degree = 180.0f * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degree -= 180.0f;
		}
		if (!forward) {
			degree = -degree;
		}
		// Deepest at the middle of the turn: 0 at the start and end, DEPTH_Z at time 0.5.
		float depth = DEPTH_Z * (1.0f - Math.abs(2.0f * interpolatedTime - 1.0f));

		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0.0f, 0.0f, depth);
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
