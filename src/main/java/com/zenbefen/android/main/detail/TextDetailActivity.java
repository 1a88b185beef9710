/*
 * Shows one news article in a WebView whose local HTML page pulls its text back from Java through
 * a JavaScript bridge. onCreate reads the column sign and article id from the Intent, sets up the
 * footer or action-bar buttons that the configured detail style asks for, and schedules loadData.
 * loadData fetches the article JSON, caches it under the request URL, and falls back to that
 * cached copy on failure. showDataToView then parses the content on a worker thread into
 * per-marker maps (gallery, video, vote), and inflateData loads the page. The page's getBody call
 * swaps each hidden marker div for generated HTML and queues its images, which LoadImageAsyncized
 * downloads one at a time into MD5-named cache files.
 */
package com.zenbefen.android.main.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.favor.FavoriteUtil.IsFavor;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 新闻详情界面
 **/
public class TextDetailActivity extends BaseSimpleActivity implements OnClickListener {

	/**
	 * Menu ids passed to actionBar.addMenu in onCreate and matched again in onMenuClick, where -2
	 * is the back action.
	 */
	private final int MENU_FAVER = 2, MENU_SHARE = 3, MENU_COMMENTS = 4;
	private String sign;// 栏目sign
	private ModuleData moduleData;// 栏目
	private String id;// 数据id
	private View convertView;// 整个界面
	private WebView mWebView;
	private ImageView favorImageView;// 收藏
	private LinearLayout mRequestLayout, mFailureLayout;
	private Animation anim;
	private String title;// 标题

	private NewsDetailBean bean;// 详情数据
	/**
	 * Marker names taken from m2o_mark attributes, excluding pic_ markers. The worker thread in
	 * showDataToView fills this list, and getBody reads it later to pick which divs to replace.
	 */
	private List<String> columnList;// 自定义标签内容

	private ImageView footerFavorBtn;// 收藏
	private ImageView footerShareBtn;// 分享
	private ImageView footerCommentBtn;// 评论
	private ImageView footerFontBtn;// 字体
	private PopupWindow fontPopupWindow;// 弹出窗
	private View popView;
	private RadioGroup fontRadioGroup;
	private RadioButton smallRadioButton, middleRadioButton, bigRadioButton;
	private LinearLayout footerLayout;// footer样式1：收藏分享评论字体
	private FrameLayout footerLayout01;// footer样式1：分享
	private FrameLayout footerLayout03;// footer样式1：收藏

	private LinearLayout footer2Layout;// footer样式2：收藏分享评论
	private ImageView footer2ShareBtn;
	private ImageView footer2FavorBtn;
	private ImageView footer2CommentBtn;

	private boolean isFavor = false;
	public static final String MYFONTURL = "myFontUrl";// 字体设置的存储键
	/**
	 * Position in urls of the next image to download. getBody resets it to 0, and startLoadImage
	 * advances it once per started task.
	 */
	private int index = 0;
	/**
	 * Mirrors the value saved under MYFONTURL: "1" maps to 1 (big), "2" to 2 (middle), "3" to 3
	 * (small). Any other stored value leaves it at 2.
	 */
	private int fontSize = 2;// 字体大小,1:大号 ;2:中号 ;3:小号,默认中号
	/**
	 * Created on the main thread, so posts to it run there. The worker thread and the JavaScript
	 * bridge use it to get back to the UI.
	 */
	private Handler handler = new Handler();

	/**
	 * Static, and set in onCreate to the cache directory plus "/". Both the static
	 * getCacheFileName and the download task build file names from it, so onCreate must run first.
	 */
	private static String path = null;

	private Map<String, ArrayList<String>> tuji_listMap = new HashMap<String, ArrayList<String>>();// 图集集合
	private Map<String, String> videoUrlMap = new HashMap<String, String>();// 视频url集合
	private Map<String, String> videoImgUrlMap = new HashMap<String, String>();// 视频图片集合
	/**
	 * Keyed by image URL. getBody sets an entry to false when it queues the image, and
	 * onPostExecute sets it to true or false once the download ends. The open methods check it
	 * before launching a viewer.
	 */
	private Map<String, Boolean> isSuccessLoadImageMap = new HashMap<String, Boolean>();// 图集,视频图片是否已加载成功集合
	private Map<String, String> mBriefMap = new HashMap<String, String>();// 描述文字
	/**
	 * Download queue rebuilt by getBody on each call: material images first, then gallery and
	 * video covers.
	 */
	private List<String> urls = new ArrayList<String>();// 要缓存的图片地址
	/**
	 * Every href found in the raw article content. handleLink rewrites only anchors whose href
	 * appears in this list.
	 */
	private List<String> urlsList = new ArrayList<String>();// 链接地址

	/**
	 * The four vote maps are keyed by a vote_ marker name and filled by the worker thread in
	 * showDataToView.
	 */
	private Map<String, String> mVoteTitleMap = new HashMap<String, String>();// vote标题
	private Map<String, String> mVoteIDMap = new HashMap<String, String>();// vote id
	private Map<String, String> mVoteTypeMap = new HashMap<String, String>();// vote type
	private Map<String, ArrayList<String>> mVoteOptionsMap = new HashMap<String, ArrayList<String>>();// vote options

