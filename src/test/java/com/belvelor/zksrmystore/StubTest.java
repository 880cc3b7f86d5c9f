package com.belvelor.zksrmystore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belvelor.zksrmystore.comm.utils.EvnConstants;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.login.LoginAct;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.belvelor.zksrmystore.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the back-end stand-in for each test and points the app at it through EvnConstants. */
public abstract class StubTest {
    protected StubServer server;

    /** The harness's environment: the stand-in on this machine. */
    static class LocalEvn extends EvnConstants.CurrentEvn {
        private final int port;

        LocalEvn(int port) {
            this.port = port;
        }

        @Override
        public void updateEvn() {
            PROTOCOL = "http://";
            HOST_NAME = "127.0.0.1";
            PORT_HOST = port;
        }
    }

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; each test has new app dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new StubServer().start();
        new LocalEvn(server.port()).updateEvn();
        BaseUrl.host = EvnConstants.CurrentEvn.getHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (a server reply arrives), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (i > 500) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in as the merchant on the login screen; returns the dashboard it opens. */
    protected static ActivityController<MerchantAct> dashboard() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.al_et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.ps_edit)).setText("123456");
        login.findViewById(R.id.al_bt_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MerchantAct.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
