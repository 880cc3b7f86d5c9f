/*
 * Query parameters whose filters are nullable Integers plus a querText string, with pageNo 1,
 * pageSize 20 and needPage 1 preset.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_ProductStayParam  {

    public Integer sid;
    public Integer productId;
    public Integer vipId;
    public Integer stayId;
    public Integer status;
    public String querText;

    public int pageNo=1;
    public int pageSize=20;
    public int needPage=1;

}
