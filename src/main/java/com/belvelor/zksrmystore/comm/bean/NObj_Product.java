package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品信息bean
 * 
 * 
 */
public class NObj_Product implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int uid;

	/**
	 * Defaults to 0 when the server leaves it out.
	 */
	public int sysPid = 0;// 对应的系统商品id

	/**
	 * Boxed so that an absent store stays null and is not read as store 0.
	 */
	public Integer sid;// 所属门店id 用于门店操作搜索用

	/** 连锁号 */
	public int cid;
	/** 所属供货商id */
	public Integer sup_id;
	/** 供货商名称 */
	public String sup_name;
	/** 所属分类名称 */
	public String cls_name;
	/** 商品名称 */
	public String product_name;
	/** 商品条码 */
	public String product_code;
	/** 商品拼音编码 */
	public String pinyin_code;
	/** 销售单位 */
	public String sale_unit;

	/** 售价 */
	public double sale_price = 0;
	/** 进货价 */
	public double buying_price = 0;
	/** 商品是否上架 */
	public int act_enabled;
	/** 是否参与积分 */
	public int is_score;
	/** 是否有图片 */
	public int has_pic;
	/** 图片域名地址 */
	public String pic_domain;
	/** 实际硬盘存储路径地址 */
	public String pic_disk;
	/** 图片保存的名字 */
	public String pic_new_name;
	/** 图片访问地址 */
	public String pic_url;

	public List<NObj_ProductPic> picList;// 图片列表

	public List<NObj_ProductStoreStock> pStockList;// 商品各个门店的库存


	// 以下属性为 服务器没有传递参数
	public double stockQty = 0;// 库存数量 
	public double act_value = 0;// 打折价格 广告价格 
    public double stay_qty = 0;//待完成 
    public String check_last_time = "";//盘点时间 null 为服务器没有传递值
    
}
