/*
 * Query parameters with nullable Integer product_id and sid, both null by default.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_BProductCheckParam {

    public  Integer product_id;
    public  Integer sid;

}
