// Stand-in for ShareSDK's WXMediaMessage (not served by Maven Central): a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
