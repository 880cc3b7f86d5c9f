/*
 * Drives the member screens end to end under Robolectric: the member list, the add and edit form,
 * the member detail, stored value, purchase history, the spending ranking and the digestion
 * reminders, all against the test server's tables. Each test reaches the list through vipList(),
 * which opens it from a dashboard built once per test. Forms are opened with open(), whose intent
 * is read back from started, and are closed through save(), which passes the form's result back to
 * its caller. ringUp() seeds two members and four dated sales, which the detail, history, ranking
 * and goods tests check against.
 */
package com.belvelor.zksrmystore.function.vip;

import static com.belvelor.zksrmystore.stub.SaleStub.line;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.businessProfit.ProfitDetailAct;
import com.belvelor.zksrmystore.function.business.creditManage.CreditManageAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipAddAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipConsumeAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipConsumeSortListAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipDetailAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipListAct;
import com.belvelor.zksrmystore.function.business.vipManage.VipSalesStatisticsAct;
import com.belvelor.zksrmystore.function.commAct.DateSelectorActivity;
import com.belvelor.zksrmystore.function.commAct.ScreeningAct;
import com.belvelor.zksrmystore.function.goods.GoodsTest;
import com.belvelor.zksrmystore.function.my.MyRowsTest;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Locale;

