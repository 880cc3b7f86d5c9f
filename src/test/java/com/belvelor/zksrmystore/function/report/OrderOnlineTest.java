/*
 * Exercises the web-shop order screens under Robolectric: before each test the dashboard is
 * opened, a cola with stock is added and two online orders for it are seeded. Tests open the list
 * from the dashboard tile, open rows into OrderOnlineDetailAct with next, tap a button and then
 * check the toast, the server's online_order rows and the cola's stock. Detail results are handed
 * back to the list with receiveResult, and the dashboard is paused and resumed to make it ask the
 * server again for its new-order dot.
 */
package com.belvelor.zksrmystore.function.report;

import static com.belvelor.zksrmystore.stub.SaleStub.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.orderOnline.OrderOnlineDetailAct;
import com.belvelor.zksrmystore.function.business.orderOnline.OrderOnlineListAct;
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
import org.robolectric.shadows.ShadowToast;

/** The web shop's orders from the dashboard's 网店 tile: list by status, ship, complete, cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderOnlineTest extends StubTest {
    /**
     * Kept for the whole test: the list opens from its tile, and its dot is checked again after
     * orders change.
     */
    private ActivityController<MerchantAct> dashboard;
    /**
     * The cola's product id; stock uses it to find the cola's stock row, which starts at the 20
     * given to addProduct.
     */
    private int cola;

    /** Two orders placed in the web shop: 3 colas to 赵六, and one paid by WeChat. */
    @Before
    public void orders() {
        dashboard = dashboard();
        screens.add(dashboard);
        cola = GoodsTest.addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "20");
        // Each order has one line of cola; the first is 3 × 3.5 = 10.50, the total the list and
        // detail show.
        server.sales.addOnlineOrder(1, "赵六", "13912345678", "人民路8号", "", line(cola, 3, 3.5, 1));
        server.sales.addOnlineOrder(1, "孙七", "13987654321", "解放路2号", "4200001234", line(cola, 1, 3.5, 1));
    }

    /** The 网店 tile's list, once its tab 未处理 shows the count of orders given. */
    private OrderOnlineListAct list(int count) {
        dashboard.get().findViewById(R.id.tv_7).performClick();
        OrderOnlineListAct list = next(dashboard.get(), OrderOnlineListAct.class);
        ListView rows = list.findViewById(R.id.lv_list);
        // Waiting for count rows lets the first load finish before tests read or tap rows.
        waitFor(() -> rows.getAdapter().getCount() == count);
        return list;
    }

    /** Taps the list's tab. */
    private static void tab(OrderOnlineListAct list, int tab) {
        // The click goes to the title view's grandparent, the tab's own clickable view.
        CommonTabLayout tabs = list.findViewById(R.id.order_online_title);
        ((View) tabs.getTitleView(tab).getParent().getParent()).performClick();
    }

    /** Opens the list's row as a tap does; the detail screen's result is handed back to the list. */
    private OrderOnlineDetailAct open(OrderOnlineListAct list, int position) {
        ((ListView) list.findViewById(R.id.lv_list)).performItemClick(null, position, position);
        return next(list, OrderOnlineDetailAct.class);
    }

    private JsonObject order(String mobile) {
        // The first online_order row with that phone; get throws if none matches.
        return server.table("online_order").stream().filter(o -> o.get("mobile").getAsString().equals(mobile)).findFirst().get();
    }

    private double stock() {
        return server.table("stock").stream().filter(s -> s.get("pid").getAsInt() == cola).findFirst().get()
                .get("stock_qty").getAsDouble();
    }

    /** Tab 未处理 lists the new orders, newest first, with contact, address and total, none of yesterday; the dashboard shows the new-order dot. */
    @Test
    public void newOrdersListed() {
        // the dot may show already (the dashboard's first load): only the reply sets it again
        dashboard.get().findViewById(R.id.iv_online_order_tip).setVisibility(View.INVISIBLE);
        dashboard.pause().resume();
        waitFor(() -> dashboard.get().findViewById(R.id.iv_online_order_tip).getVisibility() == View.VISIBLE);
        // Newest first: the order seeded second is row 0.
        OrderOnlineListAct list = list(2);
        ListView rows = list.findViewById(R.id.lv_list);
        assertEquals("会员：孙七", row(rows, 0, R.id.iool_vip));
        assertEquals("会员：赵六", row(rows, 1, R.id.iool_vip));
        assertEquals("电话：13912345678", row(rows, 1, R.id.iool_vip_phone));
        assertEquals("状态：待发货", row(rows, 1, R.id.iool_order_status));
        assertEquals("总价：10.50", row(rows, 1, R.id.iool_total_money));
        assertEquals("地址：人民路8号", row(rows, 1, R.id.iool_order_addr));

        // Tab 1 shows shipped orders, so it is empty before any shipping.
        tab(list, 1);
        waitFor(() -> rows.getAdapter().getCount() == 0);

        tab(list, 0);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The date picker is built from the intent the list started; choosing yesterday and
        // returning its result reloads the list for a day with no orders.
        list.findViewById(R.id.ib_title_right).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        ActivityController<DateSelectorActivity> selector = Robolectric.buildActivity(DateSelectorActivity.class, pick).setup();
        screens.add(selector);
        selector.get().findViewById(R.id.tv_yesterday).performClick();
        shadowOf(list).receiveResult(pick, shadowOf(selector.get()).getResultCode(), shadowOf(selector.get()).getResultIntent());
        waitFor(() -> rows.getAdapter().getCount() == 0);
    }

    /**
     * 发货 ships an order (its goods leave the stock), the dot goes once no order is new; 完成 with
     * a pay type completes a shipped order, refused for one paid by WeChat.
     */
    @Test
    public void shipThenComplete() {
        OrderOnlineListAct list = list(2);
        // Row 1 is the order seeded first; its finish button stays hidden until it ships.
        OrderOnlineDetailAct detail = open(list, 1);
        assertEquals("联系人：赵六", text(detail, R.id.aood_contacts));
        assertEquals("应付总额：10.50", text(detail, R.id.aood_total_money));
        assertEquals(View.GONE, detail.findViewById(R.id.aood_finish_btn).getVisibility());
        detail.findViewById(R.id.aood_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
        // Shipping sets order_status 2 and takes the 3 colas out of stock: 20 - 3 = 17.
        detail.findViewById(R.id.aood_deliver_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals("发货成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, order("13912345678").get("order_status").getAsInt());
        assertEquals(17.0, stock(), 0);
        // The detail's OK result is handed back by hand; the reloaded 未处理 tab keeps only the other
        // order.
        shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_list)).getAdapter().getCount() == 1);
        dashboard.get().findViewById(R.id.iv_online_order_tip).setVisibility(View.INVISIBLE); // it may show already: only the reply sets it again
        dashboard.pause().resume();
        waitFor(() -> dashboard.get().findViewById(R.id.iv_online_order_tip).getVisibility() == View.VISIBLE);

        OrderOnlineDetailAct paidOrder = open(list, 0);
        assertEquals("联系人：孙七", text(paidOrder, R.id.aood_contacts));
        // Shipping the second order as well leaves no new order, so the dot turns GONE.
        paidOrder.findViewById(R.id.aood_deliver_btn).performClick();
        waitFor(paidOrder::isFinishing);
        dashboard.pause().resume();
        waitFor(() -> dashboard.get().findViewById(R.id.iv_online_order_tip).getVisibility() == View.GONE);

        ListView rows = list.findViewById(R.id.lv_list);
        tab(list, 1);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("状态：已发货|未收货", row(rows, 1, R.id.iool_order_status));
        paidOrder = open(list, 0);
        // Finishing the order paid by WeChat is refused, and its status stays 2.
        paidOrder.findViewById(R.id.aood_finish_btn).performClick();
        assertEquals("该订单无法完成，请到收银端去处理", ShadowToast.getTextOfLatestToast());
        assertEquals(2, order("13987654321").get("order_status").getAsInt());

        OrderOnlineDetailAct shipped = open(list, 1);
        assertEquals(View.GONE, shipped.findViewById(R.id.aood_deliver_btn).getVisibility());
        // For the other order, finish shows a pay-type list; item 1 is the bank card, and
        // confirming stores status 4 with that type's name.
        shipped.findViewById(R.id.aood_finish_btn).performClick();
        ListView payTypes = dialog(shipped).getDialog().findViewById(R.id.lv_list);
        assertEquals("银行卡支付", payTypes.getAdapter().getItem(1));
        payTypes.performItemClick(null, 1, 1);
        dialog(shipped).getDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(shipped::isFinishing);
        assertEquals("订单已完成！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, order("13912345678").get("order_status").getAsInt());
        assertEquals("银行卡支付", order("13912345678").get("paytype_name").getAsString());
    }

    /** 取消 after a confirmation; refused for an order paid by WeChat, and by the server for one no longer open. */
    @Test
    public void cancel() {
        OrderOnlineListAct list = list(2);
        OrderOnlineDetailAct detail = open(list, 0);
        // Row 0 is the order paid by WeChat: cancel is refused at once, with no dialog, and the
        // screen stays open.
        detail.findViewById(R.id.aood_cancel_btn).performClick();
        assertEquals("该订单无法取消，请到收银端去处理", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        detail = open(list, 1);
        // The other order asks for confirmation and becomes -2; its colas were never shipped, so
        // stock stays 20 and the WeChat order stays at 1.
        detail.findViewById(R.id.aood_cancel_btn).performClick();
        dialog(detail).getDialog().findViewById(R.id.btn_ok).performClick();
        OrderOnlineDetailAct cancelled = detail;
        waitFor(cancelled::isFinishing);
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(-2, order("13912345678").get("order_status").getAsInt());
        assertEquals(1, order("13987654321").get("order_status").getAsInt());
        assertEquals(20.0, stock(), 0);

        // the list is not reloaded on a result without data: its row still offers the cancelled order
        OrderOnlineDetailAct stale = open(list, 1);
        // Shipping the cancelled order is refused with this toast; the screen stays open and stock
        // stays 20.
        stale.findViewById(R.id.aood_deliver_btn).performClick();
        waitFor(() -> "订单状态已变化，请刷新后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
        assertEquals(20.0, stock(), 0);
    }
}
