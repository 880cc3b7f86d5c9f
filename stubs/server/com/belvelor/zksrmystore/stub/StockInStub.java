/*
 * 后端替身, stock-in receipts (入库单): stands in for the back-end's receipt endpoints (StockInListAct,
 * StockInDetailAct) on StubServer's tables. A receipt is made at the shop's cashier (another
 * program) when goods come in: addStockIn below, for the tests; the owner audits it in the app.
 *   "stock_in" NObj_ProductStockSrl's fields {id, uid, sid, store_name, srl, sup_id, sup_name,
 *              sup_tel, order_time, order_from_name, status 1 = 未审核 / 2 = 已审核, statusStr,
 *              counterfoil_domain, counterfoil_url, stock_num, total_real_pay, detailList}; its lines
 *              in NObj_ProductStockDetail's fields (stock_num, giveaway_num, is_giveaway 1 / 2 = a
 *              gift, stock_price, sale_price, vip_price).
 * On reading, a line gets the store's stock of its product and the product's prices (orig_*), and a
 * remind_status where the receipt changes one (1 售价, 2 会员价, 4 进价; 3 the stock is negative).
 * The audit puts each line's quantity and gifts into the store's stock through StubServer.changeStock
 * (kind 入库) and its prices into the product.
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
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StockInStub {
    /** What a receipt keeps of an edited line (NObj_ProductStockDetail's names). */
    private static final String[] LINE = {"product_id", "product_code", "product_name", "make_date", "shelf_dys",
            "stock_num", "giveaway_num", "is_giveaway", "stock_price", "sale_price", "vip_price"};
    /** A product's price that a line may change, with its remind_status: {line, product, orig_ of the line, status}. */
    private static final String[][] PRICES = {{"sale_price", "sale_price", "orig_sale_price", "1"},
            {"vip_price", "vip_price", "orig_vip_price", "2"}, {"stock_price", "last_buying_price", "orig_stock_price", "4"}};
    private static final DateTimeFormatter SRL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private final StubServer s;

    StockInStub(StubServer s) {
        this.s = s;
        s.route("business/stock/queryStockSrlByTrems", this::receipts);
        s.route("business/stock/updateExamineProductStock", this::audit);
        s.route("business/stock/deleteProductStock", this::delete);
        s.route("business/stock/updateSubmitProductStock", this::edit);
    }

    // ---- what the cashier does ----

    /**
     * A receipt the cashier makes for goods that came in at the store from the shop's supplier (0 =
     * none): lines are five numbers each, {product id, quantity, gifts, buying price, sale price}.
     * It waits for the owner's audit (未审核). Returns its id.
     */
    public synchronized int addStockIn(int sid, int supId, String cashier, double... lines) {
        JsonObject store = s.store(sid);
        JsonObject found = s.first("supplier", t -> integer(t, "id") == supId && integer(t, "uid") == integer(store, "uid"));
        JsonObject supplier = found == null ? new JsonObject() : found;
        JsonArray detail = new JsonArray();
        for (int i = 0; i + 4 < lines.length; i += 5) {
            int pid = (int) lines[i];
            JsonObject product = s.first("product", p -> integer(p, "id") == pid);
            JsonObject line = new JsonObject();
            line.addProperty("product_id", pid);
            line.addProperty("product_code", str(product, "product_code"));
            line.addProperty("product_name", str(product, "product_name"));
            line.addProperty("stock_num", GoodsStub.qty(lines[i + 1]));
            line.addProperty("giveaway_num", GoodsStub.qty(lines[i + 2]));
            line.addProperty("is_giveaway", 1);
            line.addProperty("stock_price", GoodsStub.qty(lines[i + 3]));
            line.addProperty("sale_price", GoodsStub.qty(lines[i + 4]));
            line.addProperty("vip_price", GoodsStub.qty(value(product, "vip_price")));
            detail.add(line);
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("uid", integer(store, "uid"));
        receipt.addProperty("sid", sid);
        receipt.addProperty("store_name", str(store, "store_name"));
        receipt.addProperty("sup_id", supId);
        receipt.addProperty("sup_name", str(supplier, "SupName"));
        receipt.addProperty("sup_tel", str(supplier, "Tel"));
        receipt.addProperty("order_time", TIME.format(LocalDateTime.now()));
        receipt.addProperty("order_from_name", cashier);
        receipt.addProperty("status", 1);
        receipt.addProperty("statusStr", "未审核");
        receipt.add("detailList", detail);
        totals(receipt);
        int id = s.insert("stock_in", receipt);
        receipt.addProperty("srl", "RK" + SRL.format(LocalDateTime.now()) + String.format(Locale.ROOT, "%04d", id));
        return id;
    }

    // ---- the owner's app ----

    /** Obj_ParamProductStockSrl{sid, status -1 = all / 1 / 2, supId, queryBeginDate, queryEndDate} -> NObj_PageProductStockSrl, newest first. */
    private Object receipts(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        String from = str(req, "queryBeginDate"), to = str(req, "queryEndDate");
        List<JsonObject> rows = s.rows("stock_in", r -> sids.contains(integer(r, "sid"))
                && (integer(req, "status") == -1 || integer(r, "status") == integer(req, "status"))
                && (integer(req, "supId") == 0 || integer(r, "sup_id") == integer(req, "supId"))
                && (from.isEmpty() || str(r, "order_time").compareTo(from) >= 0)
                && (to.isEmpty() || str(r, "order_time").compareTo(to) <= 0));
        rows.sort((a, b) -> integer(b, "id") - integer(a, "id"));
        rows.replaceAll(this::view);
        return s.page(req, rows);
    }

    /** Map{stockId} -> NObj_ProductStockSrlList: the receipt, audited; its goods are in the store's stock. */
    private Object audit(Call call) {
        JsonObject receipt = open(call);
        int sid = integer(receipt, "sid");
        for (JsonElement e : receipt.getAsJsonArray("detailList")) {
            JsonObject line = e.getAsJsonObject();
            int pid = integer(line, "product_id");
            double qty = value(line, "stock_num") + value(line, "giveaway_num");
            JsonObject stock = s.changeStock(sid, pid, qty, "入库", str(receipt, "srl"));
            s.last("stock_move", m -> true).addProperty("giveaway_num", value(line, "giveaway_num"));
            JsonObject product = s.first("product", p -> integer(p, "id") == pid);
            for (String[] price : PRICES) {
                if (product != null && value(line, price[0]) > 0) {
                    product.addProperty(price[1], str(line, price[0]));
                }
            }
            if (value(line, "stock_price") > 0) {
                stock.addProperty("buying_price", value(line, "stock_price"));
                product.addProperty("buying_price", str(line, "stock_price"));
            }
        }
        receipt.addProperty("status", 2);
        receipt.addProperty("statusStr", "已审核");
        receipt.addProperty("examine_time", TIME.format(LocalDateTime.now()));
        return list(receipt);
    }

    /** Map{stockId} -> NObj_ProductStockSrlList: the receipt, deleted. */
    private Object delete(Call call) {
        JsonObject receipt = open(call);
        s.table("stock_in").remove(receipt);
        return list(receipt);
    }

    /** NObj_ProductStockSrl (the edited receipt) -> the receipt with the lines and photo sent, its totals worked out again. */
    private Object edit(Call call) {
        JsonObject req = call.obj();
        req.addProperty("stockId", integer(req, "id"));
        JsonObject receipt = open(new Call(req, call.user, null));
        JsonArray lines = new JsonArray();
        for (JsonElement e : req.getAsJsonArray("detailList")) {
            JsonObject line = new JsonObject();
            for (String key : LINE) {
                line.add(key, e.getAsJsonObject().get(key));
            }
            if (s.first("product", p -> integer(p, "id") == integer(line, "product_id") && integer(p, "uid") == integer(receipt, "uid")) == null) {
                throw new Fail(1, "商品不存在");
            }
            lines.add(line);
        }
        receipt.add("detailList", lines);
        receipt.addProperty("counterfoil_domain", str(req, "counterfoil_domain"));
        receipt.addProperty("counterfoil_url", str(req, "counterfoil_url"));
        totals(receipt);
        return view(receipt);
    }

    // ---- rows ----

    /** The call's receipt (stockId) of the account's stores, not audited yet. */
    private JsonObject open(Call call) {
        Set<Integer> sids = s.scope(new Call(new JsonObject(), call.user, null));
        JsonObject receipt = s.first("stock_in", r -> integer(r, "id") == integer(call.obj(), "stockId") && sids.contains(integer(r, "sid")));
        if (receipt == null) {
            throw new Fail(1, "入库单不存在");
        }
        if (integer(receipt, "status") != 1) {
            throw new Fail(1, "该入库单已审核");
        }
        return receipt;
    }

    /** The quantity (with gifts) and the money at the buying prices. */
    private static void totals(JsonObject receipt) {
        double qty = 0, pay = 0;
        for (JsonElement e : receipt.getAsJsonArray("detailList")) {
            JsonObject line = e.getAsJsonObject();
            qty += value(line, "stock_num") + value(line, "giveaway_num");
            pay += value(line, "stock_num") * value(line, "stock_price");
        }
        receipt.addProperty("stock_num", GoodsStub.qty(qty));
        receipt.addProperty("total_real_pay", money(pay));
    }

    /** The receipt as the app reads it: each line with the store's stock and the product's prices, and what it changes. */
    private JsonObject view(JsonObject receipt) {
        JsonObject rep = receipt.deepCopy();
        for (JsonElement e : rep.getAsJsonArray("detailList")) {
            JsonObject line = e.getAsJsonObject();
            int pid = integer(line, "product_id");
            JsonObject stock = s.first("stock", r -> integer(r, "sid") == integer(receipt, "sid") && integer(r, "pid") == pid);
            JsonObject product = s.first("product", p -> integer(p, "id") == pid);
            double qty = stock == null ? 0 : number(stock, "stock_qty");
            int remind = qty < 0 ? 3 : 0;
            for (String[] price : PRICES) {
                line.addProperty(price[2], str(product, price[1]));
                if (remind == 0 && integer(receipt, "status") == 1 && value(line, price[0]) != value(product, price[1])) {
                    remind = Integer.parseInt(price[3]);
                }
            }
            line.addProperty("stock_qty", GoodsStub.qty(qty));
            line.addProperty("remind_status", remind);
        }
        return rep;
    }

    /** A number of the row (a quantity or a price), 0 where it has none. */
    private static double value(JsonObject row, String key) {
        return str(row, key).trim().isEmpty() ? 0 : Double.parseDouble(str(row, key).trim());
    }

    private JsonArray list(JsonObject receipt) {
        JsonArray list = new JsonArray();
        list.add(view(receipt));
        return list;
    }
}
