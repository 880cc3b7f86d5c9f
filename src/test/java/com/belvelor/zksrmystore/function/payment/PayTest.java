/*
 * Drives the merchant app's payment screens under Robolectric against server: each test seeds the
 * merchant's account, opens PayAct for a 120.00 order and walks one way of paying to its toast,
 * then checks the rows server stored. A payment stays unpaid until server.account.setPaid is
 * called with the request id the screen sent, so each test first sees the unpaid answer and then,
 * where it goes on, the paid one. Results reach the test over EventBus: the test registers itself
 * around each test, collects every PayResultEvent into results, and waits on that list once a
 * payment succeeds.
 */
package com.belvelor.zksrmystore.function.payment;

import static com.belvelor.zksrmystore.function.my.AccountTest.shownDialog;
import static com.belvelor.zksrmystore.function.my.AccountTest.dialogText;
import static com.belvelor.zksrmystore.function.my.AccountTest.payWith;
import static com.belvelor.zksrmystore.function.my.AccountTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.comm.bean.event.PayResultEvent;
import com.belvelor.zksrmystore.function.my.MyRowsTest;
import com.belvelor.zksrmystore.function.my.myAccount.PayPwdAct;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Paying a group-buy order in PayAct (balance, bound card, WeChat) and with a new card in
 * PayOtherAct. The provider answers unpaid until the test sets the payment paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest extends MyRowsTest {
    /**
     * Every PayResultEvent posted during the running test, in arrival order; payWithBalance relies
     * on it staying empty after the unpaid attempt and holding exactly the success result after
     * the paid one.
     */
    private final List<PayResultEvent> results = new ArrayList<>();

    /**
     * EventBus calls this only while the test is registered in listen, so events from an earlier
     * test's screens can't land in a later test's list.
     */
    @Subscribe
    public void onPayResult(PayResultEvent event) {
        results.add(event);
    }

    @Before
    public void listen() {
        // Registering before any screen is built means a result PayAct posts as it finishes is
        // never missed; unregistering after each test keeps the finished instance off the shared
        // default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** PayAct as GroupbuyOrderAct opens it for a submitted order, after logging in. */
    private PayAct pay(double total) {
        // The dashboard is needed only for logging in, so it is destroyed straight away and PayAct
        // is built on its own from the intent below.
        dashboard().pause().stop().destroy(); // logged in
        PaySourceBean source = new PaySourceBean();
        source.orderType = 2;
        // orderId 12 and orderTitle come back unchanged in the stored payment row, which
        // payWithBalance and balanceAndWechat assert; request_id starts empty.
        source.orderId = 12;
        source.orderTitle = "春季饮料团购";
        source.sourceUserName = "川府饮品";
        source.request_id = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAct.class);
        intent.putExtra(PaySourceBean.class.getName(), source);
        // The total goes as a double extra, which the screen shows with one decimal, 120 as
        // ￥120.0.
        intent.putExtra("totalAmount", total);
        return build(PayAct.class, intent);
    }

    private PayAct payShown(double total) {
        PayAct pay = pay(total);
        // Waiting for the balance label's prefix lets the account load land before a test reads
        // amounts or taps anything.
        waitFor(() -> text(pay, R.id.cb_balance).startsWith("使用余额（"));
        return pay;
    }

    /** Money in the merchant's account and, when given, the pay password set in PayPwdAct. */
    private JsonObject account(double balance, String password) {
        // income credits the merchant's account; the first account row is then returned as
        // server's own object, so payWithBalance later reads available_money from it and sees it
        // fall after paying.
        server.account.income(1, balance, 4, "S20240301001");
        JsonObject account = server.table("account").get(0);
        if (password != null) {
            // Only the MD5 of the password is stored; a null password leaves the account without
            // one, which is the case noPayPassword needs.
            account.addProperty("paypassword", StringUtils.md5(password));
        }
        return account;
    }

    private JsonObject payment() {
        // The newest payment row, since each pay attempt adds one; get throws if no attempt was
        // sent yet.
        List<JsonObject> payments = server.table("payment");
        return payments.get(payments.size() - 1);
    }

    @Test
    public void payWithBalance() {
        // 500 against a 120 order: the balance alone covers it, and the bound-card row is hidden
        // because no card is seeded.
        JsonObject account = account(500, "135790");
        PayAct pay = payShown(120);
        assertEquals("支付金额：￥120.0", text(pay, R.id.tv_total_amount));
        assertEquals("使用余额（500.00）", text(pay, R.id.cb_balance));
        assertFalse(visible(pay, R.id.ll_bind_bank));
        // Checking balance fills the field with the smaller of total and balance: here 120.0, so
        // 120 - 120 leaves 0.00 to pay.
        pay.findViewById(R.id.cb_balance).performClick();
        assertEquals("120.0", text(pay, R.id.et_balance));
        assertEquals("还需支付金额：￥0.00", text(pay, R.id.tv_pay_amount));

        pay.findViewById(R.id.btn_pay).performClick();
        // A five-digit password is refused on the dialog itself; a six-digit wrong one is refused
        // with 支付密码错误.
        payWith("13579", R.id.btn_ok);
        awaitToast("请输入6位支付密码");
        payWith("975310", R.id.btn_ok);
        awaitToast("支付密码错误");
        pay.findViewById(R.id.btn_pay).performClick();
        payWith("135790", R.id.btn_ok);
        // With the right password the payment is sent but answered unpaid: a row with status 0 is
        // stored, the balance stays 500.00 and no result event is posted.
        awaitToast("支付未完成，请稍后重试");
        JsonObject payment = payment();
        assertEquals(0, payment.get("status").getAsInt());
        assertEquals(12, payment.get("orderId").getAsInt());
        assertEquals("春季饮料团购", payment.getAsJsonObject("paySource").get("orderTitle").getAsString());
        assertEquals("500.00", account.get("available_money").getAsString());
        assertTrue(results.isEmpty());

        // Marking the stored request id paid lets the next attempt succeed: one result with
        // errCode 0, the screen finishes, 500 - 120 leaves 380.00, and account_record gets a
        // second row after the income, 120.00 with source_type 2.
        server.account.setPaid(payment.get("requestid").getAsString());
        pay.findViewById(R.id.btn_pay).performClick();
        payWith("135790", R.id.btn_ok);
        waitFor(() -> !results.isEmpty());
        assertEquals("支付成功", toast());
        assertEquals(0, results.get(0).getErrCode());
        assertTrue(pay.isFinishing());
        assertEquals("380.00", account.get("available_money").getAsString());
        JsonObject expense = server.table("account_record").get(1);
        assertEquals(2, expense.get("source_type").getAsInt());
        assertEquals("120.00", expense.get("amount").getAsString());
    }

    @Test
    public void noPayPassword() {
        // Without an account row, and so without a pay password, the notice dialog shows as soon
        // as the screen opens, and its OK starts PayPwdAct.
        PayAct none = pay(120);
        assertEquals("您的账户还未设置支付密码，不能支付", dialogText(R.id.tv_msg));
        shownDialog(R.id.tv_msg).findViewById(R.id.btn_ok).performClick();
        assertEquals(PayPwdAct.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        // 50 against 120: the balance field fills with 50.00, and typing 80 over it is refused at
        // pay time with 余额不足.
        account(50, null);
        PayAct pay = payShown(120);
        pay.findViewById(R.id.cb_balance).performClick();
        assertEquals("50.00", text(pay, R.id.et_balance));
        type(pay, R.id.et_balance, "80");
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("余额不足", toast());
        type(pay, R.id.et_balance, "50");
        // WeChat starts checked, as balanceAndWechat asserts, so this click unchecks it; 50 from
        // balance with nothing for the other 70 is refused.
        pay.findViewById(R.id.cb_wechat).performClick(); // no way left for the rest
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("余额不足，请选择其他方式进行组合支付", toast());
        // Rechecking WeChat makes the split valid, so the password dialog opens; the attempt is
        // then refused for the missing password and the screen starts PayPwdAct.
        pay.findViewById(R.id.cb_wechat).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        payWith("135790", R.id.btn_ok);
        awaitToast("您还未设置支付密码，请先设置");
        assertEquals(PayPwdAct.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void balanceAndWechat() {
        account(30, "135790");
        List<JsonObject> paid = new ArrayList<>();
        // onPaid receives each payment row that setPaid settles, letting the test check which
        // order was paid.
        server.account.onPaid.add(paid::add);
        PayAct pay = payShown(120);
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_wechat)).isChecked());
        // 30 against 120: balance takes 30.00 and WeChat, checked by default, the 120 - 30 = 90.0
        // left.
        pay.findViewById(R.id.cb_balance).performClick();
        assertEquals("30.00", text(pay, R.id.et_balance));
        assertEquals("还需支付金额：￥90.0", text(pay, R.id.tv_pay_amount));
        pay.findViewById(R.id.btn_pay).performClick();
        payWith("135790", R.id.btn_ok);
        // Waits for the attempt's payment row to carry a prepayid; the row keeps payWayType 4 and
        // the WeChat part as cardAmount 90.0.
        waitFor(() -> !server.table("payment").isEmpty() && payment().has("prepayid"));
        // the screen has the pre-pay answer (with its request id) once its loading dialog is gone
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        // the WeChat SDK finds no WeChat app here: the order stays unpaid, the screen open
        JsonObject payment = payment();
        assertEquals(4, payment.get("payWayType").getAsInt());
        assertEquals("90.0", payment.get("cardAmount").getAsString());
        assertEquals(0, payment.get("status").getAsInt());
        assertFalse(pay.isFinishing());

        // Paying that request by hand settles both parts: onPaid gets order 12 and the balance
        // falls from 30.00 to 0.00, so a new attempt on the still-open screen is refused with
        // 该订单已支付.
        server.account.setPaid(payment.get("requestid").getAsString());
        assertEquals(12, paid.get(0).get("orderId").getAsInt());
        assertEquals("0.00", server.table("account").get(0).get("available_money").getAsString());
        pay.findViewById(R.id.btn_pay).performClick();
        payWith("135790", R.id.btn_ok);
        awaitToast("该订单已支付");
    }

    @Test
    public void payWithNewCard() {
        // Only 10 in balance; choosing a credit card sends the whole 120.0 on to PayOtherAct,
        // which the test builds from the intent PayAct started.
        account(10, "135790");
        PayAct pay = payShown(120);
        pay.findViewById(R.id.cb_credit).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayOtherAct card = build(PayOtherAct.class, shadowOf(pay).getNextStartedActivity());
        assertEquals("信用卡支付", text(card, R.id.tv_title));
        assertEquals("支付金额：120.0", text(card, R.id.tv_total_amount));
        assertTrue(visible(card, R.id.ll_bank_cvv2));
        // The form checks its fields one at a time: with nothing filled the bank comes first, and
        // after bank, number, owner, id and phone it is the expiry.
        card.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择所属银行", toast());

        card.findViewById(R.id.ll_bank_chang).performClick();
        ListView banks = shownDialog(R.id.lv_list).findViewById(R.id.lv_list);
        assertEquals(3, banks.getAdapter().getCount());
        // Item 2 of the three banks fills the bank name shown on the form.
        banks.performItemClick(null, 2, 2);
        assertEquals("招商银行", text(card, R.id.tv_bank_name));
        type(card, R.id.et_bank_code, "6225880012346789");
        type(card, R.id.et_bank_owner, "王明");
        type(card, R.id.et_bank_owner_id, "510104198001011234");
        type(card, R.id.et_bank_tel, "13900139000");
        card.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入有效期", toast());
        type(card, R.id.et_bank_time, "0728");
        type(card, R.id.et_bank_cvv2, "123");
        card.findViewById(R.id.btn_pay).performClick();
        // A new card's confirm dialog also asks for an SMS code; the test waits until server
        // records the code sent to the card's phone, then types it.
        Dialog confirm = shownDialog(R.id.psw_paypwd);
        assertTrue(confirm.findViewById(R.id.ll_checkcode).getVisibility() == android.view.View.VISIBLE);
        waitFor(() -> server.lastVerCode("13900139000") != null);
        ((EditText) confirm.findViewById(R.id.et_checkcode)).setText(server.lastVerCode("13900139000"));
        payWith("135790", R.id.btn_ok);
        awaitToast("支付未完成，请稍后重试");
        // The unpaid try binds no card; the card shows up in bind_card only after the paid try
        // below.
        assertTrue(server.table("bind_card").isEmpty());

        // a second try is a new request: the provider reports it paid while its code is typed
        int tries = server.table("payment").size();
        card.findViewById(R.id.btn_pay).performClick();
        Dialog second = shownDialog(R.id.psw_paypwd);
        // Waiting for the row count to grow finds the second try's own payment, so setPaid marks
        // that request and not the first one's.
        waitFor(() -> server.table("payment").size() > tries);
        server.account.setPaid(payment().get("requestid").getAsString());
        ((EditText) second.findViewById(R.id.et_checkcode)).setText(server.lastVerCode("13900139000"));
        payWith("135790", R.id.btn_ok);
        // The paid new-card path ends with this toast, finishes PayOtherAct, posts a result of pay
        // type 5 and binds the card as CREDIT without storing its CVV2.
        awaitToast("您已经支付成功，会在2~4个小时内到达对方账户");
        assertTrue(card.isFinishing());
        assertEquals(5, results.get(0).getPayType());
        JsonObject bound = server.table("bind_card").get(0);
        assertEquals("CREDIT", bound.get("cardtype").getAsString());
        assertFalse(bound.has("cvv2"));
    }

    @Test
    public void payWithBoundCard() {
        account(10, "135790");
        // Two cards for user 1, seeded straight into bind_card: a credit card first and a debit
        // card second, each with its own phone for the SMS code.
        String[][] cards = {{"6225880012346789", "CREDIT", "CMBCHINA", "招商银行", "13900139000"},
                {"6222020000001234", "DEBIT", "ICBC", "中国工商银行", "13700137000"}};
        for (String[] c : cards) {
            JsonObject card = new JsonObject();
            card.addProperty("user_id", 1);
            card.addProperty("bankcardnum", c[0]);
            card.addProperty("cardtype", c[1]);
            card.addProperty("bankcode", c[2]);
            card.addProperty("bankname", c[3]);
            card.addProperty("mobilephone", c[4]);
            server.table("bind_card").add(card);
        }
        PayAct pay = payShown(120);
        assertTrue(visible(pay, R.id.ll_bind_bank));
        // The first bound card is preselected with quick pay checked; its label is bank name, card
        // kind and last four digits.
        assertEquals("招商银行信用卡（6789）", text(pay, R.id.tv_bank_name));
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_quick)).isChecked());
        pay.findViewById(R.id.ll_card_more).performClick();
        // The more-cards popup lists the bound cards; item 1 switches the payment to the debit
        // card.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) more.getContentView().findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        assertEquals("中国工商银行储蓄卡（1234）", text(pay, R.id.tv_bank_name));

        pay.findViewById(R.id.btn_pay).performClick();
        Dialog confirm = shownDialog(R.id.psw_paypwd);
        waitFor(() -> server.lastVerCode("13700137000") != null);
        String first = server.lastVerCode("13700137000");
        ((EditText) confirm.findViewById(R.id.et_checkcode)).setText(first.equals("000000") ? "111111" : "000000");
        payWith("135790", R.id.btn_ok);
        awaitToast("验证码错误");

        pay.findViewById(R.id.btn_pay).performClick();
        Dialog again = shownDialog(R.id.psw_paypwd);
        // Reopened right after a send, the resend button is disabled; idling the main looper 120
        // seconds runs its countdown out, and a tap then adds an sms row whose code is typed.
        assertFalse(again.findViewById(R.id.btn_checkcode).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(again.findViewById(R.id.btn_checkcode).isEnabled());
        int sent = server.table("sms").size();
        again.findViewById(R.id.btn_checkcode).performClick();
        waitFor(() -> server.table("sms").size() > sent);
        ((EditText) again.findViewById(R.id.et_checkcode)).setText(server.lastVerCode("13700137000"));
        payWith("135790", R.id.btn_ok);
        // The correct code reaches the unpaid answer; the stored payment has payWayType 3, the
        // debit card chosen in the popup and a request id.
        awaitToast("支付未完成，请稍后重试");
        JsonObject payment = payment();
        assertEquals(3, payment.get("payWayType").getAsInt());
        assertEquals("6222020000001234", payment.getAsJsonObject("card").get("bankcardnum").getAsString());
        assertNotNull(payment.get("requestid"));
    }
}
