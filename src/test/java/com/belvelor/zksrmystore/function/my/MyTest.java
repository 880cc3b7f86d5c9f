/*
 * Checks the "my" page and the merchant profile screen behind it against the in-memory server. It
 * covers which rows the page shows and which screen each opens, profile edits with their required
 * fields and location, the read-only profile a store account gets, and a camera avatar being
 * shrunk and uploaded. An edit is confirmed in three places: the server's user row, the user saved
 * in shared preferences and the page's own title. The last test drives the full-screen image
 * browser directly from an intent.
 */
package com.belvelor.zksrmystore.function.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.belvelor.util.SpHelper;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.creditManage.CreditManageAct;
import com.belvelor.zksrmystore.function.business.depositManage.KeepGoodsAct;
import com.belvelor.zksrmystore.function.commAct.image.ImageBrowserActivity;
import com.belvelor.zksrmystore.function.login.LoginAct;
import com.belvelor.zksrmystore.function.my.employeeManage.EmployeeManageAct;
import com.belvelor.zksrmystore.function.my.errorProductManage.ErrorProductManageAct;
import com.belvelor.zksrmystore.function.my.myAccount.AccountAct;
import com.belvelor.zksrmystore.function.my.newsCenter.MyNewsAct;
import com.belvelor.zksrmystore.function.my.priceTagManage.PriceTagAct;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferAct;
import com.belvelor.zksrmystore.function.my.setting.SettingAct;
import com.belvelor.zksrmystore.function.my.storeManage.StoreManageAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierManageAct;
import com.belvelor.zksrmystore.function.my.vipValueCard.MyPrePaidAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.util.Base64;

/** The "my" page from the dashboard's gear, the merchant's profile, its avatar, the image browser. */
@RunWith(RobolectricTestRunner.class)
public class MyTest extends MyRowsTest {

    @Test
    public void myPageShowsTheMerchantAndOpensEachRow() {
        // A pending friend request gives the merchant an unread message. The page shows it by
        // swapping the message icon's drawable once its load lands.
        server.shop.friendRequest(1, "华联商贸", "赵六", "13600136000", "解放路8号", "你好");
        MyAct my = my();
        // the message not yet read shows on the message icon
        ImageView messageIcon = my.findViewById(R.id.tv_message);
        waitFor(() -> shadowOf(messageIcon.getDrawable()).getCreatedFromResId() == R.mipmap.act_message_unread);
        assertEquals("王明", text(my, R.id.tv_company));
        assertEquals("(1)", text(my, R.id.tv_company_no));
        // rows and screens are parallel arrays. The row at each index must be visible, and its
        // click must start the class at the same index, so a new row needs an entry in both arrays
        // at the same place.
        int[] rows = {R.id.ll_merchant, R.id.ll_account, R.id.ll_pre_paid, R.id.ll_supplier_layout, R.id.ll_shop_layout,
                R.id.ll_employee_layout, R.id.ll_problem_layout, R.id.ll_price_tag_layout, R.id.ll_on_credit,
                R.id.ll_check_save, R.id.ll_product_transfer, R.id.ll_employee_download, R.id.ll_setting_layout,
                R.id.tv_message};
        Class<?>[] screens = {MerchantEditAct.class, AccountAct.class, MyPrePaidAct.class, SupplierManageAct.class,
                StoreManageAct.class, EmployeeManageAct.class, ErrorProductManageAct.class, PriceTagAct.class,
                CreditManageAct.class, KeepGoodsAct.class, ProductTransferAct.class, EmployeeDownloadAct.class,
                SettingAct.class, MyNewsAct.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(visible(my, rows[i]));
            my.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        }
        // The return button finishes the page rather than starting another screen.
        my.findViewById(R.id.tv_returnMain).performClick();
        assertTrue(my.isFinishing());
    }

    @Test
    public void editProfileShowsOnMyPage() {
        MyAct my = my();
        MerchantEditAct edit = open(my, R.id.ll_merchant, MerchantEditAct.class);
        assertEquals("商户管理", text(edit, R.id.tv_title));
        // The location is built from the account's province, city and district codes, joined by "
        // - ".
        assertEquals("浙江省 - 杭州市 - 上城区", text(edit, R.id.tv_location));
        int[] required = {R.id.et_company_name, R.id.et_contact, R.id.et_phone};
        String[] tips = {"输入商户名称", "输入联系人", "输入电话"};
        // Each required field in turn is set to a single space and saved. A blank counts as
        // missing, so that field's tip shows. The old value is then put back, so the next field is
        // the only one missing.
        for (int i = 0; i < required.length; i++) {
            String value = text(edit, required[i]);
            type(edit, required[i], " ");
            click(edit, R.id.ib_title_right);
            assertEquals(tips[i], toast());
            type(edit, required[i], value);
        }

        type(edit, R.id.et_company_name, "明记超市");
        type(edit, R.id.et_email, "wm@example.com");
        type(edit, R.id.et_trade, "便利店");
        click(edit, R.id.ib_title_right);
        // Saving is asynchronous: the success toast and the screen finishing come first. Then the
        // server row, the user in shared preferences and the page title all carry the new name,
        // and the title is polled because it refreshes on its own.
        waitFor(() -> "修改成功".equals(toast()));
        assertTrue(edit.isFinishing());
        JsonObject account = server.table("user").get(0);
        assertEquals("明记超市", account.get("name").getAsString());
        assertEquals("wm@example.com", account.get("email").getAsString());
        assertEquals("便利店", account.get("industry_name").getAsString());
        User saved = SpHelper.getInstance(RuntimeEnvironment.getApplication()).getObject("user", User.class);
        assertEquals("明记超市", saved.name);
        waitFor(() -> "明记超市".equals(text(my, R.id.tv_company)));
    }

