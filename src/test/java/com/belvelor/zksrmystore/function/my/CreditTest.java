/*
 * Drives MyAct's credit, deposit and stored-value screens under Robolectric against the test
 * server inherited from MyRowsTest. Each test first runs members(), which logs in, adds two
 * members through VipAddAct and adds two goods. It then seeds sales, deposits or recharges
 * straight into the server and opens the screen from MyAct. The private helpers open a picker or
 * filter screen, act on it and hand its result back with receiveResult, because Robolectric does
 * not pass results between activities by itself. They read the inherited started field, so each
 * must run right after the open that set it.
 */
package com.belvelor.zksrmystore.function.my;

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

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.business.creditManage.CreditDetailAct;
import com.belvelor.zksrmystore.function.business.creditManage.CreditManageAct;
import com.belvelor.zksrmystore.function.business.depositManage.KeepGoodsAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipAddAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipListAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipPickupHistoryDetailAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.commAct.ScreeningAct;
import com.belvelor.zksrmystore.function.goods.GoodsTest;
import com.belvelor.zksrmystore.function.my.vipValueCard.ConsumptionDetailsAct;
import com.belvelor.zksrmystore.function.my.vipValueCard.MyPrePaidAct;
import com.belvelor.zksrmystore.function.my.vipValueCard.MyPrePaidFilterAct;
import com.belvelor.zksrmystore.function.my.vipValueCard.RechargeDetailsAct;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

