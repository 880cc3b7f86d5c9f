/*
 * 后端替身, sales and reports: stands in for the back-end's retail and wholesale orders, the reports
 * summed from them (profit, goods and store rankings, sales guides' commission, an item's sales)
 * and the web shop's orders, on StubServer's tables:
 *   "sale"             Nobj_SaleSrl's fields {id, uid, sid, store_name, srl, order_time, status 1 =
 *                      normal / 3 = credit (赊单), payable_money, real_money, stock_money,
 *                      profit_money, discount_rate, cash_payed, payment, vip_id, vip_name, vip_code,
 *                      vip_phone, vip_score (a member's points: 1 a yuan paid for goods with is_score 1),
 *                      vip_score_type, guide_emp_id, guide_emp_name}: sales rung up at the cashier
 *                      (another program), through addSale below (StubServer.addSale too);
 *   "sale_detail"      Nobj_SaleSrlDetail's fields {sale_id, srl, product_id, sale_num, sale_price,
 *                      stock_price, payable_money, real_money, discount_rate, profit_money, ...} and
 *                      the guide's {guide_emp_id, commission_money}: a sale's lines;
 *   "wholesale", "wholesale_detail": ObjWholesaleSrl / ObjWholesaleSrlDetail's fields, wholesale
 *                      orders made at the cashier, through addWholesale;
 *   "online_order"     NObj_OnlineOrderSrl's fields with its lines (onlineOrderDltList), orders that
 *                      customers place in the web shop, through addOnlineOrder.
 * A line's goods leave the store's stock through StubServer.changeStock when sold or shipped.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.TIME;
import static com.belvelor.zksrmystore.stub.StubServer.integer;
import static com.belvelor.zksrmystore.stub.StubServer.money;
import static com.belvelor.zksrmystore.stub.StubServer.number;
import static com.belvelor.zksrmystore.stub.StubServer.round;
import static com.belvelor.zksrmystore.stub.StubServer.str;

import com.belvelor.zksrmystore.stub.StubServer.Call;
import com.belvelor.zksrmystore.stub.StubServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class SaleStub {
    private static final DateTimeFormatter SRL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String[] PAY_TYPES = {"现金支付", "银行卡支付", "其它支付", "微信支付"};
    private final StubServer s;

    SaleStub(StubServer s) {
        this.s = s;
        s.route("business/sale/querySaleSrlPageByParam", this::salePage);
        s.route("business/sale/querySaleDetailListBySaleId", this::saleLines);
        s.route("business/sale/querySaleHisByProductId", this::productSales);
        s.route("business/storeProductSaleStatisticList", this::goodsRanking);
        s.route("business/storeSaleStatisticList", this::storeRanking);
        s.route("business/wholesale/queryWholesaleSrlPageByParam", this::wholesalePage);
        s.route("business/wholesale/queryWholesaleDetailListBySrlId", this::wholesaleLines);
        s.route("business/wholesale/storeWholesaleStatisticList", this::wholesaleRanking);
        s.route("business/guide/queryBGuideSummaryByParam", this::guideSummary);
        s.route("business/guide/queryBGuideCommDetailPageByParam", this::guideLines);
        s.route("business/OnlineOrderGetOrder", this::onlineOrders);
        s.route("business/updateOnlineOrderStatus", this::onlineOrderStatus);
    }

    // ---- what the cashier and the web shop do, for the tests ----

    /** A line of an order: qty of the product at price each, at the discount rate (1 = none; price 0 = a gift). */
    public static JsonObject line(int pid, double qty, double price, double discountRate) {
        JsonObject line = new JsonObject();
        line.addProperty("pid", pid);
        line.addProperty("qty", qty);
        line.addProperty("price", price);
        line.addProperty("rate", discountRate);
        return line;
    }

    /**
     * A sale rung up at the store's cashier with its lines; the sales guide guideEid (0 = none) earns
     * commissionRate of what each line took, vipId (0 = none) is the member who bought, credit makes it
     * a sale on credit (赊单). Returns its id.
     */
    public synchronized int addSale(int sid, LocalDateTime time, int guideEid, double commissionRate, int vipId,
                                    boolean credit, JsonObject... lines) {
        double payable = 0, real = 0, cost = 0;
        List<JsonObject> details = new ArrayList<>();
        for (JsonObject l : lines) {
            JsonObject product = product(l), d = new JsonObject();
            double qty = number(l, "qty"), buying = buyingPrice(sid, product);
            double linePayable = round(qty * number(l, "price")), lineReal = round(linePayable * number(l, "rate"));
            d.addProperty("product_id", integer(product, "id"));
            d.addProperty("product_code", str(product, "product_code"));
            d.addProperty("product_name", str(product, "product_name"));
            d.addProperty("sale_num", qty(qty));
            d.addProperty("sale_price", money(number(l, "price")));
            d.addProperty("stock_price", money(buying));
            d.addProperty("payable_money", money(linePayable));
            d.addProperty("real_money", money(lineReal));
            d.addProperty("discount_rate", String.valueOf(number(l, "rate")));
            d.addProperty("profit_money", money(lineReal - qty * buying));
            d.addProperty("guide_emp_id", guideEid);
            d.addProperty("commission_money", money(guideEid == 0 ? 0 : lineReal * commissionRate));
            details.add(d);
            payable += linePayable;
            real += lineReal;
            cost += qty * buying;
        }
        JsonObject sale = sale(sid, time, payable, real, cost);
        if (guideEid != 0) {
            JsonObject guide = s.first("user", u -> integer(u, "id") == guideEid);
            sale.addProperty("guide_emp_id", guideEid);
            sale.addProperty("guide_emp_name", guide == null ? "" : str(guide, "name"));
        }
        JsonObject vip = s.first("vip", v -> integer(v, "id") == vipId);
        if (vip != null) {
            for (String key : new String[]{"vip_name", "vip_code", "vip_phone"}) {
                sale.addProperty(key, str(vip, key));
            }
            sale.addProperty("vip_id", vipId);
            double points = 0;
            for (int i = 0; i < lines.length; i++) {
                points += integer(product(lines[i]), "is_score") == 1 ? number(details.get(i), "real_money") : 0;
            }
            sale.addProperty("vip_score", String.valueOf((long) Math.floor(points)));
            sale.addProperty("vip_score_type", "消费积分");
        }
        if (credit) {
            sale.addProperty("status", 3);
            sale.addProperty("cash_payed", "0");
            sale.addProperty("payment", "赊账：" + money(real));
        }
        for (JsonObject d : details) {
            for (String key : new String[]{"uid", "sid", "store_name", "srl", "order_time"}) {
                d.add(key, sale.get(key));
            }
            d.addProperty("sale_id", integer(sale, "id"));
            s.insert("sale_detail", d);
            s.changeStock(sid, integer(d, "product_id"), -number(d, "sale_num"), "销售", str(sale, "srl"))
                    .addProperty("last_sale_time", TIME.format(time));
        }
        return integer(sale, "id");
    }

    /** A sale's own row: payable before discount, paid, and the goods' cost; paid in cash. */
    JsonObject sale(int sid, LocalDateTime time, double payable, double real, double cost) {
        JsonObject store = s.store(sid), sale = new JsonObject();
        sale.addProperty("uid", integer(store, "uid"));
        sale.addProperty("sid", sid);
        sale.addProperty("store_name", str(store, "store_name"));
        sale.addProperty("order_class", 1);
        sale.addProperty("order_type", 1);
        sale.addProperty("status", 1);
        sale.addProperty("order_time", TIME.format(time));
        sale.addProperty("payable_money", money(payable));
        sale.addProperty("real_money", money(real));
        sale.addProperty("stock_money", money(cost));
        sale.addProperty("profit_money", money(real - cost));
        sale.addProperty("discount_rate", payable == 0 ? "1" : String.valueOf(round(real / payable)));
        sale.addProperty("cash_payed", money(real));
        sale.addProperty("payment", "现金：" + money(real));
        sale.addProperty("srl", "XS" + SRL.format(time) + String.format("%04d", s.insert("sale", sale)));
        return sale;
    }

    /** A wholesale order sold from the store to the purchaser; a line at price 0 is a gift (赠品). Returns its id. */
    public synchronized int addWholesale(int sid, LocalDateTime time, String purchaser, JsonObject... lines) {
        JsonObject store = s.store(sid), order = new JsonObject();
        double before = 0, payable = 0, cost = 0, sold = 0, given = 0;
        List<JsonObject> details = new ArrayList<>();
        for (JsonObject l : lines) {
            JsonObject product = product(l), d = new JsonObject();
            double qty = number(l, "qty"), buying = buyingPrice(sid, product);
            double lineBefore = round(qty * number(l, "price")), linePayable = round(lineBefore * number(l, "rate"));
            boolean gift = number(l, "price") == 0;
            d.addProperty("pid", integer(product, "id"));
            d.addProperty("product_code", str(product, "product_code"));
            d.addProperty("product_name", str(product, "product_name"));
            d.addProperty("is_giveaway", gift ? 1 : 0);
            d.addProperty("is_giveaway_str", gift ? "赠品" : "");
            d.addProperty("wholesale_num", qty(gift ? 0 : qty));
            d.addProperty("giveaway_num", qty(gift ? qty : 0));
            d.addProperty("sale_price", str(product, "sale_price"));
            d.addProperty("stock_price", money(buying));
            d.addProperty("wholesale_price", money(number(l, "price")));
            d.addProperty("befor_discount_money", money(lineBefore));
            d.addProperty("payable_money", money(linePayable));
            d.addProperty("discount_rate", String.valueOf(number(l, "rate")));
            d.addProperty("stock_money", money(qty * buying));
            d.addProperty("profit_money", money(linePayable - qty * buying));
            details.add(d);
            before += lineBefore;
            payable += linePayable;
            cost += qty * buying;
            sold += gift ? 0 : qty;
            given += gift ? qty : 0;
        }
        order.addProperty("uid", integer(store, "uid"));
        order.addProperty("sid", sid);
        order.addProperty("store_name", str(store, "store_name"));
        order.addProperty("purchase_name", purchaser);
        order.addProperty("order_time", TIME.format(time));
        order.addProperty("status", 1);
        order.addProperty("status_str", "已出库");
        order.addProperty("settle_status", 0);
        order.addProperty("settle_status_str", "未结算");
        order.addProperty("befor_discount_money", money(before));
        order.addProperty("discount_rate", String.valueOf(before == 0 ? 1 : round(payable / before)));
        order.addProperty("payable_money", money(payable));
        order.addProperty("real_money", money(payable));
        order.addProperty("stock_money", money(cost));
        order.addProperty("profit_money", money(payable - cost));
        order.addProperty("not_settled_money", money(payable));
        order.addProperty("wholesale_num", qty(sold));
        order.addProperty("giveaway_num", qty(given));
        int id = s.insert("wholesale", order);
        order.addProperty("srl", "PF" + SRL.format(time) + String.format("%04d", id));
        for (JsonObject d : details) {
            d.addProperty("srl_id", id);
            d.add("srl", order.get("srl"));
            d.add("sid", order.get("sid"));
            d.add("order_time", order.get("order_time"));
            s.insert("wholesale_detail", d);
            s.changeStock(sid, integer(d, "pid"), -(number(d, "wholesale_num") + number(d, "giveaway_num")), "批发",
                    str(order, "srl")).addProperty("last_sale_time", TIME.format(time));
        }
        return id;
    }

    /** An order a customer placed in the store's web shop (status 1 = 待发货), with its lines; tenpayNo is its WeChat payment's number, if paid so. */
    public synchronized int addOnlineOrder(int sid, String contact, String mobile, String address, String tenpayNo,
                                           JsonObject... lines) {
        JsonArray details = new JsonArray();
        double payable = 0, real = 0;
        for (JsonObject l : lines) {
            JsonObject product = product(l), d = new JsonObject();
            double linePayable = round(number(l, "qty") * number(l, "price"));
            d.addProperty("product_id", integer(product, "id"));
            d.addProperty("product_name", str(product, "product_name"));
            d.addProperty("product_code", str(product, "product_code"));
            d.addProperty("sale_price", money(number(l, "price")));
            d.addProperty("sale_num", qty(number(l, "qty")));
            d.addProperty("payable_money", money(linePayable));
            d.addProperty("real_money", money(linePayable * number(l, "rate")));
            details.add(d);
            payable += linePayable;
            real += round(linePayable * number(l, "rate"));
        }
        JsonObject order = onlineOrder(sid, payable, real);
        order.addProperty("realname", contact);
        order.addProperty("mobile", mobile);
        order.addProperty("address", address);
        order.addProperty("TenpayNo", tenpayNo);
        for (JsonElement d : details) {
            d.getAsJsonObject().addProperty("srl_id", integer(order, "id"));
        }
        order.add("onlineOrderDltList", details);
        return integer(order, "id");
    }

    /** A web-shop order's own row, not yet handled (StubServer.addOnlineOrder's too). */
    JsonObject onlineOrder(int sid, double payable, double real) {
        JsonObject store = s.store(sid), order = new JsonObject();
        LocalDateTime now = LocalDateTime.now();
        order.addProperty("uid", integer(store, "uid"));
        order.addProperty("sid", sid);
        order.addProperty("store_name", str(store, "store_name"));
        order.addProperty("order_status", 1);
        order.addProperty("order_time", TIME.format(now));
        order.addProperty("payable_money", money(payable));
        order.addProperty("real_money", money(real));
        order.addProperty("remark", "");
        order.add("onlineOrderDltList", new JsonArray());
        order.addProperty("srl", "WD" + SRL.format(now) + String.format("%04d", s.insert("online_order", order)));
        return order;
    }

    // ---- retail sales ----

    /** SaleSrlPageReq{sid, dates, page} -> NObj_PageSaleSrl, newest first; each row carries the totals of all. */
    private Object salePage(Call call) {
        List<JsonObject> sales = sales(call, "sale", "order_time");
        double real = 0, profit = 0;
        for (JsonObject sale : sales) {
            real += number(sale, "real_money");
            profit += number(sale, "profit_money");
        }
        JsonObject page = s.page(call.obj(), sales);
        for (JsonElement row : page.getAsJsonArray("rows")) {
            row.getAsJsonObject().addProperty("total_sale_count", sales.size());
            row.getAsJsonObject().addProperty("total_real_money", money(real));
            row.getAsJsonObject().addProperty("total_profit_money", money(profit));
        }
        return page;
    }

    /** SaleSrlPageReq{sale_id} -> SaleSrlDetailRep: the sale's lines. */
    private Object saleLines(Call call) {
        int id = integer(call.obj(), "sale_id");
        JsonObject sale = s.first("sale", r -> integer(r, "id") == id && integer(r, "uid") == integer(call.user, "uid"));
        if (sale == null) {
            throw new Fail(1, "订单不存在");
        }
        return s.rows("sale_detail", d -> integer(d, "sale_id") == id);
    }

    /** SaleSrlPageReq{product_id, sid, page} -> NObj_PageProductSaleSrl: the item's sale lines in the stores, newest first. */
    private Object productSales(Call call) {
        int pid = integer(call.obj(), "product_id");
        Set<Integer> sids = s.scope(call);
        List<JsonObject> rows = s.rows("sale_detail", d -> integer(d, "product_id") == pid && sids.contains(integer(d, "sid")));
        rows.sort(Comparator.comparing((JsonObject d) -> str(d, "order_time")).reversed());
        return s.page(call.obj(), rows);
    }

    /** GoodsSaleParams / SaleSrlPageReq{sid, dates, page} -> NObj_PageGoodsSaleSortSrl: goods by what they took. */
    private Object goodsRanking(Call call) {
        Set<Integer> saleIds = new HashSet<>();
        for (JsonObject sale : sales(call, "sale", "order_time")) {
            saleIds.add(integer(sale, "id"));
        }
        return s.page(call.obj(), ranking(call, s.rows("sale_detail", d -> saleIds.contains(integer(d, "sale_id"))),
                "product_id", d -> number(d, "sale_num"), "real_money"));
    }

    /** StoreSaleParams{dates} -> List<NObj_StoreSaleSortSrl>: the account's stores by turnover. */
    private Object storeRanking(Call call) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonObject store : s.stores(call.user)) {
            double real = 0, profit = 0;
            int orders = 0;
            for (JsonObject sale : sales(call, "sale", "order_time")) {
                if (integer(sale, "sid") == integer(store, "id")) {
                    orders++;
                    real += number(sale, "real_money");
                    profit += number(sale, "profit_money");
                }
            }
            JsonObject row = new JsonObject();
            row.add("sid", store.get("id"));
            row.add("store_name", store.get("store_name"));
            row.addProperty("order_num", String.valueOf(orders));
            row.addProperty("real_money", money(real));
            row.addProperty("profit_money", money(profit));
            stores.add(row);
        }
        stores.sort(Comparator.comparing((JsonObject r) -> -number(r, "real_money")));
        return stores;
    }

    // ---- wholesale ----

    /** SaleSrlPageReq{sid, dates, page} -> NObj_PageWholesaleSrl, newest first, with the totals of all on each row. */
    private Object wholesalePage(Call call) {
        List<JsonObject> orders = sales(call, "wholesale", "order_time");
        double real = 0, profit = 0;
        for (JsonObject order : orders) {
            real += number(order, "real_money");
            profit += number(order, "profit_money");
        }
        JsonObject page = s.page(call.obj(), orders);
        for (JsonElement row : page.getAsJsonArray("rows")) {
            row.getAsJsonObject().addProperty("total_sale_count", orders.size());
            row.getAsJsonObject().addProperty("total_real_money", money(real));
            row.getAsJsonObject().addProperty("total_profit_money", money(profit));
        }
        return page;
    }

    /** SaleSrlPageReq{sale_id = the order's id} -> NObj_ListObjectWholeSaleDetail. */
    private Object wholesaleLines(Call call) {
        int id = integer(call.obj(), "sale_id");
        if (s.first("wholesale", r -> integer(r, "id") == id && integer(r, "uid") == integer(call.user, "uid")) == null) {
            throw new Fail(1, "订单不存在");
        }
        return s.rows("wholesale_detail", d -> integer(d, "srl_id") == id);
    }

    /** SaleSrlPageReq{sid, dates, page} -> NObj_PageGoodsSaleSortSrl: goods by what their wholesale took. */
    private Object wholesaleRanking(Call call) {
        Set<Integer> ids = new HashSet<>();
        for (JsonObject order : sales(call, "wholesale", "order_time")) {
            ids.add(integer(order, "id"));
        }
        return s.page(call.obj(), ranking(call, s.rows("wholesale_detail", d -> ids.contains(integer(d, "srl_id"))),
                "pid", d -> number(d, "wholesale_num") + number(d, "giveaway_num"), "payable_money"));
    }

    // ---- sales guides ----

    /** SaleSrlPageReq{sid, dates} -> ObjBGuideSummary: the guides' sales and commission, best seller first. */
    private Object guideSummary(Call call) {
        Map<Integer, List<JsonObject>> byGuide = new LinkedHashMap<>();
        for (JsonObject sale : sales(call, "sale", "order_time")) {
            if (integer(sale, "guide_emp_id") != 0) {
                byGuide.computeIfAbsent(integer(sale, "guide_emp_id"), k -> new ArrayList<>()).add(sale);
            }
        }
        List<JsonObject> guides = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>();
        for (List<JsonObject> sales : byGuide.values()) {
            JsonObject guide = guideTotals(sales);
            guide.addProperty("guide_emp_id", integer(sales.get(0), "guide_emp_id"));
            guide.add("guide_emp_name", sales.get(0).get("guide_emp_name"));
            guides.add(guide);
            all.addAll(sales);
        }
        guides.sort(Comparator.comparing((JsonObject g) -> -number(g, "total_real_money")));
        JsonObject rep = guideTotals(all);
        JsonArray list = new JsonArray();
        guides.forEach(list::add);
        rep.add("guideList", list);
        return rep;
    }

    private JsonObject guideTotals(List<JsonObject> sales) {
        double num = 0, cost = 0, commission = 0, real = 0, profit = 0;
        Set<Integer> kinds = new HashSet<>();
        for (JsonObject sale : sales) {
            real += number(sale, "real_money");
            profit += number(sale, "profit_money");
            cost += number(sale, "stock_money");
            for (JsonObject d : s.rows("sale_detail", d -> integer(d, "sale_id") == integer(sale, "id"))) {
                num += number(d, "sale_num");
                commission += number(d, "commission_money");
                kinds.add(integer(d, "product_id"));
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("total_sale_num", qty(num));
        t.addProperty("total_stock_money", money(cost));
        t.addProperty("total_commission", money(commission));
        t.addProperty("total_real_money", money(real));
        t.addProperty("total_profit_money", money(profit));
        t.addProperty("total_order_num", sales.size());
        t.addProperty("guest_unit_price", money(sales.isEmpty() ? 0 : real / sales.size()));
        t.addProperty("total_category", kinds.size());
        return t;
    }

    /** SaleSrlPageReq{eid, sid, dates, page} -> NObj_GuideCommList: the guide's commission per sale line, newest first. */
    private Object guideLines(Call call) {
        int eid = integer(call.obj(), "eid");
        Set<Integer> ids = new HashSet<>();
        for (JsonObject sale : sales(call, "sale", "order_time")) {
            ids.add(integer(sale, "id"));
        }
        List<JsonObject> rows = s.rows("sale_detail", d -> ids.contains(integer(d, "sale_id")) && integer(d, "guide_emp_id") == eid);
        rows.sort(Comparator.comparing((JsonObject d) -> str(d, "order_time")).reversed());
        rows.replaceAll(d -> {
            JsonObject r = d.deepCopy();
            r.addProperty("status", 1);
            r.addProperty("status_str", "已计算提成");
            return r;
        });
        return s.page(call.obj(), rows);
    }

    // ---- web-shop orders ----

    /** Obj_BOnlineOrderParam{status 1/2/4, sid, BeginTime, EndTime, page} -> NObj_PageOnlineOrderSrl, newest first. */
    private Object onlineOrders(Call call) {
        JsonObject req = call.obj();
        int status = integer(req, "status");
        List<JsonObject> rows = sales(call, "online_order", "order_time", "BeginTime", "EndTime");
        rows.removeIf(o -> integer(o, "order_status") != status);
        return s.page(req, rows);
    }

    /**
     * Obj_BOnlineOrderParam{srlId, status, payType}: 2 ships a new order (its goods leave the store's stock),
     * 4 completes a shipped one, paid as payType says, -2 cancels one not completed (shipped goods come back).
     */
    private Object onlineOrderStatus(Call call) {
        JsonObject req = call.obj();
        JsonObject order = s.first("online_order", o -> integer(o, "id") == integer(req, "srlId")
                && s.stores(call.user).stream().anyMatch(st -> integer(st, "id") == integer(o, "sid")));
        if (order == null) {
            throw new Fail(1, "订单不存在");
        }
        int from = integer(order, "order_status"), to = integer(req, "status");
        if (!(to == 2 && from == 1 || to == 4 && from == 2 || to == -2 && (from == 1 || from == 2))) {
            throw new Fail(1, "订单状态已变化，请刷新后再试");
        }
        if (to == 2 || from == 2) {
            for (JsonElement e : order.getAsJsonArray("onlineOrderDltList")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject stock = s.changeStock(integer(order, "sid"), integer(d, "product_id"),
                        to == 2 ? -number(d, "sale_num") : number(d, "sale_num"), to == 2 ? "网店发货" : "网店退货", str(order, "srl"));
                if (to == 2) {
                    stock.addProperty("last_sale_time", TIME.format(LocalDateTime.now()));
                }
            }
        }
        if (to == 4) {
            order.addProperty("paytype_name", PAY_TYPES[Math.max(0, Math.min(3, integer(req, "payType")))]);
        }
        order.addProperty("order_status", to);
        return null;
    }

    // ---- rows ----

    /**
     * The account's rows of the table in the call's stores (sid) whose time falls in the request's
     * dates (queryBeginDate .. queryEndDate, whole days; unset = open), newest first.
     */
    private List<JsonObject> sales(Call call, String table, String timeKey) {
        return sales(call, table, timeKey, "queryBeginDate", "queryEndDate");
    }

    private List<JsonObject> sales(Call call, String table, String timeKey, String beginKey, String endKey) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        String begin = str(req, beginKey), end = str(req, endKey);
        LocalDateTime from = begin.isEmpty() ? LocalDateTime.MIN : StubServer.time(begin, "00:00:00");
        LocalDateTime to = end.isEmpty() ? LocalDateTime.MAX : StubServer.time(end, "23:59:59");
        List<JsonObject> rows = s.rows(table, r -> {
            LocalDateTime t = LocalDateTime.parse(str(r, timeKey), TIME);
            return sids.contains(integer(r, "sid")) && !t.isBefore(from) && !t.isAfter(to);
        });
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, timeKey)).thenComparing(r -> integer(r, "id")).reversed());
        return rows;
    }

    /** Lines summed per product (NObj_GoodsSaleSortSrl), the most money first; stock is the call's stores'. */
    private List<JsonObject> ranking(Call call, List<JsonObject> lines, String pidKey, Function<JsonObject, Double> qty,
                                     String moneyKey) {
        Set<Integer> sids = s.scope(call);
        Map<Integer, JsonObject> byProduct = new LinkedHashMap<>();
        for (JsonObject d : lines) {
            int pid = integer(d, pidKey);
            JsonObject row = byProduct.get(pid);
            if (row == null) {
                JsonObject product = s.first("product", p -> integer(p, "id") == pid);
                double stock = 0;
                for (JsonObject st : s.rows("stock", st -> integer(st, "pid") == pid && sids.contains(integer(st, "sid")))) {
                    stock += number(st, "stock_qty");
                }
                row = new JsonObject();
                row.addProperty("product_id", pid);
                row.addProperty("uid", integer(call.user, "uid"));
                row.addProperty("sid", integer(call.obj(), "sid"));
                row.addProperty("product_code", str(product, "product_code"));
                row.addProperty("product_name", str(product, "product_name"));
                row.addProperty("sale_price", money(number(product, "sale_price")));
                row.addProperty("stock_price", money(number(product, "buying_price")));
                row.addProperty("stock_qty", qty(stock));
                row.addProperty("stay_qty", qty(s.credit.left(sids, pid)));
                byProduct.put(pid, row);
            }
            row.addProperty("sale_num", qty(number(row, "sale_num") + qty.apply(d)));
            row.addProperty("real_money", money(number(row, "real_money") + number(d, moneyKey)));
            row.addProperty("profit_money", money(number(row, "profit_money") + number(d, "profit_money")));
        }
        List<JsonObject> rows = new ArrayList<>(byProduct.values());
        rows.sort(Comparator.comparing((JsonObject r) -> -number(r, "real_money")));
        return rows;
    }

    private JsonObject product(JsonObject line) {
        JsonObject product = s.first("product", p -> integer(p, "id") == integer(line, "pid"));
        if (product == null) {
            throw new IllegalArgumentException("no product " + integer(line, "pid"));
        }
        return product;
    }

    /** What the store paid for the product: its stock row's buying price, else the product's. */
    private double buyingPrice(int sid, JsonObject product) {
        JsonObject stock = s.first("stock", st -> integer(st, "sid") == sid && integer(st, "pid") == integer(product, "id"));
        return stock != null && stock.has("buying_price") ? number(stock, "buying_price") : number(product, "buying_price");
    }

    /** A quantity as the app shows it: 5, 2.5. */
    private static String qty(double q) {
        q = round(q);
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }
}
