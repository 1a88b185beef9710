/*
 * Shows a share screen for one piece of content and sends it through the weibo platforms the app
 * is configured with. onCreate reads the share extras and fills an editable text. It shows the
 * picture from its URL when there is one, and adds an icon button for each recognised entry of
 * ConfigureUtils.share_plat. Each button installs a listener on its platform object and then
 * sends. Success reports the share for credits and closes the screen; failure shows a toast and
 * leaves the screen open.
 */
package com.zenbefen.android.main.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing a content (extras as AuthUtils.share puts them: title, content, content_url, pic_url,
 * pic_path, module). The text can be edited; each configured weibo platform (share_plant) is a
 * button that sends through that platform. A successful share asks for the share credits.
 */
public class ShareActivity extends BaseSimpleActivity {

	private EditText mContentEt;
	/**
	 * Platform objects for the buttons created; used here only to tell whether any configured
	 * entry was recognised.
	 */
	private List<IShare> plats = new ArrayList<IShare>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		enabledActionBar(false);
		final String title = getIntent().getStringExtra(AuthUtils.TITLE);
		String content = getIntent().getStringExtra(AuthUtils.CONTENT);
		final String url = getIntent().getStringExtra(AuthUtils.CONTENT_URL);
		String picUrl = getIntent().getStringExtra(AuthUtils.IMG_URL);
		final String picPath = getIntent().getStringExtra(AuthUtils.IMG_PATH);
		final String module = getIntent().getStringExtra(AuthUtils.MODULE);
		((TextView) findViewById(R.id.share_title)).setText(title);
		mContentEt = (EditText) findViewById(R.id.comment_share_input_et);
		// Content and URL are joined by one space. A null content becomes empty and an empty URL
		// adds nothing, so with neither the field starts empty.
		mContentEt.setText((content == null ? "" : content) + (TextUtils.isEmpty(url) ? "" : " " + url));
		ImageView img = (ImageView) findViewById(R.id.share_img);
		if (!TextUtils.isEmpty(picUrl)) {
			loader.displayImage(picUrl, img);
		} else {
			img.setVisibility(View.GONE);
		}
		findViewById(R.id.share_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout platLayout = (LinearLayout) findViewById(R.id.share_plat_layout);
		for (String plat : ConfigureUtils.share_plat) {
			IShare share = null;
			// Matched by substring in this order, so an entry holding both words becomes Sina, and
			// an entry holding neither gets no button.
			if (plat.contains("sina")) {
				share = new ShareSinaWeibo(this);
			} else if (plat.contains("tencent")) {
				share = new ShareTencentWeibo(this);
			}
			if (share == null) {
				continue;
			}
			final IShare s = share;
			plats.add(s);
			ImageView btn = new ImageView(this);
			btn.setImageResource(s.getIcon());
			btn.setContentDescription(s.getName());
			int size = Util.toDip(48);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = Util.toDip(12);
			platLayout.addView(btn, lp);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is set again on each tap, replacing the one set earlier on the
					// same platform object.
					s.setShareListener(new IShare.ShareListener() {
						@Override
						public void startShare() {
						}

						@Override
						public void shareSuccess() {
							// An empty module is reported as news.
							ShareCallBack.shareCallBack(mContext, TextUtils.isEmpty(module) ? "news" : module);
							finish();
						}

						@Override
						public void shareFail() {
							showToast(s.getName() + "分享未完成");
						}
					});
					// Sends the edited text rather than the original extra. No bitmap is passed,
					// only the local picture path; the picture URL is used just for display.
					s.send(title, mContentEt.getText().toString(), url, null, picPath);
				}
			});
		}
		if (plats.isEmpty()) {
			showToast("没有可用的分享平台");
		}
	}
}
