package com.belvelor.zksrmystore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.belvelor.zksrmystore.comm.utils.EvnConstants;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.belvelor.zksrmystore.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
}
