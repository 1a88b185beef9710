/*
 * Shows one group-buying offer and lets the signed-in user take it. onCreate reads the "id" extra,
 * builds the module api and calls getData. getData's answer fills the screen through setData,
 * which also decides whether the buy button is enabled. The button calls getCheap, which on
 * success reloads the offer with getData so that sales and state are redrawn.
 */
package com.zenbefen.android.main.detail.huigou;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group-buying offer ("id" extra) from "product_detail": {title, content, youhui_price,
 * list_price, sale_num, cheap_state, cheap_status, host, dir, filepath, filename}. While the offer
 * runs (cheap_state "1") a signed-in user can take it ("get_cheap").
 */
public class HuigouDetailActivity extends BaseSimpleActivity {

	/**
	 * The offer id from the intent, appended to both requests.
	 */
	private String id;
	/** "moduleapi_" and the sign of the group-buying module (ui huigoulist). */
	private String api;
	private Button mBuyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huigou_detail);
		id = getIntent().getStringExtra("id");
		api = "moduleapi_" + ConfigureUtils.getUiData("huigoulist").getSign();
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("优惠详情");

		mBuyBtn = (Button) findViewById(R.id.btn_send);
		// Kept disabled until setData sees a running offer, so a tap before the details arrive
		// cannot send a request.
		mBuyBtn.setEnabled(false);
		mBuyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCheap();
			}
		});
		getData();
	}

	private void getData() {
		// No module id is passed; the offer is chosen only by the id parameter.
		String url = ConfigureUtils.getModuleDataUrl(api, "product_detail", "") + "&id=" + id;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						// The answer may be a single object or an array; for an array only the
						// first element is used, so [{…},{…}] shows the first offer.
						JSONObject obj = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
						setData(obj);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private void setData(JSONObject obj) {
		// The picture url is host, dir, filepath and filename joined, as in the offer list.
		loader.displayImage(JsonUtil.parseJsonBykey(obj, "host") + JsonUtil.parseJsonBykey(obj, "dir")
				+ JsonUtil.parseJsonBykey(obj, "filepath") + JsonUtil.parseJsonBykey(obj, "filename"),
				(ImageView) findViewById(R.id.item_preview), ImageOption.def_50);
		((TextView) findViewById(R.id.item_title)).setText(JsonUtil.parseJsonBykey(obj, "title"));
		((TextView) findViewById(R.id.item_cheap_price_num)).setText(JsonUtil.parseJsonBykey(obj, "youhui_price"));
		TextView listPrice = (TextView) findViewById(R.id.item_list_price_num);
		listPrice.setText("市场价：" + JsonUtil.parseJsonBykey(obj, "list_price"));
		// The market price is drawn struck through, next to the offer price.
		listPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.item_sale_num)).setText("销量：" + JsonUtil.parseJsonBykey(obj, "sale_num"));
		((TextView) findViewById(R.id.item_status)).setText(JsonUtil.parseJsonBykey(obj, "cheap_status"));
		((TextView) findViewById(R.id.item_content)).setText(Html.fromHtml(JsonUtil.parseJsonBykey(obj, "content")));
		// Only a cheap_state of "1" enables buying; any other value or a missing key leaves the
		// button off.
		mBuyBtn.setEnabled("1".equals(JsonUtil.parseJsonBykey(obj, "cheap_state")));
	}

	private void getCheap() {
		// Without a token the login screen opens but this screen stays, so the user comes back to
		// the offer.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			showToast("请先登录");
			ConfigureUtils.goLoginActivity(mContext);
			return;
		}
		String url = ConfigureUtils.getModuleDataUrl(api, "get_cheap", "") + "&id=" + id + "&access_token="
				+ Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				// isHogeValidData decides whether the request succeeded; on success the offer is
				// fetched again so that its sale count and state are redrawn from the new answer.
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					showToast("抢购成功");
					getData();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
