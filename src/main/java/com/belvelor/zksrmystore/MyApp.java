/*
 * Application class that keeps the logged-in user in a static field. The field falls back to the
 * copy stored in SpHelper, and clearLoginInfo() wipes both. onCreate initialises Utils and Fresco
 * through initComponents().
 */
package com.belvelor.zksrmystore;

import com.belvelor.util.BaseApp;
import com.belvelor.util.SpHelper;
import com.belvelor.zksrmystore.comm.bean.User;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * 所有组件的初始化操作
 */
public class MyApp extends BaseApp {

    private static User currentUser;

    /**
     * 清除登录信息
     */
    public static void clearLoginInfo() {
        // Clears memory first. The next getCurrentUser() then reads SpHelper again, where "user"
        // now holds an empty string.
        currentUser = null;
        SpHelper.getInstance(BaseApp.appContext).putString2("token", "");
        SpHelper.getInstance(BaseApp.appContext).putString2("user", "");
        SpHelper.getInstance(BaseApp.appContext).putInt2("user_id", -1);
        SpHelper.getInstance(BaseApp.appContext).putInt2("uid", -1);
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    /**
     * Tries memory, then the stored "user" object, then a new User, so it never returns null. A
     * new User is cached but not saved.
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            currentUser = SpHelper.getInstance(BaseApp.appContext).getObject("user", User.class);
        }
        if (currentUser == null) {
            currentUser = new User();
        }
        return currentUser;
    }

    @Override
    protected String getUserID() {
        // Turns the current user's id into text. With no login, this is whatever id a new User
        // has.
        return getCurrentUser().id + "";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initComponents();
    }

    /**
     * 各种初始化请在此处
     */
    private void initComponents() {
        // Utils is initialised before Fresco, and both run right after super.onCreate().
        Utils.init(this);
        // Fresco without its native libraries: encoded images in Java buffers, the Java transcoder.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build(), null, false);
    }
}
