/*
 * Robolectric tests for the screens reached from a product's detail rows: pictures, extra
 * barcodes, packages, serial numbers, stock history, transfer and the price-tag button, plus the
 * problem-goods list under MyAct. Each test first creates its products with GoodsTest.addProduct,
 * which fills in the real add form. It then opens one row's screen from a ProductDetailAct, works
 * its views, and checks both what the screen shows and what the stub server's tables hold
 * afterwards. The login in @Before fills the shared dashboard field. Screens that hand a result
 * back have it delivered with receiveResult, because the test plays the part of the screen that
 * answers.
 */
package com.belvelor.zksrmystore.function.goods;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static com.belvelor.zksrmystore.function.goods.GoodsTest.pickCategory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct2;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductImeiListActivity;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductImgUploadAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductMultiCodeAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductMultiPkgAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductStockHistoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ProductPicAdapter;
import com.belvelor.zksrmystore.function.my.MyAct;
import com.belvelor.zksrmystore.function.my.errorProductManage.ErrorProductManageAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The screens of a goods item's detail rows (pictures, barcodes, packages,
 * serials, stock history, transfer and price tag), and MyAct's problem goods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsItemTest extends StubTest {
    /**
     * The logged-in dashboard for the current test. It is opened fresh before each test and is
     * used later to switch stores, to open MyAct and to reach the goods tile.
     */
    private MerchantAct dashboard;

    /** The merchant's second store, and the login. */
    @Before
    public void login() {
        // The second store is added before the dashboard opens, so the store lists loaded from
        // here on include both stores. stockHistoryPerStore depends on this to get one row per
        // store.
        addSecondStore();
        dashboard = open(dashboard()).get();
    }

    /**
     * Returns the item count of the adapter behind any AdapterView, whether a ListView or a
     * GridView. The view with that id must already have its adapter set.
     */
    private static int count(Activity activity, int listId) {
        return ((AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount();
    }

    /** The pictures the detail shows (its grid always has three slots). */
    private static int pictures(ProductDetailAct detail) {
        // Counts the adapter's bean list instead of calling getCount, so the three fixed slots in
        // the grid do not count as pictures.
        return ((ProductPicAdapter) ((GridView) detail.findViewById(R.id.gv_pro_img)).getAdapter()).getBeanList().size();
    }

    /**
     * Does a linear search of the stub's product table by id. When no row matches it fails the
     * test instead of returning null, so callers can chain get() on the result.
     */
    private JsonObject product(int id) {
        for (JsonObject p : server.table("product")) {
            if (p.get("id").getAsInt() == id) {
                return p;
            }
        }
        throw new AssertionError("no product " + id);
    }

    /** Picks a picture from the album on the picture screen: the gallery answers with the picture's Uri. */
    private static void pickPicture(ProductImgUploadAct upload, int n) throws Exception {
        // The picture button opens a popup menu, and its album entry starts the gallery pick.
        upload.findViewById(R.id.iv_product_take_pic).performClick();
        // Runs the pending main-thread work so the popup is showing before getLatestPopupWindow
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_album).performClick();
        // Checks that the album choice started an ACTION_PICK intent, since this intent is the one
        // the result is sent back to.
        Intent gallery = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Writes a real 64x48 JPEG so the screen has an image it can decode. The file name
        // includes n (picture0.jpg, picture1.jpg and so on), so repeated picks do not overwrite
        // each other.
        File picture = new File(upload.getCacheDir(), "picture" + n + ".jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Takes the count before the result arrives, so the wait below expects exactly one more
        // cell whatever the grid held at the start.
        int before = count(upload, R.id.gv_image_edit);
        // Sends the gallery's answer back with the file's Uri as its data. This is what triggers
        // the upload and adds the new grid cell.
        shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> count(upload, R.id.gv_image_edit) == before + 1);
    }

    @Test
    public void replacePictures() throws Exception {
        // The trailing "10" is the opening stock for the first store.
        int id = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "10");
        ActivityController<ProductDetailAct> controller = productDetail(id);
        ProductDetailAct detail = controller.get();
        assertEquals(0, pictures(detail));
        // Pausing the detail screen stands in for it being covered by the picture screen. Resuming
        // it at the end makes it reload.
        ProductImgUploadAct upload = open(detail, R.id.ll_upload_img, ProductImgUploadAct.class);
        controller.pause();
        assertEquals("修改图片", text(upload, R.id.tv_title));
        // Three picks cause three uploads, which is why the upload table then holds three rows.
        for (int i = 0; i < 3; i++) {
            pickPicture(upload, i);
        }
        assertEquals(3, server.table("upload").size());
        // A fourth press is refused with a toast because three pictures is the limit.
        upload.findViewById(R.id.iv_product_take_pic).performClick();
        assertEquals("最多上传三张商品图片", toast());

        GridView grid = upload.findViewById(R.id.gv_image_edit);
        // Builds the view for position 0 and presses its remove button, which drops the first
        // picked picture and leaves two.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ib_publish_image_unselect).performClick();
        assertEquals(2, count(upload, R.id.gv_image_edit));
        upload.findViewById(R.id.btn_ok).performClick();
        waitFor(upload::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(2, product(id).getAsJsonArray("picList").size());
        // The first remaining picture is upload/2.jpg. This shows that removing position 0 dropped
        // the first upload and kept the order of the others.
        assertEquals("upload/2.jpg", product(id).getAsJsonArray("picList").get(0).getAsJsonObject().get("pic_url").getAsString());

        // Resuming the detail screen makes it fetch the product again, and it then shows the two
        // saved pictures.
        controller.resume();
        waitFor(() -> pictures(detail) == 2);
    }

    @Test
    public void severalBarcodes() {
        int id = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5");
        // A second product owns 6902222200002, so adding that code to the first product has to be
        // refused later.
        addProduct("6902222200002", "百事可乐", "碳酸饮料", "2.5", "3.5");
        ProductMultiCodeAct codes = open(productDetail(id).get(), R.id.ll_multicode, ProductMultiCodeAct.class);
        assertEquals("可口可乐", text(codes, R.id.tv_product_name));
        // The list starts out with the product's own code as its only row.
        assertEquals(1, count(codes, R.id.lv_code));
        type(codes, R.id.et_code, "6901111100099");
        codes.findViewById(R.id.tv_add_code).performClick();
        assertEquals(2, count(codes, R.id.lv_code));

        // a scanned code: the scan screen (mode 0) hands it back
        codes.findViewById(R.id.iv_code_scan).performClick();
        Intent scan = shadowOf(codes).getNextStartedActivity();
        assertEquals(ProductScanAct.class.getName(), scan.getComponent().getClassName());
        // The scan screen is started in mode 0, and its answer goes back into the code field.
        assertEquals(0, scan.getIntExtra("scanMode", 0));
        // The scanned code only fills the input field. The add button below is what puts it into
        // the list.
        shadowOf(codes).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "6902222200002"));
        assertEquals("6902222200002", text(codes, R.id.et_code));
        codes.findViewById(R.id.tv_add_code).performClick();
        // Saving is refused because another product already uses the code, and the screen stays
        // open.
        codes.findViewById(R.id.ib_title_right).performClick();
        waitFor(() -> "条码6902222200002已存在".equals(toast()));
        assertFalse(codes.isFinishing());

        ListView list = codes.findViewById(R.id.lv_code);
        // Row 2 is the scanned code, after the original code and 6901111100099. Its minus button
        // removes it, leaving two rows.
        list.getAdapter().getView(2, null, list).findViewById(R.id.agali_iv_minus).performClick();
        assertEquals(2, count(codes, R.id.lv_code));
        codes.findViewById(R.id.ib_title_right).performClick();
        waitFor(codes::isFinishing);
        assertEquals("修改成功", toast());
        // The saved codes are stored in one field, joined by a comma in list order.
        assertEquals("6901111100001,6901111100099", product(id).get("product_code").getAsString());

        // found by the added code
        dashboard.findViewById(R.id.tv_4).performClick();
        // The intent the goods tile started is built into a real activity, because clicking the
        // tile does not start one by itself.
        ProductCategoryAct2 goods = open(Robolectric.buildActivity(ProductCategoryAct2.class,
                shadowOf(dashboard).getNextStartedActivity()).setup()).get();
        ProductSearchAct search = open(goods, R.id.ll_center_layout, ProductSearchAct.class);
        ListView found = search.findViewById(R.id.lv_product);
        waitFor(() -> found.getAdapter().getCount() == 2); // all goods, before a keyword
        EditText input = search.findViewById(R.id.et_search);
        input.setText("6901111100099");
        // Sending IME_ACTION_SEARCH runs the search the same way the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("可口可乐", ((NObj_ProductApp) found.getAdapter().getItem(0)).getProduct_name());
    }

    @Test
    public void packages() {
        int id = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5");
        ProductMultiPkgAct pkgs = open(productDetail(id).get(), R.id.ll_multi_package, ProductMultiPkgAct.class);
        // A new product starts with no packages.
        assertEquals(0, count(pkgs, R.id.lv_package));

        pkgs.findViewById(R.id.iv_add).performClick();
        Dialog add = dialog(pkgs).getDialog();
        // The add dialog fills in the product's own name ahead of time. A cleared name is refused
        // with a toast.
        assertEquals("可口可乐", ((EditText) add.findViewById(R.id.et_name)).getText().toString());
        ((EditText) add.findViewById(R.id.et_code)).setText("16901111100001");
        ((EditText) add.findViewById(R.id.et_name)).setText("");
        add.findViewById(R.id.btn_ok).performClick();
        assertEquals("请添加商品名称", toast());
        ((EditText) add.findViewById(R.id.et_name)).setText("可口可乐 12瓶装");
        ((EditText) add.findViewById(R.id.et_price_buy)).setText("28");
        ((EditText) add.findViewById(R.id.et_price_sold)).setText("40");
        ((EditText) add.findViewById(R.id.et_single_num)).setText("12");
        ((EditText) add.findViewById(R.id.et_unit)).setText("箱");
        // A complete package: a box of 12 single items, bought at 28 and sold at 40.
        add.findViewById(R.id.btn_ok).performClick();
        ListView list = pkgs.findViewById(R.id.lv_package);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("添加成功", toast());
        assertEquals("品名: 可口可乐 12瓶装", row(list, 0, R.id.tv_name));
        assertEquals("单品数量: 12", row(list, 0, R.id.tv_single_num));
        JsonObject pkg = server.table("product_package").get(0);
        assertEquals(id, pkg.get("atom_product_id").getAsInt());
        // On the stored row, the package points back to the single product through
        // atom_product_id, and package_product_id equals the row's own id.
        assertEquals(pkg.get("id").getAsInt(), pkg.get("package_product_id").getAsInt());
        assertEquals("28", pkg.get("last_buying_price").getAsString());

        // edited: a scanned code and a new price
        list.performItemClick(null, 0, 0);
        Dialog edit = dialog(pkgs).getDialog();
        assertEquals("40", ((EditText) edit.findViewById(R.id.et_price_sold)).getText().toString());
        edit.findViewById(R.id.ib_code_scan).performClick();
        Intent scan = shadowOf(pkgs).getNextStartedActivity();
        // The scanned code goes into the dialog's code field.
        shadowOf(pkgs).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "26901111100001"));
        ((EditText) edit.findViewById(R.id.et_price_sold)).setText("39");
        // the dialog edits the shown row itself: the rows reloaded after the save are new ones
        Object edited = list.getAdapter().getItem(0);
        edit.findViewById(R.id.btn_ok).performClick();
        // The test waits for a new row object as well as the toast, because the old row already
        // shows the edited values before the save reply arrives.
        waitFor(() -> "修改成功".equals(toast()) && list.getAdapter().getItem(0) != edited);
        assertEquals("售价: 39", row(list, 0, R.id.tv_sale_price));
        assertEquals("条码: 26901111100001", row(list, 0, R.id.tv_code));
        // Still only one row, because the edit changed the stored package instead of adding
        // another.
        assertEquals(1, server.table("product_package").size());

        // The delete icon opens a confirmation dialog, and its OK button removes the package.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        dialog(pkgs).getDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("操作成功", toast());
        assertTrue(server.table("product_package").isEmpty());
    }

    @Test
    public void serialNumbersInPages() {
        // a serial-number product (串号商品), added on the form
        ActivityController<ProductAddAct> form = open(Robolectric.buildActivity(ProductAddAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductAddAct.class)).setup());
        ProductAddAct add = form.get();
        type(add, R.id.et_product_code, "6905555500005");
        type(add, R.id.et_product_name, "手机");
        type(add, R.id.et_product_sale_price, "999");
        pickCategory(add, "碳酸饮料");
        add.findViewById(R.id.tv_product_type).performClick();
        ((ListView) dialog(add).getDialog().findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
        // A warranty value is required for this type before the form will save.
        type(add, R.id.et_quality_days, "12");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);
        // The new id is read from the product the form returned in its result intent.
        int id = ((NObj_ProductApp) shadowOf(add).getResultIntent().getSerializableExtra(NObj_ProductApp.class.getName())).getId();
        // Adds SN001 to SN020 to store 1 (%03d pads the number to three digits) and SN021 to store
        // 2. That makes 21 serials, one more than the first page holds.
        for (int i = 1; i <= 20; i++) {
            server.goods.addSerials(1, id, String.format(Locale.ROOT, "SN%03d", i));
        }
        server.goods.addSerials(2, id, "SN021");

        ProductDetailAct detail = productDetail(id).get();
        assertEquals("串号", text(detail, R.id.tv_multipackage));
        // For this product type the multicode row opens the serial list instead of the barcode
        // screen.
        ProductImeiListActivity serials = open(detail, R.id.ll_multicode, ProductImeiListActivity.class);
        assertEquals("串号", text(serials, R.id.tv_title));
        ListView list = serials.findViewById(R.id.lv_imei);
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("SN001", row(list, 0, R.id.tv_imei_code));
        assertEquals("在库", row(list, 0, R.id.tv_sale_status));

        // the next page: pulled up at the end of the list
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        drag(serials.findViewById(R.id.view_refresh), 400, 300, 50, 50);
        waitFor(() -> list.getAdapter().getCount() == 21);
        assertEquals("SN021", row(list, 20, R.id.tv_imei_code));
        // The 21st row is the serial added in store 2, shown with that store's name.
        assertEquals("明记便利店二号店", row(list, 20, R.id.tv_store_name));
    }

    @Test
    public void stockHistoryPerStore() {
        // Opening stock is 10 in the first store and 5 in the second.
        int id = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "10", "5");
        ProductStockHistoryAct history = open(productDetail(id).get(), R.id.ll_stock_history, ProductStockHistoryAct.class);
        assertEquals("全部门店", text(history, R.id.tv_title));
        ListView list = history.findViewById(R.id.lv_stock);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The list starts with all stores, and the second store's row comes first.
        assertEquals("门店：明记便利店二号店", row(list, 0, R.id.tv_store_name));
        assertEquals("供货商：期初库存", row(list, 0, R.id.tv_supplier));
        assertEquals("数量：5.0", row(list, 0, R.id.tv_stock_num));
        // The buying price of 2.5 is shown with two decimals.
        assertEquals("进价：￥2.50", row(list, 0, R.id.tv_stock_price));

        // Clicking the title opens the store picker. Choosing store one narrows the list to its
        // single row.
        history.findViewById(R.id.tv_title).performClick();
        pickStore(history, "明记便利店一号店");
        assertEquals("明记便利店一号店", text(history, R.id.tv_title));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("数量：10.0", row(list, 0, R.id.tv_stock_num));
        // The subtotal is 10 × 2.50 = 25.00.
        assertEquals("小计：￥25.00", row(list, 0, R.id.tv_real_money));
    }

    @Test
    public void transferAndPriceTagTitle() {
        int id = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "10");
        ProductDetailAct all = productDetail(id).get();
        // With all stores selected, the detail screen hides the title button.
        assertFalse(visible(all, R.id.tv_title_right));
        ProductTransferAct transfer = open(all, R.id.ll_adjust, ProductTransferAct.class);
        // The transfer screen receives the product id in the "id" extra.
        assertEquals(id, transfer.getIntent().getIntExtra("id", 0));

        // After the dashboard switches to a single store, a newly opened detail screen shows the
        // price-tag button.
        dashboard.findViewById(R.id.act_store_select).performClick();
        pickStore(dashboard, "明记便利店二号店");
        ProductDetailAct one = productDetail(id).get();
        assertTrue(visible(one, R.id.tv_title_right));
        assertEquals("价签", text(one, R.id.tv_title_right));
    }

    @Test
    public void problemGoods() {
        // The empty buying price is what puts this product on the problem list as missing cost.
        // The second product has a price, so it is not listed.
        int id = addProduct("6901111100001", "可口可乐", "碳酸饮料", "", "3.5", "10");
        addProduct("6902222200002", "百事可乐", "碳酸饮料", "2.5", "3.5");
        MyAct my = open(dashboard, R.id.act_mine_set, MyAct.class);
        ErrorProductManageAct problems = open(my, R.id.ll_problem_layout, ErrorProductManageAct.class);
        assertEquals("问题商品", text(problems, R.id.tv_title));
        ListView list = problems.findViewById(R.id.lv_error_puduct);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("品名：可口可乐", row(list, 0, R.id.tv_product_name));
        assertEquals("状态：缺成本", row(list, 0, R.id.tv_product_status));
        assertEquals("库存：10", row(list, 0, R.id.tv_stock));

        // Clicking the row starts the edit form, which the test builds from the started intent.
        list.performItemClick(null, 0, 0);
        Intent fix = shadowOf(problems).getNextStartedActivity();
        ProductAddAct edit = open(Robolectric.buildActivity(ProductAddAct.class, fix).setup()).get();
        assertEquals("修改商品", text(edit, R.id.tv_title));
        type(edit, R.id.et_product_stock_price, "2.2");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("2.2", product(id).get("buying_price").getAsString());
        // Sends the edit form's result back to the problem list. The list then reloads and the
        // fixed product is gone.
        shadowOf(problems).receiveResult(fix, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
