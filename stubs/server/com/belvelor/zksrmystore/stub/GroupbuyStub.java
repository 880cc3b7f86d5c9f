/*
 * 后端替身, 团购: stands in for the back-end's group-buy endpoints (GroupbuyAct, GroupbuyDetailAct,
 * GroupbuyOrderAct, GroupbuyOrderListAct, GroupbuyOrderDetailAct) on StubServer's tables:
 *   "groupbuy"        {id, sup_id, sup_name, contact, phone, activity_name, activity_type, product_name,
 *                      activity_domain, activity_url, begin_time, end_time, delivery_type, address,
 *                      express_type, express_money, package_price, min_buy_unit, single_unit,
 *                      complete_unit, min_buy_num, max_buy_num, remark}: an activity (GroupbuyBean);
 *   "groupbuy_model"  {id, activity_id, model, specifications, pic_domain, pic_url, group_price,
 *                      original_price, min_buy_num, max_buy_num (the quantity on offer, "" = no limit),
 *                      express_money}: its models (GroupbuyProductBean);
 *   "groupbuy_banner" {id, form_type 3, banner_type 2, from_id = activity, banner_domain, banner_url};
 *   "groupbuy_order"  {id, act_id, uid, sup_id, status, pay_status, contact_name, contact_phone,
 *                      contact_addr, company_name, total_amount, express_money, sale_sum, add_date,
 *                      pay_time, ship_time, express_company, express_no, receive_time, ProModelLst
 *                      [{apid, model, specifications, pic_domain, pic_url, buy_num, sale_price,
 *                      total_amount}]}: a shop's order
 *                      (GroupbuyOrderBean); status 1 待付款, 3 paid and not shipped, 4 shipped, 5 received.
 * Sold, remaining and joined counts are summed from the orders. Platform suppliers publish an
 * activity and ship an order from their own program: publish and ship below, for the tests.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.TIME;
import static com.belvelor.zksrmystore.stub.StubServer.integer;
import static com.belvelor.zksrmystore.stub.StubServer.money;
import static com.belvelor.zksrmystore.stub.StubServer.number;
import static com.belvelor.zksrmystore.stub.StubServer.str;

import com.belvelor.zksrmystore.stub.StubServer.Call;
import com.belvelor.zksrmystore.stub.StubServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public class GroupbuyStub {
    /** groupbuy_order.status: 待付款, paid and waiting for the supplier, shipped, received (订单完成). */
    private static final int UNPAID = 1, PAID = 3, SHIPPED = 4, RECEIVED = 5;
    /** PaySourceBean.orderType of a group-buy order (PayAct asks before leaving an unpaid one). */
    static final int ORDER_TYPE = 2;
    /** The activity's own fields that the screens read (GroupbuyBean), as the supplier publishes them. */
    private static final String[] ACTIVITY = {"activity_name", "activity_type", "product_name", "product_brand", "sup_name",
            "contact", "phone", "begin_time", "end_time", "delivery_type", "address", "express_type", "express_money",
            "package_price", "min_buy_unit", "single_unit", "complete_unit", "min_buy_num", "max_buy_num", "remark"};
    private final StubServer s;

    GroupbuyStub(StubServer s) {
        this.s = s;
        s.route("business/getDjActivityBannerList", this::banners);
        s.route("business/getActivityIngListByParam", this::activities);
        s.route("business/getSupActDetailByIdForUser", this::detail);
        s.route("business/submitSupActOrderInfo", this::submit);
        s.route("business/getBusinessActOrderList", this::orders);
        s.route("business/getBusinessActOrderDetailById", this::orderDetail);
        s.route("business/getBusinessPayOrderInfo", call -> payInfo(order(call, UNPAID)));
        s.route("business/deleteSupActOrderByid", this::cancel);
        s.route("business/receivingBusinessActOrder", this::receive);
        s.account.onPaid.add(this::paid);
    }

    /** The payment provider paid a payment (AccountStub.setPaid): a group-buy order it paid waits for the supplier. */
    private void paid(JsonObject payment) {
        JsonObject order = s.first("groupbuy_order", o -> integer(o, "id") == integer(payment, "orderId"));
        if (integer(payment, "orderType") == ORDER_TYPE && order != null && integer(order, "status") == UNPAID) {
            order.addProperty("status", PAID);
            order.addProperty("pay_status", 2);
            order.addProperty("pay_time", TIME.format(LocalDateTime.now()));
        }
    }

    // ---- what the supplier's program does ----

    /**
     * A platform supplier publishes an activity: the JSON of its GroupbuyBean fields (begin_time
     * defaults to now) with its models in ProModelLst, and its pictures (JPEG or PNG bytes): the
     * banner, which also goes on the group-buy home page's banner, then one for each model in turn.
     * Returns the activity's id.
     */
    public synchronized int publish(String activity, byte[]... pictures) {
        JsonObject req = JsonParser.parseString(activity).getAsJsonObject();
        JsonObject act = new JsonObject();
        act.addProperty("begin_time", TIME.format(LocalDateTime.now()));
        act.addProperty("express_money", "0");
        for (String key : ACTIVITY) {
            if (req.has(key)) {
                act.add(key, req.get(key));
            }
        }
        String supName = str(req, "sup_name");
        JsonObject supplier = s.first("platform_supplier", p -> str(p, "supplierName").equals(supName));
        if (supplier == null) {
            supplier = new JsonObject();
            supplier.addProperty("supplierName", supName);
            supplier.addProperty("contactName", str(req, "contact"));
            supplier.addProperty("phone", str(req, "phone"));
            s.insert("platform_supplier", supplier);
        }
        act.addProperty("sup_id", integer(supplier, "id"));
        act.addProperty("activity_domain", "http://127.0.0.1:" + s.port() + "/");
        act.addProperty("activity_url", picture(pictures[0]));
        int id = s.insert("groupbuy", act);
        JsonArray models = req.getAsJsonArray("ProModelLst");
        for (int i = 0; i < models.size(); i++) {
            JsonObject model = models.get(i).getAsJsonObject().deepCopy();
            model.addProperty("activity_id", id);
            model.addProperty("single_unit", str(act, "single_unit"));
            model.addProperty("complete_unit", str(act, "complete_unit"));
            model.addProperty("pic_domain", str(act, "activity_domain"));
            model.addProperty("pic_url", i + 1 < pictures.length ? picture(pictures[i + 1]) : "");
            s.insert("groupbuy_model", model);
        }
        JsonObject bannerRow = new JsonObject();
        bannerRow.addProperty("form_type", 3);
        bannerRow.addProperty("banner_type", 2);
        bannerRow.addProperty("from_id", id);
        bannerRow.addProperty("banner_domain", str(act, "activity_domain"));
        bannerRow.addProperty("banner_url", str(act, "activity_url"));
        s.insert("groupbuy_banner", bannerRow);
        return id;
    }

    /** A picture kept as an upload, served at /upload/; returns its path. */
    private String picture(byte[] data) {
        JsonObject upload = new JsonObject();
        upload.addProperty("data", Base64.getEncoder().encodeToString(data));
        return "upload/" + s.insert("upload", upload) + ".jpg";
    }

    /**
     * The supplier ships a paid order by the express company, under its express number (it shows
     * 已发货 to the shop); an unpaid or shipped one is refused.
     */
    public synchronized void ship(int orderId, String expressCompany, String expressNo) {
        JsonObject order = s.first("groupbuy_order", o -> integer(o, "id") == orderId);
        if (order == null || integer(order, "status") != PAID) {
            throw new Fail(1, "订单不能发货");
        }
        order.addProperty("status", SHIPPED);
        order.addProperty("ship_time", TIME.format(LocalDateTime.now()));
        order.addProperty("express_company", expressCompany);
        order.addProperty("express_no", expressNo);
    }

    /**
     * The server's delivery page of an order, at BaseUrl.queryLogistics + its id (GroupbuyExpressWebAct):
     * what the supplier gave when it shipped, or that it has not shipped; null for no such order.
     */
    String parcelPage(String id) {
        JsonObject order = s.first("groupbuy_order", o -> String.valueOf(integer(o, "id")).equals(id));
        if (order == null) {
            return null;
        }
        String body = str(order, "ship_time").isEmpty() ? "<p>该订单尚未发货</p>"
                : "<p>快递公司：" + str(order, "express_company") + "</p><p>快递单号：" + str(order, "express_no")
                + "</p><p>发货时间：" + str(order, "ship_time") + "</p><p>收货人：" + str(order, "contact_name") + " "
                + str(order, "contact_phone") + "</p><p>收货地址：" + str(order, "contact_addr") + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>快递查询</title></head><body>" + body + "</body></html>";
    }

    // ---- activities ----

    /** new Object() -> BannerPageBean: the banners of the activities not ended yet. */
    private Object banners(Call call) {
        return s.rows("groupbuy_banner", b -> schedule(activity(integer(b, "from_id"))) != 7);
    }

    /** CommPageParams{pageNo, pageSize} -> GroupbuyPageBean: the activities not ended, newest first, as the shop sees them. */
    private Object activities(Call call) {
        List<JsonObject> rows = s.rows("groupbuy", a -> schedule(a) != 7);
        rows.sort(Comparator.comparing((JsonObject a) -> integer(a, "id")).reversed());
        JsonObject page = s.page(call.obj(), rows);
        for (JsonElement row : page.getAsJsonArray("rows")) {
            forShop(row.getAsJsonObject(), call);
        }
        return page;
    }

    /** Map{act_id} -> GroupbuyBean with its models. */
    private Object detail(Call call) {
        JsonObject act = activity(integer(call.obj(), "act_id"));
        if (act == null) {
            throw new Fail(1, "活动不存在");
        }
        return forShop(act.deepCopy(), call);
    }

    /**
     * Adds what the shop of the call sees of the activity: its state (schedule_status 5 not started,
     * 6 running, 7 ended; jet_lag the milliseconds to its start or end), prices, the amounts sold and
     * left, sold out (is_saleout 2), and the shop's own order (is_buy 2 unpaid / 1 paid, join_id,
     * the ordered quantities as the models' buy_num).
     */
    private JsonObject forShop(JsonObject act, Call call) {
        int id = integer(act, "id");
        int status = schedule(act);
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime to = LocalDateTime.parse(str(act, status == 5 ? "begin_time" : "end_time"), TIME);
        act.addProperty("schedule_status", status);
        act.addProperty("jet_lag", status == 7 ? "0" : Duration.between(now, to).toMillis() + "");
        JsonObject mine = s.first("groupbuy_order", o -> integer(o, "act_id") == id && integer(o, "uid") == integer(call.user, "uid"));
        act.addProperty("is_buy", mine == null ? 0 : integer(mine, "status") == UNPAID ? 2 : 1);
        act.addProperty("join_id", mine == null ? 0 : integer(mine, "id"));
        List<JsonObject> orders = s.rows("groupbuy_order", o -> integer(o, "act_id") == id);
        JsonArray models = new JsonArray();
        double min = Double.MAX_VALUE, max = 0, sold = 0;
        boolean left = false;
        for (JsonObject m : s.rows("groupbuy_model", m -> integer(m, "activity_id") == id)) {
            JsonObject model = m.deepCopy();
            double price = number(model, "group_price"), modelSold = sold(orders, integer(model, "id"));
            min = Math.min(min, price);
            max = Math.max(max, price);
            sold += modelSold;
            model.addProperty("sale_num", num(modelSold));
            boolean limited = !str(model, "max_buy_num").isEmpty();
            model.addProperty("surplus_num", limited ? num(number(model, "max_buy_num") - modelSold) : "");
            left |= !limited || number(model, "max_buy_num") > modelSold;
            model.addProperty("buy_num", mine == null ? 0 : (int) sold(List.of(mine), integer(model, "id")));
            models.add(model);
        }
        act.add("ProModelLst", models);
        act.addProperty("min_group_price", money(models.size() == 0 ? 0 : min));
        act.addProperty("max_group_price", money(max));
        act.addProperty("act_num", num(sold));
        act.addProperty("act_count", orders.size());
        act.addProperty("is_saleout", left ? 1 : 2);
        return act;
    }

    private JsonObject activity(int id) {
        return s.first("groupbuy", a -> integer(a, "id") == id);
    }

    /** 5 not started, 6 running, 7 ended. */
    private static int schedule(JsonObject act) {
        String now = TIME.format(LocalDateTime.now());
        return now.compareTo(str(act, "begin_time")) < 0 ? 5 : now.compareTo(str(act, "end_time")) < 0 ? 6 : 7;
    }

    /** The quantity of the model in the orders. */
    private static double sold(List<JsonObject> orders, int modelId) {
        double sum = 0;
        for (JsonObject order : orders) {
            for (JsonElement line : order.getAsJsonArray("ProModelLst")) {
                if (integer(line.getAsJsonObject(), "apid") == modelId) {
                    sum += number(line.getAsJsonObject(), "buy_num");
                }
            }
        }
        return sum;
    }

    private static String num(double v) {
        return v == Math.rint(v) ? (long) v + "" : v + "";
    }

    // ---- orders ----

    /**
     * GroupbuyOrderBean{act_id, ProModelLst [{apid, buy_num}], contact_name, contact_phone,
     * contact_addr} -> GroupbuyOrderComfirmBean: the shop's order of the running activity, checked
     * against the models' minimum and remaining quantities and the activity's bounds. A shop's unpaid
     * order of the activity is replaced by the new one; a paid one refuses another.
     */
    private Object submit(Call call) {
        JsonObject req = call.obj();
        JsonObject act = activity(integer(req, "act_id"));
        if (act == null || schedule(act) != 6) {
            throw new Fail(1, act == null ? "活动不存在" : "活动未开始或已结束");
        }
        int actId = integer(act, "id"), uid = integer(call.user, "uid");
        JsonObject order = s.first("groupbuy_order", o -> integer(o, "act_id") == actId && integer(o, "uid") == uid);
        if (order != null && integer(order, "status") != UNPAID) {
            throw new Fail(1, "您已参加过该活动");
        }
        List<JsonObject> others = s.rows("groupbuy_order", o -> integer(o, "act_id") == actId && integer(o, "uid") != uid);
        JsonArray lines = new JsonArray();
        double total = 0, count = 0, perUnitFee = 0;
        for (JsonElement e : req.getAsJsonArray("ProModelLst")) {
            JsonObject line = e.getAsJsonObject();
            double qty = number(line, "buy_num");
            JsonObject model = s.first("groupbuy_model", m -> integer(m, "id") == integer(line, "apid") && integer(m, "activity_id") == actId);
            if (model == null || qty <= 0) {
                throw new Fail(1, "请选择活动的商品");
            }
            if (qty < number(model, "min_buy_num")) {
                throw new Fail(1, str(model, "model") + "商品未达到起购数量");
            }
            if (!str(model, "max_buy_num").isEmpty() && qty > number(model, "max_buy_num") - sold(others, integer(model, "id"))) {
                throw new Fail(1, str(model, "model") + "库存不足");
            }
            JsonObject row = new JsonObject();
            row.addProperty("apid", integer(model, "id"));
            for (String key : new String[]{"model", "specifications", "pic_domain", "pic_url"}) {
                row.addProperty(key, str(model, key));
            }
            row.addProperty("buy_num", (int) qty);
            row.addProperty("sale_price", str(model, "group_price"));
            row.addProperty("total_amount", money(qty * number(model, "group_price")));
            lines.add(row);
            total += qty * number(model, "group_price");
            count += qty;
            perUnitFee += qty * number(model, "express_money");
        }
        if (lines.size() == 0 || (!str(act, "min_buy_num").isEmpty() && count < number(act, "min_buy_num"))) {
            throw new Fail(1, "未达到最小起购数量");
        }
        if (!str(act, "max_buy_num").isEmpty() && count > number(act, "max_buy_num")) {
            throw new Fail(1, "已超过最大起购数量");
        }
        if (!str(req, "contact_phone").matches("\\d{11}")) {
            throw new Fail(1, "请输入11位联系电话");
        }
        // the fee as GroupbuyOrderAct counts it: 1 one fee for the order, 2 and 3 each model's fee a
        // unit, none once the goods reach package_price
        int type = integer(act, "express_type");
        double fee = type == 1 ? number(act, "express_money") : type == 2 || type == 3 ? perUnitFee : 0;
        if (!str(act, "package_price").isEmpty() && total >= number(act, "package_price")) {
            fee = 0;
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("act_id", actId);
            order.addProperty("uid", uid);
            order.addProperty("sup_id", integer(act, "sup_id"));
            order.addProperty("status", UNPAID);
            order.addProperty("pay_status", 1);
            s.insert("groupbuy_order", order);
        }
        for (String key : new String[]{"contact_name", "contact_phone", "contact_addr"}) {
            order.addProperty(key, str(req, key));
        }
        order.addProperty("company_name", str(call.user, "company_name"));
        order.addProperty("total_amount", money(total));
        order.addProperty("express_money", money(fee));
        order.addProperty("sale_sum", num(count));
        order.addProperty("add_date", TIME.format(LocalDateTime.now()));
        order.add("ProModelLst", lines);
        return payInfo(order);
    }

    /** GroupbuyOrderComfirmBean: the amount to pay and what PayAct pays for (PaySourceBean). */
    private JsonObject payInfo(JsonObject order) {
        JsonObject act = activity(integer(order, "act_id"));
        JsonObject source = new JsonObject();
        source.addProperty("orderType", ORDER_TYPE);
        source.addProperty("orderId", integer(order, "id"));
        source.addProperty("orderTitle", str(act, "activity_name"));
        source.addProperty("sourceUserId", integer(order, "uid"));
        source.addProperty("sourceUserType", 2);
        source.addProperty("sourceUserName", str(act, "sup_name"));
        source.addProperty("attendUserId", integer(order, "sup_id"));
        source.addProperty("attendUserType", 3);
        source.addProperty("attendUserName", str(act, "sup_name"));
        source.addProperty("request_id", String.format("GB%08d", integer(order, "id")));
        JsonObject rep = new JsonObject();
        rep.addProperty("pay_money", money(number(order, "total_amount") + number(order, "express_money")));
        rep.add("paySource", source);
        return rep;
    }

    /**
     * GroupbuyOrderListParams{status (the tab: 1 待付款, 3 待收货, 4 已收货), pageNo, pageSize} ->
     * GroupbuyOrderPageBean, newest first; operation_time is the time left to pay (ms, until the
     * activity ends), the order time, or the time of receipt.
     */
    private Object orders(Call call) {
        JsonObject req = call.obj();
        int tab = integer(req, "status");
        List<JsonObject> rows = s.rows("groupbuy_order", o -> integer(o, "uid") == integer(call.user, "uid")
                && (tab == 3 ? integer(o, "status") == PAID || integer(o, "status") == SHIPPED
                : integer(o, "status") == (tab == 4 ? RECEIVED : UNPAID)));
        rows.sort(Comparator.comparing((JsonObject o) -> integer(o, "id")).reversed());
        JsonObject page = s.page(req, rows);
        for (JsonElement row : page.getAsJsonArray("rows")) {
            JsonObject order = withActivity(row.getAsJsonObject());
            long left = Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(order, "end_time"), TIME)).toMillis();
            order.addProperty("operation_time", tab == 1 ? Math.max(left, 0) + "" : str(order, tab == 4 ? "receive_time" : "add_date"));
        }
        return page;
    }

    /** Map{join_id} -> GroupbuyOrderBean with its lines, the activity and its supplier. */
    private Object orderDetail(Call call) {
        return withActivity(order(call, 0).deepCopy());
    }

    /** Map{join_id}: the shop cancels its unpaid order, which gives its quantities back. */
    private Object cancel(Call call) {
        s.table("groupbuy_order").remove(order(call, UNPAID));
        return null;
    }

    /** Map{join_id} -> "": the shop confirms it received a paid order (shipped or not). */
    private Object receive(Call call) {
        JsonObject order = order(call, 0);
        if (integer(order, "status") != PAID && integer(order, "status") != SHIPPED) {
            throw new Fail(1, "订单不能确认收货");
        }
        order.addProperty("status", RECEIVED);
        order.addProperty("receive_time", TIME.format(LocalDateTime.now()));
        return "";
    }

    /** The shop's order of the call's join_id, in the given status (0 = any). */
    private JsonObject order(Call call, int status) {
        int id = integer(call.obj(), "join_id");
        JsonObject order = s.first("groupbuy_order", o -> integer(o, "id") == id && integer(o, "uid") == integer(call.user, "uid"));
        if (order == null) {
            throw new Fail(1, "订单不存在");
        }
        if (status != 0 && integer(order, "status") != status) {
            throw new Fail(1, "订单已支付");
        }
        return order;
    }

    /** The order (a copy) with its activity's fields: names, units, the supplier's contact, delivery. */
    private JsonObject withActivity(JsonObject order) {
        JsonObject act = activity(integer(order, "act_id"));
        for (String key : ACTIVITY) {
            if (act.has(key) && !order.has(key)) {
                order.add(key, act.get(key));
            }
        }
        return order;
    }
}
