/*
 * Robolectric tests that find goods by barcode on the scan screen, with the code either typed or
 * decoded from a camera frame. Each test logs in, creates products, opens the goods screen and
 * then the scan screen. A typed code reaches the scan screen by handing the code-input screen's
 * result back with receiveResult. A camera code reaches it through a synthetic NV21 preview frame
 * pushed into the shadow camera. Assertions then read which screen was started next and what the
 * fake server's product table holds. The beep field is filled by the MediaPlayer listener
 * installed in device() and is only read once a scan has succeeded.
 */
package com.belvelor.zksrmystore.function.goods;

import static com.belvelor.zksrmystore.function.goods.GoodsTest.addProduct;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct2;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCodeInputAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.camera2.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Goods found by a barcode, typed or seen by the camera, on ProductScanAct (mode 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductScanTest extends StubTest {
    /**
     * Shadow of the most recently created MediaPlayer; it stays null until the screen builds its
     * player.
     */
    private ShadowMediaPlayer beep;
    private ProductCategoryAct2 goods;

    /** The phone: a torch beside the camera, and a player for the scanner's beep. */
    @Before
    public void device() {
        // Reports a camera flash so the torch button toggled in cameraFrameWithBarcode has a flash
        // to switch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Gives every data source an empty MediaInfo, so the shadow player accepts whatever sound
        // the scanner loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Every new player overwrites beep, so after a scan it holds the last player created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = shadow);
    }

    /** Logs in, then opens the goods screen from the dashboard after the products are made. */
    private void goods(Runnable makeProducts) {
        ActivityController<MerchantAct> dashboard = dashboard();
        screens.add(dashboard);
        // Products are made after login and before the goods screen opens, so the screen lists
        // them when it loads.
        makeProducts.run();
        // The dashboard's tv_4 tile starts the goods screen, and next() brings up the started
        // ProductCategoryAct2.
        dashboard.get().findViewById(R.id.tv_4).performClick();
        goods = next(dashboard.get(), ProductCategoryAct2.class);
    }

    /** The goods screen's scan icon. */
    private ProductScanAct scan() {
        goods.findViewById(R.id.iv_code_scan).performClick();
        return next(goods, ProductScanAct.class);
    }

    /** A code typed on ProductCodeInputAct, opened from the scan screen, handed back to it. */
    private ProductScanAct typed(String code) {
        ProductScanAct scan = scan();
        scan.findViewById(R.id.btn_input_code).performClick();
        // The same intent is kept because receiveResult matches the result to the request that
        // started it.
        Intent input = shadowOf(scan).getNextStartedActivity();
        ProductCodeInputAct codeInput = Robolectric.buildActivity(ProductCodeInputAct.class, input).setup().get();
        type(codeInput, R.id.et_code, code);
        codeInput.findViewById(R.id.bt_submit).performClick();
        // Delivers the input screen's result code and intent as if it had finished, which makes
        // the scan screen look the code up.
        shadowOf(scan).receiveResult(input, shadowOf(codeInput).getResultCode(), shadowOf(codeInput).getResultIntent());
        return scan;
    }

    @Test
    public void typedCodeWithOneSeveralOrNoMatch() {
        // An array, because the lambda passed to goods() cannot assign local variables.
        int[] ids = new int[3];
        goods(() -> {
            ids[0] = addProduct("6901111100001", "可口可乐", "碳酸饮料", "2", "3");
            ids[1] = addProduct("6902222200002", "百事可乐 瓶装", "碳酸饮料", "2", "3");
            // Two products share one code so the lookup finds several matches.
            ids[2] = addProduct("6902222200002", "百事可乐 罐装", "碳酸饮料", "2", "3");
        });

        ProductScanAct scan = typed("6901111100001");
        // A single match finishes the scan screen and starts the product detail with that
        // product's id.
        waitFor(scan::isFinishing);
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(ProductDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(ids[0], detail.getIntExtra("id", 0));

        ProductScanAct several = typed("6902222200002");
        // Several matches show a dialog listing the names in the order they were added.
        waitFor(() -> dialog(several) != null);
        ListView names = dialog(several).getDialog().findViewById(R.id.lv_list);
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("百事可乐 瓶装", names.getAdapter().getItem(0));
        // Picking position 1 chooses the second product with the shared code, so the started
        // detail carries ids[2].
        names.performItemClick(null, 1, 1);
        assertEquals(ids[2], shadowOf(several).getNextStartedActivity().getIntExtra("id", 0));

        // A code with no match asks to add a product; confirming opens ProductAddAct.
        ProductScanAct none = typed("6909999999999");
        waitFor(() -> dialog(none) != null);
        DialogFragment confirm = dialog(none);
        assertEquals("没有扫到该产品，去添加一个吧！", ((TextView) confirm.getDialog().findViewById(R.id.tv_msg)).getText().toString());
        confirm.getDialog().findViewById(R.id.btn_ok).performClick();
        ProductAddAct add = next(none, ProductAddAct.class);
        // The add form fills the code asynchronously, so the test waits for it before checking the
        // title.
        waitFor(() -> "6909999999999".equals(text(add, R.id.et_product_code)));
        assertEquals("增加商品", text(add, R.id.tv_title));
    }

    @Test
    public void scannedCodeOfAProductFillsTheAddForm() {
        goods(() -> addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5"));
        goods.findViewById(R.id.iv_add_product).performClick();
        ProductAddAct add = next(goods, ProductAddAct.class);
        add.findViewById(R.id.iv_product_scan).performClick();
        // This time the scan screen is started by the add form, so it returns the found product as
        // a result instead of opening the detail.
        Intent scanPick = shadowOf(add).getNextStartedActivity();
        ActivityController<ProductScanAct> controller = Robolectric.buildActivity(ProductScanAct.class, scanPick).setup();
        screens.add(controller);
        ProductScanAct scan = controller.get();
        scan.findViewById(R.id.btn_input_code).performClick();
        Intent input = shadowOf(scan).getNextStartedActivity();
        ProductCodeInputAct codeInput = Robolectric.buildActivity(ProductCodeInputAct.class, input).setup().get();
        type(codeInput, R.id.et_code, "6901111100001");
        codeInput.findViewById(R.id.bt_submit).performClick();
        shadowOf(scan).receiveResult(input, shadowOf(codeInput).getResultCode(), shadowOf(codeInput).getResultIntent());
        // The result is handed on twice: from input to scan, then from scan to the add form that
        // asked.
        shadowOf(add).receiveResult(scanPick, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // The form takes the name and category of the existing product with that code.
        waitFor(() -> "可口可乐".equals(text(add, R.id.et_product_name)));
        assertEquals("碳酸饮料", text(add, R.id.tv_product_category));

        // Only the sale price is changed; afterwards exactly one product row must exist, holding
        // 3.8.
        type(add, R.id.et_product_sale_price, "3.8");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(add::isFinishing);
        assertEquals(1, server.table("product").size());
        assertEquals("3.8", server.table("product").get(0).get("sale_price").getAsString());
    }

    @Test
    public void emptyTypedCodeIsRefused() {
        // Built without an intent or login, since only the input screen's own check is exercised.
        ProductCodeInputAct codeInput = Robolectric.buildActivity(ProductCodeInputAct.class).setup().get();
        // A code of only spaces counts as empty and is refused with a toast.
        type(codeInput, R.id.et_code, "  ");
        codeInput.findViewById(R.id.bt_submit).performClick();
        assertEquals("请输入商品码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraFrameWithBarcode() throws Exception {
        int[] id = new int[1];
        goods(() -> id[0] = addProduct("6901234567892", "可口可乐", "碳酸饮料", "2", "3"));
        ProductScanAct scan = scan();
        // Android makes the preview's surface; the screen then opens the camera and asks for frames
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Iterates over a copy, so callbacks added or removed while surfaceCreated runs cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The camera that CameraManager opened when the surface appeared.
        Camera camera = CameraManager.get().getCamera();

        // The right button toggles the torch: the first press turns it on with a toast, the second
        // turns it off.
        scan.findViewById(R.id.ib_right).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals("闪光灯开启", ShadowToast.getTextOfLatestToast());
        scan.findViewById(R.id.ib_right).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // The frame must match the preview size, because the decoder reads width × height
        // luminance bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("6901234567892", size.width, size.height));
        waitFor(scan::isFinishing);
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(ProductDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(id[0], detail.getIntExtra("id", 0));
        Vibrator vibrator = (Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE);
        // A successful scan vibrates for 200 ms and starts the beep player.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, beep.getState());
    }

    /**
     * A landscape NV21 preview frame (the camera's own orientation) of an EAN-13 barcode that stands
     * upright in the middle of the portrait screen, as a phone held over the goods sees it.
     */
    private static byte[] frame(String code, int width, int height) throws Exception {
        // upright, the picture is height wide and width high
        BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, height / 2, width);
        // Centres the bars in the upright picture; for a 640×480 preview, the picture is 480 wide,
        // the bars are 240 wide, and left = (480 − 240) / 2 = 120.
        int left = (height - bars.getWidth()) / 2;
        // NV21 holds a full luminance plane plus interleaved chroma at half that size; 640×480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the picture has no colour; the luminance plane is overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates the picture into the landscape frame: frame row y is upright column
                // height − 1 − y, and frame column x is upright row x.
                int col = height - 1 - y, row = x;
                // Pixels outside the barcode's columns stay white.
                boolean black = col >= left && col < left + bars.getWidth() && row < bars.getHeight() && bars.get(col - left, row);
                // Only luminance is written, 0 for a bar and 255 for space.
                frame[x + y * width] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }
}
