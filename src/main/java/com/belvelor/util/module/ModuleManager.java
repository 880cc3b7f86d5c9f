/*
 * Process-wide singleton, created lazily through the holder class, that runs the early init hook
 * of each module listed in ModuleType.
 */
package com.belvelor.util.module;

import android.app.Application;

public class ModuleManager {

    private static class Holder {
        public static ModuleManager instance = new ModuleManager();
    }

    public static ModuleManager getInstance() {
        return Holder.instance;
    }

    private ModuleManager() {
    }

    public void onInit(Application application) {
    }

    // 按类名反射创建各模块的初始化类并调用
    public void initModules(Application application) {
        ModuleType[] moduleTypeArray = ModuleType.values();
        for (ModuleType moduleType : moduleTypeArray) {
            String className = moduleType.getClassName();
            try {
                // Each class is loaded by name and built with its public no-argument constructor.
                // Any failure, such as a missing class or a cast error, is printed and skipped so
                // the later modules still run.
                AheadModuleInit init = (AheadModuleInit) Class.forName(className).newInstance();
                init.onInitAhead(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
