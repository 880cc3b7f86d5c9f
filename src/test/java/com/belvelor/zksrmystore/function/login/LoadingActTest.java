/*
 * Drives the launcher activity, LoadingAct, against `server` and checks where it goes after its
 * update check. It covers four cases: a normal start, a newer version offered in a dialog, a
 * server that cannot be reached, and a refused camera permission. Each test sets the server state
 * first, because the check runs as soon as setup() starts the activity. It then waits with waitFor
 * until the activity has queued its next start, and reads that start's class name through
 * nextScreen.
 */
package com.belvelor.zksrmystore.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.belvelor.zksrmystore.StubTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, from the launcher screen on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActTest extends StubTest {

    /**
     * Peek only looks at the queued intent, so the later get returns the same intent and removes
     * it from the queue.
     */
    private static String nextScreen(LoadingAct act) {
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void checksForUpdateThenOpensLogin() {
        LoadingAct act = Robolectric.buildActivity(LoadingAct.class).setup().get();
        assertEquals(LoginAct.class.getName(), nextScreen(act));
    }

    @Test
    public void newerVersionIsOfferedAndDecliningGoesOnToLogin() {
        // A higher version on the server makes the check offer an update, and the text given here
        // must reach the dialog unchanged.
        server.setMaxVersion(2, "1.1", "修复若干问题");
        LoadingAct act = Robolectric.buildActivity(LoadingAct.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        // While the dialog is up nothing has been started yet, so login follows only the user's
        // answer.
        assertNull(shadowOf(act).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginAct.class.getName(), nextScreen(act));
    }

    @Test
    public void unreachableServerShowsTheFailureAndGoesOnToLogin() {
        // Stopping the server makes the update request fail, but the activity still moves on to
        // login after showing the failure toast.
        server.stop();
        LoadingAct act = Robolectric.buildActivity(LoadingAct.class).setup().get();
        assertEquals(LoginAct.class.getName(), nextScreen(act));
        // The toast text is read from the android.R.id.message view inside the toast's own view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("检查更新失败", toast.getText().toString());
    }

    @Test
    public void refusedPermissionKeepsTheSplashScreen() throws Exception {
        // The permission is denied before the activity is built, so its check at start finds
        // CAMERA missing and requests it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        LoadingAct act = Robolectric.buildActivity(LoadingAct.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        // Removes the system permission screen from the queue so it is not taken for the next
        // screen at the end.
        shadowOf(act).getNextStartedActivity(); // Android's own permission screen
        // Hands the refusal straight to the activity, as the permission screen would.
        act.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The sleep and an idle waitFor give any delayed work time to run, so the null below means
        // nothing was started at all, not merely not yet.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
