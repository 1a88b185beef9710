package com.zenbefen.android.main.alipay;

import android.app.Activity;

/**
 * Alipay payment of an order. The Alipay client is a billing stand-in here: it takes the order
 * and answers that it was not paid (resultStatus 4000, payment unavailable).
 */
public class AlipyUtil {

	public interface AlipayCallBack {
		/**
		 * The pay result in Alipay's form: resultStatus={..};memo={..};result={..}.
		 */
		void payResultListener(String result);
	}

	private AlipayCallBack mAlipayCallBack;

	public void setmAlipayCallBack(AlipayCallBack callBack) {
		mAlipayCallBack = callBack;
	}

	public void startPay(Activity activity, String subject, String body, String price, String orderNo, String notifyUrl) {
		String result = "resultStatus={4000};memo={支付服务不可用，订单" + orderNo + "未支付};result={}";
		if (mAlipayCallBack != null) {
			mAlipayCallBack.payResultListener(result);
		}
	}
}
