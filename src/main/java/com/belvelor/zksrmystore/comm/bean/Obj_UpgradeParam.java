/*
 * Carries two ints, sys_type and v_code, both 0 unless set.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_UpgradeParam {

    public int sys_type;
    public int v_code;
}
