/*
 * Robolectric tests of price-tag print requests. A tag list is built on PriceTagAct for a store
 * picked when the screen opens, from the barcode gun screen and the camera scan screen. The list
 * is sent to the server's price_tag table, and can be cleared. A second test sends single-product
 * requests from a product's detail screen and from its quick-count dialog. Screens launched from
 * one another are built by hand, and their results are handed back with receiveResult.
 */
package com.belvelor.zksrmystore.function.my;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct2;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCodeInputAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductMultiPkgAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.my.priceTagManage.PriceTagAct;
import com.belvelor.zksrmystore.function.my.priceTagManage.PriceTagScanGunAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Price-tag print requests, from MyAct's 价签 row, a product's detail and its quick count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceTagTest extends MyRowsTest {

    /** A code as the barcode gun types it: the text, then Enter. */
    private static void gun(PriceTagScanGunAct gun, String code) {
        // Enter is simulated with IME_ACTION_DONE on the code field, which is what makes the gun
        // screen look the code up.
        type(gun, R.id.et_code, code);
        ((EditText) gun.findViewById(R.id.et_code)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void tagsOfScannedGoodsSentForTheStore() {
        // A second store gives the store picker two entries.
        addSecondStore();
        MyAct my = my();
        // addProduct returns the new product's id, which the test later matches against the sent
        // tags.
        int cola = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5");
        int pepsi = addProduct("6902222200002", "百事可乐", "碳酸饮料", "2", "3");
        // a package of 百事可乐 with the same barcode, made on its detail's 多包装 screen
        ProductMultiPkgAct packages = build(ProductMultiPkgAct.class, new Intent(my, ProductMultiPkgAct.class)
                .putExtra("id", pepsi).putExtra("product_name", "百事可乐"));
        // The package gets the same barcode as `pepsi`, so a gun scan of that code matches two
        // items and the screen has to ask which.
        click(packages, R.id.iv_add);
        Dialog pack = dialog(packages).getDialog();
        ((EditText) pack.findViewById(R.id.et_code)).setText("6902222200002");
        ((EditText) pack.findViewById(R.id.et_name)).setText("百事可乐 6罐装");
        ((EditText) pack.findViewById(R.id.et_price_buy)).setText("12");
        ((EditText) pack.findViewById(R.id.et_price_sold)).setText("16.8");
        ((EditText) pack.findViewById(R.id.et_single_num)).setText("6");
        pack.findViewById(R.id.btn_ok).performClick();
        ListView packageRows = packages.findViewById(R.id.lv_package);
        waitFor(() -> packageRows.getAdapter().getCount() == 1); // the list reloads after the save's toast
        // The package's own id, expected later as atom_product_id.
        int pkg = server.table("product_package").get(0).get("id").getAsInt();

        // the store picker opens with the screen
        PriceTagAct tags = open(my, R.id.ll_price_tag_layout, PriceTagAct.class);
        // The store picker is already showing once PriceTagAct is open.
        ListView stores = dialogList(tags);
        assertEquals(2, stores.getAdapter().getCount());
        // Position 1 is the second store, and the title then shows its name; the request later
        // carries sid 2.
        stores.performItemClick(null, 1, 1);
        assertEquals("明记便利店二号店", text(tags, R.id.tv_title));
        // Submitting an empty list is refused with a toast.
        click(tags, R.id.submit_btn);
        assertEquals("请增加商品价签", toast());

        // barcode gun: a short code, a code of one product, a code of a product and its package
        PriceTagScanGunAct gun = open(tags, R.id.scan_gun_btn, PriceTagScanGunAct.class);
        // The intent that started the gun screen, kept so its result can be delivered to
        // PriceTagAct later.
        Intent gunIntent = started;
        gun(gun, "69011");
        // Five digits are refused: the gun screen needs at least six.
        assertEquals("请输入至少6位商品码，以便找到商品！", toast());
        gun(gun, "6901111100001");
        waitFor(() -> "添加成功！".equals(toast()));
        gun(gun, "6902222200002");
        // The shared barcode opens a choice list: the plain product first, then the package,
        // labelled with its name and " - 多包装".
        waitFor(() -> shown(gun));
        ListView choice = dialogList(gun);
        assertEquals("百事可乐", choice.getAdapter().getItem(0));
        assertEquals("百事可乐 6罐装 - 多包装", choice.getAdapter().getItem(1));
        choice.performItemClick(null, 1, 1);
        // Going back finishes the gun screen with its result, which the next line hands to
        // PriceTagAct.
        click(gun, R.id.ib_title_left);
        shadowOf(tags).receiveResult(gunIntent, shadowOf(gun).getResultCode(), shadowOf(gun).getResultIntent());
        ListView list = list(tags, R.id.lv_price_tag);
        // Two rows: the product from the first scan and the package. The package is row 1, the
        // last one added.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("品名：百事可乐 6罐装", row(list, 1, R.id.tv_product_name));

        // camera scan (a typed code): the same product again stays one tag, now at the end
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the beep
        ProductScanAct scan = open(tags, R.id.scan_btn, ProductScanAct.class);
        // Two launches nest here: PriceTagAct → scan and scan → code input. Each result is handed
        // back one level at a time.
        Intent scanIntent = started;
        ProductCodeInputAct input = open(scan, R.id.btn_input_code, ProductCodeInputAct.class);
        type(input, R.id.et_code, "6901111100001");
        click(input, R.id.bt_submit);
        ShadowToast.reset(); // the gun's 添加成功！ is still the latest toast
        shadowOf(scan).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> "添加成功！".equals(toast()));
        click(scan, R.id.ib_left);
        shadowOf(tags).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Still two rows, and row 1 now carries `cola`'s code, so adding an existing product moves
        // its row to the end without duplicating it.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("条码：6901111100001", row(list, 1, R.id.tv_product_code));

        click(tags, R.id.submit_btn);
        // Submitting shows a message dialog rather than a toast.
        waitFor(() -> shown(tags));
        assertEquals("价签提交成功！", ((TextView) inDialog(tags, R.id.tv_msg)).getText().toString());
        JsonObject request = server.table("price_tag").get(0);
        // sid is the store picked in the dialog, not the logged-in merchant's own store.
        assertEquals(2, request.get("sid").getAsInt());
        JsonArray printed = request.getAsJsonArray("tags");
        // Tags go out in list order: the package first, with pid `pepsi`, atom_product_id `pkg`
        // and the package's sale price 16.8, then `cola` by itself.
        assertEquals(pepsi, printed.get(0).getAsJsonObject().get("pid").getAsInt());
        assertEquals(pkg, printed.get(0).getAsJsonObject().get("atom_product_id").getAsInt());
        assertEquals("16.8", printed.get(0).getAsJsonObject().get("sale_price").getAsString());
        assertEquals(cola, printed.get(1).getAsJsonObject().get("pid").getAsInt());
        assertEquals("可口可乐", printed.get(1).getAsJsonObject().get("product_name").getAsString());
        confirm(tags);

        // The title's right button clears the list, but only once its confirm dialog is accepted.
        click(tags, R.id.tv_title_right);
        confirm(tags);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void tagOfOneProductFromItsDetail() {
        // Starts from the dashboard, not MyAct, because the product detail is reached through the
        // goods screen.
        ActivityController<MerchantAct> dashboard = dashboard();
        screens.add(dashboard);
        int cola = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5");
        ProductCategoryAct2 goods = open(dashboard.get(), R.id.tv_4, ProductCategoryAct2.class);
        ListView list = list(goods, R.id.lv_product);
        // The goods list loads asynchronously; one row is expected, the product just added.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ProductDetailAct detail = build(ProductDetailAct.class, shadowOf(goods).getNextStartedActivity());
        assertEquals("价签", text(detail, R.id.tv_title_right));
        // Waits until the detail has loaded the product, so the 价签 press sends a filled request.
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        click(detail, R.id.tv_title_right);
        waitFor(() -> "价签提交成功！".equals(toast()));
        JsonObject request = server.table("price_tag").get(0);
        // A request from the detail needs no store picker and goes out with sid 1.
        assertEquals(1, request.get("sid").getAsInt());
        assertEquals(cola, request.getAsJsonArray("tags").get(0).getAsJsonObject().get("pid").getAsInt());

        // the 价签 of the quick count's dialog
        click(detail, R.id.ll_check);
        // The quick-count dialog appears asynchronously, so the test waits until one is both shown
        // and retrievable.
        waitFor(() -> shown(detail) && dialog(detail).getDialog() != null);
        inDialog(detail, R.id.tv_price_tag).performClick();
        // A second request row proves the dialog's 价签 button sends its own request.
        waitFor(() -> server.table("price_tag").size() == 2);
        assertEquals("可口可乐", server.table("price_tag").get(1).getAsJsonArray("tags").get(0).getAsJsonObject()
                .get("product_name").getAsString());
    }
}
