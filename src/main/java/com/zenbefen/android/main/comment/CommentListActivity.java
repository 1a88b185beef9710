/*
 * Lists the comments of one content item, fetched in pages from the module's comment URL and kept
 * in a synchronized list. The item is identified either by a cmid or by the cid, mod_uniqueid and
 * app_uniqueid triple, and the same choice is used for requests and when opening
 * CreateCommentActivity. The template attribute commentStyle picks one of two adapters, and both
 * read the shared list. onResume reloads the first page. Pull-to-refresh replaces the list, while
 * load-more appends a page whose offset is the current size. During a request the list's empty
 * view switches between the request, empty and failure layouts.
 */
package com.zenbefen.android.main.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.CommentBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.views.CircleImageView;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommentListActivity extends BaseSimpleActivity implements
		View.OnClickListener, IXListViewListener {

	private CommentListAdapter commentAdapter;
	private XListView commentListView;
	private TextView commentImageView;

	private Handler mHandler = new Handler();
	/**
	 * Filled only on the main thread in the shown code. The synchronized wrapper guards single
	 * calls, not sequences like clear then addAll.
	 */
	private List<CommentBean> commentList = Collections
			.synchronizedList(new LinkedList<CommentBean>());

	private View emptyView;
	public static final String TAG = "CommentListActivity";
	public static final String ID = "cid";
	public static final String MOD_ID = "mod_uniqueid";
	public static final String APP_ID = "app_uniqueid";
	public static final String CMID = "cmid";
	public static final String TITLE = "content_title";
	private String id;
	private String mod_id;
	private String app_id;
	private String cmid;
	private String content_title;
	/**
	 * The value "gd" selects GDCommentListAdapter, and any other value selects CommentListAdapter.
	 * The same test must be repeated wherever the adapter is notified.
	 */
	private String commentStyle;
	private GDCommentListAdapter gdCommentAdapter;
	private ModuleData moduleData;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.comment_list_layout);
		actionBar.setTitle("查看评论");
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		moduleData = (ModuleData) getIntent().getSerializableExtra(
				Variable.MODULE_DATE);
		actionBar.setBackgroundColor(ButtonColorUtil
				.getModuleNavBarColor(moduleData));
		actionBar.setActionView(R.drawable.back_selector);
		commentStyle = ConfigureUtils.readTemplateAttr("commentStyle", "default");
		init();
		initData();
	}

	@Override
	public void onMenuClick(int mid,View v){
		switch (mid) {
		// -2: left (back) button of the action bar
		case -2:
			this.finish();
		
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the screen, so a comment posted in CreateCommentActivity appears
		// when it closes. The 5 ms delay only defers the request to a later main-loop pass.
		loadCommentList(5, 0, false, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called on every start. Each call replaces the same listeners, so repeats do not stack.
		registerListener();
	}

	private void init() {
		commentImageView = (TextView) findViewById(R.id.comment_img);
		commentListView = (XListView) findViewById(R.id.comment_list);
		commentListView.init(0, 0);

		// Spacer footer below the last item
		View view = new View(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * Variable.DESITY));
		view.setLayoutParams(layoutParams);
		commentListView.addFooterView(view);

		emptyView = View.inflate(mContext, R.layout.empty, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Variable.WIDTH, Variable.HEIGHT);
		((ViewGroup) commentListView.getParent()).addView(emptyView, params);
		commentListView.setEmptyView(mLoadingFailureLayout);
	}

	private void initData() {
		Intent it = getIntent();
		id = it.getStringExtra(ID);
		cmid = it.getStringExtra(CMID);
		mod_id = it.getStringExtra(MOD_ID);
		app_id = it.getStringExtra(APP_ID);
		content_title = it.getStringExtra(TITLE);
		
		if (TextUtils.equals("gd", commentStyle)) {
			gdCommentAdapter = new GDCommentListAdapter();
			commentListView.setAdapter(gdCommentAdapter);
		} else {
			commentAdapter = new CommentListAdapter();
			commentListView.setAdapter(commentAdapter);
		}
		
		// Load-more stays off until a full page arrives.
		commentListView.setPullLoadEnable(false);
	}

	private void registerListener() {
		commentListView.setXListViewListener(this);

		commentImageView.setOnClickListener(this);
		mLoadingFailureLayout.setOnClickListener(this);
	}

	/**
	 * time is the delay in ms before the request is posted. offset is how many comments to skip.
	 * append keeps existing items instead of replacing them. Any cmid takes precedence over the
	 * cid triple.
	 */
	private void loadCommentList(long time, final int offset,
			final boolean append, final int tag) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				AjaxParams map = new AjaxParams();
				if (TextUtils.isEmpty(cmid)) {
					map.put(ID, id);
					map.put(MOD_ID, mod_id);
					map.put(APP_ID, app_id);
				} else {
					map.put(CMID, cmid);
				}
				map.put("offset", String.valueOf(offset));

				String url = ConfigureUtils.getModuleDataUrl("comment",
						"comment_url", "");
				fh.post(url, map, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

						mLoadingFailureLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						// While the request runs, an empty list shows the request layout instead
						// of the empty or failure view.
						commentListView.setEmptyView(mRequestLayout);

					}

					@Override
					public void onSuccess(String t, String url) {

						try {
							mRequestLayout.setVisibility(View.GONE);
							mLoadingFailureLayout.setVisibility(View.GONE);
							commentListView.setEmptyView(emptyView);

							if (!ValidateHelper.isHogeValidData(mActivity, t,
									"还没有人评论")) {
								// Returning here still runs the finally block, so the refresh and
								// load-more indicators are stopped.
								return;
							}

							List<CommentBean> list = JsonUtil
									.getCommentBeanList(t);
							if (!TextUtils.isEmpty(t) && list.size() > 0) {
								if (append) {
									commentList.addAll(list);
								} else {
									// A refresh discards all earlier pages before adding the new
									// first page.
									commentList.clear();
									commentList.addAll(list);
								}

								if (!append) {
									commentListView
											.setRefreshTime(System
													.currentTimeMillis() + "");
								}
								if (TextUtils.equals("gd", commentStyle)) {
									gdCommentAdapter.notifyDataSetChanged();
								} else {
									commentAdapter.notifyDataSetChanged();
								}
								// A page shorter than DEFAULT_COUNT is taken as the last one, so
								// load-more is disabled. A full page enables the next request at
								// offset commentList.size().
								if (list.size() < Variable.DEFAULT_COUNT) {
									commentListView.setPullLoadEnable(false);
								} else {
									commentListView.setPullLoadEnable(true);
								}
							} else if (TextUtils.isEmpty(t)
									|| TextUtils.equals("[]", t)) {
								// An empty or "[]" reply on the first page just leaves the empty
								// view. On later pages it also shows a no-more-comments toast.
								if (offset != 0) {
									CustomToast.showToast(mActivity, "没有更多评论");
								}
							}
						} catch (Exception e) {
							Log.e(TAG, "comment list update failed", e);
						} finally {
							commentListView.stopLoadMore();
							commentListView.stopRefresh();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {

						commentListView.stopLoadMore();
						commentListView.stopRefresh();

						mRequestLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.GONE);
						// On failure the failure layout becomes the empty view, and tapping it
						// calls loadCommentList again.
						commentListView.setEmptyView(mLoadingFailureLayout);

						ValidateHelper.showFailureError(mActivity, strMsg);

					}
				});
			}
		}, time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_failure_layout:
			// The retry reloads from offset 0 and replaces the list.
			loadCommentList(100, 0, false, 0);
			break;
		case R.id.comment_img:
			Intent it = new Intent(this, CreateCommentActivity.class);
			if(TextUtils.isEmpty(cmid)){
				// The content id is sent under the key contentid, not cid, so
				// CreateCommentActivity has to read that key.
				it.putExtra("contentid", id);
				it.putExtra(TITLE, content_title);
				it.putExtra(APP_ID, app_id);
				it.putExtra(MOD_ID, mod_id);
			}else{
				it.putExtra(CMID, cmid);
			}
			startActivity(it);
			break;
		default:
			break;
		}
	}

	class CommentListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids are not stable across a refresh that reorders or
			// drops comments.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CommentListActivity.this,
						R.layout.comment_item, null);
				holder.author = (TextView) convertView
						.findViewById(R.id.comment_author);
				holder.time = (TextView) convertView
						.findViewById(R.id.comment_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.comment_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentBean bean = commentList.get(position);
			holder.author.setText(bean.getUserName());

			String time = Util.converTime(bean.getPubTime(),
					"yyyy-MM-dd HH:mm");
			time = time.trim();
			// When the converted time text starts with 0, it is replaced by the label 刚刚.
			if(time.startsWith("0")){
				time = "刚刚";
			}
			holder.time.setText(time);

			holder.content.setText(bean.getContent());
			return convertView;
		}

		class ViewHolder {
			TextView author;
			TextView time;
			TextView content;
		}
	}
	class GDCommentListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CommentListActivity.this,
						R.layout.comment_list_item, null);
				holder.item_header = (CircleImageView) convertView
						.findViewById(R.id.item_header);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.item_content = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.item_time = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.item_zan = (TextView) convertView
						.findViewById(R.id.item_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CommentBean bean = commentList.get(position);
			holder.item_name.setText(bean.getUserName());
			
			String time = Util.converTime(bean.getPubTime(),
					"yyyy-MM-dd HH:mm");
			time = time.trim();
			if(time.startsWith("0")){
				time = "刚刚";
			}
			holder.item_time.setText(time);
			holder.item_content.setText(bean.getContent());
			// This layout's item_zan view is always hidden.
			holder.item_zan.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(bean.getAvatar())) {
				// The avatar is requested at 39 dp square. Items without an avatar get the default
				// icon, so a recycled row does not keep an earlier user's picture.
				loader.displayImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), Util.toDip(39), Util.toDip(39)), holder.item_header);
			} else {
				holder.item_header.setImageResource(R.drawable.user_default_icon);
			}
			return convertView;
		}

		class ViewHolder {
			TextView item_content;
			CircleImageView item_header;
			TextView item_name;
			TextView item_time;
			TextView item_zan;
		}
	}

	@Override
	public void onRefresh() {
		loadCommentList(100, 0, false, 1);
	}

	@Override
	public void onLoadMore() {
		// Offset equals the number already loaded. With 20 comments shown, the next request asks
		// for items from offset 20 and appends them.
		loadCommentList(100, commentList.size(), true, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (commentList != null) {
			// Clears the shared list so the adapters hold no items once the activity is destroyed.
			commentList.clear();
		}
	}
}
