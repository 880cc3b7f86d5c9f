/*
 * Fixes NObj_PageB's element type to NObj_ProductImei in a concrete, non-generic class.
 */
package com.belvelor.zksrmystore.comm.bean;

public class NObj_ProductImeiPageList extends NObj_PageB<NObj_ProductImei> {
}
