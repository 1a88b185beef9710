/*
 * Shows one performance's details, fetched by the "id" extra from the ticket module's detail
 * endpoint and bound into the views by setDataToView. onCreate must find the views and attach the
 * listeners before loadDataFromNet, because the request callbacks touch those views. A network
 * failure swaps the content for a failure layout, and tapping that layout shows the loading layout
 * and requests again. The dial, share and comment buttons act only after bean has been parsed, and
 * each resume re-queries the comment count for the badge.
 */
package com.zenbefen.android.main.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.ShowBean;
import com.zenbefen.android.main.comment.CommentCountProcessor;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.share.ShareActivity;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.tsz.afinal.http.AjaxCallBack;

public class TicketDetailActivity extends BaseSimpleActivity {
	private View mLine1, mLine2;
	private ImageView mShareImageView;
	private ImageView mCommentImageView;
	
	private ScrollView mScrollView;
	private ImageView mIndexPic;
	private TextView mShowTime;
	private TextView mShowTitle;
	private TextView mVenue;
	private TextView mAddress;
	private TextView mContent;
	
	private RelativeLayout mDetailCotentLayout;
	private LinearLayout mDialLayout;
	private TextView mOPenCloseConent;
	
	private ShowBean bean;
	private String id;
	private ModuleData moduleData;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_detail_layout);
		moduleData = ConfigureUtils.getConfigureUiData("ticketList");

		initBaseViews();
		initView();
		setListener();
		loadDataFromNet();
	}
	
	private void initView() {
		// Loading, missing and failed images all show the same default logo. Images are cached in
		// memory and on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_logo_50) // loading图片
				.showImageForEmptyUri(R.drawable.default_logo_50) // uri为空的图片
				.showImageOnFail(R.drawable.default_logo_50) // 不是图片的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		// The id is read once here and reused by the detail request and by the comment-count query
		// in onResume.
		id = getIntent().getStringExtra("id");

		initActionBar();
		mShareImageView = (ImageView) findViewById(R.id.share_img);
		mCommentImageView = (ImageView) findViewById(R.id.comment_img);
		mLine1 = (View) findViewById(R.id.detail_content_line1);
		mLine2 = (View) findViewById(R.id.detail_content_line2);
		mLine1.setBackgroundColor(ConfigureUtils.colorScheme_thread);
		mLine2.setBackgroundColor(ConfigureUtils.colorScheme_thread);
        
        mScrollView = (ScrollView) findViewById(R.id.content_layout);
        mIndexPic = (ImageView) findViewById(R.id.index_pic);
        mShowTime = (TextView) findViewById(R.id.show_time);
        mShowTitle = (TextView) findViewById(com.alsavo.lib.R.id.title);
        mVenue = (TextView) findViewById(R.id.venue);
        mAddress = (TextView) findViewById(R.id.address);
        mContent = (TextView) findViewById(com.alsavo.lib.R.id.content);
        
        mDialLayout = (LinearLayout) findViewById(R.id.dial_layout);
        mDetailCotentLayout = (RelativeLayout) findViewById(R.id.detail_content_layout);
        
        mOPenCloseConent = (TextView) findViewById(R.id.open_close_content);
		// The module's button colour tints the title, the expand label and the dial bar. If
		// reading or parsing it throws for any reason, such as an unparsable string, the exception
		// is swallowed and black is used.
		int butColor = Color.BLACK;
		try{
			butColor = Color.parseColor(moduleData.getButtonBgColor());
		}catch (Exception e){
		}
		mShowTitle.setTextColor(butColor);
		mOPenCloseConent.setTextColor(butColor);
		mDialLayout.setBackgroundColor(butColor);	
	}

	private void initActionBar(){
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.setTitle("演出详情");
	}
	
	private void setListener(){
		// Tapping the failure layout hides it and the content, shows the request layout while
		// loading, and sends the same request again.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrollView.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				mLoadingFailureLayout.setVisibility(View.GONE);
				loadDataFromNet();
			}
		});
		
		mDialLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// details not loaded yet
				if (bean == null) {
					return;
				}
				// The hotline number is offered as the only choice in an alert. Picking it (index
				// 0) places the call at once with ACTION_CALL rather than opening the dialer,
				// which needs the phone-call permission.
				String tel = bean.getTel();
				MMAlert.showAlert(TicketDetailActivity.this, "订票热线",new String[] { tel }, null, new MMAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ bean.getTel()));
									startActivity(dialIntent);
									break;
								}
							}
						});
			}
		});
		
		mDetailCotentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text is the only record of the state. While it reads 详情, a tap shows
				// the whole description and switches the label to 收回; any other text collapses the
				// description to three lines.
				if(mOPenCloseConent.getText().toString().equals("详情")){
					mOPenCloseConent.setText("收回");
					mContent.setMaxLines(Integer.MAX_VALUE);
				}else{
					mOPenCloseConent.setText("详情");
					mContent.setMaxLines(3);
				}
			}
		});
		
		mShareImageView.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Nothing is shared before the detail has loaded. The text joins title, show time,
				// venue and address with two spaces and appends the share-by-user string, and a
				// null image URL is sent as an empty string.
				if (bean != null) {
					String content = bean.getTitle() + "  "
							+ bean.getShow_time() + "  " + bean.getVenue()
							+ "  " + bean.getAddress() + "  "
							+ getString(R.string.share_by_user);
					Intent intent = new Intent(TicketDetailActivity.this,
							ShareActivity.class);
					intent.putExtra("content", content);
					intent.putExtra("pic_url",
							bean.getImgUrl() == null ? "" : bean.getImgUrl());
					intent.putExtra("module", "piaowu");
					intent.putExtra("title", bean.getTitle());
					startActivity(intent);
				}
			}
		});
		
		mCommentImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					// Comments are keyed by the bean's own id, with ticket given as both the app
					// and the module identifier.
					Intent it = new Intent(TicketDetailActivity.this,CommentListActivity.class);
					it.putExtra("cid", bean.getId());
					it.putExtra("content_title", bean.getTitle());
					it.putExtra("app_uniqueid", "ticket");
					it.putExtra("mod_uniqueid", "ticket");
					startActivity(it);
				}
			}
		});
	}
	
	private void loadDataFromNet() {
		// The URL comes from the module sign and the ticket_detail action, with the id appended as
		// a query parameter.
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ moduleData.getSign(), "ticket_detail", "");
		url += "&id=" + id;
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				setDataToView(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Failure callbacks can arrive after the screen has closed, so views are touched
				// only while it is not finishing. The toast tells an offline device apart from a
				// request that failed while connected.
				if (!isFinishing()){
					if (!Util.isConnected()) {
						showToast(getResources().getString(R.string.no_connection));
					} else {
						showToast(getResources().getString(R.string.error_connection));
					}
					mScrollView.setVisibility(View.GONE);
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void setDataToView(String data) {
		// Content is made visible before parsing; with no bean yet, a parse failure switches to the
		// failure view.
		mScrollView.setVisibility(View.VISIBLE);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		try {
			// Only the first parsed entry is used; an empty or unparsable response is caught,
			// leaving bean as before (null on first load), where the failure view is shown for retry.
			bean = JsonUtil.getShowBeanList(data).get(0);
			mShowTitle.setText(bean.getTitle());
			mVenue.setText(bean.getVenue());
			mAddress.setText(bean.getAddress());
			mShowTime.setText(bean.getShow_time());
			// The image URL is rewritten for a 210 by 300 size before loading with the shared
			// options.
			loader.displayImage(Util.getImageUrlByWidthHeight(bean.getImgUrl(),210, 300), mIndexPic, options);
			// The description arrives as HTML and is rendered as styled text.
			mContent.setText(Html.fromHtml(bean.getContent()));
		} catch (Exception e) {
			e.printStackTrace();
			if (bean == null) {
				mScrollView.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	@Override
    protected void onResume() {
    	super.onResume();
    	// Counts are requested with ticket as both the app and the module identifier. Only a
    	// positive count shows the badge; a zero count leaves it as it was.
    	new CommentCountProcessor().getCommentCount(mContext, id,"ticket", "ticket",new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2000) {
					if (msg.arg1 > 0) {
						TextView commentCount = (TextView) findViewById(R.id.comment_list_count);
						commentCount.setVisibility(View.VISIBLE);
						commentCount.setText(String.valueOf(msg.arg1));
					}
				}
			}
		});
    }
}
