/*
 * First step of password recovery: it takes a phone number, asks the server to text a code, and
 * checks the code the user types before opening ResetPwdAct. initData builds smsRequest for
 * sending and verCodeRequest for checking, and clears stored login info. onClick fills their
 * phone, code and userType from the inputs and role buttons before each post. While
 * ResendCodeTimer counts down the send button stays locked, and a failed send cancels the timer
 * and unlocks it at once. A passed check hands verCodeRequest to the next screen as an intent
 * extra.
 */
package com.belvelor.zksrmystore.function.login.forgetPwd;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_UserverCode;
import com.belvelor.zksrmystore.comm.bean.Obj_BUserAppSms;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * 第一次找回秘码
 */
public class ForgetPwdAct extends BaseFrgAct {

    private EditText phoneInput;
    private EditText verCodeInput;
    private Button sendCodeButton;
    private Button nextStepButton;
    private Button bossRoleButton;
    private Button storeRoleButton;

    /**
     * Body of the send-code request: phone and userType follow user input, while smsType and
     * smsCheckType are fixed in initData.
     */
    private Obj_BUserAppSms smsRequest;
    /**
     * Body of the check-code request, later handed to ResetPwdAct; its smsType is copied from
     * smsRequest so both calls carry the same value.
     */
    private NObj_UserverCode verCodeRequest;
    /**
     * Kept so a failed send can cancel the countdown; each tap on the send button replaces it with
     * a new timer.
     */
    private ResendCodeTimer resendTimer;

    //验证验证码
    private void verifyCode() {
        // Only resultCode 0 counts as a pass; any other code shows a generic toast, and a failed
        // request shows the server's message.
        DJ_API.instance().post(context, "verification/checkVerCode", verCodeRequest, Object.class, new VolleyFactory.BaseRequest<Object>() {
            @Override
            public void requestFailed(int resultCode, String msg) {
                ToastUtils2.showShortToast(context, msg);
            }

            @Override
            public void requestSucceed(int resultCode, Object data) {
                if (resultCode == 0) {
                    Intent intent = new Intent(ForgetPwdAct.this, ResetPwdAct.class);
                    intent.putExtra(NObj_UserverCode.class.getName(), verCodeRequest);
                    startActivity(intent);
                    // Re-creates both request objects after the extra is attached, so a return to
                    // this screen starts again from the initData defaults.
                    initData();
                } else {
                    ToastUtils2.showShortToast(context, "验证码验证不通过");
                }
            }
        }, true);
    }

    //发送验证码
    private void sendCode() {
        // The countdown is started by onClick, so success needs no work here; failure undoes that
        // lock.
        DJ_API.instance().post(context, "verification/sendVerCode", smsRequest, NObj_UserverCode.class, new VolleyFactory.BaseRequest<NObj_UserverCode>() {
            @Override
            public void requestFailed(int resultCode, String msg) {
                if (resendTimer != null) {
                    // Stopped first so later ticks can't overwrite the restored label below.
                    resendTimer.cancel();
                }
                sendCodeButton.setEnabled(true);
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
                ToastUtils2.showShortToast(context, msg);
            }

            @Override
            public void requestSucceed(int resultCode, NObj_UserverCode nObj_userverCode) {

            }
        }, true);
    }

    @Override
    protected void initData() {
        MyApp.clearLoginInfo();
        smsRequest = new Obj_BUserAppSms();
        smsRequest.smsType = 2;
        smsRequest.smsCheckType = 1;
        // userType 2 goes with the boss-role button and stays until the store role is picked.
        smsRequest.userType = 2;
        verCodeRequest = new NObj_UserverCode();
        verCodeRequest.smsType = smsRequest.smsType;
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "重置密码");
        phoneInput = (EditText) findViewById(R.id.et_phone);
        verCodeInput = (EditText) findViewById(R.id.et_verification_code);
        sendCodeButton = (Button) findViewById(R.id.btn_get_verification_code);
        nextStepButton = (Button) findViewById(R.id.bt_next_step);
        bossRoleButton = (Button) findViewById(R.id.btn_boss_role);
        storeRoleButton = (Button) findViewById(R.id.btn_store_business_role);
        sendCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        bossRoleButton.setOnClickListener(this);
        storeRoleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_verification_code:
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入手机号");
                } else {
                    smsRequest.phone = phoneInput.getText().toString().trim();
                    sendCode();
                    // Locking right after the post, not in its callback, stops repeat taps while
                    // the request is pending.
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setClickable(false);
                    // 120000 ms in all with a tick every 1000 ms, so the label counts down from
                    // 119.
                    resendTimer = new ResendCodeTimer(2 * 60 * 1000, 1000);//倒计时
                    resendTimer.start();
                }
                break;

            case R.id.bt_next_step:
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入手机号");
                } else if (TextUtils.isEmpty(verCodeInput.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入验证码");
                } else {
                    verCodeRequest.phone = phoneInput.getText().toString().trim();
                    verCodeRequest.verCode = verCodeInput.getText().toString().trim();
                    verifyCode();
                }
                break;
            case R.id.btn_boss_role:
                // Both buttons get the unselected icon before the tapped one is marked, so only
                // one shows selected; userType is 2 here and 4 for the store role.
                bossRoleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
                storeRoleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
                bossRoleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_selected, 0, 0, 0);
                smsRequest.userType = 2;

                break;
            case R.id.btn_store_business_role:
                bossRoleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
                storeRoleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
                storeRoleButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_selected, 0, 0, 0);
                smsRequest.userType = 4;
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_forget_pwd;
    }

    class ResendCodeTimer extends CountDownTimer {

        private long millisInFuture;

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps its own count in 1000 ms steps instead of using millisUntilFinished; from
            // 120000 the first tick leaves 119000, shown as (119).
            millisInFuture = millisInFuture - 1000;
            if ((millisInFuture / 1000) >= 0) {
                sendCodeButton.setText("(" + millisInFuture / 1000 + ")" + "秒后，重新获取");
            }
            // Below 2000 ms, e.g. 1000 after 119 ticks, the button unlocks ahead of onFinish.
            if (millisInFuture / 1000 < 2) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
            }
        }

        @Override
        public void onFinish() {
            // Covers the case where fewer ticks arrive than the own count needs.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("获取验证码");
        }
    }
}
