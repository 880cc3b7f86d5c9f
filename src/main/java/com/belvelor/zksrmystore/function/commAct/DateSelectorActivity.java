/*
 * Lets the user pick a date range, either from one of six quick ranges or with two date fields and
 * OK. Every path ends in back, which formats both dates, packs them with a display label and
 * finishes the screen. Both fields start at today, so pressing OK without changes returns today
 * alone.
 */
package com.belvelor.zksrmystore.function.commAct;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.dialog.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：快捷时间段或自定义开始、结束日期。
 * Returns result code 1 with a DateSelectorDao (dates as yyyy-MM-dd) under its class name.
 */
public class DateSelectorActivity extends BaseFrgAct {

    /**
     * A fixed locale keeps the output independent of the device language.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private TextView startDateText;
    private TextView endDateText;

    @Override
    protected void initView() {
        showTitleWithBack(true, "选择日期");
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        int[] ids = {R.id.tv_today, R.id.tv_yesterday, R.id.tv_this_week, R.id.tv_last_week,
                R.id.tv_this_month, R.id.tv_last_month, R.id.tv_start_date, R.id.tv_end_date, R.id.btn_ok};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        String today = format.format(Calendar.getInstance().getTime());
        startDateText.setText(today);
        endDateText.setText(today);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_date_selector;
    }

    @Override
    public void onClick(View v) {
        // Both start at the current moment; each case moves them, and only the date part reaches
        // the result.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.tv_today:
                back(start, end, "今天");
                break;
            case R.id.tv_yesterday:
                start.add(Calendar.DATE, -1);
                // Yesterday is passed as both start and end.
                back(start, start, "昨天");
                break;
            case R.id.tv_this_week:
                toMonday(start);
                back(start, end, "本周");
                break;
            case R.id.tv_last_week:
                toMonday(start);
                // From this week's Monday, going seven days back gives last Monday, and six days
                // forward from there gives last Sunday.
                start.add(Calendar.DATE, -7);
                end.setTime(start.getTime());
                end.add(Calendar.DATE, 6);
                back(start, end, "上周");
                break;
            case R.id.tv_this_month:
                start.set(Calendar.DATE, 1);
                back(start, end, "本月");
                break;
            case R.id.tv_last_month:
                // Start becomes the first of the previous month. End becomes the first of this
                // month minus one day, which is the last day of the previous month whatever its
                // length.
                start.set(Calendar.DATE, 1);
                start.add(Calendar.MONTH, -1);
                end.set(Calendar.DATE, 1);
                end.add(Calendar.DATE, -1);
                back(start, end, "上月");
                break;
            case R.id.tv_start_date:
            case R.id.tv_end_date:
                // Both date fields share this branch; the tapped view is kept so that the picker
                // writes into the right one.
                final TextView dateText = (TextView) v;
                DatePickerDialog.getInstance(context, new DatePickerDialog.CallBack() {
                    @Override
                    public void call(String year, String month, String day, String date) {
                        dateText.setText(date);
                    }
                }).show();
                break;
            case R.id.btn_ok:
                String startDate = startDateText.getText().toString();
                String endDate = endDateText.getText().toString();
                // yyyy-MM-dd compares in date order as text
                if (startDate.compareTo(endDate) > 0) {
                    ToastUtils2.showShortToast(context, "开始日期不能晚于结束日期");
                    return;
                }
                // The label is the single date when both dates match, and otherwise start 至 end.
                back(startDate, endDate, startDate.equals(endDate) ? startDate : startDate + "至" + endDate);
                break;
            default:
                break;
        }
    }

    /**
     * Weeks start on Monday.
     */
    private void toMonday(Calendar calendar) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 gives Monday 0,
        // Saturday 5 and Sunday 6. A Sunday therefore moves back six days to its Monday.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DATE, -daysFromMonday);
    }

    private void back(Calendar start, Calendar end, String dateStr) {
        back(format.format(start.getTime()), format.format(end.getTime()), dateStr);
    }

    private void back(String startDate, String endDate, String dateStr) {
        Intent intent = new Intent();
        intent.putExtra(DateSelectorDao.class.getName(), new DateSelectorDao(startDate, endDate, dateStr));
        setResult(1, intent);
        finish();
    }
}
