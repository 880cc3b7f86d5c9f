/*
 * Runs the withdrawal screen. initData posts a request for userType 2. On success it fills the
 * bank, balance and fee labels and keeps the response in cashInfo. If the server refuses with
 * request id 101 to 105, a dialog explains why and then closes the screen. amountFilter limits the
 * amount field to two decimals. Tapping OK checks the typed amount against cashInfo, opens
 * ConfirmPayDialog for the pay password, and a second post submits the withdrawal. cashInfo is the
 * only state linking the load to the submit.
 */
package com.belvelor.zksrmystore.function.my.myAccount;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.CashInfoBean;
import com.belvelor.zksrmystore.comm.bean.ReqCashBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ConfirmPayDialog;
import com.belvelor.zksrmystore.comm.helper.BankLogoHelper;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class AccountCashAct extends BaseFrgAct{

    private TextView bankTextView;
    private TextView cashTextView;
    private TextView cashExtraTextView;
    private EditText amountEdit;
    private Button okButton;

    /**
     * Stays null until the show request succeeds; onClick returns at once while it is null, so
     * nothing is checked or submitted before the balance is known.
     */
    private CashInfoBean cashInfo;

    @Override
    protected void initData() {
        // userType 2 is also set on ReqCashBean when submitting, so the two values must be changed
        // together.
        Map map = new HashMap();
        map.put("userType", 2);
        DJ_API.instance().post(context, "account/manualCashtransferShow", map, CashInfoBean.class, new VolleyFactory.BaseRequest<CashInfoBean>(){

            @Override
            public void requestSucceed(int reqId, CashInfoBean info) {
                cashInfo = info;
                // Shows the bank name and the last four characters of the account number in
                // full-width brackets; for example, account number 6222000011112345 gives the
                // substring from length-4 to length, so the label ends with （2345）.
                bankTextView.setText(info.bYeepayRegistInfo.bank + "（"+info.bYeepayRegistInfo.bankaccountnumber.substring(info.bYeepayRegistInfo.bankaccountnumber.length()-4, info.bYeepayRegistInfo.bankaccountnumber.length())+ "）");

                Drawable drawableLeft = AccountCashAct.this.getResources().getDrawable(BankLogoHelper.getBankLogo(info.bYeepayRegistInfo.bankcode));
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; without them the logo would not appear.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                bankTextView.setCompoundDrawables(drawableLeft, null, null, null);
                // available_money arrives as a string; onClick parses the same string as a double
                // for its balance checks.
                cashTextView.setText(StringUtils.buildCheckTotalNum(context, "可提现余额：", "￥" + info.bAccountInfo.available_money));
                cashExtraTextView.setText("手续费：￥"+info.userBearCashFee);
            }

            @Override
            public void requestFailed(int reqId, String errorMsg) {
                // Each refusal id from 101 to 105 gets its own dialog, and both buttons in every
                // one of them call finish; any other id shows nothing and leaves the screen open
                // with cashInfo still null.
                if (reqId == 101) {
                    // 未实名
                    new ConfirmDialog(context, "提示", "您的账户还未认证，不能提现",
                            "去认证",
                            new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onOkClick() {
                                    // The auth screen is started before finish, so the user lands
                                    // there instead of going back to the previous screen.
                                    startActivity(new Intent(context, AccountAuthAct.class));
                                    finish();
                                }
                            }, false).show();
                }

                if (reqId == 102) {
                    // 实名审核中
                    new ConfirmDialog(context, "提示", "您的账户认证正在审核中，不能提现",
                            "确认",
                            new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onOkClick() {
                                    finish();
                                }
                            }, false).show();
                }

                if (reqId == 103) {
                    // 未设置支付密码
                    new ConfirmDialog(context, "提示", "为保证您的账户安全，请先设置支付密码",
                            "去设置",
                            new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onOkClick() {
                                    // As with 101, the setup screen opens and this one closes, so
                                    // the user has to return here after setting the password.
                                    startActivity(new Intent(context, PayPwdAct.class));
                                    finish();
                                }
                            }, false).show();
                }

                if (reqId == 104) {
                    // 当天提现过
                    new ConfirmDialog(context, "提示", "每天只能提现一次，明天再来提现吧",
                            "确认",
                            new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onOkClick() {
                                    finish();
                                }
                            }, false).show();
                }

                if (reqId == 105) {
                    // 实名信息错误
                    new ConfirmDialog(context, "提示", "您的账户认证有误，请重新修改认证",
                            "确认",
                            new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancelClick() {
                                    finish();
                                }

                                @Override
                                public void onOkClick() {
                                    finish();
                                }
                            }, false).show();
                }
            }
        }, true);
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "提现");
        bankTextView = (TextView)findViewById(R.id.tv_bank);
        cashTextView = (TextView)findViewById(R.id.tv_cash);
        cashExtraTextView = (TextView)findViewById(R.id.tv_cash_extra);

        amountEdit = (EditText)findViewById(R.id.et_cash);
        okButton = (Button)findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        // setFilters replaces the field's whole filter array, so amountFilter is the only filter
        // left on the amount field.
        amountEdit.setFilters(new InputFilter[]{amountFilter});
    }

    /**
     * Caps input at two digits after the decimal point by trimming the inserted text rather than
     * rejecting the edit; returning null accepts the change as typed.
     */
    private InputFilter amountFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion, and deletions always pass unchanged.
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            // split drops trailing empty strings, so the check below only runs once dest already
            // has at least one digit after the dot.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                // keep is how many decimals still fit once the replaced span is removed: with dest
                // 12.3 and 45 typed at the end, dstart = dend = 4, so keep = 2 - (1 - 0) = 1.
                int keep = 2 - (dotValue.length() - (dend - dstart));
                // Only inserts after the dot that are longer than keep are cut: in the example, 45
                // becomes 4 and the field reads 12.34; typing into 12.34 gives keep 0, so the
                // insert becomes empty.
                if (dstart > dValue.indexOf('.') && end - start > keep) {
                    return keep > 0 ? source.subSequence(start, start + keep) : "";
                }
            }
            return null;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (cashInfo == null) {
                    return;
                }
                // A zero balance is refused before the typed amount is even read.
                if (Double.parseDouble(cashInfo.bAccountInfo.available_money) == 0) {
                    ToastUtils2.showShortToast(context, "您的可用余额为0，无法进行提现");
                    return;
                }
                if (StringUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入提现金额");
                    return;
                }
                // amount is final so the password dialog's callback can still use it after onClick
                // has returned.
                final double amount = Double.parseDouble(amountEdit.getText().toString().trim());
                if (amount == 0) {
                    ToastUtils2.showShortToast(context, "请输入提现金额");
                    return;
                }
                // The comparison uses doubles: with a balance of 100.00, an input of 100 passes
                // and 100.01 is refused.
                if (amount > Double.parseDouble(cashInfo.bAccountInfo.available_money)) {
                    ToastUtils2.showShortToast(context, "可用金额不足");
                    return;
                }

                ConfirmPayDialog dialog = new ConfirmPayDialog(context, 1, "", new ConfirmPayDialog.OnOkClickListener() {

                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onOkClick(String pay_pwd, String flag) {
                        ReqCashBean bean = new ReqCashBean();
                        bean.userType = 2;
                        // Concatenating a double uses Double.toString, so 100 is sent as 100.0 and
                        // 12.5 as 12.5.
                        bean.amount = "" + amount;
                        // Only the StringUtils.md5 result of the typed password goes into the
                        // request.
                        bean.payPassword = StringUtils.md5(pay_pwd);

                        DJ_API.instance().post(context, "account/manualCashTransfer", bean, String.class, new VolleyFactory.BaseRequest<String>(){
                            @Override
                            public void requestSucceed(int reqId, String info) {
                                // After success the screen closes, so a second submit cannot
                                // follow from it.
                                ToastUtils2.showShortToast(context, "您的提现申请已经提交，预计24小时内到账，请耐心等待");
                                finish();
                            }

                            // A failed submit leaves the screen open with the same amount typed,
                            // so the user can tap OK again.
                            @Override
                            public void requestFailed(int reqId, String errorMsg) {
                            }
                        }, true);
                    }

                }, true);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * The layout must contain tv_bank, tv_cash, tv_cash_extra, et_cash and btn_ok, which initView
     * looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.act_account_cash;
    }
}
