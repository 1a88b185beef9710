/*
 * Asks the comment endpoint for the number of comments on one item and reports the total to a
 * Handler. The two short overloads build the request either from a cmid or from the cid,
 * mod_uniqueid and app_uniqueid triple. Both pass it to the third overload, which adds the count
 * action and posts it. Nothing reaches the handler when the device is offline, the reply is empty,
 * the JSON lacks an integer total, or the request fails.
 */
package com.zenbefen.android.main.comment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenbefen.android.main.util.ConfigureUtils;
import com.zenbefen.android.main.util.Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountProcessor {
	
	public static final String TAG = "CommentCountProcessor";
	
	public void getCommentCount(Context mContext, final String cmid, final Handler mHandler) {
		AjaxParams map = new AjaxParams();
		map.put("cmid", cmid);
		getCommentCount(mContext, map, mHandler);
	}
	
	public void getCommentCount(Context mContext, final String cid, 
			final String mod_uniqueid, final String app_uniqueid, final Handler mHandler) {
		AjaxParams map = new AjaxParams();
		map.put("cid", cid);
		map.put("mod_uniqueid", mod_uniqueid);
		map.put("app_uniqueid", app_uniqueid);
		getCommentCount(mContext, map, mHandler);
	}
	
	public void getCommentCount(Context mContext, final AjaxParams map, final Handler mHandler) {
		// The caller's params object gets this entry added as well.
		map.put("a", "count");
		
		String url = ConfigureUtils.getModuleDataUrl("comment", "comment_url", "");
		
		// When offline, only a log line is written and no message is sent, so callers must not
		// wait for one.
		if (!Util.isConnected()) {
			Util.log("NETWORK IS ERROR");
		} else {
			FinalHttp fh = Util.getFinalHttp();
			AjaxCallBack<String> callBack = new AjaxCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t, String url) {
					super.onSuccess(t, url);
					if (!TextUtils.isEmpty(t)) {
						try {
							JSONObject object = new JSONObject(t);
							int total = object.getInt("total");
							// message code 2000: comment count loaded
							mHandler.obtainMessage(2000, total, total, Integer.valueOf(total)).sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					super.onFailure(t, strMsg, url);
				}
			};
			fh.post(url, map, callBack);
		}
	}
}
