/*
 * Picks the server environment and builds API URLs from three static fields on CurrentEvn that
 * every getter reads. Each Evn constant carries a CurrentEvn whose updateEvn overwrites those
 * fields, so URLs built afterwards follow the last environment applied. The fields start with the
 * same values that Release sets, so before any updateEvn call the getters already return release
 * URLs. getEvn always returns release.
 */
package com.belvelor.zksrmystore.comm.utils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * Api常量配置
 */
public class EvnConstants {
    private static final String TAG = "EvnConstants";
    private static final String evnKey = "evn";

    /**
     * 服务器环境
     */
    public enum Evn {
        test(1, "测试", new Test()),
        release(2, "正式", new Release());

        String title;
        CurrentEvn evn;

        Evn(int p, String s, CurrentEvn e) {
            title = s;
            evn = e;
        }

        public CurrentEvn getEvn() {
            return this.evn;
        }

        public String getTitle() {
            return title;
        }


        /**
         * toString returns the display title, while saveEvn stores name(), so the stored text is
         * the constant name such as "release", not the title.
         */
        @Override
        public String toString() {
            return title;
        }
    }


    public static Evn getEvn() {
        return Evn.release;
    }

    public static void saveEvn(Evn evn) {
        SPUtils.getInstance().put(evnKey, evn.name());
    }

    /**
     * Delegates to the constant's CurrentEvn, which rewrites the shared static fields for every
     * later caller.
     */
    public static void updateEvn(Evn evn) {
        evn.getEvn().updateEvn();
    }

    private static class Test extends CurrentEvn {
        @Override
        public void updateEvn() {
            CurrentEvn.PROTOCOL = "http://";
            CurrentEvn.HOST_NAME = "192.168.1.56";
            CurrentEvn.PORT_HOST = 8037;

            LogUtils.i(TAG, "服务器地址：", getHost());
        }


    }

    private static class Release extends CurrentEvn {
        @Override
        public void updateEvn() {
            CurrentEvn.PROTOCOL = "https://";
            CurrentEvn.HOST_NAME = "api.store.example";
            CurrentEvn.PORT_HOST = 0;
            LogUtils.i(TAG, "服务器地址：", getHost());
        }


    }


    /**
     * 服务类API
     */
    public static abstract class CurrentEvn {
        public static String getBaseHost() {
            // A port of 0 or less is left out: Release's port 0 gives just the host name, while
            // Test's 8037 gives the host followed by ":8037".
            return PORT_HOST <= 0 ? HOST_NAME : HOST_NAME + ":" + PORT_HOST;
        }

        public static String getHost() {
            return PROTOCOL + getBaseHost() + "/dj/";
        }

        /**
         * getQueryLogistics, getStockOutShare and getStockShare all return the same URL.
         */
        public static String getQueryLogistics() {
            return PROTOCOL + getBaseHost() + "/shareStockOrder/dj/";
        }

        public static String getStockOutShare() {
            return PROTOCOL + getBaseHost() + "/shareStockOrder/dj/";
        }

        public static String getStockShare() {
            return PROTOCOL + getBaseHost() + "/shareStockOrder/dj/";
        }

        public static String getUpgrade() {
            return PROTOCOL + getBaseHost() + "/upgrade/maxVersion";

        }

        /**
         * Returns a fixed URL that ignores the environment fields.
         */
        public static String getServiceAgreement() {
            return "http://agreement.store.example/protocol.html";

        }

        protected static String PROTOCOL = "https://";

        protected static String HOST_NAME = "api.store.example";
        protected static int PORT_HOST = 0;

        public abstract void updateEvn();
    }


}
