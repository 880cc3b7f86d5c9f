/*
 * Paged request holding a begin date, an end date and sid, with paging fields inherited from
 * CommPageParams.
 */
package com.belvelor.zksrmystore.comm.bean.business;

import com.belvelor.zksrmystore.comm.bean.CommPageParams;

public class GoodsSaleParams extends CommPageParams {
    public String queryBeginDate;
    public String queryEndDate;
    public int sid;
}
