/*
 * Builds and shows a date picker inside an AlertDialog and provides helpers for a day/month/year
 * pattern and the current time. createDatePickerDialog inflates the picker layout and applies any
 * bounds. It starts the picker on today or on a given date, then shows the dialog pinned to the
 * top of the screen without dimming. Selections reach the caller through the supplied OK and
 * date-change listeners; Cancel only closes the dialog.
 */
package com.ralsadex.eticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerUtils {
	
	public static String getDatePattern() {
        return "dd/MM/yyyy";
    }
	
	private static void doNothing(DialogInterface dialog, int which){
		
	}

	public static AlertDialog createDatePickerDialog(Activity activity, String dialogTitle, String dialogMessage, 
			long minDate, long maxDate, Date initialDate, 
			DialogInterface.OnClickListener onOkListener,
			DatePicker.OnDateChangedListener onDateChangedListener){
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_date_picker_dialog, null);
		
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		// A zero bound means no limit, so the epoch instant itself cannot be used as a minimum or
		// maximum.
		if(minDate != 0)
			datePicker.setMinDate(minDate);
		if(maxDate != 0)
			datePicker.setMaxDate(maxDate);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		// init shows today and registers the listener before initialDate, if given, replaces the
		// shown date; Calendar months are 0-based, as DatePicker expects.
		datePicker.init(year, month, day, onDateChangedListener);
		if(initialDate != null){
			calendar.setTime(initialDate);
			datePicker.updateDate(calendar.get(Calendar.YEAR), 
		    		calendar.get(Calendar.MONTH),
		    		calendar.get(Calendar.DAY_OF_MONTH));
		}
		
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(dialogTitle)
				.setMessage(dialogMessage)
				.setPositiveButton("OK", onOkListener)
				.setNegativeButton("Cancel", (dialog1, which) -> doNothing(dialog1, which))
				.create();
		dialog.setView(view, 0,0,0,0);
		dialog.show();
		
		
		// show the dialog at the top without dimming what lies behind it
		Window window = dialog.getWindow();
		if(window != null){
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.gravity = Gravity.TOP;
            
            // Clearing the bit with AND-NOT leaves every other window flag as it was.
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            
            window.setAttributes(attributes);
		}
		
		return dialog;
	}
	
	public static long getCurrentTimeMillis(){
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The Calendar round trip returns the same instant as the Date it was given, so the result
		// is the current epoch time in milliseconds.
		return calendar.getTime().getTime();
	}

}
