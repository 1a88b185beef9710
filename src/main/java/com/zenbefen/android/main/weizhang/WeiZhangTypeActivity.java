package com.zenbefen.android.main.weizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.WeizhangBaseBean;
import com.zenbefen.android.main.bean.WeizhangBaseList;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JSONUtils;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the car type (hpzl) from the base data the add screen saved; the choice goes back as the
 * "CARTYPE" result.
 */
public class WeiZhangTypeActivity extends BaseSimpleActivity {

	private List<WeizhangBaseBean.HpzlBean> types = new ArrayList<WeizhangBaseBean.HpzlBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_list_layout);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("车辆类型");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		DBListBean bean = Util.find(fdb, DBListBean.class, WeiZhangAddActivity.BASEDATE);
		try {
			WeizhangBaseList<WeizhangBaseBean> base = JSONUtils.fromJson(bean.getData(),
					new TypeToken<WeizhangBaseList<WeizhangBaseBean>>() {
					});
			types.addAll(base.getResult().getHpzl());
		} catch (Exception e) {
			showToast("未获取到数据");
		}
		ListView listView = (ListView) findViewById(R.id.weizhang_select_list);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return types.size();
			}

			@Override
			public Object getItem(int position) {
				return types.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.weizhang_selectlist_item, null);
				}
				((TextView) convertView.findViewById(R.id.weizhang_selectlist_tv)).setText(types.get(position).getCar());
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("CARTYPE", types.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
