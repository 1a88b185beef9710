/*
 * Full-width comment entry screen for a book. It takes the content id from the intent and posts
 * the typed text, the id and the access token to the bookstack module's review_add endpoint. On a
 * reply whose success is "1", it broadcasts BookStackBookDetailActivity.BRACTION. It extends plain
 * Activity, so it gets its own FinalHttp from Util and shows CustomToast directly. The submit
 * image is unclickable while a request runs and is made clickable again in both callbacks.
 */
package com.zenbefen.android.main.bookstack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsavo.lib.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建评论界面
 * 
 */
public class BookStackCreateCommentActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key for the id that is sent with the comment.
	 */
	public static final String ID = "contentid";
	public static final String CONTENT = "content";
	public static final String TAG = "BookStackCreateCommentActivity";

	private Activity mContext;
	private ModuleData moduleData;
	private EditText mContent;
	private String content;
	private String id;
	private ImageView mSubmitTv;
	private ImageView mCloseView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		moduleData = ConfigureUtils.getUiData("bookstack");
		// R in this file is com.alsavo.lib.R, so only these two animations come from it. Every
		// other resource is qualified with the app's R.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(com.zenbefen.android.app.wuhu.R.layout.create_comment_layout);
		setFullScreen();
		getIntentData();
		initViews();	
	}

	/**
	 * Sets only the window width, to the display width; the height stays as the window attributes
	 * had it.
	 */
	private void setFullScreen() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p); // 设置生效
	}

	private void getIntentData() {
		id = getIntent().getStringExtra(ID);
	}

	private void initViews() {
		mSubmitTv = (ImageView) findViewById(com.zenbefen.android.app.wuhu.R.id.comment_submit);
		mCloseView = (ImageView) findViewById(com.zenbefen.android.app.wuhu.R.id.share_close_btn);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSubmitTv.setOnClickListener(this);

		mContent = (EditText) findViewById(com.zenbefen.android.app.wuhu.R.id.comment_edit_input);
	}

	/**
	 * Closes with the slide_null and anim_bottom_out transitions. It is used after a reply is
	 * handled, while the close button and outside touches call finish directly.
	 */
	public void goBack() {
		finish();
		overridePendingTransition(com.zenbefen.android.app.wuhu.R.anim.slide_null,
				com.zenbefen.android.app.wuhu.R.anim.anim_bottom_out);
	}

	/**
	 * Any touch not consumed by a child view reaches the activity and closes it without
	 * submitting.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.zenbefen.android.app.wuhu.R.id.comment_submit:
			// Checked before createComment, so when offline no request starts and the submit image
			// stays clickable.
			if (!Util.isConnected()) {
				CustomToast.showToast(this, com.zenbefen.android.app.wuhu.R.string.no_connection);
				return;
			}
			createComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建评论
	 */
	private void createComment() {
		content = mContent.getText().toString();
		// Empty text only toasts a hint; whitespace-only text counts as content and is sent.
		if (TextUtils.isEmpty(content)) {
			CustomToast.showToast(this, com.zenbefen.android.app.wuhu.R.string.create_comment_content);
		} else {
			// Blocks repeat submissions until a callback makes it clickable again.
			mSubmitTv.setClickable(false);
			String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "review_add", "");
			AjaxParams map = new AjaxParams();
			map.put("id", id);
			map.put("content", content);
			map.put("access_token", Variable.SETTING_USER_TOKEN);
			
			FinalHttp fh = Util.getFinalHttp();
			fh.post(url,map, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String strMsg) {
					// When isHogeValidData rejects the reply, there is no toast or broadcast, but
					// the screen still closes below.
					if (ValidateHelper.isHogeValidData(mContext, t)) {
						try {
							JSONObject json = new JSONObject(t);
							String msg = JsonUtil.parseJsonBykey(json, "msg");
							String success = JsonUtil.parseJsonBykey(json, "success");
							// The server message is shown whatever the success value is.
							CustomToast.showToast(BookStackCreateCommentActivity.this, msg);
							if ("1".equals(success)) {
								Intent intent = new Intent();
								intent.setAction(BookStackBookDetailActivity.BRACTION);
								sendBroadcast(intent);
							}
						} catch (JSONException e) {
							// 返回内容无法解析时直接关闭
						}
					}
					// The screen closes after any reply that reaches onSuccess, even one that
					// failed validation or could not be parsed.
					goBack();
					mSubmitTv.setClickable(true);
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					// On failure the screen stays open with the typed text kept, so the user can
					// submit again.
					super.onFailure(t, strMsg, url);
					mSubmitTv.setClickable(true);
					ValidateHelper.showFailureError(BookStackCreateCommentActivity.this, strMsg);
				}

			});
		}
	}

}
