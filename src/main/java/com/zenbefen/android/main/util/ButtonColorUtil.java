/*
 * Derives colours and drawables for buttons, navigation bars and checkable text from a module's
 * configured colour strings. Each helper falls back to the app-wide defaults in ConfigureUtils
 * when the module is null or the string is empty.
 */
package com.zenbefen.android.main.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenbefen.android.main.ModuleData;

public class ButtonColorUtil {
	
	/**
	 * Passing null makes the button use the default main colour with the grey stroke.
	 */
	public static Drawable getButtonColor(){
		return ButtonColorUtil.getButtonColor(null);
	}
	
	public static int getModuleMainColor(ModuleData moduleData){
		int color = ConfigureUtils.colorScheme_main;
		if(moduleData != null && !TextUtils.isEmpty(moduleData.getButtonBgColor())){
			color = Color.parseColor(moduleData.getButtonBgColor());
		}
		return color;
	}
	
	public static int getModuleNavBarColor(ModuleData moduleData){
		// Only this method catches an unparsable colour string; it falls back to the default
		// navigation bar colour.
		int color = ConfigureUtils.navBarBackground;
		if(moduleData != null && !TextUtils.isEmpty(moduleData.getNavBarBackground())){
			try {
				color = Color.parseColor(moduleData.getNavBarBackground());
			} catch (IllegalArgumentException e) {
				color = ConfigureUtils.navBarBackground;
			}
		}
		return color;
	}
	
	public  static Drawable getButtonColor(ModuleData moduleData) {
		String strokeColor = "#dddddd";
		Drawable drawbale = null;
		// Precedence is the button colour, then the navigation bar colour, then the default main
		// colour.
		int bgColor = ConfigureUtils.colorScheme_main;
		if (moduleData != null) {
			if (!Util.isEmpty(moduleData.getButtonBgColor())) {
				bgColor = Color.parseColor(moduleData.getButtonBgColor());
			}else if(!Util.isEmpty(moduleData.getNavBarBackground())){
				bgColor = Color.parseColor(moduleData.getNavBarBackground());
			}  
			// Both branches build the same stroke and background pair; with a null module, bgColor
			// keeps its default value.
			drawbale = ConfigureUtils.getButtonBgColor(
					new ColorDrawable(Color.parseColor(strokeColor)),
					new ColorDrawable(bgColor));
		} else {
			drawbale = ConfigureUtils.getButtonBgColor(new ColorDrawable(
					Color.parseColor(strokeColor)), new ColorDrawable(bgColor));
		}
		return drawbale;
	}

	public static ColorStateList getTextViewColor(ModuleData moduleData) {
		int[] colors;
		if(moduleData != null && !TextUtils.isEmpty(moduleData.getButtonBgColor())){
			colors = new int[] { Color.parseColor(moduleData.getButtonBgColor()), Color.parseColor("#757575") };
		}else{
			colors = new int[] { ConfigureUtils.colorScheme_nav, Color.parseColor("#757575") };
		}
		// ColorStateList uses the first state set that matches, so the empty set, which matches
		// any state, must come last. With this order, checked views get the module or navigation
		// colour and all others get grey.
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_checked };
		states[1] = new int[] {};
		return new ColorStateList(states, colors);
	}
}
