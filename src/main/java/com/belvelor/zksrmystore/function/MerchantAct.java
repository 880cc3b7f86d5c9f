/*
 * Shows the merchant dashboard: sales totals for a chosen date range and store, a stock summary,
 * previous-period totals, a warning badge, a new-online-order badge and a grid of entries to
 * feature screens. initData reads views found in initView, so initView must run first. beginDate
 * and endDate are shared state: they start as today, can be replaced by results from the date
 * selector or the profit screen, and are read by the statistics request and passed to the ranking
 * and profit screens. refreshAll sends four separate requests on every resume and pull-to-refresh,
 * and each response writes only its own views.
 */
package com.belvelor.zksrmystore.function;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.DateUtils;
import com.belvelor.util.SpHelper;
import com.belvelor.util.StringUtils;
import com.belvelor.util.TimeUtils;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_HomePage;
import com.belvelor.zksrmystore.comm.bean.NObj_SaleStatistics;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_StoreStock;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.business.HomeSaleSrlReq;
import com.belvelor.zksrmystore.function.business.businessProfit.ProfitAct;
import com.belvelor.zksrmystore.function.business.businessProfit.StoreSaleSortAct;
import com.belvelor.zksrmystore.function.business.check.CheckListAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct2;
import com.belvelor.zksrmystore.function.business.goodsWarehousing.StockInListAct;
import com.belvelor.zksrmystore.function.business.orderOnline.OrderOnlineListAct;
import com.belvelor.zksrmystore.function.business.stock.StockListAct;
import com.belvelor.zksrmystore.function.business.stockWarning.WarningAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipListAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.groupbuy.GroupbuyAct;
import com.belvelor.zksrmystore.function.my.MyAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家
 */
public class MerchantAct extends BaseFrgAct {
    private TextView dateText; // 日期
    private TextView totalOrderText; // 订单数
    private TextView turnoverText; // 营业额
    private TextView profitText; // 利润
    private TextView stockText; // 库存
    private TextView costText; // 库存成本
    private TextView storeSelectText;  //店铺选择
    private TextView lastUpdateText; // 上一次更新
    private TextView todaySinglePriceText; // 客单价
    /**
     * Shows the same stock_money value as costText; loadStoreStock writes both.
     */
    private TextView todayCostText; // 库存成本
    private TextView dayPreText; // 昨日销售额
    /**
     * weekText and monthText are filled from the stock summary response, while the previous-day,
     * previous-week and previous-month texts come from the home-page response.
     */
    private TextView weekText; // 周销售额
    private TextView weekPreText; // 上周销售额
    private TextView monthText; // 月销售额
    private TextView monthPreText; // 上月销售额
    /**
     * Shown at most once per calendar day until the warning entry is tapped; the tap date is kept
     * under the "warningtips" key.
     */
    private ImageView tipImage; // 预警消息提示
    private ImageView onlineOrderTipImage; // 新订单提示
    private PullToRefreshView refreshView;

    /**
     * Date part only; loadSaleStatistics appends the start and end time of day. Both stay empty
     * until initData sets them to today.
     */
    private String beginDate = "";
    private String endDate = "";

    /**
     * Time of the last Back press that showed the exit hint, in milliseconds; 0 means the next
     * press is treated as a first press.
     */
    private long lastBackPressTime = 0;
    /**
     * Cached from the latest home-page response and forwarded to WarningAct; both counts stay 0
     * until a response arrives.
     */
    private int stockWarnCount;
    private int saleWarnCount;

    // 销售统计
    private NObj_SaleStatistics saleStatistics;

    @Override
    protected int getLayoutId() {
        return R.layout.act_merchant;
    }

