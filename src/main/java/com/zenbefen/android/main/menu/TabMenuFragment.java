package com.zenbefen.android.main.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bottom tab bar of MainTabActivity. With more than 5 modules the first 4 get a tab and the fifth
 * tab is the "more" module (id "0"), matching ConfigureUtils.isMoreModule.
 */
public class TabMenuFragment extends BaseSimpleFragment {

	private View menuView;
	private LinearLayout tabBar;
	private List<ModuleData> tabs;
	private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();
	private int current = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (menuView == null) {
			menuView = inflater.inflate(R.layout.main_tab, null);
			tabBar = (LinearLayout) menuView.findViewById(R.id.main_tab_bar);
			initTabs(inflater);
		}
		// Shown again (back from a module that replaced the tabs), the tab's module goes into the new child manager.
		switchModual(current < 0 ? 0 : current);
		ViewGroup parent = (ViewGroup) menuView.getParent();
		if (parent != null)
			parent.removeView(menuView);
		return menuView;
	}

	/**
	 * support-v4 19.1 keeps the child fragment manager of a fragment that was removed; added again, that
	 * manager has no activity and throws "No activity". It is dropped, so that the next adding makes a new one.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childManager.setAccessible(true);
			childManager.set(this, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private List<ModuleData> getTabs() {
		if (tabs == null) {
			tabs = new ArrayList<ModuleData>();
			List<ModuleData> all = ConfigureUtils.module_list;
			if (all.size() > 5) {
				tabs.addAll(all.subList(0, 4));
				ModuleData more = null;
				for (ModuleData m : ConfigureUtils.configure_module_list) {
					if ("0".equals(m.getModule_id())) {
						more = m;
					}
				}
				if (more == null) {
					more = new ModuleData();
					more.setModule_id("0");
					more.setSign("more");
					more.setName("更多");
					more.setShouldShowNavLogo("0");
					more.setColumnStyle("default");
				}
				tabs.add(more);
			} else {
				tabs.addAll(all);
			}
		}
		return tabs;
	}

	private void initTabs(LayoutInflater inflater) {
		tabBar.setBackgroundColor(ConfigureUtils.menuBackgroundColor);
		List<ModuleData> list = getTabs();
		for (int i = 0; i < list.size(); i++) {
			final int pos = i;
			ModuleData data = list.get(i);
			View item = inflater.inflate(R.layout.main_tab_item, null);
			ImageView icon = (ImageView) item.findViewById(R.id.iv_icon);
			TextView name = (TextView) item.findViewById(R.id.tv_name);
			icon.setImageDrawable(ConfigureUtils.getModuleIconSelector(data.getModule_id()));
			name.setText(data.getName());
			name.setTextColor(ConfigureUtils.getMenuTextColor());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchModual(pos);
				}
			});
			tabBar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * Position of the module's tab, or -1 when it has none. Usable before the view exists.
	 */
	public int containsModual(String moduleId) {
		List<ModuleData> list = getTabs();
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.equals(moduleId, list.get(i).getModule_id())) {
				return i;
			}
		}
		return -1;
	}

	public void switchModual(ModuleData data) {
		if (data == null) {
			return;
		}
		int pos = containsModual(data.getModule_id());
		if (pos != -1) {
			switchModual(pos);
		} else if (getActivity() instanceof com.zenbefen.android.main.HomeEvent) {
			((com.zenbefen.android.main.HomeEvent) getActivity()).gotoChild(data);
		}
	}

	public void switchModual(int pos) {
		List<ModuleData> list = getTabs();
		if (pos < 0 || pos >= list.size()) {
			return;
		}
		current = pos;
		if (tabBar == null || !isAdded()) {
			// The view is not built yet; onCreateView shows this tab.
			return;
		}
		ModuleData data = list.get(pos);
		Fragment f = fmap.get(data.getModule_id());
		if (f == null) {
			f = ConfigureUtils.getFragment(data);
			if (f == null) {
				if ("qrScanList".equals(data.getUi())) {
					ConfigureUtils.gotoEWM(mContext);
				} else {
					showToast("该模块未配置");
				}
				return;
			}
			// The shop user tab shows login or user centre by the current token, so it is not kept.
			if (!"shopUserList".equals(data.getUi())) {
				fmap.put(data.getModule_id(), f);
			}
		}
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i == pos);
		}
		getChildFragmentManager().beginTransaction().replace(R.id.main_tab_content, f).commitAllowingStateLoss();
	}
}
