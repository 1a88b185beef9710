/*
 * Starts a WeChat payment for an order in three steps. The constructor registers the app id with
 * the WeChat API. getWXParameters shows a progress dialog and fetches payment parameters from the
 * server. On a valid reply, parse turns the JSON into a WXPayBean, saves the three callback URLs,
 * and sendPayReq hands a PayReq to WeChat.
 */
package com.zenbefen.android.main.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.file.SharedPreferenceService;
import com.zenbefen.android.main.util.BaseJsonUtil;
import com.zenbefen.android.main.util.Util;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayHandlerWeb {
	private Context mContext;		
	private ProgressDialog mDialog;
	private IWXAPI api;
	
	public WXPayHandlerWeb(Context context){
		this.mContext = context;
		initWXPlat(context);
	}
	private void initWXPlat(Context context){
		// Registration happens in the constructor so that api is ready before any sendReq call.
		api = WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APP_ID);
		api.registerApp(Constants.WEIXIN_APP_ID);
	}
	
	public void getWXParameters(String param){
		// mDialog is shared with both callbacks, and each one dismisses it and nulls it so it is
		// closed only once.
		mDialog = MMAlert.showProgressDlg(mContext, null, "请稍后...", false,true, null);
		// param is appended verbatim after '&', so the caller must pass an already encoded
		// key=value query fragment.
		String url = Util.getUrl("orderDetailWXPay.php", null)+"&"+param;
		FinalHttp http = new FinalHttp();
		http.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				if (mDialog!=null) {
					mDialog.dismiss();
					mDialog=null;
				}
				// When Util.isValidData rejects the reply, nothing is parsed and no payment
				// request is sent.
				if (Util.isValidData(mContext, t)) {
					parse(t);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				if (mDialog!=null) {
					mDialog.dismiss();
					mDialog=null;
				}
				Toast.makeText(mContext, "获取参数失败->"+strMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void parse(String data){
		SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext); 
		try {
			JSONObject obj = new JSONObject(data);
			WXPayBean bean = new WXPayBean();
			bean.setAppid(BaseJsonUtil.parseJsonBykey(obj, "appid"));
			bean.setNoncestr(BaseJsonUtil.parseJsonBykey(obj, "noncestr"));
			bean.setPartnerid(BaseJsonUtil.parseJsonBykey(obj, "partnerid"));
			bean.setWxpackage(BaseJsonUtil.parseJsonBykey(obj, "package"));
			bean.setPrepayid(BaseJsonUtil.parseJsonBykey(obj, "prepayid"));
			bean.setTimestamp(BaseJsonUtil.parseJsonBykey(obj, "timestamp"));
			bean.setSign(BaseJsonUtil.parseJsonBykey(obj, "sign"));
			bean.setAppkey(BaseJsonUtil.parseJsonBykey(obj, "appkey"));
			
			// The fail, success and cancel callback URLs go into shared preferences before the
			// request is sent, so they outlive this handler.
			mSharedPreferenceService.put("errorUrl", BaseJsonUtil.parseJsonBykey(obj, "fail_callback"));
			mSharedPreferenceService.put("successUrl", BaseJsonUtil.parseJsonBykey(obj, "success_callback"));
			mSharedPreferenceService.put("cancelUrl", BaseJsonUtil.parseJsonBykey(obj, "cancel_callback"));
			
			sendPayReq(bean);
		} catch (JSONException e) {
			// A malformed reply shows the JSON error in a toast and sends no payment request.
			e.printStackTrace();
			Toast.makeText(mContext, "解析参数失败->"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendPayReq(WXPayBean bean) {
		PayReq req = new PayReq();
		// The JSON "package" value, held in the bean as wxpackage, goes into PayReq.packageValue.
		req.appId = bean.getAppid(); 
		req.partnerId = bean.getPartnerid(); // 商户号
		req.prepayId = bean.getPrepayid(); // 预支付交易会话ID
		req.nonceStr = bean.getNoncestr(); // 随机字符串
		req.timeStamp = bean.getTimestamp(); // 时间戳
		req.packageValue = bean.getWxpackage(); // 扩展字段
		req.sign = bean.getSign();
 		
		api.sendReq(req);
	}
}
