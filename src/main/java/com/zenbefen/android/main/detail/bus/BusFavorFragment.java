/*
 * Shows the user's saved bus favourites (routes, stations and transfer plans) as three pages of a
 * swipeable pager, each with a pull-to-refresh list and an empty-state layout. A radio group and
 * the pager are kept in step: picking a tab moves the pager, and a page change checks the tab and
 * posts a message to the handler. The handler then runs the matching loader, which reads every
 * saved row of that type from the inherited fdb store and rebuilds that list's adapter. Tapping a
 * row opens a detail activity, and a long press asks for confirmation before deleting the row and
 * reloading. The static current_item remembers the chosen page across fragment instances.
 */
package com.zenbefen.android.main.detail.bus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseFragment;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.adapter.MyPagerAdapter;
import com.zenbefen.android.main.bean.BusFavorRouteBean;
import com.zenbefen.android.main.bean.BusFavorStationBean;
import com.zenbefen.android.main.bean.BusFavorTransferBean;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.main.views.BusViewPager;
import com.zenbefen.android.main.xlistview.IXListViewListener;
import com.zenbefen.android.main.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses members inherited from BaseFragment without declaring them: fdb for storage, and mInflater,
 * mContentView and mContext for views.
 */
public class BusFavorFragment extends BaseFragment {
	
	/**
	 * Supplies the tab colours; when the no-argument constructor is used it stays null until
	 * onCreateView loads the "realtimeBus" config.
	 */
	private ModuleData moduleData;
	@InjectByName
	private RadioGroup bus_favor_group;
	@InjectByName
	private RadioButton bus_favor_line_radio;
	@InjectByName
	private RadioButton bus_favor_station_radio;
	@InjectByName
	private RadioButton bus_favor_transfer_radio;
	@InjectByName
	private BusViewPager bus_favor_pager;
	@InjectByName
	private TextView bus_favor_declare;
	/**
	 * Page views are built in onCreateView in the order route, station, transfer, matching pager
	 * indices 0, 1 and 2 and the radio cases in setListeners.
	 */
	private XListView mFavorLineList;
	private XListView mFavorStationList;
	private XListView mFavorTransferList;
	private FrameLayout mFavorLineNoData;
	private FrameLayout mFavorStationNoData;
	private FrameLayout mFavorTransferNoData;

	/**
	 * Adapters are replaced on each non-empty load; the click handlers null-check them because a
	 * list may be tapped before its first load has run.
	 */
	private LineFavorAdapter mLineFavorAdapter;
	private StationFavorAdapter mStationFavorAdapter;
	private TransferFavorAdapter mTransferFavorAdapter;

	/**
	 * Static, so the last chosen page is shared by every instance of this fragment and survives
	 * recreation; setFavorItem reopens it.
	 */
	private static int current_item = 0;
	private List<View> favor_views;
	/**
	 * Message codes for the handler; each one reloads one page's favourites from storage.
	 */
	private static final int SET_LINE_FAVOR_DATA=9;
	private static final int SET_STATION_FAVOR_DATA=10;
	private static final int SET_TRANSFER_FAVOR_DATA=11;
	private Handler handler;
	
	public BusFavorFragment() {
	}
	
