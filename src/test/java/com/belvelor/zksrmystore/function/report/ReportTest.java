/*
 * Checks the sales reports against sales written straight into the server: the profit screen's
 * retail orders, totals and rankings, its wholesale tabs, the dashboard's store ranking and one
 * store's goods, the guides' commission, and an item's sales history. ringUp logs in and seeds two
 * products and three sales across store 1 and store 2, today and yesterday, and every expected
 * money value below is derived from those sales. Each report loads in the background, so tests
 * wait on a list count or a total before reading rows. The store picker and the date picker then
 * reload the same screen.
 */
package com.belvelor.zksrmystore.function.report;

import static com.belvelor.zksrmystore.stub.SaleStub.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.businessProfit.GoodsSaleSortAct;
import com.belvelor.zksrmystore.function.business.businessProfit.GuideActivity;
import com.belvelor.zksrmystore.function.business.businessProfit.GuideDetailActivity;
import com.belvelor.zksrmystore.function.business.businessProfit.ProfitAct;
import com.belvelor.zksrmystore.function.business.businessProfit.ProfitDetailAct;
import com.belvelor.zksrmystore.function.business.businessProfit.StoreSaleSortAct;
import com.belvelor.zksrmystore.function.business.businessProfit.WholeSalaAct;
import com.belvelor.zksrmystore.function.business.businessProfit.i.SaleProfitFragment;
import com.belvelor.zksrmystore.function.business.businessProfit.i.StoreProfitSortFrg;
import com.belvelor.zksrmystore.function.business.businessProfit.i.StoreSaleSortFragment;
import com.belvelor.zksrmystore.function.business.businessProfit.i.WholesaleProfitFrg;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSaleHistoryAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.goods.GoodsTest;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