    @Override
    protected void initData() {
        // Both ends start at today, so the first statistics request covers a single day, matching
        // the "今天" label.
        beginDate = TimeUtils.getCurrentDate();
        endDate = beginDate;
        dateText.setText("今天");

        // Only the header pull is used; the footer is disabled and hidden.
        refreshView.setRefreshFooterState(false);
        refreshView.setFooterViewVisibility(View.GONE);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The timestamp is written when the requests are sent, not when they return.
                refreshAll();
                updateLastUpdateTime();
            }
        });
    }


    @Override
    protected void initView() {
        setTitleBarVisible(false);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);

        // 5.0至7.1以下设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N_MR1) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_red));
        }

        dateText = (TextView) findViewById(R.id.tv_date_select);
        totalOrderText = (TextView) findViewById(R.id.tv_total_order);
        turnoverText = (TextView) findViewById(R.id.tv_turnover);
        storeSelectText = (TextView) findViewById(R.id.act_store_select);
        profitText = (TextView) findViewById(R.id.tv_profit);
        lastUpdateText = (TextView) findViewById(R.id.act_last_updateTime);
        todaySinglePriceText = (TextView) findViewById(R.id.tv_today_singleprice);
        todayCostText = (TextView) findViewById(R.id.tv_count_todaycost);
        stockText = (TextView) findViewById(R.id.tv_stock);
        costText = (TextView) findViewById(R.id.tv_cost);

        dayPreText = (TextView) findViewById(R.id.tv_total_day_pre);
        weekText = (TextView) findViewById(R.id.tv_total_week);
        weekPreText = (TextView) findViewById(R.id.tv_total_week_pre);
        monthText = (TextView) findViewById(R.id.tv_total_month);
        monthPreText = (TextView) findViewById(R.id.tv_total_month_pre);

        // 菜单选项
        TextView tv1 = (TextView) findViewById(R.id.tv_1);
        TextView tv2 = (TextView) findViewById(R.id.tv_2);
        TextView tv3 = (TextView) findViewById(R.id.tv_3);
        TextView tv4 = (TextView) findViewById(R.id.tv_4);
        TextView tv5 = (TextView) findViewById(R.id.tv_5);
        TextView tv6 = (TextView) findViewById(R.id.tv_6);
        TextView tv7 = (TextView) findViewById(R.id.tv_7);
        TextView tv8 = (TextView) findViewById(R.id.tv_8);
        TextView tv9 = (TextView) findViewById(R.id.tv_9);

        // 汇总信息
        View summaryLayout = findViewById(R.id.ll_summary);

        // 设置
        tipImage = (ImageView) findViewById(R.id.iv_tip);
        ImageView setIcon = (ImageView) findViewById(R.id.act_mine_set);
        // 新订单提示
        onlineOrderTipImage = (ImageView) findViewById(R.id.iv_online_order_tip);

        //设置点击事件
        storeSelectText.setOnClickListener(this);
        // Every view registered here routes to onClick, which dispatches on the view id.
        dateText.setOnClickListener(this);
        setIcon.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        tv7.setOnClickListener(this);
        tv8.setOnClickListener(this);
        tv9.setOnClickListener(this);

        summaryLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of DateSelectorActivity, opened with code 768; result code 1 means a range
            // was chosen, and any other result keeps the old dates. onResume runs after this
            // callback, so the new range is fetched right away.
            case 768:
                if (resultCode == 1) {
                    DateSelectorDao chooseDateBack =
                            (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                    beginDate = chooseDateBack.startDate;
                    endDate = chooseDateBack.endDate;
                    dateText.setText(chooseDateBack.dateStr);
                }
                break;
            // Result of ProfitAct, opened with code 512, which may return a new range; the store
            // name is re-read because the current store may also have changed there.
            case 512:
                if (resultCode == 1) {
                    DateSelectorDao chooseDateBack =
                            (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());

                    beginDate = chooseDateBack.startDate;
                    endDate = chooseDateBack.endDate;
                    dateText.setText(chooseDateBack.dateStr);
                    storeSelectText.setText(MyApp.getCurrentUser().curStore().store_name);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 点击选择门店
        if (id == R.id.act_store_select) {
            // On selection, the label shows the new current store and everything is reloaded for
            // it; the date range is kept.
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int company_i) {
                    storeSelectText.setText(MyApp.getCurrentUser().curStore().store_name);
                    refreshAll();
                }
            }, 2, false);

        }
        // 周期选择
        else if (id == R.id.tv_date_select) {
            Intent intent = new Intent(context, DateSelectorActivity.class);
            // The chosen range comes back through onActivityResult under code 768.
            startActivityForResult(intent, 768);
        }
        //营业排行
        else if (id == R.id.tv_9) {
            Intent intent = new Intent(context, StoreSaleSortAct.class);
            // The range and its label are bundled so the ranking screen opens on the same period
            // shown here.
            DateSelectorDao dateSelector = new DateSelectorDao(beginDate, endDate, dateText.getText().toString());
            intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
            startActivity(intent);
        }
        // 打开设置页
        else if (id == R.id.act_mine_set) {
            startActivity(new Intent(context, MyAct.class));
        }
        // 预警信息
        else if (id == R.id.tv_1) {
            // When the badge is visible, tapping stores today's date under "warningtips" with
            // putString2 and hides the badge; loadHomePageInfo shows it again only when that key
            // is empty or differs from today's date.
            if (tipImage.getVisibility() == View.VISIBLE) {
                SpHelper.getInstance(context).putString2("warningtips", DateUtils.getCurrentDate());
                tipImage.setVisibility(View.GONE);
            }
            Intent intent = new Intent(context, WarningAct.class);
            // These are the counts from the last home-page response, or 0 if none has arrived yet.
            intent.putExtra("stock_warn_p_count", stockWarnCount);
            intent.putExtra("sale_warn_p_count", saleWarnCount);
            startActivity(intent);
        }
        // 进货
        else if (id == R.id.tv_2) {
            startActivity(new Intent(context, StockInListAct.class));
        }
        // 盘点
        else if (id == R.id.tv_3) {
            startActivity(new Intent(context, CheckListAct.class));
        }
        // 商品
        else if (id == R.id.tv_4) {
            startActivity(new Intent(context, ProductCategoryAct2.class));
        }
        // 库存
        else if (id == R.id.tv_5) {
            startActivity(new Intent(context, StockListAct.class));
        }
        // 会员
        else if (id == R.id.tv_6) {
            startActivity(new Intent(context, VipListAct.class));
        }
        // 网店
        else if (id == R.id.tv_7) {
            startActivity(new Intent(context, OrderOnlineListAct.class));
        }
        // 团购
        else if (id == R.id.tv_8) {
            startActivity(new Intent(context, GroupbuyAct.class));
        }
        else if (id == R.id.ib_title_right) {

        }
        // 营业统计
        else if (id == R.id.ll_summary) {
            // ProfitAct is opened for a result with code 512 and gets the current range plus the
            // latest statistics object, which is null until the first statistics response.
            Intent intent = new Intent(context, ProfitAct.class);
            DateSelectorDao dateSelector = new DateSelectorDao(beginDate, endDate, dateText.getText().toString());
            intent.putExtra(DateSelectorDao.class.getName(), dateSelector);
            intent.putExtra("SALESRLSTATISTICSDATA", saleStatistics);
            startActivityForResult(intent, 512);
        }
    }

    /**
     * 连续按两次返回键就退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // The comparison is strict, so exactly 2000 ms counts as a second press. Example: a
            // first press at 10000 ms shows the hint; a press at 11500 ms exits; a press at 12500
            // ms instead shows the hint again and restarts the window from there.
            if (now - lastBackPressTime > 2000) {
                lastBackPressTime = now;
                ToastUtils.showShort("再按一次退出程序");
            } else {
                finish();
                System.exit(0);
            }
            // Back is consumed in both cases, so a single press never falls through to the default
            // finish.
            return true;
        }
        // Keys other than Back go on to the default handling, including volume keys.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this screen, including from feature screens and after
        // onActivityResult, so store and figures always reflect the current selection.
        storeSelectText.setText(MyApp.getCurrentUser().curStore().store_name);
        refreshAll();
        updateLastUpdateTime();
    }


    /**
     * 刷新全部
     */
    private void refreshAll() {
        // The requests run independently and may answer in any order. Only the statistics request
        // ends the pull-to-refresh animation, so the spinner stops when that one answers, success
        // or failure.
        loadOnlineOrderCount();
        loadSaleStatistics();
        loadStoreStock();
        loadHomePageInfo();
    }

    /**
     * 获取首页预警信息
     */
    private void loadHomePageInfo() {
        Map<String, Object> params = new HashMap<>();
        // sid is the current store's id at the moment of the call, so a store switch takes effect
        // on the next refresh.
        params.put("sid", MyApp.getCurrentUser().curStore().id);
        DJ_API.instance().post(context, "business/getHomePageInfoApp",
                params, NObj_HomePage.class, new VolleyFactory.BaseRequest<NObj_HomePage>() {
                    @Override
                    public void requestSucceed(int actionId, NObj_HomePage homePage) {
                        stockWarnCount = homePage.stock_warn_p_count;
                        saleWarnCount = homePage.sale_warn_p_count;
                        // The badge is only ever shown here, never hidden; hiding happens only in
                        // onClick when the warning entry is tapped.
                        if (TextUtils.isEmpty(SpHelper.getInstance(context).getString("warningtips"))
                                || !DateUtils.getCurrentDate().equals(SpHelper.getInstance(context).getString("warningtips"))) {
                            tipImage.setVisibility(View.VISIBLE);
                        }
                        dayPreText.setText("昨日 ¥" + StringUtils.formatDecimal(homePage.previousDayTotal) + "");
                        weekPreText.setText("上周 ¥" + StringUtils.formatDecimal(homePage.previousWeekTotal) + "");
                        monthPreText.setText("上月 ¥" + StringUtils.formatDecimal(homePage.previousMonthTotal) + "");
                    }

                    @Override
                    public void requestFailed(int actionId, String errorInfo) {

                    }
                });
    }

    /**
     * 获取销售统计数据
     */
    private void loadSaleStatistics() {
        HomeSaleSrlReq reqObj = new HomeSaleSrlReq();
        // A one-day range D becomes D 00:00:00 to D 23:59:59, so both end days are fully included.
        reqObj.queryBeginDate = beginDate + " 00:00:00";
        reqObj.queryEndDate = endDate + " 23:59:59";
        reqObj.sid = MyApp.getCurrentUser().curStore().id;
        DJ_API.instance().post(context, "business/getSaleSrlStatisticsApp",
                reqObj, NObj_SaleStatistics.class, new VolleyFactory.BaseRequest<NObj_SaleStatistics>() {
                    @Override
                    public void requestSucceed(int actionId, NObj_SaleStatistics obj) {
                        // Kept so the summary click can hand the same object to ProfitAct.
                        saleStatistics = obj;
                        totalOrderText.setText(String.valueOf(saleStatistics.sale_count));
                        turnoverText.setText(saleStatistics.real_money);
                        profitText.setText(StringUtils.formatCurrencyString(saleStatistics.profit_money));
                        // real_money, parsed to a double, and sale_count are passed to
                        // BigDecimalUtils.divide2 for the per-customer price, then formatted with
                        // a ¥ prefix.
                        todaySinglePriceText.setText("¥ " + StringUtils.formatDecimal(BigDecimalUtils.divide2(
                                StringUtils.parseDouble(saleStatistics.real_money), saleStatistics.sale_count, 2))
                                + "");

                        // This is the only success path that ends the header refresh.
                        refreshView.onHeaderRefreshComplete();
                    }

                    @Override
                    public void requestFailed(int actionId, String errorInfo) {
                        // The refresh is also ended on failure so the spinner does not stay
                        // visible.
                        refreshView.onHeaderRefreshComplete();
                    }
                });
    }

    /**
     * 查询库存
     */
    private void loadStoreStock() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyApp.getCurrentUser().curStore().id);
        DJ_API.instance().post(context, "business/getSummaryStoreStock",
                params, NObj_StoreStock.class, new VolleyFactory.BaseRequest<NObj_StoreStock>() {
                    @Override
                    public void requestSucceed(int actionId, NObj_StoreStock storeStock) {
                        // stock_qty goes through StringUtils.toPlainString before display.
                        stockText.setText(String.valueOf(StringUtils.toPlainString(storeStock.stock_qty)) + "");
                        costText.setText("¥ " + StringUtils.formatDecimal(storeStock.stock_money) + "");
                        weekText.setText(StringUtils.formatDecimal(storeStock.weekTotal));
                        monthText.setText(StringUtils.formatDecimal(storeStock.monthTotal));
                        todayCostText.setText("¥ " + StringUtils.formatDecimal(storeStock.stock_money) + "");
                    }

                    @Override
                    public void requestFailed(int actionId, String errorInfo) {

                    }
                });
    }

    /**
     * 获取网店新订单量
     */
    private void loadOnlineOrderCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("sid", MyApp.getCurrentUser().curStore().id);
        DJ_API.instance().post(context, "business/OnlineOrderGetNewOrderCnt",
                params, Integer.class, new VolleyFactory.BaseRequest<Integer>() {
                    @Override
                    public void requestSucceed(int actionId, Integer counts) {
                        // Only actionId 0 updates the badge; any other value leaves it as it was.
                        if (0 == actionId) {             //返回成功
                            // A count above 0 shows the badge; 0 or less hides it.
                            if (counts > 0) {                               //新订单量大于0 显示新订单提示图片
                                onlineOrderTipImage.setVisibility(View.VISIBLE);
                            } else {
                                onlineOrderTipImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void requestFailed(int actionId, String errorInfo) {
                    }
                });
    }

    private void updateLastUpdateTime() {
        // Uses the device clock at the moment a refresh is started.
        String lastTime = DateUtils.getShortDateTime();

        lastUpdateText.setText(lastTime);
    }
}
