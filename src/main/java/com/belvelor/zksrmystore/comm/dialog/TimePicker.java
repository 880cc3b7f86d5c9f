/*
 * Lays out six wheels for year, month, day, hour, minute and second, and tracks the picked date
 * and time as strings. The constructors fill the value lists first. onFinishInflate then inflates
 * the wheels, gives each wheel its list and a default index, and attaches one listener per wheel.
 * When a wheel settles, its listener updates the matching index and string, rebuilds the day list
 * after a year or month change, and posts REFRESH_VIEW to the handler. The handler then passes all
 * six strings to the OnSelectingListener. getDateString and getDateCalendar read the wheels'
 * selected texts directly, not the string fields.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvelor.widget.citypicker.ScrollerNumberPicker;
import com.belvelor.zksrmystore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 *
 *     时间选择器
 *
 */
public class TimePicker extends LinearLayout {

    /**
     * Receives all six current strings after every settled wheel; this class always passes true
     * for selected.
     */
    public interface OnSelectingListener {
        public void selected(boolean selected, String yearStr, String monthStr, String dayStr, String hourStr, String minStr, String secStr);
    }

    /**
     * Last settled index of each wheel, -1 until onFinishInflate sets the defaults. Each listener
     * compares the new index with these to tell a real change from a wheel that settled where it
     * already was.
     */
    private int tempYearIndex = -1;
    private int temMonthIndex = -1;
    private int tempDayIndex = -1;
    private int tempHourIndex = -1;
    private int tempMinIndex = -1;
    private int tempSecIndex = -1;

    private ArrayList<String> year_list = new ArrayList<String>();
    private ArrayList<String> month_list = new ArrayList<String>();
    private ArrayList<String> day_list = new ArrayList<String>();
    private ArrayList<String> hour_list = new ArrayList<String>();
    private ArrayList<String> min_list = new ArrayList<String>();
    private ArrayList<String> sec_list = new ArrayList<String>();

    private Context context;
    private String dateStr = "";

    /**
     * Month numbers, as strings, that have 31 and 30 days; getaddressinfo replaces these empty
     * lists. getDayList treats any month in neither list as February.
     */
    private List<String> list_big = new ArrayList<String>();
    private List<String> list_little = new ArrayList<String>();

    private ScrollerNumberPicker yearPicker;
    private ScrollerNumberPicker monthPicker;
    private ScrollerNumberPicker dayPicker;
    private ScrollerNumberPicker hourPicker;
    private ScrollerNumberPicker minPicker;
    private ScrollerNumberPicker secPicker;
    private OnSelectingListener onSelectingListener;
    private static final int REFRESH_VIEW = 1;

    /**
     * This picker's own values. onFinishInflate sets the defaults, and each changes when its wheel
     * is moved to a new index. Month and day get a leading zero, and hour, minute and second come
     * from lists that are already two digits.
     */
    public String yearStr = "";
    public String monthStr = "";
    public String dayStr = "";
    public String hourStr = "";
    public String minStr = "";
    public String secStr = "";


    /**
     * Created on the thread that builds the view, so the listener call runs later from that
     * thread's message queue, after the wheel callback has returned.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null)
                        onSelectingListener.selected(true, yearStr, monthStr, dayStr, hourStr, minStr, secStr);
                    break;
            }
        }

        ;
    };

    public TimePicker(Context context) {
        super(context);
        this.context = context;
        // The lists must be filled here, before onFinishInflate hands them to the wheels.
        getaddressinfo();
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }

    /**
     * Refills day_list with 1 to maxDay for a 1-based month, which is matched against the month
     * lists as a string. A month in neither list follows the Gregorian leap rule: year 2000 gives
     * 29 days and year 1900 gives 28.
     */
    private void getDayList(int year, int month) {
        int maxDay = 30;
        if (list_big.contains(String.valueOf(month))) {
            maxDay = 31;
        } else if (list_little.contains(String.valueOf(month))) {
            maxDay = 30;
        } else {
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
                maxDay = 29;
            else
                maxDay = 28;
        }

        day_list.clear();
        for (int i = 1; i <= maxDay; i++) {
            day_list.add(String.valueOf(i));
        }
    }

