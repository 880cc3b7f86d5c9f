/*
 * Runs a two-tab member consumption screen. Tab 0 ranks members by consumption or score in either
 * direction, and tab 1 pages through product warnings with pull-to-refresh. Both lists query the
 * same date range held in title and subtitle, which starts as today and is changed through
 * DateSelectorActivity; tabIndex records which list a new range should reload. The two panels are
 * swapped by visibility, and each request replaces or extends its adapter's rows when it succeeds.
 * initView must bind the views before initData writes the date label and loads the ranking.
 */
package com.belvelor.zksrmystore.function.business.vipManage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.DateUtils;
import com.belvelor.util.dialog.TabEntity;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_VipGoodsDigestivePage;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.comm.bean.Obj_VipListRep;
import com.belvelor.zksrmystore.function.business.vipManage.adapter.VipFilterAdapter;
import com.belvelor.zksrmystore.function.business.vipManage.adapter.VipGoodsDigestiveAdapter;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Des：会员消费概况 tabIndex：0 消费排名 1 消化提醒
 */

public class VipConsumeSortListAct extends BaseFrgAct {
    /**
     * Position 0 is the ranking and 1 the warning list, matching the indexes checked in
     * onTabSelect and stored in tabIndex.
     */
    private String[] tabTitles = new String[]{"消费排名", "消化提醒"};
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabItems = new ArrayList<>();
    /**
     * 0 while the ranking panel shows and 1 while the warning panel shows; onActivityResult uses
     * it to pick which list to reload after a new date range.
     */
    private int tabIndex = 0;
    private CommonTabLayout filterTabs;
    private LinearLayout sortLayout;
    private TextView dateSelectText;
    private TextView consumeText;
    private TextView scoreText;
    private ListView vipList;

    /**
     * True ranks by consumption (condition 1), false by score (condition 2).
     */
    private boolean consumeSort;
    /**
     * Direction of the active sort column. It is toggled with consumeSort by taps on the two
     * column headers, and their arrow icons show its state.
     */
    private boolean ascending;
    private VipFilterAdapter vipAdapter;

    private PullToRefreshView refreshView;
    private ListView useList;
    private VipGoodsDigestiveAdapter useAdapter;

