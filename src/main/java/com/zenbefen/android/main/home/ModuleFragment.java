/*
 * Shows the configured modules as a grid and opens the one tapped. getContentView filters
 * ConfigureUtils.configure_module_list into the modules field. The nested ModuleAdapter and the
 * click listener both index that field by position, so they agree on what each cell is. The
 * adapter draws each cell from a layout with an icon and a name, and it is reused with a different
 * list elsewhere.
 */
package com.zenbefen.android.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;

import java.util.ArrayList;
import java.util.List;

/**
 * ui "modulelist": a grid of every configured module except the module lists themselves; a tap
 * opens the module in ModuleActivity, the QR scan module the scanner.
 */
public class ModuleFragment extends BaseSimpleFragment {

	private ModuleData moduleData;
	private List<ModuleData> modules = new ArrayList<ModuleData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry a ModuleData under "module". It is read before the base view is
		// built because getContentView uses it for the grid's background colour.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Cleared first so that building the view again does not append the same modules a second
		// time.
		modules.clear();
		for (ModuleData data : ConfigureUtils.configure_module_list) {
			// Skips every module whose ui is "modulelist", so the grid never lists a module list
			// itself. It also skips the module whose id is "0".
			if (!"modulelist".equals(data.getUi()) && !"0".equals(data.getModule_id())) {
				modules.add(data);
			}
		}
		GridView grid = new GridView(mContext);
		// The column count comes from configuration, not from the screen width.
		grid.setNumColumns(ConfigureUtils.lineModuleNums);
		grid.setBackgroundColor(moduleData.getListBackground());
		grid.setAdapter(new ModuleAdapter(inflater, modules));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The QR scan module has no fragment: it opens the scanner, as every menu does.
				if ("qrScanList".equals(modules.get(position).getUi())) {
					ConfigureUtils.gotoEWM(mContext);
					return;
				}
				Intent intent = new Intent(mContext, ModuleActivity.class);
				// The tapped ModuleData is handed to ModuleActivity under Variable.MODULE_DATE.
				intent.putExtra(Variable.MODULE_DATE, modules.get(position));
				startActivity(intent);
			}
		});
		mContentView = grid;
		return grid;
	}

	/**
	 * Icon and name cells for a module list; shared with MoreFragment.
	 */
	static class ModuleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ModuleData> list;

		ModuleAdapter(LayoutInflater inflater, List<ModuleData> list) {
			this.inflater = inflater;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is. Name and icon are set on every call below, so no
			// text or picture from an earlier position is left behind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_grid_item, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			ModuleData data = list.get(position);
			name.setText(data.getName());
			// A module with an icon URL has it loaded through ImageLoader with the def_50 options.
			// A module without one falls back to the built-in icon for its module id.
			if (!TextUtils.isEmpty(data.getIcon())) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(data.getIcon(), icon, ImageOption.def_50);
			} else {
				icon.setImageDrawable(ConfigureUtils.getModuleIcon(data.getModule_id()));
			}
			return convertView;
		}
	}
}
