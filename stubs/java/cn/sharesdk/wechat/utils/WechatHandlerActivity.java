// Stand-in for ShareSDK's WechatHandlerActivity (WeChat's callback screen, not served by Maven Central):
// hands the message in its intent to onShowMessageFromWXReq (action VIEW) or onGetMessageFromWXReq
// (otherwise), then closes. The extra "extInfo" makes the message a WXAppExtendObject.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra("extInfo")) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = intent.getStringExtra("extInfo");
            msg.mediaObject = obj;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
