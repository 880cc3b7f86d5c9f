/*
 * Keeps a file's domain and url in two separate strings.
 */
package com.belvelor.zksrmystore.comm.bean;

public class BaseFileLoadBean {
    public String domain;
    public String url;
}
