/*
 * Plays a live stream at the top of the screen and shows a two-column grid of on-demand columns
 * below it; each grid cell opens VodListActivity. getContentView binds the views and listeners,
 * requests the live detail (stream URL, current programme, logo), then shows any cached column
 * list before refreshing it from the network. A main-thread Handler joins the parts together: a
 * background thread posts volume updates, a Timer posts the end of loading, and show()/hide()
 * drive a self-rescheduling clock tick and the auto-hide of the control bars. Orientation changes
 * flip isFull, which decides whether the top bar and volume panel take part in show() and hide().
 */
package com.zenbefen.android.main.vod;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.VodBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyVideoView;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.MySeekBar;
import com.zenbefen.android.main.views.MySeekBar.OnSeekBarChangeListener;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodFragment6 extends BaseSimpleFragment {

    /**
     * Message codes handled by mHandler; SHOW_PROGRESS is the delayed auto-hide message that
     * show() schedules, and its handler calls hide().
     */
    private static final int HIDE_PROGRESS = 0;
    private static final int PROGRESS_CHANGED = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int VOLUME_CHANGED = 3;
    private ModuleData moduleData;

    /* 顶部布局 */
    private RelativeLayout mTopBar;

    /* 底部布局 */
    private RelativeLayout mBottomBar;
    private TextView mCurTime;
    private TextView mEndTime;
    private SeekBar mProgressBar;
    private Button mPauseBtn;
    private Button mFullBtn;

    /* 声音音量调节 */
    private RelativeLayout mVolumeLayout;
    private MySeekBar mVolumeBar;
    private ImageView mVolumeIcon;
    private AudioManager mAM;

    /* 加载提示 */
    private RelativeLayout mLoadingPager;

    /* listview */
    private XListView mListView;
    private MyAdapter adapter;
    private List<VodBean> items;

    private LayoutInflater mInflater;
    private View mContentView;
    private ImageView mVideoBackBtn;
    private TextView mProgramText;
    private Timer mTimer;
    private String program_name;
    /**
     * Logo image URL joined from the live detail response.
     */
    private String snap = "";
    private MyVideoView mVideoView;
    private String live_url;
    /**
     * Video aspect ratio 4:3, used to derive the player height from the screen width in portrait
     * and the width from it in landscape.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    private ImageView mLogo;
    private LinearLayout mContorllerLayout;
    private FrameLayout mVideoLayout;
    private Animation anim_bottom_in;
    private Animation anim_bottom_out;
    private Animation anim_top_in;
    private Animation anim_top_out;
    /**
     * True while the bottom bar (and in full screen the top bar and volume panel) is visible; the
     * PROGRESS_CHANGED loop keeps running only while this is set.
     */
    private boolean isShow = false;
    /**
     * Set only by onConfigurationChanged: true in landscape, false in portrait.
     */
    private boolean isFull = false;
    /**
     * Mirrors the volume icon: true when it shows the mute image.
     */
    private boolean isMute = false;
    private int maxVolume;
    private int currentVolume;

    /**
     * Runs on the main thread, so every message posted from the volume thread or the Timer thread
     * ends up touching views here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case VOLUME_CHANGED:
                    setVolume();
                    break;
                case SHOW_PROGRESS:
                    hide();
                    break;
                case HIDE_PROGRESS:
                    mLoadingPager.setVisibility(View.GONE);
                    break;
                case PROGRESS_CHANGED:
                    pos = setProgress();
                    if (isShow) {
                        msg = obtainMessage(PROGRESS_CHANGED);
                        // Re-arms the tick so it lands on the next whole second of playback, e.g.
                        // position 2350 ms gives a delay of 650 ms, firing at 3000 ms; hide()
                        // removes the pending tick to end the loop.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Written on the main thread and read by MyVolumeThread, so volatile lets the loop see
     * onDestroy's false and exit.
     */
    private volatile boolean isRun = true;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.vod_layout, null);
        getViews();
        setListeners();
        loadLiveData();
        loadDataFromDB();
        return mContentView;
    }

    private void getViews() {
        // The audio service must be fetched before maxVolume is read at the end of this method.
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
        anim_bottom_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_out);

        mVideoView = (MyVideoView) mContentView.findViewById(R.id.live_detail_video_view);

        mTopBar = (RelativeLayout) mContentView.findViewById(R.id.live_detail_top_bar);
        mBottomBar = (RelativeLayout) mContentView.findViewById(R.id.live_detail_bottom_bar);
        mLoadingPager = (RelativeLayout) mContentView.findViewById(R.id.live_detail_loading_pager);
        mVolumeLayout = (RelativeLayout) mContentView.findViewById(R.id.volume_layout);
        mVideoLayout = (FrameLayout) mContentView.findViewById(R.id.live_detail_video_layout);
        mContorllerLayout = (LinearLayout) mContentView.findViewById(R.id.live_detail_controller_layout);

        mLogo = (ImageView) mContentView.findViewById(R.id.live_detail_logo);
        mVideoBackBtn = (ImageView) mContentView.findViewById(R.id.live_detail_video_back_btn);
        mVolumeIcon = (ImageView) mContentView.findViewById(R.id.volume_icon);
        mFullBtn = (Button) mContentView.findViewById(R.id.live_detail_full_screen);
        mPauseBtn = (Button) mContentView.findViewById(R.id.live_detail_pause_btn);
        mProgramText = (TextView) mContentView.findViewById(R.id.live_detail_channel_name);
        mCurTime = (TextView) mContentView.findViewById(R.id.live_detail_cur_time);
        mEndTime = (TextView) mContentView.findViewById(R.id.live_detail_end_time);
        mVolumeBar = (MySeekBar) mContentView.findViewById(R.id.vertical_seek_bar);
        mProgressBar = (SeekBar) mContentView.findViewById(R.id.live_detail_seek_bar);
        // Disabled so the user cannot drag the playback position.
        mProgressBar.setEnabled(false);
        mListView = (XListView) mContentView.findViewById(R.id.list_view);
        mListView.init(0, 0);
        mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
        mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);

        maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolumeBar.setMax(maxVolume);
        // Starts at half the range, e.g. max 15 gives 7; the volume thread replaces it with the
        // real stream volume within about 100 ms.
        mVolumeBar.setProgress(maxVolume / 2);
        mProgressBar.setMax(1000);
        // The multiplication runs before the integer division, e.g. WIDTH 720 gives 720*3/4 = 540
        // px high; the player, its surface, the controller overlay and the loading pager all get
        // the same 4:3 box.
        mVideoView.setDimensions(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth);
        mVideoView.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth);
        mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight
                / ratioWidth));
        mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight
                / ratioWidth));
    }

    private void setListeners() {
        mFullBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests landscape; the resizing and the isFull flag are applied in
                // onConfigurationChanged when the new orientation arrives.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        mVideoBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back arrow returns to portrait; otherwise it hands the
                // activity a synthetic back key press.
                if (isFull) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            }
        });

        mLoadingFailureLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Retry: swaps the failure view for the loading view and requests the list again.
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches the list again; load-more is a no-op and is disabled in
                // setData anyway.
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        mVideoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video area toggles the control bars; show() with no argument hides
                // them again after sDefaultTimeout.
                if (isShow) {
                    hide();
                } else {
                    show();
                }
            }
        });

        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mVideoView.start();
                // Drops any pending HIDE_PROGRESS before a new poll starts, so only the new timer
                // decides when the loading pager goes away.
                mHandler.removeMessages(HIDE_PROGRESS);
                if (mTimer != null) {
                    // Cancels a previous poll so that preparing the video again leaves only one
                    // timer running.
                    mTimer.cancel();
                }
                mTimer = new Timer();
                // Polls every 500 ms, first after 500 ms; MyTime stops it once playback has really
                // advanced.
                mTimer.schedule(new MyTime(), 500, 500);
            }
        });

        mPauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });

        mVolumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(MySeekBar seekBar) {
                // On release the bars go back to the normal 3 s auto-hide.
                show(3000);
            }

            @Override
            public void onStartTrackingTouch(MySeekBar seekBar) {
                // While the volume knob is held, a one-hour timeout keeps the bars from hiding
                // under the finger.
                show(3600 * 1000);
            }

            @Override
            public void onProgressChanged(MySeekBar seekBar, int value, boolean flag) {
                // A value of 0 only switches the icon and the flag; any other value also clears a
                // mute set by the icon, so dragging up restores sound.
                if (value == 0) {
                    mVolumeIcon.setImageResource(R.drawable.video_mute_btn_select_bg);
                    isMute = true;
                } else {
                    mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    mVolumeIcon.setImageResource(R.drawable.video_volume_btn_select_bg);
                    isMute = false;
                }
                // FLAG_REMOVE_SOUND_AND_VIBRATE stops the system from playing feedback sounds
                // while the bar is dragged.
                mAM.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        });

        mVolumeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stream mute without moving the volume bar, so unmuting returns to
                // the level the bar still shows.
                if (isMute) {
                    mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    mVolumeIcon.setImageResource(R.drawable.video_volume_btn_select_bg);
                    isMute = false;
                } else {
                    mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    mVolumeIcon.setImageResource(R.drawable.video_mute_btn_select_bg);
                    isMute = true;
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs a "module" Serializable argument; moduleData feeds every URL built in the loaders.
        moduleData = (ModuleData) getArguments().getSerializable("module");
        mBaseModuleData = moduleData;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setVolume() {
        // Polled about every 100 ms through VOLUME_CHANGED, so changes made with the hardware
        // volume keys show up on the bar.
        currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        mVolumeBar.setProgress(currentVolume);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a loop that keeps the volume bar in step with the system music volume. It runs
        // until onDestroy, so a fragment shown again starts it again.
        isRun = true;
        new Thread(new MyVolumeThread()).start();
    }

    @Override
    public void onDestroy() {
        // Ends the volume loop after its current sleep, stops the loading poll and clears all
        // queued messages, so no handler callback reaches the views after destroy.
        isRun = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadLiveData() {
        // Asks for the "live_detail" data of this module, keyed by its sign and module id.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "live_detail",
                moduleData.getModule_id());
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    // Uses only the first array element. The stream path is set first, so playback
                    // can start even if the later keys are missing; a missing "cur_program" or
                    // "logo" key throws into the empty catch and leaves the name or logo unset.
                    JSONArray data = new JSONArray(t);
                    JSONObject obj = data.getJSONObject(0);
                    live_url = JsonUtil.parseJsonBykey(obj, "m3u8");
                    // Setting the path starts preparation; the OnPreparedListener then calls
                    // start() and begins the loading poll.
                    mVideoView.setVideoPath(live_url);

                    JSONObject program_obj = obj.getJSONObject("cur_program");
                    program_name = JsonUtil.parseJsonBykey(program_obj, "program");
                    mProgramText.setText(program_name);

                    JSONObject img_obj = obj.getJSONObject("logo");
                    JSONObject rect_obj = img_obj.getJSONObject("rectangle");
                    // The four parts are joined without separators, so any slashes must already be
                    // in the parts.
                    snap = JsonUtil.parseJsonBykey(rect_obj, "host") + JsonUtil.parseJsonBykey(rect_obj, "dir") + JsonUtil.parseJsonBykey(rect_obj, "filepath") + JsonUtil.parseJsonBykey(rect_obj, "filename");
                    loader.displayImage(snap, mLogo, ImageOption.def_50);

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
            }
        });
    }

    private void loadDataFromDB() {
        // Same URL as loadData, and it doubles as the cache key under which Util.save stores the
        // raw response.
        String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "ccolumn", moduleData.getModule_id());

        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        // Cache hit: hides the loading view and shows the stored list with its saved refresh time;
        // the network refresh below runs either way.
        if (dbListBean != null) {
            mRequestLayout.setVisibility(View.GONE);
            setData(dbListBean.getData(), dbListBean.getSave_time());
        }
        loadData();
    }

    private void loadData() {
        final String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "ccolumn", moduleData.getModule_id());
        // Being offline only shows a toast; the request is still sent, and onFailure clears the
        // loading state.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection);
        }

        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // Stores the raw JSON under the URL key before parsing, which is what
                // loadDataFromDB reads on the next start.
                Util.save(fdb, DBListBean.class, t, url);
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                // The refresh time is the current time in milliseconds as text.
                setData(t, System.currentTimeMillis() + "");
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                mRequestLayout.setVisibility(View.GONE);
                mListView.stopRefresh();
                // Shows the error toast only when online, since loadData has already shown the
                // no-connection toast when offline.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection);
                }

                // The failure view appears only if no list is shown yet; a list loaded from the
                // cache stays on screen.
                if (items == null || items.size() <= 0) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setData(String t, String time) {
        // A null response changes nothing, not even the refresh time.
        if (t != null) {
            mListView.setRefreshTime(time);
            try {
                // If parsing throws, items keeps its previous value, so a bad response leaves the
                // old grid in place.
                items = JsonUtil.getVodList(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or unparsed result neither replaces the adapter nor hides anything; a
            // non-empty one builds a new adapter each time.
            if (items != null && items.size() > 0) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                adapter = new MyAdapter(items);
                mListView.setAdapter(adapter);
                mListView.setPullLoadEnable(false);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updatePausePlay() {
        if (mPauseBtn == null) {
            return;
        }
        // The button image follows the player's real state, so it shows pause while playing and
        // play while stopped or paused.
        if (mVideoView.isPlaying()) {
            mPauseBtn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
        } else {
            mPauseBtn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
        }
    }

    private void doPauseResume() {
        // Toggles playback, then refreshes the button to match the new state.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }

        updatePausePlay();
    }

    private void show(int timeout) {
        // Animations play only on a hidden-to-shown change; the top bar and volume panel join only
        // in full screen.
        if (!isShow) {
            if (isFull) {
                mVolumeLayout.setVisibility(View.VISIBLE);
                mTopBar.setVisibility(View.VISIBLE);
                mTopBar.startAnimation(anim_top_in);
            }
            mBottomBar.setVisibility(View.VISIBLE);
            mBottomBar.startAnimation(anim_bottom_in);
        }

        isShow = true;

        updatePausePlay();
        // Starts the once-a-second clock loop, which keeps going in handleMessage while isShow is
        // true.
        mHandler.sendEmptyMessage(PROGRESS_CHANGED);

        // A timeout of 0 leaves the bars up with no auto-hide; otherwise any earlier auto-hide is
        // replaced so the countdown starts from now.
        if (timeout != 0) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS), timeout);
        }
    }

    private void show() {
        show(sDefaultTimeout);
    }

    private void hide() {
        // Removing PROGRESS_CHANGED stops the clock loop; isShow is cleared even when the bars
        // were already hidden.
        if (isShow) {
            if (isFull) {
                mTopBar.setVisibility(View.GONE);
                mTopBar.startAnimation(anim_top_out);
            }
            mHandler.removeMessages(PROGRESS_CHANGED);
            mBottomBar.setVisibility(View.GONE);
            mVolumeLayout.setVisibility(View.INVISIBLE);
            mBottomBar.startAnimation(anim_bottom_out);
        }
        isShow = false;
    }

    private static final int sDefaultTimeout = 3000;

    private String generateTime(long time) {
        // Splits milliseconds into h:m:s, e.g. 3725000 gives hour 1, min 62-60 = 2, sec
        // 3725-3600-120 = 5, so "01:02:05"; "00" pads to two digits, and hours above 99 print
        // more.
        long hour = time / (60 * 60 * 1000);
        long min = time / (60 * 1000) - hour * 60;
        long sec = time / 1000 - hour * 60 * 60 - min * 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(hour) + ":" + df.format(min) + ":" + df.format(sec);
    }

    private long setProgress() {
        // Returns the position so the handler can align its next tick to the second boundary.
        long position = mVideoView.getCurrentPosition();
        if (mEndTime != null) {
            mEndTime.setText(generateTime(0));
        }
        if (mCurTime != null) {
            mCurTime.setText(generateTime(position));
        }
        return position;
    }

    /**
     * Posts a volume refresh every 100 ms and touches no views itself; the loop ends once isRun is
     * false.
     */
    class MyVolumeThread implements Runnable {
        @Override
        public void run() {
            while (isRun) {
                mHandler.sendEmptyMessage(VOLUME_CHANGED);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class MyTime extends TimerTask {
        public void run() {
            // Runs on the Timer thread; a position above 0 means frames are playing, so it cancels
            // its own timer and asks the main thread to hide the loading pager.
            if (mVideoView.getCurrentPosition() > 0) {
                mTimer.cancel();
                mHandler.sendEmptyMessage(HIDE_PROGRESS);
            }
        }
    }

    /**
     * Packs the list into rows of two items, so row p holds items 2p and 2p+1.
     */
    private class MyAdapter extends BaseAdapter {
        private List<VodBean> list;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        LinearLayout.LayoutParams params;

        public MyAdapter(List<VodBean> list) {
            this.list = list;
            // Each cell is half the screen width after 30 dp of spacing, with height 0.56 of that,
            // e.g. if 30 dp is 60 px on a 720 px screen, width (720-60)/2 = 330 and height 184
            // (330*0.56 = 184.8 truncated).
            int width = (Variable.WIDTH - Util.dip2px(mContext, 30)) / 2;
            params = new LinearLayout.LayoutParams(width, (int) (width * 0.56));
        }

        @Override
        public int getCount() {
            // Rounds up, e.g. 5 items give 3 rows and 4 give 2.
            return (list.size() % 2 == 0) ? list.size() / 2 : (list.size() / 2 + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public VodBean getLeft(int position) {
            return list.get(2 * position);
        }

        public VodBean getRight(int position) {
            // the last row of an odd-sized list has no right item
            return (2 * position + 1 < list.size()) ? list.get(2 * position + 1) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and sizes a row once; recycled rows reuse the holder kept in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vod_list_item_6, null);
                viewHolder.left_layout = (FrameLayout) convertView.findViewById(R.id.item_left_layout);
                viewHolder.right_layout = (FrameLayout) convertView.findViewById(R.id.item_right_layout);
                viewHolder.left_img = (ImageView) convertView.findViewById(R.id.item_left_img);
                viewHolder.right_img = (ImageView) convertView.findViewById(R.id.item_right_img);
                // The same params object sizes both cells, so the two columns stay the same size.
                viewHolder.left_layout.setLayoutParams(params);
                viewHolder.right_layout.setLayoutParams(params);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                VodBean left_bean = getLeft(position);
                if (left_bean != null) {
                    String url = left_bean.getIcon();
                    loader.displayImage(url, viewHolder.left_img, ImageOption.def_50, animateFirstListener);

                    // Keeping the bean in the tag lets the listener read the current item from the
                    // clicked view, which stays right when a recycled row is bound again.
                    viewHolder.left_layout.setTag(left_bean);
                    viewHolder.left_layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VodBean vodBean = (VodBean) v.getTag();
                            Intent intent = new Intent(mContext, VodListActivity.class);
                            intent.putExtra("name", vodBean.getName());
                            intent.putExtra("id", vodBean.getId());
                            mContext.startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
            }

            try {
                VodBean right_bean = getRight(position);
                if (right_bean != null) {
                    // A recycled row may have been the odd last row with its right cell hidden, so
                    // the cell is made visible again.
                    viewHolder.right_layout.setVisibility(View.VISIBLE);
                    String url = right_bean.getIcon();
                    loader.displayImage(url, viewHolder.right_img, ImageOption.def_50, animateFirstListener);
                    viewHolder.right_layout.setTag(right_bean);
                    viewHolder.right_layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VodBean vodBean = (VodBean) v.getTag();
                            Intent intent = new Intent(mContext, VodListActivity.class);
                            intent.putExtra("name", vodBean.getName());
                            intent.putExtra("id", vodBean.getId());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty space, so the lone left cell
                    // keeps its width and position.
                    viewHolder.right_layout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        class ViewHolder {
            FrameLayout left_layout, right_layout;
            ImageView left_img, right_img;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the screen's portrait width becomes the height, so the 4:3 video is
        // WIDTH*4/3 wide, e.g. 720 gives 960x720, while the containers fill HEIGHT x WIDTH; the
        // top bar shows and the action bar and status bar go away.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFull = true;
            mVideoView.setDimensions(Variable.WIDTH * ratioWidth / ratioHeight, Variable.WIDTH);
            mVideoView.getHolder().setFixedSize(Variable.WIDTH * ratioWidth / ratioHeight, Variable.WIDTH);
            mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
            mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
            mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
            mTopBar.setVisibility(View.VISIBLE);
            mFullBtn.setVisibility(View.GONE);
            enabledActionBar(false);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the same 4:3 box set in getViews, with the full-screen button back
            // and the top bar hidden.
            isFull = false;
            mVideoView.setDimensions(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth);
            mVideoView.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth);
            mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight
                    / ratioWidth));
            mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH
                    * ratioHeight / ratioWidth));
            mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight
                    / ratioWidth));
            mFullBtn.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(View.GONE);
            enabledActionBar(true);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }

}