    /**
     * Requests one page of pageSize rows for the current date range. Page 1 replaces the adapter's
     * rows and later pages append, so a header refresh or a new date range starts over while a
     * footer pull extends the list. Both refresh indicators are stopped on success and on failure,
     * whichever one started the load.
     */
    private void loadWarningPage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "" + pageSize);
        map.put("queryBeginDate", title);
        map.put("queryEndDate", subtitle);
        DJ_API.instance().post(context, "business/vip/queryVipProductWarningByPage", map, NObj_VipGoodsDigestivePage.class,
                new VolleyFactory.BaseRequest<NObj_VipGoodsDigestivePage>() {
                    @Override
                    public void requestSucceed(int method, NObj_VipGoodsDigestivePage body) {
                        if (pageNo == 1) {
                            useAdapter.setData(body.rows);
                        } else {
                            useAdapter.addData(body.rows);
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int method, String err_info) {
                        // A failed later page rolls pageNo back, for example from 3 to 2; a failed
                        // first page leaves it at 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        refreshView.onHeaderRefreshComplete();
                        refreshView.onFooterRefreshComplete();
                    }
                }, true);
    }

    /**
     * The sort is sent as codes: condition is 1 for consumption and 2 for score, and is_up is 2
     * when ascending and 1 when descending. With the defaults from initData (consumption,
     * descending) both are 1; one tap on the consume header then sends condition 1 and is_up 2.
     */
    private void loadVipList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("condition", consumeSort ? "1" : "2");
        map.put("is_up", ascending ? "2" : "1");
        map.put("queryBeginDate", title);
        map.put("queryEndDate", subtitle);
        DJ_API.instance().post(context, "business/vip/queryVipListByUidForApp", map, Obj_VipListRep.class,
                new VolleyFactory.BaseRequest<Obj_VipListRep>() {
                    @Override
                    public void requestSucceed(int method, Obj_VipListRep body) {
                        // The whole response replaces the adapter's data, so each call shows only
                        // the latest ranking.
                        vipAdapter.setData(body);
                    }

                    @Override
                    public void requestFailed(int method, String err_info) {
                    }
                }, true);
    }

    @Override
    protected void initData() {
        // Defaults: ranking tab, by consumption, descending, first page of 20 rows.
        tabIndex = 0;
        consumeSort = true;
        ascending = false;

        pageNo = 1;
        pageSize = 20;
        // Begin and end are both today's formatted date, which matches the label set just below.
        title = DateUtils.formatDate(Calendar.getInstance().getTime());
        subtitle = DateUtils.formatDate(Calendar.getInstance().getTime());
        dateSelectText.setText("今天");

        // Only the ranking loads here; the warning list first loads when its tab is selected.
        loadVipList();
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "会员消费概况");
        filterTabs = (CommonTabLayout) findViewById(R.id.vip_filter_list_title);
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i], 0, 0));
        }
        filterTabs.setTabData(tabItems);
        filterTabs.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabReselect(int i) {

            }

            @Override
            public void onTabSelect(int i) {
                // Each branch acts only when its panel is hidden, so reselecting the visible tab
                // does not reload. Switching to the warnings always restarts at page 1, and
                // switching back reloads the ranking with its current sort.
                if (i == 0) {
                    if (sortLayout.getVisibility() == View.GONE) {
                        tabIndex = 0;
                        sortLayout.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);

                        loadVipList();
                    }
                } else if (i == 1) {
                    if (refreshView.getVisibility() == View.GONE) {
                        tabIndex = 1;
                        refreshView.setVisibility(View.VISIBLE);
                        sortLayout.setVisibility(View.GONE);

                        pageNo = 1;
                        loadWarningPage();
                    }
                }
            }
        });

        // sortLayout and refreshView are bound after the tab listener is set; the listener only
        // reads them when a tab is tapped later.
        sortLayout = (LinearLayout) findViewById(R.id.vip_consume_sort_layout);
        dateSelectText = (TextView) findViewById(R.id.tv_date_select);
        consumeText = (TextView) findViewById(R.id.tv_consume);
        scoreText = (TextView) findViewById(R.id.tv_score);
        vipList = (ListView) findViewById(R.id.lv_vip);

        dateSelectText.setOnClickListener(this);
        consumeText.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        vipAdapter = new VipFilterAdapter(context);
        vipList.setAdapter(vipAdapter);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        useList = (ListView) findViewById(R.id.lv_vip_use);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNo = 1;
                loadWarningPage();
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page number goes up before the request and is lowered again if the request
                // fails, so the next pull asks for the same page.
                pageNo += 1;
                loadWarningPage();
            }
        });
        useAdapter = new VipGoodsDigestiveAdapter(context);
        useList.setAdapter(useAdapter);

        // Opens the sales statistics for the tapped member, passing its id and the same date range
        // the ranking used.
        vipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.putExtra("extra_vip_id", ((NObj_VipInfoApp) vipAdapter.getItem(position)).id);
                intent.putExtra("extra_begin_time", title);
                intent.putExtra("extra_end_time", subtitle);
                intent.setClass(VipConsumeSortListAct.this, VipSalesStatisticsAct.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent leaves the current range and lists unchanged.
        if (data == null) return;
        switch (requestCode) {
            //日期选择
            case 257:
                // 257 is the request code used to open DateSelectorActivity in onClick. The
                // selector's start and end dates become the shared range and its display text
                // replaces the label. Then only the current tab's list is reloaded, the warnings
                // from page 1.
                DateSelectorDao dataBean = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                title = dataBean.startDate;
                subtitle = dataBean.endDate;
                dateSelectText.setText(dataBean.dateStr);
                if (tabIndex == 0) {
                    loadVipList();
                } else {
                    pageNo = 1;
                    loadWarningPage();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_select:
                Intent intent1 = new Intent(context, DateSelectorActivity.class);
                startActivityForResult(intent1, 257);
                break;
            // Tapping the active consume header flips the direction. Tapping it while score is
            // active switches to consumption descending, highlights this header and clears the
            // score arrow and colour. Each path then reloads the ranking.
            case R.id.tv_consume:
                if (consumeSort) {
                    if (ascending) {
                        ascending = false;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                        // setCompoundDrawables draws nothing unless the drawable's bounds were set
                        // first, so the bounds are taken from its minimum size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        consumeText.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        ascending = true;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_up_orange);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        consumeText.setCompoundDrawables(null, null, drawable, null);
                    }
                } else {
                    consumeSort = true;
                    ascending = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    consumeText.setCompoundDrawables(null, null, drawable, null);
                    consumeText.setTextColor(getResources().getColor(R.color.bg_title));

                    scoreText.setCompoundDrawables(null, null, null, null);
                    scoreText.setTextColor(getResources().getColor(R.color.color_text));
                }
                loadVipList();
                break;
            case R.id.tv_score:
                // Mirrors the consume header: the first tap on score switches to score descending,
                // and later taps flip the direction. From consumption descending, one tap sends
                // condition 2 and is_up 1, and a second tap sends condition 2 and is_up 2.
                if (consumeSort) {
                    consumeSort = false;
                    ascending = false;
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    scoreText.setCompoundDrawables(null, null, drawable, null);
                    scoreText.setTextColor(getResources().getColor(R.color.bg_title));

                    consumeText.setCompoundDrawables(null, null, null, null);
                    consumeText.setTextColor(getResources().getColor(R.color.color_text));
                } else {
                    if (ascending) {
                        ascending = false;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_orange);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        scoreText.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        ascending = true;
                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_up_orange);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        scoreText.setCompoundDrawables(null, null, drawable, null);
                    }
                }
                loadVipList();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_filter;
    }
}
