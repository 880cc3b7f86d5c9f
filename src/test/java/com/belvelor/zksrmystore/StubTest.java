/*
 * Gives every Robolectric test here a fresh stub back end and a shared way to drive screens.
 * Before each test the FileProvider root cache is cleared, the stub server is started, its port is
 * written into the app's environment fields and copied into BaseUrl, and runtime permissions are
 * granted. Screens that tests register through open, build or next go into screens, and the
 * teardown destroys them before the server stops. waitFor is the one way tests wait for network
 * replies: it repeatedly drains the main looper and polls a condition. The other helpers click,
 * type, read text, pick from lists and dialogs, and hand a finished screen's result back to its
 * caller.
 */
package com.belvelor.zksrmystore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.utils.EvnConstants;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductDetailAct;
import com.belvelor.zksrmystore.function.login.LoginAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.belvelor.zksrmystore.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the back-end stand-in for each test and points the app at it through EvnConstants; the helpers the tests share. */
public abstract class StubTest {
    /**
     * Created in startServer and stopped in stopServer, so each test gets its own server and its
     * own tables.
     */
    protected StubServer server;
    /** The screens the test set up, destroyed after it. */
    protected final List<ActivityController<?>> screens = new ArrayList<>();
    /** The intent of the screen opened last, for handing its result back. */
    protected Intent started;

    /** The harness's environment: the stand-in on this machine. */
    static class LocalEvn extends EvnConstants.CurrentEvn {
        /**
         * The port the stub server bound; updateEvn writes it into the inherited PORT_HOST.
         */
        private final int port;

        LocalEvn(int port) {
            this.port = port;
        }

        /**
         * Overwrites the inherited static fields, so every later call to CurrentEvn.getHost sees
         * the local address and port until another environment updates them.
         */
        @Override
        public void updateEvn() {
            PROTOCOL = "http://";
            HOST_NAME = "127.0.0.1";
            PORT_HOST = port;
        }
    }

