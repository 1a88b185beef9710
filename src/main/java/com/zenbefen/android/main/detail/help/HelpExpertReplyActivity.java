/*
 * Shows a paged list of one account's replies to help requests, loaded over HTTP with a per-URL
 * cached copy used when a request fails. onCreate sets up avatar loading and the action bar, reads
 * the account id from the intent and calls getData. Pull-to-refresh and the failure panel call
 * getData again, load-more calls getMoreData, and a row click opens HelpDetailActivity. getData
 * rebuilds the adapter through setData, while getMoreData appends to the existing adapter, so it
 * does nothing until a first load has produced rows.
 */
package com.zenbefen.android.main.detail.help;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.HelpListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpExpertReplyActivity extends BaseSimpleActivity {
	private XListView mListView;
	private MyAdapter adapter;
	private List<HelpListBean> items;
	private DisplayImageOptions options;
	private String id;
	
	private LinearLayout mRequestLayout;
	private LinearLayout mLoadingFailureLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading, empty-URI and failed avatars all use the same placeholder drawable, and loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.info_user_avatar)
				.showImageForEmptyUri(R.drawable.info_user_avatar)
				.showImageOnFail(R.drawable.info_user_avatar).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		actionBar.setActionView(R.drawable.back_selector);
		
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		View convertView = getLayoutInflater().inflate(R.layout.help_expert, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		
		getViews();
		setListeners();
		actionBar.setTitle("他的回答");
		// The account id goes into both request URLs, so it must be read before getData runs.
		id=getIntent().getStringExtra("id");
		getData();
	}
	
	private void getViews() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(Util.toDip(45), Util.toDip(0));
		
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
	}
	
	private void setListeners() {
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HelpExpertReplyActivity.this, HelpDetailActivity.class);
				// This id comes from MyAdapter.getItemId, the row bean's id parsed as a long, and
				// is passed on as a string.
				intent.putExtra("id", ""+id);
				startActivity(intent);
			}

		});
		
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the failure panel for the loading panel before retrying, so the user sees
				// the request is in progress.
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				getData();
			}
		});
	}
	
	private void getData() {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
		// The first page asks for 10 rows and has no offset; the request is sent even after the
		// no-connection toast.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_seekhelp",
				"seekhelp_account_show_reply", "")+ "&count=10&account_id=" +id;
		Log.d("wuxi", "url = " + url);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				if (Util.isValidData(t)) {
					// The response is stored under its request URL, which is how onFailure finds
					// it again.
					Util.save(fdb, DBListBean.class, t, url);
					setData(t, "" + System.currentTimeMillis());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				if (Util.isConnected()) {
					showToast(R.string.error_connection);
				}
				// fall back to the cached response, if any
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				// With nothing cached, the failure panel stays up until tapped, and the tap
				// retries.
				if (bean == null) {
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				} else {
					// Cached data shows its stored save time as the refresh time rather than the
					// current time.
					setData(bean.getData(), bean.getSave_time());
				}
			}
		});
	}
	
	private void getMoreData() {
		// adapter stays null until setData gets a non-empty first page, so load-more before that
		// is ignored.
		if (adapter != null) {
			if (!Util.isConnected()) {
				showToast(R.string.no_connection);
			}
			// The offset is the number of rows already shown; after a first page of 10 the request
			// carries offset=10.
			String url = ConfigureUtils.getModuleDataUrl(
					"moduleapi_seekhelp", "seekhelp_account_show_reply", "") + "&count=10" + "&account_id="+id
					+ "&offset=" + adapter.getCount();
			Log.d("wuxi", "url = " + url);
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					mListView.stopLoadMore();
					List<HelpListBean> more = parseData(t);
					if (Util.isValidData(t)) {
						if (more != null && more.size() > 0) {
							adapter.addAll(more);
							// The cutoff here is 5, not the 10 used in setData: a page of 3 rows
							// disables further loading, while a page of 7 leaves it enabled.
							if (more != null && more.size() < 5) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
						} else {
							mListView.setPullLoadEnable(false);
						}
					} else {
						mListView.setPullLoadEnable(false);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}
	
	/**
	 * A parse error stops the loop but keeps the beans built so far, so bad input yields a shorter
	 * or empty list rather than null.
	 */
	private List<HelpListBean> parseData(String data) {
		List<HelpListBean> list = new ArrayList<HelpListBean>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0, length = array.length(); i < length; i++) {
				JSONObject obj = array.getJSONObject(i);
				HelpListBean bean = new HelpListBean();
				bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
				bean.setAccount_name(JsonUtil.parseJsonBykey(obj, "name"));
				bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
				// The reply text is kept in the create_time field, and getView shows it in the
				// reply view.
				bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "reply_content"));
				// A missing or malformed avatar object only leaves the avatar unset; the bean is
				// still added.
				try {
					JSONObject imgObj = obj.getJSONObject("avatar");
					StringBuilder sb = new StringBuilder();
					// The avatar URL is the four parts joined as they come, with no separators
					// added.
					sb.append(JsonUtil.parseJsonBykey(imgObj, "host"))
							.append(JsonUtil.parseJsonBykey(imgObj, "dir"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filepath"))
							.append(JsonUtil.parseJsonBykey(imgObj, "filename"));
					bean.setMember_avatar(sb.toString());
				} catch (Exception e) {}
				list.add(bean);
			}
		} catch (Exception e) {
		}
		return list;
	}
	private void setData(String data, String time) {
		mListView.setRefreshTime(time);
		items = parseData(data);
		// An empty result keeps the previous adapter and rows on screen.
		if (items != null && items.size() > 0) {
			adapter = new MyAdapter(items);
			mListView.setAdapter(adapter);
			// A first page shorter than the 10 rows requested means there is nothing more to load.
			if (items != null && items.size() < 10) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * Holds a row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder{
		ImageView header;
		TextView name;
		TextView title;
		TextView reply;
	}
	private class MyAdapter extends BaseAdapter {
		private List<HelpListBean> list;
		public MyAdapter(List<HelpListBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified through getItemId, not getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Long.parseLong throws NumberFormatException if a bean id is missing or not numeric.
			return Long.parseLong(list.get(position).getId());
		}
		
		/**
		 * This list is the same object as the activity's items, so appending here grows items too.
		 */
		public void addAll(List<HelpListBean> items) {
			list.addAll(items);
			this.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only new rows are inflated; recycled ones reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.help_expert_reply_list_item, null);
				holder.header=(ImageView) convertView.findViewById(R.id.item_header);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.reply = (TextView) convertView.findViewById(R.id.item_reply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			HelpListBean bean = list.get(position);
			holder.name.setText(bean.getAccount_name());
			// An empty or null avatar URL shows the placeholder set in options.
			loader.displayImage(bean.getMember_avatar(), holder.header, options);
			holder.title.setText(bean.getTitle());
			holder.reply.setText(bean.getCreate_time());
			return convertView;
		}
		
	}
}
