/*
 * Fixes NObj_PageB's element type to NewsBean in a concrete, non-generic class.
 */
package com.belvelor.zksrmystore.comm.bean;

public class NewsPageBean extends NObj_PageB<NewsBean> {
}
