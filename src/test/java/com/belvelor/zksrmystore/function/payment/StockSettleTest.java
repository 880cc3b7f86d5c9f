/*
 * Drives settling a purchase order under Robolectric: order builds an approved 20.00 order through
 * the list and cart screens, detail opens it, settle shows the PayDialog, pay builds the PayAct it
 * starts, and cash or a balance payment closes it. Screens are built by hand from the intents
 * their callers start and results are handed back with receiveResult, so helpers leave the latest
 * started intent in the shared field started for the next one. The provider keeps a payment unpaid
 * until setPaid, which lets the tests see the order between sending and settling.
 */
package com.belvelor.zksrmystore.function.payment;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static com.belvelor.zksrmystore.function.my.AccountTest.awaitToast;
import static com.belvelor.zksrmystore.function.my.AccountTest.payWith;
import static com.belvelor.zksrmystore.function.my.AccountTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.stock.StockAct;
import com.belvelor.zksrmystore.function.business.stock.StockDetailAct;
import com.belvelor.zksrmystore.function.business.stock.StockListAct;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.function.my.MyRowsTest;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Settling a purchase order with its supplier from StockDetailAct (结算 -> PayDialog -> PayAct),
 * paid through the provider, which answers unpaid until the test's call, or in cash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockSettleTest extends MyRowsTest {

    /** Money in the merchant's account and its pay password. */
    private void account(double balance) {
        // Income for user 1, then the MD5 of the pay password on the account's row; the tests type
        // 135790 in the password dialog.
        server.account.income(1, balance, 4, "S20240301001");
        server.table("account").get(0).addProperty("paypassword", StringUtils.md5("135790"));
    }

    /**
     * Logs in; an employee orders 10 cans at 2.00 from 华联商贸 in the employee app, the owner approves
     * it on StockAct from 库存's 待审核 tab: the list of orders 未收货 with the order of 20.00.
     */
    private StockListAct order() {
        // The dashboard stays open because the stock list is opened from its tile.
        ActivityController<MerchantAct> dashboard = dashboard();
        screens.add(dashboard);
        JsonObject supplier = new JsonObject();
        supplier.addProperty("id", 1);
        supplier.addProperty("uid", 1);
        supplier.addProperty("SupName", "华联商贸");
        server.table("supplier").add(supplier);
        // A pending order from supplier 1 for 10 of a product priced 2, so 10 × 2 = 20.00 in all,
        // which the PayDialog later shows.
        server.stock.addPendingOrder(1, 1, "李四", addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3"), 10);
        StockListAct list = open(dashboard.get(), R.id.tv_5, StockListAct.class);
        // the list's first load (tab 未收货) lands first, or it would replace the tab's rows
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        // Tab 2 lists pending orders; its single row opens StockAct, where submitting with the
        // money box checked approves the order and finishes the cart.
        tab(list, 2);
        ListView rows = list(list, R.id.lv_stock);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        StockAct cart = build(StockAct.class, shadowOf(list).getNextStartedActivity());
        cart.findViewById(R.id.btn_submit).performClick();
        ((CheckBox) inDialog(cart, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(cart, R.id.btn_ok).performClick();
        waitFor(cart::isFinishing);
        tab(list, 0);
        // Back on tab 0, the wait ends only once the single row is the approved order, whose srl
        // starts with JH.
        waitFor(() -> rows.getAdapter().getCount() == 1 && ((NObj_ProductStockSrl) rows.getAdapter().getItem(0)).srl.startsWith("JH"));
        return list;
    }

    private static void tab(StockListAct list, int position) {
        // The tab layout's first child holds one view per tab; clicking the one at position
        // switches the list's tab.
        CommonTabLayout tabs = list.findViewById(R.id.stock_list_title);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    /** The order's StockDetailAct, opened from its row of the list. */
    private StockDetailAct detail(StockListAct list) {
        list(list, R.id.lv_stock).performItemClick(null, 0, 0);
        // The intent stays in started so settledInCashInTwoParts can build a second detail screen
        // from it.
        started = shadowOf(list).getNextStartedActivity();
        StockDetailAct detail = build(StockDetailAct.class, started);
        waitFor(() -> text(detail, R.id.tv_srl).startsWith("进货单号：JH"));
        return detail;
    }

    /** 结算 on the detail: the PayDialog it shows. */
    private static Dialog settle(StockDetailAct detail) {
        detail.findViewById(R.id.btn_account).performClick();
        // The PayDialog is found through its real-pay field.
        return shownDialog(R.id.et_real_pay);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** 确定 on the PayDialog: the PayAct that the detail opens for the amount. */
    private PayAct pay(StockDetailAct detail, Dialog settle) {
        // OK starts PayAct for the amount; started keeps that intent so cash can route PayAct's
        // result back to the detail.
        settle.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        started = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayAct.class.getName(), started.getComponent().getClassName());
        PayAct pay = build(PayAct.class, started);
        waitFor(() -> text(pay, R.id.cb_balance).startsWith("使用余额（"));
        return pay;
    }

    /** PayAct's cash icon (使用现金结清) confirmed; the screen's result goes back to the detail. */
    private void cash(StockDetailAct detail, PayAct pay, String toast) {
        // Keeps the intent the detail started PayAct with, which receiveResult needs to match the
        // result to its request.
        Intent paying = started;
        pay.findViewById(R.id.ib_title_right).performClick();
        assertEquals("使用现金结清该订单吗?", ((TextView) inDialog(pay, R.id.tv_msg)).getText().toString());
        confirm(pay);
        awaitToast(toast);
        assertTrue(pay.isFinishing());
        // The screens are built separately, so PayAct's result reaches the detail only by this
        // hand-off, after which the tests wait for the detail to change.
        shadowOf(detail).receiveResult(paying, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /** 筛选 with 未记账 or 已记账: the list shows the orders of that state. */
    private void filter(StockListAct list, int choice) {
        StockListFilterAct filter = open(list, R.id.tv_title_right, StockListFilterAct.class);
        filter.findViewById(choice).performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        // The filter's result goes back to the list through the intent held in started.
        shadowOf(list).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void paidWithBalanceOnceTheProviderPays() {
        account(500);
        StockListAct list = order();
        ListView rows = list(list, R.id.lv_stock);
        // A freshly approved order shows 未结算 on the list and 结算 on its detail.
        assertEquals("未结算", row(rows, 0, R.id.tv_stock_status));
        StockDetailAct detail = detail(list);
        assertEquals("结算", text(detail, R.id.btn_account));
        Dialog settle = settle(detail);
        // The dialog opens at the full 20.00 to pay, nothing paid before and 0.0 remaining.
        assertEquals("共计:￥20.00", text(settle, R.id.tv_total_money));
        assertEquals("已支付:￥0.00", text(settle, R.id.tv_pay_detail));
        assertEquals("20.00", text(settle, R.id.et_real_pay));
        assertEquals("剩余:￥0.0", text(settle, R.id.tv_remaining_pay));
        // the supplier's part is capped at what the payment leaves, and the payment at what the part leaves
        type(settle, R.id.et_supplier_pay, "5");
        assertEquals("0.0", text(settle, R.id.et_supplier_pay));
        // A payment of 15 leaves 20 - 15 = 5, so a supplier part of 8 is cut to 5 and nothing
        // remains.
        type(settle, R.id.et_real_pay, "15");
        assertEquals("剩余:￥5.0", text(settle, R.id.tv_remaining_pay));
        type(settle, R.id.et_supplier_pay, "8");
        assertEquals("5.0", text(settle, R.id.et_supplier_pay));
        assertEquals("剩余:￥0.0", text(settle, R.id.tv_remaining_pay));
        // 12.345 is cut to 12.34, not rounded, leaving 20 - 12.34 - 5 = 2.66; then 16 is cut to 20
        // - 5 = 15.0.
        type(settle, R.id.et_real_pay, "12.345");
        assertEquals("12.34", text(settle, R.id.et_real_pay));
        assertEquals("剩余:￥2.66", text(settle, R.id.tv_remaining_pay));
        type(settle, R.id.et_real_pay, "16");
        assertEquals("15.0", text(settle, R.id.et_real_pay));

        PayAct pay = pay(detail, settle);
        // The intent's PaySourceBean has orderType 3 and the order's srl as title, and the
        // supplier's 5.00 is already on the order row before paying.
        PaySourceBean source = (PaySourceBean) started.getSerializableExtra(PaySourceBean.class.getName());
        JsonObject order = server.table("stock_srl").get(0);
        assertEquals(3, source.orderType);
        assertEquals(order.get("srl").getAsString(), source.orderTitle);
        assertEquals("5.00", order.get("supplier_paid").getAsString());
        assertEquals("支付金额：￥15.0", text(pay, R.id.tv_total_amount));
        pay.findViewById(R.id.cb_balance).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        payWith("135790", R.id.btn_ok);
        awaitToast("支付未完成，请稍后重试");
        // The unpaid payment points at the stock_account row for this settlement rather than the
        // order, and reuses the request id the detail put in the intent.
        JsonObject payment = server.table("payment").get(0);
        assertEquals(server.table("stock_account").get(0).get("id").getAsInt(), payment.get("orderId").getAsInt());
        assertEquals(source.request_id, payment.get("requestid").getAsString());

        // cash is refused while the payment waits; the detail reloads: 结算中
        cash(detail, pay, "该进货单有支付尚未完成");
        waitFor(() -> "结算中".equals(text(detail, R.id.btn_account)));
        assertFalse(detail.findViewById(R.id.btn_account).isEnabled());
        // The total line now also shows the supplier's 5.00 share.
        assertEquals("总金额：￥20.00(供货商担负 5.00)", text(detail, R.id.tv_total_money));
        // the list already shows this order as 未结算: the filtered reload shows it 结算中 (3)
        filter(list, R.id.btn_unaccount);
        waitFor(() -> rows.getAdapter().getCount() == 1
                && ((NObj_ProductStockSrl) rows.getAdapter().getItem(0)).account_type == 3);

        // the provider pays: settled
        server.account.setPaid(payment.get("requestid").getAsString());
        // 500 - 15 = 485.00: only the merchant's part leaves the balance, not the supplier's 5.00.
        assertEquals("485.00", server.table("account").get(0).get("available_money").getAsString());
        // Once settled, the order drops out of the 未记账 filter and shows under 已记账.
        filter(list, R.id.btn_unaccount);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        filter(list, R.id.btn_account);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("已结算", row(rows, 0, R.id.tv_stock_status));
        StockDetailAct settled = detail(list);
        assertEquals("已结", text(settled, R.id.btn_account));
        assertFalse(settled.findViewById(R.id.btn_account).isEnabled());
        // The expense is account_record's second row, after the income, with source_type 3 and the
        // supplier's name in its pay source.
        JsonObject expense = server.table("account_record").get(1);
        assertEquals(3, expense.get("source_type").getAsInt());
        assertEquals("华联商贸", expense.getAsJsonObject("pay_source").get("sourceUserName").getAsString());
    }

    @Test
    public void settledInCashInTwoParts() {
        account(100);
        StockListAct list = order();
        StockDetailAct detail = detail(list);
        // A second detail built from the same intent keeps its loaded state, for the refusal at
        // the end.
        StockDetailAct stale = build(StockDetailAct.class, started);
        waitFor(() -> text(stale, R.id.tv_srl).startsWith("进货单号：JH"));
        Dialog settle = settle(detail);
        // A zero amount is refused before any PayAct opens.
        type(settle, R.id.et_real_pay, "0");
        settle.findViewById(R.id.btn_ok).performClick();
        awaitToast("请输入结算金额");

        // 12.00 of 20.00 in cash: the order stays 未结算
        settle = settle(detail);
        type(settle, R.id.et_real_pay, "12");
        cash(detail, pay(detail, settle), "提交成功");
        // Cash writes one stock_account row with status 2 and 12.00, and no payment row; reopened,
        // the dialog shows 12.00 paid and offers 20 - 12 = 8.00.
        JsonObject cash = server.table("stock_account").get(0);
        assertEquals(1, server.table("stock_account").size());
        assertEquals(2, cash.get("status").getAsInt());
        assertEquals("12.00", cash.get("amount").getAsString());
        assertTrue(server.table("payment").isEmpty());
        settle = settle(detail);
        assertEquals("已支付:￥12.00", text(settle, R.id.tv_pay_detail));
        assertEquals("8.00", text(settle, R.id.et_real_pay));

        // the rest
        cash(detail, pay(detail, settle), "提交成功");
        // The second cash part settles the order: the detail shows 已结 and account_type becomes 2,
        // while the list shows it only after it is resumed.
        waitFor(() -> "已结".equals(text(detail, R.id.btn_account)));
        assertEquals(2, server.table("stock_srl").get(0).get("account_type").getAsInt());
        resume(list);
        waitFor(() -> "已结算".equals(row(list(list, R.id.lv_stock), 0, R.id.tv_stock_status)));

        // a screen opened before is refused
        stale.findViewById(R.id.btn_account).performClick();
        awaitToast("该进货单已结算");
    }
}
