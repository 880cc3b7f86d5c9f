/*
 * Shows a TimePicker in a full-width dialog anchored to the bottom of the window and reports the
 * chosen date and time to a CallBack. onCreate seeds the public fields from the picker, and a
 * picker listener then refreshes them each time a wheel settles. The finish button passes every
 * field to the callBack and then dismisses. The cancel button and a tap outside dismiss without
 * calling it.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belvelor.zksrmystore.R;

import java.util.Calendar;

/** 日期选择  对话框 */
public class TimePickerDialog extends Dialog{

	private TimePicker picker;
	
	private Button btn_cancel;
	
	private Button btn_finish;

	/**
	 * This dialog's values, seeded from its picker's wheels in onCreate and replaced whenever a
	 * wheel settles.
	 */
	public String yearStr = "";
	public String monthStr = "";
	public String dayStr = "";
	public String hourStr = "";
	public String minStr = "";
	public String secStr = "";
	
	/**
	 * Holds the moment of construction until onCreate replaces it with the picker's time.
	 */
	public Calendar mCalendar = Calendar.getInstance();
	
	public String dateStr = "";
	
	public TimePickerDialog(Context context) {
		super(context);
	}
	
	public TimePickerDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Sets this dialog's callBack.
	 */
	public static final TimePickerDialog getInstance(Context context, CallBack callBack)
	{
		// Applies the dialog_style theme; the single-argument constructor uses the default theme.
		TimePickerDialog dialog = new TimePickerDialog(context, R.style.dialog_style);
		dialog.callBack = callBack;
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_picker);
		setCanceledOnTouchOutside(true);
		// The width and height set in lp are applied through setLayout, so the dialog spans the
		// full window width along the bottom.
		Window w = getWindow();
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setLayout(lp.width, lp.height);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		
		picker = (TimePicker)findViewById(R.id.timepicker);
		// Seeds from the picker's wheel defaults: today at 00:00:00.
		yearStr = picker.yearStr;
		monthStr = picker.monthStr;
		dayStr = picker.dayStr;
		hourStr = picker.hourStr;
		minStr = picker.minStr;
		secStr = picker.secStr;
		dateStr = picker.getDateString();
		mCalendar = picker.getDateCalendar();
		picker.setOnSelectingListener(new TimePicker.OnSelectingListener()
        {
            public void selected(boolean selected, String yearStrTmp, String monthStrTmp, String dayStrTmp, String hourStrTmp, String minStrTmp, String secStrTmp)
            {
                if(selected)
                {
                    yearStr = yearStrTmp;
                    monthStr = monthStrTmp;
                    dayStr = dayStrTmp;
                    hourStr = hourStrTmp;
                    minStr = minStrTmp;
    				secStr = secStrTmp;
                    // dateStr and mCalendar are read from the wheels' selected texts, not built
                    // from the strings passed in.
                    dateStr = picker.getDateString();
                    mCalendar = picker.getDateCalendar();
                }
            }
        });
		
		
		// Cancel only dismisses, so the fields keep the last values selected.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// callBack is set only by getInstance, so a dialog built with a constructor has
				// none.
				callBack.call(yearStr,monthStr,dayStr,hourStr,minStr,secStr,dateStr, mCalendar);
				dismiss();
			}
		});

	}

	/**
	 * Set per dialog by getInstance.
	 */
	private CallBack callBack;

	/**
	 * Receives the six strings, the formatted yyyy-MM-dd HH:mm:ss text and a Calendar for the same
	 * time.
	 */
	public static interface CallBack {
		void call(String yearStr, String monthStr, String dayStr, String hourStr, String minStr, String secStr,String dateStr, Calendar mCalendar);
	}
}
