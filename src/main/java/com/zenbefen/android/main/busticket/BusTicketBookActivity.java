/*
 * Runs the bus ticket booking screen, from the chosen trip to submitting an order. onCreate reads
 * the trip from the launching Intent, fills the header and fetches coupons and saved addresses.
 * Passengers arrive by broadcast from the passenger screens, and each change rebuilds the
 * passenger rows, the coupon rows and the ticket counters through setPassengerLL. The full, half
 * and free counters are shared fields, and each stepper re-reads its own text field before
 * changing them. The submit button validates these fields, posts the order, and opens the
 * confirmation screen with the parsed order.
 */
package com.zenbefen.android.main.busticket;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusTicketAddressBean;
import com.zenbefen.android.main.bean.BusTicketBookBean;
import com.zenbefen.android.main.bean.BusTicketCouponBean;
import com.zenbefen.android.main.bean.BusTicketOrderDetailBean;
import com.zenbefen.android.main.bean.BusTicketPassengerBean;
import com.zenbefen.android.main.bean.BusTicketResultBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.listeners.OnClickEffectiveListener;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JSONHelper;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Booking screen for one trip, passed in under BUSTICKETBEAN. The destination name comes
 * separately under ENDSTATION. Opened instances are tracked in
 * BusTicketResultActivity.busticketActivities until onDestroy.
 */
public class BusTicketBookActivity extends BaseSimpleActivity {
	private ModuleData moduleData;
	public static final String BUSTICKETBEAN = "BUSTICKETBEAN";
	public static final String CONTACTPERSON = "CONTACTPERSON";
	public static final String CONTACTPHONE = "CONTACTPHONE";
	public static final String ENDSTATION = "ENDSTATION";
	@InjectByName
	private LinearLayout busticket_book_top_ll;
	@InjectByName
	private TextView busticket_book_startstation, busticket_book_endstation,
			busticket_book_time, busticket_book_price,
			busticket_book_startstationinfo, busticket_book_endstationinfo,
			busticket_book_carno, busticket_book_cartype;
	@InjectByName
	private ImageView busticket_book_arrow, busticket_book_addpassengers;
	@InjectByName
	private TextView busticket_book_full, busticket_book_half,
			busticket_book_free, busticket_book_free_num,
			busticket_book_full_ed, busticket_book_half_ed,
			busticket_book_free_ed;
	@InjectByName
	private TextView busticket_book_full_sub, busticket_book_full_add,
			busticket_book_half_sub, busticket_book_half_add,
			busticket_book_free_sub, busticket_book_free_add;
	@InjectByName
	private LinearLayout busticket_book_passengers_ll,
			busticket_book_addpassengers_ll;
	@InjectByName
	private EditText busticket_book_contacts, busticket_book_phone;
	@InjectByName
	private Button busticket_book_but;
	@InjectByName
	private View busticket_book_contacts_line, busticket_book_privilege_line;
	@InjectByName
	private LinearLayout busticket_book_privilege_ll,
			busticket_book_privilege_oll, busticket_book_contacts_ll;
	/**
	 * The trip being booked; every field shown in the header and the order id are read from it.
	 */
	private BusTicketResultBean bean;
	/**
	 * Coupon and address data from loadBookInfo; it stays null until that request succeeds.
	 */
	private BusTicketBookBean bookbean;
	/**
	 * Passengers selected for this order, in display order; positions double as view tags and as
	 * updateIndex values.
	 */
	private ArrayList<BusTicketPassengerBean> passengerList = new ArrayList<BusTicketPassengerBean>();
	private ArrayList<BusTicketCouponBean> couponList = new ArrayList<BusTicketCouponBean>();
	/**
	 * Ids of coupons the user has ticked, plus required coupons added automatically; submitted as
	 * coupon_id.
	 */
	private ArrayList<String> couponSelect = new ArrayList<String>();
	private ProgressDialog mDialog;
	private String endStation;
	private MyBroadcastReciver mMyBroadcastReciver;
	/**
	 * Position in passengerList of the passenger whose edit screen was last opened; the update and
	 * delete broadcasts act on this index.
	 */
	private int updateIndex = 0;
	private BusTicketOrderDetailBean morderBean;
	private int full_price_num = 0;
	private int half_price_num = 0;
	private int free_price_num = 0;
	/**
	 * Free child tickets still available on this bus, from the trip's childsNumber; it caps
	 * free_price_num.
	 */
	private int max_free_price_num = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must run before loadBookInfo and toBookBusTicket, which both build their URLs from
		// moduleData.getSign().
		moduleData = ConfigureUtils.getUiData("bus_ticket");
		View mContentView = getLayoutInflater().inflate(
				R.layout.busticket_book_layout, null);
		setContentView(mContentView);
		// Fills the @InjectByName fields from the inflated layout, so it must come before
		// initViews and setViews touch them.
		Injection.init(this, mContentView);
		bean = (BusTicketResultBean) getIntent().getSerializableExtra(
				BUSTICKETBEAN);
		// A missing or non-numeric childsNumber leaves the cap at 0, so the free-ticket add button
		// only shows its limit toast.
		try {
			max_free_price_num = Integer.valueOf(bean.getChildsNumber());
		} catch (Exception e) {

		}

