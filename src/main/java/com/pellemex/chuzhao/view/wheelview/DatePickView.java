/*
 * Extends the platform DatePicker only to give back the picked day as text.
 */
package com.pellemex.chuzhao.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Picks a day; getTime() gives it as yyyy-MM-dd.
 */
public class DatePickView extends DatePicker {

	public DatePickView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getTime() {
		// getMonth counts from 0, hence the +1: month index 0 is written as 01, and the day is
		// padded to two digits.
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDayOfMonth());
	}
}
