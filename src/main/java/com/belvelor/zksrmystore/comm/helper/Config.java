/*
 * Holds shared string keys and integer codes: a broadcast action, user field names, storage key
 * prefixes, request codes and a temporary image file name.
 */
package com.belvelor.zksrmystore.comm.helper;

public class Config {

    public static final String UpdateUser = "com.belvelor.zksrmystore.action.updateUser"; // 更新信息广播



    public static final String USER = "user";
    public static final String USER_ID = "user_id";//用戶id
    public static final String TOKEN = "token";
    public static final String SEID = "seid";
    public static final String UID = "uid";
    public static final String WARNINGTIPS = "warningtips";//首页余额不足提醒

    // 缓存key
    public static final String VIP_CACHE_DATE = "Vip_Cache_Date_";
    public static final String OBJECT_STOCKOUT = "StockOutBean";
    public static final String OBJECT_STOCK_LIST = "NObj_ProductStockDetailList_";
    /**
     * The trailing underscore separates this prefix from the store id that CheckHelper appends, so
     * store 12 gets the key Obj_ProductCheckList_12.
     */
    public static final String OBJECT_CHECK_LIST = "Obj_ProductCheckList_";
    public static final String OBJECT_VIP_LIST_CACHE = "Obj_VipList_Cache";

    // request
    public static final int REQUEST_CODE_REFRESH = 0x100;
    /**
     * Request codes are hexadecimal. This group runs from 0x101 to 0x107, that is 257 to 263,
     * right after the refresh code 0x100 (256).
     */
    public static final int REQUEST_CODE_DATE = 0x101;//日期
    public static final int REQUEST_CODE_SUPPLIER = 0x102;//选择供应商
    public static final int REQUEST_CODE_STOCK_IMPORT_FILTER = 0x103;//批量录入筛选
    public static final int REQUEST_CODE_PRODUCT_SCAN = 0x104;//扫描进货单商品
    public static final int REQUEST_CODE_PRODUCT_SEARCH = 0x105;//搜索进货单商品
    public static final int REQUEST_CODE_PRODUCT_CATEGORY = 0x106;//商品分类搜索
    public static final int REQUEST_CODE_VIP_EDIT = 0x107;//修改会员信息


    /**
     * A second group runs from 0x110 (272) to 0x116 (278). A new code must differ from every
     * existing one, or its results cannot be told apart.
     */
    public static final int REQUEST_CODE_CHECK_STOCK_SCAN = 0x110;//扫描盘点单商品
    public static final int REQUEST_CODE_ADD_NEW_GOODS = 0x111;//添加新商品
    public static final int REQUEST_CODE_CHECK_STOCK_SCAN_GUN = 0x112;//扫描枪扫描盘点单商品
    public static final int REQUEST_CODE_PRICE_TAG_SCAN = 0x113;//扫描价签的商品ean
    public static final int REQUEST_CODE_PRICE_TAG_SCAN_GUN = 0x114;//扫描枪扫描盘点单价签的商品ean
    public static final int REQUEST_CODE_IMEI = 0x115;
    public static final int REQUEST_CODE_PRODUCT_BRAND = 0x116;



    // common
    public static final String PRODUCT_TYPE = "product_type";

    public static final String FILE_NAME_TEMP_IMAGE = "temp_image.jpg";

}
