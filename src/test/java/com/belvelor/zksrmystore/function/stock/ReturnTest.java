/*
 * Walks the return-to-supplier flow through the screens against the stub server. returnList logs
 * in, makes four products and reaches StockOutListAct from the stock screen's FAB. newReturn opens
 * a StockOutAct cart, and lines go in by search, barcode gun, typed camera code or category
 * browse; submitted() builds the usual two-line return. Each finished screen is handed back to its
 * caller with back(). The tests then check the screens and the stub's stock_return, stock,
 * stock_move and print_job tables. The pid array, shared by the helpers and tests, holds the
 * product ids in the order they were made.
 */
package com.belvelor.zksrmystore.function.stock;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belvelor.zksrmystore.function.stock.StockTest.sent;
import static com.belvelor.zksrmystore.function.stock.StockTest.share;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCodeInputAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.business.stock.StockListAct;
import com.belvelor.zksrmystore.function.business.stockout.ScanGunStockOutAct;
import com.belvelor.zksrmystore.function.business.stockout.StockOutAct;
import com.belvelor.zksrmystore.function.business.stockout.StockOutListAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Returns to a supplier from StockListAct's FAB 退货: list, new return, pick-up, settle, print, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReturnTest extends StubTest {
    /**
     * Filled by returnList; the search screen lists the products in this order, so searchLine's
     * positions 0 and 1 are pid[0] and pid[1].
     */
    private final int[] pid = new int[4];

    /** The shop's own suppliers, made on the supplier screens (another module's). */
    @Before
    public void suppliers() {
        addSupplier(1, "华联商贸");
        addSupplier(2, "明记批发");
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity caller, Activity screen) {
        // Uses the screen's own start intent, so the result matches the request the caller made.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Logs in, makes the goods (可口可乐 20, 雪碧 10, 芬达 8, 绿茶 6 in store one), opens 库存 and its FAB 退货. */
    private StockOutListAct returnList() {
        ActivityController<MerchantAct> controller = dashboard();
        screens.add(controller);
        // The fourth argument is the buying price that return lines are priced at (pid[0] at 2,
        // pid[1] at 1.5). The last is store one's stock: 20, 10, 8, 6.
        pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3", "20");
        pid[1] = addProduct("6902222200002", "雪碧", "碳酸饮料", "1.5", "2.5", "10");
        pid[2] = addProduct("6903333300003", "芬达", "碳酸饮料", "1.8", "2.8", "8");
        pid[3] = addProduct("6904444400004", "绿茶", "茶饮料", "2.5", "4", "6");
        controller.get().findViewById(R.id.tv_5).performClick();
        StockListAct stock = next(controller.get(), StockListAct.class);
        stock.findViewById(R.id.action_button_out).performClick();
        return next(stock, StockOutListAct.class);
    }

    /** 新建退货单: the store (the first, if the picker shows), a new StockOutAct. */
    private StockOutAct newReturn(StockOutListAct list) {
        list.findViewById(R.id.btn_stock).performClick();
        // When the store picker shows, row 0 is store one; row 1 is store two, as
        // listTabsFilterAndStores shows.
        if (dialog(list) != null) {
            ((ListView) inDialog(list, R.id.lv_list)).performItemClick(null, 0, 0);
        }
        return next(list, StockOutAct.class);
    }

    /** 筛选 on the list: StockListFilterAct, the choices made on it, 确定, its choice back to the list. */
    private void filter(StockOutListAct list, Consumer<StockListFilterAct> choices) {
        list.findViewById(R.id.btn_filter).performClick();
        StockListFilterAct filter = next(list, StockListFilterAct.class);
        // The choices are made on the filter screen before 确定, whose result then goes back to the
        // list.
        choices.accept(filter);
        filter.findViewById(R.id.btn_ok).performClick();
        back(list, filter);
    }

    /** A range of DateSelectorActivity (今天, 昨天, ...), which the filter opens, handed back. */
    private void pickDate(StockListFilterAct filter, int range) {
        filter.findViewById(R.id.tv_date_select).performClick();
        DateSelectorActivity dates = next(filter, DateSelectorActivity.class);
        // range is the id of a view on the date screen, such as R.id.tv_today or
        // R.id.tv_yesterday.
        dates.findViewById(range).performClick();
        back(filter, dates);
    }

    /** The return qty typed in StockOutDialog, then its button. */
    private static void returnQty(FragmentActivity screen, String qty, int button) {
        ((EditText) inDialog(screen, R.id.et_stockout_num)).setText(qty);
        // The qty is typed before the button is pressed; an empty qty with btn_ok is refused with
        // 退货数量不能为0.
        inDialog(screen, button).performClick();
    }

    /** The product at the position of the search screen (mode 6) with the qty, handed back to the return. */
    private void searchLine(StockOutAct cart, int position, String qty) {
        cart.findViewById(R.id.tv_code).performClick();
        ProductSearchAct products = next(cart, ProductSearchAct.class);
        ListView rows = products.findViewById(R.id.lv_product);
        // Waits until the row at the requested position has loaded.
        waitFor(() -> rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, position);
        returnQty(products, qty, R.id.btn_ok);
        // Closing the search screen is what sets the result handed back to the cart.
        products.findViewById(R.id.ib_title_finish).performClick();
        back(cart, products);
    }

    /** A return to the supplier of 可口可乐 (3) and 雪碧 (2), made on the screens. */
    private void submitted(StockOutListAct list, String supplier) {
        StockOutAct cart = newReturn(list);
        cart.findViewById(R.id.tv_supplier).performClick();
        pickSupplier(cart, supplier);
        searchLine(cart, 0, "3");
        searchLine(cart, 1, "2");
        // 3 × 2 + 2 × 1.5 = 9.00 over 5 items; waiting for isFinishing waits out the submit round
        // trip.
        cart.findViewById(R.id.btn_submit).performClick();
        waitFor(cart::isFinishing);
    }

    @Test
    public void newReturnFromFourEntriesKeptAndSubmitted() {
        StockOutListAct list = returnList();
        StockOutAct cart = newReturn(list);
        // With only store one, newReturn meets no picker and the title names that store.
        assertEquals("明记便利店一号店", text(cart.findViewById(R.id.tv_title)));
        assertEquals("供货商：未知供货商", text(cart.findViewById(R.id.tv_supplier)));
        // A new cart has no serial yet.
        assertFalse(cart.findViewById(R.id.tv_srl).isShown());
        cart.findViewById(R.id.btn_submit).performClick();
        // Submitting checks the supplier first, then the lines.
        assertEquals("请选择供货商", toast());
        cart.findViewById(R.id.tv_supplier).performClick();
        pickSupplier(cart, "华联商贸");
        assertEquals("供货商：华联商贸", text(cart.findViewById(R.id.tv_supplier)));
        cart.findViewById(R.id.btn_submit).performClick();
        assertEquals("请添加退货商品", toast());

        // search (mode 6): 可口可乐 at its buying price, with the store's stock; no qty is refused
        cart.findViewById(R.id.tv_code).performClick();
        // peek leaves the intent queued for next(); mode 6 is the value the search is started with
        // here.
        assertEquals(6, shadowOf(cart).peekNextStartedActivity().getIntExtra("selectMode", 0));
        ProductSearchAct products = next(cart, ProductSearchAct.class);
        ListView rows = products.findViewById(R.id.lv_product);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        rows.performItemClick(null, 0, 0);
        // The dialog shows pid[0]'s store stock, 20, and its buying price, 2.
        assertEquals("20", text(inDialog(products, R.id.tv_storage_num)));
        assertEquals("2", text(inDialog(products, R.id.et_price_buy)));
        returnQty(products, "", R.id.btn_ok);
        assertEquals("退货数量不能为0", toast());
        // The 3 given with btn_cancel still ends up as the cart's first line, as the four-line
        // check below shows.
        returnQty(products, "3", R.id.btn_cancel);
        back(cart, products);

        // barcode gun: 雪碧, 4 on the keypad
        cart.findViewById(R.id.ib_code_scan_gun).performClick();
        ScanGunStockOutAct gun = next(cart, ScanGunStockOutAct.class);
        EditText code = gun.findViewById(R.id.et_code);
        code.setText("6902222200002");
        // The IME done action triggers the barcode lookup, which fills the name and stock once
        // loaded.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "雪碧".equals(text(gun.findViewById(R.id.tv_name))));
        assertEquals("10", text(gun.findViewById(R.id.tv_storage_num)));
        // Next with no qty is refused, so the code is looked up again before keypad 4 is pressed.
        gun.findViewById(R.id.btn_next).performClick();
        assertEquals("退货数量不能为0", toast());
        code.setText("6902222200002");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "雪碧".equals(text(gun.findViewById(R.id.tv_name))));
        gun.findViewById(R.id.btn4).performClick();
        gun.findViewById(R.id.tv_title_right).performClick();
        back(cart, gun);

        // camera (mode 6), the code typed on ProductCodeInputAct: 绿茶, 2
        cart.findViewById(R.id.ib_code_scan).performClick();
        ProductScanAct scan = next(cart, ProductScanAct.class);
        assertEquals(6, scan.getIntent().getIntExtra("scanMode", 0));
        scan.findViewById(R.id.btn_input_code).performClick();
        ProductCodeInputAct input = next(scan, ProductCodeInputAct.class);
        ((EditText) input.findViewById(R.id.et_code)).setText("6904444400004");
        input.findViewById(R.id.bt_submit).performClick();
        // The typed code goes back to the scan screen, which then opens its qty dialog.
        back(scan, input);
        // Waits for the dialog fragment and for its Dialog to exist before typing into it.
        waitFor(() -> dialog(scan) != null && dialog(scan).getDialog() != null);
        returnQty(scan, "2", R.id.btn_cancel);
        back(cart, scan);

        // categories (mode 6), 碳酸饮料: 芬达, 1
        cart.findViewById(R.id.tv_title_right).performClick();
        ProductCategoryAct tree = next(cart, ProductCategoryAct.class);
        ListView first = tree.findViewById(R.id.ag_lv_first);
        waitFor(() -> first.getAdapter().getCount() > 0);
        first.performItemClick(null, 1, 1);
        first.performItemClick(null, 0, 0);
        ((ListView) tree.findViewById(R.id.ag_lv_second)).performItemClick(null, 0, 0);
        ProductSearchAct fizzy = next(tree, ProductSearchAct.class);
        ListView fizzyRows = fizzy.findViewById(R.id.lv_product);
        // The category holds pid[0] to pid[2], so position 2 is pid[2].
        waitFor(() -> fizzyRows.getAdapter().getCount() == 3);
        fizzyRows.performItemClick(null, 2, 2);
        returnQty(fizzy, "1", R.id.btn_cancel);
        back(tree, fizzy);
        back(cart, tree);

        ListView lines = cart.findViewById(R.id.lv_product);
        // Four lines: pid[0] 3 × 2 = 6.00, pid[1] 4 × 1.5 = 6.00, pid[3] 2 × 2.5 = 5.00 and pid[2]
        // 1 × 1.8 = 1.80. That makes 10 items and 18.80.
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("品名：雪碧", row(lines, 1, R.id.tv_product_name));
        assertEquals("退货数量：4", row(lines, 1, R.id.tv_stock_num));
        assertEquals("小计：￥6.00", row(lines, 1, R.id.tv_money));
        assertEquals("总数量: 10", text(cart.findViewById(R.id.tv_total_num)));
        assertEquals("总金额: ￥18.80", text(cart.findViewById(R.id.tv_total_money)));

        // a line's qty changed, then back keeps the cart for the store
        lines.performItemClick(null, 3, 3);
        // Row 3, pid[2], goes from 1 to 2, making 11 items and 18.80 + 1.80 = 20.60.
        returnQty(cart, "2", R.id.btn_ok);
        assertEquals("总数量: 11", text(cart.findViewById(R.id.tv_total_num)));
        // Back asks before leaving; confirming finishes the screen but keeps the cart.
        cart.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出退货车", text(inDialog(cart, R.id.tv_msg)));
        inDialog(cart, R.id.btn_ok).performClick();
        assertTrue(cart.isFinishing());
        // Reopening for store one brings back the four lines and the chosen supplier.
        StockOutAct kept = newReturn(list);
        assertEquals(4, ((ListView) kept.findViewById(R.id.lv_product)).getAdapter().getCount());
        assertEquals("供货商：华联商贸", text(kept.findViewById(R.id.tv_supplier)));

        kept.findViewById(R.id.btn_submit).performClick();
        waitFor(kept::isFinishing);
        assertEquals("添加成功", toast());
        JsonObject order = server.table("stock_return").get(0);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals("华联商贸", order.get("sup_name").getAsString());
        // Stored with the edited totals: 11 items, 20.60, status 0.
        assertEquals(11, order.get("total").getAsInt());
        assertEquals("20.60", order.get("amount").getAsString());
        // Submitting moves no stock; pid[0] stays at 20 until pick-up.
        assertEquals(20, stock(1, pid[0]), 0);
        // The cart is empty after a submit.
        assertEquals(0, ((ListView) newReturn(list).findViewById(R.id.lv_product)).getAdapter().getCount());
    }

    @Test
    public void listTabsFilterAndStores() {
        // The second store is added before login, so both pickers list it.
        addSecondStore();
        StockOutListAct list = returnList();
        submitted(list, "华联商贸");
        // A pending return (supplier 2, pid[2], 5) is added straight to the stub; the default tab
        // doesn't show it, only 未处理 does.
        server.returns.addPendingReturn(1, 2, pid[2], 5);
        // Resuming the list reloads it after the submit and the direct add.
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stockout);
        // The default tab holds only the submitted return: 5 items, 9.00, unsettled.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertTrue(row(rows, 0, R.id.tv_stock_srl).startsWith("单号：TH"));
        assertEquals("店名：明记便利店一号店", row(rows, 0, R.id.tv_stock_store));
        assertEquals("供货商：华联商贸", row(rows, 0, R.id.tv_stock_supplier));
        assertEquals("状态：未结算", row(rows, 0, R.id.tv_stock_status));
        assertEquals("数量：5", row(rows, 0, R.id.tv_stock_num));
        assertEquals("总金额：￥9.00", row(rows, 0, R.id.tv_stock_money));

        // tabs: 未处理 has the employee's return, 已提货 none
        list.findViewById(R.id.btn_unhandle).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1 && row(rows, 0, R.id.tv_stock_supplier).equals("供货商：明记批发"));
        list.findViewById(R.id.btn_pickup).performClick();
        // Nothing has been picked up, so 已提货 is empty.
        waitFor(() -> rows.getAdapter().getCount() == 0);
        list.findViewById(R.id.btn_unpickup).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // filter: another supplier; today's unsettled to 华联商贸; yesterday; nothing; settled
        filter(list, f -> {
            f.findViewById(R.id.et_select_supplier).performClick();
            pickSupplier(f, "明记批发");
        });
        // Supplier 2's only return sits in another tab, so nothing matches.
        waitFor(() -> rows.getAdapter().getCount() == 0);
        filter(list, f -> {
            pickDate(f, R.id.tv_today);
            f.findViewById(R.id.et_select_supplier).performClick();
            pickSupplier(f, "华联商贸");
            f.findViewById(R.id.btn_unaccount).performClick();
        });
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The return is dated today, so yesterday's range shows nothing.
        filter(list, f -> pickDate(f, R.id.tv_yesterday));
        waitFor(() -> rows.getAdapter().getCount() == 0);
        // An empty filter brings the row back, so each filter run replaces the last one's choices.
        filter(list, f -> { });
        waitFor(() -> rows.getAdapter().getCount() == 1);
        filter(list, f -> f.findViewById(R.id.btn_account).performClick());
        // The return is unsettled, so the settled filter hides it.
        waitFor(() -> rows.getAdapter().getCount() == 0);
        filter(list, f -> { });
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // the stores: the second has no returns; a new return for it
        list.findViewById(R.id.tv_title).performClick();
        ((ListView) inDialog(list, R.id.lv_list)).performItemClick(null, 2, 2);
        // The title picker lists store two at row 2 and the new-return picker at row 1, so the
        // title picker has one more row before the stores.
        assertEquals("明记便利店二号店", text(list.findViewById(R.id.tv_title)));
        waitFor(() -> rows.getAdapter().getCount() == 0);
        list.findViewById(R.id.btn_stock).performClick();
        ((ListView) inDialog(list, R.id.lv_list)).performItemClick(null, 1, 1);
        StockOutAct cart = next(list, StockOutAct.class);
        assertEquals("明记便利店二号店", text(cart.findViewById(R.id.tv_title)));
    }

    @Test
    public void returnEditedPickedUpSettledAndPrinted() {
        StockOutListAct list = returnList();
        submitted(list, "华联商贸");
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stockout);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // Peeking keeps the intent queued for next() and leaves it free to open a second copy.
        Intent opened = shadowOf(list).peekNextStartedActivity();
        assertTrue(opened.getBooleanExtra("editMode", false));
        StockOutAct order = next(list, StockOutAct.class);
        // A second screen on the same intent keeps the order's state from before the edits and
        // pick-up made on the first.
        StockOutAct stale = build(StockOutAct.class, opened);
        waitFor(() -> text(order.findViewById(R.id.tv_srl)).startsWith("退货单号：TH") && text(stale.findViewById(R.id.tv_srl)).startsWith("退货单号：TH"));
        assertEquals("供货商：华联商贸", text(order.findViewById(R.id.tv_supplier)));
        assertEquals("总数量：5", text(order.findViewById(R.id.tv_total_num)));
        ListView lines = order.findViewById(R.id.lv_product);
        assertEquals("库存：20", row(lines, 0, R.id.tv_storage_num));
        // Before pick-up, edit and pick-up are offered, while settling and search are hidden.
        assertTrue(order.findViewById(R.id.btn_edit).isShown() && order.findViewById(R.id.btn_pickup).isShown());
        assertFalse(order.findViewById(R.id.btn_account).isShown() || order.findViewById(R.id.ll_search).isShown());

        // print, dial, SMS
        order.findViewById(R.id.ib_title_right).performClick();
        waitFor(() -> "已向收银端发送打印请求".equals(toast()));
        JsonObject job = server.table("print_job").get(0);
        assertEquals("退货单", job.get("kind").getAsString());
        // The print request is a print_job row with the order's serial.
        assertEquals(server.table("stock_return").get(0).get("srl"), job.get("srl"));
        order.findViewById(R.id.btn_phone).performClick();
        // Dial and SMS both use the supplier's phone.
        assertEquals("tel:13500135001", shadowOf(order).getNextStartedActivity().getDataString());
        order.findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13500135001", sms.getDataString());

        // edit: 雪碧 gone, 可口可乐 5, another supplier
        order.findViewById(R.id.btn_edit).performClick();
        assertTrue(order.findViewById(R.id.btn_save).isShown());
        // getView builds a fresh row for pid[1], whose delete asks for confirmation.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.iv_delete).performClick();
        inDialog(order, R.id.btn_ok).performClick();
        lines.performItemClick(null, 0, 0);
        // pid[0] set to 5: 5 × 2 = 10.00 over 5 items, the only line left.
        returnQty(order, "5", R.id.btn_ok);
        order.findViewById(R.id.tv_supplier).performClick();
        pickSupplier(order, "明记批发");
        order.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        JsonObject saved = server.table("stock_return").get(0);
        assertEquals(1, saved.getAsJsonArray("productDetails").size());
        assertEquals(5, saved.get("total").getAsInt());
        assertEquals("10.00", saved.get("amount").getAsString());
        assertEquals("明记批发", saved.get("sup_name").getAsString());
        assertTrue(order.findViewById(R.id.btn_pickup).isShown());

        // pick-up: the goods leave the store
        order.findViewById(R.id.btn_pickup).performClick();
        assertEquals("确定执行取货操作吗", text(inDialog(order, R.id.tv_msg)));
        inDialog(order, R.id.btn_ok).performClick();
        waitFor(() -> order.findViewById(R.id.btn_account).isShown());
        // pid[0] drops 20 − 5 = 15. pid[1] was removed from the order and stays at 10. The last
        // stock_move row is the −5 退货 move with the order's serial.
        assertEquals(15, stock(1, pid[0]), 0);
        assertEquals(10, stock(1, pid[1]), 0);
        JsonObject move = server.table("stock_move").get(server.table("stock_move").size() - 1);
        assertEquals("退货", move.get("kind").getAsString());
        assertEquals(saved.get("srl"), move.get("srl"));
        assertEquals(-5, move.get("qty").getAsDouble(), 0);
        // Once picked up, only settling is left.
        assertFalse(order.findViewById(R.id.btn_pickup).isShown() || order.findViewById(R.id.btn_edit).isShown());
        assertEquals("库存：15", row(lines, 0, R.id.tv_storage_num));

        // the stale screen can't pick it up again, nor save its edits
        stale.findViewById(R.id.btn_pickup).performClick();
        inDialog(stale, R.id.btn_ok).performClick();
        waitFor(() -> "该退货单已提货".equals(toast()));
        stale.findViewById(R.id.btn_edit).performClick();
        stale.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "该退货单已提货，不能修改".equals(toast()));
        assertEquals(15, stock(1, pid[0]), 0);

        // settle (结清)
        order.findViewById(R.id.btn_account).performClick();
        assertEquals("确定结清该退货单吗", text(inDialog(order, R.id.tv_msg)));
        inDialog(order, R.id.btn_ok).performClick();
        // The settle button turns to 已结 and is disabled.
        waitFor(() -> "已结".equals(text(order.findViewById(R.id.btn_account))));
        assertFalse(order.findViewById(R.id.btn_account).isEnabled());
        // saved is the row object fetched after the edit, and the check expects settling to have
        // changed that same object.
        assertEquals(2, saved.get("account_type").getAsInt());

        resume(list);
        // Picked up, the order leaves the default tab and shows as settled under 已提货.
        waitFor(() -> rows.getAdapter().getCount() == 0);
        list.findViewById(R.id.btn_pickup).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("状态：已结算", row(rows, 0, R.id.tv_stock_status));
    }

    /** A return not yet picked up shared by QQ; the popup's other buttons only toast or close; a pending return has no share. */
    @Test
    public void returnLinkShared() {
        StockOutListAct list = returnList();
        submitted(list, "华联商贸");
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stockout);
        // Also waits for the row's child view to exist, not only for the adapter entry.
        waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        JsonObject order = server.table("stock_return").get(0);
        // The shared text ends with BaseUrl.stockOutShare, the order's id, a slash and its serial.
        Intent qq = sent(share(list, rows, R.id.ll_qq_friend));
        assertEquals("这是我通过平台给您下的进货单，快点击查看吧\n" + BaseUrl.stockOutShare + order.get("id").getAsInt() + "/"
                + order.get("srl").getAsString(), qq.getStringExtra(Intent.EXTRA_TEXT));
        // The other share buttons start nothing (null) and only toast.
        assertNull(share(list, rows, R.id.ll_wechat_circle));
        assertEquals("微信朋友圈", toast());
        assertNull(share(list, rows, R.id.ll_qq_space));
        assertEquals("使用QQ空间账号登录", toast());
        assertNull(share(list, rows, R.id.ll_blog));
        assertEquals("使用微博账号登录", toast());
        int toasts = ShadowToast.shownToastCount();
        // The message button neither starts anything nor toasts, so the toast count stays the
        // same.
        assertNull(share(list, rows, R.id.ll_message));
        assertEquals(toasts, ShadowToast.shownToastCount());

        server.returns.addPendingReturn(1, 2, pid[2], 5);
        list.findViewById(R.id.btn_unhandle).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1 && row(rows, 0, R.id.tv_stock_supplier).equals("供货商：明记批发"));
        // A pending return's row hides the share icon.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void returnWithNoLinesLeftIsGone() {
        StockOutListAct list = returnList();
        StockOutAct cart = newReturn(list);
        cart.findViewById(R.id.tv_supplier).performClick();
        pickSupplier(cart, "华联商贸");
        searchLine(cart, 0, "3");
        cart.findViewById(R.id.btn_submit).performClick();
        waitFor(cart::isFinishing);
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stockout);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        StockOutAct order = next(list, StockOutAct.class);
        waitFor(() -> order.findViewById(R.id.btn_edit).isShown());
        order.findViewById(R.id.btn_edit).performClick();
        ListView lines = order.findViewById(R.id.lv_product);
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.iv_delete).performClick();
        inDialog(order, R.id.btn_ok).performClick();
        order.findViewById(R.id.btn_save).performClick();
        waitFor(order::isFinishing);
        assertEquals(0, server.table("stock_return").size());
        resume(list);
        waitFor(() -> rows.getAdapter().getCount() == 0);
    }
}
