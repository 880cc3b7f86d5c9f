/*
 * Tests for the dashboard's goods tile: browsing by category with paging, keyword and barcode
 * search, the detail screen, editing, and adding a product with every picker. The file also
 * provides the static helpers addProduct and pickCategory, which GoodsItemTest uses as well. They
 * create products through the real ProductAddAct and category picker, so the stored rows hold
 * exactly what the screens send. When a screen starts another one, the test takes the started
 * intent from the shadow, builds that activity itself, and delivers its result back with
 * receiveResult.
 */
package com.belvelor.zksrmystore.function.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductPic;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStoreStock;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductBrandAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct2;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductImgUploadAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductMultiCodeAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductMultiPkgAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSaleHistoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductStockHistoryAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Locale;

/** Goods by category, search, detail, add and edit, from the dashboard's 商品 tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsTest extends StubTest {

    /** A second store of the merchant, for stock per store. */
    @Before
    public void secondStore() {
        // Adds the merchant's second store before each test, so the stock dialog on the add form
        // lists two rows.
        addSecondStore();
    }

    /**
     * Adds a product on ProductAddAct as the owner does (the goods screen's + opens it without
     * extras): code, name, buying and sale price, a sub-category of the seed's tree (e.g. "碳酸饮料"),
     * and the opening stock of the first stores, in the order of the user's store list. Needs a
     * login (dashboard()). Returns the new product's id.
     */
    public static int addProduct(String code, String name, String category, String buyingPrice, String salePrice,
                                 String... storeStocks) {
        // Opens the form with no extras, the way the goods screen's add button does.
        ActivityController<ProductAddAct> controller = Robolectric.buildActivity(ProductAddAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductAddAct.class)).setup();
        ProductAddAct add = controller.get();
        type(add, R.id.et_product_code, code);
        type(add, R.id.et_product_name, name);
        // The buying price may be "", which problemGoods relies on to get a product with no cost.
        type(add, R.id.et_product_stock_price, buyingPrice);
        type(add, R.id.et_product_sale_price, salePrice);
        // A category is required. Without one the form refuses to save and shows a toast, as the
        // addProduct test checks.
        pickCategory(add, category);
        // The stock dialog is opened only when stocks are given. Rows are matched by child
        // position, so there must be no more values than store rows the dialog shows.
        if (storeStocks.length > 0) {
            add.findViewById(R.id.tv_product_stock).performClick();
            DialogFragment dialog = dialog(add);
            ListView rows = dialog.getDialog().findViewById(R.id.lv_store_stockqty);
            for (int i = 0; i < storeStocks.length; i++) {
                ((EditText) rows.getChildAt(i).findViewById(R.id.et_stockqty)).setText(storeStocks[i]);
            }
            // Confirming the dialog copies the entered values to the form before the main OK
            // button is pressed.
            dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        }
        add.findViewById(R.id.btn_ok).performClick();
        // Waits for the form to finish after the save reply, because the result intent is only
        // complete at that point.
        waitFor(add::isFinishing);
        NObj_ProductApp product = (NObj_ProductApp) shadowOf(add).getResultIntent()
                .getSerializableExtra(NObj_ProductApp.class.getName());
        // Tears the form down so it does not stay behind as an open screen, then returns the id of
        // the product the form returned.
        controller.pause().stop().destroy();
        return product.getId();
    }

    /** Picks the sub-category on ProductCategoryAct (mode 7) that the add form opens, and hands it back. */
    static void pickCategory(ProductAddAct add, String name) {
        // Clicking the category field starts the picker. Its intent is captured and built so the
        // picker actually runs.
        add.findViewById(R.id.tv_product_category).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        ActivityController<ProductCategoryAct> controller = Robolectric.buildActivity(ProductCategoryAct.class, pick).setup();
        ProductCategoryAct categories = controller.get();
        ListView first = categories.findViewById(R.id.ag_lv_first), second = categories.findViewById(R.id.ag_lv_second);
        // Waits until the first-level categories have loaded.
        waitFor(() -> first.getAdapter().getCount() > 0);
        // Clicks each first-level category in turn, which loads its sub-categories, and looks for
        // the wanted name among them. Clicking a match finishes the picker, which ends the outer
        // loop; the break only leaves the inner loop.
        for (int i = 0; i < first.getAdapter().getCount() && !categories.isFinishing(); i++) {
            first.performItemClick(null, i, i);
            for (int j = 0; j < second.getAdapter().getCount(); j++) {
                if (((NObj_ProductCate) second.getAdapter().getItem(j)).cls_name.equals(name)) {
                    second.performItemClick(null, j, j);
                    break;
                }
            }
        }
        // If no sub-category had that name, the picker is still open, and the assertion names the
        // missing category.
        assertTrue("category " + name, categories.isFinishing());
        // Sends the picker's result back to the form, as if the picker had returned on its own.
        shadowOf(add).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        controller.pause().stop().destroy();
    }

    /** The dashboard's 商品 tile. */
    private ProductCategoryAct2 goods(MerchantAct m) {
        // The tile is tv_4, and the goods screen it starts is returned.
        m.findViewById(R.id.tv_4).performClick();
        return next(m, ProductCategoryAct2.class);
    }

    /**
     * Opens a fresh dashboard for tests that do not keep one.
     */
    private ProductCategoryAct2 goods() {
        return goods(open(dashboard()).get());
    }

    private static String name(ListView list, int position) {
        return ((NObj_ProductApp) list.getAdapter().getItem(position)).getProduct_name();
    }

    @Test
    public void browseCategoryInPages() {
        MerchantAct m = open(dashboard()).get();
        // Adds 11 products in 碳酸饮料 with codes 6900000000001 to 6900000000011 (%02d pads to two
        // digits), then one in 茶饮料. That is one more than a page holds.
        for (int i = 1; i <= 11; i++) {
            addProduct(String.format(Locale.ROOT, "69000000000%02d", i), "汽水" + i, "碳酸饮料", "1", "2");
        }
        addProduct("6900000000099", "绿茶", "茶饮料", "2", "3");
        ProductCategoryAct2 goods = goods(m);
        ListView first = goods.findViewById(R.id.ag_lv_first), list = goods.findViewById(R.id.lv_product);
        TabLayout tabs = goods.findViewById(R.id.tablayout);
        // The first page has 10 rows. The tabs show the sub-categories of the first top-level
        // category.
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(2, first.getAdapter().getCount());
        assertEquals("饮料", ((NObj_ProductCate) first.getAdapter().getItem(0)).cls_name);
        assertEquals(2, tabs.getTabCount());
        assertEquals("碳酸饮料", tabs.getTabAt(0).getText());
        assertEquals("汽水1", name(list, 0));

        // the next page: pulled up at the end of the list
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(goods.findViewById(R.id.view_refresh), 400, 300, 50, 50);
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("汽水11", name(list, 10));

        // Tab 1 shows 茶饮料 and its single product.
        tabs.getTabAt(1).select();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("绿茶", name(list, 0));
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(goods).getNextStartedActivity();
        assertEquals(ProductDetailAct.class.getName(), detail.getComponent().getClassName());
        // 绿茶 was the 12th product added, so its id is 12.
        assertEquals(12, detail.getIntExtra("id", 0));

        // Picking the second top-level category switches the first tab to 饼干.
        first.performItemClick(null, 1, 1);
        assertEquals("饼干", tabs.getTabAt(0).getText());
        // the list is emptied at once: the reply for 饼干 is in once the loading dialog is gone
        waitFor(() -> list.getAdapter().getCount() == 0 && visible(goods, R.id.ll_no_product)
                && goods.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);

        goods.findViewById(R.id.iv_add_product).performClick();
        assertEquals(ProductAddAct.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        // The search screen opens with selectMode 1, and the scan screen with scanMode 2.
        goods.findViewById(R.id.ll_center_layout).performClick();
        assertEquals(1, shadowOf(goods).getNextStartedActivity().getIntExtra("selectMode", 0));
        goods.findViewById(R.id.iv_code_scan).performClick();
        Intent scan = shadowOf(goods).getNextStartedActivity();
        assertEquals(ProductScanAct.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("scanMode", 0));
    }

    @Test
    public void searchByKeyword() {
        MerchantAct m = open(dashboard()).get();
        addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3");
        addProduct("6902222200002", "百事可乐", "碳酸饮料", "2", "3");
        addProduct("6903333300003", "奥利奥饼干", "饼干", "4", "6");
        ProductCategoryAct2 goods = goods(m);
        goods.findViewById(R.id.ll_center_layout).performClick();
        ProductSearchAct search = next(goods, ProductSearchAct.class);
        ListView list = search.findViewById(R.id.lv_product);
        // Before any keyword is entered, all three products are listed.
        waitFor(() -> list.getAdapter().getCount() == 3);

        EditText input = search.findViewById(R.id.et_search);
        input.setText("可乐");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "可乐" matches the two colas, and 百事可乐 is listed second.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("百事可乐", name(list, 1));
        // "22222" matches only as part of the barcode 6902222200002.
        input.setText("22222");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("百事可乐", name(list, 0));
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailAct.class.getName(), detail.getComponent().getClassName());
        // 百事可乐 was the second product added, so its id is 2.
        assertEquals(2, detail.getIntExtra("id", 0));

        // A keyword with no match shows the empty view and hides the list. The add button there
        // opens the add form.
        input.setText("咖啡");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> visible(search, R.id.ll_no_product));
        assertFalse(visible(search, R.id.lv_product));
        search.findViewById(R.id.btn_add_product).performClick();
        assertEquals(ProductAddAct.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailWithStockInTwoStores() {
        MerchantAct m = open(dashboard()).get();
        // Stock is 10 + 5, so the detail screen shows 15 in total.
        addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "10", "5");
        ProductCategoryAct2 goods = goods(m);
        ListView list = goods.findViewById(R.id.lv_product);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ProductDetailAct detail = next(goods, ProductDetailAct.class);
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        assertEquals("条码: 6901111100001", text(detail, R.id.tv_code));
        assertEquals("品名: 可口可乐", text(detail, R.id.tv_name));
        assertEquals("成本: ￥2.50", text(detail, R.id.tv_stock_price));
        assertEquals("售价: ￥3.50", text(detail, R.id.tv_sale_price));
        assertEquals("库存: 15", text(detail, R.id.tv_stock));
        ListView stores = detail.findViewById(R.id.lv_stock);
        assertEquals(2, stores.getAdapter().getCount());
        // The second per-store row belongs to the second store, with its 5 items.
        NObj_ProductStoreStock second = (NObj_ProductStoreStock) stores.getAdapter().getItem(1);
        assertEquals("明记便利店二号店", second.store_name);
        assertEquals("5", second.stock_qty);
        // The visibility is recorded first, so the toggle check holds whether the list starts
        // shown or hidden.
        boolean shown = visible(detail, R.id.lv_stock);
        detail.findViewById(R.id.tv_stocklist).performClick();
        assertEquals(!shown, visible(detail, R.id.lv_stock));

        // The two arrays are paired by index: each row and the screen its click starts. They must
        // stay the same length and in the same order.
        int[] rows = {R.id.ll_edit, R.id.ll_upload_img, R.id.ll_multicode, R.id.ll_stock_history, R.id.ll_sale_history,
                R.id.ll_multi_package, R.id.ll_adjust};
        Class<?>[] screens = {ProductAddAct.class, ProductImgUploadAct.class, ProductMultiCodeAct.class,
                ProductStockHistoryAct.class, ProductSaleHistoryAct.class, ProductMultiPkgAct.class, ProductTransferAct.class};
        for (int i = 0; i < rows.length; i++) {
            detail.findViewById(rows[i]).performClick();
            // Each click's started intent is taken off the queue in order, so every click is
            // checked against its own screen.
            assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void editName() {
        MerchantAct m = open(dashboard()).get();
        addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "10");
        ProductCategoryAct2 goods = goods(m);
        ListView list = goods.findViewById(R.id.lv_product);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ProductDetailAct detail = next(goods, ProductDetailAct.class);
        // The last controller in screens belongs to the detail screen. Pausing and resuming it
        // stands in for the edit screen covering it.
        ActivityController<?> controller = screens.get(screens.size() - 1); // the detail's
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());

        detail.findViewById(R.id.ll_edit).performClick();
        controller.pause();
        ProductAddAct edit = next(detail, ProductAddAct.class);
        assertEquals("修改商品", text(edit, R.id.tv_title));
        assertEquals("可口可乐", text(edit, R.id.et_product_name));
        assertEquals("碳酸饮料", text(edit, R.id.tv_product_category));
        // In edit mode the stock is shown but locked, as is the type, and there is no photo
        // button.
        assertEquals("10", text(edit, R.id.tv_product_stock));
        assertFalse(edit.findViewById(R.id.tv_product_type).isEnabled());
        assertFalse(edit.findViewById(R.id.tv_product_stock).isEnabled());
        assertFalse(visible(edit, R.id.iv_product_take_pic));
        type(edit, R.id.et_product_name, "可口可乐 500ml");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Still one product: the edit updated it, and its stock row still holds 10.
        assertEquals(1, server.table("product").size());
        assertEquals("可口可乐 500ml", server.table("product").get(0).get("product_name").getAsString());
        assertEquals(10, server.table("stock").get(0).get("stock_qty").getAsInt());

        // After resuming, the detail screen reloads and shows the new name.
        controller.resume();
        waitFor(() -> "品名: 可口可乐 500ml".equals(text(detail, R.id.tv_name)));
    }

    @Test
    public void addProduct() throws Exception {
        // The supplier is added to the table first and its id set afterwards. The table holds the
        // same object, so the id is 1, which the later sup_id assertion expects.
        JsonObject supplier = new JsonObject();
        supplier.addProperty("uid", 1);
        supplier.addProperty("SupName", "华联商贸");
        server.table("supplier").add(supplier);
        supplier.addProperty("id", server.table("supplier").size());
        ProductCategoryAct2 goods = goods();
        goods.findViewById(R.id.iv_add_product).performClick();
        ProductAddAct add = next(goods, ProductAddAct.class);
        assertEquals("普通商品", text(add, R.id.tv_product_type));
        type(add, R.id.et_product_name, "可口可乐 330ml");
        type(add, R.id.et_product_sale_price, "3.5");
        // Saving before a category is picked is refused.
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择商品分类", ShadowToast.getTextOfLatestToast());

        pickCategory(add, "碳酸饮料");
        assertEquals("碳酸饮料", text(add, R.id.tv_product_category));
        // The code button fills the code field from the server, so the test waits for the value to
        // appear.
        add.findViewById(R.id.btn_code).performClick();
        waitFor(() -> "0101000001".equals(text(add, R.id.et_product_code)));

        add.findViewById(R.id.tv_product_type).performClick();
        ListView types = dialog(add).getDialog().findViewById(R.id.lv_list);
        // Item 2 switches the form to the serial-number type. That relabels the quality field as
        // warranty and makes it required.
        types.performItemClick(null, 2, 2);
        assertEquals("串号商品", text(add, R.id.tv_product_type));
        assertEquals("保修期(月)", text(add, R.id.tv_quality));
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("保修期不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_quality_days, "12");

        add.findViewById(R.id.tv_product_brand).performClick();
        Intent brandPick = shadowOf(add).getNextStartedActivity();
        ProductBrandAct brands = open(Robolectric.buildActivity(ProductBrandAct.class, brandPick).setup()).get();
        ListView brandList = brands.findViewById(R.id.lv_brand);
        // Waits for the three brands, then runs pending work so the list has laid out its child
        // rows before getChildAt(0).
        waitFor(() -> brandList.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        brandList.getChildAt(0).findViewById(R.id.ll_brand).performClick();
        // The title button confirms the chosen brand, and the picker's result is delivered back to
        // the form.
        brands.findViewById(R.id.tv_title_right).performClick();
        shadowOf(add).receiveResult(brandPick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        assertEquals("可口可乐", text(add, R.id.tv_product_brand));

        add.findViewById(R.id.et_product_supplier).performClick();
        Intent supplierPick = shadowOf(add).getNextStartedActivity();
        SupplierSelectorAct suppliers = open(Robolectric.buildActivity(SupplierSelectorAct.class, supplierPick).setup()).get();
        ListView supplierList = suppliers.findViewById(R.id.asm_lv_supListView);
        waitFor(() -> supplierList.getAdapter().getCount() == 1);
        // Clicking the only supplier row finishes the picker, and its result is delivered back to
        // the form.
        supplierList.performItemClick(null, 0, 0);
        shadowOf(add).receiveResult(supplierPick, shadowOf(suppliers).getResultCode(), shadowOf(suppliers).getResultIntent());
        assertEquals("华联商贸", text(add, R.id.et_product_supplier));

        add.findViewById(R.id.tv_product_stock).performClick();
        DialogFragment stock = dialog(add);
        ListView rows = stock.getDialog().findViewById(R.id.lv_store_stockqty);
        // One row per store. The entries 10 and 5 show up on the form as 15.
        assertEquals(2, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_stockqty)).setText("10");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_stockqty)).setText("5");
        stock.getDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("15", text(add, R.id.tv_product_stock));

        // a photo: the camera app writes it where the intent says and answers OK
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.findViewById(R.id.iv_product_take_pic).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_takephoto).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a real JPEG to the Uri the form put in the camera intent. It then
        // answers OK with no data, because the form reads the picture from that Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = add.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, ((GridView) add.findViewById(R.id.gv_image_edit)).getAdapter().getCount());

        // An empty sale price counts as zero and is refused.
        type(add, R.id.et_product_sale_price, "");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("销售价不能为0", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_product_sale_price, "3.5");
        type(add, R.id.et_product_stock_price, "2.5");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The stored row holds the generated code, the category, type and brand picked on the
        // form, supplier 1 and one picture. The upload row holds type 3.
        JsonObject product = server.table("product").get(0);
        assertEquals("0101000001", product.get("product_code").getAsString());
        assertEquals(3, product.get("cid").getAsInt());
        assertEquals(3, product.get("is_weigh").getAsInt());
        assertEquals("可口可乐", product.get("product_brand").getAsString());
        assertEquals(1, product.get("sup_id").getAsInt());
        assertEquals(1, product.getAsJsonArray("picList").size());
        assertEquals(3, server.table("upload").get(0).get("type").getAsInt());

        // in its category, and its stock on the dashboard
        closeScreens();
        ProductCategoryAct2 again = goods();
        ListView list = again.findViewById(R.id.lv_product);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("可口可乐 330ml", name(list, 0));
        list.performItemClick(null, 0, 0);
        ProductDetailAct detail = next(again, ProductDetailAct.class);
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        // The first picture is the first upload, upload/1.jpg.
        NObj_ProductPic pic = (NObj_ProductPic) ((GridView) detail.findViewById(R.id.gv_pro_img)).getAdapter().getItem(0);
        assertEquals("upload/1.jpg", pic.pic_url);
        closeScreens();
        MerchantAct m = open(dashboard()).get();
        // The dashboard shows the total stock of 15, and its cost figure is 15 × 2.50 = 37.50.
        waitFor(() -> "15".equals(text(m, R.id.tv_stock)));
        assertEquals("¥ 37.50", text(m, R.id.tv_cost));
    }
}
