/*
 * Binds NObj_PageB to GroupbuyOrderBean rows and adds no members.
 */
package com.belvelor.zksrmystore.comm.bean;

public class GroupbuyOrderPageBean extends NObj_PageB<GroupbuyOrderBean> {
}
