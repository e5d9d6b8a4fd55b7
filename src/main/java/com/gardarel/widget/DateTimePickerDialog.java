/*
 * Shows a DatePicker inside an AlertDialog and, when the positive button is pressed, reports the
 * chosen date to a listener as a dash-separated, zero-padded year-month-day string. The
 * constructor seeds a Calendar and the year, month and day fields from a millisecond time, and
 * picker changes overwrite them through the change listener. onClick reads the fields back through
 * getters that fall back to today's value for any field that is still 0.
 */
package com.gardarel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener  {

    /**
     * Keeps the full chosen time, with seconds set to zero; onClick formats the three int fields,
     * not this Calendar.
     */
    private Calendar mDate = Calendar.getInstance();
    private DatePicker mDateTimePicker;
    private OnDateTimeSetListener mOnDateTimeSetListener;
    private int mYear;
    private int mMonth;
    private int mDay;

    public DateTimePickerDialog(Context context, long date) {
        super(context);
        mDateTimePicker = new DatePicker(context);
        setView(mDateTimePicker);
        mDateTimePicker.setOnDateTimeChangedListener(new DatePicker.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(DatePicker view, int year, int month, int day, int hour, int minute) {
                mDate.set(Calendar.YEAR, year);
                mDate.set(Calendar.MONTH, month);
                mDate.set(Calendar.DAY_OF_MONTH, day);
                mDate.set(Calendar.HOUR_OF_DAY, hour);
                mDate.set(Calendar.MINUTE, minute);
                mDate.set( Calendar.SECOND, 0);
                setmYear(year);
                setmMonth(month);
                setmDay(day);
            }
        });
        //设置按键
        setButton("设置", this);
        // With a null listener, the cancel button only closes the dialog.
        setButton2("取消", (OnClickListener)null);
        //设置初始时间
        mDate.setTimeInMillis(date);
        setmYear(mDate.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added here to store the month as 1 to 12.
        setmMonth(mDate.get(Calendar.MONTH) + 1);
        setmDay(mDate.get(Calendar.DAY_OF_MONTH));
    }

    public int getmYear() {
        //获取当前年份
        if(mYear == 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            String currentTime = format.format(new Date());
            mYear = Integer.parseInt(currentTime);
        }
        return mYear;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public int getmMonth() {
        //获取当前月份
        if(mMonth == 0) {
            // The current month is parsed from "MM", so it is already 1 to 12.
            SimpleDateFormat format = new SimpleDateFormat("MM");
            String currentTime = format.format(new Date());
            mMonth = Integer.parseInt(currentTime);
        }
        return mMonth;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public int getmDay() {
        //获取当前天
        if(mDay == 0) {
            SimpleDateFormat format = new SimpleDateFormat("dd");
            String currentTime = format.format(new Date());
            mDay = Integer.parseInt(currentTime);
        }
        return mDay;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    /**
     * 设置时间回调函数
     * @param callBack
     */
    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
            // A month or day below 10 gets a leading zero, e.g. month 3 and day 7 give "-03-07".
            // This listener is set only on the positive button, so which is not checked.
            mOnDateTimeSetListener.OnDateTimeSet(this, getmYear()+"-"+(getmMonth()<10?"0"+getmMonth():getmMonth())+
                    "-"+(getmDay()<10?"0"+getmDay():getmDay()));
        }
    }

    /**
     * 时间设置回调函数接口
     */
    public interface OnDateTimeSetListener {
        /**
         * Receives this dialog together with the formatted date string.
         */
        void OnDateTimeSet(AlertDialog dialog, String date);
    }
}
