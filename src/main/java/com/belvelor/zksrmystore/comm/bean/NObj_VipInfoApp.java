/*
 * Serializable member profile with contact, spending, level, stored-value and display fields.
 * getName and setName read and write vip_name directly, and sortLetters is the only private
 * instance field, reached through its getter and setter.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_VipInfoApp implements Serializable{
	/**
	 * 会员信息
	 */
	private static final long serialVersionUID = 1L;
	public int id;

	public int vip_id;
	public String vip_name;
	public String vip_code;
	public String vip_phone;
	/** 0未知  1 男 2女 */
	public int vip_sex;
	public String vip_addr;
	public String vip_birthday;

	public String qq;
	public String weixin;
	public String remark;
	
	/**
	 *消费次数
	 */
	public int month_sale_num;
	/**
	 *总消费金额
	 */
	public double sale_money;
	
	//等级id 0代表普通会员
	public int vip_level = 0;
	public String vip_level_name = "";

	public double vip_score = 0;
	//是否按级别享受折扣 0是否则是
	public int vip_discount = 0;

	//vip头像
	public String portrait_domain;
	public String portrait_url;
	
	/**
	 * card_money and card_num have no initializer, so they start at 0.0.
	 */
	public double card_money;
	public double card_num;
	
	public boolean ishaveRemark;
	
	/**
	 * 拼音
	 */
	public String pinyin_code;
	
	/**
	 * Starts null until setSortLetters is called; getSortLetters returns it unchanged.
	 */
	private String sortLetters; //显示数据拼音的首字母

	//是否已选中
	public boolean isSelected = false;

	/**
	 * 以下为会员列表默认返回的数据
	 * card_special_money
	 * 特殊储值[总]
	 * card_normal_money
	 * 普通储值[总]
	 */
	public double card_special_money = 0;
	public double card_normal_money = 0;

	/** 是否已绑定为会员 0否 1是 */
	public int is_user= 0;

	
	/**
	 * Aliases vip_name, so setName and direct writes to vip_name change the same value.
	 */
	public String getName() {  
		return vip_name;
	}  
	public String getSortLetters() {  
		return sortLetters;
	}  
	public void setName(String name) {  
		this.vip_name = name;
	}  
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
