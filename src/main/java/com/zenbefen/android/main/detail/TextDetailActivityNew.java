/*
 * Shows one news article in a WebView. loadData fetches the detail JSON by id, and showDataToView
 * parses it into bean. A background thread then collects the m2o_mark placeholder keys and the
 * gallery, video and vote data into shared maps, and posts inflateData. inflateData fills the
 * asset HTML template and loads it, then getAboutNews requests related items. Images download one
 * at a time into cache files named by the md5 of their URL. After each download, injected
 * JavaScript swaps the page element's src to its src_link. The page calls back through
 * MyJavaScriptInterface, registered as window.news, to open images, videos, votes and links.
 */
package com.zenbefen.android.main.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.interfaces.NewsDetailJSCallback;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;
import com.zenbefen.android.main.service.BroadcastService;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ReadedUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpStatus;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 文章详情类
 * 使用assets下的newspagenew.html作为页面模板
 */
public class TextDetailActivityNew extends BaseSimpleActivity implements View.OnClickListener {

	/**
	 * Renders the filled template with JavaScript enabled; the generated onclick handlers reach
	 * this activity through window.news.
	 */
	private WebView mWebView;
	private LinearLayout mRequestLayout,mFailureLayout;
	/**
	 * Parsed article. It is null until the first detail response parses, and most share, comment
	 * and font handlers return early while it is null.
	 */
	private NewsDetailBean bean;
	private View mEmptySpace;
	
	private ModuleData moduleData;
	/**
	 * Neighbouring articles passed in under the list extra, cast item by item to NewsBean; the
	 * swipe handlers walk it with currentIndex.
	 */
	private ArrayList items;
	/**
	 * currentIndex is the position of the item whose id equals the id extra; on duplicate ids the
	 * last match wins, and it stays 0 with no match. size stays 0 when no list was passed.
	 */
	private int currentIndex,size;
	/**
	 * Key from the extra extra used to look up this module's ModuleData, which supplies the
	 * navigation bar color and the detail slide setting.
	 */
	private String sign;
	
	private String id;
	
	/**
	 * Lookup key under which the chosen font size is stored as "1" (big), "2" (middle) or "3"
	 * (small).
	 */
	public static final String MYFONTURL = "myFontUrl";
	private PopupWindow fontPopupWindow;
	private RadioGroup fontRadioGroup;
	private RadioButton smallRadioButton, middleRadioButton, bigRadioButton;
	private ImageView favorImageView;
	/**
	 * Ids handed to actionBar when menus are added and received back in onMenuClick.
	 */
	private final int MENU_FAVER = 2;
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;

	private View popView;
	
	// 底部handler 带正文分离效果
	private LinearLayout footerLayout;
	private ImageView footerFavorBtn, footerShareBtn, footerCommentBtn, footerFontBtn;
	private FrameLayout footerLayout03, footerLayout01;
	// 底部handler 带正文分离效果
	
	// 底部handler 悬浮效果
	private LinearLayout footer2Layout;
	private ImageView footer2ShareBtn, footer2CommentBtn, footer2FavorBtn;
	// 底部handler

	private List<String> urlsList = new ArrayList<String>();
	
	/**
	 * Cache directory with a trailing slash, set in onCreate. It is static so the static
	 * getCacheFileName can build paths, and LoadImageAsyncized writes its files here.
	 */
	private static String path = null;
	
	/**
	 * Holds the template HTML text, not a URL; replaceData reloads it and substitutes placeholders
	 * before inflateData loads it.
	 */
	private String htmlUrl;
	/**
	 * Base URL for the WebView and for jsoup parsing, so relative references such as
	 * default_pic.png resolve inside the assets folder.
	 */
	private String LOCAL_PATH = "file:///android_asset/";
	/**
	 * Current favorite state, set by onResume and the faver callbacks; FavoriteUtil.handlerFavor
	 * uses it to choose between adding and removing.
	 */
	private boolean isFavor = false;

	/**
	 * Gallery image URLs keyed by the m2o_mark value, such as tuji_5; only the first image is
	 * shown inline and queued for download.
	 */
	private Map<String, ArrayList<String>> tuji_listMap = new HashMap<String,ArrayList<String>>();
	/**
	 * Video stream URL per livmedia_ key; videoImgUrlMap holds the poster image URL for the same
	 * key.
	 */
	private Map<String, String> videoUrlMap = new HashMap<String,String>();
	private Map<String, String> videoImgUrlMap = new HashMap<String,String>();
	/**
	 * Whether each image URL's cache file has been written. getBody seeds false, onPostExecute
	 * sets the result, and the open handlers launch viewers only when it is true, otherwise
	 * retrying the download.
	 */
	private Map<String, Boolean> isSuccessLoadImageMap = new HashMap<String,Boolean>();
	/**
	 * Caption text per placeholder key: gallery brief, video title or vote description, with the
	 * JSON text "null" stored as empty.
	 */
	private Map<String, String> mBriefMap = new HashMap<String, String>();
	
	/**
	 * Download queue drained by startLoadImage. getBody rebuilds it with material images first,
	 * then the first image of each gallery, then each video poster.
	 */
	private List<String> urls = new ArrayList<String>();
	/**
	 * Position in urls of the next image to download.
	 */
	private int index = 0;
	
	/**
	 * Vote data per vote_ key, used by getBody to build the vote block: title, id taken from the
	 * key, a single or multiple choice label, and option titles.
	 */
	private Map<String, String> mVoteTitleMap = new HashMap<String, String>();
	private Map<String, String> mVoteIDMap = new HashMap<String, String>();
	private Map<String, String> mVoteTypeMap = new HashMap<String, String>();
	private Map<String, ArrayList<String>> mVoteOptionsMap = new HashMap<String, ArrayList<String>>();

	/**
	 * 1 is big, 2 middle, 3 small, matching the stored value; the page reads it through
	 * getTextSize on the bridge.
	 */
	private int fontSize = 2;
	
