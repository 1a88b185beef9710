// A plain stand-in for UnionPay's PayActivity: the payment plugin's screen (never started, as
// the stand-in plugin is not installed).
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
