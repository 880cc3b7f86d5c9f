/*
 * Shows the user's account balances and links to the related account screens. Each time the screen
 * resumes, it posts a request for the amounts and uses the reply to fill the balance labels, the
 * cash button's visibility and the pay-password label. One click handler routes taps to the
 * detail, auth, password and cash screens. For qualification auth, it first asks the server for
 * the registration status and only opens that screen when the status allows it.
 */
package com.belvelor.zksrmystore.function.my.myAccount;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.AccountAuthBean;
import com.belvelor.zksrmystore.comm.bean.AccountBean;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class AccountAct extends BaseFrgAct {
    /**
     * These labels are bound once in initView and then rewritten by every successful onResume
     * request.
     */
    private TextView totalText;
    private TextView usableText;
    private TextView frozenText;
    private TextView payPwdText;
    private LinearLayout incomeLayout;
    private LinearLayout costLayout;
    private LinearLayout accountAuthLayout;
    private LinearLayout qualificationAuthLayout;
    private Button cashButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_account;
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "我的账户");
        totalText = findViewById(R.id.tv_total);
        usableText = findViewById(R.id.tv_use);
        frozenText = findViewById(R.id.tv_frozen);
        payPwdText = findViewById(R.id.tv_paypwd);

        incomeLayout = findViewById(R.id.ll_income);
        costLayout = findViewById(R.id.ll_cost);
        accountAuthLayout = findViewById(R.id.ll_account_auth);
        qualificationAuthLayout = findViewById(R.id.ll_qualification_auth);
        cashButton = findViewById(R.id.btn_cash);

        // All six views share this activity as their listener, so onClick must pick the action by
        // view id.
        incomeLayout.setOnClickListener(this);
        costLayout.setOnClickListener(this);
        accountAuthLayout.setOnClickListener(this);
        qualificationAuthLayout.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        payPwdText.setOnClickListener(this);
    }

    /**
     * Data is loaded in onResume instead, so it also refreshes whenever the user comes back from a
     * screen opened here.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Ids that match no branch do nothing. The first five branches open a screen at once, with
        // no extras.
        int id = v.getId();
        if (id == R.id.ll_income) {
            startActivity(new Intent(context, IncomeDetailAct.class));
        } else if (id == R.id.ll_cost) {
            startActivity(new Intent(context, SpendingDetailAct.class));
        } else if (id == R.id.ll_account_auth) {
            startActivity(new Intent(context, AccountAuthAct.class));
        } else if (id == R.id.tv_paypwd) {
            startActivity(new Intent(context, PayPwdAct.class));
        } else if (id == R.id.btn_cash) {
            startActivity(new Intent(context, AccountCashAct.class));
        } else if (id == R.id.ll_qualification_auth) {
            // userType 2 matches the value sent in onResume. The status is fetched on each tap,
            // not cached, so a change made on the account auth screen is seen the next time.
            Map<String, Object> map1 = new HashMap<>();
            map1.put("userType", 2);
            DJ_API.instance().post(context, "account/queryRegistAcountInfo", map1, AccountAuthBean.class, new VolleyFactory.BaseRequest<AccountAuthBean>() {
                @Override
                public void requestSucceed(int connId, AccountAuthBean t) {
                    // Qualification auth is only allowed once the account auth has succeeded
                    if (t.modifystatus == 3) {
                        Intent intent = new Intent(context, AccountQualificationAuth.class);
                        // The ledger number from the status reply is passed on so the next screen
                        // does not need to look it up again.
                        intent.putExtra("ledgerno", t.ledgerno);
                        // A customer type of exactly "PERSON" gives cls 0; any other type gives 1.
                        if (t.customertype.equals("PERSON")) {
                            intent.putExtra("cls", 0);
                        } else {
                            intent.putExtra("cls", 1);
                        }
                        startActivity(intent);
                    } else {
                        ToastUtils2.showShortToast(context, "请先进行账户认证，账户认证成功后才能进行资格认证");
                    }
                }

                @Override
                public void requestFailed(int connId, String errorCode) {

                }
            },true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same userType 2 as the qualification request. The reply fills all three amount
        // labels, the cash button and the password label.
        Map<String, Object> map = new HashMap<>();
        map.put("userType", 2);
        DJ_API.instance().post(context, "account/showAccountAmountPage", map, AccountBean.class, new VolleyFactory.BaseRequest<AccountBean>() {
            @Override
            public void requestSucceed(int connId, AccountBean t) {
                // Amounts are shown as the server sends them, with only a yen sign prepended; for
                // example, a balance_money of 12.5 displays as ￥12.5.
                totalText.setText("￥" + t.balance_money);
                usableText.setText("￥" + t.available_money);
                frozenText.setText("￥" + t.frozen_money);
                // cash_type 1 shows the button and 2 hides it. Any other value leaves the button
                // as it was, which is the layout default on the first load.
                if (t.cash_type == 1) {
                    cashButton.setVisibility(View.VISIBLE);
                }
                if (t.cash_type == 2) {
                    cashButton.setVisibility(View.GONE);
                }
                // An empty paypassword means none is set yet, so the label offers to set one;
                // otherwise it offers a reset. Both labels open the same PayPwdAct.
                if (StringUtils.isEmpty(t.paypassword)) {
                    payPwdText.setText("设置支付密码");
                } else {
                    payPwdText.setText("重置支付密码");
                }
            }

            @Override
            public void requestFailed(int connId, String errorCode) {

            }
        }, true);
    }
}