    @Test
    public void profileNeedsALocation() {
        // A province code of 0 leaves the location empty, and saving is refused with the
        // choose-location tip.
        server.table("user").get(0).addProperty("province_code", 0);
        MerchantEditAct edit = open(my(), R.id.ll_merchant, MerchantEditAct.class);
        assertEquals("", text(edit, R.id.tv_location));
        click(edit, R.id.ib_title_right);
        assertEquals("选择所在地", toast());
        // the location is picked on the wheels, here as they open: the first province, city and district
        click(edit, R.id.tv_location);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's result reach the screen. The first entry on every wheel gives
        // the administrative codes 110000, 110100 and 110101, which are saved with the profile.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市 - 北京市 - 东城区", text(edit, R.id.tv_location));
        click(edit, R.id.ib_title_right);
        waitFor(() -> "修改成功".equals(toast()));
        JsonObject account = server.table("user").get(0);
        assertEquals(110000, account.get("province_code").getAsInt());
        assertEquals(110100, account.get("city_code").getAsInt());
        assertEquals(110101, account.get("area_code").getAsInt());
    }

    @Test
    public void storeAccountSeesTheProfileReadOnly() {
        // The store account is a copy of the merchant's row, so it shares the phone and password
        // typed below. It is marked with empType 2 and store 1.
        JsonObject store = server.table("user").get(0).deepCopy();
        store.addProperty("id", 2);
        store.addProperty("empType", 2);
        store.addProperty("sid", 1);
        store.addProperty("name", "明记便利店一号店");
        server.table("user").add(store);
        LoginAct login = build(LoginAct.class, null);
        login.findViewById(R.id.btn_store_business_role).performClick();
        type(login, R.id.al_et_account, "13800138000");
        // Here the password is typed into the inner field of the password widget.
        type(login, R.id.ps_edit, "123456");
        login.findViewById(R.id.al_bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MerchantAct dashboard = build(MerchantAct.class, shadowOf(login).getNextStartedActivity());
        MyAct my = open(dashboard, R.id.act_mine_set, MyAct.class);
        // The store role hides the account row. On the profile it disables the name and avatar and
        // hides the save button.
        assertFalse(visible(my, R.id.ll_account));

        MerchantEditAct edit = open(my, R.id.ll_merchant, MerchantEditAct.class);
        assertEquals("明记便利店一号店", text(edit, R.id.et_company_name));
        assertFalse(edit.findViewById(R.id.et_company_name).isEnabled());
        assertFalse(edit.findViewById(R.id.iv_header).isEnabled());
        assertFalse(visible(edit, R.id.ib_title_right));
    }

    @Test
    public void avatarFromCameraOrAlbumIsUploaded() throws Exception {
        MyAct my = my();
        MerchantEditAct edit = open(my, R.id.ll_merchant, MerchantEditAct.class);
        // Tapping the avatar opens a popup window with album and camera choices.
        click(edit, R.id.iv_header);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        // The album pick uses request code 320 and the camera uses 310, which is how the returned
        // results are told apart.
        assertEquals(320, album.requestCode);

        // External storage is marked as mounted before the second tap, because the camera path
        // needs it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(edit, R.id.iv_header);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_takephoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(310, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content URI under the app's file provider authority, and the test
        // writes a 1600×1200 JPEG there itself.
        assertEquals("com.belvelor.zksrmystore.provider", output.getAuthority());
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) { // the camera app's photo
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Handing back RESULT_OK starts compression and upload. The upload is done once the saved
        // user's face_url becomes the server's path for it.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> "upload/1.jpg".equals(SpHelper.getInstance(edit).getObject("user", User.class).face_url));
        JsonObject upload = server.table("upload").get(0);
        assertEquals(1, upload.get("type").getAsInt());
        byte[] sent = Base64.getDecoder().decode(upload.get("data").getAsString());
        Bitmap photo = BitmapFactory.decodeByteArray(sent, 0, sent.length); // compressed to 1280 pixels at most
        // The 1600×1200 photo arrives as 800×600: each side is halved, the 4:3 shape is kept, and
        // the result stays within the limit.
        assertEquals(800, photo.getWidth());
        assertEquals(600, photo.getHeight());

        // The new face_url reaches the server's user row only when the profile itself is saved.
        click(edit, R.id.ib_title_right);
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("upload/1.jpg", server.table("user").get(0).get("face_url").getAsString());
    }

    /** The full-screen images, as the stock screens open them. */
    @Test
    public void imageBrowserPages() {
        // The intent carries the image paths and a zero-based start index. The title counts from
        // one, so index 1 shows "2/3", and turning pages updates it.
        String[] images = {"file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("IMAGELIST", images).putExtra("IMAGEINDEX", 1);
        ImageBrowserActivity browser = build(ImageBrowserActivity.class, intent);
        ViewPager pager = browser.findViewById(R.id.aib_vp_img);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(browser, R.id.tv_title));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(browser, R.id.tv_title));
        pager.setCurrentItem(0);
        assertEquals("1/3", text(browser, R.id.tv_title));
    }
}
