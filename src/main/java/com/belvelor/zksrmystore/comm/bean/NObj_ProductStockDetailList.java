package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * Plain list type, so a JSON array of details can be read into it.
 */
public class NObj_ProductStockDetailList extends ArrayList<NObj_ProductStockDetail> {
}
