// A plain stand-in for Umeng's FeedbackAgent: there is no Umeng feedback service, so syncing
// fetches no replies; the feedback screen opened is the app's own FeedBackActivity.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.main.setting.FeedBackActivity;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(context, FeedBackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
