/*
 * Shows one web page in a WebView, with an action bar whose title follows the page and, when the
 * template setting allows it, a pull-to-refresh wrapper around the layout. onCreate builds the
 * layout and injects the views, then showData sets up the WebView and its page and chrome clients
 * and loads the URL from the launching intent. Link taps are routed by hit type: they load in the
 * same view, open a new instance of this activity, or show a dial prompt. Pages call native code
 * through the MyJavaScript object, registered under the name "android", which answers by loading
 * javascript: URLs such as getUserInfo or getLocation back into the view. An Alipay payment
 * fetches order data, pays through AlipyUtil, and reports back through payResultListener to
 * mHandler, which opens the success or failure page named in the order data.
 */
package com.zenbefen.android.main.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.alipay.AlipyUtil;
import com.zenbefen.android.main.alipay.Keys;
import com.zenbefen.android.main.alipay.Result;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyDialog;
import com.zenbefen.android.main.detail.discount.DiscountDetailMapActivity;
import com.zenbefen.android.main.home.GPSLocation;
import com.zenbefen.android.main.interfaces.InfoJSCallBack;
import com.zenbefen.android.main.listeners.CurrentLocationListener;
import com.zenbefen.android.main.loc.LocationUtil;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.base.ILoginCallBack;
import com.zenbefen.android.main.user.e.ELoginActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ConvertUtils;
import com.zenbefen.android.main.util.HandlerWebAppUtil;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.webview.WebScrollerView;
import com.zenbefen.android.main.wxapi.WXPayHandlerWeb;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * The activity registers itself as AlipyUtil's callback, so a finished payment comes back through
 * payResultListener, which is defined further down in this class.
 */
public class WebActivity extends BaseSimpleActivity implements AlipyUtil.AlipayCallBack {
    /**
     * WebView容器
     */
    @InjectByName
    private WebView web_view;
    /**
     * 进度条
     */
    @InjectByName
    private ProgressBar progress;
    /**
     * 手势容器
     */
    @InjectByName
    View webview_gesture;
    /**
     * 当前url
     */
    private String mUrl, currentUrl;
    /**
     * 开发者App英文名称
     */
    private String appname_en;

    /**
     * Created when the activity is constructed on the main thread, so setHeaderText and loadJs use
     * it to move WebView and view updates onto that thread.
     */
    private Handler handler = new Handler();

    private TextView titleView;

    /**
     * Request code for the file chooser. onActivityResult acts only on results that carry this
     * code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Holds the upload callback from whichever openFileChooser variant the WebView called.
     * onActivityResult must answer it once and then clear it.
     */
    private ValueCallback<Uri> mUploadMessage;


    /**
     * 标题
     */
    public String mTitle;

    /**
     * Menu id of the close button. updateButton adds it while there is back history, and
     * onMenuClick finishes the activity when it is tapped.
     */
    private final int MENU_RIGHT = 0;

    /**
     * Progress dialog shown by appALiPay. Both the success and the failure callback in
     * getAlipayOrderData dismiss it.
     */
    private ProgressDialog mDialog;

