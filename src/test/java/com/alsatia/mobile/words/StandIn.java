package com.alsatia.mobile.words;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: runs the stand-in service (stubs/wordbook_service.py) once per test JVM, points the
 * app's HTTP at it through the JVM's proxy setting, and waits for replies on the main looper.
 */
public final class StandIn {
    public static final String SERVICE = "http://api.vocab.example/webservices/mobile/ws_mobilewordbookex.asmx/";

    public static void start() throws IOException {
        if (System.getProperty("http.proxyPort") != null) {
            return;
        }
        Process service = new ProcessBuilder("python3", "stubs/wordbook_service.py")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String port = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
        Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** POSTs the JSON to the stand-in and returns the "d" of its answer. */
    public static Object call(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("d");
        }
    }

    /** Registers a new account with the stand-in and returns its user id. */
    public static String register(String mail, String password) throws Exception {
        String answer = (String) call(SERVICE + "Register",
                new JSONObject().put("userMail", mail).put("userPwd", password).toString());
        return answer.substring("SUCC:".length());
    }

    public static String newMail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for a shown alert dialog, other than a progress dialog or the one given. */
    public static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog != previous && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
