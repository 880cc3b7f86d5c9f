/*
 * Serializable page of ObjWholesaleSrl rows, built entirely on NObj_PageB.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_PageWholesaleSrl extends NObj_PageB<ObjWholesaleSrl> implements Serializable {
	private static final long serialVersionUID = 1L;

}
