/*
 * Builds the account ("mine") screen: it shows the user's name, avatar, points, sign-in state and
 * up to four "my" module counters, plus a list of settings rows whose visibility comes from
 * ConfigureUtils flags. Each onResume reads Variable.SETTING_USER_TOKEN. When it is set, the
 * cached user row is loaded from fdb, then refreshed from the server through fh, and the result is
 * written back to the Variable globals and the table. All row clicks go to one onClick switch.
 * From there the code opens other activities, toggles push, clears caches in a background
 * ClearTask, signs in, checks for updates, or logs out. Cache size is computed by the inner
 * GetFileSize helpers and formatted as Byte/KB/MB/GB text.
 */
package com.zenbefen.android.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.PushService;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.HomeEvent;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.DBReadedBean;
import com.zenbefen.android.main.bean.MineRemindBean;
import com.zenbefen.android.main.bean.ReadArticleDetailBean;
import com.zenbefen.android.main.bean.ReadArticleListBean;
import com.zenbefen.android.main.bean.ReadMagazineBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.AdActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.guide.GuideActivity;
import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.main.setting.InvitePersonActivity;
import com.zenbefen.android.main.share.AccessTokenKeeper;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.LoginActivityForGZ;
import com.zenbefen.android.main.user.UpdateInfoActivity2;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.FileHelper;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.CircleImageView;
import com.zenbefen.android.main.welcome.WelcomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class GZMineFragment extends BaseSimpleFragment implements
        OnClickListener {

    @InjectByName
    private CircleImageView user_center_head_img;
    @InjectByName
    private TextView user_center_name_tv, user_center_jifen_tv,
            user_center_check_tv;
    @InjectByName
    private LinearLayout setting_notify_btn, info_clear_btn,
            info_guide_btn, info_myfavor_btn, info_pingfen_btn,
            info_erweima_btn, info_launchimage_btn, info_feedback_btn,
            info_update_btn, info_recommend_btn, info_about_btn, info_invite_btn;
    @InjectByName
    private View setting_notify_btn_line, info_clear_btn_line,
            info_recommend_btn_line, info_pingfen_btn_line, info_invite_btn_line;

    @InjectByName
    private View info_erweima_btn_line, info_launchimage_btn_line, info_feedback_btn_line, info_update_btn_line,
            info_about_btn_line;

    @InjectByName
    private Button user_center_exit_btn;
    @InjectByName
    private ImageView back_view;

    // 版本
    @InjectByName
    private TextView version_name;

    @InjectByName
    private ImageView btn_off_layout, btn_on_layout;

    @InjectByName
    private TextView title_view;

    /**
     * Created with the fragment and used only to post delayed UI work: the cache size count and
     * the update check result.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so a size computed by an earlier instance is shown at once in initView until the
     * delayed recount replaces it.
     */
    private static String TEMP_FILE_CACHE_SIZE = "0Byte";// 本地暂存缓存文件大小
    @InjectByName
    private TextView setting_clear_cache_size;

    private String fileDir;
    private String filepath;
    /**
     * Kept from onCreateView so loadMyDate can inflate module items later, possibly from a layout
     * callback.
     */
    private LayoutInflater inflater;
    /**
     * Half of this value, 1000 ms, is the delay used for the cache size count and for showing the
     * update result.
     */
    public static final int TIMEDELAY = 2000;
    public SharedPreferenceService mSharedPreferenceService = null;// 存取数据数据
    /**
     * Last user loaded from the database or the server; null until the first load, read by
     * loadMyDate and handed to UpdateInfoActivity2.
     */
    private UserBean bean;
    /**
     * Account type of the loaded user; logout compares it with "sina" and "tencent" to choose
     * which stored token to clear.
     */
    private String type = "";
    @InjectByName
    private LinearLayout user_center_mymodule_layout;
    @InjectByName
    private TextView user_center_settings_tv;
    @InjectByName
    private View user_center_mymodule_layout_topline;
    @InjectByName
    private RelativeLayout frame_layout;

    /**
     * Sign-in flag taken from the user bean: 0 means not yet signed in, and any other value means
     * signed in; it stays 0 before any load and on a parse failure.
     */
    private int isSign;

    private DisplayImageOptions mHeadPicOptions; // 头像显示选项

    public GZMineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // The same default avatar is used as placeholder, for an empty URI and on failure; RGB_565
        // uses two bytes per pixel instead of four for ARGB_8888.
        mHeadPicOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_icon_info_avatar_default)
                .showImageForEmptyUri(R.drawable.user_icon_info_avatar_default)
                .showImageOnFail(R.drawable.user_icon_info_avatar_default)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mSharedPreferenceService = SharedPreferenceService
                .getInstance(mContext);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated without a parent; the returned view becomes mContentView, which the injection
        // step reads.
        mContentView = inflater.inflate(R.layout.user_center_gz, null);
        // Must come before initView, which dereferences the injected fields right away.
        Injection.init(this, mContentView);
        // The shared action bar is hidden because this layout carries its own header with
        // back_view.
        actionBar.setVisibility(View.GONE);
        initView();
        changeFile();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected void initActionBar() {

    }

    /**
     * When set, the back button calls this listener instead of sending the host activity home.
     */
    private OnBackBtnListener mOnBackBtnListener;

    public interface OnBackBtnListener {
        public void onClick();
    }

    public void setOnBackBtnListener(OnBackBtnListener mOnBackBtnListener) {
        this.mOnBackBtnListener = mOnBackBtnListener;
    }

    //这个是左上角按钮处理
    private void initHeadView() {
        back_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the host activity must implement HomeEvent, or the cast in
                // the else branch throws ClassCastException.
                if (mOnBackBtnListener != null) {
                    mOnBackBtnListener.onClick();
                } else
                    ((HomeEvent) getActivity()).toHome();

            }
        });
    }

    private void initView() {

        initHeadView();
        // Label reads the app name, a fixed text and the version name returned by
        // Util.getVersionName.
        version_name.setText(ConfigureUtils.app_name + " Android版  版本号 "
                + Util.getVersionName(mContext));
        // Bottom padding is ConfigureUtils.menuHeight + 10 passed through Util.toDip, so the label
        // is pushed up by that amount.
        version_name.setPadding(0, 0, 0, Util.toDip(ConfigureUtils.menuHeight + 10));
        setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);

        // The recursive size walk runs on the main thread 1000 ms after setup; until then the
        // label shows the static value from the last count, or "0Byte" at first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = Util.getExternalCacheDir(mContext);
                TEMP_FILE_CACHE_SIZE = getSize(file);
                setting_clear_cache_size.setText(TEMP_FILE_CACHE_SIZE);
            }
        }, TIMEDELAY / 2);

        // Every row below goes to this fragment's onClick switch, keyed by view id; only back_view
        // has its own listener.
        info_myfavor_btn.setOnClickListener(this);
        info_erweima_btn.setOnClickListener(this);
        info_launchimage_btn.setOnClickListener(this);
        user_center_head_img.setOnClickListener(this);
        user_center_name_tv.setOnClickListener(this);
        user_center_settings_tv.setOnClickListener(this);
        user_center_check_tv.setOnClickListener(this);
        info_clear_btn.setOnClickListener(this);
        setting_notify_btn.setOnClickListener(this);
        info_guide_btn.setOnClickListener(this);
        info_recommend_btn.setOnClickListener(this);
        info_invite_btn.setOnClickListener(this);
        info_pingfen_btn.setOnClickListener(this);
        info_feedback_btn.setOnClickListener(this);
        info_update_btn.setOnClickListener(this);
        info_about_btn.setOnClickListener(this);
        user_center_exit_btn.setOnClickListener(this);
        version_name.setOnClickListener(this);
        // Each optional row and its divider line read the same ConfigureUtils flag, so they appear
        // or disappear together.
        user_center_jifen_tv.setVisibility(ConfigureUtils.isHasGlod() ? View.VISIBLE : View.GONE);
        info_erweima_btn.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
        info_erweima_btn_line.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
        info_launchimage_btn.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
        info_launchimage_btn_line.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
        info_clear_btn.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        info_clear_btn_line.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_notify_btn_line.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        info_guide_btn.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        info_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        info_recommend_btn_line.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        info_pingfen_btn.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        info_pingfen_btn_line.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        info_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        info_feedback_btn_line.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        info_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        info_update_btn_line.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
        info_about_btn_line.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        info_about_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        version_name.setVisibility(ConfigureUtils.isHasVersion() ? View.VISIBLE : View.GONE);

        // Overrides the guide flag set above: no guide pictures hides the guide row and the
        // recommend divider, and a non-empty list shows the guide row even when isHasGuide()
        // returned false.
        if (ConfigureUtils.getGuidePicPath().size() == 0) {
            info_guide_btn.setVisibility(View.GONE);
            info_recommend_btn_line.setVisibility(View.GONE);
        } else
            info_guide_btn.setVisibility(View.VISIBLE);

    }

    /**
     * Runs on every return to this screen, so a login or logout made elsewhere changes the rows
     * here. The logged-in branch loads the user, and the logged-out branch clears the points text
     * and hides the account-only rows and the module strip.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            getUserFromDB();
            user_center_exit_btn.setVisibility(View.VISIBLE);
            user_center_settings_tv.setVisibility(View.VISIBLE);
            info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
            user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
        } else {
            user_center_jifen_tv.setText("");
            user_center_exit_btn.setVisibility(View.GONE);
            info_invite_btn.setVisibility(View.GONE);
            info_invite_btn_line.setVisibility(View.GONE);
            user_center_check_tv.setVisibility(View.GONE);
            user_center_settings_tv.setVisibility(View.GONE);
            user_center_mymodule_layout.setVisibility(View.GONE);
            user_center_mymodule_layout_topline.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户信息从本地
     */
    private void getUserFromDB() {
        // 转义单引号，避免拼接进查询条件时出错
        List<UserBean> list = fdb.findAllByWhere(UserBean.class,
                "access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
        // With no cached row nothing is drawn here, but the server fetch below still runs.
        if (list != null && list.size() > 0) {
            UserBean bean = list.get(0);
            if (bean != null) {
                this.bean = bean;
                type = bean.getType();
                showData2View(bean);
            }
        }
        // Always runs after the database read, so cached values appear first and are then replaced
        // by the server copy when it arrives.
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The request URL is the module data URL for "userInfo"/"m_member" with the current token
        // appended as the access_token query parameter.
        StringBuilder sburl = new StringBuilder();
        sburl.append(ConfigureUtils.getModuleDataUrl("userInfo",
                "m_member", ""));
        sburl.append("&access_token=" + Variable.SETTING_USER_TOKEN);
        String url = sburl.toString();
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    // Only the first parsed element is used; an empty list or a parse error
                    // throws, the catch below ignores it, and the screen keeps the cached data.
                    UserBean bean = BaseJsonUtil.getSettingList(t).get(0);
                    if (bean != null) {
                        GZMineFragment.this.bean = bean;
                        // The token is set on the bean before saving, so the stored row matches
                        // the access_token lookup in getUserFromDB on the next resume.
                        bean.setAccess_token(Variable.SETTING_USER_TOKEN);
                        GZMineFragment.this.type = bean.getType();
                        showData2View(bean);
                        Variable.SETTING_USER_NAME = bean.getMember_name();
                        Variable.SETTING_USER_TOKEN = bean.getAccess_token();
                        Variable.SETTING_USER_ID = bean.getMember_id();
                        Variable.SETTING_USER_AVATAR = bean.getAvatar();
                        Variable.SETTING_USER_TYPE = bean.getType();
                        Variable.SETTING_USER_MOBILE = bean.getMobile();
                        Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();

                        // All user rows are deleted before the save, so the table holds just this
                        // one user afterwards.
                        fdb.deleteByWhere(UserBean.class, null);
                        fdb.save(bean);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // The failure toast depends on connectivity: no connection gives no_connection,
                // otherwise error_connection.
                if (!Util.isConnected()) {
                    showToast(mContext.getResources().getString(R.string.no_connection));
                } else {
                    showToast(mContext.getResources().getString(
                            R.string.error_connection));
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void showData2View(UserBean bean) {

        // The mobile global is set from every bean shown, cached or fetched, even when it is
        // empty.
        Variable.SETTING_USER_MOBILE = bean.getMobile();

        // Empty name or points leave the previous text in place instead of blanking it.
        if (!TextUtils.isEmpty(bean.getMember_name())) {
            user_center_name_tv.setText(bean.getMember_name());
        }
        if (!TextUtils.isEmpty(bean.getCredit1())) {
            user_center_jifen_tv.setText("积分：" + bean.getCredit1());
        }

        // A missing sign flag leaves the button as it was; a non-numeric one is treated as 0, not
        // signed in.
        if (!TextUtils.isEmpty(bean.getIsSign())) {
            try {
                isSign = Integer.valueOf(bean.getIsSign());
            } catch (Exception e) {
                isSign = 0;
            }
            // 0 shows "签到" at full opacity, and any other value shows "已签到" at 0.3 alpha.
            // View.setAlpha needs API 11, hence the NewApi suppression.
            if (isSign == 0) {
                user_center_check_tv.setText("签到");
                user_center_check_tv.setAlpha(1.0f);
                user_center_check_tv.setTextColor(Color
                        .parseColor("#ffffff"));
            } else {
                user_center_check_tv.setText("已签到");
                user_center_check_tv.setAlpha(0.3f);
                user_center_check_tv.setTextColor(Color
                        .parseColor("#ffffff"));
            }
        }

        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // Requests a 200x200 variant of the avatar URL through Util.getImageUrlByWidthHeight,
            // with the default avatar options.
            loader.displayImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), 200, 200), user_center_head_img, mHeadPicOptions);
        }


        // A null or empty module list leaves the module strip untouched.
        if (bean.getMyDate() != null && bean.getMyDate().size() > 0) {
            loadMyDate();
        }
    }

    /**
     * 构建“我的XXX”各自模块
     */
    @SuppressLint("InflateParams")
    private void loadMyDate() {

        // The strip is made visible first so it can be laid out and get a width, which the sizing
        // below depends on.
        user_center_mymodule_layout.setVisibility(View.VISIBLE);
        user_center_mymodule_layout_topline.setVisibility(View.VISIBLE);

        // A width of 0 means the strip has not been laid out yet, so the build waits for a global
        // layout pass. The listener removes itself once the width is positive, so later layouts do
        // not rebuild the items again.
        if (user_center_mymodule_layout.getWidth() == 0) {
            user_center_mymodule_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (user_center_mymodule_layout.getWidth() > 0) {
                        user_center_mymodule_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        loadMyDate();
                    }
                }
            });
            return;
        }

        // At most four items are shown; callers only get here with a non-empty list, so showsize
        // is at least 1 and the division below is safe.
        int showsize = 4;
        if (bean.getMyDate().size() <= 4) {
            showsize = bean.getMyDate().size();
        }
        // Integer division splits the width evenly: a 1080 px strip gives 360 px each for 3 items,
        // and 270 px each for 6 entries, of which 4 are shown; a 1081 px strip with 4 items loses
        // 1 px.
        int itemwidth = user_center_mymodule_layout.getWidth() / showsize;
        // Coming back builds the items again: those of the last showing, at the front, go first.
        while (user_center_mymodule_layout.getChildCount() > 0 && user_center_mymodule_layout.getChildAt(0).findViewById(R.id.user_center_gz_item_title) != null) {
            user_center_mymodule_layout.removeViewAt(0);
        }

        // Items are inserted at index i, so they sit ahead of any fixed children of the layout;
        // the loop above removes only leading children that contain an item title.
        for (int i = 0, count = showsize; i < count; i++) {
            final MineRemindBean mineBean = bean.getMyDate().get(i);
            LinearLayout mydateitemview = (LinearLayout) inflater.inflate(R.layout.user_center_mydate_item, null);
            View itemline = (View) mydateitemview.findViewById(R.id.user_center_gz_item_line);
            TextView itemnum = (TextView) mydateitemview.findViewById(R.id.user_center_gz_item_num);
            TextView itemtitle = (TextView) mydateitemview.findViewById(R.id.user_center_gz_item_title);

            // The first item hides its divider, so dividers appear only between items.
            if (i == 0) {
                itemline.setVisibility(View.GONE);
            } else {
                itemline.setVisibility(View.VISIBLE);
            }

            itemnum.setText(mineBean.getTotal());
            itemtitle.setText(mineBean.getTitle());

            // mineBean is final per iteration, so each item opens its own URL through
            // ConfigureUtils.gotoDetail.
            mydateitemview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigureUtils.gotoDetail(mContext, "", "", "", mineBean.getUrl());
                }
            });

            // Fixed width from the split above and full height of the strip.
            LinearLayout.LayoutParams itemPar = new LinearLayout.LayoutParams(itemwidth, LinearLayout.LayoutParams.MATCH_PARENT);
            user_center_mymodule_layout.addView(mydateitemview, i, itemPar);
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.user_center_head_img:
            case R.id.user_center_name_tv:
                // Avatar and name open the login screen only when no token is set; for a logged-in
                // user these taps do nothing.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    ((BaseActivity) mContext).startActivityB2T(new Intent(mContext, LoginActivityForGZ.class));
                }
                break;

            case R.id.info_myfavor_btn:
                Intent intent = new Intent(mContext, FavoriteActivity.class);
                // Opens the favorites screen with the boolean extra "flag" set to true.
                intent.putExtra("flag", true);
                ((BaseActivity) mContext).startActivityB2T(intent);
                break;
            case R.id.info_recommend_btn:
                // With no configured recommend_words, a default text built from the app name is
                // sent instead.
                if (TextUtils.isEmpty(ConfigureUtils.recommend_words)) {
                    onSettingMessageAction("向你推荐一款非常棒的软件，" + ConfigureUtils.app_name + "，一手掌握。");
                } else {
                    onSettingMessageAction(ConfigureUtils.recommend_words);
                }
                break;
            case R.id.version_name:
                // Tapping the version label composes a help message with the version, the device
                // token from Util.getDeviceToken and the umeng_channel string, and opens it as an
                // SMS draft.
                StringBuilder sb = new StringBuilder();
                sb.append("我正在使用" + ConfigureUtils.app_name + "Android版")
                        .append(Util.getVersionName(mContext))
                        .append(",设备编号：<")
                        .append(Util.getDeviceToken(mContext))
                        .append(">；渠道：<")
                        .append(getResources().getString(R.string.umeng_channel))
                        .append(">,需要得到帮助。");
                try {
                    onSettingMessageAction(sb.toString());
                } catch (Exception e) {
                }

                break;
            case R.id.setting_notify_btn:
                // Flips the global notify flag and persists it under "is_receive_notify". Unless
                // push_type is "avos", JPush is stopped or resumed; for "avos" the AVOS channel is
                // unsubscribed or subscribed, with WelcomeActivity as the target. The on/off
                // images are swapped to match.
                if (Variable.IS_RECEIVE_NOTIFY) {
                    Variable.IS_RECEIVE_NOTIFY = false;
                    mSharedPreferenceService.put("is_receive_notify", false);
                    if (!ConfigureUtils.push_type.equals("avos")) {
                        JPushInterface.stopPush(MainApplication.getInstance());
                    } else {
                        PushService.unsubscribe(mContext, ConfigureUtils.avos_channel_name);
                    }
                    btn_on_layout.setVisibility(View.GONE);
                    btn_off_layout.setVisibility(View.VISIBLE);
                } else {
                    Variable.IS_RECEIVE_NOTIFY = true;
                    mSharedPreferenceService.put("is_receive_notify", true);
                    if (!ConfigureUtils.push_type.equals("avos")) {
                        JPushInterface.resumePush(MainApplication.getInstance());
                    } else {
                        PushService.subscribe(mContext, ConfigureUtils.avos_channel_name, WelcomeActivity.class);
                    }
                    btn_on_layout.setVisibility(View.VISIBLE);
                    btn_off_layout.setVisibility(View.GONE);
                }
                break;

            case R.id.info_erweima_btn:
                MobclickAgent.onEvent(mContext, "twoCode");
                Intent i = new Intent();
                // Starts an implicit intent whose action is the package name plus ".STARTEWM",
                // after logging the "twoCode" analytics event.
                i.setAction(mContext.getPackageName() + ".STARTEWM");
                startActivity(i);
                break;
            case R.id.info_launchimage_btn:
                // The image screen opens only when ad.png exists under Variable.AD_PATH; otherwise
                // the no_ad toast is shown.
                if (FileHelper.fileExist(Variable.AD_PATH, "ad.png")) {
                    Intent it = new Intent(mContext, AdActivity.class);
                    ((BaseActivity) mContext).startActivityB2T(it);
                } else {
                    showToast(R.string.no_ad);
                }
                break;
            case R.id.info_clear_btn:
                // Without storage the no_sdcard toast is shown and no clearing starts.
                if (!Util.hasStorage()) {
                    showToast(R.string.no_sdcard);
                    break;
                }
                new ClearTask().execute();
                break;
            case R.id.info_invite_btn:
                ((BaseActivity) mContext).startActivityB2T(new Intent(mContext, InvitePersonActivity.class));
                break;
            case R.id.info_guide_btn:
                Intent j = new Intent(mContext, GuideActivity.class);
                j.putExtra("flag", false);
                startActivity(j);
                break;
            case R.id.info_pingfen_btn:
                scoreAction();
                break;

            case R.id.info_feedback_btn:
                FeedbackAgent agent = new FeedbackAgent(mContext);
                agent.startFeedbackActivity();
                break;

            case R.id.info_update_btn:
                // The listener is registered before update() is called so the check result reaches
                // it; the result is passed to umengCheckUpdate 1000 ms later through mHandler.
                showToast(com.alsavo.lib.R.string.umeng_update_check_update);
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(final int updataStatue, final UpdateResponse updateInfo) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                umengCheckUpdate(updataStatue, updateInfo);
                            }
                        }, TIMEDELAY / 2);
                    }
                });
                UmengUpdateAgent.update(mContext);
                break;

            case R.id.info_about_btn:
                Intent it = new Intent(mContext, AboutActivity.class);
                it.putExtra("ABOUT_TYPE", 0);
                startActivity(it);
                break;

            case R.id.user_center_exit_btn:
                loginOut();
                break;

            case R.id.user_center_settings_tv:
                Intent intent1 = new Intent(mContext, UpdateInfoActivity2.class);
                Bundle bundle = new Bundle();
                // The user bean is put in a Bundle under "bean", and that Bundle is added to the
                // intent under the same key, next to the account type; bean is still null if no
                // user has loaded yet.
                bundle.putSerializable("bean", bean);
                intent1.putExtra("bean", bundle);
                intent1.putExtra("type", type);
                startActivity(intent1);
                break;
            case R.id.user_center_check_tv:
                // Only an unsigned state sends the sign-in request; otherwise the checkin_already
                // toast is shown.
                if (isSign == 0) {
                    checkIn();
                } else {
                    showToast(R.string.checkin_already);
                }
                break;
        }
    }

    /**
     * 签到
     */
    private void checkIn() {
        // Uses the same URL pattern as getUserInfo, with "m_membersign" as the module and the
        // token appended.
        StringBuilder sburl = new StringBuilder();
        sburl.append(ConfigureUtils.getModuleDataUrl("userInfo",
                "m_membersign", ""));
        sburl.append("&access_token=" + Variable.SETTING_USER_TOKEN);
        String url = sburl.toString();
        fh.get(url, new AjaxCallBack<String>() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(String t, String url) {
                // The response is parsed only when Util.isValidData accepts it for the given
                // failure text.
                if (Util.isValidData(mContext, t, "签到失败！")) {
                    try {
                        CheckInBean bean = BaseJsonUtil.getCheckInBean(t);
                        // Only status "1" counts as success: the button turns to the signed state,
                        // the credit animation plays and getUserInfo refreshes points and isSign.
                        // Until that refresh arrives, isSign stays 0.
                        if (bean != null && "1".equals(bean.getStatus())) {
                            user_center_check_tv.setText("已签到");
                            user_center_check_tv.setAlpha(0.3f);
                            user_center_check_tv.setTextColor(Color
                                    .parseColor("#ffffff"));
                            ShareCallBack.showScoreAnimofCenterText(mContext, bean.getCopywriting_credit(), "", 0, true);
                            getUserInfo();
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
                if (!Util.isConnected()) {
                    showToast(mContext.getResources().getString(R.string.no_connection));
                } else {
                    showToast(mContext.getResources().getString(
                            R.string.error_connection));
                }
                // After the connection toast, the sign-in failure toast is shown as well, so a
                // failed request gives two messages.
                showToast("签到失败！");
            }
        });
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Nothing is cleared unless the user confirms in this dialog; cancel only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.setting_out_account))
                .setMessage("是否退出登录?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout empties the user and read-record tables, resets the user globals
                        // and the message preferences, then clears the stored sina or tencent
                        // token by account type. The type comes from the last loaded user, if
                        // any.
                        fdb.deleteByWhere(UserBean.class, null);
                        fdb.deleteByWhere(DBReadedBean.class, null);
                        Variable.SETTING_USER_NAME = "";
                        Variable.SETTING_USER_TOKEN = "";
                        Variable.SETTING_USER_ID = "";
                        Variable.SETTING_USER_MOBILE = "";
                        Variable.SETTING_USER_AVATAR = "";
                        Variable.SETTING_USER_TYPE = "";
                        Variable.SETTING_USER_MOBILE = "";
                        mSharedPreferenceService.put("MSGNUM", 0);
                        mSharedPreferenceService.put("MSGCHECKED", true);
                        mSharedPreferenceService.put("ISFIRSTIN", true);
                        mSharedPreferenceService.put("READALL", true);
                        if (!TextUtils.isEmpty(type) && "sina".equals(type)) {
                            AccessTokenKeeper.clear(mContext);
                        } else if (!TextUtils.isEmpty(type) && "tencent".equals(type)) {
                            com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(mContext);
                        }
                        // The visible rows are not changed here; they switch to the logged-out
                        // state on the next onResume.
                        showToast("退出成功");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, and doInBackground deletes the
     * detail, article, magazine and read-record tables and both image caches. onPostExecute then
     * sets the label to "0Byte" and closes the dialog.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {
        private Dialog dialog;

        @Override
        protected Void doInBackground(Void... params) {
            fdb.deleteByWhere(DBDetailBean.class, null);
            fdb.deleteByWhere(ReadArticleDetailBean.class, null);
            fdb.deleteByWhere(ReadArticleListBean.class, null);
            fdb.deleteByWhere(ReadMagazineBean.class, null);
            fdb.deleteByWhere(DBReadedBean.class, null);
            loader.clearDiscCache();
            loader.clearMemoryCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setting_clear_cache_size.setText("0Byte");
            // The dialog is set in onPreExecute, which runs before onPostExecute; the null check
            // covers a dialog that was never created.
            if (dialog != null)
                dialog.dismiss();
            showToast("清除完成");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
        }

    }

    /**
     * Ensures the image loader's cache directory exists; fileDir is that path with a trailing "/".
     */
    private void changeFile() {
        fileDir = StorageUtils.getCacheDirectory(MainApplication.getInstance()) + "/";
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Inner size helpers used by both getSize overloads; their exceptions propagate to getSize,
     * which catches them.
     */
    public class GetFileSize {

        /**
         * 取得文件大小
         */
        public long getFileSizes(File f) throws Exception {
            // For an existing file, the size is what FileInputStream.available() reports on a
            // fresh stream. A missing file is created empty and counts as 0.
            long s = 0;
            if (f.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                s = fis.available();
                fis.close();
            } else {
                f.createNewFile();
            }
            return s;
        }

        /**
         * Recursively sums the length of every file under the directory. listFiles returns null
         * for a non-directory or on an I/O error; the loop then throws NullPointerException, and
         * getSize catches it and returns null.
         */
        public long getFileSize(File f) throws Exception {
            long size = 0;
            File flist[] = f.listFiles();
            for (int i = 0, count = flist.length; i < count; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
            return size;
        }

        /**
         * 转换文件大小单位(b/kb/mb/gb)
         */
        public String FormetFileSize(long fileS) {
            // Thresholds are 1024, 1024² and 1024³, with up to two decimals: 1023 gives
            // "1023Byte", 1536 gives "1.5KB" and 5242880 gives "5MB".
            DecimalFormat df = new DecimalFormat("#.##");
            String fileSizeString = "";
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "Byte";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
            return fileSizeString;
        }

        /**
         * 递归
         */
        public long getlist(File f) {
            // Counts the files in the tree. It starts from the number of direct entries, and for
            // each subdirectory adds its count and subtracts 1 for the subdirectory itself.
            // Example: one file plus a subfolder with two files gives 2 + 2 − 1 = 3.
            long size = 0;
            File flist[] = f.listFiles();
            size = flist.length;
            for (int i = 0, count = flist.length; i < count; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getlist(flist[i]);
                    size--;
                }
            }
            return size;
        }
    }

    /**
     * A directory is summed recursively and a single file is measured directly; the total is then
     * formatted. Any exception is printed and the method returns null.
     */
    public String getSize(File file) {
        String size = null;
        GetFileSize getSize = new GetFileSize();
        try {
            long gsize = 0;

            if (file.isDirectory()) {
                gsize = getSize.getFileSize(file);
            } else {
                gsize = getSize.getFileSizes(file);
            }
            size = getSize.FormetFileSize(gsize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Same as the File overload, starting from a path string; a missing path is created as an
     * empty file by getFileSizes.
     */
    public String getSize(String filePath) {
        String size = null;
        GetFileSize getSize = new GetFileSize();
        try {
            File file = new File(filePath);

            long gsize = 0;

            if (file.isDirectory()) {
                gsize = getSize.getFileSize(file);
            } else {
                gsize = getSize.getFileSizes(file);
            }

            size = getSize.FormetFileSize(gsize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    private void scoreAction() {
        try {
            // Opens this package's market page; the catch also covers ActivityNotFoundException
            // when no market app handles the URI.
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("deprecation")
    private void onSettingMessageAction(String msg) {
        // Opens an SMS compose screen with msg in the "sms_body" extra; if no activity handles the
        // MIME type, the exception is printed and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", msg);
        intent.setType("vnd.android-dir/mms-sms");
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
        // Status 1, 2 and 3 show the no_update, only_wifi and time_out strings; any other status,
        // such as 0, shows no toast here.
        switch (updataStatue) {
            case 1:
                showToast(com.alsavo.lib.R.string.umeng_update_no_update);
                break;
            case 2:
                showToast(com.alsavo.lib.R.string.umeng_update_only_wifi);
                break;
            case 3:
                showToast(com.alsavo.lib.R.string.umeng_update_time_out);
                break;
            default:
                break;
        }
    }
}
