package com.belvelor.zksrmystore.comm.bean;

/**
 * POS IMEI request. By default it queries online data.
 */
public class ImeiPosParams {
    // 操作类型 0 重置本地数据  1查询线上数据
    public int oper = 1;
    // 商品id pid = 0  可以获取全部可用imei
    public int pid;
    // 门店id
    public int sid;
}
