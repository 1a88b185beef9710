/*
 * Shows a full-width comment box and posts the typed comment for the item named in the starting
 * Intent. onClick sends a close tap to finish and a submit tap through a connectivity check to
 * createComment, which validates the text, builds the request and posts it. The callbacks
 * re-enable the submit button, then either close the screen on a valid answer or show the failure.
 */
package com.zenbefen.android.main.comment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The comment box over a content: the item is "cmid", or "contentid" with the app and module
 * unique ids (as CommentListActivity passes them). The comment is posted to api
 * comment/create_comment_url, with the signed-in user's token when there is one.
 */
public class CreateCommentActivity extends Activity implements View.OnClickListener {

	private EditText mContent;
	private ImageView mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_comment_layout);
		// Sets the window to the full display width; the height stays as the layout gives it.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setAttributes(p);
		mContent = (EditText) findViewById(R.id.comment_edit_input);
		mSubmit = (ImageView) findViewById(R.id.comment_submit);
		mSubmit.setOnClickListener(this);
		findViewById(R.id.share_close_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_close_btn) {
			finish();
		} else if (v.getId() == R.id.comment_submit) {
			// Offline, the user gets the no-connection toast and nothing is read or sent.
			if (!Util.isConnected()) {
				CustomToast.showToast(this, R.string.no_connection);
				return;
			}
			createComment();
		}
	}

	private void createComment() {
		// Trimmed, so input of only spaces counts as empty and is rejected with a toast before any
		// request.
		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			CustomToast.showToast(this, R.string.create_comment_content);
			return;
		}
		// Stays disabled until one of the callbacks below runs, so repeated taps during a post
		// cannot send duplicates; both callbacks must re-enable it.
		mSubmit.setClickable(false);
		AjaxParams params = new AjaxParams();
		String cmid = getIntent().getStringExtra(CommentListActivity.CMID);
		// A cmid alone names the target; without one, the content id, app id, module id and title
		// are sent instead, never both sets.
		if (TextUtils.isEmpty(cmid)) {
			params.put(CommentListActivity.ID, getIntent().getStringExtra("contentid"));
			params.put(CommentListActivity.APP_ID, getIntent().getStringExtra(CommentListActivity.APP_ID));
			params.put(CommentListActivity.MOD_ID, getIntent().getStringExtra(CommentListActivity.MOD_ID));
			params.put(CommentListActivity.TITLE, getIntent().getStringExtra(CommentListActivity.TITLE));
		} else {
			params.put(CommentListActivity.CMID, cmid);
		}
		params.put("content", content);
		// The token is added only when a user is signed in.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			params.put("access_token", Variable.SETTING_USER_TOKEN);
		}
		FinalHttp fh = Util.getFinalHttp();
		fh.post(ConfigureUtils.getModuleDataUrl("comment", "create_comment_url", ""), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				mSubmit.setClickable(true);
				// When the answer is rejected the activity stays open with the typed text still in
				// the box for another try.
				if (ValidateHelper.isHogeValidData(CreateCommentActivity.this, t)) {
					CustomToast.showToast(CreateCommentActivity.this, "评论成功");
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mSubmit.setClickable(true);
				ValidateHelper.showFailureError(CreateCommentActivity.this, strMsg);
			}
		});
	}
}
