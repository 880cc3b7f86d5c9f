/*
 * Shows the stored-value card totals and links to the recharge and consumption history screens.
 * initData posts one request for the totals and writes five amounts from the response into text
 * views found in initView, so initView must have run before the response arrives. The two detail
 * rows use the activity itself as click listener, and onClick routes by view id.
 */
package com.belvelor.zksrmystore.function.my.vipValueCard;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.business.CreditCardMoney;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * @Description 储值卡界面
 */
public class MyPrePaidAct extends BaseFrgAct {

    private TextView totalText;
    private TextView creditText;
    private TextView giftText;
    private TextView nonConsumptionText;
    private TextView hisConsumptionText;

    private LinearLayout rechargeDetailsLayout;
    private LinearLayout consumptionDetailsLayout;

    private void loadTotal() {

        // The body is an empty string, so no parameters are sent; the last argument true shows a
        // progress dialog during the request.
        DJ_API.instance().post(context, "business/vip/cardMoneyTotal", "", CreditCardMoney.class, new VolleyFactory.BaseRequest<CreditCardMoney>() {
            @Override
            public void requestSucceed(int status, CreditCardMoney p) {

                // Each amount goes through StringUtils.formatCurrencyString; total, real, gift,
                // balance and used money map to the five fields in that order.
                totalText.setText(StringUtils.formatCurrencyString(p.total_money));
                creditText.setText(StringUtils.formatCurrencyString(p.real_money));
                giftText.setText(StringUtils.formatCurrencyString(p.give_money));
                nonConsumptionText.setText(StringUtils.formatCurrencyString(p.balance_money));
                hisConsumptionText.setText(StringUtils.formatCurrencyString(p.used_money));
            }

            // On failure nothing is updated, so the fields keep whatever the layout shows.
            @Override
            public void requestFailed(int status, String msg) {

            }
        }, true);

    }

    @Override
    protected void initData() {
        loadTotal();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_paid;
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "储值卡");

        totalText = (TextView) findViewById(R.id.tv_total);
        creditText = (TextView) findViewById(R.id.tv_credit);
        giftText = (TextView) findViewById(R.id.tv_gift_amount);
        nonConsumptionText = (TextView) findViewById(R.id.tv_non_consumption);
        hisConsumptionText = (TextView) findViewById(R.id.tv_his_consumption);

        rechargeDetailsLayout = (LinearLayout) findViewById(R.id.ll_recharge_details);
        consumptionDetailsLayout = (LinearLayout) findViewById(R.id.ll_consumption_details);

        // Both rows send clicks to onClick below, which tells them apart by id.
        rechargeDetailsLayout.setOnClickListener(this);
        consumptionDetailsLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through to default and do nothing here.
        switch (v.getId()) {

            case R.id.ll_recharge_details:
                startActivity(new Intent(context, RechargeDetailsAct.class));
                break;

            case R.id.ll_consumption_details:
                startActivity(new Intent(context, ConsumptionDetailsAct.class));
                break;

            default:
                break;
        }
    }
}
