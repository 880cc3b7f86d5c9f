/*
 * Paging defaults plus productId, which starts at 0.
 */
package com.belvelor.zksrmystore.comm.bean;

public class ImeiParams extends CommPageParams {
    public int productId = 0;
}
