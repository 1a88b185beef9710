/*
 * Shows one bike notice, or a car-park announcement when the "from" extra is non-empty, loading it
 * from a local cache first and then from the network. onCreate reads the intent extras, builds the
 * layout and calls getDataFromDB, which puts any cached bean into bikeBean and then calls getData.
 * getData requests the same URL. On success it parses the response, saves it and renders it with
 * setData or setCarParkData, chosen by "from". On failure it falls back to the cached bean or
 * shows a tap-to-retry layout. Sharing uses the title field, which only setData assigns.
 */
package com.zenbefen.android.main.bike;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.BikeBean;
import com.zenbefen.android.main.bean.DBDetailBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.share.AuthUtils;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;

public class BikeNoticeDetailActivity extends BaseSimpleActivity {

	private RelativeLayout mBikeDetailLayout;
	private TextView mTitle , mTime , mName , mStation , mContent;
	private LinearLayout mCongtentLayout;
	private BikeBean bikeBean;
	private ImageView mShareImg;
	
	/**
	 * An empty or missing "from" selects the get_notice endpoint with the user's coordinates; any
	 * other value selects get_announcement.
	 */
	private String notice_id , from = "";
	private String title = "" , region = "" , staionName = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notice_id = getIntent().getStringExtra("notice_id");
		from = getIntent().getStringExtra("from");
		initActionBar();
		RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
		setContentView(mContentView , false);
		mContentView.setBackgroundColor(ConfigureUtils.globalBackground);
		mBikeDetailLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.bike_notice_detail, null);
		mBikeDetailLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		mTitle = (TextView) mBikeDetailLayout.findViewById(R.id.bike_notice_detail_title);
		mTime = (TextView) mBikeDetailLayout.findViewById(R.id.bike_notice_detail_time);
		mName = (TextView) mBikeDetailLayout.findViewById(R.id.bike_notice_detail_name);
		mStation = (TextView) mBikeDetailLayout.findViewById(R.id.bike_notice_detail_station);
		mContent = (TextView) mBikeDetailLayout.findViewById(R.id.bike_notice_detail_content);
		mCongtentLayout = (LinearLayout) mBikeDetailLayout.findViewById(R.id.bike_notice_content_layout);
		mShareImg = (ImageView) mBikeDetailLayout.findViewById(R.id.share_img);

		// Index 0 makes the detail view the first child drawn, so the request and loading-failure
		// layouts from main_layout draw on top of it.
		mContentView.addView(mBikeDetailLayout , 0);
		
		// These inherited fields must be set before getDataFromDB runs, because the request
		// callbacks and both render methods toggle their visibility.
		mRequestLayout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) mContentView.findViewById(R.id.loading_failure_layout);
		setListener();
		getDataFromDB();
	}
	
	
	
	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("公告");
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
	}
	
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			left2Right();
			break;
		default:
			break;
		}
	}
	
	private void setListener(){
		mShareImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The title stays empty until setData has run, so before that, and in announcement
				// mode, a tap only shows a toast.
				if (TextUtils.isEmpty(title)) {
					showToast("无分享内容");
					return;
				}
				AuthUtils authUtils = new AuthUtils();
				authUtils.share(BikeNoticeDetailActivity.this, title, title + " "+ getString(R.string.share_by_user), "", "", "");
			}
		});
	}
	
	private void getDataFromDB(){
		// The URL is built exactly as in getData so that the cache lookup matches the key the
		// response is saved under.
		String url = "";
		if (TextUtils.isEmpty(from)) {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + BikeFragment.moduleData.getSign(), "get_notice", "") + "&baidu_latitude=" + BikeFragment.BIKE_LAT + "&baidu_longitude=" + BikeFragment.BIKE_LNG + "&id=" + notice_id;
		} else {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + BikeFragment.moduleData.getSign(), "get_announcement", "") + "&id=" + notice_id;
		}
		DBDetailBean entity = Util.find(fdb, DBDetailBean.class, url);
		if (entity != null) {
			try {
				// Only the first parsed bean is used. If parsing fails or the list is empty,
				// bikeBean stays null, and a later request failure then shows the retry layout
				// instead of stale content.
				bikeBean = JsonUtil.getBikeList(entity.getData()).get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		getData();
	}
	
	protected void getData() {
		String url = "";
		if (TextUtils.isEmpty(from)) {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + BikeFragment.moduleData.getSign(), "get_notice", "") + "&baidu_latitude=" + BikeFragment.BIKE_LAT + "&baidu_longitude=" + BikeFragment.BIKE_LNG + "&id=" + notice_id;
		} else {
			url = ConfigureUtils.getModuleDataUrl("moduleapi_" + BikeFragment.moduleData.getSign(), "get_announcement", "") + "&id=" + notice_id;
		}
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				try {
					// The response is cached only after it parses to at least one bean.
					List<BikeBean> bikeList = JsonUtil.getBikeList(t);
					// An empty list makes get(0) throw. The exception is handled like a failed
					// request.
					bikeBean = bikeList.get(0);
					Util.save(fdb, DBDetailBean.class, t, url);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure or an empty list takes the same path as a network failure,
					// so cached content or the retry layout is shown.
					onFailure(e, null);
					return;
				}
				try {
					if (TextUtils.isEmpty(from)) {
						setData(bikeBean);
					}else {
						setCarParkData(bikeBean);
					}
					
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (!Util.isConnected()) {
					showToast(getResources().getString(
							R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}
				// bikeBean here holds either the cached bean from getDataFromDB or the bean from
				// an earlier successful response.
				if (bikeBean != null) {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.GONE);
					mCongtentLayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(from)) {
						setData(bikeBean);
					}else {
						setCarParkData(bikeBean);
					}
				} else {
					mRequestLayout.setVisibility(View.GONE);
					mLoadingFailureLayout.setVisibility(View.VISIBLE);
					mCongtentLayout.setVisibility(View.GONE);
					mLoadingFailureLayout
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mRequestLayout
											.setVisibility(View.VISIBLE);
									mCongtentLayout.setVisibility(View.GONE);
									mLoadingFailureLayout
											.setVisibility(View.GONE);
									getData();
								}
							});
				}
			}
		});
	}
	
	private void setData(BikeBean bikeBean){
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mCongtentLayout.setVisibility(View.VISIBLE);
		region = bikeBean.getRegionName();
		staionName = bikeBean.getStationName();
		title = bikeBean.getTitle();
		// The literal string "null" is treated like an empty value and hides the view. The station
		// name and create time are checked the same way.
		if (!TextUtils.isEmpty(region) && !region.equals("null")) {
			mName.setVisibility(View.VISIBLE);
			mName.setText(region);
		}else {
			mName.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(staionName) && !staionName.equals("null")) {
			mStation.setVisibility(View.VISIBLE);
			mStation.setText(staionName);
		}else {
			mStation.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		
		mContent.setText(bikeBean.getContent());
		
		// Example: a create_time of "1500000000" has 10 characters, so "000" is appended and
		// 1500000000000 is parsed as milliseconds. A 13-digit value is used as it is.
		if (!TextUtils.isEmpty(bikeBean.getCreate_time()) && !bikeBean.getCreate_time().equals("null")) {
			mTime.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			// timestamps shorter than 13 digits are in seconds
			String time = sdf.format(new Date(Long.parseLong(bikeBean.getCreate_time().length() < 13 ? bikeBean.getCreate_time() + "000" : bikeBean.getCreate_time())));			
			mTime.setText(time);
		}else {
			mTime.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In announcement mode the fields are shown as they come, with no "null" filtering or
	 * visibility changes. The create time is shown raw, not formatted, and the title field used
	 * for sharing is not updated.
	 */
	private void setCarParkData(BikeBean bikeBean){
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		mCongtentLayout.setVisibility(View.VISIBLE);
		mTitle.setText(bikeBean.getTitle());
		mName.setText(bikeBean.getDistrictName());
		mStation.setText(bikeBean.getCarparkName());
		mContent.setText(bikeBean.getContent());
		mTime.setText(bikeBean.getCreate_time());
	}
}
