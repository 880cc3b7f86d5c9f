package com.belvelor.zksrmystore.comm.bean;

/**
 * Banner shown in the app. The field meanings depend on banner_type.
 */
public class BannerBean {
    public int id;
    public String add_date;
    public int status;
    // 链接类型 1-链接 2-活动|商品 3-活动列表
    public int banner_type;
    public int banner_order;
    // 客户端显示位置 1-app首页 2-商城首页 3-团购首页
    public int form_type;
    // banner_type= 1时 链接类型1-http 2-https
    public int type_id;
    // banner_type=1 链接地址 banner_type=2时 跳转id or 跳转商品id
    public String banner_url;
    // banner图片域名
    public String banner_domain;
    // 所属行业
    public int industry_id;
    // 业卡编号 banner_type = 2时有值
    public int from_id;

}
