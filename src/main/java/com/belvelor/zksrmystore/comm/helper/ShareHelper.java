/*
 * Each method builds and shows one OnekeyShare dialog with fixed promotional text and the same
 * image URL, aimed at WeChat or QQ. The stock variants take their link from the caller, while the
 * merchant variants use the fixed site link.
 */
package com.belvelor.zksrmystore.comm.helper;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareHelper {

    /**
     * The title argument is used as the share link and passed to setUrl, not as a title. The
     * WeChat variants set no title.
     */
    public static void shareWechatStock(Context context, String title) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();//关闭sso授权

        oks.setText("这是我通过示例商城平台给您下的进货单，快点击查看吧");
        String imgUrl = "http://files.store.example/share_stock.png";
        oks.setImageUrl(imgUrl);
        oks.setUrl(title);
        // setPlatform names the single platform to share to.
        oks.setPlatform("Wechat");
        // 启动分享
        oks.show(context);
    }

    public static void shareWechatMerchant(Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();//关闭sso授权

        oks.setText("产品可以使供货商与商家直接线上打通，进行进货与结算，快去注册吧.");
        String imgUrl = "http://files.store.example/share_stock.png";
        oks.setImageUrl(imgUrl);
        oks.setUrl("http://www.store.example");
        oks.setPlatform("Wechat");
        // 启动分享
        oks.show(context);
    }

    /**
     * For QQ, the caller's link goes through setTitleUrl next to a fixed title, where the WeChat
     * methods use setUrl.
     */
    public static void shareQQStock(Context context, String title) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();//关闭sso授权
        oks.setTitle("店平台");
        oks.setText("这是我通过平台给您下的进货单，快点击查看吧");
        String imgUrl = "http://files.store.example/share_stock.png";
        oks.setImageUrl(imgUrl);
        oks.setTitleUrl(title);
        oks.setPlatform("QQ");
        //启动分享
        oks.show(context);
    }

    public static void shareQQMerchant(Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();//关闭sso授权
        oks.setTitle("店平台");
        oks.setText("产品可以使供货商与商家直接线上打通，进行进货与结算，快去注册吧.");
        String imgUrl = "http://files.store.example/share_stock.png";
        oks.setImageUrl(imgUrl);
        oks.setTitleUrl("http://www.store.example");
        oks.setPlatform("QQ");
        oks.show(context);
    }
}
