/*
 * Covers the settings screen opened from the "my" page (about, terms, share, version check and
 * logout) and the app's push receiver. The receiver records the device channel on bind and routes
 * a tapped notification to its screen. Push messages are simulated as broadcasts limited to the
 * app's package and delivered by idling the main looper. A tapped notification opens its screen
 * directly while a screen of the app is alive; otherwise it goes through the loading and main
 * screens before the target opens.
 */
package com.belvelor.zksrmystore.function.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.util.SpHelper;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.MainAct;
import com.belvelor.zksrmystore.function.groupbuy.GroupbuyDetailAct;
import com.belvelor.zksrmystore.function.login.LoadingAct;
import com.belvelor.zksrmystore.function.login.LoginAct;
import com.belvelor.zksrmystore.function.my.newsCenter.MyNewsAct;
import com.belvelor.zksrmystore.function.my.setting.AboutUsAct;
import com.belvelor.zksrmystore.function.my.setting.SettingAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from the "my" page; push registration and a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class SettingAndPushTest extends MyRowsTest {
    /**
     * The application context that receives the broadcasts and records the activities they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens settings from the "my" page. The screen is started for a result with request code 256,
     * and it is built from that intent.
     */
    private SettingAct settings() {
        MyAct my = my();
        my.findViewById(R.id.ll_setting_layout).performClick();
        ShadowActivity.IntentForResult setting = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(256, setting.requestCode);
        return build(SettingAct.class, setting.intent);
    }

    @Test
    public void aboutTermsAndRecommend() {
        SettingAct settings = settings();
        assertEquals("设置", text(settings, R.id.tv_title));
        AboutUsAct about = open(settings, R.id.tr_about_us, AboutUsAct.class);
        // The about screen shows the app version, and the terms screen loads its agreement page
        // into a WebView.
        assertEquals("V1.0", text(about, R.id.tv_version));

        SerivceActivity terms = open(settings, R.id.tr_service_info, SerivceActivity.class);
        assertEquals("服务条款", text(terms, R.id.tv_title));
        WebView web = terms.findViewById(R.id.progressWebVieww);
        assertEquals("http://agreement.store.example/protocol.html", shadowOf(web).getLastLoadedUrl());

        // Recommend hands a plain-text share intent to the system.
        settings.findViewById(R.id.tr_recommend).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    /** The text of the latest toast; utilcodex's ToastUtils shows it in a view of its own. */
    private static String utilToast() {
        // A toast with a custom view keeps its text in the message TextView. Otherwise, or when no
        // toast has been shown, the shadow's recorded text is read.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void versionCheck() {
        SettingAct settings = settings();
        settings.findViewById(R.id.tr_check_version).performClick();
        // With no newer version on the server, the check only shows a toast. Once the server's
        // maximum version is raised, the check opens a dialog whose message is the release notes,
        // and declining it shows the cancel toast.
        waitFor(() -> "暂无新版本！".equals(utilToast()));

        server.setMaxVersion(2, "1.1", "修复若干问题");
        settings.findViewById(R.id.tr_check_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "取消版本更新！".equals(utilToast()));
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() {
        SettingAct settings = settings();
        // Logout asks for confirmation. Afterwards the stored token is the empty string, and login
        // starts in a new task that clears the old one, so back cannot return to the logged-in
        // screens.
        click(settings, R.id.bt_logout);
        confirm(settings);
        assertTrue(settings.isFinishing());
        assertEquals("", SpHelper.getInstance(app).getString("token"));
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.intent.getFlags());
    }

    /** The push service's broadcast to the app's receiver: the callback and its arguments. */
    private void push(String action, String callback, String key, String value) {
        // The action is the push service's prefix plus the given suffix, limited to the app's
        // package. The receiver reads the callback name and the one extra.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action." + action).setPackage(app.getPackageName())
                .putExtra("callback", callback).putExtra(key, value));
        // Broadcasts are delivered on the main looper, so it is idled before the test looks at the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindRecordsTheChannel() {
        // A dashboard must be open for the logged-in user. The bind is then recorded with user id
        // 1, user type "2" and the channel id.
        screens.add(dashboard());
        push("RECEIVE", "onBind", "channelId", "3851234567890");
        waitFor(() -> !server.table("push_channel").isEmpty());
        JsonObject channel = server.table("push_channel").get(0);
        assertEquals(1, channel.get("user_id").getAsInt());
        assertEquals("2", channel.get("userType").getAsString());
        assertEquals("3851234567890", channel.get("channelId").getAsString());
    }

    @Test
    public void tappedNotificationOpensItsScreen() {
        screens.add(dashboard());
        // A live MainAct stands for the app in the foreground, where a tap starts its target at
        // once: type 1 opens messages, and type 11 opens the group-buy detail with the id as
        // act_id.
        ActivityController<MainAct> front = Robolectric.buildActivity(MainAct.class).setup();
        push("notification.CLICK", "onNotificationClicked", "customContent", "{\"type\":\"1\"}");
        assertEquals(MyNewsAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push("notification.CLICK", "onNotificationClicked", "customContent", "{\"type\":\"11\",\"id\":\"7\"}");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupbuyDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("act_id", 0));

        front.pause().stop().destroy(); // the app is in the background
        push("notification.CLICK", "onNotificationClicked", "customContent", "{\"type\":\"11\",\"id\":\"7\"}");
        // With nothing in front, only LoadingAct is launched. It starts MainAct, which passes the
        // notification on and opens the same detail with act_id 7.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity()); // one launch, not a second bare one
        assertEquals(LoadingAct.class.getName(), launch.getComponent().getClassName());
        LoadingAct loading = build(LoadingAct.class, launch);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent mainIntent = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), mainIntent.getComponent().getClassName());
        detail = shadowOf(build(MainAct.class, mainIntent)).getNextStartedActivity();
        assertEquals(GroupbuyDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("act_id", 0));
    }
}
