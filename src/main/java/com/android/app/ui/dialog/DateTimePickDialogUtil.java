/*
 * Builds and shows an AlertDialog holding a DatePicker, a TimePicker or both, and hands the chosen
 * value as a formatted string to a selectTimeCallBack when the "设置" button is pressed. Each dialog
 * method inflates the shared layout, stores the pickers and the callback in fields, seeds the
 * pickers through init, shows the dialog, then calls onDateChanged once. Both picker listeners
 * lead into onDateChanged, which rebuilds the four formatted strings from the pickers and retitles
 * the dialog. onDateChanged reads the alertDialog, datePicker and timePicker fields, so it must
 * not run before a dialog method has set them. One instance keeps the state of one dialog at a
 * time.
 */
package com.android.app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.android.custom.util.TimeUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期时间，选择日期，选择时间
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog alertDialog;
    /**
     * Used as the dialog title when the dialog is built; init fills it from the current time when
     * it is null or empty.
     */
    private String initDateTime;
    private Activity activity;

    private selectTimeCallBack selectCallBack;
    /**
     * "yyyy-MM-dd-HH:mm" text, used as the live title and parsed again by the date-time dialog's
     * positive button.
     */
    private String dateTime;
    private String selectTime;
    private String selectDate;
    private String selectDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }


    /**
     * Without an initial value, the current time seeds both the pickers and the initial title
     * text. Passing this to datePicker.init routes later date changes to onDateChanged.
     */
    public void init(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        if (!(null == initDateTime || "".equals(initDateTime))) {
            // TimeUtil turns the initial text into the Calendar whose fields seed the pickers.
            calendar = TimeUtil.getCalendarByInintData(initDateTime);
        } else {
            initDateTime = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH) + "月" + calendar.get(Calendar.DAY_OF_MONTH)
                    + "日 " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + calendar.get(Calendar.MINUTE);
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

    }


    /**
     * peekDecorView gives null while the window has no decor view yet, and the keyboard is then
     * left alone.
     */
    protected void hideKeyBoard() {
        View localView = activity.getWindow().peekDecorView();
        if (null != localView) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    /**
     * 选择日期时间
     * @param minDate         true时最小日期为当天
     * @param selectCallBack 回调函数返回选中的时间
     */
    public AlertDialog dateTimePicKDialog(boolean minDate, selectTimeCallBack selectCallBack) {
        // Passing null means only the callback gets the value and no input box is filled.
        return dateTimePicKDialog(null, minDate, selectCallBack);
    }

    /**
     * 选择日期时间
     * @param inputDate       选择后显示时间的输入框，可为null
     * @param minDate         true时最小日期为当天
     * @param selectCallBack 回调函数返回选中的时间
     */
    public AlertDialog dateTimePicKDialog(final EditText inputDate, boolean minDate, selectTimeCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.d_common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);

        //隐藏键盘
        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
            }
        });

        Calendar calendar = Calendar.getInstance();
        // Moves the calendar back to 00:00:00 of today. For example, at 15:42 the minimum becomes
        // today's midnight, so today can still be picked but yesterday cannot.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        //设置系统最小时间为日期当天0时0分0秒
        long minTimes = calendar.getTimeInMillis();
        if (minDate) {
            datePicker.setMinDate(minTimes);
        }
        // Set before init so the hour given by init shows in 24-hour form.
        timePicker.setIs24HourView(true);
        init(datePicker, timePicker);
        // Registered after init has seeded the picker, so the seeding calls do not reach
        // onDateChanged before alertDialog exists.
        timePicker.setOnTimeChangedListener(this);

        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    // The current time is cut down to the minute. The input box is written only
                    // when the picked time is strictly later. At 10:30, picking 10:31 fills it and
                    // picking 10:30 does not. The callback gets selectDateTime in either case.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //如果老时间小于新时间,则设置新时间
                        long minTimes = TimeUtil.getCalendarByInintData(dateTime).getTime().getTime();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
                        if (minTimes > calendar.getTimeInMillis()) {
                            if (inputDate != null) {
                                inputDate.setText(dateTime);
                            }
                        }
                        DateTimePickDialogUtil.this.selectCallBack.sendTime(selectDateTime);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
        // onDateChanged ignores its arguments and reads the pickers, so placeholder values work
        // here. The call fills the strings, so pressing "设置" without touching a picker still sends
        // a value, and the title switches to the dateTime form.
        onDateChanged(null, 0, 0, 0);
        return alertDialog;
    }

    /**
     * 选择日期
     */
    public AlertDialog datePicKDialog(selectTimeCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.d_common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        // The time picker is hidden but still seeded and listened to, because onDateChanged reads
        // it for every string.
        timePicker.setVisibility(View.GONE);
        timePicker.setIs24HourView(true);
        init(datePicker, timePicker);
        timePicker.setOnTimeChangedListener(this);

        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The date-only dialog delivers "yyyy-MM-dd".
                        DateTimePickDialogUtil.this.selectCallBack.sendTime(selectDate);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
        onDateChanged(null, 0, 0, 0);
        return alertDialog;
    }

    /**
     * 选择时间
     */
    public AlertDialog timePicKDialog(selectTimeCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.d_common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        // The date picker is hidden but still read by onDateChanged. The time-only dialog delivers
        // "HH:mm:ss".
        datePicker.setVisibility(View.GONE);
        timePicker.setIs24HourView(true);
        init(datePicker, timePicker);
        timePicker.setOnTimeChangedListener(this);

        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DateTimePickDialogUtil.this.selectCallBack.sendTime(selectTime);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
        onDateChanged(null, 0, 0, 0);
        return alertDialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Forwards to onDateChanged, which recomputes every string from both pickers at once.
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Calendar calendar = Calendar.getInstance();
        // SECOND is not part of this set call, so the "ss" part of selectDateTime and selectTime
        // keeps the seconds of the moment the method ran. A time picker at 9:05 gives a dateTime
        // ending "-09:05".
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());

        dateTime = new SimpleDateFormat("yyyy-MM-dd-HH:mm").format(calendar.getTime());
        selectDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        selectDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        selectTime = new SimpleDateFormat("HH:mm:ss").format(calendar.getTime());
        alertDialog.setTitle(dateTime);
    }


    /**
     * sendTime receives "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "HH:mm:ss", depending on which
     * dialog method opened the dialog.
     */
    public interface selectTimeCallBack {
        /**
         * 回调，返回选择好的时间
         */
        void sendTime(String str);
    }
}
