/*
 * Plain JavaBean pairing clsCode and clsName with id and uid. The fields start as null or 0, and
 * the getters and setters pass values through unchanged.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_ProductCategory {

	private String clsCode;
	private String clsName;
	private int id;
	private int uid;

	public String getClsCode() {
		return clsCode;
	}

	public String getClsName() {
		return clsName;
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public void setClsCode(String clsCode) {
		this.clsCode = clsCode;
	}

	public void setClsName(String clsName) {
		this.clsName = clsName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
