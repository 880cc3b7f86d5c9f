/*
 * 后端替身, members (VIP): stands in for the back-end's member endpoints (the member list, add, edit,
 * delete, detail, stored value, a member's purchases, the rankings, the digestion reminders) and the
 * merchant's group SMS, on StubServer's tables:
 *   "vip"          NObj_VipInfoApp's fields {id, uid, vip_code, vip_name, vip_phone, vip_sex, vip_addr,
 *                  vip_birthday, qq, weixin, add_date, card_normal_money, card_special_money, card_money
 *                  (their sum), card_num, vip_level, vip_level_name}: members made on VipAddAct; a
 *                  member's spend (sale_money), points (vip_score) and last month's count
 *                  (month_sale_num) are summed from the "sale" rows with its vip_id (SaleStub.addSale);
 *   "vip_card_his" NObj_BVipCardsHis's fields {uid, sid, vid, vip_name, vip_phone, opt_type 1 = raised /
 *                  2 = lowered, opt_type_name, opt_time, opt_money, aft_money, realey_money, give_money,
 *                  emp_name, detail_explain}: each change of a member's card balance;
 *   "vip_sms"      {uid, phone, content, smsType, send_time}: the group SMS the gateway (outside) sent,
 *                  one row a phone; each lowers the merchant's quota, smsNum on its account's row.
 * Digestion (消化): a product whose consumption_day (days one item lasts, set in the web back office,
 * here through digestDays) is above 0 is used up sale_num x consumption_day days after a member
 * bought it; a member's last purchase of it is a reminder when that day falls in the asked dates.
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
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VipStub {
    /** What a member's row takes from a saved VipAddAct form. */
    private static final String[] FIELDS = {"vip_name", "vip_phone", "vip_birthday", "vip_sex", "vip_addr", "qq", "weixin"};
    private final StubServer s;

    VipStub(StubServer s) {
        this.s = s;
        s.route("business/vip/queryVipByPage", this::vipPage);
        s.route("business/vip/queryVipDetailById", this::detail);
        s.route("business/vip/updateOrAddVipInfo", this::save);
        s.route("business/vip/deleteBVipByid", this::delete);
        s.route("business/vip/updateVipCardMoney", this::cardMoney);
        s.route("business/vip/queryVipSaleOneMonth", this::monthSales);
        s.route("business/vip/queryVipListByUidForApp", this::ranking);
        s.route("business/vip/queryVipProductWarningByPage", this::digestion);
        s.route("business/vip/queryVipSaleRankingPageByParam", this::goodsBought);
        s.route("business/sms/queryUserSmsNum", this::smsNum);
        s.route("business/sms/sendUserSmsToVip", this::sendSms);
    }

    // ---- what the web back office does, for the tests ----

    /** Sets how many days one item of the product lasts (0 = no digestion reminder). */
    public synchronized void digestDays(int pid, int days) {
        s.first("product", p -> integer(p, "id") == pid).addProperty("consumption_day", days);
    }

    // ---- members ----

    /** VipQueryParams{queryStr, page} -> NObj_VipInfoAppPage: the merchant's members whose name, phone or code holds the text. */
    private Object vipPage(Call call) {
        String q = str(call.obj(), "queryStr").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vip : vips(call)) {
            if (str(vip, "vip_name").contains(q) || str(vip, "vip_phone").contains(q) || str(vip, "vip_code").contains(q)) {
                rows.add(withSales(vip));
            }
        }
        return s.page(call.obj(), rows);
    }

    /** Map{vip_id} -> NObj_VipInfoApp with its spend, points and last month's count. */
    private Object detail(Call call) {
        return withSales(vip(call));
    }

    /** NObj_VipInfoApp: id 0 adds a member, else changes the member's profile. A phone another member has is refused. */
    private Object save(Call call) {
        JsonObject req = call.obj();
        int id = integer(req, "id"), uid = integer(call.user, "uid");
        if (str(req, "vip_name").trim().isEmpty() || str(req, "vip_phone").trim().isEmpty()) {
            throw new Fail(1, "姓名和手机不能为空");
        }
        if (s.first("vip", v -> integer(v, "uid") == uid && integer(v, "id") != id
                && str(v, "vip_phone").equals(str(req, "vip_phone"))) != null) {
            throw new Fail(1, "该手机号已是会员");
        }
        JsonObject vip = id > 0 ? vip(call) : new JsonObject();
        for (String key : FIELDS) {
            vip.add(key, req.get(key));
        }
        if (id == 0) {
            vip.addProperty("uid", uid);
            vip.addProperty("add_date", TIME.format(LocalDateTime.now()));
            vip.addProperty("vip_level", 0);
            vip.addProperty("vip_level_name", "");
            vip.addProperty("card_normal_money", 0);
            vip.addProperty("card_special_money", 0);
            vip.addProperty("card_money", 0);
            vip.addProperty("card_num", 0);
            vip.addProperty("vip_code", String.format(Locale.ROOT, "V%04d", s.insert("vip", vip)));
        }
        return null;
    }

    /** Map{vip_id}: the member is gone (its sales keep its name). */
    private Object delete(Call call) {
        s.table("vip").remove(vip(call));
        return null;
    }

    /** Map{vip_id, card_normal_money, card_special_money}: the card's new balances, recorded in the card history. */
    private Object cardMoney(Call call) {
        JsonObject req = call.obj(), vip = vip(call);
        double normal = number(req, "card_normal_money"), special = number(req, "card_special_money");
        if (normal < 0 || special < 0) {
            throw new Fail(1, "储值金额不能为负数");
        }
        double before = number(vip, "card_money"), after = round(normal + special);
        JsonObject his = new JsonObject();
        his.addProperty("uid", integer(vip, "uid"));
        his.addProperty("sid", integer(call.user, "sid"));
        his.addProperty("eid", integer(call.user, "eid"));
        his.addProperty("vid", integer(vip, "id"));
        his.add("vip_name", vip.get("vip_name"));
        his.add("vip_phone", vip.get("vip_phone"));
        his.addProperty("opt_type", after >= before ? 1 : 2);
        his.addProperty("opt_type_name", "储值修改");
        his.addProperty("opt_time", TIME.format(LocalDateTime.now()));
        his.addProperty("opt_money", money(after - before));
        his.addProperty("aft_money", money(after));
        his.addProperty("realey_money", money(normal - number(vip, "card_normal_money")));
        his.addProperty("give_money", money(special - number(vip, "card_special_money")));
        his.add("emp_name", call.user.get("name"));
        his.addProperty("detail_explain", "普通储值 " + money(number(vip, "card_normal_money")) + " → " + money(normal)
                + "，特殊储值 " + money(number(vip, "card_special_money")) + " → " + money(special));
        s.insert("vip_card_his", his);
        vip.addProperty("card_normal_money", round(normal));
        vip.addProperty("card_special_money", round(special));
        vip.addProperty("card_money", after);
        return null;
    }

    // ---- a member's purchases ----

    /** VipIdReq{vip_id, page} -> Obj_SaleSrlList: the member's sales of the last month, newest first. */
    private Object monthSales(Call call) {
        JsonObject vip = vip(call);
        List<JsonObject> rows = sales(call, vip, LocalDateTime.now().minusMonths(1), LocalDateTime.MAX);
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "order_time")).reversed());
        return s.page(call.obj(), rows);
    }

    /** Map{condition 1 = spend / 2 = points, is_up 2 = ascending / 1 = descending, dates} -> Obj_VipListRep: members by what they spent or earned in the dates. */
    private Object ranking(Call call) {
        JsonObject req = call.obj();
        String key = integer(req, "condition") == 2 ? "vip_score" : "sale_money";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vip : vips(call)) {
            JsonObject row = vip.deepCopy();
            sum(row, sales(call, vip, begin(req), end(req)));
            rows.add(row);
        }
        Comparator<JsonObject> order = Comparator.comparing((JsonObject r) -> number(r, key));
        rows.sort(integer(req, "is_up") == 2 ? order : order.reversed());
        return rows;
    }

    /** Map{vip_id, dates, page} -> VipSalesStatisticsListBean: the goods the member bought in the dates, the most money first. */
    private Object goodsBought(Call call) {
        JsonObject req = call.obj(), vip = vip(call);
        Map<Integer, JsonObject> byProduct = new LinkedHashMap<>();
        for (JsonObject d : lines(call, vip, begin(req), end(req))) {
            JsonObject row = byProduct.computeIfAbsent(integer(d, "product_id"), pid -> {
                JsonObject r = new JsonObject();
                r.addProperty("product_id", pid);
                r.add("product_name", d.get("product_name"));
                r.add("product_code", d.get("product_code"));
                r.add("vip_id", vip.get("id"));
                r.add("vip_name", vip.get("vip_name"));
                return r;
            });
            row.addProperty("sale_sum", qty(number(row, "sale_sum") + number(d, "sale_num")));
            row.addProperty("sale_money", money(number(row, "sale_money") + number(d, "real_money")));
        }
        List<JsonObject> rows = new ArrayList<>(byProduct.values());
        rows.sort(Comparator.comparing((JsonObject r) -> -number(r, "sale_money")));
        return s.page(req, rows);
    }

    /** Map{dates, page} -> NObj_VipGoodsDigestivePage: members' last purchases of goods used up in the dates, soonest first. */
    private Object digestion(Call call) {
        JsonObject req = call.obj();
        Map<String, JsonObject> last = new LinkedHashMap<>(); // a member's later purchase of a product replaces the earlier
        for (JsonObject vip : vips(call)) {
            for (JsonObject d : lines(call, vip, LocalDateTime.MIN, LocalDateTime.MAX)) {
                JsonObject product = s.first("product", p -> integer(p, "id") == integer(d, "product_id"));
                int days = product == null ? 0 : integer(product, "consumption_day");
                if (days <= 0) {
                    continue;
                }
                JsonObject sale = s.first("sale", r -> integer(r, "id") == integer(d, "sale_id"));
                LocalDate bought = LocalDateTime.parse(str(d, "order_time"), TIME).toLocalDate();
                int total = (int) Math.ceil(number(d, "sale_num") * days);
                JsonObject row = new JsonObject();
                row.add("vid", vip.get("id"));
                row.add("vip_name", vip.get("vip_name"));
                row.add("contact_phone", vip.get("vip_phone"));
                row.add("vip_code", vip.get("vip_code"));
                row.addProperty("pid", String.valueOf(integer(d, "product_id")));
                row.add("product_name", d.get("product_name"));
                row.add("product_code", d.get("product_code"));
                row.add("product_pinyin_code", product.get("pinyin_code"));
                row.addProperty("sale_num", (int) number(d, "sale_num"));
                row.addProperty("sale_date", bought.toString());
                row.addProperty("consumption_day", days);
                row.addProperty("consumption_days", total);
                row.addProperty("expired_date", bought.plusDays(total).toString());
                row.addProperty("guide_emp_id", integer(sale, "guide_emp_id"));
                row.addProperty("guide_emp_name", str(sale, "guide_emp_name"));
                last.put(integer(vip, "id") + "/" + integer(d, "product_id"), row);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : last.values()) {
            LocalDateTime out = LocalDate.parse(str(row, "expired_date")).atStartOfDay();
            if (!out.isBefore(begin(req)) && out.isBefore(end(req))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "expired_date")));
        return s.page(req, rows);
    }

    // ---- group SMS ----

    /** {} -> Obj_UserSmsNum: the merchant's SMS left. */
    private Object smsNum(Call call) {
        JsonObject rep = new JsonObject();
        rep.addProperty("smsNum", integer(merchant(call), "smsNum"));
        return rep;
    }

    /** Obj_BUserAppSms{smsTo (phones joined by commas), smsContent, smsType}: one message a phone, each lowering the quota. */
    private Object sendSms(Call call) {
        JsonObject req = call.obj(), merchant = merchant(call);
        String[] phones = str(req, "smsTo").isEmpty() ? new String[0] : str(req, "smsTo").split(",");
        if (phones.length == 0 || str(req, "smsContent").trim().isEmpty()) {
            throw new Fail(1, "请选择会员并输入短信内容");
        }
        if (phones.length > integer(merchant, "smsNum")) {
            throw new Fail(1, "短信剩余条数不足，请充值");
        }
        for (String phone : phones) {
            JsonObject sms = new JsonObject();
            sms.add("uid", merchant.get("uid"));
            sms.addProperty("phone", phone);
            sms.add("content", req.get("smsContent"));
            sms.addProperty("smsType", integer(req, "smsType"));
            sms.addProperty("send_time", TIME.format(LocalDateTime.now()));
            s.insert("vip_sms", sms);
        }
        merchant.addProperty("smsNum", integer(merchant, "smsNum") - phones.length);
        return null;
    }

    // ---- rows ----

    /** The merchant's account row, which holds the SMS quota (a store account sends on it too). */
    private JsonObject merchant(Call call) {
        return s.first("user", u -> integer(u, "uid") == integer(call.user, "uid") && integer(u, "empType") == 0);
    }

    private List<JsonObject> vips(Call call) {
        return s.rows("vip", v -> integer(v, "uid") == integer(call.user, "uid"));
    }

    /** The merchant's member the request's vip_id names. */
    private JsonObject vip(Call call) {
        int id = integer(call.obj(), integer(call.obj(), "vip_id") > 0 ? "vip_id" : "id");
        JsonObject vip = s.first("vip", v -> integer(v, "id") == id && integer(v, "uid") == integer(call.user, "uid"));
        if (vip == null) {
            throw new Fail(1, "会员不存在");
        }
        return vip;
    }

    /** A copy of the member's row with its spend and points of all its sales and its count of the last month. */
    private JsonObject withSales(JsonObject vip) {
        JsonObject row = vip.deepCopy();
        List<JsonObject> sales = s.rows("sale", r -> integer(r, "vip_id") == integer(vip, "id") && integer(r, "uid") == integer(vip, "uid"));
        sum(row, sales);
        String since = TIME.format(LocalDateTime.now().minusMonths(1));
        row.addProperty("month_sale_num", sales.stream().filter(r -> str(r, "order_time").compareTo(since) >= 0).count());
        return row;
    }

    private static void sum(JsonObject row, List<JsonObject> sales) {
        double spent = 0, points = 0;
        for (JsonObject sale : sales) {
            spent += number(sale, "real_money");
            points += number(sale, "vip_score");
        }
        row.addProperty("sale_money", round(spent));
        row.addProperty("vip_score", round(points));
    }

    /** The member's sales in the account's stores from (inclusive) to (exclusive). */
    private List<JsonObject> sales(Call call, JsonObject vip, LocalDateTime from, LocalDateTime to) {
        List<JsonObject> rows = s.sales(s.scope(call), from, to);
        rows.removeIf(r -> integer(r, "vip_id") != integer(vip, "id"));
        return rows;
    }

    /** The lines of the member's sales from (inclusive) to (exclusive), oldest first. */
    private List<JsonObject> lines(Call call, JsonObject vip, LocalDateTime from, LocalDateTime to) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject sale : sales(call, vip, from, to)) {
            lines.addAll(s.rows("sale_detail", d -> integer(d, "sale_id") == integer(sale, "id")));
        }
        lines.sort(Comparator.comparing((JsonObject d) -> str(d, "order_time")));
        return lines;
    }

    /** The request's queryBeginDate (whole day; unset = open). */
    private static LocalDateTime begin(JsonObject req) {
        return str(req, "queryBeginDate").isEmpty() ? LocalDateTime.MIN : StubServer.time(str(req, "queryBeginDate"), "00:00:00");
    }

    /** The day after the request's queryEndDate (unset = open). */
    private static LocalDateTime end(JsonObject req) {
        return str(req, "queryEndDate").isEmpty() ? LocalDateTime.MAX : StubServer.time(str(req, "queryEndDate"), "00:00:00").plusDays(1);
    }

    private static String qty(double q) {
        q = round(q);
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }
}
