/*
 * Shows a video-on-demand detail page: it loads one detail record by id from the network, or from
 * the local cache when offline or when the request fails, then fills in the title, time, source,
 * body text and preview image. Tapping the preview plays the record's video in a Vitamio
 * VideoView. A main-thread Handler drives the control bar: PROGRESS_CHANGED refreshes the seek bar
 * about once per second while the bar is shown and not being dragged, SHOW_PROGRESS hides the bar
 * after a timeout, and HIDE_PROGRESS removes the loading overlay once a Timer task sees playback
 * move. Favorite, share, comment and font buttons sit in the footer or the action bar depending on
 * ConfigureUtils.contentDetailStyle, and every favorite-icon update branches on that same style.
 * Rotation toggles a fullscreen landscape layout, and onStop saves the playback position for
 * onRestart to seek back to.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.service.BroadcastService;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.util.ValidateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Registered as the click listener only for the three style-3 footer buttons in getViews; every
 * other button gets its own anonymous listener in setListeners.
 */
public class VideoDetailActivity2 extends BaseSimpleActivity implements View.OnClickListener {
    // widget
    private VideoView mVideoView;
    /**
     * Root view inflated in onCreate and set as the content view, so lookups through it and
     * through the activity's findViewById search the same tree.
     */
    private View mLayout;
    private RelativeLayout mTopBar;
    private RelativeLayout mBottomBar;
    /**
     * Overlay shown while a video is loading; onPrepared hides it, and HIDE_PROGRESS hides it
     * again once the timer sees a position above zero.
     */
    private RelativeLayout mLoadingPager;
    private Button mFullBtn;
    private Button mPauseBtn;
    private TextView mCurTime;
    private SeekBar mProgressBar;
    // anim
    private Animation anim_top_in;
    private Animation anim_top_out;
    private Animation anim_bottom_in;
    private Animation anim_bottom_out;
    // variable
    private int position = 0;
    /**
     * Total length used to turn seek-bar progress (0 to 1000) into a position and back, and
     * treated as milliseconds by generateTime; set first from the bean's duration text and
     * replaced by the player's duration in onPrepared when that is positive.
     */
    private long mDuration;
    /**
     * True while the control bar counts as visible; the PROGRESS_CHANGED loop only reschedules
     * itself while this is true.
     */
    private boolean isShow = false;
    /**
     * True in landscape; show() slides the top bar in only in that state.
     */
    private boolean isFull = false;
    private boolean isMute = false;
    /**
     * Milliseconds that show() waits before posting SHOW_PROGRESS, which hides the bar.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int HIDE_PROGRESS = 0;
    private static final int PROGRESS_CHANGED = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int VOLUME_CHANGED = 3;
    private TextView mTitleTv;
    private TextView mSourceTv;
    private TextView mTimeTv;
    private ImageView favorImageView;
    private TextView mContentTv;
    private ImageView mPreviewImg;
    private ImageView mPlayImg;
    /**
     * Polls playback every 500 ms after onPrepared; cancelled by its own task once playback moves,
     * by a later onPrepared, or in onDestroy.
     */
    private Timer mTimer;
    private ImageView mVideoBackBtn;
    private View mRequestLayout;
    private View mFailLoadLayout;
    private LinearLayout footer2Layout;
    private ImageView footer2ShareBtn, footer2CommentBtn, footer2FavorBtn;
    private LinearLayout footerLayout;
    private ImageView footerShareBtn, footerFavorBtn, footerFontBtn, footerCommentBtn;
    private FrameLayout footerLayout01, footerLayout03;
    private View vod_layout;
    private View content_layout;
    private PopupWindow fontPopupWindow;
    private RadioGroup fontRadioGroup;
    private View popView;
    private DisplayImageOptions options;
    private NewsDetailBean bean;
    /**
     * Cached favorite state, refreshed in onResume and flipped by the faver() callbacks; passed to
     * FavoriteUtil.handlerFavor to decide between adding and removing.
     */
    private boolean isFavor = false;
    /**
     * Menu ids given to actionBar.addMenu in onCreate and matched again in onMenuClick.
     */
    private final int MENU_FAVER = 2, MENU_SHARE = 3, MENU_COMMENTS = 4;
    /**
     * Module key, "vod" unless the "extra" intent extra is non-empty; onCreate uses it to fetch
     * the ModuleData that colors the nav bar and travels to the comment list.
     */
    private String sign = "vod";
    private ModuleData moduleData;

