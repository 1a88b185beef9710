/*
 * A centered LinearLayout menu cell that switches its background between the configured normal and
 * pressed colors and alphas as touches begin and end. Unlike the square variants, it keeps
 * whatever size its layout gives it.
 */
package com.zenbefen.android.main.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zenbefen.android.main.util.ConfigureUtils;

public class LeftMenuView2 extends LinearLayout {
	    public LeftMenuView2(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
	        setGravity(Gravity.CENTER);
           // The alpha is reapplied after each color change because setting the color resets the
           // drawable's alpha.
           getBackground().setAlpha((int) (255 * ConfigureUtils.menuItemBgNormalAlpha));
	    }
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        switch(event.getAction()){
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
	        // Normal LinearLayout touch handling still runs after the background swap.
	        return super.onTouchEvent(event);
	    }
	}
