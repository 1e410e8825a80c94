package com.norrebex.vo.testing;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.waitFor;

import android.view.View;
import android.widget.ListView;

import com.norrebex.stub.backend.Json;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowServiceOffersItem;
import com.norrebex.vo.android.ListRowVehicleServicePendingOpenrequestItem;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.android.servicerequest.ServiceOfferActivity;
import com.norrebex.vo.android.servicerequest.ServiceOffersActivity;

import java.util.Map;


/**
 * Offers need a service request: a new confirmed user with a vehicle in 62701 asks for an oil
 * change through the backend stand-in's HTTP API (the three Springfield shops then make offers),
 * and the app signs in as that user and opens the request's offers from Home.
 */
public final class OfferTesting {

    private OfferTesting() {}

    /** Creates the user and the request; returns the request id. */
    public static long userWithOpenRequest(String email) throws Exception {
        backend();
        call("POST", "/v1/users.json", null, Json.obj("user", Json.obj("first_name", "Kim", "last_name", "Offer",
                "email", email, "password", "secret12", "phone_number", "(217) 555-0142", "promo_code", "WELCOME10")));
        String code = backend().command("confirm " + email).split(" ")[1];
        String token = Json.str(call("PUT", "/v1/users/confirm.json", null, Json.obj("confirmation_code", code)), "sessionToken");
        Map<String, Object> vehicle = call("POST", "/v1/users/vehicles.json", token, Json.obj("year", 2016, "make", "Honda",
                "model", "Civic", "trim", "LX", "zipcode", "62701"));
        Map<String, Object> request = call("POST", "/v1/users/service_requests.json", token, Json.obj("vehicle_id", vehicle.get("id"),
                "zipcode", "62701", "services", java.util.List.of(Json.obj("service", 21))));
        return Json.lng(request, "id");
    }

    /** The id of the offer the named shop made on the request (from the shop-side command list). */
    public static long offerId(long requestId, String shop) {
        for (String line : backend().command("shop offers " + requestId).split("\n")) {
            if (line.contains(shop)) {
                return Long.parseLong(line.split(" ")[1].substring(1));
            }
        }
        throw new IllegalStateException("no offer from " + shop + " on #" + requestId);
    }

    public static HomeActivity signIn(String email) {
        return AppTest.signInHome(email, "secret12");
    }

    /** Signs in and taps the open request's row on Home. */
    public static ServiceOffersActivity offersFromHome(String email) {
        HomeActivity home = signIn(email);
        ListView list = home.findViewById(R.id.servicerequest_home_listview);
        waitFor("the open request on Home", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) instanceof ListRowVehicleServicePendingOpenrequestItem);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.list_row_vehicle_service_status_body).performClick();
        return next(home, ServiceOffersActivity.class);
    }

    /** Opens the offers from Home and taps the named shop's row. */
    public static ServiceOfferActivity offer(String email, String shop) {
        ServiceOffersActivity offers = offersFromHome(email);
        ListView list = offers.findViewById(R.id.serviceoffers_listview);
        waitFor("three offers", () -> list.getAdapter().getCount() == 4);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((ListRowServiceOffersItem) list.getAdapter().getItem(i)).getServiceName().startsWith(shop)) {
                list.performItemClick(null, i, 0);
            }
        }
        return next(offers, ServiceOfferActivity.class);
    }

    static Map<String, Object> call(String method, String path, String token, Object body) throws Exception {
        return Json.map(Json.parse(Booking.call(method, path, token, Json.write(body))));
    }
}
