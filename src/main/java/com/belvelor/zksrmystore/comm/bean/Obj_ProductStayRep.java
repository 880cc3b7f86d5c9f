/*
 * A typed ArrayList of NObj_BProductStay with no added members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class Obj_ProductStayRep extends ArrayList<NObj_BProductStay> {
}
