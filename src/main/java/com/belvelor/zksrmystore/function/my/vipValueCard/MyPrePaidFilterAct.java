/*
 * Collects a date range and a member for filtering card history and returns them to the calling
 * list screen. Two picker screens are started for results with request codes 257 and 256. Their
 * answers are kept in the inherited title and subtitle fields (start and end date) and in vipId.
 * Pressing OK packs these into an Intent under the keys BeginDate, EndDate and vid, which
 * ConsumptionDetailsAct and RechargeDetailsAct read, and closes the screen.
 */
package com.belvelor.zksrmystore.function.my.vipValueCard;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.function.business.vipManage.VipListAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;

/**
 * @Description 我的储值卡 筛选界面
 */
public class MyPrePaidFilterAct extends BaseFrgAct {

    private RelativeLayout dateLayout;
    private TextView dateText;

    private RelativeLayout vipLayout;
    private TextView vipNameText;

    private Button okButton;

    private DateSelectorDao dateSelector;
    /**
     * -1 stands for no member picked and is sent as it is when OK is pressed without choosing one.
     */
    private int vipId = -1;

    @Override
    protected void initData() {

        // Reused to hold the chosen start and end dates; cleared here so OK without picking a date
        // sends empty strings.
        title = "";
        subtitle = "";

        // dateText is assigned in initView, so this requires initView to have run first.
        dateText.setText("请选择日期");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_prepaidfilter;
    }

    @Override
    protected void initView() {

        showTitleWithBack(true, "筛选");
        dateLayout = (RelativeLayout) findViewById(R.id.rl_date_select_layout);
        dateText = (TextView) findViewById(R.id.tv_date_select);
        vipLayout = (RelativeLayout) findViewById(R.id.rl_vip_select_layout);
        vipNameText = (TextView) findViewById(R.id.tv_vip_name);
        okButton = (Button) findViewById(R.id.btn_ok);

        dateLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {

            case 257:

                if (data == null) return;

                // The date picker returns a DateSelectorDao under its class name; startDate and
                // endDate go into the result and dateStr is only displayed.
                dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                title = dateSelector.startDate;
                subtitle = dateSelector.endDate;
                dateText.setText(dateSelector.dateStr);

                break;

            case 256:

                // The member list, started with MODEL 1, returns an NObj_VipInfoApp under its
                // class name; if none comes back, the earlier choice stays in place.
                NObj_VipInfoApp vipInfo = (NObj_VipInfoApp) data.getSerializableExtra(NObj_VipInfoApp.class.getName());
                if (vipInfo != null) {
                    vipId = vipInfo.id;
                    vipNameText.setText(vipInfo.vip_name);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.rl_date_select_layout:
                Intent intent = new Intent(context, DateSelectorActivity.class);
                startActivityForResult(intent, 257);
                break;

            case R.id.rl_vip_select_layout:
                intent = new Intent(context, VipListAct.class);
                intent.putExtra("MODEL", 1);
                startActivityForResult(intent, 256);
                break;

            case R.id.btn_ok:

                intent = new Intent();
                intent.putExtra("BeginDate", title);
                intent.putExtra("EndDate", subtitle);
                intent.putExtra("vid", vipId);
                // Result code 1 is set, but the list screens check only that data is non-null and
                // the request code, not the result code.
                setResult(1, intent);
                finish();

                break;

            default:
                break;
        }
    }
}
