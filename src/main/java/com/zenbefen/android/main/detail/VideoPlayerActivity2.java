/*
 * Builds on the base player by adding comment and share buttons to the action bar once the base
 * setup is done; intent switches decide which buttons appear. A click is routed by menu id, and
 * any other id, including back, goes to the base class.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * The player for newer systems. Besides "url" and "title" it takes the item's "id",
 * "content_url", "pic_url" and the "isOpenComment"/"isOpenShare" switches (1 shows the button).
 */
public class VideoPlayerActivity2 extends VideoPlayerActivity {

	/**
	 * These ids must stay distinct from -2, which the base class treats as back.
	 */
	private static final int MENU_COMMENT = 11;
	private static final int MENU_SHARE = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The comment button needs both the switch and a non-empty "id", because the comment
		// screen is opened with that id as "cmid".
		if (getIntent().getIntExtra("isOpenComment", 0) == 1 && !TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
			actionBar.addMenu(MENU_COMMENT, R.drawable.photo_comment_selector);
		}
		if (getIntent().getIntExtra("isOpenShare", 0) == 1) {
			actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case MENU_COMMENT:
			Intent it = new Intent(mContext, CreateCommentActivity.class);
			it.putExtra("cmid", getIntent().getStringExtra("id"));
			startActivity(it);
			break;
		case MENU_SHARE:
			// The share text is the title followed by the client name; content_url and pic_url are
			// passed on as they are.
			new AuthUtils().share(this, title, title + ConfigureUtils.getShareClientName(),
					getIntent().getStringExtra("content_url"), getIntent().getStringExtra("pic_url"), null);
			break;
		default:
			super.onMenuClick(mid, v);
		}
	}
}
