/*
 * A serializable NObj_PageB page of NObj_BProductStay items, adding only a serialVersionUID.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class Obj_PageProductStayRep extends NObj_PageB<NObj_BProductStay> implements Serializable{
    private static final long serialVersionUID = 1L;
}
