package com.alsatia.mobile.words;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.alsatia.mobile.words.net.HttpConnector;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: runs the stand-in service (stubs/wordbook_service.py) once per test JVM, points the
 * app's HTTPS at it through the JVM's proxy setting, trusting the stand-in's own certificate, and
 * waits for replies on the main looper.
 */
public final class StandIn {
    public static final String SERVICE = "https://api.vocab.example/webservices/mobile/ws_mobilewordbookex.asmx/";

    public static void start() throws IOException {
        if (System.getProperty("http.proxyPort") != null) {
            return;
        }
        Process service = new ProcessBuilder("python3", "stubs/wordbook_service.py")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String port = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine();
        Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("standin.port", port);
        unreachable(false);
        try (InputStream in = new FileInputStream("stubs/stand-in-cert.pem")) {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Sends the app's requests nowhere (a closed port), or back to the stand-in. */
    public static void unreachable(boolean unreachable) {
        String port = unreachable ? "1" : System.getProperty("standin.port");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
    }

    private static String cookie;

    /** POSTs the JSON to the stand-in, with the session of the last signIn, and returns its "d". */
    public static Object call(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            if (connection.getHeaderField("Set-Cookie") != null) {
                cookie = connection.getHeaderField("Set-Cookie");
            }
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("d");
        }
    }

    /** Registers a new account with the stand-in and returns its user id. */
    public static String register(String mail, String password) throws Exception {
        String answer = (String) call(SERVICE + "Register",
                new JSONObject().put("userMail", mail).put("userPwd", password).toString());
        return answer.substring("SUCC:".length());
    }

    /**
     * Registers a new account and logs it in, here and through the app's own HttpConnector, which
     * keeps the session cookie for the app's later requests; returns the user id.
     */
    public static String signIn() throws Exception {
        String mail = newMail();
        String userId = register(mail, "secret");
        String account = new JSONObject().put("userMail", mail).put("userPwd", "secret").toString();
        call(SERVICE + "Login", account);
        HttpConnector login = new HttpConnector();
        login.setUrl(SERVICE + "Login");
        login.setParams(account);
        assertTrue(login.initConn());
        return userId;
    }

    /** Creates a book for the signed-in user with the stand-in; returns its row id. */
    public static String createBook(int dictType, String beginDate) throws Exception {
        return (String) call("https://www.wordbook.example/webservices/mobile/ws_mobilewordbookex.asmx/CreateWordBook",
                "{\"dictType\":" + dictType + ",\"sortType\":0,\"listCountDaily\":2,\"beginDate\":\"" + beginDate + "\"}");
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
