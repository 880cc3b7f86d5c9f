/*
 * A plain ArrayList of ObjBProductBrand with no extra members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class NObj_ObjBProductBrandList extends ArrayList<ObjBProductBrand> {
}
