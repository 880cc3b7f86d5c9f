/*
 * Robolectric tests of transfers between two stores, started from MyAct's transfer row. A transfer
 * is made through the store picker, the cart, product search or barcode gun, camera scan and the
 * serial picker. It is then approved, shipped and received on the detail screen, with the server
 * tables checked for stock, serials and stock moves. When a received count differs from the
 * transfer, the flow leads to a correction screen. Screens are built by hand from the intents they
 * start, and results are handed back with receiveResult.
 */
package com.belvelor.zksrmystore.function.my;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCodeInputAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.imei.ImeiManagerActivity;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferCartAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferCheckAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferCorrectAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferDetailAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferNewAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferNewOptionAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Transfers between two stores, from MyAct's 门店调货 row: list, new, approve, ship, receive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTransferTest extends MyRowsTest {
    /**
     * The three barcodes the screens are typed or scanned with.
     */
    private static final String COLA = "6901111100001", TEA = "6903333300003", SPRITE = "6902222200002";
    /**
     * Product ids, filled in by goods() and checked against server stock.
     */
    private int cola, tea, sprite;

    @Before
    public void secondStore() {
        // Every test needs a second store, as the receiving end.
        addSecondStore();
    }

    /**
     * Logs in; goods in store 1: 10 可口可乐, 5 雪碧, and a serial item, 礼盒茶, with three serials
     * (as a purchase brings them). Returns MyAct.
     */
    private MyAct goods() {
        MyAct my = my();
        // The last addProduct argument sets store 1's starting stock: 10, 5 and 3.
        cola = addProduct(COLA, "可口可乐", "碳酸饮料", "2.5", "3.5", "10");
        sprite = addProduct(SPRITE, "雪碧", "碳酸饮料", "2", "3", "5");
        tea = addProduct(TEA, "礼盒茶", "茶饮料", "80", "120", "3");
        // Row 2 is `tea`, the third product added; is_weigh 3 makes it a serial item, so choosing
        // it opens the serial picker.
        server.table("product").get(2).addProperty("is_weigh", 3); // 串号商品
        // SN001–SN003 are store 1's serials of `tea`, and make up its stock of 3.
        server.goods.addSerials(1, tea, "SN001", "SN002", "SN003");
        return my;
    }

    /** Picks the store at the position in the store list that the view opens. */
    private static void pickStore(ProductTransferNewOptionAct option, int viewId, int position) {
        click(option, viewId);
        // The store list opens as a dialog, so the helper waits for it to show, picks, then waits
        // for it to close before the next step.
        waitFor(() -> shown(option));
        dialogList(option).performItemClick(null, position, position);
        waitFor(() -> !shown(option));
    }

    /** The new-transfer screens up to the cart: from store 1 to store 2. */
    private ProductTransferCartAct cart(ProductTransferAct transfers) {
        ProductTransferNewOptionAct option = open(transfers, R.id.btn_transfer, ProductTransferNewOptionAct.class);
        // Position 0 is the first store and position 1 the second; the new-transfer test shows the
        // same order.
        pickStore(option, R.id.tv_store_name_from, 0);
        pickStore(option, R.id.tv_store_name_to, 1);
        return open(option, R.id.btn_ok, ProductTransferCartAct.class);
    }

    /** Picks the product on ProductSearchAct (mode 10), opened from the cart, and hands it back. */
    private void search(ProductTransferCartAct cart, String name) {
        ProductSearchAct search = open(cart, R.id.tv_code, ProductSearchAct.class);
        Intent pick = started;
        ListView found = list(search, R.id.lv_product);
        // The search lists all three products. The loop clicks only the one whose name matches,
        // whatever order the list gives.
        waitFor(() -> found.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (((NObj_ProductApp) found.getAdapter().getItem(i)).getProduct_name().equals(name)) {
                found.performItemClick(null, i, i);
            }
        }
        // The search finished with the picked product as its result, which is handed to the cart.
        shadowOf(cart).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** On ImeiManagerActivity, opened by the screen, ticks the serials at the positions and hands them back. */
    private void serials(Activity from, int... positions) {
        // The serial picker is launched only after the screen has loaded something, so the helper
        // waits for the launch. Peek leaves the intent for the next line.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent pick = shadowOf(from).getNextStartedActivity();
        ImeiManagerActivity imei = build(ImeiManagerActivity.class, pick);
        ListView list = list(imei, R.id.lv_imei);
        // Three rows, one for each serial of `tea`, in the order SN001, SN002, SN003.
        waitFor(() -> list.getAdapter().getCount() == 3);
        for (int position : positions) {
            // Clicking a freshly made row view ticks that serial.
            list.getAdapter().getView(position, null, list).performClick();
        }
        // The title's right button finishes with the ticked serials as its result.
        click(imei, R.id.tv_title_right);
        shadowOf(from).receiveResult(pick, shadowOf(imei).getResultCode(), shadowOf(imei).getResultIntent());
    }

    /** A transfer of 3 可口可乐 and the serials SN001, SN002 of 礼盒茶 from store 1 to store 2, made on the screens. */
    private ProductTransferAct newTransfer(MyAct my) {
        ProductTransferAct transfers = open(my, R.id.ll_product_transfer, ProductTransferAct.class);
        ProductTransferCartAct cart = cart(transfers);
        search(cart, "可口可乐");
        search(cart, "礼盒茶");
        // Positions 0 and 1 tick SN001 and SN002, leaving SN003 in store 1.
        serials(cart, 0, 1);
        ListView rows = list(cart, R.id.lv_product);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is `cola`, the product searched first. Each search adds a product with quantity 1,
        // so two presses of + bring `cola` to 3.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_add).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_add).performClick();
        click(cart, R.id.btn_commit);
        confirm(cart);
        // Committing finishes the cart asynchronously after the confirm.
        waitFor(cart::isFinishing);
        // The transfer list reloads on resume, so the new transfer appears only after this.
        resume(transfers);
        waitFor(() -> list(transfers, R.id.lv_adjust).getAdapter().getCount() == 1);
        return transfers;
    }

    /** Opens the transfer at the position of the list, once the list shows it in the status. */
    private ProductTransferDetailAct detail(ProductTransferAct transfers, int position, String status) {
        // Resuming refetches the list. The wait then holds until the server's status change shows
        // on the row, because an earlier step may still be in flight.
        resume(transfers);
        ListView list = list(transfers, R.id.lv_adjust);
        waitFor(() -> list.getAdapter().getCount() > position && ("状态: " + status).equals(row(list, position, R.id.tv_status)));
        list.performItemClick(null, position, position);
        return build(ProductTransferDetailAct.class, shadowOf(transfers).getNextStartedActivity());
    }

    /** Presses the detail's bottom button and confirms; waits for the toast. */
    private static void accept(ProductTransferDetailAct detail, String toast) {
        // The bottom button's label and action follow the transfer's status: approve, ship,
        // receive.
        click(detail, R.id.btn_accept);
        confirm(detail);
        waitFor(() -> toast.equals(toast()));
        assertTrue(detail.isFinishing());
    }

    /** A code typed on the camera scan screen, opened by the screen's scan button, and handed back. */
    private void camera(Activity from, String code) {
        // Camera scans finish through the manual code screen; results go from input to scan, then
        // from scan to the screen that opened it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the beep
        ProductScanAct scan = open(from, R.id.tv_code_scan, ProductScanAct.class);
        Intent scanIntent = started;
        ProductCodeInputAct input = open(scan, R.id.btn_input_code, ProductCodeInputAct.class);
        type(input, R.id.et_code, code);
        click(input, R.id.bt_submit);
        shadowOf(scan).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        shadowOf(from).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** A code as the barcode gun types it, then Enter. */
    private static void gun(Activity screen, String code) {
        // IME_ACTION_DONE on the code field stands for the gun's Enter, which triggers the lookup.
        type(screen, R.id.et_product_code, code);
        ((EditText) screen.findViewById(R.id.et_product_code)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Keys on the screen's calculator keypad. */
    private static void keys(Activity screen, int... keys) {
        for (int key : keys) {
            // Each id is a keypad button; the tests start with btn_clear so the digit replaces the
            // suggested quantity.
            click(screen, key);
        }
    }

    @Test
    public void newTransferBetweenTwoStores() {
        MyAct my = goods();
        ProductTransferAct transfers = open(my, R.id.ll_product_transfer, ProductTransferAct.class);
        // The title shows the store filter, which starts at all stores.
        assertEquals("全部门店", text(transfers, R.id.tv_title));
        ProductTransferNewOptionAct option = open(transfers, R.id.btn_transfer, ProductTransferNewOptionAct.class);
        click(option, R.id.btn_ok);
        // OK with no supplying store picked is refused.
        assertEquals("请先选择供货门店", toast());
        pickStore(option, R.id.tv_store_name_from, 0);
        // The picker lets the same store be picked at both ends; only OK rejects it.
        pickStore(option, R.id.tv_store_name_to, 0);
        assertEquals("明记便利店一号店", text(option, R.id.tv_store_name_to));
        click(option, R.id.btn_ok);
        assertEquals("供货门店与收货门店不能相同", toast());
        pickStore(option, R.id.tv_store_name_to, 1);
        ProductTransferCartAct cart = open(option, R.id.btn_ok, ProductTransferCartAct.class);
        Intent cartIntent = started;
        // The cart header shows the receiving store picked on the option screen.
        assertEquals("收货：明记便利店二号店", text(cart, R.id.tv_store_name_to));
        click(cart, R.id.btn_commit);
        assertEquals("请至少添加一件商品", toast());

        // the barcode gun and keypad: a short code, 可口可乐 with 4 typed; the serial item by camera scan
        ProductTransferNewAct gun = open(cart, R.id.ib_code_scan_gun, ProductTransferNewAct.class);
        Intent gunIntent = started;
        gun(gun, "6901");
        // Four digits are refused here: this screen needs at least five, while the receiving check
        // accepts three.
        assertEquals("请至少输入5位以上条码", toast());
        gun(gun, COLA);
        waitFor(() -> "可口可乐".equals(text(gun, R.id.tv_product_name)));
        // The stock of `cola` in the supplying store, 10.
        assertEquals("10", text(gun, R.id.tv_stock_qty));
        // Clear, then 4, sets the transfer quantity of `cola` to 4, and btn_next adds that line.
        keys(gun, R.id.btn_clear, R.id.btn4);
        click(gun, R.id.btn_next);
        camera(gun, TEA);
        // Ticking positions 0 and 2 picks SN001 and SN003, and the quantity field then shows the
        // count of ticked serials, 2.
        serials(gun, 0, 2);
        assertEquals("2", text(gun, R.id.et_transfer_qty));
        click(gun, R.id.tv_title_right);
        shadowOf(cart).receiveResult(gunIntent, shadowOf(gun).getResultCode(), shadowOf(gun).getResultIntent());
        // The cart reloads its rows on resume, after the gun's result has arrived.
        resume(cart);
        ListView rows = list(cart, R.id.lv_product);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("品名：可口可乐", row(rows, 1, R.id.tv_product_name));
        // Row 1 is `cola`, added first, so the newest line is at the top.
        assertEquals("4", row(rows, 1, R.id.tv_sale_num));

        // quantity: − and the quantity dialog
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_minus).performClick();
        // − takes one off, and quantities are now shown with three decimals.
        assertEquals("3.000", row(rows, 1, R.id.tv_sale_num));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_product_name).performClick();
        // Tapping the product name opens a quantity dialog. 0 is refused, and fractional
        // quantities are allowed.
        EditText qty = inDialog(cart, R.id.et_qty);
        qty.setText("0");
        inDialog(cart, R.id.btn_ok).performClick();
        assertEquals("调货数量必须大于0", toast());
        qty.setText("3.5");
        confirm(cart);
        assertEquals("3.500", row(rows, 1, R.id.tv_sale_num));

        click(cart, R.id.btn_commit);
        // The total is 3.5 of `cola` + 2 serials of `tea` = 5.5.
        assertEquals("1.共计 5.5 件商品\r\n2.供货门店：“明记便利店一号店”\r\n3.收货门店：“明记便利店二号店”",
                ((TextView) inDialog(cart, R.id.tv_msg)).getText().toString());
        ((EditText) inDialog(cart, R.id.et_remark)).setText("周末促销补货");
        confirm(cart);
        // The success toast starts with a space.
        waitFor(() -> " 调货成功！".equals(toast()));
        // The cart's result finishes the option screen as well.
        shadowOf(option).receiveResult(cartIntent, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
        assertTrue(option.isFinishing());

        JsonObject transfer = server.table("transfer").get(0);
        assertEquals(3, transfer.get("status").getAsInt());
        assertEquals("周末促销补货", transfer.get("remark").getAsString());
        // transfer_num is the same 5.5 total as the summary.
        assertEquals("5.5", transfer.get("transfer_num").getAsString());
        // The serial line carries exactly the ticked serials, SN001 and SN003.
        assertEquals("[\"SN001\",\"SN003\"]", server.table("transfer_line").get(0).get("productSnsList").toString());
        // Creating the transfer does not move stock: store 1 still has 10 of `cola`.
        assertEquals(10, stock(1, cola), 0);

        // the list, by store and by date range
        resume(transfers);
        ListView list = list(transfers, R.id.lv_adjust);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("收货: 明记便利店二号店", row(list, 0, R.id.tv_store_name_to));
        assertEquals("状态: 待审批", row(list, 0, R.id.tv_status));
        assertEquals("调货人: 王明", row(list, 0, R.id.tv_name));
        // Kept so the test can tell the filtered reply apart from the row that is already shown.
        Object allStores = list.getAdapter().getItem(0);
        click(transfers, R.id.tv_title);
        // Here position 2 is the second store, one more than in pickStore's list, so this list has
        // one entry ahead of the stores.
        dialogList(transfers).performItemClick(null, 2, 2);
        assertEquals("明记便利店二号店", text(transfers, R.id.tv_title));
        // store 2 lists the same transfer: wait for the row of its own reply
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != allStores);
        click(transfers, R.id.ib_title_right);
        Intent range = shadowOf(transfers).getNextStartedActivity();
        assertEquals(DateSelectorActivity.class.getName(), range.getComponent().getClassName());
        // The date picker is given a result by hand, with a range the transfer does not appear in.
        Intent picked = new Intent().putExtra(DateSelectorDao.class.getName(), new DateSelectorDao("2020-01-01", "2020-01-31", ""));
        shadowOf(transfers).receiveResult(range, Activity.RESULT_OK, picked);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void approvedShippedAndReceivedMovesStock() {
        MyAct my = goods();
        ProductTransferAct transfers = newTransfer(my);

        ProductTransferDetailAct detail = detail(transfers, 0, "待审批");
        assertEquals("供货：明记便利店一号店", text(detail, R.id.tv_from_store_name));
        // Two kinds, and a quantity of 5: 3 of `cola` + 2 serials of `tea`.
        assertEquals("种类：2", text(detail, R.id.tv_kinds));
        assertEquals("数量：5", text(detail, R.id.tv_qty));
        assertEquals(2, list(detail, R.id.lv_detail).getAdapter().getCount());
        assertEquals("审批", text(detail, R.id.btn_accept));
        click(detail, R.id.tv_title_right);
        // With no remark entered, the remark dialog shows 无备注信息.
        assertEquals("无备注信息", ((TextView) inDialog(detail, R.id.tv_msg)).getText().toString());
        confirm(detail);
        accept(detail, "调货单审批成功");

        detail = detail(transfers, 0, "待出库");
        assertEquals("出库", text(detail, R.id.btn_accept));
        accept(detail, "调货单出库成功");
        // Shipping takes the stock out of store 1: `cola` 10 − 3 = 7, `tea` 3 − 2 = 1.
        assertEquals(7, stock(1, cola), 0);
        assertEquals(1, stock(1, tea), 0);

        detail = detail(transfers, 0, "待收货");
        assertEquals("收货", text(detail, R.id.btn_accept));
        // Receiving does not finish on the detail; it opens the check screen, where each line is
        // counted.
        ProductTransferCheckAct check = open(detail, R.id.btn_accept, ProductTransferCheckAct.class);
        gun(check, COLA);
        // Scanning `cola` suggests the transferred quantity, 3, so btn_next accepts it unchanged.
        assertEquals("3", text(check, R.id.et_transfer_qty));
        click(check, R.id.btn_next);
        gun(check, TEA);
        click(check, R.id.btn_next);
        click(check, R.id.tv_title_right);
        confirm(check);
        waitFor(() -> "已成功提交，本单收货完成！".equals(toast()));
        assertTrue(check.isFinishing());

        // Store 2 gains exactly what was shipped, and store 1 stays at its post-shipment level.
        assertEquals(3, stock(2, cola), 0);
        assertEquals(2, stock(2, tea), 0);
        assertEquals(7, stock(1, cola), 0);
        for (JsonObject sn : server.table("product_sn")) {
            // Received serials move to store 2, SN003 stays in store 1, and all of them end with
            // status 0.
            assertEquals(sn.get("serial_number").getAsString().equals("SN003") ? 1 : 2, sn.get("sid").getAsInt());
            assertEquals(0, sn.get("status").getAsInt());
        }
        // The latest stock move is the transfer-in, and it carries the transfer's srl.
        JsonObject in = server.table("stock_move").get(server.table("stock_move").size() - 1);
        assertEquals("调入", in.get("kind").getAsString());
        assertEquals(server.table("transfer").get(0).get("srl").getAsString(), in.get("srl").getAsString());
        detail = detail(transfers, 0, "已收货");
        // The received amount, 3, shows per line on the detail once the transfer has been
        // received.
        assertEquals("实收: 3", row(list(detail, R.id.lv_detail), 1, R.id.tv_qty_real));
    }

    @Test
    public void countThatDiffersGoesToTheCorrection() {
        MyAct my = goods();
        ProductTransferAct transfers = newTransfer(my);
        accept(detail(transfers, 0, "待审批"), "调货单审批成功");
        accept(detail(transfers, 0, "待出库"), "调货单出库成功");
        ProductTransferCheckAct check = open(detail(transfers, 0, "待收货"), R.id.btn_accept, ProductTransferCheckAct.class);
        gun(check, "12");
        // Two digits are refused; this screen needs at least three.
        assertEquals("请至少输入3位以上条码", toast());

        // 2 of the 3 可口可乐 arrived, the 2 礼盒茶, and 1 雪碧 that was not on the transfer;
        // after the 2 typed, the camera scan button (not 下一个) brings 礼盒茶
        gun(check, COLA);
        // `cola` is counted as 2, one short of the 3 shipped.
        keys(check, R.id.btn_clear, R.id.btn2);
        // The camera scan moves on to `tea` and keeps the count of 2 already typed for `cola`.
        camera(check, TEA);
        assertEquals("礼盒茶", text(check, R.id.tv_product_name));
        click(check, R.id.btn_next);
        gun(check, SPRITE);
        // `sprite` is not on the transfer, so scanning it asks first; confirming adds it to the
        // count.
        waitFor(() -> shown(check));
        confirm(check);
        assertEquals("雪碧", text(check, R.id.tv_product_name));
        keys(check, R.id.btn_clear, R.id.btn1);
        click(check, R.id.btn_next);
        // Because the counts differ, submitting opens the correction screen instead of finishing
        // the receipt.
        click(check, R.id.tv_title_right);

        Intent correctIntent = shadowOf(check).getNextStartedActivity();
        ProductTransferCorrectAct correct = build(ProductTransferCorrectAct.class, correctIntent);
        ListView rows = list(correct, R.id.lv_detail);
        // Only lines that differ are listed: `cola` 2 − 3 = −1 and `sprite` 1 − 0 = 1. `tea`
        // matched and has no row.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("名称: 可口可乐", row(rows, 0, R.id.tv_product_name));
        assertEquals("差异：-1", row(rows, 0, R.id.tv_qty_diff));
        assertEquals("差异：1", row(rows, 1, R.id.tv_qty_diff));
        click(correct, R.id.btn_correct);
        confirm(correct);
        waitFor(() -> "调整单已成功提交，本单收货完成！".equals(toast()));
        shadowOf(check).receiveResult(correctIntent, shadowOf(correct).getResultCode(), shadowOf(correct).getResultIntent());
        assertTrue(check.isFinishing());

        // The correction settles the differences: store 1 gets the missing `cola` back (7 + 1 =
        // 8), and one `sprite` moves over (5 − 1 = 4 left).
        assertEquals(2, stock(2, cola), 0);
        assertEquals(8, stock(1, cola), 0);
        assertEquals(1, stock(2, sprite), 0);
        assertEquals(4, stock(1, sprite), 0);
        assertEquals(2, stock(2, tea), 0);
        resume(transfers);
        ListView list = list(transfers, R.id.lv_adjust);
        // The correction adds a second entry to the list. Row 0 shows the correction mark, and the
        // original transfer in row 1 does not.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_is_correction).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_is_correction).getVisibility());
    }
}
