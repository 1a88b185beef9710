/*
 * Copies the province list from the base data in the "ABBR" intent extra and shows each
 * abbreviation in a grid. A tap puts that abbreviation in the result with RESULT_OK and closes the
 * screen, so the caller has to start this screen for a result to receive it. When the extra or its
 * province list is missing, a toast shows and the grid stays empty.
 */
package com.zenbefen.android.main.weizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.WeizhangBaseBean;
import com.zenbefen.android.main.bean.WeizhangBaseList;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the province abbreviation of a plate from the "ABBR" base data; it goes back as the
 * "AbbrName" result.
 */
public class WeiZhangAbbrActivity extends BaseSimpleActivity {

	/**
	 * Own copy of the provinces; the adapter and the click handler both index into it, so grid
	 * positions and list positions match.
	 */
	private List<WeizhangBaseBean.ProvinceBean> provinces = new ArrayList<WeizhangBaseBean.ProvinceBean>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_abb_layout);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("车牌归属地");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		// The unchecked cast trusts the extra's element types; nothing here checks them.
		WeizhangBaseList<WeizhangBaseBean> base = (WeizhangBaseList<WeizhangBaseBean>) getIntent().getSerializableExtra("ABBR");
		if (base != null && base.getResult() != null && base.getResult().getProvince() != null) {
			provinces.addAll(base.getResult().getProvince());
		} else {
			showToast("未获取到数据");
		}
		GridView grid = (GridView) findViewById(R.id.abb_gridview);
		grid.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return provinces.size();
			}

			@Override
			public Object getItem(int position) {
				return provinces.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A recycled row is reused when given; only its text is reset for each
					// position.
					convertView = getLayoutInflater().inflate(R.layout.weizhang_griditem, null);
				}
				((TextView) convertView.findViewById(R.id.weizhang_selectlist_tv)).setText(provinces.get(position).getAbbr());
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The abbreviation of the tapped province is the only data returned.
				data.putExtra("AbbrName", provinces.get(position).getAbbr());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
