/*
 * Turns a list of card records into list rows, building each row once per position and keeping it
 * in a SparseArray, so the list's recycled convertView is never used. getView looks up or inflates
 * a card_content_layout row, and bindView fills an empty row: a header when the card's title flag
 * is "1", then one child view per item, chosen in addItemLayout by the item's numeric style id.
 * The item builders share the cardWidth field, which addItemLayout sets for each card before
 * calling them. They also share the spacing values and the three image option sets that the
 * constructor prepares. Taps on the header, items, grid cells and slides all end in
 * ConfigureUtils.gotoDetail.
 */
package com.zenbefen.android.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.CardPicBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.cardbean.CardBean;
import com.zenbefen.android.main.cardbean.CardItemBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.ChildViewPager;
import com.zenbefen.android.main.listeners.OnClickEffectiveListener;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ModuleUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.SlideImageView;
import com.zenbefen.android.main.xlistview.DataListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Row data lives in the inherited items list, which getCount, getItem, appendData and clearData
 * work on directly. Each element is cast to CardBean in bindView.
 */
@SuppressWarnings("rawtypes")
public class CardListAdapter extends DataListAdapter {

	private Context mContext;
	/**
	 * The three option sets differ only in placeholder drawable. options_56 goes with the wide
	 * images at about 0.569 of cardWidth, options_8x5 with the 80 by 50 dp thumbnails and the
	 * three-picture row, and options_92 with card 6's 0.92-ratio image.
	 */
	private DisplayImageOptions options_56;
	private DisplayImageOptions options_8x5;
	private DisplayImageOptions options_92;
	private LayoutInflater mInflater;
	private ModuleData moduleData;
	/**
	 * One listener instance is shared by every displayImage call that passes a listener;
	 * initImageView's calls pass none.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Full width and 40 * Variable.DESITY pixels high; applied only to the footer layout in
	 * addFooterLayout.
	 */
	private AbsListView.LayoutParams mHeaderFooterLayoutParams;
	/**
	 * Keyed by adapter position. Every row ever built stays here until clearData, so rows survive
	 * scrolling and are never rebuilt for the same position.
	 */
	private SparseArray<View> sArray = null;
	private ImageLoader loader;
	/**
	 * 0 until the first card with items is bound; after that it holds the width computed for the
	 * most recently laid-out card.
	 */
	private int cardWidth = 0;
	/**
	 * Pixel spacing from the module config. The side distance also sets the height of each item's
	 * top spacer and the item's horizontal padding when the inner flag is off.
	 */
	private int card_content_top_distance = 0;
	private int card_content_side_distance = 0;
	
	/**
	 * initLayoutParams reads moduleData, so moduleData must be assigned before that call runs.
	 */
	public CardListAdapter(Context mContext, ImageLoader loader, ModuleData moduleData) {
		this.mContext = mContext;
		this.loader = loader;
		this.moduleData = moduleData;
		mInflater = LayoutInflater.from(mContext);
		sArray = new SparseArray<View>();
		initLayoutParams();
	}
	
