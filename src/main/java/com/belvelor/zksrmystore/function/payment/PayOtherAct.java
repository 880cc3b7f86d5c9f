/*
 * Collects bank card details and pays in two server steps. initData reads the pay source, the pay
 * confirmation, payType and a request id from the Intent. It then shows the amount and the preset
 * bank, and reveals the expiry and CVV2 fields only when payType is 1. Tapping the bank row loads
 * a bank list and writes the chosen bank into the shared payConfirm. Tapping pay validates the
 * form and attaches a bank card record to payConfirm before calling payStepCreateRequest. A
 * confirmation dialog then collects the password and SMS code, and payStepCheckAndSubmit is
 * called. The outcome is posted on EventBus as a PayResultEvent and the screen closes.
 */
package com.belvelor.zksrmystore.function.payment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BankBean;
import com.belvelor.zksrmystore.comm.bean.BankBindCardBean;
import com.belvelor.zksrmystore.comm.bean.BankPageBean;
import com.belvelor.zksrmystore.comm.bean.PayConfirmBean;
import com.belvelor.zksrmystore.comm.bean.PayConfirmRepBean;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.comm.bean.QueryBankBean;
import com.belvelor.zksrmystore.comm.bean.event.PayResultEvent;
import com.belvelor.zksrmystore.comm.dialog.BankListDialog;
import com.belvelor.zksrmystore.comm.dialog.ConfirmPayDialog;
import com.belvelor.zksrmystore.comm.helper.BankLogoHelper;
import com.belvelor.zksrmystore.function.my.myAccount.PayPwdAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;

/**
 * @类 描 述：银行卡支付页面
 */

public class PayOtherAct extends BaseFrgAct {
    private LinearLayout timeLayout, cvv2Layout;
    private TextView bankNameView, totalAmountView;
    private ImageView timeDescView, cvv2DescView;
    private EditText bankCodeEdit, ownerEdit, ownerIdEdit, expireEdit, cvv2Edit, telEdit;
    private View changeBankView;
    private Button payButton;
    /**
     * Both beans come from the Intent in initData. payConfirm is the object that is mutated and
     * sent in both payment requests.
     */
    private PaySourceBean paySource;
    private PayConfirmBean payConfirm;
    /**
     * Defaults to 2 when the Intent omits it. A value of 1 means the credit card flow, and any
     * other value means the debit flow.
     */
    private int payType;
    private String requestId;

