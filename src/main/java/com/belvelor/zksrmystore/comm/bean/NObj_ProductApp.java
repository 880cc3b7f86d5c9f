/*
 * Holds one product as the app uses it, read from the network or stored locally through LitePal,
 * since it extends DataSupport with unique id and product_id columns. Prices, quantities and price
 * history are kept as strings, while flags and ids are ints. Identity comes in two forms: getId
 * and getProduct_id prefer product_id when it is positive and fall back to id, whereas equals and
 * hashCode use the raw id only. toProductCheck, toProductMin4Stock and toStockOutProBean copy
 * fields into other beans; the first and last read the current store id from MyApp on each call.
 */
package com.belvelor.zksrmystore.comm.bean;

import android.text.TextUtils;

import com.belvelor.zksrmystore.MyApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * app中用到的供货商商品结构
 * 
 * 
 */
@SuppressWarnings("serial")
public class NObj_ProductApp extends DataSupport implements Serializable {
	static final long serialVersionUID = 1L;
	/**
	 * LitePal marks this column unique, so two stored rows cannot share an id. getId does not
	 * return this field when product_id is positive.
	 */
	@Column(unique = true)
	private int id;
	/**
	 * Also unique in the LitePal table; any value above zero takes priority over id in getId and
	 * getProduct_id.
	 */
	@Column(unique = true)
	private int product_id;//商品id
	private String complete_state;//转完成
	private int sys_pid;// 对应的系统商品id
	private int sup_id;// 所属供货商id
	private int uid;// 所属用户id
	/**
	 * Has no default, so getProductSnsList returns null until setProductSnsList is called.
	 */
	private List<String> productSnsList;
	private int operateType;//操作类型  0 新增商品编码   1  删除/改 商品编码
	private String main_code;// 主条码
	private int cid=0;// 所有分类id
	private int pcid=0;// 所属分类id
	private String cls_name="";// 所属分类名称
	private String product_name="";// 商品名称
	private String product_brand="";// 品牌

	private String product_code="";// 商品条码

	private String pinyin_code="";// 商品拼音编码

	private String sale_unit;// 销售单位
	private String sale_price;// 售价
	private String buying_price;// 进货价
	private String vip_price;// 会员价
	private int act_enabled=1;// 商品是否上架
	private int is_score=1;// 是否参加积分
	private String default_pic_url="";// 默认显示的图片
	private String last_buying_price="0.00";// 最近进价
	private String quality_days;// 保质天数
	/**
	 * Starts empty rather than null; getImgList still checks for null because setPicList can store
	 * one.
	 */
	private ArrayList<NObj_ProductPic> picList=new ArrayList<>();// 图片列表
	private String sup_name="";// 供货商名字
	private int is_weigh=0;// 是否称重

	private int is_pool=0;// 是否为奖品池
	private String pool_profit;// 奖池利润
	/**
	 * Null by default; getStockqtyTotal and toProductCheck both check for null before looping.
	 */
	private ArrayList<NObj_ProductStoreStock> storeStockList;// 各门店商品库存
	/**
	 * Defaults to "0". toProductCheck replaces the copied value with the current store's entry
	 * from storeStockList when one matches.
	 */
	private String stock_qty="0";//门店库存数量
	private String stay_qty="0";//门店待处理
	private String check_last_time="";//门店盘点商品最后盘点时间

	// 商品包装
	private int has_package=0;
	/**
	 * Copied to product_pkg_codes by toProductMin4Stock, together with has_package.
	 */
	private String product_code_all="";
    /**
     * Starts empty; toProductMin4Stock converts each entry with toProductPkgMin4Stock, so an empty
     * list yields an empty PackgeList.
     */
    private ArrayList<ObjBProductPackaging> packageList=new ArrayList<>();
    