	/**
	 * Base for the bundled page newspage.html and for the placeholder images referenced in
	 * generated markup.
	 */
	private String LOCAL_PATH = "file:///android_asset/";//本地assets资源路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any cache file name is built, because getCacheFileName and the
		// download task both depend on path.
		path = StorageUtils.getCacheDirectory(this) + "/";
		sign = getIntent().getStringExtra("extra");
		id = getIntent().getStringExtra("id");

		// moduleData is looked up from the column sign. It drives the nav bar colour and is passed
		// on to the comment list.
		moduleData = ConfigureUtils.getSignData(sign);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		convertView = getLayoutInflater().inflate(R.layout.news_detail_layout, null);
		setContentView(convertView, false);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		// initView must run before setListeners and getTextSize, because both use the views it
		// looks up.
		initView();
		setListeners();
		getTextSize();
		//处理关注，分享，评论样式内容
		if (ConfigureUtils.contentDetailStyle == 3) {// 底部样式2
			footer2Layout.setVisibility(View.VISIBLE);
			if (ConfigureUtils.isCanFaver()) {
				footer2FavorBtn.setVisibility(View.VISIBLE);
			} else
				footer2FavorBtn.setVisibility(View.GONE);
			// Share appears only when at least one share platform is configured. The same test is
			// repeated for each style.
			if (ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				footer2ShareBtn.setVisibility(View.VISIBLE);
			} else {
				footer2ShareBtn.setVisibility(View.GONE);
			}
			View view = getLayoutInflater().inflate(R.layout.header2_comment_layout, null);
			actionBar.addCustomerMenu(MENU_COMMENTS, view);
		} else if (ConfigureUtils.contentDetailStyle == 2) {// 底部样式1
			footerLayout.setVisibility(View.VISIBLE);
			if (ConfigureUtils.isCanFaver()) {
				footerLayout03.setVisibility(View.VISIBLE);
			} else
				footerLayout03.setVisibility(View.GONE);
			if (ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				footerLayout01.setVisibility(View.VISIBLE);
			} else {
				footerLayout01.setVisibility(View.GONE);
			}
			View view = getLayoutInflater().inflate(R.layout.header_comment_layout, null);
			actionBar.addMenu(MENU_COMMENTS, view);
		} else {// 底部样式3
			footerLayout.setVisibility(View.GONE);
			if (ConfigureUtils.isCanFaver()) {
				favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
			}
			if (ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
				actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
			}
			actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
		}
		//加载数据
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 200);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// -2 is the id the action bar reports for its back view.
		switch (mid) {
		case -2:// 返回
			finish();
			break;
		case MENU_FAVER:
			faver();
			break;
		case MENU_SHARE:
			// Sharing needs a parsed bean with a title. The description is the title plus the
			// client name, and the first material image (or null when there is none) becomes the
			// thumbnail.
			if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
				String[] imgUrls = bean.getMaterial();
				String desc = bean.getTitle() + ConfigureUtils.getShareClientName();
				String imageUrl = imgUrls != null && imgUrls.length > 0 ? imgUrls[0] : null;
				AuthUtils authUtils = new AuthUtils();
				authUtils.share(this, bean.getTitle(), desc, bean.getContent_url(), imageUrl, "");
			}
			break;
		case MENU_COMMENTS:
			// Opens the comment list only after the article has loaded, passing the article id as
			// cmid and the module.
			if (bean != null) {
				Intent it = new Intent(mContext, CommentListActivity.class);
				it.putExtra("cmid", id);
				it.putExtra(Variable.MODULE_DATE, moduleData);
				startActivity(it);
			}
			break;
		}
	}
	/**
	 * 重新加载数据
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new Intent replaces the article id and reloads it. With no connection it only shows a
		// toast, and the current page stays as it is.
		id = intent.getStringExtra("id");
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}, 200);
		}
	}

	/**
	 * 处理收藏与取消收藏
	 */
	private void faver() {
		// Describes the favourite record: article id, module "news", and later title and index
		// picture.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("module_id", "news");
		// Without a loaded title nothing is sent, and the user gets the add-failed toast.
		if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
			map.put("title", bean.getTitle());
			map.put("pic1", bean.getIndexpic());
			// Both callbacks set the icon for the active footer style and flip isFavor, so the
			// next tap goes the other way.
			FavoriteUtil.HandleFavor handleFavor = new FavoriteUtil.HandleFavor() {
				@Override
				public void removeFavorite() {
					if (ConfigureUtils.contentDetailStyle == 3) {
						footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
					} else if (ConfigureUtils.contentDetailStyle == 2) {
						footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
					} else {
						favorImageView.setImageResource(R.drawable.favor_selector);
					}
					isFavor = false;
					CustomToast.showToast(mActivity, R.string.remove_favor_success);
				}

				@Override
				public void addFavorite() {
					if (ConfigureUtils.contentDetailStyle == 3) {
						footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
					} else if (ConfigureUtils.contentDetailStyle == 2) {
						footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
					} else
						favorImageView.setImageResource(R.drawable.favor_selector_selected);
					isFavor = true;
					CustomToast.showToast(mActivity, R.string.add_favor_success);
				}
			};
			// isFavor passes the current state into FavoriteUtil together with the database and
			// the record.
			FavoriteUtil.handlerFavor(isFavor, fdb, map, handleFavor);
		} else {
			CustomToast.showToast(mActivity, R.string.add_favor_fail);
		}

	}

	/**
	 * 初始化UI控件,绑定监听事件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Fade-in from transparent to opaque over 500 ms. setFillAfter keeps the final opaque
		// state once the animation ends.
		anim = new AlphaAnimation(0, 1);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500);
		anim.setFillAfter(true);
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);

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
		footerShareBtn = (ImageView) findViewById(R.id.detail_footer_btn_01);
		footerCommentBtn = (ImageView) findViewById(R.id.detail_footer_btn_02);
		footerFavorBtn = (ImageView) findViewById(R.id.detail_footer_btn_03);
		footerFontBtn = (ImageView) findViewById(R.id.detail_footer_btn_04);

		popView = getLayoutInflater().inflate(R.layout.font_select_layout, null);
		fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
		smallRadioButton = (RadioButton) popView.findViewById(R.id.font_small_rb);
		middleRadioButton = (RadioButton) popView.findViewById(R.id.font_normal_rb);
		bigRadioButton = (RadioButton) popView.findViewById(R.id.font_big_rb);
		// Popup size is 210 by 47 density-independent units scaled by Variable.DESITY. The
		// transparent ColorDrawable background lets outside touches dismiss it.
		fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY), (int) (47 * Variable.DESITY));
		fontPopupWindow.setContentView(popView);
		fontPopupWindow.setOutsideTouchable(true);
		fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		fontPopupWindow.setFocusable(true);

		mWebView = (WebView) findViewById(com.alsavo.lib.R.id.webView);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// JavaScript must be on for the javascript: calls below. The bridge is exposed as
		// window.news, which the onclick handlers generated in getBody and handleLink call.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "news");
	}
/**
 * footer按钮事件处理
 */
	@Override
	public void onClick(View v) {
		// Handles the three footer2 (style 3) buttons. Here the comment button opens the
		// create-comment screen, while the other styles open the comment list.
		switch (v.getId()) {
		case R.id.detail_footer_comment_layout:
			if (bean != null) {
				Intent it = new Intent(mContext, CreateCommentActivity.class);
				it.putExtra("cmid", id);
				startActivity(it);
			}
			break;
		case R.id.detail_footer_share_btn:
			if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
				String[] imgUrls = bean.getMaterial();
				String desc = bean.getTitle() + ConfigureUtils.getShareClientName();
				String imageUrl = imgUrls != null && imgUrls.length > 0 ? imgUrls[0] : null;
				AuthUtils authUtils = new AuthUtils();
				authUtils.share(this, bean.getTitle(), desc, bean.getContent_url(), imageUrl, "");
			}
			break;
		case R.id.detail_footer_favor_btn:
				faver();
			break;
		}
	}

	private void setListeners() {
		// Tapping the failure layout retries the load and shows the loading layout again until the
		// page finishes.
		mFailureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
				mRequestLayout.setVisibility(View.VISIBLE);
				mFailureLayout.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
			}
		});
		// onPageFinished reveals the WebView with the fade animation and hides both status
		// layouts.
		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				mWebView.setVisibility(View.VISIBLE);
				mRequestLayout.setVisibility(View.GONE);
				mFailureLayout.setVisibility(View.GONE);
				mWebView.startAnimation(anim);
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
					String desc = bean.getTitle() + ConfigureUtils.getShareClientName();
					String imageUrl = imgUrls != null && imgUrls.length > 0 ? imgUrls[0] : null;
					AuthUtils authUtils = new AuthUtils();
					authUtils.share(TextDetailActivity.this, bean.getTitle(), desc, bean.getContent_url(), imageUrl, "");
				}
			}
		});

		footerCommentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					Intent it = new Intent(mContext, CommentListActivity.class);
					it.putExtra("cmid", id);
					startActivity(it);
				}
			}
		});
		/**
		 * 弹出字体大小设置窗
		 */
		footerFontBtn.setOnClickListener(new OnClickListener() {
			// The font popup toggles only once an article with a title is loaded.
			public void onClick(View v) {
				if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
					if (fontPopupWindow.isShowing()) {
						fontPopupWindow.dismiss();
					} else {
						fontPopupWindow.showAsDropDown(footerFontBtn, -10, 5);
					}
				}
			}
		});
		/**
		 * 处理字体大小设置事件
		 */
		fontRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Each choice calls the page's matching size function and saves the code getTextSize
			// reads back: "3" small, "2" middle, "1" big.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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
				}
				if (fontPopupWindow != null) {
					fontPopupWindow.dismiss();
				}
			}
		});
	}
