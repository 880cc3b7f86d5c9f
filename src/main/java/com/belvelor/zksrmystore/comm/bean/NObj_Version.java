/*
 * Serializable version record whose download location is split into pathDomain and pathUrl;
 * numbers start at 0 and strings start empty.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_Version implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id = 0;
	public int v_code = 0;
	public String v_info = "";
	public String vDesc = "";
	public int isEnabled = 0;
	public String pathUrl = "";
	public String pathDomain = "";
	public String check_code = "";

}
