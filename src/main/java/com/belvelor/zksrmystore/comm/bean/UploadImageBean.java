/*
 * Result of an image upload, giving the url and the domain as separate strings.
 */
package com.belvelor.zksrmystore.comm.bean;

/**
 * 上传图片返回信息
 * 
 */
public class UploadImageBean {
	public String url;
	public String domain;
}