/** Members, from the dashboard's 会员 tile, on members added on VipAddAct and sales rung up for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipTest extends MyRowsTest {
    /**
     * Used both to date the seeded sales and to build the expected text, since LocalDate.toString
     * gives the yyyy-MM-dd form that the screens show.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Built on the first vipList() call and reused by later calls, so a second list in the same
     * test comes from the same dashboard.
     */
    private MerchantAct dashboard;

    /** The dashboard's 会员 tile opens the member list; it shows the SMS quota once loaded. */
    private VipListAct vipList() {
        // Only the first call adds the dashboard to screens, and it is then read back as entry 0.
        if (dashboard == null) {
            screens.add(dashboard());
            dashboard = (MerchantAct) screens.get(0).get();
        }
        VipListAct list = open(dashboard, R.id.tv_6, VipListAct.class);
        // Waits until the quota text has loaded; the SMS tests compare this label right away.
        waitFor(() -> text(list, R.id.btn_sms).contains("剩余"));
        return list;
    }

    /** VipAddAct from the list's +. */
    private VipAddAct addForm(VipListAct list, String name, String phone) {
        // open leaves the intent it started in started, which addVips and the tests hand to save
        // as the form's launch intent.
        VipAddAct add = open(list, R.id.iv_add_vip, VipAddAct.class);
        type(add, R.id.et_name, name);
        type(add, R.id.et_tel, phone);
        return add;
    }

    /** Saves the form and hands its result back to the screen that opened it with the intent. */
    private static void save(Activity caller, Intent opened, Activity form) {
        // The result has to be handed over explicitly here, so the caller's reload runs only once
        // receiveResult is called, after the form has finished.
        click(form, R.id.btn_ok);
        waitFor(form::isFinishing);
        shadowOf(caller).receiveResult(opened, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Adds the members on the list; it reloads with them. */
    private ListView addVips(VipListAct list, String... namesAndPhones) {
        ListView rows = list(list, R.id.lv_vip);
        // The arguments alternate name and phone, so i steps by 2; an odd count would index past
        // the end at i + 1.
        for (int i = 0; i < namesAndPhones.length; i += 2) {
            VipAddAct add = addForm(list, namesAndPhones[i], namesAndPhones[i + 1]);
            save(list, started, add);
            // For the pair at i the list must now hold i/2 + 1 rows: i = 0 gives 1 and i = 2 gives
            // 2. It is copied into a final local so the lambda can capture it.
            int count = i / 2 + 1;
            // Waiting after each save keeps the next add from starting while the previous reload
            // is still under way.
            waitFor(() -> rows.getAdapter().getCount() == count);
        }
        return rows;
    }

    /**
     * Finds the server's id for a member name by scanning the vip table and taking the first
     * match; a missing name fails the test with an AssertionError.
     */
    private int vipId(String name) {
        for (JsonObject vip : server.table("vip")) {
            if (vip.get("vip_name").getAsString().equals(name)) {
                return vip.get("id").getAsInt();
            }
        }
        throw new AssertionError("no member " + name);
    }

    /**
     * Members 张三 and 李四, and at the cashier: today 张三 4 colas at 3.50 (14.00); yesterday 李四 2 colas and
     * a tea at 3.00 (10.00); 10 days ago 张三 2 teas (6.00); 40 days ago 张三 10 colas (35.00). A tea lasts 5 days.
     */
    private VipListAct ringUp() {
        // The members are added first because the sales below need their ids from the vip table.
        VipListAct list = vipList();
        addVips(list, "张三", "13900000001", "李四", "13900000002");
        int cola = GoodsTest.addProduct("6901111100001", "可口可乐", "碳酸饮料", "2.5", "3.5", "100");
        int tea = GoodsTest.addProduct("6902222200002", "冰红茶", "茶饮料", "2", "3", "100");
        // Ids come from the server, not from the order of adding, so sales are charged to the
        // right member.
        int zhang = vipId("张三"), li = vipId("李四");
        // Today's sale is 4 × 3.5 = 14.00 for 张三. It is the only one the "today" ranking and
        // VipSalesStatisticsAct count.
        server.sales.addSale(1, today.atTime(9, 0), 0, 0, zhang, false, line(cola, 4, 3.5, 1));
        server.sales.addSale(1, today.minusDays(1).atTime(9, 0), 0, 0, li, false, line(cola, 2, 3.5, 1), line(tea, 1, 3, 1));
        // 2 teas at 5 days each last 10 days, so they run out exactly today, 10 days after the
        // sale.
        server.sales.addSale(1, today.minusDays(10).atTime(9, 0), 0, 0, zhang, false, line(tea, 2, 3, 1));
        // This sale lies outside the last month: it counts in 张三's total of 14 + 6 + 35 = 55.00
        // but not in his month's records.
        server.sales.addSale(1, today.minusDays(40).atTime(9, 0), 0, 0, zhang, false, line(cola, 10, 3.5, 1));
        // The digestion speed is set only for tea, so the cola sales never show up as reminders.
        server.vips.digestDays(tea, 5);
        return list;
    }

    /** The member's detail, opened from the list's row. */
    private VipDetailAct detail(VipListAct list, int position) {
        // The click passes a null view, so the list's item listener receives only the position and
        // id.
        ListView rows = list(list, R.id.lv_vip);
        rows.performItemClick(null, position, position);
        // Stored in started so that callers such as detailCallSmsDelete can return the detail's
        // result to the list with its launch intent.
        started = shadowOf(list).getNextStartedActivity();
        VipDetailAct detail = build(VipDetailAct.class, started);
        // The name is filled in only after the detail has loaded, so an empty name means it is not
        // ready yet.
        waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        return detail;
    }

    /** The ranking screen from the list's 会员消费统计, its first load done. */
    private VipConsumeSortListAct ranking(VipListAct list) {
        VipConsumeSortListAct sort = open(list, R.id.tv_consume, VipConsumeSortListAct.class);
        // Both members are rows even when only one of them bought something in the period, so the
        // first load is done once the count reaches 2.
        waitFor(() -> list(sort, R.id.lv_vip).getAdapter().getCount() == 2);
        return sort;
    }

    // ---- the list ----

    @Test
    public void listSearchAndOpen() {
        VipListAct list = vipList();
        ListView rows = addVips(list, "张三", "13900000001", "李四", "13900000002");
        // New rows start with 0 points; the order of adding decides the row order.
        assertEquals("张三", row(rows, 0, R.id.tv_name));
        assertEquals("手机：13900000002", row(rows, 1, R.id.tv_tel));
        assertEquals("积分：0.0", row(rows, 1, R.id.tv_code));

        type(list, R.id.et_keyword, "李");
        // The search runs on the Enter key, not on typing, so every keyword is followed by this
        // event.
        list.findViewById(R.id.et_keyword).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("李四", row(rows, 0, R.id.tv_name));
        type(list, R.id.et_keyword, "13900000001");
        list.findViewById(R.id.et_keyword).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The count is already 1 from the previous search, so the wait checks the name instead, or
        // it would pass before the phone search returned.
        waitFor(() -> "张三".equals(row(rows, 0, R.id.tv_name)));

        // The row's member object goes to the detail as a Serializable extra keyed by its class
        // name.
        assertEquals("张三", ((NObj_VipInfoApp) detail(list, 0).getIntent().getSerializableExtra(NObj_VipInfoApp.class.getName())).vip_name);
        open(list, R.id.tv_consume, VipConsumeSortListAct.class);
        // Both 会员消费统计 and this button lead to the same ranking screen.
        open(list, R.id.btn_vips_info, VipConsumeSortListAct.class);
    }

    /** 20 members a page; pulled up at the end, the list gets the next. */
    @Test
    public void listInPages() {
        VipListAct list = vipList();
        // 21 members fill one 20-row page and put one row on the next page.
        for (int i = 1; i <= 21; i++) {
            // Locale.ROOT keeps the padded digits ASCII: i = 7 gives 13900000007. The loop does
            // not wait between saves, so these reloads overlap.
            save(list, started, addForm(list, "会员" + i, String.format(Locale.ROOT, "139000000%02d", i)));
        }
        // a list opened anew: the reloads of the first one after each save are still under way
        VipListAct again = vipList();
        ListView rows = list(again, R.id.lv_vip);
        waitFor(() -> rows.getAdapter().getCount() == 20);
        // Scrolls to the last row of the first page so that a pull up counts as reaching the end.
        rows.setSelection(19);
        // Runs the pending layout so the selection takes effect before the gesture.
        shadowOf(Looper.getMainLooper()).idle();
        // A pull-up gesture on the refresh view, which asks for page 2.
        drag(again.findViewById(R.id.view_refresh), 400, 300, 50, 50);
        waitFor(() -> rows.getAdapter().getCount() == 21);
        // The 21st member added is the single row of the second page.
        assertEquals("会员21", row(rows, 20, R.id.tv_name));
    }

    /** ScreeningAct (as CreditManageAct opens it) picks a member through the list in MODEL 1. */
    @Test
    public void listPicksVipForScreening() {
        addVips(vipList(), "张三", "13900000001", "李四", "13900000002");
        // The COMEFROM extra names CreditManageAct, which puts ScreeningAct into its
        // member-choosing mode.
        ScreeningAct screening = build(ScreeningAct.class, new Intent(RuntimeEnvironment.getApplication(), ScreeningAct.class)
                .putExtra("COMEFROM", CreditManageAct.class.getName()));
        VipListAct picker = open(screening, R.id.rl_vip_select_layout, VipListAct.class);
        Intent pick = started;
        // MODEL 1 makes the list a picker: no SMS button, a plain title and no select boxes.
        assertEquals(1, pick.getIntExtra("MODEL", 0));
        assertFalse(visible(picker, R.id.btn_sms));
        assertEquals("会员列表", text(picker, R.id.tv_title));
        ListView rows = list(picker, R.id.lv_vip);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.ib_select).getVisibility());
        rows.performItemClick(null, 1, 1);
        // Tapping a row in picker mode finishes the list right away, with the chosen member as its
        // result.
        assertTrue(picker.isFinishing());
        shadowOf(screening).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李四", text(screening, R.id.tv_vip_name));
        assertEquals("电话：13900000002", text(screening, R.id.tv_vip_tel));
        // V0002 is the code given to the second member added.
        assertEquals("V0002", text(screening, R.id.tv_vip_no));
    }

    // ---- group SMS ----

    /** The quota (3 SMS) caps the selection; sending lowers it, the gateway gets one message a phone. */
    @Test
    public void groupSmsWithinQuota() {
        VipListAct list = vipList();
        // The test server's user starts with a quota of 3.
        assertEquals("短信群发（剩余3条）", text(list, R.id.btn_sms));
        ListView rows = addVips(list, "张三", "13900000001", "李四", "13900000002");
        click(list, R.id.btn_sms);
        // With no member selected, the button opens no dialog.
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("Dialog") == null); // nobody selected
        for (int i = 0; i < 2; i++) {
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.ib_select).performClick();
        }
        // Each selection is taken off the shown quota at once: 3 - 2 = 1, before anything is sent.
        assertEquals("短信群发（剩余1条）", text(list, R.id.btn_sms));
        click(list, R.id.btn_sms);
        Dialog sms = dialog(list).getDialog();
        ((EditText) sms.findViewById(R.id.et_sms)).setText("本周会员日，全场九折");
        sms.findViewById(R.id.btn_ok).performClick();
        // A successful send also closes the list.
        waitFor(list::isFinishing);
        assertEquals("发送成功", toast());
        // One vip_sms row for each selected phone, in the order selected, all with the same
        // content.
        assertEquals(2, server.table("vip_sms").size());
        assertEquals("13900000002", server.table("vip_sms").get(1).get("phone").getAsString());
        assertEquals("本周会员日，全场九折", server.table("vip_sms").get(0).get("content").getAsString());

        VipListAct again = vipList();
        // The new list reads the quota from the server, which has already been lowered to 1.
        assertEquals("短信群发（剩余1条）", text(again, R.id.btn_sms));
        ListView rows2 = list(again, R.id.lv_vip);
        waitFor(() -> rows2.getAdapter().getCount() == 2);
        rows2.getAdapter().getView(0, null, rows2).findViewById(R.id.ib_select).performClick();
        assertEquals("短信群发（剩余0条）", text(again, R.id.btn_sms));
        rows2.getAdapter().getView(1, null, rows2).findViewById(R.id.ib_select).performClick();
        // A selection beyond the remaining quota is refused with a toast, and the row stays
        // unselected.
        assertEquals("短信剩余0条，请充值", toast());
        assertFalse(((NObj_VipInfoApp) rows2.getAdapter().getItem(1)).isSelected);
        // The user row keeps the value after sending, 3 - 2 = 1; the selections in the second list
        // did not lower it.
        assertEquals(1, server.table("user").get(0).get("smsNum").getAsInt());
    }

    // ---- add and edit ----

    @Test
    public void addAndEditVip() {
        VipListAct list = vipList();
        VipAddAct add = addForm(list, "", "13900000003");
        assertEquals("新增会员", text(add, R.id.tv_title));
        click(add, R.id.btn_ok);
        // The name is checked before the phone.
        assertEquals("姓名不能为空", toast());
        type(add, R.id.et_name, "王五");
        // A single space counts as empty, so the phone is trimmed before it is checked.
        type(add, R.id.et_tel, " ");
        click(add, R.id.btn_ok);
        assertEquals("手机不能为空", toast());
        type(add, R.id.et_tel, "13900000003");
        add.findViewById(R.id.btn_female).performClick();
        click(add, R.id.ll_birthday);
        // Confirming the picker without changing it leaves its starting date, which is today.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_finish).performClick();
        assertEquals(today.toString(), text(add, R.id.tv_birthday));
        type(add, R.id.et_address, "人民路8号");
        type(add, R.id.et_qq, "12345");
        type(add, R.id.et_wecat, "wangwu");
        save(list, started, add);
        assertEquals("添加成功", toast());
        ListView rows = list(list, R.id.lv_vip);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        JsonObject vip = server.table("vip").get(0);
        assertEquals("V0001", vip.get("vip_code").getAsString());
        // The female button is stored as sex 2.
        assertEquals(2, vip.get("vip_sex").getAsInt());
        assertEquals(today.toString(), vip.get("vip_birthday").getAsString());
        assertEquals("wangwu", vip.get("weixin").getAsString());

        VipAddAct twin = addForm(list, "王六", "13900000003");
        click(twin, R.id.btn_ok);
        // A phone that is already on file is rejected by the server, which replies with this
        // toast.
        waitFor(() -> "该手机号已是会员".equals(toast()));
        // On a rejected save the form stays open with what was typed.
        assertFalse(twin.isFinishing());

        VipDetailAct detail = detail(list, 0);
        VipAddAct edit = open(detail, R.id.btn_edit, VipAddAct.class);
        // Kept before save because the edit form's intent is the one the detail gets the result
        // back on.
        Intent opened = started;
        assertEquals("修改资料", text(edit, R.id.tv_title));
        assertEquals("王五", text(edit, R.id.et_name));
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.btn_female)).isChecked());
        type(edit, R.id.et_address, "解放路9号");
        save(detail, opened, edit);
        assertEquals("修改成功", toast());
        // A saved edit also closes the detail, with result code 1, so the list can reload.
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultCode());
        // vip was read before the edit and now shows the new address, so the edit changed that
        // same row; the size check shows no row was added.
        assertEquals("解放路9号", vip.get("vip_addr").getAsString());
        assertEquals(1, server.table("vip").size());
    }

    // ---- detail, call, SMS, delete ----

    @Test
    public void detailCallSmsDelete() {
        VipListAct list = ringUp();
        VipDetailAct detail = detail(list, 0);
        assertEquals("张三", text(detail, R.id.tv_name));
        assertEquals("V0001", text(detail, R.id.tv_code));
        // 14.00 + 6.00 + 35.00 = 55.00 over all sales; points match spending one to one here.
        assertEquals("￥55.00", text(detail, R.id.tv_srl));
        assertEquals("储值卡: 0.0 | 积分：55.0", text(detail, R.id.tv_total));
        // Only today's sale and the one of 10 days ago fall within the last month; the one of 40
        // days ago does not.
        assertEquals("最近1个月消费记录：2 条记录", text(detail, R.id.tv_month_sale));
        assertEquals("13900000001", text(detail, R.id.tv_tel));

        click(detail, R.id.tv_call);
        // Calling and SMS start platform intents with tel: and smsto: URIs and do not go through
        // the server.
        assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.tv_sms);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000001", sms.getDataString());

        // Still the detail's own launch intent from detail(), since tv_call and tv_sms were read
        // with getNextStartedActivity.
        Intent opened = started;
        click(detail, R.id.btn_del);
        confirm(detail);
        waitFor(detail::isFinishing);
        assertEquals("删除成功", toast());
        // Deleting 张三 leaves only 李四 in the vip table.
        assertEquals(1, server.table("vip").size());
        // The detail finishes with no result data; the result code alone makes the list reload.
        shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), null);
        ListView rows = list(list, R.id.lv_vip);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("李四", row(rows, 0, R.id.tv_name));
    }

    /** A merchant of industry 1 also sees the member's times card. */
    @Test
    public void detailShowsTimesCardForIndustryOne() {
        // Set on the server before the list opens, so the detail loads the merchant with this
        // industry.
        server.table("user").get(0).addProperty("industry_id", 1);
        VipListAct list = vipList();
        addVips(list, "张三", "13900000001");
        assertEquals("储值卡: 0.0 | 次卡：0.0次 | 积分：0.0", text(detail(list, 0), R.id.tv_total));
    }

    // ---- stored value ----

    @Test
    public void storedValuePopup() {
        VipListAct list = vipList();
        addVips(list, "张三", "13900000001");
        VipDetailAct detail = detail(list, 0);
        click(detail, R.id.tv_title_right);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("余额:0.0", ((android.widget.TextView) popup.findViewById(R.id.tv_balance)).getText().toString());
        ((EditText) popup.findViewById(R.id.et_specially_balance)).setText("-5");
        popup.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "储值金额不能为负数".equals(toast()));
        ((EditText) popup.findViewById(R.id.et_specially_balance)).setText("30");
        ((EditText) popup.findViewById(R.id.et_normal_balance)).setText("50");
        popup.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "修改成功".equals(toast()));
        // The total is the sum of both balances: 30 + 50 = 80.0.
        waitFor(() -> text(detail, R.id.tv_total).equals("储值卡: 80.0 | 积分：0.0"));
        JsonObject vip = server.table("vip").get(0);
        assertEquals(30, vip.get("card_special_money").getAsDouble(), 0);
        assertEquals(50, vip.get("card_normal_money").getAsDouble(), 0);
        JsonObject his = server.table("vip_card_his").get(0);
        assertEquals(1, server.table("vip_card_his").size());
        // One history row records the change of 80.00, going from 0 to 80.00.
        assertEquals("80.00", his.get("opt_money").getAsString());
        assertEquals("80.00", his.get("aft_money").getAsString());

        click(detail, R.id.tv_title_right);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("余额:80.0", ((android.widget.TextView) popup.findViewById(R.id.tv_balance)).getText().toString());
        // the special amount cleared, only the normal one given: the normal balance is kept
        ((EditText) popup.findViewById(R.id.et_specially_balance)).setText("");
        ((EditText) popup.findViewById(R.id.et_normal_balance)).setText("50");
        popup.findViewById(R.id.btn_commit).performClick();
        // Waits for the total to change, since the balance row now differs from 80.0.
        waitFor(() -> !text(detail, R.id.tv_total).startsWith("储值卡: 80.0"));
        assertEquals(50, vip.get("card_normal_money").getAsDouble(), 0);
        // With the special amount blank, only 50 remains in total, so the special balance ends at
        // 0.
        assertEquals("储值卡: 50.0 | 积分：0.0", text(detail, R.id.tv_total));
    }

    // ---- last month's purchases ----

    @Test
    public void lastMonthPurchases() {
        VipDetailAct detail = detail(ringUp(), 0);
        VipConsumeAct consume = open(detail, R.id.tv_sale_history, VipConsumeAct.class);
        ListView orders = list(consume, R.id.lv_consume);
        // Only the two orders from within the month appear, newest first.
        waitFor(() -> orders.getAdapter().getCount() == 2);
        assertEquals("时间：" + today + " 09:00:00", row(orders, 0, R.id.tv_order_time));
        assertEquals("实付：￥14.00", row(orders, 0, R.id.tv_order_vip));
        // The 14.00 order earns 14 points.
        assertEquals("本单积分：14  (消费积分)", row(orders, 0, R.id.tv_vip_points));
        assertEquals("实付：￥6.00", row(orders, 1, R.id.tv_order_vip));

        orders.performItemClick(null, 0, 0);
        // A tapped order opens its lines in ProfitDetailAct, which shows the same paid amount.
        ProfitDetailAct lines = build(ProfitDetailAct.class, shadowOf(consume).getNextStartedActivity());
        waitFor(() -> text(lines, R.id.tv_realpay).equals("实收：￥14.00"));
    }

    // ---- rankings and digestion reminders ----

    @Test
    public void rankingAndDigestion() {
        VipConsumeSortListAct sort = ranking(ringUp());
        ListView vips = list(sort, R.id.lv_vip);
        // The ranking starts on today's date.
        assertEquals("今天", text(sort, R.id.tv_date_select));
        assertEquals("张三", row(vips, 0, R.id.tv_name));
        assertEquals("￥14.00", row(vips, 0, R.id.tv_consume));
        // 张三's 14.00 today gives 14.0 points; 李四 bought nothing today.
        assertEquals("14.0", row(vips, 0, R.id.tv_score));
        // Tapping the spending header switches to ascending order, so 李四 with 0 comes first.
        click(sort, R.id.tv_consume); // ascending
        waitFor(() -> "李四".equals(row(vips, 0, R.id.tv_name)));

        // 张三's 2 teas of 10 days ago (5 days each) run out today; 李四's tea of yesterday in 4 days
        tab(sort, 1);
        assertTrue(visible(sort, R.id.view_refresh));
        ListView digest = list(sort, R.id.lv_vip_use);
        // Only 张三's tea is due; 李四's runs out 4 days from now and is not listed yet.
        waitFor(() -> digest.getAdapter().getCount() == 1);
        assertEquals("会员：张三", row(digest, 0, R.id.tv_vip_name));
        assertEquals("名称：冰红茶", row(digest, 0, R.id.tv_goods_name));
        assertEquals("购买日期：" + today.minusDays(10), row(digest, 0, R.id.tv_goods_buy_date));
        assertEquals("消化速度：5(天/件)", row(digest, 0, R.id.tv_goods_digestive_speed));
        assertEquals("消化天数：10", row(digest, 0, R.id.tv_goods_digestive_days));
        assertEquals("用完日期：" + today, row(digest, 0, R.id.tv_goods_used_date));

        tab(sort, 0);
        // the tab's reload (today's) lands before the date's, or it would replace its rows
        waitFor(() -> sort.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        click(sort, R.id.tv_date_select);
        Intent pick = shadowOf(sort).getNextStartedActivity();
        assertEquals(DateSelectorActivity.class.getName(), pick.getComponent().getClassName());
        DateSelectorActivity dates = build(DateSelectorActivity.class, pick);
        click(dates, R.id.tv_yesterday);
        shadowOf(sort).receiveResult(pick, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        // The ascending order chosen earlier still holds for yesterday: 张三 with nothing before
        // 李四's 2 × 3.5 + 3 = 10.00.
        waitFor(() -> "张三".equals(row(vips, 0, R.id.tv_name)));
        assertEquals("￥10.00", row(vips, 1, R.id.tv_consume));
        click(sort, R.id.tv_score); // points, descending
        // Sorting by points puts 李四's 10.0 first.
        waitFor(() -> "李四".equals(row(vips, 0, R.id.tv_name)));
        assertEquals("10.0", row(vips, 0, R.id.tv_score));
    }

    /** Taps the screen's tab. */
    private static void tab(VipConsumeSortListAct sort, int tab) {
        // The click goes to the view two levels above the tab's title, the one that switches tabs.
        CommonTabLayout tabs = sort.findViewById(R.id.vip_filter_list_title);
        ((View) tabs.getTitleView(tab).getParent().getParent()).performClick();
    }

    // ---- the goods one member bought ----

    @Test
    public void goodsBoughtByVip() {
        VipConsumeSortListAct sort = ranking(ringUp());
        ListView vips = list(sort, R.id.lv_vip);
        // Row 0 of today's ranking is 张三, who leads with 14.00.
        vips.performItemClick(null, 0, 0);
        Intent intent = shadowOf(sort).getNextStartedActivity();
        // The ranking's date range goes along as the begin time, so the goods screen counts only
        // today.
        assertEquals(today.toString(), intent.getStringExtra("extra_begin_time"));
        VipSalesStatisticsAct bought = build(VipSalesStatisticsAct.class, intent);
        ListView goods = list(bought, R.id.lv_sale_statics);
        // Only today's cola sale is in range; the teas and the older cola are outside it.
        waitFor(() -> goods.getAdapter().getCount() == 1);
        assertEquals("张三", row(goods, 0, R.id.tv_vip_name));
        assertEquals("可口可乐", row(goods, 0, R.id.tv_product_name));
        assertEquals("4", row(goods, 0, R.id.tv_sale_num));
        // 4 colas at 3.50 make 14.00.
        assertEquals("14.00", row(goods, 0, R.id.tv_sale_money));
    }
}
