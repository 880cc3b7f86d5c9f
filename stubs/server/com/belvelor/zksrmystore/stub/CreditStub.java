/*
 * 后端替身, credit orders, deposited goods and stored-value cards (MyAct's 挂账管理, 寄存管理 and
 * 储值卡 rows): stands in for the back-end's endpoints of CreditManageAct, KeepGoodsAct,
 * VipPickupHistoryDetailAct, MyPrePaidAct and the card record screens, on StubServer's tables:
 *   "sale"              a credit sale (SaleStub.addSale with credit, status 3) is a credit order, open
 *                       until the cashier settles it here (credit_status 2, settle_time, paid in cash);
 *   "product_stay"      NObj_BProductStay's fields {id, uid, sid, store_name, vip_id, vip_name, vip_code,
 *                       vip_phone, product_id, product_code, product_name, pinyin_code, total_num,
 *                       take_num, surplus_num, status 1 = goods left / 2 = all taken, order_time,
 *                       emp_name, login_name, remark}: goods a member left in the store;
 *   "product_stay_take" the same fields and stay_id: each pick-up of a deposit;
 *   "vip_card_his"      the card history that VipStub writes too (opt_type 1 = raised / 2 = lowered):
 *                       a recharge raises a member's card (card_normal_money by what was paid,
 *                       card_special_money by the gift), a card payment lowers it, normal money first.
 * Deposits, pick-ups, recharges, card payments and settling a credit order are made at the cashier
 * (another program), through the public methods below.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class CreditStub {
    private final StubServer s;

    CreditStub(StubServer s) {
        this.s = s;
        s.route("business/sale/queryCreditOrderByParam", this::creditOrders);
        s.route("business/appGetProductStaySrl", this::deposits);
        s.route("business/appGetProductStayDetail", this::pickUps);
        s.route("business/vip/cardMoneyTotal", this::cardTotals);
        s.route("business/vip/queryCardHisPage", this::cardRecords);
    }

    // ---- what the cashier does, for the tests ----

    /** The member pays what the credit sale owes, in cash: the credit order is settled. */
    public synchronized void settleCredit(int saleId) {
        JsonObject sale = s.first("sale", r -> integer(r, "id") == saleId && integer(r, "status") == 3);
        if (sale == null || integer(sale, "credit_status") == 2) {
            throw new IllegalStateException("no open credit order " + saleId);
        }
        sale.addProperty("credit_status", 2);
        sale.addProperty("settle_time", TIME.format(LocalDateTime.now()));
        sale.add("cash_payed", sale.get("real_money"));
        sale.addProperty("payment", "现金：" + str(sale, "real_money"));
    }

    /** The member leaves qty of the product in the store; returns the deposit's id. */
    public synchronized int deposit(int sid, int vipId, int pid, double qty, String remark) {
        JsonObject store = s.store(sid), vip = vip(vipId), stay = new JsonObject();
        JsonObject product = s.first("product", p -> integer(p, "id") == pid);
        stay.add("uid", store.get("uid"));
        stay.addProperty("sid", sid);
        stay.add("store_name", store.get("store_name"));
        for (String key : new String[]{"vip_name", "vip_code", "vip_phone"}) {
            stay.addProperty(key, str(vip, key));
        }
        stay.addProperty("vip_id", vipId);
        stay.addProperty("product_id", pid);
        for (String key : new String[]{"product_code", "product_name", "pinyin_code"}) {
            stay.addProperty(key, str(product, key));
        }
        stay.addProperty("total_num", qty(qty));
        stay.addProperty("take_num", "0");
        stay.addProperty("surplus_num", qty(qty));
        stay.addProperty("status", 1);
        stay.addProperty("remark", remark);
        stay.addProperty("order_time", TIME.format(LocalDateTime.now()));
        operator(stay, store);
        return s.insert("product_stay", stay);
    }

    /** The member takes qty of the deposit's goods; more than is left is refused. */
    public synchronized void pickUp(int stayId, double qty, String remark) {
        JsonObject stay = s.first("product_stay", r -> integer(r, "id") == stayId);
        if (qty <= 0 || qty > number(stay, "surplus_num")) {
            throw new IllegalArgumentException("寄存剩余 " + str(stay, "surplus_num"));
        }
        JsonObject take = stay.deepCopy();
        take.remove("id");
        take.addProperty("stay_id", stayId);
        take.addProperty("take_num", qty(qty));
        take.addProperty("remark", remark);
        take.addProperty("order_time", TIME.format(LocalDateTime.now()));
        operator(take, s.store(integer(stay, "sid")));
        s.insert("product_stay_take", take);
        stay.addProperty("take_num", qty(number(stay, "take_num") + qty));
        stay.addProperty("surplus_num", qty(number(stay, "surplus_num") - qty));
        stay.addProperty("status", number(stay, "surplus_num") > 0 ? 1 : 2);
    }

    /** The member pays real into the card in the store and gets gift on top; returns the card history row's id. */
    public synchronized int recharge(int sid, int vipId, double real, double gift) {
        JsonObject vip = vip(vipId);
        vip.addProperty("card_normal_money", round(number(vip, "card_normal_money") + real));
        vip.addProperty("card_special_money", round(number(vip, "card_special_money") + gift));
        JsonObject his = cardHis(sid, vip, 1, "充值", real + gift, real, gift);
        his.addProperty("cash_payed", money(real));
        his.addProperty("payment", "现金：" + money(real));
        his.addProperty("detail_explain", "实充" + money(real) + "，赠送" + money(gift));
        return integer(his, "id");
    }

    /** The sale's member pays it with the card, normal money first; a card short of the sale's money is refused. */
    public synchronized void cardPay(int saleId) {
        JsonObject sale = s.first("sale", r -> integer(r, "id") == saleId), vip = vip(integer(sale, "vip_id"));
        double amount = number(sale, "real_money"), normal = Math.min(amount, number(vip, "card_normal_money"));
        if (amount > number(vip, "card_money") + 1e-9) {
            throw new IllegalStateException("储值卡余额不足");
        }
        vip.addProperty("card_normal_money", round(number(vip, "card_normal_money") - normal));
        vip.addProperty("card_special_money", round(number(vip, "card_special_money") - (amount - normal)));
        JsonObject his = cardHis(integer(sale, "sid"), vip, 2, "消费", amount, normal, amount - normal);
        his.add("sale_id", sale.get("id"));
        his.add("sale_srl", sale.get("srl"));
        his.addProperty("detail_explain", "销售单" + str(sale, "srl"));
        sale.addProperty("card_payed", money(amount));
        sale.addProperty("cash_payed", "0");
        sale.addProperty("payment", "储值卡：" + money(amount));
    }

    // ---- credit orders ----

    /**
     * Obj_GetVipCreditOrderParam{sid, status 1 = open / 2 = settled, vip_id, dates, page} -> NObj_PageSaleSrl:
     * the credit sales, newest first, with their lines (DetailList) and what each owes (payrel_money); each
     * row carries what all the open ones of the query owe (payrel_money_sum).
     */
    private Object creditOrders(Call call) {
        JsonObject req = call.obj();
        String begin = str(req, "queryBeginDate"), end = str(req, "queryEndDate");
        List<JsonObject> rows = s.sales(s.scope(call), begin.isEmpty() ? LocalDateTime.MIN : StubServer.time(begin, "00:00:00"),
                end.isEmpty() ? LocalDateTime.MAX : StubServer.time(end, "23:59:59").plusSeconds(1));
        rows.removeIf(r -> integer(r, "status") != 3 || Math.max(1, integer(r, "credit_status")) != integer(req, "status")
                || integer(req, "vip_id") > 0 && integer(r, "vip_id") != integer(req, "vip_id"));
        newestFirst(rows, "order_time");
        double owed = 0;
        for (JsonObject sale : rows) {
            owed += integer(req, "status") == 1 ? number(sale, "real_money") : 0;
        }
        JsonObject page = s.page(req, rows);
        for (JsonElement e : page.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            row.addProperty("status", Math.max(1, integer(row, "credit_status")));
            row.addProperty("payrel_money", money(integer(row, "status") == 1 ? number(row, "real_money") : 0));
            row.addProperty("payrel_money_sum", money(owed));
            row.add("DetailList", s.gson.toJsonTree(s.rows("sale_detail", d -> integer(d, "sale_id") == integer(row, "id"))));
        }
        return page;
    }

    // ---- deposited goods ----

    /** What members have left of the product in the stores and not yet picked up (寄存). */
    double left(Set<Integer> sids, int pid) {
        double left = 0;
        for (JsonObject stay : s.rows("product_stay", r -> sids.contains(integer(r, "sid")) && integer(r, "product_id") == pid)) {
            left += number(stay, "surplus_num");
        }
        return round(left);
    }

    /** Obj_ProductStayParam{sid, status 1 = goods left / 2 = all taken, vipId, page} -> Obj_PageProductStayRep, newest first; each row carries what all of the query have left (surplus_sum). */
    private Object deposits(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        List<JsonObject> rows = s.rows("product_stay", r -> sids.contains(integer(r, "sid")) && integer(r, "status") == integer(req, "status")
                && (integer(req, "vipId") <= 0 || integer(r, "vip_id") == integer(req, "vipId")));
        newestFirst(rows, "order_time");
        double left = 0;
        for (JsonObject stay : rows) {
            left += number(stay, "surplus_num");
        }
        JsonObject page = s.page(req, rows);
        for (JsonElement row : page.getAsJsonArray("rows")) {
            row.getAsJsonObject().addProperty("surplus_sum", qty(left));
        }
        return page;
    }

    /** Obj_ProductStayParam{stayId} -> Obj_ProductStayRep: the deposit's pick-ups, newest first. */
    private Object pickUps(Call call) {
        int id = integer(call.obj(), "stayId");
        Set<Integer> sids = s.scope(call);
        if (s.first("product_stay", r -> integer(r, "id") == id && sids.contains(integer(r, "sid"))) == null) {
            throw new Fail(1, "寄存单不存在");
        }
        List<JsonObject> rows = s.rows("product_stay_take", r -> integer(r, "stay_id") == id);
        newestFirst(rows, "order_time");
        return rows;
    }

    // ---- stored-value cards ----

    /** "" -> CreditCardMoney: raised in all (total, of it paid and given), the cards' balance now, lowered in all. */
    private Object cardTotals(Call call) {
        int uid = integer(call.user, "uid");
        double total = 0, real = 0, gift = 0, used = 0, balance = 0;
        for (JsonObject his : s.rows("vip_card_his", h -> integer(h, "uid") == uid)) {
            if (integer(his, "opt_type") == 1) {
                total += number(his, "opt_money");
                real += number(his, "realey_money");
                gift += number(his, "give_money");
            } else {
                used += Math.abs(number(his, "opt_money"));
            }
        }
        for (JsonObject vip : s.rows("vip", v -> integer(v, "uid") == uid)) {
            balance += number(vip, "card_money");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("total_money", money(total));
        rep.addProperty("real_money", money(real));
        rep.addProperty("give_money", money(gift));
        rep.addProperty("balance_money", money(balance));
        rep.addProperty("used_money", money(used));
        return rep;
    }

    /** Obj_BVipCardParam{opt_type 1 = raised / 2 = lowered, vip_id (0 or -1 = all), dates, page} -> NObj_PageBVipCardsHis, newest first. */
    private Object cardRecords(Call call) {
        JsonObject req = call.obj();
        String begin = str(req, "queryBeginDate"), end = str(req, "queryEndDate");
        String from = begin.isEmpty() ? "" : TIME.format(StubServer.time(begin, "00:00:00"));
        String to = end.isEmpty() ? "9" : TIME.format(StubServer.time(end, "23:59:59"));
        List<JsonObject> rows = s.rows("vip_card_his", h -> integer(h, "uid") == integer(call.user, "uid")
                && integer(h, "opt_type") == integer(req, "opt_type")
                && (integer(req, "vip_id") <= 0 || integer(h, "vid") == integer(req, "vip_id"))
                && str(h, "opt_time").compareTo(from) >= 0 && str(h, "opt_time").compareTo(to) <= 0);
        newestFirst(rows, "opt_time");
        JsonObject page = s.page(req, rows);
        for (JsonElement e : page.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.has("store_name") && integer(row, "sid") > 0) {
                row.add("store_name", s.store(integer(row, "sid")).get("store_name"));
            }
        }
        return page;
    }

    // ---- rows ----

    private JsonObject vip(int id) {
        JsonObject vip = s.first("vip", v -> integer(v, "id") == id);
        if (vip == null) {
            throw new IllegalArgumentException("no member " + id);
        }
        return vip;
    }

    /** A row of the card history for the change the member's card just had; the card's total follows its two parts. */
    private JsonObject cardHis(int sid, JsonObject vip, int type, String name, double amount, double real, double gift) {
        JsonObject store = s.store(sid), his = new JsonObject();
        vip.addProperty("card_money", round(number(vip, "card_normal_money") + number(vip, "card_special_money")));
        his.add("uid", vip.get("uid"));
        his.addProperty("sid", sid);
        his.add("store_name", store.get("store_name"));
        his.add("vid", vip.get("id"));
        his.add("vip_name", vip.get("vip_name"));
        his.add("vip_phone", vip.get("vip_phone"));
        his.addProperty("opt_type", type);
        his.addProperty("opt_type_name", name);
        his.addProperty("opt_time", TIME.format(LocalDateTime.now()));
        his.addProperty("opt_money", money(amount));
        his.addProperty("aft_money", money(number(vip, "card_money")));
        his.addProperty("realey_money", money(real));
        his.addProperty("give_money", money(gift));
        operator(his, store);
        s.insert("vip_card_his", his);
        return his;
    }

    /** The cashier's operator (the store's merchant), on a row made at the cashier. */
    private void operator(JsonObject row, JsonObject store) {
        JsonObject merchant = s.first("user", u -> integer(u, "uid") == integer(store, "uid") && integer(u, "empType") == 0);
        row.addProperty("emp_name", str(merchant, "name"));
        row.addProperty("login_name", str(merchant, "phone"));
    }

    private static void newestFirst(List<JsonObject> rows, String timeKey) {
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, timeKey)).thenComparing(r -> integer(r, "id")).reversed());
    }

    private static String qty(double q) {
        q = round(q);
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }
}
