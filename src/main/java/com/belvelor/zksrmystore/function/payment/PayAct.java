/*
 * Drives a payment screen. It reads the amount and order source from the launching Intent, loads
 * the account balance and bound bank cards from the server on every resume, and lets the user
 * split the total between the balance and one other method picked from mutually exclusive check
 * boxes. Pressing pay rebuilds a PayConfirmBean in prepareConfirmBean, and its payWayType then
 * routes to one of three paths: a two-step balance/card submission with a password dialog, a
 * WeChat pre-pay request handed to WXPayManager, or a hand-off to PayOtherAct. Asynchronous
 * results arrive as PayResultEvent through EventBus, registered in initView and unregistered in
 * onDestroy.
 */
package com.belvelor.zksrmystore.function.payment;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BankBindCardBean;
import com.belvelor.zksrmystore.comm.bean.BankPageBean;
import com.belvelor.zksrmystore.comm.bean.NObj_SupplierAccountInfo;
import com.belvelor.zksrmystore.comm.bean.PayBindBean;
import com.belvelor.zksrmystore.comm.bean.PayConfirmBean;
import com.belvelor.zksrmystore.comm.bean.PayConfirmRepBean;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.comm.bean.QueryBankBean;
import com.belvelor.zksrmystore.comm.bean.WXPayBean;
import com.belvelor.zksrmystore.comm.bean.event.PayResultEvent;
import com.belvelor.zksrmystore.comm.dialog.BottomListDialog;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ConfirmPayDialog;
import com.belvelor.zksrmystore.comm.helper.BankLogoHelper;
import com.belvelor.zksrmystore.function.my.myAccount.PayPwdAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

//支付
public class PayAct extends BaseFrgAct {


    private TextView totalAmountView;              //支付总金额
    private TextView payAmountView;                //待支付金额
    private CheckBox debitCheckBox;                //借记卡
    private CheckBox creditCheckBox;               //信用卡
    private EditText balanceEdit;                  //输入账户余额
    private CheckBox wechatCheckBox;               //微信支付
    /**
     * Checking this sets payTypeCode to 17; tapping quickLayout toggles it too.
     */
    private CheckBox quickCheckBox;               //快捷支付------------------------------------------
    private CheckBox balanceCheckBox;               //账户余额
    private Button payButton;                      //支付
    private LinearLayout bindBankLayout;           //显示绑卡信息，没绑卡布局隐藏
    private ImageView bankLogoView;
    private TextView bankNameView;
    private View cardMoreLayout;                    //更多信息卡
    private View quickLayout;                    //快捷布局

    /**
     * Read as a double extra, with a fallback to parsing a string extra under the same key. It is
     * the upper bound for the balance entry and the base for every pending-amount label.
     */
    private double totalAmount;                    //总金额
    private PaySourceBean paySource;
    private NObj_SupplierAccountInfo supplierAccountInfo;
    /**
     * Stays null until the payPageShow response arrives in onResume; until then the balance check
     * box listener ignores changes.
     */
    private PayBindBean payBindInfo;                //账户余额

    /**
     * Seeded from paySource.request_id, then replaced by the id returned from each create or
     * pre-pay call, so later requests reuse the newest one.
     */
    private String requestId = "";                 //request_id 参数
    /**
     * Rebuilt from scratch on every pay click by prepareConfirmBean.
     */
    private PayConfirmBean payConfirmBean = null; //支付信息
    /**
     * Holds the bound cards; its selected item is the card shown in bindBankLayout and the card
     * attached to balance-plus-card payments.
     */
    private BankBindCardAdapter bankCardSelector;  //更多绑定银行卡信息

