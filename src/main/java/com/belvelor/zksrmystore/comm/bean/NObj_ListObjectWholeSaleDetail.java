/*
 * A plain ArrayList of ObjWholesaleSrlDetail with no extra members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class NObj_ListObjectWholeSaleDetail extends ArrayList<ObjWholesaleSrlDetail> {

}
