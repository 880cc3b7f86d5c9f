/*
 * Lists products for the current store that the lost-check endpoint returns for a date range, with
 * paging, pull-to-refresh and a date filter. initData sets up the adapter and the shared
 * queryParam (page 1, 20 per page, today to today) and loads the first page. Header pulls reset
 * pageNo to 1, footer pulls advance it, and loadList replaces or appends rows depending on pageNo.
 * Tapping a row fetches that product's quantities, opens a CheckDialog, and on confirm submits a
 * one-item check list and reloads from page 1. Picking dates through DateSelectorActivity also
 * resets to page 1 and reloads.
 */
package com.belvelor.zksrmystore.function.business.check.CheckLost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.TimeUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductLostCheckSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.bean.Obj_BProductCheckDetailParam;
import com.belvelor.zksrmystore.comm.bean.Obj_BProductCheckParam;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCheckList;
import com.belvelor.zksrmystore.comm.dialog.CheckDialog;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

public class CheckLostListAct extends BaseFrgAct
{

    private CheckLostAdapter adapter;


    //刷新控件
    private PullToRefreshView refreshView;
    private ListView listView;

    private TextView totalText;

    /**
     * Shared by every list request and changed in place by the refresh listeners, the date result
     * and the failure rollback, so its pageNo at response time decides whether rows are replaced
     * or appended.
     */
    private Obj_BProductCheckDetailParam queryParam = new Obj_BProductCheckDetailParam();

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_check_lost_list;
    }

    @Override
    protected void initView()
    {
        showTitleWithIcon(true, MyApp.getCurrentUser().curStore().store_name, R.mipmap.icon_calendar);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_check_lost_list);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull restarts from the first page, so loadList's success path replaces
                // the adapter contents instead of appending.
                queryParam.pageNo = 1;
                loadList(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo is advanced before the request; if the request fails, requestFailed steps
                // it back so the next pull asks for the same page again.
                queryParam.pageNo++;
                loadList(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // This local shadows the activity's queryParam field, which is why the submit
                // callback below reaches the field through CheckLostListAct.this.
                Obj_BProductCheckParam queryParam = new Obj_BProductCheckParam();
                queryParam.sid = MyApp.getCurrentUser().curStore().id;
                // The tapped position indexes adapter.getBeanList() directly, so it assumes the
                // list view shows the adapter's rows without header views.
                queryParam.product_id = adapter.getBeanList().get(position).product_id;

                DJ_API.instance().post(context, "business/check/queryProductQtyBySidForCheck", queryParam, NObj_ProductCheck.class,
                        new VolleyFactory.BaseRequest<NObj_ProductCheck>()
                        {
                            @Override
                            public void requestSucceed(int str, NObj_ProductCheck response)
                            {

                                CheckDialog.OnOkClickListener listener = new CheckDialog.OnOkClickListener()
                                {
                                    @Override
                                    public void onOkClick(NObj_ProductCheck check)
                                    {
                                        // The store id is set on the confirmed check before it is
                                        // wrapped in a one-element list, because the save endpoint
                                        // is posted an ArrayList of checks.
                                        check.sid = MyApp.getCurrentUser().curStore().id;
                                        ArrayList<NObj_ProductCheck> checks = new ArrayList<>();
                                        checks.add(check);

                                        DJ_API.instance().post(context, "business/check/saveSubmitProductCheck", checks, Obj_ProductCheckList.class,
                                                new VolleyFactory.BaseRequest<Obj_ProductCheckList>()
                                                {
                                                    @Override
                                                    public void requestSucceed(int str, Obj_ProductCheckList response)
                                                    {
                                                        ToastUtils2.showShortToast(context, "提交成功");
                                                        // After a successful submit the list restarts at
                                                        // page 1 and reloads with the final argument true,
                                                        // so the whole list and the unchecked total are
                                                        // fetched again.
                                                        CheckLostListAct.this.queryParam.pageNo = 1;
                                                        loadList(true);
                                                    }

                                                    @Override
                                                    public void requestFailed(int in, String strError)
                                                    {

                                                    }
                                                }, true);
                                    }

                                    @Override
                                    public void onCancelClick(NObj_ProductCheck check)
                                    {

                                    }
                                };
                                CheckDialog dialog = new CheckDialog(context, "确定", response, listener, true);
                                dialog.show();

                            }

                            @Override
                            public void requestFailed(int in, String strError)
                            {

                            }
                        }, true);


            }
        });

        totalText = (TextView) findViewById(R.id.tv_total_num);

    }

    @Override
    protected void initData()
    {
        // The adapter must exist before loadList runs, since its success callback writes rows into
        // it.
        adapter = new CheckLostAdapter(context);
        listView.setAdapter(adapter);

        queryParam.pageNo = 1;
        queryParam.pageSize = 20;
        queryParam.sid = MyApp.getCurrentUser().curStore().id;
        // Both ends of the range default to TimeUtils.getCurrentDate, so the first load covers
        // only the current day.
        queryParam.queryBeginDate = TimeUtils.getCurrentDate();
        queryParam.queryEndDate = TimeUtils.getCurrentDate();

        loadList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the selector closes without returning a result, leaves the
        // current filter unchanged.
        if (data == null) return;
        switch (requestCode)
        {

            case 257:

                DateSelectorDao dao = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());

                // A date that StringUtils.isEmpty reports as empty is sent as an empty string;
                // paging restarts at 1 so the new range replaces the old rows.
                queryParam.queryBeginDate = StringUtils.isEmpty(dao.startDate) ? "" : dao.startDate;
                queryParam.queryEndDate = StringUtils.isEmpty(dao.endDate) ? "" : dao.endDate;
                queryParam.pageNo = 1;
                loadList(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The title's right button starts DateSelectorActivity with request code 257, the same
        // code onActivityResult matches to read the DateSelectorDao.
        if (v.getId() == R.id.ib_title_right)
        {
            Intent intent = new Intent(context, DateSelectorActivity.class);
            startActivityForResult(intent, 257);
        }
    }


    /**
     * Posts queryParam to the lost-check page endpoint and passes loading as the final argument of
     * post: pull refreshes pass false, while the first load, date changes and post-submit reloads
     * pass true.
     */
    private void loadList(boolean loading)
    {
        DJ_API.instance().post(context, "business/check/queryLostProductCheckSrlPage", queryParam, NObj_PageProductLostCheckSrl.class,
                new VolleyFactory.BaseRequest<NObj_PageProductLostCheckSrl>()
                {
                    @Override
                    public void requestSucceed(int str, NObj_PageProductLostCheckSrl response)
                    {

                        // Page 1 replaces the adapter data and later pages are appended. For
                        // example, after two footer pulls pageNo is 3, and that page's rows are
                        // added below the up to forty already shown.
                        if (queryParam.pageNo == 1)
                        {
                            adapter.setData(response.rows);
                        }
                        else
                        {
                            adapter.addData(response.rows);
                        }
                        // response.total is turned into a string and formatted with the same
                        // helper the adapter uses for its quantity lines.
                        String strTotal = StringUtils.buildCheckTotalNum(context, "未盘点商品数：", response.total + "");
                        totalText.setText(strTotal);
                        // Both the header and footer indicators are completed, since nothing
                        // records which pull started the request.
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();

                    }

                    @Override
                    public void requestFailed(int in, String strError)
                    {
                        // A failed page load undoes the footer increment, for example taking
                        // pageNo from 3 back to 2. Page 1 is never decremented, so a failed first
                        // load keeps pageNo at 1.
                        if (queryParam.pageNo > 1)
                        {
                            queryParam.pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, loading);

    }


}
