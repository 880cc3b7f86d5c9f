/*
 * Keeps the current store's product check list through SpHelper, under a key built from
 * Config.OBJECT_CHECK_LIST plus the current store id, so each store has its own list. Every method
 * rebuilds that key from the current user at call time, so switching store switches the list being
 * read or written. Reads turn a missing list into an empty one, and writes replace the whole
 * stored list.
 */
package com.belvelor.zksrmystore.comm.helper;

import android.content.Context;

import com.belvelor.util.SpHelper;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCheckList;

import java.util.ArrayList;

public class CheckHelper {

       /**
        * Returns an empty list rather than null when nothing is stored for the store, for example
        * when the key for store id 12 was never written.
        */
       public static ArrayList<NObj_ProductCheck> getCheckList(Context context) {
        ArrayList<NObj_ProductCheck> list = SpHelper.getInstance(context).getObject(Config.OBJECT_CHECK_LIST + MyApp.getCurrentUser().curStore().id, Obj_ProductCheckList.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Scans linearly for the first entry whose product_id equals id. Returns null when none
     * matches, including when no list is stored.
     */
    public static NObj_ProductCheck getCheckObject(Context context, int id) {
        ArrayList<NObj_ProductCheck> list = SpHelper.getInstance(context).getObject(Config.OBJECT_CHECK_LIST + MyApp.getCurrentUser().curStore().id, Obj_ProductCheckList.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        for (NObj_ProductCheck check : list) {
            if (check.product_id == id) {
                return check;
            }
        }
        return null;
    }

    public static void removeCheckList(Context context) {
        SpHelper.getInstance(context).remove(Config.OBJECT_CHECK_LIST + MyApp.getCurrentUser().curStore().id);
    }

    /**
     * Upserts by product_id: [A(1), B(2)] saved with B'(2) becomes [A(1), B'(2)], so an updated
     * entry moves to the end of the list.
     */
    public static void saveCheckList(Context context, NObj_ProductCheck check) {
        if (check == null) return;
        ArrayList<NObj_ProductCheck> list = SpHelper.getInstance(context).getObject(Config.OBJECT_CHECK_LIST + MyApp.getCurrentUser().curStore().id, Obj_ProductCheckList.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        ArrayList<NObj_ProductCheck> newList = new ArrayList<>();
        newList.addAll(list);
        // Loops over the original list while removing from the copy, so the list being iterated is
        // never modified. The break stops after one removal, so only the first duplicate is
        // dropped.
        for (NObj_ProductCheck cashe : list) {
            if (cashe.product_id == check.product_id) {
                newList.remove(cashe);
                break;
            }
        }
        newList.add(check);
        SpHelper.getInstance(context).putObject(Config.OBJECT_CHECK_LIST + MyApp.getCurrentUser().curStore().id, newList);
    }

    /**
     * Overwrites the store's whole stored list with checks, with no merging.
     */
    public static void saveCheckList(Context context, ArrayList<NObj_ProductCheck> checks) {
        SpHelper.getInstance(context).putObject(Config.OBJECT_CHECK_LIST + MyApp.getCurrentUser().curStore().id, checks);
    }
}
