/*
 * Paged region list that can turn its rows into plain lists of province names or city names.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

/**省市区列表
 * 
 * 
 */
public class ProvincePageBean extends NObj_PageB<ProvinceBean> {

	public ProvincePageBean(){
		
	}
	
	/**
	 * Names come out in row order with duplicates kept, so two cities in one province put that
	 * province's name in twice.
	 */
	public ArrayList<String> getProvinceStrList(){
		ArrayList<String> temp=new ArrayList<String>();
		for(int i=0;i<rows.size();i++){
			temp.add(rows.get(i).province_name);
		}
		return temp;
	}
	
	public ArrayList<String> getCityStrList(){
		ArrayList<String> temp=new ArrayList<String>();
		for(int i=0;i<rows.size();i++){
			temp.add(rows.get(i).city_name);
		}
		return temp;
	}
}
