/*
 * Collects a payment password, and for pay way types 2 and 3 also an SMS check code, then hands
 * both strings to OnOkClickListener. For those types, initData shows the check-code row and starts
 * a 120-second MyCount that keeps the resend button disabled. The resend button posts the stored
 * requestid and restarts the countdown; a failed request cancels it. The OK handler validates the
 * password length and, when required, the code, then calls the listener and dismisses. The isCash
 * flag only relabels the title and buttons.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.payview.GridPasswordView;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.QueryPayCheckCodeBean;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class ConfirmPayDialog extends BaseDialogFragment {

    private TextView            tv_title;
    private GridPasswordView    psw_paypwd;
    private EditText            et_checkcode;
    private LinearLayout        ll_checkcode;
    private Button              btn_checkcode;
    private Button              btn_ok;
    private Button              btn_cancel;

    protected OnOkClickListener mListener;
    private int                 payWayType;
    /**
     * Passed unchanged as requestid in each resend request.
     */
    private String              requestid;
    /**
     * The countdown currently driving the resend button; each resend replaces it with a new
     * instance.
     */
    private MyCount             mc;

    private boolean              isCash;
    public ConfirmPayDialog(Context context, int payWayType, String requestid, OnOkClickListener l) {
        super(context, false);
        this.payWayType = payWayType;
        this.requestid = requestid;
        this.mListener = l;
    }

    public ConfirmPayDialog(Context context, int payWayType, String requestid, OnOkClickListener l,
                            boolean isCash) {
        super(context, false);
        this.payWayType = payWayType;
        this.requestid = requestid;
        this.mListener = l;
        this.isCash = isCash;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_confirm_pay;
    }

    @Override
    protected void initData() {
        // Types 2 and 3 need an SMS code: the row is shown and the resend button stays locked
        // until the countdown runs down.
        if (payWayType == 2 || payWayType == 3) {
            ll_checkcode.setVisibility(View.VISIBLE);
            btn_checkcode.setEnabled(false);
            btn_checkcode.setClickable(false);
            mc = new MyCount(120 * 1000, 1000);
            mc.start();
        }
        if(isCash){
            tv_title.setText("提现");
            btn_ok.setText("确认提现");
            btn_cancel.setText("取消提现");
        }
        /**
         * 获取验证码
         */
        btn_checkcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QueryPayCheckCodeBean queryPayCheckCodeBean = new QueryPayCheckCodeBean();
                queryPayCheckCodeBean.user_type = 2;
                queryPayCheckCodeBean.requestid = requestid;
                // The request is posted without waiting: the button is locked and a fresh
                // countdown starts right after, and only a failure undoes that.
                DJ_API.instance().post(mContext, "account/sendPaySmsAgin", queryPayCheckCodeBean,
                        String.class, new VolleyFactory.BaseRequest<String>() {

                            @Override
                            public void requestFailed(int requestID, String msg) {
                                // On failure the countdown is stopped and the button restored at
                                // once so the user can retry; the server message is shown as a
                                // toast.
                                if (mc != null)
                                    mc.cancel();
                                btn_checkcode.setEnabled(true);
                                btn_checkcode.setClickable(true);
                                btn_checkcode.setText("获取验证码");
                                ToastUtils2.showShortToast(mContext, msg);
                            }

                            @Override
                            public void requestSucceed(int requestID, String result) {

                            }
                        });
                btn_checkcode.setEnabled(false);
                btn_checkcode.setClickable(false);
                mc = new MyCount(120 * 1000, 1000);
                mc.start();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The password must be non-empty and at least 6 characters; each failure shows a
                // toast and keeps the dialog open.
                if (StringUtils.isEmpty(psw_paypwd.getPassWord())) {
                    ToastUtils2.showShortToast(mContext, "请输入支付密码");
                    return;
                }
                if (psw_paypwd.getPassWord().length() < 6) {
                    ToastUtils2.showShortToast(mContext, "请输入6位支付密码");
                    return;
                }
                // Only types 2 and 3 insist on a code; other types pass the check-code text
                // unchecked, so it may be empty.
                if (payWayType == 2 || payWayType == 3) {
                    if (StringUtils.isEmpty(et_checkcode.getText().toString().trim())) {
                        ToastUtils2.showShortToast(mContext, "请输入验证码");
                        return;
                    }
                    mListener.onOkClick(psw_paypwd.getPassWord(),
                            et_checkcode.getText().toString().trim());
                } else {
                    mListener.onOkClick(psw_paypwd.getPassWord(),
                            et_checkcode.getText().toString().trim());
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onCancelClick();
                dismiss();
            }
        });
        // Focus and keyboard are requested at the end of initData so the user can type the
        // password straight away; the flag value 0 asks for no special show mode.
        psw_paypwd.setFocusable(true);
        psw_paypwd.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 第二个参数填0
        inputManager.showSoftInput(psw_paypwd, 0);
    }

    class MyCount extends CountDownTimer {
        /**
         * Own copy of the remaining time, lowered by 1000 on every tick instead of reading
         * millisUntilFinished, so the label follows the number of ticks.
         */
        private long millisInFuture;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // From 120000 the first tick shows 119; when the count drops to 1000, 1000 / 1000 = 1
            // is under 2, so the button is re-enabled and relabelled, replacing the (1) text set
            // just before.
            if ((millisInFuture -= 1000) / 1000 >= 0)
                btn_checkcode.setText("(" + millisInFuture / 1000 + ")" + "秒后，重新获取");
            if (millisInFuture / 1000 < 2) {
                btn_checkcode.setEnabled(true);
                btn_checkcode.setClickable(true);
                btn_checkcode.setText("获取验证码");
            }
        }

        @Override
        public void onFinish() {

        }
    }

    @Override
    protected void initView(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        psw_paypwd = (GridPasswordView) v.findViewById(R.id.psw_paypwd);
        et_checkcode = (EditText) v.findViewById(R.id.et_checkcode);
        ll_checkcode = (LinearLayout) v.findViewById(R.id.ll_checkcode);
        btn_checkcode = (Button) v.findViewById(R.id.btn_checkcode);
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
    }

    /**
     * onOkClick gets the raw password and the trimmed check code, and is called before dismiss().
     */
    public interface OnOkClickListener {
        public void onOkClick(String password, String checkCode);

        public void onCancelClick();
    }

}
