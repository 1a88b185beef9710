/*
 * Lists, as rows, the home modules for which ConfigureUtils.isMoreModule holds, leaving out the
 * one with id "0", and hands a tapped one on. Rows reuse ModuleFragment's ModuleAdapter, so each
 * row is the same icon-and-name cell as in the module grid.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Module id "0": the home modules that have no tab of their own (the fifth and later, see
 * ConfigureUtils.isMoreModule). A tap hands the module to the host.
 */
public class MoreFragment extends BaseSimpleFragment {

	private List<ModuleData> modules = new ArrayList<ModuleData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseModuleData = (ModuleData) getArguments().getSerializable("module");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Emptied before each rebuild, so the list never shows a module twice.
		modules.clear();
		for (ModuleData data : ConfigureUtils.module_list) {
			if (ConfigureUtils.isMoreModule(data.getModule_id()) && !"0".equals(data.getModule_id())) {
				modules.add(data);
			}
		}
		ListView list = new ListView(mContext);
		list.setBackgroundColor(ConfigureUtils.globalBackground);
		list.setAdapter(new ModuleFragment.ModuleAdapter(inflater, modules));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModuleData data = modules.get(position);
				// A host that implements HomeEvent shows the module itself through gotoChild. Any
				// other host gets a new ModuleActivity, with the module passed under
				// Variable.MODULE_DATE.
				if (getActivity() instanceof HomeEvent) {
					((HomeEvent) getActivity()).gotoChild(data);
				} else {
					Intent intent = new Intent(mContext, ModuleActivity.class);
					intent.putExtra(Variable.MODULE_DATE, data);
					startActivity(intent);
				}
			}
		});
		mContentView = list;
		return list;
	}
}
