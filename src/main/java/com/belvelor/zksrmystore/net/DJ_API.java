/*
 * Sends JSON-over-form requests and image uploads to the server through the VolleyFactory
 * singleton. For post and postList, the request object is serialized with Gson into one form field
 * named data, and the relative url is appended to BaseUrl.host. Their headers come from
 * initHeader, whose HEADER-PARAMS value is the URL-encoded JSON of a fresh BaseReq. When
 * VolleyFactory reports an abnormal login, both post paths clear login info, close all activities
 * and start the login action. The postImage variants compress the image first and send it as a
 * multipart file without the gzip header.
 */
package com.belvelor.zksrmystore.net;

import android.content.Context;
import android.content.Intent;

import com.belvelor.util.AppInfoUtils;
import com.belvelor.util.BaseApp;
import com.belvelor.util.ImageUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.net.volleyHelp.BaseReq;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DJ_API {
    private static final String TAG = "DJ_API";

    /**
     * Created on the first instance() call and returned unchanged on every later call.
     */
    private static DJ_API instance;
    /**
     * Replaced by a new map on every request, so a request already handed to VolleyFactory keeps
     * the map it was given; the field only holds the latest call's form fields.
     */
    private Map<String, String> params;

    public static DJ_API instance() {
        if (instance == null)
            instance = new DJ_API();
        return instance;
    }

    /**
     * Same as the six-argument post with showDialog false.
     */
    public <T> void post(final Context context, String url, Object object, Class<T> tClass, VolleyFactory.BaseRequest<T> baseRequest) {
        // Delegates with showDialog false.
        post(context, url, object, tClass, baseRequest, false);
    }

    /**
     * The url argument is relative: for example, BaseUrl.login makes the request go to
     * BaseUrl.host followed by business/login.
     */
    public <T> void post(final Context context, String url, Object object, Class<T> tClass, VolleyFactory.BaseRequest<T> baseRequest, boolean showDialog) {
        LogUtils.logInfo(TAG, "post", "reqUrl:" + url, "reqObject:", object, "baseRequest:",baseRequest);

        params = new HashMap();
        // The whole object goes into one field as JSON; a null object becomes the text null under
        // Gson's default settings.
        params.put("data", new Gson().toJson(object));
        VolleyFactory.instance().post(context, BaseUrl.host + url, "", initHeader(context), params, object, tClass, baseRequest, new VolleyFactory.VolleyErrorListener() {
            @Override
            public void onAbnormalLogin() {
                // Clears stored login state, closes every open activity through BaseApp, then
                // starts whatever activity answers the login action, using the context captured
                // from this call.
                MyApp.clearLoginInfo();
                Intent intent = new Intent();
                intent.setAction("com.belvelor.zksrmystore.employer.login");
                BaseApp.getInstance().finishAllActivities();
                context.startActivity(intent);
            }
        }, showDialog);
    }

    /**
     * Same flow as post, but it goes through VolleyFactory.postList and the callback receives a
     * List of tClass elements; it logs under the same post label.
     */
    public <T> void postList(final Context context, String url, Object object, Class<T> tClass, VolleyFactory.BaseRequest<List<T>> baseRequest, boolean showDialog) {
        LogUtils.logInfo(TAG, "post", "reqUrl:" + url, "reqObject:", object, "baseRequest:",baseRequest);

        params = new HashMap();
        params.put("data", new Gson().toJson(object));
        VolleyFactory.instance().postList(context, BaseUrl.host + url, "", initHeader(context), params, object, tClass, baseRequest, new VolleyFactory.VolleyErrorListener() {
            @Override
            public void onAbnormalLogin() {
                MyApp.clearLoginInfo();
                Intent intent = new Intent();
                intent.setAction("com.belvelor.zksrmystore.employer.login");
                BaseApp.getInstance().finishAllActivities();
                context.startActivity(intent);
            }
        }, showDialog);
    }

    private Map<String, String> initHeader(Context context) {
        return initHeader(context, true);
    }

    /**
     * Builds a new header map on each call; in this class, isNeedGzip is false only for the upload
     * methods.
     */
    private Map<String, String> initHeader(Context context, boolean isNeedGzip) {
        Map<String, String> headers = new HashMap<>();
        if (isNeedGzip)
            headers.put("Accept-Encoding", "gzip");
        headers.put("User-Agent", "zksr.cn");
        headers.put("CLIENT-TYPE", "AND_BUSINESS");
        headers.put("CLIENT-VERSION", AppInfoUtils.getVersionName(context));
        // A fresh BaseReq is built each time, so the header carries the user and device data
        // current when the request is made.
        BaseReq temp = new BaseReq();
        try {
            // URL-encoding turns the JSON, which may hold non-ASCII names, into plain ASCII
            // characters suitable for a header value.
            headers.put("HEADER-PARAMS", URLEncoder.encode(new Gson().toJson(temp), "UTF-8") );
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard Java charset, so this branch is not reached in practice; if it
            // were, the request would be sent without HEADER-PARAMS.
            e.printStackTrace();
        }
        return headers;
    }

    // 上传图片
    public <T> void postImage(final Context context, String url, String bitmapPath, Class<T> tClass, VolleyFactory.BaseRequest<T> baseRequest) {
        postImage(context, url, bitmapPath, tClass, baseRequest, false);
    }

    public <T> void postImage(final Context context, String url, String bitmapPath, Class<T> tClass, VolleyFactory.BaseRequest<T> baseRequest, boolean showDialog) {
        // Defaults the type form field to 1.
        postImage(context, 1, url, bitmapPath, tClass, baseRequest, showDialog);
    }

    public <T> void postImage(final Context context, int type, String url, String bitmapPath, Class<T> tClass, VolleyFactory.BaseRequest<T> baseRequest, boolean showDialog) {
        LogUtils.logInfo(TAG, "post", "type:" + type, "reqUrl:" + url, "baseRequest:",baseRequest);

        // Upload headers leave out Accept-Encoding gzip.
        Map<String, String> heads = initHeader(context, false);
        params = new HashMap();
        params.put("type", "" + type);

        Map<String, File> fileMap = new HashMap();
        // The compressed copy returned by ImageUtils is what gets sent, under the multipart part
        // name file; the original path is still passed on to VolleyFactory below.
        fileMap.put("file", new File(ImageUtils.compressImage(context, bitmapPath)));

        String urlStr = BaseUrl.host + url;

        VolleyFactory.instance().postImage(context, urlStr, heads, params, fileMap, bitmapPath, tClass, baseRequest, showDialog);
    }

    // 资质认证上传图片
    public <T> void postImageQualAuth(Context context, String url, String _ledgerno, String fileType, String imagePath, Class<T> tClass, VolleyFactory.BaseRequest<T> baseRequest, boolean showDialog) {
        LogUtils.logInfo(TAG, "post", "reqUrl:" + url, "_ledgerno:"+_ledgerno, "fileType:"+fileType, "imagePath:"+imagePath, "baseRequest:",baseRequest);

        Map<String, String> heads = initHeader(context, false);
        params = new HashMap();
        // Sent as plain form fields instead of the single JSON data field used by post.
        params.put("ledgerno", _ledgerno);
        params.put("filetype", fileType);

        Map<String, File> fileMap = new HashMap();
        fileMap.put("file", new File(ImageUtils.compressImage(context, imagePath)));

        String urlStr = BaseUrl.host + url;

        VolleyFactory.instance().postImage(context, urlStr, heads, params, fileMap, imagePath, tClass, baseRequest, showDialog);
    }


}
