/*
 * Lists a store's credit orders in open and settled tabs, with paging, pull-to-refresh, store
 * switching and a member and date filter. Every query goes through loadData, which posts the
 * shared queryParam to the server. Each control only edits queryParam (status, pageNo, sid,
 * vip_id, date range) and then calls loadData. A page-1 reply replaces the list, a later page is
 * appended, and for open orders the total label is refreshed. Tapping a row opens CreditDetailAct
 * with that order.
 */
package com.belvelor.zksrmystore.function.business.creditManage;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_PageSaleSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.comm.bean.Nobj_SaleSrl;
import com.belvelor.zksrmystore.comm.bean.Obj_GetVipCreditOrderParam;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.commAct.ScreeningAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述： 赊账管理
 */
public class CreditManageAct extends BaseFrgAct {

    private CommonTabLayout tabLayout;
    /**
     * Tab order matters: the tab listener maps position 0 to status 1 (open orders) and position 1
     * to status 2 (settled orders).
     */
    private String[] tabTitles = {"未结单", "已结单"};
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private PullToRefreshView refreshView;
    private ListView listView;
    private CreditManageAdapter adapter;
    /**
     * One query object shared by every listener and by loadData. Its pageNo also decides, when a
     * reply arrives, whether the rows replace the list or are appended.
     */
    private Obj_GetVipCreditOrderParam queryParam;
    private TextView totalCreditText;
    /**
     * Total shown above the list for open orders. It is taken from a server field, not added up
     * from the rows here.
     */
    private double totalCredit = 0.0D;

    @Override
    protected void initData() {

        // Requests paged results for the current store, starting on the open-orders tab with
        // status 1.
        queryParam = new Obj_GetVipCreditOrderParam();
        queryParam.needPage = 1;
        queryParam.sid = MyApp.getCurrentUser().curStore().id;
        queryParam.status = 1;
        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
        loadData();
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CreditDetailAct.class);
                // Passes the title text, which holds the current store name, to be the detail
                // screen's title.
                intent.putExtra("StoreName", titleView.getText().toString().trim());
                // The row's order object is sent as a Serializable extra keyed by its class name,
                // the key CreditDetailAct reads.
                intent.putExtra(Nobj_SaleSrl.class.getName(), (Serializable) adapter.getData().get(position));
                startActivity(intent);
            }
        });
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down always restarts at page 1, so the reply replaces the list.
                queryParam.pageNo = 1;
                loadData();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Pull-up asks for the next page. If that request fails, requestFailed steps
                // pageNo back, so the next pull-up asks for the same page again.
                queryParam.pageNo += 1;
                loadData();
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        // Switching tabs changes status and restarts at page 1, so rows of the two
                        // statuses are never mixed in the list.
                        queryParam.status = 1;
                        queryParam.pageNo = 1;
                        loadData();
                        break;
                    case 1:
                        queryParam.status = 2;
                        queryParam.pageNo = 1;
                        loadData();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Title clicks go to onClick, which opens the store picker.
        titleView.setOnClickListener(this);
    }

    private void loadData() {
        // Posts queryParam and parses the reply as NObj_PageSaleSrl. The callbacks read queryParam
        // at the time the reply arrives.
        DJ_API.instance().post(context, "business/sale/queryCreditOrderByParam",
                queryParam, NObj_PageSaleSrl.class, new VolleyFactory.BaseRequest<NObj_PageSaleSrl>() {

                    @Override
                    public void requestSucceed(int requestId, NObj_PageSaleSrl result) {
                        if (result != null && result.rows != null) {
                            // Page 1 replaces the adapter data and resets the total to 0; any
                            // later page is appended to the rows already shown.
                            if (queryParam.pageNo == 1) {
                                adapter.setData(result.rows);
                                totalCredit = 0.0D;
                            } else {
                                adapter.addData(result.rows);
                            }
                            // Only open orders show a total; for settled orders the label is
                            // hidden.
                            if (queryParam.status == 1) {
                                totalCreditText.setVisibility(View.VISIBLE);
                                if (adapter.getData().size() > 0) {
                                    // The total is the first row's payrel_money_sum. For example,
                                    // a first row with "120.5" gives totalCredit 120.5 and the
                                    // label ￥120.5. With no rows, the 0 set for page 1 remains.
                                    totalCredit = StringUtils.parseDouble(adapter.getData().get(0).payrel_money_sum);
                                }
                                totalCreditText.setText(Html.fromHtml(String.format(context.getString(R.string.check_total_num),
                                        "未结单总额:", "￥" + totalCredit)));
                            } else if (queryParam.status == 2) {
                                totalCreditText.setVisibility(View.GONE);
                            }
                        }
                        // Both refresh indicators are stopped whichever gesture started the load.
                        // This also happens when the result or its rows are null, and then the
                        // list stays unchanged.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int requestId, String failedResult) {
                        // roll back the page that failed to load
                        if (queryParam.pageNo > 1) {
                            queryParam.pageNo -= 1;
                        }
                        // A failed load leaves the list as it was; the indicators stop and the
                        // failure text is shown as a toast.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                        ToastUtils2.showShortToast(context, failedResult);
                    }
                }, true);
    }

    @Override
    protected void initView() {
        // The title starts as 所有门店 until initData sets the current store's name; the right-hand
        // text opens the filter screen.
        showTitleWithText(true, "所有门店", "筛选");
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);
        tabLayout = findViewById(R.id.credit_manage_title);
        refreshView = findViewById(R.id.view_refresh);
        listView = findViewById(R.id.lv_credit);
        adapter = new CreditManageAdapter(context);
        listView.setAdapter(adapter);
        totalCreditText = findViewById(R.id.tv_total_credit);

        // Builds one tab entity per title before setTabData, so the layout creates both tabs.
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }
        tabLayout.setTabData(tabItems);
        // Listeners are set last because they use the views found above.
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_credit_manage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // The picker callback ignores its arguments. It reads the user's current store
                // again for sid and the title, then reloads from page 1.
                MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                    @Override
                    public void BackStore(NObj_Store store, int i) {
                        queryParam.sid = MyApp.getCurrentUser().curStore().id;
                        titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                        queryParam.pageNo = 1;
                        loadData();
                    }
                }, 2, false);
                break;
            case R.id.tv_title_right:
                // Request code 256 ties this launch to the check in onActivityResult; COMEFROM
                // tells the filter screen which activity opened it.
                Intent intent = new Intent(this, ScreeningAct.class);
                intent.putExtra("COMEFROM", CreditManageAct.class.getName());
                startActivityForResult(intent, 256);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the filter screen: member and date range
        if (requestCode == 256 && resultCode == 1) {
            NObj_VipInfoApp vipInfo = (NObj_VipInfoApp) data.getSerializableExtra(NObj_VipInfoApp.class.getName());
            if (vipInfo != null) {
                // When no member is returned, vip_id is set to 0 to clear the member filter.
                queryParam.vip_id = vipInfo.id;
            } else {
                queryParam.vip_id = 0;
            }
            DateSelectorDao selectorDao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
            if (selectorDao != null) {
                // Dates are widened to whole days: a start date D becomes "D 00:00:00" and an end
                // date E becomes "E 23:59:59". When no range is returned, both bounds are set to
                // empty strings.
                queryParam.queryBeginDate = selectorDao.startDate + " 00:00:00";
                queryParam.queryEndDate = selectorDao.endDate + " 23:59:59";
            } else {
                queryParam.queryBeginDate = "";
                queryParam.queryEndDate = "";
            }
            // A new filter restarts from page 1, so the reload replaces the list.
            queryParam.pageNo = 1;
            loadData();
        }
    }
}
