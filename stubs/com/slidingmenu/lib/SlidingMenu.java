// A working replacement of the SlidingMenu library's SlidingMenu: a container that holds the
// content above a left menu and a right (secondary) menu, and slides the content aside to show
// one of them (by call, or by dragging the content).
package com.slidingmenu.lib;

import java.util.ArrayList;
import java.util.List;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private static final int DURATION = 250;

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private final FrameLayout content;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int secondaryOffset;
	private float scrollScale = 0.33f;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private int shadowWidth;

	/** Where the content's left edge stands: > 0 shows the menu, < 0 the secondary menu. */
	private float offset;
	private ValueAnimator animator;
	private float downX, downY, lastX;
	private boolean dragging, ignoring;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		content = new FrameLayout(context);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		applyOffset(0);
	}

	/** Moves the activity's content view into this container and puts this in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// In this stub slideStyle is ignored: both styles move the first child of
		// android.R.id.content, so the menu never slides the action bar along, as the library's
		// SLIDING_WINDOW does by taking the decor view's child, and a style other than the two
		// constants is not rejected, where the library throws.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = parent.getChildAt(0);
		parent.removeView(view);
		parent.addView(this);
		setContent(view);
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
		showContent(false);
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view);
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu.removeAllViews();
		secondaryMenu.addView(view);
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMode(int mode) {
		// The mode is stored unchecked in this stub, while the library throws for a mode other
		// than LEFT, RIGHT or LEFT_RIGHT.
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** The width of content left in sight while the menu is open. */
	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		menu.setPadding(0, 0, offset, 0);
	}

	public void setBehindSecondaryOffset(int offset) {
		this.secondaryOffset = offset;
		secondaryMenu.setPadding(offset, 0, 0, 0);
	}

	public void setBehindScrollScale(float scale) {
		this.scrollScale = scale;
	}

	public void setFadeEnabled(boolean enabled) {
		this.fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int res) {
		secondaryShadow = getResources().getDrawable(res);
		invalidate();
	}

	public void setShadowWidth(int width) {
		this.shadowWidth = width;
		invalidate();
	}

	public void addIgnoredView(View v) {
		if (!ignoredViews.contains(v)) {
			ignoredViews.add(v);
		}
	}

	public void removeIgnoredView(View v) {
		ignoredViews.remove(v);
	}

	public boolean isMenuShowing() {
		return offset != 0;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		if (mode != RIGHT) {
			slideTo(menuWidth(), animate);
		}
	}

	public void showSecondaryMenu() {
		if (mode != LEFT) {
			slideTo(-secondaryMenuWidth(), true);
		}
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		slideTo(0, animate);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private int secondaryMenuWidth() {
		return Math.max(0, getWidth() - secondaryOffset);
	}

	private void slideTo(float target, boolean animate) {
		if (animator != null) {
			animator.cancel();
		}
		if (!animate || getWidth() == 0) {
			applyOffset(target);
			return;
		}
		final float end = target;
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				applyOffset(end);
			}
		});
		animator.start();
	}

	/** Places the content at x, and the menu behind it with its scroll scale and fade. */
	private void applyOffset(float x) {
		offset = x;
		content.setTranslationX(x);
		menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		secondaryMenu.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		int mw = menuWidth(), sw = secondaryMenuWidth();
		if (x > 0 && mw > 0) {
			menu.setTranslationX(-(mw - x) * scrollScale);
			menu.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 - x / mw) : 1);
		} else if (x < 0 && sw > 0) {
			secondaryMenu.setTranslationX((sw + x) * scrollScale);
			secondaryMenu.setAlpha(fadeEnabled ? 1 - fadeDegree * (1 + x / sw) : 1);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && offset != 0) {
			applyOffset(offset > 0 ? menuWidth() : -secondaryMenuWidth());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int edge = (int) offset;
		if (offset > 0 && shadow != null) {
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		} else if (offset < 0 && secondaryShadow != null) {
			edge += getWidth();
			secondaryShadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			secondaryShadow.draw(canvas);
		}
	}

	private boolean inIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : ignoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect)
					&& rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	/** Whether a drag of the content may start at x. */
	private boolean canDragFrom(float x) {
		if (offset != 0) {
			return offset > 0 ? x >= offset : x <= getWidth() + offset;
		}
		if (touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (touchModeAbove == TOUCHMODE_MARGIN) {
			int margin = getWidth() / 10;
			return x < margin || x > getWidth() - margin;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			ignoring = inIgnoredView(ev) || !canDragFrom(downX);
			// An open menu: a touch on the content still in sight closes it.
			return !ignoring && offset != 0;
		case MotionEvent.ACTION_MOVE:
			if (!ignoring) {
				float dx = ev.getX() - downX, dy = ev.getY() - downY;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					dragging = true;
					lastX = ev.getX();
					return true;
				}
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return !ignoring;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				float x = offset + ev.getX() - lastX;
				float max = mode != RIGHT ? menuWidth() : 0;
				float min = mode != LEFT ? -secondaryMenuWidth() : 0;
				applyOffset(Math.max(min, Math.min(max, x)));
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				showContent();
			} else if (offset > menuWidth() / 2f) {
				showMenu();
			} else if (offset < -secondaryMenuWidth() / 2f) {
				showSecondaryMenu();
			} else {
				showContent();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