    /**
     * Page URLs taken from the order data in getAlipayOrderData. mHandler reads them later to open
     * the matching result page.
     */
    private String alipay_success_callback, alipay_failed_callback;
    /**
     * Injected from the layout when refresh is off. When refreshEnable is true, onCreate replaces
     * it with a new instance that wraps the inflated layout.
     */
    @InjectByName
    private WebScrollerView swipe_container;
    /**
     * Fixed once in onCreate. It decides whether the layout is wrapped and whether onPageFinished
     * has to end a refresh.
     */
    private boolean refreshEnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the template flag that enables pull-to-refresh.
        refreshEnable = ConvertUtils.toBoolean(ConfigureUtils.readTemplateAttr("webviewDownRefresh",""));
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_web, null);
        // With refresh enabled, the inflated page layout goes inside the scroller's dataView, and
        // the scroller becomes the content view.
        if (refreshEnable) {
            swipe_container = new WebScrollerView(mContext);
            swipe_container.dataView.addView(view);
            setContentView(swipe_container);
        } else {
            setContentView(view);
        }
        // Both URLs start out equal. onPageStarted then moves currentUrl along with navigation,
        // while mUrl keeps the first URL for the host check in callUserInfo.
        mUrl = getIntent().getStringExtra("url");
        currentUrl = mUrl;
        mTitle = getIntent().getStringExtra("title");

        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitle("加载中...");

        // Keeps the TextView returned by setTitle so that setHeaderText can later replace the
        // placeholder title with the page title.
        titleView = actionBar.setTitle("加载中...");

        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);

        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

        if (refreshEnable) {
            // A pull reloads whatever URL the WebView is showing at that moment. onPageFinished
            // stops the refresh indicator once the load completes.
            swipe_container.setXListViewListener(new IXListViewListener() {
                @Override
                public void onRefresh() {
                    web_view.loadUrl(web_view.getUrl());
                }
                @Override
                public void onLoadMore() {
                }
            });
        }
        //-----------------初始化变量
        try {
            // Takes the last dot-separated segment of the package name, so "com.example.app" gives
            // "app". A name without a dot gives lastIndexOf -1 plus 1, which is 0, so the whole
            // name is kept.
            appname_en = mContext.getPackageName().substring(
                    mContext.getPackageName().lastIndexOf(".") + 1,
                    mContext.getPackageName().length());
        } catch (Exception e) {
            e.printStackTrace();
            appname_en = "appname_en";
        }

        // Runs after setContentView so that the fields marked for injection can find their views.
        // web_view, progress and webview_gesture are used from here on.
        Injection.init(this);
        GPSLocation.initGPS();

        // The horizontal clip fills the bar from the left in the main colour scheme.
        // onProgressChanged drives its level through setProgress.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(ConfigureUtils.colorScheme_main), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progress.setProgressDrawable(d);

        String userAgent = web_view.getSettings().getUserAgentString();
        // Appends the app segment, the version name and a fixed tag to the default user agent, so
        // pages see all three on every request.
        web_view.getSettings().setUserAgentString(userAgent + " " + appname_en + " " + Util.getVersionName(mContext) + " (m2oapp 1.0.0)");
        // showData needs the injected web_view, and setListener needs webview_gesture, so both
        // calls must come after Injection.init.
        showData();
        setListener();
    }

    private void setListener() {
        // Only onFling does anything in this detector. Every other callback returns false.
        final GestureDetector mygesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent arg0) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent arg0) {

            }

            @Override
            public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
                                    float arg2, float arg3) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent arg0) {

            }

            @Override
            public boolean onFling(MotionEvent arg0, MotionEvent arg1,
                                   float arg2, float arg3) {

                // Any fling on the gesture view finishes the activity, whatever its direction or
                // speed.
                finish();

                return false;
            }

            @Override
            public boolean onDown(MotionEvent arg0) {
                return false;
            }
        });

        webview_gesture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                mygesture.onTouchEvent(arg1);
                // Returning true consumes every touch on webview_gesture, so the detector sees the
                // whole gesture and views beneath it get none of those events.
                return true;
            }
        });
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // The -2 case steps back through WebView history and finishes the activity only when there
        // is none. MENU_RIGHT always finishes.
        switch (mid) {
            case -2:
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
                break;
            case MENU_RIGHT:
                finish();
                break;
        }
    }

    /**
     * Called on page start, finish and error, so the close button stays in step with canGoBack.
     * Example: the first page has no history, so the button is removed; after one link, it is
     * added.
     */
    public void updateButton() {
        if (web_view.canGoBack()) {
            actionBar.addMenu(MENU_RIGHT, R.drawable.navbar_icon_white_cancel_selector);
        } else {
            actionBar.removeMenu(MENU_RIGHT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so GPS listens only while
        // the activity is in the foreground.
        GPSLocation.registerGPS();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GPSLocation.unregisterGPS();
    }

    /**
     * Enables JavaScript, DOM storage and the wide viewport, then registers MyJavaScript as
     * "android" and the download listener before any URL loads. The URL is loaded last, after the
     * clients below are set.
     */
    private void showData() {
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setBuiltInZoomControls(false);
        //-----定义底层可以和js交互的方法-----
        web_view.addJavascriptInterface(new MyJavaScript(), "android");
        web_view.setDownloadListener(new MyDownLoadListener());
        web_view.getSettings().setDomStorageEnabled(true);
        // The setWebChromeClient call near the end of this method replaces this instance. The
        // anonymous GeoClient subclass set there is the chrome client in effect, and it keeps
        // GeoClient's geolocation and dialog handling.
        GeoClient geo = new GeoClient();
        web_view.setWebChromeClient(geo);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // The hit test describes the element last touched, not the URL itself. Navigation
                // that comes from script instead of a tap therefore shows up as a null result or
                // an unknown type.
                WebView.HitTestResult hit = web_view.getHitTestResult();
                if (hit != null) {
                    int hitType = hit.getType();
                    // A tapped link other than tel: is always handled here, returning true.
                    // Otherwise the WebView would load it itself, and the "_ddtarget=push" choice
                    // could not apply.
                    if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE && !url.startsWith("tel:")) {//点击了超链接
                        // A link carrying this marker opens in a new WebActivity with only the
                        // "url" extra set. Any other link replaces the page in the current view.
                        if (url.contains("_ddtarget=push")) {
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    } else if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                        // Script-driven navigation returns false here, so the WebView loads it
                        // itself. This test comes before the tel: test, so a tel: URL with an
                        // unknown hit type reaches no dial prompt.
                        return false;
                    } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {//电话
                        // Only the number is shown in the dialog. The dial intent built below uses
                        // the full original tel: URL.
                        final String tel = url.replace("tel:", "");
                        MyDialog dialog = new MyDialog(mContext);
                        dialog.show("拨打电话", tel, new String[] { "拨打", "取消" }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                startActivity(dialIntent);
                            }
                        }, null);
                        return true;
                    }
                    return false;
                } else {
                    // A null hit test falls back to the superclass's default answer.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated before the page loads, so callUserInfo and onRefresh always see the
                // latest navigation target.
                currentUrl = url;
                updateButton();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                // The action bar title follows the document title of each finished page, replacing
                // the placeholder set in onCreate.
                setHeaderText(title);
                updateButton();
                if(refreshEnable){
                    // Ends the pull-to-refresh indicator that the refresh listener started.
                    swipe_container.stopRefresh();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                updateButton();
            }
        });

        // Progress is shown from the first update and hidden at 100. Example: updates of 10, 60
        // and 100 leave the bar visible at 60 and gone after 100.
        web_view.setWebChromeClient(new GeoClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(View.VISIBLE);
                // The bar is made visible on every update before this check, so a later load shows
                // it again.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                }
            }

            // None of these three overloads carries @Override. Older Android WebViews find and
            // call them by signature when a page asks for a file, and each one stores the callback
            // for onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            // This two-argument variant lets the chooser accept any type. The other two variants
            // ask for images only.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }
        });

        web_view.loadUrl(mUrl);
    }

    /**
     * Posting through the main-thread handler makes the call work from any thread.
     * actionBar.update applies the new text.
     */
    public void setHeaderText(final String txt) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(txt);
                actionBar.update();
            }
        });
    }

    /**
     * JavaScript-interface methods run off the main thread, but the WebView must be called on it.
     * This post also serves onRefresh, which passes a plain page URL rather than a javascript:
     * URL.
     */
    private void loadJs(final String js) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                web_view.loadUrl(js);
            }
        });
    }


    /**
     * Base chrome client that answers geolocation requests and page dialogs natively.
     */
    private class GeoClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Grants location to every origin that asks. The retain flag is false, so the grant is
            // not remembered and each request comes back here.
            callback.invoke(origin, true, false);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Replaces the WebView's alert with a native dialog that cannot be cancelled, so the
            // page stays blocked until the button confirms the result.
            AlertDialog.Builder b2 = new AlertDialog.Builder(
                    mContext)
                    .setTitle("提示：")
                    .setMessage(message)
                    .setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });
            b2.setCancelable(false);
            b2.create();
            b2.show();
            // Returning true tells the WebView that this method handled the alert, so no default
            // dialog is shown.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

    }

    public class MyJavaScript implements InfoJSCallBack {

        @JavascriptInterface
        @Override
        public void callSystemInfo() {
            // The page always receives getSystemInfo: with coordinates when the location succeeds,
            // and with device info alone when it fails.
            LocationUtil.getLocation(mContext, false, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(String latitude, String longitude) {
                    super.onReceiveLocationSuccess(latitude, longitude);
                    String info = Util.getDeviceInfo(mContext, latitude, longitude);
                    web_view.loadUrl("javascript:getSystemInfo(" + info + ")");
                }

                @Override
                public void onReceiveLocationFail() {
                    super.onReceiveLocationFail();
                    String info = Util.getDeviceInfo(mContext);
                    web_view.loadUrl("javascript:getSystemInfo(" + info + ")");
                }
            });
        }

        @JavascriptInterface
        @Override
        public void callUserInfo() {
            // A page on another host than the one this screen opened gets the signed-out answer.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || !TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(currentUrl).getHost())) {
                // The signed-out answer calls getUserInfo with no argument, so the page has to
                // treat a missing value as "not logged in".
                loadJs("javascript:getUserInfo()");
            } else {
                // The map is filled from the signed-in user's global settings, including the
                // token, but only for pages on the opening host.
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", Variable.SETTING_USER_NAME);
                map.put("picurl", Variable.SETTING_USER_AVATAR);
                map.put("userid", Variable.SETTING_USER_ID);
                map.put("userTokenKey", Variable.SETTING_USER_TOKEN);
                map.put("telephone", Variable.SETTING_USER_MOBILE);
                // Prefixes the user id with the app segment. With appname_en "app" and user id
                // "42", m2ouid is "app42".
                map.put("m2ouid", appname_en + Variable.SETTING_USER_ID);

                // The page receives a single object of the form {"userInfo":{...}}, built from the
                // map above.
                String userinfo = "{\"userInfo\":" + JsonUtil.map2json(map) + "}";

                loadJs("javascript:getUserInfo(" + userinfo + ")");
            }
        }

        @JavascriptInterface
        @Override
        public void goOutlink(String outlink) {
            // Passes only the link to gotoDetail. The other arguments are null.
            ConfigureUtils.gotoDetail(mContext, null, null, null, outlink);
        }

        @JavascriptInterface
        @Override
        public void makeTelephone(final String tel) {
            // Asks for confirmation first. Only the "拨打" button dials, using ACTION_CALL with the
            // number prefixed by "tel:".
            MyDialog dialog = new MyDialog(mContext);
            dialog.show("拨打电话", tel,
                    new String[]{"拨打", "取消"}, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                            startActivity(dialIntent);
                        }
                    }, null);
        }

        @JavascriptInterface
        @Override
        public void makeMail(String email) {
            Util.sendEmail(mContext, email, null, null);
        }

        @JavascriptInterface
        @Override
        public void makeMsm(String msm) {
            Util.sendMsg(mContext, msm, null);
        }

        @JavascriptInterface
        @Override
        public void goUcenter() {
            // Without a token, this starts the login flow. Apart from the method name, the code is
            // the same as goLogin and checkLoginAction.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Intent it = new Intent();
                // The callback lives in a global field, so only one is pending at a time. A later
                // call from any of the three login methods overwrites it.
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                    @Override
                    public void loginCallBack(Context c) {
                        // On a successful login, this closes the login screens, slides back,
                        // reloads the current page so it can read the new user, and clears the
                        // global callback.
                        LoginActivity.clearLoginActivities();
                        ((BaseSimpleActivity) c).overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
                        MyJavaScript.this.onRefresh();
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseSimpleActivity) c).finish();
                        clearLoginCallBack();
                    }
                };
                // The "shopUserList" login UI setting selects ELoginActivity. Any other value uses
                // LoginActivity.
                if (TextUtils.equals("shopUserList", ConfigureUtils.loginUi)) {
                    it.setClass(mContext, ELoginActivity.class);
                } else {
                    it.setClass(mContext, LoginActivity.class);
                }
                mContext.startActivity(it);
            } else {
                Intent it = new Intent();
            }
        }

        @JavascriptInterface
        @Override
        public void goLogin() {
            // Does nothing when a token is already present. Otherwise it runs the same login flow
            // as goUcenter.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Intent it = new Intent();
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                    @Override
                    public void loginCallBack(Context c) {
                        LoginActivity.clearLoginActivities();
                        ((BaseSimpleActivity) c).overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
                        MyJavaScript.this.onRefresh();
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseSimpleActivity) c).finish();
                        clearLoginCallBack();
                    }
                };
                if (TextUtils.equals("shopUserList", ConfigureUtils.loginUi)) {
                    it.setClass(mContext, ELoginActivity.class);
                } else {
                    it.setClass(mContext, LoginActivity.class);
                }
                mContext.startActivity(it);
            }
        }

        @JavascriptInterface
        @Override
        public void goHome() {
            // Closes this screen whatever the web history holds.
            finish();
        }

        @JavascriptInterface
        @Override
        public void goBack() {
            // Runs on the main thread because the WebView history may only be touched there. When
            // there is no history, it finishes the activity, as the back menu does.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (web_view.canGoBack()) {
                        web_view.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void onRefresh() {
            // Hands the latest started URL to loadJs, which loads it on the main thread and so
            // reloads the current page. An empty URL is ignored.
            if (!TextUtils.isEmpty(currentUrl))
                loadJs(currentUrl);
        }

        @JavascriptInterface
        @Override
        public void hideTopView() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the action bar only while it is visible, so repeated calls have no
                    // further effect.
                    if (actionBar != null && actionBar.getVisibility() == View.VISIBLE) {
                        enabledActionBar(false);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showPhotoActionSheet() {
            // Opens a content picker for images. The video variant below differs only in its MIME
            // type.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        @Override
        public void showVideoActionSheet() {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        @Override
        public void sharePlatsAction(String content, String content_url, String pic) {
            // Shares only when both the content and the picture are present. The content is passed
            // as both the title and the text.
            if (!Util.isEmpty(content) && !Util.isEmpty(pic)) {
                new AuthUtils().share(WebActivity.this, content, content, content_url, pic, "");
            }
        }

        @JavascriptInterface
        @Override
        public void checkLoginAction() {
            // Starts the login flow only when there is no token, in the same way as goLogin.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Intent it = new Intent();
                Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                    @Override
                    public void loginCallBack(Context c) {
                        LoginActivity.clearLoginActivities();
                        ((BaseSimpleActivity) c).overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
                        MyJavaScript.this.onRefresh();
                        clearLoginCallBack();
                    }

                    @Override
                    public void loginGoBack(Context c) {
                        ((BaseSimpleActivity) c).finish();
                        clearLoginCallBack();
                    }
                };
                if (TextUtils.equals("shopUserList", ConfigureUtils.loginUi)) {
                    it.setClass(mContext, ELoginActivity.class);
                } else {
                    it.setClass(mContext, LoginActivity.class);
                }
                mContext.startActivity(it);
            }
        }

        @JavascriptInterface
        @Override
        public void callLocation() {
            // Both outcomes call getLocation with the same two keys, so the page always receives
            // the same shape.
            GPSLocation.callLocation(new GPSLocation.DBLocationListener() {
                @Override
                public void getLocationSuccess(String lat, String lng) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("latitude", lat);
                    map.put("longitude", lng);

                    web_view.loadUrl("javascript:getLocation(" + JsonUtil.map2json(map) + ")");
                }

                @Override
                public void getLocationFail() {
                    // On failure both values are empty strings, giving
                    // {"latitude":"","longitude":""}.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("latitude", "");
                    map.put("longitude", "");

                    web_view.loadUrl("javascript:getLocation(" + JsonUtil.map2json(map) + ")");
                }
            });
        }

        @JavascriptInterface
        @Override
        public void installApp(String url) {
            // The package name taken from the URL acts only as a gate. An empty result shows a
            // failure toast, and no download starts.
            String packageName = HandlerWebAppUtil.getApkName(url);
            if(TextUtils.isEmpty(packageName)){
                showToast("安装失败");
            }else {
                // The download goes into the image loader's cache directory, with a trailing slash
                // added to the path.
                HandlerWebAppUtil.downloadAndInstall(mContext,url, StorageUtils.getCacheDirectory(MainApplication.getInstance()) + "/");
            }
        }

        @JavascriptInterface
        @Override
        public void openApp(String packageName, String activityName) {
            // An empty package name is rejected with a toast. Otherwise the activity name is
            // passed through as given.
            if(TextUtils.isEmpty(packageName)){
                showToast("打开失败");
            }else{
                HandlerWebAppUtil.openApp(mContext,packageName,activityName);
            }
        }

        @JavascriptInterface
        @Override
        public boolean getAppState(String packageName) {
            // Returns its answer to the page synchronously. An empty package name shows a toast
            // and answers false.
            if(TextUtils.isEmpty(packageName)){
                showToast("获取状态失败");
                return false;
            }else{
                return HandlerWebAppUtil.getAppState(packageName,mContext);
            }
        }

        @JavascriptInterface
        @Override
        public void makeTel(final String tel) {
            // Builds a one-item list. In onClick, only index 0 passes the length check and dials,
            // so any other index does nothing.
            final String[] tels = {tel};
            MMAlert.showAlert(mContext, "选择电话", tels, null,
                    new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            if (whichButton < tels.length) {
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + tels[whichButton]));
                                startActivity(intent);
                            }
                        }
                    });
        }

        @JavascriptInterface
        @Override
        public void goToMap(String address, String lat, String lng, String name) {
            // Passes the page's strings to the map screen unchanged as intent extras.
            Intent intent = new Intent(mContext, DiscountDetailMapActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            startActivity(intent);
        }

        @JavascriptInterface
        @Override
        public void hgPay(String order, String pay_type) {
            // Acts only when pay_type is "weixin" and appends the type to the order. For example,
            // "id=5" becomes "id=5&type=weixin". Any other pay type is ignored.
            if (TextUtils.equals("weixin", pay_type)) {
                WXPayHandlerWeb wxHandler = new WXPayHandlerWeb(mContext);
                wxHandler.getWXParameters(order + "&type=" + pay_type);
            }
        }

        @JavascriptInterface
        @Override
        public void appALiPay(String order_id) {
            // The dialog is stored in mDialog before the request starts, so both request callbacks
            // can dismiss it.
            mDialog = MMAlert.showProgressDlg(mContext, "", "正在唤起支付...", true, true, null);
            getAlipayOrderData(order_id);
        }


        @JavascriptInterface
        @Override
        public void appWXPay(String order) {
            // Unlike hgPay, this passes the order string unchanged and performs no type check.
            WXPayHandlerWeb wxHandler = new WXPayHandlerWeb(mContext);
            wxHandler.getWXParameters(order);
        }
    }

    private void getAlipayOrderData(String order_id) {
        // The order id is appended to the configured order-detail address as a query parameter.
        String url = ConfigureUtils.orderDetailAlipay + "&order_id=" + order_id;
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String strMsg) {
                // The dialog is dismissed before the data is checked, so it closes even when the
                // data is invalid.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isValidData(t)) {
                    try {
                        JSONObject obj = new JSONObject(t);

                        String alipay_callback = JsonUtil.parseJsonBykey(obj, "callback");
                        String alipay_subject = JsonUtil.parseJsonBykey(obj, "title");
                        String alipay_body = JsonUtil.parseJsonBykey(obj, "brief");
                        String alipay_orderNo = JsonUtil.parseJsonBykey(obj, "order_id");
                        String alipay_price = JsonUtil.parseJsonBykey(obj, "price");
                        alipay_success_callback = JsonUtil.parseJsonBykey(obj, "success_callback");
                        alipay_failed_callback = JsonUtil.parseJsonBykey(obj, "fail_callback");

                        // A price that is zero or less skips payment and opens the success page
                        // directly. For example, "0.00" parses to 0 and takes this branch.
                        if (Double.parseDouble(alipay_price) <= 0) {
                            if (!Util.isEmpty(alipay_success_callback)) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("url", alipay_success_callback);
                                startActivity(intent);
                            }
                        } else {
                            // Payment starts only when all four configured keys and every order
                            // field are non-empty. Otherwise nothing happens, and no message is
                            // shown.
                            if (!Util.isEmpty(Keys.DEFAULT_PARTNER) && !Util.isEmpty(Keys.DEFAULT_SELLER) && !Util.isEmpty(Keys.PRIVATE) && !Util.isEmpty(Keys.PUBLIC) && !Util.isEmpty(alipay_callback) && !Util.isEmpty(alipay_subject) && !Util.isEmpty(alipay_body) && !Util.isEmpty(alipay_orderNo) && !Util.isEmpty(alipay_price)) {
                                AlipyUtil alipay = new AlipyUtil();
                                alipay.setmAlipayCallBack(WebActivity.this);
                                // AlipyUtil reports the outcome to payResultListener on this
                                // activity.
                                alipay.startPay(WebActivity.this, alipay_subject, alipay_body, alipay_price, alipay_orderNo, alipay_callback);
                            }
                        }
                    } catch (Exception e) {
                        // A price that parseDouble cannot read, or any JSON error, ends here and
                        // shows the "支付失败" toast.
                        e.printStackTrace();
                        WebActivity.this.showToast("支付失败");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String errorNo) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // The connection-error toast appears only while the device reports a connection.
                // Offline failures just close the dialog.
                if (Util.isConnected()) {
                    WebActivity.this.showToast(R.string.error_connection);
                }
            }
        });
    }

    // 9000 支付成功，6001 取消操作，其他为支付失败
    Handler mHandler = new Handler() {
        // Receives the status codes that payResultListener sends, where 1000 stands for any other
        // outcome. Cancel only shows a toast, while success and failure also open the page URL
        // saved from the order data when one is present.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9000) {
                showToast("支付成功");
                // The success page opens in a new WebActivity, so the payment page remains
                // underneath it.
                if(!Util.isEmpty(alipay_success_callback)) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", alipay_success_callback);
                    startActivity(intent);
                }
            } else if (msg.what == 6001) {
                showToast("取消操作");
            } else {
                showToast("支付失败");
                // A failure opens the fail_callback page, if the order data provided one.
                if(!Util.isEmpty(alipay_failed_callback)) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", alipay_failed_callback);
                    startActivity(intent);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void payResultListener(String result) {
        Log.d("app_factory", "result = " + result);
        String resultStatus = "resultStatus";
        String orderId = "";
        // Splits the result string on ";" into JSON, then reads the status and the inner result
        // text.
        JSONObject obj = Result.string2JSON(result, ";");
        String strRet = JsonUtil.parseJsonBykey(obj, resultStatus);
        String originStr = JsonUtil.parseJsonBykey(obj, "result");
        // Keeps the first "&"-separated piece that contains "success". If no piece does, orderId
        // stays empty.
        String[] strs = originStr.split("&");
        for (String str : strs) {
            if (str.contains("success")) {
                orderId = str;
                break;
            }
        }
        // Success needs both the 9000 status and a success piece containing "true". For example,
        // status 9000 with success="false" falls through to 1000, unless the status also contains
        // 6001.
        if (strRet.contains("9000") && orderId.contains("true")) {
            mHandler.sendEmptyMessage(9000);
        } else if (strRet.contains("6001") ) {
            mHandler.sendEmptyMessage(6001);
        }else {
            mHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Instead of downloading in the app, hands the URL to whatever app handles ACTION_VIEW for it.
     */
    private class MyDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                // A failure to start the viewer, such as no app matching the intent, is only
                // logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for other request codes are left to the superclass call above.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent gives null, and the null is still passed on, so
            // the WebView's pending request is always answered.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback means a later chooser result with no pending request returns
            // early.
            mUploadMessage = null;
        }
    }

    /**
     * Overrides the base class's left2Right hook with an empty body, so that behaviour does
     * nothing on this screen.
     */
    @Override
    protected void left2Right() {

    }

}
