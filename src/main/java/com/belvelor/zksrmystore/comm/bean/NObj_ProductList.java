/*
 * A list of NObj_ProductApp that can also produce the matching list of product names.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;
import java.util.Iterator;

public class NObj_ProductList extends ArrayList<NObj_ProductApp> {

    /**
     * Builds a fresh list of each element's product name in list order; an empty list yields an
     * empty result.
     */
    public ArrayList<String> getProductNameList(){
        ArrayList<String> list = new ArrayList<String>();
        Iterator<NObj_ProductApp> it = this.iterator();
        while (it.hasNext()) {
            list.add(it.next().getProduct_name());
        }
        return list;
    }
}
