/*
 * 支付账户替身: stands in for the payment provider (a Yeepay sub-account) behind the back-end, which
 * is billing and can't be had. It keeps the merchant's account in the stand-in's tables: "account"
 * (AccountBean: balance, available, frozen, pay password), "yeepay_regist" (AccountAuthBean: the
 * certification and its state), "qualification" (the uploaded papers), "account_record"
 * (AccountDetailBean: income and expense statements), "payment" (a payment and what it pays for:
 * its paySource, orderType and orderId), "bind_card" (BankBindCardBean: the cards a payment bound).
 * The bank, province, city and branch lists are the provider's reference data, read from
 * stubs/server/yeepay.json.
 * Every payment answers unpaid. Only a test's own call of setPaid sets one paid, as only approve
 * or refuse decides a certification and only income brings money in: those are the provider's.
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

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

public class AccountStub {
    /** What the provider charges for a withdrawal; the platform bears it, the merchant nothing. */
    static final double CASH_FEE = 2;
    /** The SMS that confirms a card payment (the app's own types are 6, 7 and 8). */
    static final int PAY_SMS = 9;
    /** The MD5 the app sends for a pay password field left empty. */
    static final String NO_PASSWORD = md5("");

    /** Called with the payment row when a test sets it paid: other modules settle their order here. */
    public final List<Consumer<JsonObject>> onPaid = new ArrayList<>();

    private final StubServer s;
    private final Random random = new Random();

    AccountStub(StubServer s) {
        this.s = s;
        s.load(Paths.get(System.getProperty("basedir", ""), "stubs", "server", "yeepay.json"));
        s.route("account/showAccountAmountPage", this::amounts);
        s.route("account/queryRegistAcountInfo", this::registInfo);
        s.route("account/queryYeepayUseBank", this::banks);
        s.route("account/queryYeepayUseProvince", c -> s.page(c.obj(), s.table("province")));
        s.route("account/queryYeepayUseArea", this::cities);
        s.route("account/queryYeepayBankBranch", this::branches);
        s.route("account/registAccountCfgSendSms", this::sendSms);
        s.route("account/registAccountInfo", this::regist);
        s.route("account/modifyRegistYeepayInfo", this::modifyRegist);
        s.route("account/uploadYeepayQualification", this::qualification);
        s.route("tranRecords/queryAccountIncome", c -> records(c, 1));
        s.route("tranRecords/queryAccountExpenses", c -> records(c, 2));
        s.route("account/manualCashtransferShow", this::cashInfo);
        s.route("account/manualCashTransfer", this::cash);
        s.route("account/sendChangePayPasswordSms", this::sendSms);
        s.route("account/modifyPayPassword", this::payPassword);
        s.route("account/payPageShow", this::payPage);
        s.route("account/payStepCreateRequest", this::payCreate);
        s.route("account/sendPaySmsAgin", this::paySmsAgain);
        s.route("account/payStepCheckAndSubmit", this::paySubmit);
        s.route("account/wechatPrePayOrder", this::wechatPrePay);
    }

    // ---- what the provider does, for the tests ----

    /** Money entering the merchant's account (source 4 收银端, 5 系统奖励), available at once. */
    public synchronized JsonObject income(int uid, double amount, int sourceType, String orderTitle) {
        JsonObject account = open(uid);
        add(account, "balance_money", amount);
        add(account, "available_money", amount);
        add(account, "total_income", amount);
        JsonObject source = new JsonObject();
        source.addProperty("orderTitle", orderTitle);
        JsonObject record = record(uid, 1, sourceType, amount, 16);
        record.add("pay_source", source);
        return record;
    }

    /** The provider approves the merchant's certification (modifystatus 3). */
    public synchronized void approve(int uid) {
        regist(uid).addProperty("modifystatus", 3);
    }

    /** The provider refuses the certification with its reason (modifystatus 2). */
    public synchronized void refuse(int uid, String msg) {
        JsonObject regist = regist(uid);
        regist.addProperty("modifystatus", 2);
        regist.addProperty("modify_msg", msg);
    }

    /**
     * The provider reports the payment paid: the balance part leaves the account, a new card is
     * bound, the expense is recorded, and the onPaid listeners hear of it.
     */
    public synchronized JsonObject setPaid(String requestid) {
        JsonObject pay = s.first("payment", p -> str(p, "requestid").equals(requestid));
        if (integer(pay, "status") == 1) {
            return pay;
        }
        int uid = integer(pay, "user_id");
        double fromAccount = number(pay, "accountAmount");
        if (fromAccount > 0) {
            JsonObject account = open(uid);
            add(account, "balance_money", -fromAccount);
            add(account, "available_money", -fromAccount);
        }
        add(open(uid), "total_pay", number(pay, "totalAmount"));
        JsonObject card = pay.has("card") ? pay.getAsJsonObject("card") : null;
        if (card != null && s.first("bind_card", b -> integer(b, "user_id") == uid
                && str(b, "bankcardnum").equals(str(card, "bankcardnum"))) == null) {
            JsonObject bound = card.deepCopy();
            bound.addProperty("user_id", uid);
            bound.addProperty("bindid", "BD" + requestid);
            bound.remove("cvv2");
            s.insert("bind_card", bound);
        }
        pay.addProperty("status", 1);
        pay.addProperty("pay_date", TIME.format(LocalDateTime.now()));
        JsonObject record = record(uid, 2, integer(pay, "orderType"), number(pay, "totalAmount"), 16);
        record.addProperty("source_id", integer(pay, "orderId"));
        record.addProperty("request_id", requestid);
        record.addProperty("pay_status", 1);
        record.addProperty("pay_card_type", number(pay, "cardAmount") > 0 ? 2 : 1);
        record.addProperty("account_amount", money(fromAccount));
        record.addProperty("card_amount", money(number(pay, "cardAmount")));
        record.add("pay_source", pay.get("paySource"));
        for (Consumer<JsonObject> listener : onPaid) {
            listener.accept(pay);
        }
        return pay;
    }

    // ---- the account ----

    /** Map{userType} -> AccountBean; an account not opened yet shows nothing in it. */
    private Object amounts(Call call) {
        JsonObject account = account(uid(call));
        return account != null ? account : blank(uid(call));
    }

    /** The account of the merchant, or null until money, a pay password or a certification opens it. */
    JsonObject account(int uid) {
        return s.first("account", a -> integer(a, "user_id") == uid);
    }

    private JsonObject open(int uid) {
        JsonObject account = account(uid);
        if (account == null) {
            account = blank(uid);
            s.insert("account", account);
        }
        return account;
    }

    private static JsonObject blank(int uid) {
        JsonObject account = new JsonObject();
        account.addProperty("user_id", uid);
        account.addProperty("user_type", 2);
        account.addProperty("cash_type", 1);
        account.addProperty("paypassword", "");
        for (String key : new String[]{"balance_money", "frozen_money", "available_money", "total_income", "total_pay"}) {
            account.addProperty(key, money(0));
        }
        return account;
    }

    private static void add(JsonObject account, String key, double amount) {
        account.addProperty(key, money(number(account, key) + amount));
    }

    private static int uid(Call call) {
        return integer(call.user, "uid");
    }

    /** A statement line (AccountDetailBean); recordType 1 income, 2 expense. */
    private JsonObject record(int uid, int recordType, int sourceType, double amount, int status) {
        JsonObject record = new JsonObject();
        record.addProperty("user_id", uid);
        record.addProperty("user_type", 2);
        record.addProperty("record_type", recordType);
        record.addProperty("source_type", sourceType);
        record.addProperty("amount", money(amount));
        record.addProperty("status", status);
        record.addProperty("create_date", TIME.format(LocalDateTime.now()));
        s.insert("account_record", record);
        return record;
    }

    /** AccountDetailParams{userType, pageNo, pageSize, queryBeginDate, queryEndDate} -> the newest lines first. */
    private Object records(Call call, int recordType) {
        JsonObject req = call.obj();
        int uid = uid(call);
        String from = str(req, "queryBeginDate"), to = str(req, "queryEndDate");
        List<JsonObject> rows = s.rows("account_record", r -> integer(r, "user_id") == uid
                && integer(r, "record_type") == recordType
                && (from.isEmpty() || str(r, "create_date").compareTo(from) >= 0)
                && (to.isEmpty() || str(r, "create_date").substring(0, 10).compareTo(to) <= 0));
        List<JsonObject> newest = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        return s.page(req, newest);
    }

    // ---- certification ----

    private JsonObject regist(int uid) {
        return s.first("yeepay_regist", r -> integer(r, "user_id") == uid);
    }

    /** Map{userType} -> AccountAuthBean; modifystatus 0 none, 1 审核中, 2 refused, 3 approved. */
    private Object registInfo(Call call) {
        JsonObject regist = regist(uid(call));
        if (regist != null) {
            return regist;
        }
        JsonObject none = new JsonObject();
        none.addProperty("modifystatus", 0);
        return none;
    }

    /** QueryBankBean{yeepayBankUseType 1 settlement / 2 payment, Sub: 1 private / 2 public, or 1 credit / 2 debit}. */
    private Object banks(Call call) {
        String use = integer(call.obj(), "yeepayBankUseType") + "-" + integer(call.obj(), "yeepayBankUseTypeSub");
        return s.page(call.obj(), s.rows("bank", b -> b.getAsJsonArray("use").toString().contains("\"" + use + "\"")));
    }

    /** Map{bank_province_code} -> the province's cities. */
    private Object cities(Call call) {
        String province = str(call.obj(), "bank_province_code");
        return s.page(call.obj(), s.rows("city", c -> str(c, "province_code").equals(province)));
    }

    /** QueryBankBranchBean{bankcode, bank_city_code, queryVal} -> the bank's branches in the city. */
    private Object branches(Call call) {
        JsonObject req = call.obj();
        return s.page(req, s.rows("bank_branch", b -> str(b, "bankcode").equals(str(req, "bankcode"))
                && str(b, "city_code").equals(str(req, "bank_city_code")) && str(b, "bankname").contains(str(req, "queryVal"))));
    }

    /** QueryCheckCodeBean{userType, smsType, phone}: the phone receives a code (read by StubServer.lastVerCode). */
    private Object sendSms(Call call) {
        sms(str(call.obj(), "phone"), integer(call.obj(), "smsType"));
        return "";
    }

    private void sms(String phone, int smsType) {
        if (phone.isEmpty()) {
            throw new Fail(1, "手机号不能为空");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("smsType", smsType);
        sms.addProperty("userType", 2);
        sms.addProperty("verCode", String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        sms.addProperty("send_time", TIME.format(LocalDateTime.now()));
        s.insert("sms", sms);
    }

    /** The last code of the type sent to the phone must be the one given; it is used up. */
    private void checkCode(String phone, int smsType, String code) {
        JsonObject sms = s.last("sms", m -> str(m, "phone").equals(phone) && integer(m, "smsType") == smsType);
        if (sms == null || sms.has("used") || !str(sms, "verCode").equals(code)) {
            throw new Fail(1, "验证码错误");
        }
        sms.addProperty("used", true);
    }

    /** AccountAuthBean{..., smsType 6, smsCode, paypassword} -> a new certification, under review. */
    private Object regist(Call call) {
        JsonObject req = call.obj();
        int uid = uid(call);
        if (regist(uid) != null) {
            throw new Fail(1, "账户已提交认证");
        }
        checkCode(str(req, "bindmobile"), 6, str(req, "smsCode"));
        JsonObject regist = new JsonObject();
        int id = s.insert("yeepay_regist", regist);
        regist.addProperty("user_id", uid);
        regist.addProperty("ledgerno", String.format(Locale.ROOT, "YP%08d", id));
        fill(regist, req);
        return "";
    }

    /** AccountAuthBean{..., smsType 7, smsCode} -> the certification changed, under review again. */
    private Object modifyRegist(Call call) {
        JsonObject req = call.obj();
        JsonObject regist = regist(uid(call));
        if (regist == null) {
            throw new Fail(1, "账户还未认证");
        }
        if (integer(regist, "modifystatus") == 1) {
            throw new Fail(1, "账户认证正在审核中");
        }
        checkCode(str(req, "bindmobile"), 7, str(req, "smsCode"));
        fill(regist, req);
        return "";
    }

    private void fill(JsonObject regist, JsonObject req) {
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (!e.getKey().matches("smsType|smsCode|paypassword|user_id|ledgerno|modifystatus|modify_msg")) {
                regist.add(e.getKey(), e.getValue());
            }
        }
        regist.addProperty("user_type", 2);
        regist.addProperty("modifystatus", 1);
        regist.addProperty("modify_msg", "");
        String password = str(req, "paypassword");
        if (!password.isEmpty() && !password.equals(NO_PASSWORD)) {
            open(integer(regist, "user_id")).addProperty("paypassword", password);
        }
    }

    /**
     * Multipart {ledgerno, filetype} and the file: one of the papers of an approved certification; a
     * second upload of the same paper replaces the first.
     */
    private Object qualification(Call call) {
        JsonObject req = call.obj();
        JsonObject regist = regist(uid(call));
        if (regist == null || integer(regist, "modifystatus") != 3 || !str(regist, "ledgerno").equals(str(req, "ledgerno"))) {
            throw new Fail(1, "账户认证未通过");
        }
        String papers = str(regist, "customertype").equals("PERSON") ? "ID_CARD_FRONT ID_CARD_BACK PERSON_PHOTO BANK_CARD_FRONT"
                : "ID_CARD_FRONT ID_CARD_BACK BUSSINESS_LICENSE BANK_ACCOUNT_LICENCE ORGANIZATION_CODE TAX_REGISTRATION";
        String type = str(req, "filetype");
        byte[] file = call.files.get("file");
        if (type.isEmpty() || !papers.contains(type) || file == null || file.length == 0) {
            throw new Fail(1, "资质文件无效");
        }
        s.table("qualification").removeIf(q -> str(q, "ledgerno").equals(str(req, "ledgerno")) && str(q, "filetype").equals(type));
        JsonObject paper = new JsonObject();
        paper.addProperty("ledgerno", str(req, "ledgerno"));
        paper.addProperty("filetype", type);
        paper.addProperty("size", file.length);
        paper.addProperty("upload_date", TIME.format(LocalDateTime.now()));
        s.insert("qualification", paper);
        return "";
    }

    // ---- withdrawal and the pay password ----

    /**
     * Whether the account may withdraw now: 101 not certified, 102 under review, 105 refused, 103
     * no pay password, 104 withdrawn today already.
     */
    private JsonObject cashable(int uid) {
        JsonObject regist = regist(uid);
        int status = regist == null ? 0 : integer(regist, "modifystatus");
        if (status == 0) {
            throw new Fail(101, "账户未认证");
        }
        if (status == 1) {
            throw new Fail(102, "账户认证审核中");
        }
        if (status == 2) {
            throw new Fail(105, "账户认证信息有误");
        }
        JsonObject account = open(uid);
        if (str(account, "paypassword").isEmpty()) {
            throw new Fail(103, "未设置支付密码");
        }
        String today = LocalDate.now().toString();
        if (s.first("account_record", r -> integer(r, "user_id") == uid && integer(r, "record_type") == 2
                && integer(r, "source_type") == 1 && str(r, "create_date").startsWith(today)) != null) {
            throw new Fail(104, "今天已提现");
        }
        return account;
    }

    /** Map{userType} -> CashInfoBean: the account, the certified bank card and the fee parts. */
    private Object cashInfo(Call call) {
        JsonObject info = new JsonObject();
        info.add("bAccountInfo", cashable(uid(call)));
        info.add("bYeepayRegistInfo", regist(uid(call)));
        info.addProperty("thridCashFee", money(CASH_FEE));
        info.addProperty("djBearCashFee", money(CASH_FEE));
        info.addProperty("userBearCashFee", money(0));
        return info;
    }

    /** ReqCashBean{amount, payPassword md5}: the amount leaves the available money, frozen until it reaches the bank. */
    private Object cash(Call call) {
        JsonObject req = call.obj();
        JsonObject account = cashable(uid(call));
        if (!str(account, "paypassword").equals(str(req, "payPassword"))) {
            throw new Fail(1, "支付密码错误");
        }
        double amount = number(req, "amount");
        if (amount <= 0 || amount > number(account, "available_money")) {
            throw new Fail(1, "可用余额不足");
        }
        add(account, "available_money", -amount);
        add(account, "frozen_money", amount);
        JsonObject record = record(uid(call), 2, 1, amount, 4);
        record.addProperty("actual_fee", money(0));
        record.addProperty("thrid_cash_fee", money(CASH_FEE));
        record.addProperty("dj_bear_cash_fee", money(CASH_FEE));
        record.addProperty("user_bear_cash_fee", money(0));
        return "";
    }

    /** PayPwdBean{phone, verCode, smsType 8, payPassword md5}: the account gets the pay password. */
    private Object payPassword(Call call) {
        JsonObject req = call.obj();
        checkCode(str(req, "phone"), 8, str(req, "verCode"));
        open(uid(call)).addProperty("paypassword", str(req, "payPassword"));
        return "";
    }

    // ---- paying ----

    /** Map{userType} -> PayBindBean: the account and its bound cards; refused until the account has a pay password. */
    private Object payPage(Call call) {
        int uid = uid(call);
        JsonObject account = account(uid);
        if (account == null) {
            throw new Fail(103, "未设置支付密码");
        }
        JsonObject page = new JsonObject();
        page.add("bAccountInfo", account);
        JsonArray cards = new JsonArray();
        for (JsonObject card : s.rows("bind_card", b -> integer(b, "user_id") == uid)) {
            cards.add(card);
        }
        page.add("bindBankList", cards);
        return page;
    }

    /**
     * The payment of the request id (made on first use, with what it pays for), its amounts, way
     * and card taken from the PayConfirmBean; a paid one stays as it is.
     */
    private JsonObject payment(Call call) {
        JsonObject req = call.obj();
        int uid = uid(call);
        String requestid = str(req, "requestid");
        JsonObject pay = requestid.isEmpty() ? null
                : s.first("payment", p -> integer(p, "user_id") == uid && str(p, "requestid").equals(requestid));
        if (pay != null && integer(pay, "status") == 1) {
            return pay;
        }
        JsonObject account = account(uid);
        if (number(req, "accountAmount") > (account == null ? 0 : number(account, "available_money"))) {
            throw new Fail(1, "余额不足");
        }
        if (pay == null) {
            pay = new JsonObject();
            int id = s.insert("payment", pay);
            pay.addProperty("user_id", uid);
            pay.addProperty("requestid", requestid.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : requestid);
            pay.addProperty("externalid", String.format(Locale.ROOT, "EX%08d", id));
            pay.addProperty("status", 0);
            pay.addProperty("create_date", TIME.format(LocalDateTime.now()));
        }
        for (String key : new String[]{"payWayType", "totalAmount", "accountAmount", "cardAmount", "sourceType"}) {
            pay.add(key, req.get(key));
        }
        JsonObject source = req.has("payDetailSourceData") ? req.getAsJsonObject("payDetailSourceData") : new JsonObject();
        pay.add("paySource", source);
        pay.addProperty("orderType", integer(source, "orderType"));
        pay.addProperty("orderId", integer(source, "orderId"));
        pay.remove("card");
        if (req.has("objBYeepayBindBankCard") && req.get("objBYeepayBindBankCard").isJsonObject()) {
            pay.add("card", req.getAsJsonObject("objBYeepayBindBankCard"));
        }
        return pay;
    }

    private static boolean byCard(JsonObject pay) {
        return integer(pay, "payWayType") == 2 || integer(pay, "payWayType") == 3;
    }

    /** PayConfirmBean -> PayConfirmRepBean{requestid, externalid}; a card payment sends its SMS code to the card's phone. */
    private Object payCreate(Call call) {
        JsonObject pay = payment(call);
        if (integer(pay, "status") == 0 && byCard(pay)) {
            if (!pay.has("card")) {
                throw new Fail(1, "请选择银行卡");
            }
            sms(str(pay.getAsJsonObject("card"), "mobilephone"), PAY_SMS);
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("requestid", str(pay, "requestid"));
        rep.addProperty("externalid", str(pay, "externalid"));
        rep.addProperty("payurl", "");
        return rep;
    }

    /** QueryPayCheckCodeBean{requestid}: the card's phone gets a new code. */
    private Object paySmsAgain(Call call) {
        int uid = uid(call);
        JsonObject pay = s.first("payment", p -> integer(p, "user_id") == uid && str(p, "requestid").equals(str(call.obj(), "requestid")));
        if (pay == null || !pay.has("card")) {
            throw new Fail(1, "交易不存在");
        }
        sms(str(pay.getAsJsonObject("card"), "mobilephone"), PAY_SMS);
        return "";
    }

    /** 106 without a pay password; a wrong one refused. */
    private void checkPayPassword(int uid, String payPassword) {
        JsonObject account = account(uid);
        if (account == null || str(account, "paypassword").isEmpty()) {
            throw new Fail(106, "您还未设置支付密码，请先设置");
        }
        if (!str(account, "paypassword").equals(payPassword)) {
            throw new Fail(1, "支付密码错误");
        }
    }

    /** Whether another payment has paid the payment's order already (107). */
    private boolean orderPaid(JsonObject pay) {
        return integer(pay, "orderId") != 0 && s.first("payment", p -> integer(p, "status") == 1
                && integer(p, "orderType") == integer(pay, "orderType") && integer(p, "orderId") == integer(pay, "orderId")) != null;
    }

    /** PayConfirmBean{requestid, payPassword md5, smscode}: paid only once the provider said so. */
    private Object paySubmit(Call call) {
        JsonObject req = call.obj();
        int uid = uid(call);
        JsonObject pay = s.first("payment", p -> integer(p, "user_id") == uid && str(p, "requestid").equals(str(req, "requestid")));
        if (pay == null) {
            throw new Fail(1, "交易不存在");
        }
        checkPayPassword(uid, str(req, "payPassword"));
        if (byCard(pay) && integer(pay, "status") == 0) {
            checkCode(str(pay.getAsJsonObject("card"), "mobilephone"), PAY_SMS, str(req, "smscode"));
        }
        if (integer(pay, "status") != 1) {
            throw orderPaid(pay) ? new Fail(107, "该订单已支付") : new Fail(1, "支付未完成，请稍后重试");
        }
        return "";
    }

    /** PayConfirmBean (payWayType 4 with balance and pay password, 5 WeChat alone) -> WXPayBean for the WeChat app. */
    private Object wechatPrePay(Call call) {
        JsonObject req = call.obj();
        if (integer(req, "payWayType") == 4) {
            checkPayPassword(uid(call), str(req, "payPassword"));
        }
        JsonObject pay = payment(call);
        if (integer(pay, "status") == 1 || orderPaid(pay)) {
            throw new Fail(107, "该订单已支付");
        }
        pay.addProperty("prepayid", "wx" + str(pay, "externalid"));
        JsonObject rep = new JsonObject();
        rep.addProperty("requestid", str(pay, "requestid"));
        rep.addProperty("appid", "YOUR_WX_APP_ID");
        rep.addProperty("partnerid", "1900000109");
        rep.addProperty("prepayid", str(pay, "prepayid"));
        rep.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        rep.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        rep.addProperty("packageValue", "Sign=WXPay");
        // The sign is the upper-case MD5 of this JSON text. WeChat Pay instead signs the sorted
        // key=value pairs, joined with & and followed by the merchant's key.
        rep.addProperty("sign", md5(rep.toString()).toUpperCase(Locale.ROOT));
        return rep;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
