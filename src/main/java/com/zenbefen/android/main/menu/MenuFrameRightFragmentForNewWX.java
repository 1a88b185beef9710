/*
 * Builds the right-hand sliding menu: the user header, optional feature entries, weather, cache
 * size, version and check-in. The layout is inflated once and cached, and its named views are
 * injected. init wires clicks and feature visibility from ConfigureUtils flags, and initData
 * starts the cache-size and weather lookups. On every resume the user is read from the local
 * database by token and shown at once, the header is switched between logged-in and logged-out
 * states, and a network request then refreshes the user. Click handling starts other screens, runs
 * the cache-clearing task, or sends the check-in request, which keeps the isSign state used by the
 * check-in entry.
 */
package com.zenbefen.android.main.menu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.DBReadedBean;
import com.zenbefen.android.main.bean.ReadArticleDetailBean;
import com.zenbefen.android.main.bean.ReadArticleListBean;
import com.zenbefen.android.main.bean.ReadMagazineBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.setting.InvitePersonActivity;
import com.zenbefen.android.main.setting.RecommendPersonActivity;
import com.zenbefen.android.main.setting.SettingForNewActivity;
import com.zenbefen.android.main.setting.SettingForZakerActivity;
import com.zenbefen.android.main.setting.UserCenterActivityForNewWX;
import com.zenbefen.android.main.setting.UserCenterActivityForWX;
import com.zenbefen.android.main.setting.UserInfo;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.LoginActivityForNewWX;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ConvertUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.CircleImageView;
import com.zenbefen.android.main.weather.WeatherProcessor;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as its own click listener: every clickable entry registered in init is routed through the
 * single onClick switch on view id.
 */
public class MenuFrameRightFragmentForNewWX extends BaseFragment implements View.OnClickListener {
    /**
     * These view fields are assigned only by Injection.init(this, mContentView) in onCreateView
     * and nowhere else in this class, so they are null until the view has first been created.
     */
    @InjectByName
    private LinearLayout user_layout;
    @InjectByName
    private LinearLayout user_info_layout;
    @InjectByName
    private LinearLayout setting_clear_btn;
    @InjectByName
    private LinearLayout setting_weather_btn;
    @InjectByName
    private LinearLayout info_recommend_btn;
    @InjectByName
    private LinearLayout info_checkin_btn;
    @InjectByName
    private LinearLayout info_qrcode_btn;
    @InjectByName
    private LinearLayout info_myfavor_btn;
    @InjectByName
    private LinearLayout info_recommendpeople_btn;
    @InjectByName
    private LinearLayout info_invitepeople_btn;
    @InjectByName
    private LinearLayout info_settings_btn;
    @InjectByName
    private LinearLayout content_layout;
    @InjectByName
    private LinearLayout slist;
    @InjectByName
    private TextView login_account;

    @InjectByName
    private TextView login_account_lv;

    @InjectByName
    private TextView info_checkin_text;

    @InjectByName
    private TextView login_extra_jifen;
    @InjectByName
    private LinearLayout login_extra_ll;
    @InjectByName
    private ImageView login_extra_newmsg;
    @InjectByName
    private CircleImageView user_photo;
    @InjectByName
    private TextView version_name;
    @InjectByName
    private TextView share_with_f;
    @InjectByName
    private TextView setting_clear_cache_size;
    @InjectByName
    private TextView setting_weather;
    @InjectByName
    private ProgressBar pb_loading;
    @InjectByName
    private TextView tv_myfavor;
    @InjectByName
    private TextView tv_weather;
    @InjectByName
    private TextView tv_yaoqingpeople;
    @InjectByName
    private TextView tv_qrcode;
    @InjectByName
    private TextView tv_recommend;
    @InjectByName
    private TextView tv_clear;
    @InjectByName
    private TextView tv_setting;
    @InjectByName
    private TextView tv_recommendpeople;
    /**
     * Main-thread handler used only to delay the first cache-size computation in initData.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so the last computed cache size is shared by every instance and shown immediately by
     * initData before the delayed recomputation replaces it.
     */
    private static String TEMP_FILE_CACHE_SIZE = "0Byte";
    private String type;
    private UserBean bean;
    UserInfo user;
    /**
     * 0 means the user has not checked in today; any other value means checked in. It is set by
     * showData2View from the user record and by checkIn on success, and read by onClick.
     */
    private int isSign;
    /**
     * When true, the QR-code entry is shown only to logged-in users (see onResume).
     */
    private boolean needLogin = false;
    /**
     * Becomes true only after a weather message with code 1 or 3 arrives; until then, tapping the
     * weather entry reloads weather instead of opening its detail.
     */
    private boolean weatherIsLoad = false;
    private boolean isNewStyle;//是否为第二套模板

