// Stand-in for ShareSDK's WXAppExtendObject (not served by Maven Central): an app-extension message body.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