    /**
     * Order matters: the server must be running before its port is known, and updateEvn must run
     * before getHost and getQueryLogistics are read into BaseUrl, or requests would go to the
     * previous host.
     */
    @Before
    public void startServer() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; each test has new app dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // getDeclaredField also returns non-public fields, but reading one needs setAccessible
        // first; get(null) works because the field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new StubServer().start();
        new LocalEvn(server.port()).updateEvn();
        BaseUrl.host = EvnConstants.CurrentEvn.getHost();
        BaseUrl.queryLogistics = EvnConstants.CurrentEvn.getQueryLogistics();
        // Grants these permissions up front, so screens that check them at run time proceed
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        // The finally block stops the server even when destroying a screen throws, so its port and
        // thread are not left to the next test.
        try {
            closeScreens();
        } finally {
            server.stop();
        }
    }

    /** Leaves the screens opened so far, last first, as Back does, so that few windows stay drawn. */
    protected void closeScreens() {
        // Walks from the end so the screen opened last is paused, stopped and destroyed first.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        screens.clear();
    }

    /** Runs the main looper until the condition holds (a server reply arrives), or fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each pass drains the main looper before testing the condition, so reply callbacks
        // already posted to it have run. i reaches 501 before the throw, so about 502 checks with
        // 20 ms sleeps between them, roughly 10 s.
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (i > 500) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep lets the server thread answer; an interrupt is rethrown unchecked,
                // which ends the test.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in as the merchant on the login screen; returns the dashboard it opens. */
    protected static ActivityController<MerchantAct> dashboard() {
        // Neither the login screen nor the returned dashboard controller is added to screens; a
        // caller that wants teardown must register it, as CheckTest.dashboardScreen does.
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.al_et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.ps_edit)).setText("123456");
        login.findViewById(R.id.al_bt_login).performClick();
        // Peeks first so the started intent is still there for getNextStartedActivity on the next
        // line, which consumes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MerchantAct.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** Keeps the set-up screen, to destroy it after the test. */
    protected <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        // Registered controllers are destroyed by closeScreens after the test and are the only
        // ones resume can find.
        screens.add(controller);
        return controller;
    }

    /** The detail of the product, as the goods list opens it, loaded. */
    protected ActivityController<ProductDetailAct> productDetail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailAct.class).putExtra("id", id);
        ActivityController<ProductDetailAct> controller = open(Robolectric.buildActivity(ProductDetailAct.class, intent).setup());
        // The name field stays empty until the product reply is shown, so a non-empty name means
        // the detail has loaded.
        waitFor(() -> !text(controller.get(), R.id.tv_name).isEmpty());
        return controller;
    }

    /**
     * Sets up the screen with the intent and registers it, returning the activity rather than its
     * controller.
     */
    protected <T extends Activity> T build(Class<T> screen, Intent intent) {
        return open(Robolectric.buildActivity(screen, intent).setup()).get();
    }

    /** The screen the activity started last, set up. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        // Consumes the intent the activity started last and keeps it in started. The assertion
        // fails when that intent targets a different class than expected.
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return build(screen, started);
    }

    /** Clicks the view and sets up the screen it starts. */
    protected <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return next(from, screen);
    }

    /** Pauses and resumes the screen, as coming back to it does. */
    protected void resume(Activity activity) {
        // Matches by identity among registered controllers only; an activity that was never
        // registered is left as it is.
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screen.pause().resume();
            }
        }
    }

    /** The merchant's second store, 明记便利店二号店, on the stand-in. */
    protected void addSecondStore() {
        JsonObject store = new JsonObject();
        store.addProperty("id", 2);
        store.addProperty("uid", 1);
        store.addProperty("store_name", "明记便利店二号店");
        server.table("store").add(store);
    }

    /** A supplier of the shop's own, as the supplier screens make it. */
    protected void addSupplier(int id, String name) {
        // Builds a supplier row the way the supplier screens store it and adds it straight to the
        // server's supplier table.
        JsonObject supplier = new JsonObject();
        supplier.addProperty("id", id);
        supplier.addProperty("uid", 1);
        supplier.addProperty("SupName", name);
        // The phone ends in the id, so each supplier gets a distinct number; for example, id 3
        // gives the fixed prefix followed by 3.
        supplier.addProperty("Tel", "1350013500" + id);
        server.table("supplier").add(supplier);
    }

    /** The supplier of the given name, picked on SupplierSelectorAct that the screen opened, handed back. */
    protected void pickSupplier(Activity from, String name) {
        // Peeked before next consumes it, because receiveResult needs the very intent the request
        // was started with.
        Intent pick = shadowOf(from).peekNextStartedActivity();
        SupplierSelectorAct picker = next(from, SupplierSelectorAct.class);
        ListView rows = picker.findViewById(R.id.asm_lv_supListView);
        // Waits until the list holds one row per supplier table row, so the loop below cannot miss
        // one that has not loaded yet.
        waitFor(() -> rows.getAdapter().getCount() == server.table("supplier").size());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Matches on SupName and clicks every row that matches.
            if (((NObj_Supplier) rows.getAdapter().getItem(i)).SupName.equals(name)) {
                rows.performItemClick(null, i, i);
            }
        }
        // Delivers the picker's result code and intent to the calling screen, as the system would
        // after the picker finishes.
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The stand-in's stock of the product in the store (0 if none). */
    protected double stock(int sid, int pid) {
        // Returns stock_qty from the first row with this store and product; a product with no
        // stock row counts as 0.
        for (JsonObject row : server.table("stock")) {
            if (row.get("sid").getAsInt() == sid && row.get("pid").getAsInt() == pid) {
                return row.get("stock_qty").getAsDouble();
            }
        }
        return 0;
    }

    protected static String text(Activity activity, int id) {
        // Fails with ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Drains the main looper after the click, so work the click posted has run before the next
     * assertion.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragged over the view through the given heights. */
    protected static void drag(View view, int... ys) {
        // All events share one down time t, and event i is stamped t + 50·i ms. For drag(v, 20,
        // 200, 400, 400) the events are DOWN at 20, MOVE at 200 and 400, then UP at 400, all at x
        // = 100. A single height gives only a DOWN.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
    }

    /**
     * Returns the text of the latest toast shown; ShadowToast.reset clears what it records.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static ListView list(Activity activity, int id) {
        // Returns null if the screen has no view with this id.
        return activity.findViewById(id);
    }

    protected static String row(ListView list, int position, int id) {
        // Asks the adapter for a new row view with no recycled view, so it works for rows that are
        // not laid out on screen, and reads the text view with this id in it.
        return text(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    /** The dialog (a BaseDialogFragment) that the screen shows, or null. */
    protected static DialogFragment dialog(FragmentActivity activity) {
        // Drains the looper first so a pending fragment transaction that shows the dialog has been
        // committed; the dialog is found by the tag "Dialog".
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    protected static <V extends View> V inDialog(FragmentActivity activity, int id) {
        // Throws NullPointerException if no dialog is showing or its Dialog is not created yet.
        return dialog(activity).getDialog().findViewById(id);
    }

    protected static boolean shown(FragmentActivity activity) {
        // Unlike dialog, does not drain the looper, so a dialog whose transaction is still pending
        // does not count.
        return activity.getSupportFragmentManager().findFragmentByTag("Dialog") != null;
    }

    /** Picks the named store in the store list dialog the screen shows. */
    protected static void pickStore(FragmentActivity activity, String name) {
        // Compares each item's toString with the name and clicks only the first match; if nothing
        // matches, the test fails.
        ListView stores = inDialog(activity, R.id.lv_list);
        for (int i = 0; i < stores.getAdapter().getCount(); i++) {
            if (stores.getAdapter().getItem(i).toString().equals(name)) {
                stores.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no store " + name);
    }

    /** Picks a photo from the album with the screen's photo button: the gallery answers with the picture's Uri. */
    protected static void pickPhoto(Activity screen, int photoButton) throws Exception {
        // Clicks the photo button, takes the popup it opens and chooses the album item, which
        // should start an ACTION_PICK intent.
        screen.findViewById(photoButton).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_album).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Writes a real 64×48 JPEG into the screen's cache directory, so code that opens or
        // decodes the returned Uri finds an image.
        File picture = new File(screen.getCacheDir(), "slip.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the pick request with RESULT_OK and a file Uri, as a gallery would.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