		if (max_free_price_num < 0) {
			max_free_price_num = 0;
		}

		endStation = getIntent().getStringExtra(ENDSTATION);
		initActionBar();
		initViews();
		setViews();
		setListener();
		// The receiver is registered here and unregistered in onDestroy; passengers picked on
		// other screens reach this activity only through it.
		registerBroadcast();
		loadBookInfo();
		BusTicketResultActivity.busticketActivities.add(this);
	}

	/**
	 * Tints the header strip and gives the add-passenger icon a filled circular background in the
	 * shared bus button color.
	 */
	private void initViews() {
		busticket_book_top_ll.setBackgroundColor(BusTicketFragment.busButtonColor);
		ShapeDrawable sdrawable = new ShapeDrawable(new OvalShape());
		sdrawable.getPaint().setColor(BusTicketFragment.busButtonColor);
		sdrawable.getPaint().setStyle(Paint.Style.FILL);
		busticket_book_addpassengers.setBackgroundDrawable(sdrawable);
	}

	private void setViews() {
		busticket_book_startstation.setText(Variable.CITY_NAME);
		busticket_book_endstation.setText(endStation);
		busticket_book_startstationinfo.setText(bean.getDepartStation());
		busticket_book_endstationinfo.setText(bean.getTerminalStation());
		// Output pattern adds the weekday after the date; two spaces separate them in the shown
		// text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  E");
		Date date;
		// A departDate that does not parse as yyyy-MM-dd falls back to the current date, so the
		// header still shows a date.
		try {
			date = new SimpleDateFormat("yyyy-MM-dd")
					.parse(bean.getDepartDate());
		} catch (ParseException e) {
			date = new Date();
		}
		// Rewrites the weekday text produced by the E pattern into the longer form shown to the
		// user.
		String time = formatter.format(date).replace("周", "星期");
		busticket_book_time.setText(time + "  " + bean.getDepartTime());
		busticket_book_price.setText("￥" + bean.getFullPrice());
		busticket_book_carno.setText(bean.getBusCode() + "车次");
		busticket_book_cartype.setText(bean.getBusLevel());
		busticket_book_free_num.setText("剩余" + max_free_price_num + "张");
	}

	private void setListener() {
		busticket_book_addpassengers_ll
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the current selection so the passenger picker can start from it;
						// the result comes back through the passenger broadcast.
						Intent it = new Intent(mContext,
								BusTicketPassengerActivity.class);
						it.putExtra("PASSENGERLIST", passengerList);
						mContext.startActivity(it);
					}
				});

		busticket_book_but.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Blocks submission unless there is at least one passenger and at least one
				// full-price ticket.
				if (passengerList.size() == 0 || 0 == full_price_num) {
					showToast("请选择乘车人");
					return;
				}

				// Concatenating with an empty string turns the Editable into a String and never
				// yields null.
				String contact = busticket_book_contacts.getText() + "";
				String phone = busticket_book_phone.getText() + "";
				if (TextUtils.isEmpty(contact)
						|| TextUtils.isEmpty(phone)) {
					showToast("请完善联系人信息");
					return;
				}

				// Contact and phone are free to edit even after updateInfo or loadBookInfo filled
				// them in, so they are checked here.
				if (!CheckUtil.checkPHONE(phone)) {
					showToast("手机号格式不正确");
					return;
				}

				toBookBusTicket(contact, phone);

			}
		});

		busticket_book_full_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The counter is re-read from its text field on every press, so the text is the
				// source of truth; unparsable text counts as 0.
				try {
					full_price_num = Integer.valueOf(""
							+ busticket_book_full_ed.getText());

				} catch (Exception e) {
					full_price_num = 0;
				}

				// Full and half tickets together are capped at
				// BusTicketFragment.PASSENGERLISTSIZE; free child tickets do not count toward this
				// cap.
				if (full_price_num + half_price_num >= BusTicketFragment.PASSENGERLISTSIZE) {
					showToast("您最多可以一次性购买" + BusTicketFragment.PASSENGERLISTSIZE + "张票！");
					return;
				}

				full_price_num++;

				busticket_book_full_ed.setText("" + full_price_num);

			}
		});

		busticket_book_full_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					full_price_num = Integer.valueOf(""
							+ busticket_book_full_ed.getText());

				} catch (Exception e) {
					full_price_num = 0;
				}

				// Never goes below 0, so pressing minus at 0 only runs the free-ticket clamp
				// below.
				if (full_price_num > 0) {
					full_price_num--;
					busticket_book_full_ed.setText("" + full_price_num);
				}

				// free child tickets may not outnumber adult tickets
				if (free_price_num > full_price_num) {
					// Example: with 2 full and 2 free tickets, lowering full to 1 also lowers free
					// to 1.
					free_price_num = full_price_num;
					busticket_book_free_ed.setText("" + free_price_num);
				}

			}
		});

		busticket_book_half_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 最多一张半价
				try {
					half_price_num = Integer.valueOf(""
							+ busticket_book_half_ed.getText());
				} catch (Exception e) {
					half_price_num = 0;
				}

				// Only one half-price child ticket is allowed per order.
				if (half_price_num >= 1) {
					showToast("您最多可以购买1张半价儿童票！");
					return;
				}

				if (full_price_num + half_price_num >= BusTicketFragment.PASSENGERLISTSIZE) {
					showToast("您最多可以一次性购买" + BusTicketFragment.PASSENGERLISTSIZE + "张票！");
					return;
				}

				half_price_num++;

				busticket_book_half_ed.setText("" + half_price_num);
			}
		});

		busticket_book_half_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					half_price_num = Integer.valueOf(""
							+ busticket_book_half_ed.getText());

				} catch (Exception e) {
					half_price_num = 0;
				}
				if (half_price_num <= 0) {
					return;
				}
				half_price_num--;
				busticket_book_half_ed.setText("" + half_price_num);
			}
		});

		busticket_book_free_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					free_price_num = Integer.valueOf(""
							+ busticket_book_free_ed.getText());
				} catch (Exception e) {
					free_price_num = 0;
				}

				// Two limits apply in order: the bus's remaining free seats, then the number of
				// full-price tickets. Example: max 3, full 1, free 1 shows the second toast.
				if (free_price_num >= max_free_price_num) {
					showToast("本车还剩余" + max_free_price_num + "张免儿童票！");
					return;
				}

				if (free_price_num >= full_price_num) {
					showToast("免费儿童票张数不得大于成人票张数");
					return;
				}

				free_price_num++;
				busticket_book_free_ed.setText("" + free_price_num);
			}
		});

		busticket_book_free_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					free_price_num = Integer.valueOf(""
							+ busticket_book_free_ed.getText());
				} catch (Exception e) {
					free_price_num = 0;
				}
				// Stops at 0, so the text never shows a negative count.
				if (free_price_num <= 0) {
					return;
				}

				free_price_num--;
				busticket_book_free_ed.setText("" + free_price_num);
			}
		});
	}

	/**
	 * Writes the counters back to their text fields; the free field is set to 0 because
	 * setPassengerLL, its only caller, has just reset free_price_num.
	 */
	private void updateTicketNum() {
		busticket_book_full_ed.setText("" + full_price_num);
		busticket_book_half_ed.setText("" + half_price_num);
		busticket_book_free_ed.setText("" + 0);
	}

	/**
	 * Posts the order to the module's submit_order endpoint and shows a non-cancelable progress
	 * dialog until the response arrives.
	 */
	private void toBookBusTicket(String contact, String phone) {
		mDialog = MMAlert.showProgressDlg(mContext, null,
				getString(R.string.busticket_dialog), false, false, null);
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ moduleData.getSign(), "submit_order", "");
		String passengerIds = "";
		// Builds a comma-separated id list with a trailing comma, e.g. "12,15," for two
		// passengers.
		for (BusTicketPassengerBean b : passengerList) {
			passengerIds += b.getMdid() + ",";
		}
		String couponIds = "";
		String couponnums = "";
		// Each selected coupon is sent with a count equal to the passenger count. Example: coupons
		// a and b with 3 passengers give coupon_id "a,b," and coupon_num "3,3,".
		for (String t : couponSelect) {
			couponIds += t + ",";
			couponnums += passengerList.size() + ",";
		}
		
		ReqReservedBean rbean = new ReqReservedBean();
		rbean.setBusLevel(bean.getBusLevel());
		rbean.setFull_price_num(full_price_num + "");
		rbean.setHalf_price_num(half_price_num + "");
		rbean.setFree_price_num(free_price_num + "");
		
		// Serializes the bean's map with toString, then strips every space from the result.
		String req_reserved = JSONHelper.beanToMap(rbean).toString().replace(" ", "");

		AjaxParams par = new AjaxParams();
		// The trip id joins departDate, busCode and terminalStationCode with "*".
		par.put("id", bean.getDepartDate() + "*" + bean.getBusCode() + "*"
				+ bean.getTerminalStationCode());
		// Total seats counts all three kinds. Example: 2 full, 1 half and 1 free send num 4.
		int num = full_price_num + half_price_num + free_price_num;
		par.put("num", num + "");
		par.put("extend[person]", passengerIds);
		par.put("app_uniqueid", "yc_bus");
		par.put("third_party", "1");
		par.put("receive_address[contact_name]", contact);
		par.put("receive_address[mobile]", phone);
		
		par.put("extend[full_price_num]", full_price_num + "");
		par.put("extend[half_price_num]", half_price_num + "");
		par.put("extend[free_price_num]", free_price_num + "");
		
		par.put("req_reserved", req_reserved);
		par.put("coupon_id", couponIds);
		par.put("coupon_num", couponnums);
		par.put("access_token", Variable.SETTING_USER_TOKEN);
		fh.post(url, par, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				// On valid data, a parse exception becomes a null bean, so the user sees the
				// failure toast rather than a crash.
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					try {
						morderBean = JsonUtil.getBusTicketOrderDetailBean(t);
					} catch (Exception e) {
						morderBean = null;
					}
					if (morderBean != null) {
						Intent it = new Intent(mContext,
								BusTicketConfirmActivity.class);
						it.putExtra("BUSTICKETBOOK", morderBean);
						mContext.startActivity(it);
					} else {
						showToast("对不起，订单生成失败！");
					}
					// The dialog is cancelled and cleared on every outcome, including invalid data
					// and network failure, so it never stays on screen.
					if (mDialog != null) {
						mDialog.cancel();
						mDialog = null;
					}
				} else {
					if (mDialog != null) {
						mDialog.cancel();
						mDialog = null;
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);
				ValidateHelper.showFailureError(mActivity, strMsg);
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
			}

		});
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("预订车票");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	/**
	 * Menu id -2 is handled by left2Right; other ids are ignored.
	 */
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

	/**
	 * Listens for three actions: a new passenger selection, an edited passenger and a deleted
	 * passenger.
	 */
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast.passenger");
		intentFilter
				.addAction("cn.abel.action.broadcast.updatepassengerinfo");
		intentFilter
				.addAction("cn.abel.action.broadcast.deletepassengerinfo");

		mMyBroadcastReciver = new MyBroadcastReciver();
		registerReceiver(mMyBroadcastReciver, intentFilter);
	}

	/**
	 * Rebuilds the passenger rows from passengerList and recounts tickets from it. Any counts
	 * entered with the steppers are discarded and free tickets drop to 0.
	 */
	private void setPassengerLL() {
		busticket_book_passengers_ll.removeAllViews();
		full_price_num = 0;
		half_price_num = 0;
		free_price_num = 0;
		if (passengerList != null && passengerList.size() > 0) {
			int size = passengerList.size();
			for (int i = 0; i < size; i++) {
				final BusTicketPassengerBean bean = passengerList.get(i);
				final View passengerView = getLayoutInflater().inflate(
						R.layout.busticket_passenger_list_item2, null);
				TextView busticket_passenger_item_name = (TextView) passengerView
						.findViewById(R.id.busticket_passenger_item_name);
				TextView busticket_passenger_item_type = (TextView) passengerView
						.findViewById(R.id.busticket_passenger_item_type);
				TextView busticket_passenger_item_id = (TextView) passengerView
						.findViewById(R.id.busticket_passenger_item_id);
				ImageView busticket_passenger_item_update = (ImageView) passengerView
						.findViewById(R.id.busticket_passenger_item_update);
				if (bean != null) {
					busticket_passenger_item_name.setText(bean.getRealname());
					busticket_passenger_item_type.setText(bean.getTickettype());
					busticket_passenger_item_id.setText(bean.getIdnum());
				}
				// Only these two ticket types are counted. Example: two adult-ticket rows and one
				// child-ticket row give full 2 and half 1; any other type adds to neither counter.
				if ("儿童票".equals(bean.getTickettype())) {
					half_price_num++;
				} else if ("成人票".equals(bean.getTickettype())) {
					full_price_num++;
				}
				// The tag holds the row's list position; it is the insert index below and the
				// value copied into updateIndex for the edit broadcasts.
				passengerView.setTag(i);

				busticket_passenger_item_update
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(mContext,
										PassengerInfoActivity.class);
								it.putExtra("PassengerInfoType", 2);
								it.putExtra("PASSENGERBEAN", bean);
								mContext.startActivity(it);
								// Stored after startActivity; the update or delete broadcast from
								// that screen later uses this index.
								updateIndex = (Integer) passengerView.getTag();
							}
						});

				passengerView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								MMAlert.showAlert(mContext, "是否删除该乘客信息？", "提示：",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Removing by object rather than by index, then
												// rebuilding, renumbers the remaining row tags.
												passengerList.remove(bean);
												setPassengerLL();
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								return true;
							}
						});
				passengerView.setAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.anim_fade_in));
				busticket_book_passengers_ll.addView(passengerView, (Integer) passengerView
						.getTag(), new LinearLayout.LayoutParams(Variable
						.WIDTH, (int) (53 * Variable.DESITY)));
			}
		}
		updateInfo();
		addPrivilegeView();
		updateTicketNum();
	}

	/**
	 * With passengers, fills the contact fields from the first passenger, shows the contact
	 * section and colors the button. With none, it clears and hides them and greys the button.
	 */
	private void updateInfo() {
		if (passengerList.size() > 0) {
			BusTicketPassengerBean bean = passengerList.get(0);
			busticket_book_contacts.setText(bean.getRealname());
			busticket_book_phone.setText(bean.getMobile());
			busticket_book_but.setBackgroundColor(BusTicketFragment.busButtonColor);
			busticket_book_contacts_ll.setVisibility(View.VISIBLE);
			busticket_book_contacts_line.setVisibility(View.VISIBLE);
		} else {
			busticket_book_contacts.setText("");
			busticket_book_phone.setText("");
			busticket_book_contacts_ll.setVisibility(View.GONE);
			busticket_book_contacts_line.setVisibility(View.GONE);
			busticket_book_but.setBackgroundColor(Color.parseColor("#cccccc"));
		}
	}

	/**
	 * Fetches coupons and saved addresses once, when the screen is created; the access token is
	 * appended to the URL directly.
	 */
	private void loadBookInfo() {
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ moduleData.getSign(), "get_coupon_address", "");
		url += "&access_token=" + Variable.SETTING_USER_TOKEN;

		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					try {
						bookbean = JsonUtil.getBusTicketBookBean(t);
						if (bookbean != null) {
							// addAll appends to the existing list, so coupon rows accumulate only
							// from this single call.
							couponList.addAll(bookbean.getCouponlist());
							for (BusTicketAddressBean b : bookbean
									.getAddresslist()) {
								// Fills contact and phone from each address flagged default; if
								// several are flagged, the last one wins.
								if ("1".equals(b.getIsdefault())) {
									busticket_book_contacts.setText(b
											.getContact_name());
									busticket_book_phone.setText(b.getMobile());
								}
							}

							if (couponList.size() > 0) {
								busticket_book_privilege_line
										.setVisibility(View.VISIBLE);
								busticket_book_privilege_oll
										.setVisibility(View.VISIBLE);
								for (BusTicketCouponBean b : couponList) {
									// Required coupons are preselected here, so they are submitted
									// without the user ticking them.
									if ("1".equals(b.getRequired())) {
										couponSelect.add(b.getId());
									}
								}
								addPrivilegeView();
							} else {
								busticket_book_privilege_line
										.setVisibility(View.GONE);
								busticket_book_privilege_oll
										.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				ValidateHelper.showFailureError(mActivity, strMsg);
			}

		});
	}

	/**
	 * Rebuilds one row per coupon. It is called after loading and after every passenger change, so
	 * the price times passenger count line stays current.
	 */
	private void addPrivilegeView() {
		busticket_book_privilege_ll.removeAllViews();
		int size = couponList.size();
		for (int i = 0; i < size; i++) {
			final BusTicketCouponBean bean = couponList.get(i);
			View privilegeView = getLayoutInflater().inflate(
					R.layout.busticket_book_privilegelayout, null);
			LinearLayout busticket_book_insure_ll = (LinearLayout) privilegeView
					.findViewById(R.id.busticket_book_insure_ll);
			TextView busticket_book_insurename = (TextView) privilegeView
					.findViewById(R.id.busticket_book_insurename);
			TextView busticket_book_insure = (TextView) privilegeView
					.findViewById(R.id.busticket_book_insure);
			final ImageView busticket_book_insure_cheack = (ImageView) privilegeView
					.findViewById(R.id.busticket_book_insure_cheack);
			busticket_book_insurename.setText(bean.getTitle());
			busticket_book_insure.setText("￥" + bean.getPrice() + "×"
					+ passengerList.size() + "份");

			// required coupons are always selected and cannot be toggled
			if ("1".equals(bean.getRequired())) {
				busticket_book_insure_cheack.setVisibility(View.INVISIBLE);
			} else {
				busticket_book_insure_cheack.setVisibility(View.VISIBLE);
				busticket_book_insure_ll
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Toggles the coupon id in couponSelect and swaps the checkbox
								// image to match.
								if (!couponSelect.contains(bean.getId())) {
									couponSelect.add(bean.getId());
									busticket_book_insure_cheack
											.setImageResource(R.drawable.icon_box_check);
								} else {
									couponSelect.remove(bean.getId());
									busticket_book_insure_cheack
											.setImageResource(R.drawable.icon_box);
								}
							}
						});
			}
			// Leaves the checked image only when this coupon's id is in couponSelect. When
			// couponSelect is empty the loop does nothing and the icon keeps its layout default.
			for (String s : couponSelect) {
				if (s.equals(bean.getId())) {
					busticket_book_insure_cheack
							.setImageResource(R.drawable.icon_box_check);
					break;
				} else {
					busticket_book_insure_cheack
							.setImageResource(R.drawable.icon_box);
				}
			}
			busticket_book_privilege_ll
					.addView(
							privilegeView,
							new LinearLayout.LayoutParams(Variable
									.WIDTH,
									(int) (44 * Variable.DESITY) + 1));
		}
	}

	/**
	 * Applies passenger changes from the other passenger screens, then redraws through
	 * setPassengerLL.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("cn.abel.action.broadcast.passenger")) {
				ArrayList<BusTicketPassengerBean> selectList = (ArrayList<BusTicketPassengerBean>) intent
						.getSerializableExtra("PASSENGER");
				// A new selection replaces the whole list rather than merging into it.
				passengerList.clear();
				passengerList.addAll(selectList);
				setPassengerLL();
			} else if (action
					.equals("cn.abel.action.broadcast.updatepassengerinfo")) {
				// Replaces the entry at updateIndex in place, keeping its position in the list.
				passengerList.remove(updateIndex);
				passengerList
						.add(updateIndex,
								(BusTicketPassengerBean) intent
										.getSerializableExtra("PASSENGERBEAN"));
				setPassengerLL();
			} else if (action
					.equals("cn.abel.action.broadcast.deletepassengerinfo")) {
				passengerList.remove(updateIndex);
				setPassengerLL();
			}
		}

	}

	/**
	 * Removes this screen from the shared activity list and unregisters the receiver registered in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusTicketResultActivity.busticketActivities.remove(this);
		unregisterReceiver(mMyBroadcastReciver);
	}
}
