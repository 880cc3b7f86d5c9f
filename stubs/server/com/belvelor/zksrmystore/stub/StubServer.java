/*
 * 后端替身: stands in for the app's back-end server, which can't be had. A small working
 * replacement, in memory, on 127.0.0.1 (any free port), for the tests and the start example.
 * It speaks the app's protocol (DJ_API, VolleyFactory): POST <host>/dj/<path> with the form field
 * "data" = the request bean as JSON and the header HEADER-PARAMS = URL-encoded JSON of BaseReq;
 * it replies {"code":0,"msg":"","result":...} (BaseRep). It also serves the update check at
 * <host>/upgrade/maxVersion (read by the UpdateVersionService stand-in) and a group-buy order's
 * delivery page at <host>/shareStockOrder/dj/<id> (GroupbuyStub.parcelPage). Uploads are multipart
 * (fields file + type); the files they keep are served at http://127.0.0.1:<port>/upload/<id>.jpg.
 * Its tables start from stubs/server/seed.json (a merchant, one store, goods categories and
 * brands); what only another program makes (sales rung up at the cashier, web-shop orders, the
 * SMS a phone receives, a login on another device) goes through its own public methods.
 * Each module of the app has its endpoints in a class of its own beside this one (e.g. GoodsStub),
 * made in the constructor, working on these tables through the package's helpers below.
 */