/**
 * 获取字体大小
 */
	private void getTextSize() {
		// The saved font choice is read from the database. When none exists it defaults to middle.
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, MYFONTURL);
		if (bean == null) {
			fontSize = 2;
			// Because setListeners already ran, checking a button here also fires the group
			// listener, which saves the same code again and calls the page's size function.
			middleRadioButton.setChecked(true);
			return;
		}
		if (bean.getData().equals("1")) {
			fontSize = 1;
			bigRadioButton.setChecked(true);
		}
		if (bean.getData().equals("2")) {
			fontSize = 2;
			middleRadioButton.setChecked(true);
		}
		if (bean.getData().equals("3")) {
			fontSize = 3;
			smallRadioButton.setChecked(true);
		}
	}
/**
 * 从网络加载数据,使用Afinal框架
 */
	private void loadData() {
		// The detail URL comes from module configuration with the article id appended, for example
		// ...&id=42.
		String apiUrl = ConfigureUtils.getModuleDataUrl("moduleapi_news", "detail_url", "");
		apiUrl += "&id=" + id;
		// The HTTP client is created lazily and reused across reloads.
		if (fh == null) {
			fh = Util.getFinalHttp();
		}
		fh.get(apiUrl, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
			}

			// Invalid data closes the screen. Otherwise the raw response is shown and saved under
			// the same URL key that onFailure looks up.
			public void onSuccess(String t, final String strUrl) {
				if (!ValidateHelper.isValidData(mActivity, t)) {
					finish();
				} else if (isSuccessLoadImageMap != null) {
					showDataToView(t);
					Util.save(fdb, DBDetailBean.class, t, strUrl);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String strUrl) {
				// Ignores failures that arrive after the screen has started finishing.
				if (TextDetailActivity.this.isFinishing())
					return;
				if (!Util.isConnected()) {
					CustomToast.showToast(mActivity, getResources().getString(R.string.no_connection));
				} else {
					CustomToast.showToast(mActivity, getResources().getString(R.string.error_connection));
				}
				// Falls back to the last successful response for this URL. Only when none is
				// cached does the failure layout appear.
				DBDetailBean bean = Util.find(fdb, DBDetailBean.class, strUrl);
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
	 * 解析数据到UI
	 * 
	 * @param strResult
	 */
	private void showDataToView(String strResult) {
		// columnList is replaced on each call. The maps are not cleared, so entries from an
		// earlier article stay until overwritten.
		columnList = new ArrayList<String>();
		try {
			// JSON parsing runs on the main thread. If it throws, the outer catch only logs, and
			// the status layouts stay as they were.
			bean = JsonUtil.getNewsDetailContent(strResult);
			if (!TextUtils.isEmpty(bean.getColumn_name())) {
				actionBar.setTitle(bean.getColumn_name());
			}
			// Marks the article as read.
			ReadedUtil.saveReaded(fdb, bean.getModule_id(), id);
			// Parsing runs off the main thread and fills columnList and the maps. The page is only
			// loaded afterwards, through the post at the end, so getBody sees filled data. If any
			// step throws, the failure layout is shown instead.
			new Thread() {
				public void run() {
					try {
						Document document = Jsoup.parse(bean.getContent());
						// pic_ markers are left out of columnList because getBody matches them by
						// material index instead of by name.
						Elements elements = document.getElementsByAttribute("m2o_mark");
						for (Element ele : elements) {
							Elements linkText = ele.select("[m2o_mark]");
							if (!linkText.attr("m2o_mark").contains("pic_"))
								columnList.add(linkText.attr("m2o_mark"));
						}
						Document doc = Jsoup.parse(bean.getContent());
						// Collected from a second parse of the same content. These hrefs are the
						// ones handleLink later turns into bridge calls.
						for (Element link : doc.getElementsByTag("a")) {
							urlsList.add(link.attr("href"));
						}

						String content_material_list = bean.getContent_material_list();
						JSONObject object = null;
						// "[]" means there are no materials. A parse error is swallowed and leaves
						// object null, which skips all marker data.
						if (!content_material_list.equals("[]")) {
							try {
								object = new JSONObject(content_material_list);
							} catch (Exception e) {
							}
						}
						if (object != null) {
							for (String column : columnList) {
								// Gallery image URLs are host + dir + filepath + filename. For
								// example, "h/" + "d/" + "p/" + "a.jpg" gives "h/d/p/a.jpg". A
								// marker without a matching key makes getJSONObject throw, and the
								// page shows the failure layout.
								if (column.contains("tuji_")) {
									ArrayList<String> tuji_list = new ArrayList<String>();
									JSONObject tuji_obj = object.getJSONObject(column);
									JSONArray tuji_array = new JSONArray(tuji_obj.getString("img_src"));
									// The server sends the literal text "null" for missing
									// strings, which becomes an empty brief.
									if (tuji_obj.getString("brief").equals("null"))
										mBriefMap.put(column, "");
									else
										mBriefMap.put(column, tuji_obj.getString("brief"));
									for (int j = 0; j < tuji_array.length(); j++) {
										JSONObject img_obj = tuji_array.getJSONObject(j);
										String img_url = img_obj.getString("host") + img_obj.getString("dir") + img_obj.getString("filepath") + img_obj.getString("filename");
										tuji_list.add(img_url);
									}
									tuji_listMap.put(column, tuji_list);
								}
								// For video markers, the play URL, caption and cover image URL are
								// stored. The cover URL is built from the same four parts as
								// gallery images.
								if (column.contains("livmedia_")) {
									JSONObject video_obj = object.getJSONObject(column);
									JSONObject index_pic_obj = video_obj.getJSONObject("indexpic");
									videoUrlMap.put(column, video_obj.getString("video_url"));
									try {
										if (video_obj.getString("title").equals("null"))
											mBriefMap.put(column, "");
										else
											mBriefMap.put(column, video_obj.getString("title"));
									} catch (Exception e) {
										e.printStackTrace();
									}
									videoImgUrlMap.put(column, index_pic_obj.getString("host") + index_pic_obj.getString("dir") + index_pic_obj.getString("filepath") + index_pic_obj.getString("filename"));
									Log.d("app_factory", "videoImgUrl = " + videoImgUrlMap.get(column));
								}
								// For vote markers, the title, description, vote id, choice type
								// and option titles are stored.
								if (column.contains("vote_")) {
									JSONObject vote_obj = object.getJSONObject(column);
									JSONArray options_arr = vote_obj.getJSONArray("option_title");
									if (vote_obj.getString("title").equals("null"))
										mVoteTitleMap.put(column, "");
									else
										mVoteTitleMap.put(column, vote_obj.getString("title"));

									if (vote_obj.getString("describes").equals("null"))
										mBriefMap.put(column, "");
									else
										mBriefMap.put(column, vote_obj.getString("describes"));

									try {
										// The vote id is the text after the first underscore, so
										// "vote_12" gives "12". A split error is only logged and
										// leaves no id.
										if (TextUtils.isEmpty(column.split("_")[1]))
											mVoteIDMap.put(column, "");
										else
											mVoteIDMap.put(column, column.split("_")[1]);
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Type "1" and "2" map to the single and multiple choice
									// labels. Any other value leaves no entry.
									if (vote_obj.getString("option_type").equals("null"))
										mVoteTypeMap.put(column, "");
									else if (TextUtils.equals(vote_obj.getString("option_type"), "1")) {
										mVoteTypeMap.put(column, "单选");
									} else if (TextUtils.equals(vote_obj.getString("option_type"), "2")) {
										mVoteTypeMap.put(column, "多选");
									}
									if (options_arr != null && options_arr.length() > 0) {
										ArrayList<String> list = new ArrayList<String>();
										for (int vi = 0, vl = options_arr.length(); vi < vl; vi++) {
											JSONObject option_obj = options_arr.getJSONObject(vi);
											String option = JsonUtil.parseJsonBykey(option_obj, "title");
											list.add(option);
										}
										mVoteOptionsMap.put(column, list);
									}
								}
							}
						}
						// inflateData is posted only after every map is filled, so getBody sees
						// complete data.
						handler.post(new Runnable() {
							@Override
							public void run() {
								inflateData();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse error shows the failure layout on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mWebView.setVisibility(View.GONE);
								mRequestLayout.setVisibility(View.GONE);
								mFailureLayout.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将解析数据显示到UI
	 */
	private void inflateData() {
		try {
			// The second call runs the page's getBody function once the bundled page is loading.
			mWebView.loadUrl(LOCAL_PATH + "newspage.html");
			mWebView.loadUrl("javascript:getBody()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 链接替换；将有对应的链接地址的地址，链接替换成跳转连接原生代码
	 */

	private String handleLink(String detail) {
		// The relaxed whitelist also keeps style and m2o_mark on every tag. Removing every
		// protocol it lists for a/href and img/src lifts the scheme check on those attributes,
		// while tags and attributes outside the list are still dropped.
		Whitelist whitelist = Whitelist.relaxed().addAttributes(":all", "style", "m2o_mark")
				.removeProtocols("a", "href", "ftp", "http", "https", "mailto")
				.removeProtocols("img", "src", "http", "https");
		Document doc = new Cleaner(whitelist).clean(Jsoup.parseBodyFragment(detail));
		// Pretty printing is off so that the hidden marker divs keep exactly the text getBody
		// searches for with String.replace.
		doc.outputSettings().prettyPrint(false);
		if (urlsList != null) {
			for (Element link : doc.select("a[href]")) {
				String url = link.attr("href");
				// A matched link loses its href and gets an onclick calling window.news.goToLink
				// with the URL as a quoted literal.
				if (urlsList.contains(url)) {
					link.removeAttr("href");
					link.attr("onclick", "window.news.goToLink(" + jsString(url) + ")");
					link.attr("style", "color:rgb(79, 148, 205)");
				}
			}
		}
		return doc.body().html();
	}

	private static String jsString(String s) {
		// JSONObject.quote yields a double-quoted, escaped JavaScript literal. Each % becomes \x25
		// so it survives the percent-decoding of a javascript: URL. For example, a"b% becomes
		// "a\"b\x25". A null input gives the bare literal null.
		return s == null ? "null" : JSONObject.quote(s).replace("%", "\\x25");
	}

	private static String htmlText(String s) {
		// String.valueOf turns null into the text "null", and htmlEncode escapes the markup
		// characters. This lets a quoted jsString value sit inside a double-quoted onclick
		// attribute.
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	/**
	 * 通过url获取图片缓存地址
	 */
	public static String getCacheFileName(String url) {
		// An empty URL gives "". Otherwise the result is path plus the URL's MD5. When external
		// storage is not mounted, it is the internal cache directory path itself, with no per-URL
		// name.
		String filePath = "";
		if (TextUtils.isEmpty(url)) {
			filePath = "";
		} else {
			filePath = path + Util.md5(url);
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				filePath = MainApplication.getInstance().getCacheDir().getPath();
			}
		}
		return filePath;
	}

	/**
	 * 加载图片内部类
	 */
	private class LoadImageAsyncized extends AsyncTask<String, Integer, String> {
		/**
		 * Downloads one image to its cache file and, when finished, points the page at that file
		 * and starts the next queued download.
		 */
		String imgSrcUrl = null;

		protected String doInBackground(String... params) {
			// The URL is kept in a field so onPostExecute can find the matching img elements,
			// which carry it in their name attribute.
			imgSrcUrl = params[0];
			Log.d("app_factory", "imgSrcUrl = " + imgSrcUrl);
			String urlString = imgSrcUrl;
			HttpURLConnection conn = null;
			File file = null;
			FileOutputStream fileOutputStream = null;
			
			try {
				File fileDir = new File(path);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// Cache hit: a non-empty file named by the URL's MD5 counts as done without
				// touching the network. An existing empty file is overwritten.
				file = new File(path, Util.md5(urlString));
				if (!file.exists()) {
					file.createNewFile();
				} else if (file.length() > 0) {
					return "Success";
				}
				fileOutputStream = new FileOutputStream(file);
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				// The connect timeout is 60 seconds.
				conn.setConnectTimeout(1000 * 60);
				conn.setRequestMethod("GET");
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					InputStream input = conn.getInputStream();
					float count = 0;
					float length = conn.getContentLength();
					byte[] buffer = new byte[1024 * 2];
					int len = 0;
					while ((len = input.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, len);
						count += len;
						// Progress is a percentage of the reported length. For example, 4096 of
						// 8192 bytes gives 50.
						int progress = (int) (count * 100 / length);
						publishProgress(progress);
					}
				}
				return "Success";
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download deletes the partial file so the next attempt starts fresh
				// rather than hitting the cache.
				if (file != null) {
					file.delete();
				}
				return "Failure";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		protected void onPostExecute(String result) {
			if (result.equals("Success")) {
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementsByName(" + jsString(imgSrcUrl) + ");" + "  for(var o in obj){var ob=obj[o];  var imgSrc = ob.getAttribute(\"src_link\");   if(imgSrc){ob.setAttribute(\"src\",imgSrc);}}})()");
				isSuccessLoadImageMap.put(imgSrcUrl, true);
			} else {
				isSuccessLoadImageMap.put(imgSrcUrl, false);
				// On failure, the placeholder is replaced by the reload image and the URL is
				// marked not loaded, so the open methods retry instead of opening a viewer.
				mWebView.loadUrl("javascript:(function(){var obj = document.getElementsByName(" + jsString(imgSrcUrl) + ");" + "   for(var o in obj){var ob=obj[o];  ob.setAttribute(\"src\",'file:///android_asset/big_reload_img.png');}})()");
			}
			// Chaining from onPostExecute keeps downloads strictly one at a time, in urls order.
			startLoadImage();
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	private void startLoadImage() {
		// Stops once index passes the end of the queue. An empty URL is not skipped: index stays
		// put and no task runs, so the chain halts there.
		if (urls.size() > 0 && index <= urls.size() - 1) {
			String url = urls.get(index);
			if (!TextUtils.isEmpty(url)) {
				LoadImageAsyncized loadImageAsy = new LoadImageAsyncized();
				loadImageAsy.execute(url);
				index++;
			}
		}
	}

	/**
	 * WebView与Javascript交互工具类
	 *
	 */
	public class MyJavaScriptInterface implements NewsDetailJSCallback {
		/**
		 * Methods exposed to the page as window.news. WebView calls them off the main thread,
		 * which is why UI work below is posted to handler. Most read bean, so they assume an
		 * article is already parsed.
		 */
		@JavascriptInterface
		public String getTitle() {
			return bean.getTitle();
		}

		@JavascriptInterface
		public String getSource() {
			return bean.getSource();
		}

		@JavascriptInterface
		public String getTime() {
			// publish_time is in seconds and is multiplied by 1000 for Date. For example, 60
			// becomes 60000 ms. It is formatted in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = new Date(Long.parseLong(bean.getPublish_time()) * 1000);
			return format.format(date);
		}

		@JavascriptInterface
		public String getBrief() {
			return null;
		}

		@JavascriptInterface
		public int getTextSize() {
			// Returns 1, 2 or 3 (big, middle, small) for the page to apply.
			return fontSize;
		}

		@JavascriptInterface
		public String getBody() {
			// Each call rebuilds the queue from scratch and restarts downloads from the first
			// entry.
			urls.clear();
			index = 0;
			String content = bean.getContent();
			// Links are cleaned and rewritten before marker replacement, so the replace targets
			// match the cleaned markup.
			content = handleLink(content);
			String[] matericalpic = bean.getMaterial();
			if (matericalpic != null && matericalpic.length > 0) {
				for (int i = 0, len = matericalpic.length; i < len; i++) {
					String picurl = matericalpic[i];
					isSuccessLoadImageMap.put(picurl, false);
					if (picurl == null)
						continue;
					urls.add(picurl);
					// The img for material i replaces the hidden pic_i div. It shows the default
					// picture until its download finishes, keeps the cache path in src_link, and
					// carries the URL as its name for onPostExecute. Tapping it calls
					// openImageUrl.
					String img = "<div class='medias'><img onclick=\"window.news.openImageUrl(" + htmlText(jsString(picurl)) + ")\" class=\"medias-img\" name='" + htmlText(picurl) + "' src='file:///android_asset/default_pic.png'" + "   src_link='file://" + htmlText(getCacheFileName(picurl)) + "' /></div>";
					content = content.replace("<div m2o_mark=\"pic_" + i + "\" style=\"display:none\"></div>", img);
				}
			}
			for (String column : columnList) {
				String img = "";
				if (column.contains("tuji_")) {
					// A gallery shows its first image as a cover with a gallery flag and brief.
					// Tapping it calls openImageUrls with the marker name, and the cover URL is
					// marked not loaded.
					img = "<div class='medias'><a onclick=\"window.news.openImageUrls(" + htmlText(jsString(column)) + ")\"><img class=\"medias-img\" name='" + htmlText(tuji_listMap.get(column).get(0)) + "' src='file:///android_asset/default_pic.png'" + " src_link='file://" + htmlText(getCacheFileName(tuji_listMap.get(column).get(0))) + "'" + " /><img class='tuji' src='file:///android_asset/img_set_flag.png'/></a></div><div class='tCenter'>" + htmlText(mBriefMap.get(column)) + "</div>";
					content = content.replace("<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>", img);
					isSuccessLoadImageMap.put(tuji_listMap.get(column).get(0), false);
				}
				if (column.contains("livmedia_")) {
					// A video shows its cover with a play flag and caption. Tapping it calls
					// openVideoUrl with the marker name.
					img = "<div class='medias'><a onclick=\"window.news.openVideoUrl(" + htmlText(jsString(column)) + ")\"><img class=\"medias-img\" name='" + htmlText(videoImgUrlMap.get(column)) + "' src='file:///android_asset/default_pic.png'" + " src_link='file://" + htmlText(getCacheFileName(videoImgUrlMap.get(column))) + "'" + " /><img class='play' src='file:///android_asset/video_set_flag.png'/></a></div><div class='tCenter'>" + htmlText(mBriefMap.get(column)) + "</div>";
					content = content.replace("<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>", img);
					isSuccessLoadImageMap.put(videoImgUrlMap.get(column), false);
				}
				if (column.contains("vote_")) {
					// A vote becomes a block with its type label, title, optional description,
					// numbered options, and two buttons calling submitVote and multivotesubmit
					// with the vote id.
					img = "<div class='votes'><span class='votetype' style='margin-right:5px;'>" + htmlText(mVoteTypeMap.get(column)) + "</span>";
					img = img + htmlText(mVoteTitleMap.get(column)) + "<br /><p style='font-size:14px;line-height:18px;'>" + (TextUtils.isEmpty(mBriefMap.get(column)) ? "" : htmlText(mBriefMap.get(column))) + "</p>" + "<ul class='decimal'>";
					for (int i = 0, len = mVoteOptionsMap.get(column).size(); i < len; i++) {
						img = img + "<li>" + htmlText(mVoteOptionsMap.get(column).get(i)) + "</li>";
					}
					img = img + "<div class='btns'><a class='votebutton' style='margin-right:10px;' type='button' onclick=\"window.news.submitVote(" + htmlText(jsString(mVoteIDMap.get(column))) + ")\">投票</a><a class='votebutton' type='button' onclick=\"window.news.multivotesubmit(" + htmlText(jsString(mVoteIDMap.get(column))) + ")\">查看</a></div></div>";
					content = content.replace("<div m2o_mark=\"" + column + "\" style=\"display:none\"></div>", img);
				}
			}
			// Gallery and video covers are queued after the material images, in marker order.
			for (String column : columnList) {
				if (column.contains("tuji_"))
					urls.add(tuji_listMap.get(column).get(0));
				if (column.contains("livmedia_"))
					urls.add(videoImgUrlMap.get(column));
			}
			// Downloads start before the HTML is returned. Each image updates the page as it
			// arrives.
			startLoadImage();
			return content;
		}

		@JavascriptInterface
		public void submitVote(String id) {
			// Opens the vote detail screen through the generic detail router, with type "vote".
			ConfigureUtils.gotoDetail(mContext, id, "", "vote", "");
		}

		@JavascriptInterface
		public void multivotesubmit(String id) {
			// Starts the activity registered for the package name plus ".vote" as an implicit
			// action, passing the id with isShow false.
			Intent intent = new Intent(mContext.getPackageName() + ".vote");
			intent.putExtra("isShow", false);
			intent.putExtra("id", id);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goToLink(String link) {
			// Only the link argument is passed, and the router decides where it leads.
			ConfigureUtils.gotoDetail(mContext, null, null, null, link);
		}

		@JavascriptInterface
		public void openVideoUrl(String column) {
			String url = videoUrlMap.get(column);
			final String imgUrl = videoImgUrlMap.get(column);
			// Plays only after the cover has loaded. Otherwise the cover is reset to the default
			// picture and its download is run again on the main thread.
			if (isSuccessLoadImageMap.get(imgUrl)) {
				// Stops BroadcastService before starting playback.
				stopService(new Intent(TextDetailActivity.this, BroadcastService.class));
				Intent intent;
				// SDK versions above 10 use VideoPlayerActivity2, and older ones use
				// VideoPlayerActivity.
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(mContext, VideoPlayerActivity2.class);
				} else {
					intent = new Intent(mContext, VideoPlayerActivity.class);
				}
				intent.putExtra("url", url);
				intent.putExtra("title", bean.getTitle());
				startActivity(intent);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById(" + jsString(imgUrl) + ");" + "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
						LoadImageAsyncized loadImageAsy = new LoadImageAsyncized();
						loadImageAsy.execute(imgUrl);
					}
				});
			}
		}

		@JavascriptInterface
		public void openImageUrl(final String url) {
			if (isSuccessLoadImageMap.get(url)) {
				if (Util.hasStorage()) {
					String[] imgUrls = bean.getMaterial();
					// columnList holds marker names, so indexOf usually gives -1. The loop then
					// sets the position to the URL's index in material. For example, material[2]
					// gives position 2.
					int newPosition = columnList.indexOf(url);
					for (int i = 0; i < imgUrls.length; i++) {
						String s = "" + imgUrls[i];
						if (s.equals(url)) {
							newPosition = i;
							break;
						}
					}
					Intent intent = new Intent(mContext, ImageViewerActivity.class);
					intent.putExtra("urls", imgUrls);
					intent.putExtra("position", newPosition);
					startActivity(intent);
				} else {
					CustomToast.showToast(mActivity, "未检测到存储卡,无法查看");
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById(" + jsString(url) + ");" + "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
						LoadImageAsyncized loadImageAsy = new LoadImageAsyncized();
						loadImageAsy.execute(url);
					}
				});
			}
		}

		@JavascriptInterface
		public void openImageUrls(String column) {
			// A gallery counts as loaded when its cover (first image) has been downloaded. The
			// viewer then gets every image of the gallery, with no start position.
			final String cacheName = tuji_listMap.get(column).get(0);
			if (isSuccessLoadImageMap.get(cacheName)) {
				if (Util.hasStorage()) {
					ArrayList<String> imgUrlLists = tuji_listMap.get(column);
					Intent intent = new Intent(mContext, ImageViewerActivity.class);
					String[] urls = new String[imgUrlLists.size()];
					imgUrlLists.toArray(urls);
					intent.putExtra("urls", urls);
					startActivity(intent);
				} else {
					CustomToast.showToast(mActivity, "未检测到存储卡,无法查看");
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:(function(){var obj = document.getElementById(" + jsString(cacheName) + ");" + "   obj.setAttribute(\"src\",'file:///android_asset/default_pic.png');})()");
						LoadImageAsyncized loadImageAsy = new LoadImageAsyncized();
						loadImageAsy.execute(cacheName);
					}
				});
			}
		}
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a favourite changed on another screen is reflected here. It
		// sets both the icon for the active style and isFavor.
		FavoriteUtil.isFavor(new IsFavor() {
			@Override
			public void isFavorite() {
				if (ConfigureUtils.contentDetailStyle == 3) {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_2);
						isFavor = true;
					} else {
						footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
						isFavor = false;
					}
				} else if (ConfigureUtils.contentDetailStyle == 2) {
					if (FavoriteUtil.isFavor(fdb, id, "news")) {
						footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
						isFavor = true;
					} else {
						footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
						isFavor = false;
					}
				} else {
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

		// Shows the comment count only when the result has what 2000 and a count above zero. Style
		// 3 appends the follow-up label to the number.
		new CommentCountProcessor().getCommentCount(mContext, id, new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2000 && msg.arg1 > 0) {
					TextView commentCount = (TextView) findViewById(R.id.comment_list_count);
					commentCount.setVisibility(View.VISIBLE);
					if (ConfigureUtils.contentDetailStyle == 3) {
						commentCount.setText(String.valueOf(msg.arg1) + "跟帖");
					} else
						commentCount.setText(String.valueOf(msg.arg1));
				}
			}
		});
	}

}
