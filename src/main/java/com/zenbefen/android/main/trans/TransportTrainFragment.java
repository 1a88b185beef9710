/*
 * Runs the train search screen, where the user enters a departure city, a destination city and a
 * date. A default departure city is loaded from the server when the view is set up. Typing in
 * either city field posts a delayed Handler message, and the server is asked for matching cities
 * only after 200 ms with no further typing. The chosen suggestion's English code is kept in
 * dst_name_en or dpt_name_en. A search then opens TransDetailActivity, either in quick mode with
 * only the English name or with both cities and the date.
 */
package com.zenbefen.android.main.trans;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.detail.TransDetailActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: TransportTrainFragment 
 * @Description: 列车查询
 */
public class TransportTrainFragment extends TransportBaseFragment {

	/**
	 * Menu id of the custom text view added to the action bar; clicking it runs a quick search.
	 */
	private final int MENU_SHARE = 3;
	private String title;
	/**
	 * Set when the user picks a suggestion. Picking rewrites the field's text, which fires a
	 * watcher, so the next Handler message only clears the flag and sends no request.
	 */
	private boolean isdstItemSelect = false;
	private boolean isdptItemSelect = false;
	private String dst_name_en, dpt_name_en;
	private String englishName;

	/**
	 * With an empty title the button and action bar show the default label, and the empty English
	 * name is still appended to each request URL.
	 */
	public TransportTrainFragment(){
		this("", "");
	}

	public TransportTrainFragment(String en, String title){
		super(title);
		this.title = title;
		this.englishName = en;
	}

	@Override
	protected void initView(){
		// An empty title gives "查询列车"; a title such as "动车" gives "查询动车".
		btnSearch.setText(TextUtils.isEmpty(title) ? "查询列车" : "查询" + title);
		actionBar.setTitle(TextUtils.isEmpty(title) ? "查询列车" : "查询" + title);

		TextView view = new TextView(mContext);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		view.setPadding(0, 0, Util.toDip(5), 0);
		view.setText("快速查询");
		view.setTextColor(Color.parseColor("#ffffff"));
		view.setGravity(Gravity.CENTER);
		actionBar.addCustomerMenu(MENU_SHARE, view);
		
		etTermainl.addTextChangedListener(terminalWatcher);
		tvDeparture.addTextChangedListener(departureWatcher);

		// Writing the loaded name into tvDeparture fires departureWatcher, so a departure
		// suggestion lookup for that name follows 200 ms later.
		loadDeparture();
	}
	

	@Override
	public void onMenuClick(int mid, View v){
		super.onMenuClick(mid, v);
		switch (mid){
			case MENU_SHARE:
				search("quick");
				break;
		}
	}

