/*
 * Exercises stocktaking end to end against the stub server: the stocktake cart with its four ways
 * to add a product, submitting it and reading it back in the history and the detail tabs,
 * recounting lines whose stock moved, the cart's guards, the quick count on a product's detail,
 * the list of goods not counted, and the stock warnings. Products are created through
 * GoodsTest.addProduct, whose last argument is the starting stock. Each count is typed digit by
 * digit on CheckDialog's calculator through count, and every sub-screen's result is carried back
 * by hand with back, since Robolectric does not deliver results between screens. Expected stock,
 * loss and gain values follow from comparing the counted quantity with the seeded stock.
 */
package com.belvelor.zksrmystore.function.check;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.check.CheckAct;
import com.belvelor.zksrmystore.function.business.check.CheckListAct;
import com.belvelor.zksrmystore.function.business.check.CheckListDetailAct;
import com.belvelor.zksrmystore.function.business.check.CheckWarningAct;
import com.belvelor.zksrmystore.function.business.check.ScanGunCheckAct;
import com.belvelor.zksrmystore.function.business.check.CheckLost.CheckLostListAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCodeInputAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSaleHistoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.business.stockWarning.WarningAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.stub.SaleStub;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

/** Stocktakes and warnings from the dashboard's 盘点 and 预警 tiles, the quick count on a product's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckTest extends StubTest {
    /**
     * Indexed by digit value, so DIGITS[7] is the id of the 7 key.
     */
    private static final int[] DIGITS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
            R.id.btn7, R.id.btn8, R.id.btn9};

    /** A player for the scanner's beep. */
    @Before
    public void device() {
        // Gives every media source an empty MediaInfo, so the player that plays the scanner's beep
        // can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity caller, Activity screen) {
        // The screen must already be finishing; its own starting intent is passed back as the
        // request that the result answers.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Waits for CheckDialog, keys the count in on its calculator and presses the button (btn_ok or btn_cancel; 0 = none). */
    private static void count(FragmentActivity activity, String qty, int button) {
        // Waits for both the fragment and its Dialog, since the Dialog is created only after the
        // fragment is added.
        waitFor(() -> dialog(activity) != null && dialog(activity).getDialog() != null);
        DialogFragment check = dialog(activity);
        for (char c : qty.toCharArray()) {
            // Only digit characters are allowed here; any other character gives an index outside
            // DIGITS. An empty qty keys nothing.
            check.getDialog().findViewById(DIGITS[c - '0']).performClick();
        }
        if (button != 0) {
            check.getDialog().findViewById(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(FragmentActivity activity, int id) {
        return ((TextView) dialog(activity).getDialog().findViewById(id)).getText().toString();
    }

    /** The dashboard's 盘点 tile. */
    private CheckListAct checkList(MerchantAct m) {
        // The dashboard tile opens the stocktake history list.
        return open(m, R.id.tv_3, CheckListAct.class);
    }

    private MerchantAct dashboardScreen() {
        ActivityController<MerchantAct> dashboard = dashboard();
        // Registered here, unlike the controller that dashboard returns, so the dashboard is
        // destroyed after the test.
        screens.add(dashboard);
        return dashboard.get();
    }

    @Test
    public void stocktakeWithLossGainAndUnchanged() {
        MerchantAct m = dashboardScreen();
        // Starting stock: 10 for 可口可乐, 8 for 雪碧, 5 for 芬达 and 4 for 绿茶, which the counts below are
        // compared against.
        int cola = addProduct("6901000000001", "可口可乐", "碳酸饮料", "2", "3", "10");
        int sprite = addProduct("6901000000002", "雪碧", "碳酸饮料", "2", "3", "8");
        int fanta = addProduct("6901000000003", "芬达", "碳酸饮料", "2", "3", "5");
        int tea = addProduct("6901000000004", "绿茶", "茶饮料", "3", "4", "4");
        CheckListAct list = checkList(m);
        ListView history = list.findViewById(R.id.lv_check_history);
        CheckAct cart = open(list, R.id.btn_check, CheckAct.class);
        // The new cart is for store 1, where the seeded stock is.
        assertEquals(1, cart.storeId);

        // search (mode 3): 可口可乐 counted 12, a gain
        ProductSearchAct search = open(cart, R.id.tv_code, ProductSearchAct.class);
        ListView found = search.findViewById(R.id.lv_product);
        // The search lists all four products; row 0 is picked.
        waitFor(() -> found.getAdapter().getCount() == 4);
        found.performItemClick(null, 0, 0);
        // 12 counted against 10 in stock is a gain of 2.
        count(search, "12", R.id.btn_ok);
        search.findViewById(R.id.ib_title_finish).performClick();
        back(cart, search);
        assertEquals("总计：1 件", text(cart, R.id.tv_total));
        // the line opened again and confirmed untouched keeps its count
        list(cart, R.id.lv_check_good).performItemClick(null, 0, 0);
        // An empty count confirmed with OK keeps the line's earlier 12.
        count(cart, "", R.id.btn_ok);
        assertEquals("本次盘点：12", row(list(cart, R.id.lv_check_good), 0, R.id.agi_tv_this_num));

        // barcode gun: 雪碧 counted 6, a loss
        ScanGunCheckAct gun = open(cart, R.id.ib_code_scan_gun, ScanGunCheckAct.class);
        ((EditText) gun.findViewById(R.id.et_code)).setText("6901000000002");
        gun.findViewById(R.id.bt_submit).performClick();
        // 6 counted against 8 is a loss of 2; the line still reaches the cart, as row 1 shows
        // below.
        count(gun, "6", R.id.btn_cancel);
        back(cart, gun);

        // category (mode 3), 饮料 / 碳酸饮料: 芬达 counted 5, unchanged
        ProductCategoryAct categories = open(cart, R.id.tv_title_right, ProductCategoryAct.class);
        ListView first = categories.findViewById(R.id.ag_lv_first), second = categories.findViewById(R.id.ag_lv_second);
        waitFor(() -> first.getAdapter().getCount() > 0);
        first.performItemClick(null, 0, 0);
        assertEquals("碳酸饮料", ((NObj_ProductCate) second.getAdapter().getItem(0)).cls_name);
        second.performItemClick(null, 0, 0);
        ProductSearchAct inCategory = next(categories, ProductSearchAct.class);
        ListView fizzy = inCategory.findViewById(R.id.lv_product);
        // Only the three products of 碳酸饮料 are listed, and row 2 is 芬达.
        waitFor(() -> fizzy.getAdapter().getCount() == 3);
        fizzy.performItemClick(null, 2, 2);
        count(inCategory, "5", R.id.btn_cancel);
        // Two hops: the search's result goes back to the category screen, then the category
        // screen's result goes back to the cart.
        back(categories, inCategory);
        back(cart, categories);

        // camera scan (mode 3) with the code typed: 绿茶 counted 4, unchanged
        ProductScanAct scan = open(cart, R.id.ib_code_scan, ProductScanAct.class);
        ProductCodeInputAct input = open(scan, R.id.btn_input_code, ProductCodeInputAct.class);
        ((EditText) input.findViewById(R.id.et_code)).setText("6901000000004");
        input.findViewById(R.id.bt_submit).performClick();
        // The typed code goes back to the scan screen, which opens the count dialog for 绿茶.
        back(scan, input);
        count(scan, "4", R.id.btn_cancel);
        back(cart, scan);

        ListView lines = cart.findViewById(R.id.lv_check_good);
        // Four lines: row 0 (可口可乐) is a gain, row 1 (雪碧) a loss, and row 3 (绿茶) unchanged.
        assertEquals("总计：4 件", text(cart, R.id.tv_total));
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("商品名：雪碧", row(lines, 1, R.id.agi_tv_goods_name));
        assertEquals("盘亏", row(lines, 1, R.id.agi_tv_inventory_status));
        assertEquals("盘盈", row(lines, 0, R.id.agi_tv_inventory_status));
        assertEquals("正常", row(lines, 3, R.id.agi_tv_inventory_status));

        cart.findViewById(R.id.btn_submit).performClick();
        waitFor(cart::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After submit, each product's stock equals its counted quantity.
        assertEquals(12, stock(1, cola), 0);
        assertEquals(6, stock(1, sprite), 0);
        assertEquals(5, stock(1, fanta), 0);
        assertEquals(4, stock(1, tea), 0);
        JsonObject move = server.table("stock_move").get(server.table("stock_move").size() - 1);
        assertEquals("盘点", move.get("kind").getAsString());
        // The last stock move is 雪碧's change, 6 − 8 = −2.
        assertEquals(-2, move.get("qty").getAsDouble(), 0);

        // the stocktake in the history, then its lines by tab
        resume(list);
        assertEquals("明记便利店一号店", text(list, R.id.tv_title));
        waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals("盘点人：王明", row(history, 0, R.id.tv_name));
        assertEquals("门店：明记便利店一号店", row(history, 0, R.id.tv_store));
        assertEquals("4", row(history, 0, R.id.tv_total));
        assertEquals("1", row(history, 0, R.id.tv_check_loss));
        assertEquals("1", row(history, 0, R.id.tv_check_profit));
        history.performItemClick(null, 0, 0);
        CheckListDetailAct detail = next(list, CheckListDetailAct.class);
        ListView details = detail.findViewById(R.id.lv_check_detail);
        waitFor(() -> details.getAdapter().getCount() == 4);
        assertEquals("总计盘点4 种", text(detail, R.id.tv_total));
        CommonTabLayout tabs = detail.findViewById(R.id.check_list_detail_title);
        String[] titles = {"总计盘亏1 种", "总计盘盈1 种", "总计正常2 种"};
        String[] names = {"雪碧", "可口可乐", "芬达"};
        for (int tab = 1; tab <= 3; tab++) {
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
            assertEquals(titles[tab - 1], text(detail, R.id.tv_total));
            assertEquals(names[tab - 1], row(details, 0, R.id.tv_product_name));
            if (tab == 1) {
                // On the loss tab 雪碧 shows its stock of 8 before counting and its count of 6.
                assertEquals("8", row(details, 0, R.id.tv_stock));
                assertEquals("6", row(details, 0, R.id.tv_check));
            }
        }

        // another date range: no stocktake in it
        DateSelectorActivity range = open(list, R.id.ib_title_right, DateSelectorActivity.class);
        range.findViewById(R.id.tv_yesterday).performClick();
        back(list, range);
        waitFor(() -> history.getAdapter().getCount() == 0);
    }

    /** The problem list: a line whose stock moved since it was counted (here a quick count of it) comes back to count again. */
    @Test
    public void lineWithMovedStockComesBackToCountAgain() {
        MerchantAct m = dashboardScreen();
        int cola = addProduct("6901000000001", "可口可乐", "碳酸饮料", "2", "3", "10");
        CheckAct cart = open(checkList(m), R.id.btn_check, CheckAct.class);
        ProductSearchAct search = open(cart, R.id.tv_code, ProductSearchAct.class);
        ListView found = search.findViewById(R.id.lv_product);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // The cart line records 8 while the stock is still 10.
        count(search, "8", R.id.btn_cancel);
        back(cart, search);

        ProductDetailAct detail = build(ProductDetailAct.class, new Intent(m, ProductDetailAct.class).putExtra("id", cola));
        waitFor(() -> "库存: 10".equals(text(detail, R.id.tv_stock)));
        // The quick count of 9 changes the stock after the cart line was counted.
        detail.findViewById(R.id.ll_check).performClick();
        count(detail, "9", R.id.btn_ok);
        waitFor(() -> stock(1, cola) == 9);

        cart.findViewById(R.id.btn_submit).performClick();
        waitFor(cart::isFinishing);
        // Submitting opens the problem list for the line whose stock moved from 10 to 9; the stock
        // stays 9 until the line is counted again.
        CheckWarningAct problems = next(cart, CheckWarningAct.class);
        ListView lines = problems.findViewById(R.id.lv_check_warning);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("库存：9", row(lines, 0, R.id.agi_tv_inventory_num));
        assertEquals("本次盘点：8", row(lines, 0, R.id.agi_tv_this_num));
        assertEquals(9, stock(1, cola), 0);
        lines.performItemClick(null, 0, 0);
        // Recounting at 7 updates the line, and submitting sets the stock to 7.
        count(problems, "7", R.id.btn_ok);
        assertEquals("本次盘点：7", row(lines, 0, R.id.agi_tv_this_num));
        problems.findViewById(R.id.btn_submit).performClick();
        waitFor(problems::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(7, stock(1, cola), 0);
        // Two stocktakes in all: the quick count and the recounted cart.
        assertEquals(2, server.table("product_check").size());
    }

    /** The cart's checks: an empty cart is not submitted, a count is needed, leaving asks and keeps the cart. */
    @Test
    public void emptyCartNoCountAndTheKeptCart() {
        MerchantAct m = dashboardScreen();
        addProduct("6901000000001", "可口可乐", "碳酸饮料", "2", "3", "10");
        CheckListAct list = checkList(m);
        CheckAct cart = open(list, R.id.btn_check, CheckAct.class);
        // Cleared so that assertNull below proves the empty submit shows no toast at all.
        ShadowToast.reset();
        cart.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cart.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        ProductSearchAct search = open(cart, R.id.tv_code, ProductSearchAct.class);
        ListView found = search.findViewById(R.id.lv_product);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        waitFor(() -> dialog(search) != null);
        // OK pressed with no digits keyed gives the prompt to enter a count and adds nothing.
        dialog(search).getDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("输入盘点数量", ShadowToast.getTextOfLatestToast());
        count(search, "8", R.id.btn_cancel);
        back(cart, search);

        // The back arrow asks before leaving; confirming finishes the cart, but its line is kept
        // and comes back when the cart is opened again, with nothing submitted.
        cart.findViewById(R.id.ib_title_left).performClick();
        assertEquals("是否退出盘点车", dialogText(cart, R.id.tv_msg));
        dialog(cart).getDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(cart.isFinishing());
        CheckAct again = open(list, R.id.btn_check, CheckAct.class);
        assertEquals("总计：1 件", text(again, R.id.tv_total));
        assertTrue(server.table("product_check").isEmpty());
    }

    /** The quick count on a product's detail, with 3 of the product deposited by a member (寄存). */
    @Test
    public void quickCountOnTheDetail() {
        MerchantAct m = dashboardScreen();
        int cola = addProduct("6901000000001", "可口可乐", "碳酸饮料", "2", "3", "10");
        // A member row for the deposit to belong to.
        JsonObject vip = new JsonObject();
        vip.addProperty("id", 1);
        server.table("vip").add(vip);
        server.credit.deposit(1, 1, cola, 3, "");
        ProductDetailAct detail = build(ProductDetailAct.class, new Intent(m, ProductDetailAct.class).putExtra("id", cola));
        waitFor(() -> "库存: 10".equals(text(detail, R.id.tv_stock)));
        detail.findViewById(R.id.ll_check).performClick();
        waitFor(() -> dialog(detail) != null);
        assertEquals("品名：可口可乐", dialogText(detail, R.id.tv_name));
        assertEquals("库存：10", dialogText(detail, R.id.tv_stock_num));
        assertEquals("寄存：3", dialogText(detail, R.id.tv_stay_num));
        // 13 keyed equals the 10 in stock plus the 3 deposited, so the status is unchanged, the
        // difference is 0 and the stock stays 10.
        count(detail, "13", 0);
        assertEquals("正常", dialogText(detail, R.id.tv_check_status));
        dialog(detail).getDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", server.table("product_check_detail").get(0).get("diff_num").getAsString());
        assertEquals(10, server.table("stock").get(server.table("stock").size() - 1).get("stock_qty").getAsDouble(), 0);

        detail.findViewById(R.id.ll_check).performClick();
        // 7 counted less the 3 deposited leaves 4 in stock, a move of 4 − 10 = −6.
        count(detail, "7", R.id.btn_ok);
        waitFor(() -> "库存: 4".equals(text(detail, R.id.tv_stock)));
        JsonObject move = server.table("stock_move").get(server.table("stock_move").size() - 1);
        assertEquals("盘点", move.get("kind").getAsString());
        assertEquals(-6, move.get("qty").getAsDouble(), 0);
    }

    /** Goods not counted today, one counted from the list. */
    @Test
    public void goodsNotCountedAreCountedFromTheList() {
        MerchantAct m = dashboardScreen();
        addProduct("6901000000001", "可口可乐", "碳酸饮料", "2", "3", "10");
        int sprite = addProduct("6901000000002", "雪碧", "碳酸饮料", "2", "3", "8");
        CheckLostListAct lost = open(checkList(m), R.id.btn_check_lost, CheckLostListAct.class);
        ListView rows = lost.findViewById(R.id.lv_check_lost_list);
        // Neither product has been counted today, so both are listed.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("未盘点商品数：2", text(lost, R.id.tv_total_num));
        assertEquals("名称：雪碧", row(rows, 1, R.id.tv_goods_name));
        assertEquals("当前库存：8", row(rows, 1, R.id.tv_current_stock));
        rows.performItemClick(null, 1, 1);
        // Counting 雪碧 at 9 sets its stock to 9 and removes it from the list, leaving 可口可乐.
        count(lost, "9", R.id.btn_ok);
        waitFor(() -> "未盘点商品数：1".equals(text(lost, R.id.tv_total_num)));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("名称：可口可乐", row(rows, 0, R.id.tv_goods_name));
        assertEquals(9, stock(1, sprite), 0);
    }

    /** A sale of the product at the cashier (another program) in the first store. */
    private void sold(int pid, int qty) {
        // Rings up the sale in store 1 now, with the product and quantity as its only line.
        server.sales.addSale(1, LocalDateTime.now(), 0, 0, 0, false, SaleStub.line(pid, qty, 3, 1));
    }

    /** Restock and slow-seller warnings from the dashboard's 预警 tile, as many as the dashboard counts. */
    @Test
    public void warningsAgreeWithTheDashboard() {
        MerchantAct m = dashboardScreen();
        int cola = addProduct("6901000000001", "可口可乐", "碳酸饮料", "2", "3", "6");
        int sprite = addProduct("6901000000002", "雪碧", "碳酸饮料", "2", "3", "4");
        int tea = addProduct("6901000000004", "绿茶", "茶饮料", "3", "4", "5");
        // 可口可乐 sells all 6 and runs out; 绿茶 sells 2 of 5 and gets neither warning; 雪碧 sells none.
        sold(cola, 6);
        sold(tea, 2);
        ((TextView) m.findViewById(R.id.tv_total_day_pre)).setText("");
        resume(m);
        waitFor(() -> !text(m, R.id.tv_total_day_pre).isEmpty());
        assertTrue(visible(m, R.id.iv_tip));

        WarningAct warnings = open(m, R.id.tv_1, WarningAct.class);
        // Opening the warnings hides the dashboard's tip dot.
        assertFalse(visible(m, R.id.iv_tip));
        Intent tile = warnings.getIntent();
        // The tile passes the dashboard's counts: one restock warning and one slow-seller warning.
        assertEquals(1, tile.getIntExtra("stock_warn_p_count", 0));
        assertEquals(1, tile.getIntExtra("sale_warn_p_count", 0));
        ListView list = warnings.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("总计共有1种商品预警，其中零库存的商品1种", text(warnings, R.id.tv_total));
        assertEquals("商品名：可口可乐", row(list, 0, R.id.asosw_tv_product_name));
        assertEquals("剩余库存：0", row(list, 0, R.id.asosw_tv_stock_qty));
        assertEquals("销售数量：6", row(list, 0, R.id.asosw_tv_sale_num));
        // 6 sold gives 0.2 per day, which is 6 / 30.
        assertEquals("销售速度：0.2 件/天", row(list, 0, R.id.asosw_tv_sale_rate));

        CommonTabLayout tabs = warnings.findViewById(R.id.warning_title);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "商品名：雪碧".equals(row(list, 0, R.id.asosw_tv_product_name)));
        // 雪碧 has no sales; its 4 in stock at a buying price of 2 cost 8.00.
        assertEquals("总计共有1种商品滞销，总成本为8.00元", text(warnings, R.id.tv_total));
        assertEquals("总成本：￥8.00", row(list, 0, R.id.tv_total_cost));
        list.performItemClick(null, 0, 0);
        Intent history = shadowOf(warnings).getNextStartedActivity();
        assertEquals(ProductSaleHistoryAct.class.getName(), history.getComponent().getClassName());
        // The row opens the sale history for 雪碧, passed as a serialized NObj_ProductApp.
        assertEquals(sprite, ((NObj_ProductApp) history.getSerializableExtra(NObj_ProductApp.class.getName())).getId());

        ((TextView) m.findViewById(R.id.tv_total_day_pre)).setText("");
        resume(m);
        waitFor(() -> !text(m, R.id.tv_total_day_pre).isEmpty());
        // After the warnings have been seen, a reload of the dashboard keeps the tip dot hidden.
        assertFalse(visible(m, R.id.iv_tip));
    }
}
