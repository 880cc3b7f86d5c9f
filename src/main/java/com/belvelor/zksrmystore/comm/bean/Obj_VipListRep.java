/*
 * A typed ArrayList of NObj_VipInfoApp with no added members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class Obj_VipListRep extends ArrayList<NObj_VipInfoApp> {
}
