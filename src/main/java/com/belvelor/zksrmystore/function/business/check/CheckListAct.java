/*
 * Lists stock-take records for the current store, paged through pull-down refresh and pull-up
 * load, with an optional date range from DateSelectorActivity. onResume always reloads page 1, and
 * choosing another store from the title or a new date range (request 257) also reloads from page
 * 1. The pageNo field is shared by these paths and by the reply handler, which replaces the list
 * for page 1 and appends otherwise. The floating menu's buttons open a store picker, then start
 * CheckAct with the chosen store's id or open CheckLostListAct. The menu collapses on scroll and
 * on pause. Tapping a record opens CheckListDetailAct with its check_id.
 */
package com.belvelor.zksrmystore.function.business.check;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.floatingbutton.FloatingActionButton;
import com.belvelor.widget.floatingbutton.FloatingActionsMenu;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductCheckSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheckSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.Obj_BProductCheckDetailParam;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.business.check.CheckLost.CheckLostListAct;
import com.belvelor.zksrmystore.function.business.check.adapter.CheckHistoryAdapter;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * 盘点车主页
 */
public class CheckListAct extends BaseFrgAct {

    private PullToRefreshView refreshView;
    private ListView listView;
    private FloatingActionButton checkButton, lostCheckButton;
    private FloatingActionsMenu actionsMenu;

    private CheckHistoryAdapter adapter;

    /**
     * pageNo == 1 means the response replaces the list; higher pages are appended. Each request
     * asks for pageSize rows.
     */
    private int pageNo = 1;    //页数
    private int pageSize = 20; //每页数
    //时间参数
    protected String beginDate = "";
    /**
     * Both start empty, so no date filter is sent until the date selector returns a range; the
     * range then stays for every later reload, including those from onResume.
     */
    protected String endDate = "";

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_list;
    }

    @Override
    protected void initData() {
        // listView is found in initView, so this needs initView to have run first.
        adapter = new CheckHistoryAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        // The arrow drawable sits at the right of the title, which onClick treats as the store
        // switcher.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_check_history);

        actionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        checkButton = (FloatingActionButton) findViewById(R.id.btn_check);
        lostCheckButton = (FloatingActionButton) findViewById(R.id.btn_check_lost);

        titleView.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        lostCheckButton.setOnClickListener(this);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNo = 1;
                loadData(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is raised before the request and lowered again if it fails.
                pageNo++;
                loadData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CheckListDetailAct.class);
                // Only the record's check_id is passed, so the detail screen works from that id.
                intent.putExtra("check_id", ((NObj_ProductCheckSrl) adapter.getItem(position)).check_id);
                startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state closes the floating menu.
                actionsMenu.collapse();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // 257 is the request code used when the title's right button opens the date selector.
        if (requestCode == 257) {
            // The range is read from a DateSelectorDao stored under its class name; resetting
            // pageNo makes the new range's first page replace the list.
            DateSelectorDao obj = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
            beginDate = obj.startDate;
            endDate = obj.endDate;
            pageNo = 1;
            loadData(true);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_title) {

            //表头选择店铺
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int position) {
                    //刷新盘点列表
                    pageNo = 1;
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    loadData(true);
                }
            }, 2, false);

        } else if (viewId == R.id.ib_title_right) {

            Intent intent = new Intent(context, DateSelectorActivity.class);
            startActivityForResult(intent, 257);

        } else if (viewId == R.id.btn_check) {

            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int position) {
                    Intent checkIntent = new Intent();
                    // The picked store's id is sent as "sid", which CheckAct reads into storeId.
                    checkIntent.putExtra("sid", store.id);
                    checkIntent.setClass(context, CheckAct.class);
                    startActivity(checkIntent);

                }
            }, 1, false);

        } else if (viewId == R.id.btn_check_lost) {

            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int position) {
                    Intent lostCheck = new Intent();
                    lostCheck.setClass(context, CheckLostListAct.class);
                    // This path opens CheckLostListAct without passing the picked store.
                    startActivity(lostCheck);

                }
            }, 1, false);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionsMenu.collapse();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTitleWithIcon(true, MyApp.getCurrentUser().curStore().store_name, R.mipmap.icon_calendar);
        // Every return to this screen, for example from CheckAct or a detail page, reloads from
        // page 1 and replaces the list.
        pageNo = 1;
        loadData(true);
    }

    private void loadData(boolean showProgress) {

        // A new request is built on each call, so it always uses the current store, the saved
        // dates and the current pageNo.
        Obj_BProductCheckDetailParam request = new Obj_BProductCheckDetailParam();
        request.sid = MyApp.getCurrentUser().curStore().id;
        // An empty date becomes "" in the request, so the query has no limit on that side.
        request.queryBeginDate = StringUtils.isEmpty(beginDate) ? "" : beginDate;
        request.queryEndDate = StringUtils.isEmpty(endDate) ? "" : endDate;
        request.pageNo = pageNo;
        request.pageSize = pageSize;

        DJ_API.instance().post(context, "business/check/queryProductCheckSrlPage", request, NObj_PageProductCheckSrl.class, new VolleyFactory.BaseRequest<NObj_PageProductCheckSrl>() {
            @Override
            public void requestSucceed(int code, NObj_PageProductCheckSrl response) {

                // This reads pageNo when the response arrives, so a page change made while the
                // request is pending decides between replacing and appending.
                if (pageNo == 1) {
                    adapter.setData(response.rows);
                } else {
                    adapter.addData(response.rows);
                }
                // Both indicators are stopped because one callback serves header and footer
                // refreshes.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int code, String msg) {
                // On failure the list is kept, a raised page is lowered and the refresh indicators stop.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, showProgress);

    }

}
