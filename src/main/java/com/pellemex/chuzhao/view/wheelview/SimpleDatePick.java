/*
 * Builds two NumberPickers in code and adds them side by side, both starting at the current year
 * and month. getTime formats them with zero padding.
 */
package com.pellemex.chuzhao.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a year and a month; getTime() gives them as yyyy-MM.
 */
public class SimpleDatePick extends LinearLayout {
	private NumberPicker year, month;

	public SimpleDatePick(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		year = new NumberPicker(context);
		year.setMinValue(1950);
		// Years run from 1950 up to ten years past the current one.
		year.setMaxValue(now.get(Calendar.YEAR) + 10);
		year.setValue(now.get(Calendar.YEAR));
		month = new NumberPicker(context);
		month.setMinValue(1);
		month.setMaxValue(12);
		// Calendar counts months from 0, while the picker shows 1 to 12.
		month.setValue(now.get(Calendar.MONTH) + 1);
		addView(year);
		addView(month);
	}

	public String getTime() {
		return String.format(Locale.US, "%04d-%02d", year.getValue(), month.getValue());
	}
}
