/*
 * Fixes NObj_PageB's element type to Obj_WholeSaleProduct in a concrete, non-generic class.
 */
package com.belvelor.zksrmystore.comm.bean;

public class NObj_WholeSaleProductList extends NObj_PageB<Obj_WholeSaleProduct> {
}
