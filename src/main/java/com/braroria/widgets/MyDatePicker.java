/*
 * Opens a date dialog seeded from a TextView's current text and writes the chosen date back as
 * yyyy-MM-dd. show must come first, because it stores the target view; onDateSet ignores the pick
 * until a view is set.
 */
package com.braroria.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.Time;
import android.widget.DatePicker;
import android.widget.TextView;

import com.braroria.utils.MyDateTime;

import java.util.Locale;

public class MyDatePicker implements DatePickerDialog.OnDateSetListener {
	private TextView textViewDate = null;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (textViewDate != null) {
			// DatePicker months run 0–11, hence the +1. The English locale keeps the digits ASCII.
			textViewDate.setText(String.format(Locale.ENGLISH,"%04d-%02d-%02d", year,
					monthOfYear + 1, dayOfMonth));
		}
	}

	public void show(Context ct, TextView tv) {
		this.textViewDate = tv;
		Time t = new Time();
		setDate(t);
		new DatePickerDialog(// 点击按钮后显示出DatePickerDialog
				ct, this, t.year, t.month, t.monthDay
				// 给出初始的日期
				).show();
	}

	private void setDate(Time t) {
		String strDate = MyDateTime.toShort(this.textViewDate.getText()
				.toString().trim());
		// Only an 8-char string that MyDateTime.isDateStr accepts is read as yyyyMMdd; otherwise
		// today is used. Time months are zero-based, so "03" becomes month 2, and Time.set takes
		// the day first.
		if ((strDate.length() == 8) && MyDateTime.isDateStr(strDate)) {
			int year = Integer.parseInt(strDate.substring(0, 4));
			int month = Integer.parseInt(strDate.substring(4, 6));
			int day = Integer.parseInt(strDate.substring(6, 8));
			t.set(day, month - 1, year);
		} else {
			t.setToNow();
		}
	}
}
