/*
 * Defaults start at page 1 with 20 items per page, and subclasses add their own query fields.
 */
package com.belvelor.zksrmystore.comm.params;

/**
 * 分页请求参数
 */

public class CommPageParams {
    public int needPage = 1;
    public int pageNo = 1;// 当前页码
    public int pageSize = 20;// 每页大小
}
