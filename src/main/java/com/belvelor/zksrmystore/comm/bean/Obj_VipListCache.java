/*
 * Serializable holder pairing a queryUpdateTime string, null by default, with an NObj_VipInfoApp
 * list that starts empty.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Obj_VipListCache implements Serializable{
    private static final long serialVersionUID = 1L;
    public String queryUpdateTime;
    public ArrayList<NObj_VipInfoApp> vipList=new ArrayList<>();
}
