/*
 * Starts a UnionPay payment for an order serial number from the Activity passed to the
 * constructor. goUnionpay checks the number first: when it is null or empty, an error dialog
 * appears whose only button dismisses it. Any other value goes, with the shared mode string, to
 * UPPayAssistEx.startPayByJAR, which is given PayActivity as the screen class.
 */
package com.zenbefen.android.main.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionpayUtil {
    public static final String LOG_TAG = "UnionPay";

    private Activity mContext;

    public UnionpayUtil(Activity context) {
        mContext = context;
    }

    public void goUnionpay(String Serialnumber) {

        if ((Serialnumber == null) || (Serialnumber.length() == 0)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("错误提示");
            builder.setMessage("订单流水号获取失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null, null,
                    Serialnumber, mMode);
        }
    }

    public final static int PLUGIN_NOT_INSTALLED = -1;
    public final static int PLUGIN_VALID = 0;
    public final static int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Static, so every instance sends the same mode with each payment start.
     */
    private static String mMode = "00";

}
