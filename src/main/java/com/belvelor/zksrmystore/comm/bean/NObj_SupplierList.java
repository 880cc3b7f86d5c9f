package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * 供应商对像集合
 */

public class NObj_SupplierList extends ArrayList<NObj_Supplier> {
}