    /**
     * Public no-argument constructor so the framework can recreate the fragment.
     */
    public MenuFrameRightFragmentForNewWX() {

    }

    public MenuFrameRightFragmentForNewWX(SlidingMenu mSlidingMenu) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(mContext, "settings");
        // Read once per fragment: only the exact value "templateset2" selects the second template,
        // and an empty or different value keeps the first.
        isNewStyle = !TextUtils.isEmpty(ConfigureUtils.userTemplateSet) && "templateset2".equals(ConfigureUtils.userTemplateSet);
        // Config string parsed as a boolean, with false passed as the fallback for an empty or
        // unparsable value.
        needLogin = ConvertUtils.toBoolean(ConfigureUtils.readString("api/userInfo/show_qrcode_need_login", ""), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The view is inflated, injected and initialised only once per fragment instance, so init
        // and initData do not run again when the view is re-created after back-stack navigation.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.menu_frame_right_layout, null);
            Injection.init(this, mContentView);
            init();
            initData();
        }

        // A cached view may still be attached to the container it was given before. It is removed
        // from that parent so the framework can attach it again without an exception for a view
        // that already has a parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);

    }

    /**
     * The token is the only login test. An empty token gives the logged-out header; otherwise the
     * extras are shown or hidden per configuration and template.
     */
    private void checkLogin() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            /** 退出状态 */
            share_with_f.setVisibility(View.VISIBLE);
            login_account.setText(getString(R.string.info_login_account));
            user_photo.setImageResource(R.drawable.info_user_avatar2);
            login_extra_ll.setVisibility(View.GONE);

            login_account_lv.setVisibility(View.GONE);
            login_extra_jifen.setVisibility(View.GONE);
            info_checkin_btn.setVisibility(View.GONE);

            login_extra_newmsg.setVisibility(View.GONE);
        } else {
            /** 登录状态 */
            share_with_f.setVisibility(View.GONE);

            login_extra_ll.setVisibility(View.VISIBLE);
            login_extra_jifen.setVisibility(ConfigureUtils.isHasGlod() ? View.VISIBLE : View.GONE);
            login_extra_newmsg.setVisibility(ConfigureUtils.isHasMessage() ? View.VISIBLE : View.GONE);

            // The level label exists only in the second template, and there the check-in entry is
            // always hidden, whatever the config flag.
            login_account_lv.setVisibility(isNewStyle ? View.VISIBLE : View.GONE);
            if (!isNewStyle)
                info_checkin_btn.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
            else info_checkin_btn.setVisibility(View.GONE);
        }
    }

    /**
     * First shows any locally stored user for the current token without waiting, then always asks
     * the server for fresh data.
     */
    private void getUserFromDB() {
        // 转义单引号，防止拼接到查询条件中出错
        String token = Variable.SETTING_USER_TOKEN == null ? null : Variable.SETTING_USER_TOKEN.replace("'", "''");
        // With a null token the concatenation yields the literal condition access_token='null', so
        // normally no row matches.
        List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='" + token + "'");
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }
        // Called even when no local record was found, but its success handler updates the view
        // only when this.bean is already set.
        getUserInfo();
    }

    /**
     * Fetches the member record for the current token. Response handling runs through the
     * callback, and failures only show a toast chosen by connectivity.
     */
    private void getUserInfo() {
        String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_member", "");
        url = url + "&access_token=" + Variable.SETTING_USER_TOKEN;
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t, String url) {
                try {

                    // An empty or unparsable response throws here, and the catch below ignores it,
                    // leaving the previously shown data unchanged.
                    UserBean ub = BaseJsonUtil.getSettingList(t).get(0);

                    if (bean != null) {
                        bean = ub;
                        type = bean.getType();
                        showData2View(bean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Gives a "no connection" message when the device is offline and a generic
                // connection error otherwise.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection);
                } else {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    /**
     * Copies user fields into the header. An empty name, avatar or credit leaves that view's
     * current content in place instead of blanking it.
     */
    @SuppressLint("NewApi")
    private void showData2View(UserBean bean) {
        if (!TextUtils.isEmpty(bean.getMember_name())) {
            login_account.setText(bean.getMember_name());
        }
        // Stored in a global so other screens can see whether this account has a password.
        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
        if (!TextUtils.isEmpty(bean.getAvatar())) {

            // Asks for the avatar scaled to 200 by 200 before loading it into the circular image.
            loader.displayImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), 200, 200), user_photo);
        }

        if (!TextUtils.isEmpty(bean.getCredit1()) && ConfigureUtils.isHasGlod()) {
            login_extra_jifen.setText("" + bean.getCredit1());
        }

        //第二套模板处理
        if (isNewStyle) {
            if (!TextUtils.isEmpty(bean.getDigitalname())) {
                login_account_lv.setText(bean.getDigitalname());
            }
            // In the second template the new-message badge follows the "MSGCHECKED" preference,
            // defaulting to shown when the key is absent.
            if (mSharedPreferenceService.get("MSGCHECKED", true)) {
                login_extra_newmsg.setVisibility(View.VISIBLE);
            } else {
                login_extra_newmsg.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getCredit1())) {
                login_extra_jifen.setText(bean.getCredit1());
            }
        } else {
            // A numeric string is parsed, so "1" marks the user as checked in. Text such as "abc"
            // makes valueOf throw and is treated as 0, not checked in. When the field is empty,
            // isSign keeps its previous value and the label is not touched.
            if (!TextUtils.isEmpty(bean.getIsSign())) {
                try {
                    isSign = Integer.valueOf(bean.getIsSign());
                } catch (Exception e) {
                    isSign = 0;
                }
                if (isSign == 0) {
                    info_checkin_text.setText("签到");
                    info_checkin_text.setAlpha(1f);
                    info_checkin_text.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    info_checkin_text.setText("已签到");
                    info_checkin_text.setAlpha(0.3f);
                    info_checkin_text.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }

    }

    /**
     * Runs on every return to the menu, so the entries that depend on login are recomputed each
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
        /** 是否显示邀请有礼入口 */
        info_invitepeople_btn.setVisibility((ConfigureUtils.isHasInviteUser() && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) ? View.VISIBLE : View.GONE);
        // QR entry: hidden if the feature is off. When needLogin is set it is shown only with a
        // token; otherwise it is always shown.
        if (ConfigureUtils.isHasQrcode()) {
            if (needLogin) {
                info_qrcode_btn.setVisibility(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) ? View.GONE : View.VISIBLE);
            } else {
                info_qrcode_btn.setVisibility(View.VISIBLE);
            }
        } else {
            info_qrcode_btn.setVisibility(View.GONE);
        }
        // getUserFromDB runs before checkLogin, so checkLogin's visibility rules overwrite the
        // new-message badge set from cached data. The later network response can set it again in
        // the second template.
        getUserFromDB();
        checkLogin();
    }

    private void init() {
        // The avatar is a square of 12 percent of the screen height. For example, a height of 1920
        // gives (int) 230.4, which is 230 pixels per side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (Variable.HEIGHT * 0.12), (int) (Variable.HEIGHT * 0.12));
        user_photo.setLayoutParams(lp);
        // The share prompt ends with the configured city name.
        share_with_f.setText("和好友一起分享精彩" + ConfigureUtils.city);

        user_info_layout.setOnClickListener(this);
        setting_weather_btn.setOnClickListener(this);
        info_settings_btn.setOnClickListener(this);
        setting_clear_btn.setOnClickListener(this);
        info_recommend_btn.setOnClickListener(this);
        info_myfavor_btn.setOnClickListener(this);
        info_recommendpeople_btn.setOnClickListener(this);
        info_invitepeople_btn.setOnClickListener(this);
        info_qrcode_btn.setOnClickListener(this);
        info_checkin_btn.setOnClickListener(this);

        /** 是否显示推荐人模块的入口 */
        info_recommendpeople_btn.setVisibility(ConfigureUtils.isHasRecommendUser() ? View.VISIBLE : View.GONE);

        /** 是否显示积分 */
        login_extra_jifen.setVisibility(ConfigureUtils.isHasGlod() ? View.VISIBLE : View.GONE);
        // 是否显示我的收藏模块的入口
        info_myfavor_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
        // 是否显示天气的模块的入口
        setting_weather_btn.setVisibility(ConfigureUtils.isHasWeather() ? View.VISIBLE : View.GONE);
        // 是否显示清除缓存模块的入口
        setting_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        // 是否显示推荐给好友的功能的入口
        info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);

        // Every menu label uses the single configured normal text colour.
        tv_yaoqingpeople.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        tv_recommendpeople.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        info_checkin_text.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        login_account.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        tv_myfavor.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        tv_weather.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        tv_qrcode.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        setting_clear_cache_size.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        tv_recommend.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        tv_clear.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        tv_setting.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
        setting_weather.setTextColor(ConfigureUtils.rightmenuTextNormalColor);
    }

    private void initData() {
        // Version label shown as "V " followed by the version name.
        version_name.setText("V " + Util.getVersionName(mContext));
        setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
        // The cache directory is measured one second after creation, on the main thread through
        // mHandler, and the label shows the stale static value until then.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                File file = Util.getExternalCacheDir(mContext);
                TEMP_FILE_CACHE_SIZE = getSize(file);
                setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
            }
        }, 1000);


        initWeather();
    }

    /**
     * Shows the spinner and hides the temperature until a weather message arrives. If weather is
     * disabled, nothing is requested and the spinner stays visible.
     */
    private void initWeather() {
        pb_loading.setVisibility(View.VISIBLE);
        setting_weather.setVisibility(View.INVISIBLE);
        if (ConfigureUtils.isHasWeather()) {
            WeatherProcessor wp = new WeatherProcessor();
            wp.getWeather(fdb, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    Util.logt("MenuFrameRightFragment2", msg.what + "");
                    // Codes 1 and 3 are handled the same and carry a weather list in msg.obj. Code
                    // 2 hides the spinner and resets the label but leaves weatherIsLoad false, so
                    // the next tap retries.
                    switch (msg.what) {
                        case 1:
                        case 3:
                            pb_loading.setVisibility(View.GONE);
                            setting_weather.setVisibility(View.VISIBLE);
                            List<WeatherBean> data_list = (List<WeatherBean>) msg.obj;
                            if (data_list != null && data_list.size() > 0) {
                                // Only the first entry of the list is shown: its city name in the
                                // label and its temperature range in the value.
                                WeatherBean bean = data_list.get(0);

                                tv_weather.setText(bean.getCity_name() + "天气");
                                setting_weather.setText(bean.getTemp_range());
                            }
                            weatherIsLoad = true;
                            break;
                        case 2:
                            pb_loading.setVisibility(View.GONE);
                            tv_weather.setText("获取天气");
                            break;
                    }
                };
            });
        }

    }

    /**
     * Dispatches every registered entry by view id. Unknown ids fall through to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.user_info_layout:
                //用户中心
                if (ConfigureUtils.isHasUserCenter()) {
                    // Without a token the user goes to a login screen, otherwise to the user
                    // centre, each chosen by template. The second template's login uses the host
                    // activity's own start method.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        if (isNewStyle)
                            ((BaseActivity) mContext).startActivitySR_FO(new Intent(mContext, LoginActivityForNewWX.class));
                        else startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        if (isNewStyle)
                            startActivity(new Intent(mContext, UserCenterActivityForNewWX.class));
                        else startActivity(new Intent(mContext, UserCenterActivityForWX.class));
                    }
                    // This slide transition is applied after any of the four screen starts above.
                    getActivity().overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right, com.alsavo.lib.R.anim.slide_out_left);
                } else {
                    CustomToast.showToast(mContext, R.string.no_user_center);
                }
                break;
            case R.id.info_checkin_btn:
                // Sends the check-in request only while isSign is 0; otherwise it just reports
                // that check-in is already done.
                if (isSign == 0) {
                    checkIn();
                } else {
                    showToast(R.string.checkin_already);
                }

                break;
            case R.id.setting_weather_btn:
                // Once weather has loaded, opens its detail page; before that, the tap restarts
                // the weather lookup.
                if (weatherIsLoad) {
                    ConfigureUtils.gotoDetail(mContext, "", "天气", "weather", "");
                } else {
                    initWeather();
                }
                break;
            case R.id.info_myfavor_btn:/** 我的收藏 */
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
                break;
            case R.id.info_recommendpeople_btn:/** 推荐人 */
                startActivity(new Intent(mContext, RecommendPersonActivity.class));
                break;
            case R.id.info_invitepeople_btn:/**邀请有礼*/
                startActivity(new Intent(mContext, InvitePersonActivity.class));
                break;
            case R.id.info_settings_btn:
                // The same user-centre flag that gates the header also picks which settings screen
                // opens.
                if (ConfigureUtils.isHasUserCenter()) {
                    startActivity(new Intent(mContext, SettingForNewActivity.class));
                } else {
                    startActivity(new Intent(mContext, SettingForZakerActivity.class));
                }
                break;
            case R.id.setting_clear_btn:
                // Clearing runs only when storage is available; otherwise the user is told there
                // is no SD card.
                if (Util.hasStorage()) {
                    new ClearTask().execute();
                } else {
                    showToast(R.string.no_sdcard);
                }

                break;
            case R.id.info_qrcode_btn:
                //入口二维码
                MobclickAgent.onEvent(mContext, "twoCode");
                // Starts the QR screen through an implicit action built from this app's package
                // name plus ".STARTEWM".
                Intent intent = new Intent();
                intent.setAction(mContext.getPackageName() + ".STARTEWM");
                startActivity(intent);
                break;
            case R.id.info_recommend_btn:
                // Uses the configured recommendation text if there is one, otherwise a default
                // sentence containing the app name.
                if (TextUtils.isEmpty(ConfigureUtils.recommend_words)) {
                    onSettingMessageAction("向你推荐一款非常棒的软件，" + ConfigureUtils.app_name + "，一手掌握。");
                } else {
                    onSettingMessageAction(ConfigureUtils.recommend_words);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens an SMS composer pre-filled with the text. If no app handles the intent, the exception
     * is only logged and nothing is shown to the user.
     */
    private void onSettingMessageAction(String msg) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", msg);
        intent.setType("vnd.android-dir/mms-sms");
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Directories are measured recursively and single files through their stream. Any exception is
     * logged and null is returned, which the caller then shows as the label text.
     */
    public String getSize(File file) {
        String fileSize = null;
        try {
            GetFileSize gfs = new GetFileSize();
            long fileS;
            if (file.isDirectory()) {
                fileS = gfs.getFileSize(file);
            } else {
                fileS = gfs.getFileSizes(file);
            }
            fileSize = gfs.FormetFileSize(fileS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Same as the File overload, but takes a path string.
     */
    public String getSize(String file) {
        String fileSize = null;
        try {
            GetFileSize gfs = new GetFileSize();
            File ff = new File(file);
            long fileS;
            if (ff.isDirectory()) {
                fileS = gfs.getFileSize(ff);
            } else {
                fileS = gfs.getFileSizes(ff);
            }
            fileSize = gfs.FormetFileSize(fileS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * 获取文件大小
     */
    public class GetFileSize {

        // 取得文件大小
        public long getFileSizes(File f) throws Exception {
            // For an existing file the size is the stream's available() count. A missing file is
            // created and reports 0, and any exception inside the try also yields 0.
            long s = 0;
            FileInputStream fis = null;
            try {
                if (f.exists()) {
                    fis = new FileInputStream(f);
                    s = fis.available();
                } else {
                    f.createNewFile();
                }
            } catch (Exception e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return s;
        }

        // 取得文件夹大小
        public long getFileSize(File f) throws Exception {
            long size = 0;
            File flist[] = f.listFiles();
            int l = flist.length;
            for (int i = 0; i < l; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
            return size;
        }

        // 转换文件大小
        public String FormetFileSize(long fileS) {
            DecimalFormat df = new DecimalFormat("#.##");
            String fileSizeString = "";
            if (fileS < 1024L) {
                fileSizeString = df.format((double) fileS) + "Byte";
            } else if (fileS < 1048576L) {
                fileSizeString = df.format((double) fileS / 1024.0) + "KB";
            } else if (fileS < 1073741824L) {
                fileSizeString = df.format((double) fileS / 1048576.0) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824.0)
                        + "GB";
            }
            return fileSizeString;
        }

        // 递归求取目录文件个数
        public long getlist(File f) {
            long size = 0;
            File flist[] = f.listFiles();
            size = flist.length;
            int l = flist.length;
            for (int i = 0; i < l; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getlist(flist[i]);
                    size--;
                }
            }
            return size;
        }

    }

    /**
     * Clears the stored article and magazine tables and the image caches off the main thread, with
     * a progress dialog shown while it runs.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {
        private Dialog dialog;

        @Override
        protected Void doInBackground(Void... params) {
            // Each listed table gets deleteByWhere with a null condition. User records are not
            // among these tables, so login data in the database is left alone.
            fdb.deleteByWhere(DBDetailBean.class, null);
            fdb.deleteByWhere(ReadArticleDetailBean.class, null);
            fdb.deleteByWhere(ReadArticleListBean.class, null);
            fdb.deleteByWhere(ReadMagazineBean.class, null);
            fdb.deleteByWhere(DBReadedBean.class, null);
            // Both the disk and memory image caches are cleared, so images are fetched again
            // afterwards.
            loader.clearDiscCache();
            loader.clearMemoryCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The label is reset directly to "0Byte", while the static TEMP_FILE_CACHE_SIZE keeps
            // its earlier value.
            setting_clear_cache_size.setText("0Byte");
            if (dialog != null)
                dialog.dismiss();
            showToast("清除完成");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts, and dismissed in
            // onPostExecute.
            dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
        }
    }

    /**
     * Sends the sign-in request for the current token and, on success, marks the entry as checked
     * in and shows the credit animation.
     */
    private void checkIn() {
        String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_membersign", "");
        url = url + "&access_token=" + Variable.SETTING_USER_TOKEN;
        fh.get(url, new AjaxCallBack<String>() {

            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String t, String url) {
                // Util.isValidData receives the failure text, and the response is parsed only when
                // it returns true.
                if (Util.isValidData(mContext, t, "签到失败！")) {
                    try {
                        CheckInBean bean = JsonUtil.getCheckInBean(t);
                        // Only a status of exactly "1" counts as success. A null bean or any other
                        // status shows the failure toast.
                        if (bean != null && "1".equals(bean.getStatus())) {
                            info_checkin_text.setText("已签到");
                            info_checkin_text.setAlpha(0.3f);
                            info_checkin_text.setTextColor(Color.parseColor("#ffffff"));

                            isSign = 1;
                            // Shows the credit text returned by the server as an animation centred
                            // on screen.
                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);
                            // The label and isSign are switched to "checked in" at once. The
                            // refetch then updates credits and isSign, but only when a cached user
                            // record exists.
                            getUserInfo();//获取用户信息更新
                        } else {
                            showToast("签到失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("签到失败！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On a network failure two toasts are queued: the connectivity message first, then
                // the generic check-in failure.
                if (!Util.isConnected()) {
                    showToast(getResources().getString(R.string.no_connection));
                } else {
                    showToast(getResources().getString(R.string.error_connection));
                }
                showToast("签到失败！");
            }

        });
    }
}
