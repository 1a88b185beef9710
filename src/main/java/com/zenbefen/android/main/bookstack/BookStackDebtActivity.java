/*
 * Shows the user's violation records and debt records in two swipeable tabs, each backed by a
 * ListViewLayout with its own adapter. onCreate resolves the module data and sign, styles the tab
 * strip, creates both tabs with zero counts in their labels, builds their lists and loads tab 0 at
 * once. Selecting a tab whose data has not yet been shown schedules a load half a second later.
 * onLoadMore requests the list for the tab that is current when it starts. It caches refresh
 * responses, updates both tab counts from a tab 0 response, and replaces that tab's adapter data.
 */
package com.zenbefen.android.main.bookstack;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BookStackBookBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.viewstyle.DataLoadListener;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.zenbefen.android.main.xlistview.DataListView;
import com.zenbefen.android.main.xlistview.ListViewLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obdelin.pager.SimplePagerView;
import com.obdelin.pager.TabData;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的违章与欠款
 */
public class BookStackDebtActivity extends BaseSimpleActivity implements DataLoadListener{
	/**
	 * Used to build request URLs as "moduleapi_" + sign; stays "bookstack" unless the intent's
	 * module data carries a non-empty sign.
	 */
	private String sign = "bookstack";
	/**
	 * Source of the tab strip styling; taken from the intent, or from the configured "bookstack"
	 * module when the intent carries none.
	 */
	private ModuleData moduleData;
	
	private SimplePagerView pagerView;
	
	/**
	 * One ListViewLayout per tab, in tab order, so an index here matches currentIndex and
	 * dataIsInView.
	 */
	private List<View> views;
	/**
	 * Per tab, whether a valid response has been shown. It is set only on success, so a tab whose
	 * load failed is requested again the next time it is selected.
	 */
	private List<Boolean> dataIsInView = new ArrayList<>();
	/**
	 * Tab currently selected; onLoadMore reads it to choose both the URL and the list to fill.
	 */
	private int currentIndex = 0;
	