	@SuppressLint("InlinedApi")
	private void initLayoutParams() {
		// Each distance has its own try. Integer.valueOf throws on null or non-numeric strings,
		// and only the field with the bad value then stays 0.
		try {
			// The config value is parsed as a whole number before conversion; "12" passes, while
			// "12.5" or an empty string throws and leaves the field at 0.
			card_content_top_distance = Util.toDip(Integer.valueOf(moduleData.getCard_content_top_distance()));
		} catch (Exception e) {}
		try {
			card_content_side_distance = Util.toDip(Integer.valueOf(moduleData.getCard_content_side_distance()));
		} catch (Exception e) {}
		// With Variable.DESITY 2.0 this gives a height of 80 pixels.
		mHeaderFooterLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40*Variable.DESITY));
		// All three sets cache in memory and on disc, scale to the exact target size and decode as
		// RGB_565, which uses two bytes per pixel instead of four.
		options_8x5 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo_50)
				.showImageForEmptyUri(R.drawable.default_logo_50)
				.showImageOnFail(R.drawable.default_logo_50)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		options_56 = new DisplayImageOptions.Builder()
	    		.showStubImage(R.drawable.default_logo_loading_400)
				.showImageForEmptyUri(R.drawable.default_logo_loading_400)
				.showImageOnFail(R.drawable.default_logo_loading_400)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		options_92 = new DisplayImageOptions.Builder()
	    		.showStubImage(R.drawable.default_logo_50)
				.showImageForEmptyUri(R.drawable.default_logo_50)
				.showImageOnFail(R.drawable.default_logo_50)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows already built stay cached under their positions, so appended data only gets new rows at
	 * positions past the old end.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Clearing sArray with items keeps rows built for old data from being served for new data at
	 * the same positions. No notifyDataSetChanged is called here.
	 */
	@Override
	public void clearData() {
		items.clear();
		sArray.clear();
	}

	/**
	 * convertView is ignored; the row for a position always comes from sArray or is freshly
	 * inflated and stored there.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = sArray.get(position);
		CardViewHolder vh;
		if (view == null) {
			vh = new CardViewHolder();
			// Inflating with a null root drops the layout params on the XML root element; the list
			// then gives the row default params.
			view = mInflater.inflate(R.layout.card_content_layout, null);
			vh.cardContentMain = (LinearLayout) view.findViewById(R.id.card_content_main);
			vh.cardContent = (LinearLayout) view.findViewById(R.id.card_content);
			view.setTag(vh);
			sArray.put(position, view);
		} else {
			vh = (CardViewHolder) view.getTag();
		}
		// bindView runs on every call, but it only adds children to a row whose cardContent is
		// still empty.
		bindView(vh, position);
		return view;
	}
	
	
	/**
	 * The child-count guard makes each row's content get built exactly once. If addItemLayout
	 * throws, for example on a bad style id, the trace is printed, and the items added before the
	 * failure stay in the row while the rest are skipped.
	 */
	private void bindView(CardViewHolder holder, int position) {
		CardBean cBean = (CardBean)getItem(position);
		if(cBean != null && !(holder.cardContent.getChildCount()>=1)){
			boolean hasTitle = addHeaderLayout(holder, cBean);
			try {
				addItemLayout(holder,cBean, hasTitle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when is_title is "1" and the header was added. Otherwise the inflated
	 * header is discarded, and the false result lets the first item show its top spacer in
	 * showTopView.
	 */
	@SuppressLint("InflateParams")
	private boolean addHeaderLayout(CardViewHolder holder, final CardBean cBean) {
		boolean hasTitle = false;
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_header, null);
		getHeaderViews(hv, view);
		String is_title = cBean.getIs_title();
		if(!TextUtils.isEmpty(is_title) && is_title.equals("1")){
			hv.header_text.setText(cBean.getTitle());
			hv.headerLayout.setVisibility(View.VISIBLE);
			// With a more link, the whole header row becomes clickable and opens that link with
			// empty id, title and module values.
			if(!TextUtils.isEmpty(cBean.getMore_link())){
				hv.header_more.setVisibility(View.VISIBLE);
				hv.headerLayout.setOnClickListener(new OnClickEffectiveListener() {
					@Override
					public void onClickEffective(View v) {
						ConfigureUtils.gotoDetail(mContext, "", "", "", cBean.getMore_link());
					}
				});
			}else{
				hv.header_more.setVisibility(View.GONE);
			}
			holder.cardContent.addView(view);
			hasTitle = true;
		}
		return hasTitle;
	}
	/**
	 * Adds the footer only when contentnumber is "1", the card has exactly one item, and that
	 * item's module id passes ModuleUtil.isFooter. In every other case nothing is added to the
	 * row.
	 */
	@SuppressLint("InflateParams")
	private void addFooterLayout(CardViewHolder holder, CardBean cBean) {
		if(cBean != null){
			List<CardItemBean> itemBeans = cBean.getCardItems();
			ContentViewHolder hv = new ContentViewHolder();
			View view = mInflater.inflate(R.layout.home_card_footer, null);
			getFooterViews(hv, view);
			// The size check comes before get(0), so an empty item list never reaches the index.
			if(!TextUtils.isEmpty(cBean.getContentnumber()) && itemBeans != null && itemBeans.size()==1 && cBean.getContentnumber().equals("1")){
				CardItemBean iBean = itemBeans.get(0);
				hv.footerLayout.setVisibility(View.VISIBLE);
				String moudleId = null;
				if(iBean !=null){
					moudleId = iBean.getModule_id();
				}
				if(iBean != null && !TextUtils.isEmpty(moudleId) && ModuleUtil.isFooter(moudleId)){
					hv.footer_lab_moudletext.setText(ModuleUtil.getModuleLabModuleText(moudleId,true));
					hv.footer_lab_text.setText(ModuleUtil.getModuleLabText(moudleId));
					hv.footerLayout.setLayoutParams(mHeaderFooterLayoutParams);
					holder.cardContent.addView(view);
				}
			}else{
				hv.footerLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void addItemLayout(CardViewHolder holder, final CardBean cBean, boolean hasTitle) {
		List<CardItemBean> ibs = cBean.getCardItems();
		if (ibs != null) {
			boolean isFirst = true;
			// An outer flag of "1" drops the row's side padding to zero; an inner flag of "1"
			// drops the per-item side padding and top spacer.
			boolean isOuterTip = "1".equals(cBean.getDingbian_outer_show()) ? true : false;
			boolean isInnerTip = "1".equals(cBean.getDingbian_inner_show()) ? true : false;
			int lrSpace = Util.toDip(15);
			if(isOuterTip){
				lrSpace = 0;
			}
			// Bottom padding is always 15 converted units, whatever the flags are.
			holder.cardContentMain.setPadding(lrSpace, 0, lrSpace, Util.toDip(15));
			// cardWidth is a shared field that each card overwrites. Every addCard_* call and
			// initImageView read it at call time, so they size images for whichever card ran
			// addItemLayout most recently. For example, with WIDTH 720, lrSpace 30 and side
			// distance 20, inner tip gives 660 and otherwise 620.
			if(isInnerTip){
				cardWidth = Variable.WIDTH - lrSpace*2;
			}else{
				cardWidth = Variable.WIDTH - (lrSpace*2) - card_content_side_distance*2;
			}
			for (final CardItemBean ib : ibs) {
				// parseInt throws on a null or non-numeric cssid. The exception reaches bindView's
				// catch, which ends this card's remaining items.
				final int cssid = Integer.parseInt(ib.getCssid());
				// A cssid with no case here adds nothing, yet isFirst is still cleared below, so
				// the next item is treated as non-first.
				switch (cssid) {
				case 1:
					addCard_1_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 2:
					addCard_2_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 3:
					addCard_3_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 4:
					addCard_4_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 5:
					addCard_5_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 6:
					addCard_6_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 7:
					addCard_7_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 8:
					addCard_8_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				case 17:
					addCard_17_Layout(holder, ib, hasTitle, isFirst, isInnerTip);
					break;
				}
				isFirst = false;
			}
		}
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_1_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_1, null);
		getCard_1_Views(hv, view);
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			// With the inner flag off, the top spacer becomes side-distance pixels high and the
			// item is padded by the side distance at left and right.
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, card_content_top_distance);
		}
		String title = bean.getTitle();
		if(TextUtils.isEmpty(title)){
			hv.card_1_text.setVisibility(View.GONE);
		}else{
			hv.card_1_text.setText(title);
			hv.card_1_text.setVisibility(View.VISIBLE);
		}
		final String moudleId = bean.getModule_id();
		// getModule_id is dereferenced directly, so a null module id throws and is caught in
		// bindView.
		if(moudleId.equals("live") || moudleId.equals("vod") ){
			hv.card_1_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_1_playBtn.setVisibility(View.GONE);
		}
		// The requested URL size matches the ImageView size set on the next line, so the loader
		// fetches an image already cut to the slot.
		loader.displayImage(Util.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(), cardWidth, (int)(cardWidth*0.56896552)), hv.card_1_img, options_56, animateFirstListener);
		hv.card_1_img.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth,  (int)(cardWidth*0.56896552)));
		hv.card_1_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_2_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_2, null);
		getCard_2_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}
		
		String moudleId = bean.getModule_id();
		String title = bean.getTitle();
		// Unlike card 1, an empty title leaves the text view visible with empty text.
		hv.card_2_text.setText(title);
		if(moudleId.equals("live") || moudleId.equals("vod") ){
			hv.card_2_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_2_playBtn.setVisibility(View.GONE);
		}
		String mm = ModuleUtil.getModuleLabModuleText(moudleId);
		if(TextUtils.isEmpty(mm)){
			hv.card_2_module_lab_moduletext.setVisibility(View.GONE);
		}else{
			hv.card_2_module_lab_moduletext.setVisibility(View.VISIBLE);
			hv.card_2_module_lab_moduletext.setText(mm);
		}
		loader.displayImage(
				Util.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(),
						(int) (80 * Variable.DESITY),
						(int) (50 * Variable.DESITY)), hv.card_2_img,
				options_8x5, animateFirstListener);
		ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_2_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail(bean);
			} 
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_3_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_3, null);
		getCard_3_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}
		
		String moudleId = bean.getModule_id();
		hv.card_3_text.setText(bean.getTitle());
		if(moudleId.equals("live") || moudleId.equals("vod") ){
			hv.card_3_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_3_playBtn.setVisibility(View.GONE);
		}
		String mm = ModuleUtil.getModuleLabModuleText(moudleId);
		if(TextUtils.isEmpty(mm)){
			hv.card_3_module_lab_moduletext.setVisibility(View.GONE);
		}else{
			hv.card_3_module_lab_moduletext.setVisibility(View.VISIBLE);
			hv.card_3_module_lab_moduletext.setText(mm);
		}
		loader.displayImage(
				Util.getImageUrlByWidthHeight(bean.getIndexpic()
						.getUrl(), (int) (80 * Variable.DESITY),
						(int) (50 * Variable.DESITY)), hv.card_3_img, options_8x5,
				animateFirstListener);
		ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_3_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_4_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_4, null);
		getCard_4_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}
		
		String title = bean.getTitle();
		if(TextUtils.isEmpty(title)){
			hv.card_4_text.setVisibility(View.GONE);
		}else{
			hv.card_4_text.setVisibility(View.VISIBLE);
			hv.card_4_text.setText(title);
		}
		List<CardPicBean> pics = bean.getChilds_data();
		int picWidth = (int)((Variable.WIDTH - 100*Variable.DESITY)/3);
		int picHeight = (int) (picWidth*0.666667);
		// Each slot has its own try, so a null list or a list shorter than three leaves only the
		// missing slots unloaded and the others still load.
		try {
			if(pics.get(0)!=null){
				loader.displayImage(Util.getImageUrlByWidthHeight(pics.get(0).getUrl(), picWidth, picHeight), hv.card_4_img1, options_8x5, animateFirstListener);
			}
		} catch (Exception e) {}
		try {
			if(pics.get(1)!=null){
				loader.displayImage(Util.getImageUrlByWidthHeight(pics.get(1).getUrl(), picWidth, picHeight), hv.card_4_img2, options_8x5, animateFirstListener);
			}
		} catch (Exception e) {}
		try {
			if(pics.get(2)!=null){
				loader.displayImage(Util.getImageUrlByWidthHeight(pics.get(2).getUrl(), picWidth, picHeight), hv.card_4_img3, options_8x5, animateFirstListener);
			}
		} catch (Exception e) {}
		// All three pictures use weight 1, so they share the row width. Only the middle one gets
		// side margins.
		LinearLayout.LayoutParams par =new LinearLayout.LayoutParams(picWidth, picHeight,1f);
		// The density is cast to int before the multiply, so a density of 1.5 gives margins of 10
		// pixels.
		par.setMargins((int)Variable.DESITY*10, 0, (int)Variable.DESITY*10, 0);
		hv.card_4_img1.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));
		hv.card_4_img2.setLayoutParams(par);
		hv.card_4_img3.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight, 1));
		ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_4_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_5_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_5, null);
		getCard_5_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			// Bottom padding is a fixed 4 converted units here instead of the card content top
			// distance.
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, Util.toDip(4));
		}
		
		String title = bean.getTitle();
		hv.card_5_text1.setText(title);
		if(!TextUtils.isEmpty(bean.getBrief())){
			hv.card_5_text2.setText(bean.getBrief());
		}else{
			hv.card_5_text2.setVisibility(View.GONE);
		}
		ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_5_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_6_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_6, null);
		getCard_6_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, card_content_top_distance);
		}
		
		
		
		loader.displayImage(Util.getImageUrlByWidthHeight(bean.getIndexpic().getUrl(), cardWidth, (int)(cardWidth*0.92)), hv.card_6_img, options_92, animateFirstListener);
		hv.card_6_img.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, (int)(cardWidth*0.92)));
		ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_6_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_7_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_7, null);
		getCard_7_Views(hv, view);
		
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(4), card_content_side_distance, Util.toDip(4));
		}
		
		hv.card_7_text1.setText(bean.getTitle());
		if (!TextUtils.isEmpty(bean.getBrief())) {
			hv.card_7_text2.setText(Html.fromHtml(bean.getBrief()));
		} else {
			hv.card_7_text2.setVisibility(View.GONE);
		}
		loader.displayImage(Util.getImageUrlByWidthHeight(bean.getIndexpic()
				.getUrl(), cardWidth, (int)(cardWidth*0.56896552)), hv.card_7_img, options_56,
				animateFirstListener);
		FrameLayout.LayoutParams vml = new FrameLayout.LayoutParams(cardWidth,(int)(cardWidth*0.56896552));
		hv.card_7_img.setLayoutParams(vml);
		
		// The string literal is the receiver, so a null module id just hides the badge. INVISIBLE
		// keeps the badge's space in the layout, while GONE would remove it.
		if("vod".equals(bean.getModule_id())||"live".equals(bean.getModule_id())){
			hv.card_7_playBtn.setVisibility(View.VISIBLE);
		}else{
			hv.card_7_playBtn.setVisibility(View.INVISIBLE);
		}
		ModuleBean wb = new ModuleBean();
		wb.setId(bean.getContent_id());
		wb.setModule_id(bean.getModule_id());
		wb.setOutlink(bean.getOutlink());
		hv.card_7_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail(bean);
			}
		});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(view);
	}

	@SuppressLint({ "InlinedApi", "InflateParams" })
	private void addCard_8_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		View view = mInflater.inflate(R.layout.home_card_9, null);
		getCard_8_Views(hv, view);
		if(isInnerTip){
			// The inner-flag branch sets a 15 raw-pixel top padding, not a converted value.
			hv.card_item_layout.setPadding(0, 15, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, 0, card_content_side_distance, 0);
		}
		final List<CardPicBean> picbean = bean.getChilds_data();
		if(picbean != null && picbean.size()>0){
			int columnNum = 0,rownum = 0;
			int modelsize = picbean.size();
			// Column count: up to 4 items use one column each, 5 or 6 items use 3 columns, and 7
			// or more use 4. For example, 5 items give 3 columns and 2 rows.
			if(modelsize<=4){
				columnNum = picbean.size();
			}else if(4<modelsize&&modelsize<7){
				columnNum = 3;
			}else if(modelsize>=7){
				columnNum = 4;
			}
			// Row count is the ceiling of items over columns; 7 items in 4 columns give 2 rows.
			if(picbean.size() % columnNum == 0){
				rownum = picbean.size()/columnNum;
			}else{
				rownum = picbean.size()/columnNum + 1;
			}
			// Float.valueOf throws on a null or non-numeric percent, and bindView then drops the
			// card's remaining items.
			float moduleIconPercent = Float.valueOf(moduleData.getModuleIconPercent());
			// The gaps of 10 dp between columns come off cardWidth, and the result is split per
			// column and scaled. For cardWidth 620, density 2, 3 columns and percent 0.8, this
			// gives (620 - 40) / 3 * 0.8, which is 154.
			int itemWidth = (int) ((cardWidth - 10*(columnNum-1)*Variable.DESITY)/columnNum*moduleIconPercent);
			CardGridAdapter gAdapter = new CardGridAdapter(mContext, picbean, itemWidth, loader, moduleIconPercent);
			hv.card_8_gridview.setNumColumns(columnNum);
			hv.card_8_gridview.setAdapter(gAdapter);
			// Grid height is fixed at itemWidth * 1.18 per row, so 154 wide over 2 rows gives 363
			// pixels.
			hv.card_8_gridview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((itemWidth*1.18)*rownum)));
			hv.card_8_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes picbean directly, so the clicked cell maps to the child
					// at the same index.
					CardPicBean bean = picbean.get(position);
					goChildDetail(bean);
				}
			});
			showTopView(hv, isFirst, hasTitle, isInnerTip);
			holder.cardContent.addView(view);
		}
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	private void addCard_17_Layout(CardViewHolder holder, final CardItemBean bean, boolean hasTitle, boolean isFirst, boolean isInnerTip) {
		ContentViewHolder hv = new ContentViewHolder();
		final View view = mInflater.inflate(R.layout.home_card_17, null);
		getCard_17_Views(hv, view);
		if(isInnerTip){
			hv.card_item_layout.setPadding(0, 0, 0, 0);
		}else{
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			hv.mTopView.setLayoutParams(toppar);
			hv.card_item_layout.setPadding(card_content_side_distance, Util.toDip(0), card_content_side_distance, card_content_top_distance);
		}
		
		SlideImageView slideImageView = new SlideImageView(mContext, null,
				moduleData.getShouldShowSlideTitle());
		// The slideshow spans the full screen width at a 0.56 ratio; WIDTH 720 gives 403 pixels
		// high.
		slideImageView.setSize((int)(Variable.WIDTH - 0*Variable.DESITY), (int)((Variable.WIDTH - 0*Variable.DESITY)*0.56));
		slideImageView.setLayoutView(view);
		slideImageView.setShowTitle(moduleData.getShouldShowSlideTitle());
		
		@SuppressWarnings("deprecation")
		TextSwitcher ts = (TextSwitcher) slideImageView
				.findViewById(com.alsavo.lib.R.id.title);
		// Each title view the switcher creates is single-line, white, 15 sp and ends with an
		// ellipsis, so long titles fade in and out on one line.
		ts.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				TextView tv = new TextView(mContext);
				tv.setSingleLine(true);
				tv.setTextColor(0xffffffff);
				tv.setTextSize(15);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				return tv;
			}
		});
		Animation in = AnimationUtils.loadAnimation(mContext,	android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(mContext,android.R.anim.fade_out);
		ts.setInAnimation(in);
		ts.setOutAnimation(out);
		
		// A null child list gives a count of 0, which is passed to setImages. Both callbacks read
		// getChilds_data again each time they fire.
		final int tCount = (bean.getChilds_data() == null ? 0 : bean.getChilds_data()
				.size());
		slideImageView
				.setImageSelectedCallback(new SlideImageView.ImageSelectedCallback() {
					@Override
					public void imageSelected(int posCur, int posNext,
							View holder) {
						changPinctureText(bean.getChilds_data(), tCount, posNext, holder);
					}
				});
		slideImageView.setImages(tCount, 
				new SlideImageView.LoadImageCallback() {
					@Override
					public void loadImage(int pos, ImageView imageV) {
						initImageView(bean.getChilds_data(), pos, imageV);
					}
				});
		showTopView(hv, isFirst, hasTitle, isInnerTip);
		holder.cardContent.addView(slideImageView);
	}
	
	/**
	 * Builds one bold dash per slide, with the dash for posNext in the button color and the rest
	 * white. With 3 slides and posNext 1, the middle dash is colored. It also sets the switcher's
	 * title from child posNext.
	 */
	private void changPinctureText(List<CardPicBean> childs_data, int tCount,int posNext, View holder) {
		String but_color = moduleData.getButtonBgColor();
		if(TextUtils.isEmpty(but_color)){
			// An empty configured button color falls back to the app's main color.
			but_color = ConfigureUtils.main_color;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < tCount; i++) {
			builder.append("<font color='"
					+ (posNext == i ? but_color : "#ffffff")
					+ "'><b>\u2014 </b></font>");
		}
		((TextView)holder.findViewById(R.id.cursor_point)).setText(Html
				.fromHtml(builder.toString()));
		((TextSwitcher)holder.findViewById(com.alsavo.lib.R.id.title)).setText("" + childs_data.get(posNext).getTitle());
	}

	/**
	 * cardWidth is read at load time, so the URL size follows whichever card was laid out last, as
	 * the comment in addItemLayout notes. An empty URL shows the default logo instead of loading.
	 */
	private void initImageView(final List<CardPicBean> childs_data, final int pos,
			ImageView imageView) {
		String imgurl = childs_data.get(pos).getUrl();
		if (!TextUtils.isEmpty(imgurl)) {
			String url = Util.getImageUrlByWidthHeight(imgurl, cardWidth, (int)(cardWidth*0.56));
			loader.displayImage(url, imageView, options_56);
		} else {
			imageView.setImageResource(R.drawable.default_logo_50);
		}

		// The click listener captures the list and position, so each slide opens the child at its
		// own index.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardPicBean bean = childs_data.get(pos);
				goChildDetail(bean);
			}
		});

	}
	
	/**
	 * Each getCard_*_Views fills a fresh ContentViewHolder from the layout just inflated. Every
	 * layout shares the card_topview and card_item_layout ids, which the padding code and
	 * showTopView rely on.
	 */
	private void getCard_1_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_1_layout = (LinearLayout) view.findViewById(R.id.card_1_layout);
		vh.card_1_text = (TextView) view.findViewById(R.id.card_1_text);
		vh.card_1_img = (ImageView) view.findViewById(R.id.card_1_img);
		vh.card_1_playBtn = (ImageView) view.findViewById(R.id.card_1_video_playbtn);
	}
	
	private void getCard_2_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_2_layout = (LinearLayout) view.findViewById(R.id.card_2_layout);
		vh.card_2_text = (TextView) view.findViewById(R.id.card_2_text);
		vh.card_2_img = (ImageView) view.findViewById(R.id.card_2_img);
		vh.card_2_module_lab_moduletext = (TextView) view.findViewById(R.id.card_2_module_lab_moduletext);
		vh.card_2_playBtn = (ImageView) view.findViewById(R.id.card_2_video_playbtn);
	}
	
	private void getCard_3_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_3_layout = (LinearLayout) view.findViewById(R.id.card_3_layout);
		vh.card_3_text = (TextView) view.findViewById(R.id.card_3_text);
		vh.card_3_img = (ImageView) view.findViewById(R.id.card_3_img);
		vh.card_3_module_lab_moduletext = (TextView) view.findViewById(R.id.card_3_module_lab_moduletext);
		vh.card_3_playBtn = (ImageView) view.findViewById(R.id.card_3_video_playbtn);
	}

	private void getCard_4_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_4_layout = (LinearLayout) view.findViewById(R.id.card_4_layout);
		vh.card_4_text = (TextView) view.findViewById(R.id.card_4_text);
		vh.card_4_img1 = (ImageView) view.findViewById(R.id.card_4_img1);
		vh.card_4_img2 = (ImageView) view.findViewById(R.id.card_4_img2);
		vh.card_4_img3 = (ImageView) view.findViewById(R.id.card_4_img3);
	}
	
	private void getCard_5_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_5_layout = (LinearLayout) view.findViewById(R.id.card_5_layout);
		vh.card_5_text1 = (TextView) view.findViewById(R.id.card_5_text1);
		vh.card_5_text2 = (TextView) view.findViewById(R.id.card_5_text2);
	}
	
	private void getCard_6_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_6_layout = (LinearLayout) view.findViewById(R.id.card_6_layout);
		vh.card_6_img = (ImageView) view.findViewById(R.id.card_6_img);
	}
	
	private void getCard_7_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_7_layout = (LinearLayout) view.findViewById(R.id.card_7_layout);
		vh.card_7_img = (ImageView) view.findViewById(R.id.card_7_img);
		vh.card_7_playBtn = (ImageView) view.findViewById(R.id.card_7_video_playbtn);
		vh.card_7_text1 = (TextView) view.findViewById(R.id.card_7_text1);
		vh.card_7_text2 = (TextView) view.findViewById(R.id.card_7_text2);
	}
	
	/**
	 * Card 8 reads the card_9 ids because its builder inflates home_card_9.
	 */
	private void getCard_8_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
		vh.card_8_layout = (LinearLayout) view.findViewById(R.id.card_9_layout);
		vh.card_8_gridview = (GridView) view.findViewById(R.id.card_9_gridview);

	}
	/**
	 * Only the spacer and item layout are needed; the slideshow's views come from SlideImageView.
	 */
	private void getCard_17_Views(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
		vh.card_item_layout = (RelativeLayout) view.findViewById(R.id.card_item_layout);
	}
	
	private void getFooterViews(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.footerLayout = (RelativeLayout) view.findViewById(R.id.card_footer_layout);
        vh.footer_lab_text = (TextView) view.findViewById(R.id.home_card_footer_lab_text);
        vh.footer_lab_moudletext = (TextView) view.findViewById(R.id.home_card_footer_lab_moudletext);
	}
	
	private void getHeaderViews(ContentViewHolder vh , View view){
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.headerLayout = (RelativeLayout) view.findViewById(R.id.card_header_layout);
        vh.header_text = (TextView) view.findViewById(R.id.home_card_header_text);
        vh.header_more = (ImageView) view.findViewById(R.id.home_card_header_more);
		
	}
	
	/**
	 * Hides the spacer for the first item under a header and for every item when the inner flag is
	 * on, and shows it otherwise. So a card without a header shows the spacer above its first item
	 * when the inner flag is off.
	 */
	private void showTopView(ContentViewHolder hv, boolean isFirst, boolean hasTitle, boolean isInnerTip) {
		
		if(hasTitle && isFirst){
			hv.mTopView.setVisibility(View.GONE);
		}else{
			if(isInnerTip){
				hv.mTopView.setVisibility(View.GONE);
			}else{
				hv.mTopView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Opens the item's detail by content id, title, module id and outlink.
	 */
	private void goDetail(CardItemBean bean) {
		ConfigureUtils.gotoDetail(mContext, bean.getContent_id(),
				bean.getTitle(), bean.getModule_id(), bean.getOutlink());
	}
	
	/**
	 * Child pictures carry no module id, so an empty one is passed and navigation rests on the
	 * child's id, title and outlink.
	 */
	private void goChildDetail(CardPicBean bean){
		ConfigureUtils.gotoDetail(mContext, bean.getId(),
				bean.getTitle(), "", bean.getOutlink());
	}
	
	/**
	 * A new holder is made for each item view and is not kept as a tag. Only the fields for the
	 * layout just inflated are set, and the rest stay null.
	 */
	static class ContentViewHolder {
		View mTopView;
		RelativeLayout card_item_layout;
		LinearLayout card_1_layout,card_2_layout,card_3_layout,card_4_layout,card_5_layout,card_6_layout,card_7_layout,card_8_layout,card_17_layout;
		RelativeLayout headerLayout,footerLayout;
		ImageView card_1_playBtn, card_1_img, card_4_img1, card_4_img2,
				card_4_img3, card_6_img, card_7_img, card_7_playBtn,header_more, card_2_img, card_2_playBtn, card_3_img, card_3_playBtn;
		TextView card_1_text, card_4_text, card_5_text1, card_5_text2,
				card_7_text1, card_7_text2, header_text,card_3_text,card_3_module_lab_moduletext,card_2_text,card_2_module_lab_moduletext;
		TextView card_17_point,footer_lab_text,footer_lab_moudletext;
		ChildViewPager card_17_pagerview;
		GridView card_8_gridview;
	}

		
	/**
	 * Stored as the tag of each cached row so getView can reach the two containers without another
	 * lookup.
	 */
	static class CardViewHolder{
		LinearLayout cardContent,cardContentMain;
	}
}
