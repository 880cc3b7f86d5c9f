/*
 * Base for the date-filtered pages. It keeps a begin and an end date string, and setDateRange and
 * onPageSelected both call the subclass's loadData, which reads those two fields.
 */
package com.belvelor.zksrmystore.function.business.businessProfit.i;

import androidx.fragment.app.Fragment;

/**
 * 日期范围碎片, 提供了 加载数据和选择日期的方法
 */
public abstract class DateRangeFragment extends Fragment {

    public String beginDate;

    public String endDate;

    public DateRangeFragment(int type, String beginDate, String endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    /**
     * 子类实现, 使用开始日期和结束日期加载数据
     */
    public abstract void loadData();

    public void setDateRange(String beginDate, String endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        // 变化日期后重新加载数据
        loadData();
    }

    /**
     * 重新加载数据
     */
    public void onPageSelected(int position) {
        loadData();
    }
}
