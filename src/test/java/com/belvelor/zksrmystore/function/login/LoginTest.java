/*
 * Runs the login flow against `server`. It covers password login as the boss role, the saved login
 * that lets LoadingAct skip the form, the password reset by verification code, and the forced
 * re-login when the account's token changes. The login helper builds a fresh LoginAct for each
 * attempt, so every attempt starts from an empty form. next waits for a started intent and
 * consumes it, so each call sees a new start. Results are checked on screen through toasts and
 * started activities, and in SpHelper, where a successful login leaves the token and user object
 * that autoLoginAtStart and forcedReLogin rely on.
 */
package com.belvelor.zksrmystore.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.SpHelper;
import com.belvelor.widget.PassWordEditText;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.StubTest;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.function.MainAct;
import com.belvelor.zksrmystore.function.MerchantAct;
import com.belvelor.zksrmystore.function.login.forgetPwd.ForgetPwdAct;
import com.belvelor.zksrmystore.function.login.forgetPwd.ResetPwdAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, the auto-login at start, the lost password, the forced re-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StubTest {
    /**
     * The account in the server's user table. These tests expect 123456 to be its password at the
     * start.
     */
    private static final String PHONE = "13800138000";

    /** Fills the login form as the boss and presses 登录; returns the screen. */
    private Activity login(String phone, String password) {
        Activity act = Robolectric.buildActivity(LoginAct.class).setup().get();
        // Picks the boss role before typing. Every successful login here is expected to lead to
        // MerchantAct.
        act.findViewById(R.id.btn_boss_role).performClick();
        ((EditText) act.findViewById(R.id.al_et_account)).setText(phone);
        ((PassWordEditText) act.findViewById(R.id.al_et_pwd)).setEditText(password);
        // The click only starts the login. Callers wait on a toast or on next() for the outcome,
        // since the reply can come later.
        act.findViewById(R.id.al_bt_login).performClick();
        return act;
    }

    /** Waits for the screen to start the next one and returns its intent. */
    private static Intent next(Activity act) {
        // Consumes the intent, so a second call waits for a new start instead of returning this
        // one.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    private static SpHelper sp() {
        // Reads the same preferences the app writes, through the application context.
        return SpHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private JsonObject account() {
        // The first row of the server's user table, which holds the token the server hands out on
        // login.
        return server.table("user").get(0);
    }

    @Test
    public void login() {
        // An empty password is rejected without waiting, so the toast is already there when the
        // assertion runs.
        Activity act = login(PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        act = login(PHONE, "654321");
        // A wrong password is only refused after the reply arrives, hence the wait, and no screen
        // may be started.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(act).getNextStartedActivity());

        act = login(PHONE, "123456");
        assertEquals(MerchantAct.class.getName(), next(act).getComponent().getClassName());
        assertTrue(act.isFinishing());
        // The saved token must equal the one now in the server's row, and the saved user must
        // carry its store.
        assertEquals(account().get("token").getAsString(), sp().getString("token"));
        User user = sp().getObject("user", User.class);
        assertEquals("明记便利店一号店", user.curStore().store_name);
    }

    @Test
    public void autoLoginAtStart() {
        next(login(PHONE, "123456"));
        // Clears the in-memory user, so LoadingAct can reach MainAct only from what SpHelper saved
        // at login.
        MyApp.setCurrentUser(null); // a new start: only the saved login is left
        Activity loading = Robolectric.buildActivity(LoadingAct.class).setup().get();
        assertEquals(MainAct.class.getName(), next(loading).getComponent().getClassName());
    }

    @Test
    public void resetForgottenPassword() {
        Activity login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The reset screen is built from the intent the login screen started, so it gets the
        // extras that intent carries.
        Activity forget = Robolectric.buildActivity(ForgetPwdAct.class, next(login)).setup().get();
        forget.findViewById(R.id.btn_boss_role).performClick();
        ((EditText) forget.findViewById(R.id.et_phone)).setText(PHONE);
        forget.findViewById(R.id.btn_get_verification_code).performClick();
        // The server keeps the last code sent to each phone, and sending is asynchronous, so the
        // test waits for it to appear.
        waitFor(() -> server.lastVerCode(PHONE) != null);
        String code = server.lastVerCode(PHONE);

        EditText codeEdit = forget.findViewById(R.id.et_verification_code);
        // Picks a code sure to differ from the real one: 111111 when the real one is 000000,
        // otherwise 000000.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.bt_next_step).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forget).getNextStartedActivity());

        codeEdit.setText(code);
        forget.findViewById(R.id.bt_next_step).performClick();
        Activity reset = Robolectric.buildActivity(ResetPwdAct.class, next(forget)).setup().get();
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("abc789");
        ((EditText) reset.findViewById(R.id.et_confirm_pwd)).setText("abc789");
        reset.findViewById(R.id.bt_submit).performClick();
        // After the reset, the app returns to LoginAct with a success toast.
        assertEquals(LoginAct.class.getName(), next(reset).getComponent().getClassName());
        assertEquals("密码重置成功，请登录", ShadowToast.getTextOfLatestToast());

        // The old password must now fail and the new one succeed, which shows the reset reached
        // the server.
        Activity old = login(PHONE, "123456");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());
        assertEquals(MerchantAct.class.getName(), next(login(PHONE, "abc789")).getComponent().getClassName());
    }

    @Test
    public void forcedReLogin() {
        Intent merchant = next(login(PHONE, "123456"));
        // replaceToken gives the account a new token, so the one saved at login is out of date
        // when the merchant screen starts.
        server.replaceToken(PHONE);
        Activity act = Robolectric.buildActivity(MerchantAct.class, merchant).setup().get();
        // the login's loading dialog is the latest dialog until the re-login one shows
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其它设备上登录,请确认重新登陆！",
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        // Confirming the dialog finishes the screen and leaves an empty string as the saved token.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(act.isFinishing());
        assertEquals("", sp().getString("token"));
        Intent intent = shadowOf(act).getNextStartedActivity();
        // The re-login is started by an action, not a class, so the package manager resolves that
        // action to show it lands on LoginAct.
        assertEquals("com.belvelor.zksrmystore.employer.login", intent.getAction());
        assertEquals(LoginAct.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
    }
}
