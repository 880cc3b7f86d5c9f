/*
 * A typed ArrayList of NObj_ProductCheckDetail with no added members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class Obj_ProductCheckDetailList extends ArrayList<NObj_ProductCheckDetail> {
}
