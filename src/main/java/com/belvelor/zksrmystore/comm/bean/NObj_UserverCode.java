/*
 * Serializable holder of phone, password and verification-code fields; every string starts empty,
 * while the boxed smsType starts null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_UserverCode implements Serializable{
	private static final long serialVersionUID = 1L;
	public String verToken="";
	public String phone="";
	public String password="";
	public String newPassWord="";
	public String verCode="";
	//  请求验证码后,返回的md5加密验证串
	public String vCode="";
	public Integer smsType;
}
