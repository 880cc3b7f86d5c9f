/*
 * Tests supplier management, the supplier picker opened from the stock filter, and friend requests
 * in the message centre, all against the test server's tables. Suppliers are seeded by appending
 * JsonObjects straight to the server's supplier list, and the same objects are read back
 * afterwards to see what the app changed on the server. Row text is checked, and row buttons are
 * clicked, on a fresh row the adapter builds on demand. Screens opened for a result are built from
 * their captured intent, and their result is handed back by hand with receiveResult, since
 * Robolectric does not deliver it.
 */
package com.belvelor.zksrmystore.function.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.function.commAct.StockListFilterAct;
import com.belvelor.zksrmystore.function.my.newsCenter.MyNewsAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierAddOrModifyAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierManageAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierMatchAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Suppliers, the supplier picker, the message centre and a supplier's friend request. */
@RunWith(RobolectricTestRunner.class)
public class SupplierNewsTest extends MyRowsTest {
    /**
     * Returns the server's own list, so appending to it seeds data and later reads see what the
     * app wrote.
     */
    private List<JsonObject> suppliers() {
        return server.table("supplier");
    }

    private JsonObject addSupplier(String name, String contact, String tel) {
        JsonObject supplier = new JsonObject();
        // Keys follow the server's supplier rows that the app lists back; uid is always 1 here.
        supplier.addProperty("uid", 1);
        supplier.addProperty("SupName", name);
        supplier.addProperty("Contact", contact);
        supplier.addProperty("Tel", tel);
        // The id is taken before the append, so the first supplier gets 1 and the second 2.
        supplier.addProperty("id", suppliers().size() + 1);
        suppliers().add(supplier);
        return supplier;
    }

    /** Clicks a view of the list's row. */
    private static void clickInRow(ListView list, int position, int id) {
        // Passing null as the recycled view makes the adapter build and bind a new row for the
        // position, so listeners set while binding are attached to it.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(id).performClick();
    }

    @Test
    public void addSupplierThenCallAndText() {
        SupplierManageAct manage = open(my(), R.id.ll_supplier_layout, SupplierManageAct.class);
        SupplierAddOrModifyAct form = open(manage, R.id.iv_add_supplier, SupplierAddOrModifyAct.class);
        // The intent that opened the form is kept to return its result to the list later.
        Intent add = started;
        assertEquals("新增供货商", text(form, R.id.tv_title));
        type(form, R.id.et_sp_ltd, "华联商贸");
        // Fields are checked in order: with only the company filled, the contact is reported
        // missing first, then the phone.
        click(form, R.id.bt_operate);
        assertEquals("请输入联系人", toast());
        type(form, R.id.et_sp_name, "赵六");
        click(form, R.id.bt_operate);
        assertEquals("请输入联系电话", toast());
        type(form, R.id.et_sp_tel, "13600136000");
        type(form, R.id.et_sp_fax, "010-8888");
        type(form, R.id.et_sp_email, "hl@example.com");
        type(form, R.id.et_sp_addr, "解放路8号");
        type(form, R.id.et_sp_remark, "每周一送货");
        click(form, R.id.bt_operate);
        waitFor(() -> "提交成功".equals(toast()));
        // The optional fields reach the server too; the remark is checked on the stored row.
        assertEquals("每周一送货", suppliers().get(0).get("Remark").getAsString());

        // Result code 1 makes the list reload from the server, after which the new supplier is its
        // only row.
        shadowOf(manage).receiveResult(add, 1, null);
        ListView rows = list(manage, R.id.lv_supplier);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("名称：华联商贸", row(rows, 0, R.id.tv_supplier_ltd));
        assertEquals("地址：解放路8号", row(rows, 0, R.id.tv_supplier_addr));
        // The phone icon uses ACTION_DIAL, which only fills the dialer and needs no call
        // permission.
        clickInRow(rows, 0, R.id.iv_call);
        Intent call = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13600136000", call.getDataString());
        clickInRow(rows, 0, R.id.iv_msg);
        Intent sms = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13600136000", sms.getDataString());
    }

