package com.zenbefen.android.widget.uikit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's dialogs: an action sheet of choices, a confirm dialog and a progress dialog.
 */
public class MMAlert {

	/** Told which choice of an action sheet was taken; the cancel button reports items.length. */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * An action sheet: the title, one button per item and a cancel button (labelled exit, or
	 * "取消" when exit is empty). Going back also reports the cancel.
	 */
	public static Dialog showAlert(Context context, String title, final String[] items, String exit,
			final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				alertDo.onClick(which);
			}
		});
		builder.setNegativeButton(exit == null || exit.length() == 0 ? "取消" : exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				alertDo.onClick(items.length);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				alertDo.onClick(items.length);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** A confirm dialog: the message under the title, with OK and cancel buttons. */
	public static AlertDialog showAlert(Context context, String msg, String title,
			DialogInterface.OnClickListener lOk, DialogInterface.OnClickListener lCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", lOk).setNegativeButton("取消", lCancel).create();
		dialog.show();
		return dialog;
	}

	/** Shows and returns a progress dialog. */
	public static ProgressDialog showProgressDlg(Context context, String title, String message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener lCancel) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable, lCancel);
	}
}
