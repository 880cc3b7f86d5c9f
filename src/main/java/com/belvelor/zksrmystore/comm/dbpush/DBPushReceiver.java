/*
 * Handles callbacks from the Baidu push SDK. onBind posts the bound channel id to
 * push/setChannelId, and onNotificationClicked routes a tapped notification by the type field of
 * its JSON payload. When MainAct.isResumed is true it starts MyNewsAct or GroupbuyDetailAct
 * directly; otherwise it starts the app's launch intent with a bundlePush Bundle carrying the
 * type. Anything not routed by type falls to a default that opens MyNewsAct or relaunches with an
 * empty bundle, and the remaining callbacks only log.
 */
package com.belvelor.zksrmystore.comm.dbpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.function.MainAct;
import com.belvelor.zksrmystore.function.groupbuy.GroupbuyDetailAct;
import com.belvelor.zksrmystore.function.my.newsCenter.MyNewsAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DBPushReceiver extends PushMessageReceiver {

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server中的的sdk的接口进行推送。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        // Logged before the null check, so a failed bind logs the text "null" as the channel id.
        LogUtils.logWarn("onBind: channelId " + channelId);
        // Only a null channel id stops the upload; errorCode itself is not read.
        if (channelId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userType", "2");
        params.put("channelId", channelId);
        // Both response callbacks are empty, so the upload's result is ignored and a failed
        // request is neither retried nor reported.
        DJ_API.instance().post(context, "push/setChannelId", params, String.class, new VolleyFactory.BaseRequest<String>() {
            @Override
            public void requestFailed(int reason, String message) {
            }

            @Override
            public void requestSucceed(int responseCode, String result) {
            }
        });
    }

    /**
     * 接收透传推送消息.透传消息是服务器发给应用，消息本身由应用定义格式。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // Pass-through messages are only logged; neither the message nor its custom content is
        // read.
        LogUtils.logWarn("onMessage");
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        LogUtils.logWarn("onNotificationClicked");
        // An empty payload skips parsing and goes straight to the default routing after this
        // block.
        if (!StringUtils.isEmpty(customContentString)) {

            try {
                JSONObject jsonObject = new JSONObject(customContentString);
                // A missing or JSON-null type also falls through to the default routing.
                if (!jsonObject.isNull("type")) {
                    String msgType = jsonObject.getString("type");
                    // Decides between starting the target screen directly and starting the app's
                    // launch intent with the type packed in a bundle.
                    if (MainAct.isResumed) {
                        // Type "1" opens MyNewsAct; the return keeps the default routing below
                        // from starting a second screen.
                        if (msgType.equals("1")) {
                            Intent i = new Intent(context, MyNewsAct.class);
                            // NEW_TASK is required because a receiver's Context is not an
                            // Activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                            // 我的消息--系统消息
                            return;
                        } else if (msgType.equals("11")) {
                            // A missing id gives "" from optString, and parseInt then throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle, so it leaves this method.
                            int id = Integer.parseInt(jsonObject.optString("id"));
                            Intent i = new Intent(context, GroupbuyDetailAct.class);
                            // act_id is an int extra here, whereas the relaunch path stores it in
                            // the bundle as a String.
                            i.putExtra("act_id", id);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                            // 团购活动 跳到活动详情
                            return;
                        }
                    } else {
                        // NEW_TASK with RESET_TASK_IF_NEEDED starts the launcher activity at the
                        // front of the app's task, whether or not that task already exists.
                        Intent intent = context.getPackageManager()
                                .getLaunchIntentForPackage("com.belvelor.zksrmystore");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Bundle bundle = new Bundle();
                        // Type "11" also carries the id under act_id; type "1" and unknown types
                        // carry only the type.
                        if (msgType.equals("1")) {
                            // 我的消息--系统消息
                        } else if (msgType.equals("11")) {
                            // 团购活动 跳到活动详情
                            bundle.putString("act_id", jsonObject.optString("id"));
                        }
                        // The type is stored for every value, unknown ones included, and the
                        // bundle travels under the bundlePush extra.
                        bundle.putString("type", msgType);
                        intent.putExtra("bundlePush", bundle);
                        context.startActivity(intent);
                        // This return runs for every type, so the default routing never follows a
                        // relaunch.
                        return;
                    }
                }
            } catch (JSONException e) {
                // A malformed payload is only printed; control then reaches the default routing.
                e.printStackTrace();
            }
        }
        // This also runs when the payload has no type, after an unknown type while MainAct is
        // resumed, and after a JSON error.
        try {
            // Same choice as the typed paths, but the relaunch carries an empty bundle with no
            // type.
            if (MainAct.isResumed) {
                Intent i = new Intent(context, MyNewsAct.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                // Any exception here, a null launch intent included, is swallowed, so the tap then
                // opens nothing.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.belvelor.zksrmystore");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.putExtra("bundlePush", new Bundle());
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 接收通知到达的函数。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        LogUtils.logWarn("onNotificationArrived");

    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        // Only the successful tags are logged; errorCode and failTags are ignored.
        LogUtils.logWarn("onSetTags: " + sucessTags.toString());
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        LogUtils.logWarn("onDelTags");
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        LogUtils.logWarn("onListTags");
    }

    /**
     * PushManager.stopWork() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Unbinding is only logged; no request removes the channel id posted in onBind.
        LogUtils.logWarn("onUnbind");
    }
}
