package com.norrebex.vo.testing;

import static com.norrebex.vo.testing.AppTest.backend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/**
 * Helpers for the profile, rewards and help tests: an account of the test's own (so that edits
 * leave the seed accounts alone), signed in through the app's screens, and taps on drawer items.
 */
public final class ProfileSupport {

    public static final String PASSWORD = "secret12";

    private ProfileSupport() {}

    /** Signs up and confirms a new account on the stand-in, as its mail link would. */
    public static String newAccount(String name) {
        String email = AppTest.uniqueEmail(name);
        send("POST", "/v1/users.json", "{\"user\":{\"first_name\":\"Sam\",\"last_name\":\"Tester\",\"email\":\"" + email
                + "\",\"password\":\"" + PASSWORD + "\",\"phone_number\":\"(217) 555-0100\"}}");
        String code = backend().command("confirm " + email).split(" ")[1];
        send("PUT", "/v1/users/confirm.json", "{\"confirmation_code\":\"" + code + "\"}");
        return email;
    }

    /** Startup → Log in → Signin → Home. */
    public static HomeActivity signIn(String email, String password) {
        return AppTest.signInHome(email, password);
    }

    /** Taps a drawer item as the NavigationView does. */
    public static void drawer(NorrebexBaseActivity activity, int itemId) {
        activity.mNavigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(method + " " + path, 200, c.getResponseCode());
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
