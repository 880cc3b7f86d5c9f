/*
 * Login screen where the user picks a role, enters account and password, and is sent to
 * MerchantAct on success. The role buttons set loginReq.empType and toggle their selected state.
 * The login button validates the fields, remembers the account under KEY_ACCOUNT, posts loginReq
 * and stores the returned user. The last entered account is prefilled when the screen opens.
 */
package com.belvelor.zksrmystore.function.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.belvelor.util.SpHelper;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.PassWordEditText;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.business.LoginReq;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.login.forgetPwd.ForgetPwdAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class LoginAct extends BaseFrgAct {

    private EditText accountEdit;
    private PassWordEditText pwdEdit;
    private Button loginBtn;
    private Button bossRoleBtn;
    private Button storeRoleBtn;
    private TextView forgetPwdView;

    /**
     * Request object shared across clicks, so the role chosen earlier is still in empType when
     * login is tapped.
     */
    LoginReq loginReq = new LoginReq();

    @Override
    protected void initView() {
        accountEdit = (EditText) findViewById(R.id.al_et_account);
        // Prefills the account saved by the last login attempt; an empty value leaves the field
        // blank.
        String capNumCache = SPUtils.getInstance().getString("KEY_ACCOUNT");
        if (!TextUtils.isEmpty(capNumCache)) {
            accountEdit.setText(capNumCache, TextView.BufferType.NORMAL);
        }
        pwdEdit = (PassWordEditText) findViewById(R.id.al_et_pwd);

        loginBtn = (Button) findViewById(R.id.al_bt_login);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
        bossRoleBtn = (Button) findViewById(R.id.btn_boss_role);
        storeRoleBtn = (Button) findViewById(R.id.btn_store_business_role);
        initRoles();

        // The boss button starts highlighted; empType itself is set only when a role button is
        // clicked.
        bossRoleBtn.setSelected(true);
        storeRoleBtn.setSelected(false);

        loginBtn.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        bossRoleBtn.setOnClickListener(this);
        storeRoleBtn.setOnClickListener(this);

        // Runs only on Android 5.0 through 7.0 (API 21 to 24). The window needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(LoginAct.this, R.color.white));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_boss_role) {
            // Role codes: the boss button sends empType 0 and the store business button sends 2.
            loginReq.empType = 0;
            bossRoleBtn.setSelected(true);
            storeRoleBtn.setSelected(false);
        } else if (v.getId() == R.id.btn_store_business_role) {
            loginReq.empType = 2;
            bossRoleBtn.setSelected(false);
            storeRoleBtn.setSelected(true);
        } else if (v.getId() == R.id.al_bt_login) {
            String account = accountEdit.getText().toString();
            if (StringUtils.isEmpty(account)) {
                ToastUtils2.showToastRes(context, R.string.login_account_hint);
                return;
            }
            // The account is saved untrimmed and before the password check, while the request
            // below sends it trimmed.
            SPUtils.getInstance().put("KEY_ACCOUNT", account);
            if (StringUtils.isEmpty(pwdEdit.getEditAble().toString())) {
                ToastUtils2.showToastRes(context, R.string.login_pwd_hint);
                return;
            }
            loginReq.login_phone = account.trim();
            // Both values are trimmed before sending, so surrounding spaces never reach the
            // server.
            loginReq.login_password = pwdEdit.getEditAble().toString().trim();
            DJ_API.instance().post(context, "business/login", loginReq, User.class, new VolleyFactory.BaseRequest<User>() {
                @Override
                public void requestSucceed(int requestCode, User o) {
                    // When uname is empty, the contact name stands in so later screens have a name
                    // to show.
                    if (StringUtils.isEmpty(o.uname)) {
                        o.uname = o.contact_name;
                    }
                    SpHelper.getInstance(context).putString2("token", o.token);
                    SpHelper.getInstance(context).putInt2("user_id", o.id);
                    SpHelper.getInstance(context).putInt2("uid", o.uid);
                    // seid is stored with the same value as user_id, which is o.id.
                    SpHelper.getInstance(context).putInt2("seid", o.id);
                    SpHelper.getInstance(context).putObject("user", o);
                    SpHelper.getInstance(context).putObject("product_type", o.productTypeList);
                    // Sets the user returned by MyApp.getCurrentUser(), the getter that
                    // LoadingAct's checkLogin reads.
                    MyApp.setCurrentUser(o);
                    Intent intent = new Intent(context, MerchantAct.class);
                    // Forwards the bundlePush extra, when present, to MerchantAct.
                    if (getIntent().getBundleExtra("bundlePush") != null) {
                        Bundle bundle = getIntent().getBundleExtra("bundlePush");
                        intent.putExtra("bundlePush", bundle);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void requestFailed(int requestCode, String error) {

                }
            }, true);
        } else if (v.getId() == R.id.tv_forget_pwd) {
            Intent intent = new Intent(this, ForgetPwdAct.class);
            startActivity(intent);
        }
    }

    private void initRoles() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result code 1 and closes the screen. Other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
