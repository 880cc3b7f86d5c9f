/*
 * Tests the merchant's payment account screens reached from 我的: the balances and row links in
 * AccountAct, account certification in AccountAuthAct, qualification photo uploads, the income and
 * spending lists, withdrawal in AccountCashAct, and setting the pay password. Each test first
 * seeds `server` with account fields, a certification record through certification(), and income
 * through server.account. It then logs in and walks the screens with accountScreen and open, which
 * wait for each started intent and build that activity. Server replies arrive asynchronously, so
 * dialogs, popups and toasts are found through Robolectric shadows and polled with waitFor.
 * Assertions read both the screens' text and the server tables to check what was written.
 */
package com.belvelor.zksrmystore.function.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvelor.util.StorageUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.my.myAccount.AccountAct;
import com.belvelor.zksrmystore.function.my.myAccount.AccountAuthAct;
import com.belvelor.zksrmystore.function.my.myAccount.AccountCashAct;
import com.belvelor.zksrmystore.function.my.myAccount.AccountQualificationAuth;
import com.belvelor.zksrmystore.function.my.myAccount.IncomeDetailAct;
import com.belvelor.zksrmystore.function.my.myAccount.PayPwdAct;
import com.belvelor.zksrmystore.function.my.myAccount.SpendingDetailAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The payment account from 我的 -> 我的账户: balances, certification, papers, statements, withdrawal, pay password.
 * Native graphics: with the legacy ones a scroll bar's fade never ends and keeps the looper busy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends MyRowsTest {
    /**
     * The merchant's phone: verification codes are looked up under it, and the seeded
     * certification binds it.
     */
    private static final String PHONE = "13800138000";

    /** Logs in, opens 我的 from the dashboard and its 我的账户 row. */
    private ActivityController<AccountAct> accountScreen() {
        MyAct my = my();
        my.findViewById(R.id.ll_account).performClick();
        // Built from the intent that 我的 started, and added to `screens` with the other built
        // screens.
        ActivityController<AccountAct> account = Robolectric.buildActivity(AccountAct.class, shadowOf(my).getNextStartedActivity()).setup();
        screens.add(account);
        // The total is filled only once the account reply has arrived, so no test reads balances
        // before then.
        waitFor(() -> !text(account.get(), R.id.tv_total).isEmpty());
        return account;
    }

    /** Clicks the view and builds the screen it starts, once it starts one. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent, so the cast to the caller's T is unchecked. A
            // missing class fails the test as an AssertionError.
            return build((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on top once it shows the view. */
    public static Dialog shownDialog(int id) {
        // The dialog must be showing and must hold the view, because an earlier dialog, such as a
        // loading one, may still be the latest.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogText(int id) {
        // Returns the text of that view in the dialog on top, once the dialog shows.
        return ((TextView) shownDialog(id).findViewById(id)).getText().toString();
    }

    public static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The reset after a match lets a later awaitToast with the same text wait for a new toast,
        // instead of matching this one again.
        ShadowToast.reset();
    }

    /**
     * Opens the field's list dialog and clicks the row at index, using the index as both position
     * and id.
     */
    private static void pick(Activity act, int field, int index) {
        act.findViewById(field).performClick();
        ((ListView) shownDialog(R.id.lv_list).findViewById(R.id.lv_list)).performItemClick(null, index, index);
    }

    private JsonObject account() {
        return server.table("account").get(0);
    }

    /** The pay password the merchant set. */
    private void payPassword(String password) {
        // Stored in the StringUtils.md5 form, the same form the assertions later compare against.
        account().addProperty("paypassword", StringUtils.md5(password));
    }

    /** The merchant's certification, in the provider's state. */
    private JsonObject certification(int status) {
        JsonObject r = new JsonObject();
        // Flat key and value pairs for the record, read two at a time by the loop below.
        String[] fields = {"ledgerno", "YP00000001", "customertype", "PERSON", "signedname", "王明", "idcard", "510104198001011234",
                "bankaccounttype", "PrivateCash", "bank", "中国工商银行", "bankcode", "ICBC", "bankname", "中国工商银行成都春熙路支行",
                "banknamecode", "102651000011", "bankprovince", "四川省", "bankprovincecode", "510000", "bankcity", "成都市",
                "bankcitycode", "510100", "bankaccountnumber", "6222020000001234", "accountname", "王明", "bindmobile", PHONE};
        // Steps by two: fields[i] is the key and fields[i + 1] its value, so the array length must
        // stay even.
        for (int i = 0; i < fields.length; i += 2) {
            r.addProperty(fields[i], fields[i + 1]);
        }
        // Ties the record to user 1, the same id the server.account calls use.
        r.addProperty("user_id", 1);
        // The tests use 1 for under review, 2 for needs correcting and 3 for approved, matching
        // the notices they assert.
        r.addProperty("modifystatus", status);
        // Added to the server table directly, so screens opened after this see it.
        server.table("yeepay_regist").add(r);
        return r;
    }

    @Test
    public void balancesAndRows() {
        // One income of 300 for user 1, which the screen shows as both total and usable, with
        // nothing frozen.
        server.account.income(1, 300, 4, "S20240301001");
        ActivityController<AccountAct> controller = accountScreen();
        AccountAct act = controller.get();
        assertEquals("￥300.00", text(act, R.id.tv_total));
        assertEquals("￥300.00", text(act, R.id.tv_use));
        assertEquals("￥0.00", text(act, R.id.tv_frozen));
        assertEquals("设置支付密码", text(act, R.id.tv_paypwd));
        assertTrue(visible(act, R.id.btn_cash));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.ll_income, R.id.ll_cost, R.id.ll_account_auth, R.id.tv_paypwd, R.id.btn_cash};
        Class<?>[] screens = {IncomeDetailAct.class, SpendingDetailAct.class, AccountAuthAct.class, PayPwdAct.class, AccountCashAct.class};
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against its
            // own start.
            assertEquals(screens[i].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        }
        // Without a certification the qualification row only shows a toast and opens no screen.
        act.findViewById(R.id.ll_qualification_auth).performClick();
        awaitToast("请先进行账户认证，账户认证成功后才能进行资格认证");

        // Changes the server state, then pause and resume make the screen reload it: the pay
        // password row flips to reset, and with cash_type 2 the withdraw button hides.
        account().addProperty("cash_type", 2);
        payPassword("135790");
        controller.pause().resume();
        waitFor(() -> "重置支付密码".equals(text(act, R.id.tv_paypwd)));
        assertFalse(visible(act, R.id.btn_cash));
    }

    @Test
    public void certify() {
        // No certification exists yet, so the screen opens empty with the submit button showing.
        AccountAuthAct act = open(accountScreen().get(), R.id.ll_account_auth);
        waitFor(() -> visible(act, R.id.btn_ok));
        assertEquals("确 定", text(act, R.id.btn_ok));
        act.findViewById(R.id.btn_ok).performClick();
        // Submitting an empty form stops at the first required field, the company name.
        awaitToast("输入企业名称");

        type(act, R.id.et_company_name, "明记商贸有限公司");
        type(act, R.id.et_company_owner, "王明");
        type(act, R.id.et_owner_code, "510104198001011234");
        type(act, R.id.et_company_code, "91510100MA61234567");
        // Each pick is an index into that field's list dialog, and the assertions below pin down
        // which entries those indexes give.
        pick(act, R.id.et_bank_name, 0);
        pick(act, R.id.et_bank_province, 2);
        pick(act, R.id.et_bank_city, 0);
        pick(act, R.id.et_bank_branch, 1);
        assertEquals("中国工商银行", text(act, R.id.et_bank_name));
        assertEquals("成都市", text(act, R.id.et_bank_city));
        assertEquals("中国工商银行成都人民南路支行", text(act, R.id.et_bank_branch));
        type(act, R.id.et_bank_code, "4402901009001234567");
        type(act, R.id.et_bank_account, "明记商贸有限公司");
        type(act, R.id.et_bank_tel, PHONE);
        type(act, R.id.et_paypwd, "135790");
        type(act, R.id.et_paypwd_comfirm, "135790");
        // Asks for a code for PHONE, which the server records so the test can read it back.
        act.findViewById(R.id.btn_checkcode).performClick();
        waitFor(() -> server.lastVerCode(PHONE) != null);
        String code = server.lastVerCode(PHONE);
        // A wrong code first, different from the real one by construction.
        type(act, R.id.et_checkcode, code.equals("000000") ? "111111" : "000000");
        act.findViewById(R.id.btn_ok).performClick();
        awaitToast("验证码错误");

        type(act, R.id.et_checkcode, code);
        act.findViewById(R.id.btn_ok).performClick();
        awaitToast("提交认证成功，请耐心等待审核");
        assertTrue(act.isFinishing());
        // Reads the submitted record back: filled through the company fields, it is an enterprise
        // with a public account, and the branch code comes from the picked entry.
        JsonObject regist = server.table("yeepay_regist").get(0);
        assertEquals(1, regist.get("modifystatus").getAsInt());
        assertEquals("ENTERPRISE", regist.get("customertype").getAsString());
        assertEquals("PublicCash", regist.get("bankaccounttype").getAsString());
        assertEquals("102651000025", regist.get("banknamecode").getAsString());
        // Submitting the certification also stored the pay password typed on this screen.
        assertEquals(StringUtils.md5("135790"), account().get("paypassword").getAsString());
    }

    @Test
    public void certificationStates() {
        // Status 1 means under review, so opening the screen shows a notice dialog and the button
        // label says review is in progress.
        certification(1);
        AccountAct account = accountScreen().get();
        AccountAuthAct review = open(account, R.id.ll_account_auth);
        assertEquals("您的账户正在审批中", dialogText(R.id.tv_msg));
        assertEquals("审核中 ..", text(review, R.id.btn_ok));

        // refuse stores a reason, which the dialog shows word for word.
        server.account.refuse(1, "开户名与银行账号不符");
        AccountAuthAct refused = open(account, R.id.ll_account_auth);
        assertEquals("开户名与银行账号不符", dialogText(R.id.tv_msg));
        shownDialog(R.id.tv_msg).findViewById(R.id.btn_ok).performClick();
        // The fields stay locked until the title's right button switches the screen to editing.
        assertFalse(refused.findViewById(R.id.et_bank_code).isEnabled());
        refused.findViewById(R.id.ib_title_right).performClick();
        assertTrue(visible(refused, R.id.btn_ok));
        type(refused, R.id.et_bank_code, "6222020000005678");
        // Only the account number is changed and the rest is kept from the refused record.
        // Resubmitting puts the status back to 1.
        refused.findViewById(R.id.btn_checkcode).performClick();
        waitFor(() -> server.lastVerCode(PHONE) != null);
        type(refused, R.id.et_checkcode, server.lastVerCode(PHONE));
        refused.findViewById(R.id.btn_ok).performClick();
        awaitToast("提交认证成功，请耐心等待审核");
        JsonObject regist = server.table("yeepay_regist").get(0);
        assertEquals(1, regist.get("modifystatus").getAsInt());
        assertEquals("6222020000005678", regist.get("bankaccountnumber").getAsString());

        // Once approved, the screen shows the saved PERSON record: rb_personal is checked and
        // there is no submit button.
        server.account.approve(1);
        AccountAuthAct approved = open(account, R.id.ll_account_auth);
        waitFor(() -> visible(approved, R.id.ib_title_right));
        assertEquals("王明", text(approved, R.id.et_company_name));
        assertTrue(((RadioButton) approved.findViewById(R.id.rb_personal)).isChecked());
        assertFalse(visible(approved, R.id.btn_ok));
    }

    @Test
    public void uploadQualification() throws IOException {
        // Status 3 lets the qualification row open the upload screen, passing the record's
        // ledgerno in the intent.
        certification(3);
        AccountAct account = accountScreen().get();
        account.findViewById(R.id.ll_qualification_auth).performClick();
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals("YP00000001", intent.getStringExtra("ledgerno"));
        AccountQualificationAuth act = build(AccountQualificationAuth.class, intent);
        assertEquals("手持身份证照片", text(act, R.id.tv_auth_3));
        // With the PERSON record seeded here, the fifth upload slot is hidden.
        assertFalse(visible(act, R.id.ll_auth_5));

        // the camera writes the photo to the file it was handed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each image slot opens a popup, and choose clicks its camera entry.
        act.findViewById(R.id.iv_auth_1).performClick();
        choose(R.id.tv_takephoto);
        Intent camera = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // createImageFile with the same name is expected to give the path the camera was handed,
        // so the photo is already there when the result comes back with null data.
        photo(StorageUtils.createImageFile(act, "temp_image.jpg"));
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        awaitToast("资质上传成功!");

        // the gallery hands back the picture's Uri
        act.findViewById(R.id.iv_auth_3).performClick();
        choose(R.id.tv_album);
        Intent gallery = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(act.getCacheDir(), "picked.jpg");
        photo(picked);
        // The gallery hands back a file Uri in the result data instead.
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitToast("资质上传成功!");
        // Each upload adds one row: slot 1 is saved as ID_CARD_FRONT and slot 3 as PERSON_PHOTO,
        // and a size above zero shows the file's bytes were sent.
        assertEquals(2, server.table("qualification").size());
        assertEquals("ID_CARD_FRONT", server.table("qualification").get(0).get("filetype").getAsString());
        assertEquals("PERSON_PHOTO", server.table("qualification").get(1).get("filetype").getAsString());
        assertTrue(server.table("qualification").get(1).get("size").getAsInt() > 0);
    }

    private static void choose(int id) {
        // The popup is found through the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    private static void photo(File file) throws IOException {
        // A 64x48 bitmap of one opaque colour, compressed at quality 90, gives a small JPEG that
        // can be decoded.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void statements() {
        // 25 numbered incomes, then one of 8.8 added last. The list shows the newest first, so row
        // 0 is the 8.8 reward and row 1 is S25.
        for (int i = 1; i <= 25; i++) {
            server.account.income(1, i, 4, "S" + i);
        }
        server.account.income(1, 8.8, 5, "");
        ActivityController<AccountAct> account = accountScreen();
        IncomeDetailAct income = open(account.get(), R.id.ll_income);
        ListView list = income.findViewById(R.id.lv_news);
        // The first page holds 20 of the 26 rows.
        waitFor(() -> list.getAdapter().getCount() == 20);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("类型：系统奖励", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("总金额：￥8.80", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("状态：到账", ((TextView) first.findViewById(R.id.tv_money_status)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("订单号：S25", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());

        // Scrolls to the last loaded row and runs the main looper until it is idle, so the list
        // settles before the drag.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag on the refresh view loads the next page. Afterwards all 26 rows are there, and
        // row 25 is S1, the oldest.
        drag(income.findViewById(R.id.view_refresh), 600, 450, 100, 100);
        waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals("订单号：S1", ((TextView) list.getAdapter().getView(25, null, list).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void withdraw() {
        // Approved certification, 300 of income and a pay password, so every withdrawal
        // precondition holds.
        certification(3);
        server.account.income(1, 300, 4, "S20240301001");
        payPassword("135790");
        AccountAct account = accountScreen().get();
        AccountCashAct act = open(account, R.id.btn_cash);
        waitFor(() -> !text(act, R.id.tv_cash).isEmpty());
        // The bank label ends with the last four digits of the seeded account number,
        // 6222020000001234, which gives 1234.
        assertEquals("中国工商银行（1234）", text(act, R.id.tv_bank));
        assertEquals("可提现余额：￥300.00", text(act, R.id.tv_cash));
        assertEquals("手续费：￥0.00", text(act, R.id.tv_cash_extra));
        // One cent over the 300.00 available is refused.
        type(act, R.id.et_cash, "300.01");
        act.findViewById(R.id.btn_ok).performClick();
        awaitToast("可用金额不足");

        type(act, R.id.et_cash, "120.5");
        act.findViewById(R.id.btn_ok).performClick();
        assertEquals("提现", dialogText(R.id.tv_title));
        // A five-digit password fails the length check, and a wrong six-digit one is refused as an
        // incorrect pay password.
        payWith("13579", R.id.btn_ok);
        awaitToast("请输入6位支付密码");
        payWith("975310", R.id.btn_ok);
        awaitToast("支付密码错误");
        // Presses the button again to bring the pay dialog back before the right password.
        act.findViewById(R.id.btn_ok).performClick();
        payWith("135790", R.id.btn_ok);
        awaitToast("您的提现申请已经提交，预计24小时内到账，请耐心等待");
        assertTrue(act.isFinishing());
        // 300.00 minus 120.50 leaves 179.50 available, and the 120.50 moves to frozen.
        assertEquals("179.50", account().get("available_money").getAsString());
        assertEquals("120.50", account().get("frozen_money").getAsString());

        SpendingDetailAct spending = open(account, R.id.ll_cost);
        ListView list = spending.findViewById(R.id.lv_news);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("类型：提现", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("总金额：￥120.50  (手续费：0.00)", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("状态：在途", ((TextView) row.findViewById(R.id.tv_money_status)).getText().toString());

        // A second withdrawal on the same day gets a notice instead.
        open(account, R.id.btn_cash);
        assertEquals("每天只能提现一次，明天再来提现吧", dialogText(R.id.tv_msg));
    }

    /** Types the 6-digit pay password into ConfirmPayDialog and presses the button. */
    public static void payWith(String password, int button) {
        // ConfirmPayDialog is found by its password field, so this waits until that dialog is the
        // one on top.
        Dialog d = shownDialog(R.id.psw_paypwd);
        ((EditText) d.findViewById(R.id.psw_paypwd)).setText(password);
        d.findViewById(button).performClick();
    }

    @Test
    public void withdrawRefusedByAccountState() {
        // With no certification and no pay password, each step below removes one obstacle and
        // checks the notice for the next.
        AccountAct account = accountScreen().get();
        AccountCashAct none = open(account, R.id.btn_cash);
        assertEquals("您的账户还未认证，不能提现", dialogText(R.id.tv_msg));
        shownDialog(R.id.tv_msg).findViewById(R.id.btn_ok).performClick();
        // Confirming the uncertified notice leads to the certification screen.
        assertEquals(AccountAuthAct.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        JsonObject regist = certification(1);
        open(account, R.id.btn_cash);
        assertEquals("您的账户认证正在审核中，不能提现", dialogText(R.id.tv_msg));
        // Changing the returned object changes the server's row, because certification added that
        // same object to the table.
        regist.addProperty("modifystatus", 2);
        open(account, R.id.btn_cash);
        assertEquals("您的账户认证有误，请重新修改认证", dialogText(R.id.tv_msg));
        server.account.approve(1);
        AccountCashAct noPassword = open(account, R.id.btn_cash);
        assertEquals("为保证您的账户安全，请先设置支付密码", dialogText(R.id.tv_msg));
        shownDialog(R.id.tv_msg).findViewById(R.id.btn_ok).performClick();
        // Confirming the missing-password notice leads to PayPwdAct.
        assertEquals(PayPwdAct.class.getName(), shadowOf(noPassword).getNextStartedActivity().getComponent().getClassName());

        payPassword("135790");
        // With every check passed but a zero balance, the refusal comes only when submitting.
        AccountCashAct empty = open(account, R.id.btn_cash);
        waitFor(() -> !text(empty, R.id.tv_cash).isEmpty());
        empty.findViewById(R.id.btn_ok).performClick();
        awaitToast("您的可用余额为0，无法进行提现");
    }

    @Test
    public void setPayPassword() {
        ActivityController<AccountAct> account = accountScreen();
        // Paused before opening, so the later resume makes AccountAct reload and show the new row
        // text.
        account.pause();
        PayPwdAct act = open(account.get(), R.id.tv_paypwd);
        // The phone comes from the logged-in account and cannot be edited.
        assertEquals(PHONE, text(act, R.id.et_phone));
        assertFalse(act.findViewById(R.id.et_phone).isEnabled());
        type(act, R.id.et_new_pwd, "246810");
        type(act, R.id.et_confirm_pwd, "246801");
        act.findViewById(R.id.btn_ok).performClick();
        // A mismatched confirmation is caught before the code step.
        awaitToast("两次密码不一致");

        type(act, R.id.et_confirm_pwd, "246810");
        act.findViewById(R.id.btn_checkcode).performClick();
        waitFor(() -> server.lastVerCode(PHONE) != null);
        String code = server.lastVerCode(PHONE);
        type(act, R.id.et_checkcode, code.equals("000000") ? "111111" : "000000");
        act.findViewById(R.id.btn_ok).performClick();
        awaitToast("验证码错误");
        type(act, R.id.et_checkcode, code);
        act.findViewById(R.id.btn_ok).performClick();
        awaitToast("设置成功");
        assertTrue(act.isFinishing());
        // The server holds the new password in the same StringUtils.md5 form that payPassword
        // writes.
        assertEquals(StringUtils.md5("246810"), account().get("paypassword").getAsString());
        account.resume();
        waitFor(() -> "重置支付密码".equals(text(account.get(), R.id.tv_paypwd)));
    }
}
