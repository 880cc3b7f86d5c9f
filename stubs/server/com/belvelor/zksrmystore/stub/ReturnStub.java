/*
 * 后端替身, returns to a supplier: stands in for the back-end's return endpoints (StockOutListAct,
 * StockOutAct) on StubServer's tables (and ShopStub's suppliers):
 *   "stock_return"  returns, StockOutBean's fields {id = srl_id, uid, sid, store_name, srl, sup_id,
 *                   sup_name, sup_tel, isOnline, status 0 = 未提货 / 1 = 已提货 / -1 = 未处理 (a return an
 *                   employee made in the employee app, another program: addPendingReturn below),
 *                   account_type 1 = 未结算 / 2 = 已结算, add_date, total, amount, productDetails}; the lines
 *                   in StockOutProBean's fields (pid, product_code, product_name, qty, price, total_price),
 *                   with the store's stock of the product (stock_qty) added on reading.
 * Picking a return up takes its goods out of the store's stock through StubServer.changeStock (kind
 * 退货, srl the return's; the movement keeps the supplier and the return price for the item's stock
 * history). A print asked of the cashier terminal is a "print_job" row (kind 退货单), as StockStub's.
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

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ReturnStub {
    private static final DateTimeFormatter SRL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private final StubServer s;

    ReturnStub(StubServer s) {
        this.s = s;
        s.route("supplierReturn/queryReturnListStore", this::returns);
        s.route("supplierReturn/queryReturnListSrl", this::detail);
        s.route("supplierReturn/addReturnList", this::save);
        s.route("supplierReturn/pickUp", this::pickUp);
        s.route("supplierReturn/audit", this::settle);
        s.route("business/stock/savePrintProductStockOut", this::print);
    }

    // ---- what the employee app does ----

    /** An employee of the store returns qty of the product to the supplier in the employee app: not handled yet (未处理). Returns its id. */
    public synchronized int addPendingReturn(int sid, int supId, int pid, int qty) {
        JsonObject store = s.store(sid);
        JsonObject line = new JsonObject();
        line.addProperty("pid", pid);
        line.addProperty("qty", qty);
        line.addProperty("price", str(s.first("product", p -> integer(p, "id") == pid), "last_buying_price"));
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject order = newReturn(store, -1);
        fill(order, lines, supplier(integer(store, "uid"), supId));
        return add(order);
    }

    // ---- the list and a return ----

    /** QueryStockOutListParams{sid, status 0/1/-1, sup_id, from_date, to_date, account_type, pageNo, pageSize} -> StockOutPageBean, the newest first. */
    private Object returns(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        String from = str(req, "from_date"), to = str(req, "to_date");
        List<JsonObject> rows = s.rows("stock_return", o -> sids.contains(integer(o, "sid"))
                && integer(o, "status") == integer(req, "status")
                && (integer(req, "sup_id") == 0 || integer(o, "sup_id") == integer(req, "sup_id"))
                && (integer(req, "account_type") == 0 || integer(o, "account_type") == integer(req, "account_type"))
                && (from.isEmpty() || str(o, "add_date").compareTo(from) >= 0)
                && (to.isEmpty() || str(o, "add_date").compareTo(to) <= 0));
        rows.sort((a, b) -> integer(b, "id") - integer(a, "id"));
        rows.replaceAll(this::view);
        return s.page(req, rows);
    }

    /** Map{srl_id} -> StockOutBean with its lines. */
    private Object detail(Call call) {
        return view(own(call, integer(call.obj(), "srl_id")));
    }

    /**
     * StockOutBean -> "". Without srl_id it is a new return 未提货 of its store; with one, the return,
     * not yet picked up, takes the supplier and lines sent (with no lines left it is gone).
     */
    private Object save(Call call) {
        JsonObject req = call.obj();
        int uid = integer(call.user, "uid");
        JsonObject order;
        if (integer(req, "srl_id") > 0) {
            order = own(call, integer(req, "srl_id"));
            if (integer(order, "status") != 0) {
                throw new Fail(1, "该退货单已提货，不能修改");
            }
        } else {
            JsonObject store = s.store(integer(req, "sid"));
            if (!s.stores(call.user).contains(store)) {
                throw new Fail(1, "门店不存在");
            }
            order = newReturn(store, 0);
        }
        JsonObject supplier = supplier(uid, integer(req, "sup_id"));
        if (supplier == null) {
            throw new Fail(1, "请选择供货商");
        }
        fill(order, req.getAsJsonArray("productDetails"), supplier);
        if (integer(order, "id") == 0) {
            add(order);
        } else if (order.getAsJsonArray("productDetails").size() == 0) {
            s.table("stock_return").remove(order);
        }
        return "";
    }

    /** StockOutBean{srl_id} -> "": the supplier has taken the goods; they leave the store's stock and the return is 已提货. */
    private Object pickUp(Call call) {
        JsonObject order = own(call, integer(call.obj(), "srl_id"));
        if (integer(order, "status") != 0) {
            throw new Fail(1, "该退货单已提货");
        }
        for (JsonElement e : order.getAsJsonArray("productDetails")) {
            JsonObject line = e.getAsJsonObject();
            s.changeStock(integer(order, "sid"), integer(line, "pid"), -number(line, "qty"), "退货", str(order, "srl"));
            JsonObject move = s.last("stock_move", m -> true);
            move.addProperty("sup_name", str(order, "sup_name"));
            move.addProperty("stock_price", str(line, "price"));
        }
        order.addProperty("status", 1);
        order.addProperty("pickup_date", TIME.format(LocalDateTime.now()));
        return "";
    }

    /** StockOutBean{srl_id} -> "": a return picked up is settled (结清) with the supplier: 已结算. */
    private Object settle(Call call) {
        JsonObject order = own(call, integer(call.obj(), "srl_id"));
        if (integer(order, "status") != 1) {
            throw new Fail(1, "该退货单未提货");
        }
        if (integer(order, "account_type") == 2) {
            throw new Fail(1, "该退货单已结清");
        }
        order.addProperty("account_type", 2);
        return "";
    }

    /** Map{stockId, sid} -> "": the cashier terminal of the store is asked to print the return. */
    private Object print(Call call) {
        JsonObject order = own(call, integer(call.obj(), "stockId"));
        JsonObject job = new JsonObject();
        job.addProperty("uid", integer(call.user, "uid"));
        job.addProperty("sid", integer(order, "sid"));
        job.addProperty("kind", "退货单");
        job.addProperty("stock_id", integer(order, "id"));
        job.addProperty("srl", str(order, "srl"));
        job.addProperty("add_date", TIME.format(LocalDateTime.now()));
        s.insert("print_job", job);
        return "";
    }

    // ---- rows ----

    private static JsonObject newReturn(JsonObject store, int status) {
        JsonObject order = new JsonObject();
        order.addProperty("uid", integer(store, "uid"));
        order.addProperty("sid", integer(store, "id"));
        order.addProperty("store_name", str(store, "store_name"));
        order.addProperty("add_date", TIME.format(LocalDateTime.now()));
        order.addProperty("status", status);
        order.addProperty("account_type", 1);
        return order;
    }

    /** Adds the return, its srl_id its id, its number TH and the time; returns the id. */
    private int add(JsonObject order) {
        int id = s.insert("stock_return", order);
        order.addProperty("srl_id", id);
        order.addProperty("srl", "TH" + SRL.format(LocalDateTime.now()) + String.format(Locale.ROOT, "%04d", id));
        return id;
    }

    /** A return of one of the account's stores. */
    private JsonObject own(Call call, int id) {
        Set<Integer> sids = new HashSet<>();
        for (JsonObject store : s.stores(call.user)) {
            sids.add(integer(store, "id"));
        }
        JsonObject order = s.first("stock_return", o -> integer(o, "id") == id && sids.contains(integer(o, "sid")));
        if (order == null) {
            throw new Fail(1, "退货单不存在");
        }
        return order;
    }

    /** The shop's own supplier, null if not found. */
    private JsonObject supplier(int uid, int id) {
        return s.first("supplier", t -> integer(t, "id") == id && integer(t, "uid") == uid);
    }

    /** Puts the supplier and the lines sent (each a product of the merchant) into the return, with the total quantity and money. */
    private void fill(JsonObject order, JsonArray sent, JsonObject supplier) {
        order.addProperty("sup_id", integer(supplier, "id"));
        order.addProperty("sup_name", str(supplier, "SupName"));
        order.addProperty("sup_tel", str(supplier, "Tel"));
        order.addProperty("isOnline", integer(supplier, "isOnline"));
        JsonArray lines = new JsonArray();
        int total = 0;
        double amount = 0;
        for (JsonElement e : sent) {
            JsonObject in = e.getAsJsonObject();
            int pid = integer(in, "pid");
            JsonObject product = s.first("product", p -> integer(p, "id") == pid && integer(p, "uid") == integer(order, "uid"));
            if (product == null) {
                throw new Fail(1, "商品不存在");
            }
            JsonObject line = new JsonObject();
            line.addProperty("pid", pid);
            line.addProperty("sid", integer(order, "sid"));
            line.addProperty("uid", integer(order, "uid"));
            line.addProperty("sup_id", integer(supplier, "id"));
            line.addProperty("product_code", str(product, "product_code"));
            line.addProperty("product_name", str(product, "product_name"));
            line.addProperty("qty", integer(in, "qty"));
            line.addProperty("price", str(in, "price").isEmpty() ? "0" : str(in, "price"));
            line.addProperty("total_price", money(integer(in, "qty") * number(line, "price")));
            total += integer(in, "qty");
            amount += integer(in, "qty") * number(line, "price");
            lines.add(line);
        }
        order.add("productDetails", lines);
        order.addProperty("total", total);
        order.addProperty("amount", money(amount));
    }

    /** The return as the app reads it: each line with the store's stock of its product now. */
    private JsonObject view(JsonObject order) {
        JsonObject rep = order.deepCopy();
        for (JsonElement e : rep.getAsJsonArray("productDetails")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject stock = s.first("stock", r -> integer(r, "sid") == integer(order, "sid") && integer(r, "pid") == integer(line, "pid"));
            line.addProperty("stock_qty", GoodsStub.qty(stock == null ? 0 : number(stock, "stock_qty")));
            line.addProperty("stay_qty", GoodsStub.qty(s.credit.left(Set.of(integer(order, "sid")), integer(line, "pid"))));
            line.addProperty("srl_id", integer(order, "id"));
        }
        return rep;
    }
}
