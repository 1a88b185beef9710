/*
 * Shows one magazine article from the local database inside a WebView and lets the reader step to
 * the previous or next article and pick a font size. onCreate reads the article and issue ids from
 * the intent, restores the saved font choice, then posts a message so getData runs after onCreate
 * returns. getData fills the bean and the image lists, loads the asset page and calls its
 * getBody(). The page calls back through the "news" interface, whose methods read the shared bean,
 * image lists and fontSize fields. After the page finishes loading, a script swaps each
 * placeholder image for its local file.
 */
package com.zenbefen.android.main.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.ReadArticleDetailBean;
import com.zenbefen.android.main.bean.ReadArticleImageBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.interfaces.NewsDetailJSCallback;
import com.zenbefen.android.main.listeners.OnClickEffectiveListener;
import com.zenbefen.android.main.pub_module.ImageViewerActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读杂志详情
 * 
 */
public class ReadArticleDetailActivity extends BaseSimpleActivity {
	/**
	 * Database key under which the chosen font size is stored, as "1" (big), "2" (middle) or "3"
	 * (small).
	 */
	public static final String MYFONTURL = "readFontUrl";
	private WebView mContent;
	private ReadArticleDetailBean bean;
	private String id, name, year, issue, title, pre_id, next_id, issue_id;
	private ImageView mForwardBtn, mNextBtn, mShareBtn;
	private PopupWindow fontPopupWindow;
	/**
	 * Font size handed to the page by getTextSize(): 1 big, 2 middle, 3 small, using the same
	 * codes as the stored value.
	 */
	private int fontSize = 2;
	private View popView;
	private RadioGroup fontRadioGroup;
	private RadioButton smallRadioButton, middleRadioButton, bigRadioButton;
	private String img_url = "";
	private String LOCAL_PATH = "file:///android_asset/";
	/**
	 * Kept in parallel with imgPaths: the entry at index i in each list belongs to the image with
	 * placeholder pic_i.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();
	private ArrayList<String> imgPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.read_article_detail);
		initActionBar();
		getViews();
		setListeners();
		getTextSize();
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		issue_id = intent.getStringExtra("issue_id");
		name = intent.getStringExtra("name");
		year = intent.getStringExtra("year");
		issue = intent.getStringExtra("issue");
		// Defers getData to a later pass of the main looper instead of calling it directly.
		handler.sendEmptyMessage(0);
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("杂志详情");
		// The title set here stays only if getData finds no usable sort name.
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

	}

	@Override
	public void onMenuClick(int mid, View view) {
		switch (mid) {
		// Menu id -2 closes the screen; other ids are ignored.
		case -2:
			finish();
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void getViews() {
		popView = getLayoutInflater().inflate(R.layout.font_select_layout, null);
		fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
		smallRadioButton = (RadioButton) popView.findViewById(R.id.font_small_rb);
		middleRadioButton = (RadioButton) popView.findViewById(R.id.font_normal_rb);
		bigRadioButton = (RadioButton) popView.findViewById(R.id.font_big_rb);
		// The popup is 210 by 47 density-independent pixels, scaled to real pixels with the stored
		// density.
		fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY), (int) (47 * Variable.DESITY));
		fontPopupWindow.setContentView(popView);
		fontPopupWindow.setOutsideTouchable(true);
		// A background drawable lets the popup be dismissed by touches outside it, together with
		// setOutsideTouchable.
		fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		fontPopupWindow.setFocusable(true);

		mForwardBtn = (ImageView) findViewById(R.id.read_forward_btn);
		mNextBtn = (ImageView) findViewById(R.id.read_next_btn);
		mShareBtn = (ImageView) findViewById(R.id.read_share_btn);

		mContent = (WebView) findViewById(R.id.article_detial_content);
		mContent.getSettings().setDefaultTextEncodingName("utf-8");
		// 启用JavaScript，页面通过"news"接口取正文
		mContent.getSettings().setJavaScriptEnabled(true);
		mContent.addJavascriptInterface(new MyJavaScriptInterface(), "news");
	}

	private void setListeners() {
		mForwardBtn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// A pre_id of "0" marks the first article of the issue. Otherwise a new instance
				// of this screen opens with only the id and issue_id extras, and this one
				// finishes.
				if ("0".equals(pre_id)) {
					showToast("已是第一篇");
				} else {
					Intent intent = new Intent(ReadArticleDetailActivity.this, ReadArticleDetailActivity.class);
					intent.putExtra("id", pre_id);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
					overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
					finish();
				}
			}
		});
		mNextBtn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// A next_id of "-1" marks the last article; the slide animation mirrors the one
				// used for the previous article.
				if ("-1".equals(next_id)) {
					showToast("已是最后一篇");
				} else {
					Intent intent = new Intent(ReadArticleDetailActivity.this, ReadArticleDetailActivity.class);
					intent.putExtra("id", next_id);
					intent.putExtra("issue_id", issue_id);
					startActivity(intent);
					overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right, com.alsavo.lib.R.anim.slide_out_left);
					finish();
				}
			}
		});
		mShareBtn.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// The font popup opens only once an article with a non-empty title has been
				// loaded.
				if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
					if (fontPopupWindow.isShowing()) {
						fontPopupWindow.dismiss();
					} else {
						fontPopupWindow.showAsDropDown(mShareBtn, -10, 5);
					}
				}
			}
		});
		mContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后，将占位图替换为src_link中的本地图片
				mContent.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    var imgSrc = objs[i].getAttribute(\"src_link\"); " + "    if(imgSrc){"
						+ "objs[i].setAttribute(\"src\",imgSrc);}" + "}" + "})()");
			}
		});
		fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.font_small_rb:
					mContent.loadUrl("javascript:showSmallSize()");
					// The stored code runs opposite to the button order, so "3" means small and
					// "1" means big; getTextSize() reads the same codes back.
					Util.save(fdb, DBDetailBean.class, "3", MYFONTURL);
					break;
				case R.id.font_normal_rb:
					mContent.loadUrl("javascript:showMidSize()");
					Util.save(fdb, DBDetailBean.class, "2", MYFONTURL);
					break;
				case R.id.font_big_rb:
					mContent.loadUrl("javascript:showBigSize()");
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
	 * Created on the main thread during construction, so handleMessage and getData run on the UI
	 * thread; the message contents are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			getData();
			super.handleMessage(msg);

		};
	};

	@Override
	public void left2Right() {

	}

	/**
	 * Because setListeners already ran, each setChecked call here also fires the checked-change
	 * listener, which calls the page's size function and saves the same code again. An unknown
	 * stored value leaves fontSize at 2 with no button checked.
	 */
	private void getTextSize() {
		DBDetailBean detailBean = Util.find(fdb, DBDetailBean.class, MYFONTURL);
		if (detailBean == null) {
			fontSize = 2;
			middleRadioButton.setChecked(true);
		} else {
			if (detailBean.getData().equals("1")) {
				fontSize = 1;
				bigRadioButton.setChecked(true);
			}
			if (detailBean.getData().equals("2")) {
				fontSize = 2;
				middleRadioButton.setChecked(true);
			}
			if (detailBean.getData().equals("3")) {
				fontSize = 3;
				smallRadioButton.setChecked(true);
			}
		}

	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value fits inside a quoted SQL literal; for example
		// O'Neil becomes O''Neil, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// 转义JavaScript字符串字面量中的特殊字符
	private static String escapeJs(String value) {
		// String.valueOf turns a null value into the text "null". For example a'b becomes a\'b.
		// U+2028 and U+2029 are escaped because older JavaScript engines treat them as line ends
		// inside string literals.
		StringBuilder sb = new StringBuilder();
		for (char c : String.valueOf(value).toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("rawtypes")
	private void getData() {
		// Expects at least one stored row for this id and issue; with none, list.get(0) throws.
		List list = fdb.findAllByWhere(ReadArticleDetailBean.class,
				"dataId='" + escapeSql(id) + "' and issueId='" + escapeSql(issue_id) + "'");
		bean = (ReadArticleDetailBean) list.get(0);
		title = bean.getTitle();
		if (bean.getSortName() != null && !"null".equals(bean.getSortName())) {
			actionBar.setTitle(bean.getSortName());
		}
		pre_id = bean.getPreId();
		next_id = bean.getNextId();
		List<ReadArticleImageBean> imgsList = fdb.findAllByWhere(ReadArticleImageBean.class, "aid='" + escapeSql(id) + "'");
		// The image lists are never cleared here, so each call to getData appends to them again.
		// img_url holds the first image's index picture.
		if (imgsList.size() > 0) {
			for (ReadArticleImageBean article : imgsList) {
				imgs.add(article.getIndexPic());
				imgPaths.add(article.getImgPath());
			}
			img_url = imgs.get(0);
		}
		try {
			// The second loadUrl runs the page's getBody() entry point, which reads the body back
			// through the "news" interface.
			mContent.loadUrl(LOCAL_PATH + "readpage.html");
			mContent.loadUrl("javascript:getBody()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered on the WebView as window.news; the page calls these methods to fetch the article
	 * fields and to open images.
	 */
	public class MyJavaScriptInterface implements NewsDetailJSCallback {

		@Override
		public String getSource() {
			return null;
		}

		@Override
		public String getTime() {
			return null;
		}

		@Override
		public void goToLink(String url) {

		}

		@Override
		public void openVideoUrl(String url) {

		}

		@Override
		public String getTitle() {
			return bean.getTitle();
		}

		@Override
		public String getBrief() {
			return bean.getBrief();
		}

		public int getTextSize() {
			return fontSize;
		}

		@Override
		public String getBody() {
			String BODY = bean.getContent();
			// Adds eight non-breaking spaces after every <p> tag to indent each paragraph's first
			// line.
			BODY = BODY.replace("<p>", "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			int l = imgPaths.size();
			for (int i = 0; i < l; i++) {
				// The image URL is JavaScript-escaped first and then HTML-encoded, because it sits
				// inside a quoted JS string within an HTML attribute.
				String img = "<div class='medias'><a onclick=\"window.news.openImageUrl('"
						+ TextUtils.htmlEncode(escapeJs(imgs.get(i))) + "')\">"
						+ "<img class=\"medias-img\" id='pic_" + i + "' src='file:///android_asset/default_pic.png'  " + "src_link='file://"
						+ TextUtils.htmlEncode(String.valueOf(imgPaths.get(i))) + "' /></a></div>";
				// Replaces the exact hidden marker for index i; for i = 0 that is <div
				// m2o_mark="pic_0" style="display:none"></div>. Markers with no matching image
				// stay in the body.
				BODY = BODY.replace("<div m2o_mark=\"pic_" + i + "\" style=\"display:none\"></div>", img);
			}

			return BODY;
		}

		@Override
		public void openImageUrl(String url) {
			// Requests a 14:9 image as wide as the screen, using integer division; a width of 1080
			// gives a height of 9720 / 14 = 694.
			url = Util.getImageUrlByWidthHeight(url, Variable.WIDTH, Variable.WIDTH * 9 / 14);
			Intent intent = new Intent(mContext, ImageViewerActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

		@Override
		public void openImageUrls(String url) {

		}

	}

}
