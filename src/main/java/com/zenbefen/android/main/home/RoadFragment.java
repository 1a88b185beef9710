package com.zenbefen.android.main.home;

import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;

/**
 * ui "roadlist": road condition reports (place, report, time, photo). A tap shows the report's
 * photo, or opens its link.
 */
public class RoadFragment extends ContentListFragment {

	@Override
	protected void onItemClick(NewsBean bean) {
		if (bean.getImg() != null && !TextUtils.isEmpty(bean.getImg().url)) {
			Intent intent = new Intent(mContext, ImageViewerActivity.class);
			intent.putExtra("url", bean.getImg().url);
			startActivity(intent);
		} else if (!TextUtils.isEmpty(bean.getOutlink())) {
			super.onItemClick(bean);
		}
	}
}
