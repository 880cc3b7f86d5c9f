/*
 * A HashMap that can also look up values by a substring of their keys' text.
 */
package com.belvelor.zksrmystore.comm.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyLikeHashMap<K, V> extends HashMap<K, V> {

    /**
     * Returns at most 20 values whose key.toString() contains s. HashMap iteration order is
     * unspecified, so when more keys match, which 20 come back is unspecified too.
     */
    public List<V> getLike(String s) {
        List<V> list = new ArrayList<V>();
        for (K key : keySet()) {
            if (key.toString().indexOf(s) == -1) {
                continue;
            }
            list.add(get(key));

            if (list.size() >= 20) {
                break;
            }

        }
        return list;
    }

}