    private void getaddressinfo() {


        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DATE);

        // Years run from 75 before the current year to 19 after it, because max is exclusive. For
        // a current year Y that makes 95 entries, and index 75 is Y, the index onFinishInflate
        // uses as the default.
        int max = year + 20;
        int min = year - 75;

        for (int i = min; i < max; i++) {
            year_list.add(String.valueOf(i));
        }

        // Month and day texts have no leading zero; the hour, minute and second texts below are
        // zero-padded to two digits.
        for (int i = 1; i <= 12; i++) {
            month_list.add(String.valueOf(i));
        }

        String[] str_big = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] str_little = new String[]{"4", "6", "9", "11"};
        list_big = Arrays.asList(str_big);
        list_little = Arrays.asList(str_little);

        // Calendar.MONTH is 0-based, so month + 1 is the 1-based month that getDayList expects;
        // the day list starts out sized for the current month.
        getDayList(year, month + 1);

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hour_list.add("0" + i);
            } else {
                hour_list.add(i + "");
            }
        }

        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                min_list.add("0" + i);
            } else {
                min_list.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                sec_list.add("0" + i);
            } else {
                sec_list.add(i + "");
            }
        }
    }

    /**
     * Builds a Calendar from the six wheel texts and subtracts 1 from the month because Calendar
     * months are 0-based. Milliseconds keep the value that getInstance gave them.
     */
    public Calendar getDateCalendar() {
        Calendar c = Calendar.getInstance();
        c.set(Integer.parseInt(yearPicker.getSelectedText()), Integer.parseInt(monthPicker.getSelectedText()) - 1, Integer.parseInt(dayPicker.getSelectedText()),
                Integer.parseInt(hourPicker.getSelectedText()), Integer.parseInt(minPicker.getSelectedText()), Integer.parseInt(secPicker.getSelectedText()));
        return c;
    }

    /**
     * 以特定格式获取字符串形式的时间,格式:yyyy-MM-dd HH:mm:ss
     **/
    public String getDateString() {
        // Only month and day are padded here, because their lists hold single digits: wheel texts
        // "3" and "5" become "03" and "05". The hour, minute and second texts are already two
        // digits.
        dateStr = yearPicker.getSelectedText() + "-" +
                (monthPicker.getSelectedText().length() == 1 ? "0" + monthPicker.getSelectedText() : monthPicker.getSelectedText())
                + "-" + (dayPicker.getSelectedText().length() == 1 ? "0" + dayPicker.getSelectedText() : dayPicker.getSelectedText())
                + " " + hourPicker.getSelectedText() + ":" + minPicker.getSelectedText() + ":" + secPicker.getSelectedText();
        return dateStr;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the wheel layout into this view; the constructor has already filled the value
        // lists.
        LayoutInflater.from(getContext()).inflate(R.layout.time_picker, this);

        yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
        monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
        dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
        hourPicker = (ScrollerNumberPicker) findViewById(R.id.hour);
        minPicker = (ScrollerNumberPicker) findViewById(R.id.min);
        secPicker = (ScrollerNumberPicker) findViewById(R.id.sec);

        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        yearPicker.setData(year_list);
        yearPicker.setDefault(75);
        tempYearIndex = 75;
        yearStr = year_list.get(75);

        monthPicker.setData(month_list);
        // The 0-based month is itself the wheel index, and month + 1 is the number shown: index 2
        // gives monthStr "03".
        monthPicker.setDefault(month);
        temMonthIndex = month;
        monthStr = (month + 1 < 10 ? "0" : "") + (month + 1);

        dayPicker.setData(day_list);
        // The day index is day - 1, and getaddressinfo sized day_list for this month, so the index
        // is in range: day 5 gives index 4 and dayStr "05".
        dayPicker.setDefault(day - 1);
        tempDayIndex = day - 1;
        dayStr = (day < 10 ? "0" : "") + day;

        hourPicker.setData(hour_list);
        // Hour, minute and second all start at index 0, their "00" entries.
        hourPicker.setDefault(0);
        tempHourIndex = 0;
        hourStr = hour_list.get(0);

        minPicker.setData(min_list);
        minPicker.setDefault(0);
        tempMinIndex = 0;
        minStr = min_list.get(0);

        secPicker.setData(sec_list);
        secPicker.setDefault(0);
        tempSecIndex = 0;
        secStr = sec_list.get(0);

        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {

                if (text.equals("") || text == null)
                    return;
                // A new year can change February's length, so the day list is rebuilt for the new
                // year and the number of the currently selected month.
                if (tempYearIndex != id) {
                    yearStr = text;
                    getDayList(Integer.parseInt(text), Integer.parseInt(month_list.get(temMonthIndex)));
                    dayPicker.setData(day_list);
                    // Clamps the day to the new list's last entry when it no longer fits. Day 29
                    // (index 28) in a 28-day February becomes index 27, with dayStr "28". A
                    // clamped text is always 28 or more, so it needs no padding.
                    if (tempDayIndex + 1 >= day_list.size()) {
                        tempDayIndex = day_list.size() - 1;
                        dayStr = day_list.get(tempDayIndex);
                    }
                    dayPicker.setDefault(tempDayIndex);
                }
                // The index is stored even when unchanged, and the listener is notified on every
                // settle.
                tempYearIndex = id;

                Message msg = new Message();
                msg.what = REFRESH_VIEW;
                handler.sendMessage(msg);

            }

            @Override
            public void selecting(int id, String text) {

            }

        });

        monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                if (temMonthIndex != id) {
                    // Pads a one-digit month to match the format set in onFinishInflate; parseInt
                    // later turns "04" back into 4 for getDayList.
                    if (text.length() == 1)
                        monthStr = "0" + text;
                    else
                        monthStr = text;
                    getDayList(Integer.parseInt(year_list.get(tempYearIndex)), Integer.parseInt(monthStr));
                    dayPicker.setData(day_list);
                    // Same clamp as for the year: day 31 (index 30) moved into April's 30 days
                    // becomes index 29, with dayStr "30".
                    if (tempDayIndex + 1 >= day_list.size()) {
                        tempDayIndex = day_list.size() - 1;
                        dayStr = day_list.get(tempDayIndex);
                    }
                    dayPicker.setDefault(tempDayIndex);
                }
                temMonthIndex = id;

                Message msg = new Message();
                msg.what = REFRESH_VIEW;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {
            }

        });

        dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // Only the day string changes; the day list stays as the last year or month change
                // built it.
                if (tempDayIndex != id) {
                    if (text.length() == 1)
                        dayStr = "0" + text;
                    else
                        dayStr = text;
                }
                tempDayIndex = id;

                Message msg = new Message();
                msg.what = REFRESH_VIEW;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {
            }

        });
        hourPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;

                // The hour, minute and second texts are already two digits, so they are stored as
                // they are.
                if (tempHourIndex != id) {
                    hourStr = text;
                }
                tempHourIndex = id;

                Message msg = new Message();
                msg.what = REFRESH_VIEW;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {
            }

        });
        minPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;

                if (tempMinIndex != id) {
                    minStr = text;
                }
                tempMinIndex = id;

                Message msg = new Message();
                msg.what = REFRESH_VIEW;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {
            }

        });
        secPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;

                if (tempSecIndex != id) {
                    secStr = text;
                }
                tempSecIndex = id;

                Message msg = new Message();
                msg.what = REFRESH_VIEW;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {
            }

        });
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

}
