/*
 * 后端替身, the shop module: stands in for the back-end server's employees, stores, suppliers and
 * message centre (MyAct's rows: EmployeeManageAct, StoreManageAct, SupplierManageAct, MyNewsAct).
 * An employee is an account row in "user" (empType 2, the store role) that logs in with its phone
 * and password and sees only its store; "store" holds the merchant's stores, "supplier" the shop's
 * own suppliers (NObj_Supplier field names), "news" the messages to an account. A supplier on the
 * platform ("platform_supplier", Obj_PlatformSupplier field names) sends a friend request from its
 * own program: friendRequest below, for the tests.
 */
package com.belvelor.zksrmystore.stub;

import static com.belvelor.zksrmystore.stub.StubServer.TIME;
import static com.belvelor.zksrmystore.stub.StubServer.integer;
import static com.belvelor.zksrmystore.stub.StubServer.str;

import com.belvelor.zksrmystore.stub.StubServer.Call;
import com.belvelor.zksrmystore.stub.StubServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShopStub {
    /** The fields of an employee (NObj_BEmployeeParam) that the account row keeps. */
    private static final String[] EMPLOYEE = {"emp_name", "password", "emp_sex", "emp_type", "phone", "weixin", "qq", "birthday"};
    private static final String[] STORE = {"store_name", "contact_name", "contact_phone", "contact_addr"};
    private static final String[] SUPPLIER = {"SupName", "Contact", "Tel", "Fax", "Email", "Address", "Remark"};
    /** news.status: 1 = a friend request not answered yet, 2 = declined, 3 = accepted. */
    private static final int PENDING = 1, DECLINED = 2, ACCEPTED = 3;

    private final StubServer s;

    ShopStub(StubServer s) {
        this.s = s;
        s.route("business/getAllEmpByUid", this::employees);
        s.route("business/editEmployee", this::editEmployee);
        s.route("business/deleteEmployee", this::deleteEmployee);
        s.route("business/getStoreListsByParams", this::stores);
        s.route("business/addOrUpdateBStore", this::saveStore);
        s.route("business/updateAllStoreCheckCfg", this::allStoreCheck);
        s.route("business/getAllSupplier", this::suppliers);
        s.route("business/editSupplier", this::editSupplier);
        s.route("business/deleteSupplier", this::deleteSupplier);
        s.route("business/querySupplierNoRelationList", this::unlinkedSuppliers);
        s.route("news/queryNewsPage", this::news);
        s.route("news/setNewsIsRead", this::readNews);
        s.route("news/queryUnreadNewsCount", this::unreadNews);
        s.route("business/updatBusinessNews", this::answerNews);
    }

    // ---- what the supplier's program does ----

    /**
     * A supplier on the platform asks the merchant (uid) to be friends: the supplier's record and
     * a message to the merchant (userType 2), not yet answered. Returns the message's id.
     */
    public synchronized int friendRequest(int uid, String supplierName, String contactName, String phone,
                                          String address, String applyMsg) {
        JsonObject supplier = new JsonObject();
        supplier.addProperty("supplierName", supplierName);
        supplier.addProperty("contactName", contactName);
        supplier.addProperty("phone", phone);
        supplier.addProperty("contactAddr", address);
        JsonObject news = new JsonObject();
        news.addProperty("from_id", s.insert("platform_supplier", supplier));
        supplier.addProperty("uid", 1000 + integer(supplier, "id")); // its own account on the platform
        news.addProperty("from_name", supplierName);
        news.addProperty("to_id", uid);
        news.addProperty("to_type", 2);
        news.addProperty("info_type", 1);
        news.addProperty("status", PENDING);
        news.addProperty("title_msg", "好友申请");
        news.addProperty("apply_msg", applyMsg);
        news.addProperty("add_date", TIME.format(LocalDateTime.now()));
        news.addProperty("is_read", 0);
        return s.insert("news", news);
    }

    // ---- employees ----

    /** "" -> NObj_BEmployeeList: the employees of the stores the account may see. */
    private Object employees(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject account : employeesOf(call.user)) {
            JsonObject emp = new JsonObject();
            for (String key : new String[]{"id", "sid", "login_name", "store_name"}) {
                emp.add(key, account.get(key));
            }
            for (String key : EMPLOYEE) {
                emp.add(key, account.get(key));
            }
            list.add(emp);
        }
        return list;
    }

    /** NObj_BEmployeeParam -> its id. A new employee is a new account of the store role. */
    private Object editEmployee(Call call) {
        JsonObject req = call.obj();
        JsonObject store = ownStore(call, integer(req, "sid"));
        String phone = str(req, "phone");
        if (s.first("user", u -> integer(u, "empType") == 2 && str(u, "phone").equals(phone)
                && integer(u, "id") != integer(req, "id")) != null) {
            throw new Fail(1, "该手机号已被其他店员使用");
        }
        JsonObject emp;
        if (integer(req, "id") == 0) {
            emp = new JsonObject();
            emp.addProperty("uid", integer(call.user, "uid"));
            emp.addProperty("empType", 2);
            emp.addProperty("company_name", str(call.user, "company_name"));
            int id = s.insert("user", emp);
            emp.addProperty("eid", id);
            emp.addProperty("login_name", String.format("%d%04d", integer(call.user, "uid"), id));
        } else {
            emp = employee(call, integer(req, "id"));
        }
        for (String key : EMPLOYEE) {
            emp.add(key, req.get(key));
        }
        emp.addProperty("uname", phone);
        emp.addProperty("name", str(req, "emp_name"));
        emp.addProperty("sid", integer(store, "id"));
        emp.addProperty("store_name", str(store, "store_name"));
        return integer(emp, "id");
    }

    /** Map{id} -> "": the employee's account is gone. */
    private Object deleteEmployee(Call call) {
        s.table("user").remove(employee(call, integer(call.obj(), "id")));
        return null;
    }

    private List<JsonObject> employeesOf(JsonObject user) {
        Set<Integer> sids = new HashSet<>();
        for (JsonObject store : s.stores(user)) {
            sids.add(integer(store, "id"));
        }
        return s.rows("user", u -> integer(u, "empType") == 2 && integer(u, "uid") == integer(user, "uid")
                && sids.contains(integer(u, "sid")));
    }

    private JsonObject employee(Call call, int id) {
        for (JsonObject emp : employeesOf(call.user)) {
            if (integer(emp, "id") == id) {
                return emp;
            }
        }
        throw new Fail(1, "店员不存在");
    }

    // ---- stores ----

    /** "" -> NObj_StoreList: the stores the account may see. */
    private Object stores(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject store : s.stores(call.user)) {
            list.add(store.deepCopy());
        }
        return list;
    }

    /** NObj_Store -> "": a store without id is added to the merchant's. */
    private Object saveStore(Call call) {
        JsonObject req = call.obj();
        int uid = integer(call.user, "uid");
        JsonObject store;
        if (integer(req, "id") != 0) {
            store = ownStore(call, integer(req, "id"));
        } else {
            store = new JsonObject();
            store.addProperty("uid", uid);
            store.addProperty("store_type", "1");
            s.insert("store", store);
        }
        for (String key : STORE) {
            store.add(key, req.get(key));
        }
        store.addProperty("check_flag", integer(req, "check_flag"));
        store.addProperty("close_date", str(req, "close_date"));
        return null;
    }

    /** Map{check_flag 1 = check stock / 2 = don't, close_date} -> "": every store of the merchant takes it. */
    private Object allStoreCheck(Call call) {
        JsonObject req = call.obj();
        for (JsonObject store : s.rows("store", t -> integer(t, "uid") == integer(call.user, "uid"))) {
            store.addProperty("check_flag", integer(req, "check_flag"));
            store.addProperty("close_date", str(req, "close_date"));
        }
        return null;
    }

    private JsonObject ownStore(Call call, int sid) {
        for (JsonObject store : s.stores(call.user)) {
            if (integer(store, "id") == sid) {
                return store;
            }
        }
        throw new Fail(1, "门店不存在");
    }

    // ---- suppliers ----

    /** "" -> NObj_SupplierList: the merchant's suppliers. */
    private Object suppliers(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject supplier : suppliersOf(call)) {
            list.add(supplier.deepCopy());
        }
        return list;
    }

    /** NObj_Supplier -> its id; a supplier without id is added. */
    private Object editSupplier(Call call) {
        JsonObject req = call.obj();
        JsonObject supplier;
        if (integer(req, "id") == 0) {
            supplier = new JsonObject();
            supplier.addProperty("uid", integer(call.user, "uid"));
            supplier.addProperty("isOnline", 0);
            s.insert("supplier", supplier);
        } else {
            supplier = supplier(call, integer(req, "id"));
        }
        for (String key : SUPPLIER) {
            supplier.add(key, req.get(key));
        }
        return integer(supplier, "id");
    }

    /** Map{id} -> "". */
    private Object deleteSupplier(Call call) {
        s.table("supplier").remove(supplier(call, integer(call.obj(), "id")));
        return null;
    }

    /** SupplierMatchParams{queryVal, pageNo, pageSize} -> a page of the suppliers not yet friends. */
    private Object unlinkedSuppliers(Call call) {
        String q = str(call.obj(), "queryVal");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject supplier : suppliersOf(call)) {
            if (integer(supplier, "isOnline") == 0 && (str(supplier, "SupName").contains(q)
                    || str(supplier, "Contact").contains(q) || str(supplier, "Tel").contains(q))) {
                rows.add(supplier);
            }
        }
        return s.page(call.obj(), rows);
    }

    private List<JsonObject> suppliersOf(Call call) {
        return s.rows("supplier", t -> integer(t, "uid") == integer(call.user, "uid"));
    }

    private JsonObject supplier(Call call, int id) {
        for (JsonObject supplier : suppliersOf(call)) {
            if (integer(supplier, "id") == id) {
                return supplier;
            }
        }
        throw new Fail(1, "供货商不存在");
    }

    // ---- messages ----

    private List<JsonObject> newsOf(Call call) {
        int userType = integer(call.obj(), "userType");
        return s.rows("news", n -> integer(n, "to_id") == integer(call.user, "uid") && integer(n, "to_type") == userType);
    }

    /** NewaListParams{userType, pageNo, pageSize} -> NewsPageBean, the newest first. */
    private Object news(Call call) {
        List<JsonObject> rows = newsOf(call);
        rows.sort((a, b) -> integer(b, "id") - integer(a, "id"));
        return s.page(call.obj(), rows);
    }

    /** Map{userType} -> "": every message of the account is read. */
    private Object readNews(Call call) {
        for (JsonObject news : newsOf(call)) {
            news.addProperty("is_read", 1);
        }
        return null;
    }

    /** Map{userType} -> the number of unread messages. */
    private Object unreadNews(Call call) {
        int count = 0;
        for (JsonObject news : newsOf(call)) {
            count += integer(news, "is_read") == 0 ? 1 : 0;
        }
        return count;
    }

    /**
     * NewsBean{id, status 2 = decline / 3 = accept, ret_id}: the answer to a friend request. On
     * accepting, the supplier ret_id becomes the platform supplier's friend; with ret_id 0 the
     * platform supplier is added as a new supplier.
     */
    private Object answerNews(Call call) {
        JsonObject req = call.obj();
        JsonObject news = s.first("news", n -> integer(n, "id") == integer(req, "id")
                && integer(n, "to_id") == integer(call.user, "uid"));
        if (news == null || integer(news, "status") != PENDING) {
            throw new Fail(1, "该消息已处理");
        }
        int status = integer(req, "status");
        if (status == ACCEPTED) {
            JsonObject from = s.first("platform_supplier", p -> integer(p, "id") == integer(news, "from_id"));
            JsonObject supplier;
            if (integer(req, "ret_id") == 0) {
                supplier = new JsonObject();
                supplier.addProperty("uid", integer(call.user, "uid"));
                supplier.addProperty("SupName", str(from, "supplierName"));
                supplier.addProperty("Contact", str(from, "contactName"));
                supplier.addProperty("Tel", str(from, "phone"));
                supplier.addProperty("Address", str(from, "contactAddr"));
                s.insert("supplier", supplier);
            } else {
                supplier = supplier(call, integer(req, "ret_id"));
            }
            supplier.addProperty("isOnline", 1);
            supplier.addProperty("platform_id", integer(from, "id"));
            news.addProperty("ret_id", integer(supplier, "id"));
        } else if (status != DECLINED) {
            throw new Fail(1, "处理状态错误");
        }
        news.addProperty("status", status);
        news.addProperty("title_msg", status == ACCEPTED ? "已同意" : "已拒绝");
        return null;
    }
}
