/*
 * Serializable JavaBean for one supplier. It holds contact name, address, phone and email;
 * province, city and area codes; faceDomain and faceUrl; and the default_out_sid and
 * default_price_type settings. All fields are private and reached only through getters and
 * setters.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class Obj_PlatformSupplier implements Serializable {
	/**
	 * The serialVersionUID is -1L, and serialized instances can be read back only by a class
	 * declaring the same value.
	 */
	private static final long serialVersionUID = -1L;
	/**
	 * No field has an initializer, so the ints read 0 and the strings read null until a setter or
	 * deserialization fills them.
	 */
	private int areaCode;
	private int cityCode;
	private String contactAddr;
	private String contactName;
	private int creditLevel;
	private int default_out_sid;
	private int default_price_type;
	private String email;
	private String faceDomain;
	private String faceUrl;
	private int id;
	private String phone;
	private int provinceCode;
	private String supplierName;
	private int uid;
	private String uuid;

	/**
	 * Each getter returns its field unchanged, and each setter below stores its argument without
	 * checks, so null or empty strings pass straight through.
	 */
	public int getAreaCode() {
		return areaCode;
	}

	public int getCityCode() {
		return cityCode;
	}

	public String getContactAddr() {
		return contactAddr;
	}

	public String getContactName() {
		return contactName;
	}

	public int getCreditLevel() {
		return creditLevel;
	}

	public int getDefault_out_sid() {
		return default_out_sid;
	}

	public int getDefault_price_type() {
		return default_price_type;
	}

	public String getEmail() {
		return email;
	}

	public String getFaceDomain() {
		return faceDomain;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	/**
	 * id and uid are separate fields, and setting one never changes the other.
	 */
	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public int getProvinceCode() {
		return provinceCode;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public int getUid() {
		return uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setContactAddr(String contactAddr) {
		this.contactAddr = contactAddr;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setCreditLevel(int creditLevel) {
		this.creditLevel = creditLevel;
	}

	public void setDefault_out_sid(int default_out_sid) {
		this.default_out_sid = default_out_sid;
	}

	public void setDefault_price_type(int default_price_type) {
		this.default_price_type = default_price_type;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFaceDomain(String faceDomain) {
		this.faceDomain = faceDomain;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvinceCode(int provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
