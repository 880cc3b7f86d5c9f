/*
 * Runs the account verification screen, where a user enters identity and bank details and submits
 * them for review. On start, initData asks the server for any existing record and uses its
 * modifystatus to choose between an empty entry form and a locked, pre-filled form with an
 * optional edit mode. Bank, province, city and branch are picked from server-supplied lists; each
 * pick is stored both in a text field and in the sel_* fields, and submitAuth sends the sel_*
 * codes. Sending an SMS code starts SmsCountDownTimer, which locks the code button while it counts
 * down. The isModify flag decides both the SMS type and the endpoint used on submit.
 */
package com.belvelor.zksrmystore.function.my.myAccount;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.AccountAuthBean;
import com.belvelor.zksrmystore.comm.bean.BankBean;
import com.belvelor.zksrmystore.comm.bean.BankBranchBean;
import com.belvelor.zksrmystore.comm.bean.BankBranchPageBean;
import com.belvelor.zksrmystore.comm.bean.BankPageBean;
import com.belvelor.zksrmystore.comm.bean.ProvinceBean;
import com.belvelor.zksrmystore.comm.bean.ProvincePageBean;
import com.belvelor.zksrmystore.comm.bean.QueryBankBean;
import com.belvelor.zksrmystore.comm.bean.QueryBankBranchBean;
import com.belvelor.zksrmystore.comm.bean.QueryCheckCodeBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 *  账户认证
 */
public class AccountAuthAct extends BaseFrgAct {

    /**
     * Customer type pair; only rb_company's checked state is read, and it drives the form labels,
     * which fields are required and the customertype sent.
     */
    private RadioButton rb_company;
    private RadioButton rb_personal;

    /**
     * Account type pair; the public choice changes the bank list query and sets bankaccounttype to
     * PublicCash on submit.
     */
    private RadioButton rb_public_account;
    private RadioButton rp_private_account;

    private TextView tv_company_name;

    private EditText et_company_name;
    private EditText et_company_owner;
    private EditText et_owner_code;
    private EditText et_company_code;
    private EditText et_bank_name;
    private EditText et_bank_province;
    private EditText et_bank_city;
    private EditText et_bank_branch;
    private EditText et_bank_code;
    private EditText et_bank_account;
    private EditText et_bank_tel;


    private EditText et_paypwd;
    private EditText et_checkcode;
    private Button btn_checkcode;
    private Button btn_ok;

    private LinearLayout ll_company_owner;
    private LinearLayout ll_company_code;
    private LinearLayout ll_checkcode;

    /**
     * Values picked in the list dialogs or loaded by fillForm; submitAuth sends these rather than
     * parsing the text fields, so a field's text and its code must always be set together.
     */
    private String sel_bank;
    private String sel_bank_code;
    private String sel_bank_branch;
    private String sel_bank_branch_code;
    private String sel_bank_province;
    private String sel_bank_province_code;
    private String sel_bank_city;
    private String sel_bank_city_code;

