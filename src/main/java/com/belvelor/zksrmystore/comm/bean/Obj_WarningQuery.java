/*
 * Paging fields: pageNo and pageSize are null by default, needPage is 1 and sid is 0.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_WarningQuery {


    public Integer pageNo;
    public Integer pageSize;
    public int needPage=1;
    public Integer sid=0;
}
