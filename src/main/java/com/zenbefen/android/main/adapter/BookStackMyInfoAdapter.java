/*
 * Lists the library cards linked to the user and lets one of them be made the default. getView
 * shows each card's number, name, masked ID, loan allowance and lost state from its
 * BookStackPersonBean. Tapping the default card opens BookCardActivity, and tapping any other asks
 * through showChangeDialog. The inline switch button calls changeBind with no prompt. changeBind
 * sends the switch request and, on a validated reply, marks only the chosen row as default and
 * redraws the list.
 */
package com.zenbefen.android.main.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackPersonBean;
import com.zenbefen.android.main.bookstack.BookCardActivity;
import com.zenbefen.android.main.bookstack.BookStackFragment;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * list数据ADapter
 * 
 */
public class BookStackMyInfoAdapter extends DataListAdapter {

	private ArrayList<BookStackPersonBean> list = new ArrayList<BookStackPersonBean>();
	private Context mContext;
	private SharedPreferenceService mSharedPreferenceService;
	private ProgressDialog mDialog;
	private ModuleData moduleData;
	private String sign;

	public BookStackMyInfoAdapter(Context mContext, ModuleData moduleData) {
		this.mContext = mContext;
		this.moduleData = moduleData;
		// Falls back to "bookstack" when no ModuleData is given or its sign is empty; the value
		// becomes part of the request's module name.
		sign = moduleData == null || TextUtils.isEmpty(moduleData.getSign()) ? "bookstack" : moduleData.getSign();
		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		// Does not notify; the view updates on the next appendData or notifyDataSetChanged.
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bookstack_mylist_item, null);
			holder.bookstack_mylist_item_no = (TextView) convertView.findViewById(R.id.bookstack_mylist_item_no);
			holder.bookstack_mylist_item_unbind = (TextView) convertView
					.findViewById(R.id.bookstack_mylist_item_unbind);
			holder.bookstack_mylist_item_line = convertView.findViewById(R.id.bookstack_mylist_item_line);
			holder.bookstack_mylist_item_name = (TextView) convertView.findViewById(R.id.bookstack_mylist_item_name);
			holder.bookstack_mylist_item_id = (TextView) convertView.findViewById(R.id.bookstack_mylist_item_id);
			holder.bookstack_mylist_item_date = (TextView) convertView.findViewById(R.id.bookstack_mylist_item_date);
			holder.bookstack_mylist_item_lost = (TextView) convertView.findViewById(R.id.bookstack_mylist_item_lost);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is swallowed, so a failing row is returned with only what
		// was set before the error.
		try {

			final BookStackPersonBean bean = list.get(position);
			if (bean != null) {
				if (!TextUtils.isEmpty(bean.getName())) {
					holder.bookstack_mylist_item_no.setText("NO." + bean.getName());
					holder.bookstack_mylist_item_no
							.setTextColor(ButtonColorUtil.getModuleMainColor(moduleData));
				} else {
					holder.bookstack_mylist_item_no.setText("");
				}

				holder.bookstack_mylist_item_name.setText("姓名：" + bean.getUserName());
				holder.bookstack_mylist_item_date.setText(("可借阅：" + bean.getMaxLendQty()));

				String s = bean.getCertId();

				// IDs longer than 10 characters keep their first two and last two characters
				// around five asterisks, so "abcdefghijkl" becomes "ab*****kl"; shorter or empty
				// values are shown as they are.
				if (!TextUtils.isEmpty(s) && s.length() > 10) {
					s = s.substring(0, 2) + "*****" + s.substring(s.length() - 2, s.length());
				}

				holder.bookstack_mylist_item_id.setText(("身份证：" + s));

				// Only the exact string "1" counts as lost; any other value clears the label so a
				// recycled row shows nothing stale.
				if (TextUtils.equals(bean.getLostState(), "1"))
					holder.bookstack_mylist_item_lost.setText("已挂失");
				else
					holder.bookstack_mylist_item_lost.setText("");
			}

			// The switch button shows only when the default flag is exactly "0"; any other value,
			// null included, hides it.
			if (TextUtils.equals("0", bean.get_default()))
				holder.bookstack_mylist_item_unbind.setVisibility(View.VISIBLE);
			else
				holder.bookstack_mylist_item_unbind.setVisibility(View.GONE);

			holder.bookstack_mylist_item_unbind.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeBind(bean.getName(), position);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Only the default row opens the card screen, passing the bean and module
					// data; every other row asks before switching.
					if (TextUtils.equals("1", bean.get_default())) {
						Intent intent = new Intent(mContext, BookCardActivity.class);
						intent.putExtra("bean", bean);
						intent.putExtra(Variable.MODULE_DATE, moduleData);
						mContext.startActivity(intent);
					} else {
						showChangeDialog(bean.getName(), position);
					}

				}
			});

		} catch (Exception e) {
		}

		return convertView;
	}

	private void showChangeDialog(final String name, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("是否切换绑定?");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

				changeBind(name, position);

				arg0.dismiss();

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}).create().show();
	}

	private void changeBind(final String name, final int postion) {
		// mDialog is a shared field, so each call replaces it, and both callbacks cancel and null
		// whatever dialog it holds at that moment.
		mDialog = MMAlert.showProgressDlg(mContext, "", "正在切换绑定...", false, false, null);

		// Action rlogin_list on this module's API URL, with the user's token and the card's name
		// as query parameters.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + sign, "rlogin_list", "") + "&access_token="
				+ Variable.SETTING_USER_TOKEN + "&name=" + name;
		FinalHttp http = new FinalHttp();
		http.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				if (null != mDialog) {
					mDialog.cancel();
					mDialog = null;
				}

				if (BookStackFragment.isBookValidate(mContext, t, true)) {
					Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();

					// Leaves exactly one default: the row at the position captured when the
					// request began gets "1" and all others get "0", so switching to position 2 of
					// three rows gives "0", "0", "1".
					int l = list.size();
					for (int i = 0; i < l; i++) {
						BookStackPersonBean bean = list.get(i);
						if (i == postion) {
							bean.set_default("1");
						} else {
							bean.set_default("0");
						}
					}
					notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				if (null != mDialog) {
					mDialog.cancel();
					mDialog = null;
				}

				// On failure the flags stay as they were and only a fixed message is shown.
				Toast.makeText(mContext, "切换绑定失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	static class ViewHolder {
		private TextView bookstack_mylist_item_no;
		private TextView bookstack_mylist_item_unbind;
		private View bookstack_mylist_item_line;
		private TextView bookstack_mylist_item_name;
		private TextView bookstack_mylist_item_id;
		private TextView bookstack_mylist_item_date;
		private TextView bookstack_mylist_item_lost;
	}
}
