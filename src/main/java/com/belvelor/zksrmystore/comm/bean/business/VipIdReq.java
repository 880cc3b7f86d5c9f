/*
 * Paged request that adds a single vip_id to the CommPageParams paging fields.
 */
package com.belvelor.zksrmystore.comm.bean.business;

import com.belvelor.zksrmystore.comm.bean.CommPageParams;

public class VipIdReq extends CommPageParams {
    public int vip_id;
}
