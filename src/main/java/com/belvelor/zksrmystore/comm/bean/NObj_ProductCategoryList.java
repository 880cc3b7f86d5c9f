package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

////////////////////////////////
//<商品分类>接口接收分类列表的bean
///////////////////////////////
public class NObj_ProductCategoryList extends ArrayList<Obj_ProductCategory> {
}
