package com.norrebex.vo.testing;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.servicerequest.ServiceOfferActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;
import com.norrebex.vo.application.NorrebexApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Helpers for the booking and payment tests: a small HTTPS client that sets up, on the backend
 * stand-in, what the app's request flow would have made (a signed-in or guest user, a vehicle, a
 * service request with offers, a saved card), and the app started as a returning user.
 */
public final class Booking {

    private static final String SERVER = "https://localhost:18443";

    private Booking() {}

    /** Session token of a seed user (password secret12). */
    public static String signIn(String email) throws Exception {
        return json("POST", "/v1/sessions.json", null, "{\"email\":\"" + email + "\",\"password\":\"secret12\"}").getString("sessionToken");
    }

    /** Session token of a new guest, as the request flow creates one for a visitor. */
    public static String guest() throws Exception {
        return json("POST", "/v1/users.json", null, "{\"user\":{\"first_name\":\"\",\"last_name\":\"\",\"email\":\"\",\"password\":\"\"}}").getString("sessionToken");
    }

    /** A 2016 Honda Civic in Springfield 62701 and an oil-change request for it; the shops there answer with offers. */
    public static long request(String token) throws Exception {
        long vehicle = json("POST", "/v1/users/vehicles.json", token,
                "{\"year\":2016,\"make\":\"Honda\",\"model\":\"Civic\",\"trim\":\"LX\",\"zipcode\":\"62701\",\"mileage\":42000}").getLong("id");
        return json("POST", "/v1/users/service_requests.json", token,
                "{\"vehicle_id\":" + vehicle + ",\"services\":[{\"service\":21}]}").getLong("id");
    }

    /** The offer the named shop made on the request. */
    public static long offer(long request, String shop) {
        Matcher m = Pattern.compile("offer #(\\d+) request #" + request + " " + Pattern.quote(shop) + " ").matcher(backend().command("shop offers " + request));
        if (!m.find()) {
            throw new AssertionError("no offer from " + shop + " on request #" + request);
        }
        return Long.parseLong(m.group(1));
    }

    /** Saves a card for the user from a card token, e.g. tok_visa_4242_12_30. */
    public static long card(String token, String cardToken) throws Exception {
        return json("POST", "/v1/users/credit_cards.json", token, "{\"stripe_customer_token\":\"" + cardToken + "\"}").getLong("id");
    }

    /**
     * The app opened by a user who signed in before: Startup loads and caches the profile and
     * starts Home (not built here; its rows belong to the dashboard tests).
     */
    public static StartupActivity startAs(String token) {
        NorrebexApplication app = NorrebexApplication.getContext();
        app.saveSessionTokenPreference(token);
        app.saveIsLoggedInPreference(true);
        app.isOpeningAppFirstTime();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        started(startup, HomeActivity.class);
        return startup;
    }

    /** Waits for the screen to start an activity of the type and takes its intent off the queue. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(type.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** The offer screen as a new-offer push opens it, once its offer and request are loaded. */
    public static ServiceOfferActivity openOffer(Activity from, long offerId) {
        Intent intent = ServiceOfferActivity.newIntentForPushMessage(from, (int) offerId);
        ServiceOfferActivity offer = Robolectric.buildActivity(ServiceOfferActivity.class, intent).setup().get();
        waitFor("the offer", () -> offer.findViewById(R.id.content).getVisibility() == android.view.View.VISIBLE);
        return offer;
    }

    /** Hands the result a finished screen set to the screen that started it. */
    public static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static JSONObject json(String method, String path, String token, String body) throws Exception {
        return new JSONObject(call(method, path, token, body));
    }

    /** One request to the backend stand-in; the response body, or an AssertionError for an error status. */
    public static String call(String method, String path, String token, String body) throws Exception {
        backend();
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("sessionToken", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String text = bytes.toString("UTF-8");
        if (code >= 400) {
            throw new AssertionError(method + " " + path + " -> " + code + " " + text);
        }
        return text;
    }
}
