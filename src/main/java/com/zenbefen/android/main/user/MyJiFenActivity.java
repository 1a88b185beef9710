/*
 * Shows the signed-in user's credit total and a day-by-day credit log. onCreate first checks for a
 * user token and otherwise sends the user to log in. It then shows a total taken from the intent
 * and starts two independent requests: one may replace that total with the server's figure, and
 * the other parses the log and appends it to the list adapter. The two answers may arrive in
 * either order, since each touches only its own view.
 */
package com.zenbefen.android.main.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.adapter.MyJiFenAdapter;
import com.zenbefen.android.main.bean.MyJiFenBean;
import com.zenbefen.android.main.bean.MyJiFenItemBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "My credits" (detail "creditscenter"): the total ("JIFEN" extra, or the detail's "extra", when the caller knows it,
 * then the signed-in user's own from api userInfo/m_member, as the user centres show it) and the
 * signed-in user's credit log by day (api userInfo/m_credit_log). Without a token the user is
 * sent to log in.
 */
public class MyJiFenActivity extends BaseSimpleActivity {

	private ArrayList<MyJiFenBean> days = new ArrayList<MyJiFenBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjifen_layout);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("我的积分");
		// The return matters: without it, both requests below would go out with an empty token
		// after finish has been called.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			ConfigureUtils.goLoginActivity(mContext);
			finish();
			return;
		}
		final TextView total = (TextView) findViewById(R.id.myjifen_total);
		String jifen = getIntent().getStringExtra("JIFEN");
		if (TextUtils.isEmpty(jifen)) {
			jifen = getIntent().getStringExtra("extra");
		}
		// Placeholder until the member answer arrives; with neither extra set it reads 0.
		total.setText("当前积分：" + (TextUtils.isEmpty(jifen) ? "0" : jifen));
		fh.get(ConfigureUtils.getModuleDataUrl("userInfo", "m_member", "") + "&access_token=" + Variable.SETTING_USER_TOKEN,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						ArrayList<UserBean> users = BaseJsonUtil.getSettingList(t);
						// Only a first user with a non-empty credit1 replaces the figure. An empty
						// answer keeps the intent value, and so does a request failure, since no
						// onFailure is given.
						if (users.size() > 0 && !TextUtils.isEmpty(users.get(0).getCredit1())) {
							total.setText("当前积分：" + users.get(0).getCredit1());
						}
					}
				});
		final MyJiFenAdapter adapter = new MyJiFenAdapter(mContext, days, loader);
		((ListView) findViewById(R.id.myjifen_list)).setAdapter(adapter);
		fh.get(ConfigureUtils.getModuleDataUrl("userInfo", "m_credit_log", "") + "&access_token=" + Variable.SETTING_USER_TOKEN,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url) {
						if (!ValidateHelper.isValidData(mActivity, t)) {
							return;
						}
						try {
							// The answer is an array of days, each with a dateline and an optional
							// lists array of entries; for example, one day with two entries
							// becomes one MyJiFenBean holding two items.
							JSONArray arr = new JSONArray(t);
							ArrayList<MyJiFenBean> list = new ArrayList<MyJiFenBean>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject day = arr.getJSONObject(i);
								MyJiFenBean bean = new MyJiFenBean();
								bean.setDateline(JsonUtil.parseJsonBykey(day, "dateline"));
								List<MyJiFenItemBean> items = new ArrayList<MyJiFenItemBean>();
								JSONArray lists = day.optJSONArray("lists");
								// A missing lists array gives the day an empty item list instead
								// of failing.
								for (int j = 0; lists != null && j < lists.length(); j++) {
									JSONObject o = lists.getJSONObject(j);
									MyJiFenItemBean item = new MyJiFenItemBean();
									item.setTitle(JsonUtil.parseJsonBykey(o, "title"));
									item.setRemark(JsonUtil.parseJsonBykey(o, "remark"));
									item.setCredit1(JsonUtil.parseJsonBykey(o, "credit1"));
									item.setIcon(JsonUtil.imageData(o.optJSONObject("icon")));
									items.add(item);
								}
								bean.setLists(items);
								list.add(bean);
							}
							// Days are collected locally and appended in one call, so a parse
							// error part-way leaves the list unchanged and only shows the toast.
							adapter.appendData(list);
						} catch (Exception e) {
							showToast("积分数据有误");
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// -2 closes the screen; other menu ids are ignored.
		if (mid == -2) {
			finish();
		}
	}
}
