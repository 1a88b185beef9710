package com.zenbefen.android.main.shake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.wheel.WheelAdapter;

/**
 * A text wheel like one drum of a counter: it shows visibleItems items of a WheelAdapter with the
 * current one in the middle (in the value colour, on the wheel_val frame) and can roll forward by
 * a number of items over a given time, wrapping from the last item to the first when cyclic.
 */
public class WheelView2 extends View {
	private static final int TEXT_SIZE_DP = 28;
	private static final int ITEM_PADDING_DP = 6;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 1;
	private int itemTextColor = 0xFF999999;
	private int valueTextColor = 0xFF333333;
	private boolean cyclic = false;

	private Scroller scroller;
	private int lastScrollY;
	// How far (px) the items have rolled up past the current item.
	private int scrollingOffset;

	private final TextPaint paint;
	private final int itemHeight;
	private final int sidePadding;
	private final Drawable valueFrame;

	public WheelView2(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TEXT_SIZE_DP * density);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getFontSpacing() + 2 * ITEM_PADDING_DP * density);
		sidePadding = (int) (ITEM_PADDING_DP * density);
		scroller = new Scroller(context);
		valueFrame = getResources().getDrawable(R.drawable.wheel_val);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Indexes past the ends wrap round on a cyclic wheel and stop at the end otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public void setItemTextColor(int color) {
		itemTextColor = color;
		invalidate();
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Sets the pace of scroll, e.g. an AnticipateOvershootInterpolator rolls back a little first
	 * and past the target before settling.
	 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	/**
	 * Rolls the wheel forward by itemsToScroll items (backward when negative) in time ms.
	 */
	public void scroll(int itemsToScroll, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, itemsToScroll * itemHeight, time);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				scrollingOffset = 0;
			}
			postInvalidate();
		}
	}

	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Each whole item rolled moves the current item on by one.
		int count = scrollingOffset / itemHeight;
		if (count != 0) {
			scrollingOffset -= count * itemHeight;
			setCurrentItem(currentItem + count);
		}
	}

	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? adapter.getMaximumLength() : 1;
		int width = (int) (paint.measureText("0") * maxLength) + 2 * sidePadding;
		int height = itemHeight * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int centerY = getHeight() / 2;
		valueFrame.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		valueFrame.draw(canvas);

		// One item more on each side than visible, for the ones rolling in and out.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float itemCenter = centerY + i * itemHeight - scrollingOffset;
			paint.setColor(i == 0 ? valueTextColor : itemTextColor);
			canvas.drawText(text, getWidth() / 2f, itemCenter - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
