/*
 * Fixes NObj_PageB's element type to NObj_VipInfoApp in a concrete, non-generic class.
 */
package com.belvelor.zksrmystore.comm.bean;

public class NObj_VipInfoAppPage extends NObj_PageB<NObj_VipInfoApp> {
}
