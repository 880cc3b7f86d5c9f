/*
 * Serializable supplier record with capitalized contact field names and an isOnline flag that
 * starts at 0.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_Supplier implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String SupName;
	public String Contact;
	public String Tel;
	public String Fax;
	public String Address;
	public String Email;
	public String Remark;

	/**
	 * 在线进货专用
	 */
	public int isOnline=0;
}
