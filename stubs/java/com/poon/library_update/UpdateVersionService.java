/*
 * 版本更新库的替身: stands in for the update library com.poon.library_update, which no registry
 * serves. Only what the app calls (LoadingAct, SettingAct): checkUpdateVersion asks the update URL
 * on a background thread, which replies like the back-end,
 * {"code":0,"msg":"","result":{"v_code":2,"v_info":"1.1","vDesc":"...","pathDomain":"...","pathUrl":"..."}},
 * compares v_code with the app's versionCode and, on the main thread, calls the callback that
 * fits. A newer version is offered in a dialog; declining it calls onCancelVersionUpdate,
 * accepting it opens the download link.
 */
package com.poon.library_update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVersionService {

    public interface UpdateResultCallback {
        void onRequestVersionFailure(String message);

        void onNoNewerVersion();

        void onCancelVersionUpdate();
    }

    /**
     * @param url     地址，如 EvnConstants.CurrentEvn.getUpgrade()
     * @param sysType 系统类型，作为 sys_type 参数发送
     */
    public void checkUpdateVersion(final Activity activity, final String url, final int sysType, final UpdateResultCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject version = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + "?sys_type=" + sysType).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "检查更新失败(" + conn.getResponseCode() + ")";
                    } else {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        JSONObject rep = new JSONObject(out.toString("UTF-8"));
                        if (rep.optInt("code", -1) != 0) {
                            error = rep.optString("msg", "检查更新失败");
                        } else {
                            version = rep.optJSONObject("result");
                            if (version == null) {
                                version = new JSONObject();
                            }
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    error = "检查更新失败";
                }
                final JSONObject newest = version;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newest == null) {
                            callback.onRequestVersionFailure(message);
                        } else if (newest.optInt("v_code") > versionCode(activity)) {
                            askUpdate(activity, newest, callback);
                        } else {
                            callback.onNoNewerVersion();
                        }
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("deprecation")
    private static int versionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static void askUpdate(final Activity activity, JSONObject version, final UpdateResultCallback callback) {
        final String link = version.optString("pathDomain") + version.optString("pathUrl");
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + version.optString("v_info"))
                .setMessage(version.optString("vDesc"))
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (link.length() > 0) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelVersionUpdate();
                    }
                })
                .show();
    }
}
