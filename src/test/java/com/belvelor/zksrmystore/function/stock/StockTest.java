/*
 * Drives the purchase-order screens end to end under Robolectric, tapping views and typing text as
 * a user would, then checks both the screens and the rows in the server's tables. Each test logs
 * in and creates goods through stockList. Most then build an order with newOrder, addLine and
 * submit before exercising the list, detail, receive, share or delete paths. A screen started by
 * another is opened with next, and results travel back by hand: the caller peeks the started
 * intent, the child is driven until it sets its result, and shadowOf(caller).receiveResult
 * delivers that result code and intent. The dashboard field and the server tables are the state
 * shared between steps, and waitFor bridges every asynchronous load or request.
 */
package com.belvelor.zksrmystore.function.stock;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.func.ProductStockMgr;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ImeiShowActivity;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCodeInputAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductImeiActivity;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.business.stock.NewStockAct;
import com.belvelor.zksrmystore.function.business.stock.PlatformStockInAct;
import com.belvelor.zksrmystore.function.business.stock.ScanGunStockAct;
import com.belvelor.zksrmystore.function.business.stock.StockAct;
import com.belvelor.zksrmystore.function.business.stock.StockDetailAct;
import com.belvelor.zksrmystore.function.business.stock.StockListAct;
import com.belvelor.zksrmystore.function.business.stockout.StockOutListAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.function.commAct.image.ImageBrowserActivity;
import com.belvelor.zksrmystore.function.my.supplierManage.stockin.LocalSupplierFragment;
import com.belvelor.zksrmystore.function.my.supplierManage.stockin.PlatformSupplierFragment;
import com.belvelor.zksrmystore.function.my.supplierManage.stockin.StockInSupplierSelectorAct;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** Purchase orders from the dashboard's 库存 tile: list, new order, cart, gun, serials, detail, receive, delete, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockTest extends StubTest {
    /**
     * The dashboard opened by stockList, kept so a test can resume it after receiving an order and
     * read its stock total.
     */
    private MerchantAct dashboard;

    /** The shop's own supplier, made on the supplier screens (another module's). */
    @Before
    public void supplier() {
        // Every test starts with this supplier as id 1, and newOrder picks it by name; tests that
        // need a second supplier add id 2 themselves.
        addSupplier(1, "华联商贸");
    }

    /** Logs in, makes the goods, opens 库存 on the dashboard. */
    private StockListAct stockList(Runnable goods) {
        ActivityController<MerchantAct> controller = dashboard();
        // Registered in screens along with the other controllers a test opens.
        screens.add(controller);
        dashboard = controller.get();
        // Goods are made after login and before the list opens, so the list and every later
        // product search already see them.
        goods.run();
        // tv_5 is the 库存 tile that opens the order list.
        dashboard.findViewById(R.id.tv_5).performClick();
        StockListAct list = next(dashboard, StockListAct.class);
        // its first load lands before a tab asks for other rows, or it would replace them
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        return list;
    }

    /** FAB 进货, the store, the shop's supplier 华联商贸 and a tax rate: the new order's StockAct. */
    private StockAct newOrder(StockListAct list, String tax) {
        // action_button_in is the 进货 FAB; it opens NewStockAct, where store, supplier and tax are
        // chosen before the cart.
        list.findViewById(R.id.action_button_in).performClick();
        NewStockAct start = next(list, NewStockAct.class);
        start.findViewById(R.id.nsa_select_store_tv).performClick();
        // With a single store the click picks it directly, as newOrderChecksAndPlatformSupplier
        // asserts; only when a second store exists does a list dialog appear, and its first row is
        // taken.
        if (dialog(start) != null) {
            ((ListView) inDialog(start, R.id.lv_list)).performItemClick(null, 0, 0);
        }
        start.findViewById(R.id.nsa_select_suppliner_tv).performClick();
        // Peeked rather than taken, so the request stays queued for next while its intent is kept
        // to route the selector's result back.
        Intent pick = shadowOf(start).peekNextStartedActivity();
        StockInSupplierSelectorAct selector = next(start, StockInSupplierSelectorAct.class);
        ListView local = null;
        // The selector holds fragments for local and platform suppliers, and only the local one's
        // list is used here; if several matched, the last one would win.
        for (Fragment f : selector.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalSupplierFragment) {
                local = f.getView().findViewById(R.id.asm_lv_supListView);
            }
        }
        // Copied into an effectively final local so the waitFor lambda can capture it.
        ListView suppliers = local;
        // Waits until every row of the server's supplier table is listed, so the name search below
        // cannot miss a row that is still loading.
        waitFor(() -> suppliers.getAdapter().getCount() == server.table("supplier").size());
        // Clicks every row whose SupName matches; with unique names that is a single click, which
        // sets the selector's result.
        for (int i = 0; i < suppliers.getAdapter().getCount(); i++) {
            if (((NObj_Supplier) suppliers.getAdapter().getItem(i)).SupName.equals("华联商贸")) {
                suppliers.performItemClick(null, i, i);
            }
        }
        // The selector's result code and intent are replayed to NewStockAct by hand; the assert
        // proves the supplier label was updated from them.
        shadowOf(start).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals("供货商：华联商贸", text(start, R.id.nsa_select_suppliner_tv));
        // tax is typed as the rate in percent, so "6" gives a 6% tax on the paid amount; tests
        // that do not check tax pass "".
        type(start, R.id.nsa_tax_value, tax);
        start.findViewById(R.id.nsa_next_btn).performClick();
        // 下一步 moves on to the cart, which the caller drives from here.
        return next(start, StockAct.class);
    }

    /** The product at the position of the search screen (mode 2) with qty and the dialog's prices, handed back to the cart. */
    private void addLine(StockAct cart, int position, String qty) {
        // tv_code opens ProductSearchAct in select mode 2, as cartMadeIntoOrder checks.
        cart.findViewById(R.id.tv_code).performClick();
        Intent search = shadowOf(cart).peekNextStartedActivity();
        ProductSearchAct products = next(cart, ProductSearchAct.class);
        ListView rows = products.findViewById(R.id.lv_product);
        // position is zero-based, so the list must hold at least position + 1 rows before the
        // click.
        waitFor(() -> rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, position);
        ((EditText) inDialog(products, R.id.et_stock_num)).setText(qty);
        // Only the quantity is typed; the prices stay as the dialog prefills them, so the line's
        // buy price is the product's stock price.
        inDialog(products, R.id.btn_ok).performClick();
        // Closing the search screen sets its result with the chosen lines, which then reaches the
        // cart through the intent peeked at the start.
        products.findViewById(R.id.ib_title_finish).performClick();
        shadowOf(cart).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
    }

    /** 生成进货单 with the amount confirmed. */
    private void submit(StockAct cart) {
        // 生成进货单 opens a confirmation dialog whose 确定 is refused until the amount checkbox is
        // ticked, as cartMadeIntoOrder shows.
        cart.findViewById(R.id.btn_submit).performClick();
        ((CheckBox) inDialog(cart, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(cart, R.id.btn_ok).performClick();
        // The order is sent asynchronously and the cart finishes only after that, so callers can
        // read the stock_srl table right afterwards.
        waitFor(cart::isFinishing);
    }

    /** A product of the type 串号商品 (is_weigh 3), added on ProductAddAct as the owner does. */
    private static int serialProduct(String code, String name) {
        // Built straight from an intent rather than from another screen, so the product is made
        // without the dashboard; setup runs the full create-start-resume cycle.
        ActivityController<ProductAddAct> controller = Robolectric.buildActivity(ProductAddAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductAddAct.class)).setup();
        ProductAddAct add = controller.get();
        type(add, R.id.et_product_code, code);
        type(add, R.id.et_product_name, name);
        // Buy price 1000 and sale price 1500; these are the prices the serial line later carries.
        type(add, R.id.et_product_stock_price, "1000");
        type(add, R.id.et_product_sale_price, "1500");
        type(add, R.id.et_quality_days, "365");
        // tv_product_type opens a type list, and row 2 is the serial type named in the method
        // comment.
        add.findViewById(R.id.tv_product_type).performClick();
        ((ListView) inDialog(add, R.id.lv_list)).performItemClick(null, 2, 2);
        add.findViewById(R.id.tv_product_category).performClick();
        // Taken with getNextStartedActivity so the category screen can be built by hand from the
        // same intent and its result returned against it.
        Intent pick = shadowOf(add).getNextStartedActivity();
        ActivityController<ProductCategoryAct> categories = Robolectric.buildActivity(ProductCategoryAct.class, pick).setup();
        ListView first = categories.get().findViewById(R.id.ag_lv_first);
        // The first-level categories load asynchronously; clicking before they arrive would hit an
        // empty list.
        waitFor(() -> first.getAdapter().getCount() > 0);
        first.performItemClick(null, 1, 1);
        first.performItemClick(null, 0, 0);
        ((ListView) categories.get().findViewById(R.id.ag_lv_second)).performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(pick, shadowOf(categories.get()).getResultCode(), shadowOf(categories.get()).getResultIntent());
        // The category screen was never added to screens, so it is taken down here once its result
        // has been delivered.
        categories.pause().stop().destroy();
        add.findViewById(R.id.btn_ok).performClick();
        // Saving is a server request; the screen finishes only after it succeeds, and only then
        // does its result carry the new product.
        waitFor(add::isFinishing);
        controller.pause().stop().destroy();
        // The id comes from the NObj_ProductApp the add screen returns, keyed by its class name;
        // tests use it to match order lines and stock.
        return ((NObj_ProductApp) shadowOf(add).getResultIntent().getSerializableExtra(NObj_ProductApp.class.getName())).getId();
    }

    /** Serials typed on ProductImeiActivity, which the view opened; 完成 hands them back to the screen. */
    private ProductImeiActivity serials(FragmentActivity screen, String... serials) {
        // Must be called after the view that opens ProductImeiActivity was clicked, since next
        // picks up that started screen.
        ProductImeiActivity imei = next(screen, ProductImeiActivity.class);
        ListView codes = imei.findViewById(R.id.lv_code);
        for (String sn : serials) {
            // The row count taken before each add lets the wait below see that one code arrive,
            // which keeps the codes in the typed order.
            int count = codes.getAdapter().getCount();
            type(imei, R.id.et_code, sn);
            imei.findViewById(R.id.tv_add_code).performClick();
            waitFor(() -> codes.getAdapter().getCount() > count);
        }
        // Returned unfinished, so a caller can type more codes or test refusals before done.
        return imei;
    }

    /** 完成 on the screen that was opened with the intent; its result is handed back. */
    private static void done(FragmentActivity screen, Intent open, Activity done) {
        // tv_title_right is 完成; it sets the result with the codes, which receiveResult then
        // delivers against the intent the caller peeked.
        done.findViewById(R.id.tv_title_right).performClick();
        shadowOf(screen).receiveResult(open, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** A code typed on the camera screen's ProductCodeInputAct (ProductScanAct, which the screen opened), handed back. */
    private void scanned(Activity screen, String code) {
        // Peeked before next so the camera screen's result can be routed back to its opener with
        // this intent.
        Intent open = shadowOf(screen).peekNextStartedActivity();
        ProductScanAct scan = next(screen, ProductScanAct.class);
        // btn_input_code replaces camera scanning with typed input on ProductCodeInputAct.
        scan.findViewById(R.id.btn_input_code).performClick();
        Intent input = shadowOf(scan).peekNextStartedActivity();
        ProductCodeInputAct codeInput = next(scan, ProductCodeInputAct.class);
        type(codeInput, R.id.et_code, code);
        codeInput.findViewById(R.id.bt_submit).performClick();
        shadowOf(scan).receiveResult(input, shadowOf(codeInput).getResultCode(), shadowOf(codeInput).getResultIntent());
        // The camera screen may finish by itself after a code arrives; if it has not, its back
        // button is pressed so it finishes and sets its result.
        if (!scan.isFinishing()) {
            scan.findViewById(R.id.ib_left).performClick();
        }
        shadowOf(screen).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** The code from the barcode gun: its text, then the IME action it ends with. */
    private static void gun(ScanGunStockAct gun, String code) {
        EditText edit = gun.findViewById(R.id.et_code);
        // setText stands for the gun's keystrokes; the editor action below is what makes the
        // screen look the code up.
        edit.setText(code);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Keys of the screen's CalculatorView keypad. */
    private static void keys(Activity screen, int... keys) {
        for (int key : keys) {
            // Each id is a key view and clicks apply in order, so btn1 then btn2 shows 12, and
            // btn_clear empties the field before the next digit.
            screen.findViewById(key).performClick();
        }
    }

    /** The goods that StockAct preloaded for the scan screens (ProductStockMgr's cache). */
    private static Object productCache() {
        try {
            // The field is private, so it is read by reflection; a renamed field surfaces as an
            // AssertionError instead of a silent null.
            Field cache = ProductStockMgr.class.getDeclaredField("mProductCacheList");
            cache.setAccessible(true);
            // The list instance itself is returned; scannedPackageKeptAsDraft compares it by
            // identity to notice when the cart has loaded a new one.
            return cache.get(ProductStockMgr.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 筛选 on the list: StockListFilterAct. */
    private StockListFilterAct filter(StockListAct list) {
        // On the order list, tv_title_right is 筛选.
        list.findViewById(R.id.tv_title_right).performClick();
        return next(list, StockListFilterAct.class);
    }

    /** 确定 on the filter: its choice goes back to the list. */
    private static void filtered(StockListAct list, StockListFilterAct filter) {
        filter.findViewById(R.id.btn_ok).performClick();
        // The filter was started by the list, so its own intent is the request the list sent;
        // replaying it with the result applies the choice and reloads the rows.
        shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /** A range of DateSelectorActivity (今天, 昨天, ...), which the filter opened, handed back. */
    private void pickDate(StockListFilterAct filter, int range) {
        // Peeked so the date screen's result returns to the filter with the intent it was opened
        // with.
        Intent pick = shadowOf(filter).peekNextStartedActivity();
        DateSelectorActivity dates = next(filter, DateSelectorActivity.class);
        // range is the view id of one preset, such as R.id.tv_today or R.id.tv_yesterday.
        dates.findViewById(range).performClick();
        shadowOf(filter).receiveResult(pick, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
    }

    /** The tab of the list's CommonTabLayout, as a finger taps it. */
    private static void tab(StockListAct list, int position) {
        // The tab views sit inside the layout's first child, a ViewGroup; clicking the child at
        // position goes through the tab's own click handling, just as a tap would.
        CommonTabLayout tabs = list.findViewById(R.id.stock_list_title);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }

    @Test
    public void cartMadeIntoOrder() throws Exception {
        // Two goods in 碳酸饮料, one at buy 2 and sell 3, the other at buy 1.5 and sell 2.5; the first
        // paid line below uses the first one.
        StockListAct list = stockList(() -> {
            addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3");
            addProduct("6902222200002", "雪碧", "碳酸饮料", "1.5", "2.5");
        });
        // A 6% rate, so the 20.00 paid makes a tax of 1.20.
        StockAct cart = newOrder(list, "6");
        assertEquals("生成进货单", text(cart, R.id.btn_submit));
        assertEquals("明记便利店一号店", text(cart, R.id.tv_title));

        // a line from the search (mode 2): the dialog refuses no quantity and no sale price
        cart.findViewById(R.id.tv_code).performClick();
        Intent search = shadowOf(cart).peekNextStartedActivity();
        ProductSearchAct products = next(cart, ProductSearchAct.class);
        assertEquals(2, search.getIntExtra("selectMode", 0));
        ListView rows = products.findViewById(R.id.lv_product);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 0, 0);
        // The buy price is prefilled from the product's stock price, 2.
        assertEquals("2", text(inDialog(products, R.id.et_price_buy)));
        inDialog(products, R.id.btn_ok).performClick();
        // With no quantity the dialog is refused before it checks any price.
        assertEquals("进货数量要大于0", toast());
        ((EditText) inDialog(products, R.id.et_stock_num)).setText("10");
        ((EditText) inDialog(products, R.id.et_price_sold)).setText("");
        // Quantity 10 with an empty sale price trips the sale price check next.
        inDialog(products, R.id.btn_ok).performClick();
        assertEquals("售价应大于0", toast());
        ((EditText) inDialog(products, R.id.et_price_sold)).setText("3.2");
        ((EditText) inDialog(products, R.id.et_giveway_num)).setText("1");
        // Quantity 10 at buy price 2 makes 20.00; the one free unit in et_giveway_num adds to the
        // count but not to the money.
        inDialog(products, R.id.btn_ok).performClick();
        products.findViewById(R.id.ib_title_finish).performClick();
        shadowOf(cart).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());

        // a gift from the categories (mode 2): 碳酸饮料's goods, the second of them
        cart.findViewById(R.id.tv_title_right).performClick();
        Intent categories = shadowOf(cart).peekNextStartedActivity();
        ProductCategoryAct tree = next(cart, ProductCategoryAct.class);
        ListView first = tree.findViewById(R.id.ag_lv_first);
        waitFor(() -> first.getAdapter().getCount() > 0);
        first.performItemClick(null, 1, 1);
        first.performItemClick(null, 0, 0);
        ((ListView) tree.findViewById(R.id.ag_lv_second)).performItemClick(null, 0, 0);
        Intent inCategory = shadowOf(tree).peekNextStartedActivity();
        // Choosing a second-level category opens another ProductSearchAct with that category's
        // goods; its result passes through the tree to the cart.
        ProductSearchAct goods = next(tree, ProductSearchAct.class);
        ListView goodsRows = goods.findViewById(R.id.lv_product);
        waitFor(() -> goodsRows.getAdapter().getCount() == 2);
        // Row 1 is the second product; marking it as a gift with quantity 2 gives a line that
        // costs nothing.
        goodsRows.performItemClick(null, 1, 1);
        ((RadioButton) inDialog(goods, R.id.rb_giveway_yes)).setChecked(true);
        ((EditText) inDialog(goods, R.id.et_stock_num)).setText("2");
        inDialog(goods, R.id.btn_ok).performClick();
        goods.findViewById(R.id.ib_title_finish).performClick();
        // Two hand-offs, innermost first: the goods screen's result to the tree, then the tree's
        // result to the cart.
        shadowOf(tree).receiveResult(inCategory, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        shadowOf(cart).receiveResult(categories, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        ListView lines = cart.findViewById(R.id.lv_product);
        // One paid line and one gift line; the total stays 20.00 because the gift adds no money.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("总金额：￥20.00", row(lines, 0, R.id.tv_total_money));

        // the photo of the supplier's paper slip
        pickPhoto(cart, R.id.btn_photo);
        waitFor(() -> server.table("upload").size() == 1);
        // the screen has the photo's url once the upload's loading dialog is gone
        waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        assertEquals(4, server.table("upload").get(0).get("type").getAsInt());

        cart.findViewById(R.id.btn_submit).performClick();
        // Without the checkbox ticked, 确定 only shows a toast and the order is not sent.
        inDialog(cart, R.id.btn_ok).performClick();
        assertEquals("请核对进货金额！", toast());
        ((CheckBox) inDialog(cart, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(cart, R.id.btn_ok).performClick();
        waitFor(cart::isFinishing);
        // Orders are stored as JSON rows in stock_srl; the first row is the one just made.
        JsonObject order = server.table("stock_srl").get(0);
        assertEquals("华联商贸", order.get("sup_name").getAsString());
        // Status 0 is the state the list shows as 未结算, and 收货 later turns it into 1.
        assertEquals(0, order.get("status").getAsInt());
        // 13 is the ordered count: 10 bought, plus 1 free unit, plus the 2-unit gift line.
        assertEquals("13", order.get("orig_stock_sum").getAsString());
        // Only the 10 × 2 is paid, making 20.00, and the tax is 6% of that, 1.20.
        assertEquals("20.00", order.get("total_real_pay").getAsString());
        assertEquals("1.20", order.get("tax_money").getAsString());
        // The uploaded photo's url becomes the order's counterfoil.
        assertEquals("upload/1.jpg", order.get("counterfoil_url").getAsString());
        JsonObject gift = order.getAsJsonArray("detailList").get(1).getAsJsonObject();
        // The gift line is second in detailList and carries is_giveaway 2.
        assertEquals(2, gift.get("is_giveaway").getAsInt());
    }

    /** Price tags from a purchase: a line's 价签 in StockDialog, and the whole order's 价签 on its row of the list. */
    @Test
    public void priceTagsOfALineAndOfAnOrder() {
        // An array so the lambda can store the ids the goods receive.
        int[] pid = new int[2];
        StockListAct list = stockList(() -> {
            pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3");
            pid[1] = addProduct("6902222200002", "雪碧", "碳酸饮料", "1.5", "2.5");
        });
        StockAct cart = newOrder(list, "0");
        cart.findViewById(R.id.tv_code).performClick();
        Intent search = shadowOf(cart).peekNextStartedActivity();
        ProductSearchAct products = next(cart, ProductSearchAct.class);
        ListView rows = products.findViewById(R.id.lv_product);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 1 is the second product; its dialog's 价签 sends a price tag before the line is even
        // added.
        rows.performItemClick(null, 1, 1);
        inDialog(products, R.id.tv_price_tag).performClick();
        // The tag request is asynchronous; the success toast signals that the price_tag row
        // exists.
        waitFor(() -> "价签提交成功！".equals(toast()));
        JsonObject tag = server.table("price_tag").get(0).getAsJsonArray("tags").get(0).getAsJsonObject();
        // The tag carries the product's id and its sale price of 2.5.
        assertEquals(pid[1], tag.get("pid").getAsInt());
        assertEquals("2.5", tag.get("sale_price").getAsString());
        ((EditText) inDialog(products, R.id.et_stock_num)).setText("6");
        inDialog(products, R.id.btn_ok).performClick();
        products.findViewById(R.id.ib_title_finish).performClick();
        shadowOf(cart).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        // The first product is added second, which makes it the second tag in the order-wide
        // request below.
        addLine(cart, 0, "10");
        submit(cart);

        // Resuming the list reloads it, so the new order appears.
        resume(list);
        ListView orders = list.findViewById(R.id.lv_stock);
        waitFor(() -> orders.getAdapter().getCount() == 1);
        // The row's own 价签, on a view built from the adapter, sends one request with tags for
        // every line of that order.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_price_tag).performClick();
        waitFor(() -> server.table("price_tag").size() == 2);
        JsonObject request = server.table("price_tag").get(1);
        // sid 1 is the store the order was made for; each of the two lines gives one tag, in line
        // order.
        assertEquals(1, request.get("sid").getAsInt());
        assertEquals(2, request.getAsJsonArray("tags").size());
        assertEquals("可口可乐", request.getAsJsonArray("tags").get(1).getAsJsonObject().get("product_name").getAsString());
    }

    @Test
    public void listTabsFilterAndButtons() {
        // The second store makes the store dialogs appear, both in newOrder and on the list's
        // title.
        addSecondStore();
        int[] pid = new int[1];
        StockListAct list = stockList(() -> pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3"));
        // A second supplier with no orders, used by the filter below.
        addSupplier(2, "明记批发");
        StockAct cart = newOrder(list, "6");
        addLine(cart, 0, "10");
        submit(cart);
        // A pending order of 5 units placed by an employee; it shows under tab 2.
        server.stock.addPendingOrder(1, 1, "李四", pid[0], 5);
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stock);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Order numbers start with JH.
        assertTrue(row(rows, 0, R.id.tv_stock_srl).startsWith("单号：JH"));
        assertEquals("店名：明记便利店一号店", row(rows, 0, R.id.tv_stock_store));
        assertEquals("供货商：华联商贸", row(rows, 0, R.id.tv_stock_supplier));
        assertEquals("未结算", row(rows, 0, R.id.tv_stock_status));
        assertEquals("订货数：10", row(rows, 0, R.id.tv_orig_stock_num));
        assertEquals("实收数：10", row(rows, 0, R.id.tv_stock_num));
        // 10 units at buy price 2.
        assertEquals("20.00", row(rows, 0, R.id.tv_stock_money));
        // No tax type was picked on NewStockAct, so 其它 shows next to the typed 6%.
        assertEquals("收税方式：其它", row(rows, 0, R.id.tv_tax_style));
        assertEquals("税率：6%", row(rows, 0, R.id.tv_tax_rate));
        assertEquals("税金：1.20", row(rows, 0, R.id.tv_tax_money));
        // 20.00 plus 1.20 of tax.
        assertEquals("21.20", row(rows, 0, R.id.tv_tax_alll_money));
        CommonTabLayout tabs = list.findViewById(R.id.stock_list_title);
        // The pending order makes tab 2 show its badge.
        waitFor(() -> tabs.getMsgView(2).getVisibility() == View.VISIBLE);

        // filter: yesterday's orders; today's unsettled ones; another supplier's
        StockListFilterAct filter = filter(list);
        filter.findViewById(R.id.tv_date_select).performClick();
        // The order was made today, so yesterday's range leaves the list empty.
        pickDate(filter, R.id.tv_yesterday);
        filtered(list, filter);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        filter = filter(list);
        filter.findViewById(R.id.tv_date_select).performClick();
        pickDate(filter, R.id.tv_today);
        assertEquals("今天", text(filter, R.id.tv_date_select));
        // btn_unaccount limits the list to unsettled orders, and this status-0 order is one.
        filter.findViewById(R.id.btn_unaccount).performClick();
        filtered(list, filter);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        filter = filter(list);
        filter.findViewById(R.id.et_select_supplier).performClick();
        // pickSupplier chooses the named supplier on the screen the click opened; with that
        // supplier the list is empty.
        pickSupplier(filter, "明记批发");
        assertEquals("明记批发", text(filter, R.id.et_select_supplier));
        filtered(list, filter);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        // A newly opened filter confirmed without choices brings the order back, so earlier
        // choices are not carried into a new filter.
        filtered(list, filter(list));
        waitFor(() -> rows.getAdapter().getCount() == 1);

        // the stores: the second has no orders
        list.findViewById(R.id.tv_title).performClick();
        ((ListView) inDialog(list, R.id.lv_list)).performItemClick(null, 2, 2);
        // Row 2 of the store dialog is the second store; it has no orders, so the list empties.
        assertEquals("明记便利店二号店", text(list, R.id.tv_title));
        waitFor(() -> rows.getAdapter().getCount() == 0);
        list.findViewById(R.id.tv_title).performClick();
        ((ListView) inDialog(list, R.id.lv_list)).performItemClick(null, 1, 1);
        // Row 1 is the first store, which holds the order.
        waitFor(() -> rows.getAdapter().getCount() == 1);

        rows.performItemClick(null, 0, 0);
        // Clicking an order row starts StockDetailAct; getNextStartedActivity takes that request
        // off the queue without opening it.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StockDetailAct.class.getName(), detail.getComponent().getClassName());
        // The order's status 0 travels as an extra.
        assertEquals(0, detail.getIntExtra("status", -1));
        tab(list, 2);
        // Tab 2 lists the pending order added above, with its 5 units and a visible delete button.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("数量：5", row(rows, 0, R.id.tv_stock_num));
        assertTrue(rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_del_order).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.action_button_out).performClick();
        // action_button_out starts the stock-out list.
        assertEquals(StockOutListAct.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The share icon of the list's first row shown, then the share popup's button; the screen Android is asked to start. */
    static Intent share(Activity list, ListView rows, int button) {
        // getChildAt needs the row laid out on screen, not just present in the adapter, so callers
        // wait for getChildCount first.
        rows.getChildAt(0).findViewById(R.id.iv_share).performClick();
        // The share icon shows a PopupWindow, and Robolectric's application shadow returns the
        // latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        // Each share button closes the popup before starting the share.
        assertFalse(popup.isShowing());
        return shadowOf(list).getNextStartedActivity();
    }

    /** The text share (ACTION_SEND) that Android's share sheet (a chooser) offers to the apps. */
    static Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    /** An order not yet received from the shop's own supplier shared by WeChat and QQ; a pending one has no share. */
    @Test
    public void orderLinkShared() {
        int[] pid = new int[1];
        StockListAct list = stockList(() -> pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3"));
        StockAct cart = newOrder(list, "0");
        addLine(cart, 0, "10");
        submit(cart);
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stock);
        // Both counts are awaited because share reads the first child view, which exists only
        // after layout.
        waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        JsonObject order = server.table("stock_srl").get(0);
        // The link is the share base url plus the order's id and srl joined by a slash, built from
        // the stored row so it matches what the screen sends.
        String link = BaseUrl.stockShare + order.get("id").getAsInt() + "/" + order.get("srl").getAsString();
        assertTrue(link.contains("/shareStockOrder/dj/"));
        Intent wechat = sent(share(list, rows, R.id.ll_wechat));
        // WeChat gets only the text; QQ also gets a subject and a slightly different sentence.
        assertEquals("这是我通过示例商城平台给您下的进货单，快点击查看吧\n" + link, wechat.getStringExtra(Intent.EXTRA_TEXT));
        Intent qq = sent(share(list, rows, R.id.ll_qq_friend));
        assertEquals("店平台", qq.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("这是我通过平台给您下的进货单，快点击查看吧\n" + link, qq.getStringExtra(Intent.EXTRA_TEXT));

        // An employee's pending order cannot be shared: the share icon on its row is GONE.
        server.stock.addPendingOrder(1, 1, "李四", pid[0], 5);
        tab(list, 2);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void newOrderChecksAndPlatformSupplier() {
        StockListAct list = stockList(() -> { });
        list.findViewById(R.id.action_button_in).performClick();
        NewStockAct start = next(list, NewStockAct.class);
        // With no store chosen, 下一步 stops at a toast.
        start.findViewById(R.id.nsa_next_btn).performClick();
        assertEquals("请选择指定门店", toast());
        // With one store, the click picks it without a dialog.
        start.findViewById(R.id.nsa_select_store_tv).performClick();
        assertEquals("门店：明记便利店一号店", text(start, R.id.nsa_select_store_tv));
        start.findViewById(R.id.nsa_tax_type_btn).performClick();
        ((ListView) inDialog(start, R.id.lv_list)).performItemClick(null, 1, 1);
        // Row 1 of the tax type list is 增值税, which the order carries as invoice_type 1.
        assertEquals("增值税", text(start, R.id.nsa_tax_type_btn));
        type(start, R.id.nsa_tax_value, "120");
        // 120 is over the limit of 100.
        start.findViewById(R.id.nsa_next_btn).performClick();
        assertEquals("税率不能超过100", toast());
        type(start, R.id.nsa_tax_value, "13");
        start.findViewById(R.id.nsa_next_btn).performClick();
        // Without a chosen supplier the order still proceeds, named 未知供货商, and travels to StockAct
        // as baseParam.
        Intent cart = shadowOf(start).getNextStartedActivity();
        assertEquals(StockAct.class.getName(), cart.getComponent().getClassName());
        NObj_ProductStockSrl order = (NObj_ProductStockSrl) cart.getSerializableExtra("baseParam");
        assertEquals("未知供货商", order.sup_name);
        assertEquals(1, order.sid);
        assertEquals(1, order.invoice_type);
        assertEquals("13", order.tax_rate);
        // NewStockAct finishes once the cart is started, so going back from the cart skips it.
        assertTrue(start.isFinishing());

        // a supplier of the platform, a friend of the shop, leads to its wholesale shop
        server.shop.friendRequest(1, "大润发批发", "孙八", "13700137000", "工业路2号", "你好");
        // The supplier row is tied to the friend request through its platform_id, read from the
        // news row the request created; this row is what the platform tab lists below.
        JsonObject friend = new JsonObject();
        friend.addProperty("uid", 1);
        friend.addProperty("id", 2);
        friend.addProperty("SupName", "大润发批发");
        friend.addProperty("isOnline", 1);
        friend.addProperty("platform_id", server.table("news").get(0).get("from_id").getAsInt());
        server.table("supplier").add(friend);
        list.findViewById(R.id.action_button_in).performClick();
        start = next(list, NewStockAct.class);
        start.findViewById(R.id.nsa_select_store_tv).performClick();
        start.findViewById(R.id.nsa_select_suppliner_tv).performClick();
        Intent pick = shadowOf(start).peekNextStartedActivity();
        StockInSupplierSelectorAct selector = next(start, StockInSupplierSelectorAct.class);
        ListView platform = null;
        for (Fragment f : selector.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlatformSupplierFragment) {
                platform = f.getView().findViewById(R.id.asm_lv_supListView);
            }
        }
        ListView suppliers = platform;
        // This row is the only one on the platform tab.
        waitFor(() -> suppliers.getAdapter().getCount() == 1);
        assertEquals("联系人：孙八", row(suppliers, 0, R.id.tv_sup_contact));
        suppliers.performItemClick(null, 0, 0);
        shadowOf(start).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals("供货商：大润发批发", text(start, R.id.nsa_select_suppliner_tv));
        // A platform supplier has no tax section, and 下一步 opens its wholesale shop,
        // PlatformStockInAct, in place of the cart.
        assertFalse(visible(start, R.id.ll_stockin_tax));
        start.findViewById(R.id.nsa_next_btn).performClick();
        Intent wholesale = shadowOf(start).getNextStartedActivity();
        assertEquals(PlatformStockInAct.class.getName(), wholesale.getComponent().getClassName());
        assertEquals("大润发批发", ((Obj_PlatformSupplier) wholesale.getSerializableExtra("extra_platform_supplier")).getSupplierName());
    }

    @Test
    public void scannedPackageKeptAsDraft() {
        int[] pid = new int[1];
        StockListAct list = stockList(() -> pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3"));
        // its case of 12, made on the goods item's package screen
        JsonObject pkg = new JsonObject();
        pkg.addProperty("atom_product_id", pid[0]);
        pkg.addProperty("product_code", "6901111100012");
        pkg.addProperty("product_name", "可口可乐 12罐");
        pkg.addProperty("atom_product_num", "12");
        pkg.addProperty("last_buying_price", "22");
        pkg.addProperty("sale_price", "34");
        pkg.addProperty("vip_price", "33");
        // Both ids are one past the table's size, so they cannot clash with package rows already
        // there.
        pkg.addProperty("package_product_id", server.table("product_package").size() + 1);
        pkg.addProperty("id", server.table("product_package").size() + 1);
        server.table("product_package").add(pkg);
        // Read before the cart opens, so the wait below can tell when StockAct has replaced the
        // cached list.
        Object cache = productCache();
        StockAct cart = newOrder(list, "6");
        waitFor(() -> productCache() != cache);
        // the preloaded cache finds the product by its case's code, which the server's lookup doesn't know
        cart.findViewById(R.id.ib_code_scan).performClick();
        Intent scanning = shadowOf(cart).peekNextStartedActivity();
        // The cart's camera runs in scanMode 1; the gun screen's camera runs in 5.
        assertEquals(1, scanning.getIntExtra("scanMode", 0));
        ProductScanAct scan = next(cart, ProductScanAct.class);
        scan.findViewById(R.id.btn_input_code).performClick();
        Intent input = shadowOf(scan).peekNextStartedActivity();
        ProductCodeInputAct codeInput = next(scan, ProductCodeInputAct.class);
        type(codeInput, R.id.et_code, "6901111100012");
        codeInput.findViewById(R.id.bt_submit).performClick();
        shadowOf(scan).receiveResult(input, shadowOf(codeInput).getResultCode(), shadowOf(codeInput).getResultIntent());
        // The lookup is asynchronous; the item dialog appears once the product is found, showing
        // the unit product first.
        waitFor(() -> dialog(scan) != null);
        assertEquals("可口可乐", text(inDialog(scan, R.id.tv_name)));
        // tv_multipackage lists the choices: two entries here, and row 0 is the case of 12.
        inDialog(scan, R.id.tv_multipackage).performClick();
        ListView packages = inDialog(scan, R.id.lv_list);
        assertEquals(2, packages.getAdapter().getCount());
        packages.performItemClick(null, 0, 0);
        assertEquals("可口可乐 12罐", text(inDialog(scan, R.id.tv_name)));
        // Choosing the case switches the name and the buy price to the case's, 22.
        assertEquals("22", text(inDialog(scan, R.id.et_price_buy)));
        ((EditText) inDialog(scan, R.id.et_stock_num)).setText("6");
        inDialog(scan, R.id.btn_ok).performClick();
        // ib_left closes the camera and returns the picked line as its result.
        scan.findViewById(R.id.ib_left).performClick();
        shadowOf(cart).receiveResult(scanning, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals(1, ((ListView) cart.findViewById(R.id.lv_product)).getAdapter().getCount());

        // leaving keeps the cart as the store's draft, and the next order starts from it
        cart.findViewById(R.id.ib_title_left).performClick();
        assertEquals("是否退出进货车", text(inDialog(cart, R.id.tv_msg)));
        // Confirming 是否退出进货车 finishes the cart with the draft kept.
        inDialog(cart, R.id.btn_ok).performClick();
        assertTrue(cart.isFinishing());
        list.findViewById(R.id.action_button_in).performClick();
        NewStockAct start = next(list, NewStockAct.class);
        // The draft remembers the 6% rate and prefills it here.
        assertEquals("6", text(start, R.id.nsa_tax_value));
        start.findViewById(R.id.nsa_select_store_tv).performClick();
        start.findViewById(R.id.nsa_next_btn).performClick();
        StockAct again = next(start, StockAct.class);
        ListView lines = again.findViewById(R.id.lv_product);
        assertEquals(1, lines.getAdapter().getCount());
        // No supplier was chosen on this visit, yet the draft line keeps the supplier from the
        // first one.
        assertEquals("供货商：华联商贸", row(lines, 0, R.id.tv_supplier));
        submit(again);
        JsonObject line = server.table("stock_srl").get(0).getAsJsonArray("detailList").get(0).getAsJsonObject();
        // stock_num counts cases, atom_product_num records 12 units per case, and product_id is
        // the unit product's id.
        assertEquals("6", line.get("stock_num").getAsString());
        assertEquals(pid[0], line.get("product_id").getAsInt());
        assertEquals("12", line.get("atom_product_num").getAsString());
        // 6 cases at 22 each make 132.00.
        assertEquals("132.00", server.table("stock_srl").get(0).get("total_real_pay").getAsString());
        assertEquals("华联商贸", server.table("stock_srl").get(0).get("sup_name").getAsString());
    }

    @Test
    public void pendingOrderApproved() {
        int[] pid = new int[1];
        StockListAct list = stockList(() -> pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3"));
        // A pending order of 5 units in employee_stock.
        server.stock.addPendingOrder(1, 1, "李四", pid[0], 5);
        tab(list, 2);
        ListView rows = list.findViewById(R.id.lv_stock);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        StockAct cart = next(list, StockAct.class);
        // A pending order opens in StockAct with 审核通过 in place of 生成进货单.
        assertEquals("审核通过", text(cart, R.id.btn_submit));
        assertEquals(1, ((ListView) cart.findViewById(R.id.lv_product)).getAdapter().getCount());
        cart.findViewById(R.id.btn_submit).performClick();
        assertEquals("确定通过该进货单吗？", text(inDialog(cart, R.id.tv_msg)));
        ((CheckBox) inDialog(cart, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(cart, R.id.btn_ok).performClick();
        waitFor(cart::isFinishing);
        // Approval moves the order: employee_stock is emptied, and stock_srl gets the order with
        // status 0, the employee's name and 5 units.
        assertTrue(server.table("employee_stock").isEmpty());
        JsonObject order = server.table("stock_srl").get(0);
        assertEquals("李四", order.get("order_from_name").getAsString());
        assertEquals("5", order.get("orig_stock_sum").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        CommonTabLayout tabs = list.findViewById(R.id.stock_list_title);
        tabs.getMsgView(2).setVisibility(View.INVISIBLE); // a state the screen never sets: only the reload's hideMsg makes it GONE
        resume(list);
        waitFor(() -> tabs.getMsgView(2).getVisibility() == View.GONE);
    }

    @Test
    public void gunCodesEnteredAndReturned() {
        StockListAct list = stockList(() -> {
            addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3");
            addProduct("6902222200002", "雪碧", "碳酸饮料", "1.5", "2.5");
        });
        // An empty tax, since this test does not check tax.
        StockAct cart = newOrder(list, "");
        // ib_code_scan_gun opens the barcode gun screen.
        cart.findViewById(R.id.ib_code_scan_gun).performClick();
        Intent gunning = shadowOf(cart).peekNextStartedActivity();
        ScanGunStockAct gun = next(cart, ScanGunStockAct.class);
        assertEquals("输入进货商品信息", text(gun, R.id.tv_title));
        gun.findViewById(R.id.btn_next).performClick();
        // btn_next with no code is refused.
        assertEquals("请输入商品条码", toast());
        gun(gun, "12");
        // A 2-digit code is under the 3-digit minimum.
        assertEquals("请至少输入3位以上条码", toast());
        gun(gun, "6901111100001");
        // The lookup is asynchronous; the name shows once the product is found.
        waitFor(() -> "可口可乐".equals(text(gun, R.id.tv_name)));
        keys(gun, R.id.btn1, R.id.btn2);
        // Keys btn1 then btn2 build the quantity 12.
        assertEquals("12", text(gun, R.id.et_stock_num));
        gun.findViewById(R.id.btn_next).performClick();
        // btn_next stores the line and clears the form for the next code.
        assertEquals("", text(gun, R.id.tv_name));

        // the next code from the camera (ProductScanAct mode 5)
        gun.findViewById(R.id.tv_code_scan).performClick();
        assertEquals(5, shadowOf(gun).peekNextStartedActivity().getIntExtra("scanMode", 0));
        scanned(gun, "6902222200002");
        waitFor(() -> "雪碧".equals(text(gun, R.id.tv_name)));
        // 3 units of the second product.
        keys(gun, R.id.btn3);
        // tv_title_right finishes the gun screen with both lines as its result.
        gun.findViewById(R.id.tv_title_right).performClick();
        shadowOf(cart).receiveResult(gunning, shadowOf(gun).getResultCode(), shadowOf(gun).getResultIntent());
        ListView lines = cart.findViewById(R.id.lv_product);
        assertEquals(2, lines.getAdapter().getCount());
        // 12 + 3 is 15, shown as 15.0 as the total on the first line.
        assertEquals("总数量：15.0", row(lines, 0, R.id.tv_total_num));
    }

    @Test
    public void serialsTypedScannedAndCounted() {
        StockListAct list = stockList(() -> serialProduct("6903333300003", "华为手机"));
        StockAct cart = newOrder(list, "");
        cart.findViewById(R.id.tv_code).performClick();
        Intent search = shadowOf(cart).peekNextStartedActivity();
        ProductSearchAct products = next(cart, ProductSearchAct.class);
        ListView rows = products.findViewById(R.id.lv_product);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // A serial product's quantity field asks for serials instead of a number.
        assertEquals("请添加串号", ((TextView) inDialog(products, R.id.et_stock_num)).getHint().toString());
        // Clicking the quantity opens ProductImeiActivity instead of editing the field.
        inDialog(products, R.id.et_stock_num).performClick();
        Intent open = shadowOf(products).peekNextStartedActivity();
        ProductImeiActivity imei = serials(products, "SN0001", "SN0002");
        // A serial already in the list is refused on this screen.
        type(imei, R.id.et_code, "SN0001");
        imei.findViewById(R.id.tv_add_code).performClick();
        assertEquals("串号已存在", toast());
        imei.findViewById(R.id.iv_code_scan).performClick();
        scanned(imei, "SN0003");
        // A scanned code only fills et_code; tv_add_code still has to add it.
        assertEquals("SN0003", text(imei, R.id.et_code));
        imei.findViewById(R.id.tv_add_code).performClick();
        ListView codes = imei.findViewById(R.id.lv_code);
        waitFor(() -> codes.getAdapter().getCount() == 3);
        done(products, open, imei);
        // The quantity becomes the number of serials, 3.
        assertEquals("3", text(inDialog(products, R.id.et_stock_num)));
        inDialog(products, R.id.btn_ok).performClick();
        products.findViewById(R.id.ib_title_finish).performClick();
        shadowOf(cart).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        ListView lines = cart.findViewById(R.id.lv_product);
        NObj_ProductStockDetail line = (NObj_ProductStockDetail) lines.getAdapter().getItem(0);
        // The line keeps the serials joined by commas in the order they were added, and stock_num
        // matches their count.
        assertEquals("SN0001,SN0002,SN0003", line.device_nus);
        assertEquals("3", line.stock_num);
    }

    @Test
    public void detailEditedPrintedAndSupplierCalled() throws Exception {
        StockListAct list = stockList(() -> {
            addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3");
            addProduct("6902222200002", "雪碧", "碳酸饮料", "1.5", "2.5");
        });
        // A second supplier for the edit below.
        addSupplier(2, "明记批发");
        StockAct cart = newOrder(list, "6");
        // Two lines, 10 × 2 and 4 × 1.5, which make 20 + 6 = 26.00 for 14 units.
        addLine(cart, 0, "10");
        addLine(cart, 1, "4");
        submit(cart);
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stock);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        StockDetailAct detail = next(list, StockDetailAct.class);
        waitFor(() -> text(detail, R.id.tv_srl).startsWith("进货单号：JH"));
        assertEquals("明记便利店一号店", text(detail, R.id.tv_shopname));
        assertEquals("供应商：华联商贸", text(detail, R.id.tv_supplier));
        assertEquals("订货数：14", text(detail, R.id.tv_orig_total_num));
        assertEquals("实收数：14", text(detail, R.id.tv_total_num));
        assertTrue(text(detail, R.id.tv_total_money).startsWith("总金额：￥26.00"));
        assertEquals("其它", text(detail, R.id.asd_tax_type_btn));
        assertEquals("6", text(detail, R.id.asd_tax_value));
        ListView lines = detail.findViewById(R.id.lv_product);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("雪碧", row(lines, 1, R.id.tv_product_name));
        assertEquals("4", row(lines, 1, R.id.tv_orig_stock_num));

        // ib_title_right asks for a print; the print_job row carries the order's srl.
        detail.findViewById(R.id.ib_title_right).performClick();
        waitFor(() -> "已向收银端发送打印请求".equals(toast()));
        assertEquals(server.table("stock_srl").get(0).get("srl"), server.table("print_job").get(0).get("srl"));
        // btn_phone and btn_sms only start dial and message intents for the supplier's number.
        detail.findViewById(R.id.btn_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13500135001", call.getDataString());
        detail.findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13500135001", sms.getDataString());

        // edit: one line's quantity, the other line gone, another supplier, tax and a photo
        detail.findViewById(R.id.btn_edit).performClick();
        assertTrue(visible(detail, R.id.btn_save));
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.iv_delete).performClick();
        inDialog(detail, R.id.btn_ok).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        // Clicking the remaining line opens its quantity dialog, where 8 replaces 10.
        lines.performItemClick(null, 0, 0);
        ((EditText) inDialog(detail, R.id.et_stock_num)).setText("8");
        inDialog(detail, R.id.btn_ok).performClick();
        detail.findViewById(R.id.tv_supplier).performClick();
        pickSupplier(detail, "明记批发");
        // Unlike the cart's label, this one ends with a space.
        assertEquals("供货商：明记批发 ", text(detail, R.id.tv_supplier));
        // Row 2 of the tax type list is saved as invoice_type 2.
        detail.findViewById(R.id.asd_tax_type_btn).performClick();
        ((ListView) inDialog(detail, R.id.lv_list)).performItemClick(null, 2, 2);
        // a rate over 100 loses its last digit: 101 shows 10, and 10 is what is saved
        type(detail, R.id.asd_tax_value, "101");
        assertEquals("10", text(detail, R.id.asd_tax_value));
        pickPhoto(detail, R.id.btn_photo);
        waitFor(() -> server.table("upload").size() == 1);
        // the screen has the photo's url once the upload's loading dialog is gone
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        // btn_save, like submit, needs the amount checkbox ticked.
        detail.findViewById(R.id.btn_save).performClick();
        ((CheckBox) inDialog(detail, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(detail, R.id.btn_ok).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        JsonObject order = server.table("stock_srl").get(0);
        // The deleted line is gone from detailList.
        assertEquals(1, order.getAsJsonArray("detailList").size());
        assertEquals("明记批发", order.get("sup_name").getAsString());
        assertEquals(2, order.get("invoice_type").getAsInt());
        // 8 × 2 is 16.00, and 10% of that is 1.60.
        assertEquals("16.00", order.get("total_real_pay").getAsString());
        assertEquals("10", order.get("tax_rate").getAsString());
        assertEquals("1.60", order.get("tax_money").getAsString());
        // orig_stock_sum stays at the kept line's ordered 10, not the edited 8.
        assertEquals("10", order.get("orig_stock_sum").getAsString());
        // After saving, the screen leaves edit mode and shows btn_edit again.
        assertTrue(visible(detail, R.id.btn_edit));

        detail.findViewById(R.id.iv_photo).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), photo.getComponent().getClassName());
        // The photo opens ImageBrowserActivity with the uploaded url first in IMAGELIST.
        assertTrue(photo.getStringArrayExtra("IMAGELIST")[0].endsWith("upload/1.jpg"));
    }

    @Test
    public void countedAndReceivedIntoStock() {
        // ids[0] is the plain product, ids[1] the serial one.
        int[] ids = new int[2];
        StockListAct list = stockList(() -> {
            ids[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3");
            ids[1] = serialProduct("6903333300003", "华为手机");
        });
        StockAct cart = newOrder(list, "");
        addLine(cart, 0, "10");
        cart.findViewById(R.id.tv_code).performClick();
        Intent search = shadowOf(cart).peekNextStartedActivity();
        ProductSearchAct products = next(cart, ProductSearchAct.class);
        ListView goods = products.findViewById(R.id.lv_product);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        // Row 1 is the serial product.
        goods.performItemClick(null, 1, 1);
        inDialog(products, R.id.et_stock_num).performClick();
        Intent open = shadowOf(products).peekNextStartedActivity();
        // Two serials make that line's quantity 2; with the other line's 10, the order totals 12.
        done(products, open, serials(products, "SN0001", "SN0002"));
        inDialog(products, R.id.btn_ok).performClick();
        products.findViewById(R.id.ib_title_finish).performClick();
        shadowOf(cart).receiveResult(search, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        submit(cart);
        resume(list);
        ListView rows = list.findViewById(R.id.lv_stock);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).peekNextStartedActivity();
        StockDetailAct detail = next(list, StockDetailAct.class);
        // A second detail for the same order, built from the same intent and loaded now, keeps
        // showing the order as not received, so its 收货 later reaches the server's already-received
        // check.
        StockDetailAct stale = build(StockDetailAct.class, opened);
        waitFor(() -> text(detail, R.id.tv_srl).startsWith("进货单号：JH") && text(stale, R.id.tv_srl).startsWith("进货单号：JH"));

        // 收货 before counting offers to count (核单)
        detail.findViewById(R.id.btn_stockin).performClick();
        // Neither line has been counted, so 收货 asks first.
        assertEquals("您还有2件商品未核单，确定要收货吗？", text(inDialog(detail, R.id.tv_msg)));
        // btn_cancel here starts the count on ScanGunStockAct instead of receiving.
        inDialog(detail, R.id.btn_cancel).performClick();
        Intent checking = shadowOf(detail).peekNextStartedActivity();
        ScanGunStockAct check = next(detail, ScanGunStockAct.class);
        assertEquals("核对进货单", text(check, R.id.tv_title));
        gun(check, "6901111100001");
        // In check mode a code prefills the ordered quantity, 10; clear and then 9 records one
        // unit short.
        assertEquals("10", text(check, R.id.et_stock_num));
        keys(check, R.id.btn_clear, R.id.btn9);
        check.findViewById(R.id.btn_next).performClick();
        gun(check, "6903333300003");
        // The serial line's quantity is its 2 serials.
        assertEquals("2", text(check, R.id.et_stock_num));
        check.findViewById(R.id.btn_next).performClick();
        check.findViewById(R.id.tv_title_right).performClick();
        shadowOf(detail).receiveResult(checking, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // With both lines counted, 收货 asks again, this time as finished.
        assertEquals("核单完成，确定要收货吗？", text(inDialog(detail, R.id.tv_msg)));
        inDialog(detail, R.id.btn_ok).performClick();
        waitFor(() -> "收货成功".equals(toast()));

        JsonObject order = server.table("stock_srl").get(0);
        assertEquals(1, order.get("status").getAsInt());
        // 9 + 2 = 11 received against 12 ordered.
        assertEquals("11", order.get("stock_num").getAsString());
        assertEquals("12", order.get("orig_stock_sum").getAsString());
        // Receiving writes a 进货 stock move with the order's srl and supplier.
        JsonObject move = server.table("stock_move").get(0);
        assertEquals("进货", move.get("kind").getAsString());
        assertEquals(order.get("srl"), move.get("srl"));
        assertEquals("华联商贸", move.get("sup_name").getAsString());
        // Both serials are stored, in the order they were added.
        assertEquals(2, server.table("product_sn").size());
        assertEquals("SN0002", server.table("product_sn").get(1).get("serial_number").getAsString());

        // the stock shows on the dashboard and in the goods detail
        resume(dashboard);
        // The dashboard's stock total is 11: the 9 counted units plus the 2 serial items.
        waitFor(() -> "11".equals(text(dashboard, R.id.tv_stock)));
        ProductDetailAct product = build(ProductDetailAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailAct.class).putExtra("id", ids[0]));
        // The plain product holds 9, the counted quantity, not the ordered 10.
        waitFor(() -> "库存: 9".equals(text(product, R.id.tv_stock)));

        // the order can't be received twice
        stale.findViewById(R.id.btn_stockin).performClick();
        inDialog(stale, R.id.btn_ok).performClick();
        waitFor(() -> "该进货单已收货".equals(toast()));

        // 已收货, with the serials of the line
        resume(list);
        waitFor(() -> rows.getAdapter().getCount() == 0); // the reload of 未收货 lands before the tab's
        // Tab 1 lists received orders.
        tab(list, 1);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("实收数：11", row(rows, 0, R.id.tv_stock_num));
        rows.performItemClick(null, 0, 0);
        StockDetailAct received = next(list, StockDetailAct.class);
        ListView lines = received.findViewById(R.id.lv_product);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        // A received order has no 收货 button.
        assertFalse(visible(received, R.id.btn_stockin));
        // The serial line's tv_imei_tag opens ImeiShowActivity with its two serials.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.tv_imei_tag).performClick();
        ImeiShowActivity shown = next(received, ImeiShowActivity.class);
        assertEquals(2, ((ListView) shown.findViewById(R.id.lv_code)).getAdapter().getCount());

        // a serial the store holds is refused in the next order
        StockAct another = newOrder(list, "");
        another.findViewById(R.id.tv_code).performClick();
        ProductSearchAct more = next(another, ProductSearchAct.class);
        ListView moreGoods = more.findViewById(R.id.lv_product);
        waitFor(() -> moreGoods.getAdapter().getCount() == 2);
        moreGoods.performItemClick(null, 1, 1);
        inDialog(more, R.id.et_stock_num).performClick();
        ProductImeiActivity imei = next(more, ProductImeiActivity.class);
        // SN0001 is now held by the store, so the lookup refuses it and nothing is added.
        type(imei, R.id.et_code, "SN0001");
        imei.findViewById(R.id.tv_add_code).performClick();
        waitFor(() -> "串号已存在".equals(toast()));
        assertEquals(0, ((ListView) imei.findViewById(R.id.lv_code)).getAdapter().getCount());
    }

    @Test
    public void pendingOrderDeleted() {
        int[] pid = new int[1];
        StockListAct list = stockList(() -> pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3"));
        server.stock.addPendingOrder(1, 1, "李四", pid[0], 5);
        // addPendingOrder returns the new row's id, which is kept here for the second, later
        // order.
        int kept = server.stock.addPendingOrder(1, 1, "李四", pid[0], 3);
        tab(list, 2);
        ListView rows = list.findViewById(R.id.lv_stock);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Row 1 holds the earlier order, since the one left afterwards is the later, kept one.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_del_order).performClick();
        assertEquals("请确认是否删除", text(inDialog(list, R.id.tv_title)));
        inDialog(list, R.id.btn_ok).performClick();
        waitFor(() -> "该进货单已经从系统中删除！".equals(toast()));
        // The row leaves the list once the delete succeeds, and the server keeps only the later
        // order.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, server.table("employee_stock").size());
        assertEquals(kept, server.table("employee_stock").get(0).get("id").getAsInt());
    }
}
