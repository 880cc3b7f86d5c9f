/*
 * Same envelope as BaseListRep but with a single result object: fromJson gives Gson the type
 * BaseRep<cls>, built by type(), so result is parsed as cls.
 */
package com.belvelor.zksrmystore.net.volleyHelp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseRep<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;
	public String msg;
	public T result;


	public static Gson mGson ;
	public static BaseRep fromJson(String json, Class cls) {
		if (mGson == null) {
			mGson = new Gson();
		}
		try {
			Type objectType = type(BaseRep.class, cls);
			return mGson.fromJson(json,objectType);
		} catch (IllegalStateException e) {
			// Only IllegalStateException is turned into a null return; other parse errors reach
			// the caller.
			e.printStackTrace();
			return null;
		}
	}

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
