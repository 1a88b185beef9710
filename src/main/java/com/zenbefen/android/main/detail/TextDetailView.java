/*
 * Shows one news article inside a WebView and wires up the favourite, share, comment and font
 * controls around it. loadData fetches the article JSON by id, and showDataToView parses it. A
 * background thread then collects the m2o_mark placeholders and their image sets, videos and votes
 * into maps. inflateData, posted back to the main thread, fills the asset template
 * newspagenew.html and loads it. getBody then starts a queue that downloads images one at a time
 * into a cache directory, and each finished download swaps its image into the page through
 * JavaScript. The page calls back through the "news" JavaScript interface to open images, videos,
 * votes and links. The parsed maps, the urls/index queue and isSuccessLoadImageMap are shared by
 * these steps, so rendering must wait until parsing has finished.
 */
package com.zenbefen.android.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.interfaces.NewsDetailJSCallback;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;
import com.zenbefen.android.main.service.BroadcastService;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ReadedUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.lib.actionbar.HogeActionBar;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings({ "deprecation", "unused" })
public class TextDetailView extends RelativeLayout implements View.OnClickListener {
	// Menu ids passed to actionBar.addMenu when the detail style is neither 2 nor 3.
	private final int MENU_FAVER = 2;
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;
	private WebView mWebView;
	private View convertView;

	// Stores the activity, the shared FinalHttp and the cache path, then builds the whole view
	// tree.
	public TextDetailView(Activity mContext, AttributeSet attrs,
			FinalDb fdb, HogeActionBar actionBar) {
		super(mContext, attrs);
		this.mContext = mContext;
		fh = Util.getFinalHttp();
		// path is static, so each new instance replaces the cache directory that getCacheFileName
		// and LoadImageAsyncized use for every instance.
		path = StorageUtils.getCacheDirectory(mContext) + "/";
		this.fdb = fdb;
		this.actionBar = actionBar;
		// initView must run after fdb and actionBar are assigned, because initFooter adds menus to
		// actionBar and getTextSize reads fdb.
		initView();
	}

	private Activity mContext;
	private FinalHttp fh;
	private FinalDb fdb;

	private LinearLayout mRequestLayout;
	private LinearLayout mFailureLayout;
	private ModuleData moduleData;
	private String sign;
	
	// Article id given to loadData; it keys the favourite record, the comment screens, the read
	// mark and the failure retry.
	private String id;
	// Whether the current article is a favourite. onResume sets it from the database, the faver
	// callbacks flip it, and it is passed to FavoriteUtil.handlerFavor to choose between adding
	// and removing.
	private boolean isFavor = false;
	
	HogeActionBar actionBar;
	private ImageView favorImageView;
	
	private LinearLayout footer2Layout;
	private ImageView footer2ShareBtn;
	private ImageView footer2CommentBtn;
	private ImageView footer2FavorBtn;

	private LinearLayout footerLayout;
	private FrameLayout footerLayout01;
	private FrameLayout footerLayout03;
	private ImageView footerShareBtn;
	private ImageView footerCommentBtn;
	private ImageView footerFavorBtn;
	private ImageView footerFontBtn;
	
	// Maps an image-set mark such as "tuji_12" to its image URLs; the first URL is used as the
	// cover in the page and as the download key.
	private Map<String, ArrayList<String>> tuji_listMap = new HashMap<String, ArrayList<String>>();
	private Map<String, String> videoUrlMap = new HashMap<String, String>();
	private Map<String, String> videoImgUrlMap = new HashMap<String, String>();
	
	// Keyed by remote image URL; true only after a download succeeded. It is synchronized because
	// the JavaScript interface methods read it on the WebView's bridge thread while the main
	// thread writes it.
	private Map<String, Boolean> isSuccessLoadImageMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
	private Map<String, String> mBriefMap = new HashMap<String, String>();
	private Map<String, String> mVoteTitleMap = new HashMap<String, String>();
	private Map<String, String> mVoteIDMap = new HashMap<String, String>();
	private Map<String, String> mVoteTypeMap = new HashMap<String, String>();
	private Map<String, ArrayList<String>> mVoteOptionsMap = new HashMap<String, ArrayList<String>>();
	// Set only when onPageFinished fires before the related-news response has arrived;
	// getAboutNews then injects the response at once instead of storing it.
	private boolean isPageFinished;
	// The m2o_mark values other than pic_ marks, in document order. A new list is made for each
	// load; the parse thread fills it and getBody reads it later on the main thread.
	private List<String> columnList;
	private NewsDetailBean bean;

	// Base URL for the rendered page, so the template's relative references resolve into the app's
	// assets.
	private String LOCAL_PATH = "file:///android_asset/";
	// Holds the template HTML text itself. replaceData rewrites it in place, one placeholder at a
	// time.
	private String htmlUrl;

	private View popView;
	private PopupWindow fontPopupWindow;
	private RadioGroup fontRadioGroup;
	private RadioButton bigRadioButton;
	private RadioButton middleRadioButton;
	private RadioButton smallRadioButton;

	private Animation anim;
	// Key under which the chosen font size code is stored as a DBDetailBean.
	public static final String MYFONTURL = "myFontUrl";

	private Handler handler = new Handler();
	// Set once a valid detail response arrives, after which loadData returns at once;
	// showLoadFailure clears it so the retry layout can fetch again.
	private boolean isLoad = false;

