/*
 * A typed ArrayList of NObj_ProductCate with no added members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class Obj_ProductCateList extends ArrayList<NObj_ProductCate> {
}
