/*
 * Shows one video item's detail page: it loads the item's JSON from the network, caching it
 * locally and falling back to that cache when offline or when the request fails, then fills in the
 * title, time, source, body text and preview image. Tapping the preview starts the inline video,
 * and a shared main-thread handler drives the timed controller bars, the progress ticks and hiding
 * of the loading overlay. Rotating to landscape turns the player full screen and back restores the
 * portrait layout. Favorite, share, comment and font controls appear as footer buttons or action
 * bar menus depending on the configured detail style, and swipes or completion can jump to the
 * neighbouring item in the list passed in the intent.
 */
package com.zenbefen.android.main.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
import com.zenbefen.android.main.bean.NewsBean;
import com.zenbefen.android.main.bean.NewsDetailBean;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.component.MyVideoView;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

public class VideoDetailActivity3 extends BaseSimpleActivity implements OnClickListener {

	/**
	 * Module configuration looked up from sign; it supplies the nav bar color and the slide and
	 * auto-next switches read in left2Right, right2Left and onCompletion.
	 */
	private ModuleData moduleData;
	private RelativeLayout mBottomBar;
	private Button mFullBtn;
	private RelativeLayout mLoadingPager;
	private Button mPauseBtn;// 播放按钮
	private ImageView mPlayImg;// 播放按钮
	private ImageView mPreviewImg;
	private TextView mContentTv;
	private TextView mSourceTv;
	private TextView mTitleTv;
	private TextView mTimeTv;
	private ImageView mVideoBackBtn;// 返回按钮
	private TextView mCurTime;// 当前已播放视频的时间
	private SeekBar mProgressBar;// 进度条

	/**
	 * Playback position in milliseconds, saved in onStop and sought back to two seconds after
	 * onRestart.
	 */
	private int position = 0;
	/**
	 * True while the controller bars are shown; show and hide keep it in step, and the progress
	 * loop only reschedules itself while it is true.
	 */
	private boolean isShow = false;
	/**
	 * True in landscape; set in onConfigurationChanged, it decides whether show reveals the top
	 * bar and blocks swipe navigation.
	 */
	private boolean isFull = false;

	/**
	 * Video length in milliseconds, first parsed from the item's duration field and replaced by
	 * the player's own value once it reports one above zero; the seek bar and time labels scale by
	 * it.
	 */
	private long mDuration;
	private Timer mTimer;// 播放时间定时器
	/**
	 * Set while the seek bar thumb is held, which makes setProgress return early and stops the
	 * progress loop from rescheduling.
	 */
	private boolean mDragging;// 拖动进度
	private Animation anim_top_in;
	private Animation anim_top_out;

	private Animation anim_bottom_in;
	private Animation anim_bottom_out;
	/**
	 * Default auto-hide delay in milliseconds used by show().
	 */
	private static final int sDefaultTimeout = 3000;
	// message that hides the controller bars after a timeout
	private static final int SHOW_PROGRESS = 2;

	private RelativeLayout mTopBar;

	private static final int HIDE_PROGRESS = 0;
	private static final int PROGRESS_CHANGED = 1;
	private static final int VOLUME_CHANGED = 3;
	private View mLayout;
	private View mRequestLayout;
	private View mFailLoadLayout;
	private View vod_layout;
	private View content_layout;
	private MyVideoView mVideoView;

	private FrameLayout footerLayout01;
	private FrameLayout footerLayout03;
	private ImageView favorImageView;
	private LinearLayout footerLayout;
	private LinearLayout footer2Layout;
	private ImageView footerShareBtn;
	private ImageView footerCommentBtn;
	private ImageView footerFavorBtn;
	private ImageView footerFontBtn;
	private ImageView footer2ShareBtn;
	private ImageView footer2CommentBtn;
	private ImageView footer2FavorBtn;

	private PopupWindow fontPopupWindow;
	private View popView;
	private RadioGroup fontRadioGroup;

	private boolean isFavor = false;

