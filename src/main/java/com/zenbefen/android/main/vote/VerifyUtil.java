/*
 * Fetches an image captcha for the vote module and shows it in a dialog for input. getVerifyCode
 * requests the captcha and stores the image payload and session id in static fields. It then
 * either opens the dialog or, when given a RefreshListener, only notifies that listener so an open
 * dialog can redraw. showVerifyDialog decodes the stored image, so it must run after a successful
 * fetch. Its refresh button calls getVerifyCode again with a RefreshListener, and its OK button
 * passes the typed code and the current session id to the VerifyListener. Because the state is
 * static, every dialog reads the most recent fetch.
 */
package com.zenbefen.android.main.vote;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.Base64;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码
 */
public class VerifyUtil {
	private static String sessionId; // 验证时需要
	private static String imgUrl; // 验证码图片的base64数据

	public static String getImgUrl() {
		return imgUrl;
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void setSessionId(String _sessionId) {
		sessionId = _sessionId;
	}

	/**
	 * onVerifyListener receives the code entered on OK. onVerifyFail covers an empty body, invalid
	 * JSON, a missing image marker and a failed request. onVerifyDlgCallBack fires once the dialog
	 * is shown.
	 */
	public interface VerifyListener {

		void onVerifyListener(String verifyCode, String sessionId);

		void onVerifyFail();
		
		//成功弹出验证框之后，回调
		void onVerifyDlgCallBack();
	}
	
	/**
	 * Signals that a refresh fetch succeeded and that imgUrl and sessionId now hold the new
	 * captcha.
	 */
	public interface RefreshListener{
		void onRefreshListener();
	}

	/**
	 * 获取验证码
	 * 
	 * @param mContext
	 * @param id
	 * @param listener
	 * @param refreshListener
	 */
	public static void getVerifyCode(final Context mContext, final String id, final VerifyListener listener,final RefreshListener refreshListener) {
		// The type parameter is appended straight onto the module URL; no separator is added here.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_vote", "verifycode", "") + "type=" + id;
		// Each fetch creates its own HTTP client.
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				// An empty body is reported as a failure.
				if (Util.isEmpty(t)) {
					listener.onVerifyFail();
					return;
				}
				try {
					// Only the first array element is read; an empty array makes getJSONObject
					// throw JSONException, and the catch reports that as a failure.
					JSONArray mJsonArray = new JSONArray(t);
					JSONObject mJsonObject = mJsonArray.getJSONObject(0);
					// Expects a data URI: "data:image/png;base64,<payload>" keeps "<payload>". A
					// reply without the marker is reported as a failure.
					if (mJsonObject != null&&JsonUtil.parseJsonBykey(mJsonObject, "img").contains("base64,")) {
						imgUrl = JsonUtil.parseJsonBykey(mJsonObject, "img").split("base64,")[1];
						setSessionId(JsonUtil.parseJsonBykey(mJsonObject, "session_id"));
						// Without a RefreshListener this is a first fetch and opens a dialog; with
						// one, an existing dialog redraws and no second dialog opens.
						if(refreshListener==null){
							showVerifyDialog(mContext, id, listener);
						}else {
							refreshListener.onRefreshListener();
						}
					} else {
						listener.onVerifyFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onVerifyFail();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				listener.onVerifyFail();
			}
		});
	}

	/**
	 * 显示验证码
	 * 
	 * @param mContext
	 * @param id
	 * @param listener
	 */
	public static void showVerifyDialog(final Context mContext, final String id, final VerifyListener listener) {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		View view = LayoutInflater.from(mContext).inflate(R.layout.verify_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Variable.WIDTH * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView okBtn = (TextView) view.findViewById(R.id.verify_ok);
		TextView cancleBtn = (TextView) view.findViewById(R.id.verify_cancle);
		ImageView updateImg = (ImageView) view.findViewById(R.id.verify_btn);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.verify_progress);
		final EditText et = (EditText) view.findViewById(R.id.verify_et);
		final ImageView img = (ImageView) view.findViewById(R.id.verify_img);
		// The image is decoded from the static imgUrl, so a successful getVerifyCode must come
		// first.
		byte[] bytes = Base64.decode(imgUrl);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		img.setImageBitmap(bitmap);
		SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		// The input is pre-filled with the stored "mobile" preference when that value is
		// non-empty.
		if (!TextUtils.isEmpty(mSharedPreferenceService.get("mobile", ""))) {
			et.setText(mSharedPreferenceService.get("mobile", ""));
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String ver = et.getText().toString();
				// Empty input shows a toast and leaves the dialog open.
				if (TextUtils.isEmpty(ver)) {
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					// sessionId is read at click time, so after a refresh the new session id goes
					// out with the code.
					listener.onVerifyListener(ver, sessionId);
					dialog.dismiss();
				}
			}
		});
		updateImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The progress bar shows and the image is hidden until the refreshed captcha
				// arrives.
				progressBar.setVisibility(View.VISIBLE);
				img.setVisibility(View.INVISIBLE);
				// The non-null RefreshListener stops getVerifyCode from opening another dialog; a
				// failed refresh is reported through listener.onVerifyFail.
				VerifyUtil.getVerifyCode(mContext, id, listener, new RefreshListener() {
					
					@Override
					public void onRefreshListener() {
						progressBar.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
						byte[] bytes = Base64.decode(imgUrl);
						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						img.setImageBitmap(bitmap);		
					}
				});
			}
		});
		// The dialog content is 80% of the screen width, for example 864 for a width of 1080.
		dialog.addContentView(view, params);
		dialog.show();
		// The callback fires right after show, so the caller learns that the dialog is visible.
		listener.onVerifyDlgCallBack();
	}
}
