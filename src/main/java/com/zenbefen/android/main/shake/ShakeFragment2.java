/*
 * Runs a shake-for-points game screen. On a shake, or on a tap of the tip image in debug builds,
 * it checks for a login token, plays a shaking sound, animates falling flowers and asks the module
 * API for a result on the chosen channel. The channel groups come from one request and fill two
 * lists in a bottom panel; picking a row sets currentId, which the result request sends as
 * sort_id. A successful response is shown 2000 ms later in a dialog, and its OK button adds the
 * won score to digit wheels built from the user's credit. The running flag blocks new rounds from
 * an accepted shake until the dialog closes or the request fails, and isActive, toggled by onStop
 * and onResume, blocks them while the fragment is stopped.
 */
package com.zenbefen.android.main.shake;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.setting.AboutActivity;
import com.zenbefen.android.main.user.LoginActivity;
import com.zenbefen.android.main.user.base.ILoginCallBack;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * The layout is built in getContentView and credit is fetched on every onResume. Shake detection
 * runs only between onResume and onStop, and onDestroy releases the dialog, timer, flower view and
 * sounds.
 */
public class ShakeFragment2 extends BaseSimpleFragment {

    /**
     * These annotated views are filled by Injection.init(this, mContentView) in getContentView, so
     * they are null before that call.
     */
    @InjectByName
    private LinearLayout wheels_layout;
    @InjectByName
    private RelativeLayout current_channel_layout;
    @InjectByName
    private TextView current_channel_text;
    @InjectByName
    private ImageView myScore_img;
    @InjectByName
    private ImageView gold_exchange_img;
    @InjectByName
    private ImageView shake_tip;
    /**
     * Redrawn on each timer tick through mHandler; startGold looks it up again from the layout if
     * it is null or recycled.
     */
    @InjectByName
    private FlowerView flowerview;
    @InjectByName
    private LinearLayout myscore_layout;

    private ModuleData moduleData;
    /**
     * The channel panel shake_channel_layout. Its visibility decides whether the channel button
     * slides it in or out. showShakeResultDialog declares a local of the same name that hides this
     * field inside that method.
     */
    private View view;
    /**
     * Index of the last score wheel, one less than the digit count of the score; for 1250 it is 3.
     */
    private int wheelNum;
    private TextView mTvName;
    private TextView mBCName;
    private ListView mTvList, mBCList;
    /**
     * Name and id of the selected channel. currentId stays null until setListData picks the first
     * entry of the first group, and getShakeResult sends it as sort_id.
     */
    private String currentChannel;
    private String currentId;
    // 声音池、动画
    private SoundPool soundPool;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;
    private Animation fadeOutAnimation;
    /**
     * Sample ids returned by SoundPool.load in initSound and later passed to play and stop.
     */
    private int soundId_start;
    private int soundId_shaking;
    private int soundId_show_score;
    private int soundId_add_score;
    // 结果Dialog
    private Dialog mResultDialog;
    private TextView mShakeTip;
    private TextView mBrief1;
    private TextView mScores;
    private TextView mScoresType;
    private TextView mOkBtn;

    private ImageView mIcon;

    /**
     * User credit parsed in getCredit and raised by startScroll; the wheels are built from its
     * decimal digits.
     */
    private int intscore = 0;

    private DisplayImageOptions options;
    /**
     * Non-null while the flower animation runs; stopGold, a failed result request and onDestroy
     * cancel it and set it back to null.
     */
    private Timer mytimer;
    private TimerTask mytask;
    /**
     * True while a shake may start a round. It is cleared when a shake is accepted and set again
     * by the dialog's OK button, by a failed request, or by a dialog that is skipped because the
     * fragment is inactive or finishing.
     */
    private boolean running = true;

    /**
     * Target of the timer's messages. Because dispatchMessage is overridden, every message,
     * whatever its content, just redraws the flower view on the thread this handler was created
     * on.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            // 刷新图片
            flowerview.inva();
        }
    };

    private View line;
    /**
     * Highlighted row in each list, with -1 meaning none. Selecting a row in one list sets the
     * other to -1, so at most one row across both lists is colored.
     */
    private int bccurrentPosition = 0;
    private int tvcurrentPosition = 0;

