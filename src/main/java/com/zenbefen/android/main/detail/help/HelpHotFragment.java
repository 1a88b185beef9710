/*
 * Shows a paged list of help questions parsed into HelpListBean rows and opens a question's detail
 * on tap. The request url comes from getListUrl, which HelpTrendFragment overrides to reuse this
 * screen, paging and row layout for another list; onLoadMore only appends the offset. Each reply
 * is parsed by HelpJsonParse, appended to QuestionAdapter and drawn by getView, which inflates
 * through mInflater set in onCreateView.
 */
package com.zenbefen.android.main.detail.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.bean.HelpListBean;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.HelpJsonParse;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The hot questions of the mutual-help module, 10 a page; a question opens its detail.
 */
public class HelpHotFragment extends BaseFragment implements DataLoadListener {

	/**
	 * Page size; a reply with at least this many rows keeps load-more on.
	 */
	private static final int COUNT = 10;

	/** The question list's url without the page; the trend tab asks the same api without "hot". */
	protected String getListUrl() {
		// An override must include count itself, since offset is the only parameter onLoadMore
		// adds.
		return ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp", "") + "&count=" + COUNT + "&hot=1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		final ListViewLayout listViewLayout = new ListViewLayout(mContext, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new QuestionAdapter());
		listViewLayout.setEmptyText("暂无求助");
		// Load-more stays off until a full page arrives.
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id indexes the adapter's data; a negative id, as ListView gives header
				// and footer rows, is skipped.
				if (id >= 0) {
					HelpListBean bean = (HelpListBean) listViewLayout.getAdapter().getItem((int) id);
					Intent intent = new Intent(mContext, HelpDetailActivity.class);
					// The detail screen receives only the question's id.
					intent.putExtra("id", bean.getId());
					startActivity(intent);
				}
			}
		});
		mContentView = listViewLayout;
		listViewLayout.firstLoad();
		return mContentView;
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh asks from offset 0; otherwise the offset is the row count, so 10 rows held
		// give offset=10.
		int offset = isRefresh ? 0 : adapter.getCount();
		fh.get(getListUrl() + "&offset=" + offset, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					if (Util.isValidData(t)) {
						// A parse failure throws into the catch, which leaves the rows as they
						// were while finally still ends loading.
						ArrayList<HelpListBean> list = HelpJsonParse.getHelpListData(t);
						// A refresh clears the old rows first; an empty load-more page only shows
						// the no-more-data toast.
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						} else if (list.size() == 0) {
							CustomToast.showToast(mContext, "没有更多数据");
						}
						adapter.appendData(list);
						// Ten rows keep load-more on; fewer, such as 4, turn it off.
						xListLayout.setPullLoadEnable(list.size() >= COUNT);
					}
				} catch (Exception e) {
				} finally {
					// Always runs on a reply, so the loading state ends even when parsing throws.
					xListLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				// The connection error toast appears only while Util.isConnected() reports a
				// connection.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}

	private class QuestionAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused; all three texts are set again below.
				convertView = mInflater.inflate(R.layout.help_hot_list_item, null);
			}
			HelpListBean bean = (HelpListBean) items.get(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(bean.getTitle());
			((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getMember_name() + "  " + bean.getCreate_time());
			((TextView) convertView.findViewById(R.id.item_reply)).setText(bean.getComment_num() + "回答  " + bean.getJoint_num() + "关注");
			return convertView;
		}
	}
}
