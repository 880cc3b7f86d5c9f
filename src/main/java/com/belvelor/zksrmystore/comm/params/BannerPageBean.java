/*
 * A list of banner beans that can turn itself into full image URLs.
 */
package com.belvelor.zksrmystore.comm.params;

import com.belvelor.zksrmystore.comm.bean.BannerBean;

import java.util.ArrayList;

public class BannerPageBean extends ArrayList<BannerBean> {

    /**
     * Each URL is banner_domain followed directly by banner_url, with no separator added, in list
     * order. An empty list yields an empty list.
     */
    public ArrayList<String> getImageList() {
        ArrayList<String> list = new ArrayList<>();
        String finalUrl;
        for (BannerBean bean : this) {
            finalUrl = bean.banner_domain + bean.banner_url;
            list.add(finalUrl);
        }
        return list;
    }

}
