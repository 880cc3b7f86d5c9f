/*
 * Serializable picture record with its address split into pic_domain and pic_url; the boxed ids
 * may stay null.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NObj_ProductPic  implements Serializable {
    public Integer  id;
    public Integer uid;
    public Integer pid;
    public String pic_domain;
    public String pic_url;
}
