/*
 * Paged product query for wholesale ordering, filtered by supplier and store ids, default price
 * type, default outgoing store, parent category and a product-name query.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 网批参数
 *
 */
public class WholeSaleProductParams extends CommPageParams {

    public int supId = 0;
    public int supUid = 0;
    public int storeUid = 0;
    public int defaultPriceType = 0;
    public int defaultOutSid = 0;
    public int cid = 0;// 父分类id
    public String queryVal = "";// 产品名称
    public int storeSid = 0;
}
