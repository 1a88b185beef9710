/*
 * Wraps a DatePickerDialog in a DialogFragment and forwards the chosen date to a single OnPickDate
 * listener.
 */
package com.zenbefen.android.main.detail.hospital;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date dialog starting on today; the picked date goes to the OnPickDate listener with the month
 * counted from 1.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface OnPickDate {
		void onPick(int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * Set by the caller; while null a picked date is dropped.
	 */
	private OnPickDate onPickDate;

	public void setOnPickDateListener(OnPickDate onPickDate) {
		this.onPickDate = onPickDate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Opens on today's date; Calendar.MONTH is zero-based, as the dialog expects.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (onPickDate != null) {
			// Adds one to the zero-based month: picking March arrives as 2 and is passed on as 3.
			onPickDate.onPick(year, monthOfYear + 1, dayOfMonth);
		}
	}
}
