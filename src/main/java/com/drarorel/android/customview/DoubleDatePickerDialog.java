/*
 * Builds an AlertDialog with two DatePickers stacked vertically, both starting at the given year,
 * month and day, and acts as its own button listener. The positive button reads both pickers and
 * hands their values to the callback; the negative button only closes the dialog. Months follow
 * DatePicker and count from 0.
 */
package com.drarorel.android.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * A dialog with a start and an end date picker, both set to the given date; OK reports both.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	private final DatePicker mDatePickerStart;
	private final DatePicker mDatePickerEnd;
	/**
	 * May be null, in which case OK only closes the dialog.
	 */
	private final OnDateSetListener mCallBack;

	/**
	 * @param isDayVisible whether the pickers show the day as well as year and month
	 * @param titleRes the dialog's title
	 */
	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth, boolean isDayVisible, int titleRes) {
		super(context, theme);
		mCallBack = callBack;
		setTitle(titleRes);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mDatePickerStart = new DatePicker(context);
		mDatePickerEnd = new DatePicker(context);
		mDatePickerStart.init(year, monthOfYear, dayOfMonth, null);
		mDatePickerEnd.init(year, monthOfYear, dayOfMonth, null);
		// Spinners only, with no calendar beside them.
		mDatePickerStart.setCalendarViewShown(false);
		mDatePickerEnd.setCalendarViewShown(false);
		if (!isDayVisible) {
			hideDay(mDatePickerStart);
			hideDay(mDatePickerEnd);
		}
		layout.addView(mDatePickerStart);
		layout.addView(mDatePickerEnd);
		setView(layout);
	}

	private static void hideDay(DatePicker picker) {
		// Looks up the platform's internal day field by name; when the id or the view is missing
		// the day stays shown, so hiding works only where the picker's layout has that id.
		int id = picker.getResources().getIdentifier("day", "id", "android");
		View day = id == 0 ? null : picker.findViewById(id);
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Clearing focus commits a value still being typed into a spinner, so the getters
			// below read it.
			mDatePickerStart.clearFocus();
			mDatePickerEnd.clearFocus();
			mCallBack.onDateSet(mDatePickerStart, mDatePickerStart.getYear(), mDatePickerStart.getMonth(),
					mDatePickerStart.getDayOfMonth(), mDatePickerEnd, mDatePickerEnd.getYear(),
					mDatePickerEnd.getMonth(), mDatePickerEnd.getDayOfMonth());
		}
	}
}
