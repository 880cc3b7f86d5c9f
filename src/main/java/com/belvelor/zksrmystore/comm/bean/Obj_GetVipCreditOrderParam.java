/*
 * Paged query parameters with every field preset: pageNo 1, pageSize 20, needPage 1, status,
 * vip_id and sid 0, and empty date strings.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class Obj_GetVipCreditOrderParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public Integer pageNo=1;
    public Integer pageSize=20;
    public int needPage=1;
    public int status = 0;
    public String queryBeginDate="";
    public String queryEndDate="";
    public int vip_id=0;
    public int sid= 0;

}
