/*
 * Robolectric tests for the account screens: registration, login, the stored user, the About
 * buttons, the two response listeners and the user content provider. Screens are built with
 * Robolectric and driven by clicking their views. StandIn.start runs before each test, and the
 * tests use StandIn to create accounts, make fresh mails, wait on conditions and wait for dialogs.
 * Network outcomes are awaited through StandIn. The listener tests instead call onConnectListener
 * directly and record which message codes reach the handler.
 */
package com.alsatia.mobile.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alsatia.mobile.words.data.UserInfo;
import com.alsatia.mobile.words.db.UserContract;
import com.alsatia.mobile.words.db.UserDictContract;
import com.alsatia.mobile.words.db.UserTable;
import com.alsatia.mobile.words.wordbook.WordBookCreation;
import com.alsatia.mobile.words.wordbook.WordBookList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void startStandIn() throws Exception {
        StandIn.start();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static LoginActivity loginScreen() {
        // setup drives create, start and resume, so onCreate has already filled the form from any
        // stored user.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static RegisterActivity registerScreen(LoginActivity login) {
        login.findViewById(R.id.btn_register).performClick();
        // The register button starts RegisterActivity for a result; Robolectric does not launch
        // it, so its intent is taken from the shadow and used to build the screen.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    static void fillRegister(RegisterActivity register, String mail, String password, String again) {
        type(register, R.id.et_mail, mail);
        type(register, R.id.et_pwd, password);
        type(register, R.id.et_pwd_again, again);
    }

    /** Logs in from the login screen and returns the book list intent it starts. */
    static Intent logIn(LoginActivity login, String mail, String password) throws Exception {
        type(login, R.id.et_account, mail);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        // The lambda stores the started intent in the array so that it can be returned once the
        // condition holds.
        StandIn.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    static List<UserInfo> storedUsers() {
        ArrayList users = UserTable.getUsers(RuntimeEnvironment.getApplication());
        // A null from getUsers becomes an empty list so that callers can ask for its size.
        return users == null ? new ArrayList<UserInfo>() : users;
    }

    @Test
    public void registeringHandsTheAccountBackToTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        RegisterActivity register = registerScreen(login);
        String mail = StandIn.newMail();
        fillRegister(register, mail, "secret", "secret");

        register.findViewById(R.id.btn_register).performClick();
        // The success dialog's confirm button returns the result; idling runs the queued work so
        // the activity has finished.
        StandIn.awaitDialog(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(register.isFinishing());
        // The register result is fed to the login screen by hand; receiveResult matches the intent
        // to the request started in registerScreen.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class),
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(mail, text(login, R.id.et_account));
        assertEquals("secret", text(login, R.id.et_password));
    }

    @Test
    public void aTakenMailShowsTheRefusalAndRetrySendsAgain() throws Exception {
        String mail = StandIn.newMail();
        // Registering the mail beforehand makes this second registration with it be refused.
        StandIn.register(mail, "first");
        RegisterActivity register = registerScreen(loginScreen());
        fillRegister(register, mail, "secret", "secret");

        register.findViewById(R.id.btn_register).performClick();
        AlertDialog refusal = StandIn.awaitDialog(null);
        assertEquals("This mail is already registered", shadowOf(refusal).getMessage().toString());
        assertEquals("Cancel", refusal.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // awaitDialog is given the refusal this time, so retry must bring up a further dialog
        // while the screen stays open.
        StandIn.awaitDialog(refusal);
        assertFalse(register.isFinishing());
    }

    @Test
    public void theInputCheckRefusesBadInputOnScreenWithoutARequest() throws Exception {
        RegisterActivity register = registerScreen(loginScreen());
        // Each row holds the mail, password, repeat and expected toast text. The empty-password
        // row leaves the repeat empty too, so only the empty check can fail.
        String[][] cases = {
            {"", "secret", "secret", "Enter a valid mail address."},
            {"no-at-sign.example.com", "secret", "secret", "Enter a valid mail address."},
            {"a@example.com", "", "", "Enter a password."},
            {"a@example.com", "secret", "secreT", "The two passwords differ."},
        };
        for (String[] c : cases) {
            fillRegister(register, c[0], c[1], c[2]);
            register.findViewById(R.id.btn_register).performClick();
            // Idling lets any queued work run, so a spinner that is not showing and no alert
            // dialog show that no request was started.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(register.progressDialog.isShowing());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        fillRegister(register, "a@example.com", "secret", "secret");
        // The valid form passes the check without a click, so no request is sent.
        assertTrue(register.isInputValid());
    }

    @Test
    public void loggingInStoresTheUserAndOpensItsBookList() throws Exception {
        String mail = StandIn.newMail();
        String userId = StandIn.register(mail, "secret");

        Intent books = logIn(loginScreen(), mail, "secret");

        assertEquals(WordBookList.class.getName(), books.getComponent().getClassName());
        // The user id from registration must reach the book list as the user_id extra.
        assertEquals(userId, books.getStringExtra("user_id"));
        UserInfo user = storedUsers().get(0);
        assertEquals(mail, user.account);
        assertEquals(userId, user.userId);
        // A fresh login screen shows the stored user, which proves onLoggedIn saved both the
        // account and the password.
        LoginActivity nextStart = loginScreen();
        assertEquals(mail, text(nextStart, R.id.et_account));
        assertEquals("secret", text(nextStart, R.id.et_password));
    }

    @Test
    public void aWrongPasswordShowsTheFailureAndRetrySendsAgain() throws Exception {
        String mail = StandIn.newMail();
        StandIn.register(mail, "secret");
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, mail);
        type(login, R.id.et_password, "wrong");

        login.findViewById(R.id.btn_login).performClick();
        AlertDialog failure = StandIn.awaitDialog(null);
        assertEquals("The password is wrong", shadowOf(failure).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Retry must read the form again: with the corrected password typed first, it ends in a
        // started activity.
        type(login, R.id.et_password, "secret");
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void anotherAccountReplacesTheStoredUser() throws Exception {
        String first = StandIn.newMail();
        StandIn.register(first, "one");
        logIn(loginScreen(), first, "one");
        String second = StandIn.newMail();
        String secondId = StandIn.register(second, "two");

        LoginActivity login = loginScreen();
        // The first account is still shown until the second login replaces the stored row.
        assertEquals(first, text(login, R.id.et_account));
        logIn(login, second, "two");

        // Only one user row remains, and it now holds the second account's id.
        assertEquals(1, storedUsers().size());
        assertEquals(secondId, storedUsers().get(0).userId);
        assertEquals(second, text(login, R.id.et_account));
    }

    @Test
    public void backOnTheLoginScreenAsksBeforeLeaving() {
        LoginActivity login = loginScreen();
        login.onBackPressed();
        // The latest dialog is the exit question; idling lets the click's work run before
        // isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());

        login.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void theAboutButtonsOpenAbout() throws Exception {
        RegisterActivity register = registerScreen(loginScreen());
        register.findViewById(R.id.titlebar_right).performClick();
        assertOpensAbout(register);

        // The list gets a user_id extra the way LoginActivity passes one.
        Intent intent = new Intent().putExtra("user_id", "none");
        WordBookList list = Robolectric.buildActivity(WordBookList.class, intent).setup().get();
        list.findViewById(R.id.titlebar_right).performClick();
        assertOpensAbout(list);

        WordBookCreation creation = Robolectric.buildActivity(WordBookCreation.class).setup().get();
        // The creation screen's About button is ll_title_right, not the titlebar_right used by the
        // other two screens.
        creation.findViewById(R.id.ll_title_right).performClick();
        Activity about = assertOpensAbout(creation);
        // The About screen formats the build's versionName into the version text, expected here as
        // Version 1.0.
        assertEquals("Version 1.0", text(about, R.id.tv_version));
    }

    private static Activity assertOpensAbout(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Building the About activity from the started intent lets the caller check its version
        // text.
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    /** A handler that records the what of each message the response listeners send. */
    static Handler recorder(List<Integer> whats) {
        // Bound to the main looper, so recorded codes appear only once the test idles it.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        };
    }

    @Test
    public void theLoginResponseIsReadForSuccessRefusalAndBrokenBodies() throws Exception {
        LoginActivity login = loginScreen();
        List<Integer> whats = new ArrayList<>();
        login.handler = recorder(whats);
        LoginResponseListener listener = new LoginResponseListener(login);

        // The calls feed, in order, a success with id and version, a FAIL reason, SUCC with no id,
        // an empty body, non-JSON text and a connect error. errorMessage is read after each call
        // so a later one cannot hide it, and it is reset to null where the next expected text
        // equals the previous one.
        listener.onConnectListener("Login", 200, "{\"d\":\"SUCC:42-VER:7\"}".getBytes());
        listener.onConnectListener("Login", 200, "{\"d\":\"FAIL:No account has this mail\"}".getBytes());
        String refusal = login.errorMessage;
        listener.onConnectListener("Login", 200, "{\"d\":\"SUCC\"}".getBytes());
        String noId = login.errorMessage;
        listener.onConnectListener("Login", 200, "".getBytes());
        String empty = login.errorMessage;
        login.errorMessage = null;
        listener.onConnectListener("Login", 200, "<html>".getBytes());
        String broken = login.errorMessage;
        login.errorMessage = null;
        listener.onConnectListener("Login", 0, new java.io.IOException("offline"));
        shadowOf(Looper.getMainLooper()).idle();

        // SUCC:42-VER:7 yields user id 42 and version 7, and the text after FAIL: becomes the
        // message; empty bodies, broken bodies and failed connections all fall back to
        // tip_login_exception.
        assertEquals("42", login.userId);
        assertEquals("7", login.version);
        assertEquals("No account has this mail", refusal);
        assertEquals(login.getString(R.string.tip_read_userid_failed), noId);
        assertEquals(login.getString(R.string.tip_login_exception), empty);
        assertEquals(login.getString(R.string.tip_login_exception), broken);
        assertEquals(login.getString(R.string.tip_login_exception), login.errorMessage);
        // Only the first body succeeds, so the codes are one 2 followed by five 1s.
        assertEquals(List.of(2, 1, 1, 1, 1, 1), whats);
    }

    @Test
    public void theRegisterResponseIsReadForSuccessRefusalAndBrokenBodies() throws Exception {
        RegisterActivity register = registerScreen(loginScreen());
        List<Integer> whats = new ArrayList<>();
        register.handler = recorder(whats);
        RegisterResponseListener listener = new RegisterResponseListener(register);

        // The register bodies are SUCC with an id, bare refusal text, a FAIL reason, an empty
        // body, a JSON array and a null body.
        listener.onConnectListener("Register", 200, "{\"d\":\"SUCC:1234\"}".getBytes());
        listener.onConnectListener("Register", 200, "{\"d\":\"This mail is already registered\"}".getBytes());
        String refusal = register.errorMessage;
        listener.onConnectListener("Register", 200, "{\"d\":\"FAIL:The mail server refused\"}".getBytes());
        String reason = register.errorMessage;
        register.errorMessage = null;
        listener.onConnectListener("Register", 200, "".getBytes());
        String empty = register.errorMessage;
        register.errorMessage = null;
        listener.onConnectListener("Register", 200, "[1]".getBytes());
        String broken = register.errorMessage;
        listener.onConnectListener("Register", 200, (byte[]) null);
        shadowOf(Looper.getMainLooper()).idle();

        // Bare text is shown as it is and FAIL: is stripped, while the other broken bodies use
        // tip_register_server_error.
        assertEquals("1234", register.userId);
        assertEquals("This mail is already registered", refusal);
        assertEquals("The mail server refused", reason);
        assertEquals(register.getString(R.string.tip_register_server_error), empty);
        assertEquals(register.getString(R.string.tip_register_server_error), broken);
        // Again only the first body counts as success.
        assertEquals(List.of(2, 1, 1, 1, 1, 1), whats);
    }

    @Test
    public void theProviderRoutesItsTwoTablesAndRefusesOtherUris() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues user = new ContentValues();
        user.put("account", "a@example.com");
        user.put("userID", "7");
        // The returned row URI names a single row, which the provider refuses just like the
        // unknown path below.
        Uri row = resolver.insert(UserContract.CONTENT_URI, user);
        ContentValues dict = new ContentValues();
        dict.put("rowID", "9");
        resolver.insert(UserDictContract.CONTENT_URI, dict);

        assertEquals(1, resolver.query(UserContract.CONTENT_URI, null, null, null, null).getCount());
        assertEquals(1, resolver.update(UserDictContract.CONTENT_URI, dict, "rowID=?", new String[] {"9"}));
        // Deleting with a rowID that no dict row has removes nothing, while the user row added
        // above is deleted by its userID.
        assertEquals(0, resolver.delete(UserDictContract.CONTENT_URI, "rowID=?", new String[] {"7"}));
        assertEquals(1, resolver.delete(UserContract.CONTENT_URI, "userID=?", new String[] {"7"}));

        Uri other = Uri.parse("content://com.alsatia.mobile.words.wb_basic/wb_other");
        // Each of query, insert, update and delete must throw IllegalArgumentException for both
        // URIs.
        for (Uri uri : new Uri[] {row, other}) {
            try {
                resolver.query(uri, null, null, null, null);
                fail("query " + uri);
            } catch (IllegalArgumentException expected) {
            }
            try {
                resolver.insert(uri, user);
                fail("insert " + uri);
            } catch (IllegalArgumentException expected) {
            }
            try {
                resolver.update(uri, user, null, null);
                fail("update " + uri);
            } catch (IllegalArgumentException expected) {
            }
            try {
                resolver.delete(uri, null, null);
                fail("delete " + uri);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
