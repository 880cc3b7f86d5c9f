/*
 * One region entry pairing a province code and name with a city code and name.
 */
package com.belvelor.zksrmystore.comm.bean;

/**省市区
 * 
 */
public class ProvinceBean {
	public String province_code;
	public String province_name;
	public String city_code;
	public String city_name;
}