    /**
     * Code of the checked secondary method: 2 WeChat, 5 credit, 9 debit, 17 quick, and -1 once all
     * four boxes are cleared. It starts at 1 before any box is checked.
     */
    private int payTypeCode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay;
    }

    @Override
    protected void initData() {
        // May be null; then the right title button is hidden, and the cash settlement branch of
        // onClick does nothing.
        supplierAccountInfo = (NObj_SupplierAccountInfo) getIntent().getSerializableExtra(NObj_SupplierAccountInfo.class.getName());
        paySource = (PaySourceBean) getIntent().getSerializableExtra(PaySourceBean.class.getName());
        // getDoubleExtra returns 0 when the extra is missing or was stored as a String, and either
        // case triggers the string parse below.
        totalAmount = getIntent().getDoubleExtra("totalAmount", 0);
        requestId = paySource.request_id;
        if (totalAmount <= 0) {
            totalAmount = StringUtils.parseDouble(getIntent().getStringExtra("totalAmount"));
        }

        // Both labels start at the full total; using balance later lowers only the pending label.
        totalAmountView.setText("支付金额：￥" + totalAmount);
        payAmountView.setText(StringUtils.buildCheckTotalNum(context, "还需支付金额：", "￥" + totalAmount));

        // Same rule as onKeyDown: orderType 2 asks for confirmation before leaving, any other type
        // closes at once.
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paySource.orderType == 2) {
                    showCancelDialog();
                } else {
                    finish();
                }

            }
        });

        if (this.supplierAccountInfo == null) {
            this.rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // initData writes to totalAmountView and payAmountView, so these lookups must already have
        // run when it is called.
        showTitleWithIcon(true, "支付", R.mipmap.icon_cash);

        totalAmountView = (TextView) findViewById(R.id.tv_total_amount);
        payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
        balanceCheckBox = (CheckBox) findViewById(R.id.cb_balance);
        balanceEdit = (EditText) findViewById(R.id.et_balance);
        debitCheckBox = (CheckBox) findViewById(R.id.cb_debit);
        creditCheckBox = (CheckBox) findViewById(R.id.cb_credit);
        wechatCheckBox = (CheckBox) findViewById(R.id.cb_wechat);
        quickCheckBox = (CheckBox) findViewById(R.id.cb_quick);

        payButton = (Button) findViewById(R.id.btn_pay);
        bindBankLayout = (LinearLayout) findViewById(R.id.ll_bind_bank);
        bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        cardMoreLayout = findViewById(R.id.ll_card_more);
        quickLayout = findViewById(R.id.ll_quick);

        // Paired with the unregister in onDestroy; payment outcomes reach onEventMainThread
        // through this registration.
        EventBus.getDefault().register(this);

        // The activity is the click listener for these views, and onClick tells them apart by view
        // id.
        quickLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        cardMoreLayout.setOnClickListener(this);

        // Checking the box pre-fills the portion the balance can cover. For example, total 100
        // with 30 available gives text "30" and a pending 70 (via subtract2); total 20 gives
        // "20.0" and pending 0.00. Setting the text also fires the watcher below, which recomputes
        // the pending label. Unchecking clears and disables the entry.
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (payBindInfo != null) {
                    if (b) {
                        if (totalAmount <= Double.parseDouble(payBindInfo.bAccountInfo.available_money)) {
                            balanceEdit.setText("" + totalAmount);
                            payAmountView.setText(StringUtils.buildCheckTotalNum(context, "还需支付金额：", "￥0.00"));
                        } else {
                            balanceEdit.setText(payBindInfo.bAccountInfo.available_money);
                            payAmountView.setText(StringUtils.buildCheckTotalNum(context, "还需支付金额：", "￥" + BigDecimalUtils.subtract2(totalAmount, Double.parseDouble(payBindInfo.bAccountInfo.available_money))));
                        }
                        balanceEdit.setEnabled(true);
                    } else {
                        balanceEdit.setText("");
                        balanceEdit.setEnabled(false);
                    }

                }
            }
        });

        // The filter limits decimal places; the watcher caps the value at totalAmount.
        balanceEdit.setFilters(new InputFilter[]{amountFilter});
        balanceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A lone "." is skipped because Double.parseDouble would throw on it.
                if (editable.toString().trim().contains(".") && editable.toString().trim().length() == 1) {

                } else {

                    double amount;
                    if (StringUtils.isEmpty(editable.toString().trim())) {
                        amount = 0.0;
                    } else {
                        amount = Double.parseDouble(editable.toString().trim());
                    }
                    // Example: with total 50, typing 60 shows 0.00 and replaces the text with
                    // "50.0". That replacement re-enters this watcher, which now takes the first
                    // branch.
                    if (amount <= totalAmount) {
                        payAmountView.setText(StringUtils.buildCheckTotalNum(context, "还需支付金额：", "￥" + BigDecimalUtils.subtract2(totalAmount, amount)));
                    } else {
                        payAmountView.setText(StringUtils.buildCheckTotalNum(context, "还需支付金额：", "￥0.00"));
                        editable.delete(0, editable.length());
                        editable.insert(0, totalAmount + "");
                    }
                }

            }
        });

        // Created empty; onResume fills it with the bound cards.
        bankCardSelector = new BankBindCardAdapter(context);

        // Each box gets its own listener instance, but all of them write the shared payTypeCode
        // and uncheck the other boxes.
        wechatCheckBox.setOnCheckedChangeListener(new PayWayCheckListener());
        creditCheckBox.setOnCheckedChangeListener(new PayWayCheckListener());
        debitCheckBox.setOnCheckedChangeListener(new PayWayCheckListener());
        quickCheckBox.setOnCheckedChangeListener(new PayWayCheckListener());
    }

    /**
     * 金额输入小数点后 两位分隔符
     */
    private InputFilter amountFilter = new InputFilter() {
        // Arguments are the inserted text and its range, the current content (dStart) and the
        // replaced range i2..i3. Returning null accepts the input unchanged. Example: content
        // "12.3", typing "45" at the end gives i2=i3=4 and keep = 2-(1-0) = 1, so only "4" is
        // kept, producing "12.34".
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dStart, int i2, int i3) {


            // An empty source means a deletion, which is always accepted.
            if ("".equals(charSequence.toString())) {
                return null;
            }
            String dStartStr = dStart.toString();
            // Without a dot the split yields one element, so the integer part is never limited.
            String[] amountArray = dStartStr.split("\\.");
            if (amountArray.length > 1) {
                // keep is the number of decimal places still free once the replaced range is
                // removed.
                int keep = 2 - (amountArray[1].length() - (i3 - i2));
                // Only input placed after the dot is trimmed; edits to the integer part pass
                // untouched.
                if (i2 > dStartStr.indexOf('.') && end - start > keep) {
                    return keep > 0 ? charSequence.subSequence(start, start + keep) : "";
                }
            }

            return null;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_title_right) {
            // account_type and supplier_paid are set before the dialog opens, so they stay changed
            // even if the user cancels. The settlement post closes the screen with RESULT_OK on
            // both success and failure; failure also shows the server message.
            if (supplierAccountInfo != null) {
                supplierAccountInfo.account_type = 2;
                supplierAccountInfo.supplier_paid = "0.0";
                new ConfirmDialog(context, "使用现金结清该订单吗?", new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onOkClick() {

                        supplierAccountInfo.account_type = 2;

                        DJ_API.instance().post(context,
                                "business/stock/updateAccountSupplierStorage",
                                supplierAccountInfo,
                                PaySourceBean.class,
                                new VolleyFactory.BaseRequest<PaySourceBean>()
                                {
                                    @Override
                                    public void requestSucceed(int flag, PaySourceBean payObj)
                                    {
                                        ToastUtils2.showShortToast(context, "提交成功");
                                        finishWithOk();
                                    }
                                    @Override
                                    public void requestFailed(int flag, String TipMsg)
                                    {
                                        ToastUtils2.showShortToast(context, TipMsg);
                                        finishWithOk();
                                    }
                                }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
            }

        } else if (id == R.id.ll_card_more) {
            // Picking a row marks it selected in the adapter and redraws the card summary, so a
            // later card payment uses that card.
            new BottomListDialog(context, bankCardSelector, new BottomListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    bankCardSelector.setSelected(position);
                    showBindCard(bankCardSelector.getSelectedItem());
                }
            }).show(v);

        } else if (id == R.id.btn_pay) {
            // prepareConfirmBean shows its own toast when it refuses.
            if (!prepareConfirmBean()) return;

            payConfirmBean.payDetailSourceData = paySource;

            // Routing by payWayType: 1 (balance only) posts directly. Values with bit 4 set (4 =
            // balance plus WeChat, 5 = WeChat only) go to WeChat. 2 and 3 have 2&4 = 3&4 = 0, so
            // they fall to the card branch, which picks by payTypeCode.
            if (payConfirmBean.payWayType == 1) {
                submitAccountPay();
            } else if ((payConfirmBean.payWayType & 4) == 4) {
                // Only the combined form 4 asks for the pay password, MD5-hashed, before the
                // pre-pay request; WeChat-only (5) submits at once.
                if (payConfirmBean.payWayType == 4) {
                    new ConfirmPayDialog(context, 4, "wx", new ConfirmPayDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(String password, String newPasswd) {
                            payConfirmBean.payPassword = StringUtils.md5(password);
                            submitWechatPay();
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();

                } else {
                    submitWechatPay();
                }

            } else {
                // Credit opens PayOtherAct with sub type 1, debit with 2, and quick goes through
                // the two-step account submission with the selected card. Any other payTypeCode
                // does nothing.
                if (payTypeCode == 5) {
                    openBankCardPay(1);
                } else if (payTypeCode == 9) {
                    openBankCardPay(2);
                } else if (payTypeCode == 17) {
                    submitAccountPay();
                }
            }
        } else if (id == R.id.ll_quick) {
            // Toggling the box runs PayWayCheckListener, just as tapping the box itself would.
            quickCheckBox.setChecked(!quickCheckBox.isChecked());
        }
    }

    /**
     * 支付用户余额请求
     */
    private void submitAccountPay() {
        // Card-backed types (2 combined, 3 card only) attach the card currently selected in
        // bankCardSelector.
        if (payConfirmBean.payWayType == 3 || payConfirmBean.payWayType == 2) {
            payConfirmBean.objBYeepayBindBankCard = bankCardSelector.getSelectedItem();
        }

        payConfirmBean.requestid = requestId;


        DJ_API.instance().post(PayAct.this.context,
                "account/payStepCreateRequest",
                payConfirmBean,
                PayConfirmRepBean.class,
                new VolleyFactory.BaseRequest<PayConfirmRepBean>() {
                    @Override
                    public void requestSucceed(int flag, final PayConfirmRepBean payObj) {

                        // Step one returns the ids step two needs. They are stored in both the
                        // field and the bean so a later attempt reuses the new request id.
                        requestId = payObj.requestid;
                        payConfirmBean.requestid = payObj.requestid;
                        payConfirmBean.externalid = payObj.externalid;

                        // The dialog's second value is treated as the SMS code only for
                        // card-backed types; the first is always the password, hashed before
                        // sending.
                        ConfirmPayDialog dialog = new ConfirmPayDialog(context, payConfirmBean.payWayType, payObj.requestid, new ConfirmPayDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(String password, String newPasswd) {
                                payConfirmBean.payPassword = StringUtils.md5(password);
                                if (payConfirmBean.payWayType == 3 || payConfirmBean.payWayType == 2) {
                                    payConfirmBean.smscode = newPasswd;
                                }

                                DJ_API.instance().post(PayAct.this.context,
                                        "account/payStepCheckAndSubmit",
                                        payConfirmBean,
                                        String.class,
                                        new VolleyFactory.BaseRequest<String>() {
                                            @Override
                                            public void requestSucceed(int flag, String payObj) {
                                                // sourceType was copied from paySource.orderType:
                                                // orderType 2 gets the plain success toast, other
                                                // types the delayed-arrival message.
                                                if (payConfirmBean.sourceType == 2) {
                                                    ToastUtils2.showShortToast(PayAct.this.context, "支付成功");

                                                } else {
                                                    ToastUtils2.showShortToast(PayAct.this.context, "您已经支付成功，会在2~4个小时内到达对方账户");

                                                }
                                                // Posts a success event tagged with payTypeCode
                                                // before closing. This activity receives it too, but
                                                // with codes 9 or 17 onEventMainThread takes no
                                                // action (9&5 = 17&5 = 1).
                                                PayResultEvent event = new PayResultEvent();
                                                event.setPayType(payTypeCode);
                                                event.setErrCode(0);
                                                EventBus.getDefault().post(event);
                                                finishWithOk();

                                            }

                                            @Override
                                            public void requestFailed(int flag, String TipMsg) {

                                                // Flag 106 sends the user to PayPwdAct; 107 posts an
                                                // order-error event and closes. Any other failure
                                                // flag gets no handling here.
                                                if (flag == 106) {
                                                    ToastUtils2.showShortToast(PayAct.this, TipMsg);
                                                    startActivity(new Intent(context, PayPwdAct.class));
                                                } else if (flag == 107) {
                                                    //该订单不允许支付
                                                    ToastUtils2.showShortToast(PayAct.this, TipMsg);
                                                    PayResultEvent event = new PayResultEvent();
                                                    event.setOrderError(true);
                                                    EventBus.getDefault().post(event);
                                                    finishWithOk();
                                                }
                                            }
                                        }, true);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        dialog.show();

                    }

                    // A failed step one leaves the screen as it is, so the user can press pay
                    // again.
                    @Override
                    public void requestFailed(int flag, String TipMsg) {

                    }
                }, true);


    }

    /**
     * 请求微信支付
     */
    private void submitWechatPay() {
        // The pre-pay response carries a fresh request id and the data WXPayManager needs. The
        // final outcome is handled in onEventMainThread for events with payType 2.
        payConfirmBean.requestid = requestId;
        DJ_API.instance().post(PayAct.this.context,
                "account/wechatPrePayOrder",
                payConfirmBean,
                WXPayBean.class,
                new VolleyFactory.BaseRequest<WXPayBean>() {
                    @Override
                    public void requestSucceed(int flag, final WXPayBean payObj) {

                        requestId = payObj.getRequestid();
                        WXPayManager.getInstance().requestPay(paySource.orderId, paySource.orderType, payObj);
                    }

                    @Override
                    public void requestFailed(int flag, String TipMsg) {
                        // Same 106/107 handling as step two of submitAccountPay.
                        if (flag == 106) {
                            ToastUtils2.showShortToast(PayAct.this, TipMsg);
                            startActivity(new Intent(context, PayPwdAct.class));
                        } else if (flag == 107) {
                            //该订单不允许支付
                            ToastUtils2.showShortToast(PayAct.this, TipMsg);
                            PayResultEvent event = new PayResultEvent();
                            event.setOrderError(true);
                            EventBus.getDefault().post(event);
                            finishWithOk();
                        }
                    }
                }, true);
    }


    /**
     * 打开信用卡或储蓄卡支付
     */
    private void openBankCardPay(final int yeepayBankUseTypeSub) {

        // Refuses when the balance alone already covers the total.
        if (payConfirmBean.payWayType == 1) {
            ToastUtils2.showShortToast(context, "余额已充足，无需银行卡支付");
            return;
        }

        // Asks for the banks usable with use type 2 and the given sub type (1 credit, 2 debit).
        // The response body is not read; a successful reply only gates starting PayOtherAct, and a
        // failure does nothing.
        final QueryBankBean kuaijieqr = new QueryBankBean();               //查询可支持的银行
        kuaijieqr.yeepayBankUseType = 2;
        kuaijieqr.yeepayBankUseTypeSub = yeepayBankUseTypeSub;

        DJ_API.instance().post(context, "account/queryYeepayUseBank", kuaijieqr, BankPageBean.class,
                new VolleyFactory.BaseRequest<BankPageBean>() {
                    @Override
                    public void requestSucceed(int flag, BankPageBean bankPageBean) {

                        Intent intent = new Intent(context, PayOtherAct.class);

                        // PayOtherAct receives the source, the prepared bean, the current request
                        // id and the sub type under these keys.
                        intent.putExtra(PaySourceBean.class.getName(), paySource);
                        intent.putExtra(PayConfirmBean.class.getName(), payConfirmBean);
                        intent.putExtra("extra_request_id", requestId);
                        intent.putExtra("payType", yeepayBankUseTypeSub);
                        startActivity(intent);
                    }

                    @Override
                    public void requestFailed(int flag, String TipMsg) {

                    }
                }, true);
    }

    /**
     * 检验支付条件
     */
    private boolean prepareConfirmBean() {
        // A new bean each time keeps fields from an earlier attempt (password, SMS code, card)
        // from carrying over.
        payConfirmBean = new PayConfirmBean();

        // Balance checked: a balance at or above the total gives type 1 with cardAmount "0.00".
        // Otherwise a chosen method is required: type 2, or 4 for WeChat, with the card covering
        // total minus balance (100 and 30 gives 70).
        if (balanceCheckBox.isChecked()) {
            if (StringUtils.isEmpty(balanceEdit.getText().toString().trim())) {
                ToastUtils2.showShortToast(context, "请输入使用余额");
                return false;
            }
            double balance = Double.parseDouble(balanceEdit.getText().toString().trim());
            // Compared against available_money from the latest payPageShow response, since the
            // text field can be edited after pre-filling.
            if (balance > Double.parseDouble(payBindInfo.bAccountInfo.available_money)) {
                ToastUtils2.showShortToast(context, "余额不足");
                return false;
            }
            if (balance >= totalAmount) {
                payConfirmBean.payWayType = 1;
                payConfirmBean.cardAmount = "0.00";
                payConfirmBean.accountAmount = balance + "";
            } else {
                // payTypeCode is -1 only after every method box has been cleared.
                if (payTypeCode > 0) {
                    payConfirmBean.payWayType = 2;                     //组合支付 需要银行卡支付
                    payConfirmBean.cardAmount = BigDecimalUtils.subtract2(totalAmount, balance) + "";
                    payConfirmBean.accountAmount = balance + "";
                    if (payTypeCode == 2) {
                        payConfirmBean.payWayType = 4;
                    }

                } else {
                    ToastUtils2.showShortToast(context, "余额不足，请选择其他方式进行组合支付");
                    return false;
                }
            }
        } else {

            // Balance unchecked: the whole total goes to the method, 5 for WeChat and 3 for every
            // other code.
            if (payTypeCode == 2) {
                payConfirmBean.payWayType = 5;
                payConfirmBean.cardAmount = totalAmount + "";
                payConfirmBean.accountAmount = "0.00";
            } else {
                payConfirmBean.payWayType = 3;
                payConfirmBean.cardAmount = totalAmount + "";
                payConfirmBean.accountAmount = "0.00";
            }
        }

        // Fields common to every payWayType; sourceType later selects the success message.
        payConfirmBean.user_type = 2;
        payConfirmBean.totalAmount = "" + totalAmount;
        payConfirmBean.sourceType = paySource.orderType;

        return true;
    }

    /**
     * 初始化绑定银行卡信息
     */
    private void showBindCard(BankBindCardBean bankCard) {

        // cardtype "DEBIT" gets the savings-card label, anything else the credit-card label. The
        // label ends with the last four digits, so "…1234" becomes "（1234）"; a number shorter than
        // four characters makes substring throw.
        String bankName = bankCard.cardtype.equals("DEBIT") ? bankCard.bankname + "储蓄卡" : bankCard.bankname + "信用卡";
        bankLogoView.setBackgroundResource(BankLogoHelper.getBankLogo(bankCard.bankcode));
        bankNameView.setText(bankName +
                "（" + (bankCard.bankcardnum.substring(bankCard.bankcardnum.length() - 4, bankCard.bankcardnum.length())) + "）");

    }


    /**
     * Sets RESULT_OK before closing, unlike the plain finish() used on the cancel and order-error
     * paths.
     */
    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 支付结果监听
     */
    @Subscribe
    public void onEventMainThread(PayResultEvent event) {
        LogUtils.logWarn("PayAct Result ---- " + event.getErrCode());
        LogUtils.logWarn("PayAct PayType ---- " + event.getPayType());

        // Order errors close without a result. payType 2 (WeChat) closes with RESULT_OK on errCode
        // 0, otherwise only reminds the user to pay. The bit test (payType & 5) == 5 matches 5
        // among the codes used here, but not 9 or 17.
        if (event.isOrderError()) {
            finish();
        } else if (event.getPayType() == 2) {
            if (event.getErrCode() == 0) {
                ToastUtils2.showShortToast(PayAct.this, "支付成功");
                finishWithOk();
            } else {
                ToastUtils2.showShortToast(PayAct.this, "请及时付款");
            }
        } else if ((event.getPayType() & 5) == 5) {
            if (event.getErrCode() == 0) {
                finish();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops events reaching an activity that is being destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 标识 按键监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default finish does not run and orderType 2 can be
        // confirmed first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {    //监控/拦截/屏蔽返回键

            if (paySource.orderType == 2) {
                showCancelDialog();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from PayPwdAct or PayOtherAct, so balance and
        // cards are always refreshed. Without a paySource the screen closes with RESULT_OK.
        if (paySource != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("userType", 2);
            DJ_API.instance().post(context,
                    "account/payPageShow",
                    param,
                    PayBindBean.class,
                    new VolleyFactory.BaseRequest<PayBindBean>() {
                        @Override
                        public void requestSucceed(int flag, final PayBindBean payObj) {
                            // A zero balance disables the balance box; the label shows the
                            // available amount as returned.
                            payBindInfo = payObj;
                            balanceCheckBox.setText("使用余额（" + payObj.bAccountInfo.available_money + "）");
                            if (Double.parseDouble(payObj.bAccountInfo.available_money) == 0) {
                                balanceCheckBox.setEnabled(false);
                            }
                            // With no cards, the card area is hidden and WeChat preselected. With
                            // cards, the quick box is preselected when the total exceeds the
                            // balance, otherwise the balance box. This reselection repeats on
                            // every resume.
                            if (payObj.bindBankList.size() == 0) {
                                bindBankLayout.setVisibility(View.GONE);
                                wechatCheckBox.setChecked(true);
                            } else {
                                bindBankLayout.setVisibility(View.VISIBLE);

                                if (totalAmount > Double.parseDouble(payObj.bAccountInfo.available_money)) {
                                    quickCheckBox.setChecked(true);
                                } else {
                                    balanceCheckBox.setChecked(true);
                                }
                                // The first card is shown; with only one card the "more cards"
                                // entry is hidden.
                                showBindCard(payObj.bindBankList.get(0));

                                bankCardSelector.setData(payObj.bindBankList);

                                if (payObj.bindBankList.size() == 1){
                                    cardMoreLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void requestFailed(int flag, String TipMsg) {
                            // Any failure of the page query shows the pay-password prompt. Cancel
                            // closes with RESULT_OK; OK opens PayPwdAct, and returning here
                            // reloads through onResume.
                            ConfirmDialog dialog = new ConfirmDialog(context, "提示", "您的账户还未设置支付密码，不能支付", "去设置", new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onCancelClick() {
                                    finishWithOk();
                                }

                                @Override
                                public void onOkClick() {
                                    startActivity(new Intent(context, PayPwdAct.class));
                                }
                            }, false);
                            dialog.show();
                        }
                    }, true);
        } else {
            finishWithOk();
        }

    }

    public void showCancelDialog() {
        // onCancelClick closes without a result; onOkClick keeps the user on the payment screen.
        ConfirmDialog pcd = new ConfirmDialog(this, getString(R.string.pay_cancel_dialog_title),
                getString(R.string.pay_cancel_dialog_content),
                getString(R.string.pay_cancel_dialog_confirm),
                getString(R.string.pay_cancel_dialog_cancle),
                new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancelClick() {
                        PayAct.this.finish();
                    }

                    @Override
                    public void onOkClick() {
                    }
                });
        pcd.show();
    }

    /**
     * Keeps the four method boxes mutually exclusive. Checking one sets its code and unchecks the
     * others. Each uncheck re-enters this listener with b false, but the newly checked box is
     * still checked, so payTypeCode is not reset. Example: checking debit while WeChat is checked
     * unchecks WeChat and leaves 9. Clearing the last checked box sets -1.
     */
    private class PayWayCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if (b) {
                int id = compoundButton.getId();
                if (id == R.id.cb_credit) {
                    payTypeCode = 5;
                } else {
                    creditCheckBox.setChecked(false);
                }

                if (id == R.id.cb_wechat) {
                    payTypeCode = 2;
                } else {
                    wechatCheckBox.setChecked(false);
                }

                if (id == R.id.cb_debit) {
                    payTypeCode = 9;
                } else {
                    debitCheckBox.setChecked(false);
                }

                if (id == R.id.cb_quick) {
                    payTypeCode = 17;
                } else {
                    quickCheckBox.setChecked(false);
                }
            } else {
                if (!debitCheckBox.isChecked() && !wechatCheckBox.isChecked() && !creditCheckBox.isChecked() && !quickCheckBox.isChecked()) {
                    payTypeCode = -1;
                }
            }

        }
    }
}
