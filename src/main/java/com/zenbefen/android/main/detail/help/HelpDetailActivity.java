/*
 * Loads one help question by its "id" extra. The question is shown in a list header, and its
 * answers become rows drawn by CommentAdapter from the shared comments array. reply posts an
 * answer with the user token and, on a valid answer, calls getData to reload the whole detail,
 * which refreshes that array.
 */
package com.zenbefen.android.main.detail.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A question ("id" extra) with its answers, from "seekhelp_detail": {title, content, member_name,
 * create_time, comments: [{member_name, content, create_time}]}. A signed-in user can answer
 * ("seekhelp_create_comment").
 */
public class HelpDetailActivity extends BaseSimpleActivity {

	private String id;
	/**
	 * Starts empty so the adapter shows no rows before the first load; each load replaces the
	 * array rather than merging into it.
	 */
	private JSONArray comments = new JSONArray();
	private BaseAdapter adapter;
	private View header;
	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detail);
		id = getIntent().getStringExtra("id");
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("求助详情");

		ListView listView = (ListView) findViewById(R.id.listview);
		header = getLayoutInflater().inflate(R.layout.help_detial_list_header, null);
		// The header is not selectable and is added before setAdapter, which older Android
		// versions require for header views.
		listView.addHeaderView(header, null, false);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		mInput = (EditText) findViewById(R.id.submit_content_edit);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();
			}
		});
		getData();
	}

	private void getData() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp_detail", "") + "&id=" + id;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (ValidateHelper.isValidData(mActivity, t)) {
						// The detail may arrive as an object or as an array, in which case its
						// first element is used.
						JSONObject obj = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
						((TextView) header.findViewById(R.id.item_title)).setText(JsonUtil.parseJsonBykey(obj, "title"));
						((TextView) header.findViewById(R.id.item_name)).setText(JsonUtil.parseJsonBykey(obj, "member_name") + "  "
								+ JsonUtil.parseJsonBykey(obj, "create_time"));
						((TextView) header.findViewById(R.id.item_content)).setText(JsonUtil.parseJsonBykey(obj, "content"));
						// An answer without a "comments" array keeps the rows already shown.
						if (obj.optJSONArray("comments") != null) {
							comments = obj.optJSONArray("comments");
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Log.e("HelpDetailActivity", "seekhelp_detail parse failed", e);
					showToast("加载失败");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}
		});
	}

	private void reply() {
		String content = mInput.getText().toString().trim();
		// The login check comes first, so a signed-out user is sent to login even if the input is
		// empty, and nothing is posted.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			showToast("请先登录");
			ConfigureUtils.goLoginActivity(mContext);
		} else if (TextUtils.isEmpty(content)) {
			showToast("请输入回答内容");
		} else {
			AjaxParams params = new AjaxParams();
			params.put("access_token", Variable.SETTING_USER_TOKEN);
			params.put("id", id);
			params.put("content", content);
			fh.post(ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp_create_comment", ""), params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					if (ValidateHelper.isHogeValidData(mActivity, t)) {
						// The input is cleared only after a valid answer, so the text survives a
						// failed post; getData then refetches the comments so the new answer
						// appears.
						mInput.setText("");
						showToast("回答成功");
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

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.length();
		}

		@Override
		public Object getItem(int position) {
			return comments.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.help_detail_list_item, null);
			}
			JSONObject c = comments.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.item_name)).setText(c.optString("member_name"));
			((TextView) convertView.findViewById(R.id.item_content)).setText(c.optString("content"));
			((TextView) convertView.findViewById(R.id.item_time)).setText(c.optString("create_time"));
			return convertView;
		}
	}
}
