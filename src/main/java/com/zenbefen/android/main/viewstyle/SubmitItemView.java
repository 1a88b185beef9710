/*
 * Renders one submission row in one of two layouts. The public layout has an avatar, a masked user
 * name, a reply marker, up to three thumbnails and a video cover; the compact my-submission layout
 * is chosen by the three-argument constructor. After construction, init must supply the mapping,
 * image loader and database before setData runs. setData reads every displayed value through
 * ViewDataMapping and formats the time with getTime. Clicking the row opens the detail screen with
 * the id, module id, outlink and sign of the last bound data. Views inflated only by the public
 * layout stay null in the my-submission variant, and setData's isMySubmit branch never touches
 * them.
 */
package com.zenbefen.android.main.viewstyle;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.common.ImageData;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

public class SubmitItemView extends ItemView {
	private ModuleData moduleData;
	// 我的征稿
	protected LinearLayout submit_my_item_layout;
	protected TextView tv_sort;
	protected TextView tv_content;
	protected TextView tv_replay;
	protected TextView tv_time;
	
	protected RoundImageView img_avatar;
	//全部征稿 
	protected LinearLayout submit_all_item_layout;
	protected ImageView img_hasPhoto;// 是否含有图片
	protected ImageView img_hasVideo;// 是否含有视频
	protected TextView tv_uname;
	protected ImageView img_pic1;
	protected ImageView img_pic2;
	protected ImageView img_pic3;
	protected ImageView img_video;// 视频图片
	protected RelativeLayout layout_video;// 视频布局
	
	/**
	 * Last item passed to setData; the click handler reads it when navigating.
	 */
	private Object data;
	private ViewDataMapping mapping;
	private FinalDb fdb;
	private DisplayImageOptions options;
	private DisplayImageOptions img_options;
	private ImageLoader loader;
	private AnimateFirstDisplayListener afd;
	/**
	 * Thumbnail edge in pixels. Only the public constructor computes it; otherwise it stays 0.
	 */
	private int wid;
	
	/**
	 * Set only by the three-argument constructor. It chooses the setData branch and the title
	 * passed to the detail screen.
	 */
	private boolean isMySubmit = false;

	/* 全部征稿 */
	public SubmitItemView(Context context,ModuleData moduleData) {
		super(context);
		this.moduleData = moduleData;
		// Three equal thumbnails share the width left after Util.toDip(90). If Variable.WIDTH is
		// 1080 and Util.toDip(90) returns 270, each is (1080 - 270) / 3 = 270.
		wid = (Variable.WIDTH - Util.toDip(90)) / 3;
		holder = LayoutInflater.from(mContext).inflate(R.layout.submit_all_item, null);
		img_avatar = (RoundImageView) holder.findViewById(R.id.submit_all_head_img);
		tv_sort = (TextView) holder.findViewById(R.id.submit_all_sort_img);
		tv_content = (TextView) holder.findViewById(R.id.submit_all_content_tv);
		tv_uname = (TextView) holder.findViewById(R.id.submit_all_name_tv);
		tv_replay = (TextView) holder.findViewById(R.id.submit_all_reply_img);
		tv_time = (TextView) holder.findViewById(R.id.submit_all_time_tv);
		img_hasPhoto = (ImageView) holder.findViewById(R.id.submit_all_hasPhoto);
		img_hasVideo = (ImageView) holder.findViewById(R.id.submit_all_hasVideo);
		
		tv_sort.setBackgroundColor(ConfigureUtils.colorScheme_main);
		
		img_pic1 = (ImageView) holder.findViewById(R.id.submit_list_img_1);
		img_pic2 = (ImageView) holder.findViewById(R.id.submit_list_img_2);
		img_pic3 = (ImageView) holder.findViewById(R.id.submit_list_img_3);
		img_video = (ImageView) holder.findViewById(R.id.submit_list_vimg);
		
		submit_all_item_layout=(LinearLayout) holder.findViewById(R.id.submit_all_item_layout);
		
		layout_video = (RelativeLayout) holder.findViewById(R.id.submit_list_v_layout);
		
		// One wid-by-wid params object with a right margin of 10 is shared by the three pictures
		// and the video frame, so all four cells have the same size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, wid);
		params.setMargins(0, 0, 10, 0);
		img_pic1.setLayoutParams(params);
		img_pic2.setLayoutParams(params);
		img_pic3.setLayoutParams(params);
		layout_video.setLayoutParams(params);
		
		//卡片样式(边距/背景色)
		if(moduleData!=null&&(moduleData.getCard_horizontal_space()>0||moduleData.getCard_vertical_space()>0)){
			// Card styling applies only when moduleData exists and either spacing is positive.
			// Left and right margins take the horizontal space, the top takes the vertical space,
			// the bottom stays 0, and the card color fills the background.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()), 
						  Util.parseSize320(moduleData.getCard_vertical_space()), 
						  Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
			submit_all_item_layout.setBackgroundColor(moduleData.getCard_color());
			submit_all_item_layout.setLayoutParams(lp);
		}
	}

