/*
 * Shows one module's news content as a list split into column tabs. onCreateView reads the
 * ModuleData, and getContentView builds the BaseDataList and styles its tab bar. onStart then
 * calls loadTab, which fetches the column list and turns it into tabs with setTagsToView. The list
 * calls onLoadMore for each tab to fetch pages of 20 items, showing a cached first page before the
 * response arrives. In the "drop" column style, columns are picked from a popup under the action
 * bar title instead, and the picked column (localtagBean) overrides the list's own tab. tag_list,
 * localListLayout, localtagBean and dataIsInView are shared between these paths.
 */
package com.zenbefen.android.main.home;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.ColumnPopListAdapter;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.views.ListHeadViewForGZ;
import com.zenbefen.android.main.viewstyle.BaseDataList;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.viewstyle.ViewDataMapping;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class HomeFragment extends BaseSimpleFragment implements DataLoadListener , ModuleBackEvent{

	/**
	 * Read from the "module" argument in onCreateView and used by nearly every method, so it must
	 * be set before the view is built.
	 */
	private ModuleData moduleData;
	private BaseDataList dataView;
	/**
	 * Stays false until the first onLoadMore response is handled without an exception; while
	 * false, each onStart reloads the tabs.
	 */
	private boolean dataIsInView = false;
	/**
	 * Columns parsed from the column response or its cached copy; after setTagsToView it holds at
	 * least one entry. The popup adapter is built over this same list.
	 */
	private ArrayList<TagBean> tag_list;
	
	private TextView titleView;
	/**
	 * Non-null only while the popup is open, because onDismiss clears it; getColumnPop uses this
	 * to toggle the popup.
	 */
	private PopupWindow columnpop;
	/**
	 * Inflated on the first popup open and reused, so the list height is fixed by the tag count at
	 * that moment.
	 */
	private View columnpop_view;
	private ColumnPopListAdapter columnAdapter;
	
	/**
	 * The list last passed to onLoadMore; a popup selection reloads this list.
	 */
	private DataListView localListLayout;
	/**
	 * Column chosen in the drop popup; in drop style onLoadMore builds its tab from it instead of
	 * the list's own tab.
	 */
	private TagBean localtagBean;
	
	/**
	 * Adapts list items to the view; every callback except getSign casts data to NewsBean, so the
	 * adapter must hold only NewsBean objects.
	 */
	private ViewDataMapping mapping = new ViewDataMapping() {
		@Override
		public String getType(Object data) {
			return ((NewsBean)data).getKeywords();
		}
		@Override
		public String getTitle(Object data) {
			return ((NewsBean)data).getTitle();
		}
		@Override
		public ImageData getImg(Object data) {
			return ((NewsBean)data).getImg();
		}
		@Override
		public String getBrief(Object data) {
			return ((NewsBean)data).getBrief();
		}
		@Override
		public String getTime(Object data) {
			return ((NewsBean)data).getPublish_time();
		}
		@Override
		public String getOutlink(Object data) {
			return ((NewsBean)data).getOutlink();
		}
		@Override
		public String getId(Object data) {
			// News, tuji and vod items use their own id; any other module id uses content_fromid.
			// Both equality checks accept a null module id.
			if("news".equals(getModuleid(data)) || TextUtils.equals("tuji",getModuleid(data)) || TextUtils.equals("vod",getModuleid(data))){
				return ((NewsBean)data).getId();
			}else {
				return ((NewsBean)data).getContent_fromid();
			}
		}
		@Override
		public String getModuleid(Object data) {
			return ((NewsBean)data).getModule_id();
		}
		@Override
		public boolean isSlide(Object data) {
			return ((NewsBean)data).isSlide();
		}
		@Override
		public boolean getRead(Object data) {
			return ((NewsBean) data).isRead();
		}
		@Override
		public String getSign(Object data) {
			// Ignores the item and returns the module's sign for every row.
			return moduleData.getSign();
		}
		@Override
		public String getCssid(Object data) {
			return ((NewsBean)data).getCssid();
		}

		@Override
		public List<ImageData> getChilds(Object data) {
			return ((NewsBean) data).getImages();
		}
		
	};
	
	/**
	 * Joins tag ids with commas and drops the trailing one; for ids 3 and 7 the loop builds "3,7,"
	 * and the result is "3,7". A null or empty list gives "".
	 */
	public String getTagIds(){
		StringBuilder sb = new StringBuilder();
		if(tag_list != null){
			for (int i = 0; i < tag_list.size(); i++) {
				sb.append(tag_list.get(i).getId() + ",");
			}
		}
		if(sb.length() > 0){
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
	
	private String getGdType(Object data){
		String moduleId = ((NewsBean)data).getModule_id();
		if(moduleId.startsWith("news")){
			return ((NewsBean)data).getColumn_name();
		}else if(moduleId.startsWith("vod")){
			return "视频";
		}else if(moduleId.startsWith("vote")){
			return "投票";
		}else if (moduleId.startsWith("tuji")) {
			return "图集";
		}else if (moduleId.startsWith("special")) {
			return "专题";
		}
		return "";
	}

	@Override
	@SuppressLint("InflateParams")
	protected View getContentView(LayoutInflater inflater) {
		// Inflated without a parent, so main_layout's root attributes are not applied from a
		// container.
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		// The mapping, the load listener and the module data are set on the list before it is
		// styled or added to the layout.
		dataView = ConfigureUtils.getDataList(mContext, moduleData);
		dataView.setMapping(mapping, fdb);
		dataView.setDataLoadListener(this);
		dataView.enableTabBar(moduleData.isOpenColumn());
		dataView.setModuleData(moduleData);
		dataView.setColumnStyle(actionBar);
		// The module list background is applied only when cards have no horizontal spacing.
		if(moduleData.getCard_horizontal_space() <= 0){
			dataView.getView().setBackgroundColor(moduleData.getListBackground());
		}
		if(!moduleData.isOpenColumn()){
			mContentView.findViewById(R.id.space).setVisibility(RelativeLayout.GONE);
		}
		/*设置横线   start */
		ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
		// The underline uses a plain colour with no image; its height is the configured dp value
		// converted to pixels.
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		cursor_underline.setImageDrawable(null);
		RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
		Log.d("app_factory", "columnUnderLineHeight = " + moduleData.getColumnUnderLineHeight());
		cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
		Log.d("app_factory", "cursor_paramgs.height = " + cursor_paramgs.height);
		cursor_underline.setLayoutParams(cursor_paramgs);
		//设置tab的背景色和alpha值
		dataView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
		// The configured alpha is a fraction scaled to 0..255; for example 0.5 gives 127 after the
		// int cast truncates 127.5. Color.parseColor throws IllegalArgumentException if the colour
		// string cannot be parsed.
		dataView.getTagLayout().getBackground().setAlpha((int)(moduleData.getColumnBackgroundColorAlpha() * 255));
		//设置选中栏目的颜色和alpha值
		dataView.getTagLayout().getCursorView().setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
		dataView.getTagLayout().getCursorView().getBackground().setAlpha((int)(moduleData.getColumnCheckedBackgroundColorAlpha() * 255));
		dataView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
		//设置文字颜色
		ColorStateList textColorSl = ConfigureUtils.getTabTextColor(moduleData);
		dataView.getTagLayout().setTabStateList(textColorSl);
		//设置tab的高度
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataView.getTagLayout().getLayoutParams();
		params.height = Util.toDip(moduleData.getColumnHeight());
		dataView.getTagLayout().setLayoutParams(params);
		
		/*设置横线   end */
		//将数据列表添加入主页
		mContentView.addView(dataView.getView(), 0);
		// Must run after mLoadingFailureLayout is looked up above.
		setListener();
		return mContentView;
	}
	
	@Override
	protected boolean isBelowActionBar() {
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must carry a Serializable ModuleData under "module"; otherwise moduleData
		// is null and the later calls on it fail.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Hides any old failure view and runs loadTab after 500 ms through a Handler on the
		// current thread's looper.
		if(!dataIsInView){
			mLoadingFailureLayout.setVisibility(RelativeLayout.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadTab();
				}
			}, 500);
		}
		if(dataView != null){
			dataView.reinit();
		}
	}
	
	@Override
	public void back() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When the tab layout reports an outlink, selection returns to the first tab on resume.
		if(dataView != null && dataView.getTagLayout().isOutLink()){
			dataView.getTagLayout().setCurrentIndex(0);
		}
	}
	
	protected void setListener() {
		// Retry: reloads the columns and shows the request layout in place of the failure view.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadTab();
				mRequestLayout.setVisibility(RelativeLayout.VISIBLE);
				mLoadingFailureLayout.setVisibility(RelativeLayout.GONE);
			}

		});
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		localListLayout = xListLayout;
		int offset = 0;
		String params = "";
		if (!isRefresh) {
			offset = xListLayout.getAdapter().getCount();
		}else if(dataView.getThemeStyle().showSlide){
			params = "&slide=1&num="+moduleData.getSlidePicCount();
		}
		TabData tab = null;
		// In drop style, once a popup column has been picked, its TagBean replaces the list's own
		// tab.
		if("drop".equals(moduleData.getColumnStyle()) && localtagBean != null){
			tab = new TabData(localtagBean.getName(), localtagBean);
		}else{
			tab = xListLayout.getTab();
		}
		// A tab titled "NO" adds no column filter; any other tab must carry a TagBean as its tag.
		if(!"NO".equals(tab.getTitle())){
			params += "&column_id="+((TagBean) tab.getTag()).getId();
		}
		final DataListAdapter adapter = xListLayout.getAdapter();
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "content_url", moduleData.getModule_id())
				+ "&count=20&offset=" + offset+ params;
		// A cached page is shown only on a refresh of an empty list. It was stored under the same
		// url, because refresh urls always use offset 0.
		if(isRefresh && xListLayout.getAdapter().isEmpty()){
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if(bean != null){
				ArrayList<NewsBean> newItems = JsonUtil.getNewsBeanList(fdb, bean.getData());
				adapter.clearData();
				if(!"drop".equals(moduleData.getColumnStyle())){
					xListLayout.showRefreshProgress((int)(60*Variable.DESITY));	
				}
				xListLayout.setRefreshTime(bean.getSave_time());
				adapter.appendData(newItems);
				xListLayout.showData(false);
			}
		}
		// A local list makes no request and shows only what the cache provided.
		if(!xListLayout.isLocal()){
			fh.get(url, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t, String url) {
							boolean failed = false;
							try {
								if (ValidateHelper.isValidData(mActivity, t)) {
									// Only refresh responses are cached, so the cache holds first
									// pages only.
									if(isRefresh){
										Util.save(fdb, DBListBean.class, t, url);
									}
									ArrayList<NewsBean> newItems = JsonUtil.getNewsBeanList(fdb, t);
									// An empty page leaves the existing items in place; only a
									// load-more shows the toast.
									if (newItems.size() == 0) {
										if(!isRefresh){
											CustomToast.showToast(mContext, "没有更多数据");											
										}
									} else {
										if(isRefresh){
											adapter.clearData();
											xListLayout.updateRefreshTime();
										}
										adapter.appendData(newItems);
									}
									// Pull-to-load stays enabled only after a full page; 20 items
									// keep it on, 13 turn it off.
									xListLayout.setPullLoadEnable(newItems.size() >= 20);
								}
							} catch (Exception e) {
								failed = true;
							}finally{
								// This runs in finally, so invalid data also counts as loaded.
								// After that, onStart no longer reloads the tabs. A parse error
								// shows the failure view instead.
								if (failed) {
									xListLayout.showFailure();
								} else {
									dataIsInView = true;
									xListLayout.showData(true);
								}
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg, String url) {
							// A request failure marks the list failed and reports the message.
							xListLayout.showFailure();
							ValidateHelper.showFailureError(mActivity, strMsg);
						}
					});
		}
	}

	/**
	 * Without columns, a single default tab is shown and nothing is requested. With columns, a
	 * cached column list is shown first, and the request then replaces it.
	 */
	public void loadTab() {
		if("drop".equals(moduleData.getColumnStyle())){
			setDropActionBar();
		}
		if (!moduleData.isOpenColumn()) {
			setTagsToView();
			dataView.show(false);
			mRequestLayout.setVisibility(RelativeLayout.GONE);
			mLoadingFailureLayout.setVisibility(RelativeLayout.GONE);
		} else {
			String url = ConfigureUtils.getModuleDataUrl(("moduleapi_" + moduleData.getSign()), "column_url", moduleData.getModule_id())
					+ "&fid=" + moduleData.getColumn_id();
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if(bean != null){
				// A cached list that fails to parse is ignored; the request below still runs, and
				// both status layouts are hidden either way.
				try {
					tag_list = JsonUtil.getTagBeanList(bean.getData());
					setTagsToView();
					dataView.show(true);
				} catch (Exception e) {
				}finally{
					mRequestLayout.setVisibility(RelativeLayout.GONE);
					mLoadingFailureLayout.setVisibility(RelativeLayout.GONE);
				}
			}
			fh.get(url, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t, String url) {
							boolean failed = false;
							try {
								// Invalid data keeps the tabs already shown from the cache.
								if (ValidateHelper.isValidData(mActivity, t)) {
									Util.save(fdb, DBListBean.class, t, url);
									tag_list = JsonUtil.getTagBeanList(t);
									setTagsToView();
									dataView.show(false);
								} else {
									dataView.show(false);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// After a parse error the failure view appears only if no tabs
								// came from the cache.
								failed = tag_list == null || tag_list.size() == 0;
							}finally {
								mRequestLayout.setVisibility(RelativeLayout.GONE);
								mLoadingFailureLayout.setVisibility(failed ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
							}

						}

						@Override
						public void onFailure(Throwable t, String strMsg, String url) {
							mRequestLayout.setVisibility(RelativeLayout.GONE);
							// On a failed request with no tabs, the error and retry view appear
							// while columns are enabled; with tabs already present, the list is
							// shown.
							if(tag_list == null || tag_list.size() == 0){
								if(moduleData.isOpenColumn()){
									ValidateHelper.showFailureError(mActivity, strMsg);
									mLoadingFailureLayout.setVisibility(RelativeLayout.VISIBLE);
								}else {
									dataView.show(false);
								}
							}else{
								dataView.show(false);
							}
						}
					});
		}
	}
	
	/**
	 * An empty column list becomes one default tab built from the module's own name, column id and
	 * link. This also switches columns off in moduleData and hides the tab bar, so later loads
	 * take the no-column path.
	 */
	private void setTagsToView() {
		if (tag_list == null) {
			tag_list = new ArrayList<TagBean>();
		}
		if (tag_list.size() == 0) {
			TagBean def = new TagBean();
			def.setName(moduleData.getName());
			def.setId(moduleData.getColumn_id());
			def.setLinkUrl(moduleData.getLinkUrl());
			moduleData.setOpenColumn(false);
			dataView.enableTabBar(false);
			tag_list.add(def);
		}
		// Each TagBean is wrapped in a TabData with its name as the title, which onLoadMore reads
		// back.
		List<TabData> datas = new ArrayList<TabData>();
		for (int i = 0; i < tag_list.size(); i++) {
			datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
		}
		dataView.setTabs(datas);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dataView != null){
			dataView.destory();
		}
	}
	
	
	/*
	 * 设置下拉栏目标题
	 */
	private void setDropActionBar() {
		// The drop title starts empty. A click opens the popup only when there is more than one
		// column and the title has text.
		titleView = actionBar.setDropTitle("");
		titleView.setCompoundDrawablePadding(Util.toDip(5));
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleView = actionBar.getDropTitle();
				if(tag_list != null && tag_list.size() > 1  && titleView != null && !TextUtils.isEmpty(titleView.getText())){
					getColumnPop();
				}
			}
		});
	}
	private void getColumnPop() {
		// If the popup is open this dismisses it, and onDismiss clears columnpop. Otherwise a new
		// popup is built and shown with arrow state 2.
		if (columnpop != null) {
			columnpop.dismiss();
			actionBar.setDividerVisible(true);
			return;
		} else {
			initColumnPop();
			setDropRightImg(2);
			actionBar.setDividerVisible(false);
		}
	}
	
	@SuppressLint({ "InlinedApi", "NewApi", "InflateParams" })
	private void initColumnPop() {
		// The list shows at most 8 rows at once; with 5 tags it is 5 rows high, and with 12 it is
		// 8 rows high with the rest scrolled.
		int popsize = 8;
		if (columnpop_view == null) {
			//计算长度,如果tag小于8，按实际数量，如果大于8显示前8个，后面用滚动条
			if(tag_list.size() < 8){
				popsize = tag_list.size();
			}
			columnpop_view = LayoutInflater.from(mContext).inflate(R.layout.column_pop_layout, null, false);
			 ListView column_pop_list = (ListView)columnpop_view.findViewById(R.id.column_pop_list);
			 column_pop_list.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
			 column_pop_list.setAlpha(0.9F);
			 columnAdapter = new ColumnPopListAdapter(mContext, tag_list, loader,moduleData);
			 column_pop_list.setAdapter(columnAdapter);
			 column_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 // Picking a column stores it in localtagBean, refreshes the list (onLoadMore
					 // reads localtagBean in drop style), scrolls to the top, clears the arrow and
					 // puts the column name in the title.
					 if(tag_list.get(position) != null){
						 localtagBean = tag_list.get(position);
						 onLoadMore(localListLayout, true);
						 localListLayout.showRefreshProgress((int)(60*Variable.DESITY));	
						 localListLayout.setSelection(0);
						 setDropRightImg(0);
						 TextView droptitle = actionBar.getDropTitle();
						 droptitle.setText(localtagBean.getName());
						 if(columnpop!=null && columnpop.isShowing()){
							 columnpop.dismiss();
						 }
					 }
				 }
			 });
			 
			// Any touch on the popup root dismiss it; returning false still lets the event reach
			// other handlers.
			columnpop_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					if(columnpop!=null && columnpop.isShowing()){
						columnpop.dismiss();
					}
					return false;
				}
			});
			
			// Measures the first row with unspecified size specs and uses it for every row. Row 0
			// exists because the popup opens only with more than one column.
			View item = columnAdapter.getView(0, null, column_pop_list);
			item.measure(0, 0);
			int itemHight = item.getMeasuredHeight();
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHight*popsize);
			column_pop_list.setLayoutParams(params);
			 
		}
		
		// A full-screen, focusable popup with a transparent background, dropped below the action
		// bar with the AnimTopIn animation.
		columnpop = new PopupWindow(columnpop_view, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT ,true);
		columnpop.setFocusable(true);
		columnpop.setBackgroundDrawable(new ColorDrawable(0));
		columnpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores arrow state 1 when the title has text and clears columnpop so the next
				// click builds a fresh popup.
				if(!TextUtils.isEmpty(titleView.getText())){
					setDropRightImg(1);
				}
				columnpop = null;
			}

		});
		columnpop.setAnimationStyle(R.style.AnimTopIn);
		columnpop.showAsDropDown(actionBar);

	}
	
	private View getColumnHeadView(String title){
		ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
		view.setDate(moduleData, loader, title);
		return view;
	}
	
	
	//0：无箭头；1：向上箭头；2：向下箭头
	public void setDropRightImg(int rid){
		// Acts only when there is more than one column, re-reading the drop title each time.
		// setBounds is needed because setCompoundDrawables draws using the drawable's bounds.
		// Values other than 0, 1 and 2 change nothing.
		if(tag_list != null && tag_list.size() >1){
			titleView = actionBar.getDropTitle();
			switch (rid) {
			case 0:
				titleView.setCompoundDrawables(null, null, null, null);
				break;
			case 1://向上箭头
				Drawable nav_up = getResources().getDrawable(R.drawable.icon_busticket_select);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				titleView.setCompoundDrawables(null, null, nav_up, null);
				break;
			case 2://向下箭头
				Drawable nav_down = getResources().getDrawable(R.drawable.icon_busticket_select2);
				nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
				titleView.setCompoundDrawables(null, null, nav_down, null);
				break;
	
			default:
				break;
			}
		}
	}
}
