/*
 * Builds a tabbed bus-information screen from a comma-separated configuration string. Each
 * recognized key adds a tab and inflates a matching page (nearby stops, line search, stop search
 * or transfer search). The page is appended to the shared views list, so page order follows tag
 * order. Each page fires its own network requests as soon as it is built: the nearby page starts a
 * location lookup and then queries stops around the fix, and the other pages load an HTML intro
 * into a WebView and share one picture carousel fetched once by getImg. Queries go through the
 * inherited fh helper, result screens are started as activities that receive the raw JSON
 * response, and a non-"0" error_message becomes a toast. back() hands control to home only while
 * the first page is selected.
 */
package com.zenbefen.android.main.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.ModuleBackEvent;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.BusNearListAdapter;
import com.zenbefen.android.main.adapter.MyPagerAdapter;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyProgressDialog;
import com.zenbefen.android.main.detail.BusLineResultActivity;
import com.zenbefen.android.main.detail.BusStationResultActivity;
import com.zenbefen.android.main.detail.BusTransferResultActivity;
import com.zenbefen.android.main.listeners.CurrentLocationListener;
import com.zenbefen.android.main.loc.LocationUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.MyChildViewPager;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusFragment extends BaseSimpleFragment implements ModuleBackEvent, DataLoadListener, View.OnClickListener {
	/**
	 * Read from the fragment arguments in onCreateView. getContentView and every page builder
	 * dereference it, so it must be assigned before the content view is built.
	 */
	private ModuleData moduleData;

	private SimplePagerView dataView;
	/**
	 * Pages in tab order. getTags appends one view for each recognized key, so index i here is the
	 * page for tag i, and the whole list is handed to dataView in getContentView.
	 */
	private List<View> views = new ArrayList<View>();

	private MyProgressDialog myProgressDialog;

	private ImageView mNearLineBtn;
	private ImageView mNearStationBtn;
	private ImageView mNearTransferBtn;
	private ListViewLayout mNearList;
	private RelativeLayout mNearLocationRlLayout;
	private LinearLayout mNearLocationLayout;
	/**
	 * Nearby stop names, shared by reference with BusNearListAdapter. getNearStations clears and
	 * refills this same instance and then notifies the adapter, so the field must never be
	 * reassigned.
	 */
	private ArrayList<String> list = new ArrayList<>();
	private BusNearListAdapter adapter;
	private TextView mNearLocationBtn;
	/**
	 * Dialog for the location lookup only. It is separate from myProgressDialog, which covers
	 * line, stop and transfer queries.
	 */
	private ProgressDialog mProgressDialog;

	private EditText mLineInput;
	private TextView mLineQueryBtn;
	private WebView mLinePlan;
	private View bus_line_line;

	private EditText mStationInput;
	private ListView mStationList;
	/**
	 * Created lazily by the first stop-suggestion response. Later responses swap its list and
	 * notify it instead of building a new adapter.
	 */
	private StationSuggestionAdapter mStatinAdapter;
	private TextView mStationQueryBtn;
	private View bus_station_line;

	private EditText mTransferStartInput;
	private EditText mTransferEndInput;
	private TextView mTransferQueryBtn;
	private FrameLayout mTransferChangeBtn;
	private ListView mTransferList;
	private StationSuggestionAdapter mTransferAdapter;
	private View bus_transfer_line;

	private WebView mStationPlan;
	private WebView mTransferPlan;
	
	private LinearLayout mLineLayout;
	private LinearLayout mStationLayout;
	private LinearLayout mTransferLayout;
	
	private MyChildViewPager mLinePager;
	private MyChildViewPager mStationPager;
	private MyChildViewPager mTransferPager;
	
	/**
	 * Carousel items parsed by getImg. The line, stop and transfer pagers are all filled from this
	 * one list.
	 */
	private ArrayList<NewsBean> imgs;
	
	/**
	 * True only while page 0 is selected (set in onPageSelected, initially true). back() does
	 * nothing unless it is set.
	 */
	private boolean isCanScrollToRight = true;
	
	/**
	 * Raised while a tapped suggestion is written into a transfer input, so the text watchers do
	 * not fire a new suggestion request for that programmatic change.
	 */
	private boolean isFillingTransferSuggestion = false;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// Steps run in a fixed order. getTags builds the pages and fills views before setViews
		// hands them over, and getImg runs after getTags so the pagers it fills already exist.
		// Pagers for tabs that are not configured stay null and are skipped.
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		// Hides the base layout's request area and spacer; the pager view inserted at index 0
		// takes the content area.
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mRequestLayout.setVisibility(View.GONE);
		View mSpace = mContentView.findViewById(R.id.space);
		mSpace.setVisibility(View.GONE);

		dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout);
		dataView.enableTabBar(true);
		dataView.setModuleData(moduleData);
		
		// The tab cursor shows a plain colored underline: the image is cleared and its height is
		// set from the module's underline height in dp.
		ImageView cursor_underline = (ImageView) dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		cursor_underline.setImageDrawable(null);
		
		RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
		cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
		cursor_underline.setLayoutParams(cursor_paramgs);
		
		dataView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
		// Configured alpha is a 0–1 fraction scaled to the 0–255 range and truncated by the int
		// cast, e.g. 0.5 × 255 = 127.5 → 127.
		dataView.getTagLayout().getBackground().setAlpha((int) (moduleData.getColumnBackgroundColorAlpha() * 255));
		dataView.getTagLayout().getCursorView().setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
		dataView.getTagLayout().getCursorView().getBackground().setAlpha((int) (moduleData.getColumnCheckedBackgroundColorAlpha() * 255));
		
		dataView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
		dataView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		dataView.getTagLayout().setShowType(1);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dataView.getTagLayout().getLayoutParams();
		// Tab bar height comes from the module column height. The same value sizes each page's
		// spacer view.
		params.height = Util.toDip(moduleData.getColumnHeight());
		dataView.getTagLayout().setLayoutParams(params);
		
		// Must run before dataView.setViews below, because building the tags is also what fills
		// views.
		List<TabData> tags = getTags();
		dataView.getTagLayout().setTags(tags);
		
		// Shared query dialog. Touching outside cannot cancel it, so it stays until the request's
		// success or failure callback dismisses it.
		myProgressDialog = new MyProgressDialog(getActivity(), R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");

		dataView.setViews(views);
		mContentView.addView(dataView, 0);

		setListeners();
		
		getImg();

		// Selects the first tab without animation, matching the initial isCanScrollToRight = true.
		dataView.getTagLayout().updatePosition(0, false);
		return mContentView;
	}

	/**
	 * Parses entries of the form key=title, e.g. "near=Nearby,line=Lines" gives two tabs (titles
	 * Nearby and Lines) and two pages. Unknown keys are skipped, and a repeated key adds a second
	 * page whose widgets overwrite the fields set by the first. Any exception, such as an entry
	 * without "=" (split[1] out of range), empties the tag list.
	 */
	private List<TabData> getTags() {
		List<TabData> tags = new ArrayList<>();
		try {
			String[] ss = ConfigureUtils.gongjiao_column.split(",");
			for (String s : ss) {
				String[] split = s.split("=");
				if ("near".equals(split[0])) {
					// TabData takes the display title first and the key second.
					tags.add(new TabData(split[1], split[0]));
					addNearView();
				} else if ("line".equals(split[0])) {
					tags.add(new TabData(split[1], split[0]));
					addLineView();
				} else if ("station".equals(split[0])) {
					tags.add(new TabData(split[1], split[0]));
					addStationView();
				} else if ("transfer".equals(split[0])) {
					tags.add(new TabData(split[1], split[0]));
					addTransferView();
				}
			}
		} catch (Exception e) {
			tags.clear();
		}
		return tags;
	}

	/**
	 * Inflates the nearby page, sets up its list, and immediately starts locating the device, so a
	 * location request fires as soon as the tab is configured.
	 */
	private void addNearView() {
		View mNearView = getLayoutInflater(null).inflate(R.layout.bus_near_view, null);
		mNearLocationLayout = (LinearLayout) mNearView.findViewById(R.id.bus_near_location_layout);
		mNearLocationBtn = (TextView) mNearView.findViewById(R.id.bus_near_location_btn);
		mNearLineBtn = (ImageView) mNearView.findViewById(R.id.bus_near_line_btn);
		mNearStationBtn = (ImageView) mNearView.findViewById(R.id.bus_near_station_btn);
		mNearTransferBtn = (ImageView) mNearView.findViewById(R.id.bus_near_transfer_btn);
		mNearLocationRlLayout = (RelativeLayout) mNearView.findViewById(R.id.bus_near_location_rllayout);

		// Same pressed/normal drawable scheme as the query buttons on the other pages.
		mNearLocationBtn.setBackgroundDrawable(getButtonColor());
		
		//附近站点列表初始化
		initListView();
		
		TextView bus_near_declare = (TextView)mNearView.findViewById(R.id.bus_near_declare);
		// The disclaimer label is hidden when no disclaimer text is configured. Otherwise it shows
		// the text and routes clicks to onClick, which opens the disclaimer link.
		if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
			bus_near_declare.setVisibility(View.GONE);
		} else {
			bus_near_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			bus_near_declare.setOnClickListener(this);
		}
		
		TextView mNearSpace = (TextView) mNearView.findViewById(R.id.bus_near_space);
		LinearLayout.LayoutParams near_params = (LinearLayout.LayoutParams) mNearSpace.getLayoutParams();
		// Spacer sized from the same column height as the tab bar.
		near_params.height = Util.toDip(moduleData.getColumnHeight());
		mNearSpace.setLayoutParams(near_params);
		
		views.add(mNearView);
		
		// Listeners are attached before getLocation, so the retry button works even if the first
		// lookup fails.
		addNearViewListener();
		
		// Its callbacks touch mNearList and mNearLocationLayout, which initListView and the
		// lookups above have already set.
		getLocation();
	}
	
	/**
	 * Builds the nearby stop list inside the page's relative layout. This fragment is registered
	 * as its load callback, so onLoadMore re-runs location. Pull-to-load-more is disabled, and the
	 * list stays hidden until getNearStations has results.
	 */
	private void initListView(){
		mNearList = new ListViewLayout(mContext, null,Util.toDip(0), Util.toDip(0));
		mNearList.setListLoadCall(this);
		adapter = new BusNearListAdapter(mContext, list);
		mNearList.setAdapter(adapter);
		mNearList.setEmptyText("没有相关站点信息");
		mNearList.setEmptyTextColor("#999999");
		mNearList.setBackgroundColor(moduleData.getListBackground());

		mNearList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		mNearList.getListView().setPullLoadEnable(false);
		mNearList.getListView().setDividerHeight(0);
		mNearList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the stop name from the tapped row's text view rather than from list. This
				// relies on BusNearListAdapter rows having a list_item_name view.
				TextView name = (TextView) view.findViewById(R.id.list_item_name);
				getStationResult(name.getText().toString());
			}
		});
		// Hidden until a nearby query returns at least one stop; until then the location layout
		// with its retry button is what the user sees.
		mNearList.setVisibility(View.GONE);
		mNearLocationRlLayout.addView(mNearList);
	}

	private void addLineView() {
		View mLineView = getLayoutInflater(null).inflate(R.layout.bus_line, null);
		bus_line_line = mLineView.findViewById(R.id.bus_line_line);
		mLineInput = (EditText) mLineView.findViewById(R.id.bus_line_input);
		mLineQueryBtn = (TextView) mLineView.findViewById(R.id.bus_line_query_btn);
		mLinePlan = (WebView) mLineView.findViewById(R.id.bus_line_plan);
		// The divider under the intro is shown only once the HTML has finished loading. getImg
		// also shows it after the carousel arrives.
		mLinePlan.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				bus_line_line.setVisibility(View.VISIBLE);
			}
		});
		mLinePager = (MyChildViewPager) mLineView.findViewById(R.id.bus_line_pager);
		mLineLayout = (LinearLayout) mLineView.findViewById(R.id.bus_line_ll);
		
		// Button background comes from getButtonColor, which picks the module button color, then
		// the nav bar color, then the main scheme color.
		mLineQueryBtn.setBackgroundDrawable(getButtonColor());
		
		TextView bus_line_declare = (TextView) mLineView.findViewById(R.id.bus_line_declare);
		if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
			bus_line_declare.setVisibility(View.GONE);
		} else {
			bus_line_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			bus_line_declare.setOnClickListener(this);
		}
		
		TextView mLineSpace = (TextView) mLineView.findViewById(R.id.bus_line_space);
		LinearLayout.LayoutParams line_params = (LinearLayout.LayoutParams) mLineSpace.getLayoutParams();
		line_params.height = Util.toDip(moduleData.getColumnHeight());
		mLineSpace.setLayoutParams(line_params);

		views.add(mLineView);
		
		addLineViewListener();
		
		// Fetches the intro HTML for this page. The page is already in views, so content appears
		// in place when the response arrives.
		getLinePlan();
	}

	private void addStationView() {
		View mStationView = getLayoutInflater(null).inflate(R.layout.bus_station, null);
		mStationInput = (EditText) mStationView.findViewById(R.id.bus_station_input);
		mStationQueryBtn = (TextView) mStationView.findViewById(R.id.bus_station_query_btn);
		mStationList = (ListView) mStationView.findViewById(R.id.bus_station_suggestion_list);
		
		mStationQueryBtn.setBackgroundDrawable(getButtonColor());
		
		bus_station_line = mStationView.findViewById(R.id.bus_station_line);
		mStationPlan = (WebView) mStationView.findViewById(R.id.bus_station_plan);
		// Shows this page's divider when the intro HTML has finished loading, the same way as the
		// line page.
		mStationPlan.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				bus_station_line.setVisibility(View.VISIBLE);
			}
		});
		mStationPager = (MyChildViewPager) mStationView.findViewById(R.id.bus_station_pager);
		mStationLayout = (LinearLayout) mStationView.findViewById(R.id.bus_station_ll);
		
		TextView bus_station_declare = (TextView) mStationView.findViewById(R.id.bus_station_declare);
		if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
			bus_station_declare.setVisibility(View.GONE);
		} else {
			bus_station_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			bus_station_declare.setOnClickListener(this);
		}
		
		TextView mStationSpace = (TextView) mStationView.findViewById(R.id.bus_station_space);
		LinearLayout.LayoutParams station_params = (LinearLayout.LayoutParams) mStationSpace.getLayoutParams();
		station_params.height = Util.toDip(moduleData.getColumnHeight());
		mStationSpace.setLayoutParams(station_params);

		views.add(mStationView);
		
		addStationViewListener();
		
		getStationPlan();
	}

	/**
	 * Builds the transfer page. Start and end inputs share one suggestion list and one adapter,
	 * and the change button swaps their texts.
	 */
	private void addTransferView() {
		View mTransferView = getLayoutInflater(null).inflate(R.layout.bus_transfer, null);
		mTransferStartInput = (EditText) mTransferView.findViewById(R.id.bus_transfer_start_input);
		mTransferEndInput = (EditText) mTransferView.findViewById(R.id.bus_transfer_end_input);
		mTransferQueryBtn = (TextView) mTransferView.findViewById(R.id.bus_transfer_query_btn);
		mTransferChangeBtn = (FrameLayout) mTransferView.findViewById(R.id.bus_transfer_change_btn);
		mTransferList = (ListView) mTransferView.findViewById(R.id.bus_transfer_suggestion_list);
		
		mTransferQueryBtn.setBackgroundDrawable(getButtonColor());
		
		bus_transfer_line = mTransferView.findViewById(R.id.bus_transfer_line);
		mTransferPlan = (WebView) mTransferView.findViewById(R.id.bus_transfer_plan);
		// Shows the transfer page's divider after its intro HTML finishes loading.
		mTransferPlan.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				bus_transfer_line.setVisibility(View.VISIBLE);
			}
		});
		mTransferPager = (MyChildViewPager) mTransferView.findViewById(R.id.bus_transfer_pager);
		mTransferLayout = (LinearLayout) mTransferView.findViewById(R.id.bus_transfer_ll);
		
		TextView bus_transfer_declare = (TextView) mTransferView.findViewById(R.id.bus_transfer_declare);
		if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
			bus_transfer_declare.setVisibility(View.GONE);
		} else {
			bus_transfer_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			bus_transfer_declare.setOnClickListener(this);
		}
		
		TextView mTransferSpace = (TextView) mTransferView.findViewById(R.id.bus_transfer_space);
		LinearLayout.LayoutParams transfer_params = (LinearLayout.LayoutParams) mTransferSpace.getLayoutParams();
		transfer_params.height = Util.toDip(moduleData.getColumnHeight());
		mTransferSpace.setLayoutParams(transfer_params);

		views.add(mTransferView);
		
		addTransferViewListener();
		
		getTransferPlan();
	}
	
	/**
	 * Returns a stateful button background: a fixed light gray drawable and the chosen color are
	 * passed to ConfigureUtils.getButtonBgColor. Color.parseColor throws IllegalArgumentException
	 * on a malformed configured color.
	 */
	private Drawable getButtonColor(){
		int buttonBgColor = ConfigureUtils.colorScheme_main;
		if (!Util.isEmpty(moduleData.getButtonBgColor())) {
			buttonBgColor = Color.parseColor(moduleData.getButtonBgColor());
		} else if (!Util.isEmpty(moduleData.getNavBarBackground())) {
			buttonBgColor = Color.parseColor(moduleData.getNavBarBackground());
		}
		return ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(buttonBgColor));
	}

	private void setListeners() {
		// Keeps the tab bar in step with swipes: onPageScrolled moves the cursor by the scroll
		// fraction, and onPageSelected snaps it and records whether page 0 is showing.
		dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					isCanScrollToRight = true;
				} else {
					isCanScrollToRight = false;
				}
				dataView.getTagLayout().updatePosition(arg0, false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the left page index and arg1 the 0–1 offset toward the next one, e.g. 0
				// and 0.5 puts the cursor halfway between the first two tabs.
				dataView.getTagLayout().move(arg0, arg1);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must carry a serialized ModuleData under "module". It is also given to the
		// base class as mBaseModuleData before super builds the view.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		mBaseModuleData = moduleData;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);

		// Closes the keyboard for all four search inputs whenever a menu item is clicked.
		hideIME();
	}

	private void hideIME() {
		Util.hideSoftInput(mLineInput);
		Util.hideSoftInput(mStationInput);
		Util.hideSoftInput(mTransferStartInput);
		Util.hideSoftInput(mTransferEndInput);
	}

	@Override
	public void back() {
		// Only acts on the first page. The drawer and magazine templates always go home, the
		// tabbed template goes home only when this module sits under the more menu, and any other
		// template does nothing.
		if(isCanScrollToRight){
			if ("drawer".equals(ConfigureUtils.temp_name)) {
				((HomeEvent) getActivity()).toHome();
			} else if ("magazine".equals(ConfigureUtils.temp_name)) {
                ((HomeEvent) getActivity()).toHome();
            } else if ("tabbed".equals(ConfigureUtils.temp_name)) {
                    if (ConfigureUtils.isMoreModule(moduleData.getModule_id())) {
                        ((HomeEvent) getActivity()).toHome();
                    }
            }
		}
	}

	/**
	 * 根据搜索内容获得结果
	 * 
	 * @param key
	 */
	private void getLineResult(final String key) {
		// Offline input only shows a toast. Otherwise the shared dialog is shown and the "line"
		// action is called with q set to the URL-encoded key, e.g. "K 1" becomes "&q=K+1".
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			myProgressDialog.show();
			String url = "";
			try {
				// UTF-8 is always supported by the Java platform, so the empty catch does not run
				// in practice and url keeps the built value.
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "line", moduleData.getModule_id()) + "&q=" + URLEncoder.encode(key,"utf-8");
			} catch (UnsupportedEncodingException e1) {
			}
			
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					
					// Dismissed first so the dialog closes on every success path, including
					// malformed JSON.
					myProgressDialog.dismiss();
					try {
						JSONObject obj = new JSONObject(t);
						// error_message doubles as a status: "0" means success and opens the line
						// result screen, any other non-empty value is shown as a toast, and an
						// empty or missing one leads to no action.
						if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
							if ("0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
								// The response can arrive after the fragment has left its
								// activity; in that case nothing is started.
								if (getActivity() != null) {
									Intent intent = new Intent(mContext, BusLineResultActivity.class);
									// The whole raw response goes to the result activity, which
									// parses it itself.
									intent.putExtra("data", t);
									intent.putExtra(Variable.MODULE_DATE, moduleData);
									getActivity().startActivity(intent);
								}
							} else {
								showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					myProgressDialog.dismiss();
					// Failures while offline stay silent; only failures with a live connection
					// produce the error toast.
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	/**
	 * 根据站点选择的key获得推荐结果
	 * 
	 * @param key
	 */
	private void getStationSuggestions(final String key) {
		// Runs on every keystroke in the stop input, so no progress dialog is shown, and each
		// keystroke issues its own "stand" request.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			String url = "";
			try {
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "stand", moduleData.getModule_id()) + "&q=" + URLEncoder.encode(key, "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}

			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject obj = new JSONObject(t);
						// Responses arrive out of order. One is used only if its key still equals
						// the input text, so an answer for an older prefix cannot overwrite newer
						// suggestions.
						if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message")) && key.equals(mStationInput.getText().toString())) {
							// The marker value in error_message means data.station_list holds
							// plain name strings. These are copied into a new list that replaces
							// the adapter's list.
							if ("站点列表".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
								JSONArray array = obj.getJSONObject("data").getJSONArray("station_list");
								ArrayList<String> stands = new ArrayList<String>();
								int len = array.length();
								for (int i = 0; i < len; i++) {
									stands.add(array.getString(i));
								}
								
								mStationList.setVisibility(View.VISIBLE);
								if (mStatinAdapter == null) {
									mStatinAdapter = new StationSuggestionAdapter(stands);
									mStationList.setAdapter(mStatinAdapter);
								}else{
									mStatinAdapter.setList(stands);
									mStatinAdapter.notifyDataSetChanged();
								}
							}else if(!"0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
								showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	
	/**
	 * 根据站名获得查询结果
	 * 
	 * @param key
	 */
	private void getStationResult(final String key) {
		// Hits the same "stand" action as the suggestions, but only status "0" opens the stop
		// result screen. A response carrying the suggestion marker goes to the else branch and is
		// shown as a toast.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			myProgressDialog.show();
			String url = "";
			try {
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "stand", moduleData.getModule_id()) + "&q=" + URLEncoder.encode(key, "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}
			
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					myProgressDialog.dismiss();
					try {
						JSONObject obj = new JSONObject(t);
						if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
							if ("0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
								if (getActivity() != null) {
									Intent intent = new Intent(mContext, BusStationResultActivity.class);
									// Passes the queried stop name along with the raw response, so
									// the result screen can show which stop was searched.
									intent.putExtra("name", key);
									intent.putExtra("data", t);
									intent.putExtra(Variable.MODULE_DATE, moduleData);
									getActivity().startActivity(intent);
								}
							} else {
								showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					myProgressDialog.dismiss();
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	/**
	 * 换乘获得推转结果
	 * 
	 * @param key
	 */
	private void getTransferSuggestions(final String key) {
		// Works like getStationSuggestions but for the transfer inputs. The staleness check
		// compares the key with whichever input has focus, taking the start input if it is focused
		// and otherwise the end input.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			String url = "";
			try {
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "stand", moduleData.getModule_id()) + "&q=" + URLEncoder.encode(key, "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}

			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject obj = new JSONObject(t);
						if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))
								&& key.equals((mTransferStartInput.hasFocus() ? mTransferStartInput : mTransferEndInput).getText().toString())) {
							if ("站点列表".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
								JSONArray array = obj.getJSONObject("data").getJSONArray("station_list");
								ArrayList<String> stands = new ArrayList<String>();
								int len = array.length();
								for (int i = 0; i < len; i++) {
									stands.add(array.getString(i));
								}
								// Both transfer inputs share this one list, so suggestions for
								// start and end replace each other.
								mTransferList.setVisibility(View.VISIBLE);
								if (mTransferAdapter == null) {
									mTransferAdapter = new StationSuggestionAdapter(stands);
									mTransferList.setAdapter(mTransferAdapter);
								}else {
									mTransferAdapter.setList(stands);
									mTransferAdapter.notifyDataSetChanged();
								}
							}else if(!"0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
								showToast(JsonUtil.parseJsonBykey(obj, "error_message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	
	/**
	 * 根据起始点获得换乘结果
	 * 
	 * @param start
	 * @param end
	 */
	private void getTransferResult(final String start, final String end) {
		// Calls the "change" action with q = encoded start and q1 = encoded end, e.g. start "A B"
		// and end "C" give "&q=A+B&q1=C".
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			myProgressDialog.show();
			String url = null;
			try {
				url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "change", moduleData.getModule_id()) + "&q=" + URLEncoder.encode(start, "utf-8") + "&q1=" + URLEncoder.encode(end, "utf-8");
			} catch (UnsupportedEncodingException e1) {
			}

			fh.get(url, new AjaxCallBack<String>() {

				// Empty override; the dialog is already shown before the request is sent.
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String t) {
					myProgressDialog.dismiss();
					try {
						JSONObject obj = new JSONObject(t);
						if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
							// Once error_message is known to be non-empty, the status is read
							// again with getString. A "0" opens the transfer result screen with
							// start, end and the raw response.
							if ("0".equals(obj.getString("error_message"))) {
								if (getActivity() != null) {
									Intent intent = new Intent(getActivity(), BusTransferResultActivity.class);
									intent.putExtra("data", t);
									intent.putExtra("start", start);
									intent.putExtra("end", end);
									intent.putExtra(Variable.MODULE_DATE, moduleData);
									getActivity().startActivity(intent);
								}
							} else {
								showToast(obj.getString("error_message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					myProgressDialog.dismiss();
					if (Util.isConnected()) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}
	
	private void getLocation(){
		// Each call creates a new dialog and stores it in the field, so a callback dismisses
		// whichever dialog the field holds when it runs. Calls come from building the nearby page,
		// the retry button and onLoadMore.
		mProgressDialog = MMAlert.showProgressDlg(mContext, "", "正在定位...", false, true, null);
		
		LocationUtil.getLocation(mContext, true, new CurrentLocationListener() {
			
			@Override
			public void onReceiveLocationSuccess(String latitude, String longitude) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				// Coordinates are passed on as the strings the listener delivered.
				getNearStations(latitude, longitude);
			}
			
			@Override
			public void onReceiveLocationFail() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				showToast("对不起，定位失败。");
				// On failure the list is hidden and the location layout with its retry button is
				// shown again.
				mNearList.setVisibility(View.GONE);
				mNearLocationLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onGetAccurateLocation(List<String> addresses, String cityName) {
			}
		});
	}

	/**
	 * Builds the "location" URL with latitude as q1, longitude as q and a fixed q2 of 800, with an
	 * empty module id. The connectivity check comes after the URL is built.
	 */
	private void getNearStations(String lat,String lng){
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "location", "") + "&q2=800&q1=" + lat + "&q=" + lng;
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					try {
						JSONObject object = new JSONObject(t);
						String error_message = JsonUtil.parseJsonBykey(object, "error_message");
						// Success is error_message "0". data is then an array of objects whose
						// name fields become the list rows.
						if (TextUtils.equals(error_message, "0")) {
							JSONArray array = object.getJSONArray("data");
							// Cleared first so a repeated lookup replaces the previous stops
							// instead of appending to them.
							list.clear();
							int len = array.length();
							for(int i=0;i<len;i++){
								JSONObject obj = array.getJSONObject(i);
								list.add(JsonUtil.parseJsonBykey(obj, "name"));
							}
							// An empty result set is treated like a failure: the list is hidden
							// and the location layout is shown.
							if (list.size() > 0) {
								adapter.notifyDataSetChanged();
								mNearList.showData(true);
								// Refresh time is passed as the current epoch milliseconds in
								// string form.
								mNearList.setRefreshTime(System.currentTimeMillis()+"");
								mNearList.setVisibility(View.VISIBLE);
								
								mNearLocationLayout.setVisibility(View.GONE);							
							} else {
								mNearList.setVisibility(View.GONE);
								mNearLocationLayout.setVisibility(View.VISIBLE);
							}
						}else{
							showToast(error_message);
							mNearList.setVisibility(View.GONE);
							mNearLocationLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						mNearList.setVisibility(View.GONE);
						mNearLocationLayout.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					mNearList.setVisibility(View.GONE);
					mNearLocationLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Caches a row's text view in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView name;
	}
	
	/**
	 * Backs both the stop and transfer suggestion lists, with one instance each. setList only
	 * swaps the reference, so callers must call notifyDataSetChanged afterwards.
	 */
	private class StationSuggestionAdapter extends BaseAdapter {
		private ArrayList<String> list;

		public StationSuggestionAdapter(ArrayList<String> mList) {
			list = mList;
		}
		
		@Override
		public int getCount() {
			// 页面上放置的数据条数
			return list.size();
		}

		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			// Every row reports id 0; the click handlers use the position instead.
			return 0;
		}

		public void setList(ArrayList<String> mList) {
			list = mList;
		}
		
		@Override
		public View getView(int postion, View mView, ViewGroup parent) {

			// 优化ListView
			ViewHolder holder;
			// A null convertView means a new row must be inflated; otherwise the holder stored in
			// the recycled row's tag is reused.
			if (mView == null) {
				// 创建展示的每一数据行
				holder = new ViewHolder();

				mView = LayoutInflater.from(mContext).inflate( R.layout.bus_suggestion_list_item, null);
				// 把展示数据的控件放置到每一条数据当中
				holder.name = (TextView) mView.findViewById(R.id.bus_list_item_name);
				mView.setTag(holder);
			} else {
				holder = (ViewHolder) mView.getTag();
			}

			// 给数据的当前位置进行赋值
			holder.name.setText(list.get(postion));

			return mView;

		}
	}

	/**
	 * 获得交通线路简介
	 */
	private void getLinePlan(){
		// Loads the line page intro from the "aboutgj" action. The layout is hidden before the
		// request and shown only when the first array element has non-empty content, so an empty,
		// malformed or failed response leaves it hidden. When offline, a toast is shown and the
		// layout keeps its inflated visibility.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "aboutgj", "");
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			mLineLayout.setVisibility(View.GONE);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					try {
						JSONArray array = new JSONArray(t);
						JSONObject object = array.getJSONObject(0);
						String content = JsonUtil.parseJsonBykey(object, "content");
						if(!TextUtils.isEmpty(content)){
							// The prepended style clears backgrounds, pads the body 23px on top
							// and 18px at the sides with 16px text, and defines 26px and 38px
							// sizes for the middle and big body classes.
							content = "<style>*{background: none;} body, body.small{margin:0;padding-top:23px; " +
									"padding-left:18px; padding-right:18px; font-size:16px; " +
									"line-height:1.5;word-wrap:break-word;word-break:break-all;}" +
									"body.middle{font-size:26px;}" +
									"body.big{font-size:38px;}p{padding:0;margin:0px; line-height:1.8;color:#5a5a5a}</style>" + content;
							// A null base URL and inline HTML mean the content is rendered
							// directly from the string.
							mLinePlan.loadDataWithBaseURL(null, content, "text/html","utf-8", null);
							mLineLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
				}
			});
		}
	}

	/**
	 * 获得交通站点简介
	 */
	private void getStationPlan(){
		// Same flow as getLinePlan, using the "gjzd" action for the stop page intro.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "gjzd", "");
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			mStationLayout.setVisibility(View.GONE);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					// Logs the full raw response under the "xz" tag.
					Log.d("xz", "t = "+t);
					try {
						JSONArray array = new JSONArray(t);
						JSONObject object = array.getJSONObject(0);
						String content = JsonUtil.parseJsonBykey(object, "content");
						if(!TextUtils.isEmpty(content)){
							content = "<style>*{background: none;} body, body.small{margin:0;padding-top:23px; " +
									"padding-left:18px; padding-right:18px; font-size:16px; " +
									"line-height:1.5;word-wrap:break-word;word-break:break-all;}" +
									"body.middle{font-size:26px;}" +
									"body.big{font-size:38px;}p{padding:0;margin:0px; line-height:1.8;color:#5a5a5a}</style>" +
									content;
							mStationPlan.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
							mStationLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
				}
			});
		}
	}

	/**
	 * 获得交通换乘简介
	 */
	private void getTransferPlan(){
		// Same flow as getLinePlan, using the "gjhc" action for the transfer page intro.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "gjhc", "");
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			mTransferLayout.setVisibility(View.GONE);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					Log.d("xz", "t = "+t);
					try {
						JSONArray array = new JSONArray(t);
						JSONObject object = array.getJSONObject(0);
						String content = JsonUtil.parseJsonBykey(object, "content");
						if(!TextUtils.isEmpty(content)){
							content = "<style>*{background: none;} body, body.small{margin:0;padding-top:23px; " +
									"padding-left:18px; padding-right:18px; font-size:16px; " +
									"line-height:1.5;word-wrap:break-word;word-break:break-all;}" +
									"body.middle{font-size:26px;}" +
									"body.big{font-size:38px;}p{padding:0;margin:0px; line-height:1.8;color:#5a5a5a}</style>" +
									content;
							mTransferPlan.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
							mTransferLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
				}
			});
		}
	}
	
	/**
	 * 获取图片
	 */
	private void getImg(){
		// Fetches the carousel items once for all pages via the "gjpic" action. On success it
		// fills each existing pager and shows the dividers of the pages that were built, whether
		// or not any items came back.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "gjpic", "");
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
			return;
		} else {
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					// Parsed with the inherited fdb helper into NewsBean items; this replaces any
					// earlier list.
					imgs = JsonUtil.getNewsBeanList(fdb,t);
					
					// Pagers for tabs that are not configured are null, and setImg returns early
					// for them.
					setImg(mLinePager);
					
					setImg(mStationPager);
					
					setImg(mTransferPager);

					if (bus_line_line != null) {
						bus_line_line.setVisibility(View.VISIBLE);
					}
					if (bus_station_line != null) {
						bus_station_line.setVisibility(View.VISIBLE);
					}
					if (bus_transfer_line != null) {
						bus_transfer_line.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
				}
			});
		}
	}

	/**
	 * A null or empty imgs list leaves the pager untouched. Otherwise each item becomes a
	 * center-cropped ImageView that carries its bean in its tag, loads its picture asynchronously
	 * through loader, and opens the item's detail on click.
	 */
	private void setImg(MyChildViewPager pager) {
		if (pager == null) {
			return;
		}
		if(imgs!=null&&imgs.size()>0){
			List<View> views = new ArrayList<>();
			NewsBean bean = imgs.get(0);
			int size = imgs.size();
			for (int i=0;i< size;i++){
				NewsBean bean1 = imgs.get(i);
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setTag(bean1);
				loader.displayImage(bean1.getImg().getUrl(), img);
				views.add(img);
				
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bean is read back from the clicked view's tag, so each image opens
						// its own item.
						NewsBean b = (NewsBean) v.getTag();
						ConfigureUtils.gotoDetail(mContext, b.getId(), b.getTitle(), b.getModule_id(),
								b.getOutlink());
					}
				});
			}
			
			if(views.size()==0){
				 pager.setVisibility(View.GONE);
			}else{
				pager.setVisibility(View.VISIBLE);
				// A fresh adapter holding the new image views replaces the pager's content on
				// every call.
				MyPagerAdapter myPagerAdapter = new MyPagerAdapter(views);
				pager.setAdapter(myPagerAdapter);
			}
		}
	}
	
	/**
	 * The retry button re-runs location. The three shortcut buttons jump to fixed pages 1, 2 and
	 * 3, which are the line, stop and transfer pages only when the configuration lists them in
	 * that order right after near.
	 */
	private void addNearViewListener() {
		mNearLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getLocation();
			}
		});
		
		mNearLineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dataView.getViewPager().setCurrentItem(1);
			}
		});

		mNearStationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dataView.getViewPager().setCurrentItem(2);
			}
		});
		
		mNearTransferBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dataView.getViewPager().setCurrentItem(3);
			}
		});
	}
	
	private void addLineViewListener() {
		mLineQueryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Input is trimmed, so a name made only of spaces counts as empty and is rejected
				// with a toast.
				String text = mLineInput.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					showToast("线路名不可以为空");
				} else {
					// getLineResult shows the progress dialog, and its success or failure callback dismisses it.
					getLineResult(text);
				}
			}
		});
	}

	private void addStationViewListener() {
		// Every non-empty change requests suggestions for the full current text. Clearing the
		// input hides the suggestion list and shows the query button again.
		mStationInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					mStationList.setVisibility(View.GONE);
					mStationQueryBtn.setVisibility(View.VISIBLE);
				} else {
					getStationSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter exists once any suggestion response has arrived; the guard covers
				// taps before that.
				if (mStatinAdapter != null) {
					mStationList.setVisibility(View.GONE);
					mStationQueryBtn.setVisibility(View.VISIBLE);
					
					// Clearing the input fires the watcher with length 0, which only hides the
					// list again, so no suggestion request goes out for the tapped name.
					mStationInput.setText("");
					
					// The adapter keeps its list when the input is cleared, so the tapped position
					// still maps to the shown name.
					String name = mStatinAdapter.getItem(position).toString();
					getStationResult(name);
				}
			}
		});
		
		mStationQueryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String stand = mStationInput.getText().toString().trim();
				if (TextUtils.isEmpty(stand)) {
					showToast("站台名不可以为空");
				} else {
					getStationResult(stand);
				}
			}
		});
	}

	private void addTransferViewListener() {
		// The start and end watchers behave alike: empty text hides the shared suggestion list,
		// and other text requests suggestions unless a tapped suggestion is being filled in.
		mTransferStartInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
				} else if (!isFillingTransferSuggestion) {
					getTransferSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTransferEndInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
				} else if (!isFillingTransferSuggestion) {
					getTransferSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				if (mTransferAdapter != null) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
					
					String name = mTransferAdapter.getItem(position).toString();
					// Start and end share one suggestion list, and the chosen name goes to
					// whichever input has focus. The watchers skip the suggestion request
					// while the chosen name is being set.
					isFillingTransferSuggestion = true;
					// Only the focused input receives the name. If neither input has focus, the
					// tap only hides the list.
					if (mTransferStartInput.hasFocus()) {
						mTransferStartInput.setText(name);
					}
					
					if (mTransferEndInput.hasFocus()) {
						mTransferEndInput.setText(name);
					}
					isFillingTransferSuggestion = false;
				}
			}
		});

		// Swaps start and end only when both are filled in. Each setText fires its watcher, so
		// suggestion requests go out, and their responses are kept only if they match the focused
		// input.
		mTransferChangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String start = mTransferStartInput.getText().toString().trim();
				String end = mTransferEndInput.getText().toString().trim();
				
				if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
					return;
				}

				mTransferStartInput.setText(end);
				mTransferEndInput.setText(start);
			}
		});

		mTransferQueryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns early when the fragment has no activity.
				if (getActivity() == null) {
					return;
				}
				String start = mTransferStartInput.getText().toString().trim();
				String end = mTransferEndInput.getText().toString().trim();
				// Both names are trimmed. Empty names and identical start and end are rejected
				// before any request is sent.
				if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
					showToast("站点名不能为空");
				} else if (start.equals(end)) {
					showToast("站点名不能一样");
				} else {
					getTransferResult(start, end);
				}
			}
		});
	}

	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		getLocation();
	}
	
	@Override
	public void onClick(View v) {
		// All four disclaimer labels share this handler. Each label has a listener only when
		// disclaimer text is configured, and that condition is checked again here.
		switch (v.getId()) {
		case R.id.bus_line_declare:
		case R.id.bus_station_declare:
		case R.id.bus_transfer_declare:
		case R.id.bus_near_declare:
			if(!TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)){
				// Opens the configured disclaimer link as an outlink, with an empty id, title and
				// module id.
				ConfigureUtils.gotoDetail(mContext, "", "", "", ConfigureUtils.gongjiao_declareurl);
			}
			break;
		default:
			break;
		}
	}
}
