package com.zenbefen.android.main.util;

import android.content.Context;

import com.zenbefen.android.main.component.CustomToast;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Runs the Umeng update check on any network.
 */
public class UpdateUtil {

	/**
	 * @param showResult tell the user when there is no update, no wifi or a time-out (statuses 1,
	 *            2 and 3), as the settings screens do
	 * @param listener also told the result; may be null
	 */
	public static void update(final Context context, final boolean showResult, final UmengUpdateListener listener) {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (listener != null) {
					listener.onUpdateReturned(updateStatus, updateInfo);
				}
				if (showResult) {
					switch (updateStatus) {
					case 1:
						CustomToast.showToast(context, context.getString(com.alsavo.lib.R.string.umeng_update_no_update));
						break;
					case 2:
						CustomToast.showToast(context, context.getString(com.alsavo.lib.R.string.umeng_update_only_wifi));
						break;
					case 3:
						CustomToast.showToast(context, context.getString(com.alsavo.lib.R.string.umeng_update_time_out));
						break;
					}
				}
			}
		});
		UmengUpdateAgent.update(context);
	}
}
