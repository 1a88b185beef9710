/*
 * Wraps an XListView and its loading, failure, empty and optional login panels in a LinearLayout.
 * All loading goes through DataLoadListener.onLoadMore(this, isRefresh). firstLoad,
 * pull-to-refresh and a tap on the failure panel pass true, and load-more passes false. After a
 * load, the caller calls showData or showFailure, which switch the visible panel and stop the
 * list's refresh indicators after a delay. A column header is added to the XListView, and when the
 * list reports it removed, this class restores the action bar title.
 */
package com.zenbefen.android.main.xlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.views.ListHeadViewForGZ;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.lib.actionbar.HogeActionBar;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.obdelin.pager.TabData;

public class ListViewLayout extends LinearLayout implements IXListViewListener,DataListView,XListView.RemoveColumnListener{
	/**
	 * This handler is bound to the constructing thread's looper and runs the delayed retries and
	 * refresh stops.
	 */
	private Handler mHandler = new Handler();
	private TabData tabData;
	private View view;
	private XListView listView;
	private TextView emptyView, emptyViewTv;
	private LinearLayout mRequestLayout, mFailureLayout, mLoginLayout;
	private RelativeLayout mEmptyLayout;
	private DataLoadListener listLoadCall;
	public  DataListAdapter adapter;
	private int index;
	private Context mContext;
	/**
	 * firstLoad sets this only for non-local lists, so a remote list loads once while a local list
	 * reloads on every firstLoad.
	 */
	private boolean isLoad=false;
	private boolean isLocal;
	/**
	 * This is set only by the login-variant constructor and makes showData use the empty layout
	 * instead of emptyView.
	 */
	private boolean isToLogin =false;
	/**
	 * Zero means unset, so showLoginLayout falls back to the configured colour.
	 */
	private int loginButColor = 0;
	private View columnView;
	private View headerView;
	private HogeActionBar actionBar;
	private String title;
	private int tagsize;
	
	public interface ILogin{
		public void goLogin();
	}
	
	/**
	 * This is true after setEmptyText("-1") and keeps the list visible instead of showing empty UI
	 * when no items arrive.
	 */
	private boolean isIgnoreEmpty=false;
	
	/**
	 * 不要登陆的页面
	 * @param context
	 * @param attrs
	 */
	public ListViewLayout(Context context, AttributeSet attrs) {
		// Delegates to the plain-layout constructor with paddingtype 0 and padding 0.
		this(context, attrs,0,0);
		
		mContext = context;
	}
	
	
	/**
	 * Valid only on a layout built with the login constructor, the only one that sets mEmptyLayout
	 * and mLoginLayout.
	 */
	public void showEmptyLayout() {
		mEmptyLayout.setVisibility(View.VISIBLE);
		mLoginLayout.setVisibility(View.GONE);
		mRequestLayout.setVisibility(View.GONE);
	}
	
