/*
 * Binds NObj_PageB to GroupbuyBean rows and adds no members.
 */
package com.belvelor.zksrmystore.comm.bean;

public class GroupbuyPageBean extends NObj_PageB<GroupbuyBean> {
}
