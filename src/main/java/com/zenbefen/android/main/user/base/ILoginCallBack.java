/*
 * Login event hooks whose defaults do nothing, so subclasses override only the events they need.
 */
package com.zenbefen.android.main.user.base;

import android.content.Context;

import com.zenbefen.android.main.common.Variable;

public abstract class ILoginCallBack {
	
	/**
	 * 登陆成功
	 * @param ctx
	 */
	public  void loginCallBack(Context ctx){};
	
	/**
	 * 退出登录
	 * @param ctx
	 */
	public void logouCallBack(Context ctx){};
	
	/**
	 * 登陆取消
	 * @param ctx
	 */
	public void loginGoBack(Context ctx){};

	/**
	 * Clears the shared hook in Variable.LOGIIN_CALLBACK; does nothing when none is set.
	 */
	public static void clearLoginCallBack() {
		if(Variable.LOGIIN_CALLBACK != null)
			Variable.LOGIIN_CALLBACK = null;
	}
	
}