	public void showContentLayout() {
		// The null checks let this run on the plain layout, where both panels are null.
		if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
			mEmptyLayout.setVisibility(View.GONE);
		}
		if (mLoginLayout != null && mLoginLayout.getVisibility() == View.VISIBLE) {
			mLoginLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Button colour priority is loginButColor if non-zero, then the "contribute" module's button
	 * colour, then ButtonColorUtil's default. Each call replaces the click listener with one bound
	 * to the given iLogin.
	 */
	@SuppressLint("NewApi")
	public void showLoginLayout(final ILogin iLogin) {
		mLoginLayout.setVisibility(View.VISIBLE);
		mEmptyLayout.setVisibility(View.GONE);
		mRequestLayout.setVisibility(View.GONE);
		Button loginBtn = (Button) mLoginLayout.findViewById(R.id.submit_login_btn);
		if(loginButColor != 0){
			loginBtn.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(loginButColor)));
		}else{
			ModuleData bean = ConfigureUtils.getModule("contribute");
			if(bean != null && !TextUtils.isEmpty(bean.getButtonBgColor())){
				loginBtn.setBackgroundDrawable(ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(Color.parseColor(bean.getButtonBgColor()))));
			}else{
				loginBtn.setBackgroundDrawable(ButtonColorUtil.getButtonColor());
			}
		}
		loginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				iLogin.goLogin();
			}
		});
	}
	
	public LinearLayout getLoginLayout(){
		return mLoginLayout;
	}
	@Override
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setLoginButColor(int loginButColor){
		this.loginButColor = loginButColor;
	}
	
	/**
	 * 使用带登录及空数据布局的列表
	 * @param context
	 * @param attrs
	 * @param isToLogin
	 */
	public ListViewLayout(Context context, AttributeSet attrs,int paddingtype, int padding,boolean isToLogin) {
		super(context, attrs);
		
		this.mContext = context;
		this.isToLogin = isToLogin;
		// The layout is inflated with a null root, so its root layout params are dropped and
		// explicit MATCH_PARENT params are given at addView.
		view = LayoutInflater.from(context).inflate(R.layout.x_list_layout_login, null);
		listView = (XListView) view.findViewById(R.id.list_view);
		listView.init(paddingtype, padding);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		emptyViewTv = (TextView) view.findViewById(R.id.empty_layout_tv);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// The list stays hidden until showData decides what to show.
		listView.setVisibility(View.GONE);

		mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
		mFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
		mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		mLoginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
		// Retry hides the list and the failure panel and shows the loading panel. After 500 ms it
		// requests a refreshing load, so listLoadCall must be set by then.
		mFailureLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listView.setVisibility(View.GONE);
				mFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listLoadCall.onLoadMore(ListViewLayout.this,true);
					}
				}, 500);
			}
		});
		
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * 使用普通列表布局
	 * @param context
	 * @param attrs
	 */
	public ListViewLayout(Context context, AttributeSet attrs,int paddingtype, int padding) {
		// Plain variant that finds no empty, empty-text or login views, so those fields stay null
		// here.
		super(context, attrs);
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.x_list_layout, null);
		listView = (XListView) view.findViewById(R.id.list_view);
		listView.init(paddingtype, padding);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setVisibility(View.GONE);
		
		mRequestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
		mFailureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
		mFailureLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listView.setVisibility(View.GONE);
				mFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listLoadCall.onLoadMore(ListViewLayout.this,true);
					}
				}, 500);
			}
		});
		
		addView(view);
	}
	
	public boolean isLocal() {
		return isLocal;
	}
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}
	public void setEmptyTextColor(String color) {
		emptyView.setTextColor(Color.parseColor(color));
	}
	public void setEmptyImage(int imgId) {
		emptyView.setBackgroundResource(imgId);
	}
	
	public void setEmptyHeadImage(int imgId) {
		// The padding is 10 scaled by Variable.DESITY.
		emptyView.setCompoundDrawablePadding((int)(10*Variable.DESITY));
		emptyView.setCompoundDrawables(null,setTextImg(imgId), null, null);
	}
	
	
	@Override
	public View getHeaderView() {
		return headerView;
	}
	@Override
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		getListView().addHeaderView(headerView);
	}
	
	/**
	 * headerView is kept after removal, so readdHeaderView can put the same view back.
	 */
	public void removeHeaderView() {
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
		}
	}
	
	public void readdHeaderView() {
		if (headerView != null) {
			getListView().addHeaderView(headerView);
		}
	}
	
	int i = 100;
	/**
	 * -1:第一次加载服务器数据，服务器数据为空，无emptyView, 但请求完数据后才能判断length是否为0
	 * @param emptyStr
	 */
	public void setEmptyText(String emptyStr) {
		// "-1" is a sentinel. It marks empty results as ignorable, and the text views still
		// receive "-1".
		isIgnoreEmpty = TextUtils.equals("-1", emptyStr);
		emptyView.setText(emptyStr);
		
		if (emptyViewTv!=null) {
			emptyViewTv.setText(emptyStr);
		}
		
		// Setting the empty text always turns load-more off, so the caller must call
		// setPullLoadEnable(true) again if needed.
		listView.setPullLoadEnable(false);
	}
	
	private Drawable setTextImg(int mid) {
		Drawable drawable;
		// An id of -1 returns null, so setEmptyHeadImage(-1) clears the top image.
		if(mid == -1){
			drawable = null;
		}else{
			drawable = mContext.getResources().getDrawable(mid);
			// setCompoundDrawables draws nothing without bounds, so the intrinsic minimum size is
			// applied here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		}
		return drawable;
	};
	
	
	public void setScrollListener(PauseOnScrollListener listener){
		listView.setOnScrollListener(listener);
	}
	
	@Override
	public XListView getListView() {
		return listView;
	}
	
	public LinearLayout getmRequestLayout() {
		return mRequestLayout;
	}
	
	public LinearLayout getmFailureLayout(){
		return mFailureLayout;
	}
	
	@Override
	public DataListAdapter getAdapter() {
		return adapter;
	}
	@Override
	public void setAdapter(DataListAdapter adapter) {
		this.adapter=adapter;
		listView.setAdapter(adapter);
		// The adapter receives this layout, not the inner XListView, as its list view.
		adapter.setListView(this);
	}

	@Override
	public void setListLoadCall(DataLoadListener listLoadCall) {
		this.listLoadCall = listLoadCall;
	}


	/**
	 * This does nothing without a listener. For example, with isLocal false the first call loads
	 * and sets isLoad, and later calls are ignored.
	 */
	@Override
	public void firstLoad() {
		if(listLoadCall!=null&&!isLoad){
			if(!isLocal)
				isLoad=true;
			listLoadCall.onLoadMore(ListViewLayout.this,true);
		}
	}

	@Override
	public void onRefresh() {
		if(listLoadCall!=null){
			listLoadCall.onLoadMore(ListViewLayout.this,true);
		}
	}
	public void updateRefreshTime(String time){
		listView.setRefreshTime(time);
	}
	@Override
	public void updateRefreshTime() {
		// Records the current epoch milliseconds as a plain number string.
		listView.setRefreshTime(System.currentTimeMillis()+"");
	}
	@Override
	public void onLoadMore() {
		if(listLoadCall!=null){
			listLoadCall.onLoadMore(ListViewLayout.this,false);
		}
	}

	/**
	 * The indicators stop after 200 ms. The failure panel appears only when the adapter has no
	 * rows, so a failed load-more keeps the existing rows visible. An adapter must be set first.
	 */
	@Override
	public void showFailure() {
	    mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.stopRefresh();
		        listView.stopLoadMore();
			}
		}, 200);
		mRequestLayout.setVisibility(View.GONE);
		
		if (adapter.getCount()==0) {
			mFailureLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	

	/**
	 * When there are no rows and a header view exists, the list stays visible so the header shows.
	 * With no header, "-1" mode shows the bare list, the login variant shows its empty layout, and
	 * the plain variant shows emptyView. Every path ends with stopListRefresh.
	 */
	@Override
	public void showData(boolean isHideRefresh) {
		mRequestLayout.setVisibility(View.GONE);
		mFailureLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		if(adapter.isEmpty()){
			if(headerView!=null){
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				stopListRefresh(isHideRefresh); 
				return;
			}
			if (!isIgnoreEmpty) {
				if (isToLogin) {
					showEmptyLayout();
				}else {
					showEmpty();
				}
			}else {
				listView.setVisibility(View.VISIBLE);
			}
		}else{
			listView.setVisibility(View.VISIBLE);
			showContentLayout();
		}
		stopListRefresh(isHideRefresh);
	}
	
	public void stopListRefresh(final boolean isHideRefresh){
		 // After 500 ms, load-more always stops, and pull-refresh stops only when isHideRefresh is
		 // true.
		 mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (isHideRefresh) {
						listView.stopRefresh();	
					}
					listView.stopLoadMore();
				}
			}, 500);
	}
	public void showEmpty(){
	  listView.setVisibility(View.GONE);
	  emptyView.setVisibility(View.VISIBLE);
	  mRequestLayout.setVisibility(View.GONE);
	}

	@Override
	public void showRefreshProgress(int height) {
		listView.showRefreshProgress(height);
	}
	@Override
	public void setRefreshTime(String time) {
		listView.setRefreshTime(time);
		
	}
	@Override
	public void setPullLoadEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
		
	}

	@Override
	public void setTabData(TabData tabData) {
		this.tabData=tabData;
		
	}

	@Override
	public TabData getTab() {
		return tabData;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setColumnCount(int count) {
		
	}

	/**
	 * Only the first non-null column header is kept, and later calls are ignored until
	 * removeColumnHeader clears columnView. A null view still leaves columnView null, so a later
	 * call can set one.
	 */
	@Override
	public void setColumnHeaderView(View columnheaderView, HogeActionBar actionBar, String title, int tagsize){
		if (columnView == null) {
			this.columnView = columnheaderView;
			this.actionBar = actionBar;
			this.title = title;
			this.tagsize = tagsize;
			if (columnView != null) {
				listView.setExtraHeaderView(columnView, ListHeadViewForGZ.HEADVIEWHIGHT);
				listView.setRemoveColumnHeaderListener(this);
			}
		}
   }
	
	@Override
	public View getColumnHeaderView() {
		return columnView;
	}
	
	/**
	 * Called through the RemoveColumnListener. It restores the action bar divider, title and drop
	 * icon 1, then unregisters itself so it runs once per header.
	 */
	@Override
	public void removeColumnHeader() {
		if (columnView != null) {
			if (actionBar != null && !TextUtils.isEmpty(title)) {
				actionBar.setDividerVisible(true);
				TextView droptitle = actionBar.getDropTitle();
				droptitle.setText(title);
				setDropRightImg(1);
			}
			listView.removeExtraHeaderView(columnView);
			columnView = null;
			listView.setRemoveColumnHeaderListener(null);
		}
	}
	
	/**
	 * A tagsize of 0 leaves the title untouched. Otherwise actionBar must be non-null, and 0
	 * clears the right icon while 1 and 2 set one of two icons. Any other value is ignored.
	 */
	public void setDropRightImg(int rid) {
		if (tagsize!=0) {
			TextView titleView = actionBar.getDropTitle();
			Drawable nav_up;
			switch (rid) {
			case 0:
				titleView.setCompoundDrawables(null, null, null, null);
				break;
			case 1:
				nav_up = getResources().getDrawable(R.drawable.icon_busticket_select);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				titleView.setCompoundDrawables(null, null, nav_up, null);
				break;
			case 2:
				Drawable nav_down = getResources().getDrawable(R.drawable.icon_busticket_select2);
				nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
				titleView.setCompoundDrawables(null, null, nav_down, null);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Applied 100 ms later through a new Handler on the calling thread's looper.
	 */
	@Override
	public void setSelection(final int position) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.setSelection(position);
			}
		}, 100);
	}
	
}
