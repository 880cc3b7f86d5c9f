package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**
 * 描述：门店列表对像
 */

public class NObj_StoreList extends ArrayList<NObj_Store> {

}
