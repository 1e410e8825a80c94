package com.norrebex.vo.testing;

import static com.norrebex.vo.testing.AppTest.backend;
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

import com.norrebex.vo.android.servicerequest.HomeActivity;



import org.json.JSONObject;

/**
 * Helpers for the vehicle tests: an owner's account with a vehicle is set up through the backend
 * stand-in's own API (or the seed account garage@example.com is used), then the app is driven from
 * its start screen.
 */
public final class VehiclesAppTest {

    private VehiclesAppTest() {}

    /** Signs in through the start screen and returns Home. */
    public static HomeActivity signIn(String email) {
        return AppTest.signInHome(email, "secret12");
    }

    /** An active account of its own with one vehicle (2016 Honda Civic LX in 62701, 42000 miles). */
    public static String newOwnerWithVehicle() throws Exception {
        backend();
        String email = AppTest.uniqueEmail("owner");
        call("POST", "/v1/users.json", null, new JSONObject().put("user", new JSONObject()
                .put("first_name", "Casey").put("last_name", "Owner").put("email", email)
                .put("password", "secret12").put("phone_number", "(217) 555-0101")));
        String code = backend().command("confirm " + email).split(" ")[1];
        String token = new JSONObject(call("PUT", "/v1/users/confirm.json", null,
                new JSONObject().put("confirmation_code", code))).getString("sessionToken");
        call("POST", "/v1/users/vehicles.json", token, new JSONObject().put("year", 2016).put("make", "Honda")
                .put("model", "Civic").put("trim", "LX").put("zipcode", "62701").put("mileage", 42000));
        return email;
    }

    private static String call(String method, String path, String token, JSONObject body) throws Exception {
        return Booking.call(method, path, token, body == null ? null : body.toString());
    }

    /** Waits for the screen to start another one and returns its intent, without building it. */
    public static android.content.Intent started(android.app.Activity from, Class<?> type) {
        android.content.Intent[] intent = new android.content.Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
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