    /**
     * False between onStop and onResume; shakes are ignored and no result dialog is shown while it
     * is false.
     */
    private boolean isActive = true;
    public ShakeFragment2() {
        super();
    }

    /**
     * The sign argument is not stored; the module comes from the "module" argument instead.
     */
    public ShakeFragment2(String sign) {
        super();
    }

    /**
     * Created in getContentView, started in onResume, and stopped in onStop, in onDestroy and
     * whenever a round begins.
     */
    private ShakeListener mShakeListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Image options for the icon in the result dialog; the three animations are reused for
        // every panel slide and flower fade.
        options = ImageOption.def_50;
        bottomInAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_bottom_in);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_bottom_out);
        fadeOutAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs a serializable "module" argument; its sign goes into every module API
        // URL built here.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mBaseModuleData =  moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initActionBar() {
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setText("游戏规则   ");
        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setTextColor(ConfigureUtils.moduleNavTitleColor);
        if (getActivity() instanceof CommonModuleActivity) {
            actionBar.setActionView(R.drawable.back_selector);
            actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
            actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
            actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        } else {
            super.initActionBar();
            actionBar.addTextMenu(1, textView);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        switch (mid) {
            case 1:
                //游戏规则
                Intent intent = new Intent(mContext, AboutActivity.class);
                intent.putExtra("ABOUT_TYPE", 3);
                intent.putExtra("url", ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "game_rule", ""));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The steps run in dependency order. Views are injected before anything touches them, the
        // ShakeListener exists before setListener registers on it, the panel is found before
        // initMainBody sizes it, and the channel request starts last.
        mContentView = (RelativeLayout) inflater.inflate(R.layout.shake_main_gold, null);
        mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
        Injection.init(this, mContentView);
        mShakeListener = new ShakeListener(getActivity());
        view = mContentView.findViewById(R.id.shake_channel_layout);
        initActionBar();

        initMainBody();

        // 花
        flowerview.setWH(Variable.WIDTH, Variable.HEIGHT, Variable.DESITY);
        // The flower view is sized to the screen before its images and rectangles are loaded;
        // startGold adds rectangles again each round.
        flowerview.loadFlower();
        flowerview.addRect();

        setListener();
        initSound();
        getChannelData();
        return mContentView;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    private void initMainBody() {
        // The channel panel sits at the bottom and takes 45% of the screen height; on a
        // 1920-pixel-high screen that is 864 pixels.
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
                Variable.WIDTH, (int) (Variable.HEIGHT * 0.45));
        p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(p1);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvList = (ListView) view.findViewById(R.id.tv_list);
        mBCList = (ListView) view.findViewById(R.id.bc_list);
        mBCName = (TextView) view.findViewById(R.id.bc_name);
        line = view.findViewById(R.id.vertical_line);
        // The divider between the two lists is 1 pixel wide and (HEIGHT - 180) / 2.2 + 30 high;
        // for HEIGHT 1920 that is 1740 / 2.2 + 30, about 820.9, cut to 820.
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(1, (int)((Variable.HEIGHT - 180)/2.2 + 30));
        line.setLayoutParams(p2);

        // The score area is 70% of the screen width, with a 452:265 width-to-height ratio; for
        // WIDTH 1080 it comes to roughly 756 by 443 pixels.
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams((int) ((Variable.WIDTH) * 0.7), (int) ((Variable.WIDTH) * 0.7 * 265 / 452));
        mlp.gravity = Gravity.CENTER_HORIZONTAL;
        myscore_layout.setLayoutParams(mlp);

    }

    /**
     * 初始化所有滚轮
     */
    private void initWheelLayout(String num) {
        // Replaces all wheels with one WheelView2 per character of num, each showing that
        // character's digit. An empty num leaves the current wheels alone. A non-digit character
        // makes Integer.valueOf throw, and the exception reaches the caller.
        if (!TextUtils.isEmpty(num)) {
            if (wheels_layout.getChildCount() > 0) {
                wheels_layout.removeAllViews();
            }
            // For "1250" this gives wheelNum 3 and wheels 0 to 3 showing 1, 2, 5 and 0.
            wheelNum = num.length() - 1;// 末位滚轮的下标

            int len = num.length();
            for (int i = 0; i < len; i++) {
                String subString = String.valueOf(num.charAt(i));
                if (TextUtils.isEmpty(subString)) {
                    return;
                }
                int subInt = Integer.valueOf(subString);
                WheelView2 wheelview = WheelScrollUtil.initWheel(getActivity(),
                        i, subInt, 1);
                wheels_layout.addView(wheelview);
            }
        }
    }

    /**
     * Wires the exchange button, the debug shake tip, the channel toggle and the shake callback.
     * It needs the injected views and mShakeListener from getContentView.
     */
    private void setListener() {
        gold_exchange_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String exchange_url = ConfigureUtils.getModuleDataUrl("userInfo", "creditsshopurl", "");//积分兑换的url
                // Opens the credits-shop URL from the userInfo module config in the detail screen.
                ConfigureUtils.gotoDetail(mContext, "", "", "", exchange_url);
            }
        });
        shake_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the tip start a round only in debug builds, and unlike a real shake they
                // skip the running and isActive checks.
                if (Variable.IS_DEBUG) {
                    if (view.getVisibility() == View.VISIBLE) {
                        viewAnimBottomOut();
                    }
                    // Without a login token the user sees a toast, a login callback is stored, and
                    // the login screen opens 2000 ms later.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        showToast("请登录后再进行摇一摇操作");
                        // After a login the callback closes the login activities, sets a slide
                        // transition on the calling activity and clears itself.
                        Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                            @Override
                            public void loginCallBack(Context context) {
                                LoginActivity.clearLoginActivities();
                                ((BaseActivity) context).overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left, com.alsavo.lib.R.anim.slide_out_right);
                                clearLoginCallBack();
                            }
                        };
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                ConfigureUtils.goLoginActivity(mContext);
                            }
                        }.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        // Shake detection is stopped here and not restarted in this path; only
                        // onResume starts it again.
                        mShakeListener.stop();
                        soundPool.play(soundId_shaking, 1, 1, 0, 0, 1);
                        startGold();
                        getShakeResult();
                    }
                }
            }
        });
        //频道列表
        current_channel_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the panel: it slides in when gone and slides out otherwise.
                if (view.getVisibility() == View.GONE) {
                    viewAnimBottomIn();
                } else {
                    viewAnimBottomOut();
                }
            }
        });
        //摇动监听
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShakeOver() {
            }

            public void onShake() {
                // A shake always hides an open panel, even when no round starts.
                if (view.getVisibility() == View.VISIBLE) {
                    viewAnimBottomOut();
                }
                // Both flags must hold: running blocks overlapping rounds, and isActive blocks
                // shakes while the fragment is stopped.
                if (running) {
                    if (isActive) {
                        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                            showToast("请登录后再进行摇一摇操作");
                            Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
                                @Override
                                public void loginCallBack(Context context) {
                                    LoginActivity.clearLoginActivities();
                                    clearLoginCallBack();
                                }
                            };
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    ConfigureUtils.goLoginActivity(mContext);
                                }
                            }.sendEmptyMessageDelayed(0, 2000);
                        } else {
                            // The listener is restarted and running is cleared, so further shakes
                            // are ignored until the round ends.
                            mShakeListener.stop();
                            mShakeListener.start();
                            running = false;
                            soundPool.play(soundId_shaking, 1, 1, 0, 0, 1);
                            startGold();
                            getShakeResult();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches credit only when a token exists, and a response containing "ErrorCode" is ignored.
     * The credit.credit1 value becomes intscore, reveals the wheels and rebuilds them from its
     * digits.
     */
    private void getCredit() {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {

            String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "m_member_credits", "") + "&access_token=" +Variable.SETTING_USER_TOKEN;

            fh.get(url, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t, String url) {
                    if (!Util.isEmpty(t) && !t.contains(("ErrorCode"))) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("credit");
                            if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(jsonObject1, "credit1"))) {
                                intscore = Integer.parseInt(JsonUtil.parseJsonBykey(jsonObject1, "credit1"));
                                myScore_img.setImageResource(R.drawable.shake_2_score);
                                wheels_layout.setVisibility(View.VISIBLE);
                            }
                            // Runs even when credit1 is empty, so the wheels then show the
                            // previous intscore, which is 0 before any load. JSON, parse and wheel
                            // errors all land in the catch below.
                            initWheelLayout("" + intscore);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);
                }

            });
        }
    }

    /**
     * 获取频道摇一摇数据
     */
    private void getChannelData() {
        // Loads the channel groups. A null or empty parse result skips setListData, so the panel
        // lists stay unset.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "tv_interact_sort", "");
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                List<ShakeBean> list = JsonUtil.getShakeList(t);
                if (list != null && list.size() > 0) {
                    setListData(list);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg,String url) {
                // A failure while the device is connected is reported as a connection error,
                // otherwise as no connection.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                } else {
                    showToast(R.string.no_connection);
                }
            }
        });
    }

    /**
     * 获取摇一摇结果
     */
    private void getShakeResult() {
        // The request carries the token and currentId as sort_id. On success, showData is delayed
        // 2000 ms, so the flowers keep falling for that long after the response arrives.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "tv_interact", "") + "&access_token=" + Variable.SETTING_USER_TOKEN + "&sort_id=" + currentId;
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(final String t, String url) {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        showData(t);
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onFailure(Throwable t, String strMsg,String url) {
                // On failure the round ends without a dialog: the sound stops, running is reset,
                // the timer is cancelled and the flowers are hidden.
                soundPool.stop(soundId_shaking);
                running = true;
                if (mytimer != null) {
                    mytimer.cancel();
                    mytimer = null;
                }
                flowerview.setVisibility(View.GONE);
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                } else {
                    showToast(R.string.no_connection);
                }
            }
        });

    }

    /**
     * When the validation result equals "success", the first parsed bean is used, and a start_flag
     * of "1" or "true" reveals the wheels. Any other result text is put into a new bean's
     * un_start_desc. stopGold runs in every case, and a null bean from an empty success list
     * becomes a "活动暂未开放" notice in the dialog.
     */
    private void showData(String t) {
        ShakeBean shakeBean = null;
        String result = ValidateHelper.getHogeValidData(mContext, t);
        soundPool.stop(soundId_shaking);
        if (TextUtils.equals("success", result)) {
            List<ShakeBean> list = JsonUtil.getShakeList(t);
            if (list != null && list.size() > 0) {
                shakeBean = list.get(0);
                String start_flag = shakeBean.getStart_flag();
                if (TextUtils.equals(start_flag, "1") || TextUtils.equals(start_flag, "true")) {
                    successShow(shakeBean);
                }
            }
        } else {
            shakeBean = new ShakeBean();
            shakeBean.setUn_start_desc(result);
        }
        stopGold(shakeBean);
    }

    //弹出结果Dialog
    private void showShakeResultDialog(ShakeBean bean) {

        // If the fragment is stopped or its activity is finishing, no dialog appears, so running
        // is reset here to let the next shake start a round.
        if (!isActive || getActivity().isFinishing()) {
            running = true;
        }
        if (isActive) {
            if (!getActivity().isFinishing()) {
                soundPool.play(soundId_show_score, 1, 1, 0, 0, 1);
                if (bean == null) {
                    bean = new ShakeBean();
                    bean.setUn_start_desc("活动暂未开放");
                }
                // One Dialog is kept and reused, but its content view is inflated anew on each
                // call.
                if (mResultDialog == null) {
                    mResultDialog = new Dialog(mContext, R.style.shakeResultDialog);
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.shake_result_layout, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (Variable.WIDTH * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                mResultDialog.setContentView(view, params);
        /*设置动画*/
                Window dialogWindow = mResultDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setWindowAnimations(R.style.AnimTopIn);

                mShakeTip = (TextView) view.findViewById(R.id.shake_result_tip);
                mBrief1 = (TextView) view.findViewById(R.id.shake_result_brief);
                mScores = (TextView) view.findViewById(R.id.shake_result_score);
                mScoresType = (TextView) view.findViewById(R.id.shake_result_type);
                mOkBtn = (TextView) view.findViewById(R.id.shake_result_button);
                mIcon = (ImageView) view.findViewById(R.id.shake_result_icon);

                final String startFlag = bean.getStart_flag();
                final String score = bean.getScores();

                //生成滚轮
                if (wheels_layout.getChildCount() > 0) {
                    wheels_layout.removeAllViews();
                }
                for (int i = 0; i <= wheelNum; i++) {
                    String score_temp = "" + intscore;
                    String subString = String.valueOf(score_temp.charAt(i));
                    if (TextUtils.isEmpty(subString)) {
                        return;
                    }
                    int subInt = Integer.valueOf(subString);
                    WheelView2 wheelview = WheelScrollUtil.initWheel(getActivity(), i,
                            subInt, 1);
                    wheels_layout.addView(wheelview);
                }

                // Only start_flag "true" shows the score, type, description and tip. Any other
                // value shows the not-started texts and hides the tip when it is empty. Icons are
                // requested at 80% of the width minus 20 by 32% of the width; for WIDTH 1080 that
                // is 844 by 345.
                if (TextUtils.equals(startFlag, "true")) {
                    mScoresType.setText(bean.getScore_type());
                    mScores.setText(bean.getScores());
                    mBrief1.setText(bean.getSense_desc());
                    mShakeTip.setText(bean.getSense_tip());
                    if (!TextUtils.isEmpty(bean.getSense_icon())) {
                        loader.displayImage(Util.getImageUrlByWidthHeight(bean.getSense_icon(), (int) ((float) Variable.WIDTH * 0.8 - 20), (int) ((float) Variable.WIDTH * 0.32)), mIcon, options);
                    }
                } else {
                    mBrief1.setText(bean.getUn_start_desc());
                    if (!TextUtils.isEmpty(bean.getUn_start_tip())) {
                        mShakeTip.setText(bean.getUn_start_tip());
                    } else {
                        mShakeTip.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(bean.getUn_start_icon())) {
                        loader.displayImage(Util.getImageUrlByWidthHeight(bean.getUn_start_icon(), (int) ((float) Variable.WIDTH * 0.8 - 20), (int) ((float) Variable.WIDTH * 0.32)), mIcon, options);
                    }
                }
                mOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundPool.stop(soundId_show_score);
                        mResultDialog.dismiss();
                        // Re-enables shaking.
                        running = true;
                        // The wheels scroll only for a "true" flag and a score that is non-empty
                        // and not "0". A non-numeric score throws in parseInt, is caught here and
                        // skips the scroll.
                        if (TextUtils.equals(startFlag, "true") && !TextUtils.isEmpty(score) && !TextUtils.equals(score, "0")) {
                            try {
                                startScroll(Integer.parseInt(score));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

                // The dialog is shown 400 ms after it is set up.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mResultDialog.show();
                    }
                }.sendEmptyMessageDelayed(0, 400);
            }
        }
    }

    /**
     * Group 0 fills the first list and group 1 the second, with each group's name heading its
     * list. The first row of group 0 becomes the default channel. A missing group 1 makes
     * list.get(1) throw, which the try blocks catch, leaving the second list empty. The panel
     * slides in 2500 ms later.
     */
    private void setListData(final List<ShakeBean> list) {

        if (list.get(0).getSubList() != null && list.get(0).getSubList().size() > 0) {
            currentChannel = list.get(0).getSubList().get(0).getName();
            if (!TextUtils.isEmpty(currentChannel)) {
                current_channel_text.setText(currentChannel);
            }
            currentId = list.get(0).getSubList().get(0).getId();
            tvcurrentPosition = 0;
            // -1 keeps the second list unhighlighted while row 0 of the first list is selected.
            bccurrentPosition = -1;
        }
        try {
            mTvName.setText(list.get(0).getName());
            mBCName.setText(list.get(1).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final TVListAdapter adapter = new TVListAdapter();
        final BCListAdapter adapter1 = new BCListAdapter();
        if (list.get(0) != null) {

            if (list.get(0).getSubList() != null && list.get(0).getSubList().size() > 0) {
                adapter.setList(list.get(0).getSubList());
                mTvList.setAdapter(adapter);
                mTvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a row makes it the current channel and moves the highlight here.
                        // Both adapters are refreshed so the old highlight clears, and the panel
                        // is hidden.
                        ShakeChannelBean shakeChannelBean = list.get(0).getSubList().get(position);
                        currentChannel = shakeChannelBean.getName();
                        currentId = shakeChannelBean.getId();
                        current_channel_text.setText(shakeChannelBean.getName());
                        tvcurrentPosition = position;
                        bccurrentPosition = -1;
                        adapter1.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        viewAnimBottomOut();
                    }
                });
            }

        }
        try {
            if (list.get(1) != null) {
                if (list.get(1).getSubList() != null && list.get(1).getSubList().size() > 0) {

                    adapter1.setList(list.get(1).getSubList());
                    mBCList.setAdapter(adapter1);
                    mBCList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Same as the first list, with the highlight moved into this list and
                            // the first list set to -1.
                            ShakeChannelBean shakeChannelBean = list.get(1).getSubList().get(position);
                            currentChannel = shakeChannelBean.getName();
                            currentId = shakeChannelBean.getId();
                            current_channel_text.setText(shakeChannelBean.getName());
                            bccurrentPosition = position;
                            tvcurrentPosition = -1;
                            adapter1.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                            viewAnimBottomOut();
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                viewAnimBottomIn();
            }
        }.sendEmptyMessageDelayed(0, 2500);

    }

    /**
     * Row holder shared by both adapters; it is kept in the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView mName;

    }

    /**
     * Rows for group 0; the row at tvcurrentPosition uses the main scheme color and all others are
     * black.
     */
    private class TVListAdapter extends BaseAdapter {

        private List<ShakeChannelBean> list;

        private void setList(List<ShakeChannelBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are the channel id strings parsed as long; a non-numeric id throws
            // NumberFormatException.
            return Long.parseLong(list.get(i).getId());
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            final ShakeChannelBean shakeChannelBean = list.get(position);

            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.shake_channel_list_item, null);
                holder = new ViewHolder();
                holder.mName = (TextView) view.findViewById(R.id.shake_item_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mName.setText(shakeChannelBean.getName());
            if (tvcurrentPosition == position) {
                holder.mName.setTextColor(ConfigureUtils.colorScheme_main);
            } else {
                holder.mName.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Same rows for group 1, highlighted by bccurrentPosition; it is set as the adapter only after
     * setList receives a non-empty list.
     */
    private class BCListAdapter extends BaseAdapter {
        private List<ShakeChannelBean> list;

        private void setList(List<ShakeChannelBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return Long.parseLong(list.get(i).getId());
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            final ShakeChannelBean shakeChannelBean = list.get(position);


            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.shake_channel_list_item, null);
                holder = new ViewHolder();
                holder.mName = (TextView) view.findViewById(R.id.shake_item_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mName.setText(shakeChannelBean.getName());
            if (bccurrentPosition == position) {
                holder.mName.setTextColor(ConfigureUtils.colorScheme_main);
            } else {
                holder.mName.setTextColor(Color.BLACK);
            }

            return view;
        }
    }


    // 展示积分
    private void successShow(ShakeBean shakeBean) {
        if (wheels_layout.getVisibility() == View.GONE) {
            myScore_img.setImageResource(R.drawable.shake_2_score);
            wheels_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds addScore to intscore and animates the last wheel through WheelScrollUtil after a 200 ms
     * pause and the add-score sound. The runnable runs on the thread that owns the new Handler,
     * which here is the thread of the OK click.
     */
    private void startScroll(final int addScore) {

        final int oldScore = intscore;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                soundPool.play(soundId_add_score, 1, 1, 0, 0, 1);
                intscore += addScore;
                WheelScrollUtil.addWhell(getActivity(), WheelScrollUtil.findWheelById(getActivity(), wheelNum), wheelNum, addScore, new WheelScrollUtil.ChangeListener() {
                    @Override
                    public void onAddWheelListener(WheelView2 wheelView) {
                        // When WheelScrollUtil calls back, wheels for any new leading digits are
                        // inserted in front. For 95 plus 10, score_temp is "105", wheelNum becomes
                        // 2 and len = 2 - 2 + 1 = 1, so one wheel with digit 1 goes in at position
                        // 0. If the digit count did not grow, len is 0 and nothing is added.
                        String score_temp = "" + intscore;
                        wheelNum = score_temp.length() - 1;
                        int len = wheelNum - ("" + oldScore).length() + 1;
                        for (int i = 0; i < len; i++) {
                            WheelView2 wheelview = WheelScrollUtil.initWheel(getActivity(),
                                    wheelNum - i, Integer.parseInt(String.valueOf(score_temp.charAt(i))), 1);
                            wheels_layout.addView(wheelview, i);
                        }
                    }
                });
            }
        });

    }

    /**
     * Ends the animation: hides the flowers with a fade, cancels the tick timer and opens the
     * result dialog.
     */
    private void stopGold(ShakeBean bean) {
        flowerview.setVisibility(View.GONE);
        flowerview.startAnimation(fadeOutAnimation);
        if (mytimer != null) {
            mytimer.cancel();
            mytimer = null;
        }
        showShakeResultDialog(bean);

    }

    private void startGold() {
        // The flower view is found again if it is null or has been recycled.
        if (flowerview == null || (flowerview != null && flowerview.isRecycled())) {
            flowerview = (FlowerView) mContentView.findViewById(R.id.flowerview);
        }
        flowerview.setVisibility(View.VISIBLE);
        flowerview.addRect();
        // A new Timer ticks every 10 ms starting now. Its thread cannot touch views, so each tick
        // sends a message to mHandler, which redraws the flowers.
        mytimer = new Timer();
        mytask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                mHandler.sendMessage(msg);
            }
        };
        mytimer.schedule(mytask, 0, 10);
    }

    private void viewAnimBottomIn() {
        // Visibility changes before the animation starts, so the visibility checks elsewhere see
        // the new value at once.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(bottomInAnimation);
    }

    private void viewAnimBottomOut() {
        view.setVisibility(View.GONE);
        view.startAnimation(bottomOutAnimation);
    }

    @SuppressLint("NewApi")
    private void initSound() {
        // 声音初始化
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId_start = soundPool.load(mContext, R.raw.shake_sound_1, 1);
        soundId_shaking = soundPool.load(mContext, R.raw.shake_sound_2, 1);
        soundId_show_score = soundPool.load(mContext, R.raw.shake_show_score,
                1);
        soundId_add_score = soundPool.load(mContext, R.raw.shake_add_score, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                if (sampleId == soundId_start) {
                    soundPool.play(soundId_start, 1, 1, 0, 0, 1);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
        super.onDestroy();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (mytimer != null) {
            mytimer.cancel();
            mytimer = null;
        }
        if (flowerview != null) {
            flowerview.recly();
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the fragment inactive and stops shake detection.
        isActive = false;
        mShakeListener.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credit is fetched again on each resume, so returning from login or the shop refreshes
        // the wheels; shake detection then restarts.
        getCredit();
        isActive = true;
        mShakeListener.start();
    }
}