	private final int MENU_FAVER = 2;
	private final int MENU_SHARE = 3;
	private final int MENU_COMMENTS = 4;
	/**
	 * Module sign, "vod" unless the intent carries a non-empty "extra"; it is also passed on when
	 * opening neighbouring items.
	 */
	private String sign = "vod";

	private DisplayImageOptions options;
	/**
	 * Parsed detail of the current item; null until data arrives, and most buttons do nothing
	 * while it is null.
	 */
	private NewsDetailBean bean;

	/**
	 * Index of this item within items, found by id in onCreate; it stays 0 when no entry matches.
	 */
	private int curPosition;
	private ArrayList items;
	/**
	 * Count of items, left at 0 when no list was passed, so the next-item checks below fail and
	 * nothing is opened.
	 */
	private int size;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mLayout = getLayoutInflater().inflate(R.layout.video_detail_layout2,
				null);
		setContentView(mLayout);

		// Only a non-empty extra replaces the default sign, so an absent or empty value keeps
		// "vod".
		if (!TextUtils.isEmpty(getIntent().getStringExtra("extra"))) {
			sign = getIntent().getStringExtra("extra");
		}
		moduleData = ConfigureUtils.getConfigureSignData(sign);
		options = ImageOption.def_50;

		actionBar.setActionView(R.drawable.back_selector);
		actionBar
				.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

		log("onCreate");
		getViews();
		initPop();
		setListeners();

