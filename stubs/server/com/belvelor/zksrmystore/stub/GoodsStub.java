/*
 * 后端替身, goods: stands in for the back-end's goods endpoints (categories, brands, the merchant's
 * products, lookup by code, opening stock, product pictures and codes, packages, serial numbers,
 * stock history, problem goods) on StubServer's tables:
 *   "product_cls"   {id, uid, pid (0 = top level), cls_code, cls_name, is_default}, from seed.json
 *                   (no screen of the app makes categories);
 *   "product_brand" {id, uid, brand_name, brand_desc}, from seed.json likewise;
 *   "product"       NObj_ProductApp's fields {id, uid, cid, product_name, product_code (codes joined
 *                   by commas), sale_price, buying_price, vip_price, is_weigh, picList, ...}; stock is
 *                   not held here but in StubServer's "stock" rows, and added to the replies;
 *   "upload"        {id, uid, type, data (base64)}: files sent to file/upload, served at /upload/;
 *   "product_package" ObjBProductPackaging's fields {id, atom_product_id (the product),
 *                   package_product_id (= id), product_code, product_name, prices, atom_product_num, ...};
 *   "product_sn"    {id, sid, pid, serial_number, status 0 = in the store / 1 = gone, add_date}: serials
 *                   that came in with a purchase (addSerials until the purchase module writes them);
 *   "stock_move"    StubServer.changeStock's movements, read as the item's stock history.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.TIME;
import static com.belvelor.zksrmystore.stub.StubServer.integer;
import static com.belvelor.zksrmystore.stub.StubServer.number;
import static com.belvelor.zksrmystore.stub.StubServer.round;
import static com.belvelor.zksrmystore.stub.StubServer.str;

import com.belvelor.zksrmystore.stub.StubServer.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GoodsStub {
    /** What a product's own row holds from a saved form (NObj_ProductApp names); the rest is computed. */
    private static final String[] FIELDS = {"cid", "product_name", "product_code", "product_brand", "sale_unit",
            "sale_price", "buying_price", "vip_price", "act_enabled", "is_score", "quality_days", "sup_id", "sup_name",
            "is_weigh", "is_pool", "pool_profit", "effective_date_type"};
    /** What a package's row takes from a saved ProMultiPkgDialog (ObjBProductPackaging names). */
    private static final String[] PACKAGE_FIELDS = {"product_code", "product_name", "pinyin_code", "buying_price",
            "sale_price", "vip_price", "sale_unit", "atom_product_num", "product_detail", "product_spec"};
    /** The fields of a problem product's row that must hold a value, with the names its status gives them. */
    private static final String[][] NEEDED = {{"product_code", "条码"}, {"product_name", "品名"}, {"cid", "分类"},
            {"buying_price", "成本"}, {"sale_price", "售价"}};
    private final StubServer s;

    GoodsStub(StubServer s) {
        this.s = s;
        s.route("business/queryAllProductCls", this::categories);
        s.route("business/queryProductInfoPage", this::productPage);
        s.route("business/queryProductInfoById", this::productById);
        s.route("business/addOrModifyScanCode", this::productsByCode);
        s.route("business/queryAutoMakeCode", this::autoCode);
        s.route("business/queryProductBrandList", this::brands);
        s.route("business/saveOrModifyProductInfo", this::save);
        s.route("file/upload", this::upload);
        s.route("business/modifyProductPicSingler", this::savePictures);
        s.route("business/modifyProductCodeSingler", this::saveCodes);
        s.route("business/getProductPackagingListByPid", this::packages);
        s.route("business/saveOrupdateBProductPackaging", this::savePackage);
        s.route("business/deleteBProductPackagingByid", this::deletePackage);
        s.route("business/getProductSnPage", this::serials);
        s.route("business/stock/getStockDetailByTrems", this::stockHistory);
        s.route("business/queryProblemProductPage", this::problemProducts);
    }

    /** Serial numbers of a product that came in with a purchase at the store (status 0 = in the store). */
    public void addSerials(int sid, int pid, String... serials) {
        synchronized (s) {
            for (String serial : serials) {
                JsonObject sn = new JsonObject();
                sn.addProperty("sid", sid);
                sn.addProperty("pid", pid);
                sn.addProperty("serial_number", serial);
                sn.addProperty("status", 0);
                sn.addProperty("add_date", TIME.format(LocalDateTime.now()));
                s.insert("product_sn", sn);
            }
        }
    }

    /** new Object() -> Obj_ProductCateList: the merchant's categories, top levels first. */
    private Object categories(Call call) {
        List<JsonObject> rows = s.rows("product_cls", c -> integer(c, "uid") == integer(call.user, "uid"));
        rows.sort(Comparator.comparing((JsonObject c) -> integer(c, "pid") != 0).thenComparing(c -> integer(c, "id")));
        return rows;
    }

    /**
     * ProductQueryReq{sid, cid, queryVal, queryProductCode, pageNo, pageSize} -> NObj_PageProductApp.
     * cid takes a category with its sub-categories; queryVal matches a part of the name or of a code;
     * queryProductCode matches one code whole. Stock is the store's, or all stores' for sid 0.
     */
    private Object productPage(Call call) {
        JsonObject req = call.obj();
        Set<Integer> sids = s.scope(call);
        int cid = integer(req, "cid");
        String val = str(req, "queryVal"), code = str(req, "queryProductCode");
        List<JsonObject> rows = s.rows("product", p -> integer(p, "uid") == integer(call.user, "uid")
                && (cid == 0 || integer(p, "cid") == cid || integer(category(integer(p, "cid")), "pid") == cid)
                && (val.isEmpty() || str(p, "product_name").contains(val) || str(p, "product_code").contains(val))
                && (code.isEmpty() || codes(p).contains(code)));
        rows.replaceAll(p -> view(p, sids, false));
        return s.page(req, rows);
    }

    /** ProductDetailReq{id, sid, needPics, needStoreStocks, ...} -> NObj_ProductApp. */
    private Object productById(Call call) {
        JsonObject req = call.obj();
        JsonObject product = product(call, integer(req, "id"));
        JsonObject rep = view(product, s.scope(call), integer(req, "needStoreStocks") == 1);
        if (integer(req, "needPics") != 1) {
            rep.remove("picList");
        }
        return rep;
    }

    /** Map{product_code} -> NObj_ProductList: the merchant's products with the code, to change one of them. */
    private Object productsByCode(Call call) {
        String code = str(call.obj(), "product_code");
        Set<Integer> sids = s.scope(call);
        JsonArray rep = new JsonArray();
        for (JsonObject p : s.rows("product", p -> integer(p, "uid") == integer(call.user, "uid") && codes(p).contains(code))) {
            rep.add(view(p, sids, true));
        }
        return rep;
    }

    /** Map{cid} -> a code no product of the merchant has: the category's cls_code and a number. */
    private Object autoCode(Call call) {
        JsonObject cls = category(integer(call.obj(), "cid"));
        if (cls == null || integer(cls, "uid") != integer(call.user, "uid")) {
            throw new StubServer.Fail(1, "商品分类不存在");
        }
        for (int n = 1; ; n++) {
            String code = str(cls, "cls_code") + String.format(Locale.ROOT, "%06d", n);
            if (s.first("product", p -> integer(p, "uid") == integer(call.user, "uid") && codes(p).contains(code)) == null) {
                return code;
            }
        }
    }

    /** Map{} -> NObj_ObjBProductBrandList: the merchant's brands. */
    private Object brands(Call call) {
        return s.rows("product_brand", b -> integer(b, "uid") == integer(call.user, "uid"));
    }

    /**
     * NObj_ProductApp -> the product's id. Without an id it is a new product: its pictures and the
     * opening stock of each store in storeStockList are kept. With an id (the edit form, or the add
     * form filled from a product found by its code) that product's fields change, but not its type,
     * pictures or stock.
     */
    private Object save(Call call) {
        JsonObject req = call.obj();
        JsonObject cls = category(integer(req, "cid"));
        if (cls == null || integer(cls, "uid") != integer(call.user, "uid")) {
            throw new StubServer.Fail(1, "商品分类不存在");
        }
        int id = integer(req, "product_id") > 0 ? integer(req, "product_id") : integer(req, "id");
        JsonObject product = id > 0 ? product(call, id) : new JsonObject();
        for (String field : FIELDS) {
            if (req.has(field) && !(id > 0 && field.equals("is_weigh"))) {
                product.add(field, req.get(field));
            }
        }
        if (id > 0) {
            return id;
        }
        product.addProperty("uid", integer(call.user, "uid"));
        product.addProperty("last_buying_price", str(req, "buying_price"));
        product.addProperty("add_date", TIME.format(LocalDateTime.now()));
        JsonArray pics = req.has("picList") && req.get("picList").isJsonArray() ? req.getAsJsonArray("picList") : new JsonArray();
        product.add("picList", pics);
        product.addProperty("default_pic_url", pics.size() == 0 ? ""
                : str(pics.get(0).getAsJsonObject(), "pic_domain") + str(pics.get(0).getAsJsonObject(), "pic_url"));
        id = s.insert("product", product);
        if (req.has("storeStockList") && req.get("storeStockList").isJsonArray()) {
            Set<Integer> sids = s.scope(call);
            for (JsonElement e : req.getAsJsonArray("storeStockList")) {
                JsonObject stock = e.getAsJsonObject();
                if (sids.contains(integer(stock, "sid")) && number(stock, "stock_qty") != 0) {
                    s.changeStock(integer(stock, "sid"), id, number(stock, "stock_qty"), "期初库存", "")
                            .addProperty("buying_price", number(req, "buying_price"));
                }
            }
        }
        return id;
    }

    /** multipart file + type (1 avatar, 3 product picture, 4 purchase slip) -> BaseFileLoadBean{domain, url}. */
    private Object upload(Call call) {
        byte[] file = call.files.get("file");
        int type = integer(call.obj(), "type");
        if (file == null || file.length == 0 || type < 1) {
            throw new StubServer.Fail(1, "上传的文件为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", integer(call.user, "uid"));
        row.addProperty("type", type);
        row.addProperty("data", Base64.getEncoder().encodeToString(file));
        int id = s.insert("upload", row);
        JsonObject rep = new JsonObject();
        rep.addProperty("domain", "http://127.0.0.1:" + s.port() + "/");
        rep.addProperty("url", "upload/" + id + ".jpg");
        return rep;
    }

    /** NObj_ProductApp with its picList -> null: the product's pictures become those of the list. */
    private Object savePictures(Call call) {
        JsonObject req = call.obj();
        JsonObject product = product(call, integer(req, "product_id") > 0 ? integer(req, "product_id") : integer(req, "id"));
        JsonArray pics = req.has("picList") && req.get("picList").isJsonArray() ? req.getAsJsonArray("picList") : new JsonArray();
        product.add("picList", pics);
        product.addProperty("default_pic_url", pics.size() == 0 ? ""
                : str(pics.get(0).getAsJsonObject(), "pic_domain") + str(pics.get(0).getAsJsonObject(), "pic_url"));
        return null;
    }

    /**
     * NObj_ProductApp with product_code = its codes joined by commas -> null. Refused when a code
     * stands twice, or another product of the merchant has it.
     */
    private Object saveCodes(Call call) {
        JsonObject req = call.obj();
        JsonObject product = product(call, integer(req, "product_id") > 0 ? integer(req, "product_id") : integer(req, "id"));
        List<String> codes = codes(req);
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            if (codes.indexOf(code) != i || s.first("product", p -> p != product
                    && integer(p, "uid") == integer(call.user, "uid") && codes(p).contains(code)) != null) {
                throw new StubServer.Fail(1, "条码" + code + "已存在");
            }
        }
        product.addProperty("product_code", str(req, "product_code"));
        return null;
    }

    /** Map{productId} -> ProductPackagingListBean: the product's packages. */
    private Object packages(Call call) {
        int pid = integer(product(call, integer(call.obj(), "productId")), "id");
        return s.rows("product_package", k -> integer(k, "atom_product_id") == pid);
    }

    /** ObjBProductPackaging -> null: a new package of its atom_product_id (id 0), or the package's changes. */
    private Object savePackage(Call call) {
        JsonObject req = call.obj();
        JsonObject pkg = integer(req, "id") > 0 ? pkg(call, integer(req, "id")) : new JsonObject();
        for (String field : PACKAGE_FIELDS) {
            if (req.has(field)) {
                pkg.add(field, req.get(field));
            }
        }
        pkg.add("last_buying_price", pkg.get("buying_price"));
        if (integer(req, "id") == 0) {
            pkg.addProperty("atom_product_id", integer(product(call, integer(req, "atom_product_id")), "id"));
            pkg.addProperty("add_date", TIME.format(LocalDateTime.now()));
            pkg.addProperty("package_product_id", s.insert("product_package", pkg));
        }
        return null;
    }

    /** Map{packageId} -> null: the package is gone. */
    private Object deletePackage(Call call) {
        s.table("product_package").remove(pkg(call, integer(call.obj(), "packageId")));
        return null;
    }

    /** ImeiParams{productId, pageNo, pageSize} -> NObj_ProductImeiPageList: the product's serials in the account's stores. */
    private Object serials(Call call) {
        JsonObject req = call.obj();
        JsonObject product = product(call, integer(req, "productId"));
        Set<Integer> sids = s.scope(call);
        List<JsonObject> rows = s.rows("product_sn", sn -> integer(sn, "pid") == integer(product, "id") && sids.contains(integer(sn, "sid")));
        rows.replaceAll(sn -> {
            JsonObject rep = sn.deepCopy();
            String store = str(s.store(integer(sn, "sid")), "store_name");
            rep.addProperty("uid", integer(product, "uid"));
            rep.addProperty("sname", store);
            rep.addProperty("pname", str(product, "product_name"));
            rep.addProperty("pcode", str(product, "product_code"));
            rep.addProperty("state", integer(sn, "status"));
            rep.addProperty("state_str", integer(sn, "status") == 0 ? "在库" : "已售出");
            rep.addProperty("purchase_sid", integer(sn, "sid"));
            rep.addProperty("purchase_sname", store);
            rep.addProperty("purchase_date", str(sn, "add_date"));
            return rep;
        });
        return s.page(req, rows);
    }

    /**
     * Obj_BProductStockParam{product_id, sid (0 = all stores), pageNo, pageSize} -> NObj_PageProductStockDetail:
     * the product's stock movements (stock_move), newest first, a movement's gifts apart from what was
     * bought. The row shows the movement's supplier, or its kind (e.g. 期初库存) when it has none, and
     * the store's buying price when it has no price.
     */
    private Object stockHistory(Call call) {
        JsonObject req = call.obj();
        JsonObject product = product(call, integer(req, "product_id"));
        int pid = integer(product, "id");
        Set<Integer> sids = s.scope(call);
        List<JsonObject> rows = s.rows("stock_move", m -> integer(m, "pid") == pid && sids.contains(integer(m, "sid")));
        rows.sort(Comparator.comparing((JsonObject m) -> integer(m, "id")).reversed());
        rows.replaceAll(m -> {
            JsonObject stock = s.first("stock", r -> integer(r, "sid") == integer(m, "sid") && integer(r, "pid") == pid);
            JsonObject rep = new JsonObject();
            rep.addProperty("id", integer(m, "id"));
            rep.addProperty("product_id", pid);
            rep.addProperty("product_code", str(product, "product_code"));
            rep.addProperty("product_name", str(product, "product_name"));
            rep.addProperty("store_name", str(s.store(integer(m, "sid")), "store_name"));
            rep.addProperty("add_date", str(m, "add_date"));
            rep.addProperty("sup_name", m.has("sup_name") ? str(m, "sup_name") : str(m, "kind"));
            rep.addProperty("stock_price", m.has("stock_price") ? str(m, "stock_price") : qty(number(stock, "buying_price")));
            rep.addProperty("stock_num", qty(round(number(m, "qty") - number(m, "giveaway_num"))));
            rep.addProperty("giveaway_num", qty(number(m, "giveaway_num")));
            return rep;
        });
        return s.page(req, rows);
    }

    /**
     * CommPageParams -> NObj_PageProductList: problem goods, the merchant's products of which a field
     * that their row shows (code, name, category, cost, sale price) is empty or 0; complete_state
     * names those fields, and stay_qty, shown as 库存, is the stock of all stores.
     */
    private Object problemProducts(Call call) {
        Set<Integer> sids = s.scope(call);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.rows("product", p -> integer(p, "uid") == integer(call.user, "uid"))) {
            StringBuilder missing = new StringBuilder();
            for (String[] field : NEEDED) {
                if (str(p, field[0]).matches("[0.]*")) {
                    missing.append(missing.length() == 0 ? "缺" : "、").append(field[1]);
                }
            }
            if (missing.length() > 0) {
                JsonObject rep = view(p, sids, false);
                rep.addProperty("complete_state", missing.toString());
                rep.add("stay_qty", rep.get("stock_qty"));
                rows.add(rep);
            }
        }
        return s.page(call.obj(), rows);
    }

    // ---- rows ----

    private JsonObject pkg(Call call, int id) {
        JsonObject pkg = s.first("product_package", k -> integer(k, "id") == id);
        if (pkg == null) {
            throw new StubServer.Fail(1, "包装不存在");
        }
        product(call, integer(pkg, "atom_product_id"));
        return pkg;
    }

    private JsonObject product(Call call, int id) {
        JsonObject product = s.first("product", p -> integer(p, "id") == id && integer(p, "uid") == integer(call.user, "uid"));
        if (product == null) {
            throw new StubServer.Fail(1, "商品不存在");
        }
        return product;
    }

    private JsonObject category(int id) {
        JsonObject cls = s.first("product_cls", c -> integer(c, "id") == id);
        return cls == null ? new JsonObject() : cls;
    }

    /** A quantity as the app shows it: 5, 2.5. */
    static String qty(double q) {
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }

    private static List<String> codes(JsonObject product) {
        return Arrays.asList(str(product, "product_code").split(","));
    }

    /** The product as the app reads it: its category's name, its latest buying price (buying_h_price), its stock in the stores, and per store if asked. */
    private JsonObject view(JsonObject product, Set<Integer> sids, boolean perStore) {
        JsonObject rep = product.deepCopy();
        int pid = integer(product, "id");
        rep.addProperty("cls_name", str(category(integer(product, "cid")), "cls_name"));
        double qty = 0, stay = 0;
        JsonArray stores = new JsonArray();
        for (int sid : sids) {
            JsonObject stock = s.first("stock", r -> integer(r, "sid") == sid && integer(r, "pid") == pid);
            double q = stock == null ? 0 : number(stock, "stock_qty");
            double kept = s.credit.left(Set.of(sid), pid);
            qty += q;
            stay += kept;
            JsonObject store = new JsonObject();
            store.addProperty("pid", pid);
            store.addProperty("sid", sid);
            store.addProperty("store_name", str(s.store(sid), "store_name"));
            store.addProperty("stock_qty", qty(q));
            store.addProperty("stay_qty", qty(kept));
            store.addProperty("sale_price", str(product, "sale_price"));
            store.addProperty("vip_price", str(product, "vip_price"));
            stores.add(store);
        }
        rep.addProperty("stock_qty", qty(round(qty)));
        rep.addProperty("stay_qty", qty(round(stay)));
        rep.addProperty("buying_h_price", str(product, "last_buying_price"));
        if (perStore) {
            rep.add("storeStockList", stores);
        }
        return rep;
    }
}
