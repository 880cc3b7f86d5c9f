/*
 * getBankStrList lists each row's bank_name in row order, for a picker or display.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class BankPageBean extends NObj_PageB<BankBean> {
    public ArrayList<String> getBankStrList() {
        ArrayList<String> ret = new ArrayList<>();
        for (BankBean item : rows) {
            ret.add(item.bank_name);
        }
        return ret;
    }
}