    /**
     * Public, with a "0.0" default; toStockOutProBean sends this value as the price.
     */
    public String buying_h_price = "0.0";// 最近进价/最高进价
    public String buying_l_price = "0.0";// 最低进价
	public int effective_date_type = 1;//过期时间类型  1过期时间为 保质期  2过期时间为保质期$最终过期时间
	/**
	 * Relies on super.clone. If that throws CloneNotSupportedException, the stack trace is printed
	 * and null is returned, so a caller must check the result.
	 */
	@Override
	public Object clone() {
		NObj_ProductApp obj = null;
		try {
			obj = (NObj_ProductApp) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Requires exactly the same class, so a subclass instance never equals a base instance. Beyond
	 * that, two objects are equal exactly when their raw id fields match, and product_id has no
	 * effect.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		NObj_ProductApp that = (NObj_ProductApp) o;
		if(this.id==that.id){
			return true;
		}
		if(this.id==that.id && this.product_id==that.product_id){
			return true;
		}
		return false;
	}

	public int getAct_enabled() {
		return act_enabled;
	}



	public String getBuying_h_price() {
		return buying_h_price;
	}

	public String getBuying_l_price() {
		return buying_l_price;
	}

	public String getBuying_price() {
		return buying_price;
	}

	public String getCheck_last_time() {
		return check_last_time;
	}

	public int getCid() {
		return cid;
	}

	public String getCls_name() {
		return cls_name;
	}

	/**
	 * Splits product_code on commas in order, for example "6901,6902" gives [6901, 6902], and a
	 * trailing comma adds nothing. An empty product_code gives one empty entry, while a null one,
	 * possible through setProduct_code, throws NullPointerException.
	 */
	public ArrayList<String> getCodeList() {
		ArrayList<String> mArrayList=new ArrayList<>();
		String[] codeList = product_code.split(",");
		for (int i = 0; i < codeList.length; i++) {
			mArrayList.add(codeList[i]);
		}
		return mArrayList;
	}

	public String getComplete_state() {
		return complete_state;
	}

	public String getDefault_pic_url() {
		return default_pic_url;
	}

	public int getHas_package() {
		return has_package;
	}

	/**这个商品的id 如果商品id大于0 直接返回商品id、   商品id小于0  返回参数id
	 * @return 商品id  业务返回基础商品id   网络数据返回数据库id
	 */
	public int getId() {
		// Delegates to getProduct_id. A product with product_id 0 and id 17 reports 17, while one
		// with product_id 5 reports 5 whatever id holds.
		return getProduct_id();
	}

	/**
	 * Builds each image address by joining pic_domain and pic_url with no separator; a null
	 * picList yields an empty list.
	 */
	public ArrayList<String> getImgList() {
		ArrayList<String> photoList=new ArrayList<>();
		if (picList!=null) {
			for (NObj_ProductPic mNObj_ProductPic : picList) {
				photoList.add(mNObj_ProductPic.pic_domain+mNObj_ProductPic.pic_url);
			}
		}
		return photoList;
	}
	public int getIs_pool() {
		return is_pool;
	}

	public int getIs_score() {
		return is_score;
	}

	public int getIs_weigh() {
		return is_weigh;
	}

	public String getLast_buying_price() {
		return last_buying_price;
	}


	public String getMain_code() {
		return main_code;
	}

	public int getOperateType() {
		return operateType;
	}

	public ArrayList<ObjBProductPackaging> getPackageList() {
		return packageList;
	}

	public int getPcid() {
		return pcid;
	}

	public ArrayList<NObj_ProductPic> getPicList() {
		return picList;
	}

	public String getPinyin_code() {
		return pinyin_code;
	}

	public String getPool_profit() {
		return pool_profit;
	}

	public List<String> getProductSnsList() {
		return productSnsList;
	}


	public String getProduct_brand() {
		return product_brand;
	}

	public String getProduct_code() {
		return product_code;
	}

	public String getProduct_code_all() {
		return product_code_all;
	}

	/**当前销售品的id
	 * @return 商品id  业务返回基础商品id   网络数据返回数据库id
	 */
	public int getProduct_id() {
		// A zero or negative product_id counts as unset, so the raw id is returned instead.
		if (product_id>0) {
			return product_id;
		}else {
			return id;
		}
	}


	public String getProduct_name() {
		return product_name;
	}

	public String getQuality_days() {
		return quality_days;
	}

	public String getSale_price() {
		return sale_price;
	}

	public String getSale_unit() {
		return sale_unit;
	}

	public String getStay_qty() {
		return stay_qty;
	}

	public String getStock_qty() {
		return stock_qty;
	}

	/**
	 * Adds the stock_qty of every store entry, counting null or empty values as zero, so "3", ""
	 * and "2.5" sum to 5.5. A null storeStockList gives 0, and a non-numeric value makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	public double getStockqtyTotal() {
        double mtotal =0;
        if (storeStockList!=null) {
			for (NObj_ProductStoreStock mNObj_ProductStoreStock : storeStockList) {
				mtotal = mtotal+Double.parseDouble(TextUtils.isEmpty(mNObj_ProductStoreStock.stock_qty)?"0.0":mNObj_ProductStoreStock.stock_qty);
			}
		}
		return mtotal;
	}


	public ArrayList<NObj_ProductStoreStock> getStoreStockList() {
		return storeStockList;
	}

	public int getSup_id() {
		return sup_id;
	}

	public String getSup_name() {
		return sup_name;
	}

	public int getSys_pid() {
		return sys_pid;
	}

	public int getUid() {
		return uid;
	}

	public String getVip_price() {
		return vip_price;
	}

	/**
	 * Uses the raw id, matching equals, so equal objects share a hash code even though getId may
	 * return product_id.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	public void setAct_enabled(int act_enabled) {
		this.act_enabled = act_enabled;
	}

	public void setBuying_h_price(String buying_h_price) {
		this.buying_h_price = buying_h_price;
	}

	public void setBuying_l_price(String buying_l_price) {
		this.buying_l_price = buying_l_price;
	}


	public void setBuying_price(String buying_price) {
		this.buying_price = buying_price;
	}

	public void setCheck_last_time(String check_last_time) {
		this.check_last_time = check_last_time;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}


	public void setCls_name(String cls_name) {
		this.cls_name = cls_name;
	}
	public void setComplete_state(String complete_state) {
		this.complete_state = complete_state;
	}


	public void setDefault_pic_url(String default_pic_url) {
		this.default_pic_url = default_pic_url;
	}


	public void setHas_package(int has_package) {
		this.has_package = has_package;
	}

	/**
	 * Sets only the raw id; getId keeps returning product_id while that value is positive.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setIs_pool(int is_pool) {
		this.is_pool = is_pool;
	}


	public void setIs_score(int is_score) {
		this.is_score = is_score;
	}

	public void setIs_weigh(int is_weigh) {
		this.is_weigh = is_weigh;
	}

	public void setLast_buying_price(String last_buying_price) {
		this.last_buying_price = last_buying_price;
	}

	public void setMain_code(String main_code) {
		this.main_code = main_code;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setPackageList(ArrayList<ObjBProductPackaging> packageList) {
		this.packageList = packageList;
	}

	public void setPcid(int pcid) {
		this.pcid = pcid;
	}

	public void setPicList(ArrayList<NObj_ProductPic> picList) {
		this.picList = picList;
	}

	public void setPinyin_code(String pinyin_code) {
		this.pinyin_code = pinyin_code;
	}

	public void setPool_profit(String pool_profit) {
		this.pool_profit = pool_profit;
	}
	
	public void setProductSnsList(List<String> productSnsList) {
		this.productSnsList = productSnsList;
	}

	public void setProduct_brand(String product_brand) {
		this.product_brand = product_brand;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public void setProduct_code_all(String product_code_all) {
		this.product_code_all = product_code_all;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setQuality_days(String quality_days) {
		this.quality_days = quality_days;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public void setSale_unit(String sale_unit) {
		this.sale_unit = sale_unit;
	}

	public void setStay_qty(String stay_qty) {
		this.stay_qty = stay_qty;
	}

	public void setStock_qty(String stock_qty) {
		this.stock_qty = stock_qty;
	}

	public void setStoreStockList(ArrayList<NObj_ProductStoreStock> storeStockList) {
		this.storeStockList = storeStockList;
	}

	public void setSup_id(int sup_id) {
		this.sup_id = sup_id;
	}

	public void setSup_name(String sup_name) {
		this.sup_name = sup_name;
	}

	public void setSys_pid(int sys_pid) {
		this.sys_pid = sys_pid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setVip_price(String vip_price) {
		this.vip_price = vip_price;
	}
	
	//网络商品转养盘点商品
	public NObj_ProductCheck toProductCheck() {
		// Starts from this product's own stock, pending and check-time values, which stay in place
		// when no store entry matches the current store.
		NObj_ProductCheck mProduct = new NObj_ProductCheck();
		// Reads the current store id through MyApp at call time, so the result depends on which
		// store is selected at that moment.
		mProduct.sid = MyApp.getCurrentUser().curStore().id;
		mProduct.product_code = this.product_code;
		mProduct.product_name = this.product_name;
		// Takes the raw id, not getProduct_id, so the check bean does not receive a positive
		// product_id.
		mProduct.product_id = this.id;

		mProduct.stock_qty = this.stock_qty;
		mProduct.stay_qty = this.stay_qty;
		mProduct.last_ck_time = this.check_last_time;

		if (storeStockList != null && storeStockList.size() > 0) {
			for (NObj_ProductStoreStock productStoreStock : storeStockList) {
				// The loop does not stop at the first match, so if several entries share the
				// current store's sid, the last one's values are used.
				if (productStoreStock.sid == MyApp.getCurrentUser().curStore().id) {
					mProduct.stock_qty = productStoreStock.stock_qty;
					mProduct.stay_qty = productStoreStock.stay_qty;
					mProduct.last_ck_time = productStoreStock.check_last_time;
				}
			}
		}
		return mProduct;
	}

	public NObj_ProductMin4Stock toProductMin4Stock() {
		// Copies fields into the stock bean and renames several: last_buying_price becomes
		// stock_price, quality_days becomes shelf_dys, product_code_all becomes product_pkg_codes
		// and is_weigh becomes is_weighed.
		NObj_ProductMin4Stock mNObj_ProductMin4Stock = new NObj_ProductMin4Stock();
		// Uses the raw id rather than getProduct_id.
		mNObj_ProductMin4Stock.id = this.id;
		mNObj_ProductMin4Stock.product_name = this.product_name;
		mNObj_ProductMin4Stock.product_code = this.product_code;
		mNObj_ProductMin4Stock.stock_qty = this.stock_qty;
		mNObj_ProductMin4Stock.stay_qty = this.stay_qty;
		mNObj_ProductMin4Stock.stock_price = this.last_buying_price;

		mNObj_ProductMin4Stock.sale_price = this.sale_price;
		mNObj_ProductMin4Stock.vip_price = this.vip_price;

		mNObj_ProductMin4Stock.shelf_dys = this.quality_days;
		//包装
		mNObj_ProductMin4Stock.has_package=this.has_package;
		mNObj_ProductMin4Stock.product_pkg_codes=this.product_code_all;
		
		mNObj_ProductMin4Stock.is_weighed = this.is_weigh;

		// A null packageList leaves PackgeList as the stock bean sets it. Otherwise a fresh list
		// gets one converted entry per package, in order.
		if (packageList!=null) {
			mNObj_ProductMin4Stock.PackgeList = new ArrayList<>();
			for (ObjBProductPackaging mObjBProductPackaging  : packageList) {
				mNObj_ProductMin4Stock.PackgeList.add(mObjBProductPackaging.toProductPkgMin4Stock());
			}
		}
		
		return mNObj_ProductMin4Stock;
	}
	public StockOutProBean toStockOutProBean() {
		// Builds the stock-out bean from the raw id, uid and sup_id, with the current store from
		// MyApp. The price comes from buying_h_price, not buying_price or last_buying_price.
		StockOutProBean mStockOutProBean=new  StockOutProBean();
		mStockOutProBean.uid=uid;
		mStockOutProBean.sid=MyApp.getCurrentUser().curStore().id;
		mStockOutProBean.sup_id=this.sup_id;
		mStockOutProBean.pid=id;
		mStockOutProBean.product_name=product_name;
		mStockOutProBean.product_code=product_code;
		mStockOutProBean.stock_qty=""+stock_qty;
		mStockOutProBean.stay_qty=""+stay_qty;
		mStockOutProBean.price=buying_h_price;
		return mStockOutProBean;
	}

	/**
	 * Returns only product_name, so anything that prints this object shows the name; a null name
	 * gives null.
	 */
	@Override
	public String toString() {
		return this.product_name;
	}
	
}
