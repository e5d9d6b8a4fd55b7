/*
 * Lays out three NumberPicker wheels side by side, each followed by a unit label, and keeps one
 * Calendar, mDate, that starts at the moment of construction. All three wheels share one change
 * listener that calls onDateChanged. onDateChanged copies the wheel values into mDate, narrows the
 * day wheel to the month's length and then calls the listener set through
 * setOnDateTimeChangedListener. No callback fires for the starting values.
 */
package com.gardarel.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Three wheels for year, month and day, starting on today. Each turn reports the date with the
 * month counted from 1 (1 = January), and the hour and minute of when the picker was made.
 */
public class DatePicker extends LinearLayout {

	private final NumberPicker mYearSpinner;
	private final NumberPicker mMonthSpinner;
	private final NumberPicker mDaySpinner;
	/**
	 * Holds the shown date. Only its year, month and day are ever set, so the reported hour and
	 * minute stay those of construction.
	 */
	private final Calendar mDate;
	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	public DatePicker(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		mDate = Calendar.getInstance();
		int year = mDate.get(Calendar.YEAR);

		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				onDateChanged();
			}
		};

		mYearSpinner = new NumberPicker(context);
		// The year range is 100 years either side of the current year.
		mYearSpinner.setMinValue(year - 100);
		mYearSpinner.setMaxValue(year + 100);
		mYearSpinner.setValue(year);
		mYearSpinner.setOnValueChangedListener(listener);
		addWheel(mYearSpinner, "年");

		mMonthSpinner = new NumberPicker(context);
		mMonthSpinner.setMinValue(1);
		mMonthSpinner.setMaxValue(12);
		mMonthSpinner.setValue(mDate.get(Calendar.MONTH) + 1);
		mMonthSpinner.setOnValueChangedListener(listener);
		addWheel(mMonthSpinner, "月");

		mDaySpinner = new NumberPicker(context);
		mDaySpinner.setMinValue(1);
		// The day range starts at the length of the current month and is reset by onDateChanged
		// after each change.
		mDaySpinner.setMaxValue(mDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDaySpinner.setValue(mDate.get(Calendar.DAY_OF_MONTH));
		mDaySpinner.setOnValueChangedListener(listener);
		addWheel(mDaySpinner, "日");
	}

	private void addWheel(NumberPicker picker, String unit) {
		// Keeps the wheel's inner text field from taking focus, so values change by turning the
		// wheel.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView label = new TextView(getContext());
		label.setText(unit);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(label, lp);
	}

	/**
	 * Keeps the day within the chosen month (31 March to February gives 28 or 29), then reports.
	 */
	private void onDateChanged() {
		// The day is set to 1 before the year and month so the lenient Calendar cannot roll over.
		// Otherwise day 31 with April chosen would become 1 May, and maxDay would come out as 31.
		mDate.set(Calendar.DAY_OF_MONTH, 1);
		mDate.set(Calendar.YEAR, mYearSpinner.getValue());
		mDate.set(Calendar.MONTH, mMonthSpinner.getValue() - 1);
		int maxDay = mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		// For example, day 31 with April chosen gives maxDay 30, so the day wheel moves to 30.
		int day = Math.min(mDaySpinner.getValue(), maxDay);
		mDaySpinner.setMaxValue(maxDay);
		mDaySpinner.setValue(day);
		mDate.set(Calendar.DAY_OF_MONTH, day);
		if (mOnDateTimeChangedListener != null) {
			// Month goes out one-based, converted back from Calendar's zero-based MONTH.
			mOnDateTimeChangedListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR),
					mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH),
					mDate.get(Calendar.HOUR_OF_DAY), mDate.get(Calendar.MINUTE));
		}
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	/**
	 * Reports each change; month is 1 to 12.
	 */
	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DatePicker view, int year, int month, int day, int hour, int minute);
	}

}
