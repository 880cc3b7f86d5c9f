/*
 * Second step of password recovery: it takes the request ForgetPwdAct filled with phone, code and
 * smsType, adds a new password and posts it to the server. onClick checks the two password fields
 * in a set order, and only when all checks pass does it call resetPassword. On success the user is
 * sent to LoginAct.
 */
package com.belvelor.zksrmystore.function.login.forgetPwd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.util.PasswordChecker;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_UserverCode;
import com.belvelor.zksrmystore.function.login.LoginAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * 找回秘码第二步
 */
public class ResetPwdAct extends BaseFrgAct {

    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button submitButton;

    /**
     * Received from the intent in initData under the class-name key ForgetPwdAct uses; onClick
     * writes the password into it before posting.
     */
    private NObj_UserverCode resetRequest;

    //重置密码
    private void resetPassword() {
        // Only resultCode 0 counts as success; another code shows a generic failure toast, and a
        // failed request shows the server's message.
        DJ_API.instance().post(context, "business/foagetPassword", resetRequest, Object.class, new VolleyFactory.BaseRequest<Object>() {
            @Override
            public void requestFailed(int resultCode, String msg) {
                ToastUtils2.showShortToast(context, msg);
            }

            @Override
            public void requestSucceed(int resultCode, Object data) {
                if (resultCode == 0) {
                    ToastUtils2.showShortToast(ResetPwdAct.this, "密码重置成功，请登录");
                   Intent intent = new Intent(ResetPwdAct.this, LoginAct.class);
                    // If a LoginAct is already in the task, CLEAR_TOP closes the activities above
                    // it instead of stacking a new login screen on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtils2.showShortToast(context, "密码重置失败");
                }
            }
        }, true);
    }

    @Override
    protected void initData() {
        resetRequest = (NObj_UserverCode) getIntent().getSerializableExtra(NObj_UserverCode.class.getName());
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "重置密码");
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_pwd);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_submit:
                if (TextUtils.isEmpty(newPwdInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入新密码");
                } else if (!PasswordChecker.isValid(newPwdInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, newPwdInput.getHint().toString());
                } else if (TextUtils.isEmpty(confirmPwdInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入确认密码");
                } else if (!newPwdInput.getText().toString().trim().equals(confirmPwdInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "两次输入的密码不一致");
                } else {
                    resetRequest.password = newPwdInput.getText().toString().trim();
                    resetPassword();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_reset_pwd;
    }
}
