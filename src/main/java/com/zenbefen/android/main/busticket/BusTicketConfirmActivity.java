/*
 * Shows a bus-ticket order awaiting payment, lets the user pick a pay type, requests payment
 * parameters and runs a payment countdown. onCreate takes the order bean from the Intent, or
 * fetches it by trade number through getBusOrderInfo; either path ends in initViews, which fills
 * the labels, builds the passenger and pay-type rows and starts the timer. A Timer posts a message
 * to handler every second; handler decrements the static minute/second pair and redraws the notice
 * through setTimerText, and at zero disables paying through canPay. Tapping pay calls getPayInfo,
 * which passes the returned sdk_param to UnionpayUtil; onActivityResult then reads the result,
 * broadcasts BRACTION and calls BusTicketResultActivity.clearbusticketActivities.
 */
package com.zenbefen.android.main.busticket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.zenbefen.android.main.unionpay.UnionpayUtil;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.InjectByName;
import com.zenbefen.android.main.util.Injection;
import com.zenbefen.android.main.util.JSONUtils;
import com.zenbefen.android.main.util.JsonUtil;
import com.zenbefen.android.main.util.ValidateHelper;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交支付确认页
 */
public class BusTicketConfirmActivity extends BaseSimpleActivity {

	/**
	 * Intent extra key for a ready BusTicketOrderDetailBean; when it is present no detail request
	 * is made.
	 */
	public static final String BUSTICKETBOOK = "BUSTICKETBOOK";
	/**
	 * Intent extra key for the trade number, read only when the BUSTICKETBOOK extra is absent.
	 */
	public static final String BUSTICKETBOOKID = "BUSTICKETBOOKID";
	/**
	 * Broadcast action sent by handleUnionpay after any pay result, whether success, failure or
	 * cancel.
	 */
	public static final String BRACTION = "cn.abel.action.broadcast.payticketsuccess";

	/**
	 * These view fields are filled by Injection.init in onCreate, so they may only be used after
	 * that call.
	 */
	@InjectByName
	private TextView busticket_orderconfirm_time, busticket_orderconfirm_tv1, busticket_orderconfirm_orderinfo,
			busticket_orderconfirm_orderno, busticket_orderconfirm_startstation, busticket_orderconfirm_endstaticion,
			busticket_orderconfirm_carno, busticket_orderconfirm_cartype, busticket_orderconfirm_full,
			busticket_orderconfirm_half, busticket_orderconfirm_free, busticket_orderconfirm_contacts,
			busticket_orderconfirm_phone, busticket_orderconfirm_totalprice, busticket_orderconfirm_gopay,
			busticket_orderconfirm_price;
	@InjectByName
	private LinearLayout busticket_orderconfirm_passenger_ll, busticket_orderconfirm_payrg,
			busticket_orderconfirm_full_ll, busticket_orderconfirm_half_ll, busticket_orderconfirm_free_ll,
			busticket_orderconfirm_insure_ll, busticket_orderconfirm_gopay_ll, busticket_orderconfirm_passenger_main_ll;
	@InjectByName
	private ScrollView busticket_orderconfirm_sv;
	@InjectByName
	private View busticket_orderconfirm_passenger_line1, busticket_orderconfirm_passenger_line2;
	private View mContentView;

	/**
	 * Order detail; set from the Intent or from the order_detail response, and read by initViews,
	 * setPayLL and startTimer.
	 */
	private BusTicketOrderDetailBean bean;
	private ArrayList<BusTicketPassengerBean> passengerList = new ArrayList<BusTicketPassengerBean>();
	private ArrayList<BusTicketOrderDetailBean.BusOrderPayBean> payTypeList = new ArrayList<BusTicketOrderDetailBean.BusOrderPayBean>();
	/**
	 * Checkmark image of each pay row, in the order of payTypeList, so a click can clear every
	 * mark before checking its own.
	 */
	private ArrayList<ImageView> rbList = new ArrayList<ImageView>();
	/**
	 * busTicketBookId is the trade number sent with both requests; busTicketPay holds the uniqueid
	 * of the selected pay row and stays empty if no pay types exist.
	 */
	private String busTicketBookId = "", busTicketPay = "";
	private ModuleData moduleData;
	private UnionpayUtil mUnionpayUtil ;
	private ProgressDialog mDialog;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Remaining countdown time, static and so shared by every instance of this activity; -1 means
	 * no countdown has been started, and onDestroy sets it back to -1.
	 */
	private static int minute = -1, second = -1;
	/**
	 * Text before and after the countdown value, split from the order's countdown_text by
	 * initViews before the first setTimerText call.
	 */
	private String[] noticearray = new String[2] ;
	/**
	 * Cleared by handler when the countdown reaches 00:00 and never set again, so the pay button
	 * then only shows the timeout toast.
	 */
	private boolean canPay = true ;


