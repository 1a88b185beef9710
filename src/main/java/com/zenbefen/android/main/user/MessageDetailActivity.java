/*
 * Shows one message's title, time and detail text, taken from the UserMessageBean that
 * MessageAdapter serializes into the intent under MSGBEAN. onCreate sets the layout before
 * initView looks up the text views. setDate fills them only when the extra is present.
 */
package com.zenbefen.android.main.user;

import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.bean.UserMessageBean;
import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息中心详情
 */
public class MessageDetailActivity extends BaseSimpleActivity {
	private TextView mTitle;
	private TextView mTime;
	private TextView mContent;
	
	private UserMessageBean msgBean;
	/**
	 * The intent extra key, which MessageAdapter also uses when starting this screen.
	 */
	public static String MSGBEAN = "MSGBEAN";
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_layout);
		msgBean = (UserMessageBean) getIntent().getSerializableExtra(MSGBEAN);
		initHeadView();
		initView();
		setDate();
	};
	
	private void initHeadView() {
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setTitle("消息详情");
		actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case -2:
			left2Right();
			break;

		default:
			break;
		}
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.message_detail_title);
		mTime = (TextView) findViewById(R.id.message_detail_time);
		mContent = (TextView) findViewById(R.id.message_detail_content);
	}
	
	private void setDate() {
		if (msgBean != null) {
			// Concatenating with "" shows the text "null" for a null title instead of passing null
			// to the view.
			mTitle.setText("" + msgBean.getTitle());
			String time;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Seconds are converted to milliseconds; on a parse failure the raw string is
				// shown, as in the list.
				time = sdf.format(new Date(Long.parseLong(msgBean.getTime()) * 1000));
			} catch (Exception e) {
				time = msgBean.getTime();
			}
			mTime.setText("" + time);
			mContent.setText("" + msgBean.getDetail());
		}
	}

}
