/*
 * Shows a paged list of experts, kept as raw JSONObject rows, and opens an expert's reply screen
 * on tap. onCreateView builds a ListViewLayout with this fragment as its load callback and an
 * ExpertAdapter, then calls firstLoad. onLoadMore fetches one page, parses it into JSONObject rows
 * and appends them for getView to draw. mInflater is set at the top of onCreateView, before any
 * row is drawn, because the adapter inflates every row through it.
 */
package com.zenbefen.android.main.detail.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The experts of the mutual-help module ("seekhelp_account": an array of {id, name, avatar, brief,
 * reply_num}), 10 a page; an expert opens his answers.
 */
public class HelpExpertFragment extends BaseFragment implements DataLoadListener {

	/**
	 * Page size, sent as count; a reply with at least this many rows is taken to mean more pages
	 * may follow.
	 */
	private static final int COUNT = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		final ListViewLayout listViewLayout = new ListViewLayout(mContext, null, 0, 0);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new ExpertAdapter());
		listViewLayout.setEmptyText("暂无专家");
		// Load-more stays off until a full page arrives; onLoadMore turns it on or off after each
		// reply.
		listViewLayout.getListView().setPullLoadEnable(false);
		listViewLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the index into the adapter's data; a negative id, which
				// ListView gives header and footer rows, is ignored.
				if (id >= 0) {
					JSONObject expert = (JSONObject) listViewLayout.getAdapter().getItem((int) id);
					Intent intent = new Intent(mContext, HelpExpertReplyActivity.class);
					intent.putExtra("id", expert.optString("id"));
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
		// A refresh starts at offset 0; load-more uses the number of rows already held, so with 20
		// rows shown the next request asks offset=20.
		int offset = isRefresh ? 0 : adapter.getCount();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp", "seekhelp_account", "") + "&count=" + COUNT + "&offset=" + offset;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// A reply that fails Util.isValidData changes no rows but still ends the
					// loading state in finally.
					if (Util.isValidData(t)) {
						JSONArray array = new JSONArray(t);
						ArrayList<JSONObject> list = new ArrayList<JSONObject>();
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getJSONObject(i));
						}
						// A refresh drops the old rows before the new page is appended; an empty
						// page on load-more only shows the no-more-data toast.
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						} else if (list.size() == 0) {
							CustomToast.showToast(mContext, "没有更多数据");
						}
						adapter.appendData(list);
						// A full page of 10 keeps load-more on; a short page, say 7 rows, turns it
						// off.
						xListLayout.setPullLoadEnable(list.size() >= COUNT);
					}
				} catch (Exception e) {
				} finally {
					// Runs whether or not parsing throws, so the list always leaves its loading
					// state once a reply arrives.
					xListLayout.showData(true);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				xListLayout.showFailure();
				// The connection error toast shows only while Util.isConnected() reports a
				// connection; the failure view is shown either way.
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
			}
		});
	}

	/**
	 * Draws the JSONObject rows appended by onLoadMore, one expert per row.
	 */
	private class ExpertAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row keeps its views, and every field is set again below, so nothing
				// from the expert it showed before remains.
				convertView = mInflater.inflate(R.layout.help_expert_list_item, null);
			}
			JSONObject expert = (JSONObject) items.get(position);
			// The avatar url is loaded by ImageLoader into the row's image with the def_50
			// options.
			ImageLoader.getInstance().displayImage(expert.optString("avatar"), (ImageView) convertView.findViewById(R.id.item_img),
					ImageOption.def_50);
			((TextView) convertView.findViewById(R.id.item_name)).setText(expert.optString("name"));
			((TextView) convertView.findViewById(R.id.item_title)).setText(expert.optString("brief"));
			((TextView) convertView.findViewById(R.id.item_reply)).setText(expert.optString("reply_num") + "回答");
			return convertView;
		}
	}
}
