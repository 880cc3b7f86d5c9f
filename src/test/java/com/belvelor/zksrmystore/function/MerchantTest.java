/*
 * Checks what the merchant dashboard shows against known sales on the stub server: totals for all
 * stores and for one store, a date switch, a pull-to-refresh, the tiles' targets, and the
 * dashboard reached through an automatic login. Each test logs in through dashboard, then waits
 * until the server's replies have filled the dashboard fields before asserting exact strings. The
 * seed data is chosen so every expected figure can be worked out by hand from the addSale calls.
 */
package com.belvelor.zksrmystore.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.comm.dialog.SearchListDialog;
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
import com.belvelor.zksrmystore.function.login.LoadingAct;
import com.belvelor.zksrmystore.function.my.MyAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** The home dashboard (MerchantAct, and MainAct around it after an automatic login). */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest extends StubTest {
    /**
     * Captured when the test instance is created; the seeded sale times and the dashboard's today
     * and yesterday both depend on it.
     */
    private final LocalDate today = LocalDate.now();

    /** A second store, a product in stock, a new web-shop order, and sales rung up today and yesterday in both. */
    @Before
    public void seed() {
        // Adds the second store that the store picker in storeAndDateRange chooses.
        addSecondStore();
        // Stock row with 5 units at a buying price of 2.5, giving the 5 and the 12.50 shown in
        // showsTodayForAllStores.
        JsonObject stock = new JsonObject();
        stock.addProperty("sid", 1);
        stock.addProperty("pid", 1);
        stock.addProperty("stock_qty", 5);
        stock.addProperty("buying_price", 2.5);
        server.table("stock").add(stock);
        // Today store 1 has 100 with 60, and store 2 has 50 with 20. The expected profit of 70
        // equals (100 − 60) + (50 − 20), so the fourth argument is taken away from the turnover.
        server.addSale(1, today.atTime(9, 0), 100, 60);
        server.addSale(2, today.atTime(9, 30), 50, 20);
        // Yesterday store 1 has 30 with 10, and store 2 has 40 with 25: 70 turnover in all, and 40
        // turnover with 15 profit for store 2 alone.
        server.addSale(1, today.minusDays(1).atTime(9, 0), 30, 10);
        server.addSale(2, today.minusDays(1).atTime(10, 0), 40, 25);
        // The new web-shop order makes iv_online_order_tip visible, which showsTodayForAllStores
        // waits for.
        server.addOnlineOrder(2, 20);
    }

    @Test
    public void showsTodayForAllStores() {
        MerchantAct m = dashboard().get();
        // Waits for all four fields to be filled, because each one is set when its own data
        // arrives.
        waitFor(() -> !text(m, R.id.tv_turnover).isEmpty() && !text(m, R.id.tv_stock).isEmpty()
                && !text(m, R.id.tv_total_day_pre).isEmpty() && visible(m, R.id.iv_online_order_tip));
        assertEquals("全部门店", text(m, R.id.act_store_select));
        assertEquals("今天", text(m, R.id.tv_date_select));
        // Two sales today: turnover 100 + 50 = 150, average 150 / 2 = 75, stock value 5 × 2.5 =
        // 12.50, and yesterday's total 30 + 40 = 70.
        assertEquals("2", text(m, R.id.tv_total_order));
        assertEquals("150.00", text(m, R.id.tv_turnover));
        assertEquals("￥70.00", text(m, R.id.tv_profit));
        assertEquals("¥ 75.00", text(m, R.id.tv_today_singleprice));
        assertEquals("5", text(m, R.id.tv_stock));
        assertEquals("¥ 12.50", text(m, R.id.tv_cost));
        assertEquals("昨日 ¥70.00", text(m, R.id.tv_total_day_pre));
        assertEquals(true, visible(m, R.id.iv_tip));
    }

    @Test
    public void storeAndDateRange() {
        ActivityController<MerchantAct> controller = dashboard();
        MerchantAct m = controller.get();
        waitFor(() -> "150.00".equals(text(m, R.id.tv_turnover)));

        m.findViewById(R.id.act_store_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found through the same "Dialog" tag that StubTest.dialog uses.
        SearchListDialog<?> dialog = (SearchListDialog<?>) m.getSupportFragmentManager().findFragmentByTag("Dialog");
        ListView list = dialog.getDialog().findViewById(R.id.lv_list);
        // Item 2 is the second store, which comes after the first two entries of the list.
        assertEquals("明记便利店二号店", list.getAdapter().getItem(2).toString());
        list.performItemClick(null, 2, 2);
        assertEquals("明记便利店二号店", text(m, R.id.act_store_select));
        // Store 2 alone today has only the 50 sale.
        waitFor(() -> "50.00".equals(text(m, R.id.tv_turnover)));

        m.findViewById(R.id.tv_date_select).performClick();
        Intent pick = shadowOf(m).getNextStartedActivity();
        // Pauses and stops the dashboard while the date screen is in front, then delivers the
        // result before restart and resume, in the order Android does on returning.
        controller.pause().stop();
        DateSelectorActivity selector = Robolectric.buildActivity(DateSelectorActivity.class, pick).setup().get();
        selector.findViewById(R.id.tv_yesterday).performClick();
        shadowOf(m).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        controller.restart().resume();
        assertEquals("昨天", text(m, R.id.tv_date_select));
        // Store 2 stays selected: yesterday it has one sale of 40, whose profit is 40 − 25 = 15.
        waitFor(() -> "40.00".equals(text(m, R.id.tv_turnover)));
        assertEquals("1", text(m, R.id.tv_total_order));
        assertEquals("￥15.00", text(m, R.id.tv_profit));
    }

    @Test
    public void pullRefreshShowsNewSale() {
        MerchantAct m = dashboard().get();
        waitFor(() -> "150.00".equals(text(m, R.id.tv_turnover)));
        // A new sale of 20 at 11:00 today that the dashboard has not loaded yet.
        server.addSale(1, today.atTime(11, 0), 20, 5);
        // Drags down from y 20 to y 400 across the refresh view to trigger a pull-to-refresh.
        drag(m.findViewById(R.id.view_refresh), 20, 200, 400, 400);
        // 150 + 20 = 170 over three sales.
        waitFor(() -> "170.00".equals(text(m, R.id.tv_turnover)));
        assertEquals("3", text(m, R.id.tv_total_order));
    }

    @Test
    public void tilesOpenTheirScreens() {
        MerchantAct m = dashboard().get();
        // ids and screens are paired by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9,
                R.id.ll_summary, R.id.act_mine_set};
        Class<?>[] screens = {WarningAct.class, StockInListAct.class, CheckListAct.class, ProductCategoryAct2.class,
                StockListAct.class, VipListAct.class, OrderOnlineListAct.class, GroupbuyAct.class, StoreSaleSortAct.class,
                ProfitAct.class, MyAct.class};
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against the
            // activity it started alone.
            assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void autoLoginOpensMainWithDashboard() {
        // The login saves the merchant user, which LoadingAct reads below.
        dashboard();
        MyApp.setCurrentUser(null); // a new start of the app reads the saved user
        LoadingAct loading = Robolectric.buildActivity(LoadingAct.class).setup().get();
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        MainAct main = Robolectric.buildActivity(MainAct.class, next).setup().get();
        // Robolectric's TabHost keeps the tab's content intent; the tab's activity is built from it
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(MerchantAct.class.getName(), tab.getComponent().getClassName());
        MerchantAct m = Robolectric.buildActivity(MerchantAct.class, tab).setup().get();
        // The tab's dashboard loads the same seeded totals as a login by hand, with every store
        // selected.
        waitFor(() -> "150.00".equals(text(m, R.id.tv_turnover)));
        assertEquals("全部门店", text(m, R.id.act_store_select));
    }
}
