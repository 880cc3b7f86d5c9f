/*
 * A year, month and day picker made of three scroll wheels. The constructor builds the year, month
 * and day lists for the current month. onFinishInflate then inflates the wheels, selects today and
 * gives each wheel a listener. When a wheel settles on a new index, its string is updated, and a
 * year or month change also rebuilds and clamps the day list. Each settle posts REFRESH_VIEW, and
 * the handler passes the three strings to OnSelectingListener.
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

public class DatePicker extends LinearLayout {
    private static final int REFRESH_VIEW = 0X001;
    /**
     * These hold the last settled index of each wheel and stay -1 until onFinishInflate selects
     * today. The year and month listeners read them to look up the other wheel's value.
     */
    private int tempYearIndex = -1;
    private int temMonthIndex = -1;
    private int tempDayIndex = -1;
    /**
     * year_list runs from the current year minus 75 to the current year plus 19, so index 75 is
     * the current year. month_list holds "1" to "12" unpadded, so index i is month i + 1.
     */
    private ArrayList<String> year_list = new ArrayList<>();
    private ArrayList<String> month_list = new ArrayList<>();
    private ArrayList<String> day_list = new ArrayList<>();
    private ScrollerNumberPicker yearPicker;
    private ScrollerNumberPicker monthPicker;
    private ScrollerNumberPicker dayPicker;
    private OnSelectingListener onSelectingListener;
    private String dateStr = "";
    private Context context;
    /**
     * Month numbers, unpadded, for 31-day and 30-day months. A month in neither list is treated as
     * February.
     */
    private List<String> list_big = new ArrayList<>();
    private List<String> list_little = new ArrayList<>();

    public DatePicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }


    /**
     * Messages arrive on the looper of the thread that built this view, so the listener runs after
     * endSelect has returned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW://滑动结束，通知选中的日期
                    if (onSelectingListener != null) {
                        onSelectingListener.selected(true, yearStr, monthStr, dayStr);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This picker's own values. Each stays "" until onFinishInflate sets the defaults, and changes
     * when its wheel settles on a different index. monthStr and dayStr are zero-padded, yearStr is
     * not.
     */
    public String yearStr = "";
    public String monthStr = "";
    public String dayStr = "";

    /**
     * 根据年份和月份生成当月的日期列表
     *
     * @param curr_yesr
     * @param curr_month
     */

    private void getDayList(int curr_yesr, int curr_month) {
        // Each branch overwrites this value. Month 2 gets 29 days in a year divisible by 4 but not
        // by 100, 28 in one divisible by 100 but not by 400, and 29 in one divisible by 400.
        int day_num = 30;
        if (list_big.contains(String.valueOf(curr_month))) {
            day_num = 31;
        } else if (list_little.contains(String.valueOf(curr_month))) {
            day_num = 30;
        } else {
            if ((curr_yesr % 4 == 0 && curr_yesr % 100 != 0) || (curr_yesr % 400 == 0)) {
                day_num = 29;
            } else {
                day_num = 28;
            }
        }
        day_list.clear();
        //days都已经取到，之后就是把取到的都循环放进集合中。
        for (int i = 1; i <= day_num; i++) {
            day_list.add(String.valueOf(i));
        }

    }

    /**
     * 初始化年份、月份和当前月的日期列表
     */
    private void getaddressinfo() {
        Calendar calendar = Calendar.getInstance();
        int years = calendar.get(Calendar.YEAR);//得到年

        int months = calendar.get(Calendar.MONTH);//月份是从0开始得到的
        //这样获取到的months + 1 就是当前真正的月份

        int days = calendar.get(Calendar.DAY_OF_MONTH);//得到日
        int min = years - 75;
        for (int i = min; i < years + 20; i++) {
            year_list.add(String.valueOf(i));
        }

        for (int i = 1; i <= 12; i++) {
            month_list.add(String.valueOf(i));
        }

        String[] str_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] str_little = {"4", "6", "9", "11"};
        // These must be set before getDayList, or every month would fall to the February branch.
        list_big = Arrays.asList(str_big);
        list_little = Arrays.asList(str_little);
        // This fills day_list for the current month, so onFinishInflate can select today at index
        // days - 1.
        getDayList(years, months + 1);
    }


    /**
     * A one-character month or day is padded with a zero, so wheels on "3" and "9" give
     * year-03-09. The pickers are only assigned in onFinishInflate.
     */
    public String getDateString() {
        dateStr = yearPicker.getSelectedText() + "-" + (monthPicker.getSelectedText().length() == 1 ? "0" + monthPicker.getSelectedText() : monthPicker.getSelectedText())
                + "-" + (dayPicker.getSelectedText().length() == 1 ? "0" + dayPicker.getSelectedText() : dayPicker.getSelectedText());
        return dateStr;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);

        yearPicker = (ScrollerNumberPicker) findViewById(R.id.year);
        monthPicker = (ScrollerNumberPicker) findViewById(R.id.month);
        dayPicker = (ScrollerNumberPicker) findViewById(R.id.day);
        Calendar calendar = Calendar.getInstance();
        int years = calendar.get(Calendar.YEAR);//得到年
        int months = calendar.get(Calendar.MONTH);//月份是从0开始得到的
        //这样获取到的months + 1 就是当前真正的月份

        int days = calendar.get(Calendar.DAY_OF_MONTH);//得到日
        yearPicker.setData(year_list);
        // Index 75 is the current year. The zero-based months value matches month_list directly,
        // and days - 1 is in range because day_list was built for this month.
        yearPicker.setDefault(75);
        tempYearIndex = 75;
        yearStr = year_list.get(75);

        monthPicker.setData(month_list);
        monthPicker.setDefault(months);
        temMonthIndex = months;
        // The month and day strings are padded to two digits, as the listeners store them.
        monthStr = (months + 1 < 10 ? "0" : "") + (months + 1);

        dayPicker.setData(day_list);
        dayPicker.setDefault(days - 1);
        tempDayIndex = days - 1;
        dayStr = (days < 10 ? "0" : "") + days;

        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;

                if (tempYearIndex != id) {
                    yearStr = text;
                    // The month comes from the last settled month index.
                    getDayList(Integer.parseInt(text), Integer.parseInt(month_list.get(temMonthIndex)));
                    dayPicker.setData(day_list);
                    // This clamps the day when the old index is at or past the end of the new
                    // list. For example, day 31 is index 30; in a 30-day month, 31 >= 30, so the
                    // index becomes 29 and dayStr becomes "30".
                    if ((tempDayIndex + 1) >= day_list.size()) {
                        tempDayIndex = day_list.size() - 1;
                        dayStr = day_list.get(tempDayIndex);
                    }
                    dayPicker.setDefault(tempDayIndex);
                }
                // This is updated and the message is sent even when the index is unchanged.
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
                    if (text.length() == 1) {
                        monthStr = "0" + text;
                    } else {
                        monthStr = text;
                    }
                    // A padded month such as "03" parses as 3.
                    getDayList(Integer.parseInt(year_list.get(tempYearIndex)), Integer.parseInt(monthStr));

                    dayPicker.setData(day_list);
                    if ((tempDayIndex + 1) >= day_list.size()) {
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
                if (tempDayIndex != id) {
                    if (text.length() == 1) {
                        dayStr = "0" + text;
                    } else {
                        dayStr = text;
                    }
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

    }


    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public interface OnSelectingListener {

        public void selected(boolean selected, String yearStr, String monthStr, String dayStr);
    }
}
