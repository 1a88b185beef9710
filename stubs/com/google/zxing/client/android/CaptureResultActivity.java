// A working replacement of the ZXing client's scan result screen (CaptureResultActivity): it
// reads the scan from the intent (extra "result": the text, extra "type": ZXing's result type name
// such as URI, WIFI, PRODUCT, ADDRESSBOOK or TEXT, the parsed fields as further extras), builds the
// part of the screen for that type into R.id.ewm_capture_result_content_layout and lets the
// subclass fill it; it also holds the actions (open, dial, mail, sms, join Wi-Fi, add contact).
package com.google.zxing.client.android;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.lib.R;

public abstract class CaptureResultActivity extends Activity {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected Bundle mBundle;
	protected String oriData;
	protected List<String> addressbookList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = LayoutInflater.from(this);
		mBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		oriData = mBundle.getString("result") != null ? mBundle.getString("result") : "";
		initCaptureResultViews();
	}

	/** Builds the part for the result's type and hands it to the subclass to fill. */
	protected void initCaptureResultViews() {
		ViewGroup content = (ViewGroup) findViewById(R.id.ewm_capture_result_content_layout);
		LinearLayout part = new LinearLayout(this);
		part.setOrientation(LinearLayout.VERTICAL);
		content.addView(part);
		String type = mBundle.getString("type");
		if ("URI".equals(type)) {
			addView(part, new TextView(this), R.id.url_url_tv, null);
			addView(part, new Button(this), R.id.open_url_btn, "打开链接");
			setUrlLayoutDate(part);
		} else if ("WIFI".equals(type)) {
			LinearLayout list = new LinearLayout(this);
			list.setOrientation(LinearLayout.VERTICAL);
			addView(part, list, R.id.ewm_capture_result_wifi_container, null);
			addView(part, new Button(this), R.id.wifi_connect_btn, "连接");
			setWifiLayoutDate(part);
		} else if ("ADDRESSBOOK".equals(type)) {
			LinearLayout list = new LinearLayout(this);
			list.setOrientation(LinearLayout.VERTICAL);
			addView(part, list, R.id.addressbook_linearlayout, null);
			addView(part, new Button(this), R.id.addressbook_addcontacts_btn, "添加到通讯录");
			setAddressBookLayoutDate(part);
		} else {
			addView(part, new TextView(this), R.id.addressbook_text, null);
			addView(part, new Button(this), R.id.search_in_web_btn, "网页搜索");
			addView(part, new Button(this), R.id.search_product_btn, "商品搜索");
			if ("PRODUCT".equals(type)) {
				setProductLayoutDate(part);
			} else {
				setTextLayoutDate(part);
			}
		}
	}

	private void addView(ViewGroup parent, View child, int id, String text) {
		child.setId(id);
		if (text != null) {
			((TextView) child).setText(text);
		}
		parent.addView(child);
	}

	protected abstract void setUrlLayoutDate(View view);

	protected abstract void setWifiLayoutDate(View view);

	protected abstract void setProductLayoutDate(View view);

	protected abstract void setTextLayoutDate(View view);

	protected abstract void setAddressBookLayoutDate(View view);

	protected abstract void webSearch(String query);

	protected abstract void openProductSearch(String upc);

	protected abstract void openWebUrlAction(String data);

	protected abstract void setBackgroundRes(int i, int count, String text, TextView item);

	protected void launchIntent(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
	}

	/** Adds "label：value" lines for data, or one per non-empty entry of datas; links are underlined. */
	protected void setDataToList(String data, String[] datas, List<String> list, String label, boolean link) {
		String[] values = datas != null ? datas : new String[] { data };
		for (String v : values) {
			if (!TextUtils.isEmpty(v)) {
				list.add(label + "：" + (link ? "<u>" + v + "</u>" : v));
			}
		}
	}

	protected TextView createAddressItem(int i, int count, String text) {
		TextView item = (TextView) mInflater.inflate(R.layout.ewm_capture_result_addressbook_list_item, null);
		item.setText(Html.fromHtml(text));
		setBackgroundRes(i, count, text, item);
		return item;
	}

	/** A tapped contact line: dials a phone, mails an address, opens a home page or a map. */
	protected void onItemClickAction(String text) {
		String plain = Html.fromHtml(text).toString();
		int sep = plain.indexOf('：');
		if (sep < 0 || !text.contains("<u>")) {
			return;
		}
		String label = plain.substring(0, sep);
		String value = plain.substring(sep + 1);
		if ("电话".equals(label)) {
			launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
		} else if ("邮箱".equals(label)) {
			sendEmail(value, "");
		} else if ("主页".equals(label)) {
			openWebUrlAction(value);
		} else if ("地址".equals(label)) {
			launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value))));
		}
	}

	protected void sendMsg(String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		launchIntent(intent);
	}

	protected void sendEmail(String address, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_TEXT, body);
		launchIntent(intent);
	}

	protected void addContact(String[] names, String[] phoneNumbers, String[] emails, String note,
			String[] addresses, String org, String title) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		putFirst(intent, ContactsContract.Intents.Insert.NAME, names);
		putFirst(intent, ContactsContract.Intents.Insert.PHONE, phoneNumbers);
		putFirst(intent, ContactsContract.Intents.Insert.EMAIL, emails);
		putFirst(intent, ContactsContract.Intents.Insert.POSTAL, addresses);
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
		launchIntent(intent);
	}

	private static void putFirst(Intent intent, String key, String[] values) {
		if (values != null && values.length > 0) {
			intent.putExtra(key, values[0]);
		}
	}

	/** Adds the network to the device's Wi-Fi settings and connects to it. */
	protected void wifiConnect(String ssid, String networkEncryption, String password) {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if ("WEP".equalsIgnoreCase(networkEncryption)) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if ("WPA".equalsIgnoreCase(networkEncryption)) {
			config.preSharedKey = "\"" + password + "\"";
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		wifi.setWifiEnabled(true);
		int id = wifi.addNetwork(config);
		if (id >= 0) {
			wifi.enableNetwork(id, true);
		}
	}
}
