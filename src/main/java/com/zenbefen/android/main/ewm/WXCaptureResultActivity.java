package com.zenbefen.android.main.ewm;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.lib.R;
import com.google.zxing.client.android.CaptureResultActivity;
import com.google.zxing.client.android.LocaleManager;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.lib.actionbar.HogeActionBar;

import java.util.ArrayList;

public class WXCaptureResultActivity extends CaptureResultActivity implements
		HogeActionBar.OnMenuClickListener {
	RelativeLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so any view lookups made during the
		// superclass's creation resolve against this tree.
		view = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.ewm_capture_result, null);
		setContentView(view);
		super.onCreate(savedInstanceState);
	}

	private HogeActionBar actionBar;
	private final int ACTIONBAR_ID = 1;

	@Override
	protected void initCaptureResultViews() {
		// Base views are built first; the header restyling below then overrides what the
		// superclass set up.
		super.initCaptureResultViews();
		TextView textView = (TextView) this.findViewById(com.zenbefen.android.app.wuhu.R.id.title_tv);
		textView.setText("扫描结果");
		textView.setTextColor(ConfigureUtils.moduleNavTitleColor);
		RelativeLayout layout = (RelativeLayout) findViewById(com.zenbefen.android.app.wuhu.R.id.header_layout);
		layout.setBackgroundColor(ConfigureUtils.navBarBackground);
		// The alpha goes on the background drawable created by the color call above, so it must
		// come after setBackgroundColor.
		layout.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);//透明度
		findViewById(com.zenbefen.android.app.wuhu.R.id.back_img).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only id -2 is handled; every other menu id is ignored.
		switch (mid) {
		case -2: // left action bar button
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setUrlLayoutDate(View view) {
		// For example, "url:host/page" becomes "host/page" before it is shown.
		if (oriData.startsWith("url:"))
			oriData = oriData.substring("url:".length());

		TextView url_tv = (TextView) view.findViewById(R.id.url_url_tv);
		url_tv.setText(Html.fromHtml("<u><font color=#1C86EE>" + oriData
				+ "</font></u>"));
		url_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These listeners read the oriData field at click time, so they see the value
				// after the scheme prefix is added below, not the text that is displayed.
				openWebUrlAction(oriData);
			}
		});
		View open_url_btn = view.findViewById(R.id.open_url_btn);
		open_url_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebUrlAction(oriData);
			}
		});

		if (!oriData.startsWith("http://") && !oriData.startsWith("https://")) {

			oriData = "http://" + oriData;
		}
		try {
			String key = oriData.substring(0, oriData.indexOf("#"));
			String outlink = oriData.substring(oriData.indexOf("#") + 1,
					oriData.length());
			// A match opens the detail page at once, while the layout is being filled, without
			// waiting for a click.
			if (!TextUtils.isEmpty(key)
					&& key.contains(getResources().getString(
							R.string.ewm_outlink_key))) {
				if (!TextUtils.isEmpty(outlink))
					ConfigureUtils.gotoDetail(mContext, null, null, null,
							outlink);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void webSearch(String query) {
		// The query goes in the "query" extra of a system web search intent.
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra("query", query);
		launchIntent(intent);
	}

	@Override
	protected void openProductSearch(String upc) {
		// The country top-level domain comes from LocaleManager, so the product search host
		// follows the locale setting.
		String uri = "http://www.google."
				+ LocaleManager.getProductSearchCountryTLD() + "/m/products?q="
				+ upc + "&source=zxing";

		// If building or launching the in-app webview intent throws, the same URI is opened with a
		// generic ACTION_VIEW intent.
		try {
			Intent it = new Intent(getPackageName() + ".webview");
			it.putExtra("url", uri);
			launchIntent(it);
		} catch (Exception e) {
			Uri u = Uri.parse(uri);
			launchIntent(new Intent(Intent.ACTION_VIEW, u));
		}
	}

	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	protected void setWifiLayoutDate(View view) {
		LinearLayout wifilist = (LinearLayout) view.findViewById(R.id.ewm_capture_result_wifi_container);
		// Missing bundle entries come back as null and are concatenated into the HTML as the text
		// "null".
		final String ssid = mBundle.getString("ssid");
		final String networkEncryption = mBundle.getString("networkEncryption");
		final String password = mBundle.getString("password");
		TextView text_ssid = (TextView) mInflater.inflate(
				R.layout.ewm_capture_result_addressbook_list_item, null);
		text_ssid.setText(Html.fromHtml("SSID："
				+ "<font color=#808080>" + ssid + "</font>"));
		text_ssid.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
		TextView text_password = (TextView) mInflater.inflate(
				R.layout.ewm_capture_result_addressbook_list_item, null);
		text_password.setText(Html.fromHtml("密码："
				+ "<font color=#808080>" + password + "</font>"));
		text_password.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
		TextView text_type = (TextView) mInflater.inflate(
				R.layout.ewm_capture_result_addressbook_list_item, null);
		text_type.setText(Html.fromHtml("加密类型："
				+ "<font color=#FF6347>" + networkEncryption + "</font>"));
		text_type.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);

		// The 1-pixel light rules separate the rows; the 2-pixel darker rule closes the list after
		// the encryption type row.
		TextView h1 = new TextView(mContext);
		h1.setHeight(1);
		h1.setBackgroundColor(Color.parseColor("#dddddd"));
		TextView h2 = new TextView(mContext);
		h2.setHeight(1);
		h2.setBackgroundColor(Color.parseColor("#dddddd"));
		TextView h3 = new TextView(mContext);
		h3.setHeight(2);
		h3.setBackgroundColor(Color.parseColor("#cbcbcb"));


		wifilist.addView(text_ssid);
		wifilist.addView(h1);
		wifilist.addView(text_password);
		wifilist.addView(h2);
		wifilist.addView(text_type);
		wifilist.addView(h3);
		// The button is found on the activity, not on the passed view.
		findViewById(R.id.wifi_connect_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						wifiConnect(ssid, networkEncryption, password);
					}
				});
		// Once hidden with GONE, the button takes no space and cannot be clicked, so wifiConnect
		// is not reachable through it.
		findViewById(R.id.wifi_connect_btn).setVisibility(View.GONE);
	}

	@Override
	protected void setProductLayoutDate(View view) {
		// The addressbook_text view id is reused here to show the barcode number.
		final String productId = mBundle.getString("NormalizedProductID");
		TextView text_num = (TextView) view.findViewById(R.id.addressbook_text);
		text_num.setText(Html.fromHtml("条形码："
				+ "<u><font color=#808080>" + productId + "</font></u>"));
		text_num.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
		// These buttons are found on the activity, not on the passed view.
		findViewById(R.id.search_in_web_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						webSearch(productId);

					}
				});
		findViewById(R.id.search_product_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						openProductSearch(productId);

					}
				});

	}

	@Override
	protected void setTextLayoutDate(View view) {
		TextView text_num = (TextView) view.findViewById(R.id.addressbook_text);
		text_num.setText(Html.fromHtml("<u><font color=#808080>" + oriData
				+ "</font></u>"));
		text_num.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
		// These are the same two buttons the product layout uses; here they are relabeled for SMS
		// and email sharing.
		Button search_in_web_btn = (Button) findViewById(R.id.search_in_web_btn);
		Button search_product_btn = (Button) findViewById(R.id.search_product_btn);
		search_product_btn.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		search_in_web_btn.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
		
		search_in_web_btn.setText("短信分享");
		search_product_btn.setText("邮件分享");

		search_in_web_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Exceptions from sending are printed and swallowed, so a failed share leaves the
				// screen unchanged.
				try {
					sendMsg("", oriData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		search_product_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					sendEmail("", oriData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void setAddressBookLayoutDate(View view) {
		// names must hold at least one entry, because names[0] is read without a check.
		final String[] names = mBundle.getStringArray("names");
		String pronunciation = mBundle.getString("pronunciation");
		final String[] phoneNumbers = mBundle.getStringArray("phoneNumbers");
		final String[] emails = mBundle.getStringArray("emails");
		final String note = mBundle.getString("note");
		final String[] addresses = mBundle.getStringArray("addresses");
		final String org = mBundle.getString("org");
		String birthday = mBundle.getString("birthday");
		final String title = mBundle.getString("title");
		String url = mBundle.getString("url");
		// The order of these calls sets the display order of the contact rows in addressbookList.
		addressbookList = new ArrayList<>();
		setDataToList(names[0], null, addressbookList, "姓名", false);
		setDataToList(pronunciation, null, addressbookList, "拼音", false);
		setDataToList(birthday, null, addressbookList, "生日", false);
		setDataToList(org, null, addressbookList, "公司", false);
		setDataToList(title, null, addressbookList, "职务", false);
		setDataToList(null, phoneNumbers, addressbookList, "电话", true);
		setDataToList(null, emails, addressbookList, "邮箱", true);
		setDataToList(url, null, addressbookList, "主页", true);
		setDataToList(null, addresses, addressbookList, "地址", true);
		setDataToList(note, null, addressbookList, "备注", false);

		LinearLayout lin = (LinearLayout) view.findViewById(R.id.addressbook_linearlayout);
		int count = addressbookList.size();
		// Each row gets a 1-pixel divider except the last, which gets a 2-pixel darker one. With
		// count 3, rows 0 and 1 get thin rules and row 2 the thick one. With count 0, nothing is
		// added.
		for (int i = 0; i < count; i++) {
			TextView item = createAddressItem(i, count, addressbookList.get(i));
			lin.addView(item);
			TextView h = new TextView(mContext);
			h.setHeight(1);
			h.setBackgroundColor(Color.parseColor("#dddddd"));
			if (i == count - 1) {// 最后一条
				TextView h2 = new TextView(mContext);
				h2.setHeight(2);
				h2.setBackgroundColor(Color.parseColor("#cbcbcb"));
				lin.addView(h2);
			} else
				lin.addView(h);
		}
		findViewById(R.id.addressbook_addcontacts_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pronunciation, birthday and url are displayed but not passed to
						// addContact.
						addContact(names, phoneNumbers, emails, note,
								addresses, org, title);
					}
				});
	}

	@Override
	protected void openWebUrlAction(String data) {
		// The scheme is added to the local parameter, so the oriData field is not changed here.
		if (!data.startsWith("http://") && !data.startsWith("https://")) {

			data = "http://" + data;
		}
		// When the key matches and outlink is not empty, the detail page is opened and the return
		// skips the web launch. A missing "#" throws, the exception is ignored, and the URL opens
		// normally.
		try {
			String key = data.substring(0, data.indexOf("#"));
			String outlink = data.substring(data.indexOf("#") + 1,
					data.length());
			if (!TextUtils.isEmpty(key)
					&& key.contains(getResources().getString(
							R.string.ewm_outlink_key))
					&& !TextUtils.isEmpty(outlink)) {
				ConfigureUtils.gotoDetail(mContext, null, null, null,
						outlink);
				return;
			}
		} catch (Exception e) {
		}
		// The app-specific webview action is tried first; if that throws, the URL falls back to
		// the system viewer.
		try {
			Intent it = new Intent(getPackageName() + ".webview");
			it.putExtra("url", data);
			launchIntent(it);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
			launchIntent(intent);
		}
	}

	@Override
	protected void setBackgroundRes(int i, int count, final String text,
			TextView item) {
		// All three position branches set the same background drawable; only the clickable flag
		// changes, and it is true when the row text contains "<u>".
		if (i == 0) {
			if (text.contains("<u>")) {
				item.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
				item.setClickable(true);
			} else {
				item.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
				item.setClickable(false);
			}
		} else if (i == count - 1) {
			if (text.contains("<u>")) {
				item.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
				item.setClickable(true);
			} else {
				item.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
				item.setClickable(false);
			}
		} else {
			if (text.contains("<u>")) {
				item.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
				item.setClickable(true);
			} else {
				item.setBackgroundResource(com.zenbefen.android.app.wuhu.R.drawable.card_list_item_selected_bg);
				item.setClickable(false);
			}
		}
		// A click hands the row's raw HTML text to onItemClickAction.
		item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClickAction(text);
			}
		});
	}
}