	/**
	 * Created on the UI thread; used to delay loads and to move work from the parse thread and
	 * from bridge calls back onto the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * m2o_mark values other than pic_ ones, in document order. showDataToView replaces it with a
	 * new list and fills it from its background thread before getBody reads it.
	 */
	private List<String> columnList;
	private View convertView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		id = getIntent().getStringExtra("id");
		// Set before any download or getCacheFileName call, since both build file paths from it.
		path = StorageUtils.getCacheDirectory(this) + "/";
		sign = getIntent().getStringExtra("extra");
		moduleData = ConfigureUtils.getSignData(sign);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		
		convertView = getLayoutInflater().inflate(
				R.layout.news_detail_layout, null);
		setContentView(convertView, false);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);

		id = getIntent().getStringExtra("id");
		items = getIntent().getParcelableArrayListExtra("list");
		// Scans the whole list so currentIndex points at the opened article for the swipe
		// handlers.
		if(items != null && items.size() > 0) {
			size = items.size();
			for (int i = 0; i < size; i++) {
				NewsBean bean = (NewsBean) items.get(i);
				if(bean.getId().equals(id)) {
					currentIndex = i;
				}
			}

			Log.d("app_factory", "curPosition = " + currentIndex);
		}

		// Loads the template early; replaceData loads it again before each fill, so every article
		// starts from untouched placeholders.
		getHtmlUrl();

		// initView must run first because setListeners and getTextSize use the views it finds.
		initView();
		
		setListeners();
		
		// setListeners has already attached the radio group listener, so checking the stored
		// button here also fires onCheckedChanged. That re-saves the same value and calls the size
		// script before any page is loaded.
		getTextSize();

		// Style 3 shows the floating footer2 bar and puts a comment view in the action bar. Style
		// 2 shows the footer bar with the font button. Any other value puts favorite, share and
		// comment icons in the action bar. Favorite appears only if isCanFaver, and share only
		// when share_plat is non-empty.
		if(ConfigureUtils.contentDetailStyle == 3) {
			footer2Layout.setVisibility(View.VISIBLE);
			mEmptySpace.setVisibility(View.VISIBLE);

			if(ConfigureUtils.isCanFaver()) {
				footer2FavorBtn.setVisibility(View.VISIBLE);
			} else {
				footer2FavorBtn.setVisibility(View.GONE);
			}

			if(ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				footer2ShareBtn.setVisibility(View.VISIBLE);
			} else {
				footer2ShareBtn.setVisibility(View.GONE);
			}

			View view = getLayoutInflater().inflate(R.layout.header2_comment_layout, null);
			actionBar.addCustomerMenu(MENU_COMMENTS, view);
		} else if(ConfigureUtils.contentDetailStyle == 2) {
			footerLayout.setVisibility(View.VISIBLE);
			mEmptySpace.setVisibility(View.VISIBLE);

			if(ConfigureUtils.isCanFaver()) {
				footerLayout03.setVisibility(View.VISIBLE);
			} else {
				footerLayout03.setVisibility(View.GONE);
			}

			if(ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				footerLayout01.setVisibility(View.VISIBLE);
			} else {
				footerLayout01.setVisibility(View.GONE);
			}

			View view = getLayoutInflater().inflate(R.layout.header_comment_layout, null);
			actionBar.addMenu(MENU_COMMENTS, view);
		} else {
			if(ConfigureUtils.isCanFaver()) {
				favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
			}
			
			if(ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
			}
			
			actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
		}
		
		// Waits 200 ms before the first request; loadData then fetches the article for the id
		// extra.
		handler.postDelayed(new Runnable() {
			public void run() {
				loadData(id);
			}
		}, 200);
    }

	/**
	 * Action bar clicks: -2 finishes, favorite toggles through faver, share and comments act only
	 * once an article is parsed. Comments opens the comment list with the id and module data.
	 */
	public void onMenuClick(int mid, View v) {

		switch (mid) {
		case -2:
			finish();
			break;

		case MENU_FAVER:
			faver();
			break;

		case MENU_SHARE:
			if (bean == null ||  TextUtils.isEmpty(bean.getTitle())) {
				break;
			}
			
			// The first material image, if any, becomes the share thumbnail; otherwise null is
			// passed.
			String[] imgUrls = bean.getMaterial();
			String content = bean.getTitle() + ConfigureUtils.getShareClientName();
			String s = null;
			if (imgUrls != null && imgUrls.length > 0) {
				s = imgUrls[0];
			}

			AuthUtils auth = new AuthUtils();
			auth.share(this, bean.getTitle(), content, bean.getContent_url(), s,
					"");
			break;
		case MENU_COMMENTS:
			if(bean == null){
				break;
			}	
			
			Intent it = new Intent(mContext, CommentListActivity.class);
			it.putExtra("cmid", id);
			it.putExtra(Variable.MODULE_DATE, moduleData);
			startActivity(it);

			break;

		default:
			break;
		}
	}

	/**
	 * A reused instance receiving a new article recomputes currentIndex when a list comes along,
	 * keeping the old size and index otherwise. It reloads after 200 ms only when connected;
	 * offline, only a toast shows and the previous article stays.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		id = intent.getStringExtra("id");

		items = intent.getParcelableArrayListExtra("list");
		if(items != null && items.size() > 0) {
			size = items.size();
			for (int i = 0; i < size; i++) {
				NewsBean bean = (NewsBean) items.get(i);
				if(bean.getId().equals(id)) {
					currentIndex = i;
				}
			}
		}

		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		} else {
			handler.postDelayed(new Runnable() {
				public void run() {
					loadData(id);
				}
			}, 200);
		}

	}
	
	/**
	 * Builds the favorite record from id, module news, title and index picture, and lets
	 * FavoriteUtil.handlerFavor add or remove it according to isFavor. Its callbacks set the icon
	 * used by the current style and flip isFavor. Without a parsed title only the failure toast
	 * shows.
	 */
	private void faver(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("module_id", "news");
		if(bean == null || TextUtils.isEmpty(bean.getTitle())){
			CustomToast.showToast(mActivity, R.string.add_favor_fail);
			return;
		}
		map.put("title", bean.getTitle());
		map.put("pic1", bean.getIndexpic());
		FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
			@Override
			public void removeFavorite() {
				if(ConfigureUtils.contentDetailStyle == 3) {
					footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
				} else if(ConfigureUtils.contentDetailStyle == 2) {
					footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
				} else {
					favorImageView
							.setImageResource(R.drawable.favor_selector);	
				}

				isFavor = false;
				CustomToast.showToast(mActivity,
						R.string.remove_favor_success);
			}

			@Override
			public void addFavorite() {
				if(ConfigureUtils.contentDetailStyle == 3) {
					footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
				} else if(ConfigureUtils.contentDetailStyle == 2) {
					footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
				} else {
					favorImageView
							.setImageResource(R.drawable.favor_selector_selected);
				}

				isFavor = true;
				CustomToast.showToast(mActivity, R.string.add_favor_success);
			}
		});
	}

	private Animation anim;

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		
		// Fade-in from transparent over 500 ms. fillAfter keeps the final opaque state after the
		// animation ends.
		anim=new AlphaAnimation(0.0f,1.0f);
		anim.setInterpolator(new DecelerateInterpolator()); 
		anim.setDuration(500);
		anim.setFillAfter(true);
		
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		mEmptySpace = findViewById(R.id.empty_space);
		footer2Layout = (LinearLayout) findViewById(R.id.detail_footer2_layout);
		footer2ShareBtn = (ImageView) findViewById(R.id.detail_footer_share_btn);
		footer2CommentBtn = (ImageView) findViewById(R.id.detail_footer_comment_layout);
		footer2FavorBtn = (ImageView) findViewById(R.id.detail_footer_favor_btn);

		footer2ShareBtn.setOnClickListener(this);
		footer2CommentBtn.setOnClickListener(this);
		footer2FavorBtn.setOnClickListener(this);

		footerLayout = (LinearLayout) findViewById(R.id.detail_footer_layout);
		footerLayout01 = (FrameLayout) findViewById(R.id.detail_footer_layout_01);
		footerLayout03 = (FrameLayout) findViewById(R.id.detail_footer_layout_03);
		// 底部handler 带正文分离效果
		footerShareBtn = (ImageView) findViewById(R.id.detail_footer_btn_01);
		footerCommentBtn = (ImageView) findViewById(R.id.detail_footer_btn_02);
		footerFavorBtn = (ImageView) findViewById(R.id.detail_footer_btn_03);
		footerFontBtn = (ImageView) findViewById(R.id.detail_footer_btn_04);
		// 底部handler
		
		popView = getLayoutInflater().inflate(R.layout.font_select_layout, null);
		fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
		smallRadioButton = (RadioButton) popView.findViewById(R.id.font_small_rb);
		middleRadioButton = (RadioButton) popView.findViewById(R.id.font_normal_rb);
		bigRadioButton = (RadioButton) popView.findViewById(R.id.font_big_rb);

		// The popup size is given in dp scaled by Variable.DESITY; at density 2, 210 by 47 becomes
		// 420 by 94 pixels. The transparent background together with outside-touchable and
		// focusable lets a touch outside dismiss it.
		fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY),
				(int) (47 * Variable.DESITY));
		fontPopupWindow.setContentView(popView);
		fontPopupWindow.setOutsideTouchable(true);
		fontPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fontPopupWindow.setFocusable(true);
		
		mWebView = (WebView) findViewById(com.alsavo.lib.R.id.webView);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The template and the generated markup call these methods as window.news.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");
    }
	
	/**
	 * Methods the page calls from JavaScript. Bridge calls arrive off the UI thread, so the
	 * handlers that touch the WebView post that work to handler.
	 */
	public class MyJavaScriptInterface implements NewsDetailJSCallback{

		@JavascriptInterface  
		public int getTextSize(){
			return fontSize;
		}
		
		@JavascriptInterface  
		public void submitVote(String id){
			
			ConfigureUtils.gotoDetail(mContext, id, "","vote","");
		}
		
		@JavascriptInterface  
		public void multivotesubmit(String id){
			
			Intent intent = new Intent(mContext.getPackageName() + ".vote");
			intent.putExtra("isShow", false);
			intent.putExtra("id", id);
			startActivity(intent);
			
		}

		@Override
		@JavascriptInterface  
		public void goToLink(String url){

			ConfigureUtils.gotoDetail(mContext, null, null,null,url);
		}
		
		@JavascriptInterface
		public void getLink(String outlink,String module_id,String id,String content_fromid) {

			if(!TextUtils.isEmpty(outlink) && !TextUtils.equals("undefined", outlink)) {
				ConfigureUtils.gotoDetail(mContext, null, null, null, outlink);
			} else {
				if(TextUtils.equals("news", module_id) || TextUtils.equals("vod", module_id) || TextUtils.equals("tuji", module_id)) {
					ConfigureUtils.gotoDetail(mContext, null, null, null, module_id + "#" + id);
				} else {
					ConfigureUtils.gotoDetail(mContext, null, null, null, module_id + "#" + content_fromid);
				}
			}
		}

		@Override
		@JavascriptInterface  
		public void openVideoUrl(String column){
			
			final String url = videoUrlMap.get(column);
			
			final String imgUrl = videoImgUrlMap.get(column);

			
			boolean flag = isSuccessLoadImageMap.get(imgUrl);
			
			if(flag){
				stopService(new Intent(TextDetailActivityNew.this,BroadcastService.class));
				Intent intent = null;
				if(Build.VERSION.SDK_INT > 10){
					intent = new Intent(mContext,VideoPlayerActivity2.class);	
				}else{
					intent = new Intent(mContext,VideoPlayerActivity.class);
				}
				intent.putExtra("url", url);
				intent.putExtra("title", bean.getTitle());
				startActivity(intent);									
			}else{
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"+imgUrl+"');"
								+ "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');"
								+ "})()");
						new LoadImageAsyncized().execute(imgUrl);
					}
				});
			}
			
		}

		@Override
		@JavascriptInterface
		public void openImageUrl(final String url){			

			boolean flag = isSuccessLoadImageMap.get(url);
			if(flag){
				if(Util.hasStorage()){
					String[] imgUrls = bean.getMaterial();
					
					int position = columnList.indexOf(url);
					// Prefixing "" turns a null entry into the text null, so the comparison never
					// calls equals on null.
					for (int i = 0; i < imgUrls.length; i++) {
						if(("" + imgUrls[i]).equals(url)) {
							position = i;
							break;
						}
					}
					Intent intent = new Intent(mContext, ImageViewerActivity.class);
					intent.putExtra("urls", imgUrls);
					intent.putExtra("position", position);
					startActivity(intent);
					
				}else{
					CustomToast.showToast(mActivity, "未检测到存储卡,无法查看");
				}
				
			}else{
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"+url+"');"
								+ "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');"
								+ "})()");
						new LoadImageAsyncized().execute(url);
					}
				});
			}			
		}

		@Override
		@JavascriptInterface
		public void openImageUrls(String column) {
			
			final String url = tuji_listMap.get(column).get(0);
			
			boolean flag = isSuccessLoadImageMap.get(url);
			
			if(flag){
				if(Util.hasStorage()){
					
					ArrayList<String> urls = tuji_listMap.get(column);
					Intent intent = new Intent(mContext,ImageViewerActivity.class);
					String[] pics = new String[urls.size()];
					urls.toArray(pics);
					intent.putExtra("urls", pics);
					startActivity(intent);
					
				}else{
					CustomToast.showToast(mActivity, "未检测到存储卡,无法查看");
				}	
			}else{
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('"+url+"');"
								+ "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');"
								+ "})()");
						new LoadImageAsyncized().execute(url);
					}
				});
			}	
		}

		@Override
		public String getTitle() {
			return null;
		}

		@Override
		public String getSource() {
			return null;
		}

		@Override
		public String getTime() {
			return null;
		}

		@Override
		public String getBody() {
			return null;
		}

		@Override
		public String getBrief() {
			return null;
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.detail_footer_comment_layout:
			if (bean != null) {
				Intent it = new Intent(mContext, CreateCommentActivity.class);
				it.putExtra("cmid", id);
				startActivity(it);
			}
			break;

		case R.id.detail_footer_share_btn:
			if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
				break;
			}
			
			String[] imgUrls = bean.getMaterial();
			String content = bean.getTitle() + ConfigureUtils.getShareClientName();
			String s = null;
			if (imgUrls != null && imgUrls.length > 0) {
				s = imgUrls[0];
			}

			AuthUtils auth = new AuthUtils();
			auth.share(this, bean.getTitle(), content, bean.getContent_url(), s,
					"");
			break;

		case R.id.detail_footer_favor_btn:
			faver();
			break;
		default:
			break;
		}		
	}

	/**
	 * Builds JSON object text by hand, converting each key and value with JsonUtil.object2json in
	 * the map's iteration order. The trailing comma is then overwritten by the closing brace, so
	 * one entry gives {k:v} rather than {k:v,}. A null or empty map gives {}.
	 */
	public static String map2json(Map<?, ?> map) {
		StringBuilder json = new StringBuilder();
		json.append("{");
		if (map != null && map.size() > 0) {
			for (Object key : map.keySet()) {
				json.append(JsonUtil.object2json(key));
				json.append(":");
				json.append(JsonUtil.object2json(map.get(key)));
				json.append(",");
			}
			json.setCharAt(json.length() - 1, '}');
		} else {
			json.append("}");
		}
		return json.toString();
	}

	/**
	 * 设置监听器
	 */
	private void setListeners(){
		
		// Tapping the failure view retries the request and shows the progress view until a result
		// arrives.
		mFailureLayout.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				loadData(id);
				mRequestLayout.setVisibility(View.VISIBLE);
				mFailureLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
			}			
		});
		
		// Related items and page load can finish in either order. If the related data arrived
		// first it is injected now; otherwise isPageFinished tells getAboutNews to inject directly
		// when its response comes.
		mWebView.setWebViewClient(new WebViewClient() {
			  public void onPageFinished(WebView view, String url) {
			        
		            if (!TextUtils.isEmpty(aboutNews)) {
		            	
		            	view.loadUrl("javascript:initaboutNews("+aboutNews+")");
		            	
					} else {
						isPageFinished=true;
					}
			  }
		});
		
		footerFavorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				faver();
			}
		});

		footerShareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
					return;
				}
				
				String[] imgUrls = bean.getMaterial();
				String content = bean.getTitle() + ConfigureUtils.getShareClientName();
				String s = null;
				if (imgUrls != null && imgUrls.length > 0) {
					s = imgUrls[0];
				}

				AuthUtils auth = new AuthUtils();
				auth.share(TextDetailActivityNew.this, bean.getTitle(), content, bean.getContent_url(), s,
						"");
			}
		});
		
		footerCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bean != null) {
					Intent it = new Intent(mContext, CommentListActivity.class);
					it.putExtra("cmid", id);
					startActivity(it);
				}
			}
		});
		
		// Toggles the font popup under the footer font button, only once an article is loaded.
		footerFontBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean == null || TextUtils.isEmpty(bean.getTitle())) {
					return;
				}
				
				if(fontPopupWindow.isShowing()){
					fontPopupWindow.dismiss();
				}else{
					fontPopupWindow.showAsDropDown(footerFontBtn, -10, 5);
				}
				
			}
		});
		

		
		fontRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Stored values run opposite to the labels: small saves 3, normal 2, big
						// 1, matching what getTextSize reads back.
						switch (checkedId) {
						case R.id.font_small_rb:
							mWebView.loadUrl("javascript:showSmallSize()");
							Util.save(fdb, DBDetailBean.class, "3", MYFONTURL);
							break;

						case R.id.font_normal_rb:
							mWebView.loadUrl("javascript:showMidSize()");
							Util.save(fdb, DBDetailBean.class, "2", MYFONTURL);
							break;

						case R.id.font_big_rb:
							mWebView.loadUrl("javascript:showBigSize()");
							Util.save(fdb, DBDetailBean.class, "1", MYFONTURL);
							break;

						default:
							break;
						}

						if (fontPopupWindow != null) {
							fontPopupWindow.dismiss();
						}
					}
				});
		
	}

	private String aboutNews;
	private boolean isPageFinished;
	/**
	 * Requests related content, excluding this article and passing its column id plus URL-encoded
	 * title and keywords. It needs bean, so only inflateData calls it. Failures are ignored, and
	 * then no related block appears.
	 */
	private void getAboutNews(){
		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_news", "related_content_url","");
		url = url + "&exclude_id=" + bean.getContent_id() +"&column_id="+bean.getColumn_id()+"&title="+Uri.encode(bean.getTitle())+"&keywords="+Uri.encode(bean.getKeywords());
		
		
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				if(TextUtils.equals("success", ValidateHelper.getHogeValidData(mContext, t))){
						// The raw response text is spliced in as the argument of initaboutNews.
						if (isPageFinished) {
							mWebView.loadUrl("javascript:initaboutNews("+t+")");
						} else {
							aboutNews=t;
						}	
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				
			}
		});
	}

	/**
	 * 根据之前设置保存下来的值来展示字体大小
	 */
	private void getTextSize() {
		// No stored value means middle (2). A stored value other than 1, 2 or 3 leaves fontSize
		// unchanged and checks no button.
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, MYFONTURL);
		if (bean == null) {
			fontSize = 2;
			middleRadioButton.setChecked(true);
		}else {
			if (bean.getData().equals("1")) {
				fontSize = 1;
				bigRadioButton.setChecked(true);
			}
			
			if(bean.getData().equals("2")) {
				fontSize = 2;
				middleRadioButton.setChecked(true);
			}
			
			if (bean.getData().equals("3")) {
				fontSize = 3;
				smallRadioButton.setChecked(true);
			}
		}
	}

	/**
	 * 加载文章详情的入口
	*/
	private void loadData(String id){
		
		// The detail endpoint with &id= appended. The same URL string later keys the cached
		// response.
		String url = ConfigureUtils.getModuleDataUrl(
				"moduleapi_news", "detail_url","")+"&id="+id;
		
		if(fh==null){
			fh = Util.getFinalHttp();
		}
		
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(String t, String url) {
				// A response ValidateHelper rejects closes the activity.
				if(!ValidateHelper.isValidData(mActivity, t)){
					finish();
				}else{
					if (isSuccessLoadImageMap !=null) {
						// Shows the article and caches the raw response under the request URL,
						// which onFailure reads back as an offline fallback.
						showDataToView(t);
						Util.save(fdb, DBDetailBean.class, t, url);						
					}

				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// Skips toasts and view changes once the activity is closing.
				if (isFinishing())
					return;
				
				if (!Util.isConnected()) {
					CustomToast.showToast(mActivity,getResources().getString(R.string.no_connection));
				} else {
					CustomToast.showToast(mActivity,getResources().getString(R.string.error_connection));
				}
				
				// Falls back to the last cached response for this URL. With none, the failure view
				// shows, and tapping it retries.
				DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
				if (bean != null) {
					showDataToView(bean.getData());
				} else {
					mWebView.setVisibility(View.GONE);
					mRequestLayout.setVisibility(View.GONE);
					mFailureLayout.setVisibility(View.VISIBLE);
				}

			}
		});
	}
	
	/**
	 * Reads the whole newspagenew.html asset into htmlUrl as UTF-8, sizing the buffer from
	 * available().
	 */
	private void getHtmlUrl(){
		InputStream in = null;  
		try {
		    in = getResources().getAssets().open("newspagenew.html");  
		    // 获取文件的字节数  
		    int lenght = in.available();  
		    // 创建byte数组  
		    byte[] buffer = new byte[lenght];  
		    // 将文件中的数据读到byte数组中  
		    in.read(buffer);
		    
		    htmlUrl = EncodingUtils.getString(buffer, "UTF-8");   
		    
		} catch (FileNotFoundException e) {  
		    e.printStackTrace();
		} catch (IOException e) {  
		    e.printStackTrace();
		}finally{
			
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 替换关键字 ，画面展示
	 */
	private void replaceData(){
		getHtmlUrl();
		
		if(htmlUrl.contains("{##title##}")){
			htmlUrl = htmlUrl.replace("{##title##}", escapeText(bean.getTitle()));
		}
		
		if(htmlUrl.contains("{##brief##}")){
			htmlUrl = htmlUrl.replace("{##brief##}", escapeText(bean.getBrief()));
		}
		
		if(htmlUrl.contains("{##source##}")){
			htmlUrl = htmlUrl.replace("{##source##}", escapeText(bean.getSource()));
		}
		
		if(htmlUrl.contains("{##time##}")){
			htmlUrl = htmlUrl.replace("{##time##}", new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(bean
					.getPublish_time()) * 1000)));
		}
		
		if(htmlUrl.contains("{##content##}")){
			htmlUrl = htmlUrl.replace("{##content##}", getBody());
		}
		
		if(htmlUrl.contains("{##author##}")){
			htmlUrl = htmlUrl.replace("{##author##}", "");
		}
		
		if(htmlUrl.contains("{##adinfo##}")){
			htmlUrl = htmlUrl.replace("{##adinfo##}", getSpecialData());
		}
	}
	
	/**
	 * Builds one ad-place div per special item. A tap passes the item's outlink, or special# plus
	 * its id when outlink is empty, to goToLink. name carries the image URL and src_link its cache
	 * path, the same pairing the body images use.
	 */
	private String getSpecialData() {
		String ad = "";
		ArrayList<NewsBean> specialList = bean.getSpecialData();
		if(specialList == null || specialList.size() == 0){
			return ad;
		}
		 
		int l = specialList.size();
		for(int i=0; i<l; i++) {
			ImageData imgData = specialList.get(i).getImg();
			String outLink = specialList.get(i).getOutlink();
			if(TextUtils.isEmpty(outLink)) {
				outLink = "special#" + specialList.get(i).getId();
			}
			ad += "<div class='ad-place'><img src=" + imgData.getUrl() + " onclick=\"window.news.goToLink('" + outLink + "')\" name='" + imgData.getUrl() + "' src='file:///android_asset/default_pic.png'   src_link='file://"+getCacheFileName(imgData.getUrl())+"' /></div>";
		}
		return ad;
	}

	/**
	 * 正文内容加工
	 */
	public String getBody() {
		String data = "";
		
		urls.clear();
		index = 0;
		
		data = bean.getContent();
		data = sanitizeContent(data);
		data = handleLink(data);
		
		String matericalpic[] = bean.getMaterial();
		if (matericalpic != null && matericalpic.length > 0) {
			// 处理m2o占位
			int l = matericalpic.length;
			String img = "";
			for (int i = 0; i < l; i++) {
				String picurl = matericalpic[i];
				// Seeded false even for a null entry; null entries are left out of the queue and
				// their placeholder stays hidden.
				isSuccessLoadImageMap.put(picurl, false);
				if (picurl != null) {
					urls.add(picurl);
					img = "<div class='medias'><img onclick=\"window.news.openImageUrl('"+picurl+"')\" "
							+"class=\"medias-img\" name='"+picurl+"' "
							+"src='file:///android_asset/default_pic.png'   "
							+"src_link='file://"+getCacheFileName(picurl)+"' /></div>";
					
					// Only an exact string match is replaced. For i = 0 the target is the pic_0
					// div with display:none; a placeholder serialized any other way stays hidden
					// in the page.
					String m2o = "<div m2o_mark=\"pic_"+i+ "\" style=\"display:none\"></div>";
					data = data.replace(m2o, img);
				}
			}
		}

		for(String column : columnList){
			
			// Galleries show their first image with a set badge and caption; a tap passes the key
			// to openImageUrls.
			if(column.contains("tuji_")){
				String img = "<div class='medias'><a onclick=\"window.news.openImageUrls('" + column
						+ "')\"><img class=\"medias-img\" " + "name='"
						+ tuji_listMap.get(column).get(0)
						+ "' src='file:///android_asset/default_pic.png' "
						+ "src_link='file://"
						+ getCacheFileName(tuji_listMap.get(column).get(0))
						+ "' /><img class='tuji' src='file:///android_asset/img_set_flag.png'/></a></div>"
						+ "<div class='tCenter'>" + escapeText(mBriefMap.get(column))
						+ "</div>";
				
				String m2o = "<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>";
				data = data.replace(m2o, img);
				
				isSuccessLoadImageMap.put(tuji_listMap.get(column).get(0), false);
			}
			
			// Videos show the poster with a play badge and caption; a tap passes the key to
			// openVideoUrl.
			if(column.contains("livmedia_")){
				String img = "<div class='medias'><a onclick=\"window.news.openVideoUrl('" + column
						+ "')\"><img class=\"medias-img\" " + "name='"
						+ videoImgUrlMap.get(column)
						+ "' src='file:///android_asset/default_pic.png' "
						+ "src_link='file://"
						+ getCacheFileName(videoImgUrlMap.get(column))
						+ "' /><img class='play' src='file:///android_asset/video_set_flag.png'/></a></div>"
						+ "<div class='tCenter'>" + escapeText(mBriefMap.get(column))
						+ "</div>";
				
				String m2o = "<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>";
				data = data.replace(m2o, img);
				
				isSuccessLoadImageMap.put(videoImgUrlMap.get(column), false);
			}
			
			// A vote block holds the type label, title, optional description, a numbered option
			// list and two buttons. The id is written unquoted, so vote_42 yields submitVote(42).
			if(column.contains("vote_")){
				String img = "<div class='votes'><span class='votetype' style='margin-right:5px;'>"+escapeText(mVoteTypeMap.get(column))+"</span>"+escapeText(mVoteTitleMap.get(column))+"<br />"
						+"<p style='font-size:14px;line-height:18px;'>"+(TextUtils.isEmpty(mBriefMap.get(column))?"":escapeText(mBriefMap.get(column)))+"</p>" +
						"<ul class='decimal'>";
				
				int l = mVoteOptionsMap.get(column).size();
				for(int i=0; i<l; i++) {
					img += "<li>"+escapeText(mVoteOptionsMap.get(column).get(i))+"</li>";
				}
				
				img += "<div class='btns'><a class='votebutton' style='margin-right:10px;' type='button' onclick=\"window.news.submitVote("+mVoteIDMap.get(column)+")\">投票</a>" +
						"<a class='votebutton' type='button' onclick=\"window.news.multivotesubmit("+mVoteIDMap.get(column)+")\">查看</a>" +
								"</div></div>";
				
				String m2o = "<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>";
				data = data.replace(m2o, img);
			}
		}
		
		// Gallery first images and video posters are queued after the material images, so they
		// download later.
		for(String column : columnList){
			if(column.contains("tuji_")){
				urls.add(tuji_listMap.get(column).get(0));
			}
			if(column.contains("livmedia_")){
				urls.add(videoImgUrlMap.get(column));
			}
		}
		
		// Starts the download chain; each finished download starts the next in onPostExecute.
		startLoadImage();
		
		return data;
	}
	
	/**
	 * Null stays null; other text gets HTML entities for markup characters.
	 */
	private static String escapeText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * Uses jsoup's relaxed whitelist plus style, class and m2o_mark on every tag, and file links
	 * in anchors. Relative links are kept as written. prettyPrint is off so the output is not
	 * reformatted, keeping placeholder and href strings matchable in getBody and handleLink.
	 */
	private String sanitizeContent(String html) {
		if (html == null) {
			return null;
		}
		Whitelist whitelist = Whitelist.relaxed()
				.addAttributes(":all", "style", "class", "m2o_mark")
				.addProtocols("a", "href", "file")
				.preserveRelativeLinks(true);
		Document source = Jsoup.parseBodyFragment(html, LOCAL_PATH);
		Document result = new Cleaner(whitelist).clean(source);
		result.outputSettings().prettyPrint(false);
		return result.body().html();
	}

	/**
	 * Parses the response, sets the column title and marks the article read. A new thread then
	 * collects placeholder keys and link hrefs and parses content_material_list into the maps
	 * before posting inflateData. Any exception on that thread shows the failure view instead.
	 */
	private void showDataToView(String data){
		columnList = new ArrayList<String>();
		try {
			bean = JsonUtil.getNewsDetailContent(data);
			
			if (bean != null) {
				if (!TextUtils.isEmpty(bean.getColumn_name())) {
					actionBar.setTitle(bean.getColumn_name());
				}
				ReadedUtil.saveReaded(fdb, bean.getModule_id(), id);
			}else{
				return;
			}

			new Thread(){
				public void run() {
					try {
						Document parse = Jsoup.parse(bean.getContent());
						Elements elements = parse.getElementsByAttribute("m2o_mark");
						for (Element ele : elements) {
							Elements linkText = ele.select("[m2o_mark]");
							if(!linkText.attr("m2o_mark").contains("pic_")){
								// pic_ keys are left out because getBody fills those from the
								// material array by index.
								columnList.add(linkText.attr("m2o_mark"));
							}
						}

						parse = Jsoup.parse(bean.getContent());
						Elements hrefs = parse.getElementsByTag("a");
						for (Element element : hrefs) {
							// Appended without clearing, so hrefs from articles shown earlier in
							// this instance remain and handleLink tries them too.
							urlsList.add(element.attr("href"));
						}

						String content_material_list = bean.getContent_material_list();
						JSONObject obj = null;
						// The text [] means no material, and text that fails to parse is treated
						// the same way; either leaves obj null so no maps are filled.
						if (!content_material_list.equals("[]")) {
							try {
								obj = new JSONObject(content_material_list);
							} catch (Exception e) {
								obj = null;
							}
						}
						
						if(obj != null){
							for(String column : columnList){
								if(column.contains("tuji_")){
									ArrayList<String> tuji_list = new ArrayList<String>();
									
									JSONObject tuji_obj = obj.getJSONObject(column);
									
									// img_src holds a JSON array as a string. Each image URL is
									// host, dir, filepath and filename joined as they are; for
									// example, h/, a/, p/ and x.jpg give h/a/p/x.jpg.
									JSONArray tuji_array = new JSONArray(tuji_obj.getString("img_src"));
									
									// The text null, as the JSON value is read back, becomes an
									// empty caption.
									if(tuji_obj.getString("brief").equals("null"))
										mBriefMap.put(column, "");
									else
										mBriefMap.put(column, tuji_obj.getString("brief"));
									
									for(int i=0; i<tuji_array.length(); i++){
										
										JSONObject img_obj = tuji_array.getJSONObject(i);
										
										String img_url = img_obj.getString("host")+img_obj.getString("dir")+img_obj.getString("filepath")+img_obj.getString("filename");
										
										tuji_list.add(img_url);
									}
									
									tuji_listMap.put(column, tuji_list);
									
								}
								
								if(column.contains("livmedia_")){
									JSONObject video_obj = obj.getJSONObject(column);
									
									JSONObject index_pic_obj = video_obj.getJSONObject("indexpic");
									
									videoUrlMap.put(column, video_obj.getString("video_url"));
									try{
										if(video_obj.getString("title").equals("null"))
											mBriefMap.put(column, "");
										else
											mBriefMap.put(column, video_obj.getString("title"));										
									}catch(Exception e){
										e.printStackTrace();
									}
									
									videoImgUrlMap.put(column, 
											index_pic_obj.getString("host")+index_pic_obj.getString("dir")+index_pic_obj.getString("filepath")+index_pic_obj.getString("filename"));
									
									Log.d("app_factory", "videoImgUrl = " + videoImgUrlMap.get(column));
								}
								
								if(column.contains("vote_")){
									JSONObject vote_obj = obj.getJSONObject(column);
									
									JSONArray options_arr = vote_obj.getJSONArray("option_title");
									
									if(vote_obj.getString("title").equals("null"))
										mVoteTitleMap.put(column, "");
									else
										mVoteTitleMap.put(column, vote_obj.getString("title"));
									
									if(vote_obj.getString("describes").equals("null"))
										mBriefMap.put(column, "");
									else{
										mBriefMap.put(column, vote_obj.getString("describes"));
									}
									
									try{
										// The id is the part after the first underscore, so
										// vote_42 gives 42. A key with nothing after the
										// underscore throws, is caught, and stores no id.
										if(TextUtils.isEmpty(column.split("_")[1]))
											mVoteIDMap.put(column, "");
										else
											mVoteIDMap.put(column, column.split("_")[1]);										
									}catch(Exception e){
										e.printStackTrace();
									}
									
									if(vote_obj.getString("option_type").equals("null"))
										mVoteTypeMap.put(column, "");
									else {
										// Option type 1 and 2 get the single and multiple choice
										// labels; any other value stores no label.
										if(TextUtils.equals(vote_obj.getString("option_type"), "1")) {
											mVoteTypeMap.put(column, "单选");
										} else if(TextUtils.equals(vote_obj.getString("option_type"), "2")) {
											mVoteTypeMap.put(column, "多选");
										}
									}
									
									// Options are stored only when the array is non-empty; getBody
									// reads this list's size for every vote key.
									if(options_arr != null && options_arr.length() > 0){
										ArrayList<String> list = new ArrayList<String>();
										for(int i=0,l=options_arr.length();i<l;i++){
											JSONObject option_obj = options_arr.getJSONObject(i);
											String option = JsonUtil.parseJsonBykey(option_obj, "title");
											list.add(option);
										}
										mVoteOptionsMap.put(column, list);
									}									
								}
								
							}
						}
						
						// inflateData touches the WebView, so it runs on the UI thread.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								inflateData();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mWebView.setVisibility(View.GONE);
								mRequestLayout.setVisibility(View.GONE);
								mFailureLayout.setVisibility(View.VISIBLE);
							}
						});
					}
				};
			}.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the template and loads it with LOCAL_PATH as base so asset images resolve. It shows
	 * and fades in the page, then requests related items. Exceptions are only logged, leaving the
	 * progress view visible.
	 */
	private void inflateData(){
		
		try {
			replaceData();
			mWebView.loadDataWithBaseURL(LOCAL_PATH, htmlUrl, "text/html", "UTF-8", "");
			mWebView.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
			mFailureLayout.setVisibility(View.GONE);
			mWebView.startAnimation(anim);
		
			getAboutNews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each exact href="url" into an onclick calling goToLink. The URL is JSON-quoted and
	 * then HTML-encoded, so a.html becomes goToLink(&quot;a.html&quot;) inside the attribute.
	 */
	private String handleLink(String data) {
		
		if (urlsList != null) {

			for (String url : urlsList) {
				data = data.replace("href=\"" + url + "\"", "onclick=\"window.news.goToLink("
						+ TextUtils.htmlEncode(JSONObject.quote(url)) + ")\" style=\"color:rgb(79, 148, 205)\";");
			}
		}
		return data;
	}
	
	
	/**
	 * 根据URL获取图片本地缓存文件名
	 * 
	 * @return 图片本地缓存文件路径
	 */
	public static String getCacheFileName(String url) {
		String LOCAL_PATH = "";
		if(TextUtils.isEmpty(url)){
			return "";
		}
		LOCAL_PATH = path + Util.md5(url);

		if (!"mounted".equals(Environment.getExternalStorageState())) {
			LOCAL_PATH = MainApplication.getInstance().getCacheDir().getPath() + "/" + Util.md5(url);
		}
		return LOCAL_PATH;
	}
	
	/**
	 * Downloads strictly one image at a time. It returns when the queue is empty or used up, and
	 * an empty URL at the current position ends the chain without advancing.
	 */
	private void startLoadImage() {
		if(urls.size() <= 0 || index > (urls.size() - 1)) {
			return;
		}
		String url = urls.get(index);
		if(!TextUtils.isEmpty(url)) {
			new LoadImageAsyncized().execute(url);
			index ++;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the favorite icon and isFavor from stored favorites on each resume, so changes
		// made elsewhere show up.
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
			@Override
			public void isFavorite() {
				if(ConfigureUtils.contentDetailStyle == 3) {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						footer2FavorBtn
								.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
						isFavor = true;
					} else {
						footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
						isFavor = false;
					}
				} else if(ConfigureUtils.contentDetailStyle == 2) {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						footerFavorBtn
								.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
						isFavor = true;
					} else {
						footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
						isFavor = false;
					}
				} else {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						favorImageView
								.setImageResource(R.drawable.favor_selector_selected);
						isFavor = true;
					} else {
						favorImageView
								.setImageResource(R.drawable.favor_selector);
						isFavor = false;
					}
				}
			}
		});
		
		
		// A message with what 2000 and a positive count shows the count in comment_list_count;
		// style 3 adds a suffix to the number.
		new CommentCountProcessor().getCommentCount(mContext, id, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2000
						&& msg.arg1 > 0) {
					TextView commentCount = (TextView) findViewById(R.id.comment_list_count);
					commentCount.setVisibility(View.VISIBLE);
					
					if(ConfigureUtils.contentDetailStyle == 3) {
						commentCount.setText(String.valueOf(msg.arg1) + "跟帖");
					} else {
						commentCount.setText(String.valueOf(msg.arg1));
					}
				}
			}
		});
	}

	/**
	 * Downloads one image into path under the md5 of its URL. An existing non-empty file counts as
	 * success without a request. Connect timeout is 60 seconds, and an exception deletes the
	 * partial file and reports failure.
	 */
	private class LoadImageAsyncized extends AsyncTask<String, Integer, String> {
		String imgSrcUrl = null;
		@Override
		protected String doInBackground(String... params) {
			imgSrcUrl = params[0];
			Log.d("app_factory", "imgSrcUrl = " + imgSrcUrl);
			String urlString = imgSrcUrl;
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			File file = null;
			try {
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
				file = new File(path, Util.md5(urlString));
				if (!file.exists()) {
					file.createNewFile();
				} else {
					if (file.length() > 0)
						return "Success";
				}
				
				fos = new FileOutputStream(file);
				
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000 * 6);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				if (code == HttpStatus.SC_OK) {
					
					InputStream is = conn.getInputStream();
					float count = 0;
					// Progress is computed from the content length and published, but
					// onProgressUpdate only calls through.
					float total = conn.getContentLength();
					byte[] buffer = new byte[2048];
					int len;
					int progress = 0;
					
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						count += len;
						progress = (int) (100 * count / total);
						publishProgress(progress);
					}
					
					return "Success";
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null) {
					file.delete();
				}
				return "Failure";
			} finally {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
				
				if (fos != null) {
					try {
						fos.close();
						fos = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Reached for a non-200 response; the empty file is removed so the next attempt
			// downloads again.
			file.delete();
			return "Failure";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// On success, every element named with this URL gets its src_link copied into src and
			// the URL is marked loaded. On failure the reload picture is shown and the flag stays
			// false so a tap retries.
			if (result.equals("Success")) {
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementsByName('"+imgSrcUrl+"');"
						+ "  for(var o in obj){var ob=obj[o]; "
						+ " var imgSrc = ob.getAttribute(\"src_link\");  "
						+ " if(imgSrc){ob.setAttribute(\"src\",imgSrc);}}})()");
				isSuccessLoadImageMap.put(imgSrcUrl, true);
			} else {
				isSuccessLoadImageMap.put(imgSrcUrl, false);
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementsByName('"+imgSrcUrl+"');"
						+ "   for(var o in obj){var ob=obj[o]; "
						+ " ob.setAttribute(\"src\",'file:///android_asset/big_reload_img.png');}})()");
			}
			// Continues the chain whether this download succeeded or failed.
			startLoadImage();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	@Override
	protected void left2Right() {
		// With slide setting 1, a swipe opens the previous list item and finishes, doing nothing
		// at the first item. Without that setting, the swipe just finishes like back.
		if(moduleData != null && moduleData.getModuleDetailSlide().equals("1")) {
			if(currentIndex != 0) {
				NewsBean bean = (NewsBean) items.get(--currentIndex);
				Log.d("app_factory", "id = " + bean.getId());
				ConfigureUtils.gotoDetail(mContext,
						bean.getId(), bean.getTitle(),
						bean.getModule_id(), bean.getOutlink(),
						null, items);
				finish();
			}
		} else {
			finish();
		}
	}
	
	@Override
	protected void right2Left() {
		// With slide setting 1, opens the next list item and finishes; it stops at the last item
		// or with no list. Without the setting the swipe does nothing.
		if(moduleData != null && moduleData.getModuleDetailSlide().equals("1")) {
			if (size == 0 || currentIndex == (size - 1)) {
				return;
			}
			
			NewsBean bean = (NewsBean) items.get(++currentIndex);
			ConfigureUtils.gotoDetail(this,
					bean.getId(), bean.getTitle(),
					bean.getModule_id(), bean.getOutlink(),
					null, items);
			finish();
		}
	}
}
