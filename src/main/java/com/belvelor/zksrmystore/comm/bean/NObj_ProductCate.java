/*
 * Plain serializable product category record holding id, uid, pid, cls_code, cls_name and
 * is_default as public fields.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

/**
 * 商品分类对象
 * 
 * 
 */
public class NObj_ProductCate implements Serializable {

	private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public int pid;
    public String cls_code;
    public String cls_name;
    public int is_default;
}
