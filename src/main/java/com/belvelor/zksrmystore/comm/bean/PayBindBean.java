/*
 * Pairs an AccountBean with a list of BankBindCardBean; both start null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class PayBindBean {

	public AccountBean bAccountInfo;
	public ArrayList<BankBindCardBean> bindBankList;

	
}
