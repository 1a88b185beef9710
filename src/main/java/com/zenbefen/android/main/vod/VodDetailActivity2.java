/*
 * Shows one on-demand video item: it fetches the item's detail JSON, builds the video address from
 * the nested "video" object and hands it to the video view, and lists the item's comments under
 * the player. One Handler on the main thread drives the player controls. A background thread posts
 * a volume sync every 100 ms. A Timer started after preparation hides the loading cover once
 * playback has begun. show and hide toggle the control bars and schedule a delayed auto-hide.
 * Rotation switches between a 4:3 portrait box and a landscape full-screen layout, tracked in
 * isFull. Comments load ten at a time with offset paging, and a copy saved through fdb is shown
 * when the request fails.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.CommentBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyVideoView;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.CircleImageView;
import com.zenbefen.android.main.views.MySeekBar;
import com.zenbefen.android.main.views.MySeekBar.OnSeekBarChangeListener;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class VodDetailActivity2 extends BaseSimpleActivity{
	private RelativeLayout mTopBar;
	private RelativeLayout mBottomBar;
	private RelativeLayout mVolumeLayout;
	private RelativeLayout mLoadingPager;
	private FrameLayout mVideoLayout;
	private LinearLayout mContorllerLayout;
	private ImageView mVideoBackBtn;
	private ImageView mVolumeIcon;
	private Button mFullBtn;
	private Button mPauseBtn;
	private TextView mProgramText;
	private TextView mCurTime;
	private TextView mEndTime;
	private MyVideoView mVideoView;
	private SeekBar mProgressBar;
	private MySeekBar mVolumeBar;
	/**
	 * Aspect ratio of the player box; portrait height is Variable.WIDTH * 3 / 4, so a width of 720
	 * gives 540.
	 */
	private int ratioWidth = 4;
	private int ratioHeight = 3;
	private AudioManager mAM;
	private XListView mListView;
	private ModuleData moduleData;
	private MyAdapter adapter;
	private RelativeLayout mCommentBtn;
	private RelativeLayout mEmptyLayout;
	
	private TextView mTitleText;
	private TextView mTimeText;
	private TextView mSourceText;
	
	/**
	 * Created in the prepared callback; it runs every 500 ms and cancels itself once playback has
	 * started.
	 */
	private Timer mTimer;//处理时间
	private Animation anim_top_in;
	private Animation anim_top_out;
	private Animation anim_bottom_in;
	private Animation anim_bottom_out;
	
	private String id;
	private String column_id;
	private String program_name;
	private String video_url;
	/**
	 * Milliseconds before the controls auto-hide after show(); also restored when a volume drag
	 * ends.
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * Message codes for MyHandler: HIDE_PROGRESS removes the loading cover, PROGRESS_CHANGED
	 * refreshes the seek bar and times, SHOW_PROGRESS is the delayed auto-hide, and VOLUME_CHANGED
	 * syncs the volume bar.
	 */
	private static final int HIDE_PROGRESS = 0;
	private static final int PROGRESS_CHANGED = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int VOLUME_CHANGED = 3;
	private int currentVolume;
	private int maxVolume;

	/**
	 * Whether the control bars are visible; show and hide check it so the in and out animations
	 * run only on a real change.
	 */
	private boolean isShow = false;
	/**
	 * Set only in onConfigurationChanged, and true while the screen is in landscape.
	 */
	private boolean isFull = false;
	private boolean isMute = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Loaded first because the action bar colours below and the item URL in loadData both read
	    // moduleData.
	    moduleData = ConfigureUtils.getConfigureSignData("vod");
	    
		actionBar.setActionView(R.drawable.back_selector);
		
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		
		View convertView = getLayoutInflater().inflate(R.layout.vod_detail, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		
		initBaseViews();
		
		// Must run before setListeners, which attaches listeners to the views found here.
		getViews();	
		
		setListeners();

	    // Read before loadData, which appends both values to the URL; the comment requests and the
	    // comment composer also use id.
	    id = getIntent().getStringExtra("id");
	    column_id = getIntent().getStringExtra("column_id");
		
	    loadData();
	}
	
	@Override
	protected void onResume() {
		
	    // Runs on first start and again on every return to the activity, so a comment written in
	    // CreateCommentActivity shows up in the list afterwards.
	    loadCommentData();
	    
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing isRun ends the volume thread's loop within about 100 ms. The timer is cancelled
		// and all pending handler messages are dropped, so no callback touches views after
		// destroy.
		isRun = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	private void getViews(){
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		
		anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_out);
		
		mVideoView = (MyVideoView) findViewById(R.id.live_detail_video_view);
		mTopBar = (RelativeLayout)findViewById(R.id.live_detail_top_bar);
		mBottomBar = (RelativeLayout) findViewById(R.id.live_detail_bottom_bar);
		
		mLoadingPager = (RelativeLayout) findViewById(R.id.live_detail_loading_pager);
		mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
		mVideoLayout = (FrameLayout)findViewById(R.id.live_detail_video_layout);
		mContorllerLayout = (LinearLayout)findViewById(R.id.live_detail_controller_layout);
		mVideoBackBtn = (ImageView)findViewById(R.id.live_detail_video_back_btn);
		mVolumeIcon= (ImageView) findViewById(R.id.volume_icon);
		mFullBtn = (Button)findViewById(R.id.live_detail_full_screen);
		mPauseBtn = (Button)findViewById(R.id.live_detail_pause_btn);
		mProgramText = (TextView)findViewById(R.id.live_detail_channel_name);
		mCurTime = (TextView)findViewById(R.id.live_detail_cur_time);
		mEndTime  = (TextView)findViewById(R.id.live_detail_end_time);
		
		mVolumeBar = (MySeekBar) findViewById(R.id.vertical_seek_bar);
		mProgressBar = (SeekBar) findViewById(R.id.live_detail_seek_bar);
		// The progress bar only displays position and cannot be dragged to seek.
		mProgressBar.setEnabled(false);
		
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(0, 0);
		
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout =(LinearLayout)findViewById(R.id.loading_failure_layout);
		
		mTitleText = (TextView)findViewById(R.id.vod_detail_title);
		mTimeText= (TextView)findViewById(R.id.vod_detail_time);
		mSourceText= (TextView)findViewById(R.id.vod_detail_source);
		
		mCommentBtn = (RelativeLayout)findViewById(R.id.comment_btn);
		mEmptyLayout = (RelativeLayout)findViewById(R.id.empty_layout);
		
	    // The volume bar's range matches the music stream's maximum. The midpoint is only a
	    // starting value; the first VOLUME_CHANGED message replaces it with the real volume.
	    maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    mVolumeBar.setMax(maxVolume);
	    mVolumeBar.setProgress(maxVolume / 2);
	    
	    // Progress is kept in thousandths; setProgress maps position / duration onto 0..1000.
	    mProgressBar.setMax(1000);

		// Portrait size is full width by 3/4 width, applied alike to the video, the controller
		// overlay and the loading cover so they line up.
		mVideoView.setDimensions(Variable.WIDTH, Variable.WIDTH * ratioHeight/ratioWidth);
		mVideoView.getHolder().setFixedSize( Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth );
	    
	    mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));
	    mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));

        // Starts the volume sync loop, which runs until onDestroy clears isRun.
        Thread t = new Thread(new MyVolumeThread());
        t.start();
	}
	
	private void setListeners(){
		
		mFullBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks for landscape; the layout change itself happens in
				// onConfigurationChanged.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		
		mVideoBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In full screen the back arrow returns to portrait; otherwise it behaves like the
				// hardware Back key.
				if(isFull){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				}
			}
		});
		
		mLoadingFailureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry: swaps the failure view for the request spinner and reloads the first
				// comment page.
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				
				loadCommentData();
			}
		});

		mListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				loadCommentData();
			}
			
			@Override
			public void onLoadMore() {
				loadMoreCommentData();
			}
		});
		// A tap on the video area toggles the control bars.
		mVideoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShow){
					hide();
				}else{
					show();
				}
			}
		});
		
		// Prepared does not mean frames are showing. So after starting, any pending HIDE_PROGRESS
		// is dropped, and MyTime polls every 500 ms to hide the loading cover once the position
		// passes zero.
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                
				mHandler.removeMessages(HIDE_PROGRESS);
				mTimer = new Timer();
				mTimer.schedule(new MyTime(),500,500);	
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
				// When the drag ends, the normal 3 second auto-hide is scheduled again.
				show(sDefaultTimeout);
			}
			
			@Override
			public void onStartTrackingTouch(MySeekBar seekBar) {
				// While dragging, a one-hour timeout keeps the controls on screen.
				show(3600000);
			}
			
			@Override
			public    void onProgressChanged(MySeekBar seekBar, int progress,
					  boolean fromuser) {
				// Zero shows the mute icon and sets isMute without muting the stream. Any other
				// value explicitly unmutes, so dragging up from a muted state brings sound back.
				if(progress==0){
					mVolumeIcon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute = true;
				}else{
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					mVolumeIcon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute = false;
				}
				
				// FLAG_REMOVE_SOUND_AND_VIBRATE keeps the system from playing its volume-change
				// sound or vibration.
				mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		});
	    
	    mVolumeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon toggles the stream's mute state directly, whatever the bar position is.
				if(isMute){
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					mVolumeIcon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute = false;
				}else{
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
					mVolumeIcon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute = true;
				}
			}
		});
	    
	    mCommentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VodDetailActivity2.this, CreateCommentActivity.class);
				// The composer gets the item id under "cmid", the same key the comment list
				// requests use.
				intent.putExtra("cmid", id);
				startActivity(intent);
			}
		});
	}
	
	private void loadData(){
		// The URL comes from the module sign, then the item id and column id are appended as query
		// parameters.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "item", "");
	    url = url+"&id="+id+"&column_id="+column_id;
		
	    Log.d("app_factory", "url = "+url);
	    
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				try {
					JSONObject object = new JSONObject(t);
					actionBar.setTitle(JsonUtil.parseJsonBykey(object, "column_name"));
					program_name =  JsonUtil.parseJsonBykey(object, "title");
					mProgramText.setText(program_name);
					mTitleText.setText(program_name);
					mTimeText.setText(JsonUtil.parseJsonBykey(object, "publish_time_format"));
					String source = JsonUtil.parseJsonBykey(object, "source");
					if(!Util.isEmpty(source)){
						mSourceText.setText("来源："+ source);
					}
					// The address is host + dir + "/" + filepath + filename. Only the slash after
					// dir is added; nothing is inserted between filepath and filename.
					JSONObject videoObj = object.getJSONObject("video");
					video_url = JsonUtil.parseJsonBykey(videoObj, "host") + JsonUtil.parseJsonBykey(videoObj, "dir") + "/" 
							+ JsonUtil.parseJsonBykey(videoObj, "filepath") +JsonUtil.parseJsonBykey(videoObj, "filename");
					mVideoView.setVideoPath(video_url);
				} catch (Exception e) {
					mLoadingPager.setVisibility(View.GONE);
					showToast(R.string.error_connection);
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				mLoadingPager.setVisibility(View.GONE);
				showToast(R.string.error_connection);
				
			}
		});
	}
	
	
	/**
	 * Created during field initialisation on the thread that builds the activity. Messages posted
	 * from the volume thread and the Timer thread are therefore handled there, where views may be
	 * touched.
	 */
	Handler mHandler = new MyHandler();
	/**
	 * volatile so the loop in MyVolumeThread, on another thread, sees the false written in
	 * onDestroy.
	 */
	private volatile boolean isRun=true;
	class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case HIDE_PROGRESS:{
                	mLoadingPager.setVisibility(View.GONE);
                    break;
                }
                case PROGRESS_CHANGED: {
                    // While the controls are visible, this message reposts itself aligned to the
                    // next whole second of playback. For example, position 2350 gives a 650 ms
                    // delay. hide() removes the pending one, which ends the loop.
                    pos = setProgress();
                    if (isShow) {
                        msg = obtainMessage(PROGRESS_CHANGED);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                }
                // Posted with a delay by show(timeout); when it arrives, the controls are hidden.
                case SHOW_PROGRESS:
                	hide();
                    break;
                case VOLUME_CHANGED:
                	setVolume();
                	break;
                	
            }
            super.handleMessage(msg);
        }
    }
	
	class MyVolumeThread implements Runnable{
	    public void run() {        
	        while(isRun){
	            // Posts a sync every 100 ms so volume changed elsewhere, for example by the
	            // hardware keys, appears on the bar; the bar update runs in the handler.
	            Message msg = mHandler.obtainMessage(VOLUME_CHANGED);
	            mHandler.sendMessage(msg);
	            try {
	                Thread.sleep(100);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	}

	private class MyTime extends TimerTask{
		@Override
		public void run() {
			// Runs on the Timer thread, so it only reads the position and posts a message.
			// Cancelling mTimer here stops any further runs.
			if(mVideoView.getCurrentPosition() > 0){
				mTimer.cancel();
				mHandler.sendEmptyMessage(HIDE_PROGRESS);
            }
		}
	}
	
	private void setVolume(){
		 // The bar follows the stream's current value, on the same 0..max scale set in getViews.
		 currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
         mVolumeBar.setProgress(currentVolume);
	}

	private void updatePausePlay() {
	    if (mPauseBtn == null)
	        return;
	    
	    if (mVideoView.isPlaying())
	    	mPauseBtn.setBackgroundResource(R.drawable.video_pause_btn_select_bg);
	    else
	    	mPauseBtn.setBackgroundResource(R.drawable.video_play_btn_select_bg);
	}
	
	
    private void doPauseResume() {
        // Toggles playback and refreshes the button icon right away.
        if (mVideoView.isPlaying()) {
        	mVideoView.pause();
        } else {
        	mVideoView.start();
        }
        updatePausePlay();
    }

	private void show(int timeout) {
		// If the controls are already up, only the refresh and the timeout below run. The top bar
		// and volume panel appear only in full screen; portrait shows just the bottom bar.
		if (!isShow) {
			if(isFull){
				mVolumeLayout.setVisibility(View.VISIBLE);
				mTopBar.setVisibility(View.VISIBLE);
				mTopBar.startAnimation(anim_top_in);
			}
			mBottomBar.setVisibility(View.VISIBLE);
			mBottomBar.startAnimation(anim_bottom_in);
		}
		
		isShow = true;
		
		updatePausePlay();
		// Starts the once-a-second PROGRESS_CHANGED refresh loop.
		mHandler.sendEmptyMessage(PROGRESS_CHANGED);
	
		// A timeout of 0 keeps the controls up until hide(). Otherwise the pending auto-hide is
		// replaced, so the countdown restarts from this call.
		if (timeout != 0) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS), timeout);
		}
	}
	
	private void show() {
		show(sDefaultTimeout);
	}
	
	private void hide() {
		if (isShow) {
			if(isFull){
				mTopBar.setVisibility(View.GONE);
				mTopBar.startAnimation(anim_top_out);
			}
			// Stopping the progress loop here keeps it from running while the bars are hidden.
			mHandler.removeMessages(PROGRESS_CHANGED);
			mBottomBar.setVisibility(View.GONE);
			mVolumeLayout.setVisibility(View.INVISIBLE);
			mBottomBar.startAnimation(anim_bottom_out);
		}
		isShow = false;
	}
	
    /**
     * Splits milliseconds into zero-padded h:m:s. For example, 3725000 gives 1 hour, 62 - 60 = 2
     * minutes and 3725 - 3600 - 120 = 5 seconds, which is "01:02:05".
     */
    private String generateTime(long time) {
        long hour = time / 3600000;
        long minutes = time / 60000 - hour*60;
        long seconds = time / 1000 - hour*60*60 - minutes*60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(hour)+":"+df.format(minutes)+":"+df.format(seconds);
    }
    
    /**
     * Position 30000 with duration 120000 sets progress to 250. When the duration is not yet
     * positive, the bar is left alone but both time labels are still written. 1000L keeps the
     * product in long arithmetic.
     */
    private long setProgress() {
        long position = mVideoView.getCurrentPosition();
        long duration = mVideoView.getDuration();
        if (duration > 0)
        	mProgressBar.setProgress((int) (1000L * position / duration));
        if (mEndTime != null)
        	mEndTime.setText(generateTime(duration));
        if (mCurTime != null)
        	mCurTime.setText(generateTime(position));
        return position;
    }
    
   @Override 
    public void onConfigurationChanged(Configuration newConfig) {
        //检测屏幕的方向：纵向或横向 
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	isFull = true;
        	mVideoView.setDimensions(Variable.WIDTH * ratioWidth/ratioHeight, Variable.WIDTH);
        	mVideoView.getHolder().setFixedSize( Variable.WIDTH * ratioWidth / ratioHeight, Variable.WIDTH);
            mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT,Variable.WIDTH));
            mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.HEIGHT,Variable.WIDTH));
            mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT,Variable.WIDTH));
            
            // Full screen shows the top bar, hides the full-screen button and the action bar, and
            // sets the window's fullscreen flag.
            mTopBar.setVisibility(View.VISIBLE);
            mFullBtn.setVisibility(View.GONE);
            enabledActionBar(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        	// Portrait puts back the 4:3 box, the full-screen button and the action bar, and
        	// clears the fullscreen flag.
        	isFull = false;
        	mVideoView.setDimensions(Variable.WIDTH, Variable.WIDTH *ratioHeight/ratioWidth);
        	mVideoView.getHolder().setFixedSize( Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth);
        	mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH,Variable.WIDTH * ratioHeight / ratioWidth));
        	
        	mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));
            mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));
            mFullBtn.setVisibility(View.VISIBLE);
            
            mTopBar.setVisibility(View.GONE);
            enabledActionBar(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } 
        super.onConfigurationChanged(newConfig); 
    }
	
	
	/**
	 * Requests the first ten comments for this item. A full page, that is more than 9 items, turns
	 * on pull-to-load-more.
	 */
	private void loadCommentData() {
		String url = ConfigureUtils.getModuleDataUrl("comment", "comment_url", "");
		url = url + "&cmid=" + id + "&count=10";
		
		fh.get(url, new AjaxCallBack<String>() {
			public void onSuccess(String t,String url) {
				mListView.stopRefresh();
				mListView.setRefreshTime(System.currentTimeMillis()+"");
				
				mRequestLayout.setVisibility(View.GONE);
				
				if (Util.isValidData(t)) {
					// The raw response is saved under its request URL, so the failure path can
					// look it up with the same URL.
					Util.save(fdb, DBListBean.class, t, url);
					
					List<CommentBean> lists = JsonUtil.getCommentBeanList(t);
					// A valid but empty list shows the empty layout; invalid data leaves the
					// current list as it is.
					if(lists != null && lists.size() > 0){
						adapter = new MyAdapter(lists);
						mListView.setAdapter(adapter);	
						mListView.setPullLoadEnable(lists.size() > 9);
						
						mListView.setVisibility(View.VISIBLE);
						mEmptyLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.GONE);
					}else{
						mEmptyLayout.setVisibility(View.VISIBLE);
					}
					
				}
			}
			
			public void onFailure(Throwable t, String strMsg,String url) {
				
				mListView.stopRefresh();
				
				mRequestLayout.setVisibility(View.GONE);
				
				// The toast appears only when a connection exists; offline, it falls back to the
				// saved copy without a message.
				if(Util.isConnected()){
					showToast(R.string.error_connection);
				}
				
				DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
				if(dbBean !=null){
					
					// The refresh time shown becomes the moment the copy was saved.
					mListView.setRefreshTime(dbBean.getSave_time());
					
					List<CommentBean> lists = JsonUtil.getCommentBeanList(dbBean.getData());
					if(lists != null && lists.size() > 0){
						adapter = new MyAdapter(lists);
						mListView.setAdapter(adapter);	
						mListView.setPullLoadEnable(lists.size() > 9);
						
						mListView.setVisibility(View.VISIBLE);
						mEmptyLayout.setVisibility(View.GONE);
						mLoadingFailureLayout.setVisibility(View.GONE);
					}
					
				}else{
					// With no saved copy, the failure layout appears; tapping it retries.
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private void loadMoreCommentData() {
		String url = ConfigureUtils.getModuleDataUrl("comment", "comment_url", "");
		// The offset is the number of comments already in the adapter, so with 10 shown the next
		// page starts at offset 10.
		url = url + "&cmid=" + id + "&count=10&offset="+adapter.getCount();
		
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t,String url) {
				mListView.stopLoadMore();
				List<CommentBean> lists = JsonUtil.getCommentBeanList(t);
				if(lists != null && lists.size() > 0){
					adapter.appendItem(lists);
					// A page of fewer than 10 items is treated as the last one.
					mListView.setPullLoadEnable(lists.size() > 9);
				}else{
					mListView.setPullLoadEnable(false);
				}
			}
			
			public void onFailure(Throwable t, String strMsg,String url) {
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				
				if(Util.isConnected()){
					showToast(R.string.error_connection);
				}
			}
		});
	}
	
	/**
	 * Keeps a reference to the list it is given; appendItem adds to that same list and then
	 * notifies the ListView.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<CommentBean> list;
	     
	    public MyAdapter(List<CommentBean> list) {  
	    	this.list = list;
		}  
		
	    @Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void appendItem(List<CommentBean> lists){
	    	list.addAll(lists);
	    	notifyDataSetChanged();
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(VodDetailActivity2.this, R.layout.comment_list_item, null);
				viewHolder.item_header = (CircleImageView) convertView.findViewById(R.id.item_header);
				viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				viewHolder.item_content = (TextView) convertView.findViewById(R.id.item_content);
				viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				viewHolder.item_zan = (TextView) convertView.findViewById(R.id.item_zan);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A formatted time beginning with "0" is shown as "刚刚" instead.
			CommentBean cb = list.get(position);
			viewHolder.item_name.setText(cb.getUserName());
			String time = Util.converTime(cb.getPubTime(), "yyyy-MM-dd HH:mm");
			time = time.trim();
			if(time.startsWith("0")){
				time = "刚刚";
			}
			viewHolder.item_time.setText(time);
			viewHolder.item_content.setText(cb.getContent());
			// The like counter is always hidden in this list.
			viewHolder.item_zan.setVisibility(View.GONE);
			// Avatars are requested at 78 dip square. Rows without one get the default icon, which
			// also clears an image left on a recycled row.
			if(!TextUtils.isEmpty(cb.getAvatar())){
				loader.displayImage(Util.getImageUrlByWidthHeight(cb.getAvatar(), Util.toDip(78), Util.toDip(78)), viewHolder.item_header);
			}else{
				viewHolder.item_header.setImageResource(R.drawable.user_default_icon);
			}
			
			return convertView;
		}

		/**
		 * Stored as the row's tag so recycled rows can reuse their child views without calling
		 * findViewById again.
		 */
		class ViewHolder {
			CircleImageView item_header;
			TextView item_name;
			TextView item_time;
			TextView item_zan;
			TextView item_content;
		}
	 
	}

}
