/*
 * Generic page holder with a page number starting at 1, 20 rows per page, the current rows and the
 * overall record total.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * 数据库用到的分页对象
 * 
 */
public class NObj_PageB<T> {
	public int pageNo = 1;
	public int pageSize = 20;
	public ArrayList<T> rows = new ArrayList<>();
	
	/** 结果总记录数 */
	public long total = 0;
}
