/*
 * 后端替身, stocktakes and stock warnings: stands in for the back-end's business/check/... and
 * business/alarm/... endpoints on StubServer's tables:
 *   "product_check"        {id = check_id, uid, sid, srl, ck_time, store_name, check_name, item_num,
 *                           pankui, panying, book_sum, real_sum, stay_sum, break_money}: a stocktake
 *                           (NObj_ProductCheckSrl), one a store for each submission that counts a line;
 *   "product_check_detail" {id, check_id, sid, pid, product_name, product_code, order_time, book_qty,
 *                           real_qty, stay_qty, diff_num, diff_money}: its lines (NObj_ProductCheckDetail).
 * A counted line sets the store's stock to the count, less what members deposited there (CreditStub's
 * 寄存, stay_qty), through StubServer.changeStock ("盘点"). The
 * warnings follow StubServer's restock and slowSeller rule, which the dashboard counts by too.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.TIME;
import static com.belvelor.zksrmystore.stub.StubServer.integer;
import static com.belvelor.zksrmystore.stub.StubServer.money;
import static com.belvelor.zksrmystore.stub.StubServer.number;
import static com.belvelor.zksrmystore.stub.StubServer.round;
import static com.belvelor.zksrmystore.stub.StubServer.str;

import com.belvelor.zksrmystore.stub.StubServer.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CheckStub {
    /** The kind of stock movement a sale at the cashier records; sale_num counts these. */
    static final String SALE = "销售";
    private final StubServer s;

    CheckStub(StubServer s) {
        this.s = s;
        s.route("business/check/queryProductCheckSrlPage", this::checkPage);
        s.route("business/check/queryProductCheckDetailListBycheckId", this::checkDetails);
        s.route("business/check/queryProductQtyBySidForCheck", this::productForCheck);
        s.route("business/check/saveSubmitProductCheck", this::submit);
        s.route("business/check/queryLostProductCheckSrlPage", this::lostPage);
        s.route("business/alarm/queryStockWarningPage", call -> warnings(call, false));
        s.route("business/alarm/querySaleWarningPage", call -> warnings(call, true));
    }

    /** Obj_BProductCheckDetailParam{sid, queryBeginDate, queryEndDate, pageNo, pageSize} -> NObj_PageProductCheckSrl, newest first. */
    private Object checkPage(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        List<JsonObject> rows = s.rows("product_check", c -> sids.contains(integer(c, "sid")) && inRange(str(c, "ck_time"), req));
        rows.sort(Comparator.comparing((JsonObject c) -> integer(c, "id")).reversed());
        return s.page(req, rows);
    }

    /** Map{check_id} -> Obj_ProductCheckDetailList: the stocktake's lines. */
    private Object checkDetails(Call call) {
        int id = integer(call.obj(), "check_id");
        if (s.first("product_check", c -> integer(c, "id") == id && integer(c, "uid") == integer(call.user, "uid")) == null) {
            throw new StubServer.Fail(1, "盘点单不存在");
        }
        return s.rows("product_check_detail", d -> integer(d, "check_id") == id);
    }

    /** Obj_BProductCheckParam{sid, product_id} -> NObj_ProductCheck: the product's stock in the store, to count. */
    private Object productForCheck(Call call) {
        JsonObject req = call.obj();
        s.scope(call);
        return line(integer(req, "sid"), product(call, integer(req, "product_id")));
    }

    /**
     * ArrayList<NObj_ProductCheck> -> Obj_ProductCheckList: the lines refused, to count again. A line
     * is counted when its chek_qty is a number and its stock_qty (the stock the counter saw) is still
     * the store's stock: the difference (counted - stock) is recorded in the store's stocktake and the
     * stock becomes the count. Otherwise (the stock moved since, e.g. a sale) it comes back with the
     * stock of now.
     */
    private Object submit(Call call) {
        JsonArray refused = new JsonArray();
        Map<Integer, JsonObject> checks = new HashMap<>();
        for (JsonElement e : call.data.isJsonArray() ? call.data.getAsJsonArray() : new JsonArray()) {
            JsonObject req = e.getAsJsonObject();
            int sid = integer(req, "sid");
            if (s.stores(call.user).stream().noneMatch(st -> integer(st, "id") == sid)) {
                throw new StubServer.Fail(1, "门店不存在");
            }
            JsonObject product = product(call, integer(req, "product_id"));
            double stock = stock(sid, integer(product, "id"));
            Double counted = quantity(req, "chek_qty"), seen = quantity(req, "stock_qty");
            if (counted == null || seen == null || round(seen) != round(stock)) {
                JsonObject again = line(sid, product);
                again.addProperty("chek_qty", str(req, "chek_qty"));
                refused.add(again);
                continue;
            }
            JsonObject check = checks.computeIfAbsent(sid, k -> newCheck(call, sid, str(req, "check_name")));
            double stay = s.credit.left(Set.of(sid), integer(product, "id"));
            double diff = round(counted - stay - stock), cost = cost(sid, product);
            JsonObject line = new JsonObject();
            line.addProperty("check_id", integer(check, "id"));
            line.addProperty("sid", sid);
            line.addProperty("pid", integer(product, "id"));
            line.addProperty("store_name", str(check, "store_name"));
            line.addProperty("product_name", str(product, "product_name"));
            line.addProperty("product_code", str(product, "product_code"));
            line.addProperty("order_time", str(check, "ck_time"));
            line.addProperty("book_qty", GoodsStub.qty(stock));
            line.addProperty("real_qty", GoodsStub.qty(counted));
            line.addProperty("stay_qty", GoodsStub.qty(stay));
            line.addProperty("diff_num", GoodsStub.qty(diff));
            line.addProperty("diff_money", money(diff * cost));
            s.insert("product_check_detail", line);
            check.addProperty("item_num", integer(check, "item_num") + 1);
            check.addProperty("pankui", integer(check, "pankui") + (diff < 0 ? 1 : 0));
            check.addProperty("panying", integer(check, "panying") + (diff > 0 ? 1 : 0));
            check.addProperty("book_sum", GoodsStub.qty(round(number(check, "book_sum") + stock)));
            check.addProperty("stay_sum", GoodsStub.qty(round(number(check, "stay_sum") + stay)));
            check.addProperty("real_sum", GoodsStub.qty(round(number(check, "real_sum") + counted)));
            check.addProperty("break_money", money(number(check, "break_money") + diff * cost));
            if (diff != 0) {
                s.changeStock(sid, integer(product, "id"), diff, "盘点", str(check, "srl"));
            }
        }
        return refused;
    }

    /** A store's stocktake of now, made by the call's account. */
    private JsonObject newCheck(Call call, int sid, String checkName) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject check = new JsonObject();
        check.addProperty("uid", integer(call.user, "uid"));
        check.addProperty("sid", sid);
        check.addProperty("store_name", str(s.store(sid), "store_name"));
        check.addProperty("check_name", checkName.isEmpty() ? str(call.user, "name") : checkName);
        check.addProperty("ck_time", TIME.format(now));
        check.addProperty("stay_sum", "0");
        int id = s.insert("product_check", check);
        check.addProperty("check_id", id);
        check.addProperty("srl", String.format(Locale.ROOT, "PD%tY%<tm%<td%04d", now, id));
        return check;
    }

    /**
     * Obj_BProductCheckDetailParam{sid, queryBeginDate, queryEndDate, pageNo, pageSize} ->
     * NObj_PageProductLostCheckSrl: the merchant's products that no stocktake of the store counted
     * in the range, with the store's stock and their last count.
     */
    private Object lostPage(Call call) {
        JsonObject req = call.obj();
        List<JsonObject> rows = new ArrayList<>();
        for (int sid : s.scope(call)) {
            for (JsonObject product : s.rows("product", p -> integer(p, "uid") == integer(call.user, "uid"))) {
                int pid = integer(product, "id");
                if (s.first("product_check_detail", d -> integer(d, "sid") == sid && integer(d, "pid") == pid
                        && inRange(str(d, "order_time"), req)) == null) {
                    JsonObject line = line(sid, product);
                    line.addProperty("check_last_time", str(line, "last_ck_time"));
                    rows.add(line);
                }
            }
        }
        return s.page(req, rows);
    }

    /**
     * Obj_WarningQuery{sid, pageNo, pageSize} -> NObj_PageStockOrSaleWarning: the stores' products to
     * restock (补货) or selling slowly (滞销) by StubServer's rule, a row a store; the total counts
     * the products (品项), those of zero stock, and the cost of their stock.
     */
    private Object warnings(Call call, boolean slow) {
        Set<Integer> sids = s.scope(call);
        String since = TIME.format(LocalDateTime.now().minusDays(StubServer.SLOW_SALE_DAYS));
        List<JsonObject> rows = new ArrayList<>();
        Set<Integer> products = new HashSet<>(), zero = new HashSet<>();
        double sum = 0;
        for (JsonObject stock : s.rows("stock", r -> sids.contains(integer(r, "sid")) && (slow ? s.slowSeller(r) : s.restock(r)))) {
            int sid = integer(stock, "sid"), pid = integer(stock, "pid");
            JsonObject found = s.first("product", p -> integer(p, "id") == pid), product = found == null ? new JsonObject() : found;
            double qty = number(stock, "stock_qty"), cost = qty * cost(sid, product), sold = 0;
            for (JsonObject move : s.rows("stock_move", m -> integer(m, "sid") == sid && integer(m, "pid") == pid
                    && SALE.equals(str(m, "kind")) && str(m, "add_date").compareTo(since) >= 0)) {
                sold -= number(move, "qty");
            }
            double rate = round(sold / StubServer.SLOW_SALE_DAYS);
            JsonObject row = new JsonObject();
            row.addProperty("sid", sid);
            row.addProperty("store_name", str(s.store(sid), "store_name"));
            row.addProperty("product_id", pid);
            row.addProperty("product_code", str(product, "product_code"));
            row.addProperty("product_name", str(product, "product_name"));
            row.addProperty("stock_qty", GoodsStub.qty(qty));
            row.addProperty("sale_num", GoodsStub.qty(round(sold)));
            row.addProperty("sale_rate", GoodsStub.qty(rate));
            row.addProperty("sale_days", qty <= 0 ? "0" : rate > 0 ? GoodsStub.qty(Math.floor(qty / rate)) : "-");
            row.addProperty("stock_money", money(cost));
            rows.add(row);
            products.add(pid);
            if (qty == 0) {
                zero.add(pid);
            }
            sum += cost;
        }
        rows.sort(Comparator.comparing((JsonObject r) -> integer(r, "product_id")).thenComparing(r -> integer(r, "sid")));
        JsonObject total = new JsonObject();
        total.addProperty("product_item_num", products.size());
        total.addProperty("zero_stock_num", zero.size());
        total.addProperty("sum_stock_money", money(sum));
        JsonObject rep = new JsonObject();
        rep.add("alarmTotal", total);
        rep.add("alarmPage", s.page(call.obj(), rows));
        return rep;
    }

    // ---- rows ----

    /** A product to count in a store (NObj_ProductCheck): its stock there, its last count. */
    private JsonObject line(int sid, JsonObject product) {
        int pid = integer(product, "id");
        JsonObject last = s.last("product_check_detail", d -> integer(d, "sid") == sid && integer(d, "pid") == pid);
        JsonObject check = last == null ? new JsonObject() : s.first("product_check", c -> integer(c, "id") == integer(last, "check_id"));
        JsonObject line = new JsonObject();
        line.addProperty("sid", sid);
        line.addProperty("product_id", pid);
        line.addProperty("product_code", str(product, "product_code"));
        line.addProperty("product_name", str(product, "product_name"));
        line.addProperty("stock_qty", GoodsStub.qty(stock(sid, pid)));
        line.addProperty("stay_qty", GoodsStub.qty(s.credit.left(Set.of(sid), pid)));
        line.addProperty("last_ck_time", str(check, "ck_time"));
        line.addProperty("check_name", str(check, "check_name"));
        return line;
    }

    private JsonObject product(Call call, int id) {
        JsonObject product = s.first("product", p -> integer(p, "id") == id && integer(p, "uid") == integer(call.user, "uid"));
        if (product == null) {
            throw new StubServer.Fail(1, "商品不存在");
        }
        return product;
    }

    private double stock(int sid, int pid) {
        JsonObject stock = s.first("stock", r -> integer(r, "sid") == sid && integer(r, "pid") == pid);
        return stock == null ? 0 : number(stock, "stock_qty");
    }

    /** The unit cost of the product's stock in the store: the stock row's buying price, else the product's. */
    private double cost(int sid, JsonObject product) {
        JsonObject stock = s.first("stock", r -> integer(r, "sid") == sid && integer(r, "pid") == integer(product, "id"));
        return stock != null && stock.has("buying_price") ? number(stock, "buying_price") : number(product, "buying_price");
    }

    /** A quantity sent as text, or null if it is none. */
    private static Double quantity(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the time lies in the request's date range (queryBeginDate .. queryEndDate, days inclusive; "" = open). */
    private static boolean inRange(String time, JsonObject req) {
        String from = str(req, "queryBeginDate"), to = str(req, "queryEndDate");
        return (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.substring(0, 10).compareTo(to) <= 0);
    }
}
