/*
 * Robolectric test base for the rows of MyAct. It reaches MyAct by clicking the dashboard's gear,
 * and it drives whichever dialog or date picker the screen has just shown. Each helper runs the
 * main looper after its clicks, so the dismissals and callbacks those clicks post have already
 * happened when the caller asserts.
 */
package com.belvelor.zksrmystore.function.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.function.MerchantAct;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of MyAct's rows share: MyAct from the dashboard, the list and confirm dialogs, the date picker. */
public abstract class MyRowsTest extends StubTest {
    /** The dashboard, then MyAct from its gear. */
    protected MyAct my() {
        // The dashboard's controller goes into screens, as the tests do with every controller they
        // build themselves.
        ActivityController<MerchantAct> dashboard = dashboard();
        screens.add(dashboard);
        // The gear click on the dashboard is what launches MyAct, so MyAct is built from that
        // launch.
        return open(dashboard.get(), R.id.act_mine_set, MyAct.class);
    }

    /** The list of the screen's list dialog. */
    protected static ListView dialogList(FragmentActivity act) {
        // Looks up R.id.lv_list in the dialog the screen has open, whichever dialog that is.
        return inDialog(act, R.id.lv_list);
    }

    /** Presses OK in the screen's confirm dialog. */
    protected static void confirm(FragmentActivity act) {
        inDialog(act, R.id.btn_ok).performClick();
        // The OK click may only post its work, so the looper is idled to run it before the caller
        // looks at lists or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the open date picker, turns the year wheel by the given years and presses 完成. */
    protected static void pickYear(int years) {
        // The picker is taken as the latest dialog shown, so this must be called right after the
        // action that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.year);
        // One year of turning is 40 dp of drag, converted to pixels. With density 1.5 the step is
        // 60 px, so years = 2 ends the drag at y = 100 − 120 = −20 (upwards), and years = −1 ends
        // it at y = 160 (downwards).
        float step = 40 * wheel.getResources().getDisplayMetrics().density;
        // All three events share the down time t and are spaced 50 ms apart, so the wheel receives
        // them as one gesture, not as separate taps.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 - years * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 - years * step, 0));
        // Runs what the gesture posted before 完成 is pressed, so the wheel has settled on its new
        // year first.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_finish).performClick();
        // Idles again so the picker's result has reached the screen when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
