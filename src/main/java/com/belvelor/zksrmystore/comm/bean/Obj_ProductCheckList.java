/*
 * A typed ArrayList of NObj_ProductCheck with no added members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class Obj_ProductCheckList extends ArrayList<NObj_ProductCheck> {
}
