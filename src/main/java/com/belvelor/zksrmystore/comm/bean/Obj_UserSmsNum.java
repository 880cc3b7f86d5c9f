/*
 * Wraps a single int, smsNum, which is 0 unless set.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_UserSmsNum {

    public int smsNum;

}
