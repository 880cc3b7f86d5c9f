/*
 * A plain ArrayList of NObj_ProductStockSrl under a concrete, non-generic type name.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class NObj_ProductStockSrlList extends ArrayList<NObj_ProductStockSrl> {

}
