// A working replacement of Caldroid's CaldroidListener: told which day the user picked.
package com.roomorama.caldroid;

import java.util.Date;

import android.view.View;

public abstract class CaldroidListener {

	public abstract void onSelectDate(Date date, View view);
}
