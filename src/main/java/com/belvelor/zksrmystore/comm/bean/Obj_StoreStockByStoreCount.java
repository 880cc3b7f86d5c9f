/*
 * A typed ArrayList of NObj_StoreStock with no added members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class Obj_StoreStockByStoreCount extends ArrayList<NObj_StoreStock> {
}
