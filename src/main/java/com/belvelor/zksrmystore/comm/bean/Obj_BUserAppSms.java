/*
 * Holds the fields smsTo, smsContent, smsDate and phone plus type codes; smsType is null by
 * default, while smsCheckType starts at 0.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_BUserAppSms {

    public String smsTo = "";
    public String smsContent = "";
    public String smsDate = "";
    public Integer smsType;
    public Integer smsCheckType = 0;
    public int userType;
    public String phone = "";

}
