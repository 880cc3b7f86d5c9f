/*
 * Paged query parameters filtering by sid, vip_id, opt_type and a begin/end date range.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class Obj_BVipCardParam implements Serializable {
    public Integer sid;
    public Integer vip_id;
    public Integer opt_type;
    public String queryBeginDate;
    public String queryEndDate;


    public Integer pageNo;
    public Integer pageSize=20;
    public int needPage=1;
    /**
     * Sets the filters to 0 and the dates to empty strings so none start null; pageNo alone stays
     * null, pageSize is 20 and needPage is 1.
     */
    public Obj_BVipCardParam(){
        this.sid=0;
        this.vip_id=0;
        this.opt_type=0;
        this.queryBeginDate="";
        this.queryEndDate="";

    }
}