/** MyAct's 挂账管理, 寄存管理 and 储值卡 rows, on members added on VipAddAct and what the cashier did for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditTest extends MyRowsTest {
    /**
     * Taken once per test instance. JUnit builds a new instance for each test, so every seeded
     * time and every date label asserted below use the same day.
     */
    private final LocalDate today = LocalDate.now();
    private MyAct my;
    /**
     * Server ids of the two members and the two goods, set by members(). The tests pass them to
     * the seeding calls, and cardTotals reads the vip table at zhang - 1, which relies on ids
     * counting from 1 in insertion order.
     */
    private int zhang, li, cola, tea;

    /**
     * Runs before every test so that store 2 exists. The sales, deposits and recharges placed in
     * store 2, and the store picker's second store, depend on it.
     */
    @Before
    public void secondStore() {
        addSecondStore();
    }

    /** Logs in, adds the members 张三 and 李四 on VipAddAct (from the dashboard's 会员 tile) and two goods; opens MyAct. */
    private void members() {
        my = my();
        // The first entry kept in screens is the dashboard. Both members are added from this one
        // VipListAct, reached through the dashboard's tile.
        VipListAct list = open(screens.get(0).get(), R.id.tv_6, VipListAct.class);
        zhang = addVip(list, "张三", "13900000001");
        li = addVip(list, "李四", "13900000002");
        // The sales below pass 3.5 and 3 as unit prices, so 4 colas come to 14.00. The settled
        // sale of 2 teas at 3 shows a 2.00 profit, which matches the 2 given here for tea.
        cola = GoodsTest.addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "20", "20");
        tea = GoodsTest.addProduct("6902222200002", "冰红茶", "茶饮料", "2", "3", "20", "20");
    }

    private int addVip(VipListAct list, String name, String phone) {
        VipAddAct add = open(list, R.id.iv_add_vip, VipAddAct.class);
        type(add, R.id.et_name, name);
        type(add, R.id.et_tel, phone);
        click(add, R.id.btn_ok);
        // The form finishes only once the save has returned, so after this wait the new row is in
        // the vip table.
        waitFor(add::isFinishing);
        // Finds the new member by name, so names must be unique. If the save failed, no row
        // matches and get() throws NoSuchElementException.
        return server.table("vip").stream().filter(v -> v.get("vip_name").getAsString().equals(name))
                .findFirst().get().get("id").getAsInt();
    }

    /** Picks the member (by position) on the VipListAct picker the screen opened from the view, and hands it back. */
    private void pickVip(Activity act, int viewId, int position) {
        VipListAct picker = open(act, viewId, VipListAct.class);
        // The intent of the open just above. It is kept before anything else starts a screen,
        // because receiveResult matches the result to this request.
        Intent pick = started;
        // The screen must open the list in pick mode, sent as MODEL 1. A 0 here means the extra
        // was absent.
        assertEquals(1, pick.getIntExtra("MODEL", 0));
        ListView rows = list(picker, R.id.lv_vip);
        // Both members must be loaded before the click. The callers treat position 0 as 张三 and 1
        // as 李四.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, position, position);
        // The picker's result code and intent are passed to the caller by hand, since Robolectric
        // does not deliver them on its own.
        shadowOf(act).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the range on the DateSelectorActivity the screen opened from the view, and hands it back. */
    private void pickDates(Activity act, int viewId, int rangeId) {
        DateSelectorActivity dates = open(act, viewId, DateSelectorActivity.class);
        Intent pick = started;
        // rangeId is the range's button, for example R.id.tv_yesterday. The click sets the
        // selector's result.
        click(dates, rangeId);
        shadowOf(act).receiveResult(pick, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
    }

    /** Presses the filter screen's button and hands its result to the screen that opened it. */
    private static void filter(Activity caller, Intent opened, Activity screen, int buttonId) {
        click(screen, buttonId);
        // The result is handed back only once the screen has finished. A button whose checks
        // failed leaves the screen open, and the test stops here.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * tab is zero-based, so 1 is the second tab. The click is sent to the title view's grandparent
     * rather than to the title itself.
     */
    private static void tab(Activity act, int tabsId, int tab) {
        CommonTabLayout tabs = act.findViewById(tabsId);
        ((View) tabs.getTitleView(tab).getParent().getParent()).performClick();
    }

    // ---- credit orders ----

    /**
     * On credit at the cashier: today 张三 4 colas in store 1 (14.00), 李四 2 colas in store 2 (7.00), 3 days ago 张三
     * 2 teas in store 1 (6.00), settled since; and a cash sale to 张三 today.
     */
    @Test
    public void creditOrders() {
        members();
        // addSale returns the sale's id, and a - 1 later indexes the sale table. The true argument
        // marks the sale as on credit.
        int a = server.sales.addSale(1, today.atTime(9, 0), 0, 0, zhang, true, line(cola, 4, 3.5, 1));
        server.sales.addSale(2, today.atTime(10, 0), 0, 0, li, true, line(cola, 2, 3.5, 1));
        int c = server.sales.addSale(1, today.minusDays(3).atTime(9, 0), 0, 0, zhang, true, line(tea, 2, 3, 1));
        // The only sale passed false. It is paid at once and shows on neither tab.
        server.sales.addSale(1, today.atTime(11, 0), 0, 0, zhang, false, line(tea, 1, 3, 1));
        // Settling moves the 6.00 tea sale to the second tab and takes it out of the unpaid total.
        server.credit.settleCredit(c);

        CreditManageAct credit = open(my, R.id.ll_on_credit, CreditManageAct.class);
        ListView rows = list(credit, R.id.lv_credit);
        // Only the two unsettled credit sales count. The settled sale and the cash sale are left
        // out.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("全部门店", text(credit, R.id.tv_title));
        // 14.00 + 7.00 = 21.0. The total shows one decimal, while the rows show two.
        assertEquals("未结单总额:￥21.0", text(credit, R.id.tv_total_credit));
        // Rows run newest first. 李四's 10:00 sale is row 0, and 张三's 09:00 sale is row 1.
        assertEquals("会员：李四", row(rows, 0, R.id.tv_vip_name));
        assertEquals("门店：明记便利店二号店", row(rows, 0, R.id.tv_store_name));
        assertEquals("应付：￥14.00", row(rows, 1, R.id.tv_pay));
        assertEquals("赊账时间：" + today + " 09:00:00", row(rows, 1, R.id.tv_credit_date));

        // The click starts CreditDetailAct. It is built from the recorded intent because
        // Robolectric does not launch the next screen itself.
        rows.performItemClick(null, 1, 1);
        CreditDetailAct detail = build(CreditDetailAct.class, shadowOf(credit).getNextStartedActivity());
        assertEquals("全部门店", text(detail, R.id.tv_title));
        // a - 1 turns the sale's 1-based id into its index in the table.
        assertEquals(server.table("sale").get(a - 1).get("srl").getAsString(), text(detail, R.id.tv_order_no));
        ListView lines = list(detail, R.id.lv_credit_detail);
        assertEquals("品名：可口可乐", row(lines, 0, R.id.tv_product_name));
        assertEquals("数量：4", row(lines, 0, R.id.tv_num));
        assertEquals("小计：14.00", row(lines, 0, R.id.tv_total));

        // Tab 1 lists the settled sales, and the unpaid total is hidden there.
        tab(credit, R.id.credit_manage_title, 1);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertFalse(visible(credit, R.id.tv_total_credit));
        assertEquals("实付：￥6.00", row(rows, 0, R.id.tv_pay));
        // 2 teas at 3 sell for 6.00. The 2.00 profit is 1.00 a tea.
        assertEquals("利润：￥2.00", row(rows, 0, R.id.tv_profits));
        assertEquals("支付方式：现金：6.00", row(rows, 0, R.id.tv_payment));
    }

    /** The title's store, and ScreeningAct's member and dates. */
    @Test
    public void creditOrdersByStoreVipAndDate() {
        members();
        server.sales.addSale(1, today.atTime(9, 0), 0, 0, zhang, true, line(cola, 4, 3.5, 1));
        server.sales.addSale(2, today.atTime(10, 0), 0, 0, li, true, line(cola, 2, 3.5, 1));
        server.sales.addSale(1, today.minusDays(1).atTime(9, 0), 0, 0, zhang, true, line(tea, 2, 3, 1));
        CreditManageAct credit = open(my, R.id.ll_on_credit, CreditManageAct.class);
        ListView rows = list(credit, R.id.lv_credit);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // 14 + 7 + 6 = 27.0, the three unsettled sales in every store.
        assertEquals("未结单总额:￥27.0", text(credit, R.id.tv_total_credit));

        // Tapping the title opens the store picker, and pickStore chooses a store by name.
        // Choosing 全部门店 afterwards brings back all three rows.
        credit.findViewById(R.id.tv_title).performClick();
        pickStore(credit, "明记便利店二号店");
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("明记便利店二号店", text(credit, R.id.tv_title));
        assertEquals("未结单总额:￥7.0", text(credit, R.id.tv_total_credit));
        credit.findViewById(R.id.tv_title).performClick();
        pickStore(credit, "全部门店");
        waitFor(() -> rows.getAdapter().getCount() == 3);

        ScreeningAct screening = open(credit, R.id.tv_title_right, ScreeningAct.class);
        Intent opened = started;
        // ScreeningAct is told which screen opened it. From CreditManageAct it shows the date row,
        // while from KeepGoodsAct below it does not.
        assertEquals(CreditManageAct.class.getName(), opened.getStringExtra("COMEFROM"));
        assertTrue(visible(screening, R.id.rl_date_select_layout));
        pickVip(screening, R.id.rl_vip_select_layout, 0);
        assertEquals("张三", text(screening, R.id.tv_vip_name));
        // Yesterday leaves only 张三's 6.00 tea sale, because his 14.00 cola sale is today's.
        pickDates(screening, R.id.rl_date_select_layout, R.id.tv_yesterday);
        filter(credit, opened, screening, R.id.btn_sure);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("未结单总额:￥6.0", text(credit, R.id.tv_total_credit));
        assertEquals("会员：张三", row(rows, 0, R.id.tv_vip_name));

        ScreeningAct none = open(credit, R.id.tv_title_right, ScreeningAct.class);
        // started already holds this screen's intent when filter is called.
        filter(credit, started, none, R.id.btn_sure); // nothing chosen: all again
        waitFor(() -> rows.getAdapter().getCount() == 3);
    }

    // ---- deposited goods ----

    /**
     * At the cashier: 张三 leaves 10 colas in store 1 and takes 4, then 2; 李四 leaves 5 teas in store 2, and 2 teas
     * in store 1, taken at once.
     */
    @Test
    public void depositsAndPickUps() {
        members();
        // deposit returns the deposit's id, which pickUp needs. 10 - 4 - 2 leaves 4 colas.
        int colas = server.credit.deposit(1, zhang, cola, 10, "存10瓶");
        server.credit.pickUp(colas, 4, "先取4瓶");
        server.credit.pickUp(colas, 2, "");
        int teas = server.credit.deposit(2, li, tea, 5, "");
        // This deposit is taken in full at once. It leaves the open tab and shows only on tab 1.
        server.credit.pickUp(server.credit.deposit(1, li, tea, 2, ""), 2, "");

        KeepGoodsAct keep = open(my, R.id.ll_check_save, KeepGoodsAct.class);
        ListView rows = list(keep, R.id.lv_keep_goods);
        // The open tab lists only deposits with goods left. Those are 4 colas and 5 teas, a total
        // of 9; the emptied 2-tea deposit is not counted.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("剩余寄存总量：9", text(keep, R.id.tv_total_stock));
        // Newest first: 李四's tea deposit in store 2 is row 0, and 张三's colas are row 1.
        assertEquals("品名：冰红茶", row(rows, 0, R.id.tv_product_name));
        assertEquals("会员：张三", row(rows, 1, R.id.tv_vip_name));
        assertEquals("剩余存货量：4", row(rows, 1, R.id.tv_current_stock));
        assertEquals("已取数量：6", row(rows, 1, R.id.tv_get_all_stock));
        assertEquals("备注：存10瓶", row(rows, 1, R.id.tv_remark));

        rows.performItemClick(null, 1, 1);
        VipPickupHistoryDetailAct detail = build(VipPickupHistoryDetailAct.class, shadowOf(keep).getNextStartedActivity());
        ListView takes = list(detail, R.id.lv_pickup_history);
        // Two pick-ups, newest first: the 2, then the 4 with its remark.
        waitFor(() -> takes.getAdapter().getCount() == 2);
        assertEquals("全部门店", text(detail, R.id.tv_title));
        assertEquals("取货数量:2", row(takes, 0, R.id.aphli_tv_num));
        assertEquals("取货数量:4", row(takes, 1, R.id.aphli_tv_num));
        assertEquals("备注:先取4瓶", row(takes, 1, R.id.aphli_remark));
        // The operator shown is the logged-in account, as name and phone.
        assertEquals("王明-13800138000", row(takes, 1, R.id.aphli_tv_operator));

        rows.performItemClick(null, 0, 0); // nothing taken yet
        VipPickupHistoryDetailAct none = build(VipPickupHistoryDetailAct.class, shadowOf(keep).getNextStartedActivity());
        // The intent carries the deposit's id under PickupOrderId. With no pick-ups for it, the
        // screen shows a toast and closes.
        assertEquals(teas, none.getIntent().getIntExtra("PickupOrderId", 0));
        waitFor(none::isFinishing);
        assertEquals("暂无该会员的取货记录", toast());

        tab(keep, R.id.keep_goods_title, 1);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertFalse(visible(keep, R.id.tv_total_stock));
        // The fully taken deposit: 2 taken and 0 left.
        assertEquals("已取数量：2", row(rows, 0, R.id.tv_get_all_stock));
        assertEquals("剩余存货量：0", row(rows, 0, R.id.tv_current_stock));
    }

    /** The title's store, and ScreeningAct's member (no dates). */
    @Test
    public void depositsByStoreAndVip() {
        members();
        server.credit.deposit(1, zhang, cola, 10, "");
        server.credit.deposit(2, li, tea, 5, "");
        server.credit.deposit(1, li, cola, 3, "");
        KeepGoodsAct keep = open(my, R.id.ll_check_save, KeepGoodsAct.class);
        ListView rows = list(keep, R.id.lv_keep_goods);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        keep.findViewById(R.id.tv_title).performClick();
        pickStore(keep, "明记便利店一号店");
        // Store 1 holds 张三's 10 colas and 李四's 3, which is 13 in two rows.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("剩余寄存总量：13", text(keep, R.id.tv_total_stock));

        ScreeningAct screening = open(keep, R.id.tv_title_right, ScreeningAct.class);
        Intent opened = started;
        // Opened from KeepGoodsAct, the filter has no date row.
        assertFalse(visible(screening, R.id.rl_date_select_layout));
        // Position 1 is 李四. The store filter is still on, so only his 3 colas in store 1 remain.
        pickVip(screening, R.id.rl_vip_select_layout, 1);
        filter(keep, opened, screening, R.id.btn_sure);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("剩余寄存总量：3", text(keep, R.id.tv_total_stock));
        assertEquals("会员：李四", row(rows, 0, R.id.tv_vip_name));
        assertEquals("门店：明记便利店一号店", row(rows, 0, R.id.tv_store_name));
    }

    // ---- stored-value cards ----

    /** At the cashier: 张三 pays 100 in and gets 20 more, 李四 pays 50; 张三 pays a sale of 4 colas (14.00) with the card. */
    private MyPrePaidAct cards() {
        members();
        // The arguments after the member are the amount paid in and the gift: 100 + 20 for 张三, and
        // 50 + 0 for 李四.
        server.credit.recharge(1, zhang, 100, 20);
        server.credit.recharge(2, li, 50, 0);
        // cardPay pays the 14.00 sale (4 × 3.5) from 张三's card.
        server.credit.cardPay(server.sales.addSale(1, today.atTime(9, 0), 0, 0, zhang, false, line(cola, 4, 3.5, 1)));
        MyPrePaidAct card = open(my, R.id.ll_pre_paid, MyPrePaidAct.class);
        // The totals arrive after a load. This waits until the load has filled in the first one.
        waitFor(() -> !text(card, R.id.tv_total).isEmpty());
        return card;
    }

    @Test
    public void cardTotals() {
        MyPrePaidAct card = cards();
        // 120 + 50 = 170 loaded, made of 150 paid in plus 20 given. 170 - 14 leaves 156, and 14
        // has been spent.
        assertEquals("￥170.00", text(card, R.id.tv_total));
        assertEquals("￥150.00", text(card, R.id.tv_credit));
        assertEquals("￥20.00", text(card, R.id.tv_gift_amount));
        assertEquals("￥156.00", text(card, R.id.tv_non_consumption));
        assertEquals("￥14.00", text(card, R.id.tv_his_consumption));
        JsonObject vip = server.table("vip").get(zhang - 1);
        // 张三's card holds 120 - 14 = 106. The normal part is 100 - 14 = 86, so the payment came
        // out of the paid-in money and left the 20 gift whole.
        assertEquals(106.0, vip.get("card_money").getAsDouble(), 0);
        assertEquals(86.0, vip.get("card_normal_money").getAsDouble(), 0);
    }

    /** The recharges, the filter's member and dates, and the card payments with their sale. */
    @Test
    public void rechargeAndConsumptionRecords() {
        MyPrePaidAct card = cards();
        RechargeDetailsAct recharges = open(card, R.id.ll_recharge_details, RechargeDetailsAct.class);
        ListView rows = list(recharges, R.id.lv_content);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Newest first: 李四's 50 recharge is row 0. 张三's 120 (100 paid in, 20 given) is row 1.
        assertEquals("会员：李四", row(rows, 0, R.id.tv_vip_name));
        assertEquals("门店：明记便利店二号店", row(rows, 0, R.id.tv_store_name));
        assertEquals("￥120.00", row(rows, 1, R.id.tv_total));
        assertEquals("(实充100.00，赠送20.00)", row(rows, 1, R.id.tv_recharge));

        recharges.findViewById(R.id.ib_title_right).performClick();
        // The filter's intent is read from the shadow rather than from started. It is kept so that
        // the filter can be built again below.
        Intent opened = shadowOf(recharges).getNextStartedActivity();
        MyPrePaidFilterAct filter = build(MyPrePaidFilterAct.class, opened);
        pickVip(filter, R.id.rl_vip_select_layout, 0);
        assertEquals("张三", text(filter, R.id.tv_vip_name));
        filter(recharges, opened, filter, R.id.btn_ok);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("会员：张三", row(rows, 0, R.id.tv_vip_name));

        // A fresh filter is built from the same intent. Every recharge happened today, so the
        // yesterday range leaves none.
        MyPrePaidFilterAct yesterday = build(MyPrePaidFilterAct.class, opened);
        pickDates(yesterday, R.id.rl_date_select_layout, R.id.tv_yesterday);
        filter(recharges, opened, yesterday, R.id.btn_ok);
        waitFor(() -> rows.getAdapter().getCount() == 0);

        ConsumptionDetailsAct consumption = open(card, R.id.ll_consumption_details, ConsumptionDetailsAct.class);
        ListView paid = list(consumption, R.id.lv_content);
        waitFor(() -> paid.getAdapter().getCount() == 1);
        assertEquals(" ￥14.00", row(paid, 0, R.id.tv_consume_money));
        // The card payment's sale was the only sale added, so it is row 0 of the sale table.
        assertEquals("销售单号：" + server.table("sale").get(0).get("srl").getAsString(), row(paid, 0, R.id.tv_sales_order));
        assertEquals("会员：张三", row(paid, 0, R.id.tv_vip_name));
    }

    /** 20 records a page; pulled up at the end, the list gets the next. */
    @Test
    public void rechargeRecordsInPages() {
        MyPrePaidAct card = cards();
        // 19 more recharges for 李四 make 21, one more than a page.
        for (int i = 0; i < 19; i++) {
            server.credit.recharge(1, li, 10, 0);
        }
        RechargeDetailsAct recharges = open(card, R.id.ll_recharge_details, RechargeDetailsAct.class);
        ListView rows = list(recharges, R.id.lv_content);
        // The first page stops at 20. The oldest record, 张三's 120 recharge, is not loaded yet.
        waitFor(() -> rows.getAdapter().getCount() == 20);
        // The list is scrolled to its last row and laid out first, because the pull-up only loads
        // more at the list's end.
        rows.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        drag(recharges.findViewById(R.id.view_refresh), 400, 300, 50, 50);
        // The second page adds the oldest recharge at position 20.
        waitFor(() -> rows.getAdapter().getCount() == 21);
        assertEquals("￥120.00", row(rows, 20, R.id.tv_total));
    }
}
