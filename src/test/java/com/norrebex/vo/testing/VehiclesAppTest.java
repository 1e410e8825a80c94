package com.norrebex.vo.testing;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.signuplogin.SigninActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Helpers for the vehicle jobs: an owner's account, vehicles and a settled service request are
 * set up through the backend stand-in's own API, then the app is driven from its start screen.
 */
public final class VehiclesAppTest {

    private VehiclesAppTest() {}

    /** Signs in through the start screen and returns Home. */
    public static HomeActivity signIn(String email) {
        backend();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_login_button);
        SigninActivity signin = next(startup, SigninActivity.class);
        type(signin, R.id.signuplogin_signin_email_address, email);
        type(signin, R.id.signuplogin_signin_email_password, "secret12");
        signin.loginMain(null);
        return next(signin, HomeActivity.class);
    }

    /** An active account of its own with one vehicle (2016 Honda Civic LX in 62701). */
    public static Owner newOwnerWithVehicle() throws Exception {
        backend();
        Owner owner = new Owner();
        owner.email = AppTest.uniqueEmail("owner");
        call("POST", "/v1/users.json", null, new JSONObject().put("user", new JSONObject()
                .put("first_name", "Casey").put("last_name", "Owner").put("email", owner.email)
                .put("password", "secret12").put("phone_number", "(217) 555-0101")));
        String code = backend().command("confirm " + owner.email).split(" ")[1];
        owner.token = new JSONObject(call("PUT", "/v1/users/confirm.json", null,
                new JSONObject().put("confirmation_code", code))).getString("sessionToken");
        owner.vehicleId = addVehicle(owner, 2016, "Honda", "Civic", "LX");
        return owner;
    }

    /** Adds a vehicle in 62701 with 42000 miles to the owner's account and returns its id. */
    public static long addVehicle(Owner owner, int year, String make, String model, String trim) throws Exception {
        return new JSONObject(call("POST", "/v1/users/vehicles.json", owner.token, new JSONObject()
                .put("year", year).put("make", make).put("model", model).put("trim", trim)
                .put("zipcode", "62701").put("mileage", 42000))).getLong("id");
    }

    /** A service request for the owner's vehicle, booked with a card and settled by the shop. */
    public static long settledRequest(Owner owner) throws Exception {
        long card = new JSONObject(call("POST", "/v1/users/credit_cards.json", owner.token,
                new JSONObject().put("stripe_customer_token", "tok_visa_4242"))).getLong("id");
        long request = new JSONObject(call("POST", "/v1/users/service_requests.json", owner.token, new JSONObject()
                .put("vehicle_id", owner.vehicleId).put("zipcode", "62701")
                .put("services", new JSONArray().put(new JSONObject().put("service", 11)))))
                .getLong("id");
        long offer = new JSONArray(call("GET", "/v1/users/service_requests/" + request + "/offers.json",
                owner.token, null)).getJSONObject(0).getLong("id");
        call("PUT", "/v1/users/service_requests/" + request + "/offers/" + offer + ".json", owner.token,
                new JSONObject().put("credit_card_id", card).put("address", "1 Main St"));
        String settled = backend().command("shop settle " + request);
        if (!settled.contains("settled")) fail(settled);
        return request;
    }

    public static final class Owner {
        public String email, token;
        public long vehicleId;
    }

    private static String call(String method, String path, String token, JSONObject body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:18443" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) c.setRequestProperty("sessionToken", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            String text = bytes.toString(StandardCharsets.UTF_8);
            if (status >= 400) fail(method + " " + path + " -> " + status + " " + text);
            return text;
        }
    }

    /** Waits for the screen to start another one and returns its intent, without building it. */
    public static android.content.Intent started(android.app.Activity from, Class<?> type) {
        android.content.Intent[] intent = new android.content.Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Lets the main looper run for the given time (delayed messages such as debounced input). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays the list out and taps the row whose text contains the given text. */
    public static void tapRow(RecyclerView list, String text) {
        View row = rowWith(list, text);
        if (row == null) fail("no row with \"" + text + "\"");
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list shows a row with the given text and returns it. */
    public static View waitForRow(RecyclerView list, String text) {
        View[] row = new View[1];
        waitFor("a row with \"" + text + "\"", () -> (row[0] = rowWith(list, text)) != null);
        return row[0];
    }

    private static View rowWith(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (contains(child, text)) return child;
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (contains(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    public static void assertText(String expected, View view) {
        assertEquals(expected, ((TextView) view).getText().toString());
    }
}