    /**
     * Read when sending an SMS code and when submitting: false selects smsType 6 and the register
     * endpoint, true selects smsType 7 and the modify endpoint.
     */
    private boolean isModify;
    /**
     * Kept so a failed SMS request can cancel the countdown and restore the button at once.
     */
    private SmsCountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_auth;
    }

    /**
     * Binds all views and wires clicks to this activity's onClick, so every new clickable control
     * also needs a branch there.
     */
    @Override
    protected void initView() {

        rb_company = (RadioButton) this.findViewById(R.id.rb_company);
        rb_personal = (RadioButton) this.findViewById(R.id.rb_personal);

        rb_public_account = (RadioButton)this.findViewById(R.id.rb_bank_public);
        rp_private_account = (RadioButton)this.findViewById(R.id.rb_bank_private);

        tv_company_name = (TextView) this.findViewById(R.id.tv_company_name);

        et_company_name = (EditText) this.findViewById(R.id.et_company_name);
        et_company_owner = (EditText) this.findViewById(R.id.et_company_owner);
        et_owner_code = (EditText) this.findViewById(R.id.et_owner_code);
        et_company_code = (EditText) this.findViewById(R.id.et_company_code);
        et_bank_name = (EditText) this.findViewById(R.id.et_bank_name);
        et_bank_province = (EditText) this.findViewById(R.id.et_bank_province);
        et_bank_city = (EditText) this.findViewById(R.id.et_bank_city);
        et_bank_branch = (EditText) this.findViewById(R.id.et_bank_branch);
        et_bank_code = (EditText) this.findViewById(R.id.et_bank_code);
        et_bank_account = (EditText) this.findViewById(R.id.et_bank_account);
        et_bank_tel = (EditText) this.findViewById(R.id.et_bank_tel);

        et_paypwd = (EditText) this.findViewById(R.id.et_paypwd);
        EditText et_paypwd_comfirm = (EditText) this.findViewById(R.id.et_paypwd_comfirm);
        et_checkcode = (EditText) this.findViewById(R.id.et_checkcode);
        btn_checkcode = (Button) this.findViewById(R.id.btn_checkcode);
        btn_ok = (Button) this.findViewById(R.id.btn_ok);

        ll_company_owner = (LinearLayout) this.findViewById(R.id.ll_company_owner);
        ll_company_code = (LinearLayout) this.findViewById(R.id.ll_company_code);
        ll_checkcode = (LinearLayout) this.findViewById(R.id.ll_checkcode);


        //表单点击监听
        et_bank_name.setOnClickListener(this);
        // These fields are opened as pick lists rather than typed into; each click starts a server
        // query in onClick.
        et_bank_province.setOnClickListener(this);
        et_bank_city.setOnClickListener(this);
        et_bank_branch.setOnClickListener(this);
        btn_checkcode.setOnClickListener(this);
        btn_ok.setOnClickListener(this);


        // Only rb_company has a listener, so switching to personal is handled by the false branch
        // when rb_company becomes unchecked: the name label changes and the legal person and
        // licence rows are hidden.
        rb_company.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    tv_company_name.setText("企业名称");
                    ll_company_owner.setVisibility(View.VISIBLE);
                    ll_company_code.setVisibility(View.VISIBLE);

                }else {

                    tv_company_name.setText("姓名");
                    ll_company_owner.setVisibility(View.GONE);
                    ll_company_code.setVisibility(View.GONE);
                }
            }
        });

        btn_checkcode.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the user's existing record and sets up the screen from its modifystatus; failures are
     * ignored, which leaves the form in its initView state.
     */
    @Override
    protected void initData() {

        // userType 2 is the same value sent with the SMS request and stored in user_type on
        // submit.
        Map param = new HashMap();
        param.put("userType",2);
        DJ_API.instance().post(context, "account/queryRegistAcountInfo", param, AccountAuthBean.class, new BaseRequest<AccountAuthBean>() {

            @Override
            public void requestSucceed(int code, AccountAuthBean authBean) {

                // 0 shows a fresh, editable form; 1, 2, 3 and any other value show the saved
                // record read-only through enterModifyMode(false) followed by fillForm.
                int status = authBean.modifystatus;
                if(status == 0){

                    showTitleWithBack(true, "账户认证");
                    ll_checkcode.setVisibility(View.VISIBLE);
                    btn_ok.setText("确 定");
                    btn_ok.setVisibility(View.VISIBLE);

                }else if(status == 1){

                    showTitleWithBack(true, "账户认证");
                    // Only the cancel action closes the screen; OK just dismisses the dialog and
                    // leaves the locked form visible.
                    ConfirmDialog cDialog = new ConfirmDialog(context, "您的账户正在审批中", new BaseDialogFragment.DialogListener() {

                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {

                            finish();
                        }
                    });

                    cDialog.show();

                    btn_ok.setText("审核中 ..");
                    btn_ok.setVisibility(View.VISIBLE);

                    enterModifyMode(false);
                    fillForm(authBean);

                }else if(status == 2){

                    showTitleWithIcon(true, "账户认证", R.mipmap.ico_edit);

                    // Shows the server's modify_msg as the reason, and the title carries the edit
                    // icon so the user can start a new change.
                    ConfirmDialog cDialog = new ConfirmDialog(context,
                            "您的账户修改失败, 请重新修改认证",
                            authBean.modify_msg,
                            "确定", new BaseDialogFragment.DialogListener() {

                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });

                    cDialog.show();

                    enterModifyMode(false);
                    fillForm(authBean);

                }else if(status == 3){

                    // Locked view with the edit icon and no dialog; the final else branch treats
                    // any other status the same way.
                    showTitleWithIcon(true, "账户认证", R.mipmap.ico_edit);

                    enterModifyMode(false);
                    fillForm(authBean);
                }else {

                    showTitleWithIcon(true, "账户认证", R.mipmap.ico_edit);

                    enterModifyMode(false);
                    fillForm(authBean);
                }
            }

            @Override
            public void requestFailed(int code, String msg) {
            }

        }, true);

    }


    /**
     * Dispatches on view id; the picker branches post a query and show a ListDialog whose pick
     * writes back into both the field and the matching sel_* fields.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == R.id.ib_title_right){

            // Unlocks the bank fields and shows the code row and submit button; the identity
            // fields stay locked.
            enterModifyMode(true);

        } else if(id == R.id.et_bank_name){

            QueryBankBean queryBean = new QueryBankBean();
            // The sub type follows the account radio: 2 for public, 1 for private. Switching the
            // radio later does not clear a bank already picked.
            queryBean.yeepayBankUseType = 1;

            if(rb_public_account.isChecked()){

                queryBean.yeepayBankUseTypeSub = 2;

            }else {

                queryBean.yeepayBankUseTypeSub = 1;
            }

            DJ_API.instance().post(context, "account/queryYeepayUseBank", queryBean, BankPageBean.class, new BaseRequest<BankPageBean>() {

                @Override
                public void requestSucceed(int code, final BankPageBean bankPage) {

                    ListDialog lDialog = new ListDialog(context, bankPage.getBankStrList(), new ListDialog.OnOkClickListener() {

                        @Override
                        public void onItemClick(int index) {

                            // The dialog's index is used directly on rows, so this relies on
                            // getBankStrList listing the rows in the same order.
                            sel_bank_code = ((BankBean) bankPage.rows.get(index)).bank_code;
                            sel_bank = ((BankBean) bankPage.rows.get(index)).bank_name;

                            et_bank_name.setText(sel_bank);
                        }
                    });

                    lDialog.show();
                }

                @Override
                public void requestFailed(int code, String msg) {

                }
            }, true);

        } else if(id == R.id.et_bank_province){

            // The province list takes no parameters, so an empty object is posted as the body.
            DJ_API.instance().post(context, "account/queryYeepayUseProvince", new Object(), ProvincePageBean.class, new BaseRequest<ProvincePageBean>() {

                @Override
                public void requestSucceed(int code, final ProvincePageBean provincePageBean) {

                    ListDialog lDialog = new ListDialog(context, provincePageBean.getProvinceStrList(), new ListDialog.OnOkClickListener() {

                        @Override
                        public void onItemClick(int index) {

                            sel_bank_province = ((ProvinceBean) provincePageBean.rows.get(index)).province_name;
                            sel_bank_province_code = ((ProvinceBean) provincePageBean.rows.get(index)).province_code;

                            et_bank_province.setText(sel_bank_province);
                        }
                    });

                    lDialog.show();
                }

                @Override
                public void requestFailed(int code, String msg) {

                }
            }, true);

        } else if(id == R.id.et_bank_city){

            // A city list can only be fetched for a chosen province, so the province code must be
            // set first, either by a pick or by fillForm.
            if(StringUtils.isEmpty(sel_bank_province_code)){

                ToastUtils2.showShortToast(context, "选择开户省");
                return;
            }

            Map params = new HashMap();
            params.put("bank_province_code", sel_bank_province_code);

            DJ_API.instance().post(context, "account/queryYeepayUseArea", params, ProvincePageBean.class, new BaseRequest<ProvincePageBean>() {

                @Override
                public void requestSucceed(int code, final ProvincePageBean provincePageBean) {

                    ListDialog lDialog = new ListDialog(context, provincePageBean.getCityStrList(), new ListDialog.OnOkClickListener() {

                        @Override
                        public void onItemClick(int index) {

                            sel_bank_city = ((ProvinceBean) provincePageBean.rows.get(index)).city_name;
                            sel_bank_city_code = ((ProvinceBean) provincePageBean.rows.get(index)).city_code;

                            et_bank_city.setText(sel_bank_city);
                        }
                    });

                    lDialog.show();
                }

                @Override
                public void requestFailed(int code, String msg) {

                }
            }, true);

        }else if(id == R.id.et_bank_branch){

            // Branch lookup needs a bank code; province and city codes are sent too but are not
            // checked here.
            if(StringUtils.isEmpty(sel_bank_code)){

                ToastUtils2.showShortToast(context, "选择银行");
                return;
            }

            QueryBankBranchBean queryBean = new QueryBankBranchBean();
            queryBean.queryVal = sel_bank;
            queryBean.bankcode = sel_bank_code;
            // Concatenating with an empty string makes each code a String; a code that was never
            // chosen becomes the text "null".
            queryBean.bank_province_code = "" + sel_bank_province_code;
            queryBean.bank_city_code ="" + sel_bank_city_code;

            DJ_API.instance().post(context, "account/queryYeepayBankBranch", queryBean, BankBranchPageBean.class, new BaseRequest<BankBranchPageBean>() {

                @Override
                public void requestSucceed(int code, final BankBranchPageBean bankBranchPageBean) {

                    ListDialog lDialog = new ListDialog(context, bankBranchPageBean.getBankStrList(), new ListDialog.OnOkClickListener() {

                        @Override
                        public void onItemClick(int index) {

                            sel_bank_branch = ((BankBranchBean) bankBranchPageBean.rows.get(index)).bankname;
                            sel_bank_branch_code = ((BankBranchBean) bankBranchPageBean.rows.get(index)).banknamecode;

                            et_bank_branch.setText(sel_bank_branch);
                        }
                    });

                    lDialog.show();
                }

                @Override
                public void requestFailed(int code, String msg) {

                }
            }, true);

        } else if(id == R.id.btn_checkcode){

            // The phone number is required first because the code is sent to it.
            if(TextUtils.isEmpty(et_bank_tel.getText().toString().trim())){

                ToastUtils2.showShortToast(context, "输入预留手机");
                return;
            }

            QueryCheckCodeBean queryBean = new QueryCheckCodeBean();
            queryBean.userType = 2;

            // The SMS type must match the smsType later sent by submitAuth, and both come from
            // isModify.
            if(!isModify){

                queryBean.smsType = "6";

            }else {

                queryBean.smsType = "7";
            }

            queryBean.phone = et_bank_tel.getText().toString().trim();

            DJ_API.instance().post(context, "account/registAccountCfgSendSms", queryBean, String.class, new BaseRequest<String>() {

                @Override
                public void requestSucceed(int code, String data) {

                }

                // On failure the countdown is cancelled and the button restored, so the user can
                // retry at once; the server's message is shown.
                @Override
                public void requestFailed(int code, String msg) {

                    if(countDownTimer != null){

                        countDownTimer.cancel();
                    }

                    btn_checkcode.setEnabled(true);
                    btn_checkcode.setClickable(true);
                    btn_checkcode.setText("获取验证码");

                    ToastUtils2.showShortToast(context, msg);
                }

            });

            // The button is locked right after the request is posted, before any reply, which
            // prevents double sends while the request is in flight.
            btn_checkcode.setEnabled(false);
            btn_checkcode.setClickable(false);

            // Two minutes with one-second ticks, that is 120000 ms and 1000 ms.
            countDownTimer = new SmsCountDownTimer(1000*60*2, 1000);
            countDownTimer.start();

        } else if(id == R.id.btn_ok){

            submitAuth();
        }
    }

    /**
     * Sets isModify to true on every call, whatever the argument. Identity fields are always
     * locked, while the bank fields, the code row and the submit button follow the argument.
     */
    private void enterModifyMode(boolean isModify) {

        this.isModify = true;

        rb_company.setEnabled(false);
        rb_personal.setEnabled(false);
        et_company_name.setEnabled(false);
        et_company_owner.setEnabled(false);
        et_owner_code.setEnabled(false);
        et_company_code.setEnabled(false);

        rb_public_account.setEnabled(isModify);
        rp_private_account.setEnabled(isModify);
        et_bank_name.setEnabled(isModify);
        et_bank_province.setEnabled(isModify);
        et_bank_city.setEnabled(isModify);
        et_bank_branch.setEnabled(isModify);
        et_bank_code.setEnabled(isModify);
        et_bank_account.setEnabled(isModify);
        et_bank_tel.setEnabled(isModify);

        if(isModify){

            ll_checkcode.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);

        }else {

            ll_checkcode.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a saved record into the form and into the sel_* fields, so a later submit resends the
     * saved codes unless the user picks new ones.
     */
    private void fillForm(AccountAuthBean authBean){

        // Checking rb_company fires its listener, which switches the labels and shows the
        // enterprise rows; any other customertype checks rb_personal.
        if(authBean.customertype.equals("ENTERPRISE")){

            rb_company.setChecked(true);
        }else {

            rb_personal.setChecked(true);
        }

        et_company_name.setText(authBean.signedname);
        et_company_owner.setText(authBean.legalperson);
        et_owner_code.setText(authBean.idcard);
        et_company_code.setText(authBean.businesslicence);

        // Any bankaccounttype other than PublicCash checks the private radio.
        if(authBean.bankaccounttype.equals("PublicCash")){

            rb_public_account.setChecked(true);

        }else {

            rp_private_account.setChecked(true);
        }

        et_bank_name.setText(authBean.bank);
        et_bank_province.setText(authBean.bankprovince);
        et_bank_city.setText(authBean.bankcity);
        et_bank_branch.setText(authBean.bankname);
        et_bank_code.setText(authBean.bankaccountnumber);
        et_bank_account.setText(authBean.accountname);
        et_bank_tel.setText(authBean.bindmobile);


        // The codes are restored as well so that the city and branch pickers have the province and
        // bank codes they require.
        sel_bank = authBean.bank;
        sel_bank_code = authBean.bankcode;
        sel_bank_branch = authBean.bankname;
        sel_bank_branch_code = authBean.banknamecode;
        sel_bank_province = authBean.bankprovince;
        sel_bank_province_code = authBean.bankprovincecode;
        sel_bank_city = authBean.bankcity;
        sel_bank_city_code = authBean.bankcitycode;
    }

    /**
     * Button countdown for resending SMS codes; it counts its own leftMills instead of using
     * millisUntilFinished.
     */
    class SmsCountDownTimer extends CountDownTimer {

        private long leftMills;

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

            // Starts at the full duration, for example 120000 ms for the two-minute timer.
            leftMills = millisInFuture;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick subtracts one second before it is shown, so the first tick displays 119
            // rather than 120.
            leftMills -= 1000;

            if(leftMills/1000 >= 0){

                // Integer division floors the value; for example 119000 shows as (119).
                btn_checkcode.setText("(" + leftMills/1000 + ")秒后，重新获取");
            }

            // Once leftMills reaches 1000, 1000/1000 is 1, which is below 2, so the button is
            // re-enabled and its text reset, overwriting the "(1)" set just above.
            if(leftMills/1000 < 2){

                btn_checkcode.setEnabled(true);
                btn_checkcode.setClickable(true);
                btn_checkcode.setText("获取验证码");
            }
        }

    }


    /**
     * Checks the fields in a fixed order, stopping at the first missing one with a toast, then
     * builds an AccountAuthBean and posts it to the register or modify endpoint.
     */
    private void submitAuth(){

        // The name field serves as the enterprise name or the personal name depending on the
        // radio, so it is always required.
        if(StringUtils.isEmpty(et_company_name.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "输入企业名称");
            return;
        }


        // Legal person and licence number are only required for enterprises; for persons they are
        // still sent, usually empty.
        if(rb_company.isChecked()){

            if(StringUtils.isEmpty(et_company_owner.getText().toString().trim())) {

                ToastUtils2.showShortToast(context, "输入法人姓名");
                return;
            }

            if(StringUtils.isEmpty(et_company_code.getText().toString().trim())) {

                ToastUtils2.showShortToast(context, "输入营业执照号");
                return;
            }
        }

        // The ID card number is required for both customer types.
        if(StringUtils.isEmpty(et_owner_code.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "输入身份证号");
            return;
        }

        //银行认证
        if(StringUtils.isEmpty(et_bank_name.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "选择银行名称");
            return;
        }

        if(StringUtils.isEmpty(et_bank_province.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "选择开户省");
            return;
        }

        if(StringUtils.isEmpty(et_bank_city.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "选择开户市");
            return;
        }

        if(StringUtils.isEmpty(et_bank_branch.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "选择开户行");
            return;
        }

        if(StringUtils.isEmpty(et_bank_code.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "输入银行卡号");
            return;
        }

        if(StringUtils.isEmpty(et_bank_account.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "输入开户名称");
            return;
        }

        if(StringUtils.isEmpty(et_bank_tel.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "输入预留手机");
            return;
        }

        // The confirmation field is looked up again here because initView held it only in a local
        // variable.
        String payPwd = et_paypwd.getText().toString().trim();
        EditText et_paypwd_comfirm = (EditText) this.findViewById(R.id.et_paypwd_comfirm);
        if(!payPwd.equals(et_paypwd_comfirm.getText().toString().trim())) {

            ToastUtils2.showShortToast(context, "两次输入的支付密码不一致");
            return;
        }

        AccountAuthBean mAccountAuthBean = new AccountAuthBean();

        // The current user is read three times, so a logged-in user must exist when submitting.
        mAccountAuthBean.user_id = MyApp.getCurrentUser().uid;
        mAccountAuthBean.user_type = 2;
        mAccountAuthBean.linkman = MyApp.getCurrentUser().uname;

        // The contact name falls back from uname to contact_name to name, taking the first that is
        // not empty.
        if(StringUtils.isEmpty(mAccountAuthBean.linkman)){

            mAccountAuthBean.linkman = MyApp.getCurrentUser().contact_name;
        }

        if(StringUtils.isEmpty(mAccountAuthBean.linkman)){

            mAccountAuthBean.linkman = MyApp.getCurrentUser().name;
        }

        mAccountAuthBean.bindmobile = et_bank_tel.getText().toString().trim();

        if(rb_company.isChecked()){

            mAccountAuthBean.customertype = "ENTERPRISE";

        }else {

            mAccountAuthBean.customertype = "PERSON";
        }

        // Form values are trimmed as they are read, matching the trimmed values checked above.
        mAccountAuthBean.signedname = et_company_name.getText().toString().trim();
        mAccountAuthBean.idcard = et_owner_code.getText().toString().trim();
        mAccountAuthBean.businesslicence = et_company_code.getText().toString().trim();
        mAccountAuthBean.legalperson = et_company_owner.getText().toString().trim();
        mAccountAuthBean.bankaccountnumber = et_bank_code.getText().toString().trim();
        // Bank and codes come from the sel_* fields, while the branch name is read from its text
        // field.
        mAccountAuthBean.bank = sel_bank;
        mAccountAuthBean.bankcode = sel_bank_code;
        mAccountAuthBean.bankname = et_bank_branch.getText().toString().trim();
        mAccountAuthBean.banknamecode = sel_bank_branch_code;
        mAccountAuthBean.accountname = et_bank_account.getText().toString().trim();

        if(rb_public_account.isChecked()){

            mAccountAuthBean.bankaccounttype = "PublicCash";

        }else {

            mAccountAuthBean.bankaccounttype =  "PrivateCash";
        }

        mAccountAuthBean.bankprovince = sel_bank_province;
        mAccountAuthBean.bankprovincecode = sel_bank_province_code;
        mAccountAuthBean.bankcity = sel_bank_city;
        mAccountAuthBean.bankcitycode = sel_bank_city_code;

        // This must match the smsType used when the code was requested, so the server checks the
        // right code.
        if(!isModify){

            mAccountAuthBean.smsType = 6;

        }else {

            mAccountAuthBean.smsType = 7;
        }

        mAccountAuthBean.smsCode = et_checkcode.getText().toString().trim();
        // Only an MD5 hash of the trimmed pay password is sent; the plain text is not included in
        // the bean.
        mAccountAuthBean.paypassword = StringUtils.md5(et_paypwd.getText().toString().trim());

        String path;

        // isModify also chooses the endpoint, register or modify, so it must not change between
        // requesting the code and submitting.
        if(!isModify){

            path = "account/registAccountInfo";

        }else {

            path = "account/modifyRegistYeepayInfo";
        }

        // On success the screen closes after a toast; failures are ignored and the form stays open
        // for another try.
        DJ_API.instance().post(context, path, mAccountAuthBean, String.class, new BaseRequest<String>() {

            @Override
            public void requestSucceed(int code, String data) {

                ToastUtils2.showShortToast(context, "提交认证成功，请耐心等待审核");
                finish();
            }

            @Override
            public void requestFailed(int code, String msg) {

            }
        }, true);
    }


}
