/*
 * A plain ArrayList of ImeiBean with no extra members.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.util.ArrayList;

public class ImeiListBean extends ArrayList<ImeiBean> {
}
