package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.norrebex.stub.backend.Json;
import com.norrebex.vo.testing.AppTest;
import com.norrebex.vo.testing.Booking;

import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Puts a fresh user's requests into the states the dashboard tests start from: the user's side goes
 * through the backend stand-in's HTTP API (as the request and booking screens would), the shop's
 * side through its shop commands.
 */
final class RequestStates {

    static final long SHOP = 101; // Capitol Auto Care: serves 62701, no house calls

    final String email = uniqueEmail("dash");
    private String session;
    private Long vehicleId;
    private Long cardId;

    RequestStates() {
        backend();
        Map<String, Object> user = Json.obj("first_name", "Dana", "last_name", "Park", "email", email,
                "password", "secret12", "phone_number", "(217) 555-0111");
        call("POST", "/v1/users.json", Json.obj("user", user));
        String code = backend().command("confirm " + email).split(" ")[1];
        session = Json.str(Json.map(call("PUT", "/v1/users/confirm.json", Json.obj("confirmation_code", code))), "sessionToken");
    }

    long vehicle() {
        if (vehicleId == null) {
            vehicleId = id(call("POST", "/v1/users/vehicles.json", Json.obj("year", 2016, "make", "Honda", "model", "Civic",
                    "trim", "LX", "zipcode", "62701", "mileage", 42000)));
        }
        return vehicleId;
    }

    /** An oil change request with offers from the shops around 62701. */
    long open() {
        return id(call("POST", "/v1/users/service_requests.json", Json.obj("vehicle_id", vehicle(),
                "services", List.of(Json.obj("service", 21)))));
    }

    /** Books SHOP's offer with a card: the request waits for the user's times (VS). */
    long booked() {
        long sr = open();
        if (cardId == null) cardId = id(call("POST", "/v1/users/credit_cards.json", Json.obj("stripe_customer_token", "tok_visa")));
        for (Object o : Json.list(call("GET", "/v1/users/service_requests/" + sr + "/offers.json", null))) {
            if (Json.lng(Json.map(Json.map(o).get("location")), "id") == SHOP) {
                call("PUT", "/v1/users/service_requests/" + sr + "/offers/" + id(o) + ".json", Json.obj("credit_card_id", cardId));
            }
        }
        return sr;
    }

    /** Booked, with two of the shop's slots offered by the user (pending confirmation). */
    long timesSent() {
        long sr = booked();
        List<Object> slots = Json.list(Json.map(call("GET", "/v1/users/service_requests/" + sr + "/appointment_proposals/" + SHOP
                + ".json?number_of_days=30", null)).get("slots"));
        call("POST", "/v1/users/service_requests/" + sr + "/appointment_proposals.json", Json.obj("key",
                List.of(Json.str(Json.map(slots.get(0)), "key"), Json.str(Json.map(slots.get(1)), "key")), "autoschedule", false));
        return sr;
    }

    long confirmed() {
        long sr = timesSent();
        shop("accept " + sr);
        return sr;
    }

    long settled() {
        long sr = confirmed();
        shop("settle " + sr);
        return sr;
    }

    long expired() {
        long sr = open();
        shop("expire " + sr);
        return sr;
    }

    static void shop(String command) {
        String out = backend().command("shop " + command);
        assertTrue(out, !out.startsWith("error") && !out.startsWith("unknown"));
    }

    /** The request as the backend stand-in has it now. */
    Map<String, Object> request(long sr) {
        return Json.map(call("GET", "/v1/users/service_request/" + sr + ".json", null));
    }

    /** The request's appointment status code (VS, VT, PC, SC …) as the backend stand-in has it now. */
    String appointmentStatus(long sr) {
        return Json.str(Json.map(request(sr).get("appointment_status")), "status");
    }

    /** Signs in through the app's screens, as the user reaches the dashboard. */
    HomeActivity home() {
        return AppTest.signInHome(email, "secret12");
    }

    /** Waits for an alert (not the progress spinner) to show and returns it. */
    static AlertDialog alert(String what) {
        waitFor(what, () -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Presses one of an alert's buttons. */
    static void press(AlertDialog alert, int button) {
        assertTrue(alert.getButton(button).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long id(Object json) {
        return Json.lng(Json.map(json), "id");
    }

    Object call(String method, String path, Object body) {
        try {
            return Json.parse(Booking.call(method, path, session, body == null ? null : Json.write(body)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
