/*
 * Fans analytics calls out to a fixed pair of providers, a FirebaseAnalyticsProvider and a
 * SegmentAnalyticsProvider, held in one static array that every track method walks in order. The
 * typed helpers for sign-up, sign-in and service requests flatten model objects into string maps
 * and then funnel into trackEvent, which logs the event name and forwards it to each provider.
 * initialize hands each provider the Application; NorrebexApplication.onCreate calls it at
 * start-up. All state is static, so there is no instance to create.
 */
package com.norrebex.vo.application;

import android.app.Application;
import android.util.Log;

import com.norrebex.vo.application.analytics.FirebaseAnalyticsProvider;
import com.norrebex.vo.application.analytics.SegmentAnalyticsProvider;
import com.norrebex.vo.application.analytics.TrackedUserType;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.model.users.ServiceRequest;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    /**
     * Event kinds handed unchanged to each provider's trackEvent; trackEvent also writes the
     * constant's name to the debug log under TAG.
     */
    public enum EVENT {
        TRACK_USER,
        SIGN_OUT,
        REQUEST_SERVICE,
        BOOKED_SERVICE,
        SIGN_IN,
        SIGN_UP,
        GUEST_REGISTRATION_SUCCEEDED,
        GUEST_REGISTRATION_FORM_VIEWED,
        GUEST_REGISTRATION_FORM_SUBMITTED,
        FACEBOOK_SIGN_IN_FORM_VIEWED,
        SIGN_IN_FORM_SUCCEEDED,
        SIGN_IN_FORM_SUBMITTED,
        REGISTRATION_FAILED,
        SIGN_IN_FORM_FAILED,
        BOOKED_SERVICE_FAILED,
        REDEEM_PROMO,
        WITHDRAW_SERVICE_REQUEST,
        RESCHEDULE_SERVICE_REQUEST,
        RATE_SHOP,
        ADD_VEHICLE,
        SHARE,
        INITIATE_MESSAGE_THREAD,
        SEND_MESSAGE,
        CALL_NOW,
        VIEW_OFFER,
        VIEW_RECEIVED_OFFERS,
        SEARCH_RESULT_SELECTED,
        SEARCH_CANCELED,
        API_RESPONSE,
        BUTTON_TAP,
        CHANGE_TAB, PUSH_NOTIFICATION_RECEIVED, PUSH_NOTIFICATION_TAPPED
    }

    /**
     * Screen kinds handed unchanged to each provider's trackScreen, whose name is likewise written
     * to the debug log first.
     */
    public enum SCREEN {
        LANDING,
        SIGN_UP,
        SIGN_IN,
        VERIFY_EMAIL,
        INVITE_CODE,
        ENTER_PHONE_NUMBER,
        TUTORIAL,
        VEHICLE_ADD,
        VEHICLE_LOCATION_DETAILS,
        ONRAMP_LANDING,
        ONRAMP_CHOOSE_SERVICE,
        ONRAMP_DESCRIBE_PROBLEM,
        ONRAMP_CHECK_ENGINE,
        ONRAMP_SUMMARY,
        ONRAMP_REQUEST_SERVICE,
        ONRAMP_SIGN_UP,
        ONRAMP_SEARCH,
        SR_QUOTE_LIST,
        SR_QUOTE_DETAIL,
        SR_PROVIDER_INFO,
        SR_TOTALS,
        SR_MESSAGES,
        CREDIT_CARD_INFO,
        CREDIT_CARD_LIST,
        CREDIT_CARD_ADD,
        SR_SCHEDULE,
        SR_ACCEPTED_DETAIL,
        HOME,
        VEHICLE_SELECT,
        VEHICLE_LIST,
        VEHICLE_HISTORY,
        PROFILE,
        PROFILE_HOME,
        PROFILE_EDIT,
        MESSAGE_THREAD_LIST,
        PROMOTIONS,
        SHARE,
        HELP,
        TRANSIENT_SIGN_UP,
        NORREBEX_PLUS
    }

    /**
     * Fixed at class load and shared by every static method; each call loops over it in array
     * order, Firebase first, then Segment, so adding a provider here is enough for it to receive
     * every call.
     */
    private static AnalyticsProvider[] mProviders = new AnalyticsProvider[]{new FirebaseAnalyticsProvider(), new SegmentAnalyticsProvider()};

    /**
     * Contract each analytics backend implements; each public entry point below calls one of these
     * methods and passes its arguments through unchanged.
     */
    public interface AnalyticsProvider {
        void initialize(Application application, boolean debugMode);

        void trackUser(String email, String id);

        void trackScreen(SCREEN screen, Map<String, String> params);

        void trackEvent(EVENT event, String label, Long value, Map<String, String> params);

        void trackSignOut();

        void trackCaughtException(Throwable e, Map<String, String> tags);
    }

    public static void initialize(Application application) {
        for (AnalyticsProvider provider : mProviders) {
            // debugMode is always false from this entry point.
            provider.initialize(application, false);
        }
    }

    /**
     * Package-private. NorrebexApplication calls it each time a user profile is saved.
     */
    static void trackUser(String email, String id) {
        for (AnalyticsProvider provider : mProviders) {
            provider.trackUser(email, id);
        }
    }

    /**
     * Precondition: profile and userType are non-null. A profile with no id is reported as user
     * "0", and a null norrebex_id is stored as null, which HashMap accepts. The type name is sent
     * both as the event label and under "description".
     */
    public static void trackSignup(UserProfile profile, TrackedUserType userType) {
        Number userId = profile.getId() != null ? profile.getId() : 0;
        String norrebexId = profile.getNorrebexId();
        String typeName = userType.toString();

        Map<String, String> customAttributes = new HashMap<>();
        customAttributes.put("user", userId.toString());
        customAttributes.put("norrebex_id", norrebexId);
        customAttributes.put("description", typeName);
       trackEvent(EVENT.SIGN_UP, typeName, customAttributes);
    }


    public static void trackSignIn(UserProfile user, TrackedUserType userType) {
        // A null user is allowed and is reported as user "0" with an empty norrebex_id. userType
        // must still be non-null because toString() is called on it.
        Number userId = user == null || user.getId() == null ? 0 : user.getId();
        String norrebexId = user != null ? user.getNorrebexId() : "";
        String typeName = userType.toString();

        Map<String, String> customAttributes = new HashMap<>();
        customAttributes.put("user", userId.toString());
        customAttributes.put("norrebex_id", norrebexId);
        customAttributes.put("description", typeName);
       trackEvent(EVENT.SIGN_IN, typeName, customAttributes);

    }

    public static void trackSignOut() {
        for (AnalyticsProvider provider : mProviders) {
            provider.trackSignOut();
        }
    }

    public static void trackCaughtException(Throwable e, Map<String, String> tags) {
        for (AnalyticsProvider provider : mProviders) {
            provider.trackCaughtException(e, tags);
        }
    }

    public static void trackScreen(SCREEN screen) {
        // Delegates with null params, so providers must accept a null map.
        trackScreen(screen, null);
    }

    /**
     * Logs the screen name at debug level, then forwards the same params map to every provider.
     */
    public static void trackScreen(SCREEN screen, Map<String, String> params) {
        Log.d(TAG, screen.toString());
        for (AnalyticsProvider provider : mProviders) {
            provider.trackScreen(screen, params);
        }
    }

    public static void trackEvent(EVENT event, String label, Map<String, String> params) {
        // Passes a null value, so providers receive no numeric value through this overload.
        trackEvent(event, label, null, params);
    }

    /**
     * Central funnel for every typed helper in this class: debug-log the event name, then forward
     * to all providers.
     */
    public static void trackEvent(EVENT event, String label, Long value, Map<String, String> params) {
        Log.d(TAG, event.toString());
        for (AnalyticsProvider provider : mProviders) {
            provider.trackEvent(event, label, value, params);
        }
    }

    /**
     * Sends no label or value; all detail travels in the params built from the request. A null
     * request yields an empty params map.
     */
    public static void trackServiceRequest(EVENT event, ServiceRequest request) {
        trackEvent(event, null, null, mapServiceRequestToParams(request));
    }

    /**
     * srResponse must be non-null, since its offers and vehicle are read directly; it is passed to
     * mapServiceRequestToParams as a ServiceRequest, so the id, zipcode and service keys come
     * first. Each later field is added only when non-null, so absent data leaves its key out
     * rather than storing null.
     */
    public static void trackServiceRequestResponse(EVENT event, ServiceRequestResponse srResponse, Offer offerToBook, String paymentMethod) {
        Map<String, String> params = mapServiceRequestToParams(srResponse);
        if (srResponse.getOffers() != null) {
            // Example: a response with 4 offers adds service_request_quotes_counts = "4"; a null
            // offers list adds no key, while an empty list adds "0".
            params.put("service_request_quotes_counts", String.valueOf(srResponse.getOffers().size()));
        }

        // offerToBook and paymentMethod are optional; a null offer skips both the offer keys and
        // the shop location keys.
        if (offerToBook != null) {
            if (offerToBook.getId() != null) {
                params.put("offer_id", offerToBook.getId().toString());
            }
            if (offerToBook.getTotal_price_in_dollars() != null) {
                params.put("offer_total", offerToBook.getTotal_price_in_dollars().toString());
            }
            Location location = offerToBook.getLocation();
            if (location != null) {
                if (location.getName() != null) {
                    params.put("sp_company_name", location.getName());
                }
                if (location.getId() != null) {
                    params.put("sp_location_id", location.getId().toString());
                }
            }
        }

        Vehicle vehicle = srResponse.getOwned_vehicle();
        if (vehicle != null) {
            if (vehicle.getYear() != null) {
                params.put("vehicle_year", vehicle.getYear().toString());
            }
            if (vehicle.getMake() != null) {
                params.put("vehicle_make", vehicle.getMake());
            }
            if (vehicle.getModel() != null) {
                params.put("vehicle_model", vehicle.getModel());
            }
            if (vehicle.getMileage() != null) {
                params.put("vehicle_mileage", vehicle.getMileage().toString());
            }
            if (vehicle.getTrim() != null) {
                params.put("vehicle_trim", vehicle.getTrim());
            }
        }

        if (paymentMethod != null) {
            params.put("payment_method", paymentMethod);
        }

        trackEvent(event, null, null, params);
    }

    private static Map<String, String> mapServiceRequestToParams(ServiceRequest request) {
        // Always returns a fresh mutable map, even for a null request, so callers can add keys to
        // it.
        Map<String, String> params = new HashMap<>();
        if (request != null) {
            if (request.getId() != null) {
                params.put("service_request_id", request.getId().toString());
                // The id is also tracked under the short "sr" key
                params.put("sr", request.getId().toString());
            }
            if (request.getZipcode() != null) {
                params.put("service_request_zipcode", request.getZipcode());
            }

            // The count records every service, but only the first three names are sent. Example: 5
            // services give service_request_service_count = "5" and keys "services_requested 0" to
            // "services_requested 2"; an empty list gives "0" and no name keys.
            if (request.getServices() != null) {
                ArrayList<Service> services = request.getServices();
                params.put("service_request_service_count", String.valueOf(services.size()));
                int maxCount = services.size() > 3 ? 3 : services.size();
                for (int i = 0; i < maxCount; i++) {
                    // Key is the fixed prefix, a space, then the index; the service name is stored
                    // as returned, which may be null.
                    params.put("services_requested " + String.valueOf(i), services.get(i).getName());
                }
            }
        }
        return params;
    }

}
