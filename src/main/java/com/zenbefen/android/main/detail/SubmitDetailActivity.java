/*
 * Loads one contribution by the intent's id and fills the header layout with author, time, text,
 * avatar, the editors' reply and a column of full-width pictures. The request starts in onCreate.
 * onSuccess parses the answer with JsonUtil.getSubmitList and passes the first SubmitBean to show,
 * which does all the view work. Tapping a picture opens ImageViewerActivity with every picture
 * URL, starting at that picture.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.SubmitBean;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Detail "contribute": one contribution "id" (api moduleapi_contribute/contribute_detail) with
 * its author, time, text, pictures and the editors' reply. A picture tap opens the viewer.
 */
public class SubmitDetailActivity extends BaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_detail_header);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("报料详情");
		// The id extra is appended to the detail URL unencoded.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_contribute", "contribute_detail", "") + "&id=" + getIntent().getStringExtra("id");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				try {
					ArrayList<SubmitBean> list = JsonUtil.getSubmitList(t);
					// With an empty list, nothing is filled in and only the hidden progress bar
					// shows that loading ended.
					if (list.size() > 0) {
						show(list.get(0));
					}
				} catch (Exception e) {
					showToast("报料数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == -2) {
			finish();
		}
	}

	private void show(SubmitBean bean) {
		((TextView) findViewById(R.id.submit_detail_name_tv)).setText(bean.getUserName());
		((TextView) findViewById(R.id.submit_detail_time_tv)).setText(Util.getRefrshTime(bean.getCreate_time(), "yyyy-MM-dd HH:mm:ss", 1));
		((TextView) findViewById(R.id.submit_detail_content_tv)).setText(bean.getBrief());
		// The avatar loads only when the bean carries an avatar object, and its url field is used.
		if (bean.getAvatarUrl() != null) {
			loader.displayImage(bean.getAvatarUrl().url, (ImageView) findViewById(R.id.submit_detail_head_img));
		}
		// The reply block is made visible only for a non-empty opinion; otherwise it keeps the
		// visibility the layout gives it.
		if (!TextUtils.isEmpty(bean.getOpinion())) {
			findViewById(R.id.submit_detail_reply_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.submit_detail_reply_content_tv)).setText(bean.getOpinion());
		}
		// A copy of the picture list, or an empty list, so the loop and every click listener share
		// one fixed list.
		final ArrayList<String> pics = bean.getPicsList() == null ? new ArrayList<String>() : new ArrayList<String>(bean.getPicsList());
		LinearLayout imgLayout = (LinearLayout) findViewById(R.id.submit_detail_img_layout);
		for (int i = 0; i < pics.size(); i++) {
			// Captured per picture so each listener opens the viewer at its own index.
			final int position = i;
			ImageView img = new ImageView(mContext);
			img.setAdjustViewBounds(true);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// An 8 dip top margin separates the pictures, which fill the width and keep their
			// aspect through adjustViewBounds.
			lp.topMargin = Util.toDip(8);
			imgLayout.addView(img, lp);
			loader.displayImage(pics.get(i), img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewerActivity.class);
					intent.putExtra("urls", pics.toArray(new String[pics.size()]));
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
		}
	}
}
