/*
 * Lists the stock-out records of the user's current store page by page and lets the user switch
 * store, pick one of three status tabs, apply a filter, and open or start a record. Tabs, filter
 * result, store change, resume and pull-down all set the shared query state (status, supId,
 * accountType, the title and subtitle date strings, pageNo) and then call requestList, which reads
 * that state into one request. Each path that changes the query resets pageNo to 1 first, because
 * the response handler replaces the adapter's rows only when pageNo is 1 and appends them
 * otherwise.
 */
package com.belvelor.zksrmystore.function.business.stockout;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.QueryStockOutListParams;
import com.belvelor.zksrmystore.comm.bean.StockOutPageBean;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class StockOutListAct extends BaseFrgAct {


    private PullToRefreshView refreshView;
    private ListView listView;
    private Button unpickupBtn, pickupBtn, unhandleBtn, filterBtn, stockBtn;

    private StockOutAdapter adapter;


    /**
     * Supplier filter from the filter screen; 0 when no supplier was chosen.
     */
    private int supId;
    /**
     * The third tab sets -1; the value is also pushed to the adapter before each request.
     */
    private int status = 0;// 0.未提货 1.已提货
    /**
     * Settlement filter, set only from the filter screen's result.
     */
    private int accountType;


    @Override
    protected int getLayoutId() {
        return R.layout.act_stockout_list;
    }

    @Override
    protected void initView() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        unpickupBtn = (Button) findViewById(R.id.btn_unpickup);
        pickupBtn = (Button) findViewById(R.id.btn_pickup);
        unhandleBtn = (Button) findViewById(R.id.btn_unhandle);
        filterBtn = (Button) findViewById(R.id.btn_filter);
        stockBtn = (Button) findViewById(R.id.btn_stock);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_stockout);
        ImageView tipView = (ImageView) findViewById(R.id.iv_tip);

        titleView.setOnClickListener(this);
        unpickupBtn.setOnClickListener(this);
        pickupBtn.setOnClickListener(this);
        unhandleBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        stockBtn.setOnClickListener(this);

        //下拉刷新
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            // Pull-down reloads the first page without a progress dialog, and on success replaces
            // the rows.
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNo = 1;
                requestList(false);
            }
        });

        //上啦加载
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo is advanced before the request and rolled back on failure, so a failed
                // load is asked for again on the next pull-up.
                pageNo++;
                requestList(false);
            }
        });

        // requestList calls setStatus on this adapter, so it must exist before any request is
        // made.
        adapter = new StockOutAdapter(context);
        listView.setAdapter(adapter);
        // Opens the tapped record with its srl_id and editMode true; the stock button opens the
        // same screen with no extras.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, StockOutAct.class);
                intent.putExtra("srl_id", adapter.getItem(position).srl_id);
                intent.putExtra("editMode", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Marks the first tab selected to match the initial status of 0.
     */
    @Override
    protected void initData() {
        unpickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_selected, 0, 0, 0);
        pickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
        unhandleBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is refreshed from the current store on every resume.
        showTitleWithBack(true, MyApp.getCurrentUser().curStore().store_name);
        // Every resume, including a return from a record or from the filter screen, reloads page 1
        // with a progress dialog so changes made elsewhere appear.
        pageNo = 1;
        requestList(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as leaving the filter screen by back, keeps the current
        // filter.
        if (data == null) return;
        // 259 is the request code the filter button passes to startActivityForResult.
        if (requestCode == 259) {
            pageNo = 1;
            // The dates are kept as plain strings in title and subtitle; an empty string means
            // that end of the range is open.
            if (!StringUtils.isEmpty(data.getStringExtra("BeginDate"))) {
                title = data.getStringExtra("BeginDate");
            } else {
                title = "";
            }
            if (!StringUtils.isEmpty(data.getStringExtra("EndDate"))) {
                subtitle = data.getStringExtra("EndDate");
            } else {
                subtitle = "";
            }
            // A missing supplier clears the supplier filter to 0 rather than keeping the previous
            // one.
            NObj_Supplier supplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
            if (supplier != null) {
                supId = supplier.id;
            } else {
                supId = 0;
            }
            accountType = data.getIntExtra("accountType", 0);//0.所有 1.未结算 2.已结算
            requestList(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // After a store is picked, the title shows the new store and page 1 is reloaded for it;
        // tab and filter values are kept.
        if (id == R.id.tv_title) {
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int numRole) {
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    pageNo = 1;
                    requestList(true);
                }
            }, 2, false);
        } else if (id == R.id.btn_unpickup) {
            // Each tab sets its own radio icon to selected and the other two to normal, then sets
            // status and reloads page 1.
            unhandleBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
            unpickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_selected, 0, 0, 0);
            pickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
            status = 0;
            pageNo = 1;
            requestList(true);
        } else if (id == R.id.btn_pickup) {
            unhandleBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
            unpickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
            pickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_selected, 0, 0, 0);
            status = 1;
            pageNo = 1;
            requestList(true);
        } else if (id == R.id.btn_unhandle) {
            unhandleBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_selected, 0, 0, 0);
            unpickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
            pickupBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_radio_normal, 0, 0, 0);
            status = -1;
            pageNo = 1;
            requestList(true);
        } else if (id == R.id.btn_filter) {
            // The filter screen's answer comes back through onActivityResult under this request
            // code.
            startActivityForResult(new Intent(context, StockListFilterAct.class), 259);
        } else if (id == R.id.btn_stock) {
            // The store chooser runs first; the record screen opens only from its callback.
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int numRole) {
                    startActivity(new Intent(context, StockOutAct.class));
                }
            }, 1, false);
        }
    }


    /**
     * 请求list数据
     */
    private void requestList(boolean isShowDialog) {
        // Parameters are built from the shared fields at call time, so any change to status,
        // supId, accountType or the dates must happen before this call.
        QueryStockOutListParams params = new QueryStockOutListParams();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        params.sid = MyApp.getCurrentUser().curStore().id;
        params.status = status;
        params.sup_id = supId;
        // Example: title d gives from_date "d 00:00:00" and subtitle e gives to_date "e 23:59:59",
        // so both end days are covered whole; an empty string is sent as "".
        params.from_date = StringUtils.isEmpty(title) ? "" : title + " 00:00:00";
        params.to_date = StringUtils.isEmpty(subtitle) ? "" : subtitle + " 23:59:59";
        params.account_type = accountType;

        // The adapter gets the tab before the response so share buttons on rows already shown
        // follow the new tab at once.
        adapter.setStatus(status);

        DJ_API.instance().post(context, "supplierReturn/queryReturnListStore", params, StockOutPageBean.class, new VolleyFactory.BaseRequest<StockOutPageBean>() {
            @Override
            public void requestSucceed(int what, StockOutPageBean response) {
                // pageNo is read when the response arrives, not when the request was built.
                if (pageNo == 1) {
                    adapter.setData(response.rows);
                } else {
                    adapter.addData(response.rows);
                }
                // Both indicators are stopped because the same callback serves pull-down, pull-up
                // and plain reloads.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int what, String error) {
                // Only pages past the first are rolled back, so pageNo never drops below 1; a
                // failed first page leaves the old rows in place.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isShowDialog);
    }
}
