/*
 * Order list query: paging defaults plus a status filter that defaults to 0.
 */
package com.belvelor.zksrmystore.comm.bean;

public class GroupbuyOrderListParams extends CommPageParams {
    public int status;
}