	private void initView() {

		// 500 ms fade-in that inflateData runs on the WebView once the content is shown.
		anim = new AlphaAnimation(0, 1);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500);
		anim.setFillAfter(true);

		convertView = LayoutInflater.from(mContext).inflate(R.layout.news_detail_layout, null);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		
		mRequestLayout = (LinearLayout) convertView.findViewById(R.id.request_layout);
		mFailureLayout = (LinearLayout) convertView.findViewById(R.id.loading_failure_layout);
		
		footer2Layout = (LinearLayout) convertView.findViewById(R.id.detail_footer2_layout);
		footer2ShareBtn = (ImageView) convertView.findViewById(R.id.detail_footer_share_btn);
		footer2CommentBtn= (ImageView) convertView.findViewById(R.id.detail_footer_comment_layout);
		footer2FavorBtn = (ImageView) convertView.findViewById(R.id.detail_footer_favor_btn);
		footer2ShareBtn.setOnClickListener(this);
		footer2CommentBtn.setOnClickListener(this);
		footer2FavorBtn.setOnClickListener(this);
		
		footerLayout = (LinearLayout) convertView.findViewById(R.id.detail_footer_layout);
		footerLayout01 = (FrameLayout) convertView.findViewById(R.id.detail_footer_layout_01);
		footerLayout03 = (FrameLayout) convertView.findViewById(R.id.detail_footer_layout_03);
		footerShareBtn = (ImageView) convertView.findViewById(R.id.detail_footer_btn_01);
		footerCommentBtn = (ImageView) convertView.findViewById(R.id.detail_footer_btn_02);
		footerFavorBtn = (ImageView) convertView.findViewById(R.id.detail_footer_btn_03);
		footerFontBtn = (ImageView) convertView.findViewById(R.id.detail_footer_btn_04);
		
