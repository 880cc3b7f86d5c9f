/*
 * Shows salesperson ("导购") performance for the current store over a date range. A single request
 * to "business/guide/queryBGuideSummaryByParam" returns both the totals for the header fields and
 * the per-salesperson rows for the list. The shared request object holds the store id and dates.
 * Picking a date or a store updates it and reloads the summary, with no paging. Tapping a row
 * opens GuideDetailActivity with the same date range and that row.
 */
package com.belvelor.zksrmystore.function.business.businessProfit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.TimeUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.ObjBGuideSrl;
import com.belvelor.zksrmystore.comm.bean.ObjBGuideSummary;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.business.SaleSrlPageReq;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 *  销售分析->导购
 */
public class GuideActivity extends BaseFrgAct {
    TextView dateText;
    TextView turnoverText;
    TextView orderQtyText;
    TextView realMoneyText;
    TextView profitText;
    TextView guestText;
    ListView listView;

    GuideListAdapter adapter;

    /**
     * Holds only store id and dates here. The paging fields of SaleSrlPageReq are not set in this
     * class.
     */
    private SaleSrlPageReq request = new SaleSrlPageReq();
    DateSelectorDao dateSelector;

    private void loadSummary(boolean isLoadIng) {
        DJ_API.instance().post(this, "business/guide/queryBGuideSummaryByParam",
                request, ObjBGuideSummary.class
                , new VolleyFactory.BaseRequest<ObjBGuideSummary>() {
                    @Override
                    public void requestSucceed(int type, ObjBGuideSummary srl) {
                        turnoverText.setText(srl.total_commission);
                        // Concatenating with an empty string turns the order count into text for
                        // setText.
                        orderQtyText.setText("" + srl.total_order_num);
                        realMoneyText.setText(srl.total_real_money);
                        profitText.setText(srl.total_profit_money);
                        guestText.setText(srl.guest_unit_price);
                        // guideList is cast to a raw ArrayList to fit setData. Its items later
                        // come back through adapter.getItem as the row passed to the detail
                        // screen.
                        adapter.setData((ArrayList) srl.guideList);
                    }

                    // On failure, the totals and list from the previous load stay on screen.
                    @Override
                    public void requestFailed(int type, String error_info) {
                    }
                }, isLoadIng);
    }

    private void initListener() {
        dateText.setOnClickListener(this);
        titleView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GuideActivity.this, GuideDetailActivity.class);
                // Passes the current range so the detail screen queries the same dates as this
                // summary.
                intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
                // Passes the tapped row itself, whose totals the detail screen shows without
                // another request.
                intent.putExtra(ObjBGuideSrl.class.getName(), adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_guide;
    }

    @Override
    protected void initData() {
        showTitleWithBack(true, MyApp.getCurrentUser().curStore().store_name);

        dateSelector = (DateSelectorDao) getIntent().getSerializableExtra(DateSelectorDao.class.getName());
        if (dateSelector == null) {
            dateSelector = new DateSelectorDao(TimeUtils.getCurrentDate(), TimeUtils.getCurrentDate(), "今天");
        }

        // Queries the current user's store. Unlike the product ranking screen, this one takes no
        // store from its intent.
        request.sid = MyApp.getCurrentUser().curStore().id;
        request.queryBeginDate = dateSelector.startDate;
        request.queryEndDate = dateSelector.endDate;

        dateText.setText(dateSelector.dateStr);
        // The adapter is created here rather than in initView. The item-click listener only reads
        // it when a row is tapped, after loading has begun.
        adapter = new GuideListAdapter(this);
        listView.setAdapter(adapter);
        // Every load in this class passes true for isLoadIng.
        loadSummary(true);
    }

    @Override
    protected void initView() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow, 0);

        dateText = (TextView) findViewById(R.id.tv_date_select);
        turnoverText = (TextView) findViewById(R.id.tv_turnover);
        orderQtyText = (TextView) findViewById(R.id.tv_order_qty);
        realMoneyText = (TextView) findViewById(R.id.tv_real_money);
        profitText = (TextView) findViewById(R.id.tv_profit);
        guestText = (TextView) findViewById(R.id.tv_guest);
        listView = (ListView) findViewById(R.id.ass_lv_srlList);

        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 256 && resultCode == 1) {
            // 获取从时间选择返回的数据
            if (data == null) {
                return;
            }
            dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
            dateText.setText(dateSelector.dateStr);
            request.queryBeginDate = dateSelector.startDate;
            request.queryEndDate = dateSelector.endDate;
            // With no paging, the new range only needs the summary reloaded.
            loadSummary(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_title_left) {
            // Unlike the other screens in this package, back returns no date range to the caller.
            finish();
        } else if (id == R.id.tv_title) {
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int curIndex) {
                    // Reads the store back from the current user rather than from the store
                    // argument of the callback.
                    titleView.setText(MyApp.getCurrentUser().curStore().store_name);
                    request.sid = MyApp.getCurrentUser().curStore().id;
                    loadSummary(true);
                }
            }, 2, false);
        } else if (id == R.id.tv_date_select) {
            Intent it = new Intent(context, DateSelectorActivity.class);
            startActivityForResult(it, 256);
        }
    }
}
