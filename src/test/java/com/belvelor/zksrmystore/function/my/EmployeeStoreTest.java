/*
 * Drives the employee and store screens reached from the "my" page against the in-memory server
 * tables, and asserts both what the screens show and the rows the server ends up holding. Each
 * test opens MyAct through my(), moves forward with open(...) and reads back through text, row,
 * toast and the server tables. waitFor polls until a background load or submit has landed. A
 * form's result is handed back to the list screen with receiveResult, and the list then reloads.
 * The employee test goes on to log in as the new account to check what the store role may see, and
 * the store tests cover the per-store and all-stores stock-check settings.
 */
package com.belvelor.zksrmystore.function.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belvelor.widget.PassWordEditText;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.login.LoginAct;
import com.belvelor.zksrmystore.function.my.employeeManage.EmployeeAddOrModifyAct;
import com.belvelor.zksrmystore.function.my.employeeManage.EmployeeManageAct;
import com.belvelor.zksrmystore.function.my.storeManage.AllStoreSettingAct;
import com.belvelor.zksrmystore.function.my.storeManage.StoreAddOrModifyAct;
import com.belvelor.zksrmystore.function.my.storeManage.StoreManageAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Employees, the employee-app page and stores, from MyAct (the dashboard's gear). */
@RunWith(RobolectricTestRunner.class)
public class EmployeeStoreTest extends MyRowsTest {
    /**
     * Appends a store of merchant 1 straight into the server's store table, without the UI. Its id
     * is the table size plus one, so with the one seeded store the first call gives id 2 and later
     * calls 3, 4 and so on; ids stay unique only while no row is removed.
     */
    private JsonObject addStore(String name) {
        JsonObject store = new JsonObject();
        store.addProperty("uid", 1);
        store.addProperty("store_name", name);
        store.addProperty("id", server.table("store").size() + 1);
        server.table("store").add(store);
        return store;
    }

    @Test
    public void addEmployeeWhoLogsInWithTheStoreRole() {
        EmployeeManageAct employees = open(my(), R.id.ll_employee_layout, EmployeeManageAct.class);
        EmployeeAddOrModifyAct form = open(employees, R.id.iv_add_employee, EmployeeAddOrModifyAct.class);
        // Keeps the intent that opened the form, so the list screen can later be handed the form's
        // result for that same request.
        Intent add = started;
        // A new employee's form starts on the current store, the first seeded one.
        assertEquals("明记便利店一号店", text(form, R.id.btn_stroe_name));
        // An empty form stops at the first check, the missing position; after that the checks run
        // in the order position, password, name, birthday.
        click(form, R.id.bt_operate);
        assertEquals("请选择店员职务", toast());
        click(form, R.id.btn_emp_position);
        ListView lv = dialogList(form);
        // Item 1 of the position dialog is the cashier entry, which the next line picks.
        assertEquals("收银员", lv.getAdapter().getItem(1));
        lv.performItemClick(null, 1, 1);
        assertEquals("收银员", text(form, R.id.btn_emp_position));
        click(form, R.id.bt_operate);
        assertEquals("请输入店员密码", toast());
        type(form, R.id.et_emp_pwd, "abc");
        click(form, R.id.bt_operate);
        // A three-letter password is refused, and the toast text is the password field's own hint
        // rather than a separate message; adding digits, as the next entry does, passes.
        assertEquals(((EditText) form.findViewById(R.id.et_emp_pwd)).getHint().toString(), toast());
        type(form, R.id.et_emp_pwd, "abc123");
        click(form, R.id.bt_operate);
        assertEquals("请输入店员姓名", toast());
        type(form, R.id.et_emp_name, "李四");
        type(form, R.id.et_emp_phone, "13900139000");
        click(form, R.id.btn_emp_sex_boy);
        click(form, R.id.tv_emp_birthday);
        // A birthday one year ahead is refused. Thirty years back is accepted and shown as an ISO
        // date, which is also the value the server stores.
        pickYear(1);
        click(form, R.id.bt_operate);
        assertEquals("员工生日不能晚于今天", toast());
        click(form, R.id.tv_emp_birthday);
        pickYear(-30);
        String birthday = LocalDate.now().minusYears(30).toString();
        assertEquals(birthday, text(form, R.id.tv_emp_birthday));
        click(form, R.id.bt_operate);
        // Submitting is asynchronous, so the test waits for the success toast before checking that
        // the form closed itself.
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(form.isFinishing());

        // Row 1 of the user table is the new account, after the merchant's row 0. empType 2 is the
        // store role the login below relies on, sid 1 is the form's store, and emp_sex 1 comes
        // from the boy button.
        JsonObject account = server.table("user").get(1);
        assertEquals(2, account.get("empType").getAsInt());
        assertEquals(8, account.get("emp_type").getAsInt());
        assertEquals(1, account.get("sid").getAsInt());
        assertEquals(1, account.get("emp_sex").getAsInt());
        assertEquals(birthday, account.get("birthday").getAsString());
        // Result code 1 for the saved add makes the list reload. It then holds one row, so the
        // merchant's own account is not listed.
        shadowOf(employees).receiveResult(add, 1, null);
        ListView rows = list(employees, R.id.lv_employee);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("名称：李四", row(rows, 0, R.id.tv_emp_name));
        assertEquals("职务：收银员", row(rows, 0, R.id.tv_emp_position));
        assertEquals("常驻门店：明记便利店一号店", row(rows, 0, R.id.tv_emp_store));

        // the employee logs in with the store role and sees MyAct without account, supplier and stored-value rows
        closeScreens();
        // LoginAct is built with no intent, as on a cold start. The store-role button is pressed
        // before the account and password are entered.
        LoginAct login = build(LoginAct.class, null);
        login.findViewById(R.id.btn_store_business_role).performClick();
        type(login, R.id.al_et_account, "13900139000");
        ((PassWordEditText) login.findViewById(R.id.al_et_pwd)).setEditText("abc123");
        login.findViewById(R.id.al_bt_login).performClick();
        // Login completes in the background, so the test waits until it has started the next
        // screen, then builds the dashboard from that intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MerchantAct dashboard = build(MerchantAct.class, shadowOf(login).getNextStartedActivity());
        assertEquals(2, MyApp.getCurrentUser().empType);
        MyAct my = open(dashboard, R.id.act_mine_set, MyAct.class);
        // For a store-role user the user's name fills the company slot. The account, supplier and
        // stored-value rows are hidden, while the employee row stays.
        assertEquals("李四", text(my, R.id.tv_company));
        assertFalse(visible(my, R.id.ll_account));
        assertFalse(visible(my, R.id.ll_supplier_layout));
        assertFalse(visible(my, R.id.ll_pre_paid));
        assertTrue(visible(my, R.id.ll_employee_layout));
    }

    @Test
    public void employeeDetailEditAndDelete() {
        // Seeds a second store and an employee of it directly on the server. The JsonObject emp is
        // the very row the server keeps, so the later phone and password asserts read the server's
        // data after the edit.
        addStore("明记便利店二号店");
        JsonObject emp = new JsonObject();
        emp.addProperty("uid", 1);
        emp.addProperty("empType", 2);
        emp.addProperty("sid", 2);
        emp.addProperty("store_name", "明记便利店二号店");
        emp.addProperty("emp_name", "张三");
        emp.addProperty("emp_type", 2);
        emp.addProperty("emp_sex", 2);
        emp.addProperty("phone", "13700137000");
        emp.addProperty("password", "zs1234");
        emp.addProperty("login_name", "10002");
        emp.addProperty("id", 2);
        server.table("user").add(emp);

        EmployeeManageAct employees = open(my(), R.id.ll_employee_layout, EmployeeManageAct.class);
        ListView rows = list(employees, R.id.lv_employee);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent item = shadowOf(employees).getNextStartedActivity();
        EmployeeAddOrModifyAct detail = build(EmployeeAddOrModifyAct.class, item);
        assertEquals("店员详情", text(detail, R.id.tv_title));
        assertEquals("10002", text(detail, R.id.et_emp_no));
        // emp_type 2 shows as store manager. The detail opens read-only, and its operate button is
        // delete.
        assertEquals("店长", text(detail, R.id.btn_emp_position));
        assertEquals("删除", text(detail, R.id.bt_operate));

        // The title's right button turns the detail into the edit form, and the same operate
        // button then submits.
        click(detail, R.id.ib_title_right);
        assertEquals("修改店员", text(detail, R.id.tv_title));
        // Clearing the phone makes it the missing required field.
        type(detail, R.id.et_emp_phone, "");
        click(detail, R.id.bt_operate);
        assertEquals("请输入店员手机", toast());
        type(detail, R.id.et_emp_phone, "13700137001");
        click(detail, R.id.bt_operate);
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("13700137001", emp.get("phone").getAsString());
        // The password is not on the edit form, and saving leaves the stored one as it was.
        assertEquals("zs1234", emp.get("password").getAsString());

        // opened again, it is deleted
        detail = build(EmployeeAddOrModifyAct.class, item);
        // Rebuilt from the same list intent, the screen is read-only again, so the operate button
        // deletes. The confirm dialog must be accepted before the request goes out, and afterwards
        // only the merchant's row is left.
        click(detail, R.id.bt_operate);
        confirm(detail);
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(1, server.table("user").size());
    }

    @Test
    public void employeeDownloadPage() {
        // The download page opens from its row on the "my" page and shows its title.
        Activity page = open(my(), R.id.ll_employee_download, EmployeeDownloadAct.class);
        assertEquals("员工版下载", text(page, R.id.tv_title));
    }

    @Test
    public void addStoreShownInTheDashboardPicker() {
        // Opens the store list while the server holds only the seeded first store.
        StoreManageAct stores = open(my(), R.id.ll_shop_layout, StoreManageAct.class);
        ListView rows = list(stores, R.id.lv_store);
        // both loads of the opened screen have landed (the one of onResume also writes MyApp's user)
        waitFor(() -> rows.getAdapter().getCount() == 1
                && stores.getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
        assertEquals("店名：明记便利店一号店", row(rows, 0, R.id.tv_store_name));
        // the code hides the + button; its click still runs the code's check of ten stores
        StoreAddOrModifyAct form = open(stores, R.id.iv_add_store, StoreAddOrModifyAct.class);
        Intent add = started;
        assertEquals("新增门店", text(form, R.id.tv_title));
        // The form checks name, contact and phone. With name and contact typed, the phone is the
        // first missing field.
        type(form, R.id.et_stroe_name, "明记便利店二号店");
        type(form, R.id.et_contact, "王明");
        click(form, R.id.bt_submit);
        assertEquals("请输入电话", toast());
        type(form, R.id.et_phone, "13800138001");
        type(form, R.id.et_addr, "人民路2号");
        click(form, R.id.bt_submit);
        waitFor(() -> "提交成功".equals(toast()));
        // The toast can show before the table write is visible, so the test also waits on the
        // table size; the new row is at index 1.
        waitFor(() -> server.table("store").size() == 2);
        assertEquals("人民路2号", server.table("store").get(1).get("contact_addr").getAsString());

        // Returning the add result and resuming reload the list and, through the resume load, the
        // current user's store list.
        shadowOf(stores).receiveResult(add, 1, null);
        resume(stores);
        // The user's store list holds three entries for the two stores, with the new store at
        // index 2, and the dashboard's store picker shows the same order.
        waitFor(() -> MyApp.getCurrentUser().getStoreList().size() == 3);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("店名：明记便利店一号店", row(rows, 0, R.id.tv_store_name));
        assertEquals("明记便利店二号店", MyApp.getCurrentUser().getStoreList().get(2).store_name);
        // The first screen opened in this test is the dashboard, cast back from its controller.
        MerchantAct dashboard = (MerchantAct) screens.get(0).get();
        dashboard.findViewById(R.id.act_store_select).performClick();
        // Idling the main looper lets the picker dialog show before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView storeList = dialogList(dashboard);
        assertEquals("明记便利店二号店", storeList.getAdapter().getItem(2).toString());

        // Stores 3 to 10 go straight into the table with ids 3 through 10, bringing it to ten
        // stores without using the form.
        for (int i = 3; i <= 10; i++) {
            addStore("门店" + i);
        }
        // The title's right button opens the all-stores setting, and only the started intent is
        // checked. Resume then reloads the list to all ten rows.
        click(stores, R.id.tv_title_right);
        assertEquals(AllStoreSettingAct.class.getName(), shadowOf(stores).getNextStartedActivity().getComponent().getClassName());
        resume(stores);
        waitFor(() -> rows.getAdapter().getCount() == 10);
        // With ten stores, the add click only shows the limit toast.
        click(stores, R.id.iv_add_store);
        assertEquals("最多可添加十家门店", toast());
    }

    @Test
    public void storeDetailEditAndStockCheck() {
        StoreManageAct stores = open(my(), R.id.ll_shop_layout, StoreManageAct.class);
        ListView rows = list(stores, R.id.lv_store);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent item = shadowOf(stores).getNextStartedActivity();
        // Built from the intent the row click started, the detail opens read-only as the store
        // detail, with the seeded address and the stock-check row visible.
        StoreAddOrModifyAct detail = build(StoreAddOrModifyAct.class, item);
        assertEquals("门店详情", text(detail, R.id.tv_title));
        assertEquals("人民路1号", text(detail, R.id.et_addr));
        assertTrue(visible(detail, R.id.ll_check_onoff));
        ((CheckBox) detail.findViewById(R.id.cb_check_switch)).setChecked(true);
        // a double tap opens two pickers; the one below, left as it opened, gives today
        click(detail, R.id.tv_close_date);
        // Keeps the lower picker before the second tap opens another one on top of it.
        Dialog below = ShadowDialog.getLatestDialog();
        click(detail, R.id.tv_close_date);
        // pickYear sets the top picker a year ahead, yet confirming the lower one afterwards still
        // writes today. The last picker confirmed decides the shown date.
        pickYear(1);
        below.findViewById(R.id.btn_finish).performClick();
        assertEquals(LocalDate.now().toString(), text(detail, R.id.tv_close_date));
        // A single picker moved a year ahead gives next year's ISO date, which the back key then
        // saves.
        click(detail, R.id.tv_close_date);
        pickYear(1);
        String closeDate = LocalDate.now().plusYears(1).toString();
        assertEquals(closeDate, text(detail, R.id.tv_close_date));
        // leaving the screen saves the stock-check switch and close date
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        JsonObject store = server.table("store").get(0);
        // Saving on back is asynchronous, and check_flag 1 marks the switch as on.
        waitFor(() -> store.has("check_flag") && store.get("check_flag").getAsInt() == 1);
        assertEquals(closeDate, store.get("close_date").getAsString());
        // opened again and left with the check switched off, the picker unused: the date stays
        detail = build(StoreAddOrModifyAct.class, item);
        // Reopened, the screen shows the saved date. Switching off saves check_flag 2 and keeps
        // the date, because the picker was not touched.
        assertEquals(closeDate, text(detail, R.id.tv_close_date));
        ((CheckBox) detail.findViewById(R.id.cb_check_switch)).setChecked(false);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> store.get("check_flag").getAsInt() == 2);
        assertEquals(closeDate, store.get("close_date").getAsString());

        detail = build(StoreAddOrModifyAct.class, item);
        // The title's right button switches to edit. An empty name is refused before anything is
        // sent, and a new name is written into the same server row.
        click(detail, R.id.ib_title_right);
        assertEquals("修改门店", text(detail, R.id.tv_title));
        type(detail, R.id.et_stroe_name, "");
        click(detail, R.id.bt_submit);
        assertEquals("请输入门店名称", toast());
        type(detail, R.id.et_stroe_name, "明记总店");
        click(detail, R.id.bt_submit);
        waitFor(() -> "提交成功".equals(toast()));
        assertEquals("明记总店", store.get("store_name").getAsString());
    }

    @Test
    public void stockCheckForAllStores() {
        addStore("明记便利店二号店");
        // Two stores exist here, so the all-stores save can be checked on more than one row.
        StoreManageAct stores = open(my(), R.id.ll_shop_layout, StoreManageAct.class);
        AllStoreSettingAct setting = open(stores, R.id.tv_title_right, AllStoreSettingAct.class);
        // The setting screen starts on today's date.
        assertEquals(LocalDate.now().toString(), text(setting, R.id.tv_close_date));
        ((CheckBox) setting.findViewById(R.id.cb_check_switch)).setChecked(true);
        // Ticking the switch opens the date picker, which shows only after the main looper is
        // idled; pickYear then moves it a year ahead.
        shadowOf(Looper.getMainLooper()).idle();
        pickYear(1);
        String closeDate = LocalDate.now().plusYears(1).toString();
        assertEquals(closeDate, text(setting, R.id.tv_close_date));
        // Saving asks for confirmation first. After the success toast, every store row carries
        // check_flag 1 and the new close date.
        click(setting, R.id.bt_submit);
        confirm(setting);
        waitFor(() -> "保存成功".equals(toast()));
        for (JsonObject store : server.table("store")) {
            assertEquals(1, store.get("check_flag").getAsInt());
            assertEquals(closeDate, store.get("close_date").getAsString());
        }
    }
}