		popView = LayoutInflater.from(mContext).inflate(
				R.layout.font_select_layout, null);
		fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
		smallRadioButton = (RadioButton) popView.findViewById(R.id.font_small_rb);
		middleRadioButton = (RadioButton) popView.findViewById(R.id.font_normal_rb);
		bigRadioButton = (RadioButton) popView.findViewById(R.id.font_big_rb);
		// Size is 210 x 47 dp scaled by Variable.DESITY; for example, a density of 2 gives 420 x
		// 94 px.
		fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY),
						(int) (47 * Variable.DESITY));
		fontPopupWindow.setContentView(popView);
		fontPopupWindow.setOutsideTouchable(true);
		// A tap outside dismisses the popup only because a background drawable is set along with
		// outside-touchable and focusable.
		fontPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fontPopupWindow.setFocusable(true);
		
		mWebView = (WebView) convertView.findViewById(com.alsavo.lib.R.id.webView);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes MyJavaScriptInterface as window.news; the onclick handlers built in getBody and
		// getSpecialData call its methods.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");
		
		// initFooter decides which buttons are visible and getHtmlUrl loads the template.
		// getTextSize restores the saved font choice before the page asks for it through
		// getTextSize.
		initFooter();
		getHtmlUrl();
		setListeners();
		getTextSize();
		addView(convertView);
	}

	// Chooses one of three control sets from ConfigureUtils.contentDetailStyle. Style 3 shows both
	// footers and uses the footer2 buttons, and style 2 shows the first footer with its share and
	// favour frames. Any other value hides both footers and adds favour and share menus to the
	// action bar. In every style, favour controls appear only when isCanFaver is true, and share
	// controls only when share_plat is non-empty.
	private void initFooter(){
		if (ConfigureUtils.contentDetailStyle  == 3) {
			footer2Layout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.VISIBLE);
			if (ConfigureUtils.isCanFaver()) {
				footer2FavorBtn.setVisibility(View.VISIBLE);
			} else {
				footer2FavorBtn.setVisibility(View.GONE);
			}
			if (ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				footer2ShareBtn.setVisibility(View.VISIBLE);
			} else {
				footer2ShareBtn.setVisibility(View.GONE);
			}
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(R.layout.header2_comment_layout, null);
			v.setBackgroundColor(ConfigureUtils.colorScheme_main);
			
		}else if (ConfigureUtils.contentDetailStyle  == 2) {
			footerLayout.setVisibility(View.VISIBLE);
			if (ConfigureUtils.isCanFaver()) {
				footerLayout03.setVisibility(View.VISIBLE);
			} else {
				footerLayout03.setVisibility(View.GONE);
			}
			if (ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				footerLayout01.setVisibility(View.VISIBLE);
			} else {
				footerLayout01.setVisibility(View.GONE);
			}
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(R.layout.header_comment_layout, null);
			
		}else {
			footerLayout.setVisibility(View.GONE);
			footer2Layout.setVisibility(View.GONE);
			if (ConfigureUtils.isCanFaver()) {
				// favorImageView is assigned only here, so in styles 2 and 3 it stays null;
				// onResume checks for null before using it.
				favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
			}
			if (ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
			}
		}
	}
	
	/**
	 * 收藏
	 */
	private void faver() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("module_id", "news");
		if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
			map.put("title", bean.getTitle());
			map.put("pic1", bean.getIndexpic());
			FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
				
				@Override
				public void removeFavorite() {//取消收藏
					if (ConfigureUtils.contentDetailStyle  == 3) {
						footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
					}else if (ConfigureUtils.contentDetailStyle  == 2) {
						footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
					}else {
						favorImageView.setImageResource(R.drawable.favor_selector);
					}
					isFavor = false;
					CustomToast.showToast(mContext, R.string.remove_favor_success);
				}
				
				@Override
				public void addFavorite() {//添加收藏
					if (ConfigureUtils.contentDetailStyle  == 3) {
						footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
					}else if (ConfigureUtils.contentDetailStyle  == 2) {
						footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
					}else {
						favorImageView.setImageResource(R.drawable.favor_selector_selected);
					}
					isFavor = true;
					CustomToast.showToast(mContext, R.string.add_favor_success);
				}
			});
		}else {
			CustomToast.showToast(mContext, R.string.add_favor_fail);
		}
	}

	/**
	 * view监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_footer_comment_layout:
			if (bean != null) {
				Intent it = new Intent(mContext, CreateCommentActivity.class);
				it.putExtra("cmid", id);
				mContext.startActivity(it);
			}
			break;
			
		case R.id.detail_footer_share_btn:
			if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
				String[] imgUrls = bean.getMaterial();
				String shareContent = bean.getTitle() + ConfigureUtils.getShareClientName();
				// The first material image becomes the share image, or null when the article has
				// none.
				String imgUrl = imgUrls != null && imgUrls.length > 0 ? imgUrls[0] : null;
				new AuthUtils().share(mContext, bean.getTitle(), shareContent, bean.getContent_url(), imgUrl,"");
			}
			break;
			
		case R.id.detail_footer_favor_btn:
			faver();
			break;

		default:
			break;
		}
	}
	
	/**
	 * json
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
	
	private void setListeners() {
		
		// Retry after a failure: requests the same id again without a listener and shows the
		// loading layout. This works because isLoad is still false after a failed load.
		mFailureLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData(id, null);
				mRequestLayout.setVisibility(View.VISIBLE);
				mFailureLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!TextUtils.isEmpty(aboutNews)) {
					view.loadUrl("javascript:initaboutNews(" + aboutNews + ")");
				} else {
					isPageFinished = true;
				}
			}
		});
		
		footerFavorBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				faver();
			}
		});
		
		footerShareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
					String[] imgUrls = bean.getMaterial();
					String shareContent = bean.getTitle() + ConfigureUtils.getShareClientName();
					String imgUrl = imgUrls != null && imgUrls.length > 0 ? imgUrls[0] : null;
					new AuthUtils().share(mContext, bean.getTitle(), shareContent, bean.getContent_url(), imgUrl, "");
				}
			}
		});

		footerCommentBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bean != null) {
					Intent it = new Intent(mContext, CommentListActivity.class);
					it.putExtra("cmid", id);
					mContext.startActivity(it);
				}
			}
		});

		footerFontBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup toggles only after an article with a title has loaded.
				if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
					if (fontPopupWindow.isShowing())
						fontPopupWindow.dismiss();
					else
						fontPopupWindow.showAsDropDown(footerFontBtn, -10, 5);
				}
			}
		});

		fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.font_small_rb:
					mWebView.loadUrl("javascript:showSmallSize()");
					// Stored codes are "1" for big, "2" for middle and "3" for small; getTextSize
					// reads them back and the page asks for the number through the interface's
					// getTextSize.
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

				}

				if (fontPopupWindow != null) {
					fontPopupWindow.dismiss();
				}

			}

		});

	}

	private String aboutNews;

	private void getAboutNews() {
		// Builds the related-news request from the content endpoint. It excludes the current
		// content id and adds its column, URL-encoded title and keywords. It needs bean, so it is
		// called only from inflateData after rendering.
		String lNewsUrl = ConfigureUtils.getModuleDataUrl("moduleapi_news","content", "");
		StringBuilder sb = new StringBuilder();
		sb.append(lNewsUrl).append("&exclude_id=").append(bean.getContent_id())
				.append("&column_id=").append(bean.getColumn_id())
				.append("&title=").append(encodeParam(bean.getTitle()))
				.append("&keywords=").append(encodeParam(bean.getKeywords()));
		lNewsUrl = sb.toString();
		fh.get(lNewsUrl, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				// A response is used only when getHogeValidData returns "success"; failures are
				// ignored and the page keeps no related list.
				if (TextUtils.equals("success",ValidateHelper.getHogeValidData(mContext, t))) {
					if (isPageFinished) {
						mWebView.loadUrl("javascript:initaboutNews(" + t + ")");
					} else {
						aboutNews = t;
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				return;
			}
		});
	}
	
	/**
	 * 字体
	 */
	private int fontSize = 2;

	// Turns the stored code into fontSize and checks the matching radio button. With no stored
	// record it uses middle (2). A code other than 1 to 3 leaves fontSize at its default of 2 and
	// checks no button.
	private void getTextSize() {
		DBDetailBean dbBean = Util.find(fdb, DBDetailBean.class, TextDetailView.MYFONTURL);
		if (dbBean == null) {
			fontSize = 2;
			middleRadioButton.setChecked(true);
		} else {
			if (dbBean.getData().equals("1")) {
				fontSize = 1;
				bigRadioButton.setChecked(true);
			}
			if (dbBean.getData().equals("2")) {
				fontSize = 2;
				middleRadioButton.setChecked(true);
			}
			if (dbBean.getData().equals("3")) {
				fontSize = 3;
				smallRadioButton.setChecked(true);
			}
		}
	}

	public interface ILoadDataCallBackListener {

		public void loadDataCallBack(NewsDetailBean bean);
	}

	// Does nothing once a detail has loaded. Otherwise it refreshes the favourite and comment
	// state through onResume, then GETs detail_url with "&id=". A valid response marks the view
	// loaded, renders it, and stores the raw JSON in FinalDb keyed by the request URL. On failure,
	// if the activity is still alive, it toasts the reason and shows that stored copy; with no
	// stored copy it shows the retry layout.
	public void loadData(String id, final ILoadDataCallBackListener listener) {
		if (isLoad)
			return;

		this.id = id;
		onResume();
		String newsDetailUrl = ConfigureUtils.getModuleDataUrl("moduleapi_news","detail_url", "") + "&id=" + id;

		if (fh == null) {
			fh = Util.getFinalHttp();
		}
		fh.get(newsDetailUrl, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onSuccess(String t, String url) {
				// The response is rendered only when ValidateHelper.isValidData accepts it.
				if (ValidateHelper.isValidData(mContext, t)
						&& isSuccessLoadImageMap != null) {
					isLoad = true;
					showDataToView(t, listener);
					// The request URL is the cache key, and onFailure looks up the same URL for an
					// offline copy.
					Util.save(fdb, DBDetailBean.class, t, url);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {

				if (!mContext.isFinishing()) {
					if (!Util.isConnected()) {
						CustomToast.showToast(mContext,
								mContext.getResources().getString(
										R.string.no_connection));
					} else {
						CustomToast.showToast(
								mContext,
								mContext.getResources().getString(
										R.string.error_connection));
					}

					DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);

					if (bean != null) {
						showDataToView(bean.getData(), listener);
					} else {
						mWebView.setVisibility(View.GONE);
						mRequestLayout.setVisibility(View.GONE);
						mFailureLayout.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	// Reads the whole asset into a buffer sized by available() in a single read, then decodes it
	// as UTF-8 into htmlUrl.
	private void getHtmlUrl() {
		InputStream in = null;
		try {
			in = mContext.getResources().getAssets().open("newspagenew.html");
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			htmlUrl = EncodingUtils.getString(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Fills each template placeholder that is present. Text fields are HTML-escaped, and
	// publish_time is seconds times 1000 formatted in the default time zone; for example,
	// 1500000000 becomes 1500000000000 ms. The author is blanked. The content comes from getBody,
	// which also starts the image downloads, and the ads come from getSpecialData.
	private void replaceData() {
		if (htmlUrl.contains("{##title##}")) {
			htmlUrl = htmlUrl.replace("{##title##}", htmlText(bean.getTitle()));
		}
		if (htmlUrl.contains("{##brief##}")) {
			htmlUrl = htmlUrl.replace("{##brief##}", htmlText(bean.getBrief()));
		}
		if (htmlUrl.contains("{##source##}")) {
			htmlUrl = htmlUrl.replace("{##source##}", htmlText(bean.getSource()));
		}
		if (htmlUrl.contains("{##time##}")) {
			htmlUrl = htmlUrl.replace("{##time##}",
					new SimpleDateFormat("yyyy-MM-dd HH:mm")
							.format(new Date(Long.parseLong(bean.getPublish_time()) * 1000)));
		}
		if (htmlUrl.contains("{##content##}")) {
			htmlUrl = htmlUrl.replace("{##content##}", getBody());
		}
		if (htmlUrl.contains("{##author##}")) {
			htmlUrl = htmlUrl.replace("{##author##}", "");
		}
		if (htmlUrl.contains("{##adinfo##}")) {
			htmlUrl = htmlUrl.replace("{##adinfo##}", getSpecialData());
		}
	}

	/**
	 * 广告
	 */
	private String getSpecialData() {
		String moreSpecialString = "";
		ArrayList<NewsBean> specialList = bean.getSpecialData();
		if (specialList != null && specialList.size() != 0) {
			String value;
			int count = specialList.size();
			for (int i = 0; i < count; i++) {
				String image = specialList.get(i).getImg().getUrl();
				String outlink = specialList.get(i).getOutlink();
				String code = specialList.get(i).getId();
				if (!TextUtils.isEmpty(outlink)) {
					value = outlink;
				} else {
					value = "special" + "#" + code;
				}
				moreSpecialString += "<div class='ad-place'><img src="
						+ image
						+ " onclick=\"window.news.goToLink('"
						+ value
						+ "')\" name='"
						+ image
						+ "' src='file:///android_asset/default_pic.png'   src_link='file://"
						+ getCacheFileName(image) 
						+ "' /></div>";
			}
		}
		return moreSpecialString;
	}

	// Resets the download queue and rewrites the article's links. It then replaces each hidden
	// placeholder div with real markup. For example, material index 0 replaces `<div
	// m2o_mark="pic_0" style="display:none"></div>`. Each image starts on default_pic.png and
	// carries its remote URL as name and its cache file as src_link. The queue holds material
	// images first, then cover and poster URLs in columnList order, and downloading starts before
	// the body is returned.
	public String getBody() {
		urls.clear();
		index = 0;
		String bodyString = bean.getContent();

		bodyString = handleLink(bodyString);

		String[] matericalpic = bean.getMaterial();
		String picurl;
		String replacedData;
		if (matericalpic != null && matericalpic.length > 0) {
			int count = matericalpic.length;
			for (int i = 0; i < count; i++) {
				picurl = matericalpic[i];
				// Every material URL is marked not yet loaded, so openImageUrl retries rather than
				// opening until the download completes.
				isSuccessLoadImageMap.put(picurl, false);
				if (picurl != null) {
					urls.add(picurl);
					replacedData = "<div class='medias'><img onclick=\"window.news.openImageUrl('" 
							+ picurl
							+ "')\" class=\"medias-img\" name='"
							+ picurl
							+ "' src='file:///android_asset/default_pic.png'" 
							+ "   src_link='file://" 
							+ getCacheFileName(picurl) 
							+ "' /></div>";
					bodyString = bodyString.replace("<div m2o_mark=\"pic_" + i + "\" style=\"display:none\">" + "</div>", replacedData);
				}
			}
		}

		// Marks are matched by substring, and the maps read here were filled by the parse thread
		// before inflateData was posted.
		for (String column : columnList) {

			if (column.contains("tuji_")) {
				replacedData =  "<div class='medias'><a onclick=\"window.news.openImageUrls('"
								+ column
								+ "')\"><img class=\"medias-img\" name='"
								+ tuji_listMap.get(column).get(0)
								+ "' src='file:///android_asset/default_pic.png' "
								+ "src_link='file://"
								+ getCacheFileName(tuji_listMap.get(column).get(0)) 
								+ "' />"
								+ "<img class='tuji' src='file:///android_asset/img_set_flag.png'/></a></div>"
								+ "<div class='tCenter'>"
								+ htmlText(mBriefMap.get(column))
								+ "</div>";
				bodyString = bodyString.replace("<div m2o_mark=\"" + column 
						+ "\" style=\"display:none\">" + "</div>", replacedData);
				isSuccessLoadImageMap.put(tuji_listMap.get(column).get(0), false);
			}

			if (column.contains("livmedia_")) {
				replacedData = "<div class='medias'><a onclick=\"window.news.openVideoUrl('" + column
						+ "')\"><img class=\"medias-img\" " + "name='"
						+ videoImgUrlMap.get(column)
						+ "' src='file:///android_asset/default_pic.png' "
						+ "src_link='file://" 
						+ getCacheFileName(videoImgUrlMap.get(column)) 
						+ "' /><img class='play' " + "src='file:///android_asset/video_set_flag.png'/></a></div>" 
						+ "<div class='tCenter'>" + htmlText(mBriefMap.get(column)) + "</div>";
				bodyString = bodyString.replace("<div m2o_mark=\"" + column 
						+ "\" style=\"display:none\">" + "</div>",	replacedData);
				isSuccessLoadImageMap.put(videoImgUrlMap.get(column), false);
			}

			if (column.contains("vote_")) {
				replacedData = "<div class='votes'>"
						+ "<span class='votetype' style='margin-right:5px;'>"
						+ htmlText(mVoteTypeMap.get(column)) + "</span>"
						+ htmlText(mVoteTitleMap.get(column))
						+ "<br /><p style='font-size:14px;line-height:18px;'>"
						+ (TextUtils.isEmpty(mBriefMap.get(column)) ? "" : htmlText(mBriefMap.get(column)))
						+ "</p>" + "<ul class='decimal'>";

				// Adds one list item per escaped option title. "投票" then calls submitVote and "查看"
				// calls multivotesubmit with the id taken from the mark.
				int count = mVoteOptionsMap.get(column).size();
				for (int i = 0; i < count; i++) {
					replacedData += "<li>" + htmlText(mVoteOptionsMap.get(column).get(i)) + "</li>";
				}
				replacedData += "<div class='btns'>"
						+ "<a class='votebutton' style='margin-right:10px;' type='button' onclick=\"window.news.submitVote("
						+ mVoteIDMap.get(column)
						+ ")\">投票</a><a class='votebutton' type='button' onclick=\"window.news.multivotesubmit("
						+ mVoteIDMap.get(column)
						+ ")\">查看</a></div></div>";
				bodyString = bodyString.replace("<div m2o_mark=\"" 
						+ column + "\" style=\"display:none\">" + "</div>", replacedData);
			}
		}

		String url;
		// Cover and poster URLs join the queue after all material images, so they download last.
		for (String column : columnList) {

			if (column.contains("tuji_")) {
				url = tuji_listMap.get(column).get(0);
				urls.add(url);
			}

			if (column.contains("livmedia_")) {
				url = videoImgUrlMap.get(column);
				urls.add(url);
			}
		}

		startLoadImage();
		return bodyString;
	}	

	// Parses the response; if it cannot be parsed, it returns and the loading layout stays. The
	// listener gets the bean before rendering, and the article is recorded as read. A worker
	// thread then collects marks, links and material data and posts inflateData, or posts
	// showLoadFailure if any step throws.
	private void showDataToView(String result,
			final ILoadDataCallBackListener listener) {
		try {
			columnList = new ArrayList<String>();

			bean = JsonUtil.getNewsDetailContent(result);
			if (bean == null) {
				return;
			}
			if (listener != null) {
				listener.loadDataCallBack(bean);
			}
			ReadedUtil.saveReaded(fdb, bean.getModule_id(), id);

			new Thread() {
				public void run() {
					try {
						Elements es = Jsoup.parse(bean.getContent()).getElementsByAttribute("m2o_mark");
						Elements els;
						for (Element e : es) {
							els = e.select("[m2o_mark]");
							// pic_ marks are skipped here because getBody fills them from the
							// material array by index.
							if (!els.attr("m2o_mark").contains("pic_")) {
								columnList.add(els.attr("m2o_mark"));
							}
						}
						
						// Collects every anchor href so handleLink can turn those links into
						// goToLink calls.
						Elements linkes = Jsoup.parse(bean.getContent()).getElementsByTag("a");
						for (Element link : linkes) {
							String urls = link.attr("href");
							urlsList.add(urls);
						}

						JSONObject json;
						JSONArray jsonArr;
						String content_material_list = bean.getContent_material_list();
						JSONObject object = null;
						// The literal "[]" means no material. A parse error also leaves object
						// null, so no material maps are filled.
						if (!content_material_list.equals("[]")) {
							try {
								object = new JSONObject(content_material_list);
							} catch (Exception e) {
							}
						}
						if (object != null) {
							for (String column : columnList) {

								if (column.contains("tuji_")) {
									ArrayList<String> tuji_list = new ArrayList<String>();

									json = object.getJSONObject(column);
									jsonArr = new JSONArray(json.getString("img_src"));
									// org.json's getString returns the text "null" for a JSON
									// null, so that value is stored as an empty brief.
									if (json.getString("brief").equals("null")) {
										mBriefMap.put(column, "");
									} else {
										mBriefMap.put(column,
												json.getString("brief"));
									}
									
									JSONObject temp;
									String url;
									for (int i = 0; i < jsonArr.length(); i++) {
										temp = jsonArr.getJSONObject(i);
										// Each image URL is host + dir + filepath + filename
										// joined directly; for example, "h/", "img/", "2/" and
										// "a.jpg" give "h/img/2/a.jpg".
										url = temp.getString("host") + temp.getString("dir")
												+ temp.getString("filepath") + temp.getString("filename");
										tuji_list.add(url);
									}
									tuji_listMap.put(column, tuji_list);
								}

								if (column.contains("livmedia_")) {
									json = object.getJSONObject(column);
									JSONObject pictemp = json.getJSONObject("indexpic");
									videoUrlMap.put(column, json.getString("video_url"));
									try {
										if (json.getString("title").equals("null")) {
											mBriefMap.put(column, "");
										} else {
											mBriefMap.put(column, json.getString("title"));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									videoImgUrlMap.put(column,
											pictemp.getString("host") + pictemp.getString("dir") + pictemp.getString("filepath") + pictemp.getString("filename"));
									Log.d("app_factory", "videoImgUrl = " + videoImgUrlMap.get(column));
								}

								if (column.contains("vote_")) { 
									JSONObject temp = object.getJSONObject(column);
									JSONArray options = temp.getJSONArray("option_title");
									if (temp.getString("title").equals("null")) {
										mVoteTitleMap.put(column, "");
									} else {
										mVoteTitleMap.put(column, temp.getString("title"));
									}
									if(temp.getString("describes").equals("null")){
										mBriefMap.put(column, "");
									}else {
										mBriefMap.put(column, temp.getString("describes"));
									}
									try {
										// The vote id is the text after the first underscore, so
										// "vote_37" gives "37". It is passed unquoted into
										// submitVote and multivotesubmit.
										if (TextUtils.isEmpty(column.split("_")[1])) {
											mVoteIDMap.put(column, "");
										} else {
											mVoteIDMap.put(column, column.split("_")[1]);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (temp.getString("option_type").equals("null")) {
										mVoteTypeMap.put(column, "");
									} else {
										// Option type "1" is shown as single choice (单选) and "2"
										// as multiple choice (多选). Any other value adds no entry,
										// so htmlText later receives null.
										if (TextUtils.equals(temp.getString("option_type"), "1")) {
											mVoteTypeMap.put(column, "单选");
										} else if (TextUtils.equals(temp.getString("option_type"), "2")) {
											mVoteTypeMap.put(column, "多选");
										}
									}

									if (options != null && options.length() > 0) {
										ArrayList<String> list = new ArrayList<String>();
										String option;
										JSONObject obj;
										for (int i = 0, vl = options.length(); i < vl; i++) {
											obj = options.getJSONObject(i);
											option = JsonUtil.parseJsonBykey(obj, "title");
											list.add(option);
										}
										mVoteOptionsMap.put(column, list);
									}

								}
							}
						}
						// View and WebView work must go back to the main thread, through the
						// handler created with this view.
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
								showLoadFailure();
							}
						});
					}
				};
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Fills the template and loads it with the asset base URL, shows the WebView with the fade-in,
	// and then requests related news. Any exception shows the retry layout.
	private void inflateData() {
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
			showLoadFailure();
		}
	}

	// Clearing isLoad lets the retry's loadData go through again.
	private void showLoadFailure() {
		isLoad = false;
		mWebView.setVisibility(View.GONE);
		mRequestLayout.setVisibility(View.GONE);
		mFailureLayout.setVisibility(View.VISIBLE);
	}

	// String.valueOf turns null into "null" before encoding; UTF-8 is a charset every Java
	// platform must support.
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}
	
	private List<String> urlsList = new ArrayList<String>();

	// Null stays null, and string concatenation later prints it as "null".
	private static String htmlText(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}
	
	// Replaces each exact href="…" attribute collected by the parse thread with an onclick that
	// calls goToLink, and colours the link blue.
	private String handleLink(String bodyString) {
		if (urlsList != null) {
			
			for(String urlStr: urlsList){
				bodyString = bodyString.replace("href=\"" + urlStr + "\"", "onclick=\"window.news.goToLink('"
								+ urlStr + "')\" style=\"color:rgb(79, 148, 205)\";");
			}
		}
		return bodyString;
	}
	
	private static String path = null;
	private List<String> urls = new ArrayList<String>();

	// The cache file is the MD5 of the URL under the shared static path. When external storage is
	// not mounted, the application's internal cache directory is used instead. An empty or null
	// URL gives "".
	public static String getCacheFileName(String url) {
		String path;
		if (TextUtils.isEmpty(url)) {
			path = "";
		} else {
			path = TextDetailView.path + Util.md5(url);
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				path = MainApplication.getInstance().getCacheDir().getPath() + "/" + Util.md5(url);
			}
		}
		return path;
	}

	// Position of the next URL to download in urls; getBody resets it to 0.
	private int index = 0;

	// Downloads one image at a time: each task's onPostExecute calls this again, so the queue
	// drains in order. Empty entries are skipped by recursing. For example, with urls [a, "", b],
	// a downloads, index 1 is skipped, then b downloads.
	private void startLoadImage() {
		if (urls.size() > 0 && index <= urls.size() - 1) {
			final String url = urls.get(index);
			index++;
			if (!TextUtils.isEmpty(url)) {
				new LoadImageAsyncized().execute(url);
			} else {
				startLoadImage();
			}
		}
	}

	// Downloads one URL to path/MD5(url) and returns "Success" or "Failure". An existing non-empty
	// file counts as success without any network access.
	private class LoadImageAsyncized extends AsyncTask<String, Integer, String> {

		String imgSrcUrl = null;

		@Override
		protected String doInBackground(String... params) {
			imgSrcUrl = params[0];
			Log.d("app_factory", "imgSrcUrl = " + imgSrcUrl);
			InputStream in = null;
			FileOutputStream out = null;
			HttpURLConnection conn = null;
			File f = null;
			String imgUrl = imgSrcUrl;
			try {
				File f2 = new File(path);
				if (!f2.exists()) {
					f2.mkdirs();
				}
				f = new File(path, Util.md5(imgUrl));

				// An existing but empty file is downloaded again.
				if (!f.exists()) {
					f.createNewFile();
				} else if (f.length() > 0) {
					return "Success";
				}
				out = new FileOutputStream(f);
				URL url = new URL(imgUrl);
				conn = (HttpURLConnection) url.openConnection();
				// The connect timeout is one minute; no read timeout is set.
				conn.setConnectTimeout(1 * 60 * 1000);
				conn.setRequestMethod("GET");

				int code = conn.getResponseCode();

				if (code == 200) {
					in = conn.getInputStream();
					float count = 0;
					int progress;
					byte[] buf = new byte[1024 * 2];
					int length = 0;
					float contentLength = conn.getContentLength();
					while ((length = in.read(buf)) != -1) {
						out.write(buf, 0, length);
						count += length;
						// Percent received; for example, 1024 of 4096 bytes gives 25.
						int precent = (int) (100 * count / contentLength);
						progress = precent;
						publishProgress(new Integer[] { progress });
					}
				} else {
					throw new IOException("HTTP " + code);
				}
			} catch (Exception e) {
				// Deleting the partial file keeps a failed download from being treated as cached
				// next time.
				e.printStackTrace();
				if (f != null) {
					f.delete();
				}
				return "Failure";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return "Success";
		}
		
		@Override
		protected void onPostExecute(String result) {
			// On success, every element named by the URL takes its src from src_link; on failure,
			// the reload picture is shown. Either way the shared queue advances, including after
			// retries started from the interface.
			if (result.equals("Success")) {
				mWebView.loadUrl("javascript:(function(){" 
						+ "var obj = document.getElementsByName('" + imgSrcUrl + "');  "
						+ "for(var o in obj){var ob=obj[o];  var imgSrc = ob.getAttribute(\"src_link\");   "
						+ "if(imgSrc){ob.setAttribute(\"src\",imgSrc);}}})()");
				isSuccessLoadImageMap.put(imgSrcUrl, true);
			} else {
				isSuccessLoadImageMap.put(imgSrcUrl, false);
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementsByName('" + imgSrcUrl + "');   "
						+ "for(var o in obj){var ob=obj[o];  ob.setAttribute(\"src\",'file:///android_asset/big_reload_img.png');}"
						+ "})()");
			}
			startLoadImage();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	// Page-side callbacks registered as window.news. Only methods marked @JavascriptInterface can
	// be called from the page on newer platform versions; the unmarked getters here return null.
	public class MyJavaScriptInterface implements NewsDetailJSCallback {
		@JavascriptInterface
		public int getTextSize() {
			// 1 is big, 2 middle and 3 small, as read by getTextSize from the stored choice.
			return fontSize;
		}

		@JavascriptInterface
		public void submitVote(String id) {
			ConfigureUtils.gotoDetail(mContext, id,"", "vote", "");
		}

		@JavascriptInterface
		public void multivotesubmit(String id) {
			// Starts the activity for the implicit action package name + ".vote", with isShow
			// false.
			Intent intent = new Intent(mContext.getPackageName() + ".vote");
			intent.putExtra("isShow", false);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		}

		@Override
		@JavascriptInterface
		public void goToLink(String url) {
			ConfigureUtils.gotoDetail(mContext, null, null, null, url);
		}

		/**
		 * Opens a related-news item. A real outlink wins, unless it is empty or the text
		 * "undefined". news, vod and tuji items open as module#id; any other module opens as
		 * module#content_fromid.
		 */
		@JavascriptInterface
		public void getLink(String outlink, String module_id, String id,
				String content_fromid) {
			//初始化推荐新闻，获取链接
			if (!TextUtils.isEmpty(outlink) && !TextUtils.equals("undefined", outlink)) {
				ConfigureUtils.gotoDetail(mContext, null, null, null, outlink);
			} else if (TextUtils.equals("news", module_id)
					|| TextUtils.equals("vod", module_id)
					|| TextUtils.equals("tuji", module_id)) {
				ConfigureUtils.gotoDetail(mContext, null, null, null, module_id + "#" + id);
			} else {
				//走另外模块的逻辑
				ConfigureUtils.gotoDetail(mContext, null, null, null, module_id+ "#" + content_fromid);
			}

		}

		@Override
		@JavascriptInterface
		public void openVideoUrl(String column) {
			String url = videoUrlMap.get(column);
			String imgUrl = videoImgUrlMap.get(column);
			if (Boolean.TRUE.equals(isSuccessLoadImageMap.get(imgUrl))) {
				mContext.stopService(new Intent(mContext,
						BroadcastService.class));
				Intent intent = null;
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(mContext, VideoPlayerActivity2.class);
				} else {
					intent = new Intent(mContext, VideoPlayerActivity.class);
				}
				intent.putExtra("url", url);
				intent.putExtra("title", bean.getTitle());
				mContext.startActivity(intent);
			} else {
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('" + imgUrl 
								+ "');   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
				new LoadImageAsyncized().execute(imgUrl);
			}
		}

		@Override
		@JavascriptInterface
		public void openImageUrl(String url) {
			if (isSuccessLoadImageMap.get(url)) {
				boolean has_storage = Util.hasStorage();
				if (has_storage) {
					String[] imgUrls = bean.getMaterial();
					// This starting value is kept only if the loop below finds no material entry
					// equal to the URL.
					int position = columnList.indexOf(url);
					for (int i = 0; i < imgUrls.length; i++) {
						if ((imgUrls[i] + "").equals(url)) {
							position = i;
							break;
						}
					}
					Intent intent = new Intent(mContext,
							ImageViewerActivity.class);
					intent.putExtra("urls", imgUrls);
					intent.putExtra("position", position);
					mContext.startActivity(intent);

				} else {
					CustomToast.showToast(mContext, "未检测到存储卡,无法查看");
				}
			} else {
				final String imgUrl = url;
				handler.post(new Runnable() {

					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementsByName('" + imgUrl +
								"');   for(var i=0;i<obj.length;i++){obj[i].setAttribute(\"src\",'file:///android_asset/default_pic.png');}})()");
					}
				});
				new LoadImageAsyncized().execute(url);
			}
		}

		@Override
		@JavascriptInterface
		public void openImageUrls(String column) {
			// The cover's download state decides; the viewer gets every URL of the set and no
			// position.
			String url = tuji_listMap.get(column).get(0);
			if (isSuccessLoadImageMap.get(url)) {
				boolean has_storage = Util.hasStorage();
				if (has_storage) {
					ArrayList<String> urls = tuji_listMap.get(column);
					Intent intent = new Intent(mContext,
							ImageViewerActivity.class);
					String[] pics = new String[urls.size()];
					urls.toArray(pics);
					intent.putExtra("urls", pics);
					mContext.startActivity(intent);
				} else {
					CustomToast.showToast(mContext, "未检测到存储卡,无法查看");
				}
			} else {
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('" + url +
								"');   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
				new LoadImageAsyncized().execute(url);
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
	
	// Checks whether the current id is a favourite and updates isFavor and the icon for the active
	// style. It also requests the comment count, shown only for message 2000 with a count above
	// zero.
	private void onResume() {
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
			
			@Override
			public void isFavorite() {
				if (ConfigureUtils.contentDetailStyle  == 3) {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
						isFavor = true;
					} else {
						footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
						isFavor = false;
					}
				}else if (ConfigureUtils.contentDetailStyle  == 2) {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
						isFavor = true;
					} else {
						footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
						isFavor = false;
					}
				}else if (favorImageView != null) {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						favorImageView.setImageResource(R.drawable.favor_selector_selected);
						isFavor = true;
					} else {
						favorImageView.setImageResource(R.drawable.favor_selector);
						isFavor = false;
					}
				}
			}
		});
		
		// This Handler is bound to the thread that calls loadData, and it only ever shows the
		// count; it never hides it.
		new CommentCountProcessor().getCommentCount(mContext, id, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2000) {
					if (msg.arg1 > 0) {
						TextView commentCount = (TextView) convertView.findViewById(R.id.comment_list_count);
						commentCount.setVisibility(View.VISIBLE);
						commentCount.setText(String.valueOf(msg.arg1));
					}
				}
			}
		});
	}
}
