// A plain stand-in for UnionPay's UPPayAssistEx: the payment plugin is not installed, so no
// payment starts (-1, "plugin not installed") and nothing is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

	public static final int PLUGIN_NOT_INSTALLED = -1;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_INSTALLED;
	}
}
