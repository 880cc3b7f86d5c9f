package com.belvelor.zksrmystore.comm.bean;

/**
 * @Description: 平台供货商列表分页
 */
public class NObj_PlatformSupplierPage extends NObj_PageB<Obj_PlatformSupplier> {



}
