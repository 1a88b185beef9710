/*
 * Dialog that shows a text message and, once setProgress is called, a percentage label, both
 * inflated by initView from either constructor.
 */
package com.zenbefen.android.main.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;

public class MyProgressDialog extends Dialog {

	private View view;
	private TextView message,progress;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public MyProgressDialog(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		view = LayoutInflater.from(context).inflate(R.layout.progress_layout, null);
		message = (TextView) view.findViewById(R.id.message);
		progress = (TextView) view.findViewById(R.id.progress);
		setContentView(view);
	}
	
	public void setMessage(String msg){
		message.setText(msg);
	}
	
	public void setProgress(int progress){
		// The percentage label becomes visible only when a value arrives, and 42 is shown as "42
		// %".
		this.progress.setVisibility(View.VISIBLE);
		this.progress.setText(progress + " %");
	}
}
