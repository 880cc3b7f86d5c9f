/*
 * getBankStrList copies each row's bankname into a new list in order. A null name is added as
 * null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class BankBranchPageBean extends NObj_PageB<BankBranchBean> {
    public ArrayList<String> getBankStrList() {
        ArrayList<String> ret = new ArrayList<>();
        for (BankBranchBean item : rows) {
            ret.add(item.bankname);
        }
        return ret;
    }

}