/**
 * The reports on sales rung up at the cashier (profit and its orders, goods and
 * store rankings, wholesale, sales guides) and an item's sales history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest extends StubTest {
    /**
     * Fixed once per test, and all seeded sales are dated from it.
     */
    private final LocalDate today = LocalDate.now();
    private MerchantAct dashboard;
    /**
     * Product ids of the two goods that ringUp adds.
     */
    private int cola, tea;

    /** A second store, a sales guide of store 1 and a member. */
    @Before
    public void seed() {
        // The guide row has empType 2 in store 1 and the member has id 1; the seeded sales refer
        // to both by id.
        addSecondStore();
        JsonObject guide = new JsonObject();
        guide.addProperty("id", 2);
        guide.addProperty("uid", 1);
        guide.addProperty("eid", 2);
        guide.addProperty("empType", 2);
        guide.addProperty("sid", 1);
        guide.addProperty("name", "李娜");
        server.table("user").add(guide);
        JsonObject vip = new JsonObject();
        vip.addProperty("id", 1);
        vip.addProperty("uid", 1);
        vip.addProperty("vip_name", "张三");
        vip.addProperty("vip_code", "V0001");
        vip.addProperty("vip_phone", "13900000001");
        server.table("vip").add(vip);
    }

    /**
     * Logs in and rings up: today in store 1, guide 李娜 (10% commission), member 张三, 4 colas at 3.50
     * and 2 teas at 3.00 less 10% (20.00 payable, 19.40 paid, cost 14.00); today in store 2 on credit,
     * 2 colas (7.00, cost 5.00); yesterday in store 1, a tea (3.00).
     */
    private void ringUp() {
        dashboard = open(dashboard()).get();
        // A cola costs 2.50 and sells at 3.50, and a tea costs 2.00 and sells at 3.00. The stock
        // asserts below imply that store 1 holds 20 colas and store 2 holds 10 before any sale.
        cola = GoodsTest.addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "20", "10");
        tea = GoodsTest.addProduct("6902222200002", "冰红茶", "茶饮料", "2", "3", "20", "10");
        // Store 1 today: 4×3.50 = 14.00 plus 2×3.00×0.9 = 5.40 makes 19.40, against a cost of
        // 4×2.50 + 2×2.00 = 14.00. The store 2 credit sale is 2×3.50 = 7.00 against a cost of
        // 5.00.
        server.sales.addSale(1, today.atTime(9, 0), 2, 0.1, 1, false, line(cola, 4, 3.5, 1), line(tea, 2, 3, 0.9));
        server.sales.addSale(2, today.atTime(10, 0), 0, 0, 0, true, line(cola, 2, 3.5, 1));
        server.sales.addSale(1, today.minusDays(1).atTime(9, 0), 0, 0, 0, false, line(tea, 1, 3, 1));
    }

    /** The dashboard's summary card opens ProfitAct on the dashboard's range. */
    private ProfitAct profit() {
        dashboard.findViewById(R.id.ll_summary).performClick();
        return next(dashboard, ProfitAct.class);
    }

    private static View page(FragmentActivity act, Class<? extends Fragment> cls) {
        // Returns the view of the first attached fragment of that class, and fails the test when
        // the screen has none.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /**
     * Overloads that read from a fragment's view rather than from an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ListView list(View root, int id) {
        return root.findViewById(id);
    }

    /** Picks 昨天 on the date picker the screen opened (request code 256), and hands it back. */
    private void pickYesterday(Activity act) {
        // The picker must be the next screen started. Its chosen result code and intent are passed
        // back to the screen as if the picker had returned.
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(DateSelectorActivity.class.getName(), pick.getComponent().getClassName());
        DateSelectorActivity selector = open(Robolectric.buildActivity(DateSelectorActivity.class, pick).setup()).get();
        selector.findViewById(R.id.tv_yesterday).performClick();
        shadowOf(act).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** The retail orders of today in all stores, their totals, and one order's lines. */
    @Test
    public void retailOrdersAndDetail() {
        ringUp();
        ProfitAct profit = profit();
        assertEquals("全部门店", text(profit, R.id.tv_title));
        assertEquals(2, ((CommonTabLayout) profit.findViewById(R.id.profit_title)).getTabCount());
        View sales = page(profit, SaleProfitFragment.class);
        ListView orders = list(sales, R.id.ass_lv_srlList);
        // Today across all stores: two orders, turnover 19.40 + 7.00 = 26.40 and profit 5.40 +
        // 2.00 = 7.40.
        waitFor(() -> orders.getAdapter().getCount() == 2);
        assertEquals("2", text(sales, R.id.tv_order_qty));
        assertEquals("￥26.40", text(sales, R.id.tv_turnover));
        assertEquals("￥7.40", text(sales, R.id.tv_profit));
        // Newest first: the 10:00 credit sale of store 2 heads the list marked as credit, and the
        // 9:00 member sale of store 1 follows it.
        assertEquals("店名：明记便利店二号店", row(orders, 0, R.id.tv_store_name));
        assertEquals("赊", row(orders, 0, R.id.tv_status));
        assertEquals("会员：张三", row(orders, 1, R.id.tv_vip_name));
        assertEquals("应付：￥20.00", row(orders, 1, R.id.tv_should_pay));
        assertEquals("实付：￥19.40", row(orders, 1, R.id.tv_order_vip));
        assertEquals("利润：￥5.40", row(orders, 1, R.id.tv_profit));

        orders.performItemClick(null, 1, 1);
        ProfitDetailAct detail = next(profit, ProfitDetailAct.class);
        assertEquals("原价：￥20.00", text(detail, R.id.tv_amount));
        // The order's discount is paid over payable, 19.40 / 20.00 = 97%.
        assertEquals("折扣：97%", text(detail, R.id.tv_discount));
        assertEquals("实收：￥19.40", text(detail, R.id.tv_realpay));
        assertEquals("利润：￥5.40", text(detail, R.id.tv_profit));
        ListView lines = detail.findViewById(R.id.detailListview);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        // The tea line: 2×3.00 at 90% is 5.40, and less its cost of 4.00 leaves 1.40.
        assertEquals("品名：冰红茶", row(lines, 1, R.id.tv_pro_name));
        assertEquals("数量：2", row(lines, 1, R.id.tv_qty));
        assertEquals("折扣：90%", row(lines, 1, R.id.tv_discount));
        assertEquals("实收：￥5.40", row(lines, 1, R.id.tv_totalprice));
        assertEquals("利润：￥1.40", row(lines, 1, R.id.tv_profit));
        // Store 1 sold 4 of its 20 colas, leaving 16, and the sale stamped today as the last sale
        // time.
        JsonObject stock = server.table("stock").stream()
                .filter(s -> s.get("sid").getAsInt() == 1 && s.get("pid").getAsInt() == cola).findFirst().get();
        assertEquals(16, stock.get("stock_qty").getAsInt());
        assertTrue(stock.get("last_sale_time").getAsString().startsWith(today.toString()));

        // built again after a configuration change, the screen loads its pages anew
        ActivityController<?> screen = screens.stream().filter(s -> s.get() == profit).findFirst().get();
        // recreate destroys and rebuilds the activity, and the new instance's sales page must load
        // the two orders again rather than keep the old list.
        screen.recreate();
        ListView again = list(page((ProfitAct) screen.get(), SaleProfitFragment.class), R.id.ass_lv_srlList);
        waitFor(() -> again.getAdapter().getCount() == 2);
    }

    /** The title's store and the date picker change the totals and orders. */
    @Test
    public void retailOrdersByStoreAndDate() {
        ringUp();
        ProfitAct profit = profit();
        View sales = page(profit, SaleProfitFragment.class);
        waitFor(() -> "2".equals(text(sales, R.id.tv_order_qty)));
        profit.findViewById(R.id.tv_title).performClick();
        // Picking store 2 leaves its one order, with 7.00 turnover and 2.00 profit.
        pickStore(profit, "明记便利店二号店");
        assertEquals("明记便利店二号店", text(profit, R.id.tv_title));
        waitFor(() -> "1".equals(text(sales, R.id.tv_order_qty)));
        assertEquals("￥7.00", text(sales, R.id.tv_turnover));
        assertEquals("￥2.00", text(sales, R.id.tv_profit));

        profit.findViewById(R.id.tv_date_select).performClick();
        // Yesterday's only sale was in store 1, so store 2 shows no orders.
        pickYesterday(profit);
        assertEquals("昨天", text(profit, R.id.tv_date_select));
        waitFor(() -> "0".equals(text(sales, R.id.tv_order_qty)));
        assertEquals(0, list(sales, R.id.ass_lv_srlList).getAdapter().getCount());
    }

    /** Tab 零售排名, the goods by what they took today. */
    @Test
    public void retailRanking() {
        ringUp();
        ProfitAct profit = profit();
        // The title view sits two levels inside the clickable tab, so the click goes to that
        // ancestor.
        CommonTabLayout tabs = profit.findViewById(R.id.profit_title);
        ((View) tabs.getTitleView(1).getParent().getParent()).performClick();
        assertEquals(1, tabs.getCurrentTab());
        ListView goods = list(page(profit, StoreSaleSortFragment.class), R.id.ass_lv_srlList);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        // Cola in both stores today: 4 + 2 = 6 sold for 14.00 + 7.00 = 21.00 against a cost of
        // 15.00, giving 6.00 profit, with stock 16 + 8 = 24. Tea counts only today's 5.40.
        assertEquals("名称：可口可乐", row(goods, 0, R.id.tv_goods_name));
        assertEquals("销量：6", row(goods, 0, R.id.tv_sale_num));
        assertEquals("实收：21.00", row(goods, 0, R.id.tv_real_pay));
        assertEquals("利润：6.00", row(goods, 0, R.id.tv_profit));
        assertEquals("库存：24", row(goods, 0, R.id.tv_good_stock));
        assertEquals("名称：冰红茶", row(goods, 1, R.id.tv_goods_name));
        assertEquals("实收：5.40", row(goods, 1, R.id.tv_real_pay));
    }

    /** With wholesale rights, tabs 批发单 (an order and its lines) and 批发排名. */
    @Test
    public void wholesaleOrdersAndRanking() {
        // Wholesale rights on the merchant add two more tabs, four in all.
        server.table("user").get(0).addProperty("wholesale_role", 1);
        ringUp();
        // 10 colas at 3.00 (cost 25.00) and 2 teas given away (cost 4.00)
        server.sales.addWholesale(1, today.atTime(11, 0), "惠民超市", line(cola, 10, 3, 1), line(tea, 2, 0, 1));
        ProfitAct profit = profit();
        assertEquals(4, ((CommonTabLayout) profit.findViewById(R.id.profit_title)).getTabCount());
        View wholesale = page(profit, WholesaleProfitFrg.class);
        ListView orders = list(wholesale, R.id.ass_lv_srlList);
        waitFor(() -> orders.getAdapter().getCount() == 1);
        // One order: 10×3.00 = 30.00 against a cost of 25.00 + 4.00 = 29.00, leaving 1.00 profit.
        assertEquals("单数：1", text(wholesale, R.id.tv_order_qty));
        assertEquals("￥30.00", text(wholesale, R.id.tv_turnover));
        assertEquals("￥1.00", text(wholesale, R.id.tv_profit));
        assertEquals("店名：惠民超市", row(orders, 0, R.id.tv_store_name));
        assertEquals("数量：10", row(orders, 0, R.id.tv_product_count));
        assertEquals("赠品：2", row(orders, 0, R.id.tv_given_count));

        orders.performItemClick(null, 0, 0);
        WholeSalaAct detail = next(profit, WholeSalaAct.class);
        assertEquals("合计：￥30.00", text(detail, R.id.tv_amount));
        assertEquals("成本：￥29.00", text(detail, R.id.tv_cost));
        ListView lines = detail.findViewById(R.id.detailListview);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        assertEquals("赠品：2", row(lines, 1, R.id.tv_given_count));
        // The given teas bring in nothing, so their line's profit is minus their 4.00 cost.
        assertEquals("利润：￥-4.00", row(lines, 1, R.id.tv_profit));

        ListView ranking = list(page(profit, StoreProfitSortFrg.class), R.id.ass_lv_srlList);
        waitFor(() -> ranking.getAdapter().getCount() == 2);
        assertEquals("名称：可口可乐", row(ranking, 0, R.id.tv_goods_name));
        assertEquals("销量：10", row(ranking, 0, R.id.tv_sale_num));
        assertEquals("实收：30.00", row(ranking, 0, R.id.tv_real_pay));
        // Store 1's colas drop from 16 by 10 to 6, and with store 2's 8 that makes 14.
        assertEquals("库存：14", row(ranking, 0, R.id.tv_good_stock));
    }

    /** The dashboard's 营业排行, stores by turnover, then one store's goods; store and date switches. */
    @Test
    public void storeRankingThenGoods() {
        ringUp();
        // tv_9 is the dashboard's store ranking entry, and it opens on today.
        dashboard.findViewById(R.id.tv_9).performClick();
        StoreSaleSortAct stores = next(dashboard, StoreSaleSortAct.class);
        assertEquals("今天", text(stores, R.id.tv_date_select));
        ListView list = stores.findViewById(R.id.asss_lv_srlList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Store 1 ranks first on 19.40. Store 2 has one order and 2.00 profit.
        assertEquals("明记便利店一号店", row(list, 0, R.id.tv_store_name));
        assertEquals("￥19.40", row(list, 0, R.id.tv_sale_money));
        assertEquals("明记便利店二号店", row(list, 1, R.id.tv_store_name));
        assertEquals("￥2.00", row(list, 1, R.id.tv_profit));
        assertEquals("1", row(list, 1, R.id.tv_order_num));

        list.performItemClick(null, 1, 1);
        GoodsSaleSortAct goods = next(stores, GoodsSaleSortAct.class);
        assertEquals("明记便利店二号店", text(goods, R.id.tv_title));
        ListView rows = goods.findViewById(R.id.asss_lv_srlList);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Store 2 sold 2 colas and has 8 of its 10 left.
        assertEquals("销量：2", row(rows, 0, R.id.tv_sale_num));
        assertEquals("库存：8", row(rows, 0, R.id.tv_good_stock));

        goods.findViewById(R.id.tv_title).performClick();
        // Store 1 today has both goods; yesterday it has only the tea at 3.00.
        pickStore(goods, "明记便利店一号店");
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("名称：可口可乐", row(rows, 0, R.id.tv_goods_name));
        goods.findViewById(R.id.tv_date_select).performClick();
        pickYesterday(goods);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("名称：冰红茶", row(rows, 0, R.id.tv_goods_name));
        assertEquals("实收：3.00", row(rows, 0, R.id.tv_real_pay));
    }

    /** ProfitAct's 导购, the guides' commission and sales, then one guide's commission lines. */
    @Test
    public void guidesAndCommission() {
        ringUp();
        ProfitAct profit = profit();
        profit.findViewById(R.id.tv_title_right).performClick();
        GuideActivity guides = next(profit, GuideActivity.class);
        ListView list = guides.findViewById(R.id.ass_lv_srlList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The commission is 10% of the guide's 19.40, which is 1.94. Orders, takings, profit and
        // customer value all come from the one store 1 sale.
        assertEquals("1.94", text(guides, R.id.tv_turnover));
        assertEquals("1", text(guides, R.id.tv_order_qty));
        assertEquals("19.40", text(guides, R.id.tv_real_money));
        assertEquals("5.40", text(guides, R.id.tv_profit));
        assertEquals("19.40", text(guides, R.id.tv_guest));
        assertEquals("李娜", row(list, 0, R.id.tv_guide_name));
        assertEquals("提成：￥1.94", row(list, 0, R.id.tv_commission));

        list.performItemClick(null, 0, 0);
        GuideDetailActivity guide = next(guides, GuideDetailActivity.class);
        assertEquals("李娜", text(guide, R.id.tv_title));
        // 2 kinds and 6 items. The commission is cola 14.00 × 10% = 1.40 and tea 5.40 × 10% =
        // 0.54.
        assertEquals("2", text(guide, R.id.tv_kind_count));
        assertEquals("6", text(guide, R.id.tv_total_count));
        ListView lines = guide.findViewById(R.id.ass_lv_srlList);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        assertEquals("品名：可口可乐", row(lines, 0, R.id.tv_goods_name));
        assertEquals("提成：￥1.40", row(lines, 0, R.id.tv_commission));
        assertEquals("提成：￥0.54", row(lines, 1, R.id.tv_commission));

        guides.findViewById(R.id.tv_date_select).performClick();
        pickYesterday(guides);
        // The guide made no sales yesterday, so the list empties and the commission reads 0.00.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("0.00", text(guides, R.id.tv_turnover));
    }

    /** ProductDetailAct's 销售历史, the item's sales in all stores paged to the end, then in one. */
    @Test
    public void productSaleHistory() {
        ringUp();
        // 22 one-cola sales in store 2 two days back, plus today's two cola sales, make 24 cola
        // lines.
        for (int i = 0; i < 22; i++) {
            server.sales.addSale(2, today.minusDays(2).atTime(9, i), 0, 0, 0, false, line(cola, 1, 3.5, 1));
        }
        ProductDetailAct product = productDetail(cola).get();
        product.findViewById(R.id.ll_sale_history).performClick();
        ProductSaleHistoryAct history = next(product, ProductSaleHistoryAct.class);
        ListView sales = history.findViewById(R.id.lv_sale);
        // The first page holds 20 lines, newest first: store 2's 2 colas at 10:00, then store 1's
        // 4 colas at 9:00 with a 14.00 subtotal, each under its own order number.
        waitFor(() -> sales.getAdapter().getCount() == 20);
        assertTrue(row(sales, 0, R.id.tv_order_time).startsWith("销售时间：" + today + " 10:00"));
        assertEquals("数量：2", row(sales, 0, R.id.tv_sale_num));
        assertEquals("小计：￥14.00", row(sales, 1, R.id.tv_real_money));
        assertFalse(row(sales, 1, R.id.tv_order_srl).equals(row(sales, 0, R.id.tv_order_srl)));
        // Scrolling to the last row and then dragging on the refresh view loads the next page,
        // bringing the list to all 24.
        sales.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        drag(history.findViewById(R.id.view_refresh), 400, 380, 100, 100);
        waitFor(() -> sales.getAdapter().getCount() == 24);

        history.findViewById(R.id.tv_title).performClick();
        // In store 1, only today's sale of 4 colas at 3.50 remains.
        pickStore(history, "明记便利店一号店");
        waitFor(() -> sales.getAdapter().getCount() == 1);
        assertEquals("数量：4", row(sales, 0, R.id.tv_sale_num));
        assertEquals("单价：￥3.50", row(sales, 0, R.id.tv_order_sale_price));
    }
}
