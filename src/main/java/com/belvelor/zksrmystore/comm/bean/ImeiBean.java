/*
 * One serial-number record with owner, store and product ids, a state, and an int isChecked flag.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class ImeiBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public int sid;
    public int pid;
    public String serial_number;
    public int state;
    // 是否已经选中（本地使用）
    public int isChecked;
}
