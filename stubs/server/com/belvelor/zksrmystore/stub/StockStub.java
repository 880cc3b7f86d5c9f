/*
 * 后端替身, purchase orders: stands in for the back-end's purchase-order endpoints (StockListAct,
 * NewStockAct and its supplier picker, StockAct, ScanGunStockAct, ProductImeiActivity, StockDetailAct)
 * on StubServer's tables (and ShopStub's suppliers, the platform's ones the shop's friends):
 *   "stock_srl"      orders to the shop's own suppliers, NObj_ProductStockSrl's fields {id, uid, sid,
 *                    store_name, srl, sup_id, sup_name, sup_tel, isOnline, invoice_type, tax_rate,
 *                    tax_money, tax_amount, total_real_pay, supplier_paid, order_time, order_from_name,
 *                    counterfoil_domain, counterfoil_url, status 0 = 未收货 / 1 = 已收货,
 *                    account_type 1 = 未结算 / 2 = 已结算, orig_stock_sum, stock_num, detailList}; the
 *                    lines in NObj_ProductStockDetail's fields (orig_* ordered, stock_num and
 *                    giveaway_num received, device_nus the serials joined by commas);
 *   "employee_stock" orders an employee made in the employee app (another program: addPendingOrder
 *                    below), waiting for the owner's approval (待审核), in the same fields;
 *   "print_job"      {id, uid, sid, kind, stock_id, srl, add_date}: prints asked of the cashier terminal.
 * Receiving an order raises stock through StubServer.changeStock (kind 进货, srl the order's; the
 * movement also keeps the supplier and the buying price, which the item's stock history shows) and
 * records its serials as "product_sn" rows {id, sid, pid, serial_number, status 0, add_date}.
 * Settling an order with its supplier (结算): "stock_account" {id, uid, stock_id, amount, request_id,
 * status 0 = waiting for the provider's payment of request_id / 1 = paid / 2 = paid in cash, add_date},
 * one row a settlement; the supplier's part goes into the order's supplier_paid. AccountStub's onPaid
 * settles a payment's row; the order's account_type follows its rows (3 = 结算中).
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class StockStub {
    /** What an order keeps of a submitted line (NObj_ProductStockDetail's names); stock_qty is added on reading. */
    private static final String[] LINE = {"product_id", "product_code", "product_name", "make_date", "shelf_dys",
            "stock_num", "giveaway_num", "orig_stock_num", "orig_giveaway_num", "stock_price", "sale_price", "vip_price",
            "is_giveaway", "is_weighed", "is_elec", "device_nus", "package_product_id", "atom_product_num", "has_package"};
    private static final DateTimeFormatter SRL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private final StubServer s;

    StockStub(StubServer s) {
        this.s = s;
        s.route("business/stock/queryStorageSrlByTrems", this::orders);
        s.route("business/stock/queryEmployeeStockSrlByTrems", this::pendingOrders);
        s.route("business/stock/queryUntreatedStockSrlNum", this::pendingCount);
        s.route("business/queryAllProductForCache2", this::productCache);
        s.route("business/stock/submitSupplierStorage", this::submit);
        s.route("business/stock/getProductStockSrlDetailByid", this::detail);
        s.route("business/stock/submitStockInSupplierStorage", this::receive);
        s.route("business/stock/savePrintProductStock", this::print);
        s.route("business/stock/deleteEmployeeStock", this::deletePending);
        s.route("business/product/checkeProductSnHas", this::serialFree);
        s.route("wholesale/getWholesaleInfoPage", this::platformSuppliers);
        s.route("business/stock/updateApplySupplierAccountLock", this::accountInfo);
        s.route("business/stock/updateAccountSupplierStorage", this::settle);
        s.account.onPaid.add(this::paid);
    }

    // ---- what the employee app does ----

    /**
     * An employee of the store orders qty of the product from the supplier (0 = none) in the
     * employee app: the order waits for the owner's approval. Returns its id.
     */
    public synchronized int addPendingOrder(int sid, int supId, String employee, int pid, double qty) {
        JsonObject store = s.store(sid);
        JsonObject product = s.first("product", p -> integer(p, "id") == pid);
        JsonObject line = new JsonObject();
        line.addProperty("product_id", pid);
        line.addProperty("product_code", str(product, "product_code"));
        line.addProperty("product_name", str(product, "product_name"));
        line.addProperty("stock_num", qty(qty));
        line.addProperty("giveaway_num", "0");
        line.addProperty("stock_price", str(product, "last_buying_price"));
        line.addProperty("sale_price", str(product, "sale_price"));
        line.addProperty("vip_price", str(product, "vip_price"));
        line.addProperty("is_weighed", integer(product, "is_weigh"));
        JsonObject order = new JsonObject();
        order.addProperty("uid", integer(store, "uid"));
        order.addProperty("sid", sid);
        order.addProperty("store_name", str(store, "store_name"));
        order.addProperty("order_from_name", employee);
        order.addProperty("sup_id", supId);
        JsonArray lines = new JsonArray();
        lines.add(line);
        order.add("detailList", lines);
        fill(order, order, supplier(integer(store, "uid"), supId));
        order.addProperty("status", -1);
        order.addProperty("account_type", 1);
        order.addProperty("order_time", TIME.format(LocalDateTime.now()));
        int id = s.insert("employee_stock", order);
        order.addProperty("srl", "YG" + SRL.format(LocalDateTime.now()) + String.format(Locale.ROOT, "%04d", id));
        return id;
    }

    // ---- lists ----

    /** Obj_BProductStockParam{sid, status 0/1, supId, queryBeginDate, queryEndDate, accountType} -> NObj_PageProductStockSrl. */
    private Object orders(Call call) {
        return s.page(call.obj(), find(call, "stock_srl"));
    }

    /** The same for the orders waiting for approval (tab 待审核). */
    private Object pendingOrders(Call call) {
        return s.page(call.obj(), find(call, "employee_stock"));
    }

    /** Map{sid} -> the number of orders waiting for approval, as text. */
    private Object pendingCount(Call call) {
        Set<Integer> sids = s.scope(call);
        return String.valueOf(s.rows("employee_stock", o -> sids.contains(integer(o, "sid"))).size());
    }

    /** The orders of the table that the list's filter takes, the newest first, each with its lines as read now. */
    private List<JsonObject> find(Call call, String table) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        String from = str(req, "queryBeginDate"), to = str(req, "queryEndDate");
        if (table.equals("stock_srl")) {
            s.rows(table, o -> sids.contains(integer(o, "sid"))).forEach(this::account);
        }
        List<JsonObject> rows = s.rows(table, o -> sids.contains(integer(o, "sid"))
                && (table.equals("employee_stock") || integer(o, "status") == integer(req, "status"))
                && (integer(req, "supId") == 0 || integer(o, "sup_id") == integer(req, "supId"))
                && (integer(req, "accountType") == 0 || (integer(o, "account_type") == 2) == (integer(req, "accountType") == 2))
                && (from.isEmpty() || str(o, "order_time").compareTo(from) >= 0)
                && (to.isEmpty() || str(o, "order_time").compareTo(to) <= 0));
        rows.sort((a, b) -> integer(b, "id") - integer(a, "id"));
        rows.replaceAll(this::view);
        return rows;
    }

    /** SupplierParams{sid, pageNo, pageSize} -> NObj_PlatformSupplierPage: the platform's suppliers that are the shop's friends. */
    private Object platformSuppliers(Call call) {
        Set<Integer> friends = new HashSet<>();
        for (JsonObject supplier : s.rows("supplier", t -> integer(t, "uid") == integer(call.user, "uid")
                && integer(t, "isOnline") == 1)) {
            friends.add(integer(supplier, "platform_id"));
        }
        return s.page(call.obj(), s.rows("platform_supplier", p -> friends.contains(integer(p, "id"))));
    }

    /**
     * Map{heapsize, sid} -> the merchant's products as NObj_ProductMin4Stock, with the store's stock
     * and their packages (GoodsStub's "product_package" rows), whose codes find the product too.
     */
    private Object productCache(Call call) {
        Set<Integer> sids = s.scope(call);
        JsonArray list = new JsonArray();
        for (JsonObject p : s.rows("product", p -> integer(p, "uid") == integer(call.user, "uid"))) {
            JsonArray packages = new JsonArray();
            StringBuilder codes = new StringBuilder();
            for (JsonObject k : s.rows("product_package", k -> integer(k, "atom_product_id") == integer(p, "id"))) {
                JsonObject pkg = new JsonObject();
                for (String key : new String[]{"id", "atom_product_id", "product_code", "product_name", "sale_price",
                        "vip_price", "atom_product_num"}) {
                    pkg.add(key, k.get(key));
                }
                pkg.addProperty("stock_price", str(k, "last_buying_price"));
                packages.add(pkg);
                codes.append(',').append(str(k, "product_code"));
            }
            JsonObject min = new JsonObject();
            min.addProperty("has_package", packages.size() > 0 ? 1 : 0);
            min.addProperty("product_pkg_codes", codes.toString());
            if (packages.size() > 0) {
                min.add("PackgeList", packages);
            }
            min.addProperty("id", integer(p, "id"));
            min.addProperty("product_code", str(p, "product_code"));
            min.addProperty("product_name", str(p, "product_name"));
            min.addProperty("stock_qty", qty(stock(sids, integer(p, "id"))));
            min.addProperty("stock_price", str(p, "last_buying_price"));
            min.addProperty("sale_price", str(p, "sale_price"));
            min.addProperty("vip_price", str(p, "vip_price"));
            min.addProperty("shelf_dys", str(p, "quality_days"));
            min.addProperty("is_weighed", integer(p, "is_weigh"));
            list.add(min);
        }
        return list;
    }

    // ---- an order ----

    /**
     * Obj_ProductStorageSrl{empStockSrlId, srlList} -> the last order saved. An order without id is a
     * new order 未收货 of its store (the ordered quantities are its lines' quantities); with an id,
     * the order, not yet received, takes the lines, supplier, tax and photo sent. empStockSrlId is
     * an employee's order that the owner approves: it becomes these orders.
     */
    Object submit(Call call) {
        JsonObject req = call.obj();
        int uid = integer(call.user, "uid");
        JsonObject pending = null;
        if (integer(req, "empStockSrlId") > 0) {
            pending = own(call, "employee_stock", integer(req, "empStockSrlId"));
        }
        JsonObject saved = null;
        for (JsonElement e : req.getAsJsonArray("srlList")) {
            JsonObject srl = e.getAsJsonObject();
            JsonObject order;
            if (integer(srl, "id") > 0) {
                order = own(call, "stock_srl", integer(srl, "id"));
                if (integer(order, "status") != 0) {
                    throw new Fail(1, "该进货单已收货，不能修改");
                }
            } else {
                JsonObject store = s.store(integer(srl, "sid"));
                if (!s.stores(call.user).contains(store)) {
                    throw new Fail(1, "门店不存在");
                }
                order = new JsonObject();
                order.addProperty("uid", uid);
                order.addProperty("sid", integer(store, "id"));
                order.addProperty("store_name", str(store, "store_name"));
                order.addProperty("order_time", TIME.format(LocalDateTime.now()));
                order.addProperty("order_from_name", pending == null ? str(call.user, "name") : str(pending, "order_from_name"));
                order.addProperty("status", 0);
                order.addProperty("account_type", 1);
                order.addProperty("supplier_paid", "0.00");
            }
            fill(order, srl, supplier(uid, integer(srl, "sup_id")));
            if (integer(order, "id") == 0) {
                int id = s.insert("stock_srl", order);
                order.addProperty("srl", "JH" + SRL.format(LocalDateTime.now()) + String.format(Locale.ROOT, "%04d", id));
            }
            saved = order;
        }
        if (pending != null) {
            s.table("employee_stock").remove(pending);
        }
        return saved == null ? null : view(saved);
    }

    /** Map{stockId} -> NObj_ProductStockSrl with its lines. */
    private Object detail(Call call) {
        JsonObject order = own(call, "stock_srl", integer(call.obj(), "stockId"));
        account(order);
        return view(order);
    }

    /**
     * Obj_ProductStorageSrl{srlList: the orders with the counted lines} -> the order received: each
     * line's received quantity and gifts (times its package's count) go into the store's stock, its
     * serials become the store's, its prices the product's (for goods sold as they come), and the
     * order moves to 已收货.
     */
    private Object receive(Call call) {
        JsonObject saved = null;
        for (JsonElement e : call.obj().getAsJsonArray("srlList")) {
            JsonObject srl = e.getAsJsonObject();
            JsonObject order = own(call, "stock_srl", integer(srl, "id"));
            if (integer(order, "status") != 0) {
                throw new Fail(1, "该进货单已收货");
            }
            int sid = integer(order, "sid");
            for (JsonElement l : srl.getAsJsonArray("detailList")) {
                for (String sn : serials(l.getAsJsonObject())) {
                    if (s.first("product_sn", r -> integer(r, "sid") == sid && str(r, "serial_number").equals(sn)
                            && integer(r, "status") == 0) != null) {
                        throw new Fail(1, "串号已存在：" + sn);
                    }
                }
            }
            fill(order, srl, null);
            for (JsonElement l : order.getAsJsonArray("detailList")) {
                JsonObject line = l.getAsJsonObject();
                int pid = integer(line, "product_id");
                double atom = number(line, "atom_product_num") > 0 ? number(line, "atom_product_num") : 1;
                double q = (number(line, "stock_num") + number(line, "giveaway_num")) * atom;
                if (q != 0) {
                    JsonObject stock = s.changeStock(sid, pid, q, "进货", str(order, "srl"));
                    JsonObject move = s.last("stock_move", m -> true);
                    move.addProperty("sup_name", str(order, "sup_name"));
                    move.addProperty("stock_price", str(line, "stock_price"));
                    move.addProperty("giveaway_num", round(number(line, "giveaway_num") * atom));
                    if (number(line, "stock_price") > 0) {
                        stock.addProperty("buying_price", round(number(line, "stock_price") / atom));
                    }
                }
                for (String sn : serials(line)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("sid", sid);
                    row.addProperty("pid", pid);
                    row.addProperty("serial_number", sn);
                    row.addProperty("status", 0);
                    row.addProperty("add_date", TIME.format(LocalDateTime.now()));
                    s.insert("product_sn", row);
                }
                JsonObject product = s.first("product", p -> integer(p, "id") == pid);
                if (atom <= 1 && product != null) {
                    for (String[] f : new String[][]{{"sale_price", "sale_price"}, {"vip_price", "vip_price"},
                            {"buying_price", "stock_price"}, {"last_buying_price", "stock_price"}}) {
                        product.addProperty(f[0], str(line, f[1]));
                    }
                }
            }
            order.addProperty("status", 1);
            order.addProperty("stock_time", TIME.format(LocalDateTime.now()));
            saved = order;
        }
        return saved == null ? null : view(saved);
    }

    /** Map{stockId, sid} -> "": the cashier terminal of the store is asked to print the order. */
    private Object print(Call call) {
        JsonObject order = own(call, "stock_srl", integer(call.obj(), "stockId"));
        JsonObject job = new JsonObject();
        job.addProperty("uid", integer(call.user, "uid"));
        job.addProperty("sid", integer(order, "sid"));
        job.addProperty("kind", "进货单");
        job.addProperty("stock_id", integer(order, "id"));
        job.addProperty("srl", str(order, "srl"));
        job.addProperty("add_date", TIME.format(LocalDateTime.now()));
        s.insert("print_job", job);
        return "";
    }

    /** Map{stockId} -> "": an employee's order waiting for approval is gone. */
    private Object deletePending(Call call) {
        s.table("employee_stock").remove(own(call, "employee_stock", integer(call.obj(), "stockId")));
        return "";
    }

    /** Map{pid, serial_number} -> "" when no store of the merchant holds that serial of the product (101 if one does). */
    private Object serialFree(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = new HashSet<>();
        for (JsonObject store : s.stores(call.user)) {
            sids.add(integer(store, "id"));
        }
        if (s.first("product_sn", r -> sids.contains(integer(r, "sid")) && integer(r, "pid") == integer(req, "pid")
                && str(r, "serial_number").equals(str(req, "serial_number")) && integer(r, "status") == 0) != null) {
            throw new Fail(101, "串号已存在");
        }
        return "";
    }

    // ---- settling an order with its supplier: paid through the provider (AccountStub) or in cash ----

    /** Map{stockId} -> NObj_SupplierAccountInfo of the order; refused once it is settled or while a payment of the rest waits. */
    private Object accountInfo(Call call) {
        JsonObject order = own(call, "stock_srl", integer(call.obj(), "stockId"));
        JsonObject info = account(order);
        if (integer(order, "account_type") == 2) {
            throw new Fail(1, "该进货单已结算");
        }
        if (integer(order, "account_type") == 3) {
            throw new Fail(1, "该进货单正在结算中");
        }
        return info;
    }

    /**
     * NObj_SupplierAccountInfo{storageId, account_money, supplier_paid, account_type} -> PaySourceBean:
     * the supplier's part goes into the order at once; the amount is a settlement that waits for the
     * provider's payment of the request_id (orderType 3 进货), or, with account_type 2, is paid in cash;
     * an earlier one that no payment was made for is dropped. Refused above what is left unsettled
     * (not counting what is in payment).
     */
    private Object settle(Call call) {
        JsonObject req = call.obj();
        JsonObject order = own(call, "stock_srl", integer(req, "storageId"));
        JsonObject info = account(order);
        double amount = number(req, "account_money"), supplier = number(req, "supplier_paid");
        if (amount < 0 || supplier < 0 || amount + supplier <= 0) {
            throw new Fail(1, "请输入结算金额");
        }
        if (amount + supplier > number(info, "not_knot_money") + 0.005) {
            throw new Fail(1, number(info, "setting_money") > 0 ? "该进货单有支付尚未完成" : "结算金额超过未结算金额");
        }
        boolean cash = integer(req, "account_type") == 2;
        s.table("stock_account").removeIf(a -> integer(a, "stock_id") == integer(order, "id") && integer(a, "status") == 0 && payment(a) == null);
        JsonObject part = new JsonObject();
        part.addProperty("uid", integer(order, "uid"));
        part.addProperty("stock_id", integer(order, "id"));
        part.addProperty("amount", money(amount));
        part.addProperty("request_id", cash ? "" : UUID.randomUUID().toString().replace("-", ""));
        part.addProperty("status", cash ? 2 : 0);
        part.addProperty("add_date", TIME.format(LocalDateTime.now()));
        int partId = s.insert("stock_account", part);
        order.addProperty("supplier_paid", money(number(order, "supplier_paid") + supplier));
        account(order);
        JsonObject source = new JsonObject();
        source.addProperty("orderType", 3);
        source.addProperty("orderId", partId); // each settlement is paid on its own: the order may take several
        source.addProperty("orderTitle", str(order, "srl"));
        source.addProperty("sourceUserName", str(order, "sup_name"));
        source.addProperty("request_id", str(part, "request_id"));
        return source;
    }

    /** AccountStub.onPaid: the provider paid a settlement's request, which now counts as paid. */
    private void paid(JsonObject pay) {
        JsonObject part = integer(pay, "orderType") != 3 ? null
                : s.first("stock_account", a -> str(a, "request_id").equals(str(pay, "requestid")) && integer(a, "status") == 0);
        if (part != null) {
            part.addProperty("status", 1);
            account(s.first("stock_srl", o -> integer(o, "id") == integer(part, "stock_id")));
        }
    }

    /** The provider's unpaid payment of the settlement's request (null until PayAct makes one). */
    private JsonObject payment(JsonObject part) {
        return s.first("payment", p -> str(p, "requestid").equals(str(part, "request_id")) && integer(p, "status") == 0);
    }

    /**
     * The order's settlement as NObj_SupplierAccountInfo: its total at the buying prices (real_money),
     * paid (real_knot_money), borne by the supplier (supplier_paid_sum), in a payment the provider
     * holds unpaid (setting_money) and left (not_knot_money). Once settling began, the order's
     * account_type follows: 1 未结算 while some is left, 3 结算中 while only a payment waits, 2 已结算.
     */
    private JsonObject account(JsonObject order) {
        List<JsonObject> parts = s.rows("stock_account", a -> integer(a, "stock_id") == integer(order, "id"));
        double paid = 0, paying = 0;
        for (JsonObject part : parts) {
            if (integer(part, "status") != 0) {
                paid += number(part, "amount");
            } else if (payment(part) != null) {
                paying += number(part, "amount");
            }
        }
        double total = number(order, "total_real_pay"), supplier = number(order, "supplier_paid");
        double rest = Math.max(0, round(total - paid - supplier - paying));
        if (!parts.isEmpty()) {
            order.addProperty("account_type", rest > 0 ? 1 : paying > 0 ? 3 : 2);
        }
        JsonObject info = new JsonObject();
        info.addProperty("storageId", integer(order, "id"));
        info.addProperty("real_money", money(total));
        info.addProperty("real_knot_money", money(paid));
        info.addProperty("supplier_paid_sum", money(supplier));
        info.addProperty("setting_money", money(paying));
        info.addProperty("not_knot_money", money(rest));
        info.addProperty("account_type", integer(order, "account_type"));
        return info;
    }

    // ---- rows ----

    /** An order of the table in one of the account's stores. */
    private JsonObject own(Call call, String table, int id) {
        Set<Integer> sids = new HashSet<>();
        for (JsonObject store : s.stores(call.user)) {
            sids.add(integer(store, "id"));
        }
        JsonObject order = s.first(table, o -> integer(o, "id") == id && sids.contains(integer(o, "sid")));
        if (order == null) {
            throw new Fail(1, "进货单不存在");
        }
        return order;
    }

    /** The shop's own supplier (an empty row for 0 or one not found). */
    private JsonObject supplier(int uid, int id) {
        JsonObject supplier = s.first("supplier", t -> integer(t, "id") == id && integer(t, "uid") == uid);
        return supplier == null ? new JsonObject() : supplier;
    }

    /**
     * Puts the sent order's lines into the order, its supplier (if given), tax and photo, and
     * works out the totals: ordered and received quantities, money at the buying prices, tax.
     */
    private void fill(JsonObject order, JsonObject sent, JsonObject supplier) {
        if (supplier != null) {
            order.addProperty("sup_id", integer(sent, "sup_id"));
            order.addProperty("sup_name", str(sent, "sup_name").isEmpty() ? str(supplier, "SupName") : str(sent, "sup_name"));
            order.addProperty("sup_tel", str(sent, "sup_tel").isEmpty() ? str(supplier, "Tel") : str(sent, "sup_tel"));
            order.addProperty("isOnline", integer(supplier, "isOnline"));
            order.addProperty("invoice_type", integer(sent, "invoice_type"));
            order.addProperty("tax_rate", str(sent, "tax_rate").isEmpty() ? "0" : str(sent, "tax_rate"));
            order.addProperty("counterfoil_domain", str(sent, "counterfoil_domain"));
            order.addProperty("counterfoil_url", str(sent, "counterfoil_url"));
        }
        JsonArray lines = new JsonArray();
        double ordered = 0, received = 0, pay = 0;
        for (JsonElement e : sent.getAsJsonArray("detailList")) {
            JsonObject line = new JsonObject();
            for (String key : LINE) {
                if (e.getAsJsonObject().has(key) && !e.getAsJsonObject().get(key).isJsonNull()) {
                    line.add(key, e.getAsJsonObject().get(key));
                }
            }
            int pid = integer(line, "product_id");
            if (s.first("product", p -> integer(p, "id") == pid && integer(p, "uid") == integer(order, "uid")) == null) {
                throw new Fail(1, "商品不存在");
            }
            line.addProperty("stock_num", qty(number(line, "stock_num")));
            line.addProperty("giveaway_num", qty(number(line, "giveaway_num")));
            for (String key : new String[]{"stock_num", "giveaway_num"}) {
                if (!line.has("orig_" + key)) {
                    line.addProperty("orig_" + key, str(line, key));
                }
            }
            ordered += number(line, "orig_stock_num") + number(line, "orig_giveaway_num");
            received += number(line, "stock_num") + number(line, "giveaway_num");
            pay += number(line, "stock_num") * number(line, "stock_price");
            lines.add(line);
        }
        double tax = pay * number(order, "tax_rate") / 100;
        order.add("detailList", lines);
        order.addProperty("orig_stock_sum", qty(ordered));
        order.addProperty("stock_num", qty(received));
        order.addProperty("total_real_pay", money(pay));
        order.addProperty("tax_money", money(tax));
        order.addProperty("tax_amount", money(pay + tax));
    }

    /** The order as the app reads it: each line with the store's stock of its product now. */
    private JsonObject view(JsonObject order) {
        JsonObject rep = order.deepCopy();
        Set<Integer> sids = new HashSet<>();
        sids.add(integer(order, "sid"));
        for (JsonElement l : rep.getAsJsonArray("detailList")) {
            l.getAsJsonObject().addProperty("stock_qty", qty(stock(sids, integer(l.getAsJsonObject(), "product_id"))));
        }
        return rep;
    }

    private double stock(Set<Integer> sids, int pid) {
        double qty = 0;
        for (JsonObject stock : s.rows("stock", r -> sids.contains(integer(r, "sid")) && integer(r, "pid") == pid)) {
            qty += number(stock, "stock_qty");
        }
        return round(qty);
    }

    private static String[] serials(JsonObject line) {
        String sn = str(line, "device_nus").trim();
        return sn.isEmpty() ? new String[0] : sn.split(",");
    }

    /** A quantity as the app shows it: 5, 2.5. */
    private static String qty(double q) {
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(round(q));
    }
}
