/*
 * Runs the user-center screen: it shows the signed-in user's profile, a check-in button, weather,
 * a server-driven list of web menu rows and a grid of reminder counts. Each onResume loads the
 * menu rows from the local cache and then from the server, fetches weather, and then takes either
 * a signed-in or a signed-out branch depending on whether the global token is empty. When signed
 * in, cached user data is drawn first; getUserInfo then replaces it from the server and, on
 * success, builds the reminder grid through loadRemind. The fields setbean and isSign carry the
 * latest user and check-in state into onClick. Logout clears storage and session globals, then
 * calls onResume again so the signed-out branch redraws the screen.
 */
package com.zenbefen.android.main.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseActivity;
import com.zenbefen.android.main.BaseSimpleFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.CheckInBean;
import com.zenbefen.android.main.bean.DBListBean;
import com.zenbefen.android.main.bean.MineRemindBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.bean.UserBean;
import com.zenbefen.android.main.bean.WeatherBean;
import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.detail.AdActivity;
import com.zenbefen.android.main.favor.FavoriteActivity;
import com.zenbefen.android.main.setting.InvitePersonActivity;
import com.zenbefen.android.main.setting.SettingForCZActivity;
import com.zenbefen.android.main.share.AccessTokenKeeper;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.MessageActivity;
import com.zenbefen.android.main.user.UpdateInfoActivity2;
import com.zenbefen.android.main.user.mobile.CheckPhoneActivity;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.FileHelper;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.connect.auth.QQAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的 用户中心
 * 
 */
public class CZMineFragment extends BaseSimpleFragment implements View.OnClickListener {
	// 摇身一变之天气
	@InjectByName
	private LinearLayout info_weather_btn;
	@InjectByName
	private ImageView info_weather_iv;
	@InjectByName
	private TextView info_weather_tv;
	@InjectByName
	private LinearLayout slist;

	// 每个人的信息(details)
	@InjectByName
	private LinearLayout user_info_layout;
	@InjectByName
	private TextView user_info_group;
	@InjectByName
	private ImageView user_photo;
	@InjectByName
	private ImageView user_login_type; // 用户登陆类型
	@InjectByName
	private TextView user_center_check_tv;

	// 登录与退出
	@InjectByName
	private TextView login_account;
	@InjectByName
	private TextView info_phone;

	// 活动、收藏、邀请、二维码、启动图片、更新、设置、退出
	@InjectByName
	private LinearLayout info_myfav_btn;
	@InjectByName
	private View info_myfav_btn_line;

	@InjectByName
	private LinearLayout info_launchimage_btn;
	@InjectByName
	private View info_launchimage_btn_line;
	@InjectByName
	private LinearLayout info_update_btn;
	@InjectByName
	private View info_update_btn_line;
	@InjectByName
	private LinearLayout info_invite_btn;
	@InjectByName
	private View info_invite_btn_line;
	@InjectByName
	private LinearLayout info_qrcode_btn;
	@InjectByName
	private View info_qrcode_btn_line;
	@InjectByName
	private LinearLayout info_bind_btn;
	@InjectByName
	private LinearLayout info_logout_btn;
	@InjectByName
	private TextView version_name;
	@InjectByName
	private LinearLayout info_web_layout;

	@InjectByName
	private GridView menu_frame_gridview;
	@InjectByName
	private LinearLayout mine_gridview_content;

	@InjectByName
	private LinearLayout info_settings_btn;
	@InjectByName
	private ScrollView content_layout;// 滚动布局
	@InjectByName
	private ImageView avatar_bg;
	/**
	 * Set only in getUserInfo from the server's isSign string. Non-numeric text becomes 0, and any
	 * nonzero number counts as signed in. A successful checkIn changes only the button and relies
	 * on the getUserInfo it triggers to update this value.
	 */
	private int isSign;// 判断是否签到0：未签到，1：已签到

