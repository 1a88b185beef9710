/*
 * Shows a two-tab list of discount products, where the second tab lists the user's own discounts
 * and needs a login token. loadTab installs the tabs on the HuigouDataList. The list then calls
 * onLoadMore through DataLoadListener, which picks an endpoint and shows any cached first page
 * from fdb. It then fetches the page with fh, parses the JSON array into BuyProductBean objects
 * and appends them to the tab's adapter. The inner adapter draws each product and starts per-row
 * countdown timers, which are collected in the shared timers list so onDestroy can cancel them.
 */
package com.zenbefen.android.main.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.HuigouMyAdapter;
import com.zenbefen.android.main.bean.BuyProductBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.detail.huigou.HuigouDetailActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.viewstyle.HuigouDataList;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelin.pager.TabData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment driven by the module's ModuleData, acting as the list's load listener and as the
 * back-key handler for its host activity.
 */
public class HuigouFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

	// 数据是否已加载到view中
	private boolean dataIsInView = false;
	/**
	 * Read from the "module" argument in onCreateView before delegating to the base class;
	 * getContentView, back and onLoadMore all dereference it.
	 */
	private ModuleData moduleData;
	private HuigouDataList dataView;
	/**
	 * Shared by every ItemView of the adapter and created lazily by the first ItemView
	 * constructor, so it stays null until a row has been built.
	 */
	private ArrayList<HuigouProductAdapter.ItemView.MyCount> timers;

	@Override
	public void back() {
		// Acts only when the data list reports no left view; the drawer and magazine templates
		// always return home, tabbed does so only for a "more" module, and any other template
		// ignores the key.
		if(dataView.isNonLeftView()){
			if("drawer".equals(ConfigureUtils.temp_name)){
				((HomeEvent)getActivity()).toHome();
			} else if("magazine".equals(ConfigureUtils.temp_name)){
				((HomeEvent)getActivity()).toHome();
			}
			else if("tabbed".equals(ConfigureUtils.temp_name)){
				if(ConfigureUtils.isMoreModule(moduleData.getModule_id())){
					((HomeEvent)getActivity()).toHome();
				}
			}
		}
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		// The module's open-column flag controls both whether the tab bar is shown and, below,
		// whether the spacer view is hidden.
		dataView = new HuigouDataList(mContext, moduleData.isOpenColumn());
		dataView.setDataLoadListener(this);
		dataView.getTagLayout().setShowType(1);
		dataView.enableTabBar(moduleData.isOpenColumn());
		dataView.setModuleData(moduleData);
		
		if(!moduleData.isOpenColumn()){
			mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		}
		
		ImageView cursor_underline = (ImageView)dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		cursor_underline.setImageDrawable(null);
		
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		// Inserted at index 0 so the list is drawn first and the request and failure layouts
		// inflated from the XML sit above it.
		mContentView.addView(dataView.getView(), 0);

		setListener();
		return mContentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments holding a Serializable ModuleData under "module"; without them this
		// line throws.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// loadTab hides both status layouts, so the request layout is made visible only
				// after it; swapping the order would leave it hidden.
				loadTab();
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first load runs 500 ms after start and repeats on later starts until a network
		// response has set dataIsInView; reinit runs on every start regardless.
		if(!dataIsInView){
			mLoadingFailureLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadTab();
				}
			}, 500);
		}
		if (dataView != null) {
			dataView.reinit();
		}
	}
	
	@Override
	public void onResume() {
		// Only with a token: if the second tab (sub view 1) still shows its login prompt, it is
		// replaced by a HuigouMyAdapter list with paging disabled and refreshed. This is posted to
		// run after the current message.
		if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
			final ListViewLayout listView = dataView.getSubView(1);
			if(listView != null){
				final LinearLayout loginLayout = listView.getLoginLayout();
				if(loginLayout!=null && loginLayout.getVisibility()==View.VISIBLE){
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							loginLayout.setVisibility(View.GONE);
							listView.setAdapter(new HuigouMyAdapter(mContext));
							listView.setEmptyImage(R.drawable.huigou_nodata_2x);
							listView.getListView().setPullLoadEnable(false);
							onLoadMore(listView, true);
						}
					});
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		Log.d("app_factory","adapter = " + adapter);
		if (adapter != null) {
			// A refresh always asks from offset 0; a load-more continues after the rows already
			// held, e.g. 40 loaded rows give "&offset=40".
			int offset = 0;
			if (!isRefresh) {
				offset = adapter.getCount();
			}
			String url = "";
			TabData tab = xListLayout.getTab();
			// Without columns, and on the first tab, the product endpoint is used; otherwise the
			// my_cheap endpoint with the user token. Both request pages of 20, matching the paging
			// test after parsing.
			if(!moduleData.isOpenColumn()){
				url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(),"product","") + "&count=20";
			}
			else if("最新优惠".equals(tab.getTitle())){
				url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(),"product","") + "&count=20";
			}
			else{
				url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(),"my_cheap","") + "&access_token="+Variable.SETTING_USER_TOKEN+"&count=20";
				// Logs only the part before the token parameter.
				Log.d("app_factory","url = " + url.substring(0, url.indexOf("&access_token=")));
			}
			url += "&offset=" + offset;
			// Cached data is shown only for a refresh into an empty adapter, looked up by the full
			// URL including the offset, so only pages stored by a refresh can match.
			if (isRefresh && xListLayout.getAdapter().isEmpty()) {
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if (bean != null) {
					ArrayList<BuyProductBean> newItems = parseMyCheapData(bean.getData());
					adapter.clearData();
					xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(newItems);
					xListLayout.showData(false);
				}
			}
			
			// A list marked local skips the network request and keeps only what the cache
			// supplied.
			if (!xListLayout.isLocal()) {
				fh.get(url, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t, String url) {
						try {
							if (ValidateHelper.isValidData(mActivity, t)) {
								if (isRefresh) {
									// Only refresh responses are cached, keyed by the request URL
									// the callback receives.
									Util.save(fdb,DBListBean.class, t, url);
								}
								ArrayList<BuyProductBean> newItems = parseMyCheapData(t);
								// An empty page toasts only on load-more; an empty refresh leaves
								// the current rows in place because clearData is skipped.
								if (newItems.size() == 0) {
									if (!isRefresh) {
										CustomToast.showToast(mContext, "没有更多数据");
									}
								} else {
									if (isRefresh) {
										adapter.clearData();
										xListLayout.updateRefreshTime();
									}
									adapter.appendData(newItems);
								}
								// Paging stays on only after a full page, e.g. 20 rows keep it on
								// while 13 rows turn it off.
								xListLayout.setPullLoadEnable(newItems.size() >= 20);
							}
						} catch (Exception e) {

						} finally {
							// Runs even when validation fails or parsing throws, so a successful
							// response always ends the initial-load retries in onStart and shows
							// the list.
							dataIsInView = true;
							xListLayout.showData(true);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg, String url) {
						xListLayout.showFailure();
						ValidateHelper.showFailureError(mActivity, strMsg);
					}
				});
			}
		}
	}

	/**
	 * Both tabs get the id "0"; onLoadMore tells them apart by the title of the first tab, not by
	 * id.
	 */
	public void loadTab() {
		List<TabData> datas = new ArrayList<TabData>();
		datas.add(new TabData("最新优惠", "0"));
		datas.add(new TabData("我的优惠", "0"));
		dataView.setTabs(datas);
		dataView.show(false);
		
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when no row was ever built; each live countdown is cancelled so none keeps running
		// after the fragment is gone.
		if(timers!=null){
			for(HuigouProductAdapter.ItemView.MyCount t : timers){
				t.cancel();
			}
			timers.clear();
		}
		if(dataView!=null){
			dataView.destory();
		}
	}
	
	
	/**
	 * Parses a JSON array of products for both endpoints; any JSON error empties the list, so
	 * callers treat a malformed reply like an empty page.
	 */
	private ArrayList<BuyProductBean> parseMyCheapData(String data) {
		ArrayList<BuyProductBean> list = new ArrayList<BuyProductBean>();
		try {
			JSONArray array = new JSONArray(data);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				BuyProductBean bean = new BuyProductBean();
				bean.setDataId(JsonUtil.parseJsonBykey(obj, "id"));
				bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
				bean.setSale_num(JsonUtil.parseJsonBykey(obj, "sale_num"));
				bean.setCheap_status(JsonUtil.parseJsonBykey(obj, "cheap_status"));
				bean.setCheap_state(JsonUtil.parseJsonBykey(obj, "cheap_state"));
				bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
				bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end_time"));
				bean.setYouhui_price(JsonUtil.parseJsonBykey(obj, "youhui_price"));
				bean.setList_price(JsonUtil.parseJsonBykey(obj, "list_price"));
				bean.setCount_type(JsonUtil.parseJsonBykey(obj, "create_time"));
			
				// The image URL is host, dir, filepath and filename joined in that order; a
				// failure here leaves the picture unset but still keeps the item.
				try{
					bean.setIndex_pic(JsonUtil.parseJsonBykey(obj, "host" ) + 
					                  JsonUtil.parseJsonBykey(obj, "dir" ) + 
					                  JsonUtil.parseJsonBykey(obj, "filepath" ) +  
					                  JsonUtil.parseJsonBykey(obj, "filename" ));
				}catch(Exception e){}
				
				
				
				list.add(bean);
			}
		} catch (Exception e) {
			list.clear();
		}
		return list;
	}
    
	/**
	 * Takes an absolute time in milliseconds and returns the remaining span: an hour or more gives
	 * whole hours, e.g. 5 hours ahead gives "5小时", and 24 hours or more gives whole days, e.g. 50
	 * hours gives "2天".
	 */
	private String getTime(long time){
		long cur_time = System.currentTimeMillis();
		
		long del_time = time - cur_time;
		long min = del_time/1000/60;
		String s;
		if(min<60){
			long second = del_time%86400%3600%60;
			s = min + ":" + second;
		}else{
			long h = min/60;
			if(h<24){
				s = h + "小时";
			}else{
				long day = h/24;
				s = day + "天";
			}
			
		}
		return s;
	}

	
	
	/**
	 * Holds its rows in its own list; getItem returns null and every id is 0, so rows are read
	 * only through getView.
	 */
	public class HuigouProductAdapter extends DataListAdapter {
		
		private List<BuyProductBean> items = new ArrayList<BuyProductBean>();
		private Context context;
		

		public HuigouProductAdapter(){}
		
		/**
		 * Only this constructor sets context, which the row click listener needs to start the
		 * detail activity.
		 */
		public HuigouProductAdapter(Context context){
			this.context = context;
		}
		
		public HuigouProductAdapter(ItemViewCallBack itemViewCallBack) {
			super(itemViewCallBack);
		}

		@Override
		public void appendData(ArrayList data) {
			items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			// Does not notify the list; callers in this fragment always follow it with appendData,
			// which does.
			items.clear();
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView view;
			if (convertView == null) {
				// Rows are inflated once with the application context and their ItemView is kept
				// in the tag for reuse.
				convertView = LayoutInflater.from(MainApplication.getInstance().getApplicationContext()).inflate(R.layout.huigou_product_list_item, null);
				view = new ItemView(convertView);
				convertView.setTag(view);
			} else {
				view = (ItemView) convertView.getTag();
			}
			view.setData(position);
			return convertView;
		}
		
		
		private class ItemView{
			private LinearLayout.LayoutParams params;
			private View holder;
			/**
			 * Maps a row position to the text view its countdown writes to; MyCount looks its view
			 * up here by position on every tick.
			 */
			private Map<Integer,TextView> map;
			/**
			 * Per row holder, letting onFinish trigger at most one refresh for all countdowns of
			 * this holder.
			 */
			private boolean flag = true;
			private MyCount mCount;
			private ImageView mPreview;
			private TextView mTitle;
			private TextView mSaleNum;
			private TextView mCheapText;
			private TextView mCheapNum;
			private TextView mStatus;
			private TextView mListPriceNum;
			
			public ItemView(View holder) {
				this.holder = holder;
				loader = ImageLoader.getInstance();
				int width = Variable.WIDTH - Util.toDip(20);
				params = new LinearLayout.LayoutParams(width, (int) (width / 1.5));
				map = new HashMap<Integer,TextView>();
				if (timers == null) {
					timers = new ArrayList<MyCount>();
				}
				
				mPreview = (ImageView)holder.findViewById(R.id.item_preview);
				mTitle = (TextView)holder.findViewById(R.id.item_title);
				mSaleNum = (TextView)holder.findViewById(R.id.item_sale_num);
				mCheapText = (TextView)holder.findViewById(R.id.item_cheap_price_text);
				mCheapNum = (TextView)holder.findViewById(R.id.item_cheap_price_num);
				mStatus = (TextView)holder.findViewById(R.id.item_status);
				mListPriceNum = (TextView)holder.findViewById(R.id.item_list_price_num);
			}
			
			public void setData(final int position) {
				mPreview.setLayoutParams(params);
				mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A reused row must stop its previous countdown and drop it from the shared list,
				// or the old timer would keep writing into this recycled view.
				if (mCount != null) {
					mCount.cancel();
					timers.remove(mCount);
					mCount = null;
				}
                
				final BuyProductBean bean = items.get(position);

				loader.displayImage(bean.getIndex_pic(), mPreview, ImageOption.def_50);
				
				mTitle.setText(bean.getTitle());
				mStatus.setText(bean.getCheap_status());
				mSaleNum.setText("销量："+ bean.getSale_num());
				
				// States "1" and "2" both show the discount price with a struck-through list price
				// and differ only in the status colour; any other state is handled as not yet
				// started.
				if (bean.getCheap_state().equals("1")) {
					mStatus.setBackgroundColor(Color.parseColor("#3BC697"));
					mSaleNum.setVisibility(View.VISIBLE);
					mCheapText.setText("优惠价：");
					mCheapNum.setTextColor(Color.parseColor("#FF5728"));
					mCheapNum.setText(bean.getYouhui_price());
					mListPriceNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mListPriceNum.setTextColor(Color.parseColor("#cccccc"));
					mListPriceNum.setText("市场价：" + bean.getList_price());
					mListPriceNum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					
				} else if (bean.getCheap_state().equals("2")) {
					mStatus.setBackgroundColor(Color.parseColor("#999999"));
					mSaleNum.setVisibility(View.VISIBLE);
					mCheapText.setText("优惠价：");
					mCheapNum.setTextColor(Color.parseColor("#FF5728"));
					mCheapNum.setText(bean.getYouhui_price());
					mListPriceNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					mListPriceNum.setTextColor(Color.parseColor("#cccccc"));
					mListPriceNum.setText("市场价：" + bean.getList_price());
					mListPriceNum.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}else {// 未开始
					mStatus.setBackgroundColor(Color.parseColor("#FF5728"));
					mSaleNum.setVisibility(View.GONE);
					mCheapText.setText("距离开始：");
					
					// start_time is in seconds, so it is scaled to milliseconds before subtracting
					// now; e.g. a start 30 minutes ahead gives 1,800,000 ms, which is under
					// 3,600,000, so a 1-second countdown starts.
					long time = Long.parseLong(bean.getStart_time())*1000 - System.currentTimeMillis();
					
					if(time<1000*60*60){//倒计时
						
						mCheapNum.setPadding(6, 3, 6, 3);
						mCheapNum.setTextColor(Color.parseColor("#ffffff"));
						mCheapNum.setBackgroundColor(Color.parseColor("#666666"));
						mCheapNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

						map.put(position, mCheapNum);
						mCount = new MyCount(time,1000,position);
						mCount.start();
						timers.add(mCount);
					}else{
						mCheapNum.setPadding(0, 0, 0, 0);
						mCheapNum.setTextColor(Color.parseColor("#FF5728"));
						mCheapNum.setBackgroundColor(Color.parseColor("#00000000"));
						mCheapNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						
						// An hour or more away shows a static span from getTime instead of a live
						// timer.
						mCheapNum.setText("还有"+getTime(Long.parseLong(bean.getStart_time())*1000));
					}
					
					mListPriceNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					mListPriceNum.setTextColor(Color.parseColor("#999999"));
					mListPriceNum.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(Long.parseLong(bean.getStart_time())*1000)));
					// The list-price view shows the start date in this branch; the strike-through
					// flag is cleared because a recycled row may still carry it from a state "1"
					// or "2" item.
					mListPriceNum.getPaint().setFlags(0);
				}
				
				holder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HuigouDetailActivity.class);
						intent.putExtra("id", bean.getDataId());
						context.startActivity(intent);
					}
				});
			}
			
			/**
			 * CountDownTimer for one row, remembering the position whose text view it updates.
			 */
			class MyCount extends CountDownTimer{
				private int position;

				public MyCount(long millisInFuture, long countDownInterval) {
					super(millisInFuture, countDownInterval);
				}
				
				public MyCount(long millisInFuture, long countDownInterval , int position) {
					super(millisInFuture, countDownInterval);
					this.position = position;
				}

				@Override
				public void onFinish() {
					// When a countdown ends, the first tab (sub view 0) is refreshed so the
					// product shows its new state; the flag limits this to once per row holder.
					if(flag){
						ListViewLayout listView = dataView.getSubView(0);
						if(listView!=null){
							onLoadMore(listView, true);
						}
						flag = false;
					}
					
					
				}

				@Override
				public void onTick(long millisUntilFinished) {
					Log.d("wuxi", "millisUntilFinished = " + millisUntilFinished/1000);
					long min = millisUntilFinished/1000/60;
					long day = millisUntilFinished/1000/60/60/24;
					long hour = millisUntilFinished/1000/60/60;
					long minutes = (millisUntilFinished/1000/60) - (day*24*60) - (hour*60);
					long second = (millisUntilFinished/1000) - (day*24*60*60) - (hour*60*60) - (minutes*60);
					Log.d("wuxi", "second = " + second);
					// Pads each number to two digits, e.g. 7 minutes prints as "07".
					DecimalFormat df = new DecimalFormat("00");
					map.get(position).setText(df.format(min)+":"+ df.format(second));
				}
				
			}
			
			
		}

	

	}

	

}
