/*
 * A centered LinearLayout menu cell with a translucent background that changes when pressed, built
 * from ConfigureUtils colors. It measures itself square, with the side taken from the width it is
 * offered.
 */
package com.zenbefen.android.main.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zenbefen.android.main.util.ConfigureUtils;

public class GridMenuView extends LinearLayout {
	    private int height;
	    private int width;
	    public GridMenuView(Context context, AttributeSet attrs) {
	        super(context, attrs);
			setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
			setGravity(Gravity.CENTER);

			StateListDrawable stateDrawable=new StateListDrawable();
			ColorDrawable normalDrawable=new ColorDrawable(ConfigureUtils.menuItemBgNormalColor);
			// The alpha fraction is scaled to 0–255 and truncated, so 0.5 gives 127.
			normalDrawable.setAlpha((int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
			ColorDrawable pressDrawable=new ColorDrawable(ConfigureUtils.menuItemBgPressColor);
			pressDrawable.setAlpha((int) (ConfigureUtils.menuItemBgPressAlpha * 255));

			// A StateListDrawable uses the first spec that matches, and the minus sign means the
			// state is absent, so exactly one of these two entries applies at a time.
			stateDrawable.addState(new int[]{-android.R.attr.state_pressed},normalDrawable);
			stateDrawable.addState(new int[]{android.R.attr.state_pressed},pressDrawable);
			setBackgroundDrawable(stateDrawable);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // getDefaultSize gives the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	        int childWidthSize = getMeasuredWidth();
	        int childHeightSize = getMeasuredHeight();
	        height = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
	        width = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
	        // square item: height follows width
	        height = width;
	        // Using the width spec for both axes forces an exact square. If the view is offered
	        // 200 wide and 300 high, it and its children measure 200 by 200.
	        super.onMeasure(width, height);
	    }
	}