	private DisplayImageOptions mWeatherDefaultPic;
	private DisplayImageOptions mHeadPicOptions;
	private DisplayImageOptions mMenuRightDefaultPic;// 右侧网页列表加载的默认图片
	/**
	 * Holds the latest user: first the cached row from getUserFromDB, then the server result. It
	 * stays null until one of those succeeds. onClick reads it for the profile and phone-binding
	 * screens, and go2logout reads its type to choose which third-party session to clear.
	 */
	private UserBean setbean;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LayoutInflater inflater;
	/**
	 * Replaced on every loadRemind, so the clicked state kept inside it lasts only until the next
	 * server refresh.
	 */
	private GridAdapter adapter;
	private ModuleData moduleData;

	/**
	 * Bound to the looper of the thread that constructs the fragment. It is used only to delay
	 * handling of the update-check result by one second.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// All three option sets use the same drawable for the stub, empty-URI and failure states,
		// cache in memory and on disk, and decode as RGB_565 to use two bytes per pixel.
		mWeatherDefaultPic = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_weather)
				.showImageForEmptyUri(R.drawable.icon_weather).showImageOnFail(R.drawable.icon_weather).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The RoundedBitmapDisplayer with radius 360 rounds the avatar's corners; a transparent
		// placeholder keeps the slot blank until the image loads.
		mHeadPicOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.transparence)
				.showImageForEmptyUri(R.drawable.transparence).showImageOnFail(R.drawable.transparence)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)).build();
		mMenuRightDefaultPic = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_heart2x)
				.showImageForEmptyUri(R.drawable.icon_heart2x).showImageOnFail(R.drawable.icon_heart2x)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The fragment must be created with arguments holding a ModuleData under "module". Without
		// arguments, getArguments() returns null and this line throws.
		moduleData = (ModuleData) getArguments().getSerializable("module");
		// Assigned before the base onCreateView runs, so the base class already has the module
		// data during that call.
		mBaseModuleData = moduleData;

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.usercenter_cz, null);
		// Fills every @InjectByName field from the inflated layout. setListeners must come after
		// this line because it dereferences those fields.
		Injection.init(this, mContentView);
		setListeners();

		return mContentView;
	}

	/**
	 * Without a connection it only shows a toast and leaves the weather row as it was. A failed
	 * request is also ignored, so the row keeps its previous visibility and contents.
	 */
	private void getWeather() {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection);
		} else {
			String city = "";
			try {
				// If encoding fails, city stays empty and the weather URL is still built and
				// requested with an empty city.
				city = Util.enCodeUtf8(Variable.CITY_NAME);
			} catch (UnsupportedEncodingException e1) {
			}
			String url = ConfigureUtils.getWeatherUrl(city);
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t, String url) {
					try {
						List<WeatherBean> data_list = JsonUtil.getWeatherList(t);
						// Only the first forecast entry is shown. An empty or null list hides the
						// row with INVISIBLE, which keeps its space in the layout. Parse errors
						// are caught and only logged.
						if (data_list != null && data_list.size() > 0) {
							info_weather_btn.setVisibility(View.VISIBLE);
							WeatherBean weather = data_list.get(0);
							info_weather_tv.setText("" + weather.getTemp_range());
							// The icon is loaded only when an image URL exists; otherwise the view
							// keeps whatever it showed before.
							if (weather.getImage_url_list() != null
									&& weather.getImage_url_list().size() > 0) {
								loader.displayImage(weather.getImage_url_list().get(0),
										info_weather_iv, mWeatherDefaultPic, animateFirstListener);
							}
						} else {
							info_weather_btn.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);

				}
			});
		}
	}

	private void setListeners() {
		version_name.setText(ConfigureUtils.app_name + " Android版  版本号 " + Util.getVersionName(mContext));
		// The bottom padding is menuHeight plus 10, passed through Util.toDip; for example, a
		// menuHeight of 50 gives toDip(60).
		version_name.setPadding(0, 0, 0, Util.toDip(ConfigureUtils.menuHeight + 10));

		user_center_check_tv.setOnClickListener(this);
		info_weather_btn.setOnClickListener(this);
		info_launchimage_btn.setOnClickListener(this);
		info_bind_btn.setOnClickListener(this);// 更改绑定手机
		info_logout_btn.setOnClickListener(this);
		info_update_btn.setOnClickListener(this);
		info_invite_btn.setOnClickListener(this);
		info_qrcode_btn.setOnClickListener(this);
		info_settings_btn.setOnClickListener(this);
		info_myfav_btn.setOnClickListener(this);// 我的收藏
		user_info_group.setOnClickListener(this);
		user_info_layout.setOnClickListener(this);
		version_name.setOnClickListener(this);

		// Each feature switch sets a row and its divider line to the same visibility, so a hidden
		// row never leaves a stray divider behind.
		info_myfav_btn.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
		info_myfav_btn_line.setVisibility(ConfigureUtils.isCanFaver() ? View.VISIBLE : View.GONE);
		info_launchimage_btn.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
		info_launchimage_btn_line.setVisibility(ConfigureUtils.isHasMeiTu() ? View.VISIBLE : View.GONE);
		info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
		info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
		info_qrcode_btn.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
		info_qrcode_btn_line.setVisibility(ConfigureUtils.isHasQrcode() ? View.VISIBLE : View.GONE);
		info_update_btn.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
		info_update_btn_line.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);
		// Whatever the type of showPhone, it is converted to text, and only the exact value "1"
		// shows the phone-binding row.
		info_bind_btn.setVisibility("1".equals(String.valueOf(ConfigureUtils.showPhone)) ? View.VISIBLE : View.GONE);
		ConfigureUtils.solidify.remove("gengxin");

	}

	/**
	 * 从user表格中取出用户信息展示
	 */
	private void getUserFromDB() {
		// The token is placed inside a quoted SQL literal with each single quote doubled; for
		// example, a'b becomes 'a''b'. This keeps the literal intact.
		List<UserBean> list = fdb.findAllByWhere(UserBean.class, "access_token='"
				+ Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
		// Draws the cached user at once so the screen is filled before the network answers.
		// getUserInfo is called afterwards whether or not a cached row was found.
		if (list != null && list.size() > 0) {
			UserBean bean = list.get(0);
			if (bean != null) {
				setbean = bean;
				login_account.setText("" + bean.getMember_name());
				Variable.SETTING_USER_MOBILE = bean.getMobile();
				if (!TextUtils.isEmpty(bean.getAvatar())) {
					// Requests a square avatar 200 dp on each side, scaled by screen density; a
					// DESITY of 2.0 asks for 400 x 400.
					loader.displayImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), (int) (200 * Variable.DESITY), (int) (200 * Variable.DESITY)),
							user_photo, mHeadPicOptions, animateFirstListener);
				}
				setLoginType(bean);
			}
		}
		getUserInfo();
	}

	/**
	 * 设置登陆方式，现在为新浪和腾讯
	 * 
	 * @param bean
	 */
	private void setLoginType(UserBean bean) {
		// Only "sina" and "tencent" get a badge. Every other type, including "qq", empty or null,
		// hides the badge.
		if (!TextUtils.isEmpty(bean.getType()) && "sina".equals(bean.getType())) {
			user_login_type.setVisibility(View.VISIBLE);
			user_login_type.setImageResource(R.drawable.user_icon_weibo_2x_type);
		} else if (!TextUtils.isEmpty(bean.getType()) && "tencent".equals(bean.getType())) {
			user_login_type.setVisibility(View.VISIBLE);
			user_login_type.setImageResource(R.drawable.user_icon_tencent_2x_type);
		} else {
			user_login_type.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {

		// The token is appended to the URL as it is, without encoding.
		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_member", "") + "&access_token=" + Variable.SETTING_USER_TOKEN;
		fh.get(url, new AjaxCallBack<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String t, String url) {
				try {
					// Only the first parsed user is used. An empty list throws here, and the catch
					// below logs it, leaving the screen as it was.
					UserBean bean = BaseJsonUtil.getSettingList(t).get(0);
					if (bean != null) {
						setbean = bean;
						
						login_account.setText("" + bean.getMember_name());
						String jifeng = "";
						// When isSign is empty, both the field and the button keep their earlier
						// state. Otherwise, 0 shows the active label at full opacity, and any
						// other value shows the signed label dimmed to 0.3.
						if (!TextUtils.isEmpty(bean.getIsSign())) {
							try {
								isSign = Integer.valueOf(bean.getIsSign());
							} catch (Exception e) {
								isSign = 0;
							}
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

						// The grade line appears only when a grade name exists; the credit is
						// added with a coin suffix only when present. For example, grade VIP with
						// credit 20 shows "VIP   20金币".
						if (!TextUtils.isEmpty(bean.getGraname())) {
							if (!TextUtils.isEmpty(bean.getCredit1()))
								jifeng = bean.getCredit1() + "金币";
							user_info_group.setText(bean.getGraname() + "   " + jifeng);
							user_info_group.setVisibility(View.VISIBLE);
						}
						// An empty mobile leaves the old phone text on screen, while the line
						// below still copies the empty value into the global.
						if (!TextUtils.isEmpty(bean.getMobile())) {
							info_phone.setText(bean.getMobile());
						}
						Variable.SETTING_USER_MOBILE = bean.getMobile();
						if (!TextUtils.isEmpty(bean.getAvatar())) {
							loader.displayImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), (int)(200 * Variable.DESITY), (int)(200 * Variable.DESITY)),
									user_photo, mHeadPicOptions);
						}
						setLoginType(bean);
						// Runs only after a successful server load, because loadRemind reads the
						// reminder list from setbean, which has just been replaced.
						loadRemind();// 获取我的详情的数据
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Caches a grid cell's two text views in the cell's tag, so recycled cells skip findViewById.
	 */
	private static class ViewHoler {
		private TextView mName;
		private TextView mNum;
	}

	/**
	 * Requires setbean to be non-null. When setbean has no reminder list, the whole grid block is
	 * set to GONE.
	 */
	public void loadRemind() {

		if (setbean.getMyDate() != null && setbean.getMyDate().size() > 0) {
			final List<MineRemindBean> mRemindList = setbean.getMyDate();

			if (mRemindList == null || mRemindList.size() < 1) {
				mine_gridview_content.setVisibility(View.INVISIBLE);
				return;
			}

			mine_gridview_content.setVisibility(View.VISIBLE);

			adapter = new GridAdapter(mRemindList);
			menu_frame_gridview.setAdapter(adapter);
			int rows;
			// The grid has two columns, so the row count is the list size divided by two, rounded
			// up. Five items give 3 rows; at DESITY 1.5 each row is (int)75 px, so the grid is
			// made 225 px tall to fit every row.
			if (mRemindList.size() % 2 == 0) {
				rows = mRemindList.size() / 2;
			} else {
				rows = (mRemindList.size() / 2) + 1;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Variable.WIDTH, (int) (50 * Variable.DESITY) * rows);
			menu_frame_gridview.setLayoutParams(params);

			menu_frame_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Records the tapped position so the adapter hides that cell's count on
					// redraw. The mark lasts only as long as this adapter instance.
					adapter.setClick(position + "");
					try {
						String title = mRemindList.get(position).getTitle();
						String md = mRemindList.get(position).getUrl();
						// An empty URL is turned into "" and used both as the analytics event id
						// and as the detail link. Any exception during navigation is swallowed.
						if (TextUtils.isEmpty(md)) {
							md = "";
						}
						MobclickAgent.onEvent(mContext, md);
						ConfigureUtils.gotoDetail(mContext, "", title, "", md);
					} catch (Exception e) {
					}

				}
			});
		} else {
			mine_gridview_content.setVisibility(View.GONE);
		}

	}

	/**
	 * Draws reminder cells two per row. clickMap stores tapped positions as strings and works only
	 * as a set.
	 */
	private class GridAdapter extends BaseAdapter {
		private List<MineRemindBean> module;
		private Map<String, String> clickMap = new HashMap<String, String>();

		public GridAdapter(List<MineRemindBean> module) {
			this.module = module;
		}

		@Override
		public int getCount() {
			return module == null ? 0 : module.size();
		}

		@Override
		public Object getItem(int position) {
			return module.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Adds the position and redraws, so that cell's count badge turns INVISIBLE. Repeating a
		 * position has no further effect.
		 */
		public void setClick(String position) {
			clickMap.put(position, position);
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoler mHolder;
			if (convertView == null) {
				mHolder = new ViewHoler();
				convertView = inflater.inflate(R.layout.menu_frame_gridview_item, null);
				mHolder.mName = (TextView) convertView.findViewById(R.id.menu_frame_gridview_item_name);
				mHolder.mNum = (TextView) convertView.findViewById(R.id.menu_frame_gridview_item_num);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHoler) convertView.getTag();
			}
			MineRemindBean bean = module.get(position);
			if (bean != null) {
				mHolder.mName.setText(bean.getTitle());
				// A badge appears only for a non-empty total other than "0", and only if the cell
				// has not been tapped. Otherwise the badge is INVISIBLE and its space is kept.
				if(!TextUtils.isEmpty(bean.getTotal()) && !"0".equals(bean.getTotal()))
				{
					mHolder.mNum.setText(bean.getTotal());
					if(clickMap.containsKey(position + "")){
						mHolder.mNum.setVisibility(View.INVISIBLE); 
					}else{
						mHolder.mNum.setVisibility(View.VISIBLE);  
					}
				}else {
					mHolder.mNum.setVisibility(View.INVISIBLE);
				}
			}
			// Each cell is half the screen width and 50 dp tall, which matches the per-row height
			// loadRemind uses to size the grid.
			convertView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH / 2, (int) (50 * Variable.DESITY)));
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getMenuFrameRightWebContentDataFromDB();
		getMenuFrameRightWebContentData();
		getWeather();
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			getUserFromDB();
			user_center_check_tv.setVisibility(View.VISIBLE);
			info_logout_btn.setVisibility(View.VISIBLE);
			info_invite_btn.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
			info_invite_btn_line.setVisibility(ConfigureUtils.isHasInviteUser() ? View.VISIBLE : View.GONE);
			info_bind_btn.setVisibility("1".equals(String.valueOf(ConfigureUtils.showPhone)) ? View.VISIBLE : View.GONE);
			// Overrides the VISIBLE set a few lines above, so the check-in button also depends on
			// the isHasCheckIn switch.
			user_center_check_tv.setVisibility(ConfigureUtils.isHasCheckIn() ? View.VISIBLE : View.GONE);
		} else {
			// Signed-out state: shows the login prompt, clears the avatar and hides every
			// user-only control and the reminder grid.
			login_account.setText(getResources().getString(R.string.info_login_account));
			user_photo.setImageBitmap(null);
			info_bind_btn.setVisibility(View.GONE);
			user_center_check_tv.setVisibility(View.GONE);
			info_invite_btn.setVisibility(View.GONE);
			user_login_type.setVisibility(View.GONE);
			user_center_check_tv.setVisibility(View.GONE);
			info_logout_btn.setVisibility(View.GONE);
			user_info_group.setVisibility(View.INVISIBLE);
			mine_gridview_content.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; unknown ids fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.user_info_layout:// 每个人的信息
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				ConfigureUtils.goLoginActivity(mContext);
			} else {
				// The user object is passed inside a Bundle stored under the extra "bean". The
				// login type is sent separately, as null when setbean has not loaded yet.
				Intent intent = new Intent(mContext, UpdateInfoActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", setbean);
				intent.putExtra("bean", bundle);
				intent.putExtra("type", setbean != null ? setbean.getType() : null);
				startActivity(intent);
			}
			break;
		case R.id.info_myfavor_btn:// 我的收藏
			Intent intent = new Intent(mContext, FavoriteActivity.class);
			intent.putExtra("flag", true);
			((BaseActivity) mContext).startActivityB2T(intent);
			break;
		case R.id.info_settings_btn:// 设置
			Intent intent2 = new Intent(getActivity(), SettingForCZActivity.class);
			startActivity(intent2);
			break;
		case R.id.info_qrcode_btn: // 二维码
			MobclickAgent.onEvent(mContext, "twoCode");
			Intent geting = new Intent();
			// Starts an implicit intent whose action is the app's package name plus ".STARTEWM".
			// The return has the same effect as break, since nothing follows the switch.
			geting.setAction(mContext.getPackageName() + ".STARTEWM");
			startActivity(geting);
			return;

		case R.id.version_name:// 反馈
			// Builds a help message from the app name, version, device token and the umeng_channel
			// resource, then opens the SMS composer with it. Any exception is swallowed.
			StringBuilder sb = new StringBuilder();
			sb.append("我正在使用" + ConfigureUtils.app_name + "Android版").append(Util.getVersionName(mContext))
					.append(",设备编号：<").append(Util.getDeviceToken(mContext)).append(">；渠道：<")
					.append(getResources().getString(R.string.umeng_channel)).append(">,需要得到帮助。");
			try {
				onSettingMessageAction(sb.toString());
			} catch (Exception e) {

			}
			break;
		case R.id.info_launchimage_btn:// 启动图片
			// The launch-image screen opens only if ad.png exists under Variable.AD_PATH;
			// otherwise a toast is shown.
			if (FileHelper.fileExist(Variable.AD_PATH, "ad.png")) {
				Intent it = new Intent(mContext, AdActivity.class);
				((BaseActivity) mContext).startActivityB2T(it);
			} else {
				showToast(R.string.no_ad);
			}

			break;
		case R.id.info_invite_btn:// 邀请他人
			((BaseActivity) mContext).startActivityB2T(new Intent(getActivity(),
					InvitePersonActivity.class));
			break;
		case R.id.info_update_btn:// 检查更新
			showToast(com.alsavo.lib.R.string.umeng_update_check_update);
			// A new listener is registered on every tap, replacing the previous one. The result is
			// handled one second later on mHandler, after the "checking" toast.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(final int updataStatue, final UpdateResponse updateInfo) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							umengCheckUpdate(updataStatue, updateInfo);
						}
					}, 1000);
				}
			});
			UmengUpdateAgent.update(mContext);
			break;
		case R.id.user_center_check_tv:// 签到
			// Check-in is requested only when isSign is 0; any other value just shows the "already
			// checked in" toast.
			if (isSign == 0) {
				checkIn();
			} else {
				showToast(R.string.checkin_already);
			}
			break;
		case R.id.info_weather_btn:// 天气
			ConfigureUtils.gotoDetail(mContext, "", "天气", "weather", "");
			break;
		case R.id.user_info_group:// 消息
			Intent intent3 = new Intent(mContext, MessageActivity.class);
			mContext.startActivity(intent3);
			break;
		case R.id.info_myfav_btn:// 我的收藏
			startActivity(new Intent(mContext, FavoriteActivity.class));
			break;
		case R.id.info_bind_btn:// 更改绑定手机
			// Binding a phone needs the loaded user, which is passed under "telBean" along with
			// the IS_FROM_BIND flag.
			if (setbean != null) {
				Intent i = new Intent(mContext, CheckPhoneActivity.class);
				i.putExtra(CheckPhoneActivity.IS_FROM_BIND, true);
				i.putExtra("telBean", setbean);
				startActivity(i);
			} else {
				showToast("缺少相关数据");
			}
			break;
		case R.id.info_logout_btn:// 登出
			go2logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first; cancelling only dismisses the dialog.
	 */
	private void go2logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getResources().getString(R.string.setting_out_account)).setMessage("是否退出登录?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A null condition deletes every stored UserBean row, not just the current
						// user's row.
						fdb.deleteByWhere(UserBean.class, null);
						Variable.SETTING_USER_NAME = "";
						Variable.SETTING_USER_TOKEN = "";
						Variable.SETTING_USER_ID = "";
						Variable.SETTING_USER_MOBILE = "";
						Variable.SETTING_USER_AVATAR = "";
						Variable.IS_EXIST_PASSWORD = "";
						info_phone.setText("");
						// Ends the matching third-party session by login type: "sina" clears the
						// kept token, "tencent" clears the SDK's stored preferences, and "qq" logs
						// out only if its session is still valid. Other types clear nothing extra.
						if (setbean != null && !TextUtils.isEmpty(setbean.getType()) && "sina".equals(setbean.getType())) {
							AccessTokenKeeper.clear(mContext);
						} else if (setbean != null && !TextUtils.isEmpty(setbean.getType())
								&& "tencent".equals(setbean.getType())) {

							com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(mContext);
						}else if(setbean != null && TextUtils.equals("qq", setbean.getType())){
							QQAuth mQQAuth = QQAuth.createInstance(Constants.TENCENT_ZONE_APP_ID, mContext);
							if (mQQAuth!=null && mQQAuth.isSessionValid()){
								mQQAuth.logout(mContext);
							}
						}
						showToast("退出成功");
						// With the token now empty, this rerun of onResume takes the signed-out
						// branch and resets the screen.
						onResume();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 意见反馈
	 */
	private void onSettingMessageAction(String msg) {
		// Opens an SMS composer by MIME type and prefills it through the "sms_body" extra. If no
		// app handles it, the error is only logged.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", msg);
		intent.setType("vnd.android-dir/mms-sms");
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the String overload, but resolves the text from a string resource and does not catch
	 * a missing handler.
	 */
	private void onSettingMessageAction(int msgId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", getString(msgId));
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Any status other than 1, 2 or 3 produces no toast from this method.
	 */
	private void umengCheckUpdate(int updataStatue, UpdateResponse updateInfo) {
		switch (updataStatue) {
		case 1: // has no update
			showToast(com.alsavo.lib.R.string.umeng_update_no_update);
			break;
		case 2: // none wifi
			showToast(com.alsavo.lib.R.string.umeng_update_only_wifi);
			break;
		case 3: // time out
			showToast(com.alsavo.lib.R.string.umeng_update_time_out);
			break;
		}
	}

	/******************************************************************
	 * 功能：右侧web_view_list内容初始化（从数据库） *
	 * 说明：从数据库获取，解决联网获取慢的问题 *
	 ******************************************************************/
	private void getMenuFrameRightWebContentDataFromDB() {
		Map<String, String> map = new HashMap<String, String>();
		// The cache lookup below is keyed by menuUrl. That URL includes the token, so each user,
		// and the signed-out state, has a separate cached menu.
		map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
		map.put("version", Util.getVersionName(mContext));
		map.put("debug", Util.getDebug());
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		String menuUrl = ConfigureUtils.getModuleDataUrl("userInfo", "rmenu", "")+ "&access_token=" + Variable.SETTING_USER_TOKEN;

		// Uses the same key that getMenuFrameRightWebContentData saves under. A missing record or
		// a record with no data leaves the list untouched.
		DBListBean bean = Util.find(fdb, DBListBean.class,menuUrl);
		if (bean != null && bean.getData() != null) {
			List<ModuleBean> list = ConfigureUtils.parseModule(bean.getData());
			adapterMenuFrameRightWebContent(list);
		} 
	}

	/******************************************************************
	 * 功能：右侧web_view_list内容初始化（从服务器获取） *
	 * 说明：从服务器获取 *
	 ******************************************************************/
	private void getMenuFrameRightWebContentData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
		map.put("version", Util.getVersionName(mContext));
		map.put("debug", Util.getDebug());

		final String menuUrl = ConfigureUtils.getModuleDataUrl("userInfo", "rmenu", "")+ "&access_token=" + Variable.SETTING_USER_TOKEN;

		fh.get(menuUrl, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				// The raw response is saved before the mContext check, so the cache is refreshed
				// even when the fragment is no longer attached.
				Util.save(fdb, DBListBean.class, t, menuUrl);

				if (mContext == null) {
					return;
				}
				List<ModuleBean> list = ConfigureUtils.parseModule(t);
				adapterMenuFrameRightWebContent(list);
			}

		});
	}

	/******************************************************************
	 * 功能：右侧web_view_list适配 *
	 * 说明：右侧web_view_list内容适配 *
	 ******************************************************************/
	private void adapterMenuFrameRightWebContent(List<ModuleBean> list) {
		// An empty or null list hides the whole section.
		if (list == null || list.size() == 0) {
			info_web_layout.setVisibility(View.GONE);
			return;
		}
		LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Util.dip2px(mContext, 50)+1);
		info_web_layout.setVisibility(View.VISIBLE);
		// Both the cache path and the network path call this method, so old rows are removed first
		// to avoid duplicates.
		info_web_layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final ModuleBean bean = list.get(i);
			String menuKey = "menuKey:" + bean.getModule_id() + "-" + bean.getOutlink();
			mSharedPreferenceService.get(menuKey, true);// true值为原始值，意思为默认设置保存栏目的状态

			View webContentItem = getLayoutInflater(null).inflate(R.layout.mine_weblayout_item,null);
			ImageView img = (ImageView) webContentItem.findViewById(R.id.mine_web_item_iv);
			TextView tv = (TextView) webContentItem.findViewById(R.id.mine_web_item_name);
			tv.setText(bean.getTitle());
			loader.displayImage(bean.getIcon(), img, mMenuRightDefaultPic);

			webContentItem.setLayoutParams(menuFrameRightWebItemParams);
			info_web_layout.addView(webContentItem);
			// A tap records an analytics event under the module id and opens the module's detail
			// with its outlink. Errors are logged.
			webContentItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						MobclickAgent.onEvent(mContext, bean.getModule_id());
						ConfigureUtils.gotoDetail(mActivity, "", bean.getTitle(), bean.getModule_id(), bean.getOutlink());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (Util.dip2px(mContext, 50) + 1)* list.size());
		params.setMargins(0, Util.dip2px(mContext, 15), 0,0);
		info_web_layout.setLayoutParams(params);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On server status "1", the button is marked as signed and dimmed, the credit animation plays,
	 * and getUserInfo is called to refresh isSign, credit and the reminder grid. A different
	 * status, a parse error or data rejected by isValidData ends in failure.
	 */
	private void checkIn() {
		String url = ConfigureUtils.getModuleDataUrl("userInfo", "m_membersign", "") + "&access_token="+ Variable.SETTING_USER_TOKEN;

		fh.get(url, new AjaxCallBack<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				if (Util.isValidData(mContext, t, "签到失败！")) {
					try {
						CheckInBean bean = JsonUtil.getCheckInBean(t);
						if (bean != null && "1".equals(bean.getStatus())) {
							user_center_check_tv.setText("已签到");
							user_center_check_tv.setAlpha(0.3f);
							user_center_check_tv.setTextColor(Color.parseColor("#ffffff"));
							ShareCallBack.showScoreAnimofCenterText(mContext,
									bean.getCopywriting_credit(), "", 0, true);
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
			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);

				// Shows either a no-connection or a connection-error toast, then the check-in
				// failure toast, in that order.
				if (!Util.isConnected()) {
					showToast(mContext.getResources().getString(R.string.no_connection));
				} else {
					showToast(mContext.getResources().getString(R.string.error_connection));
				}
				showToast("签到失败！");
			}
		});

	}

}
