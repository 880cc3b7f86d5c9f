/*
 * Holds only a query begin date and end date, both null by default.
 */
package com.belvelor.zksrmystore.comm.bean.business;

public class StoreSaleParams {
    public String queryBeginDate;
    public String queryEndDate;
}