	/*我的征稿*/
	public SubmitItemView(Context context, boolean isMySubmit, ModuleData moduleData) {
		super(context);
		this.moduleData = moduleData;
		this.isMySubmit = isMySubmit;
		
		// This layout has no avatar, name or media views, so those fields stay null and wid stays
		// 0.
		holder = LayoutInflater.from(mContext).inflate(R.layout.submit_my_item, null);
		tv_sort = (TextView) holder.findViewById(R.id.submit_my_sort_tv);
		tv_content = (TextView) holder.findViewById(R.id.submit_my_content_tv);
		tv_replay = (TextView) holder.findViewById(R.id.submit_my_state_tv);
		tv_time = (TextView) holder.findViewById(R.id.submit_my_time_tv);
		submit_my_item_layout=(LinearLayout)holder.findViewById(R.id.submit_my_item_layout);
		
		//卡片样式(边距/背景色)
		if(moduleData!=null&&(moduleData.getCard_horizontal_space()>0||moduleData.getCard_vertical_space()>0)){
			// Same card rule as the public constructor, applied to the my-submission container.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(Util.parseSize320(moduleData.getCard_horizontal_space()), 
						  Util.parseSize320(moduleData.getCard_vertical_space()), 
						  Util.parseSize320(moduleData.getCard_horizontal_space()), 0);
			submit_my_item_layout.setBackgroundColor(moduleData.getCard_color());
			submit_my_item_layout.setLayoutParams(lp);
		}
	}

	public SubmitItemView(View holder) {
		super(holder);
	}

	/**
	 * Avatars load with options built from the default user icon, and thumbnails with
	 * ImageOption.def_50. setData and the click handler need mapping and loader, so init must come
	 * first.
	 */
	public void init(ViewDataMapping mapping, DisplayImageOptions options,
			ImageLoader loader, AnimateFirstDisplayListener afd, FinalDb fdb) {
		this.mapping = mapping;
		this.options = ImageOption.create(R.drawable.user_default_icon);
		this.loader = loader;
		this.afd = afd;
		this.fdb = fdb;
		img_options = ImageOption.def_50;

	}

	/**
	 * A real user name is kept. When it is empty or one of the two client placeholders, the brief
	 * value that setData passes in is treated as a phone number and masked to its first three and
	 * last four characters, e.g. 12345678901 becomes 123****8901. Fewer than four characters makes
	 * substring throw, which is caught and gives an empty name. With no number, play picks the
	 * Android, iOS or other label.
	 */
	private String getUNameText(String uname,String tel,String play){
		if(Util.isEmpty(uname) || "Android客户端".equals(uname) || "ios客户端".equals(uname)){
			
			if(!Util.isEmpty(tel)){
				
				try {
					uname = tel.substring(0, 3)+"****"+tel.substring(tel.length()-4,tel.length());
				} catch (Exception e) {
					uname = "";
					e.printStackTrace();
				}
				
			}else{
				
				if("Android客户端".equals(play)){
					uname = mContext.getString(R.string.user_android);
				}else 	if("ios客户端".equals(play)){
					uname = mContext.getString(R.string.user_ios);
				}else{
					uname = mContext.getString(R.string.user_other);
				}
				
				
			}
		}
		
		return uname;
	}
	@Override
	public void setData(int position, Object data) {
		this.data = data;
		// The my-submission layout fills only content, type, time and the reply marker.
		if(isMySubmit){
			tv_content.setText(mapping.getTitle(data));
			tv_sort.setText(mapping.getType(data));
			tv_time.setText(getTime(mapping.getTime(data)));
			// A non-empty reply value shows the marker, and any other value hides it; each bind
			// sets the visibility explicitly.
			if(!TextUtils.isEmpty(mapping.getReplay(data))){				
				tv_replay.setVisibility(View.VISIBLE);
			}else{				
				tv_replay.setVisibility(View.GONE);
			}					
			holder.setOnClickListener(listener);
		}else{
			tv_content.setText(mapping.getTitle(data));
			tv_uname.setText(getUNameText(mapping.getUname(data),mapping.getBrief(data),mapping.getPlay(data)));
			tv_sort.setText(mapping.getType(data));
			tv_time.setText(getTime(mapping.getTime(data)));
			if(!TextUtils.isEmpty(mapping.getReplay(data))){				
				tv_replay.setVisibility(View.VISIBLE);
			}else{				
				tv_replay.setVisibility(View.GONE);
			}
			
			// The avatar is fixed at Util.toDip(36) square, and its URL is requested at that size.
			// With no image data, the default icon is shown.
			img_avatar.setLayoutParams(new RelativeLayout.LayoutParams(Util.toDip(36), Util.toDip(36)));
			ImageData imageData = mapping.getImg(data);
			if (imageData != null) {
				String url = Util.getImageUrlByWidthHeight(imageData.url, Util.toDip(36), Util.toDip(36));
				loader.displayImage(url, img_avatar,options,afd);
			} else {
				img_avatar.setImageResource(R.drawable.user_default_icon);
			}
			
			//处理图片、视频
			if(moduleData.getListpicshow() == 1){//1.显示征稿图片
				
				// Media is handled only when listpicshow is 1; otherwise the picture and video
				// views keep the visibility they already had. The video cover appears only when
				// videoLog is "1" and indexPic is non-empty.
				if(TextUtils.equals("1", mapping.getVideoLog(data))&&!TextUtils.isEmpty(mapping.getIndexPic(data))){	
					show(mapping.getIndexPic(data),img_video);
					layout_video.setVisibility(View.VISIBLE);
				}else{
					layout_video.setVisibility(View.GONE);
				}
				
				// The video frame takes one of the three cells. One image shows pic1. Two images,
				// or three or more with a video, show pic1 and pic2. Three or more without a video
				// show all three. E.g. five images plus a video give pic1, pic2 and the cover;
				// images past the third are never shown.
				if(mapping.getImgList(data)!=null && mapping.getImgList(data).size()>0){
					List<String> imgUrls = mapping.getImgList(data);
					if(imgUrls.size() == 1){
						show(imgUrls.get(0),img_pic1);
						img_pic2.setVisibility(View.GONE);
						img_pic3.setVisibility(View.GONE);
					}else if(imgUrls.size() == 2 || (imgUrls.size() >= 3 && layout_video.getVisibility()==View.VISIBLE)){
						show(imgUrls.get(0),img_pic1);
						show(imgUrls.get(1),img_pic2);
						img_pic3.setVisibility(View.GONE);
					}else if(imgUrls.size() >= 3 && layout_video.getVisibility()!=View.VISIBLE){
						show(imgUrls.get(0),img_pic1);
						show(imgUrls.get(1),img_pic2);
						show(imgUrls.get(2),img_pic3);
					}
					
				}else{
					// With no images all three pictures are hidden; the video frame was already
					// decided above.
					img_pic1.setVisibility(View.GONE);
					img_pic2.setVisibility(View.GONE);
					img_pic3.setVisibility(View.GONE);
				}
				
			}
		
			
			holder.setOnClickListener(listener);
		}
	}

	/**
	 * Navigation is posted to a Handler created inside onClick, so it runs after the click has
	 * finished dispatching. data is read at that moment, giving the row's most recently bound
	 * item.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			(new Handler()).post(new Runnable() {

				@Override
				public void run() {
					ConfigureUtils.gotoDetail(mContext,
							mapping.getId(data),isMySubmit?mContext.getString(R.string.my_submit):mContext.getString(R.string.all_submit),
							mapping.getModuleid(data), 
							mapping.getOutlink(data),
							mapping.getSign(data), null);
				}
			});
		}
	};
	
	/**
	 * 显示图片
	 */
	private void show(String url,ImageView imageView){
		// Requests the URL at wid by wid, so it depends on the public constructor having set wid.
		loader.displayImage(Util.getImageUrlByWidthHeight(url, wid, wid),imageView,img_options);
		imageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns an empty string for empty or unparsable input. A time on today's month and day in
	 * the current year becomes 今天 followed by HH:mm, e.g. 今天14:05. Any other time keeps the MM月dd日
	 * HH:mm form.
	 */
	private String getTime(String time) {
		// 时间为空或无法解析时不显示
		Long createTime = TextUtils.isEmpty(time) ? null : converTime(time);
		if (createTime == null) {
			return "";
		}
		String createime = new SimpleDateFormat("MM月dd日 HH:mm",
				Locale.CHINA)
				.format(new Date(createTime));
		String nowTime = new SimpleDateFormat("MM月dd日 HH:mm",
				Locale.CHINA)
				.format(new Date(System.currentTimeMillis()));
		
		if (!TextUtils.isEmpty(createime) && !TextUtils.isEmpty(nowTime)) {
			String ctime = createime.split(" ")[0];
			String btime = nowTime.split(" ")[0];
			// Month and day alone would also match the same day in another year, so the year is
			// compared separately.
			if (!TextUtils.isEmpty(ctime) && !TextUtils.isEmpty(btime)
					&& ctime.equals(btime)
					&& new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(createTime))
							.equals(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()))) {
				createime = "今天" + createime.split(" ")[1];
				return createime;
			} else if (!TextUtils.isEmpty(createime)) {
				return createime;
			}
		}
		return "";
	}
	
	
	private Long converTime(String time) {
		// Expects yyyy-MM-dd HH:mm:ss in the default locale and time zone. A ParseException is
		// logged and yields null, which getTime turns into an empty string.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = format.parse(time);
			long l = d.getTime();
			return l;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
