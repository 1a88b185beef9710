/*
 * Loads one live channel by the intent's id and fills the title, brief, picture and programme list
 * from the answer. The play button hands the stream URL to a player. loadData fetches the detail
 * and passes one object to show, which sets streamUrl; until then, the click listener's empty
 * check blocks play. play is protected, so a subclass can start a different player while reusing
 * the title and streamUrl fields.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail "live" on SDK 10 and below: the channel "id" (api moduleapi_live/live_detail) with its
 * picture, brief and programme list; play opens the stream in the player.
 */
public class LiveDetailActivity extends BaseSimpleActivity {

	/**
	 * Comes from the intent extra, or from the answer when the extra is empty, and is passed on to
	 * the player.
	 */
	protected String title;
	/**
	 * Set by show from the answer's "m3u8" value, and empty until a valid answer arrives.
	 */
	protected String streamUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_detail_layout);
		title = getIntent().getStringExtra("title");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle(title == null ? "" : title);
		findViewById(R.id.live_detail_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(streamUrl)) {
					showToast("暂无直播信号");
				} else {
					play();
				}
			}
		});
		loadData(getIntent().getStringExtra("id"));
	}

	protected void play() {
		Intent intent = new Intent(mContext, VideoPlayerActivity.class);
		intent.putExtra("url", streamUrl);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only menu id -2 finishes the screen; other ids do nothing.
		if (mid == -2) {
			finish();
		}
	}

	private void loadData(String id) {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_live", "live_detail", "") + "&id=" + id;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// The progress bar is hidden before the validity check, so it disappears on any
				// answer.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				try {
					// The answer may be an array, in which case its first object is used, or a
					// single object. Leading blanks are trimmed only for this test.
					JSONObject obj = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
					show(obj);
				} catch (Exception e) {
					showToast("直播数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private void show(JSONObject obj) throws Exception {
		// The bar title is taken from the answer only if the intent gave none. The title view
		// below always shows the answer's title.
		if (TextUtils.isEmpty(title)) {
			title = JsonUtil.parseJsonBykey(obj, "title");
			actionBar.setTitle(title);
		}
		streamUrl = JsonUtil.parseJsonBykey(obj, "m3u8");
		((TextView) findViewById(R.id.live_detail_title)).setText(JsonUtil.parseJsonBykey(obj, "title"));
		((TextView) findViewById(R.id.live_detail_brief)).setText(JsonUtil.parseJsonBykey(obj, "brief"));
		// The picture loads only when indexpic is an object; otherwise the image view stays as the
		// layout set it.
		JSONObject img = obj.optJSONObject("indexpic");
		if (img != null) {
			loader.displayImage(JsonUtil.imageUrl(img), (ImageView) findViewById(R.id.live_detail_img));
		}
		ArrayList<String> programs = new ArrayList<String>();
		JSONArray arr = obj.optJSONArray("program");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject p = arr.getJSONObject(i);
			// Each programme line reads "start  theme", for example "08:00  News", in answer
			// order.
			programs.add(JsonUtil.parseJsonBykey(p, "start") + "  " + JsonUtil.parseJsonBykey(p, "theme"));
		}
		((ListView) findViewById(R.id.live_detail_program)).setAdapter(
				new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, programs));
	}
}
