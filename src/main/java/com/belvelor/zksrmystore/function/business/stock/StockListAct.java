/*
 * Shows a paged list of one store's stock-in orders, split by three tabs into not received,
 * received and pending review. Pull-down reloads the list and pull-up appends the next page. A tab
 * change, a filter result, a store choice and every resume all reset the shared pageNo to 1 and
 * call loadStockSrl. That method builds the query from status, supplierId, accountType and the
 * date range, and picks the endpoint by status. A reply replaces the adapter's rows on page 1 and
 * appends them on later pages, and a failed append rolls pageNo back. A second request puts a dot
 * on the pending tab when the server reports unreviewed orders.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.floatingbutton.FloatingActionButton;
import com.belvelor.widget.floatingbutton.FloatingActionsMenu;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.Obj_BProductStockParam;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.business.stock.adapter.StockListAdapter;
import com.belvelor.zksrmystore.function.business.stockout.StockOutListAct;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 进出货列表
 *
 */
public class StockListAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView listView;
    private FloatingActionButton inButton, outButton;
    private FloatingActionsMenu actionsMenu;


    private StockListAdapter adapter;

    /**
     * Date-only strings from the filter screen; an empty string means no bound, and loadStockSrl
     * adds the time of day before sending.
     */
    protected String beginDate = "";
    protected String endDate = "";
    /**
     * Zero means no supplier filter; it is set from the filter result and sent as supId.
     */
    private int supplierId;
    private int accountType;
    /**
     * One-based page index shared by every loader: reset to 1 for a fresh list, raised by the
     * footer refresh and lowered again if that page fails.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Also picks the endpoint and adapter mode in loadStockSrl and decides which screen a row tap
     * opens.
     */
    private int status = 0;//0未收货 1已收货 -1待审核
    private CommonTabLayout tabLayout;


    /**
     * Titles are in tab order; onTabSelect maps positions 0, 1 and 2 to status 0, 1 and -1, and
     * position 2 is the tab loadUntreatedCount marks with a dot.
     */
    private String[] tabTitles = {"未收货", "已收货", "待审核"};
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_stock_list;
    }


    @Override
    protected void initView() {
        // The arrow on the title goes with the store picker that onClick opens when the title is
        // tapped.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_stock);
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        inButton = (FloatingActionButton) findViewById(R.id.action_button_in);
        outButton = (FloatingActionButton) findViewById(R.id.action_button_out);
        tabLayout = (CommonTabLayout) findViewById(R.id.stock_list_title);
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                // Clearing the rows first keeps the old tab's orders from showing under the new
                // tab while its first page loads.
                adapter.setData(new ArrayList<NObj_ProductStockSrl>());
                if (position == 0) {//0未收货 1已收货
                    status = 0;
                    pageNo = 1;
                    loadStockSrl(true);
                } else if (position == 1) {
                    status = 1;
                    pageNo = 1;
                    loadStockSrl(true);
                } else if (position == 2) {
                    status = -1;
                    pageNo = 1;
                    loadStockSrl(true);
                }
            }
        });
        inButton.setOnClickListener(this);
        outButton.setOnClickListener(this);

        titleView.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down reloads page 1 without the progress bar; the header indicator is ended
                // in both callbacks of loadStockSrl.
                pageNo = 1;
                loadStockSrl(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Example: with pages 1 and 2 shown, a pull-up asks for page 3; if that fails,
                // requestFailed sets pageNo back to 2, so the next pull-up asks for page 3 again.
                pageNo = pageNo + 1;
                loadStockSrl(false);
            }
        });

        adapter = new StockListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Pending orders (status -1) open in the stock-in editor with the order id, its
                // detail lines and a copied header; the other tabs open the detail screen with the
                // current status.
                if(status == -1){
                    // copy the header data of the pending order and open it for editing
                    NObj_ProductStockSrl srl = new NObj_ProductStockSrl();
                    srl.sid = ((NObj_ProductStockSrl) adapter.getItem(position)).sid;
                    srl.store_name = ((NObj_ProductStockSrl) adapter.getItem(position)).store_name;
                    srl.sup_id = ((NObj_ProductStockSrl) adapter.getItem(position)).sup_id;
                    srl.sup_name = ((NObj_ProductStockSrl) adapter.getItem(position)).sup_name;
                    srl.sup_tel = ((NObj_ProductStockSrl) adapter.getItem(position)).sup_tel;
                    srl.invoice_type = ((NObj_ProductStockSrl) adapter.getItem(position)).invoice_type;
                    srl.tax_rate = ((NObj_ProductStockSrl) adapter.getItem(position)).tax_rate;
                    srl.counterfoil_domain = ((NObj_ProductStockSrl) adapter.getItem(position)).counterfoil_domain;
                    srl.counterfoil_url = ((NObj_ProductStockSrl) adapter.getItem(position)).counterfoil_url;
                    StockAct.startInEditMode(context, true, ((NObj_ProductStockSrl) adapter.getItem(position)).id,
                            ((NObj_ProductStockSrl) adapter.getItem(position)).detailList, srl);
                }else{
                    StockDetailAct.start(context, (NObj_ProductStockSrl) adapter.getItem(position),0,0,status);
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any change of scroll state, including stopping, folds the floating action menu.
                actionsMenu.collapse();//收缩
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A filter screen closed without a result can return null data; the current filters then
        // stay as they were.
        if (data == null)
            return;
        // 259 is the request code passed to startActivityForResult for StockListFilterAct in
        // onClick; the two values must match.
        if (requestCode == 259) {
            pageNo = 1;
            // Each missing or empty value clears its filter instead of keeping the old one, so the
            // result fully replaces the filter set.
            if (!StringUtils.isEmpty(data.getStringExtra("BeginDate"))) {
                beginDate = data.getStringExtra("BeginDate");
            } else {
                beginDate = "";
            }

            if (!StringUtils.isEmpty(data.getStringExtra("EndDate"))) {
                endDate = data.getStringExtra("EndDate");
            } else {
                endDate = "";
            }
            NObj_Supplier curSupplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
            if (curSupplier != null) {
                supplierId = curSupplier.id;
            } else {
                supplierId = 0;
            }
            // An absent extra gives accountType 0.
            accountType = data.getIntExtra("accountType", 0);
            loadStockSrl(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_title) {
            // The callback runs after a store is picked; the title and the reload both read
            // curStore() again, so they follow whatever store the user object now holds.
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store info, int idx) {
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    pageNo = 1;
                    loadStockSrl(true);
                }
            }, 2, false);
        } else if (id == R.id.tv_title_right) {
            startActivityForResult(new Intent(context, StockListFilterAct.class), 259);
        } else if (id == R.id.action_button_in) {
            startActivity(new Intent(context, NewStockAct.class));
        } else if (id == R.id.action_button_out) {
            startActivity(new Intent(context, StockOutListAct.class));
        }
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Folds the menu when leaving, so it is closed on return.
        actionsMenu.collapse();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including from the filter or new-order screens, reloads
        // page 1 and the pending count, so changes made elsewhere show up.
        showTitleWithText(true, MyApp.getCurrentUser().curStore().store_name, "筛选");
        pageNo = 1;
        loadStockSrl(true);
        loadUntreatedCount();
    }

    /**
     * 查询未审核的进货单数量
     */
    private void loadUntreatedCount() {
        // Only the store id is sent; the reply is read as a plain number string.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("sid", MyApp.getCurrentUser().curStore().id);
        DJ_API.instance().post(context, "business/stock/queryUntreatedStockSrlNum", maps, String.class, new VolleyFactory.BaseRequest<String>() {

            @Override
            public void requestSucceed(int actionId, String response) {
                // An empty or non-numeric reply changes nothing; for example "3" shows the dot on
                // tab 2 and "0" hides its message.
                if(!TextUtils.isEmpty(response) && TextUtils.isDigitsOnly(response)){
                    if(Integer.parseInt(response) > 0){
                        tabLayout.showDot(2);
                    }else{
                        tabLayout.hideMsg(2);
                    }
                }

            }

            @Override
            public void requestFailed(int actionId, String msg) {

            }
        }, false);

    }


    /**
     * Requests page pageNo of orders for the current store and filters; isShowProgressBar is false
     * for pull refreshes, so only the header or footer indicator shows.
     */
    private void loadStockSrl(boolean isShowProgressBar) {
        Obj_BProductStockParam entity = new Obj_BProductStockParam();
        entity.pageNo = pageNo;
        entity.pageSize = pageSize;
        entity.sid = MyApp.getCurrentUser().curStore().id;
        entity.status = status;
        entity.supId = supplierId;
        // Widens the range to whole days: a begin date D is sent as "D 00:00:00" and an end date
        // as "D 23:59:59", so orders on the end day are included.
        entity.queryBeginDate = (StringUtils.isEmpty(beginDate)) ? "" : beginDate + " 00:00:00";
        entity.queryEndDate = (StringUtils.isEmpty(endDate)) ? "" : endDate + " 23:59:59";
        entity.accountType = accountType;
        entity.orderFrom = -1;
        // The adapter mode follows the tab being loaded, set before the reply arrives.
        adapter.setMode(status);
        String api = "business/stock/queryStorageSrlByTrems";
        // Pending orders come from their own endpoint; the other two tabs share one and differ
        // only by status.
        if(status == -1){
            api = "business/stock/queryEmployeeStockSrlByTrems";
        }
        // Captured so the reply can be matched to the tab that asked for it.
        final int requestStatus = status;
        DJ_API.instance().post(context, api, entity, NObj_PageProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_PageProductStockSrl>() {

            @Override
            public void requestSucceed(int actionId, NObj_PageProductStockSrl response) {
                // A tab switched during the request has its own request on the way.
                if (requestStatus != status) {
                    return;
                }
                // pageNo is read when the reply arrives: page 1 replaces the rows and later pages
                // append.
                if (pageNo == 1) {
                    adapter.setData(response.rows);
                } else {
                    adapter.addData(response.rows);
                }
                // Both indicators are ended on every reply, since either pull may have started the
                // request.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int actionId, String msg) {
                // Only an append is rolled back; a failed page 1 leaves pageNo at 1 and keeps the
                // current rows.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, isShowProgressBar);

    }


}
