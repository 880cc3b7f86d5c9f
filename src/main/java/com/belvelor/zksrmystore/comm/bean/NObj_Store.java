/*
 * Serializable store record whose toString gives store_name, so code that turns it into text shows
 * the store's name.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 描述：门店列表对像
 */

public class NObj_Store implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public int uid;
    public String store_name;
    public String store_type = "1";
    //是否进行库存核查(2是进行库存核查;其他表示不考虑)
    public int check_flag = 0;
    public String contact_name;
    public String contact_phone;
    public String contact_addr;
    public String close_date = "";

    /**
     * Returns store_name unchanged, which may be null because that field has no default.
     */
    @Override
    public String toString() {
        return store_name;
    }
}
