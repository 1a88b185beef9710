/*
 * Shows a video-on-demand detail screen: an embedded player on top and a list of related videos
 * below, both filled from HTTP requests built from the "vod" module configuration. onCreate reads
 * id, column_id and publish_time from the intent; loadItemData then sets the titles, and loadData
 * fills the list and loads the first related video, while tapping a row switches the video. A
 * main-thread Handler hides the loading overlay, refreshes progress text, auto-hides the
 * controller bars and syncs the volume bar, fed by a 100 ms polling thread and a 500 ms Timer. The
 * flags isShow, isFull and isMute are shared by the listeners, the handler and
 * onConfigurationChanged, which resizes the views when the orientation changes.
 */
package com.zenbefen.android.main.vod;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.zenbefen.android.main.bean.VodDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.MyVideoView;
import com.zenbefen.android.main.util.ButtonColorUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.MySeekBar;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class VodDetailActivity3 extends BaseSimpleActivity{
	
	/**
	 * Module configuration that supplies the sign used in every request URL, the nav bar colour
	 * and the card colours and spacing; it must be loaded before getViews, which reads it for the
	 * header padding.
	 */
	private ModuleData moduleData;
	/**
	 * These three intent extras are joined raw into the request URLs; a missing extra is
	 * concatenated as the text "null".
	 */
	private String id;
	private String publish_time;
	private String column_id;

	private LinearLayout mContorllerLayout;//视图布局
	private MyVideoView mVideoView;//视频播放器
	private TextView mCurTime,mEndTime;//分、总
	private TextView mProgramText;//节目名称
	private SeekBar mProgressBar;//播放进度条
	private MySeekBar mVolumeBar;//音量
	private Button mFullBtn,mPauseBtn;//全屏、暂停/播放
	private RelativeLayout mVolumeLayout,mLoadingPager;
	private ImageView mVolumeIcon,mVideoBackBtn;
	private FrameLayout mVideoLayout;
	private RelativeLayout mTopBar;//头部bar
	private RelativeLayout mBottomBar;//底部bar
	private AudioManager mAM;
	private Timer mTimer;
	private XListView mListView;
	/**
	 * Portrait player height is WIDTH*3/4, e.g. a WIDTH of 720 gives 540; landscape width is
	 * WIDTH*4/3, e.g. 960 for 720.
	 */
	private int ratioWidth = 4,ratioHeight = 3;
	private int currentVolume;//当前音量，非静音时使用
	private int maxVolume;//最大音量，程序初始化后只需获取一次，SeekBar会用到
	private View headerView;// 头部列表
	private TextView headerText, headerTextEN;
	private View headerColor;// 头部颜色
	private MyAdapter adapter;
	/**
	 * Path of the video now loaded in the player, replaced by loadData's first item or by a tapped
	 * row.
	 */
	private String video_url,program_name;
	private Animation anim_top_in,anim_top_out,anim_bottom_in,anim_bottom_out;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before anything else, because the action bar colours below and the header padding
		// in getViews both read moduleData.
		moduleData=ConfigureUtils.getConfigureSignData("vod");
		actionBar.setActionView(R.drawable.back_selector);// 设置ActionBar样式
		actionBar.setBackgroundColor(ButtonColorUtil.getModuleNavBarColor(moduleData));
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		View convertView=getLayoutInflater().inflate(R.layout.vod_detail_2, null);
		setContentView(convertView);
		convertView.setBackgroundColor(ConfigureUtils.globalBackground);
		// Views are looked up before listeners are attached, since setListeners dereferences every
		// view field that getViews assigns.
		initBaseViews();
		getViews();
		setListeners();
		
		// Extras are read before the requests below, which put them into their URLs.
		id = getIntent().getStringExtra("id");
		column_id = getIntent().getStringExtra("column_id");
		publish_time=getIntent().getStringExtra("publish_time");
		
		// The two requests run independently and may complete in either order: one sets the
		// titles, the other the list and the video.
		loadItemData();
		loadData();
	}
	
	@SuppressWarnings("deprecation")
	private void getViews(){
		mAM = (AudioManager) mContext.getSystemService(AUDIO_SERVICE);
		
		anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
		anim_bottom_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_out);
		
		mVideoView=(MyVideoView) findViewById(R.id.live_detail_video_view);
		mTopBar=(RelativeLayout) findViewById(R.id.live_detail_top_bar);
		mBottomBar=(RelativeLayout) findViewById(R.id.live_detail_bottom_bar);
		mLoadingPager=(RelativeLayout) findViewById(R.id.live_detail_loading_pager);
		mVolumeLayout=(RelativeLayout) findViewById(R.id.volume_layout);
		mVideoLayout=(FrameLayout) findViewById(R.id.live_detail_video_layout);
		mContorllerLayout=(LinearLayout) findViewById(R.id.live_detail_controller_layout);
		mVideoBackBtn=(ImageView) findViewById(R.id.live_detail_video_back_btn);
		mVolumeIcon=(ImageView) findViewById(R.id.volume_icon);
		mFullBtn=(Button) findViewById(R.id.live_detail_full_screen);
		mPauseBtn=(Button) findViewById(R.id.live_detail_pause_btn);
		mProgramText=(TextView) findViewById(R.id.live_detail_channel_name);
		mCurTime=(TextView) findViewById(R.id.live_detail_cur_time);
		mEndTime=(TextView) findViewById(R.id.live_detail_end_time);
		mVolumeBar=(MySeekBar) findViewById(R.id.vertical_seek_bar);
		mProgressBar=(SeekBar) findViewById(R.id.live_detail_seek_bar);
		// The progress bar only displays the playback position; the user cannot seek with it.
		mProgressBar.setEnabled(false);
		mListView=(XListView) findViewById(R.id.list_view);
		mListView.init(0, 0);
		
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		headerView = getLayoutInflater().inflate(R.layout.vod_list_header, null);
		headerColor = headerView.findViewById(R.id.vod_header_color);
		headerText = (TextView) headerView.findViewById(R.id.vod_header_text);
		headerTextEN = (TextView) headerView.findViewById(R.id.vod_header_text_en);
		
		// Horizontal padding matches the card spacing from moduleData, and vertical padding is a
		// fixed 15, both converted through Util.toDip.
		headerView.setPadding(Util.toDip(moduleData.getCard_horizontal_space()),  Util.toDip(15), Util.toDip(moduleData.getCard_horizontal_space()),  Util.toDip(15));
		headerColor.setBackgroundColor(ConfigureUtils.colorScheme_main);
		// The configured hint text is used, with the given default when none is configured.
		headerText.setText(ConfigureUtils.readString("api/moduleapi_vod/list_hint", "往期回顾"));
		headerTextEN.setText(ConfigureUtils.readString("api/moduleapi_vod/list_hint_en", "RELATED NEWS"));
		mListView.addHeaderView(headerView);
		
		// The volume bar spans the music stream's range and starts at the midpoint until the first
		// poll sets the actual volume.
		maxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolumeBar.setMax(maxVolume);
		mVolumeBar.setProgress(maxVolume / 2);
		// A max of 1000 makes setProgress work in thousandths: a position of 30000 ms in a 120000
		// ms video shows 250.
		mProgressBar.setMax(1000);
		
		mVideoView.setDimensions(Variable.WIDTH,Variable.WIDTH*ratioHeight/ratioWidth);
		mVideoView.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth);
		mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth));
		mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth));

		// The polling thread keeps posting VOLUME_CHANGED until onDestroy clears isRun.
		new Thread(new MyVolumeThread()).start();
	}
	
	private void setListeners(){
		mFullBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only requests landscape; the resizing itself happens in onConfigurationChanged.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		mVideoBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In full screen the video back button returns to portrait; otherwise it acts like
				// the system back key via onKeyDown.
				if(isFull==true){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				}
			}
		});
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry: hides the failure view, shows the request view and reissues both
				// requests.
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				loadItemData();
				loadData();
			}
		});
		// Pull-to-refresh reloads the first page and replaces the adapter; load-more appends the
		// next page.
		mListView.setXListViewListener(new IXListViewListener() {			
			@Override
			public void onRefresh() {
				loadData();
			}
			@Override
			public void onLoadMore() {
				loadMoreData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The clicked position minus 3 is the adapter index, and smaller positions are
				// ignored; e.g. position 3 selects the first related video.
				int pos=position-3;
				if(pos>=0){
					VodDetailBean temp=(VodDetailBean) adapter.getItem(pos);
					mProgramText.setText(temp.getTitle());
					video_url=temp.getVideo();
					mVideoView.setVideoPath(video_url);
				}
				
			}
		});
		// Tapping the video area toggles the controller bars.
		mVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShow){
					hide();
				}else{
					show();
				}
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {	
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Any queued HIDE_PROGRESS is dropped; the overlay is hidden instead by MyTime
				// once the playback position passes zero.
				mVideoView.start();
				//隐藏加载动画
				mHandler.removeMessages(HIDE_PROGRESS);
				//启动计时器
				if(mTimer!=null){
					// The earlier timer is cancelled so only one MyTime poll runs, first after 500
					// ms and then every 500 ms.
					mTimer.cancel();
				}
				mTimer = new Timer();
				mTimer.schedule(new MyTime(), 500, 500);

			}
		});
		mPauseBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doPauseResume();			
			}
		});
		mVolumeBar.setOnSeekBarChangeListener(new MySeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onStopTrackingTouch(MySeekBar seekBar) {
				// While the user drags the volume bar the bars stay visible for up to 3600000 ms
				// (one hour); releasing it restores the 3 s auto-hide.
				show(sDefaultTimeout);
			}			
			@Override
			public void onStartTrackingTouch(MySeekBar seekBar) {
				show(3600000);
			}			
			@Override
			public void onProgressChanged(MySeekBar seekBar, int progress,boolean fromUser) {
					// A volume of 0 counts as mute and swaps the icon; any other value unmutes the
					// stream. In both cases the stream volume is set to progress, with
					// FLAG_REMOVE_SOUND_AND_VIBRATE suppressing the feedback sound and vibration.
					if(progress == 0){
						mVolumeIcon.setImageResource(R.drawable.video_mute_btn_select_bg);
						isMute=true;
					}else{
						mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
						mVolumeIcon.setImageResource(R.drawable.video_volume_btn_select_bg);
						isMute=false;
					}
					mAM.setStreamVolume(AudioManager.STREAM_MUSIC, progress,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		});
		mVolumeIcon.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The icon toggles the stream mute without moving the volume bar.
				if(isMute == true){
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
					mVolumeIcon.setImageResource(R.drawable.video_volume_btn_select_bg);
					isMute=false;
				}else{
					mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
					mVolumeIcon.setImageResource(R.drawable.video_mute_btn_select_bg);
					isMute=true;
				}
			}
		});
	}

	private void loadData(){
		// Related-list URL: the module's "vod_related" endpoint plus id, column_id, a page size of
		// 10 and publish_time.
		String url=ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "vod_related", "")+"&id="+id+"&column_id="+column_id+"&count=10&publish_time="+publish_time;
		Log.d("app_factory", "url = "+url);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result,String url) {
				mListView.stopRefresh();
				mListView.setRefreshTime(System.currentTimeMillis()+"");
				mRequestLayout.setVisibility(View.GONE);
				List<VodDetailBean> list=JsonUtil.getVodDetailList(result);
				// A null or empty result leaves the old adapter and video in place. A non-empty
				// one replaces the adapter, enables load-more only for a full page (more than 9
				// items, i.e. 10), and loads the first item's video.
				if(list!=null&&list.size()>0){
					adapter=new MyAdapter(list);
					mListView.setAdapter(adapter);
					mListView.setPullLoadEnable(list.size()>9);
					mListView.setVisibility(View.VISIBLE);
					video_url=list.get(0).getVideo();
					mVideoView.setVideoPath(video_url);
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg,String url) {
				mListView.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
				// The toast is shown only when Util.isConnected returns true; the failure view is
				// shown in every case.
				if(Util.isConnected()){
					showToast(R.string.error_connection);
				}
			}
		});
	}
	private void loadMoreData(){
		// The offset is the number of items already loaded, so with 10 shown the next page asks
		// for offset=10; this relies on a previous successful loadData having created the adapter.
		String url=ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "vod_related", "")+"&id="+id+"&column_id="+column_id+"&count=10&publish_time="+publish_time
				+"&offset="+adapter.getCount();
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result,String url) {
				mListView.stopLoadMore();
				List<VodDetailBean> list=JsonUtil.getVodDetailList(result);
				if(list!=null&&list.size()>0){
					adapter.appendItem(list);
					// A page shorter than 10 items means the list is exhausted, so load-more is
					// disabled.
					mListView.setPullLoadEnable(list.size()>9?true:false);
				}else{
					mListView.setPullLoadEnable(false);
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg,String url) {
				mListView.stopLoadMore();
				// A failed page disables load-more until the list is refreshed.
				mListView.setPullLoadEnable(false);
				if(Util.isConnected()){
					showToast(R.string.error_connection);
				}
			}
		});
	}
	
	private void loadItemData(){
		// Item-detail URL: the module's "item" endpoint with the same id and column_id.
		String url=ConfigureUtils.getModuleDataUrl("moduleapi_"+moduleData.getSign(), "item", "")+"&id="+id+"&column_id="+column_id+"&count=10";
		Log.d("app_factory", "url = "+url);
		fh.get(url, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String result,String url){
				try {
					JSONObject json=new JSONObject(result);
					// The column name becomes the action bar title and the item title the program
					// text; parse errors and request failures are ignored, leaving the titles
					// unchanged.
					actionBar.setTitle(JsonUtil.parseJsonBykey(json, "column_name"));
					program_name=JsonUtil.parseJsonBykey(json, "title");
					mProgramText.setText(program_name);
				} catch (Exception e) {}
			}
			@Override
			public void onFailure(Throwable t, String strMsg,String url){}
		});
	}
	
	/**
	 * Auto-hide delay for the controller bars, in milliseconds.
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int HIDE_PROGRESS = 0;
	private static final int PROGRESS_CHANGED = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int VOLUME_CHANGED = 3;
	/**
	 * isShow tracks whether the bars are visible, isFull the landscape layout, and isMute the mute
	 * state set by the icon and volume bar.
	 */
	private boolean isShow=false,isFull=false,isMute=false;
	/**
	 * Created as a field of the activity, so it runs on the main thread, where all view updates
	 * from the timer and polling thread end up.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			case HIDE_PROGRESS:
				mLoadingPager.setVisibility(View.GONE);
				break;
			case PROGRESS_CHANGED:
				pos = setProgress();
				if (isShow) {
					msg = obtainMessage(PROGRESS_CHANGED);
					// While the bars are visible, progress updates reschedule themselves at the
					// next whole second, e.g. pos 2350 gives a delay of 650 ms; hide stops the
					// chain by removing pending messages.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			// SHOW_PROGRESS is the auto-hide timeout posted by show(int); receiving it hides the
			// bars.
			case SHOW_PROGRESS:
				hide();
				break;
			case VOLUME_CHANGED:
				setVolume();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Volatile so the polling thread sees the false written by onDestroy.
	 */
	private volatile boolean isRun=true;
	class MyVolumeThread implements Runnable{
		@Override
		public void run() {
			while(isRun){
				// Posted rather than called directly so setVolume touches the SeekBar on the main
				// thread.
				mHandler.sendEmptyMessage(VOLUME_CHANGED);//实时加载音量
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 停止音量轮询线程 */
	@Override
	public void onDestroy() {
		// The polling loop exits after its current 100 ms sleep; the playback timer is cancelled
		// too.
		isRun=false;
		if(mTimer!=null){
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void setVolume(){
		// Reads the system music volume so the bar follows changes made with hardware keys.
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
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		} else {
			mVideoView.start();
		}
		updatePausePlay();
	}
	/** 显示操作条 */
	private void show(int timeout) {
		// Animations run only when the bars go from hidden to shown; the top bar and volume layout
		// appear only in full screen. Each call restarts progress updates, and a non-zero timeout
		// resets the auto-hide, while 0 keeps the bars up.
		if (!isShow) {
			if(isFull==true){
				mVolumeLayout.setVisibility(View.VISIBLE);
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
			mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_PROGRESS),timeout);
		}
	}
	private void show() {
		show(sDefaultTimeout);
	}
	/** 隐藏操作条 */
	private void hide() {
		// Mirrors show: only a visible state is animated out, progress messages stop, and the
		// volume layout becomes INVISIBLE rather than GONE.
		if (isShow) {
			if(isFull==true){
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
	/** 格式化为"时:分:秒" */
	private String generateTime(long time) {
		// Example: 3725000 ms is 3725 s, giving hour 1, minute 62-60=2 and second 3725-3600-120=5,
		// formatted as "01:02:05".
		long totalSeconds = time / 1000;
		long hour = totalSeconds / (60 * 60);
		long minute = totalSeconds / 60 - (60 * hour);
		long second = totalSeconds - (60 * 60 * hour)- (60 * minute);
		DecimalFormat df = new DecimalFormat("00");
		return df.format(hour) + ":" + df.format(minute) + ":"+ df.format(second);
	}
	/** 设置进度 */
	private long setProgress() {
		// The 1000L factor keeps the arithmetic in long; with a duration of 0 or less the bar is
		// left alone but both time labels still update.
		long position = mVideoView.getCurrentPosition();
		long duration = mVideoView.getDuration();
		if (mProgressBar != null && duration > 0) {
			mProgressBar.setProgress((int) (1000L * position / duration));
		}
		if(mEndTime != null){
			mEndTime.setText(generateTime(duration));
		}
		if (mCurTime != null){
			mCurTime.setText(generateTime(position));
		}
		return position;
	}
	
	/**判断屏幕方向*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the current resources rather than newConfig. In landscape
		// the containers take HEIGHT by WIDTH and the video takes WIDTH*4/3 by WIDTH; portrait
		// restores the 4:3 layout and the action bar.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isFull=true;
			mVideoView.setDimensions(Variable.WIDTH*ratioWidth/ratioHeight, Variable.WIDTH);
			mVideoView.getHolder().setFixedSize(Variable.WIDTH*ratioWidth/ratioHeight, Variable.WIDTH);
			mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
			mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
			mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.HEIGHT, Variable.WIDTH));
			mTopBar.setVisibility(View.VISIBLE);
			mFullBtn.setVisibility(View.GONE);
			enabledActionBar(false);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isFull=false;
			mVideoView.setDimensions(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth);
			mVideoView.getHolder().setFixedSize(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth);
			mVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth));
			mContorllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth));
			mLoadingPager.setLayoutParams(new FrameLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH*ratioHeight/ratioWidth));
			mFullBtn.setVisibility(View.VISIBLE);
			mTopBar.setVisibility(View.GONE);
			enabledActionBar(true);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	private class MyTime extends TimerTask{
		@Override
		public void run() {
			// Runs on the timer thread; once playback has advanced it cancels its own timer and
			// posts HIDE_PROGRESS to the main thread.
			if(mVideoView.getCurrentPosition()>0){
				mTimer.cancel();
				mHandler.sendEmptyMessage(HIDE_PROGRESS);
			}
		}	
	}
	
	/**
	 * Holds the list passed to it; appendItem adds to that same list in place and refreshes the
	 * rows.
	 */
	private class MyAdapter extends BaseAdapter{
		private List<VodDetailBean> items;
		public MyAdapter(List<VodDetailBean> list){
			items=list;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports item id 0.
			return 0;
		}
		public void appendItem(List<VodDetailBean> list){
			items.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their child views in a ViewHolder tag, and
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_detail_list_item_2, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.zan = (TextView) convertView.findViewById(R.id.item_icon_1);
				holder.comment = (TextView) convertView.findViewById(R.id.item_icon_2);
				holder.divider = convertView.findViewById(R.id.item_divider);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Card colour, side padding and divider height come from moduleData and are reapplied
			// on every bind, so recycled rows stay consistent.
			holder.layout.setBackgroundColor(moduleData.getCard_color());
			convertView.setPadding(Util.toDip(moduleData.getCard_horizontal_space()), 0, Util.toDip(moduleData.getCard_horizontal_space()), 0);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
			params.height = Util.toDip(moduleData.getCard_vertical_space());
			holder.divider.setLayoutParams(params);
			VodDetailBean temp=items.get(position);
			loader.displayImage(temp.getIndexpic(), holder.img, ImageOption.def_50);
			// The row text shows the publish time, not the title, and both counter views stay
			// hidden.
			holder.title.setText(temp.getPublish_time());
			
			holder.zan.setVisibility(View.INVISIBLE);
			holder.comment.setVisibility(View.INVISIBLE);

			return convertView;
		}
		class ViewHolder {
			LinearLayout layout;
			ImageView img;
			TextView title;
			TextView zan;
			TextView comment;
			View divider;
		}
	}
	
}
