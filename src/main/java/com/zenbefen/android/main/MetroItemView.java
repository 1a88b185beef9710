/*
 * Shows one menu tile as an icon and a name, with text color, text size and background taken from
 * ConfigureUtils. The tile starts invisible, so the code that fills it must make it visible. While
 * pressed it swaps to the press color and alpha, and it restores the normal pair on release or
 * cancel. The ModuleData it represents is only stored and returned.
 */
package com.zenbefen.android.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.util.ConfigureUtils;

public class MetroItemView extends RelativeLayout {

	private View root;

	private ImageView moduleIcon;

	private TextView moduleName;

	private ModuleData data;

	public MetroItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The "aihangzhou" template uses main_metro_cell2; every other template uses
		// main_metro_cell, and both layouts need iv_icon and tv_name.
		if(ConfigureUtils.temp_name.equals("aihangzhou")){
			root = LayoutInflater.from(context).inflate(
					R.layout.main_metro_cell2, null);
		}else{
			root = LayoutInflater.from(context).inflate(R.layout.main_metro_cell, null);

		}

		moduleIcon = (ImageView) root.findViewById(R.id.iv_icon);
		moduleName = (TextView) root.findViewById(R.id.tv_name);

		moduleName.setTextColor(ConfigureUtils.getMenuTextColor());
		moduleName.setTextSize(ConfigureUtils.menuTextSize);
		addView(root);
		setGravity(Gravity.CENTER);

		setVisibility(View.INVISIBLE);
		setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
		// The configured alpha is a fraction scaled to 0–255, e.g. 0.5 gives 127.
		getBackground().setAlpha(
				(int) (255.0f * ConfigureUtils.menuItemBgNormalAlpha));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each state sets color and alpha together, so press and release always restore a matching
		// pair.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(ConfigureUtils.menuItemBgPressColor);
			getBackground().setAlpha(
					(int) (ConfigureUtils.menuItemBgPressAlpha * 255.0f));
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			setBackgroundColor(ConfigureUtils.menuItemBgNormalColor);
			getBackground().setAlpha(
					(int) (ConfigureUtils.menuItemBgNormalAlpha * 255));
			break;
		}
		// The superclass result is returned, so the press colors never decide whether the touch is
		// consumed.
		return super.onTouchEvent(event);
	}

	public ModuleData getData() {
		return data;
	}

	public void setData(ModuleData data) {
		this.data = data;
	}

	public ImageView getModualIcon() {
		return moduleIcon;
	}

	public TextView getModualName() {
		return moduleName;
	}

}
