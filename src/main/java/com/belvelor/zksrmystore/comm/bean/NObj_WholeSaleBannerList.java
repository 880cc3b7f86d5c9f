package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * 描述：	线上门店轮播图实体类
 *
 */

public class NObj_WholeSaleBannerList extends ArrayList<Obj_WholesaleBanner>{
}