    /**
     * Keeps the latest popup so the touch listener can dismiss it. Each call to showImagePopup
     * replaces it.
     */
    PopupWindow popupWindow;
    private void showImagePopup(View view, int resourceId) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_img_layout, null);
        ImageView tv_content = (ImageView) contentView.findViewById(R.id.iv_desc);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Any touch on the image closes the popup. It returns false, so the touch is not consumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });

        tv_content.setImageResource(resourceId);
        // Sets a background drawable because older PopupWindow versions only dismiss on outside
        // touches when a background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Hides the soft keyboard after a delay so it does not cover the centred image.
        KeyboardUtils.hideKeyboardDelayed(getCurrentFocus());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_other;
    }

    @Override
    protected void initView() {
        totalAmountView = (TextView) findViewById(R.id.tv_total_amount);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        ImageButton bankChangeButton = (ImageButton) findViewById(R.id.iv_bank_change);
        bankCodeEdit = (EditText) findViewById(R.id.et_bank_code);
        ownerEdit = (EditText) findViewById(R.id.et_bank_owner);
        ownerIdEdit = (EditText) findViewById(R.id.et_bank_owner_id);
        expireEdit = (EditText) findViewById(R.id.et_bank_time);
        cvv2Edit = (EditText) findViewById(R.id.et_bank_cvv2);
        telEdit = (EditText) findViewById(R.id.et_bank_tel);
        timeLayout = (LinearLayout) findViewById(R.id.ll_bank_time);
        cvv2Layout = (LinearLayout) findViewById(R.id.ll_bank_cvv2);
        timeDescView = (ImageView) findViewById(R.id.iv_time_desc);
        cvv2DescView = (ImageView) findViewById(R.id.iv_cvv2_desc);
        changeBankView = findViewById(R.id.ll_bank_chang);
        payButton = (Button) findViewById(R.id.btn_pay);
        timeDescView.setOnClickListener(this);
        cvv2DescView.setOnClickListener(this);
        payButton.setOnClickListener(this);
        changeBankView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        paySource = (PaySourceBean) intent.getSerializableExtra(PaySourceBean.class.getName());
        payConfirm = (PayConfirmBean) intent.getSerializableExtra(PayConfirmBean.class.getName());
        payType = intent.getIntExtra("payType", 2);
        requestId = intent.getStringExtra("extra_request_id");
        // Without both beans, nothing is filled in and the title is never set.
        if (paySource == null || payConfirm == null) {
            return;
        }
        totalAmountView.setText("支付金额：" + payConfirm.cardAmount);
        if (!TextUtils.isEmpty(payConfirm.bankname)) {
            bankNameView.setText(payConfirm.bankname);
            // Sets the icon bounds explicitly because setCompoundDrawables draws nothing without
            // them, unlike setCompoundDrawablesWithIntrinsicBounds.
            Drawable img1 = getResources().getDrawable(BankLogoHelper.getBankLogo(payConfirm.bankcode)); // 取得图片
            img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight()); // 为图标设定位置和大小
            bankNameView.setCompoundDrawables(img1, null, null, null);
        }
        // A credit card needs an expiry date and a CVV2, so only that flow reveals their fields.
        // These same fields are checked and sent only when payType is 1.
        if (payType == 1) {
            showTitleWithBack(true, "信用卡支付");
            timeLayout.setVisibility(View.VISIBLE);
            cvv2Layout.setVisibility(View.VISIBLE);
        } else {
            showTitleWithBack(true, "银行卡支付");
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.iv_time_desc) {
            showImagePopup(v, R.mipmap.credit_date_desc);
        } else if (clickId == R.id.iv_cvv2_desc) {
            showImagePopup(v, R.mipmap.credit_cvv2_desc);
        } else if (clickId == R.id.ll_bank_chang) {
            // Asks for the banks usable for use type 2 with the current payType as the sub-type.
            // This way credit and debit screens each get their own list.
            QueryBankBean data = new QueryBankBean();
            data.yeepayBankUseType = 2;
            data.yeepayBankUseTypeSub = payType;
            DJ_API.instance().post(context, "account/queryYeepayUseBank", data, BankPageBean.class, new VolleyFactory.BaseRequest<BankPageBean>() {
                @Override
                public void requestSucceed(int tag, final BankPageBean resultBean) {
                    BankListDialog dialog = new BankListDialog(context, resultBean.rows, new BankListDialog.OnOkClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Writes the chosen bank into payConfirm, which is where the pay
                            // button reads bankcode from. That lets a picked bank pass the first
                            // validation check.
                            payConfirm.bankname = ((BankBean) resultBean.rows.get(position)).bank_name;
                            payConfirm.bankcode = ((BankBean) resultBean.rows.get(position)).bank_code;
                            bankNameView.setText(payConfirm.bankname);
                            Drawable img1 = getResources().getDrawable(BankLogoHelper.getBankLogo(payConfirm.bankcode)); // 取得图片
                            img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight()); // 为图标设定位置和大小
                            bankNameView.setCompoundDrawables(img1, null, null, null);
                        }
                    });
                    dialog.show();
                }

                // A failed bank list request leaves the current bank unchanged and shows nothing
                // here.
                @Override
                public void requestFailed(int tag, String e) {

                }
            }, true);
        } else if (clickId == R.id.btn_pay) {
            // Checks run in screen order, and each failure shows a toast and stops at the first
            // missing field. For example, with a bank set but an empty card number, only the card
            // number toast appears.
            if (StringUtils.isEmpty(payConfirm.bankcode)) {
                ToastUtils2.showShortToast(context, "请选择所属银行");
                return;
            }
            if (StringUtils.isEmpty(bankCodeEdit.getText().toString().trim())) {
                ToastUtils2.showShortToast(context, "请输入卡号");
                return;
            }
            if (StringUtils.isEmpty(ownerEdit.getText().toString().trim())) {
                ToastUtils2.showShortToast(context, "请输入持卡人姓名");
                return;
            }
            if (StringUtils.isEmpty(ownerIdEdit.getText().toString().trim())) {
                ToastUtils2.showShortToast(context, "请输入身份证号");
                return;
            }

            if (payType == 1) {
                if (StringUtils.isEmpty(expireEdit.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入有效期");
                    return;
                }

                if (StringUtils.isEmpty(cvv2Edit.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入卡背后3位数");
                    return;
                }
            }

            if (StringUtils.isEmpty(telEdit.getText().toString().trim())) {
                ToastUtils2.showShortToast(context, "输入预留手机号");
                return;
            }

            // Builds the card record from the trimmed field values. Expiry and CVV2 are filled
            // only for credit, and cardtype is "CREDIT" for payType 1 and "DEBIT" otherwise.
            BankBindCardBean binBankData = new BankBindCardBean();
            binBankData.user_id = MyApp.getCurrentUser().uid;
            binBankData.user_type = 1;
            binBankData.bankcardnum = bankCodeEdit.getText().toString().trim();
            binBankData.cardname = ownerEdit.getText().toString().trim();
            binBankData.idcard = ownerIdEdit.getText().toString().trim();
            binBankData.mobilephone = telEdit.getText().toString().trim();

            if (payType == 1) {
                binBankData.cvv2 = cvv2Edit.getText().toString().trim();
                binBankData.expiredate = expireEdit.getText().toString().trim();
                binBankData.cardtype = "CREDIT";
            } else {
                binBankData.cardtype = "DEBIT";
            }
            binBankData.bankname = payConfirm.bankname;
            binBankData.bankcode = payConfirm.bankcode;

            // The request id from the Intent goes with the first step. The server's reply then
            // replaces it.
            payConfirm.requestid = requestId;
            payConfirm.objBYeepayBindBankCard = binBankData;

            // First step: the server creates the payment request from payConfirm and returns its
            // requestid and externalid. Only after that is the confirm dialog shown.
            DJ_API.instance().post(context, "account/payStepCreateRequest", payConfirm, PayConfirmRepBean.class, new VolleyFactory.BaseRequest<PayConfirmRepBean>() {

                @Override
                public void requestSucceed(int tag, final PayConfirmRepBean resultBean) {
                    // These ids are stored on payConfirm so the submit step sends the ids the
                    // server just issued.
                    payConfirm.requestid = resultBean.requestid;
                    payConfirm.externalid = resultBean.externalid;
                    ConfirmPayDialog dialog = new ConfirmPayDialog(context, payConfirm.payWayType, resultBean.requestid, new ConfirmPayDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(String payPwd, String code) {
                            // The password is sent only as its MD5 hash from StringUtils.md5,
                            // never as typed.
                            payConfirm.payPassword = StringUtils.md5(payPwd);
                            // The SMS code is attached only for payWayType 2 or 3. For other pay
                            // ways the code from the dialog is ignored.
                            if (payConfirm.payWayType == 2 || payConfirm.payWayType == 3) {
                                payConfirm.smscode = code;
                            }
                            // The pay source is added only at the submit step. It is not sent when
                            // the request is created.
                            payConfirm.payDetailSourceData = paySource;
                            DJ_API.instance().post(context, "account/payStepCheckAndSubmit", payConfirm, String.class, new VolleyFactory.BaseRequest<String>() {
                                @Override
                                public void requestSucceed(int tag, final String resultBean) {
                                    PayResultEvent result = new PayResultEvent();
                                    // Maps the screen's payType to the event's pay type: 1
                                    // (credit) becomes 5, and anything else becomes 9. Listeners
                                    // on EventBus tell the methods apart by this value.
                                    if (payType == 1) {
                                        result.setPayType(5);
                                    } else {
                                        result.setPayType(9);
                                    }
                                    result.setErrCode(0);
                                    EventBus.getDefault().post(result);
                                    ToastUtils2.showShortToast(context, "您已经支付成功，会在2~4个小时内到达对方账户");
                                    finish();
                                }

                                @Override
                                public void requestFailed(int tag, String e) {
                                    // Tag 106 shows the server message and opens PayPwdAct,
                                    // leaving this screen open. Tag 107 posts an order-error event
                                    // and closes. Any other failure tag is ignored here.
                                    if (tag == 106) {
                                        ToastUtils2.showShortToast(PayOtherAct.this, e);
                                        startActivity(new Intent(context, PayPwdAct.class));
                                    } else if (tag == 107) {
                                        ToastUtils2.showShortToast(PayOtherAct.this, e);
                                        PayResultEvent result = new PayResultEvent();
                                        result.setOrderError(true);
                                        EventBus.getDefault().post(result);
                                        finish();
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

                // When creating the request fails, no dialog appears and the form stays as filled.
                @Override
                public void requestFailed(int tag, String e) {

                }
            }, true);


        }
    }


}
