/*
 * 后端替身, the platform's wholesale shops: stands in for the back-end's wholesale endpoints
 * (PlatformStockInAct, its WholesaleProductFragment tabs, SearchProductAct, OrderInfoAct) on
 * StubServer's tables. A supplier on the platform (ShopStub's "platform_supplier" rows) publishes
 * its catalogue from its own program: addBanner and addProduct below, for the tests.
 *   "wholesale_banner"  Obj_WholesaleBanner's fields {id, supplierId, activityName, activityDomain,
 *                       activityUrl}; the picture is an "upload" row, served at /upload/;
 *   "wholesale_cls"     Obj_ProductCategory's fields {id, uid (the supplier's account), clsName};
 *   "wholesale_product" Obj_WholeSaleProduct's fields {id, uid, sup_id, cid, productCode,
 *                       productName, specifications, stockQty ("无上限" = no limit), wholesalePrice,
 *                       wholesaleMinNum, recommend}; the store's own figures of the goods of the
 *                       same code (stock, last buying price, sales of the last SLOW_SALE_DAYS days)
 *                       are added on reading.
 * An order to a platform supplier that is the shop's friend becomes a purchase order of the store
 * (StockStub's "stock_srl", 未收货, of the friend's supplier row: StockListAct shows it with the
 * friend icon), its lines the store's goods of the same codes (made, from the catalogue, where the
 * store has none); the ordered quantities leave the supplier's stock.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.TIME;
import static com.belvelor.zksrmystore.stub.StubServer.integer;
import static com.belvelor.zksrmystore.stub.StubServer.number;
import static com.belvelor.zksrmystore.stub.StubServer.str;

import com.belvelor.zksrmystore.stub.StubServer.Call;
import com.belvelor.zksrmystore.stub.StubServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

public class WholesaleStub {
    private final StubServer s;

    WholesaleStub(StubServer s) {
        this.s = s;
        s.route("wholesale/getWholesaleBannerList", this::banners);
        s.route("wholesale/getWholesaleProductClsList", this::classes);
        s.route("wholesale/getWholesaleRecommendProductPageByParam", call -> products(call, p -> integer(p, "recommend") == 1));
        s.route("wholesale/getWholesaleProductPageByCid", call -> products(call, p -> integer(p, "cid") == integer(call.obj(), "cid")));
        s.route("wholesale/getWholesaleProductPageByParam", call -> products(call, p -> str(p, "productName").contains(str(call.obj(), "queryVal"))
                || str(p, "productCode").contains(str(call.obj(), "queryVal"))));
        s.route("wholesale/saveDjSupplierPurchase", this::order);
    }

    // ---- what the supplier's program does ----

    /** The platform supplier (its id) shows a banner with the picture in its wholesale shop. Returns its id. */
    public synchronized int addBanner(int supplierId, String name, byte[] picture) {
        JsonObject upload = new JsonObject();
        upload.addProperty("type", 5);
        upload.addProperty("data", Base64.getEncoder().encodeToString(picture));
        JsonObject banner = new JsonObject();
        banner.addProperty("supplierId", supplierId);
        banner.addProperty("activityName", name);
        banner.addProperty("activityDomain", "http://127.0.0.1:" + s.port() + "/");
        banner.addProperty("activityUrl", "upload/" + s.insert("upload", upload) + ".jpg");
        return s.insert("wholesale_banner", banner);
    }

    /**
     * The platform supplier (its id) sells a product wholesale, in its class of the name (made on
     * first use), from minNum on, while stockQty lasts ("无上限": no limit); recommended ones are
     * its 推荐 tab. Returns the product's id.
     */
    public synchronized int addProduct(int supplierId, String cls, String code, String name, String spec,
                                       String price, int minNum, String stockQty, boolean recommend) {
        int uid = integer(s.first("platform_supplier", p -> integer(p, "id") == supplierId), "uid");
        JsonObject found = s.first("wholesale_cls", c -> integer(c, "uid") == uid && str(c, "clsName").equals(cls));
        JsonObject product = new JsonObject();
        if (found == null) {
            found = new JsonObject();
            found.addProperty("uid", uid);
            found.addProperty("clsName", cls);
            s.insert("wholesale_cls", found);
        }
        product.addProperty("uid", uid);
        product.addProperty("sup_id", supplierId);
        product.addProperty("cid", integer(found, "id"));
        product.addProperty("productCode", code);
        product.addProperty("productName", name);
        product.addProperty("specifications", spec);
        product.addProperty("wholesalePrice", price);
        product.addProperty("wholesaleMinNum", minNum);
        product.addProperty("stockQty", stockQty);
        product.addProperty("recommend", recommend ? 1 : 0);
        return s.insert("wholesale_product", product);
    }

    // ---- the shop's app ----

    /** Map{supId} -> NObj_WholeSaleBannerList: the banners of the platform supplier. */
    private Object banners(Call call) {
        return s.rows("wholesale_banner", b -> integer(b, "supplierId") == integer(call.obj(), "supId"));
    }

    /** Map{supUid} -> NObj_ProductCategoryList: the classes of the supplier's account. */
    private Object classes(Call call) {
        return s.rows("wholesale_cls", c -> integer(c, "uid") == integer(call.obj(), "supUid"));
    }

    /**
     * WholeSaleProductParams{supId, storeSid, pageNo, pageSize, ...} -> NObj_WholeSaleProductList:
     * a page of the supplier's products that the tab or the search takes, with the store's figures.
     */
    private Object products(Call call, Predicate<JsonObject> filter) {
        JsonObject req = call.obj();
        int sid = integer(req, "storeSid");
        List<JsonObject> rows = s.rows("wholesale_product", p -> integer(p, "sup_id") == integer(req, "supId") && filter.test(p));
        rows.replaceAll(p -> {
            JsonObject rep = p.deepCopy(), found = own(call, str(p, "productCode")), own = found == null ? new JsonObject() : found;
            int pid = integer(own, "id");
            JsonObject stock = s.first("stock", r -> integer(r, "sid") == sid && integer(r, "pid") == pid);
            double sold = 0;
            for (JsonObject move : s.rows("stock_move", m -> integer(m, "sid") == sid && integer(m, "pid") == pid
                    && CheckStub.SALE.equals(str(m, "kind"))
                    && str(m, "add_date").compareTo(TIME.format(LocalDateTime.now().minusDays(StubServer.SLOW_SALE_DAYS))) >= 0)) {
                sold -= number(move, "qty");
            }
            rep.addProperty("storeStockQty", GoodsStub.qty(stock == null ? 0 : number(stock, "stock_qty")));
            rep.addProperty("storeLastBuyingPrice", str(own, "last_buying_price"));
            rep.addProperty("storeRecentSales", GoodsStub.qty(sold));
            return rep;
        });
        return s.page(req, rows);
    }

    /**
     * ReqWholesaleStockSrl{sid, dj_supplier_id, detailList{sup_pid, stock_num}} -> the purchase
     * order's srl. Refused when the supplier is not the shop's friend, the order is empty, or a
     * quantity is under the product's minimum or over its stock; prices are the catalogue's.
     */
    private Object order(Call call) {
        JsonObject req = call.obj();
        int uid = integer(call.user, "uid");
        JsonObject friend = s.first("supplier", t -> integer(t, "uid") == uid && integer(t, "isOnline") == 1
                && integer(t, "platform_id") == integer(req, "dj_supplier_id"));
        if (friend == null) {
            throw new Fail(1, "该供货商还不是您的好友");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement e : req.getAsJsonArray("detailList")) {
            JsonObject sent = e.getAsJsonObject();
            JsonObject item = s.first("wholesale_product", p -> integer(p, "id") == integer(sent, "sup_pid")
                    && integer(p, "sup_id") == integer(req, "dj_supplier_id"));
            if (item == null) {
                throw new Fail(1, "商品已下架");
            }
            double qty = number(sent, "stock_num");
            if (qty <= 0 || qty < number(item, "wholesaleMinNum")) {
                throw new Fail(1, str(item, "productName") + "起购数量不得小于:" + integer(item, "wholesaleMinNum"));
            }
            if (limited(item) && qty > number(item, "stockQty")) {
                throw new Fail(1, str(item, "productName") + "库存不足，最多可购买" + str(item, "stockQty"));
            }
            JsonObject line = new JsonObject();
            line.addProperty("sup_pid", integer(item, "id"));
            line.addProperty("stock_num", qty);
            line.addProperty("stock_price", str(item, "wholesalePrice"));
            lines.add(line);
        }
        if (lines.size() == 0) {
            throw new Fail(1, "请选择要购买的商品");
        }
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = s.first("wholesale_product", p -> integer(p, "id") == integer(line, "sup_pid"));
            JsonObject product = own(call, str(item, "productCode"));
            if (product == null) {
                product = new JsonObject();
                product.addProperty("uid", uid);
                product.addProperty("product_code", str(item, "productCode"));
                product.addProperty("product_name", str(item, "productName"));
                product.addProperty("buying_price", str(item, "wholesalePrice"));
                product.addProperty("last_buying_price", str(item, "wholesalePrice"));
                product.add("picList", new JsonArray());
                product.addProperty("add_date", TIME.format(LocalDateTime.now()));
                s.insert("product", product);
            }
            for (String key : new String[]{"product_name", "sale_price", "vip_price"}) {
                line.addProperty(key, str(product, key));
            }
            line.addProperty("product_code", str(item, "productCode"));
            line.addProperty("product_id", integer(product, "id"));
        }
        JsonObject srl = new JsonObject();
        srl.addProperty("sid", integer(req, "sid"));
        srl.addProperty("sup_id", integer(friend, "id"));
        srl.add("detailList", lines);
        JsonObject data = new JsonObject();
        data.add("srlList", new JsonArray());
        data.getAsJsonArray("srlList").add(srl);
        JsonObject order = (JsonObject) s.stock.submit(new Call(data, call.user, null));
        for (JsonElement e : lines) {
            JsonObject item = s.first("wholesale_product", p -> integer(p, "id") == integer(e.getAsJsonObject(), "sup_pid"));
            if (limited(item)) {
                item.addProperty("stockQty", GoodsStub.qty(number(item, "stockQty") - number(e.getAsJsonObject(), "stock_num")));
            }
        }
        return str(order, "srl");
    }

    /** The merchant's product with the code among its codes (null if none). */
    private JsonObject own(Call call, String code) {
        return s.first("product", p -> integer(p, "uid") == integer(call.user, "uid")
                && Arrays.asList(str(p, "product_code").split(",")).contains(code));
    }

    /** A product of the catalogue whose stock limits the quantity ("" or "无上限" don't). */
    private static boolean limited(JsonObject item) {
        return !str(item, "stockQty").isEmpty() && !str(item, "stockQty").equals("无上限");
    }
}