    @Test
    public void supplierDetailEditAndDelete() {
        JsonObject supplier = addSupplier("华联商贸", "赵六", "13600136000");
        SupplierManageAct manage = open(my(), R.id.ll_supplier_layout, SupplierManageAct.class);
        ListView rows = list(manage, R.id.lv_supplier);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Tapping the row opens the same form in detail mode: fields disabled and the button
        // labelled for deletion.
        clickInRow(rows, 0, R.id.rl_item_layout);
        Intent item = shadowOf(manage).getNextStartedActivity();
        SupplierAddOrModifyAct detail = build(SupplierAddOrModifyAct.class, item);
        assertEquals("供货商详情", text(detail, R.id.tv_title));
        assertEquals("赵六", text(detail, R.id.et_sp_name));
        assertFalse(detail.findViewById(R.id.et_sp_name).isEnabled());
        assertEquals("删除", text(detail, R.id.bt_operate));

        // The title's right button switches to edit mode, where the same bottom button submits,
        // with the same phone check.
        click(detail, R.id.ib_title_right);
        assertEquals("修改供货商", text(detail, R.id.tv_title));
        type(detail, R.id.et_sp_tel, "");
        click(detail, R.id.bt_operate);
        assertEquals("请输入联系电话", toast());
        type(detail, R.id.et_sp_tel, "13600136001");
        click(detail, R.id.bt_operate);
        waitFor(() -> "提交成功".equals(toast()));
        // The seeded object itself shows the new phone and the list still holds one entry, so the
        // edit updated the row in place rather than adding one.
        assertEquals("13600136001", supplier.get("Tel").getAsString());
        assertEquals(1, suppliers().size());

        // A fresh form from the same intent is back in detail mode, where the bottom button
        // deletes after a confirmation.
        detail = build(SupplierAddOrModifyAct.class, item);
        click(detail, R.id.bt_operate);
        confirm(detail);
        waitFor(() -> "删除成功".equals(toast()));
        assertTrue(suppliers().isEmpty());
    }

    @Test
    public void pickSupplierByNameOrPinyin() {
        addSupplier("华联商贸", "赵六", "13600136000");
        addSupplier("明记批发", "钱七", "13500135000");
        screens.add(dashboard());
        StockListFilterAct filter = build(StockListFilterAct.class, null);
        SupplierSelectorAct picker = open(filter, R.id.et_select_supplier, SupplierSelectorAct.class);
        Intent pick = started;
        ListView rows = list(picker, R.id.asm_lv_supListView);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Counts are read without waiting, so keyword filtering is local; "hua" matches 华联商贸 by
        // its pinyin.
        type(picker, R.id.et_keyword, "hua");
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("供应商：华联商贸", row(rows, 0, R.id.tv_sup_name));
        // The keyword is cleared between searches so each one filters the full list.
        type(picker, R.id.et_keyword, "");
        type(picker, R.id.et_keyword, "批发");
        assertEquals(1, rows.getAdapter().getCount());
        type(picker, R.id.et_keyword, "");
        // A keyword matching nothing empties the list and shows the empty-state layout.
        type(picker, R.id.et_keyword, "zz");
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(visible(picker, R.id.title_layout_no_friends));
        type(picker, R.id.et_keyword, "");
        assertEquals(2, rows.getAdapter().getCount());

        // Position 1 is the second seeded supplier; the picker returns it as a serialized
        // NObj_Supplier under "SupplierInfo".
        rows.performItemClick(null, 1, 1);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("明记批发", ((NObj_Supplier) result.getSerializableExtra("SupplierInfo")).SupName);
        // The picker's result is passed back to the filter by hand, which then shows the chosen
        // name in its field.
        shadowOf(filter).receiveResult(pick, shadowOf(picker).getResultCode(), result);
        assertEquals("明记批发", text(filter, R.id.et_select_supplier));
    }

