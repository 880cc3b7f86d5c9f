/*
 * An NObj_PageB page typed to Nobj_SaleSrl items, adding no members.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_SaleSrlList extends NObj_PageB<Nobj_SaleSrl> {

}