	/**
	 * Views must be injected after setContentView and before initViews or getBusOrderInfo touch
	 * them; the activity is also added to BusTicketResultActivity.busticketActivities, and
	 * onDestroy removes it again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moduleData = ConfigureUtils.getUiData("bus_ticket");
		bean = (BusTicketOrderDetailBean) getIntent().getSerializableExtra(BUSTICKETBOOK);
		if (bean == null) {
			busTicketBookId = getIntent().getStringExtra(BUSTICKETBOOKID);
		} else {
			busTicketBookId = bean.getOrder().getTrade_number();
		}
		mContentView = getLayoutInflater().inflate(R.layout.busticket_order_confirm, null);
		setContentView(mContentView);
		Injection.init(this, mContentView);
		initBaseViews();
		initActionBar();
		if (bean != null) {
			initViews();
		} else {
			getBusOrderInfo();
		}
		setListener();
		mUnionpayUtil = new UnionpayUtil(this) ;
		BusTicketResultActivity.busticketActivities.add(this);
	}

	/**
	 * Posts trade_number and access_token to the module's order_detail URL; a response that fails
	 * isHogeValidData, that cannot be parsed, or a network failure all show the failure container,
	 * which setListener makes tappable to retry.
	 */
	private void getBusOrderInfo() {
		showProgressView(true, busticket_orderconfirm_sv);
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "order_detail", "");
		AjaxParams par = new AjaxParams();
		par.put("trade_number", busTicketBookId);
		par.put("access_token", Variable.SETTING_USER_TOKEN);
		fh.post(url, par, new AjaxCallBack<String>() {
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				if (!ValidateHelper.isHogeValidData(mActivity, t)) {
					showLoadingFailureContainer(true, busticket_orderconfirm_sv);
				} else {
					// A parse exception is swallowed and leaves bean as it was, which for a first
					// load is null and so falls through to the failure view.
					try {
						bean = JsonUtil.getBusTicketOrderDetailBean(t);
					} catch (Exception e) {}
					if (bean != null) {
						showContentView(true, busticket_orderconfirm_sv);
						initViews();
					} else {
						showLoadingFailureContainer(true, busticket_orderconfirm_sv);
					}
				}
			};

			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);
				ValidateHelper.showFailureError(mActivity, strMsg);
				showLoadingFailureContainer(true, busticket_orderconfirm_sv);
			};
		});
	}

	/**
	 * Needs a non-null bean with its order, out_trade_info and address; the per-ticket counts come
	 * from the order's req_reserved JSON string.
	 */
	private void initViews() {
		busticket_orderconfirm_gopay_ll.setVisibility(View.VISIBLE);
		busticket_orderconfirm_gopay_ll.setBackgroundColor(BusTicketFragment.busButtonColor);
		busticket_orderconfirm_gopay.setBackgroundColor(Color.parseColor("#f97803"));

		busticket_orderconfirm_orderno.setText(bean.getOrder().getTrade_number());
		busticket_orderconfirm_startstation.setText(bean.getOrder().getOut_trade_info().getOn_station());
		busticket_orderconfirm_endstaticion.setText(bean.getOrder().getOut_trade_info().getDest());
		busticket_orderconfirm_time.setText(bean.getOrder().getOut_trade_info().getFormat_depart_time());
		// toFormatDate turns a full_price of "12.5" into 12.5, so this shows "12.5/张".
		busticket_orderconfirm_price.setText(toFormatDate(bean.getOrder().getOut_trade_info().getFull_price()) + "/张");
		busticket_orderconfirm_carno.setText(bean.getOrder().getOut_trade_info().getTrain_number());
		busticket_orderconfirm_contacts.setText(bean.getAddress().getContact_name());
		busticket_orderconfirm_phone.setText(bean.getAddress().getMobile());

		busticket_orderconfirm_totalprice.setText("￥" + bean.getOrder().getTotal_fee());
		String req_reserved = bean.getOrder().getReq_reserved();
		ReqReservedBean rbean = null;
		try {
			rbean = JSONUtils.fromJson(req_reserved, new TypeToken<ReqReservedBean>() {});
		} catch (Exception e) {}
		if (rbean != null) {
			busticket_orderconfirm_cartype.setText(rbean.getBusLevel() + "");
		}
		// A count row is hidden when req_reserved failed to parse, or its count is empty or "0";
		// the half and free rows below follow the same rule.
		if (rbean != null && (!TextUtils.isEmpty(rbean.getFull_price_num())) && (!"0".equals(rbean.getFull_price_num()))) {
			busticket_orderconfirm_full.setText(rbean.getFull_price_num() + "张");
		} else {
			busticket_orderconfirm_full_ll.setVisibility(View.GONE);
		}
		if (rbean != null && (!TextUtils.isEmpty(rbean.getHalf_price_num()))&& (!"0".equals(rbean.getHalf_price_num()))) {
			busticket_orderconfirm_half.setText(rbean.getHalf_price_num() + "张");
		} else {
			busticket_orderconfirm_half_ll.setVisibility(View.GONE);
		}
		if (rbean != null && (!TextUtils.isEmpty(rbean.getFree_price_num()))&& (!"0".equals(rbean.getFree_price_num()))) {
			busticket_orderconfirm_free.setText(rbean.getFree_price_num() + "张");
		} else {
			busticket_orderconfirm_free_ll.setVisibility(View.GONE);
		}

		// Passengers are taken only from the extend list of the first item.
		if (bean.getItem() != null && bean.getItem().size() > 0) {
			int size = bean.getItem().get(0).getExtend().size();
			for (int i = 0; i < size; i++) {
				BusTicketPassengerBean b = bean.getItem().get(0).getExtend().get(i);
				passengerList.add(b);
			}
		}
		// A countdown_text of "A%@B" gives {"A", "B"}; with no "%@" the array has one element, and
		// setTimerText then falls back to its default suffix.
		noticearray = bean.getOrder().getCountdown_text().split("%@") ;
		setPassengerLL();
		setPayLL();
		startTimer();
	}

	/**
	 * The pay button checks canPay so that an expired order shows the timeout toast without
	 * sending a request.
	 */
	private void setListener() {
		busticket_orderconfirm_gopay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (canPay) {
					getPayInfo();
				} else {
					showToast(getString(R.string.busticket_ordertimeout));
				}
			}
		});
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getBusOrderInfo();
			}
		});
	}

	/**
	 * Shows a blocking progress dialog, then GETs order_pay with the trade number, the selected
	 * pay type and the token; the dialog is cancelled and cleared on both success and failure.
	 */
	private void getPayInfo() {
		mDialog = MMAlert.showProgressDlg(mContext, null, getString(R.string.busticket_dialog), false, false, null);
		String url = ConfigureUtils.getModuleDataUrl("moduleapi_" + moduleData.getSign(), "order_pay", "");
		AjaxParams par = new AjaxParams();
		par.put("trade_number", busTicketBookId);
		par.put("pay_type", busTicketPay);
		par.put("access_token", Variable.SETTING_USER_TOKEN);
		fh.get(url, par, new AjaxCallBack<String>() {
			public void onSuccess(String t, String url) {
				super.onSuccess(t, url);
				if (ValidateHelper.isHogeValidData(mActivity, t, "获取支付流水号失败")) {
					String transactionNo = "";
					try {
						// A JSONException leaves transactionNo empty, so no payment flow starts.
						transactionNo = JsonUtil.parseJsonBykey(new JSONObject(t),"sdk_param") ;
					} catch (JSONException e1) {}
					if(!TextUtils.isEmpty(transactionNo)){
						if("unionpay".equals(busTicketPay)){
							mUnionpayUtil.goUnionpay(transactionNo);
						}else if("alipay".equals(busTicketPay)){
							
						}else if ("weixin".equals(busTicketPay)) {
							
						}
					}
				}
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
			};

			public void onFailure(Throwable t, String strMsg, String url) {
				super.onFailure(t, strMsg, url);
				ValidateHelper.showFailureError(mActivity, strMsg);
				if (mDialog != null) {
					mDialog.cancel();
					mDialog = null;
				}
			};
		});
	}

	/**
	 * Falls back to 1800 seconds when countdown is missing or not an integer; a negative value
	 * becomes 0:0, which makes the first tick show the timeout.
	 */
	private void startTimer() {
		int time = 1800 ;
		try {
			time = Integer.valueOf(bean.getOrder().getCountdown()) ;
		} catch (Exception e) {}
		if(time < 0){
			minute = 0 ;
			second = 0 ;
		}else {
			// For 1800 seconds, minute is 30 and second is 0, so the first text is "30:0"; later
			// ticks format through handler.
			minute = time/60 ;
			second = time%60 ;
		}
		setTimerText(minute+":"+second) ;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				// The tick is sent to handler so that the decrement and view updates run on the
				// main thread, not on the Timer thread.
				handler.sendMessage(msg);
			}
		};
		timer = new Timer();
		// The delay of 0 means the first tick arrives at once, so the text moves to "29:59" almost
		// straight away.
		timer.schedule(timerTask, 0, 1000);
	}


	protected void initActionBar() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("支付订单");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	};

	/**
	 * Only menu id -2 is handled, by calling left2Right.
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
	 * Each tick decrements the pair: at minute 30, second 0 it becomes 29:59; at minute 0, second
	 * 5 it becomes "00:04"; at 0:0 it shows the timeout text, greys the button, clears canPay and
	 * cancels the timer before returning.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String time = "" ;
			// With minute at zero the text always starts with "00", and only the seconds need
			// padding.
			if (minute == 0) {
				if (second == 0) {
					busticket_orderconfirm_orderinfo.setText(Html.fromHtml("<font  color='#f97703' size='36'><B>" + getString(R.string.busticket_ordertimeout) + "</B></font>"));
					busticket_orderconfirm_gopay.setBackgroundColor(Color.parseColor("#CCCCCC"));
					canPay = false ;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}
					return;
				}
				second--;
				if (second >= 10) {
					time = "0"+minute +":" +second; 
				} else {
					time = "0"+minute +":0" +second; 
				}
			} else {
				if (second == 0) {
					second = 59;
					minute--;
					if (minute >= 10) {
						time = minute +":"+second+ ""; 
					} else {
						time = "0"+minute +":"+second+ ""; 
					}
				} else {
					second--;
					if(second>=10){
						if (minute >= 10) {
							time = minute+":"+second; 
						} else {
							time = "0"+minute+":"+second; 
						}
					}else{
						if (minute >= 10) {
							time = minute+":0"+second; 
						} else {
							time = "0"+minute+":0"+second; 
						}
					}
				}
			}
			setTimerText(time) ;
		};
	};
	
	/**
	 * The timer is cancelled so that no tick reaches handler after destruction, and the static
	 * counters are reset so the next instance starts from -1.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		minute = -1;
		second = -1;
		BusTicketResultActivity.busticketActivities.remove(this);
		super.onDestroy();
	}

	/**
	 * Adds one 35dp row per passenger; with no passengers the whole section and both divider lines
	 * are hidden instead.
	 */
	private void setPassengerLL() {
		if (passengerList != null && passengerList.size() > 0) {
			int size = passengerList.size();
			for (int i = 0; i < size; i++) {
				final BusTicketPassengerBean bean = passengerList.get(i);
				final View passengerView = getLayoutInflater().inflate(R.layout.busticket_passenger_list_item3, null);
				TextView busticket_passenger_item_name = (TextView) passengerView.findViewById(R.id.busticket_passenger_item_name);
				TextView busticket_passenger_item_type = (TextView) passengerView.findViewById(R.id.busticket_passenger_item_type);
				TextView busticket_passenger_item_id = (TextView) passengerView.findViewById(R.id.busticket_passenger_item_id);
				if (bean != null) {
					busticket_passenger_item_name.setText(bean.getRealname());
					busticket_passenger_item_type.setText(bean.getTickettype());
					busticket_passenger_item_id.setText(bean.getIdnum());
				}
				passengerView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in));
				// Variable.DESITY scales dp to pixels; with a density of 2 the row is 70 pixels
				// high.
				busticket_orderconfirm_passenger_ll.addView(passengerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (35 * Variable.DESITY)));
			}
		} else {
			busticket_orderconfirm_passenger_main_ll.setVisibility(View.GONE);
			busticket_orderconfirm_passenger_line1.setVisibility(View.GONE);
			busticket_orderconfirm_passenger_line2.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one 40dp row per pay type returned with the order and preselects the first, so
	 * busTicketPay holds a value before any tap.
	 */
	private void setPayLL() {
		payTypeList.addAll(bean.getPay_type()) ;
		if (payTypeList != null && payTypeList.size() > 0) {
			int size = payTypeList.size();
			for (int i = 0; i < size; i++) {
				final BusTicketOrderDetailBean.BusOrderPayBean bean = payTypeList.get(i);
				View payitemView = getLayoutInflater().inflate(R.layout.busticket_order_confirm_payrb, null);
				final ImageView busticket_passenger_item_checkmark = (ImageView) payitemView.findViewById(R.id.busticket_passenger_item_checkmark);
				TextView busticket_passenger_item_name = (TextView) payitemView.findViewById(R.id.busticket_passenger_item_name);
				if (bean != null) {
					busticket_passenger_item_name.setText(bean.getTitle());
				}
				payitemView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in));
				rbList.add(busticket_passenger_item_checkmark);
				busticket_orderconfirm_payrg.addView(payitemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * Variable.DESITY)));
				if (i == 0) {
					busTicketPay = bean.getUniqueid();
					busticket_passenger_item_checkmark.setImageResource(R.drawable.icon_box_check);
				}
				// The click sets busTicketPay to this row's uniqueid, resets every checkmark in
				// rbList to the empty box, then checks this one, so exactly one row is shown as
				// selected.
				payitemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						busTicketPay = bean.getUniqueid();
						for (ImageView view : rbList) {
							view.setImageResource(R.drawable.icon_box);
						}
						busticket_passenger_item_checkmark.setImageResource(R.drawable.icon_box_check);
					}
				});
			}
		}
	}
	
	/**
	 * Builds the notice as prefix, the time padded with a space on each side, then suffix; the
	 * prefix and suffix are black at 15sp and the time is orange, bold and 18sp.
	 */
	private void setTimerText(String time) {
		String notice1 = "请在" ;
		try {
			// The catch covers noticearray having fewer than two entries, in which case the
			// default prefix or suffix is kept.
			notice1 = noticearray[0] ;
		} catch (Exception e) {}
		String notice2 = "分钟内完成网上支付，否则系统将自动取消本次交易。" ;
		try {
			notice2 = noticearray[1] ;
		} catch (Exception e) {}
		String s = " "+time+" " ;
		SpannableString msp = new SpannableString(notice1+s+notice2);
		msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0,notice1.length() ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Span bounds follow the concatenation order, so with the prefix "请在" (length 2) and "
		// 29:59 " (length 7) the time span covers characters 2 to 9.
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#f97703")),notice1.length(),notice1.length()+s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.BLACK),notice1.length()+s.length(),notice1.length()+
				s.length()+(notice2.length()),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(15 ,true),0,notice1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(18 ,true),notice1.length(),notice1.length()+s.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(15 ,true),notice1.length()+s.length(),notice1.length()+s.length()+notice2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), notice1.length(),notice1.length()+
				s.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		busticket_orderconfirm_orderinfo.setText(msp);
	}

	/**
	 * Reads the "pay_result" extra returned by the payment screen; with no data or no extra
	 * nothing happens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String upayresult = data == null ? null : data.getStringExtra("pay_result");
		if (upayresult == null) {
			return;
		}
		handleUnionpay(upayresult) ;

	}
	
	/**
	 * Results are matched case-insensitively to success, fail or cancel; any other value gives an
	 * empty toast, and the broadcast and the cleanup of the ticket activities still run.
	 */
	private void handleUnionpay(String data) {
        String msg = "";
        if (data.equalsIgnoreCase("success"))
            msg = "支付成功！";
        else if (data.equalsIgnoreCase("fail"))
            msg = "支付失败！";
        else if (data.equalsIgnoreCase("cancel"))
            msg = "用户取消了支付";
        showToast(msg);
        Intent intent = new Intent();
        intent.setAction(BRACTION);
        sendBroadcast(intent);
        BusTicketResultActivity.clearbusticketActivities() ;
    }
	
	/**
	 * Parses the string as a float, rounds it to two decimals through DecimalFormat and parses it
	 * back: "12.345" gives about 12.35, while null or a non-number gives 0.0.
	 */
	private double toFormatDate(String date) {
		DecimalFormat df = new DecimalFormat("0.00");
		double doubleValue = 0;
		try {
			doubleValue = Double.valueOf(df.format(Float.valueOf(date)));
		} catch (Exception e) {
			doubleValue = Double.valueOf(df.format(0l));
		}
		return doubleValue;
	}

}
