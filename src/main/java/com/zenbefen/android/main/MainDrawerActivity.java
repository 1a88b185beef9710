/*
 * Builds a drawer-based main screen whose menu comes from a server response. onCreate binds the
 * views, sizes the drawers from ConfigureUtils settings and puts GZMineFragment in the end drawer,
 * then getAppData requests the app configuration. A valid response is cached in fdb and split by
 * adapterModuleData into three sections: a three-column "middle" grid, a "list" of rows and a
 * "bottom" footer of up to two buttons. Each section's entries are also registered in the shared
 * ConfigureUtils.module_list and modulebean_list. Taps on any entry go through gotoChild, which
 * either starts ModuleActivity or swaps a cached fragment into the content frame and closes the
 * start drawer.
 */
package com.zenbefen.android.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.DBAppBean;
import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.component.CustomToast;
import com.zenbefen.android.main.home.GZMineFragment;
import com.zenbefen.android.main.menu.LeftMenuView2;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.ImageOption;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainDrawerActivity extends MainActivity implements HomeEvent {
	private MyAdapter adapter;
	@InjectByName
	private FrameLayout frameLayout;
	@InjectByName
	private RelativeLayout start_drawer;
	@InjectByName
	private FrameLayout end_drawer;
	@InjectByName
	private ScrollView drawer_center_layout;
	@InjectByName
	private ListView drawer_top_list;
	@InjectByName
	private LinearLayout drawer_bottom_list;
	@InjectByName
	private DrawerLayout drawer_layout;
	@InjectByName
	private ImageView drawer_header_center;
	@InjectByName
	private RelativeLayout drawer_header_layout;
	@InjectByName
	private LinearLayout drawer_footer_layout;
	@InjectByName
	private View drawer_footer_divider;
	@InjectByName
	private LeftMenuView2 drawer_footer_left;
	@InjectByName
	private ImageView drawer_footer_left_img;
	@InjectByName
	private LeftMenuView2 drawer_footer_right;
	@InjectByName
	private ImageView drawer_footer_right_img;

	/**
	 * Start-drawer width in pixels: screen width times ConfigureUtils.leftMenuWeight, e.g. 1080 ×
	 * 0.8 = 864. It also sizes icon requests: full width for list rows, half for footer buttons, a
	 * third for grid cells.
	 */
	private int width;
	/**
	 * Parsed beans from the "list", "middle" and "bottom" keys of the response. The matching
	 * *Datas lists hold the ModuleData actually shown in each section.
	 */
	private List<ModuleBean> list;
	private List<ModuleData> middleDatas;
	private List<ModuleData> listDatas;
	private List<ModuleData> bottomDatas;
	private List<ModuleBean> middles;
	private List<ModuleBean> bottoms;
	/**
	 * Fragments keyed by ModuleData.getUi(). gotoChild reuses an entry only while its "module"
	 * argument has the same sign as the requested module.
	 */
	private HashMap<String, Fragment> fmap = new HashMap<String, Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawer);
		// The injected drawer fields must be bound after setContentView and before initView, which
		// dereferences them right away.
		Injection.init(this);
		initView();
		getAppData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed to show the exit confirmation. Every other key returns false, reporting
		// it as not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MainApplication.getInstance().exitApp(MainDrawerActivity.this, getString(R.string.confirm_exit_system), getString(com.caldroid.R.string.app_name));
			return true;
		}
		return false;
	}

	private void initView() {
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mLoadingFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		drawer_layout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Only the start drawer uses the weighted width; the end drawer below is stretched to the
		// full screen width.
		width = (int) (Variable.WIDTH * ConfigureUtils.leftMenuWeight);
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) start_drawer.getLayoutParams();
		params.width = width;
		start_drawer.setLayoutParams(params);
		start_drawer.setBackgroundColor(ConfigureUtils.menuBackgroundColor);
		DrawerLayout.LayoutParams params2 = (DrawerLayout.LayoutParams) end_drawer.getLayoutParams();
		params2.width = Variable.WIDTH;
		end_drawer.setLayoutParams(params2);
		RelativeLayout.LayoutParams header_params = (RelativeLayout.LayoutParams) drawer_header_layout.getLayoutParams();
		header_params.height = Util.toDip(ConfigureUtils.menuTopHeight);
		drawer_header_layout.setLayoutParams(header_params);
		drawer_header_layout.setBackgroundColor(ConfigureUtils.menuTopBgColor);
		// The configured alpha is a fraction scaled to 0–255, and the int cast truncates, e.g. 0.5
		// × 255 = 127.5 → 127.
		drawer_header_layout.getBackground().setAlpha((int) (ConfigureUtils.menuTopBgColorAlpha * 255));
		RelativeLayout.LayoutParams footer_params = (RelativeLayout.LayoutParams) drawer_footer_layout
				.getLayoutParams();
		footer_params.height = Util.toDip(ConfigureUtils.menuBottomHeight);
		drawer_footer_layout.setLayoutParams(footer_params);
		drawer_footer_layout.setBackgroundColor(ConfigureUtils.menuBottomBgColor);
		drawer_footer_layout.getBackground().setAlpha((int) (ConfigureUtils.menuBottomBgColorAlpha * 255));
		drawer_footer_divider.setBackgroundColor(ConfigureUtils.menuDividerColor);
		drawer_header_center.setImageResource(R.drawable.daohanglogo);

		// The end drawer hosts GZMineFragment, and its back button closes that drawer. rightClick
		// opens it.
		GZMineFragment fragment = new GZMineFragment();
		fragment.setOnBackBtnListener(new GZMineFragment.OnBackBtnListener() {
			@Override
			public void onClick() {
				drawer_layout.closeDrawer(end_drawer);
			}
		});
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.end_drawer, fragment);
		ft.commitAllowingStateLoss();
	}

	private void getAppData() {
		// Query parameters are appended to ConfigureUtils.app, including the stored AD_IMG
		// preference, which is empty when none is saved.
		final String url = ConfigureUtils.app + "&version_code=" + String.valueOf(Util.getVersionCode(mContext))
				+ "&version=" + Util.getVersionName(mContext) + "&debug=" + Util.getDebug() + "&adimg="
				+ mSharedPreferenceService.get("AD_IMG", "");
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The loading layout is hidden whether or not the data is valid. Invalid data
				// leaves the drawer unpopulated and shows no message.
				mRequestLayout.setVisibility(View.GONE);
				if (Util.isValidData(response)) {

					DBAppBean dbAppBean = new DBAppBean();
					dbAppBean.setData(response);
					dbAppBean.setUrl(url);
					// All previously saved DBAppBean rows are removed first, so the cache holds
					// only the latest response and its URL.
					fdb.deleteByWhere(DBAppBean.class, null);
					fdb.save(dbAppBean);
					adapterModuleData(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Picks the toast by connectivity: no connection versus a failed request.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection);
				} else {
					showToast(R.string.error_connection);
				}
				mRequestLayout.setVisibility(View.GONE);
			}
		});
		mRequestQueue.add(request);
	}

	private void adapterModuleData(String data) {
		if (parseData(data)) {
			// The shared lists are recreated on every parse. Sections are appended in middle,
			// list, bottom order, which fixes their order in module_list.
			ConfigureUtils.module_list = new ArrayList<ModuleData>();
			ConfigureUtils.modulebean_list = new ArrayList<ModuleBean>();

			if (middles != null && middles.size() > 0) {
				ConfigureUtils.modulebean_list.addAll(middles);
				addMiddleToModuleList(middles);
				setMiddleData();
			} else {
				drawer_top_list.setVisibility(View.GONE);
			}
			if (list != null && list.size() > 0) {
				ConfigureUtils.modulebean_list.addAll(list);
				addListToModuleList(list);
				setListData();
			} else {
				drawer_bottom_list.setVisibility(View.GONE);
			}

			if (bottoms != null && bottoms.size() > 0) {
				ConfigureUtils.modulebean_list.addAll(bottoms);
				addBottomToModuleList(bottoms);
				setBottomData();
			} else {
				drawer_footer_layout.setVisibility(View.GONE);
				drawer_footer_divider.setVisibility(View.GONE);
			}
			// Every module whose main-module flag is "1" is opened in turn. With several, later
			// fragment modules replace earlier ones in the content frame, and level-2 modules each
			// start their own activity.
			if (ConfigureUtils.module_list.size() > 0) {
				for (ModuleData bean : ConfigureUtils.module_list) {
					if (bean.getMainModule().equals("1")) {
						gotoChild(bean);
					}
				}
			}
		}
	}

	/**
	 * Resolves each bean against the preconfigured ConfigureUtils.module_datas by module_id.
	 * Unknown ids are kept only for type "2", as a new ModuleData built from the bean's outlink,
	 * title and icon; other types are dropped. Known ids have the shared ModuleData updated in
	 * place (title, icon, and outlink for type "2"). That same instance then goes into both
	 * module_list and middleDatas.
	 */
	private void addMiddleToModuleList(List<ModuleBean> list) {
		middleDatas = new ArrayList<ModuleData>();
		for (ModuleBean bean : list) {
			if (ConfigureUtils.module_datas.get(bean.getModule_id()) == null) {
				if (bean.getType().equals("2")) {
					ModuleData m = new ModuleData();
					m.setModule_id(bean.getModule_id());
					m.setWebUrl(bean.getOutlink());
					m.setName(bean.getTitle());
					m.setIcon(bean.getIcon());
					ConfigureUtils.module_list.add(m);
					middleDatas.add(m);
				} else {
					continue;
				}
			} else {
				if (bean.getType().equals("2")) {
					ConfigureUtils.module_datas.get(bean.getModule_id()).setWebUrl(bean.getOutlink());
				}
				ConfigureUtils.module_datas.get(bean.getModule_id()).setIcon(bean.getIcon());
				ConfigureUtils.module_datas.get(bean.getModule_id()).setName(bean.getTitle());
				ConfigureUtils.module_list.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
				middleDatas.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
			}
		}
	}

	/**
	 * Same resolution as addMiddleToModuleList, feeding listDatas for the row section.
	 */
	private void addListToModuleList(List<ModuleBean> list) {
		listDatas = new ArrayList<ModuleData>();
		for (ModuleBean bean : list) {
			if (ConfigureUtils.module_datas.get(bean.getModule_id()) == null) {
				if (bean.getType().equals("2")) {
					ModuleData m = new ModuleData();
					m.setModule_id(bean.getModule_id());
					m.setWebUrl(bean.getOutlink());
					m.setName(bean.getTitle());
					m.setIcon(bean.getIcon());
					ConfigureUtils.module_list.add(m);
					listDatas.add(m);
				} else {
					continue;
				}
			} else {
				if (bean.getType().equals("2")) {
					ConfigureUtils.module_datas.get(bean.getModule_id()).setWebUrl(bean.getOutlink());
				}
				ConfigureUtils.module_datas.get(bean.getModule_id()).setIcon(bean.getIcon());
				ConfigureUtils.module_datas.get(bean.getModule_id()).setName(bean.getTitle());
				ConfigureUtils.module_list.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
				listDatas.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
			}
		}
	}

	/**
	 * Same resolution as addMiddleToModuleList, feeding bottomDatas for the footer.
	 */
	private void addBottomToModuleList(List<ModuleBean> list) {
		bottomDatas = new ArrayList<ModuleData>();
		for (ModuleBean bean : list) {
			if (ConfigureUtils.module_datas.get(bean.getModule_id()) == null) {
				if (bean.getType().equals("2")) {
					ModuleData m = new ModuleData();
					m.setModule_id(bean.getModule_id());
					m.setWebUrl(bean.getOutlink());
					m.setName(bean.getTitle());
					m.setIcon(bean.getIcon());
					ConfigureUtils.module_list.add(m);
					bottomDatas.add(m);
				} else {
					continue;
				}
			} else {
				if (bean.getType().equals("2")) {
					ConfigureUtils.module_datas.get(bean.getModule_id()).setWebUrl(bean.getOutlink());
				}
				ConfigureUtils.module_datas.get(bean.getModule_id()).setIcon(bean.getIcon());
				ConfigureUtils.module_datas.get(bean.getModule_id()).setName(bean.getTitle());
				ConfigureUtils.module_list.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
				bottomDatas.add(ConfigureUtils.module_datas.get(bean.getModule_id()));
			}
		}
	}

	/**
	 * Returns true when at least one section has an entry. Any exception while parsing returns
	 * false, and adapterModuleData then changes nothing on screen.
	 */
	private boolean parseData(String data) {
		boolean result = false;
		try {
			JSONObject object = new JSONObject(data);
			middles = ConfigureUtils.parseModule(JsonUtil.parseJsonBykey(object, "middle"));
			list = ConfigureUtils.parseModule(JsonUtil.parseJsonBykey(object, "list"));
			bottoms = ConfigureUtils.parseModule(JsonUtil.parseJsonBykey(object, "bottom"));
		} catch (Exception e) {
			return result;
		}
		if ((middles != null && middles.size() >= 1) || (list != null && list.size() >= 1)
				|| (bottoms != null && bottoms.size() >= 1)) {
			result = true;
		}
		return result;
	}

	private void setMiddleData() {
		// Each adapter row holds three modules. An empty section hides the grid instead of showing
		// an empty list.
		if (middleDatas != null && middleDatas.size() > 0) {
			adapter = new MyAdapter(middleDatas);
			drawer_top_list.setAdapter(adapter);
			Util.setListViewHeightBasedOnChildren(drawer_top_list);
			drawer_top_list.setVisibility(View.VISIBLE);
		} else {
			drawer_top_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one row per module and appends it to the LinearLayout rather than using an adapter.
	 */
	private void setListData() {
		if (listDatas != null && listDatas.size() > 0) {
			int size = listDatas.size();
			for (int i = 0; i < size; i++) {
				View view = getLayoutInflater().inflate(R.layout.main_drawer_bottom_list_item, null);
				View space = view.findViewById(R.id.item_space);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
				params.height = Util.toDip(ConfigureUtils.moduleListTopDistance);
				space.setLayoutParams(params);
				// Only the first row shows the spacer, whose height is moduleListTopDistance
				// converted by Util.toDip.
				if (i == 0) {
					space.setVisibility(View.VISIBLE);
				} else {
					space.setVisibility(View.GONE);
				}
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_layout);
				layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				ImageView img = (ImageView) view.findViewById(R.id.item_img);
				View divider = view.findViewById(R.id.item_divider);
				divider.setBackgroundColor(ConfigureUtils.menuDividerColor);

				// The icon is requested at the drawer width by 46 dp.
				loader.displayImage(
						Util.getImageUrlByWidthHeight(listDatas.get(i).getIcon(), width, Util.dip2px(mContext, 46)),
						img, ImageOption.def_50);
				// The row's ModuleData is stored as its tag, so the click handler reads the module
				// from the clicked view.
				layout.setTag(listDatas.get(i));
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mContext, ((ModuleData) v.getTag()).getEnglish_name());
						gotoChild((ModuleData) v.getTag());
					}
				});
				drawer_bottom_list.addView(view);
			}
			drawer_bottom_list.setVisibility(View.VISIBLE);
		} else {
			drawer_bottom_list.setVisibility(View.GONE);
		}
	}

	private void setBottomData() {
		// The footer shows at most two modules: index 0 on the left and index 1 on the right. Any
		// further entries are not displayed.
		if (bottomDatas != null && bottomDatas.size() > 0) {
			if (bottomDatas.size() > 1) {
				loader.displayImage(
						Util.getImageUrlByWidthHeight(bottomDatas.get(0).getIcon(), width / 2,
								ConfigureUtils.menuBottomHeight), drawer_footer_left_img, ImageOption.def_50);
				loader.displayImage(
						Util.getImageUrlByWidthHeight(bottomDatas.get(1).getIcon(), width / 2,
								ConfigureUtils.menuBottomHeight), drawer_footer_right_img, ImageOption.def_50);
				drawer_footer_left.setTag(bottomDatas.get(0));
				drawer_footer_right.setTag(bottomDatas.get(1));
			} else {
				loader.displayImage(
						Util.getImageUrlByWidthHeight(bottomDatas.get(0).getIcon(), width / 2,
								ConfigureUtils.menuBottomHeight), drawer_footer_left_img, ImageOption.def_50);
				drawer_footer_left.setTag(bottomDatas.get(0));
				// With a single module the right button becomes INVISIBLE rather than GONE, so it
				// keeps its space in the footer.
				drawer_footer_right.setVisibility(View.INVISIBLE);
			}
			drawer_footer_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, ((ModuleData) v.getTag()).getEnglish_name());
					gotoChild((ModuleData) v.getTag());
				}
			});
			drawer_footer_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, ((ModuleData) v.getTag()).getEnglish_name());
					gotoChild((ModuleData) v.getTag());
				}
			});
			drawer_footer_layout.setVisibility(View.VISIBLE);
			drawer_footer_divider.setVisibility(View.VISIBLE);
		} else {
			drawer_footer_layout.setVisibility(View.GONE);
			drawer_footer_divider.setVisibility(View.GONE);
		}
	}

	@Override
	public void toHome() {
		// Opens the start (menu) drawer.
		drawer_layout.openDrawer(Gravity.START);
	}

	@Override
	public void gotoChild(ModuleData data) {
		// A null module is ignored.
		if (data == null) {
			return;
		}
		// Modules flagged level 2 with "1" open in a separate ModuleActivity, with the ModuleData
		// passed under Variable.MODULE_DATE, and the drawer stays as it is.
		if (data.getModuleIsLevel2().equals("1")) {
			Intent intent = new Intent(MainDrawerActivity.this, ModuleActivity.class);
			intent.putExtra(Variable.MODULE_DATE, data);
			startActivity(intent);
		} else {
			Fragment fragment = fmap.get(data.getUi());
			ModuleData oldData = new ModuleData();
			if (fragment != null) {
				try {
					// If reading the cached fragment's "module" argument throws, oldData stays a
					// fresh ModuleData, and the sign comparison uses that object.
					oldData = (ModuleData) fragment.getArguments().get("module");
				} catch (Exception e) {
				}
			}
			// A new fragment is built when none is cached for this ui or when the cached one
			// belongs to a module with a different sign.
			if (fragment == null || !TextUtils.equals(oldData.getSign(), data.getSign())) {
				fragment = ConfigureUtils.getFragment(data);
				if (fragment == null) {
					// With no fragment for this module, "qrScanList" opens the scanner screen;
					// anything else only shows a toast and leaves the current content.
					if ("qrScanList".equals(data.getUi())) {
						ConfigureUtils.gotoEWM(mContext);
					} else {
						CustomToast.showToast(mContext, "该模块未配置");
					}
					return;
				} else {
					// The new fragment replaces any earlier cache entry under the same ui.
					fmap.put(data.getUi(), fragment);
				}
			}
			// Replaces the content frame with a slide-in and fade-out animation, allowing state
			// loss, then closes the start drawer so the content is visible.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(com.alsavo.lib.R.anim.slide_in_right, R.anim.anim_fade_out);
			ft.replace(R.id.frameLayout, fragment);
			ft.commitAllowingStateLoss();

			drawer_layout.closeDrawer(Gravity.START);
		}
	}

	/**
	 * Adapter for the middle grid that packs three modules into each row: row n shows list indexes
	 * 3n, 3n+1 and 3n+2.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<ModuleData> list;

		public MyAdapter(List<ModuleData> list) {
			this.list = list;
		}

		class ViewHolder {
			View itemLayout1;
			ImageView img1;
			View itemLayout2;
			ImageView img2;
			View itemLayout3;
			ImageView img3;
			View topLine;
			View bottomLine;
			View leftLine;
			View rightLine;
			View space;
		}

		@Override
		public int getCount() {
			// Rounds up: with 7 modules, 7 % 3 = 1, so 7 / 3 + 1 = 3 rows.
			return list.size() % 3 == 0 ? (list.size() / 3) : (list.size() / 3 + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public ModuleData getLeft(int position) {
			// Throws IndexOutOfBoundsException past the end of the list, e.g. row 2 of 7 modules
			// asks for indexes 7 and 8 in the middle and right cells.
			return list.get(position * 3);
		}

		public ModuleData getMiddle(int position) {
			return list.get(position * 3 + 1);
		}

		public ModuleData getRight(int position) {
			return list.get(position * 3 + 2);
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.main_drawer_top_list_item, null);
				holder.itemLayout1 = convertView.findViewById(R.id.item_layout1);
				holder.itemLayout2 = convertView.findViewById(R.id.item_layout2);
				holder.itemLayout3 = convertView.findViewById(R.id.item_layout3);
				holder.img1 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img2);
				holder.img3 = (ImageView) convertView.findViewById(R.id.appcenter_listitem_img3);
				holder.space = convertView.findViewById(R.id.frame_line);
				holder.topLine = convertView.findViewById(R.id.item_top_line);
				holder.bottomLine = convertView.findViewById(R.id.item_bottom_line);
				holder.leftLine = convertView.findViewById(R.id.item_left_line);
				holder.rightLine = convertView.findViewById(R.id.item_right_line);
				// Spacer and top line visibility is decided once, when the row view is inflated,
				// from the position it was inflated for.
				if (position == 0) {
					holder.space.setVisibility(View.VISIBLE);
					holder.topLine.setVisibility(View.VISIBLE);
				} else {
					holder.space.setVisibility(View.GONE);
					holder.topLine.setVisibility(View.GONE);
				}
				holder.topLine.setBackgroundColor(ConfigureUtils.menuDividerColor);
				holder.bottomLine.setBackgroundColor(ConfigureUtils.menuDividerColor);
				holder.leftLine.setBackgroundColor(ConfigureUtils.menuDividerColor);
				holder.rightLine.setBackgroundColor(ConfigureUtils.menuDividerColor);
				// Cell height is a third of the drawer width (integer division) times
				// menuItemHeight, e.g. 864 / 3 = 288, then 288 × 1.0 = 288 px.
				int height = (int) (width / 3 * ConfigureUtils.menuItemHeight);
				LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height, 1.0F);
				holder.itemLayout1.setLayoutParams(line_lp);
				holder.itemLayout2.setLayoutParams(line_lp);
				holder.itemLayout3.setLayoutParams(line_lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When the lookup throws for a missing cell, the outer catch skips that cell, so no
			// image, tag or listener is set on it for this row.
			try {
				final ModuleData bean1 = getLeft(position);
				if (bean1 != null) {
					holder.itemLayout1.setVisibility(View.VISIBLE);
					loader.displayImage(
							Util.getImageUrlByWidthHeight(bean1.getIcon(), width / 3,
									(int) (width / 3 * ConfigureUtils.menuItemHeight)), holder.img1,
							ImageOption.def_trans);
					// The tag carries the module for the click handler, which passes it to
					// gotoChild.
					holder.itemLayout1.setTag(bean1);
				}
				try {
					holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(mContext, ((ModuleData) v.getTag()).getEnglish_name());
							gotoChild((ModuleData) v.getTag());
						}
					});
				} catch (Exception e) {
					showToast("goWhich Error1 : " + e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				final ModuleData bean2 = getMiddle(position);
				if (bean2 != null) {
					holder.itemLayout2.setVisibility(View.VISIBLE);
					loader.displayImage(
							Util.getImageUrlByWidthHeight(bean2.getIcon(), width / 3,
									(int) (width / 3 * ConfigureUtils.menuItemHeight)), holder.img2,
							ImageOption.def_trans);
					holder.itemLayout2.setTag(bean2);
				}
				try {
					holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(mContext, ((ModuleData) v.getTag()).getEnglish_name());
							gotoChild((ModuleData) v.getTag());
						}
					});
				} catch (Exception e) {
					showToast("goWhich Error1 : " + e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				final ModuleData bean3 = getRight(position);
				if (bean3 != null) {
					holder.itemLayout3.setVisibility(View.VISIBLE);
					loader.displayImage(
							Util.getImageUrlByWidthHeight(bean3.getIcon(), width / 3,
									(int) (width / 3 * ConfigureUtils.menuItemHeight)), holder.img3,
							ImageOption.def_trans);
					holder.itemLayout3.setTag(bean3);
				}
				try {
					holder.itemLayout3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(mContext, ((ModuleData) v.getTag()).getEnglish_name());
							gotoChild((ModuleData) v.getTag());
						}
					});
				} catch (Exception e) {
					showToast("goWhich Error1 : " + e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	public void rightClick() {
		// Opens the end drawer that holds GZMineFragment.
		drawer_layout.openDrawer(end_drawer);
	}

	@Override
	public void left2Right() {

	}
}