    // 显示控制进度条
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PROGRESS:
                    mLoadingPager.setVisibility(View.GONE);
                    break;
                case PROGRESS_CHANGED:
                    // 播放进度变化
                    long pos = setProgress(); // 对进度条进行变化
                    // Rescheduling stops while the user drags or once the bar is hidden; hide()
                    // also removes any pending tick, so the loop ends.
                    if (!mDragging && isShow) {
                        msg = obtainMessage(PROGRESS_CHANGED);
                        // Aligns the next tick with the next whole second of playback: at pos
                        // 12340 the delay is 1000 - 340 = 660 ms, so the label next refreshes near
                        // 13000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                case SHOW_PROGRESS:
                    // 自动影藏显示的布局
                    hide();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    String id = "";
    String title = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the check returns false, onCreate returns before the layout is set and before any
        // view field is filled.
        if (!LibsChecker.checkVitamioLibs(this))
            return;

        // Inflated with no parent and then set as the content view, so getViews can look up
        // children both through mLayout and through the activity.
        mLayout = getLayoutInflater().inflate(R.layout.vod_detail_layout, null);
        setContentView(mLayout);
        options = ImageOption.def_50;

        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra"))) {
            sign = getIntent().getStringExtra("extra");
        }
        // The ModuleData for this sign supplies the nav bar color and is later passed to
        // CommentListActivity.
        moduleData = ConfigureUtils.getSignData(sign);
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
        log("onCreate");
        getViews();
        initPop();
        setListeners();
        // Three layouts: style 3 shows the second footer and a custom comment header, style 2
        // shows the first footer and a comment header menu, and any other style puts favorite,
        // share and comment icons in the action bar. In each, favorite appears only when
        // ConfigureUtils.isCanFaver() is true and share only when share_plat is non-null and
        // non-empty.
        if (ConfigureUtils.contentDetailStyle == 3) {
            footer2Layout.setVisibility(View.VISIBLE);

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

            View view = getLayoutInflater().inflate(R.layout.header2_comment_layout, null);
            actionBar.addCustomerMenu(MENU_COMMENTS, view);
        } else if (ConfigureUtils.contentDetailStyle == 2) {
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

            View view = getLayoutInflater().inflate(R.layout.header_comment_layout, null);
            actionBar.addMenu(MENU_COMMENTS, view);
        } else {
            footerLayout.setVisibility(View.GONE);
            if (ConfigureUtils.isCanFaver()) {
                // favorImageView is assigned only here, so it is set only for styles other than 2
                // and 3 with favorites enabled.
                favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER, R.drawable.nav_favor_2x);
            }
            if (ConfigureUtils.share_plat != null && ConfigureUtils.share_plat.size() > 0) {
                actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
            }
            actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);

        }

        // The id is read after the views are set up; loadData, the favorite check, comment counts
        // and comments all key on it.
        id = getIntent().getStringExtra("id");
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the favorite state on every resume; each style branch updates the icon of its
        // own layout and keeps isFavor in step, using the same "vod" module id that faver()
        // stores.
        FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {
            @Override
            public void isFavorite() {
                if (ConfigureUtils.contentDetailStyle == 3) {
                    if (FavoriteUtil.isFavor(fdb, id, "vod")) {
                        footer2FavorBtn.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
                        isFavor = true;
                    } else {
                        footer2FavorBtn.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
                        isFavor = false;
                    }
                } else if (ConfigureUtils.contentDetailStyle == 2) {
                    if (FavoriteUtil.isFavor(fdb, id, "vod")) {
                        footerFavorBtn.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
                        isFavor = true;
                    } else {
                        footerFavorBtn.setImageResource(R.drawable.footer_collection_bt_selected_bg);
                        isFavor = false;
                    }
                } else {
                    if (FavoriteUtil.isFavor(fdb, id, "vod")) {
                        favorImageView.setImageResource(R.drawable.favor_selector_selected);
                        isFavor = true;
                    } else {
                        favorImageView.setImageResource(R.drawable.favor_selector);
                        isFavor = false;
                    }
                }

            }
        });
        // Asks for the comment count on every resume; the count label changes only for a message
        // whose what is 2000 and whose arg1 is positive, so a zero count leaves the label as it
        // was. Style 3 appends the suffix "跟帖" to the number.
        new CommentCountProcessor().getCommentCount(mContext, id, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2000) {
                    if (msg.arg1 > 0) {
                        TextView commentCount = (TextView) findViewById(R.id.comment_list_count);
                        commentCount.setVisibility(View.VISIBLE);
                        if (ConfigureUtils.contentDetailStyle == 3)
                            commentCount.setText(String.valueOf(msg.arg1) + "跟帖");
                        else
                            commentCount.setText(String.valueOf(msg.arg1));
                    }
                }
            }
        });
    }

    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.font_select_layout, null);
        fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
        // Popup size is 210 by 47 density units, scaled to pixels with Variable.DESITY.
        fontPopupWindow = new PopupWindow(popView, (int) (210 * Variable.DESITY), (int) (47 * Variable.DESITY));
        fontPopupWindow.setContentView(popView);
        fontPopupWindow.setOutsideTouchable(true);
        // A transparent background is set together with outside-touchable and focusable, so a tap
        // outside the popup or the back key dismisses it.
        fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        fontPopupWindow.setFocusable(true);
        fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Small, normal and big map to 16, 18 and 22 sp on the body text; the popup closes
                // after any choice.
                switch (checkedId) {
                    case R.id.font_small_rb:
                        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        break;
                    case R.id.font_normal_rb:
                        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        break;
                    case R.id.font_big_rb:
                        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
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

    private void loadData() {
        // 加载数据
        if (Util.isConnected()) {
            getDataFromNet();
        } else {
            getDataFromDB();
        }
    }

    @Override
    protected void onRestart() {
        // 从其他Activity回到本Activity,延时跳转到之前的播放位置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoView.seekTo(position);
            }
        }, 2000);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Stops playback, drops pending progress and volume messages, and cancels the loading
        // timer so its task cannot post after teardown.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        mHandler.removeMessages(PROGRESS_CHANGED);
        mHandler.removeMessages(VOLUME_CHANGED);
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null) {
            // Saves the current position in milliseconds, narrowed to int, for onRestart.
            position = (int) mVideoView.getCurrentPosition();
        }
    }

    public void getViews() {
        mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mFailLoadLayout = findViewById(R.id.loading_failure_layout);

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

        vod_layout = (View) findViewById(R.id.vod_layout);
        content_layout = (View) mLayout.findViewById(R.id.content_layout);
        mVideoView = (VideoView) mLayout.findViewById(R.id.live_detail_video_view);
        mTopBar = (RelativeLayout) mLayout.findViewById(R.id.live_detail_top_bar);
        mBottomBar = (RelativeLayout) mLayout.findViewById(R.id.live_detail_bottom_bar);
        mLoadingPager = (RelativeLayout) mLayout.findViewById(R.id.live_detail_loading_pager);

        mTitleTv = (TextView) findViewById(R.id.content_title_tv);
        mSourceTv = (TextView) findViewById(R.id.content_source_tv);
        mTimeTv = (TextView) findViewById(R.id.content_time_tv);
        mPreviewImg = (ImageView) findViewById(R.id.content_vod_preview);
        mPlayImg = (ImageView) findViewById(R.id.content_vod_play);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        // 初始化动画资源
        anim_top_in = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);
        anim_bottom_in = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
        mVideoBackBtn = (ImageView) mLayout.findViewById(R.id.live_detail_video_back_btn);
        mFullBtn = (Button) mLayout.findViewById(R.id.live_detail_full_screen);
        mPauseBtn = (Button) mLayout.findViewById(R.id.live_detail_pause_btn);
        mCurTime = (TextView) mLayout.findViewById(R.id.live_detail_cur_time);
        mProgressBar = (SeekBar) mLayout.findViewById(R.id.live_detail_seek_bar);
        // A maximum of 1000 makes seek-bar progress a per-mille of the duration, which setProgress
        // and onProgressChanged both rely on.
        mProgressBar.setMax(1000);

        // Player area is full width at a 4:3 ratio, for example 720 pixels wide gives 540 high;
        // onConfigurationChanged uses the same size for portrait.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH,
                (int) (Variable.WIDTH * (0.75)));
        content_layout.setLayoutParams(params);
        mPreviewImg.setImageResource(R.drawable.default_logo_50);
    }

    public void setListeners() {
        // Shared by the preview image and the play icon: once the bean has loaded, it stops
        // BroadcastService, reveals the video view and loading overlay, hides the preview block,
        // and hands the bean's video URL to loadVideoHandler; before the data arrives a tap does
        // nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDetailActivity2.this.bean != null) {
                    // 先暂停后台的直播
                    VideoDetailActivity2.this.stopService(new Intent(VideoDetailActivity2.this, BroadcastService.class));
                    mVideoView.setVisibility(View.VISIBLE);
                    mLoadingPager.setVisibility(View.VISIBLE);
                    vod_layout.setVisibility(View.GONE);
                    System.out.println(VideoDetailActivity2.this.bean.getVideo_url());
                    loadVideoHandler(VideoDetailActivity2.this.bean.getVideo_url());
                }
            }
        };
        footerFavorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faver();
            }
        });
        footerShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share needs a loaded bean with a title; the first material image is sent when
                // there is one, otherwise null.
                if (VideoDetailActivity2.this.bean != null && !TextUtils.isEmpty(VideoDetailActivity2.this.bean.getTitle())) {
                    String[] imgUrls = VideoDetailActivity2.this.bean.getMaterial();
                    String content = VideoDetailActivity2.this.bean.getTitle() + ConfigureUtils.getShareClientName();
                    String s = (imgUrls != null && imgUrls.length > 0) ? imgUrls[0] : null;
                    new AuthUtils().share(VideoDetailActivity2.this, VideoDetailActivity2.this.bean.getTitle(), content, VideoDetailActivity2.this.bean.getContent_url(), s, "");
                }
            }
        });
        footerCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This footer opens the comment list with both the id and moduleData; the
                // action-bar path in onMenuClick passes only the id.
                if (VideoDetailActivity2.this.bean != null) {
                    Intent it = new Intent(mContext, CommentListActivity.class);
                    it.putExtra("cmid", id);
                    it.putExtra(Variable.MODULE_DATE, moduleData);
                    startActivity(it);
                }
            }
        });
        footerFontBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (VideoDetailActivity2.this.bean != null && !TextUtils.isEmpty(VideoDetailActivity2.this.bean.getTitle())) {
                    if (fontPopupWindow.isShowing()) {
                        fontPopupWindow.dismiss();
                    } else {
                        // The same button toggles the font popup, opening it just below itself
                        // with a small offset.
                        fontPopupWindow.showAsDropDown(footerFontBtn, -10, 5);
                    }
                }
            }
        });
        mPlayImg.setOnClickListener(clickListener);
        mPreviewImg.setOnClickListener(clickListener);
        mFullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests landscape; the layout switch itself happens in
                // onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        mVideoBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, show() restarts the normal hide countdown, and the progress loop
                // resumes after 1000 ms with mDragging cleared so setProgress updates the bar
                // again.
                show(sDefaultTimeout);
                mHandler.removeMessages(PROGRESS_CHANGED);
                mDragging = false;
                mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the one-hour timeout (3600000 ms) keeps the bar on screen and
                // the progress loop is removed so it cannot move the thumb under the finger.
                mDragging = true;
                // don't set the progress bar to be gone until relase the seekbar
                show(3600000);

                mHandler.removeMessages(PROGRESS_CHANGED);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                if (!fromuser) {
                    // We're not interested in programmatically generated changes to the progress bar's position.
                    return;
                }

                // Maps per-mille progress to milliseconds: with mDuration 200000 and progress 250
                // the seek target is 50000. It seeks on every user-driven change, not only on
                // release.
                long newposition = (mDuration * progress) / 1000;
                mVideoView.seekTo((int) newposition);
                if (mCurTime != null) {
                    mCurTime.setText(generateTime(newposition) + "/" + generateTime(mDuration));
                }
            }
        });
        mPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback and hides the overlay as soon as the player is prepared, then
                // removes any HIDE_PROGRESS still queued from an earlier load.
                mVideoView.start();
                mLoadingPager.setVisibility(View.GONE);
                mHandler.removeMessages(HIDE_PROGRESS);
                // Any previous timer is cancelled and replaced, so at most one polling task runs
                // per load.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                // The player's duration replaces the bean's value only when positive, keeping the
                // bean's value if the stream reports none.
                if (mVideoView.getDuration() > 0) {
                    mDuration = mVideoView.getDuration();
                }
                // First poll after 500 ms, then every 500 ms until MyTime sees playback start.
                mTimer.schedule(new MyTime(), 500, 500);
            }
        });

        content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the player area toggles the control bar.
                if (isShow) {
                    hide();
                } else {
                    show();
                }
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches unconsumed, so normal click handling on the views
                // underneath still runs.
                return false;
            }
        });
    }

    /**
     * 计时器
     */
    private class MyTime extends TimerTask {
        @Override
        public void run() {
            if (mVideoView.getCurrentPosition() > 0) {
                mTimer.cancel();
                mHandler.sendEmptyMessage(HIDE_PROGRESS);
            }
        }
    }


    @Override
    public void onMenuClick(int mid, View v) {
        // An mid of -2 closes the activity; the other ids are the menu constants added in
        // onCreate.
        switch (mid) {
            case -2:
                finish();
                break;
            case MENU_FAVER:
                faver();
                break;
            case MENU_SHARE:
                if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
                    String[] strs = bean.getMaterial();
                    String content = bean.getTitle() + ConfigureUtils.getShareClientName();
                    String s = (strs != null && strs.length > 0) ? strs[0] : null;
                    new AuthUtils().share(this, bean.getTitle(), content, bean.getContent_url(), s, "");
                }
                break;
            case MENU_COMMENTS:
                if (bean != null) {
                    Intent it = new Intent(mContext, CommentListActivity.class);
                    it.putExtra("cmid", id);
                    startActivity(it);
                }
                break;
        }
    }

    /**
     * Builds the favorite record with id, module "vod", title and index picture, and only proceeds
     * when the bean has a title; otherwise it shows the add-failed toast. The add or remove
     * callback then sets the icon for the current style, flips isFavor and shows the matching
     * toast.
     */
    private void faver() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("module_id", "vod");
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            map.put("title", bean.getTitle());
            map.put("pic1", bean.getIndexpic());
            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {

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
                    } else {
                        favorImageView.setImageResource(R.drawable.favor_selector_selected);
                    }
                    isFavor = true;
                    CustomToast.showToast(mActivity, R.string.add_favor_success);
                }
            });


        } else {
            CustomToast.showToast(mActivity, R.string.add_favor_fail);
        }
    }

    private void loadVideoHandler(final String url) {
        // An empty URL is ignored; any exception from parsing or setting the URI is caught and
        // dropped, leaving the loading overlay visible. Playback itself starts later, in
        // onPrepared.
        if (!TextUtils.isEmpty(url)) {
            try {
                log(url);
                mLoadingPager.setVisibility(View.VISIBLE);
                mVideoView.setVideoURI(Uri.parse(url));
                mVideoView.requestFocus();
            } catch (Exception e) {
            }
        }

    }

    private long setProgress() {
        // Returns 0 while dragging, so the handler's next delay would be a full 1000 ms, and
        // leaves the bar and label alone.
        if (mDragging) {
            return 0;
        }
        long position = mVideoView.getCurrentPosition();
        long duration = mDuration;
        if (duration > 0) {
            // Per-mille position: 30000 ms of 120000 ms gives 250. With no known duration the bar
            // stays put, but the time label is still refreshed.
            long pos = 1000L * position / duration;
            mProgressBar.setProgress((int) pos);
        }
        if (mCurTime != null) {
            mCurTime.setText(generateTime(position) + "/" + generateTime(duration));
        }
        return position;
    }

    /**
     * Animates the bars in only when going from hidden to shown, and the top bar only in
     * fullscreen; every call restarts the progress loop and, for a non-zero timeout, replaces the
     * pending auto-hide, while 0 leaves the bar up until hide() runs.
     */
    private void show(int timeout) {
        if (!isShow) {
            if (isFull) {
                mTopBar.setVisibility(View.VISIBLE);
                mTopBar.startAnimation(anim_top_in);
            }
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBar.startAnimation(anim_bottom_in);

        }
        isShow = true;
        updatePausePlay();
        // Sent after isShow is set, so the first tick sees the bar shown and keeps rescheduling
        // itself.
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);

        if (timeout != 0) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS), timeout);
        }
    }

    private void show() {
        show(sDefaultTimeout);
    }

    private void hide() {
        // Stops the progress loop first, then animates the bars out; the top bar is hidden only if
        // it is currently on screen.
        if (isShow) {
            mHandler.removeMessages(PROGRESS_CHANGED);
            mBottomBar.setVisibility(View.GONE);
            mBottomBar.startAnimation(anim_bottom_out);
            if (mTopBar.isShown()) {
                mTopBar.setVisibility(View.GONE);
                mTopBar.startAnimation(anim_top_out);
            }
        }
        isShow = false;
    }

    private void updatePausePlay() {
        if (mPauseBtn != null) {
            if (mVideoView.isPlaying()) {
                mPauseBtn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
            } else {
                mPauseBtn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
            }
        }
    }

    private void doPauseResume() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        updatePausePlay();
    }

    private boolean mDragging;

    /**
     * Splits milliseconds into fields: 3725000 gives hour 1, min 62 - 60 = 2, sec 3725 - 3600 -
     * 120 = 5, printed as "01:02:05". Each field is zero-padded to two digits, but hours of 100 or
     * more print in full.
     */
    private String generateTime(long time) {
        // 毫秒<-->时分秒
        long hour = time / (60 * 60 * 1000);
        long min = ((time / (60 * 1000)) - hour * 60);
        long sec = (time / 1000 - hour * 60 * 60 - min * 60);
        DecimalFormat df = new DecimalFormat("00");

        return df.format(hour) + ":" + df.format(min) + ":" + df.format(sec);
    }

    // Orientation
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns landscape to portrait instead of leaving, and finishes only in portrait; in
        // any other orientation back is consumed and nothing happens. All other keys go to the
        // superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape fills the screen using Variable.HEIGHT as the width and Variable.WIDTH as the
        // height, hides the action bar and the first footer, and sets the window fullscreen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFull = true;
            mVideoBackBtn.setVisibility(View.VISIBLE);
            mFullBtn.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            enabledActionBar(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH);
            content_layout.setLayoutParams(params);
            this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFull = false;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH,
                    (int) (Variable.WIDTH * (0.75)));
            content_layout.setLayoutParams(params);
            // Only style 2 brings the first footer back; the portrait branch also restores the 4:3
            // size and clears the fullscreen flag.
            if (ConfigureUtils.contentDetailStyle == 2) {
                footerLayout.setVisibility(View.VISIBLE);
            }
            mVideoBackBtn.setVisibility(View.GONE);
            mFullBtn.setVisibility(View.VISIBLE);
            enabledActionBar(true);
            mTopBar.setVisibility(View.GONE);
            this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Reapplies the player's video layout for the new container size after either branch has
        // resized it.
        mVideoView.setVideoLayout(1, 0);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void left2Right() {
    }

    private void adapterData(String data) {
        // A null parse result shows the failure layout; otherwise the column name, if any, becomes
        // the action bar title and the detail views are filled.
        try {
            bean = JsonUtil.getNewsDetailContent(data);
            if (bean == null) {
                mRequestLayout.setVisibility(View.GONE);
                mFailLoadLayout.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(bean.getColumn_name())) {
                    actionBar.setTitle(bean.getColumn_name());
                }
                content_layout.setVisibility(View.VISIBLE);
                int w = Variable.WIDTH;
                title = bean.getTitle();
                mTitleTv.setText(title);
                // A bad publish time or duration is caught here, so a parse failure leaves the
                // time label or mDuration unchanged while the rest still renders; the duration is
                // parsed only when non-empty.
                try {
                    mTimeTv.setText(getTime(bean.getPublish_time()));
                    if (!Util.isEmpty(bean.getDuration())) {
                        mDuration = Long.parseLong(bean.getDuration());
                    }
                } catch (Exception e) {
                }

                // The source values "null", "-1" and "0" are treated like an empty source and
                // shown as blank text.
                if (TextUtils.isEmpty(bean.getSource()) || TextUtils.equals("null", bean.getSource())
                        || TextUtils.equals("-1", bean.getSource()) || TextUtils.equals("0", bean.getSource())) {
                    mSourceTv.setText("");
                } else {
                    mSourceTv.setText(bean.getSource());
                }

                // The HTML body falls back to the brief when the content is empty; the preview is
                // requested at the screen width and a 4:3 height.
                mContentTv.setText(Html.fromHtml(TextUtils.isEmpty(bean.getContent()) ? bean.getBrief() : bean.getContent()));
                loader.displayImage(Util.getImageUrlByWidthHeight(bean.getIndexpic(), w, (int) (w * 0.75)), mPreviewImg, options, new AnimateFirstDisplayListener());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the text as seconds since the epoch: "60" becomes 60000 ms and is printed as
     * "yyyy-MM-dd HH:mm" in the device's default time zone. A null or non-numeric value throws,
     * and adapterData catches that.
     */
    public String getTime(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String sendTime = dateFormat.format(new Date(Long.parseLong(time) * 1000));
        return sendTime;
    }

    private void getDataFromNet() {
        // Built exactly as in getDataFromDB, where the same string is the cache lookup key, so the
        // two must stay identical.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_vod", "detail_url", "") + "&id=" + id;
        log(url);
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                mRequestLayout.setVisibility(View.VISIBLE);
                mFailLoadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String t, String strMsg) {
                // Data that fails validation closes the activity; valid data is stored through
                // Util.save before it is rendered, so getDataFromDB can find it later.
                if (!ValidateHelper.isValidData(mActivity, t)) {
                    finish();
                } else {
                    mRequestLayout.setVisibility(View.GONE);
                    mFailLoadLayout.setVisibility(View.GONE);
                    Util.save(fdb, DBDetailBean.class, t, strMsg);
                    adapterData(t);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg, String url) {
                // Falls back to the cache unless the activity is already finishing.
                if (!isFinishing()) {
                    getDataFromDB();
                }
            }
        });
    }

    private void getDataFromDB() {
        // The no-connection toast shows on every call, including after a network request that
        // failed while online.
        CustomToast.showToast(mActivity, R.string.no_connection);
        mRequestLayout.setVisibility(View.VISIBLE);
        mFailLoadLayout.setVisibility(View.GONE);

        String url = ConfigureUtils.getModuleDataUrl("moduleapi_vod", "detail_url", "") + "&id=" + id;

        // This local bean is the cache row and shadows the field; only its raw data string is
        // passed on to adapterData.
        DBDetailBean bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            mRequestLayout.setVisibility(View.GONE);
            mFailLoadLayout.setVisibility(View.GONE);
            adapterData(bean.getData());
        } else {
            mRequestLayout.setVisibility(View.GONE);
            mFailLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // In the style-3 footer the comment button opens CreateCommentActivity, while the other
        // layouts open CommentListActivity.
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
                    String[] strs = bean.getMaterial();
                    String content = bean.getTitle() + ConfigureUtils.getShareClientName();
                    String s = (strs != null && strs.length > 0) ? strs[0] : null;
                    new AuthUtils().share(this, bean.getTitle(), content, bean.getContent_url(), s, "");
                }
                break;
            case R.id.detail_footer_favor_btn:
                faver();
                break;
            default:
                break;
        }
    }
}
