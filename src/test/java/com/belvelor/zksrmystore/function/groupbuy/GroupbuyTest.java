/*
 * Robolectric tests of group buying against a fake server, covering the activity list, the detail
 * with its quantity checks, the order page, payment and the merchant's order list and order
 * detail. Before each test a running activity with two models is published, and its id is kept in
 * drinks. The helpers chain together: groupbuy() opens the list, detail() taps a row, orderPage()
 * sets quantities of 2 and 1 and opens the order page, submit() places the order and pay() pays it
 * from the balance. Assertions read shown text, started intents and server tables. Across the
 * tests an order's status goes from 1 when placed, to 3 when paid, to 5 when received.
 */
package com.belvelor.zksrmystore.function.groupbuy;

import static com.belvelor.zksrmystore.function.my.AccountTest.awaitToast;
import static com.belvelor.zksrmystore.function.my.AccountTest.payWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.banner.ConvenientBanner;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyBean;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.commAct.image.ImageBrowserActivity;
import com.belvelor.zksrmystore.function.my.MyRowsTest;
import com.belvelor.zksrmystore.function.payment.PayAct;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;

/** Group buying from the dashboard's 团购 tile: activities, detail, order, my orders, order detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupbuyTest extends MyRowsTest {
    /**
     * Launcher PNG bytes, used as every activity's images.
     */
    private byte[] picture;
    /**
     * Id of the activity published in publish(), found in list row 2 by the first test and in row
     * 1 by the others.
     */
    private int drinks;

    /** The merchant's address; a supplier's running activity: express delivery, 10.00 an order, free from 500.00, 3 to 20 cases a shop. */
    @Before
    public void publish() throws Exception {
        // The merchant's address, which the order page shows after province, city and district.
        server.table("user").get(0).addProperty("contact_addr", "人民路1号");
        picture = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png"));
        // Shop limits are 3 to 20 cases; the models allow 2 to 50 at 45.00 and 1 to 10 at 60.00.
        // These figures produce the toasts and totals asserted later.
        drinks = server.groupbuy.publish("{sup_name: '鲜达供应链', contact: '李强', phone: '13912345678',"
                + " activity_name: '整箱饮料团购', activity_type: 1, product_name: '可口可乐', end_time: '" + later(3) + "',"
                + " delivery_type: 3, express_type: 1, express_money: '10.00', package_price: '500', min_buy_unit: 1,"
                + " single_unit: '箱', complete_unit: '箱', min_buy_num: '3', max_buy_num: '20', remark: '下单后三天内发货',"
                + " ProModelLst: [{model: '330ml×24', group_price: '45.00', original_price: '60.00', min_buy_num: '2', max_buy_num: '50'},"
                + " {model: '500ml×24', group_price: '60.00', original_price: '72.00', min_buy_num: '1', max_buy_num: '10'}]}",
                picture, picture, picture);
    }

    private static String later(int days) {
        // Drops nanoseconds and puts a space for the T, giving the date-time text the server
        // takes; a negative day count gives a past time.
        return LocalDateTime.now().plusDays(days).withNano(0).toString().replace('T', ' ');
    }

    /** GroupbuyAct from the dashboard's 团购 tile, its list loaded. */
    private GroupbuyAct groupbuy() {
        screens.add(dashboard());
        // Row 0 of the list is the banner, so the list is loaded once it has more than one item.
        GroupbuyAct home = open((MerchantAct) screens.get(0).get(), R.id.tv_8, GroupbuyAct.class);
        waitFor(() -> list(home, R.id.lv_groupbuy).getAdapter().getCount() > 1);
        return home;
    }

    /** The activity's detail, tapped in the list (row 1: below the banner). */
    private GroupbuyDetailAct detail(GroupbuyAct home, int row) {
        // The same number serves as position and id.
        list(home, R.id.lv_groupbuy).performItemClick(null, row, row);
        GroupbuyDetailAct detail = build(GroupbuyDetailAct.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> !text(detail, R.id.tv_groupbuy_name).isEmpty());
        return detail;
    }

    /** A model's row of the detail or the order page. */
    private static View line(ListView list, int i) {
        // Running the main looper first lets the list lay out its rows, so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    /**
     * Setting the text fires the row's own checks, such as the stock toast.
     */
    private static void quantity(ListView list, int i, String qty) {
        ((EditText) line(list, i).findViewById(R.id.et_buy_num)).setText(qty);
    }

    /** Orders 2 of the first model and 1 of the second from the detail; returns the order page. */
    private GroupbuyOrderAct orderPage(GroupbuyDetailAct detail) {
        // 2 × 45.00 + 1 × 60.00 = 150.00 of goods, and the 10.00 delivery fee makes the 160 total.
        quantity(list(detail, R.id.lv_product), 0, "2");
        quantity(list(detail, R.id.lv_product), 1, "1");
        return open(detail, R.id.btn_ok, GroupbuyOrderAct.class);
    }

    /** Places the order on the order page; returns PayAct's intent. */
    private Intent submit(GroupbuyOrderAct order) {
        order.findViewById(R.id.btn_submit).performClick();
        // The order is placed asynchronously; peek waits without taking the intent, which is then
        // taken once.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        return shadowOf(order).getNextStartedActivity();
    }

    @Test
    public void activitiesWithBannerOpenDetailAndOrders() {
        // A second activity that begins tomorrow, so it shows 敬请期待 and a countdown to its start.
        server.groupbuy.publish("{sup_name: '鲜达供应链', activity_name: '年货坚果抢购', activity_type: 2, product_name: '坚果礼盒',"
                + " begin_time: '" + later(1) + "', end_time: '" + later(2) + "', ProModelLst: [{model: '1kg', group_price: '88.00'}]}", picture);
        GroupbuyAct home = groupbuy();
        assertEquals("天天团", text(home, R.id.tv_title));
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) home.findViewById(R.id.cb_banner)).getChildAt(0);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        ListView list = list(home, R.id.lv_groupbuy);
        // The banner plus the two activities.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("年货坚果抢购", row(list, 1, R.id.tv_groupbuy_name));
        assertEquals("敬请期待", row(list, 1, R.id.btn_grouptype_status));
        // It begins in one day, and since a little time has already passed the countdown shows 23
        // hours.
        assertTrue(row(list, 1, R.id.tv_time).startsWith("距开始: 23小时"));
        assertEquals("整箱饮料团购", row(list, 2, R.id.tv_groupbuy_name));
        assertEquals("可口可乐", row(list, 2, R.id.tv_product_name));
        // The price range runs from the cheapest model to the dearest, 45.00 to 60.00.
        assertEquals("抢购价 ￥45.00~￥60.00", row(list, 2, R.id.tv_product_price));
        assertEquals("去抢购", row(list, 2, R.id.btn_grouptype_status));
        // It ends in three days, shown as 2 days and 23 hours once time has passed.
        assertTrue(row(list, 2, R.id.tv_time).startsWith("距结束: 2天23小时"));
        assertEquals("已购数量: 0", row(list, 2, R.id.tv_act_num));

        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupbuyDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(drinks, detail.getIntExtra("act_id", 0));
        open(home, R.id.tv_title_right, GroupbuyOrderListAct.class);
    }

    @Test
    public void detailChecksQuantitiesAndOpensTheOrderPage() {
        GroupbuyDetailAct detail = detail(groupbuy(), 1);
        assertEquals("活动详情", text(detail, R.id.tv_title));
        assertEquals("鲜达供应链", text(detail, R.id.tv_supplier));
        assertEquals("3", text(detail, R.id.tv_min_buy_num));
        assertEquals("箱", text(detail, R.id.tv_buy_unit));
        assertEquals("20", text(detail, R.id.tv_max_buy_num));
        assertEquals("快递(配送费：10.00元)", text(detail, R.id.tv_delivery));
        assertEquals("10.00元(满500包邮)", text(detail, R.id.tv_express_money));
        assertEquals("距结束：", text(detail, R.id.tv_time));
        assertTrue(visible(detail, R.id.ll_time));
        assertEquals("立即购买", text(detail, R.id.btn_ok));
        assertFalse(visible(detail, R.id.tv_title_right));
        ListView models = list(detail, R.id.lv_product);
        assertEquals("超值价: ￥45.00", ((TextView) line(models, 0).findViewById(R.id.tv_group_price)).getText().toString());
        assertEquals("剩余数量: 50", ((TextView) line(models, 0).findViewById(R.id.tv_max_buy_num)).getText().toString());

        // The checks run in order: no quantity at all, a model below its minimum (1 < 2), then the
        // shop total below 3 cases (2 < 3).
        click(detail, R.id.btn_ok);
        assertEquals("请输入要购买的商品数量", toast());
        quantity(models, 0, "1");
        click(detail, R.id.btn_ok);
        assertEquals("330ml×24商品未达到起购数量", toast());
        quantity(models, 0, "2");
        click(detail, R.id.btn_ok);
        assertEquals("最少购买3箱", toast());
        // Exceeding a model's stock is caught while typing: 12 > 10 gives a toast and sets the
        // field back to 10.
        quantity(models, 1, "12");
        assertEquals("库存不足，最多可购买10", toast());
        assertEquals("10", ((EditText) line(models, 1).findViewById(R.id.et_buy_num)).getText().toString());
        // 2 + 1 = 3 cases now meets the shop minimum.
        quantity(models, 1, "1");

        line(models, 0).findViewById(R.id.iv_product_pic).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringArrayExtra("IMAGELIST")[0].endsWith(".jpg"));
        click(detail, R.id.tv_phone);
        assertEquals("tel:13912345678", shadowOf(detail).getNextStartedActivity().getData().toString());

        click(detail, R.id.btn_ok);
        // The bean passed on to the order page carries each model's chosen buy_num.
        GroupbuyBean chosen = (GroupbuyBean) shadowOf(detail).getNextStartedActivity().getSerializableExtra(GroupbuyBean.class.getName());
        assertEquals(2, chosen.ProModelLst.get(0).buy_num);
        assertEquals(1, chosen.ProModelLst.get(1).buy_num);
    }

    @Test
    public void orderIsCheckedPlacedUnpaidAndOpensPayAct() {
        GroupbuyDetailAct detail = detail(groupbuy(), 1);
        GroupbuyOrderAct order = orderPage(detail);
        assertEquals("订单", text(order, R.id.tv_title));
        // The fee applies because 150 is below the 500 free-delivery threshold.
        assertEquals("配送费: 10.0元", text(order, R.id.tv_express_fee));
        assertEquals("总计: 160.0元", text(order, R.id.tv_total_money));
        // Contact and phone are filled in from the logged-in merchant.
        assertEquals("王明", text(order, R.id.et_contact));
        assertEquals("13800138000", text(order, R.id.et_phone));
        assertEquals("浙江省 - 杭州市 - 上城区人民路1号", text(order, R.id.et_address));

        ListView lines = list(order, R.id.lv_order);
        // Minus on the second model takes it from 1 to 0: 90 + 10 = 100, and 2 cases is below the
        // minimum of 3.
        line(lines, 1).findViewById(R.id.btn_sub).performClick();
        assertEquals("总计: 100.0", text(order, R.id.tv_total_money));
        click(order, R.id.btn_submit);
        assertEquals("未达到最小起购数量", toast());
        line(lines, 1).findViewById(R.id.btn_add).performClick();
        type(order, R.id.et_contact, "");
        click(order, R.id.btn_submit);
        assertEquals("请输入联系人", toast());
        type(order, R.id.et_contact, "张三");
        // A 10-digit phone is refused.
        type(order, R.id.et_phone, "1391234567");
        click(order, R.id.btn_submit);
        assertEquals("请输入11位联系电话", toast());
        // None of the refused submissions reached the server.
        assertTrue(server.table("groupbuy_order").isEmpty());

        type(order, R.id.et_phone, "13912340000");
        Intent pay = submit(order);
        assertEquals(PayAct.class.getName(), pay.getComponent().getClassName());
        // The pay amount includes delivery, while the stored total_amount of 150.00 excludes it
        // and keeps express_money apart.
        assertEquals(160.0, pay.getDoubleExtra("totalAmount", 0), 0);
        PaySourceBean source = (PaySourceBean) pay.getSerializableExtra(PaySourceBean.class.getName());
        JsonObject placed = server.table("groupbuy_order").get(0);
        assertEquals(placed.get("id").getAsInt(), source.orderId);
        assertEquals(2, source.orderType);
        assertEquals("鲜达供应链", source.attendUserName);
        assertEquals(1, placed.get("status").getAsInt());
        assertEquals("张三", placed.get("contact_name").getAsString());
        assertEquals("150.00", placed.get("total_amount").getAsString());
        assertEquals("10.00", placed.get("express_money").getAsString());

        // the detail behind reloads: the order waits for payment
        waitFor(() -> "去付款".equals(text(detail, R.id.btn_ok)));
        // 3 is the 2 + 1 cases of this order.
        assertEquals("已团购数量：3", text(detail, R.id.tv_act_num));
        GroupbuyOrderDetailAct placedDetail = open(detail, R.id.tv_title_right, GroupbuyOrderDetailAct.class);
        // The order detail is opened with the placed order's id as join_id.
        assertEquals(source.orderId, started.getIntExtra("join_id", 0));
        waitFor(() -> "可口可乐".equals(text(placedDetail, R.id.tv_product_name)));
    }

    /** Places the order of orderPage as the merchant's contact; returns the list of my orders, from GroupbuyAct's 订单. */
    private GroupbuyOrderListAct myOrders() {
        GroupbuyAct home = groupbuy();
        submit(orderPage(detail(home, 1)));
        GroupbuyOrderListAct orders = open(home, R.id.tv_title_right, GroupbuyOrderListAct.class);
        waitFor(() -> list(orders, R.id.lv_order).getAdapter().getCount() == 1);
        return orders;
    }

    /**
     * The first child of order_list_title holds the tabs; a test taps a tab by index.
     */
    private static void tab(GroupbuyOrderListAct orders, int tab) {
        ((ViewGroup) ((ViewGroup) orders.findViewById(R.id.order_list_title)).getChildAt(0)).getChildAt(tab).performClick();
    }

    /**
     * Pays the order in PayAct from its intent, with the balance: the provider answers unpaid until
     * the test sets the payment paid.
     */
    /** The web page at the url, as the web view gets it. */
    private static String page(String url) throws IOException {
        // Reads the whole body as UTF-8 so the text the web view would show can be checked.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void pay(Intent intent) {
        // Credits the balance so it covers the 160.00 order.
        server.account.income(1, 500, 4, "S20240301001");
        // Stores the MD5 of the payment password that payWith types.
        server.table("account").get(0).addProperty("paypassword", StringUtils.md5("135790"));
        PayAct pay = build(PayAct.class, intent);
        // Waits until the balance option shows its amount before choosing it.
        waitFor(() -> text(pay, R.id.cb_balance).startsWith("使用余额（"));
        pay.findViewById(R.id.cb_balance).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        payWith("135790", R.id.btn_ok);
        // The first attempt reports payment incomplete and the order stays at status 1; only after
        // setPaid marks the request paid do later loads see it paid.
        awaitToast("支付未完成，请稍后重试");
        assertEquals(1, server.table("groupbuy_order").get(0).get("status").getAsInt());
        server.account.setPaid(((PaySourceBean) intent.getSerializableExtra(PaySourceBean.class.getName())).request_id);
    }

    @Test
    public void myOrdersPaidShippedAndReceived() throws IOException {
        GroupbuyOrderListAct orders = myOrders();
        assertEquals("我的订单", text(orders, R.id.tv_title));
        ListView list = list(orders, R.id.lv_order);
        assertEquals("整箱饮料团购", row(list, 0, R.id.tv_groupbuy_name));
        assertEquals("数量: 3", row(list, 0, R.id.tv_buy_num));
        assertEquals("总金额: 150.00", row(list, 0, R.id.tv_total_money));
        assertEquals("实付金额: ￥160.00", row(list, 0, R.id.tv_real_pay));
        assertTrue(row(list, 0, R.id.tv_time).startsWith("剩余付款时间43"));
        line(list, 0).findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent intent = shadowOf(orders).getNextStartedActivity();
        assertEquals(160.0, intent.getDoubleExtra("totalAmount", 0), 0);
        pay(intent);
        JsonObject order = server.table("groupbuy_order").get(0);
        // The order is paid once the provider answers paid.
        assertEquals(3, order.get("status").getAsInt());
        // Record 0 is the balance credit, and record 1 is the payment, naming the supplier as its
        // source.
        JsonObject expense = server.table("account_record").get(1);
        assertEquals("鲜达供应链", expense.getAsJsonObject("pay_source").get("sourceUserName").getAsString());
        String parcel = BaseUrl.queryLogistics + order.get("id").getAsInt();
        // Before shipping, the logistics page says the order has not shipped.
        assertTrue(page(parcel).contains("该订单尚未发货"));

        // Resuming reloads the list: the paid order leaves the first tab and appears under tab 1.
        resume(orders);
        waitFor(() -> list.getAdapter().getCount() == 0);
        tab(orders, 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("未发货", row(list, 0, R.id.tv_delivery_status));
        assertEquals("查看物流", row(list, 0, R.id.btn_operation));
        // Shipping with a carrier and tracking number turns the row to 已发货 and fills the logistics
        // page.
        server.groupbuy.ship(order.get("id").getAsInt(), "顺丰速运", "SF1234567890");
        resume(orders);
        waitFor(() -> list.getAdapter().getCount() == 1 && "已发货".equals(row(list, 0, R.id.tv_delivery_status)));
        line(list, 0).findViewById(R.id.btn_operation).performClick();
        GroupbuyExpressWebAct web = build(GroupbuyExpressWebAct.class, shadowOf(orders).getNextStartedActivity());
        // The web view loads queryLogistics followed by the order id.
        assertEquals(parcel, shadowOf((WebView) web.findViewById(R.id.progressWebVieww)).getLastLoadedUrl());
        assertTrue(page(parcel).contains("快递单号：SF1234567890"));

        // Confirming receipt asks first; confirm() accepts, and the order moves to status 5 and
        // tab 2.
        line(list, 0).findViewById(R.id.btn_submit).performClick();
        assertEquals("确认已收到货品？", ((TextView) inDialog(orders, R.id.tv_msg)).getText().toString());
        confirm(orders);
        waitFor(() -> "操作成功".equals(toast()) && list.getAdapter().getCount() == 0);
        // order is the row object taken from the table earlier, and it now reads the server's new
        // status.
        assertEquals(5, order.get("status").getAsInt());
        tab(orders, 2);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("订单完成", row(list, 0, R.id.btn_submit));
        // The received time starts with the current year.
        assertTrue(row(list, 0, R.id.tv_time).startsWith("收货时间: " + LocalDateTime.now().getYear()));
    }

    @Test
    public void orderDetailPaysCancelsAndReceives() {
        GroupbuyOrderListAct orders = myOrders();
        list(orders, R.id.lv_order).performItemClick(null, 0, 0);
        GroupbuyOrderDetailAct detail = build(GroupbuyOrderDetailAct.class, shadowOf(orders).getNextStartedActivity());
        waitFor(() -> "可口可乐".equals(text(detail, R.id.tv_product_name)));
        assertEquals("订单详情", text(detail, R.id.tv_title));
        // One line per model; the first is 2 × 45.00 = 90.00.
        assertEquals(2, list(detail, R.id.lv_order).getAdapter().getCount());
        assertEquals("配送费: ￥10.00", text(detail, R.id.tv_express_fee));
        assertEquals("小计: 90.00", row(list(detail, R.id.lv_order), 0, R.id.tv_total_money));
        assertEquals("明记便利店", text(detail, R.id.tv_merchant));
        assertEquals("浙江省 - 杭州市 - 上城区人民路1号", text(detail, R.id.tv_address));
        assertEquals("李强", text(detail, R.id.tv_supplier_contact));
        assertEquals("快递", text(detail, R.id.tv_supplier_delivery));
        assertEquals("立即支付", text(detail, R.id.btn_submit));

        click(detail, R.id.btn_submit);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(160.0, shadowOf(detail).getNextStartedActivity().getDoubleExtra("totalAmount", 0), 0);
        click(detail, R.id.tv_supplier_phone);
        assertEquals("tel:13912345678", shadowOf(detail).getNextStartedActivity().getData().toString());

        // Cancelling asks first; the dialog's btn_cancel confirms it, closes the detail and
        // deletes the order.
        click(detail, R.id.btn_cancel);
        assertEquals("你确定错过这优惠商品吗？", ((TextView) inDialog(detail, R.id.tv_msg)).getText().toString());
        inDialog(detail, R.id.btn_cancel).performClick();
        waitFor(detail::isFinishing);
        assertEquals("取消成功", toast());
        assertTrue(server.table("groupbuy_order").isEmpty());
        resume(orders);
        waitFor(() -> list(orders, R.id.lv_order).getAdapter().getCount() == 0);

        // ordered again and paid: the activity shows 已参加, its order waits for receipt
        GroupbuyAct home = (GroupbuyAct) screens.get(1).get();
        pay(submit(orderPage(detail(home, 1))));
        GroupbuyDetailAct joined = detail(home, 1);
        // Once this shop has paid an order, the detail shows 已参加 and disables buying.
        assertEquals("已参加", text(joined, R.id.btn_ok));
        assertFalse(joined.findViewById(R.id.btn_ok).isEnabled());
        GroupbuyOrderDetailAct paid = open(joined, R.id.tv_title_right, GroupbuyOrderDetailAct.class);
        waitFor(() -> "确认收货".equals(text(paid, R.id.btn_submit)));
        int id = server.table("groupbuy_order").get(0).get("id").getAsInt();
        click(paid, R.id.btn_cancel);
        // On a paid order btn_cancel opens logistics at queryLogistics plus the order id.
        assertEquals(BaseUrl.queryLogistics + id, shadowOf(paid).getNextStartedActivity().getStringExtra("url"));
        click(paid, R.id.btn_submit);
        confirm(paid);
        waitFor(paid::isFinishing);
        assertEquals("操作成功", toast());
        assertEquals(5, server.table("groupbuy_order").get(0).get("status").getAsInt());
    }

    /** The detail as a push of type 11 opens it (MainAct's intent: act_id). */
    private GroupbuyDetailAct pushed(int actId) {
        // Built with only the act_id extra, skipping the list.
        GroupbuyDetailAct detail = build(GroupbuyDetailAct.class, new Intent(RuntimeEnvironment.getApplication(), GroupbuyDetailAct.class).putExtra("act_id", actId));
        waitFor(() -> !text(detail, R.id.tv_groupbuy_name).isEmpty());
        return detail;
    }

    @Test
    public void detailOfAnEndedAndASoldOutActivity() {
        // The merchant logs in before the detail is built.
        screens.add(dashboard());
        // It began three days ago and ended yesterday, so the detail shows 已结束 and disables
        // buying.
        int ended = server.groupbuy.publish("{sup_name: '鲜达供应链', activity_name: '月饼团购', product_name: '月饼', begin_time: '"
                + later(-3) + "', end_time: '" + later(-1) + "', ProModelLst: [{model: '礼盒', group_price: '98.00'}]}", picture);
        GroupbuyDetailAct detail = pushed(ended);
        assertEquals("已结束", text(detail, R.id.btn_ok));
        assertFalse(detail.findViewById(R.id.btn_ok).isEnabled());

        // another shop took all that the two models offer
        JsonObject other = new JsonObject();
        other.addProperty("act_id", drinks);
        other.addProperty("uid", 2);
        other.addProperty("status", 3);
        other.add("ProModelLst", new JsonArray());
        for (int i = 0; i < 2; i++) {
            JsonObject line = new JsonObject();
            // The model rows are taken in the order publish() stored them.
            line.addProperty("apid", server.table("groupbuy_model").get(i).get("id").getAsInt());
            line.addProperty("buy_num", i == 0 ? 50 : 10);
            other.getAsJsonArray("ProModelLst").add(line);
        }
        server.table("groupbuy_order").add(other);
        detail = pushed(drinks);
        // The other shop counts as one participant, and with no stock left the button shows 已抢光.
        assertEquals("已参加人数：1", text(detail, R.id.tv_act_count));
        assertEquals("已抢光", text(detail, R.id.btn_ok));
        assertFalse(detail.findViewById(R.id.btn_ok).isEnabled());
    }
}