	/**
	 * Only the first city in the returned array is used. An empty array or a missing key throws
	 * into the catch block, which leaves the field and dpt_name_en unchanged.
	 */
	private void loadDeparture(){
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" +  moduleData.getSign(), "get_train_started_city", "") + "&en="
				+ englishName;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url)
			{
				try {

					JSONArray array = new JSONArray(t);
					String name = array.getJSONObject(0).getString("city_name");
					tvDeparture.setText(name);
					dpt_name_en = array.getJSONObject(0).getString("city_name_en");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				if (!Util.isConnected()) {
					showToast(mContext.getResources().getString(R.string.no_connection));
				} else {
					showToast(mContext.getResources().getString(R.string.error_connection));
				}
			}
		});
	}

	/**
	 * stas and stas_en are parallel arrays built from the same JSON index, so the picked row's
	 * position selects its English code. An empty result only shows a toast and keeps the old
	 * adapter.
	 */
	protected void showCity(String[] stas, int what, final String[] stas_en){
		if (stas.length == 0) {
			showToast("未找到相关城市");
		} else {
			switch (what) {
				case 0:
					etTermainl.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, stas));
					etTermainl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id){
							isdstItemSelect = true;
							dst_name_en = stas_en[position];
						}
					});
					// The dropdown needs a live window, so it is shown only while the host
					// activity is attached and not finishing.
					if (getActivity() != null && !getActivity().isFinishing()) {
						etTermainl.showDropDown();
					}
					break;
				case 1:
					tvDeparture.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, stas));
					tvDeparture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id){
							isdptItemSelect = true;
							dpt_name_en = stas_en[position];
						}
					});
					if (getActivity() != null && !getActivity().isFinishing()) {
						tvDeparture.showDropDown();
					}
					break;
			}
		}
	}

	// what 0: destination suggestions, what 1: departure suggestions
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg){
			// Copied into a final local because the async callbacks below run after this message
			// has been recycled.
			final int what = msg.what;
			// The pending message may be of either kind, so the first message after any pick is
			// the one that is swallowed.
			if (isdstItemSelect) {
				isdstItemSelect = false;
			} else if (isdptItemSelect) {
				isdptItemSelect = false;
			} else {

				String request = "";

				try {
					// msg.obj is the CharSequence passed by the watcher, and it is UTF-8 encoded
					// so that Chinese input survives the query string.
					request = ConfigureUtils.getModuleDataUrl("moduleapi_" +  moduleData.getSign(), "train_city", "") + "&keywords="
							+ Util.enCodeUtf8(msg.obj + "") + "&city_type=trains" + "&en=" + englishName;
				} catch (UnsupportedEncodingException e) {
				}

				fh.get(request, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String url){

						try {
							// A destination lookup result clears the chosen destination code. A
							// code is set again only by picking from the list.
							if (what == 0) {
								dst_name_en = "";
							}
							JSONArray array = new JSONArray(t);
							String sta[] = new String[array.length()];
							String sta_en[] = new String[array.length()];
							for (int i = 0; i < array.length(); i++) {
								sta[i] = array.getJSONObject(i).getString("city_name");
								sta_en[i] = array.getJSONObject(i).getString("city_name_en");
							}

							showCity(sta, what, sta_en);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg){
						if (what == 0) {
							// A failed destination lookup also drops any previously chosen
							// destination code.
							dst_name_en = "";
						}
						if (!Util.isConnected()) {
							showToast(mContext.getResources().getString(R.string.no_connection));
						} else {
							showToast(mContext.getResources().getString(R.string.error_connection));
						}
					}
				});
			}
		}
	};

	private TextWatcher terminalWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){
			// Debounce: any pending destination lookup is cancelled before a new one is queued.
			// Typing "w", "wu" and "wuh" within 200 ms sends a single request, for "wuh".
			// Departure messages use a different what value, so the two fields never cancel each
			// other.
			if (handler.hasMessages(0)) {
				handler.removeMessages(0);
			}
			Message msg = handler.obtainMessage(0, s);
			handler.sendMessageDelayed(msg, 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){

		}

		@Override
		public void afterTextChanged(Editable s){

		}
	};

	private TextWatcher departureWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count){

			// Same debounce as the destination field, using what 1.
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
			}
			Message msg = handler.obtainMessage(1, s);
			handler.sendMessageDelayed(msg, 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){

		}

		@Override
		public void afterTextChanged(Editable s){

		}
	};
	
	@Override
	protected void search(String terminalStr) {
		// The action bar menu passes "quick"; only the English name goes to the detail screen.
		if ("quick".equals(terminalStr)) {
			Intent it = new Intent(getActivity(), TransDetailActivity.class);
			it.putExtra("en", englishName);
			startActivity(it);
		} else {
			String dst_name = "" + etTermainl.getText();
			String dpt_name = "" + tvDeparture.getText();
			// Only the destination is required. The departure text may be empty, and either code
			// may still be null or empty if no suggestion was picked.
			if (TextUtils.isEmpty(dst_name)) {
				showToast("请输入终点站");
			} else {
				Intent it = new Intent(getActivity(), TransDetailActivity.class);
				it.putExtra("isFromQuick", false);
				it.putExtra("depart_city_name", dpt_name);
				it.putExtra("depart_city", dpt_name_en);
				it.putExtra("arrive_city_name", dst_name);
				it.putExtra("arrive_city", dst_name_en);
				// dateStr is the displayed date text, while depart_date comes from the base
				// class's getDate().
				it.putExtra("dateStr", tvDate.getText());
				it.putExtra("depart_date", getDate());
				it.putExtra("title", title);
				it.putExtra("en", englishName);
				startActivity(it);
			}
		}
	}
}
