/*
 * Shows one member's sales records for the past month and opens a detail screen for a tapped
 * record. The member arrives in the intent under its class-name key, and initData loads records
 * only when it is present. Tapping the title opens a store picker. Picking a store relabels the
 * title with the current store's name and reloads the same member's records.
 */
package com.belvelor.zksrmystore.function.business.vipManage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.comm.bean.Obj_SaleSrlList;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.business.VipIdReq;
import com.belvelor.zksrmystore.function.business.businessProfit.ProfitDetailAct;
import com.belvelor.zksrmystore.function.business.vipManage.adapter.SaleRecordAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.io.Serializable;

public class VipConsumeAct extends BaseFrgAct {

    private ListView consumeList;

    private NObj_VipInfoApp vipInfo;
    private SaleRecordAdapter consumeAdapter;

    /**
     * The request carries only the member id, so vipInfo must be set before this runs.
     */
    private void loadMonthlySales() {
        VipIdReq vipIdReq = new VipIdReq();
        vipIdReq.vip_id = vipInfo.id;
        DJ_API.instance().post(context, "business/vip/queryVipSaleOneMonth", vipIdReq, Obj_SaleSrlList.class,
                new VolleyFactory.BaseRequest<Obj_SaleSrlList>() {
                    @Override
                    public void requestSucceed(int method, Obj_SaleSrlList body) {
                        // Rows are replaced, never appended. Every call, including the one after a
                        // store change, shows only the rows it received.
                        consumeAdapter.setData(body.rows);
                    }

                    @Override
                    public void requestFailed(int method, String err_info) {
                    }
                }, true);

    }

    @Override
    protected void initData() {
        vipInfo = (NObj_VipInfoApp) getIntent().getSerializableExtra(NObj_VipInfoApp.class.getName());
        if (vipInfo != null) {
            loadMonthlySales();
        }
    }

    @Override
    protected void initView() {
        // This title text is replaced by the store name once a store is picked.
        showTitleWithBack(true, "消费记录");
        consumeList = (ListView) findViewById(R.id.lv_consume);
        consumeAdapter = new SaleRecordAdapter(context);
        consumeList.setAdapter(consumeAdapter);
        consumeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, ProfitDetailAct.class);
                // The adapter item is passed as a Serializable extra under the key SaleSrlDetail,
                // so the detail screen has to read it with that key.
                intent.putExtra("SaleSrlDetail", (Serializable) consumeAdapter.getItem(position));
                startActivity(intent);
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int position) {
                        // The title shows the current user's store after selection, not the store
                        // argument passed to the callback.
                        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                        loadMonthlySales();
                    }
                }, 2, false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_consume;
    }
}
