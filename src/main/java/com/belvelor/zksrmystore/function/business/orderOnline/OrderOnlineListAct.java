/*
 * Lists the current store's online orders in three tabs: pending (status 1), shipping (2) and done
 * (4). Each tab has its own adapter, and all three share one ListView. A single queryParam holds
 * the status, page, page size, store and date range. Each trigger (tab change, pull refresh, load
 * more, date pick, store pick, return from the detail screen) edits queryParam and then calls
 * loadOrders, which posts to business/OnlineOrderGetOrder. Tapping a row opens
 * OrderOnlineDetailAct with the current status and that order under request code 512, and the
 * return from that screen reloads page 1.
 */
package com.belvelor.zksrmystore.function.business.orderOnline;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_OnlineOrderSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_PageOnlineOrderSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.params.Obj_BOnlineOrderParam;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 在线订单
 */
public class OrderOnlineListAct extends BaseFrgAct {

    private CommonTabLayout orderTabLayout;
    /**
     * Tab indexes 0, 1 and 2 map to query statuses 1, 2 and 4 in onTabSelect.
     */
    private String[] tabTitles = {"未处理", "配送中", "已完成"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private PullToRefreshView refreshView;
    private ListView orderListView;
    /**
     * Each tab keeps its rows in its own adapter, and switching tabs only swaps which adapter the
     * ListView shows.
     */
    private OrderOnlineListAdapter pendingAdapter;
    private OrderOnlineListAdapter shippingAdapter;
    private OrderOnlineListAdapter doneAdapter;
    /**
     * The value set here is replaced in initData; the page, status, store and date range used for
     * every load all live in this one object.
     */
    private Obj_BOnlineOrderParam queryParam = new Obj_BOnlineOrderParam();//查询条件


    @Override
    protected int getLayoutId() {
        return R.layout.act_order_online_list;
    }

    @Override
    protected void initView() {
        showTitleWithIcon(true, "在线订单", R.mipmap.icon_calendar);
        // The arrow and the click listener turn the title, which shows the store name, into the
        // entry point for the store picker in onClick.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        titleView.setOnClickListener(this);

        orderTabLayout = (CommonTabLayout) findViewById(R.id.order_online_title);
        // Each tab is created from its title, with 0 for both icon arguments.
        for (int i = 0; i < tabTitles.length; i++) {
            TabEntity tabEntity = new TabEntity(tabTitles[i], 0, 0);
            tabEntities.add(tabEntity);
        }
        orderTabLayout.setTabData(tabEntities);
        orderTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            // onTabSelect handles the selected tab, onTabReselect is
            // left empty.
            @Override
            public void onTabReselect(int i) {

            }

            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0://未处理
                        // Every tab change resets to page 1, swaps in that tab's adapter and
                        // reloads with the wait indicator, so the first page is replaced rather
                        // than appended to.
                        queryParam.status = 1;
                        queryParam.pageNo = 1;
                        orderListView.setAdapter(pendingAdapter);
                        loadOrders(true);
                        break;
                    case 1://配送中
                        queryParam.status = 2;
                        queryParam.pageNo = 1;
                        orderListView.setAdapter(shippingAdapter);
                        loadOrders(true);
                        break;
                    case 2://已完成
                        queryParam.status = 4;
                        queryParam.pageNo = 1;
                        orderListView.setAdapter(doneAdapter);
                        loadOrders(true);
                        break;
                }
            }
        });

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        orderListView = (ListView) findViewById(R.id.lv_list);

        pendingAdapter = new OrderOnlineListAdapter(context);
        shippingAdapter = new OrderOnlineListAdapter(context);
        doneAdapter = new OrderOnlineListAdapter(context);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down reloads page 1 without the wait indicator, so the success handler
                // replaces the current tab's rows.
                queryParam.pageNo = 1;
                loadOrders(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Page number is raised before the request and lowered again if that request fails.
                queryParam.pageNo++;
                loadOrders(false);
            }
        });

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the tab's status, which decides its buttons, and the
                // tapped order taken from whichever adapter is set at that moment.
                Intent intent = new Intent(context, OrderOnlineDetailAct.class);
                intent.putExtra("status", queryParam.status);
                intent.putExtra(NObj_OnlineOrderSrl.class.getName(), (Serializable) ((OrderOnlineListAdapter) orderListView.getAdapter()).getData().get(position));
                // Request code 512 marks returns from the detail screen, which reload page 1 in
                // onActivityResult.
                startActivityForResult(intent, 512);
            }
        });
    }

    @Override
    protected void initData() {
        // The title starts as the current store's name; queryParam.sid is only set after a store
        // is picked in onClick.
        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
        // A new param starts at page 1 with 20 rows per page and the pending status, matching the
        // pending adapter set below.
        queryParam = new Obj_BOnlineOrderParam();
        queryParam.pageNo = 1;
        queryParam.pageSize = 20;
        queryParam.status = 1;
        orderListView.setAdapter(pendingAdapter);
        loadOrders(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns with no data skip the reload, but for the detail screen, which closes with none.
        if (data == null && requestCode != 512) {
            return;
        }
        // Request code 257 is the date picker: its start and end dates go into BeginTime and
        // EndTime, and the current tab reloads from page 1 with the same status and store.
        if (requestCode == 257) {//时间段查询
            DateSelectorDao dateSelectorDao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
            queryParam.BeginTime = dateSelectorDao.startDate;
            queryParam.EndTime = dateSelectorDao.endDate;
            queryParam.pageNo = 1;
            loadOrders(true);
        } else if (requestCode == 512) {//状态变化
            queryParam.pageNo = 1;
            loadOrders(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right title icon opens the date-range picker under request code 257.
        if (id == R.id.ib_title_right) {//时间段查询
            Intent intent = new Intent(context, DateSelectorActivity.class);
            startActivityForResult(intent, 257);
        } else if (id == R.id.tv_title) {//门店选择
            // After a store is picked, the title and sid follow the new current store and the list
            // starts again from page 1 of the current tab.
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store nObj_Store, int i) {
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    queryParam.sid = MyApp.getCurrentUser().curStore().id;
                    queryParam.pageNo = 1;
                    loadOrders(true);
                }
            }, 2, false);
        }
    }


    /**
     * 请求接口
     */
    private void loadOrders(boolean isShowWaitting) {
        // Example: a load-more on the pending tab sets pageNo to 2; if the user switches to
        // shipping before the reply arrives, requestStatus stays 1 and requestPage stays 2, so the
        // rows are appended to pendingAdapter.
        final int requestStatus = queryParam.status;
        final int requestPage = queryParam.pageNo;
        // The shared queryParam object itself is posted, so its fields are read when the request
        // is built.
        DJ_API.instance().post(context, "business/OnlineOrderGetOrder", queryParam, NObj_PageOnlineOrderSrl.class,
                new VolleyFactory.BaseRequest<NObj_PageOnlineOrderSrl>() {
                    @Override
                    public void requestSucceed(int status, NObj_PageOnlineOrderSrl pageOnlineOrderSrl) {
                        // Page 1 replaces the adapter's rows; later pages append, for the adapter
                        // of the status the request was sent with.
                        if (requestPage == 1) {
                            // Uses the status and page captured when the request was sent, so a
                            // tab switched during the request does not receive these rows.
                            if (requestStatus == 1) {//待发货
                                pendingAdapter.setData(pageOnlineOrderSrl.rows);
                            } else if (requestStatus == 2) {//配送中
                                shippingAdapter.setData(pageOnlineOrderSrl.rows);
                            } else if (requestStatus == 4) {//已完成
                                doneAdapter.setData(pageOnlineOrderSrl.rows);
                            }
                        } else {
                            if (requestStatus == 1) {
                                pendingAdapter.addData(pageOnlineOrderSrl.rows);
                            } else if (requestStatus == 2) {
                                shippingAdapter.addData(pageOnlineOrderSrl.rows);
                            } else if (requestStatus == 4) {
                                doneAdapter.addData(pageOnlineOrderSrl.rows);
                            }
                        }
                        // Both the header and the footer spinners are stopped, whichever refresh
                        // started the request.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int status, String message) {
                        // A failed load-more is rolled back only if pageNo has not changed since
                        // the request. For example, if page 3 fails while pageNo is still 3, it
                        // goes back to 2; if a tab switch has reset it to 1 in the meantime, it is
                        // left alone.
                        if (requestPage > 1 && queryParam.pageNo == requestPage) {
                            queryParam.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, isShowWaitting);
    }
}
