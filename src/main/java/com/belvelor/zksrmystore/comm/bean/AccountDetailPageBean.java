/*
 * Binds NObj_PageB to AccountDetailBean rows and adds no members.
 */
package com.belvelor.zksrmystore.comm.bean;

public class AccountDetailPageBean extends NObj_PageB<AccountDetailBean> {
}