package com.belvelor.zksrmystore.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** 登录失效: the app opens AbnormalLoginDialog and forces a new login. */
    public static final int SESSION_INVALID = 3001;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A product in stock that hasn't sold for this many days is a slow seller (滞销). */
    static final int SLOW_SALE_DAYS = 30;

    /** One endpoint: reads the call, works on the tables, returns the result (or throws Fail). */
    interface Handler {
        Object handle(Call call);
    }

    /** A failed call: 101-199 are handled quietly by the screen, other codes show msg. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the data bean as JSON, the account of the session (null on open paths), uploaded files. */
    static class Call {
        final JsonElement data;
        final JsonObject user;
        final Map<String, byte[]> files;

        Call(JsonElement data, JsonObject user, Map<String, byte[]> files) {
            this.data = data;
            this.user = user;
            this.files = files;
        }

        JsonObject obj() {
            return data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }
    }

    final Gson gson = new Gson();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Paths served without a session: login, and the verification code flow of a lost password. */
    private final Set<String> open = new HashSet<>();
    private final Random random = new Random();
    private final JsonObject maxVersion = new JsonObject();
    private HttpServer http;
    public final GoodsStub goods;
    public final ShopStub shop;
    public final MyStub my;
    public final CheckStub check;
    public final SaleStub sales;
    public final StockStub stock;
    public final TransferStub transfer;
    public final VipStub vips;
    /** The payment provider's account (balances, certification, statements, paying). */
    public final AccountStub account;
    public final WholesaleStub wholesale;
    public final StockInStub stockIn;
    public final CreditStub credit;
    public final ReturnStub returns;
    public final GroupbuyStub groupbuy;

    public StubServer() {
        load(Paths.get(System.getProperty("basedir", ""), "stubs", "server", "seed.json"));
        maxVersion.addProperty("v_code", 0);
        open("business/login", this::login);
        open("verification/sendVerCode", this::sendVerCode);
        open("verification/checkVerCode", this::checkVerCode);
        open("business/foagetPassword", this::resetPassword);
        route("business/autoLogin", this::autoLogin);
        route("business/getSaleSrlStatisticsApp", this::saleStatistics);
        route("business/getSummaryStoreStock", this::storeStock);
        route("business/getHomePageInfoApp", this::homePage);
        route("business/OnlineOrderGetNewOrderCnt", this::newOnlineOrders);
        account = new AccountStub(this); // first: other modules settle their orders on its onPaid
        goods = new GoodsStub(this);
        shop = new ShopStub(this);
        my = new MyStub(this);
        check = new CheckStub(this);
        sales = new SaleStub(this);
        stock = new StockStub(this);
        transfer = new TransferStub(this);
        vips = new VipStub(this);
        wholesale = new WholesaleStub(this);
        stockIn = new StockInStub(this);
        credit = new CreditStub(this);
        returns = new ReturnStub(this);
        groupbuy = new GroupbuyStub(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    void open(String path, Handler handler) {
        route(path, handler);
        open.add(path);
    }

    void load(Path seed) {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    table(t.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- start, stop ----

    public synchronized StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/dj/", this::exchange);
        http.createContext("/upgrade/maxVersion", this::exchange);
        http.createContext("/upload/", this::exchange);
        http.createContext("/shareStockOrder/dj/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for BaseUrl.host. */
    public String host() {
        return "http://127.0.0.1:" + port() + "/dj/";
    }

    // ---- what other programs do, for the tests ----

    /** A table, live (e.g. "user", "store", "sale", "sms"). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A sale rung up at the shop's cashier, of the amount and the goods' cost, without lines (SaleStub.addSale has lines); returns its id. */
    public synchronized int addSale(int storeId, LocalDateTime time, double amount, double cost) {
        return integer(sales.sale(storeId, time, amount, amount, cost), "id");
    }

    /** An order a customer placed in the store's web shop, not yet handled (SaleStub.addOnlineOrder has lines). */
    public synchronized int addOnlineOrder(int storeId, double amount) {
        return integer(sales.onlineOrder(storeId, amount, amount), "id");
    }

    /** The code that the phone received last (null if none was sent). */
    public synchronized String lastVerCode(String phone) {
        JsonObject sms = last("sms", s -> str(s, "phone").equals(phone));
        return sms == null ? null : str(sms, "verCode");
    }

    /** Publishes a version for the update check. */
    public synchronized void setMaxVersion(int vCode, String vInfo, String vDesc) {
        maxVersion.addProperty("v_code", vCode);
        maxVersion.addProperty("v_info", vInfo);
        maxVersion.addProperty("vDesc", vDesc);
    }

    /** A login on another device: every account of the phone gets a new token; returns the last. */
    public synchronized String replaceToken(String phone) {
        String token = null;
        for (JsonObject user : table("user")) {
            if (str(user, "phone").equals(phone)) {
                token = UUID.randomUUID().toString();
                user.addProperty("token", token);
            }
        }
        return token;
    }

    // ---- protocol ----

    private void exchange(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new HashMap<>();
        JsonObject rep;
        if (path.startsWith("/upload/")) {
            JsonObject file = first("upload", f -> path.equals("/upload/" + integer(f, "id") + ".jpg"));
            send(ex, file == null ? null : Base64.getDecoder().decode(str(file, "data")), "image/jpeg");
            return;
        } else if (path.startsWith("/shareStockOrder/dj/")) {
            String page;
            synchronized (this) {
                page = groupbuy.parcelPage(path.substring("/shareStockOrder/dj/".length()));
            }
            send(ex, page == null ? null : page.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
            return;
        } else if (path.startsWith("/dj/")) {
            Map<String, String> form = type != null && type.startsWith("multipart/form-data") ? multipart(body, type, files)
                    : form(new String(body, StandardCharsets.UTF_8));
            rep = call(path.substring(4), form, files, ex.getRequestHeaders().getFirst("HEADER-PARAMS"));
        } else {
            synchronized (this) {
                rep = reply(0, "", maxVersion.deepCopy());
            }
        }
        byte[] out = rep.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A file's bytes, or 404 for none. */
    private static void send(HttpExchange ex, byte[] out, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
        if (out != null) {
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** An upload's multipart/form-data body: its text fields become the form's "data" object, its files go to files. */
    private static Map<String, String> multipart(byte[] body, String type, Map<String, byte[]> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        JsonObject fields = new JsonObject();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
                byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    fields.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
        Map<String, String> form = new HashMap<>();
        form.put("data", fields.toString());
        return form;
    }

    private synchronized JsonObject call(String path, Map<String, String> form, Map<String, byte[]> files, String headerParams) {
        Handler handler = routes.get(path);
        if (handler == null) {
            return reply(404, "接口不存在: " + path, null);
        }
        try {
            JsonObject user = null;
            if (!open.contains(path)) {
                JsonObject head = headerParams == null ? new JsonObject()
                        : JsonParser.parseString(URLDecoder.decode(headerParams, "UTF-8")).getAsJsonObject();
                int userId = integer(head, "userId");
                user = first("user", u -> integer(u, "id") == userId);
                if (user == null || !str(user, "token").equals(str(head, "token")) || str(head, "token").isEmpty()) {
                    return reply(SESSION_INVALID, "登录已失效，请重新登录", null);
                }
            }
            JsonElement data = JsonParser.parseString(form.getOrDefault("data", "null"));
            return reply(0, "", gson.toJsonTree(handler.handle(new Call(data, user, files))));
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null);
        } catch (Exception e) {
            return reply(500, "服务器错误: " + e, null);
        }
    }

    private static JsonObject reply(int code, String msg, JsonElement result) {
        JsonObject rep = new JsonObject();
        rep.addProperty("code", code);
        rep.addProperty("msg", msg);
        rep.add("result", result == null ? JsonNull.INSTANCE : result);
        return rep;
    }

    // ---- login and the lost password ----

    /** LoginReq{login_phone, login_password, empType 0 boss / 2 store} -> User with a new token. */
    private Object login(Call call) {
        JsonObject req = call.obj();
        JsonObject user = first("user", u -> str(u, "phone").equals(str(req, "login_phone"))
                && integer(u, "empType") == integer(req, "empType"));
        if (user == null || !str(user, "password").equals(str(req, "login_password"))) {
            throw new Fail(1, "账号或密码错误");
        }
        user.addProperty("token", UUID.randomUUID().toString());
        return userRep(user);
    }

    /** Obj_LoginParamApp{id, token, empType} -> the User of the session, still logged in. */
    private Object autoLogin(Call call) {
        JsonObject req = call.obj();
        if (integer(req, "id") != integer(call.user, "id") || !str(req, "token").equals(str(call.user, "token"))) {
            throw new Fail(SESSION_INVALID, "登录已失效，请重新登录");
        }
        return userRep(call.user);
    }

    /** The User bean: the account without its password, with the stores it may see. */
    private JsonObject userRep(JsonObject user) {
        JsonObject rep = user.deepCopy();
        rep.remove("password");
        JsonArray stores = new JsonArray();
        for (JsonObject store : stores(user)) {
            stores.add(store.deepCopy());
        }
        rep.add("storeList", stores);
        return rep;
    }

    /** Obj_BUserAppSms{phone, smsType, smsCheckType 1 = must be registered, userType 2 boss / 4 store}. */
    private Object sendVerCode(Call call) {
        JsonObject req = call.obj();
        String phone = str(req, "phone");
        int userType = integer(req, "userType");
        if (integer(req, "smsCheckType") == 1 && account(phone, userType) == null) {
            throw new Fail(101, "该手机号未注册");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("smsType", integer(req, "smsType"));
        sms.addProperty("userType", userType);
        sms.addProperty("verCode", String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        sms.addProperty("send_time", TIME.format(LocalDateTime.now()));
        insert("sms", sms);
        JsonObject rep = new JsonObject();
        rep.addProperty("phone", phone);
        rep.addProperty("smsType", integer(req, "smsType"));
        return rep;
    }

    /** NObj_UserverCode{phone, verCode, smsType}. */
    private Object checkVerCode(Call call) {
        sentCode(call.obj());
        return null;
    }

    /** NObj_UserverCode{phone, verCode, smsType, password}: the code's account gets the password. */
    private Object resetPassword(Call call) {
        JsonObject req = call.obj();
        JsonObject sms = sentCode(req);
        if (str(req, "password").isEmpty()) {
            throw new Fail(101, "请输入新密码");
        }
        JsonObject user = account(str(sms, "phone"), integer(sms, "userType"));
        if (user == null) {
            throw new Fail(101, "该手机号未注册");
        }
        user.addProperty("password", str(req, "password"));
        sms.addProperty("used", true);
        return null;
    }

    /** The last code sent to the phone, if it is the one given and is not used yet. */
    private JsonObject sentCode(JsonObject req) {
        JsonObject sms = last("sms", s -> str(s, "phone").equals(str(req, "phone")));
        if (sms == null || sms.has("used") || !str(sms, "verCode").equals(str(req, "verCode"))
                || (req.has("smsType") && integer(sms, "smsType") != integer(req, "smsType"))) {
            throw new Fail(101, "验证码错误");
        }
        return sms;
    }

    private JsonObject account(String phone, int userType) {
        int empType = userType == 4 ? 2 : 0;
        return first("user", u -> str(u, "phone").equals(phone) && integer(u, "empType") == empType);
    }

    // ---- dashboard ----

    /** HomeSaleSrlReq{queryBeginDate, queryEndDate, sid} -> NObj_SaleStatistics of the range. */
    private Object saleStatistics(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = scope(call);
        LocalDateTime from = str(req, "queryBeginDate").isEmpty() ? LocalDateTime.MIN : time(str(req, "queryBeginDate"), "00:00:00");
        LocalDateTime to = str(req, "queryEndDate").isEmpty() ? LocalDateTime.MAX : time(str(req, "queryEndDate"), "23:59:59").plusSeconds(1);
        int count = 0;
        double real = 0, cost = 0;
        for (JsonObject sale : sales(sids, from, to)) {
            count++;
            real += number(sale, "real_money");
            cost += number(sale, "stock_money");
        }
        JsonObject rep = new JsonObject();
        rep.addProperty("sale_count", count);
        rep.addProperty("real_money", money(real));
        rep.addProperty("stock_money", money(cost));
        rep.addProperty("profit_money", money(real - cost));
        return rep;
    }

    /** Map{sid} -> NObj_StoreStock: stock quantity and cost, sales of today, this week and month. */
    private Object storeStock(Call call) {
        Set<Integer> sids = scope(call);
        double qty = 0, cost = 0;
        for (JsonObject stock : rows("stock", s -> sids.contains(integer(s, "sid")))) {
            qty += number(stock, "stock_qty");
            cost += number(stock, "stock_qty") * number(stock, "buying_price");
        }
        LocalDate today = LocalDate.now();
        int sid = integer(call.obj(), "sid");
        JsonObject rep = new JsonObject();
        rep.addProperty("uid", integer(call.user, "uid"));
        rep.addProperty("sid", sid);
        rep.addProperty("store_name", sid == 0 ? "全部门店" : str(store(sid), "store_name"));
        rep.addProperty("stock_qty", round(qty));
        rep.addProperty("stock_money", round(cost));
        rep.addProperty("dayTotal", total(sids, today, today.plusDays(1)));
        rep.addProperty("weekTotal", total(sids, today.with(DayOfWeek.MONDAY), today.plusDays(1)));
        rep.addProperty("monthTotal", total(sids, today.withDayOfMonth(1), today.plusDays(1)));
        return rep;
    }

    /** Map{sid} -> NObj_HomePage: warning counts (products, by restock and slowSeller), sales of the previous day, week and month. */
    private Object homePage(Call call) {
        Set<Integer> sids = scope(call);
        Set<Integer> restock = new HashSet<>(), slow = new HashSet<>();
        for (JsonObject stock : rows("stock", s -> sids.contains(integer(s, "sid")))) {
            if (restock(stock)) {
                restock.add(integer(stock, "pid"));
            } else if (slowSeller(stock)) {
                slow.add(integer(stock, "pid"));
            }
        }
        LocalDate today = LocalDate.now();
        LocalDate week = today.with(DayOfWeek.MONDAY), month = today.withDayOfMonth(1);
        JsonObject rep = new JsonObject();
        rep.addProperty("stock_warn_p_count", restock.size());
        rep.addProperty("sale_warn_p_count", slow.size());
        rep.addProperty("previousDayTotal", total(sids, today.minusDays(1), today));
        rep.addProperty("previousWeekTotal", total(sids, week.minusWeeks(1), week));
        rep.addProperty("previousMonthTotal", total(sids, month.minusMonths(1), month));
        return rep;
    }

    /** A product of a store needs restocking (补货) when its stock row's stock is used up (<= 0). */
    boolean restock(JsonObject stock) {
        return number(stock, "stock_qty") <= 0;
    }

    /** A product of a store sells slowly (滞销) when it has stock but no sale for SLOW_SALE_DAYS (its stock row's last_sale_time). */
    boolean slowSeller(JsonObject stock) {
        return number(stock, "stock_qty") > 0
                && str(stock, "last_sale_time").compareTo(TIME.format(LocalDateTime.now().minusDays(SLOW_SALE_DAYS))) < 0;
    }

    /** Map{sid} -> the number of web-shop orders not handled yet. */
    private Object newOnlineOrders(Call call) {
        Set<Integer> sids = scope(call);
        return rows("online_order", o -> sids.contains(integer(o, "sid")) && integer(o, "order_status") == 1).size();
    }

    // ---- stores and sales ----

    /** The stores an account may see: all of its merchant's for the boss, its own for a store account. */
    List<JsonObject> stores(JsonObject user) {
        return rows("store", s -> integer(s, "uid") == integer(user, "uid")
                && (integer(user, "empType") != 2 || integer(s, "id") == integer(user, "sid")));
    }

    /** The store ids the call's "sid" means: 0 is all the account's stores. */
    Set<Integer> scope(Call call) {
        int sid = integer(call.obj(), "sid");
        Set<Integer> sids = new HashSet<>();
        for (JsonObject store : stores(call.user)) {
            if (sid == 0 || integer(store, "id") == sid) {
                sids.add(integer(store, "id"));
            }
        }
        if (sid != 0 && sids.isEmpty()) {
            throw new Fail(1, "门店不存在");
        }
        return sids;
    }

    /**
     * Changes a product's stock in a store by delta (its stock row is made on first use) and records
     * the movement in "stock_move" {sid, pid, qty, kind, srl, add_date}: every module that moves
     * stock (purchases, returns, stocktakes, transfers, sales) goes through here.
     */
    JsonObject changeStock(int sid, int pid, double delta, String kind, String srl) {
        JsonObject stock = first("stock", s -> integer(s, "sid") == sid && integer(s, "pid") == pid);
        if (stock == null) {
            stock = new JsonObject();
            stock.addProperty("sid", sid);
            stock.addProperty("pid", pid);
            stock.addProperty("stock_qty", 0);
            table("stock").add(stock);
        }
        stock.addProperty("stock_qty", round(number(stock, "stock_qty") + delta));
        JsonObject move = new JsonObject();
        move.addProperty("sid", sid);
        move.addProperty("pid", pid);
        move.addProperty("qty", round(delta));
        move.addProperty("kind", kind);
        move.addProperty("srl", srl);
        move.addProperty("add_date", TIME.format(LocalDateTime.now()));
        insert("stock_move", move);
        return stock;
    }

    JsonObject store(int sid) {
        JsonObject store = first("store", s -> integer(s, "id") == sid);
        if (store == null) {
            throw new Fail(1, "门店不存在");
        }
        return store;
    }

    /** The sales of the stores from (inclusive) to (exclusive). */
    List<JsonObject> sales(Set<Integer> sids, LocalDateTime from, LocalDateTime to) {
        return rows("sale", s -> {
            LocalDateTime t = LocalDateTime.parse(str(s, "order_time"), TIME);
            return sids.contains(integer(s, "sid")) && !t.isBefore(from) && t.isBefore(to);
        });
    }

    double total(Set<Integer> sids, LocalDate from, LocalDate to) {
        double sum = 0;
        for (JsonObject sale : sales(sids, from.atStartOfDay(), to.atStartOfDay())) {
            sum += number(sale, "real_money");
        }
        return round(sum);
    }

    static LocalDateTime time(String s, String dayTime) {
        return LocalDateTime.parse(s.length() == 10 ? s + " " + dayTime : s, TIME);
    }

    // ---- tables ----

    /** Adds the row with the next id of its table; returns the id. */
    int insert(String name, JsonObject row) {
        int id = 1;
        for (JsonObject r : table(name)) {
            id = Math.max(id, integer(r, "id") + 1);
        }
        row.addProperty("id", id);
        table(name).add(row);
        return id;
    }

    synchronized List<JsonObject> rows(String name, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(name)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonObject first(String name, Predicate<JsonObject> filter) {
        List<JsonObject> rows = rows(name, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }

    JsonObject last(String name, Predicate<JsonObject> filter) {
        List<JsonObject> rows = rows(name, filter);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** One page of the rows as NObj_PageB {pageNo, pageSize, total, rows}; pageNo counts from 1. */
    JsonObject page(JsonObject req, List<JsonObject> all) {
        int pageNo = Math.max(1, integer(req, "pageNo"));
        int pageSize = integer(req, "pageSize") > 0 ? integer(req, "pageSize") : 20;
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            rows.add(all.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("total", all.size());
        page.add("rows", rows);
        return page;
    }

    static int integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static double number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
