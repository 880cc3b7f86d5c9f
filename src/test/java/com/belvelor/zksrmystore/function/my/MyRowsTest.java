package com.belvelor.zksrmystore.function.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.function.MerchantAct;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the tests of MyAct's rows share: screens opened from MyAct, typing, dialogs, lists. */
public abstract class MyRowsTest extends StubTest {
    protected final List<ActivityController<?>> screens = new ArrayList<>();
    /** The intent of the screen opened last, for handing its result back. */
    protected Intent started;

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** Clicks the view and builds the screen it starts. */
    protected <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return build(cls, started);
    }

    protected <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Pauses and resumes the screen, as coming back to it does. */
    protected void resume(Activity act) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == act) {
                screen.pause().resume();
            }
        }
    }

    /** The dashboard, then MyAct from its gear. */
    protected MyAct my() {
        ActivityController<MerchantAct> dashboard = dashboard();
        screens.add(dashboard);
        return open(dashboard.get(), R.id.act_mine_set, MyAct.class);
    }

    protected static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    protected static void click(Activity act, int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static ListView list(Activity act, int id) {
        return act.findViewById(id);
    }

    protected static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The dialog (a BaseDialogFragment) that the screen shows. */
    protected static Dialog dialog(FragmentActivity act) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) act.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
    }

    /** The list of the screen's list dialog. */
    protected static ListView dialogList(FragmentActivity act) {
        return dialog(act).findViewById(R.id.lv_list);
    }

    /** Presses OK in the screen's confirm dialog. */
    protected static void confirm(FragmentActivity act) {
        dialog(act).findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the open date picker, turns the year wheel by the given years and presses 完成. */
    protected static void pickYear(int years) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.year);
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 - years * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 - years * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
