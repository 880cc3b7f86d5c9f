/*
 * A plain ArrayList of NObj_BEmployeeParam with no extra members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class NObj_BEmployeeList extends ArrayList<NObj_BEmployeeParam> {

}
