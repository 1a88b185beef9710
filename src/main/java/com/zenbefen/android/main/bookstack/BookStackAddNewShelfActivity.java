/*
 * Screen for creating a new bookshelf. The user types a name and taps the Save menu item, and the
 * name is posted with the user's access token to the module's rshelf_add endpoint. The module sign
 * selects which module API the URL is built for; it comes from the launching intent's ModuleData,
 * or defaults to "bookstack". A progress dialog held in mProgressBar is shown during the request
 * and dismissed by either callback. When the reply's success field is "1", the screen sets a
 * result carrying refresh=1 and closes, so the caller can reload its shelves.
 */
package com.zenbefen.android.main.bookstack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.widget.uikit.MMAlert;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书馆创建新书架
 */
public class BookStackAddNewShelfActivity extends BaseSimpleActivity {
	
	private EditText book_shelf_add_name;
	/**
	 * Default module sign; onCreate replaces it only when the intent carries ModuleData with a
	 * non-empty sign.
	 */
	private String sign = "bookstack";
	private ModuleData moduleData;
	/**
	 * Set while a request is in flight; each callback dismisses it and sets it to null, so a
	 * second dismissal is skipped.
	 */
	private ProgressDialog mProgressBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_add_shelf);
		book_shelf_add_name = (EditText) findViewById(R.id.book_shelf_add_name);
		initActionBar();
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		if (moduleData != null) {
			sign = TextUtils.isEmpty(moduleData.getSign())? "bookstack" : moduleData.getSign();
		}
	}
	
	private void initActionBar(){
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(null));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setActionView(R.drawable.back_selector);			
		actionBar.setTitle("我的书架");
		TextView textView = new TextView(this);
		textView.setText("保存");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(ConfigureUtils.moduleNavTitleColor);
		// Menu id 1 is the Save text; onMenuClick maps it to onAddAction.
		actionBar.addMenu(1, textView);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Id -2 closes the screen without saving anything.
		case -2:
			finish();
			break;
		case 1:
			onAddAction();
			break;
		default:
			break;
		}
	}
	
	private void onAddAction(){
		String name = book_shelf_add_name.getText().toString();
		// An empty name only shows a hint, and no request or dialog starts. A whitespace-only name
		// is not empty to TextUtils.isEmpty, so it is sent as typed.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入书架名称");
		}else {
			String url = ConfigureUtils.getModuleDataUrl(
					"moduleapi_" + sign, "rshelf_add", "");
			mProgressBar = MMAlert.showProgressDlg(mContext,
					"",
					"请稍后...", false, false, null);
			AjaxParams param = new AjaxParams();
			param.put("shelfName", name);
			param.put("access_token", Variable.SETTING_USER_TOKEN);
			fh.post(url, param, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String strMsg) {
					if (mProgressBar != null) {
						mProgressBar.dismiss();
						mProgressBar = null;
					}
					try {
						JSONObject obj = new JSONObject(t);
						String success = JsonUtil.parseJsonBykey(obj, "success");
						String msg = JsonUtil.parseJsonBykey(obj, "msg");
						// Any server message is shown, whether or not the request succeeded.
						if (!Util.isEmpty(msg)) {
							showToast(msg);
						}
						// Only a success value equal to the string "1" closes the screen; any
						// other value leaves the form open for another try.
						if (TextUtils.equals("1", success)) {
							Intent intent = new Intent();
							intent.putExtra("refresh", "1");// 刷新
							// Result code 0 is RESULT_CANCELED, so a caller must read the refresh
							// extra rather than expect RESULT_OK.
							setResult(0,intent);
							finish();
						}
					} catch (JSONException e) {
						// If the body cannot be parsed, the dialog is already gone and the screen
						// stays open with an error message.
						e.printStackTrace();
						showToast(R.string.error_connection);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					if (mProgressBar != null) {
						mProgressBar.dismiss();
						mProgressBar = null;
					}
					// Offline, the fixed no-connection text is shown; otherwise the failure
					// message is shown, or a generic error if that message is empty.
					if (!Util.isConnected()) {
						showToast(R.string.no_connection);
					} else {
						showToast(TextUtils.isEmpty(strMsg) ? getString(R.string.error_connection) : strMsg);
					}
				}
			});
		}
	}
}
