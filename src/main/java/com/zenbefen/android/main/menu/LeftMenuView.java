/*
 * A centered LinearLayout menu cell that swaps its background color and alpha by hand as touches
 * start and end, then passes each event on to normal LinearLayout handling. It also measures
 * itself square, but here the side is taken from the offered height.
 */
package com.zenbefen.android.main.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zenbefen.android.main.util.ConfigureUtils;

public class LeftMenuView extends LinearLayout {
	    private int height;
	    private int width;
	    public LeftMenuView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
	        setGravity(Gravity.CENTER);
           // The alpha is set again after each setBackgroundColor call, because changing the
           // ColorDrawable's color resets its alpha. Without this, the configured fraction would
           // not apply to the new color.
           getBackground().setAlpha((int) (255 * ConfigureUtils.menuItemBgNormalAlpha));
	    }
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        switch(event.getAction()){
	        // A pressed look is applied on DOWN and the normal look on UP or CANCEL. CANCEL is
	        // included so a gesture that a parent takes over does not leave the cell highlighted.
	        case MotionEvent.ACTION_DOWN:
	            setBackgroundColor(ConfigureUtils.menuItemBgPressColor);
	            getBackground().setAlpha((int) (255 * ConfigureUtils.menuItemBgPressAlpha));
	            break;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	            setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
	            getBackground().setAlpha((int) (255 * ConfigureUtils.menuItemBgNormalAlpha));
	            break;
	        }
	        // Calling super keeps the standard click and press handling after the background
	        // change.
	        return super.onTouchEvent(event);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	        int childWidthSize = getMeasuredWidth();
	        int childHeightSize = getMeasuredHeight();
	        height = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
	        width = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
	        // square item: width follows height
	        width = height;
	        super.onMeasure(width, height);
	    }
	}
