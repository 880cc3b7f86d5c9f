/*
 * Paging defaults ask for page 1 with 20 rows and needPage set to 1.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 分页字段一般使用此参
 */
public class CommPageParams {
    public int pageNo = 1;
    public int needPage = 1;
    public int pageSize = 20;
}