	/**
	 * Display options for the book cover images in the debt tab.
	 */
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		pagerView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout);
		
		options = ImageOption.def_50;
		
		setContentView(pagerView);
		
		Injection.init(this);
			
		moduleData = (ModuleData) getIntent().getSerializableExtra(Variable.MODULE_DATE);
		// Without intent data, sign keeps its default; with intent data, an empty sign still falls
		// back to "bookstack".
		if(null==moduleData){
			moduleData = ConfigureUtils.getSignData("bookstack");
		}else{
			sign = TextUtils.isEmpty(moduleData.getSign()) ? "bookstack" : moduleData.getSign();
		}
		
		// initActionBar dereferences moduleData, so it must follow the lookup above; loadTag
		// builds the pages and starts the first load.
		initActionBar();
		loadTag();
		setListener();
	}
	
	/**
	 * Styles the tab strip from moduleData: underline colour and height in dp, then backgrounds
	 * whose alphas are fractions scaled to 0..255 (0.8 becomes 204 after truncation), then font
	 * size and text colours, and finally the action bar. Color.parseColor throws
	 * IllegalArgumentException on a colour string it cannot parse.
	 */
	protected void initActionBar(){
		ImageView cursor_underline = (ImageView) pagerView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
		
		cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(moduleData));
		// Clears the image so the underline shows only its background colour.
		cursor_underline.setImageDrawable(null);
		RelativeLayout.LayoutParams cursor_paramgs = (RelativeLayout.LayoutParams) cursor_underline.getLayoutParams();
		cursor_paramgs.height = Util.dip2px(mContext, moduleData.getColumnUnderLineHeight());
		cursor_underline.setLayoutParams(cursor_paramgs);
		
		pagerView.getTagLayout().setBackgroundColor(Color.parseColor(moduleData.getColumnBackgroundColor()));
		pagerView.getTagLayout().getBackground().setAlpha((int)(moduleData.getColumnBackgroundColorAlpha()*255));
		pagerView.getTagLayout().getCursorView().setBackgroundColor(Color.parseColor(moduleData.getColumnCheckedBackgroundColor()));
		pagerView.getTagLayout().getCursorView().getBackground().setAlpha((int)(moduleData.getColumnCheckedBackgroundColorAlpha()*255));
		pagerView.getTagLayout().setTextSize(moduleData.getColumnFontSize());
		
		pagerView.getTagLayout().setTabStateList(ConfigureUtils.getTabTextColor(moduleData));
		
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("违章欠款");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}
	
	/**
	 * Both labels start at a count of 0; a valid tab 0 response replaces them with the real
	 * counts.
	 */
	private void loadTag(){
		List<TabData> datas = new ArrayList<>();
		datas.add(new TabData("我的违章(0)", "0"));
		datas.add(new TabData("我的欠款(0)", "0"));
		pagerView.getTagLayout().setTags(datas);
		
		initListLayout(datas);
	}
	
	/**
	 * Only indexes 0 and 1 get a layout, so views and dataIsInView match the tabs only while
	 * loadTag supplies exactly two. Load-more starts disabled on each list; onLoadMore enables it
	 * when a full page arrives.
	 */
	private void initListLayout(List<TabData> datas){
		views = new ArrayList<>();
		
		for (int i = 0; i < datas.size(); i++) {
			
			ListViewLayout layout = new ListViewLayout(mContext, null, Util.toDip(25), Util.toDip(10));
			layout.setListLoadCall(this);
			
			switch (i) {
			case 0:
				layout.setAdapter(new MyVoltAdapter());
				layout.setEmptyText("没有违章记录");
				layout.setEmptyTextColor("#999999");
				layout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
				layout.getListView().setPullLoadEnable(false);
				layout.getListView().setDividerHeight(Util.toDip(10));
				views.add(layout);
				
				dataIsInView.add(i, false);
				
				break;
			case 1:
				layout.setAdapter(new MyFineAdapter());
				layout.setEmptyText("没有欠款记录");
				layout.setEmptyTextColor("#999999");
				layout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
				layout.getListView().setPullLoadEnable(false);
				layout.getListView().setDividerHeight(Util.toDip(10));
				views.add(layout);
				
				dataIsInView.add(i, false);
				
				break;
			default:
				break;
			}
			
		}
		pagerView.setViews(views);
		
		// setListener has not run yet, so no page-change callback exists; the tab 0 load is
		// started here directly, with currentIndex still 0.
		onLoadMore((ListViewLayout)views.get(0), true);
	}
	
	private void setListener(){
		pagerView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				pagerView.getTagLayout().updatePosition(position, false);
				
				// Already-loaded tabs are only switched to, not requested again.
				if(!dataIsInView.get(position)){
					// The load runs 500 ms later and reads currentIndex at that time. After a
					// further quick swipe, it therefore loads whichever tab is showing then, not
					// the tab at position.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onLoadMore((ListViewLayout)views.get(currentIndex), true);
						}
					}, 500);
					
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Moves the cursor continuously with the drag, using the 0..1 offset between
				// position and position + 1.
				pagerView.getTagLayout().move(position, positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		// The page is chosen from currentIndex rather than the xListLayout argument, so a load
		// fills the tab showing when it starts, and the response is applied to that same tab.
		final int index = currentIndex;
		final ListViewLayout listViewLayout = (ListViewLayout)views.get(index);
		final DataListAdapter adapter = listViewLayout.getAdapter();
		
		// For any index other than 0 or 1 the URL stays empty.
		String url = "";
		switch (currentIndex) {
		case 0:
			// The user token is joined with "&" onto the module URL as access_token.
			url = ConfigureUtils.getModuleDataUrl("moduleapi_"+ sign, "voltlist", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
			break;
		case 1:
			url = ConfigureUtils.getModuleDataUrl("moduleapi_"+ sign, "finelist", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
			break;
		default:
			break;
		}
		
		fh.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String result,final String url) {
				// Only responses that pass isHogeValidData are shown; invalid responses and
				// transport failures both end in showFailure.
				if(ValidateHelper.isHogeValidData(mContext, result)){
					if(isRefresh){
						listViewLayout.updateRefreshTime();
						// Only refresh responses are cached, stored in fdb under the request URL.
						Util.save(fdb, DBDetailBean.class, result, url);
					}
					// Counts come only from a tab 0 response, and both labels are rebuilt from it.
					// For example, voltCount "3" and fineCount "1" give 我的违章(3) and 我的欠款(1). The
					// highlight is then put back on currentIndex after the tags are replaced.
					switch (index) {
					case 0:
						try {
							JSONObject obj = new JSONObject(result);
							String voltCount = JsonUtil.parseJsonBykey(obj, "voltCount");
							String fineCount = JsonUtil.parseJsonBykey(obj, "fineCount");
							List<TabData> datas = new ArrayList<>();
							datas.add(new TabData("我的违章("+voltCount+")", "0"));
							datas.add(new TabData("我的欠款("+fineCount+")", "0"));
							pagerView.getTagLayout().setTags(datas);
							pagerView.getTagLayout().updatePosition(currentIndex, false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					default:
						break;
					}
					
					// Both tabs' responses are parsed by the same list parser; a null list leaves
					// the adapter's current rows unchanged.
					ArrayList<BookStackBookBean> list = JsonUtil.getBookFineList(result);
					
					if(list!=null)
						adapter.appendData(list);
					// Load-more is enabled only when a full page came back. If DEFAULT_COUNT were
					// 20, then 20 items enable it, while 19 items or a null list disable it.
					listViewLayout.setPullLoadEnable(list != null && list.size() >= Variable.DEFAULT_COUNT);
					
					// Marking the tab loaded stops onPageSelected from scheduling another request
					// for it.
					dataIsInView.set(index, true);
					listViewLayout.showData(true);
				}else{
					listViewLayout.showFailure();
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				listViewLayout.showFailure();
			}
		});
	}

	/**
	 * Adapter for the violation tab; appendData replaces the held list with the one passed and
	 * redraws.
	 */
	class MyVoltAdapter extends DataListAdapter{

		private List<BookStackBookBean> list = new ArrayList<>();
		
		public void appendData(ArrayList list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		public List<BookStackBookBean> getList() {
			return list;
		}
		
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The record number must be a decimal string that fits a long, or Long.parseLong
			// throws NumberFormatException.
			return Long.parseLong(list.get(position).getMarcRecNo());
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The first inflation looks up the five TextViews and keeps them in the row's tag;
			// recycled rows reuse them without further lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.book_debt_item, null);
				holder.book_volt_type = (TextView) convertView.findViewById(R.id.book_volt_type);//违章类型
				holder.book_volt_time = (TextView) convertView.findViewById(R.id.book_volt_time);//发布日期
				holder.book_volt_amt = (TextView) convertView.findViewById(R.id.book_volt_amt);//罚款金额
				holder.book_volt_end_time = (TextView) convertView.findViewById(R.id.book_volt_end_time);//截止日期
				holder.book_volt_note = (TextView) convertView.findViewById(R.id.book_volt_note);//处理备注
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			BookStackBookBean bean = list.get(position);
			
			// Each line is a Chinese label plus the bean value; a null value prints as "null"
			// through string concatenation.
			holder.book_volt_type.setText("违章类型："+bean.getVOLT_NAME());
			holder.book_volt_time.setText("发布日期："+bean.getPUNISH_DATE());
			holder.book_volt_amt.setText("罚款金额："+bean.getREAL_FINE_AMT());
			holder.book_volt_end_time.setText("截止日期："+bean.getFROZ_END_DATE());
			holder.book_volt_note.setText("处理备注："+bean.getREMARK());
			return convertView;
		}
		class ViewHolder {
			TextView book_volt_type;
			TextView book_volt_time;
			TextView book_volt_amt;
			TextView book_volt_end_time;
			TextView book_volt_note;
		}
		
	}
	
	/**
	 * Adapter for the debt tab; it inflates the same row layout as the violation tab, and
	 * appendData likewise replaces the whole list.
	 */
	class MyFineAdapter extends DataListAdapter{

		private List<BookStackBookBean> list = new ArrayList<>();
		
		@Override
		public void appendData(ArrayList list){//BookStackBookBean
			this.list = list;
			this.notifyDataSetChanged();
		}
		public List<BookStackBookBean> getList() {
			return list;
		}
		
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Same rule as the violation adapter: the record number must parse as a long.
			return Long.parseLong(list.get(position).getMarcRecNo());
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.book_debt_item, null);
				holder.should_penalty_layout = (LinearLayout) convertView.findViewById(R.id.should_penalty_layout);
				holder.should_penalty_tv = (TextView) convertView.findViewById(R.id.should_penalty_tv);
				holder.actual_penalty_tv = (TextView) convertView.findViewById(R.id.actual_penalty_tv);
				holder.untreated_tv = (TextView) convertView.findViewById(R.id.untreated_tv);
				holder.book_item_img = (ImageView) convertView.findViewById(R.id.book_item_img);
				holder.book_item_title = (TextView) convertView.findViewById(R.id.book_item_title);
				holder.book_lend_time = (TextView) convertView.findViewById(R.id.book_lend_time);
				holder.book_should_return_time = (TextView) convertView.findViewById(R.id.book_should_return_time);
				holder.book_actual_return_time = (TextView) convertView.findViewById(R.id.book_actual_return_time);
				holder.book_address = (TextView) convertView.findViewById(R.id.book_address);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows show the fine amount, the lend, due and return dates, the title, the location
			// and the cover image.
			BookStackBookBean bean = list.get(position);
			
			holder.should_penalty_tv.setText("应缴罚款："+bean.getFineAmt());
			holder.book_lend_time.setText("借书日期："+bean.getLendDate());
			holder.book_should_return_time.setText("应还日期："+bean.getNormRetDate());
			holder.book_actual_return_time.setText("实还日期："+bean.getRetDate());
			holder.book_item_title.setText(bean.getTitle());
			holder.book_address.setText("馆藏地点："+ bean.getLocationName());
			
			// The cover is fetched from the bean's image URL into this row's ImageView, using the
			// options set in onCreate.
			loader.displayImage(bean.getImageUrl(),holder.book_item_img, options);
			return convertView;
		}
		class ViewHolder {
			LinearLayout should_penalty_layout;
			TextView should_penalty_tv;
			TextView actual_penalty_tv;
			TextView untreated_tv;
			ImageView book_item_img;//书的图片
			TextView book_item_title;//书的标题
			TextView book_lend_time;//借书日期
			TextView book_should_return_time;//应还日期
			TextView book_actual_return_time;//实还日期
			TextView book_address;//馆藏地点
		}
		
	}
}
