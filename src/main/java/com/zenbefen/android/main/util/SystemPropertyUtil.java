package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.zenbefen.android.main.common.Constants;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.file.SharedPreferenceService;

/**
 * Publishes the app's own properties into Variable and Constants: version, debug build, the
 * folder for saved pictures, the API host, and the stored push switch.
 */
public class SystemPropertyUtil {

	/** sf may be null; the stored settings are then left as they are. */
	public static void initSystemProperties(Context c, SharedPreferenceService sf) {
		Variable.APP_VERSION_NAME = Util.getVersionName(c);
		Variable.IS_DEBUG = (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		Variable.FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + c.getPackageName() + "/";
		Constants.API_HOST = ConfigureUtils.URL;
		if (sf != null) {
			Variable.IS_RECEIVE_NOTIFY = sf.get("is_receive_notify", true);
		}
	}
}
