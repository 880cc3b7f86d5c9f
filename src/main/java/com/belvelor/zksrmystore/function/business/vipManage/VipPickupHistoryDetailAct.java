/*
 * Shows the product pickup lines of one pickup order. initData reads the order id and store name
 * from the intent extras and calls loadPickupDetail. That method posts the id to
 * business/appGetProductStayDetail and hands the reply to a PickupHistoryAdapter on the list.
 * Pulling the list header calls loadPickupDetail again, so a refresh replaces the rows with a
 * fresh reply.
 */
package com.belvelor.zksrmystore.function.business.vipManage;

import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BProductStay;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductStayParam;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductStayRep;
import com.belvelor.zksrmystore.function.business.vipManage.adapter.PickupHistoryAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 取货记录明细
 */
public class VipPickupHistoryDetailAct extends BaseFrgAct {


    List<NObj_BProductStay> list = new ArrayList<NObj_BProductStay>();
    private PullToRefreshView refreshView;
    private ListView listView;
    private PickupHistoryAdapter adapter;
    /**
     * Boxed, but getIntExtra always yields an int; 0 is the fallback when the extra is absent, and
     * it means no request is sent.
     */
    private Integer pickupOrderId;
    /**
     * Written into the title text each time a load begins, replacing the fixed title set in
     * initView.
     */
    private String storeName;

    @Override
    protected void initData() {
        pickupOrderId = getIntent().getIntExtra("PickupOrderId", 0);
        storeName = getIntent().getStringExtra("StoreName");
        loadPickupDetail();
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "取货明细");
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_pickup_history);

        adapter = new PickupHistoryAdapter(this);
        listView.setAdapter(adapter);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                loadPickupDetail();
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pickup_history_detail;
    }

    private void loadPickupDetail() {
        // Ids of 0 or below send no request and leave the list as it is.
        if (pickupOrderId != null && pickupOrderId > 0) {
            titleView.setText(storeName);
            Obj_ProductStayParam param = new Obj_ProductStayParam();
            param.stayId = pickupOrderId;

            DJ_API.instance().post(context, "business/appGetProductStayDetail", param, Obj_ProductStayRep.class, new VolleyFactory.BaseRequest<Obj_ProductStayRep>() {
                @Override
                public void requestSucceed(int statusCode, Obj_ProductStayRep result) {
                    refreshView.onHeaderRefreshComplete();
                    refreshView.onFooterRefreshComplete();

                    // An empty reply means the order has no lines, so a toast says so and the
                    // screen closes instead of showing a blank list.
                    if (result.size() == 0) {
                        ToastUtils2.showShortToast(context, "暂无该会员的取货记录");
                        finish();
                    } else {
                        // setData gets the whole reply, so each refresh replaces the rows rather
                        // than appending to them.
                        adapter.setData(result);
                    }
                    refreshView.onHeaderRefreshComplete();
                    refreshView.onFooterRefreshComplete();
                }

                @Override
                public void requestFailed(int statusCode, String error) {
                    // On failure the spinners stop and the rows already shown stay as they were.
                    refreshView.onHeaderRefreshComplete();
                    refreshView.onFooterRefreshComplete();
                }
            }, true);
        }
    }

}
