/*
 * 后端替身, price tags and transfers between stores (MyAct's 价签 and 门店调货 rows): stands in for
 * the back-end's endpoints of PriceTagAct and the ProductTransfer screens, on StubServer's tables:
 *   "price_tag"     {id, uid, sid, add_date, tags [{pid, atom_product_id, product_name,
 *                   product_code, sale_price, vip_price, sale_unit}]}: print requests, which the
 *                   cashier (another program) prints; a request names the goods and their prices;
 *   "transfer"      ObjBProductStoreTransferSrl's fields {id, uid, srl, from_sid, to_sid, status 3
 *                   待审批 / 2 待出库 / 0 待收货 / 1 已收货, srl_type 1 = a correction (纠错), orig_srl, ...};
 *   "transfer_line" ObjBProductStoreTransfer's fields {id, tid (the transfer's id), pid, stock_qty,
 *                   real_qty (received), productSnsList, ...}.
 * A code's lookup also finds the goods module's packages ("product_package").
 * Stock moves through StubServer.changeStock: "调出" from the supplying store when a transfer is
 * shipped, "调入" into the receiving store when it is received; a serial item's serials
 * ("product_sn") leave with it and enter the other store.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.TIME;
import static com.belvelor.zksrmystore.stub.StubServer.integer;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TransferStub {
    /** transfer.status */
    private static final int TO_RECEIVE = 0, RECEIVED = 1, TO_SHIP = 2, TO_APPROVE = 3;
    private static final String[] LINE = {"pid", "product_name", "product_code", "before_stock_qty_from", "before_stock_qty_to"};

    private final StubServer s;

    TransferStub(StubServer s) {
        this.s = s;
        s.route("business/queryProductViewByCode", this::viewByCode);
        s.route("business/tag/submitProPriceTagPrint", this::printTags);
        s.route("business/queryProductTransferBatch", this::transfers);
        s.route("business/ProductTransferBatch", this::newTransfer);
        s.route("business/ProductTransferToExamine", this::approve);
        s.route("business/ProductTransferToDelivery", this::ship);
        s.route("business/ProductTransferReceipt", this::receive);
        s.route("business/product/queryProductSnList", this::serials);
    }

    // ---- price tags ----

    /** Map{product_code} -> List<NObj_PriceTagUnderBean>: the products and packages with the code. */
    private Object viewByCode(Call call) {
        String code = str(call.obj(), "product_code");
        JsonArray rep = new JsonArray();
        for (JsonObject p : s.rows("product", p -> mine(call, p) && Arrays.asList(str(p, "product_code").split(",")).contains(code))) {
            rep.add(tag(p, integer(p, "id"), 0));
        }
        for (JsonObject pkg : s.rows("product_package", k -> str(k, "product_code").equals(code))) {
            JsonObject p = s.first("product", r -> integer(r, "id") == integer(pkg, "atom_product_id") && mine(call, r));
            if (p != null) {
                JsonObject tag = tag(pkg, integer(pkg, "atom_product_id"), integer(pkg, "id"));
                tag.addProperty("atom_product_num", str(pkg, "atom_product_num"));
                rep.add(tag);
            }
        }
        return rep;
    }

    /**
     * NObj_PriceTagParams{sid, productIdList [{pid, atom_product_id}]}, or {srlId}: the goods of a
     * purchase order (StockStub's "stock_srl") -> null: a print request for the store's cashier.
     */
    private Object printTags(Call call) {
        JsonObject req = call.obj();
        JsonArray tags = new JsonArray();
        int sid = integer(req, "sid");
        JsonArray items = req.getAsJsonArray("productIdList");
        if (integer(req, "srlId") > 0) {
            JsonObject order = s.first("stock_srl", o -> integer(o, "id") == integer(req, "srlId") && mine(call, o));
            if (order == null) {
                throw new Fail(1, "进货单不存在");
            }
            sid = integer(order, "sid");
            items = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("detailList")) {
                JsonObject item = new JsonObject();
                item.addProperty("pid", integer(e.getAsJsonObject(), "product_id"));
                item.addProperty("atom_product_id", integer(e.getAsJsonObject(), "package_product_id"));
                items.add(item);
            }
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int pkgId = integer(item, "atom_product_id");
            JsonObject p = product(call, integer(item, "pid"));
            JsonObject pkg = s.first("product_package", k -> integer(k, "id") == pkgId && pkgId > 0);
            tags.add(tag(pkg != null ? pkg : p, integer(item, "pid"), pkgId));
        }
        if (sid <= 0 || tags.size() == 0) {
            throw new Fail(1, sid <= 0 ? "请选择指定门店" : "请增加商品价签");
        }
        JsonObject request = new JsonObject();
        request.addProperty("uid", integer(call.user, "uid"));
        request.addProperty("sid", store(call, sid));
        request.addProperty("add_date", TIME.format(LocalDateTime.now()));
        request.add("tags", tags);
        s.insert("price_tag", request);
        return null;
    }

    private static JsonObject tag(JsonObject item, int pid, int pkgId) {
        JsonObject tag = new JsonObject();
        tag.addProperty("pid", pid);
        tag.addProperty("atom_product_id", pkgId);
        for (String key : new String[]{"product_name", "product_code", "sale_price", "vip_price", "sale_unit"}) {
            tag.addProperty(key, str(item, key));
        }
        return tag;
    }

    // ---- transfers ----

    /** Map{sid, queryBeginDate, queryEndDate, pageNo, pageSize} -> NObj_PageProductTransferSrlList, newest first. */
    private Object transfers(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        String from = str(req, "queryBeginDate"), to = str(req, "queryEndDate");
        List<JsonObject> rows = s.rows("transfer", t -> (sids.contains(integer(t, "from_sid")) || sids.contains(integer(t, "to_sid")))
                && (from.isEmpty() || !StubServer.time(str(t, "transfer_date"), "").isBefore(StubServer.time(from, "00:00:00")))
                && (to.isEmpty() || !StubServer.time(str(t, "transfer_date"), "").isAfter(StubServer.time(to, "23:59:59"))));
        rows.sort(Comparator.comparing((JsonObject t) -> integer(t, "id")).reversed());
        rows.replaceAll(this::view);
        return s.page(req, rows);
    }

    /** ObjBProductStoreTransferSrl{from_sid, to_sid, remark, productList} -> its srl: a new transfer, to be approved. */
    private Object newTransfer(Call call) {
        JsonObject req = call.obj();
        int fromSid = store(call, integer(req, "from_sid")), toSid = store(call, integer(req, "to_sid"));
        if (fromSid == toSid) {
            throw new Fail(1, "供货门店与收货门店不能相同");
        }
        JsonArray lines = req.getAsJsonArray("productList");
        if (lines == null || lines.size() == 0) {
            throw new Fail(1, "请至少添加一件商品");
        }
        JsonObject transfer = new JsonObject();
        transfer.addProperty("uid", integer(call.user, "uid"));
        transfer.addProperty("from_sid", fromSid);
        transfer.addProperty("to_sid", toSid);
        transfer.addProperty("remark", str(req, "remark"));
        transfer.addProperty("srl_type", 0);
        add(call, transfer, lines, TO_APPROVE);
        return str(transfer, "srl");
    }

    /** Map{id} -> null: a transfer waiting for approval may be shipped. */
    private Object approve(Call call) {
        transfer(call, integer(call.obj(), "id"), TO_APPROVE).addProperty("status", TO_SHIP);
        return null;
    }

    /** ObjBProductStoreTransferSrl{id} -> null: the goods leave the supplying store. */
    private Object ship(Call call) {
        JsonObject transfer = transfer(call, integer(call.obj(), "id"), TO_SHIP);
        int sid = integer(transfer, "from_sid");
        List<JsonObject> lines = lines(transfer);
        for (JsonObject line : lines) {
            JsonObject stock = s.first("stock", r -> integer(r, "sid") == sid && integer(r, "pid") == integer(line, "pid"));
            if (stock == null || number(stock, "stock_qty") < number(line, "stock_qty")) {
                throw new Fail(1, str(line, "product_name") + " 库存不足");
            }
            for (JsonObject sn : serials(line, sid)) {
                if (integer(sn, "status") != 0) {
                    throw new Fail(1, "串号 " + str(sn, "serial_number") + " 不在供货门店");
                }
            }
        }
        for (JsonObject line : lines) {
            s.changeStock(sid, integer(line, "pid"), -number(line, "stock_qty"), "调出", str(transfer, "srl"));
            serials(line, sid).forEach(sn -> sn.addProperty("status", 1));
        }
        transfer.addProperty("status", TO_RECEIVE);
        return null;
    }

    /**
     * ObjBProductStoreTransferSrl{orig_srl, productList} -> null: the shipped goods enter the
     * receiving store. An empty list: all arrived as sent. Otherwise a correction (纠错): the listed
     * lines arrived as counted (stock_qty_real; a line of id 0 was not sent), and the difference
     * moves between the stores as a correction transfer of its own.
     */
    private Object receive(Call call) {
        JsonObject req = call.obj();
        JsonObject orig = s.first("transfer", t -> str(t, "srl").equals(str(req, "orig_srl")) && integer(t, "srl_type") == 0);
        JsonObject transfer = transfer(call, orig == null ? 0 : integer(orig, "id"), TO_RECEIVE);
        int fromSid = integer(transfer, "from_sid"), toSid = integer(transfer, "to_sid");
        JsonArray diffs = new JsonArray(), list = req.has("productList") ? req.getAsJsonArray("productList") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject counted = e.getAsJsonObject();
            JsonObject line = first(lines(transfer), integer(counted, "id"));
            double diff = number(counted, "stock_qty_real") - (line == null ? 0 : number(line, "stock_qty"));
            if (Math.abs(diff) > 0.0001) {
                counted.addProperty("stock_qty", qty(diff));
                counted.remove("productSnsList");
                diffs.add(counted);
            }
        }
        JsonObject correction = new JsonObject();
        if (diffs.size() > 0) {
            correction.addProperty("uid", integer(transfer, "uid"));
            correction.addProperty("from_sid", fromSid);
            correction.addProperty("to_sid", toSid);
            correction.addProperty("remark", str(req, "remark"));
            correction.addProperty("srl_type", 1);
            correction.addProperty("orig_srl", str(transfer, "srl"));
            add(call, correction, diffs, RECEIVED);
        }
        for (JsonObject line : lines(transfer)) {
            s.changeStock(toSid, integer(line, "pid"), number(line, "stock_qty"), "调入", str(transfer, "srl"));
            line.addProperty("real_qty", str(line, "stock_qty"));
            for (JsonObject sn : serials(line, fromSid)) {
                sn.addProperty("sid", toSid);
                sn.addProperty("status", 0);
            }
        }
        transfer.addProperty("status", RECEIVED);
        for (JsonElement e : list) {
            JsonObject line = first(lines(transfer), integer(e.getAsJsonObject(), "id"));
            if (line != null) {
                line.addProperty("real_qty", qty(number(e.getAsJsonObject(), "stock_qty_real")));
            }
        }
        for (JsonObject line : lines(correction)) {
            s.changeStock(fromSid, integer(line, "pid"), -number(line, "stock_qty"), "调出", str(correction, "srl"));
            s.changeStock(toSid, integer(line, "pid"), number(line, "stock_qty"), "调入", str(correction, "srl"));
            line.addProperty("real_qty", str(line, "stock_qty"));
        }
        return null;
    }

    private static JsonObject first(List<JsonObject> lines, int id) {
        for (JsonObject line : lines) {
            if (integer(line, "id") == id && id > 0) {
                return line;
            }
        }
        return null;
    }

    /** ImeiPosParams{sid, pid (0 = all)} -> ImeiListBean: the serials in the store. */
    private Object serials(Call call) {
        JsonObject req = call.obj();
        int sid = store(call, integer(req, "sid")), pid = integer(req, "pid");
        JsonArray rep = new JsonArray();
        for (JsonObject sn : s.rows("product_sn", r -> integer(r, "sid") == sid && integer(r, "status") == 0
                && (pid == 0 || integer(r, "pid") == pid))) {
            JsonObject imei = sn.deepCopy();
            imei.addProperty("uid", integer(call.user, "uid"));
            imei.addProperty("state", integer(sn, "status"));
            rep.add(imei);
        }
        return rep;
    }

    // ---- rows ----

    /** Fills in and keeps a transfer with its lines: srl, store names, the account's name, kinds and quantity. */
    private void add(Call call, JsonObject transfer, JsonArray lines, int status) {
        for (JsonElement e : lines) {
            JsonObject req = e.getAsJsonObject();
            if (number(req, "stock_qty") <= 0 && integer(transfer, "srl_type") == 0) {
                throw new Fail(1, str(req, "product_name") + " 的数量不正确，数量必须大于0");
            }
            product(call, integer(req, "pid"));
        }
        String now = TIME.format(LocalDateTime.now());
        int id = s.insert("transfer", transfer);
        String srl = "DH" + DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDateTime.now()) + String.format(Locale.ROOT, "%04d", id);
        transfer.addProperty("srl", srl);
        transfer.addProperty("from_store_name", str(s.store(integer(transfer, "from_sid")), "store_name"));
        transfer.addProperty("to_store_name", str(s.store(integer(transfer, "to_sid")), "store_name"));
        transfer.addProperty("transfer_name", str(call.user, "name"));
        transfer.addProperty("transfer_date", now);
        transfer.addProperty("status", status);
        double total = 0;
        for (JsonElement e : lines) {
            JsonObject req = e.getAsJsonObject();
            double qty = number(req, "stock_qty");
            JsonObject line = new JsonObject();
            for (String key : LINE) {
                line.add(key, req.get(key));
            }
            line.addProperty("tid", id);
            line.addProperty("srl", srl);
            line.addProperty("stock_qty", qty(qty));
            line.add("productSnsList", req.has("productSnsList") ? req.get("productSnsList") : new JsonArray());
            line.addProperty("create_date", now);
            s.insert("transfer_line", line);
            total += qty;
        }
        transfer.addProperty("transfer_class", String.valueOf(lines.size()));
        transfer.addProperty("transfer_num", qty(total));
    }

    /** The transfer as the app reads it: with its lines and their stores. */
    private JsonObject view(JsonObject transfer) {
        JsonObject rep = transfer.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject line : lines(transfer)) {
            JsonObject l = line.deepCopy();
            for (String key : new String[]{"from_sid", "from_store_name", "to_sid", "to_store_name", "transfer_name"}) {
                l.add(key, transfer.get(key));
            }
            list.add(l);
        }
        rep.add("productList", list);
        return rep;
    }

    private List<JsonObject> lines(JsonObject transfer) {
        return s.rows("transfer_line", l -> integer(l, "tid") == integer(transfer, "id"));
    }

    /** The serial rows a line carries, as held by the store. */
    private List<JsonObject> serials(JsonObject line, int sid) {
        List<String> numbers = new ArrayList<>();
        line.getAsJsonArray("productSnsList").forEach(e -> numbers.add(e.getAsString()));
        return s.rows("product_sn", sn -> integer(sn, "sid") == sid && integer(sn, "pid") == integer(line, "pid")
                && numbers.contains(str(sn, "serial_number")));
    }

    /** The merchant's transfer of the id, in the status the step needs. */
    private JsonObject transfer(Call call, int id, int status) {
        JsonObject transfer = s.first("transfer", t -> integer(t, "id") == id && integer(t, "uid") == integer(call.user, "uid"));
        if (transfer == null) {
            throw new Fail(1, "调货单不存在");
        }
        if (integer(transfer, "status") != status) {
            throw new Fail(1, "调货单已" + new String[]{"出库", "收货", "审批", "提交"}[integer(transfer, "status")] + "，请刷新");
        }
        return transfer;
    }

    /** A store of the account's, by id. */
    private int store(Call call, int sid) {
        for (JsonObject store : s.stores(call.user)) {
            if (integer(store, "id") == sid) {
                return sid;
            }
        }
        throw new Fail(1, "门店不存在");
    }

    private boolean mine(Call call, JsonObject row) {
        return integer(row, "uid") == integer(call.user, "uid");
    }

    private JsonObject product(Call call, int id) {
        JsonObject product = s.first("product", p -> integer(p, "id") == id && mine(call, p));
        if (product == null) {
            throw new Fail(1, "商品不存在");
        }
        return product;
    }

    /** A quantity as the app shows it: 5, 2.5. */
    private static String qty(double q) {
        q = round(q);
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }
}