    @Test
    public void messagesPagedReadAndDeclined() {
        // Twenty-one requests, one more than the first page of 20, so the last one stays off the
        // first page; phones end in i % 10, digits 1…9 then 0.
        for (int i = 1; i <= 21; i++) {
            server.shop.friendRequest(1, "供货商" + i, "联系人" + i, "1360013600" + i % 10, "解放路" + i + "号", "我是供货商" + i);
        }
        MyNewsAct news = open(my(), R.id.tv_message, MyNewsAct.class);
        ListView rows = list(news, R.id.lv_news);
        waitFor(() -> rows.getAdapter().getCount() == 20);
        // Newest comes first: row 0 shows request 21.
        assertEquals("消息来源：供货商21", row(rows, 0, R.id.tv_news_content));
        assertEquals("验证消息：我是供货商21", row(rows, 0, R.id.tv_news_status));
        // the screen marks them read in a request of its own, which the list does not wait for
        waitFor(() -> server.table("news").stream().allMatch(m -> m.get("is_read").getAsInt() == 1));
        for (JsonObject message : server.table("news")) {
            assertEquals(1, message.get("is_read").getAsInt());
        }

        clickInRow(rows, 0, R.id.tv_refused);
        // Index 20 in the server table is the 21st request, the one shown in row 0.
        JsonObject declined = server.table("news").get(20);
        waitFor(() -> "消息状态：已拒绝".equals(row(rows, 0, R.id.tv_news_status)));
        // Declining stores status 2, hides the accept and decline buttons, and adds no supplier.
        assertEquals(2, declined.get("status").getAsInt());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.GONE, row.findViewById(R.id.ll_add_friends_layout).getVisibility());
        assertTrue(suppliers().isEmpty());
    }

    @Test
    public void acceptFriendRequestMatchedOrAddedAsNew() {
        // Two suppliers are seeded; the request repeats the contact and phone of the second but
        // under a longer company name.
        addSupplier("明记批发", "钱七", "13500135000");
        JsonObject own = addSupplier("华联商贸", "赵六", "13600136000");
        server.shop.friendRequest(1, "华联商贸有限公司", "赵六", "13600136000", "解放路8号", "我是华联的赵六");
        MyAct my = my();
        MyNewsAct news = open(my, R.id.tv_message, MyNewsAct.class);
        ListView rows = list(news, R.id.lv_news);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        clickInRow(rows, 0, R.id.tv_agree);
        Intent accept = shadowOf(news).getNextStartedActivity();
        SupplierMatchAct match = build(SupplierMatchAct.class, accept);
        ListView candidates = list(match, R.id.lv_supplier);
        waitFor(() -> candidates.getAdapter().getCount() == 2);
        // Here searching waits for the search button and is awaited, unlike the picker's filter as
        // you type.
        type(match, R.id.et_keyword, "华联");
        click(match, R.id.tv_search);
        waitFor(() -> candidates.getAdapter().getCount() == 1);
        candidates.performItemClick(null, 0, 0);
        confirm(match);
        shadowOf(news).receiveResult(accept, shadowOf(match).getResultCode(), shadowOf(match).getResultIntent());
        waitFor(() -> "消息状态：已同意".equals(row(rows, 0, R.id.tv_news_status)));
        // Linking the request to an existing supplier sets that supplier's isOnline to 1 instead
        // of creating a new one.
        assertEquals(1, own.get("isOnline").getAsInt());

        // a second request, answered with 添加为新的
        server.shop.friendRequest(1, "新华批发", "孙八", "13300133000", "建设路3号", "我是新华批发");
        // The message screen is reopened from the same page, so the list now holds the old and the
        // new request.
        news = open(my, R.id.tv_message, MyNewsAct.class);
        ListView again = list(news, R.id.lv_news);
        waitFor(() -> again.getAdapter().getCount() == 2);
        clickInRow(again, 0, R.id.tv_agree);
        accept = shadowOf(news).getNextStartedActivity();
        match = build(SupplierMatchAct.class, accept);
        // Choosing to add as new creates a third supplier filled from the request's contact.
        click(match, R.id.tv_add_new);
        shadowOf(news).receiveResult(accept, shadowOf(match).getResultCode(), shadowOf(match).getResultIntent());
        waitFor(() -> suppliers().size() == 3);
        assertEquals("孙八", suppliers().get(2).get("Contact").getAsString());

        SupplierManageAct manage = open(my, R.id.ll_supplier_layout, SupplierManageAct.class);
        ListView list = list(manage, R.id.lv_supplier);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // One row shows no friend mark while the other two do; 明记批发 was seeded without isOnline
        // and no request ever linked to it.
        assertEquals("", row(list, 0, R.id.tv_isfriend));
        assertEquals("已是好友", row(list, 1, R.id.tv_isfriend));
        assertEquals("已是好友", row(list, 2, R.id.tv_isfriend));
    }
}
