/*
 * Sends POST and multipart upload requests through one shared Volley queue and turns each JSON
 * reply into callbacks. Callers get the factory from instance(), which also builds the static
 * retry policy that every request is given. Each send method checks its inputs, creates the queue
 * on first use, can show a loading dialog on the calling FragmentActivity, and then queues the
 * request. The success listener hides the dialog, parses the reply into BaseRep or BaseListRep and
 * routes on its code, while the error listener reports a fixed 500 failure. Results reach the
 * caller through BaseRequest, and a 3001 reply in post and postList is passed to
 * VolleyErrorListener.
 */
package com.belvelor.zksrmystore.net.volleyHelp;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.Volley;
import com.android.volley.upload.MultiPartStack;
import com.android.volley.upload.VolleyUploadReq;
import com.belvelor.util.LogUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.dialog.AbnormalLoginDialog;
import com.belvelor.widget.dialog.LoadingDialogFragment;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Holds one request queue and one static retry policy shared by post, postImage and postList.
 */
public class VolleyFactory {
    private static final String TAG = "VolleyFactory";
    /**
     * Created by the first send call from that call's context and reused afterwards, so the
     * context passed to later calls does not change which queue is used.
     */
    private RequestQueue requestQueue = null;
    private static VolleyFactory instance;
    private static Gson mGson;
    /**
     * Fallback text used both as the toast and as the message of every requestFailed(500, ...)
     * call, for empty replies, unparsable replies and network errors.
     */
    private String errorMsg = "网络繁忙";

