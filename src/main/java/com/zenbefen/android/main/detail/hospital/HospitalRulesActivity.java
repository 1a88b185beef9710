/*
 * Shows the hospital module's booking rules: one request made in onCreate fetches them, and their
 * HTML body is rendered into the content TextView. Nothing is retried; a failed request only shows
 * the error.
 */
package com.zenbefen.android.main.detail.hospital;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * The booking rules, the "content" (HTML) of the "yuyue_rules" answer.
 */
public class HospitalRulesActivity extends BaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_rules);
		ModuleData moduleData = ConfigureUtils.getSignData("hospital");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("预约规则");

		// Final so that the callback can fill it once the answer arrives.
		final TextView content = (TextView) findViewById(R.id.content);
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "yuyue_rules", moduleData.getModule_id());
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						// The answer is one JSON object, and Html.fromHtml turns its markup into
						// styled text. A parse error leaves the view as the layout defines it.
						content.setText(Html.fromHtml(JsonUtil.parseJsonBykey(new JSONObject(t), "content")));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// The text view is left unchanged; only the error message is shown.
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