		// Style 3 shows the second footer, style 2 the first footer with a font button, and any
		// other style puts favor, share and comment icons in the action bar instead.
		if (ConfigureUtils.contentDetailStyle == 3) {
			footer2Layout.setVisibility(View.VISIBLE);
			if (ConfigureUtils.isCanFaver()) {
				footer2FavorBtn.setVisibility(View.VISIBLE);
			} else {
				footer2FavorBtn.setVisibility(View.GONE);
			}
			// The share control is shown only when at least one share platform is configured.
			if (ConfigureUtils.share_plat != null
					&& ConfigureUtils.share_plat.size() > 0) {
				footer2ShareBtn.setVisibility(View.VISIBLE);
			} else {
				footer2ShareBtn.setVisibility(View.GONE);
			}

			// 显示评论数
			View view = getLayoutInflater().inflate(
					R.layout.header2_comment_layout, null);
			actionBar.addCustomerMenu(MENU_COMMENTS, view);
		} else if (ConfigureUtils.contentDetailStyle == 2) {
			footerLayout.setVisibility(View.VISIBLE);
			if (ConfigureUtils.isCanFaver()) {
				footerLayout03.setVisibility(View.VISIBLE);
			} else {
				footerLayout03.setVisibility(View.GONE);
			}
			if (ConfigureUtils.share_plat != null
					&& ConfigureUtils.share_plat.size() > 0) {
				footerLayout01.setVisibility(View.VISIBLE);
			} else {
				footerLayout01.setVisibility(View.GONE);
			}
			// 显示评论数
			View view = getLayoutInflater().inflate(
					R.layout.header_comment_layout, null);
			actionBar.addMenu(MENU_COMMENTS, view);

		} else {
			footerLayout.setVisibility(View.GONE);
			if (ConfigureUtils.isCanFaver()) {
				favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER,
						R.drawable.nav_favor_2x);
			}
			if (ConfigureUtils.share_plat != null
					&& ConfigureUtils.share_plat.size() > 0) {
				actionBar.addMenu(MENU_SHARE, R.drawable.photo_share_selector);
			}
			actionBar.addMenu(MENU_COMMENTS, R.drawable.photo_comment_selector);
		}

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// The list is scanned without breaking, so if several entries share this id the last match
		// sets curPosition.
		items = intent.getParcelableArrayListExtra("list");
		if (items != null && items.size() > 0) {
			size = items.size();
			for (int i = 0; i < size; i++) {
				NewsBean bean = (NewsBean) items.get(i);
				if (bean.getId().equals(id)) {
					curPosition = i;
				}
			}

			Log.d("app_factory", "curPosition = " + curPosition);
		}
		// Views and listeners must exist before loading, because the network callbacks write
		// straight into them.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否收藏
		FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

			@Override
			public void isFavorite() {
				if (ConfigureUtils.contentDetailStyle == 3) {
					if (FavoriteUtil.isFavor(fdb, id, "vod")) {
						footer2FavorBtn
								.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
						isFavor = true;
					} else {
						footer2FavorBtn
								.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
						isFavor = false;
					}
				} else if (ConfigureUtils.contentDetailStyle == 2) {
					if (FavoriteUtil.isFavor(fdb, id, "vod")) {
						footerFavorBtn
								.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
						isFavor = true;
					} else {
						footerFavorBtn
								.setImageResource(R.drawable.footer_collection_bt_selected_bg);
						isFavor = false;
					}
				} else if (favorImageView != null) {
					if (FavoriteUtil.isFavor(fdb, id, "vod")) {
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

		// 获取评论数
		CommentCountProcessor processor = new CommentCountProcessor();
		// The comment count arrives on this handler; what 2000 marks success and arg1 holds the
		// count, which is shown only when above zero, with a text suffix in style 3.
		processor.getCommentCount(mContext, id, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2000)// 评论数请求成功
				{
					if (msg.arg1 > 0) {
						TextView commentCount = (TextView) findViewById(R.id.comment_list_count);
						commentCount.setVisibility(View.VISIBLE);
						if (ConfigureUtils.contentDetailStyle == 3) {
							commentCount
									.setText(String.valueOf(msg.arg1) + "跟帖");
						} else {
							commentCount.setText(String.valueOf(msg.arg1));
						}
					}
				}
			}
		});
	}

	/**
	 * Builds the font size popup, sized from the density value, e.g. at density 2 it is 420 by 94
	 * pixels.
	 */
	private void initPop() {
		popView = getLayoutInflater().inflate(R.layout.font_select_layout,
				null);
		fontRadioGroup = (RadioGroup) popView.findViewById(R.id.font_radiogroup);
		fontPopupWindow = new PopupWindow(popView,
				(int) (210 * Variable.DESITY), (int) (47 * Variable.DESITY));
		fontPopupWindow.setContentView(popView);
		fontPopupWindow.setOutsideTouchable(true);
		// A transparent background with outside touch and focus lets a tap outside the popup
		// dismiss it.
		fontPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		fontPopupWindow.setFocusable(true);

		fontRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Small, normal and big map to 16, 18 and 22 sp on the body text, and the
						// popup closes after any choice.
						switch (checkedId) {
						case R.id.font_small_rb:
							mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									16);
							break;
						case R.id.font_normal_rb:
							mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									18);
							break;
						case R.id.font_big_rb:
							mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
									22);
							break;
						}
						if (fontPopupWindow != null) {
							fontPopupWindow.dismiss();
						}
					}
				});
	}

	String id = "";
	String title = "";

	/**
	 * With a connection the server is asked first; otherwise the cached copy is read directly.
	 */
	private void loadData() {
		if (Util.isConnected()) {
			getDataFromNet();
		} else {
			getDataFromDB();
		}
	}

	/**
	 * Created as a field on the main thread, so every message runs on the UI thread even when sent
	 * from the timer thread in MyTime.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HIDE_PROGRESS:
				mLoadingPager.setVisibility(View.GONE);
				break;
			case SHOW_PROGRESS:
				hide();
				break;
			// Each tick updates the bar and label, then schedules the next tick at the next whole
			// second of playback, e.g. at 50250 ms the delay is 1000 - 250 = 750 ms.
			case PROGRESS_CHANGED:
				long pos = setProgress();
				if (!mDragging && isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onRestart() {
		// The seek is delayed two seconds, presumably so the video view has reconnected to its
		// surface before seeking to the position saved in onStop.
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
		if (null != mVideoView) {
			mVideoView.stopPlayback();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Removes pending messages with codes 1 and 3, the PROGRESS_CHANGED and VOLUME_CHANGED
		// values.
		mHandler.removeMessages(1);
		mHandler.removeMessages(3);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stored here so onRestart can seek back to where playback was.
		position = mVideoView.getCurrentPosition();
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

		vod_layout = findViewById(R.id.vod_layout);
		content_layout = mLayout.findViewById(R.id.content_layout);

		mVideoView = (MyVideoView) mLayout
				.findViewById(R.id.live_detail_video_view);
		mTopBar = (RelativeLayout) mLayout
				.findViewById(R.id.live_detail_top_bar);
		mBottomBar = (RelativeLayout) mLayout
				.findViewById(R.id.live_detail_bottom_bar);
		mLoadingPager = (RelativeLayout) mLayout
				.findViewById(R.id.live_detail_loading_pager);

		mTitleTv = (TextView) findViewById(R.id.content_title_tv);
		mSourceTv = (TextView) findViewById(R.id.content_source_tv);
		mTimeTv = (TextView) findViewById(R.id.content_time_tv);
		mPreviewImg = (ImageView) findViewById(R.id.content_vod_preview);
		mPlayImg = (ImageView) findViewById(R.id.content_vod_play);
		mContentTv = (TextView) findViewById(R.id.content_tv);
		anim_top_in = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(this, R.anim.anim_top_out);

		anim_bottom_in = AnimationUtils.loadAnimation(this,
				R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(this,
				R.anim.anim_bottom_out);

		mVideoBackBtn = (ImageView) mLayout
				.findViewById(R.id.live_detail_video_back_btn);
		mFullBtn = (Button) mLayout.findViewById(R.id.live_detail_full_screen);
		mPauseBtn = (Button) mLayout.findViewById(R.id.live_detail_pause_btn);
		mCurTime = (TextView) mLayout.findViewById(R.id.live_detail_cur_time);

		mProgressBar = (SeekBar) mLayout
				.findViewById(R.id.live_detail_seek_bar);
		// The seek bar works in thousandths of the duration, so progress 250 means one quarter of
		// the video.
		mProgressBar.setMax(1000);
		// The player area is 4:3 on the full width, e.g. a width of 720 pixels gives a height of
		// 540.
		content_layout.setLayoutParams(new RelativeLayout.LayoutParams(
				Variable.WIDTH, (int) (Variable.WIDTH * 0.75)));
		mVideoView.setDimensions(Variable.WIDTH, (int) (Variable.WIDTH * 0.75));
		mVideoView.getHolder().setFixedSize(Variable.WIDTH,
				(int) (Variable.WIDTH * 0.75));
		mPreviewImg.setImageResource(R.drawable.default_logo_50);
	}

	public void setListeners() {
		// Shared by the play icon and the preview image; it stops the background BroadcastService,
		// swaps the preview for the video view with the loading overlay, and hands the video URL
		// to loadVideoHandler; nothing happens before the detail has loaded.
		OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != bean) {
					stopService(new Intent(VideoDetailActivity3.this,
							BroadcastService.class));

					mVideoView.setVisibility(View.VISIBLE);
					mLoadingPager.setVisibility(View.VISIBLE);
					vod_layout.setVisibility(View.GONE);
					loadVideoHandler(bean.getVideo_url());
				}
			}
		};
		footerFavorBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faver();
			}
		});
		footerShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != bean && !TextUtils.isEmpty(bean.getTitle())) {
					String[] imgUrls = bean.getMaterial();
					String content = "";
					// The share text is the title followed by the client name; the first material
					// image, if any, becomes the share picture, otherwise null is passed.
					content = bean.getTitle() + ConfigureUtils.getShareClientName();
					String s = null;
					if (imgUrls != null && imgUrls.length > 0) {
						s = imgUrls[0];
					}
					AuthUtils authUtils = new AuthUtils();
					authUtils.share(VideoDetailActivity3.this, bean.getTitle(),
							content, bean.getContent_url(), s, "");
				}
			}
		});
		footerCommentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != bean) {
					// 评论列表
					Intent it = new Intent(mContext, CommentListActivity.class);
					it.putExtra("cmid", id);
					it.putExtra(Variable.MODULE_DATE, moduleData);
					startActivity(it);
				}
			}
		});
		footerFontBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != bean && !TextUtils.isEmpty(bean.getTitle())) {
					if (fontPopupWindow.isShowing()) {
						fontPopupWindow.dismiss();
					} else {
						fontPopupWindow
								.showAsDropDown(footerFontBtn, -10, 5);
					}
				}
			}
		});
		mPlayImg.setOnClickListener(clickListener);
		mPreviewImg.setOnClickListener(clickListener);

		mFullBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		mVideoBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 返回竖屏
			}
		});

		mProgressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// On release the bars get a fresh three second timeout, swipe flags are set
					// again, and the progress loop restarts one second later.
					public void onStopTrackingTouch(SeekBar bar) {
						mCanL2R = true;
						mCanR2L = true;
						show(3000);
						mHandler.removeMessages(PROGRESS_CHANGED);
						mDragging = false;
						mHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
					}

					// While dragging, swipe flags are cleared, the bars are kept up for an hour so
					// they cannot auto-hide, and pending progress ticks are dropped so they do not
					// move the thumb under the finger.
					public void onStartTrackingTouch(SeekBar bar) {
						mCanL2R = false;
						mCanR2L = false;
						mDragging = true;
						show(3600000);
						mHandler.removeMessages(PROGRESS_CHANGED);
					}

					public void onProgressChanged(SeekBar bar, int progress,
							boolean fromuser) {
						if (!fromuser)
							return;
						// Converts thousandths to milliseconds, e.g. progress 250 of a 200000 ms
						// video seeks to 50000 ms; only user moves seek, so programmatic updates
						// from setProgress do not loop back.
						long newposition = (mDuration * progress) / 1000;
						mVideoView.seekTo((int) newposition);
						if (mCurTime != null)
							mCurTime.setText(generateTime(newposition) + "/"
									+ generateTime(mDuration));

					}
				});

		mPauseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doPauseResume();
			}
		});

		// Playback starts as soon as the player is prepared; a half-second timer then polls until
		// the position moves past zero, and only then is the loading overlay hidden through
		// HIDE_PROGRESS.
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				mVideoView.start();
				mLoadingPager.setVisibility(View.GONE);
				mHandler.removeMessages(HIDE_PROGRESS);
				// Cancels any previous timer so repeated preparation never leaves two pollers
				// running.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();
				if (mVideoView.getDuration() > 0)
					mDuration = mVideoView.getDuration();
				mTimer.schedule(new MyTime(), 500, 500);
			}
		});

		// Tapping the player area toggles the controller bars.
		content_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
				return false;
			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// When auto-next is on, the next list item is opened and this page finishes; on
				// the last item it returns without finishing, so the page stays. When auto-next is
				// off the page just finishes.
				if (moduleData.getVodPlayAutoNext().equals("1")) {
					if (curPosition >= size - 1) {
						return;
					}

					NewsBean bean = (NewsBean) items.get(curPosition + 1);
					ConfigureUtils.gotoDetail(VideoDetailActivity3.this,
							bean.getId(), bean.getTitle(),
							bean.getModule_id(), bean.getOutlink(),
							VideoDetailActivity3.this.sign, items);
				}
				finish();
			}
		});
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:// left action bar icon
			finish();
			break;
		case MENU_FAVER:
			faver();
			break;
		case MENU_SHARE:
			if (null != bean && !TextUtils.isEmpty(bean.getTitle())) {
				String[] imgUrls = bean.getMaterial();
				String content = "";
				content = bean.getTitle() + ConfigureUtils.getShareClientName();
				String s = null;
				if (imgUrls != null && imgUrls.length > 0) {
					s = imgUrls[0];
				}
				AuthUtils authUtils = new AuthUtils();
				authUtils.share(VideoDetailActivity3.this, bean.getTitle(),
						content, bean.getContent_url(), s, "");
			}
			break;
		// Opens the comment list with only the item id, without the module data the footer comment
		// button also passes.
		case MENU_COMMENTS:
			if (null != bean) {
				// 评论列表
				Intent it = new Intent(mContext, CommentListActivity.class);
				it.putExtra("cmid", id);
				startActivity(it);
			}
			break;
		}
	}

	/**
	 * Adding or removing needs the loaded title; the entry is stored under the id and module "vod"
	 * with title and index picture, and isFavor tells the store which way to toggle.
	 */
	private void faver() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("module_id", "vod");
		if (null != bean && !TextUtils.isEmpty(bean.getTitle())) {
			map.put("title", bean.getTitle());
			map.put("pic1", bean.getIndexpic());
			FavoriteUtil.handlerFavor(isFavor, fdb, map,
					new FavoriteUtil.HandleFavor() {

						@Override
						public void removeFavorite() {
							if (ConfigureUtils.contentDetailStyle == 3) {
								footer2FavorBtn
										.setImageResource(R.drawable.footer2_favor_btn_selected_bg);
							} else if (ConfigureUtils.contentDetailStyle == 2) {
								footerFavorBtn
										.setImageResource(R.drawable.footer_collection_bt_selected_bg);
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
							if (ConfigureUtils.contentDetailStyle == 3) {
								footer2FavorBtn
										.setImageResource(R.drawable.tabbar_icon_favorite_selected_2);
							} else if (ConfigureUtils.contentDetailStyle == 2) {
								footerFavorBtn
										.setImageResource(R.drawable.tabbar_icon_favor_selected_2x);
							} else {
								favorImageView
										.setImageResource(R.drawable.favor_selector_selected);
							}
							isFavor = true;
							CustomToast.showToast(mActivity,
									R.string.add_favor_success);
						}
					});
		} else {
			CustomToast.showToast(mActivity, R.string.add_favor_fail);
		}
	}

	/**
	 * An empty URL does nothing; any error while setting the URI is swallowed and the loading
	 * overlay stays visible.
	 */
	private void loadVideoHandler(String url) {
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

	/**
	 * Picks the pause artwork while playing and the play artwork otherwise, so the button shows
	 * the action a tap will perform.
	 */
	private void updatePausePlay() {
		if (mPauseBtn != null) {
			if (mVideoView.isPlaying())
				mPauseBtn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
			else
				mPauseBtn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
		}

	}

	/**
	 * Toggles playback and refreshes the button to the new state.
	 */
	private void doPauseResume() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
		updatePausePlay();
	}

	/**
	 * Splits milliseconds into two-digit hours, minutes and seconds, e.g. 3723000 gives 1, 62 - 60
	 * = 2 and 3723 - 3600 - 120 = 3, formatted as 01:02:03.
	 */
	private String generateTime(long time) {
		long hour = time / (60 * 60 * 1000);
		long min = (time / (60 * 1000) - hour * 60);
		long sec = (time / 1000 - hour * 60 * 60 - min * 60);
		DecimalFormat df = new DecimalFormat("00");
		return df.format(hour) + ":" + df.format(min) + ":"
				+ df.format(sec);
	}

	/**
	 * Returns the current position in milliseconds for the tick scheduling, or 0 while dragging;
	 * the bar is only moved once a duration is known, e.g. 50000 of 200000 ms sets progress 250.
	 */
	private long setProgress() {
		if (mDragging) {
			return 0;
		}
		long position = mVideoView.getCurrentPosition();
		if (mDuration > 0) {
			long pos = 1000 * position / mDuration;
			mProgressBar.setProgress((int) pos);
		}

		if (mCurTime != null)
			mCurTime.setText(generateTime(position) + "/"
					+ generateTime(mDuration));
		return position;
	}

	/**
	 * Bars animate in only if they were hidden, and the top bar only in full screen; the immediate
	 * PROGRESS_CHANGED starts the tick loop, and a timeout of 0 means the bars never auto-hide.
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
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
		if (timeout != 0) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS),
					timeout);
		}
	}

	private void show() {
		show(sDefaultTimeout);
	}

	/**
	 * Stops the tick loop first so no late tick redraws the hidden bar; the top bar is only
	 * animated out if it is actually showing.
	 */
	private void hide() {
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

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back in landscape returns to portrait instead of leaving, back in portrait closes the
		// page; the key is consumed in either case.
		boolean sysBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			}
			return sysBack;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The current resource configuration decides the branch; landscape hides footers, scroll
		// view and action bar and goes full screen, while portrait restores the 4:3 inline player.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFull = true;
			mVideoBackBtn.setVisibility(View.VISIBLE);
			mFullBtn.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			footer2Layout.setVisibility(View.GONE);
			findViewById(R.id.scrollView).setVisibility(View.GONE);
			enabledActionBar(false);
			// Full screen uses height by width for the container and a 4:3 video based on the
			// short side, e.g. a width of 720 gives a 960 by 720 video.
			content_layout.setLayoutParams(new RelativeLayout.LayoutParams(
					Variable.HEIGHT, Variable.WIDTH));
			mVideoView.setDimensions(Variable.WIDTH * 4 / 3, Variable.WIDTH);
			mVideoView.getHolder().setFixedSize(Variable.WIDTH * 4 / 3,
					Variable.WIDTH);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isFull = false;
			content_layout.setLayoutParams(new RelativeLayout.LayoutParams(
					Variable.WIDTH, (int) (Variable.WIDTH * 0.75)));
			mVideoView.setDimensions(Variable.WIDTH, (int) (Variable.WIDTH * 0.75));
			mVideoView.getHolder().setFixedSize(Variable.WIDTH,
					(int) (Variable.WIDTH * 0.75));
			findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
			// Only the footer matching the detail style comes back, so style 1 layouts keep both
			// footers hidden.
			footerLayout.setVisibility(ConfigureUtils.contentDetailStyle == 2 ? View.VISIBLE : View.GONE);
			footer2Layout.setVisibility(ConfigureUtils.contentDetailStyle == 3 ? View.VISIBLE : View.GONE);
			mVideoBackBtn.setVisibility(View.GONE);
			mFullBtn.setVisibility(View.VISIBLE);
			enabledActionBar(true);
			mTopBar.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(newConfig);
	}

	// 适配数据
	private void adapterData(String data) {
		try {
			bean = JsonUtil.getNewsDetailContent(data);
			if (null == bean) {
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
				// If formatting the time fails, the duration parse after it is skipped and
				// mDuration waits for the player's value.
				try {
					mTimeTv.setText(getTime(bean.getPublish_time()));
					if (Util.isEmpty(bean.getDuration())) {

					} else {
						mDuration = Long.parseLong(bean.getDuration());
					}
				} catch (Exception e) {
				}
				// Empty, "null", "-1" and "0" are treated as no source and blank the label.
				if (TextUtils.isEmpty(bean.getSource())|| TextUtils.equals("null", bean.getSource()) || TextUtils.equals("-1", bean.getSource()) || TextUtils.equals("0", bean.getSource()))
					mSourceTv.setText("");
				else
					mSourceTv.setText(bean.getSource());
				// The body falls back to the brief when there is no content, and HTML tags are
				// rendered.
				mContentTv.setText(Html.fromHtml(TextUtils.isEmpty(bean
						.getContent()) ? bean.getBrief()
						: bean.getContent()));
				// The preview is requested at the player's 4:3 size so it fills the same area the
				// video later takes.
				loader.displayImage(Util.getImageUrlByWidthHeight(
						bean.getIndexpic(), w, (int) (w * 0.75)),
						mPreviewImg, options,
						new AnimateFirstDisplayListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化时间
	 */
	public String getTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long millionSeconds = Long.parseLong(time) * 1000;// 毫秒
		return format.format(new Date(millionSeconds));
	}

	private void getDataFromNet() {
		// The same URL is built in getDataFromDB, because the cached response is stored and found
		// under it.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_vod",
				"detail_url", "")
				+ "&id=" + id;
		log(url);

		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				mRequestLayout.setVisibility(View.VISIBLE);
				mFailLoadLayout.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String t, String url) {
				// An invalid response closes the page instead of showing it.
				if (!ValidateHelper.isValidData(mActivity, t)) {
					finish();
					return;
				}

				mRequestLayout.setVisibility(View.GONE);
				mFailLoadLayout.setVisibility(View.GONE);
				// Saves the raw response keyed by the URL so the offline path can replay it.
				Util.save(fdb, DBDetailBean.class, t, url);
				adapterData(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				// A failed request falls back to the cache unless the page is already closing.
				if (!isFinishing()) {
					getDataFromDB();
				}
			}

		});

	}

	private void getDataFromDB() {
		// The no-connection toast shows on every call, including the fallback after a failed
		// request.
		CustomToast.showToast(mActivity, R.string.no_connection);
		mRequestLayout.setVisibility(View.VISIBLE);
		mFailLoadLayout.setVisibility(View.GONE);
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_vod",
				"detail_url", "")
				+ "&id=" + id;
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class,
				url);
		// A cached copy with data is rendered as if freshly loaded; without one the failure layout
		// is shown.
		if (null != bean && !TextUtils.isEmpty(bean.getData())) {
			mRequestLayout.setVisibility(View.GONE);
			mFailLoadLayout.setVisibility(View.GONE);
			adapterData(bean.getData());
		} else {
			mRequestLayout.setVisibility(View.GONE);
			mFailLoadLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the timer thread every 500 ms after a 500 ms delay; once playback has advanced it
	 * stops its timer and asks the main-thread handler to hide the loading overlay.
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
	protected void left2Right() {
		if (!isFull) {
			if (moduleData.getModuleDetailSlide().equals("1")) {
				if (curPosition != 0) {
					NewsBean bean = (NewsBean) items.get(curPosition - 1);
					ConfigureUtils.gotoDetail(this, bean.getId(),
							bean.getTitle(), bean.getModule_id(),
							bean.getOutlink(), sign, items);
					overridePendingTransition(com.alsavo.lib.R.anim.slide_in_left,
							com.alsavo.lib.R.anim.slide_out_right);
					this.finish();
				}
			}
		}
	}

	@Override
	protected void right2Left() {
		if (!isFull) {
			if (moduleData.getModuleDetailSlide().equals("1")) {
				if (curPosition < size - 1) {
					NewsBean bean = (NewsBean) items.get(curPosition + 1);
					ConfigureUtils.gotoDetail(this, bean.getId(),
							bean.getTitle(), bean.getModule_id(),
							bean.getOutlink(), sign, items);
					overridePendingTransition(com.alsavo.lib.R.anim.slide_in_right,
							com.alsavo.lib.R.anim.slide_out_left);
					this.finish();
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.detail_footer_comment_layout:
			if (null != bean) {
				// 评论列表
				Intent it = new Intent(mContext, CreateCommentActivity.class);
				it.putExtra("cmid", id);
				startActivity(it);
			}
			break;

		case R.id.detail_footer_share_btn:
			if (null != bean && !TextUtils.isEmpty(bean.getTitle())) {
				String[] imgUrls = bean.getMaterial();
				String content = "";
				content = bean.getTitle() + ConfigureUtils.getShareClientName();
				String s = null;
				if (imgUrls != null && imgUrls.length > 0) {
					s = imgUrls[0];
				}
				AuthUtils authUtils = new AuthUtils();
				authUtils.share(VideoDetailActivity3.this, bean.getTitle(),
						content, bean.getContent_url(), s, "");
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
