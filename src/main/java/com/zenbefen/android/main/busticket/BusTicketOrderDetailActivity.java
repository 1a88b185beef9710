/*
 * Shows one bus-ticket order fetched by its trade number. onCreate reads the order id from the
 * TICKETORDERID intent extra and binds the annotated view fields. It then posts to the module's
 * order_detail endpoint with the user token; tapping the failure layout re-runs the same request.
 * On a valid reply the parsed bean feeds initViews, which fills the order fields, decodes the
 * req_reserved JSON into per-fare counts and collects the first item's passengers and the
 * "-"-separated seat numbers. setPassengerLL then inflates one row per passenger.
 */
package com.zenbefen.android.main.busticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.bean.BusTicketOrderDetailBean;
import com.zenbefen.android.main.bean.BusTicketPassengerBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JSONUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BusTicketOrderDetailActivity extends BaseSimpleActivity {

	/**
	 * Intent extra key; the caller must put the order id under it as a String, which becomes the
	 * trade_number request parameter.
	 */
	public static String TICKETORDERID = "BusTicketOrderDetailActivity.TICKETORDERID";
	/**
	 * Populated by Injection.init(this, mContentView) in onCreate, so no field here may be used
	 * before that call.
	 */
	@InjectByName
	private LinearLayout busticket_myoeder_passenger_ll,
			busticket_myoeder_passenger_main_ll, busticket_myorder_full_ll,
			busticket_myorder_half_ll, busticket_myorder_free_ll;
	@InjectByName
	private TextView busticket_myoeder_orderno, busticket_myoeder_ticketno,
			busticket_myoeder_ticketkey, busticket_myoeder_carno,
			busticket_myoeder_time, busticket_myoeder_contacts,
			busticket_myoeder_phone, busticket_myoeder_paytype,
			busticket_myoeder_startstation, busticket_myoeder_endstaticion,
			busticket_myoeder_tv1, busticket_myorder_full,
			busticket_myorder_half, busticket_myorder_free;
	@InjectByName
	private ScrollView busticket_orderdetail_sv;
	private BusTicketOrderDetailBean bean;
	/**
	 * initViews appends to this list and setPassengerLL reads it; nothing clears it between loads.
	 */
	private ArrayList<BusTicketPassengerBean> passengerList = new ArrayList<BusTicketPassengerBean>();
	private String orderId;

	private ModuleData moduleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before getBusOrderDetailInfo, whose URL is built from this module's sign.
		moduleData = ConfigureUtils.getUiData("bus_ticket");
		View mContentView = getLayoutInflater().inflate(
				R.layout.busticket_myorder_detail, null);
		setContentView(mContentView);
		orderId = getIntent().getStringExtra(TICKETORDERID);
		Injection.init(this, mContentView);
		initBaseViews();
		initActionBar();
		setListener();
		getBusOrderDetailInfo();
	}

	private void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBusOrderDetailInfo();
			}
		});
	}

	private void getBusOrderDetailInfo() {
		showProgressView(true, busticket_orderdetail_sv);
		// The module name is "moduleapi_" plus the sign, so a sign of "bus" targets module
		// "moduleapi_bus" with action "order_detail".
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_"
				+ moduleData.getSign(), "order_detail", "");
		AjaxParams par = new AjaxParams();
		par.put("trade_number", orderId);
		par.put("access_token", Variable.SETTING_USER_TOKEN);
		fh.post(url, par, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				if (!ValidateHelper.isHogeValidData(mActivity, t)) {
					showLoadingFailureContainer(true, busticket_orderdetail_sv);
				} else {
					// A parse exception is swallowed and leaves bean unchanged. On a first load it
					// is still null, so the failure layout is shown below.
					try {
						bean = JsonUtil.getBusTicketOrderDetailBean(t);
					} catch (Exception e) {
					}
					if (bean != null) {
						showContentView(true, busticket_orderdetail_sv);
						initViews();
					} else {
						showLoadingFailureContainer(true,
								busticket_orderdetail_sv);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);
				ValidateHelper.showFailureError(mActivity, strMsg);
				showLoadingFailureContainer(true, busticket_orderdetail_sv);
			}
		});
	}

	private void initViews() {
		busticket_myoeder_orderno.setText(bean.getOrder().getTrade_number());
		busticket_myoeder_ticketno.setText(bean.getOrder()
				.getOut_trade_info().getTicket_number());
		busticket_myoeder_ticketkey.setText(bean.getOrder()
				.getOut_trade_info().getTicket_pwd());
		busticket_myoeder_startstation.setText(bean.getOrder()
				.getOut_trade_info().getOn_station());
		busticket_myoeder_endstaticion.setText(bean.getOrder()
				.getOut_trade_info().getDest());
		busticket_myoeder_time.setText(bean.getOrder().getOut_trade_info()
				.getFormat_depart_time());
		
		// req_reserved is itself a JSON string inside the order. If decoding it fails, rbean stays
		// null: the car-number text is left unset and all three fare rows are hidden.
		String req_reserved = bean.getOrder().getReq_reserved();
		ReqReservedBean rbean = null;
		try {
			rbean = JSONUtils.fromJson(req_reserved,
					new TypeToken<ReqReservedBean>() {
					});
		} catch (Exception e) {
		}
		
		if (rbean != null) {
			busticket_myoeder_carno.setText(bean.getOrder().getOut_trade_info()
					.getTrain_number()
					+ "  "
					+ rbean.getBusLevel());
		}
		
		// Each fare row shows only for a non-empty count other than "0". For example, full "2"
		// shows "2张", while half "0" hides the half-price row.
		if (rbean != null && !TextUtils.isEmpty(rbean.getFull_price_num())
				&& !"0".equals(rbean.getFull_price_num())) {
			busticket_myorder_full.setText(rbean.getFull_price_num() + "张");
		} else {
			busticket_myorder_full_ll.setVisibility(View.GONE);
		}

		if (rbean != null && !TextUtils.isEmpty(rbean.getHalf_price_num())
				&& !"0".equals(rbean.getHalf_price_num())) {
			busticket_myorder_half.setText(rbean.getHalf_price_num() + "张");
		} else {
			busticket_myorder_half_ll.setVisibility(View.GONE);
		}
		
		if (rbean != null && !TextUtils.isEmpty(rbean.getFree_price_num())
				&& !"0".equals(rbean.getFree_price_num())) {
			busticket_myorder_free.setText(rbean.getFree_price_num() + "张");
		} else {
			busticket_myorder_free_ll.setVisibility(View.GONE);
		}

		busticket_myoeder_contacts.setText(bean.getAddress().getContact_name());
		busticket_myoeder_phone.setText(bean.getAddress().getMobile());
		// Only these three pay-type codes get a label; any other value leaves the text as just the
		// amount. For example, a total of 30 with "alipay" shows "￥30  支付宝支付".
		String paytype = "";
		if ("unionpay".equals(bean.getOrder().getPay_type())) {
			paytype = "银联支付";
		} else if ("alipay".equals(bean.getOrder().getPay_type())) {
			paytype = "支付宝支付";
		} else if ("weixin".equals(bean.getOrder().getPay_type())) {
			paytype = "微信支付";
		}
		busticket_myoeder_paytype.setText("￥" + bean.getOrder().getTotal_fee()
				+ "  " + paytype);

		// Only the first item's extend list supplies passengers; any further items are not read.
		if (bean.getItem() != null && bean.getItem().size() > 0) {
			int size = bean.getItem().get(0).getExtend().size();
			for (int i = 0; i < size; i++) {
				BusTicketPassengerBean passenger = bean.getItem().get(0)
						.getExtend().get(i);
				passengerList.add(passenger);
			}
		}
		// Seat numbers arrive as one string, so "12-13" becomes ["12","13"]. Any exception, such
		// as a null string, leaves seatList as it was.
		try {
			seatList = bean.getOrder().getOut_trade_info().getSeat_number()
					.split("-");
		} catch (Exception e) {
		}
		setPassengerLL();
	}

	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("订单详情");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	/**
	 * Indexed by passenger position in setPassengerLL, so seat i belongs to passenger i.
	 */
	private String[] seatList;

	private void setPassengerLL() {
		if (passengerList != null && passengerList.size() > 0) {
			int size = passengerList.size();
			for (int i = 0; i < size; i++) {
				BusTicketPassengerBean bean = passengerList.get(i);
				View passengerView = getLayoutInflater().inflate(
						R.layout.busticket_passenger_list_item3, null);
				TextView busticket_passenger_item_name = (TextView) passengerView
						.findViewById(R.id.busticket_passenger_item_name);
				TextView busticket_passenger_item_type = (TextView) passengerView
						.findViewById(R.id.busticket_passenger_item_type);
				TextView busticket_passenger_item_id = (TextView) passengerView
						.findViewById(R.id.busticket_passenger_item_id);
				if (bean != null) {
					busticket_passenger_item_name
							.setText(bean.getRealname());
					busticket_passenger_item_type
							.setText(bean.getTickettype());
					// With no seat list the third text is left unset. An index past the end
					// throws, and the catch shows the ID number instead. For example, three
					// passengers with seats "5-6" show the third passenger's idnum.
					if (seatList != null) {
						try {
							busticket_passenger_item_id.setText(seatList[i]
									+ "座");
						} catch (Exception e) {
							busticket_passenger_item_id.setText(bean.getIdnum());
						}
					}
				}
				passengerView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in));
				// Each row is a fixed 35 units tall, scaled by Variable.DESITY.
				busticket_myoeder_passenger_ll.addView(passengerView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (35 * Variable.DESITY)));
			}
		} else {
			// With no passengers the whole passenger section is hidden rather than left empty.
			busticket_myoeder_passenger_main_ll.setVisibility(View.GONE);
		}

	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// Menu id -2 is the only id handled; it calls left2Right, and every other id is ignored.
		case -2:
			left2Right();
			break;
		default:
			break;
		}
	}

}
