/*
 * Builds the home screen's grid of module cells, filling rows of a fixed column count, and keeps
 * the inflated view so later onCreateView calls reuse it. onCreateView inflates once and calls
 * initCells. initCells records the module list it drew in shown. onResume reapplies the background
 * and rebuilds the rows only when cellModules no longer equals shown. Subclasses change the layout
 * through getLayoutId and can add to initCells.
 */
package com.zenbefen.android.main.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.MetroItemView;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.setting.SettingForZakerActivity;
import com.zenbefen.android.main.setting.SubscriptionActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Magazine home: the configured modules as metro cells, lineModuleNums per row, over the home
 * background. A tap opens the module through the host's gotoChild. In the magazine template the
 * cells show the subscribed modules only, and a last cell opens the subscription screen.
 */
public class MetroMenuFragment extends BaseSimpleFragment {

	/**
	 * Kept across onCreateView calls, so the settings icon and the cells are built only on the
	 * first call.
	 */
	protected View menuView;
	/**
	 * Holds one horizontal row per line of cells; initCells only appends rows, so callers clear it
	 * first.
	 */
	protected LinearLayout cellLayout;
	/** The modules that the cells show. */
	private List<ModuleData> shown;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (menuView == null) {
			menuView = inflater.inflate(getLayoutId(), null);
			cellLayout = (LinearLayout) menuView.findViewById(R.id.metro_layout);
			ImageView setting = (ImageView) menuView.findViewById(R.id.iv_right);
			if (ConfigureUtils.showSettingsIcon) {
				setting.setVisibility(View.VISIBLE);
				setting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mActivity, SettingForZakerActivity.class));
					}
				});
			}
			initCells();
		}
		// A view can have only one parent, so the reused view is detached from its old container
		// before the framework adds it to the new one; otherwise adding it throws
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) menuView.getParent();
		if (parent != null)
			parent.removeView(menuView);
		return menuView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The background may have been changed in BgManagerActivity.
		menuView.setBackgroundDrawable(ConfigureUtils.getMetroBg());
		// Back from the subscription screen, the cells follow the user's choice.
		if (!cellModules().equals(shown)) {
			// Removing the old rows first matters because initCells adds new rows after whatever
			// is already there.
			cellLayout.removeAllViews();
			initCells();
		}
	}

	private static boolean isSubscribing() {
		return "magazine".equals(ConfigureUtils.temp_name);
	}

	private List<ModuleData> cellModules() {
		List<ModuleData> list = new ArrayList<ModuleData>();
		for (ModuleData data : ConfigureUtils.module_list) {
			// Outside the magazine template every module passes; inside it, only modules flagged
			// as subscribed do.
			if (data.isIs_sub() || !isSubscribing()) {
				list.add(data);
			}
		}
		return list;
	}

	protected int getLayoutId() {
		return R.layout.main_metro;
	}

	protected void initCells() {
		List<ModuleData> list = cellModules();
		shown = list;
		// The extra cell is the subscription cell, placed at index list.size(). For example, 7
		// subscribed modules with 3 columns give 8 cells in rows of 3, 3 and 2.
		int count = list.size() + (isSubscribing() ? 1 : 0);
		// A zero or negative configured count falls back to 3 columns.
		int columns = ConfigureUtils.lineModuleNums > 0 ? ConfigureUtils.lineModuleNums : 3;
		// Cells are square. With a width of 720 px and 10 dp equal to 20 px, 700 / 3 gives 233 px,
		// and the 2 dp of margins per cell fits inside the 10 dp left over.
		int size = (Variable.WIDTH - Util.toDip(10)) / columns;
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			// The row is created when i is 0, so row is never null when a cell is added to it.
			if (i % columns == 0) {
				row = new LinearLayout(mContext);
				cellLayout.addView(row);
			}
			final MetroItemView cell = new MetroItemView(mContext, null);
			// This index is reached only in the magazine template, because otherwise count equals
			// list.size().
			if (i == list.size()) {
				cell.getModualName().setText("订阅");
				cell.getModualIcon().setImageResource(R.drawable.zaker_rss_add);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mActivity, SubscriptionActivity.class));
					}
				});
			} else {
				ModuleData data = list.get(i);
				cell.setData(data);
				cell.getModualName().setText(data.getName());
				// A remote icon is loaded when the module has one; otherwise a built-in icon is
				// chosen by module id.
				if (data.getIcon() != null) {
					loader.displayImage(data.getIcon(), cell.getModualIcon(), ImageOption.def_50);
				} else {
					cell.getModualIcon().setImageDrawable(ConfigureUtils.getModuleIcon(data.getModule_id()));
				}
				// The module is read from the cell when it is clicked, and the host activity must
				// implement HomeEvent or the cast throws ClassCastException.
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((HomeEvent) getActivity()).gotoChild(cell.getData());
					}
				});
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(Util.toDip(1), Util.toDip(1), Util.toDip(1), Util.toDip(1));
			row.addView(cell, lp);
			// Cells are created invisible and fade in one after another.
			cell.setVisibility(View.VISIBLE);
			android.view.animation.Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
			// Each cell starts 60 ms after the one before, so the eighth cell (i = 7) fades in
			// after 420 ms.
			anim.setStartOffset(i * 60);
			cell.startAnimation(anim);
		}
	}
}
