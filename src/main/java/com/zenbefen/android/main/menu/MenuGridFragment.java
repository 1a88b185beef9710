/*
 * Builds the main grid menu from the app configuration JSON. The cached copy in the local database
 * is shown first, then the network response refreshes it. Both paths go through init, which
 * rebuilds the static ConfigureUtils.module_list, wires up the header and grid, and then starts
 * initTopic. initTopic asks for slide news for the columns of those modules and fills a
 * SlideImageView pager. The grid adapter and the item click handler both read module_list by
 * position, so the list must be rebuilt before the adapter is set.
 */
package com.zenbefen.android.main.menu;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.MainGridActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBAppBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyGridView;
import com.zenbefen.android.main.setting.SettingForTabActivity;
import com.zenbefen.android.main.setting.SettingForZakerActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.main.views.SlideImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class MenuGridFragment extends BaseSimpleFragment {
	private MyGridView gridView;
	private View menuView;
	private View requestFail;
	private View progressBar;
	private RelativeLayout layout_header;
	private ImageView iv_right;
	private ImageView header_center;
	private ImageView header_left;

	private RelativeLayout pager_topic;
	private SlideImageView slideImageView;
	private ScrollView scroll;
	private int slideHeight;
	/**
	 * This flag is cleared once a non-empty module list has been read from the cache.
	 */
	private boolean mDBIsNull = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
	    // The inflated view is kept across calls, so loading happens only on the first creation.
	    // Later calls return the same view.
	    if (menuView == null) {
			menuView = inflater.inflate(R.layout.main_grid, null);
			getAppDataFromDB();
			getAppData();
	    }
	    
	    ViewGroup parent = (ViewGroup) menuView.getParent();
	    // A view can have only one parent. The cached view is detached from its old container
	    // before it is returned again.
	    if (parent != null)
			parent.removeView(menuView);

	    return menuView;
	}
	
	@SuppressWarnings("unchecked")
	private void getAppDataFromDB() {
		List<DBAppBean> appDatas = fdb.findAll(DBAppBean.class);
		if (appDatas != null && appDatas.size() > 0) {
			// Only the first stored row is read. getAppData keeps the cache to a single row by
			// deleting before it saves.
			DBAppBean bean = appDatas.get(0);
			if (bean != null) {
				String data = bean.getData();
				if (!TextUtils.isEmpty(data)) {
					List<ModuleBean> list = ConfigureUtils.parseModule(bean.getData());
					if (list != null && list.size() > 0) {
						mDBIsNull = false;
						init(list);
						// setListener must run after init, because init is what looks up iv_right.
						setListener();
					}
				}
			}
		}
	}
	
	private void getAppData() {
		// adimg falls back to an empty string when no AD_IMG preference is stored.
		String url = ConfigureUtils.app + "&version_code="+ String.valueOf(Util.getVersionCode(mContext)) + "&version=" + Util.getVersionName(mContext)+ "&debug=" + Util.getDebug()
		+ "&adimg=" + mSharedPreferenceService.get("AD_IMG", "");
		fh.get(url,new AjaxCallBack<String>() {

			@SuppressWarnings({ "unchecked"})
			@Override
			public void onSuccess(String content, String url) {
				if(!Util.isEmpty(content)){					
					DBAppBean dbAppBean = new DBAppBean();
					dbAppBean.setData(content);
					dbAppBean.setUrl(url);
					// The stored rows are cleared before saving, so the next getAppDataFromDB
					// reads this response as its first row.
					fdb.deleteByWhere(DBAppBean.class, null);
					fdb.save(dbAppBean);
					
					List<ModuleBean> list = ConfigureUtils.parseModule(content);
					// If the cache already loaded, init runs a second time. It replaces
					// module_list instead of appending to it, and it sets a fresh adapter.
					init(list);
					setListener();
				}
			}

			@Override
			public void onFailure(Throwable error, String strMsg, String url) {
				// The toast tells apart having no network from a failed request on a live
				// connection.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection);
				}else{
					showToast(R.string.error_connection);
				}
			}
			
		});
	}
	
	private void setListener(){
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ConfigureUtils.isHasUserCenter()){
					startActivity(new Intent(mActivity, SettingForTabActivity.class));
				}else{
					startActivity(new Intent(mActivity, SettingForZakerActivity.class));

				}
				
			}
		});
	}
	
	@SuppressWarnings({ "deprecation", "unused", "unchecked", "rawtypes" })
	private void init(List<ModuleBean> list){
		// A new list is assigned here, so repeated calls never duplicate entries.
		ConfigureUtils.module_list=new ArrayList<ModuleData>();
		for(ModuleBean bean : list){
			// Modules already in module_datas get the server's icon, and its outlink too for type
			// "2". The shared instance is then listed. Unknown modules are listed only when their
			// type is "2", built from the bean's title, icon and outlink. For example, [A known
			// type 1, B unknown type 2, C unknown type 1] yields [A, new B], and C is dropped.
			if(ConfigureUtils.module_datas.get(bean.getModule_id())==null){
				if(bean.getType().equals("2")){
					ModuleData m=new ModuleData();
					m.setModule_id(bean.getModule_id());
					m.setWebUrl(bean.getOutlink());
					m.setName(bean.getTitle());
					m.setIcon(bean.getIcon());
					ConfigureUtils.module_list.add(m);
				}
			}else{
				if(bean.getType().equals("2")){
					ConfigureUtils.module_datas.get(bean.getModule_id()).setWebUrl(bean.getOutlink());
				}
				ConfigureUtils.module_datas.get(bean.getModule_id()).setIcon(bean.getIcon());
				ConfigureUtils.module_list.add(ConfigureUtils.module_datas.get(bean.getModule_id()));			
			}
		}
		
		requestFail = menuView.findViewById(R.id.requestFail);
		progressBar = menuView.findViewById(R.id.progressBar);
		layout_header = (RelativeLayout) menuView.findViewById(R.id.layout_header);
		iv_right = (ImageView) menuView.findViewById(R.id.iv_right);
		header_left = (ImageView) menuView.findViewById(R.id.header_left);
		header_center = (ImageView) menuView.findViewById(R.id.header_center);
		RelativeLayout.LayoutParams left_params = new RelativeLayout.LayoutParams(Util.toDip(35)*ConfigureUtils.navigate_magin_percent, RelativeLayout.LayoutParams.MATCH_PARENT);
		left_params.topMargin=Util.toDip(5);
		left_params.bottomMargin=Util.toDip(5);
		header_left.setLayoutParams(left_params);
		RelativeLayout.LayoutParams center_params = new RelativeLayout.LayoutParams(Util.toDip(35)*ConfigureUtils.navigate_magin_percent, RelativeLayout.LayoutParams.MATCH_PARENT);
		center_params.topMargin=Util.toDip(5);
		center_params.bottomMargin=Util.toDip(5);
		center_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		header_center.setLayoutParams(center_params);
		// The logo goes in the center only for the value "center"; any other value puts it on the
		// left. The unused position is hidden.
		if(ConfigureUtils.navigate_magin_left.equals("center")){
			header_center.setImageResource(R.drawable.daohanglogo);
			header_left.setVisibility(View.GONE);
		}else{
			header_left.setImageResource(R.drawable.daohanglogo);
			header_center.setVisibility(View.GONE);
		}
		layout_header.setBackgroundColor(ConfigureUtils.navBarBackground);
		if(ConfigureUtils.isHasUserCenter()){
			iv_right.setBackgroundResource(R.drawable.navbar_icon_info_selector);
		}else{
			iv_right.setBackgroundResource(R.drawable.navbar_icon_settingselector);
		}		
		pager_topic = (RelativeLayout) menuView.findViewById(R.id.pager_topic);
		
		// A retry reloads only the slide pager, not the module list.
		requestFail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestFail.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				initTopic();
			}
		});
		scroll = (ScrollView) menuView.findViewById(R.id.scroll);
		// The pager is 56% of the screen width tall, so a 720 wide screen gives 403 (403.2
		// truncated).
		slideHeight=(int) (Variable.WIDTH*0.56);
		gridView = (MyGridView) menuView.findViewById(R.id.gridView);
		gridView.setNumColumns(ConfigureUtils.lineModuleNums);
		gridView.setAdapter(new DataAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes module_list directly, matching DataAdapter.getView.
				// The host activity must be a MainGridActivity for the cast to work.
				ModuleData bean=ConfigureUtils.module_list.get(position);
				MobclickAgent.onEvent(mContext, bean.getEnglish_name()); //添加友盟点击统计
				 ((MainGridActivity) getActivity()).gotoChild(bean);
			}

		});
		
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) pager_topic.getLayoutParams();
		lps.height =slideHeight;
		pager_topic.setLayoutParams(lps);
		initTopic();
	}
	
	protected void initTopic() {
		List<ModuleData> ms = ConfigureUtils.module_list;
		String cid="";
		for(int i=0;i<ms.size();i++){
			// The column ids are joined with a trailing comma, so columns 3 and 7 give "3,7,".
			cid=cid+ms.get(i).getColumn_id()+",";
		}
		String url = ConfigureUtils.getApi("publish","getSlideInfo_url","") + "&count="+ConfigureUtils.slidePicCount+"&offset=0&c_id="+cid;
		fh.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String content, String url) {
				try {
					final ArrayList<NewsBean> newItems = JsonUtil.getNewsBeanList(fdb, content);
					if(newItems.size()>0){
						// Each successful load builds a new SlideImageView and replaces whatever
						// the pager held before.
						slideImageView = new SlideImageView(getActivity(),null);
						
						slideImageView.setSize(Variable.WIDTH, slideHeight);
						slideImageView.setLayoutId(R.layout.main_metro2_topic);
					    pager_topic.setVisibility(View.VISIBLE);
				        pager_topic.removeAllViews();
				        pager_topic.addView(slideImageView);

				        slideImageView.setImageSelectedCallback(new SlideImageView.ImageSelectedCallback() {

							@Override
							public void imageSelected(int posCur, int posNext,View holder) {
								((TextView) holder.findViewById(R.id.index))
										.setText(posNext+ 1 + "/" + newItems.size());
								// 文章的标题
								((TextView) holder.findViewById(com.alsavo.lib.R.id.title))
										.setText(newItems.get(posNext)
												.getTitle());
								// 文章的简介
								((TextView) holder.findViewById(R.id.brief))
										.setText(newItems.get(posNext)
												.getBrief());
							}
				        	
				        });
				        slideImageView.setImages(newItems.size(), new SlideImageView.LoadImageCallback() {

							@Override
							public void loadImage(final int pos, ImageView imageView) {
								if(newItems.get(pos).getImg()!=null) {
									// The image URL is requested at the pager's exact pixel size.
									String url = Util.getImageUrlByWidthHeight(newItems.get(pos).getImg().url,
											Variable.WIDTH, slideHeight);
									loader.displayImage(url, imageView);
				            	}
								
								imageView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
												NewsBean bean = newItems.get(pos);// 取得当前新闻的bean
												// Vote items open by their content_fromid; every
												// other module opens by its own id.
												String s = "vote".equals(bean.getModule_id()) ? bean.getContent_fromid() : bean.getId();
												
												ConfigureUtils.gotoDetail(mContext,s, bean.getTitle(),bean.getModule_id(), bean.getOutlink());
									}
								});
							}
				            		
				        });
					}else{
						// INVISIBLE keeps the pager's reserved height, so the grid below does not
						// move up.
						pager_topic.setVisibility(View.INVISIBLE);
					}
					requestFail.setVisibility(View.GONE);
				} catch (Exception e) {
					// On a parse error the pager stays as it was, the failure view is shown for a
					// retry, and finally still hides the progress view.
					requestFail.setVisibility(View.VISIBLE);
					return;
				}finally{
					// The progress view is hidden whether parsing succeeded or failed.
					progressBar.setVisibility(View.GONE);
				}
				
				
			}
			
			@Override
			public void onFailure(Throwable error, String strMsg, String url) {
				ValidateHelper.showFailureError(getActivity(), strMsg);
				// A network failure shows the same retry view as a parse failure.
				requestFail.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
		
	}
	
	private class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ConfigureUtils.module_list.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are supplied. The click handler reads module_list itself
			// instead of calling getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView = null;
			// Sizing and text colors are set only when a row is first inflated. Recycled rows keep
			// them, and only the name and icon change per position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_grid_item, null);
				itemView= new ItemView();
				itemView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				LinearLayout.LayoutParams lp_iocn=(LinearLayout.LayoutParams) itemView.iv_icon.getLayoutParams();
				// The icon is made square, with its side derived from the configured size through
				// parseSize320.
				lp_iocn.width=Util.parseSize320(ConfigureUtils.menuIconSize);
				lp_iocn.height=lp_iocn.width;
				itemView.iv_icon.setLayoutParams(lp_iocn);
				
				// ColorStateList picks the first matching state set, so pressed is listed before
				// not-pressed.
				int[][] states = new int[][] {
				        new int[] { android.R.attr.state_pressed},                   // pressed
				        new int[] { -android.R.attr.state_pressed}                   // not pressed
				};
				int color[] = new int[] { ConfigureUtils.menuTextPressColor,
						ConfigureUtils.menuTextNormalColor };
				ColorStateList colorStateList = new ColorStateList(states,
						color);
				itemView.tv_name.setTextColor(colorStateList);
				// setTextSize with a single float argument is in scaled pixels (sp).
				itemView.tv_name.setTextSize(ConfigureUtils.menuTextSize);

				convertView.setTag(itemView);
			} else {
				itemView =(ItemView) convertView.getTag();
			}
			ModuleData moduleData = ConfigureUtils.module_list.get(position);
			itemView.tv_name.setText(moduleData.getName());
			
			loader.displayImage(moduleData.getIcon(), itemView.iv_icon,ImageOption.def_50);
			return convertView;
		}
	}

	/**
	 * A holder stored in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class ItemView {
		public ImageView iv_icon;
		public TextView tv_name;
	}

	
	
}
