/*
 * Shows a paged list of records from business/appGetProductStaySrl for one store, split by two
 * tabs into status 1 and status 2 queries. Every trigger mutates the shared queryParam (sid,
 * status, vipId, pageNo) and then calls loadProducts: the first load, a tab switch, pull-down,
 * pull-up, a store change from the title, or a filter result from ScreeningAct. loadProducts
 * replaces the list when pageNo is 1 and appends otherwise. initView must run before initData,
 * because initData writes into the queryParam that initView creates. Tapping a row opens
 * VipPickupHistoryDetailAct with the store name and that row's id.
 */
package com.belvelor.zksrmystore.function.business.depositManage;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BProductStay;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.comm.bean.Obj_PageProductStayRep;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductStayParam;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.business.vipManage.VipPickupHistoryDetailAct;
import com.belvelor.zksrmystore.function.commAct.ScreeningAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class KeepGoodsAct extends BaseFrgAct {
    private CommonTabLayout statusTabLayout;
    /**
     * Tab index 0 maps to query status 1 and index 1 to status 2 in onTabSelect, so the order of
     * these titles must match that switch.
     */
    private String[] tabTitles = {"未取完", "已取完"};
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();

    private PullToRefreshView refreshView;
    private ListView keepGoodsList;
    private KeepGoodsAdapter keepGoodsAdapter;
    private Obj_ProductStayParam queryParam;
    private TextView totalStockView;
    /**
     * Text shown in totalStockView. It is reset to "0" on every page-1 result and then overwritten
     * from the first row's surplus_sum when the list is not empty.
     */
    private String totalStock = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.act_keep_goods;
    }

    @Override
    protected void initView() {
        showTitleWithText(true, "所有门店", "筛选");
        // The arrow sits on the title's right side; bindListeners routes title taps to onClick,
        // which opens the store selector.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        queryParam = new Obj_ProductStayParam();
        statusTabLayout = (CommonTabLayout)findViewById(R.id.keep_goods_title);
        refreshView = (PullToRefreshView)findViewById(R.id.view_refresh);
        keepGoodsList = (ListView)findViewById(R.id.lv_keep_goods);
        keepGoodsAdapter = new KeepGoodsAdapter(context);
        keepGoodsList.setAdapter(keepGoodsAdapter);
        totalStockView = (TextView)findViewById(R.id.tv_total_stock);

        // Each title becomes a TabEntity with both icon ids set to 0.
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i],0,0));
        }
        statusTabLayout.setTabData(tabItems);
        bindListeners();
    }

    @Override
    protected void initData() {
        // Defaults for the first load: the current store, status 1 to match the first tab, and
        // needPage 1.
        queryParam.sid = MyApp.getCurrentUser().curStore().id;
        queryParam.status = 1;
        queryParam.needPage = 1;
        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
        loadProducts();
    }


    private void bindListeners() {
        keepGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, VipPickupHistoryDetailAct.class);
                intent.putExtra("StoreName",titleView.getText().toString().trim());
                // No header views are added to this ListView, so the click position indexes the
                // adapter's data list directly.
                intent.putExtra("PickupOrderId",keepGoodsAdapter.getData().get(position).id);
                startActivity(intent);
            }
        });

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down restarts at page 1, so loadProducts replaces the rows instead of
                // appending.
                queryParam.pageNo = 1;
                loadProducts();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request; requestFailed steps it back so the same
                // page is asked for again on the next pull-up.
                ++queryParam.pageNo;
                loadProducts();
            }
        });

        statusTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Both cases reset pageNo to 1 so the other status's rows replace the current ones
                // rather than being appended.
                switch (position){
                    case 0:
                        queryParam.status = 1;
                        queryParam.pageNo =1;
                        loadProducts();
                        break;
                    case 1:
                        queryParam.status = 2;
                        queryParam.pageNo =1;
                        loadProducts();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Title taps go to this activity's onClick, case R.id.tv_title.
        titleView.setOnClickListener(this);
    }

    private void loadProducts() {
        DJ_API.instance().post(context, "business/appGetProductStaySrl", queryParam, Obj_PageProductStayRep.class, new VolleyFactory.BaseRequest<Obj_PageProductStayRep>() {

            @Override
            public void requestSucceed(int statusCode, Obj_PageProductStayRep t) {

                if (t != null) {
                    if (t.rows.size() >= 0) {
                        // Page 1 replaces the adapter data and resets the total; any later page is
                        // appended to what is already shown.
                        if (queryParam.pageNo == 1) {
                            keepGoodsAdapter.setData(t.rows);
                            totalStock = "0";
                        } else {
                            keepGoodsAdapter.addData(t.rows);
                        }
                    }

                    // The total is shown only for status 1. It is read from surplus_sum on the
                    // first row, so each row carries the overall figure. For example, if the first
                    // row has surplus_sum "35", the check_total_num format receives the label and
                    // "35". With no rows after a page-1 load it shows "0".
                    if (queryParam.status == 1){
                        totalStockView.setVisibility(View.VISIBLE);

                        if (keepGoodsAdapter.getData().size()>0){
                            totalStock = keepGoodsAdapter.getData().get(0).surplus_sum;
                        }

                        totalStockView.setText(Html.fromHtml(String.format(context.getString(R.string.check_total_num),"剩余寄存总量：",totalStock)));
                    }else if (queryParam.status ==2){
                        // Status 2 hides the total line entirely.
                        totalStockView.setVisibility(View.GONE);
                    }
                }

                // Both indicators are stopped whichever gesture started the request, and this also
                // runs when the response body is null.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int statusCode, String message) {
                // Rolls back the increment made by pull-up. For example, a failed page 3 sets
                // pageNo back to 2, so the next pull-up requests 3 again; page 1 is never
                // decremented.
                if (queryParam.pageNo > 1) {
                    --queryParam.pageNo;
                }

                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                ToastUtils2.showShortToast(KeepGoodsAct.this.context, message);
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 256 is the request code used when ScreeningAct is started from the right title button.
        // Only result code 1 is handled; other results change nothing.
        if (requestCode == 256){
            switch (resultCode){
                case 1:
                    // The selected member comes back keyed by its class name; a missing member
                    // sets vipId to 0.
                    NObj_VipInfoApp vipInfoApp = (NObj_VipInfoApp)data.getSerializableExtra(NObj_VipInfoApp.class.getName());
                    if (vipInfoApp != null){
                        queryParam.vipId = vipInfoApp.id;
                    }else {
                        queryParam.vipId = 0 ;
                    }
                    // pageNo is reset so the filtered list reloads from page 1.
                    queryParam.pageNo = 1;
                    loadProducts();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title:
                // The callback reads the store again from MyApp.getCurrentUser().curStore() rather
                // than from its arguments, then restarts at page 1 for that store.
                MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int index) {

                        queryParam.sid = MyApp.getCurrentUser().curStore().id;
                        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                        queryParam.pageNo = 1;

                        loadProducts();
                    }
                }, 2, false);
                break;
            case R.id.tv_title_right:
                // COMEFROM carries this class's name to ScreeningAct; its result returns through
                // onActivityResult with request code 256.
                Intent intent = new Intent(this, ScreeningAct.class);
                intent.putExtra("COMEFROM",KeepGoodsAct.class.getName());
                startActivityForResult(intent,256);
                break;
        }
    }

}
