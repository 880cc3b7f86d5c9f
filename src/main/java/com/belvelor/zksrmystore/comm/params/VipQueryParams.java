/*
 * Paging request carrying one text query, queryStr, which defaults to an empty string.
 */
package com.belvelor.zksrmystore.comm.params;

public class VipQueryParams extends CommPageParams {

    public String queryStr = "";

}
