package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * Serializable date range: start and end strings plus a display label. The constructor stores all
 * three unchanged.
 */
public class DateSelectorDao implements Serializable {
    private static final long serialVersionUID = 1L;

    public String startDate;
    public String endDate;
    public String dateStr;

    public DateSelectorDao(String startDate, String endDate, String dateStr) {
        super();
        this.startDate = startDate;
        this.endDate = endDate;
        this.dateStr = dateStr;
    }
}
