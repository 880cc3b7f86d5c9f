/*
 * Holds a list-shaped server reply (code, msg and a result list) and parses it with a shared,
 * lazily created Gson. fromJson gives Gson a BaseListRep<cls> type built at runtime, so result
 * elements become cls objects instead of generic maps.
 */
package com.belvelor.zksrmystore.net.volleyHelp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/*
获取服务器返回 列表数据 Gson 解析
 */
public class BaseListRep<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public  int code;
    public String msg;
    public List<T> result;


    public static Gson mGson ;
    public static BaseListRep fromJson(String json, Class cls) {
        if (mGson == null) {
            mGson = new Gson();
        }
        try {
            Type objectType = type(BaseListRep.class, cls);
            return mGson.fromJson(json,objectType);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Owner type is null because BaseListRep is a top-level class.
     */
    private static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

}
