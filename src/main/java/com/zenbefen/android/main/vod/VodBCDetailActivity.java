/*
 * Shows one audio column's programmes and plays a chosen one in the background. onCreate styles
 * the action bar from the module data, or from the vod module's configuration when the intent
 * carries none. It then requests up to 100 programmes and lists their titles. A tap on a row calls
 * play, which starts BroadcastService, posts the radio notification, shows the playing title and
 * sets RESULT_OK for the caller.
 */
package com.zenbefen.android.main.vod;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.VodDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.service.BroadcastService;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * An audio column ("id", "name", the module under Variable.MODULE_DATE): its programmes (api
 * moduleapi_&lt;sign&gt;/vod, column_id=id). A tap plays the programme in the background through
 * BroadcastService (extras "url", "title") and shows the radio notification.
 */
public class VodBCDetailActivity extends BaseSimpleActivity {

	/**
	 * Replaced by the parsed list on success. List positions map one to one onto it because the
	 * adapter is built from its titles in order.
	 */
	private ArrayList<VodDetailBean> items = new ArrayList<VodDetailBean>();
	private TextView playing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_bc_detail);
		ModuleData moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		// Falls back to the configured vod module when the intent has no module data.
		if (moduleData == null) {
			moduleData = ConfigureUtils.getConfigureSignData("vod");
		}
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(getIntent().getStringExtra("name"));
		playing = (TextView) findViewById(R.id.vod_bc_playing);
		final ListView list = (ListView) findViewById(R.id.vod_bc_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(items.get(position));
			}
		});
		// If even the fallback is null, the sign defaults to vod. The query asks for the first 100
		// programmes (offset 0) of the column id taken from the intent.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + (moduleData == null ? "vod" : moduleData.getSign()), "vod", "")
				+ "&count=100&offset=0&column_id=" + getIntent().getStringExtra("id");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// The progress bar is hidden before validation, so it disappears even when the
				// data is rejected.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				// A parse error shows a toast and leaves items and the list as they were, empty on
				// a first load.
				try {
					items = JsonUtil.getVodDetailList(t);
					ArrayList<String> titles = new ArrayList<String>();
					for (VodDetailBean bean : items) {
						titles.add(bean.getTitle());
					}
					list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles));
				} catch (Exception e) {
					showToast("节目数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private void play(VodDetailBean bean) {
		// A programme without an audio URL only shows a toast; no service or notification is
		// started.
		if (TextUtils.isEmpty(bean.getVideo())) {
			showToast("暂无音频");
			return;
		}
		Intent service = new Intent(mContext, BroadcastService.class);
		service.putExtra("url", bean.getVideo());
		service.putExtra("title", bean.getTitle());
		startService(service);
		new RadioNotification(mContext).show(bean.getTitle());
		playing.setText("正在播放：" + bean.getTitle());
		// Tells the caller that playback was started from this screen.
		setResult(RESULT_OK);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only menu id -2 closes the screen; other ids do nothing.
		if (mid == -2) {
			finish();
		}
	}
}
