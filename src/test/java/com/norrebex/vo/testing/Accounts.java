package com.norrebex.vo.testing;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.norrebex.vo.R;
import com.norrebex.vo.android.signuplogin.SigninActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;

/** Sign-in and account helpers for the start-up, sign-in and sign-up tests. */
public final class Accounts {

    private Accounts() {}

    /** Starts the app, opens Log in and submits the e-mail and password; returns the sign-in screen. */
    public static SigninActivity signIn(String email, String password) {
        backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_login_button);
        SigninActivity signin = next(startup, SigninActivity.class);
        type(signin, R.id.signuplogin_signin_email_address, email);
        type(signin, R.id.signuplogin_signin_email_password, password);
        tap(signin, R.id.signuplogin_signin_login_button);
        return signin;
    }

    /** Registers an (inactive) account on the backend, as another device would. */
    public static void register(String email, String phone) {
        String body = "{\"user\":{\"first_name\":\"Sam\",\"last_name\":\"Test\",\"email\":\"" + email
                + "\",\"password\":\"secret12\",\"phone_number\":\"" + phone + "\"}}";
        assertEquals(200, http("POST", backend().baseUrl() + "/v1/users.json", body));
    }

    /** The confirmation link the backend mailed to this account. */
    public static String confirmationLink(String email) {
        String line = backend().command("confirm " + email);
        return line.substring(line.indexOf(" link ") + 6).trim();
    }

    /** Opens the mailed confirmation link in a browser. */
    public static void confirmInBrowser(String email) {
        assertEquals(200, http("GET", confirmationLink(email), null));
    }

    /**
     * Lets the background calls the screens started finish within this test, so that none of them
     * answers into the next test (their toasts would show there).
     */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 2; i++) {
            waitFor("background calls", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static int http(String method, String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