	public BusFavorFragment(ModuleData moduleData) {
		super();
		this.moduleData = moduleData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, because setFavorItem in onCreateView already sends
		// messages to it. With no Looper argument it binds to the thread running onCreate, so the
		// loaders run there on a later pass of its message loop.
		handler=new Handler(){
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case SET_LINE_FAVOR_DATA:
					setLineFavorData();
					break;
				case SET_STATION_FAVOR_DATA:
					setStationFavorData();
					break;
				case SET_TRANSFER_FAVOR_DATA:
					setTransferFavorData();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// Fallback config for the case where this fragment was made with the no-argument
		// constructor.
		if (null == moduleData) {
			moduleData = ConfigureUtils.getUiData("realtimeBus");
		}

		mContentView = inflater.inflate(R.layout.bus_favor, null);
		Injection.init(this, mContentView);

		// Colours are set after Injection.init because the radio fields are null until it runs.
		bus_favor_line_radio.setTextColor(getTabTextColor(moduleData));
		bus_favor_station_radio.setTextColor(getTabTextColor(moduleData));
		bus_favor_transfer_radio.setTextColor(getTabTextColor(moduleData));
		bus_favor_line_radio.setBackground(getButtonColor());
		bus_favor_station_radio.setBackground(getButtonColor());
		bus_favor_transfer_radio.setBackground(getButtonColor());
		
		// The declaration banner is shown only when config supplies text; tapping it opens the
		// configured URL through ConfigureUtils.gotoDetail.
		if (TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
			bus_favor_declare.setVisibility(View.GONE);
		} else {
			bus_favor_declare.setText(ConfigureUtils.gongjiao_declareinfo);
			if (!TextUtils.isEmpty(ConfigureUtils.gongjiao_declareinfo)) {
				bus_favor_declare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ConfigureUtils.gotoDetail(mContext, "", "", "",
								ConfigureUtils.gongjiao_declareurl);
					}
				});
			}
		}

		// Each page inflates the same item layout, so each lookup must run on its own inflated
		// root and not on mContentView.
		favor_views = new ArrayList<View>();
		View mFavorLine = mInflater.inflate(R.layout.bus_favor_pager_item, null);
		mFavorLineList = (XListView) mFavorLine.findViewById(R.id.list_view);
		mFavorLineList.init(0,0);
		mFavorLineNoData = (FrameLayout) mFavorLine.findViewById(R.id.bus_favor_nodata_layout);
		favor_views.add(mFavorLine);

		View mFavorStation = mInflater.inflate(R.layout.bus_favor_pager_item, null);
		mFavorStationList = (XListView) mFavorStation.findViewById(R.id.list_view);
		mFavorStationList.init(0,0);
		mFavorStationNoData = (FrameLayout) mFavorStation.findViewById(R.id.bus_favor_nodata_layout);
		favor_views.add(mFavorStation);

		View mFavorTransfer = mInflater.inflate(R.layout.bus_favor_pager_item, null);
		mFavorTransferList = (XListView) mFavorTransfer.findViewById(R.id.list_view);
		mFavorTransferList.init(0,0);
		mFavorTransferNoData = (FrameLayout) mFavorTransfer.findViewById(R.id.bus_favor_nodata_layout);
		favor_views.add(mFavorTransfer);
		bus_favor_pager.setAdapter(new MyPagerAdapter(favor_views));
		// Runs before setListeners, so no page-change listener exists yet; setFavorItem therefore
		// posts its own load message instead of relying on onPageSelected.
		setFavorItem(current_item);

		setListeners();

		return mContentView;
	}
	
	/**
	 * Checked tabs use buttonBgColor from the module data, else navBarBackground, else
	 * ConfigureUtils.colorScheme_main; unchecked tabs are light grey.
	 */
	private Drawable getButtonColor() {
		int buttonBgColor = ConfigureUtils.colorScheme_main;
		if (!Util.isEmpty(moduleData.getButtonBgColor())) {
			buttonBgColor = Color.parseColor(moduleData.getButtonBgColor());
		} else if (!Util.isEmpty(moduleData.getNavBarBackground())) {
			buttonBgColor = Color.parseColor(moduleData.getNavBarBackground());
		}
		StateListDrawable stateListDrawable = new StateListDrawable();
		try {
			// StateListDrawable takes the first state set that matches, and the empty set matches
			// every state, so the checked entry must be added before it.
			stateListDrawable.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(buttonBgColor));
			stateListDrawable.addState(new int[] {}, new ColorDrawable(Color.parseColor("#dddddd")));
		} catch (Exception e) {
		}
		return stateListDrawable;
	}
	
	/**
	 * Unchecked tabs get grey text and the checked tab gets white text. ColorStateList also uses
	 * the first match, so the negated-checked entry handles every unchecked state.
	 */
	private ColorStateList getTabTextColor(ModuleData moduleData){
		int[][] states = new int[][]{
				new int[]{-android.R.attr.state_checked},
				new int[]{android.R.attr.state_checked},
		};
		int[] colors = new int[] { Color.parseColor("#757575"), Color.parseColor("#ffffff") };
		ColorStateList myColorStateList = new ColorStateList(states,colors);
		return myColorStateList;
	}

	private void setListeners() {
		// The tab listener and the page listener call each other, but the loop ends: the second
		// call finds the tab already checked or the pager already on that page, so nothing more
		// fires.
		bus_favor_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bus_favor_line_radio:
					current_item = 0;
					// Moving the pager fires onPageSelected when the page changes, and that posts
					// the load message; this handler does not load data itself.
					bus_favor_pager.setCurrentItem(0);
					break;
				case R.id.bus_favor_station_radio:
					current_item = 1;
					bus_favor_pager.setCurrentItem(1);
					break;
				case R.id.bus_favor_transfer_radio:
					current_item = 2;
					bus_favor_pager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});

		bus_favor_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Stores the index for swipes too, so the next onCreateView reopens the page last
				// shown whether it was reached by tab or by swipe.
				current_item = arg0;
				switch (arg0) {
				case 0:
					bus_favor_line_radio.setChecked(true);
					handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
					break;
				case 1:
					bus_favor_station_radio.setChecked(true);
					handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
					break;
				case 2:
					bus_favor_transfer_radio.setChecked(true);
					handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		mFavorLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				if (getActivity() == null) {
					return;
				}
				// List positions here run two ahead of adapter indices. Position 2 opens the first
				// favourite, and positions 0 and 1 give a negative index and are ignored.
				final int position = arg2 - 2;
				if (position < 0) {
					return;
				}
				if (mLineFavorAdapter != null) {
					BusFavorRouteBean bean = (BusFavorRouteBean) mLineFavorAdapter.getItem(position);
					Intent intent = new Intent(getActivity(),BusLineDetailListActivity.class);
					intent.putExtra("routeid", bean.getRouteid());
					intent.putExtra("stationname", bean.getSegmentname());
					getActivity().startActivity(intent);
				}
			}
		});

		// Returning true consumes the long press, so the ordinary item click does not also fire;
		// the early exits return false and leave the press unhandled.
		mFavorLineList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getActivity() == null) {
					return false;
				}
				final int index = position - 2;
				if (index < 0) {
					return false;
				}
				if (mLineFavorAdapter != null) {
					final BusFavorRouteBean bean = (BusFavorRouteBean) mLineFavorAdapter.getItem(index);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.bus_delete_tip);
					builder.setMessage(R.string.bus_delete_confirm);
					builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Deletes every stored route row with this routeid, so duplicates go
							// together. The id is quote-escaped before it is put inside the quoted
							// condition; the reload message then rebuilds or empties the list.
							fdb.deleteByWhere(BusFavorRouteBean.class,"routeid='"+ escapeSqlValue(bean.getRouteid())+ "'");
							handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				return true;
			}

		});

		// Pull-to-refresh just reloads from local storage; setLineFavorData calls stopRefresh to
		// close the indicator. Load-more does nothing, and the loader switches it off.
		mFavorLineList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
			}

			@Override
			public void onLoadMore() { }
		});

		mFavorStationList
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				if (getActivity() == null) {
					return;
				}
				// Uses the same offset of two as the route list: position 2 is adapter item 0.
				int position = arg2 - 2;
				if (position < 0) {
					return;
				}
				if (mStationFavorAdapter != null) {
					BusFavorStationBean bean = (BusFavorStationBean) mStationFavorAdapter.getItem(position);
					Intent intent = new Intent(getActivity(),BusStationDetailListActivity.class);
					intent.putExtra("stationname", bean.getStationname());
					intent.putExtra("stationid", bean.getStationid());
					getActivity().startActivity(intent);
				}
			}
		});

		mFavorStationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getActivity() == null) {
					return false;
				}
				final int index = position - 2;
				if (index < 0) {
					return false;
				}
				if (mStationFavorAdapter != null) {
					final BusFavorStationBean bean = (BusFavorStationBean) mStationFavorAdapter
							.getItem(index);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.bus_delete_tip);
					builder.setMessage(R.string.bus_delete_confirm);
					builder.setPositiveButton(R.string.ok_label,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Removes every saved station row sharing this stationid, then
									// reloads the station page.
									fdb.deleteByWhere(
											BusFavorStationBean.class,
											"stationid='"
													+ escapeSqlValue(bean.getStationid()) + "'");
									handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
									dialog.dismiss();
								}
							});

					builder.setNegativeButton(R.string.cancel_label,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
				return true;
			}

		});

		mFavorStationList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
			}

			@Override
			public void onLoadMore() {
			}
		});

		mFavorTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				if (getActivity() == null) {
					return;
				}
				// Uses the same offset of two: position 2 is adapter item 0. The plan text and
				// count go to the activity as extras, not a row id.
				int position = arg2 - 2;
				if (position < 0) {
					return;
				}
				if (mTransferFavorAdapter != null) {
					BusFavorTransferBean bean = (BusFavorTransferBean) mTransferFavorAdapter.getItem(position);
					Intent intent = new Intent(getActivity(),
							BusTransferFavorActivity.class);
					intent.putExtra("stationname", bean.getStationname());
					intent.putExtra("plan", bean.getPlan());
					intent.putExtra("num", bean.getNum());
					getActivity().startActivity(intent);
				}
			}
		});

		mFavorTransferList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getActivity() == null) {
					return false;
				}
				final int index = position - 2;
				if (index < 0) {
					return false;
				}
				if (mTransferFavorAdapter != null) {
					final BusFavorTransferBean bean = (BusFavorTransferBean) mTransferFavorAdapter.getItem(index);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.bus_delete_tip);
					builder.setMessage(R.string.bus_delete_confirm);
					builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Transfer rows are matched by their plan text, so every saved row
							// with an identical plan is deleted at once.
							fdb.deleteByWhere(BusFavorTransferBean.class,
									"plan='" + escapeSqlValue(bean.getPlan()) + "'");
							handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
							dialog.dismiss();
						}
					});

					builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				return true;
			}

		});

		mFavorTransferList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	// 切换到指定页并加载对应收藏数据
	private void setFavorItem(int item) {
		// Sets the pager, checks the radio and posts the load for the page. Any value outside 0 to
		// 2 does nothing, leaving the pager on its default page with nothing loaded.
		switch (item) {
		case 0:
			bus_favor_pager.setCurrentItem(item);
			bus_favor_line_radio.setChecked(true);
			handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
			break;
		case 1:
			bus_favor_pager.setCurrentItem(item);
			bus_favor_station_radio.setChecked(true);
			handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
			break;
		case 2:
			bus_favor_pager.setCurrentItem(item);
			bus_favor_transfer_radio.setChecked(true);
			handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
			break;
		default:
			break;
		}
	}

	// 设置线路收藏信息
	private void setLineFavorData() {
		// Loads all saved routes. An empty result hides the list and shows the no-data layout, but
		// the old adapter stays in mLineFavorAdapter.
		List<BusFavorRouteBean> list = fdb.findAll(BusFavorRouteBean.class);
		if (list.size() > 0) {
			mLineFavorAdapter = new LineFavorAdapter(list);
			mFavorLineList.setAdapter(mLineFavorAdapter);
			mFavorLineList.setIsShowBottom(true);
			mFavorLineList.setPullLoadEnable(false);
			mFavorLineNoData.setVisibility(View.GONE);
			mFavorLineList.setVisibility(View.VISIBLE);
		} else {
			mFavorLineList.setVisibility(View.GONE);
			mFavorLineNoData.setVisibility(View.VISIBLE);
		}
		// Runs on both branches, so a pull-to-refresh indicator is closed even when the list ends
		// up empty.
		mFavorLineList.stopRefresh();
		// Passes the current epoch milliseconds as text, for example "1700000000000", rather than
		// a formatted time.
		mFavorLineList.setRefreshTime("" + System.currentTimeMillis());
	}

	// 设置站点收藏信息
	private void setStationFavorData() {
		// Same flow as setLineFavorData, applied to station favourites.
		List<BusFavorStationBean> list = fdb.findAll(BusFavorStationBean.class);
		if (list.size() > 0) {
			mStationFavorAdapter = new StationFavorAdapter(list);
			mFavorStationList.setAdapter(mStationFavorAdapter);
			mFavorStationList.setIsShowBottom(true);
			mFavorStationList.setPullLoadEnable(false);
			mFavorStationNoData.setVisibility(View.GONE);
			mFavorStationList.setVisibility(View.VISIBLE);
		} else {
			mFavorStationNoData.setVisibility(View.VISIBLE);
			mFavorStationList.setVisibility(View.GONE);
		}
		mFavorStationList.stopRefresh();
		mFavorStationList.setRefreshTime("" + System.currentTimeMillis());
	}

	private void setTransferFavorData() {
		// Same flow as the route loader, applied to transfer plans.
		List<BusFavorTransferBean> list = fdb.findAll(BusFavorTransferBean.class);
		if (list.size() > 0) {
			mTransferFavorAdapter = new TransferFavorAdapter(list);
			mFavorTransferList.setAdapter(mTransferFavorAdapter);
			mFavorTransferList.setIsShowBottom(true);
			mFavorTransferList.setPullLoadEnable(false);
			mFavorTransferNoData.setVisibility(View.GONE);
			mFavorTransferList.setVisibility(View.VISIBLE);
		} else {
			mFavorTransferNoData.setVisibility(View.VISIBLE);
			mFavorTransferList.setVisibility(View.GONE);
		}
		mFavorTransferList.stopRefresh();
		mFavorTransferList.setRefreshTime("" + System.currentTimeMillis());
	}

	/**
	 * Wraps the list it is given without copying it. getItem is indexed by adapter position, so
	 * callers must subtract the list's offset of two first.
	 */
	private class LineFavorAdapter extends BaseAdapter {

		private List<BusFavorRouteBean> list;

		public LineFavorAdapter(List<BusFavorRouteBean> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_favor_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_name);
				holder.brief = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_brief);
				holder.icon = (ImageView) convertView.findViewById(R.id.bus_faovr_list_item_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BusFavorRouteBean bean = list.get(position);
			holder.icon.setImageResource(R.drawable.bus_icon_route_2x);
			// Route names are normalised with parseName and then have their "@" removed; for
			// example "K12路" becomes "K12@ " and then "K12 ".
			holder.name.setText(parseName3(parseName(bean.getSegmentname())));
			holder.brief.setText(bean.getBrief());
			return convertView;
		}
	}

	private class StationFavorAdapter extends BaseAdapter {

		private List<BusFavorStationBean> list;

		public StationFavorAdapter(List<BusFavorStationBean> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_favor_list_item,null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_name);
				holder.brief = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_brief);
				holder.icon = (ImageView) convertView.findViewById(R.id.bus_faovr_list_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BusFavorStationBean bean = list.get(position);
			holder.icon.setImageResource(R.drawable.bus_icon_station_2x);
			holder.name.setText(bean.getStationname());
			holder.brief.setText(bean.getBrief());
			return convertView;
		}
	}

	private class TransferFavorAdapter extends BaseAdapter {

		private List<BusFavorTransferBean> list;

		public TransferFavorAdapter(List<BusFavorTransferBean> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bus_favor_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_name);
				holder.brief = (TextView) convertView.findViewById(R.id.bus_faovr_list_item_brief);
				holder.icon = (ImageView) convertView.findViewById(R.id.bus_faovr_list_item_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BusFavorTransferBean bean = list.get(position);
			// Only the name is set for transfer rows; the brief text view is left as inflated or
			// recycled.
			holder.icon.setImageResource(R.drawable.bus_textfield_interchange_active_2x);
			holder.name.setText(bean.getStationname());
			return convertView;
		}
	}

	/**
	 * Static nested class so holders keep no reference to the fragment; the three adapters share
	 * it because they inflate the same row layout.
	 */
	static class ViewHolder {
		TextView name;
		TextView brief;
		ImageView icon;
	}

	/*
	 * 将线路名拆成 前缀 + 数字 + "@" + 后缀 的形式
	 */
	private String parseName(String routename) {
		// Names that already contain "@" are returned as they are. routename must not be null,
		// since contains would throw.
		if (routename.contains("@")) {
			return routename;
		} else {
			String regEx = "\\d+";
			String checkString;
			String routeNumber = "";
			// After "路" is removed, the loop keeps the last run of digits: "K12路" gives "K12", and
			// the number is "12".
			checkString = routename.replace("路", "");
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(checkString);
			while (m.find()) {
				routeNumber = m.group();
			}
			// split drops trailing empty strings. "12" splits to nothing (length 0) and becomes
			// "12@ ", "K12" gives ["K"] and becomes "K12@ ", and "K12A" gives ["K","A"] and
			// becomes "K12@A".
			String routeName[] = checkString.split(regEx);
			if (routeName.length == 0) {
				routename = routeNumber + "@ ";
			} else if (routeName.length == 1) {
				routename = routeName[0] + routeNumber + "@ ";
			} else if (routeName.length == 2) {
				routename = routeName[0] + routeNumber + "@" + routeName[1];
			}
			return routename;
		}
	}

	/*
	 * 将@换成空
	 */
	private String parseName3(String result) {
		// Removes every "@", not only the first; a name with none is returned unchanged.
		if (result.contains("@")) {
			String brief = result.replace("@", "");
			return brief;
		} else {
			return result;
		}

	}

	/*
	 * 转义单引号，用于拼接到 SQL 条件中
	 */
	private static String escapeSqlValue(String value) {
		// Doubles each single quote so the value stays inside the quoted literal, for example a'b
		// becomes a''b. Null returns null, and string concatenation then puts the text "null" into
		// the condition.
		return value == null ? null : value.replace("'", "''");
	}

}
