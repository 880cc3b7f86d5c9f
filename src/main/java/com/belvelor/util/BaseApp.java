/*
 * Base Application. In onCreate it stores itself and its application context in static fields,
 * sets debug from the debuggable flag, then initialises the modules. The static getters and
 * getVersionCode depend on those fields, so they return null or throw before onCreate has run.
 * Opened activities are kept in a shared static list that finishAllActivities finishes and then
 * empties. Subclasses supply the user id.
 */
package com.belvelor.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.belvelor.util.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Application 基类：保存全局 Context 与实例，记录打开的 Activity，启动时初始化各模块。
 */
public abstract class BaseApp extends Application {

    public static Context appContext;

    /**
     * Activities add themselves here so that finishAllActivities can close every screen.
     */
    public static List<Activity> activities = new ArrayList<>();

    public static boolean debug;

    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        try {
            // Returns 0 when the package lookup fails.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 关闭所有已打开的 Activity
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop so that later screens start a fresh list.
        activities.clear();
    }

    /**
     * The id of the logged-in user. (Not named getUserId: that would clash with the framework's
     * hidden int ContextWrapper.getUserId().)
     */
    protected abstract String getUserID();

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set before module initialisation so that modules can already
        // reach them.
        instance = this;
        appContext = getApplicationContext();
        // FLAG_DEBUGGABLE follows the manifest's debuggable setting, so debug is true for debug
        // builds.
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // 按 ModuleType 反射调用各模块的初始化类
        ModuleManager.getInstance().initModules(this);
    }
}
