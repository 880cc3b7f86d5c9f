/*
 * Paging request with one text query, queryVal, which defaults to an empty string.
 */
package com.belvelor.zksrmystore.comm.params;

public class SupplierMatchParams extends CommPageParams {

    public String queryVal = "";
}
