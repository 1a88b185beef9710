/*
 * Reports a finished share to the server for credit and, when credit is granted, shows a custom
 * toast with the gained score and an optional image. shareCallBack appends "_share" to the
 * operation, sends a GET with the user token and reads the first object of the JSON array reply.
 * It then hands the score and image URL to showScoreAnimofCenter. The three show methods differ
 * only in layout, gravity, and whether a plus sign and the image are added.
 */
package com.zenbefen.android.main.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCallBack {

    /**
     * 分享后请求更新积分，获得积分时显示提示
     */
	public static void shareCallBack(final Context context, String opration) {
		// Example: the operation "news" is sent as "news_share".
		opration = opration + "_share";
		// Without a user token no request is made and nothing is shown.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			String url = ConfigureUtils.getModuleDataUrl(
					"userInfo",
					"m_member_credit_rules_update", "")
					+ "&access_token="
					+ Variable.SETTING_USER_TOKEN
					+ "&operation="
					+ opration;
			FinalHttp fh = new FinalHttp();
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String vlue, String url) {
					// Parsing runs only when the validation helper accepts the body; otherwise
					// nothing further happens in this callback.
					if (ValidateHelper.isHogeValidData(context, vlue, "积分获取失败")) {
						try {
							JSONArray users = new JSONArray(vlue);
							// An empty array makes getJSONObject throw a JSONException, which the
							// outer catch takes, so no toast appears.
							JSONObject user = users.getJSONObject(0);
							boolean updatecredit;
							try {
								// getBoolean throws when updatecredit is missing or not a boolean;
								// the inner catch then ends processing with no toast.
								updatecredit = user.getBoolean("updatecredit");
								String credit = JsonUtil.parseJsonBykey(user, "credit1");
								String imgUrl = null;
								// org.json's optJSONObject returns null when a key is missing. A
								// response without credit_type, credit1 or img therefore still
								// shows the toast, with no image.
								JSONObject credit_type = user.optJSONObject("credit_type");
								if(credit_type!=null){
									JSONObject credit_type_1 = credit_type.optJSONObject("credit1");
									if(credit_type_1!=null){
										BaseJsonUtil.parseJsonBykey(credit_type_1, "title");
										JSONObject img = credit_type_1.optJSONObject("img");
										if(img!=null&&img.has("host")){
											String imgHost ="";
											String imgDir = "";
											String imgFilepath = "";
											String imgFilename = "";
											imgHost = BaseJsonUtil.parseJsonBykey(img, "host");
											imgDir = BaseJsonUtil.parseJsonBykey(img, "dir");
											imgFilepath = BaseJsonUtil.parseJsonBykey(img, "filepath");
											imgFilename = BaseJsonUtil.parseJsonBykey(img, "filename");
											// The parts are joined with no separator added: host
											// "h/", dir "d/", filepath "p/" and filename "a.png"
											// give "h/d/p/a.png".
											imgUrl = imgHost+imgDir+imgFilepath+imgFilename;
										}
									}
								}
								if(updatecredit && !TextUtils.isEmpty(credit)){
									// A duration of 1 equals Toast.LENGTH_LONG.
									ShareCallBack.showScoreAnimofCenter(context, credit,imgUrl,1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					super.onFailure(t, strMsg, url);
				}
			});
		}
	}

	/**
	 * 添加积分
	 * 
	 * @param context
	 * @param score
	 * @param img
	 * @param duration
	 *            显示时间
	 */
	public static void showScoreAnim(Context context, String score, String img,
			int duration) {
		ImageLoader loader = ImageLoader.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.score_toast, null);
		ImageView image = (ImageView) layout.findViewById(R.id.score_toast_img);
		// An empty URL skips loading, and the image view keeps whatever the layout gives it.
		if(!TextUtils.isEmpty(img)){
			loader.displayImage(img, image);
		}
		TextView title = (TextView) layout.findViewById(R.id.score_toast_text);
		// A score of "5" shows as "+5 ".
		title.setText("+" + score + " ");

		Toast toast = new Toast(context);
		// Anchored at the bottom centre, then shifted by 12 on x and 40 on y.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 40);
		// The duration goes straight to setDuration, so callers pass Toast.LENGTH_SHORT (0) or
		// Toast.LENGTH_LONG (1).
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();

	}
	
	/**
	 * 添加积分
	 * 
	 * @param context
	 * @param score
	 * @param img
	 * @param duration
	 *            显示时间
	 */
	public static void showScoreAnimofCenter(Context context, String score, String img,
			int duration) {
		ImageLoader loader = ImageLoader.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.score_toast_center, null);
		ImageView image = (ImageView) layout.findViewById(R.id.score_toast_img);
		if(!TextUtils.isEmpty(img)){
			loader.displayImage(img, image);
		}
		TextView title = (TextView) layout.findViewById(R.id.score_toast_text);
		title.setText("+" + score + " ");

		Toast toast = new Toast(context);
		// Gravity.CENTER ORed with itself is just CENTER; the offsets 12 and 40 shift the toast
		// from the screen centre.
		toast.setGravity(Gravity.CENTER | Gravity.CENTER, 12, 40);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();

	}
	
	/**
	 * 添加积分
	 * 
	 * @param context
	 * @param score
	 * @param img
	 * @param duration
	 *            显示时间
	 * @param isShowImg
	 */
	public static void showScoreAnimofCenterText(Context context, String score, String img,
			int duration,boolean isShowImg) {
		ImageLoader loader = ImageLoader.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.score_toast_center, null);
		ImageView image = (ImageView) layout.findViewById(R.id.score_toast_img);
		// The image loads only when a URL is given and isShowImg is true.
		if(!TextUtils.isEmpty(img) && isShowImg){
			loader.displayImage(img, image);
		}
		TextView title = (TextView) layout.findViewById(R.id.score_toast_text);
		// The text is shown as given, with no plus sign added, so the caller formats it.
		title.setText(score);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER | Gravity.CENTER, 12, 40);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();

	}
}
