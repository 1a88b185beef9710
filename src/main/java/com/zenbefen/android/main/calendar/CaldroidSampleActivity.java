/*
 * Shows a month calendar in which the user picks one day between today and a number of days ahead.
 * onCreate reads the title and range from the intent, then builds the fragment either from saved
 * state or from the current month. setListener and setUndoView then configure the fragment.
 * Tapping a date recolours it and broadcasts the choice on DATEACTION. Right after the broadcast
 * the activity finishes, so each launch yields at most one selection.
 */
package com.zenbefen.android.main.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CaldroidSampleActivity extends BaseSimpleActivity {

	public static String CALENDARTYPE = "CALENDARTYPE";
	public static String CALENDARDATE = "CALENDARDATE";
	public static int STARTDATE = 1;
	public static int ENDDATE = 2;
	/**
	 * Days after today that stay selectable. onCreate overwrites it from the CALENDARDATE extra.
	 * Because the field is static, whatever value it holds carries over to later launches in the
	 * same process.
	 */
	public static int DATEBETWEEN = 10;
	public static String TITLE = "TITLE";
	public static String MODULEDATE = "MODULEDATE";
	//发送时间日期选择数据
	public static String DATEACTION = "cn.abel.action.broadcast.dateaction";
	/**
	 * Keys of the broadcast extras: STRDATE carries the formatted label and DATE carries the Date
	 * object.
	 */
	public static String STRDATE = "STRDATE";
	public static String DATE = "DATE";
	
    private SimpleDateFormat formatter;
    private CaldroidFragment caldroidFragment;
    /**
     * The date currently highlighted, kept so the next tap can restore its colours. setUndoView
     * seeds it with today.
     */
    private Date simpledate;
    private String datetype;
    private ModuleData moduleData;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendaractivity_main);
        
        // Pattern gives two-digit month and day plus the short weekday name. The Chinese
        // characters are literal text.
        formatter = new SimpleDateFormat("MM月dd日 E");
        caldroidFragment = new CaldroidFragment();
        
        moduleData = (ModuleData) getIntent().getSerializableExtra(MODULEDATE);
        title = getIntent().getStringExtra(TITLE);
        try{
			// The extra is a string. If it is missing or not a number, parsing throws and the
			// catch leaves the current value unchanged. A parsed 0 is treated as 31 days.
			DATEBETWEEN = Integer.valueOf(getIntent().getStringExtra(CALENDARDATE));
			if(DATEBETWEEN == 0){
				DATEBETWEEN = 31;
			}
		}catch(Exception e){
			
		}
        if (savedInstanceState != null) {
            // The key must match the one used in onSaveInstanceState, or the restored fragment
            // loses its month and selection state.
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        }
        // If activity is created from fresh
        else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so June gives 5 and the +1 turns it into 6.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            args.putInt("startDayOfWeek",
                    CaldroidFragment.SUNDAY);
            caldroidFragment.setArguments(args);
        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        
        initActionBar();
        setListener();
        setUndoView();
    }
    
	private void initActionBar() {
		actionBar.setTitle(title);
		actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
		actionBar.setActionView(R.drawable.back_selector);
		actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);
	}
	
	private void setListener(){
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				//日期格式化
				String selectdate = formatter.format(date).replace("周", "星期");
				// Puts the previously chosen day back to a white background with black text, so
				// only one date looks selected.
				if(null != simpledate){
					caldroidFragment.setBackgroundResourceForDate(com.alsavo.lib.R.color.white,simpledate);
					caldroidFragment.setTextColorForDate(com.alsavo.lib.R.color.black, simpledate);
				}
				simpledate = date;
				caldroidFragment.setBackgroundResourceForDate(com.alsavo.lib.R.drawable.red_border, date);
				caldroidFragment.setTextColorForDate(com.alsavo.lib.R.color.white, date);
				// The colour setters only record values, and the grid redraws with them on
				// refreshView.
				caldroidFragment.refreshView();
				sendInformation(selectdate, date);
			}
		};
		caldroidFragment.setCaldroidListener(listener);
	}
	
	private void setUndoView(){
		Calendar cal = Calendar.getInstance();
		// Adding zero days leaves the current moment. It is both the lower bound and the date
		// highlighted before any tap.
		cal.add(Calendar.DATE, 0);
		Date minDate = cal.getTime();
		simpledate = minDate;
		caldroidFragment.setTextColorForDate(com.alsavo.lib.R.color.white, simpledate);
		
		cal = Calendar.getInstance();
		// Example: with DATEBETWEEN 10 on the 5th, the last selectable day is the 15th. With the
		// 31 fallback on 1 March, it is 1 April.
		cal.add(Calendar.DAY_OF_MONTH, DATEBETWEEN);
		Date maxDate = cal.getTime();

		caldroidFragment.setMinDate(minDate);
		caldroidFragment.setMaxDate(maxDate);
		caldroidFragment.refreshView();
	}
    
	private void sendInformation(String datestr,Date date) {
		Intent intent = new Intent();
		intent.setAction(DATEACTION);
		intent.putExtra(STRDATE, datestr);
		intent.putExtra(DATE, date);
		sendBroadcast(intent);
		// Finishing right after sending means the calendar closes on the first valid tap.
		finish();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            // Saves under the same key onCreate restores from. The null check covers a save before
            // onCreate set the fragment.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

	
}
