/*
 * Presents five news articles as swipeable pages. Each page is a TextDetailView that loads its
 * article by an id looked up from the page position. The starting page comes from the "position"
 * extra. Each later selection updates currentIndex and currentId, reloads that page and re-queries
 * the comment badge. Loaded beans are cached per position, and only the load for the page still
 * selected may set the title and the bean used by the share and comment menus.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.MyPagerAdapter;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.SlideViewPager;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class TextDetailActivityViewPager extends BaseSimpleActivity {

	private final int MENU_FAVER = 2;
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;
	
	private ModuleData moduleData;
	private String path;
	private SlideViewPager newsPager;
	private int currentIndex;
	private String currentId;
	private SparseArray<String> map = new SparseArray<String>();
	private List<View> views = new ArrayList<View>();
	private NewsDetailBean bean;
	private SparseArray<NewsDetailBean> beans = new SparseArray<NewsDetailBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Page positions 0 to 4 map to fixed article ids, and the five views built below must stay
		// in step with these keys, since SparseArray.get returns null for any other position.
		map.put(0,"6746");
		map.put(1,"6740");
		map.put(2,"6738");
		map.put(3,"6734");
		map.put(4,"6733");
		
		// The position extra picks both the first page and its id, so it is expected within 0 to
		// 4; when absent it defaults to the first page.
		currentIndex = getIntent().getIntExtra("position", 0);
		currentId = map.get(currentIndex);
		path = StorageUtils.getCacheDirectory(TextDetailActivityViewPager.this) + "/";
		moduleData = ConfigureUtils.getSignData("news");
		setContentView(R.layout.news_view_pager,false);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		
		int viewCount = 5;
		for(int i = 0;i < viewCount;i++){
			TextDetailView view = new TextDetailView(this, null, fdb,actionBar);
			views.add(view);
		}
		initFooter();
		newsPager = (SlideViewPager) findViewById(R.id.news_pager);
		newsPager.setAdapter(new MyPagerAdapter(views));
		// The current item is set before the listener is attached, so no selection callback fires
		// for the first page; it is loaded by the explicit call at the end of onCreate instead.
		newsPager.setCurrentItem(currentIndex);
		newsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				switchNews(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		((TextDetailView)views.get(currentIndex)).loadData(currentId, listenerFor(currentIndex));
	}
	
	/**
	 * Runs on every page selection, so returning to a page loads it again. bean falls back to the
	 * cached result for that position, which stays null until that page's load succeeds, and until
	 * then the share and comment menus do nothing.
	 */
	private void switchNews(int position){
		currentId = map.get(position);
		bean = beans.get(position);
		((TextDetailView)views.get(position)).loadData(currentId, listenerFor(position));
		refreshCommentCount();
	}

	/**
	 * 底部栏
	 */
	private void initFooter() {
		// Styles 3 and 2 show only a comment button, with style 3 tinted in the main scheme
		// colour. Any other style shows icons: favourite when allowed, share when share platforms
		// are configured, and comments in every case.
		if(ConfigureUtils.contentDetailStyle == 3){
			View view = LayoutInflater.from(mContext).inflate(R.layout.header2_comment_layout, null);
			view.setBackgroundColor(ConfigureUtils.colorScheme_main);
			actionBar.addCustomerMenu(MENU_COMMENTS, view);
		}else if(ConfigureUtils.contentDetailStyle == 2){
			View view = LayoutInflater.from(mContext).inflate(R.layout.header_comment_layout, null);
			actionBar.addMenu(MENU_COMMENTS, view);
		}else{
			if(ConfigureUtils.isCanFaver()){//是否收藏
				actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
			}
			if(ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size()>0){ //是否分享
				actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
			}
			actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
		}
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
			// Id -2 closes the screen.
			case -2:
				finish();
				break;
			case MENU_SHARE:
				// Sharing waits for a loaded bean with a title. The first material URL, if there
				// is one, becomes the image, and the text is the title followed by the client
				// name.
				if(bean == null || TextUtils.isEmpty(bean.getTitle())){
					return;
				}
				String[] imgUrls = bean.getMaterial();
				String content = bean.getTitle() + ConfigureUtils.getShareClientName();
				String shareImage = null;
				if (imgUrls != null && imgUrls.length > 0)
					shareImage = imgUrls[0];
				AuthUtils util = new AuthUtils();
				util.share(TextDetailActivityViewPager.this, bean.getTitle(), content, bean.getContent_url(), shareImage, "");
				break;
			case MENU_COMMENTS:
				if(bean == null){
					return;
				}
				Intent it = new Intent(mContext,CommentListActivity.class);
				it.putExtra("cmid", currentId);
				it.putExtra(Variable.MODULE_DATE, moduleData);
				startActivity(it);
				break;
		}
	}
	/**
	 * A bean whose column name is empty changes neither the title nor bean.
	 */
	TextDetailView.ILoadDataCallBackListener listener = new TextDetailView.ILoadDataCallBackListener() {
		
		@Override
		public void loadDataCallBack(NewsDetailBean b) {
			if(!TextUtils.isEmpty(b.getColumn_name())){
				actionBar.setTitle(b.getColumn_name());
				bean = b;
			}
		}
	};

	/**
	 * Each page load gets its own callback bound to its position. The bean is cached whenever it
	 * has a column name, but it reaches the screen only if that page is still selected. For
	 * example, if page 1 finishes after the user has swiped to page 2, page 1's result is stored
	 * for later and the screen keeps page 2's.
	 */
	private TextDetailView.ILoadDataCallBackListener listenerFor(final int position) {
		return new TextDetailView.ILoadDataCallBackListener() {
			@Override
			public void loadDataCallBack(NewsDetailBean b) {
				if (!TextUtils.isEmpty(b.getColumn_name())) {
					beans.put(position, b);
				}
				if (position == currentIndex) {
					listener.loadDataCallBack(b);
				}
			}
		};
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only currentId is replaced here; no page is reloaded and the pager keeps its position.
		currentId = intent.getStringExtra("id");
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		}
	}
	
	@Override
	protected void left2Right() {
		// The swipe-back gesture closes the screen only from the first page.
		if(currentIndex==0)
			finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queried on every resume so the badge reflects comments added elsewhere; a zero count
		// hides it.
		refreshCommentCount();
	}

	private void refreshCommentCount() {
		// The id is captured when the request is sent, and the reply is applied only if currentId
		// still equals it. This stops a slow count for an article the user has left from
		// overwriting the badge of the article now shown.
		final String id = currentId;
		new CommentCountProcessor().getCommentCount(mContext, id, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2000 && TextUtils.equals(id, currentId)) {
					if (msg.arg1 > 0) {
						TextView commentCount = (TextView) findViewById(R.id.comment_list_count);
						commentCount.setVisibility(View.VISIBLE);
						commentCount.setText(String.valueOf(msg.arg1));
					} else {
						View badge = findViewById(R.id.comment_list_count);
						if (badge != null) {
							badge.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}
}
