/*
 * Shows the settings menu, with rows for about, service info, sharing and version check, plus a
 * logout button; all of them are routed through the activity's onClick by view id. Logout asks for
 * confirmation, clears the stored login, finishes this screen and opens the login screen under
 * request code 256. Returning under that code with a current user id of zero or below sets result
 * 1 and finishes.
 */
package com.belvelor.zksrmystore.function.my.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.blankj.utilcode.util.ToastUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.utils.EvnConstants;
import com.belvelor.zksrmystore.function.login.LoginAct;
import com.belvelor.zksrmystore.function.my.SerivceActivity;
import com.poon.library_update.UpdateVersionService;

public class SettingAct extends BaseFrgAct {
    private TableRow tr_about_us;
    private TableRow tr_service_info;
    private TableRow tr_recommend;
    private TableRow tr_check_version;
    private Button bt_logout;

    /**
     * Passes the current environment's upgrade address to the update service, along with the
     * argument 1 as given. The callbacks only report outcomes as short toasts, and a failure shows
     * the service's own message.
     */
    private void checkUpdate()
    {
        new UpdateVersionService().checkUpdateVersion(this, EvnConstants.CurrentEvn.getUpgrade(), 1, new UpdateVersionService.UpdateResultCallback() {
            @Override
            public void onCancelVersionUpdate() {
                ToastUtils.showShort("取消版本更新！");
            }

            @Override
            public void onNoNewerVersion() {
                ToastUtils.showShort("暂无新版本！");
            }

            @Override
            public void onRequestVersionFailure(String s) {
                ToastUtils.showShort(s);
            }
        });
    }

    /**
     * The activity itself is the listener for all five views, so onClick needs a case for each of
     * their ids.
     */
    private void bindClickListeners() {
        tr_about_us.setOnClickListener(this);
        tr_service_info.setOnClickListener(this);
        tr_recommend.setOnClickListener(this);
        tr_check_version.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showTitleWithBack(true, "设置");
    }

    @Override
    protected void initView() {
        tr_about_us = (TableRow) findViewById(R.id.tr_about_us);
        tr_service_info = (TableRow) findViewById(R.id.tr_service_info);
        tr_recommend = (TableRow) findViewById(R.id.tr_recommend);
        tr_check_version = (TableRow) findViewById(R.id.tr_check_version);
        bt_logout = (Button) findViewById(R.id.bt_logout);
        bindClickListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 matches the login launch in the logout confirmation; other request codes get only
        // the base handling.
        if( requestCode == 256)
        {
            // A user id of zero or below counts as logged out, and result 1 passes that to the
            // caller before this screen closes.
            if(MyApp.getCurrentUser().id <=0)
            {

                setResult(1);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the switch; ids with no case fall through and nothing
        // more is done.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tr_about_us:     //关于我们
                startActivity(new Intent(SettingAct.this, AboutUsAct.class));
                // return and break both end the method here, so the about case behaves like the
                // others.
                return;
            case R.id.tr_service_info:     //服务信息
                startActivity(new Intent(context, SerivceActivity.class));
                break;
            case R.id.tr_recommend:     //推荐给朋友
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
                shareIntent.setType("text/plain");//设置分享内容的类型
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");//添加分享内容
                startActivity(shareIntent);
                break;
            case R.id.tr_check_version:     //检查版本
                checkUpdate();
                break;
            case R.id.bt_logout:     //退出登录
                ConfirmDialog dialog = new ConfirmDialog(this, "是否确认退出登录?", new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onOkClick() {
                        MyApp.clearLoginInfo();
                        finish();

                        Intent intent = new Intent(SettingAct.this, LoginAct.class);
                        // The login screen starts a task of its own, clearing the screens below.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Request code 256 ties this launch to the check in onActivityResult.
                        startActivityForResult(intent, 256);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }
}
