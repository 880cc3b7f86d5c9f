/*
 * Drives the stock screens under Robolectric against the fake server held by the base class,
 * seeding its tables, clicking through screens and asserting both the text shown and the rows the
 * server ends up storing. The tile helper logs in, records the dashboard controller in screens,
 * creates goods and then opens a dashboard screen; every later screen is reached through next and
 * checked only after waitFor sees the server's reply applied. Picker results are never delivered
 * automatically: each test captures the request intent before the picker opens and hands back the
 * picker's result code and intent itself.
 */
package com.belvelor.zksrmystore.function.stock;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductStockHistoryAct;
import com.belvelor.zksrmystore.function.business.goodsWarehousing.StockInDetailAct;
import com.belvelor.zksrmystore.function.business.goodsWarehousing.StockInListAct;
import com.belvelor.zksrmystore.function.business.stock.NewStockAct;
import com.belvelor.zksrmystore.function.business.stock.OrderInfoAct;
import com.belvelor.zksrmystore.function.business.stock.PlatformStockInAct;
import com.belvelor.zksrmystore.function.business.stock.SearchProductAct;
import com.belvelor.zksrmystore.function.business.stock.ShoppingCartAct;
import com.belvelor.zksrmystore.function.business.stock.StockListAct;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.zksrmystore.function.my.supplierManage.stockin.PlatformSupplierFragment;
import com.belvelor.zksrmystore.function.my.supplierManage.stockin.StockInSupplierSelectorAct;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/** Ordering from a platform supplier (the supplier picker's first tab), the stock-in receipts (dashboard tile 进货). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockInTest extends StubTest {
    /** Logs in, makes the goods, taps the dashboard's tile. */
    private <T extends Activity> T tile(int tile, Class<T> screen, Runnable goods) {
        // The dashboard is recorded first, so it is screens.get(0); the tests later read the
        // screen opened by the tile as screens.get(1).
        ActivityController<MerchantAct> dashboard = dashboard();
        screens.add(dashboard);
        // The goods are created after login but before the click, so the opened screen's first
        // request already sees them.
        goods.run();
        // The tile id picks the screen: tv_5 opens the stock list and tv_2 opens the receipts
        // list, and next checks that the expected class was started.
        dashboard.get().findViewById(tile).performClick();
        return next(dashboard.get(), screen);
    }

    /** A button of the list's row, clicked as the list shows it. */
    private static void clickInRow(ListView list, int position, int id) {
        // The list gets no layout pass of its own here, so measuring and laying it out at 480 by
        // 2000 makes it build its row views before one is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // getChildAt counts only the rows on screen, so the first visible position is subtracted;
        // with the first visible row at 0, position 2 is child 2.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id).performClick();
    }

    /** 大润发批发, a supplier on the platform and the shop's friend, with its catalogue. */
    private void wholesaler() {
        // The friend request writes a row into the news table, and its from_id is then read as the
        // supplier's platform id; this relies on that row being the table's first.
        server.shop.friendRequest(1, "大润发批发", "孙八", "13700137000", "工业路2号", "你好");
        int id = server.table("news").get(0).get("from_id").getAsInt();
        // The shop's own supplier row is marked online and carries the same platform id, which
        // ties it to the wholesale catalogue seeded below.
        JsonObject friend = new JsonObject();
        friend.addProperty("uid", 1);
        friend.addProperty("id", 1);
        friend.addProperty("SupName", "大润发批发");
        friend.addProperty("Tel", "13700137000");
        friend.addProperty("isOnline", 1);
        friend.addProperty("platform_id", id);
        server.table("supplier").add(friend);
        // A solid-colour 64 by 24 bitmap compressed to JPEG at quality 90 gives the banner real
        // image bytes.
        Bitmap picture = Bitmap.createBitmap(64, 24, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFE06020);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        server.wholesale.addBanner(id, "新品上市", jpeg.toByteArray());
        // The tests below read these arguments this way: cola has price 2.2, no minimum and
        // unlimited stock, and true puts it in the recommended tab as its only row; the chips need
        // at least 5 and have 8 in stock, as the later toasts show.
        server.wholesale.addProduct(id, "饮料", "6901111100001", "可口可乐", "330ml", "2.2", 0, "无上限", true);
        server.wholesale.addProduct(id, "零食", "6903333300003", "乐事薯片", "70g", "4.5", 5, "8", false);
    }

    /** 库存 -> 进货 -> the store, the platform supplier picked on the supplier picker's first tab: its wholesale shop. */
    private PlatformStockInAct wholesaleShop() {
        StockListAct list = tile(R.id.tv_5, StockListAct.class, () -> {
            // The store already holds cola with stock 12 and a last purchase price of 2, which the
            // shop's row shows next to the supplier's own figures.
            addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3", "12");
            wholesaler();
        });
        list.findViewById(R.id.action_button_in).performClick();
        NewStockAct start = next(list, NewStockAct.class);
        // The store is chosen before the supplier, and both must be set before the next button
        // opens the wholesale shop.
        start.findViewById(R.id.nsa_select_store_tv).performClick();
        start.findViewById(R.id.nsa_select_suppliner_tv).performClick();
        // The request intent is captured before next consumes the started activity, so the
        // selector's result can be handed back to start under the same request.
        Intent pick = shadowOf(start).peekNextStartedActivity();
        StockInSupplierSelectorAct selector = next(start, StockInSupplierSelectorAct.class);
        ListView platform = null;
        // The platform suppliers live in a fragment of the selector, so its list is found by
        // scanning the attached fragments; if none matches, platform stays null and the wait below
        // fails.
        for (Fragment f : selector.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlatformSupplierFragment) {
                platform = f.getView().findViewById(R.id.asm_lv_supListView);
            }
        }
        // The list is copied into a final local so the waiting lambda can capture it.
        ListView suppliers = platform;
        waitFor(() -> suppliers.getAdapter().getCount() == 1);
        // A click with a null view at position 0 picks the only supplier and sets the selector's
        // result.
        suppliers.performItemClick(null, 0, 0);
        // Without this hand-off, start never learns the supplier and the next button would not
        // open the shop.
        shadowOf(start).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        start.findViewById(R.id.nsa_next_btn).performClick();
        PlatformStockInAct shop = next(start, PlatformStockInAct.class);
        // its tabs (推荐, 饮料, 零食) come with the reply to its class list
        ViewPager pager = shop.findViewById(R.id.vp_platform);
        // Three pages mean the recommended tab plus one tab for each of the catalogue's two
        // classes.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        return shop;
    }

    /** The list of the shop's tab that the pager shows now. */
    private static ListView tabList(PlatformStockInAct shop) {
        ViewPager pager = shop.findViewById(R.id.vp_platform);
        // The current page's fragment is taken from the pager's adapter so that its own list can
        // be reached.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.lv_wholesale);
    }

    /** The typed quantity of the row's product, in the popup its number opens. */
    private static void typeQuantity(ListView list, int position, String qty) {
        clickInRow(list, position, R.id.tv_buy_num);
        // The quantity popup is the application's latest popup window, and its commit button
        // applies the typed value to the row.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_buy_num)).setText(qty);
        popup.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void orderFromPlatformSupplier() {
        PlatformStockInAct shop = wholesaleShop();
        assertEquals("大润发批发", text(shop, R.id.tv_title));
        ListView recommended = tabList(shop);
        waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 1);
        // Recommended has one row because only cola was added with the recommended flag set.
        assertEquals("可口可乐", row(recommended, 0, R.id.tv_product_name));
        assertEquals("价格:¥2.2", row(recommended, 0, R.id.tv_product_price));
        assertEquals("库存:无上限", row(recommended, 0, R.id.tv_product_count));
        assertEquals("库存：12", row(recommended, 0, R.id.tv_stock_num));
        assertEquals("最近进价：2", row(recommended, 0, R.id.tv_stock_price));
        clickInRow(recommended, 0, R.id.btn_add);
        clickInRow(recommended, 0, R.id.btn_add);
        assertEquals("2", row(recommended, 0, R.id.tv_buy_num));
        // Two presses of + give 2 units at 2.2, so 2 × 2.2 = 4.40.
        assertEquals("合计￥4.40", text(shop, R.id.tv_order_pay));

        // the class 零食: the first + takes the minimum
        ((ViewPager) shop.findViewById(R.id.vp_platform)).setCurrentItem(2);
        ListView snacks = tabList(shop);
        waitFor(() -> snacks.getAdapter() != null && snacks.getAdapter().getCount() == 1);
        clickInRow(snacks, 0, R.id.btn_add);
        // The chips start at 0, so the first + jumps straight to the minimum of 5; the total
        // becomes 4.40 + 5 × 4.5 = 4.40 + 22.50 = 26.90.
        assertEquals("5", row(snacks, 0, R.id.tv_buy_num));
        assertEquals("合计￥26.90", text(shop, R.id.tv_order_pay));

        // the search finds it with its quantity; the cart holds both
        shop.findViewById(R.id.ib_title_right).performClick();
        SearchProductAct search = next(shop, SearchProductAct.class);
        EditText keyword = search.findViewById(R.id.et_keyword);
        keyword.setText("薯片");
        // Sending the search action through onEditorAction runs the search without a keyboard.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_product);
        waitFor(() -> found.getAdapter().getCount() == 1);
        // The search screen shows the quantity already chosen in the shop, so both screens read
        // the same cart.
        assertEquals("5", row(found, 0, R.id.tv_buy_num));
        shop.findViewById(R.id.iv_shopping_cart).performClick();
        ShoppingCartAct cart = next(shop, ShoppingCartAct.class);
        // The cart holds two lines, cola and chips, each added from a different tab.
        assertEquals(2, ((ListView) cart.findViewById(R.id.lv_wholesale)).getAdapter().getCount());
        cart.findViewById(R.id.btn_next).performClick();
        OrderInfoAct order = next(cart, OrderInfoAct.class);
        assertEquals("门店:明记便利店一号店", text(order, R.id.tv_store_name));
        assertEquals("联系电话:13800138000", text(order, R.id.tv_contact_phone));
        assertEquals(2, ((ListView) order.findViewById(R.id.lv_order)).getAdapter().getCount());
        assertEquals("合计￥26.90", text(order, R.id.tv_order_pay));
        order.findViewById(R.id.btn_next).performClick();
        // Submitting the order finishes the order screen once the server replies; the screens
        // behind it are finished as well.
        waitFor(order::isFinishing);
        assertEquals("下单成功", toast());
        assertTrue(shop.isFinishing() && cart.isFinishing() && search.isFinishing());

        // a purchase order of the store to its friend, the snacks a new product of the store, the supplier's stock less
        JsonObject saved = server.table("stock_srl").get(0);
        assertEquals("大润发批发", saved.get("sup_name").getAsString());
        assertEquals(1, saved.get("isOnline").getAsInt());
        assertEquals(0, saved.get("status").getAsInt());
        assertEquals("26.90", saved.get("total_real_pay").getAsString());
        // The store's product table had only cola at index 0, so the ordered chips were added as a
        // new product at index 1.
        assertEquals("乐事薯片", server.table("product").get(1).get("product_name").getAsString());
        // The supplier's stock of 8 drops by the 5 ordered, leaving 3.
        assertEquals("3", server.table("wholesale_product").get(1).get("stockQty").getAsString());
        // The cast assumes the second recorded controller is the stock list the tile opened.
        StockListAct list = (StockListAct) screens.get(1).get();
        // Pausing and resuming the list makes it reload on coming back, so it picks up the new
        // order.
        screens.get(1).pause().resume();
        ListView orders = list.findViewById(R.id.lv_stock);
        waitFor(() -> orders.getAdapter().getCount() == 1);
        assertEquals("供货商：大润发批发", row(orders, 0, R.id.tv_stock_supplier));
    }

    @Test
    public void platformOrderChecks() {
        PlatformStockInAct shop = wholesaleShop();
        // the empty cart: the server refuses it
        shop.findViewById(R.id.btn_next).performClick();
        // The empty cart still opens the order screen; it is the server that refuses the submit.
        OrderInfoAct empty = next(shop, OrderInfoAct.class);
        empty.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "请选择要购买的商品".equals(toast()));
        // On refusal the order screen stays open and no order row is written.
        assertFalse(empty.isFinishing());
        assertTrue(server.table("stock_srl").isEmpty());

        ((ViewPager) shop.findViewById(R.id.vp_platform)).setCurrentItem(2);
        ListView snacks = tabList(shop);
        waitFor(() -> snacks.getAdapter() != null && snacks.getAdapter().getCount() == 1);
        // Pressing − at 0 is refused with the minimum toast, and so is a typed 3, which is below
        // the minimum of 5.
        clickInRow(snacks, 0, R.id.btn_sub);
        assertEquals("起购数量不得小于:5.0", toast());
        typeQuantity(snacks, 0, "3");
        assertEquals("起购数量不得小于:5.0", toast());
        clickInRow(snacks, 0, R.id.btn_add);
        clickInRow(snacks, 0, R.id.btn_sub);
        // + from 0 gives 5, and − from 5 goes straight to 0 because 4 would be below the minimum.
        assertEquals("0", row(snacks, 0, R.id.tv_buy_num));
        // Nine presses: the first gives 5, the next three give 6, 7 and 8, and the rest are
        // refused with the stock toast, so the row stays at 8.
        for (int i = 0; i < 9; i++) {
            clickInRow(snacks, 0, R.id.btn_add);
        }
        assertEquals("库存不足，最多可购买8", toast());
        assertEquals("8", row(snacks, 0, R.id.tv_buy_num));
        // a typed quantity over the supplier's stock: the server refuses it
        typeQuantity(snacks, 0, "20");
        shop.findViewById(R.id.btn_next).performClick();
        OrderInfoAct order = next(shop, OrderInfoAct.class);
        order.findViewById(R.id.btn_next).performClick();
        // The server checks the typed 20 against the supplier's stock of 8 and names the product
        // in its refusal.
        waitFor(() -> "乐事薯片库存不足，最多可购买8".equals(toast()));
        assertTrue(server.table("stock_srl").isEmpty());
    }

    /** Three receipts made at the cashiers of two stores; the owner opens 进货 on the dashboard. */
    private StockInListAct receipts(int[] pid) {
        // A second store is added so that the store filter has a choice, and supplier row 1 is
        // seeded for the receipts to point at.
        addSecondStore();
        JsonObject supplier = new JsonObject();
        supplier.addProperty("id", 1);
        supplier.addProperty("uid", 1);
        supplier.addProperty("SupName", "华联商贸");
        server.table("supplier").add(supplier);
        return tile(R.id.tv_2, StockInListAct.class, () -> {
            pid[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3", "12");
            pid[1] = addProduct("6902222200002", "雪碧", "碳酸饮料", "1.5", "2.5");
            // The assertions read the arguments as store, supplier, cashier, and then for each
            // product: id, quantity, quantity given, cost and sale price. This first receipt is
            // store 1 and supplier 1, with cola 10 plus 2 given at 2 and 3.5, and the other drink
            // 6 at 1.5 and 2.5.
            server.stockIn.addStockIn(1, 1, "收银员小张", pid[0], 10, 2, 2, 3.5, pid[1], 6, 0, 1.5, 2.5);
            server.stockIn.addStockIn(1, 0, "收银员小张", pid[1], 4, 0, 1.5, 2.5);
            // The third receipt belongs to the second store but the same supplier, which the
            // supplier and store filters below rely on.
            server.stockIn.addStockIn(2, 1, "收银员小李", pid[0], 1, 0, 2, 3);
        });
    }

    /** The receipt of the row, opened on StockInDetailAct. */
    private StockInDetailAct detail(StockInListAct list, int position) {
        ListView rows = list.findViewById(R.id.lv_stockin);
        // A click with a null view at the position opens that row's receipt.
        rows.performItemClick(null, position, position);
        return next(list, StockInDetailAct.class);
    }

    @Test
    public void receiptsByTabStoreAndSupplier() {
        StockInListAct list = receipts(new int[2]);
        ListView rows = list.findViewById(R.id.lv_stockin);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // Row 2 is the first receipt added: 10 + 2 given + 6 = 18 pieces and 10 × 2 + 6 × 1.5 = 20
        // + 9 = 29.00.
        assertEquals("未审核", row(rows, 2, R.id.tv_stockin_status));
        assertTrue(row(rows, 2, R.id.tv_stockin_srl).startsWith("单号：RK"));
        assertEquals("店名：明记便利店一号店", row(rows, 2, R.id.tv_stockin_store));
        assertEquals("华联商贸", row(rows, 2, R.id.tv_stockin_supplier));
        assertEquals("18", row(rows, 2, R.id.tv_stockin_num));
        assertEquals("29.00", row(rows, 2, R.id.tv_stockin_money));
        CommonTabLayout tabs = list.findViewById(R.id.stockin_list_title);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 0);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 3);

        // 筛选 (filterMode 1): the supplier 华联商贸
        list.findViewById(R.id.tv_title_right).performClick();
        StockListFilterAct filter = next(list, StockListFilterAct.class);
        // The filter opened from this list hides the account section.
        assertFalse(visible(filter, R.id.ll_account_layout));
        filter.findViewById(R.id.et_select_supplier).performClick();
        Intent pick = shadowOf(filter).peekNextStartedActivity();
        SupplierSelectorAct picker = next(filter, SupplierSelectorAct.class);
        ListView suppliers = picker.findViewById(R.id.asm_lv_supListView);
        waitFor(() -> suppliers.getAdapter().getCount() == 1);
        suppliers.performItemClick(null, 0, 0);
        shadowOf(filter).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        filter.findViewById(R.id.btn_ok).performClick();
        // The filter was started by the list, so its own intent serves as the request when its
        // result is handed back.
        shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Supplier 1 owns the first and third receipts, so two rows are left.
        waitFor(() -> rows.getAdapter().getCount() == 2);

        // the second store's receipt
        list.findViewById(R.id.tv_title).performClick();
        ((ListView) inDialog(list, R.id.lv_list)).performItemClick(null, 2, 2);
        assertEquals("明记便利店二号店", text(list, R.id.tv_title));
        // The supplier filter stays in force, so the second store shows only the third receipt.
        waitFor(() -> rows.getAdapter().getCount() == 1 && row(rows, 0, R.id.tv_stockin_store).endsWith("二号店"));
        StockInDetailAct detail = detail(list, 0);
        assertEquals("店名：明记便利店二号店", text(detail, R.id.tv_shopname));
    }

    @Test
    public void receiptAuditedIntoStock() {
        int[] pid = new int[2];
        StockInListAct list = receipts(pid);
        ListView rows = list.findViewById(R.id.lv_stockin);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // The same receipt is opened twice; the second screen keeps the data from before the audit
        // and is used later to try a second audit.
        StockInDetailAct detail = detail(list, 2);
        StockInDetailAct stale = detail(list, 2);
        assertTrue(text(detail, R.id.tv_order).startsWith("单号：RK"));
        assertEquals("供应商：华联商贸", text(detail, R.id.tv_supplier));
        assertEquals("总进价：￥29.00", text(detail, R.id.tv_stockin_price));
        assertEquals("总计 2 种商品，共 18 件", text(detail, R.id.tv_stockin_count));
        ListView lines = detail.findViewById(R.id.lv_product);
        assertEquals("品名：可口可乐", row(lines, 0, R.id.tv_product_name));
        assertEquals("售", row(lines, 0, R.id.tv_goods_modify_tag));
        // The quantity shows the 10 bought and the 2 given separately.
        assertEquals("数量：10 ( 赠 2)", row(lines, 0, R.id.tv_stock_num));
        assertEquals("库存：12", row(lines, 0, R.id.tv_storage_num));
        assertTrue(visible(detail, R.id.ll_operation));

        // 确认入库: the amount must be confirmed
        detail.findViewById(R.id.btn_ok).performClick();
        // Confirming without ticking the amount checkbox is refused, and the dialog stays open for
        // the retry.
        inDialog(detail, R.id.btn_ok).performClick();
        assertEquals("请核对进货金额！", toast());
        ((CheckBox) inDialog(detail, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(detail, R.id.btn_ok).performClick();
        waitFor(detail::isFinishing);
        assertEquals(1, shadowOf(detail).getResultCode());
        // Cola's stock goes from 12 to 12 + 10 + 2 = 24, and the other drink's from 0 to 6.
        assertEquals(24, stock(1, pid[0]), 0);
        assertEquals(6, stock(1, pid[1]), 0);
        assertEquals("入库", server.table("stock_move").get(server.table("stock_move").size() - 1).get("kind").getAsString());
        // The audit also writes the receipt's sale price of 3.5 onto the product.
        assertEquals("3.5", server.table("product").get(0).get("sale_price").getAsString());

        // the list, back, has it under 已审核; the screen opened before the audit is refused
        screens.get(1).pause().resume();
        // the reload on coming back lands before the tab's, or it would replace its rows
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        CommonTabLayout tabs = list.findViewById(R.id.stockin_list_title);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1 && "已审核".equals(row(rows, 0, R.id.tv_stockin_status)));
        // The stale screen still shows its buttons, but the server refuses a second audit and the
        // stock stays at 24.
        stale.findViewById(R.id.btn_ok).performClick();
        ((CheckBox) inDialog(stale, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(stale, R.id.btn_ok).performClick();
        waitFor(() -> "该入库单已审核".equals(toast()));
        assertFalse(stale.isFinishing());
        assertEquals(24, stock(1, pid[0]), 0);

        // the item's stock history: the receipt's 10 bought at 2.00 and 2 given, its 小计 of what was bought
        ListView moves = open(productDetail(pid[0]).get(), R.id.ll_stock_history, ProductStockHistoryAct.class).findViewById(R.id.lv_stock);
        waitFor(() -> moves.getAdapter().getCount() == 2);
        // Given units count in the quantity but not in the money: 10 + 2 = 12 units, but 10 × 2.00
        // = 20.00.
        assertEquals("数量：12.0", row(moves, 0, R.id.tv_stock_num));
        assertEquals("小计：￥20.00", row(moves, 0, R.id.tv_real_money));
    }

    @Test
    public void receiptEditedAndDeleted() throws Exception {
        StockInListAct list = receipts(new int[2]);
        ListView rows = list.findViewById(R.id.lv_stockin);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        StockInDetailAct detail = detail(list, 2);
        ListView lines = detail.findViewById(R.id.lv_product);
        detail.findViewById(R.id.btn_edit).performClick();
        // Edit mode shows the save button; after a successful save it is hidden again.
        assertTrue(detail.findViewById(R.id.btn_save).isShown());
        // the first line deleted, the other one's quantity changed, a photo of the slip
        clickInRow(lines, 0, R.id.iv_delete);
        // Deleting a line needs a confirmation, and the remaining line moves up to row 0.
        inDialog(detail, R.id.btn_ok).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("品名：雪碧", row(lines, 0, R.id.tv_product_name));
        lines.performItemClick(null, 0, 0);
        ((EditText) inDialog(detail, R.id.et_stock_num)).setText("8");
        inDialog(detail, R.id.btn_ok).performClick();
        // Only the other drink is left, now at 8 units, so the total becomes 8 × 1.5 = 12.00.
        assertEquals("总计 1 种商品，共 8.0 件", text(detail, R.id.tv_stockin_count));
        pickPhoto(detail, R.id.iv_photo);
        // Picking the photo uploads it; the single upload row is what yields the stored url.
        waitFor(() -> server.table("upload").size() == 1);
        // the screen has the photo's url once the upload's loading dialog is gone
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        detail.findViewById(R.id.btn_save).performClick();
        ((CheckBox) inDialog(detail, R.id.cb_make_sure_money)).setChecked(true);
        inDialog(detail, R.id.btn_ok).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        // The saved receipt keeps one detail line, quantity 8, total 12.00 and the uploaded slip's
        // url.
        JsonObject receipt = server.table("stock_in").get(0);
        assertEquals(1, receipt.getAsJsonArray("detailList").size());
        assertEquals("8", receipt.get("stock_num").getAsString());
        assertEquals("12.00", receipt.get("total_real_pay").getAsString());
        assertEquals("upload/1.jpg", receipt.get("counterfoil_url").getAsString());
        assertFalse(visible(detail, R.id.btn_save));

        // 删除
        detail.findViewById(R.id.btn_delete).performClick();
        inDialog(detail, R.id.btn_ok).performClick();
        waitFor(detail::isFinishing);
        // Deleting leaves two of the three receipts, and since none was audited in this test, no
        // stock-in move exists.
        assertEquals(2, server.table("stock_in").size());
        assertEquals(0, server.table("stock_move").stream().filter(m -> m.get("kind").getAsString().equals("入库")).count());
    }
}