    /**
     * The first call builds the instance, the retry policy and the Gson object. Every request gets
     * its 5000 ms, no-retry policy from the static field this sets, so that policy exists only
     * once this method has run.
     */
    public static VolleyFactory instance() {
        if (instance == null) {
            instance = new VolleyFactory();
            // 重连机制：超时 5000 毫秒，不重试
            retryPolicy = new DefaultRetryPolicy(5000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            mGson = new Gson();
        }
        return instance;
    }

    /**
     * This overload passes no error listener and turns the loading dialog off. A 3001 reply still
     * opens the login dialog, but pressing OK then calls no listener.
     */
    public <T> void post(final Context context, String hostUrl, String reqUrl, Map<String, String> headers,
                         Map<String, String> params, Object reqObject, final Class<T> repClass,
                         final BaseRequest<T> baseRequest) {
        this.post(context, hostUrl, reqUrl, headers, params, reqObject, repClass,
                baseRequest, null, false);
    }

    /**
     * 发送 POST 请求
     *
     * @param context      上下文
     * @param hostUrl      请求地址
     * @param headers      请求时用的请求头
     * @param params       请求参数
     * @param body         请求对象，不可为空
     * @param repClass     相应数据类对象
     * @param baseRequest  请求回调
     * @param <T>          响应数据类型
     */
    public <T> void post(final Context context, String hostUrl, String reqUrl, Map<String, String> headers,
                         Map<String, String> params, Object body, final Class<T> repClass,
                         final BaseRequest<T> baseRequest, final VolleyErrorListener errorListener, final boolean showDialog) {
        LogUtils.logInfo(TAG, "**************************************************************************************************", "post", "host:" + hostUrl, "reqUrl:" + reqUrl,
                "headers:", headers, "params:", params, "reqObject:", body, "repClass:", repClass,
                "baseRequest:", baseRequest);
        // A null or empty host returns after logging a warning. No callback fires, so the caller's
        // BaseRequest never hears back.
        if (hostUrl == null || hostUrl.equals("")) {
            LogUtils.logWarn("请求Url不能为空");
            return;
        }
        // A null body also returns before any request is built or any callback runs.
        if (body == null) {
            LogUtils.logWarn("请求参数不能为空");
            return;
        }

        // The queue is built only once, using a MultiPartStack, and is shared with postImage and
        // postList.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new MultiPartStack());
        }

        // A new dialog is made on every call, even when it will not be shown, so both listeners
        // can safely test isAdded() before dismissing it.
        final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance();
        if (showDialog && context != null) {
            // The cast needs context to be a FragmentActivity whenever showDialog is true.
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.add(loadingDialog, "LoadingDialog");
            transaction.commitAllowingStateLoss();
        }

        // VolleyKVReq is given the host, headers and params. Volley then delivers exactly one of
        // the two listeners below for this request.
        Request<String> request = new VolleyKVReq(hostUrl, headers, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.logError(TAG, "post", "onResponse", response);

                        // The dialog is dismissed before any routing, so the spinner closes
                        // whichever branch runs below, including the 3001 login dialog.
                        if (showDialog && loadingDialog.isAdded())
                            loadingDialog.dismissAllowingStateLoss();

                        // An empty reply is reported as requestFailed(500, errorMsg). The toast
                        // shows even when there is no baseRequest.
                        if (response == null || response.equals("")) {
                            if (baseRequest != null)
                                baseRequest.requestFailed(500, errorMsg);
                            ToastUtils2.showShortToast(context, errorMsg);
                        } else {
                            try {
                                BaseRep<T> baseRep = BaseRep.fromJson(response, repClass);
                                if (baseRep != null) {
                                    // Routing on the server code works like this. Code 0 succeeds
                                    // and passes on result. Codes 101 to 199 fail without a toast.
                                    // Code 3001 opens the login dialog. Any other code toasts msg
                                    // and fails. For example, code 150 gives requestFailed(150,
                                    // msg) with nothing shown, while code 100 or 200 falls through
                                    // to the last branch.
                                    if (baseRep.code == 0) {
                                        if (baseRequest != null)
                                            baseRequest.requestSucceed(baseRep.code, baseRep.result);
                                    } else if (100 < baseRep.code && baseRep.code < 200) {
                                        if (baseRequest != null)
                                            baseRequest.requestFailed(baseRep.code, baseRep.msg);
                                    } else if (baseRep.code == 3001) {
                                        // In this branch baseRequest gets no callback at all. The
                                        // only follow-up is onAbnormalLogin when OK is pressed,
                                        // and only if an errorListener was given.
                                        AbnormalLoginDialog dialog = new AbnormalLoginDialog(context, baseRep.msg,
                                                new BaseDialogFragment.DialogListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        if (errorListener != null)
                                                            errorListener.onAbnormalLogin();
                                                    }

                                                    @Override
                                                    public void onCancelClick() {

                                                    }
                                                }, false);
                                        dialog.show();
                                    } else {
                                        // Both the toast and the failure sit inside the null
                                        // check, so with no baseRequest an unexpected code shows
                                        // nothing.
                                        if (baseRequest != null) {
                                            ToastUtils2.showShortToast(context, baseRep.msg);
                                            baseRequest.requestFailed(baseRep.code, baseRep.msg);
                                        }
                                    }
                                } else {
                                    // A null result from fromJson is handled the same way as an
                                    // empty reply.
                                    if (baseRequest != null)
                                        baseRequest.requestFailed(500, errorMsg);
                                    ToastUtils2.showShortToast(context, errorMsg);
                                }
                            } catch (Exception e) {
                                // This also catches exceptions thrown by the caller's own
                                // requestSucceed or requestFailed. Such a throw is then reported
                                // again as requestFailed(500, errorMsg).
                                if (baseRequest != null)
                                    baseRequest.requestFailed(500, errorMsg);
                                ToastUtils2.showShortToast(context, errorMsg);
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.logWarn(TAG, "post", "onErrorResponse", volleyError);
                        // The toast shows the Volley error's own message when it has one. It falls
                        // back to errorMsg for a null error or a blank message, while the callback
                        // below still receives errorMsg.
                        ToastUtils2.showShortToast(context, (volleyError == null) ? errorMsg : (TextUtils.isEmpty(volleyError.getMessage()) ? errorMsg : volleyError.getMessage()));
                        if (showDialog && loadingDialog.isAdded()) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        if (baseRequest != null) {
                            // Network failures always reach the caller as code 500, whatever the
                            // HTTP status was. By code alone, the caller cannot tell them apart
                            // from an empty or unparsable reply.
                            baseRequest.requestFailed(500, errorMsg);
                        }
                    }
                });
        //设置重连机制
        request.setRetryPolicy(retryPolicy);
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * This static field is assigned only inside instance() and is attached to each request just
     * before it is queued.
     */
    private static RetryPolicy retryPolicy;


    /**
     * 上传图片
     *
     * @param context
     * @param reqUrl       请求地址,不可为空
     * @param headers      请求头,可空
     * @param params       请求参数,可空
     * @param map          上传文件集合
     * @param imgPath      图片路径,不可为空
     * @param repClass     数据类型
     * @param baseRequest  请求接口
     * @param isShowDialog 是否显示加载框
     * @param <T>          响应数据类型
     */
    public <T> void postImage(final Context context, String reqUrl, Map<String, String> headers, Map<String, String> params,
                              Map<String, File> map, String imgPath,
                              final Class<T> repClass, final BaseRequest<T> baseRequest,
                              final boolean isShowDialog) {
        // The upload path needs a non-empty reqUrl and a non-null imgPath. It sends the headers,
        // params and file map as a VolleyUploadReq. Reply handling is simpler than in post: only
        // code 0 succeeds, and every other code toasts and fails, with no 3001 login dialog and no
        // quiet 101 to 199 branch.
        LogUtils.logWarn(TAG, "**************************************************************************************************", "post", "reqUrl:" + reqUrl,
                "headers:", headers, "params:", params, "fileMap:", map, "imagePath:", imgPath, "repClass:", repClass,
                "baseRequest:", baseRequest);
        if (reqUrl == null || reqUrl.equals("")) {
            LogUtils.logWarn("请求Url不能为空");
            return;
        }

        // Only null is rejected here. Unlike reqUrl, an empty path passes this check.
        if (imgPath == null) {
            LogUtils.logWarn("图片路径不能为空");
            return;
        }

        // This uses the same lazily built queue as post, so an earlier post call decides its
        // context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new MultiPartStack());
        }

        final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance();
        if (isShowDialog && context != null) {
            // DialogFragment.show commits with a normal commit, not commitAllowingStateLoss.
            // Context again has to be a FragmentActivity when the dialog is shown.
            loadingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "LoadingDialog");
        }
        Request<String> request = new VolleyUploadReq(
                reqUrl,
                headers,
                params,
                map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.logError(TAG, "post", "onResponse", response);
                        // The dialog is dismissed before the reply is checked, so it closes on
                        // every path through this listener.
                        if (isShowDialog && loadingDialog.isAdded())
                            loadingDialog.dismissAllowingStateLoss();
                        // Empty or null replies fail with 500 and errorMsg, and the toast shows
                        // even when there is no baseRequest.
                        if (response == null || response.equals("")) {
                            if (baseRequest != null) {
                                baseRequest.requestFailed(500, errorMsg);
                            }
                            ToastUtils2.showShortToast(context, errorMsg);
                        } else {
                            try {
                                BaseRep<T> baseRep = BaseRep.fromJson(response, repClass);
                                if (baseRep != null) {
                                    // Here any code other than 0, including 3001 and 101 to 199,
                                    // toasts msg and fails with that code, and only when a
                                    // baseRequest was given.
                                    if (baseRep.code == 0) {
                                        if (baseRequest != null) {
                                            baseRequest.requestSucceed(baseRep.code, baseRep.result);
                                        }
                                    } else {
                                        if (baseRequest != null) {
                                            ToastUtils2.showShortToast(context, baseRep.msg);
                                            baseRequest.requestFailed(baseRep.code, baseRep.msg);
                                        }
                                    }
                                } else {
                                    if (baseRequest != null) {
                                        baseRequest.requestFailed(500, errorMsg);
                                    }
                                    ToastUtils2.showShortToast(context, errorMsg);
                                }
                            } catch (Exception e) {
                                // Parse errors and exceptions thrown from the caller's callbacks
                                // are both reported as requestFailed(500, errorMsg).
                                if (baseRequest != null) {
                                    baseRequest.requestFailed(500, errorMsg);
                                }
                                ToastUtils2.showShortToast(context, errorMsg);
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.logWarn(TAG, "post", "onErrorResponse", volleyError);
                // The toast prefers the Volley error message and falls back to errorMsg, while the
                // callback always gets 500 and errorMsg.
                ToastUtils2.showShortToast(context, (volleyError == null) ? errorMsg : (TextUtils.isEmpty(volleyError.getMessage()) ? errorMsg : volleyError.getMessage()));
                if (isShowDialog && loadingDialog.isAdded()) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                if (baseRequest != null) {
                    baseRequest.requestFailed(500, errorMsg);
                }
            }
        });

        //设置重连机制
        request.setRetryPolicy(retryPolicy);
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * 发送 POST 请求，响应数据为列表
     *
     * @param context      上下文
     * @param hostUrl      请求地址
     * @param headers      请求时用的请求头
     * @param params       请求参数
     * @param body         请求对象，不可为空
     * @param repClass     相应数据类对象
     * @param baseRequest  请求回调
     * @param <T>          响应数据类型
     */
    public <T> void postList(final Context context, String hostUrl, String reqUrl, Map<String, String> headers,
                             Map<String, String> params, Object body, final Class<T> repClass,
                             final BaseRequest<List<T>> baseRequest, final VolleyErrorListener errorListener, final boolean showDialog) {
        // Follows the same flow as post, but the reply is parsed with BaseListRep, so the success
        // callback receives a List of T. The checks, dialog handling and code routing match post.
        LogUtils.logWarn(TAG, "**************************************************************************************************", "postList", "host:" + hostUrl, "reqUrl:" + reqUrl,
                "headers:", headers, "params:", params, "reqObject:", body, "repClass:", repClass,
                "baseRequest:", baseRequest);
        // A null or empty host, or a null body below, returns with only a log warning and no
        // callback.
        if (hostUrl == null || hostUrl.equals("")) {
            LogUtils.logWarn("请求Url不能为空");
            return;
        }
        if (body == null) {
            LogUtils.logWarn("请求参数不能为空");
            return;
        }

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new MultiPartStack());
        }

        // A dialog is created on every call so the listeners can test isAdded(). It is added with
        // commitAllowingStateLoss only when showDialog is set and context is not null.
        final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance();
        if (showDialog && context != null) {
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.add(loadingDialog, "LoadingDialog");
            transaction.commitAllowingStateLoss();
        }

        Request<String> request = new VolleyKVReq(hostUrl, headers, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.logError(TAG, "post", "onResponse", response);

                        if (showDialog && loadingDialog.isAdded())
                            loadingDialog.dismissAllowingStateLoss();

                        if (response == null || response.equals("")) {
                            if (baseRequest != null)
                                baseRequest.requestFailed(500, errorMsg);
                            ToastUtils2.showShortToast(context, errorMsg);
                        } else {
                            try {
                                // repClass gives the element type here, and the parsed result
                                // handed to requestSucceed is the list.
                                BaseListRep<T> baseRep = BaseListRep.fromJson(response, repClass);
                                if (baseRep != null) {
                                    // This uses the same routing as post: code 0 succeeds, 101 to
                                    // 199 fail quietly, 3001 opens the login dialog, and any other
                                    // code toasts and fails.
                                    if (baseRep.code == 0) {
                                        if (baseRequest != null)
                                            baseRequest.requestSucceed(baseRep.code, baseRep.result);
                                    } else if (100 < baseRep.code && baseRep.code < 200) {
                                        if (baseRequest != null)
                                            baseRequest.requestFailed(baseRep.code, baseRep.msg);
                                    } else if (baseRep.code == 3001) {
                                        // As in post, a 3001 reply sends no BaseRequest callback.
                                        // Only pressing OK reaches errorListener, and only if one
                                        // was given.
                                        AbnormalLoginDialog dialog = new AbnormalLoginDialog(context, baseRep.msg,
                                                new BaseDialogFragment.DialogListener() {
                                                    @Override
                                                    public void onOkClick() {
                                                        if (errorListener != null)
                                                            errorListener.onAbnormalLogin();
                                                    }

                                                    @Override
                                                    public void onCancelClick() {

                                                    }
                                                }, false);
                                        dialog.show();
                                    } else {
                                        if (baseRequest != null) {
                                            ToastUtils2.showShortToast(context, baseRep.msg);
                                            baseRequest.requestFailed(baseRep.code, baseRep.msg);
                                        }
                                    }
                                } else {
                                    if (baseRequest != null)
                                        baseRequest.requestFailed(500, errorMsg);
                                    ToastUtils2.showShortToast(context, errorMsg);
                                }
                            } catch (Exception e) {
                                // This also catches exceptions thrown by the caller's own
                                // callbacks, which then get an extra requestFailed(500, errorMsg).
                                if (baseRequest != null)
                                    baseRequest.requestFailed(500, errorMsg);
                                ToastUtils2.showShortToast(context, errorMsg);
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.logWarn(TAG, "post", "onErrorResponse", volleyError);
                        // The toast uses the Volley message when present, but the callback below
                        // always receives 500 and errorMsg.
                        ToastUtils2.showShortToast(context, (volleyError == null) ? errorMsg : (TextUtils.isEmpty(volleyError.getMessage()) ? errorMsg : volleyError.getMessage()));
                        if (showDialog && loadingDialog.isAdded()) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        if (baseRequest != null) {
                            baseRequest.requestFailed(500, errorMsg);
                        }
                    }
                });
        //设置重连机制
        request.setRetryPolicy(retryPolicy);
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }

    /**
     * The result callback. On success the code passed is always 0. A failure carries either the
     * server's code and msg, or 500 with errorMsg for empty, unparsable or failed requests.
     */
    public interface BaseRequest<T> {
        void requestSucceed(int code, T t);

        void requestFailed(int code, String msg);
    }

    /**
     * Called only from the OK button of the 3001 login dialog that post and postList show.
     */
    public interface VolleyErrorListener {
        void onAbnormalLogin();
    }
}
