/*
 * Adds an int userType, defaulting to 0, to the inherited paging fields.
 */
package com.belvelor.zksrmystore.comm.params;

/**
 * 新品列表参数
 */

public class NewaListParams extends CommPageParams {

    public int userType;
}
