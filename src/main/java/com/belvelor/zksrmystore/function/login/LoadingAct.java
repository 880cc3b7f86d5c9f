/*
 * Startup screen that runs permissions, then an update check, then an automatic login, and opens
 * either the main screen or the login screen. On Android 7.0 and above, initData first asks for
 * missing runtime permissions; on older versions it goes straight to checkUpdate. Steps hand off
 * through a Handler: message 1 starts the update check and message 2 opens LoginAct. checkLogin
 * calls the auto-login endpoint only when a user object is stored, and it carries any bundlePush
 * extra on to the next screen.
 */
package com.belvelor.zksrmystore.function.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.belvelor.util.SpHelper;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Obj_LoginParamApp;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.utils.EvnConstants;
import com.belvelor.zksrmystore.function.MainAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.poon.library_update.UpdateVersionService;

import java.util.ArrayList;
import java.util.List;

public class LoadingAct extends BaseFrgAct {

    /**
     * Permissions requested in the latest checkPermissions pass; onRequestPermissionsResult
     * rechecks exactly these.
     */
    private List<String> permissionList = null;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread building
     * the activity, which is the main thread. Message 1 runs checkUpdate; message 2 opens LoginAct
     * and closes this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkUpdate();
                    break;
                case 2:
                    startActivity(new Intent(context, LoginAct.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initView() {

    }

    private void checkUpdate() {
        UpdateVersionService service = new UpdateVersionService();
        // Each of the three callbacks continues to checkLogin. A failed version request (after
        // toasting its message), no newer version and a cancelled update therefore all lead to the
        // login step.
        service.checkUpdateVersion(this, EvnConstants.CurrentEvn.getUpgrade(),
                1,
                new UpdateVersionService.UpdateResultCallback() {
                    @Override
                    public void onRequestVersionFailure(String message) {
                        ToastUtils.showShort(message);
                        checkLogin();
                    }

                    @Override
                    public void onNoNewerVersion() {
                        checkLogin();
                    }

                    @Override
                    public void onCancelVersionUpdate() {
                        checkLogin();
                    }
                });
    }

    private void checkLogin() {
        // A stored user only decides whether to try auto-login; the request itself reads id, token
        // and empType from MyApp.getCurrentUser().
        User userInSp = (User) SpHelper.getInstance(context).getObject("user", User.class);
        if (userInSp == null) {
            // With no stored user it goes straight to LoginAct via message 2, and that path
            // forwards no bundlePush extra.
            handler.sendEmptyMessage(2);
        } else {
            Obj_LoginParamApp params = new Obj_LoginParamApp();
            params.id = MyApp.getCurrentUser().id;
            params.token = MyApp.getCurrentUser().token;
            params.empType = MyApp.getCurrentUser().empType;
            DJ_API.instance().post(context, "business/autoLogin", params, User.class, new VolleyFactory.BaseRequest<User>() {
                @Override
                public void requestSucceed(int requestCode, User o) {
                    // Stores the fresh token, ids, user object and product type list, so later
                    // screens read the renewed session from SpHelper.
                    SpHelper.getInstance(context).putString2("token", o.token);
                    SpHelper.getInstance(context).putInt2("user_id", o.id);
                    SpHelper.getInstance(context).putObject("user", o);
                    SpHelper.getInstance(context).putInt2("uid", o.uid);
                    SpHelper.getInstance(context).putObject("product_type", o.productTypeList);
                    Intent intent = new Intent(context, MainAct.class);
                    // Forwards the bundlePush extra, when present, so MainAct still receives it.
                    if (getIntent().getBundleExtra("bundlePush") != null) {
                        Bundle bundle = getIntent().getBundleExtra("bundlePush");
                        intent.putExtra("bundlePush", bundle);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void requestFailed(int requestCode, String error) {
                    // Any auto-login failure falls back to the manual login screen, still
                    // forwarding the bundlePush extra when present.
                    Intent intent = new Intent(context, LoginAct.class);
                    if (getIntent().getBundleExtra("bundlePush") != null) {
                        Bundle bundle = getIntent().getBundleExtra("bundlePush");
                        intent.putExtra("bundlePush", bundle);
                    }
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Runtime permissions are requested only on Android 7.0 and above; older versions go
        // straight to the update check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            checkPermissions();
        } else {
            checkUpdate();
        }
    }

    private void checkPermissions() {
        // The list is reused between calls and cleared, so each pass starts empty.
        if (permissionList == null) {
            permissionList = new ArrayList<>();
        } else {
            permissionList.clear();
        }
        //电话
        if (ContextCompat.checkSelfPermission(LoadingAct.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale returns true when the user has denied the
            // permission before. In that case the code only toasts and leaves the permission out
            // of the request; otherwise the permission is added to the list. The same pattern
            // repeats for each permission below.
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoadingAct.this, Manifest.permission.READ_PHONE_STATE)) {
                ToastUtils2.showShortToast(LoadingAct.this, "读取手机状态权限被关闭,请手动打开");
            } else {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
        }
        //拨打电话
        if (ContextCompat.checkSelfPermission(LoadingAct.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoadingAct.this, Manifest.permission.CALL_PHONE)) {
                ToastUtils2.showShortToast(LoadingAct.this, "拨打电话权限被关闭,请手动打开");
            } else {
                permissionList.add(Manifest.permission.CALL_PHONE);
            }
        }
        //位置信息权限
        if (ContextCompat.checkSelfPermission(LoadingAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoadingAct.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ToastUtils2.showShortToast(LoadingAct.this, "获取为位置信息权限被关闭,请手动打开");
            } else {
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
        //存储写入权限
        if (ContextCompat.checkSelfPermission(LoadingAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoadingAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils2.showShortToast(LoadingAct.this, "存储写入权限被关闭,请手动打开");
            } else {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        //存储读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ContextCompat.checkSelfPermission(LoadingAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(LoadingAct.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils2.showShortToast(this, "存储读取权限被关闭,请手动打开");
                } else {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        }
        //打开相机
        if (ContextCompat.checkSelfPermission(LoadingAct.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoadingAct.this, Manifest.permission.CAMERA)) {
                ToastUtils2.showShortToast(LoadingAct.this, "拍照权限被关闭,请手动打开");
            } else {
                permissionList.add(Manifest.permission.CAMERA);
            }
        }
        //检查App权限
        if (!permissionList.isEmpty()) {
            //申请权限
            String[] permissions = new String[permissionList.size()];
            // Copies the list into the array that requestPermissions takes.
            for (int i = 0; i < permissionList.size(); i++) {
                permissions[i] = permissionList.get(i);
            }
            // The answer arrives in onRequestPermissionsResult, which does not read request code
            // 1.
            ActivityCompat.requestPermissions(LoadingAct.this, permissions, 1);
        } else {
            // Nothing is left to request, so it goes on to the update check at once.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_loading;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //检查授权状态
        boolean allGranted = permissionList == null || permissionList.isEmpty();
        if (!allGranted) {
            // Stops at the first permission still denied. For example, with CALL_PHONE and CAMERA
            // requested and CAMERA refused, the loop passes CALL_PHONE, then breaks on CAMERA with
            // allGranted false.
            for (int i = 0; i < permissionList.size(); i++) {
                allGranted = ContextCompat.checkSelfPermission(LoadingAct.this, permissionList.get(i)) == PackageManager.PERMISSION_GRANTED;
                if (!allGranted) {
                    break;
                }
            }
        }
        // Startup continues to the update check only when every requested permission is granted.
        // Permissions skipped with a toast were never in permissionList, so they are not rechecked
        // here.
        if (allGranted) {
            handler.sendEmptyMessage(1);
        }
    }
}
