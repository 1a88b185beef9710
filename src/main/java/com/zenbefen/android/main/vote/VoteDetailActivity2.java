/*
 * Loads one vote by the intent's "id", turns the reply into a VoteBean, and shows its options as
 * check boxes whose tags hold the option ids. The submit button runs onVoteAction, which checks
 * how many boxes are ticked. It may then go through login (rerunning itself from
 * Variable.LOGIIN_CALLBACK) and through VerifyUtil before send posts the ticked ids. A vote that
 * is accepted reloads the detail, so the counts refresh. vote stays null until the first reply
 * parses, and boxes always holds the views currently in optionsLayout.
 */
package com.zenbefen.android.main.vote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.base.ILoginCallBack;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ConvertUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail "vote": the vote "id" (api moduleapi_vote/detail_url) with its options and their
 * counts. The user ticks between min_option and max_option options and sends them (api
 * moduleapi_vote/vote), signed in when the vote asks for it and with a verify code when it asks
 * for one.
 */
public class VoteDetailActivity2 extends BaseSimpleActivity {

	/**
	 * Parsed vote; null until loadData's first reply parses, which is why onVoteAction checks it
	 * before anything else.
	 */
	private VoteBean vote;
	private LinearLayout optionsLayout;
	/**
	 * Option boxes in display order; getChecked and the single-choice rule walk this list, and
	 * show rebuilds it together with the views.
	 */
	private List<CheckBox> boxes = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("投票");
		optionsLayout = (LinearLayout) findViewById(R.id.vote_detail_options);
		View submit = findViewById(R.id.vote_detail_submit);
		submit.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVoteAction();
			}
		});
		loadData();
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only menu id -2 closes the screen; any other id is ignored.
		if (mid == -2) {
			finish();
		}
	}

	private void loadData() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_vote", "detail_url", "") + "&id=" + getIntent().getStringExtra("id");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				// The spinner hides on every reply before validation, so a rejected or broken
				// reply doesn't leave it spinning.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				if (!ValidateHelper.isValidData(mActivity, t)) {
					return;
				}
				try {
					// The reply may be a bare object or an array; for an array only the first
					// element is used, e.g. "[{...},{...}]" gives the first vote.
					JSONObject obj = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
					vote = parse(obj);
					show();
				} catch (Exception e) {
					showToast("投票数据有误");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private VoteBean parse(JSONObject obj) throws Exception {
		VoteBean bean = new VoteBean();
		bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
		bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
		bean.setDescribes(JsonUtil.parseJsonBykey(obj, "describes"));
		// Both option limits use 1 as the ConvertUtils.toInt default and total uses 0.
		bean.setMin_option(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "min_option"), 1));
		bean.setMax_option(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "max_option"), 1));
		bean.setTotal(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "total"), 0));
		bean.setIsUserLogin(JsonUtil.parseJsonBykey(obj, "isUserLogin"));
		bean.setIsVerifyCode(JsonUtil.parseJsonBykey(obj, "isVerifyCode"));
		List<VoteOptionsBean> options = new ArrayList<VoteOptionsBean>();
		JSONArray arr = obj.optJSONArray("options");
		// A missing "options" array gives an empty option list rather than an error; the null
		// check sits in the loop condition.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			VoteOptionsBean option = new VoteOptionsBean();
			option.setId(JsonUtil.parseJsonBykey(o, "id"));
			option.setTitle(JsonUtil.parseJsonBykey(o, "title"));
			option.setTotal(JsonUtil.parseJsonBykey(o, "total"));
			options.add(option);
		}
		bean.setOptionsBean(options);
		return bean;
	}

	private void show() {
		actionBar.setTitle(vote.getTitle());
		((TextView) findViewById(R.id.vote_detail_title)).setText(vote.getTitle());
		((TextView) findViewById(R.id.vote_detail_brief)).setText(vote.getDescribes());
		((TextView) findViewById(R.id.vote_detail_count)).setText("已有" + vote.getTotal() + "票，最多可选" + vote.getMax_option() + "项");
		// Clearing both the views and boxes before rebuilding keeps them in step across the reload
		// that follows each vote.
		optionsLayout.removeAllViews();
		boxes.clear();
		for (VoteOptionsBean option : vote.getOptionsBean()) {
			CheckBox box = new CheckBox(mContext);
			box.setText(option.getTitle() + "  (" + ConvertUtils.toInt(option.getTotal(), 0) + "票)");
			// The tag carries the option id that getChecked reads back.
			box.setTag(option.getId());
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					// A single-choice vote unticks the others; a multiple one stops at max_option.
					if (checked) {
						// With max_option 1 or lower, ticking one box unticks all others; those
						// setChecked(false) calls re-enter this listener with checked false and do
						// nothing.
						if (vote.getMax_option() <= 1) {
							for (CheckBox other : boxes) {
								if (other != button) {
									other.setChecked(false);
								}
							}
						} else if (getChecked().size() > vote.getMax_option()) {
							// A tick past the limit is undone at once: with max_option 3, a fourth
							// tick makes getChecked return 4 ids, 4 > 3, so this box is unticked
							// again.
							button.setChecked(false);
							showToast("最多可选" + vote.getMax_option() + "项");
						}
					}
				}
			});
			boxes.add(box);
			optionsLayout.addView(box);
		}
	}

	private List<String> getChecked() {
		List<String> ids = new ArrayList<String>();
		for (CheckBox box : boxes) {
			if (box.isChecked()) {
				ids.add((String) box.getTag());
			}
		}
		return ids;
	}

	private void onVoteAction() {
		if (vote == null) {
			return;
		}
		List<String> ids = getChecked();
		// At least one option is always required: min_option 0 still needs 1, and min_option 2
		// needs 2.
		if (ids.size() < Math.max(1, vote.getMin_option())) {
			showToast("请至少选择" + Math.max(1, vote.getMin_option()) + "项");
			return;
		}
		// Only the exact text "1" asks for login, and only when no user token is held.
		if ("1".equals(vote.getIsUserLogin()) && TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// After login the callback reruns the whole check, so the tick count and the
			// verify-code step apply again with the new token.
			Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
				@Override
				public void loginCallBack(Context context) {
					LoginActivity.clearLoginActivities();
					clearLoginCallBack();
					onVoteAction();
				}
			};
			// Returns at once; voting resumes only through the callback above.
			ConfigureUtils.goLoginActivity(mContext);
			return;
		}
		if ("1".equals(vote.getIsVerifyCode())) {
			// With a verify code, send runs only from the listener once a code and session id
			// arrive; a failure only shows a toast.
			VerifyUtil.getVerifyCode(mContext, vote.getId(), new VerifyUtil.VerifyListener() {
				@Override
				public void onVerifyListener(String verifyCode, String sessionId) {
					send(verifyCode, sessionId);
				}

				@Override
				public void onVerifyFail() {
					showToast("获取验证码失败");
				}

				@Override
				public void onVerifyDlgCallBack() {
				}
			}, null);
		} else {
			send(null, null);
		}
	}

	/**
	 * getChecked is read again here, so the ids sent are those ticked at send time, joined with
	 * commas, e.g. "12,15".
	 */
	private void send(String verifyCode, String sessionId) {
		AjaxParams params = new AjaxParams();
		params.put("id", vote.getId());
		params.put("option_id", TextUtils.join(",", getChecked()));
		// The token is sent whenever one is held, even when the vote doesn't ask for login.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			params.put("access_token", Variable.SETTING_USER_TOKEN);
		}
		// A null verifyCode marks the path without a verify code; session_id is only sent together
		// with a code.
		if (verifyCode != null) {
			params.put("verifycode", verifyCode);
			params.put("session_id", sessionId);
		}
		fh.post(ConfigureUtils.getModuleDataUrl("moduleapi_vote", "vote", ""), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					showToast("投票成功");
					// Reloading rebuilds the boxes from the new counts, which also clears the
					// ticks.
					loadData();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}
}
