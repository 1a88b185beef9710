/*
 * Builds a plain list of settings entries, adding each one only when ConfigureUtils reports the
 * template has it, and always ending with a version line. A tap passes the tapped label to
 * onEntry, which matches it against the same literal labels used when building the list. The
 * version line matches none of them, so tapping it does nothing.
 */
package com.zenbefen.android.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the tabbed and grid templates: the entries the template's solidify list turns on
 * (user centre, favourites, clear cache, feedback, about us, check update) and the version.
 */
public class SettingForTabActivity extends BaseSimpleActivity {

	/**
	 * Labels in display order. The adapter shows this list, and the click handler maps a position
	 * back to a label through it, so both see the same contents.
	 */
	private List<String> entries = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		actionBar.setActionView(com.zenbefen.android.app.wuhu.R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("设置");
		if (ConfigureUtils.isHasUserCenter()) {
			entries.add("个人中心");
		}
		if (ConfigureUtils.isCanFaver()) {
			entries.add("我的收藏");
		}
		if (ConfigureUtils.isHasClearCache()) {
			entries.add("清除缓存");
		}
		if (ConfigureUtils.isHasFeedback()) {
			entries.add("意见反馈");
		}
		if (ConfigureUtils.isHasAboutUs()) {
			entries.add("关于我们");
		}
		if (ConfigureUtils.isHasUpdate()) {
			entries.add("检查更新");
		}
		entries.add("当前版本 V" + Util.getVersionName(mContext));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntry(entries.get(position));
			}
		});
	}

	/**
	 * Dispatch is by string equality, so each label here must be identical to the one added in
	 * onCreate; changing one text without the other leaves that entry doing nothing.
	 */
	private void onEntry(String entry) {
		if ("个人中心".equals(entry)) {
			// With no stored token the user is sent to log in instead of to UserCenterActivity.
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				ConfigureUtils.goLoginActivity(mContext);
			} else {
				startActivity(new Intent(mContext, UserCenterActivity.class));
			}
		} else if ("我的收藏".equals(entry)) {
			startActivity(new Intent(mContext, FavoriteActivity.class));
		} else if ("清除缓存".equals(entry)) {
			// Both the in-memory and the on-disk caches of the shared ImageLoader instance are
			// cleared before the toast confirms it.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			showToast("缓存已清除");
		} else if ("意见反馈".equals(entry)) {
			startActivity(new Intent(mContext, FeedBackActivity.class));
		} else if ("关于我们".equals(entry)) {
			Intent intent = new Intent(mContext, AboutActivity.class);
			intent.putExtra("ABOUT_TYPE", 0);
			startActivity(intent);
		} else if ("检查更新".equals(entry)) {
			// A toast is shown first, then the update agent is asked to check for this activity.
			showToast(com.alsavo.lib.R.string.umeng_update_check_update);
			UmengUpdateAgent.update(this);
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}
}
