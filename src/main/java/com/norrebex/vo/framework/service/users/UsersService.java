/*
 * Builds request objects for the per-user REST endpoints: account creation and confirmation,
 * passwords, profile, billing, vehicles, credit cards, service requests, offers, appointments,
 * reviews and messages. Every public method follows one pattern: check any required arguments and
 * throw ServiceException when one is missing, turn the input into a JSON string or use an empty
 * body, build a UserAccount from the endpoint URL, that body, a response mapper and a boolean
 * flag, set the HTTP verb and hand the object back. URLs come from the two helpers that put a
 * versioned users path after the server base. The class declares no fields, so the methods share
 * no state and may be called in any order.
 */
package com.norrebex.vo.framework.service.users;

import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.framework.model.messages.UnsentMessage;
import com.norrebex.vo.framework.model.reviews.UserReview;
import com.norrebex.vo.framework.model.users.BillingInfo;
import com.norrebex.vo.framework.model.users.ServiceRequest;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.users.WithdrawServiceRequest;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.service.sessions.ValidateResponseJSONMapper;
import com.norrebex.vo.framework.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service for requests regarding users
 */
public class UsersService extends NorrebexJSONService {

    /**
     * Joins the server base, the fixed "/v1/users" segment and the caller's suffix with no
     * separator added, so the suffix must start with "/" or "."; for example ".json" gives base +
     * "/v1/users.json" and "/vehicles.json" gives base + "/v1/users/vehicles.json".
     */
    protected String _usersServiceURI(String subURI) {
        return _server() + "/v1/users" + subURI;
    }

    /**
     * Same joining rule as the v1 helper but under "/v2/users"; only the message-sending, inbox
     * and thread calls below use it.
     */
    protected String _usersServiceV2URI(String subURI) {
        return _server() + "/v2/users" + subURI;
    }

    /**
     * Service for create a new user
     *
     * @param userProfile
     * @return
     */
    public UserAccount createUser(UserProfile userProfile) throws Exception {
        // Both fields are cleared on the caller's own profile object before serializing, so they
        // are left out of the sign-up body and stay null on that object after the call returns.
        userProfile.setBirth_year(null);
        userProfile.setNumber_of_vehicles(null);
        // The last constructor argument is false here, as it is only in createUser,
        // createUserWithVehicle, forgotPassword, addToBetaList and confirmUser; every other method
        // in the class passes true.
        UserAccount us = new UserAccount(_usersServiceURI(".json"), userProfile.toJSONString(), UsersJSONMapper.instance(), false);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Service for creating a new user and a vehicle (assign to the user)
     *
     * @param userProfile
     * @param vehicle
     * @return
     */
    public UserAccount createUserWithVehicle(UserProfile userProfile, Vehicle vehicle) throws Exception {

        // All six fields must be non-empty or no request is built; the year is not among the
        // checked fields despite the message text.
        if (StringUtil.isEmpty(userProfile.getFirst_name()) ||
                StringUtil.isEmpty(userProfile.getLast_name()) ||
                StringUtil.isEmpty(userProfile.getEmail()) ||
                StringUtil.isEmpty(vehicle.getMake()) ||
                StringUtil.isEmpty(vehicle.getModel()) ||
                StringUtil.isEmpty(vehicle.getZipCode())) {
            throw new ServiceException("First, last name or email or year or make or model or zipcode is empty");
        }

        // One JSON object: the profile's "user" object, with the vehicle added under "vehicle".
        JSONObject body = new JSONObject(userProfile.toJSONString());
        // The vehicle is parsed back from its own JSON string and nested as an object, not as a
        // string, so the server receives one JSON document; putting under "vehicle" replaces any
        // key of that name already in the profile JSON.
        body.put("vehicle", new JSONObject(vehicle.toJSONString()));
        String json = body.toString();

        // Uses a mapper dedicated to the combined response rather than the one createUser uses,
        // because this endpoint answers about both the user and the vehicle.
        UserAccount us = new UserAccount(_usersServiceURI("/with_vehicle.json"), json, WithVehicleJSONMapper.instance(), false);
        us.setMethod(HTTPRequestMethod.POST);

        return us;
    }

    /**
     * Reset password
     *
     * @param email
     * @return
     */
    public UserAccount forgotPassword(String email) throws Exception {
        // Rejects an empty email before any body is built, so the caller gets a ServiceException
        // instead of a request to the server.
        if (StringUtil.isEmpty(email)) {
            throw new ServiceException("Email cannot be empty");
        }
        JSONObject parameters = new JSONObject();
        parameters.put("email", email);
        UserAccount us = new UserAccount(_usersServiceURI("/forgot_password.json"), parameters.toString(), ForgotPasswordJSONMapper.instance(), false);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Change password
     *
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public UserAccount changePassword(String oldPassword, String newPassword) throws Exception {
        // Both passwords are required; the body sends them under "current_password" and
        // "new_password".
        if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword)) {
            throw new ServiceException("old or new password cannot be empty");
        }
        JSONObject parameters = new JSONObject();
        parameters.put("current_password", oldPassword);
        parameters.put("new_password", newPassword);

        // Unlike forgotPassword this call passes true as the flag, since it changes the password
        // of the current user.
        UserAccount us = new UserAccount(_usersServiceURI("/password.json"), parameters.toString(), ChangePasswordJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.POST);

        return us;
    }

    /**
     * Get customer profile
     *
     * @return
     */
    public UserAccount getUserProfile() throws Exception {
        // The empty string body is used by every GET in this class; the same URL is reused with
        // PUT by updateUserProfile and both share UserProfileJSONMapper.
        UserAccount us = new UserAccount(_usersServiceURI("/profile.json"), "", UserProfileJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Update User profile
     *
     * @param userProfile
     * @return
     */
    public UserAccount updateUserProfile(UserProfile userProfile) throws Exception {
        // Serializes through toUpdateProfileJSONString rather than the toJSONString used by
        // createUser, so the update body may carry a different field set than sign-up.
        UserAccount us = new UserAccount(_usersServiceURI("/profile.json"), userProfile.toUpdateProfileJSONString(), UserProfileJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Retrieve the invite code
     *
     * @return
     */
    public UserAccount getInviteCode() throws Exception {
        UserAccount us = new UserAccount(_usersServiceURI("/invite_code.json"), "", InviteCodeJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get billing info
     *
     * @return
     */
    public UserAccount getBillingInfo() throws Exception {
        // GET and PUT on the same billing_info URL share BillingInfoJSONMapper, so both calls
        // decode the response into the same shape.
        UserAccount us = new UserAccount(_usersServiceURI("/billing_info.json"), "", BillingInfoJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Update billing info
     *
     * @param billingInfo
     * @return
     */
    public UserAccount updateBillingInfo(BillingInfo billingInfo) throws Exception {
        // No fields are checked here; whatever BillingInfo serializes is sent as the body.
        UserAccount us = new UserAccount(_usersServiceURI("/billing_info.json"), billingInfo.toJSONString(), BillingInfoJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Get ALL the service requests
     *
     * @return
     */
    public UserAccount getAllServiceRequests() throws Exception {
        // Plural mapper for a list response; createServiceRequest posts to this same URL but uses
        // the single-item mapper.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests.json"), "", ServiceRequestsJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Create a new service request to a particular vehicle
     *
     * @param serviceRequest
     * @return
     */
    public UserAccount createServiceRequest(ServiceRequest serviceRequest) throws Exception {
        // Only a null vehicle id is rejected here, not the NOT_SET_NUMBER sentinel used by the
        // Number-id methods below.
        if (serviceRequest.getVehicleId() == null) {
            throw new ServiceException("Vehicle ID cannot be empty");
        }
        String json = serviceRequest.toJSONString();
        // The vehicle id travels inside the serialized body, not in the URL.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests.json"), json, ServiceRequestJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Create a new Maintenance request to a a particular vehicle
     *
     * @param serviceRequest
     * @return
     */
    public UserAccount createMaintenanceRequest(ServiceRequest serviceRequest) throws Exception {
        // The null check must come first because the URL below calls toString on the vehicle id.
        if (serviceRequest.getVehicleId() == null) {
            throw new ServiceException("Vehicle ID cannot be empty");
        }
        String json = serviceRequest.toJSONString();
        // Posts to the same maintenance_schedule URL that getMaintenanceSchedule reads with GET;
        // for a vehicle id of 7 the suffix is "/vehicles/7/maintenance_schedule.json".
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles/" + serviceRequest.getVehicleId().toString() + "/maintenance_schedule.json"), json, ServiceRequestJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Edit an existent service request
     *
     * @param serviceRequest
     * @return
     */
    public UserAccount updateServiceRequest(ServiceRequest serviceRequest) throws Exception {

        // The id is required because the URL carries no id; the server can only find the request
        // to edit from the id inside the body.
        if (serviceRequest.getId() == null) {
            throw new ServiceException("Service request ID cannot be empty");
        }

        String json = serviceRequest.toJSONString();

        // Same URL as createServiceRequest; only the PUT verb distinguishes an edit from a create.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests.json"), json, ServiceRequestJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Get summaries of all service requests
     *
     * @return
     */
    public UserAccount getServiceRequestSummaries() throws Exception {
        // Covers every vehicle; getVehicleServiceRequestSummaries narrows the same mapper to one
        // vehicle.
        UserAccount us = new UserAccount(_usersServiceURI("/service_request_summaries.json"), "", ServiceRequestSummariesJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get detail for a particular service request
     *
     * @return
     */
    public UserAccount getServiceRequestDetail(Number serviceRequestId) throws Exception {

        // Ids arrive as Number and are compared through longValue against the application-wide
        // NOT_SET_NUMBER sentinel, so a Double or Integer id is handled alike; a null argument
        // fails with NullPointerException before this comparison.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service request ID cannot be empty");
        }

        // Number concatenation uses its toString, so an id of 42 yields
        // "/service_request/42.json", while a Double 42.0 would yield
        // "/service_request/42.0.json".
        UserAccount us = new UserAccount(_usersServiceURI("/service_request/" + serviceRequestId + ".json"), "", ServiceRequestJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Set the Android token for push service
     *
     * @param token
     * @return
     */
    public UserAccount setAndroidToken(String token) throws Exception {

        // An empty token is rejected before the body is built.
        if (StringUtil.isEmpty(token)) {
            throw new ServiceException("Token cannot be empty");
        }

        JSONObject parameters = new JSONObject();
        parameters.put("token", token);

        // No response mapper is passed, so this call supplies none for decoding a reply.
        UserAccount us = new UserAccount(_usersServiceURI("/token/android.json"), parameters.toString(), null, true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    //Reviews

    /**
     * GET review. Reviews that the current user has made.
     *
     * @return
     */
    public UserAccount fetchUserReviews() throws Exception {
        // Lists reviews through the same mapper postReview uses for its response.
        UserAccount us = new UserAccount(_usersServiceURI("/reviews.json"), "", UserReviewsJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * POST review. Make the review
     *
     * @return
     */
    public UserAccount postReview(UserReview userReview) throws Exception {

        // A rating of 0 counts as not set; a null rating throws NullPointerException from intValue
        // rather than a ServiceException.
        if (userReview.getLocation_id() == null || userReview.getRating().intValue() == 0) {
            throw new ServiceException("Location id or rating cannot be empty");
        }

        // The location id is put in the URL and also serialized with the review, for example
        // "/reviews/15.json".
        UserAccount us = new UserAccount(_usersServiceURI("/reviews/" + userReview.getLocation_id() + ".json"), userReview.toJSONString(), UserReviewsJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    //Vehicles

    /**
     * Get summaries of the individual vehicles
     *
     * @param vehicleId
     * @return
     */
    public UserAccount getVehicleServiceRequestSummaries(Number vehicleId) throws Exception {
        // Same sentinel rule as the other vehicle lookups; the vehicle id becomes a path segment,
        // as in "/vehicles/7/service_request_summaries.json".
        if (vehicleId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Vehicle ID cannot be empty");
        }
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles/" + vehicleId + "/service_request_summaries.json"), "", ServiceRequestSummariesJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get history of the service requests made to the vehicle
     *
     * @return
     */
    public UserAccount getVehicleServiceRequestHistoryForVehicle(Number vehicleId) throws Exception {
        if (vehicleId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Vehicle ID cannot be empty");
        }
        // Reuses the list mapper of getAllServiceRequests, limited to one vehicle by the path.
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles/" + vehicleId + "/service_requests.json"), "", ServiceRequestsJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get maintenance schedule for the current vehicle
     *
     * @param vehicleId
     * @return
     */
    public UserAccount getMaintenanceSchedule(Number vehicleId) throws Exception {
        if (vehicleId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Vehicle ID cannot be empty");
        }
        // GET counterpart of createMaintenanceRequest on the same URL, decoded by its own schedule
        // mapper.
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles/" + vehicleId + "/maintenance_schedule.json"), "", MaintenanceScheduleJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    //Vehicles

    /**
     * Get all vehicles for the user
     *
     * @return
     */
    public UserAccount getAllVehicles() throws Exception {
        // Plural mapper for the list; createVehicle and updateVehicle use the single-vehicle
        // mapper.
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles.json"), "", VehiclesJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Create new vehicle for the user
     *
     * @param vehicle
     * @return
     */
    public UserAccount createVehicle(Vehicle vehicle) throws Exception {

        // Make, model, trim and zip code must all be non-empty; a vehicle without a trim is
        // rejected here even though createUserWithVehicle does not require one.
        if (StringUtil.isEmpty(vehicle.getMake()) ||
                StringUtil.isEmpty(vehicle.getModel()) ||
                StringUtil.isEmpty(vehicle.getTrim()) ||
                StringUtil.isEmpty(vehicle.getZipCode())) {
            throw new ServiceException("Vehicle year, make, model, trim or zip code cannot be empty");
        }

        String json = vehicle.toJSONString();

        // The whole vehicle is serialized as the body, unlike updateVehicle which sends a
        // hand-picked subset.
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles.json"), json, VehicleJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Delete a vehicle
     *
     * @param vehicle
     * @return
     * @throws Exception
     */
    public UserAccount deleteVehicle(Vehicle vehicle) throws Exception {
        // vehicle.getId() must be non-null; a null id throws NullPointerException, and the
        // sentinel value throws ServiceException.
        if (vehicle.getId().longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Vehicle ID is not set");
        }

        // The id is both the path segment and the only input; the response is read with the
        // generic message mapper also used by deleteCreditCard.
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles/" + vehicle.getId() + ".json"), "", ResponseMessageJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.DELETE);
        return us;
    }

    /**
     * Update a vehicle using the same object.
     *
     * @param vehicle
     * @return
     */
    public UserAccount updateVehicle(Vehicle vehicle) throws Exception {
        // Same id precondition as deleteVehicle.
        if (vehicle.getId().longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Vehicle ID is not set");
        }


        // Only id, zip code, nickname, mileage and VIN are sent, so make, model and trim cannot be
        // changed through this call; with org.json, putting a null value removes the key, so a
        // vehicle with no nickname sends no "nick_name" key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", vehicle.getId());
        jsonObject.put("zipcode", vehicle.getZipCode());
        jsonObject.put("nick_name", vehicle.getNick_name());
        jsonObject.put("mileage", vehicle.getMileage());
        jsonObject.put("vin", vehicle.getVin());

        // The id goes both into the URL and into the body; the reply is decoded as one vehicle.
        UserAccount us = new UserAccount(_usersServiceURI("/vehicles/" + vehicle.getId() + ".json"), jsonObject.toString(), VehicleJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    //Credit Cards

    /**
     * Create a new credit card.
     *
     * @return
     */
    public UserAccount createCreditCard(String stripeCustomerToken) throws Exception {

        // An empty token is rejected before any body is built.
        if (StringUtil.isEmpty(stripeCustomerToken)) {
            throw new ServiceException("Stripe customer token in not empty");
        }

        JSONObject parameters = new JSONObject();
        parameters.put("stripe_customer_token", stripeCustomerToken);

        // The body holds only the token, for example {"stripe_customer_token":"tok"}; the reply is
        // decoded as a single card.
        UserAccount us = new UserAccount(_usersServiceURI("/credit_cards.json"), parameters.toString(), CreditCardJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Get all credit cards for the customer
     *
     * @return
     */
    public UserAccount getAllCreditCards() throws Exception {
        // Plural mapper for the card list, while create and detail use the single-card mapper.
        UserAccount us = new UserAccount(_usersServiceURI("/credit_cards.json"), "", CreditCardsJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Delete credit card
     *
     * @param creditCardId
     * @return
     * @throws Exception
     */
    public UserAccount deleteCreditCard(Number creditCardId) throws Exception {
        // Same sentinel check on the card id as getCreditCardDetail and updateCreditCard.
        if (creditCardId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Credit card id cannot be empty");
        }

        UserAccount us = new UserAccount(_usersServiceURI("/credit_cards/" + creditCardId + ".json"), "", ResponseMessageJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.DELETE);
        return us;
    }

    /**
     * Get credit card detail
     *
     * @param creditCardId
     * @return
     * @throws Exception
     */
    public UserAccount getCreditCardDetail(Number creditCardId) throws Exception {
        if (creditCardId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Credit card id cannot be empty");
        }

        // Same URL as deleteCreditCard; the verb decides between reading and deleting.
        UserAccount us = new UserAccount(_usersServiceURI("/credit_cards/" + creditCardId + ".json"), "", CreditCardJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Update credit card
     *
     * @return
     * @throws Exception
     */
    public UserAccount updateCreditCard(Number creditCardId, String stripeCustomerToken) throws Exception {
        // Either a missing card id or an empty token makes the call fail with the same message.
        if (creditCardId.longValue() == NorrebexApplication.NOT_SET_NUMBER || StringUtil.isEmpty(stripeCustomerToken)) {
            throw new ServiceException("Stripe customer token in not empty");
        }
        JSONObject parameters = new JSONObject();
        parameters.put("stripe_customer_token", stripeCustomerToken);

        // PUT on the card's URL with the new token; no response mapper is given.
        UserAccount us = new UserAccount(_usersServiceURI("/credit_cards/" + creditCardId + ".json"), parameters.toString(), null, true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Fetch messages for a given service request id (includes Provider messages)
     *
     * @param serviceRequestId
     * @return
     */
    public UserAccount getMessagesForServiceRequestId(Number serviceRequestId) throws Exception {

        // The id goes into the path, as in "/service_requests/42/messages.json".
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID is not set");
        }

        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/messages.json"), "", MessageResponseJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get offers of the service(Request ID);
     *
     * @return
     * @throws Exception
     */
    public UserAccount getOffers(Number serviceRequestId) throws Exception {

        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID is not set");
        }

        // The offers for one request are nested under that request's path.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/offers.json"), "", OffersJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get a single offer
     *
     * @return
     * @throws Exception
     */
    public UserAccount getOffer(Number offerId) throws Exception {

        // A single offer is addressed directly by its id, without the service request in the path.
        if (offerId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Offer ID is not set");
        }
        UserAccount us = new UserAccount(_usersServiceURI("/offers/" + offerId + ".json"), "", OfferJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Accept offer
     *
     * @param offerId
     * @param creditCardId
     * @return
     * @throws Exception
     */
    public UserAccount acceptOffer(Number serviceRequestId, Number offerId, Number creditCardId, Number rewards, String address) throws Exception {
        // The three ids are checked with the same sentinel; any one unset stops the call, while
        // rewards and address stay optional.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER || offerId.longValue() == NorrebexApplication.NOT_SET_NUMBER || creditCardId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID, or Offer id or Credit Card id is not set");
        }

        JSONObject parameters = new JSONObject();
        parameters.put("sr_id", serviceRequestId);
        parameters.put("id", offerId);
        parameters.put("credit_card_id", creditCardId);
        // Optional keys are added only when non-null, so with rewards 500 and no address the body
        // is {"sr_id":42,"id":9,"credit_card_id":3,"rewards":500}, with key order left to
        // JSONObject.
        if (rewards != null) {
            parameters.put("rewards", rewards);
        }
        if (address != null) {
            parameters.put("address", address);
        }

        // Both ids appear in the path and again in the body; the reply is decoded with the same
        // offer mapper as getOffer.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/offers/" + offerId + ".json"), parameters.toString(), OfferJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Calculate taxes for offer
     *
     * @param offerId
     * @return
     * @throws Exception
     */
    public UserAccount requestTaxCalculation(Number offerId) throws Exception {

        // Same offer id check as getOffer.
        if (offerId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Offer ID is not set");
        }
        // POST with an empty body; the response is read with the offer mapper, so the caller gets
        // an offer back.
        UserAccount us = new UserAccount(_usersServiceURI("/offers/" + offerId + "/taxes.json"), "", OfferJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Send message to the service request provider
     */
    public UserAccount sendMessageServiceRequestProvider(UnsentMessage unsentMessage) throws Exception {

        // Only the presence of the message is checked; a null UnsentMessage itself throws
        // NullPointerException.
        if (unsentMessage.getMessage() == null) {
            throw new ServiceException("Offer id or body is not set");
        }

        // Goes to the v2 messages endpoint, and the body comes from the message's own toJson with
        // the location id passed in.
        UserAccount us = new UserAccount(_usersServiceV2URI("/messages.json"), unsentMessage.getMessage().toJson(unsentMessage.getLocationId()), MessageResponseJSONMapper.instance(), true);
        // Attaches the original UnsentMessage to the call object; this is the only method in the
        // class that calls setData.
        us.setData(unsentMessage);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Reactivate service request
     *
     * @param serviceRequestId
     * @return
     * @throws Exception
     */
    public UserAccount reactivateServiceRequest(Number serviceRequestId) throws Exception {

        // The id is checked before it is put in the path.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID is not set");
        }

        // The id follows a fixed "/reactivate/" segment, so the path is
        // "/service_requests/reactivate/42.json", not the id-first shape the other request paths
        // use.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/reactivate/" + serviceRequestId + ".json"), "", ServiceRequestJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Withdraw service request
     *
     * @return
     * @throws Exception
     */
    public UserAccount withdrawServiceRequest(WithdrawServiceRequest withdrawServiceRequest) throws Exception {

        // The request id is read from the withdraw object; a null id there throws
        // NullPointerException.
        if (withdrawServiceRequest.getServiceRequestId().longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID is not set");
        }
        String json = withdrawServiceRequest.toJSONString();
        // DELETE carries a JSON body built from the withdraw object; no response mapper is given.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + withdrawServiceRequest.getServiceRequestId() + ".json"), json, null, true);
        us.setMethod(HTTPRequestMethod.DELETE);
        return us;
    }

    /**
     * Get appointment status
     *
     * @return
     * @throws Exception
     */
    public UserAccount getAppointmentStatus(Number serviceRequestId) throws Exception {

        // Only the request id is required; the status is read with its own mapper.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID is not set");
        }

        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/appointment_status.json"), "", AppointmentStatusJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get the available appointment proposals
     *
     * @return
     * @throws Exception
     */
    public UserAccount getAppointmentProposals(Number serviceRequestId, Number locationId, Number numberOfDays) throws Exception {

        // Only the request id is checked; locationId and numberOfDays go unchecked, and string
        // concatenation writes a null one as the text "null".
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID is not set");
        }

        // The day count is sent as a query parameter after ".json", for example
        // "/service_requests/42/appointment_proposals/15.json?number_of_days=7".
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/appointment_proposals/" + locationId + ".json?number_of_days=" + numberOfDays), "", AppointmentProposalSlotsJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Claim appointment proposal
     *
     * @param serviceRequestId
     * @param key
     * @param autoschedule
     * @return
     * @throws Exception
     */
    public UserAccount claimAppointmentProposal(Number serviceRequestId, JSONArray key, boolean autoschedule) throws Exception {

        // The key array must be non-null as well as the request id being set.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER || key == null) {
            throw new ServiceException("Service Request ID or Key is nost set");
        }

        JSONObject parameters = new JSONObject();
        // The JSONArray is nested as an array value, not turned into a string, so the body looks
        // like {"key":[...],"autoschedule":true}.
        parameters.put("key", key);
        parameters.put("autoschedule", autoschedule);

        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/appointment_proposals.json"), parameters.toString(), null, true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Reschedule appointment
     *
     * @param serviceRequestId
     * @param slotKey
     * @return
     * @throws Exception
     */
    public UserAccount rescheduleAppointment(Number serviceRequestId, JSONArray slotKey) throws Exception {

        // Needs both a set request id and a non-null slot key array.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER || slotKey == null) {
            throw new ServiceException("Service Request ID or Key is not set");
        }

        JSONObject parameters = new JSONObject();
        // Sent under "slot_key" as a nested array, unlike claimProposedAppointmentDateTime, which
        // sends a slot key string.
        parameters.put("slot_key", slotKey);

        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/appointment.json"), parameters.toString(), null, true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Get proposed date times. Date times a provider proposes for a customer to choose from
     *
     * @param serviceRequestId
     * @return
     * @throws Exception
     */
    public UserAccount getProposedAppointments(Number serviceRequestId) throws Exception {

        // Only the request id is checked, although the message also names a key.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID or Key is not set");
        }

        // This appointments.json URL is shared with claimProposedAppointmentDateTime (POST) and
        // rejectAllAppointmentProposals (DELETE); this is its GET form.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/appointments.json"), "", ProposedAppointmentSlotsJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Claim one of the proposed date times
     *
     * @param serviceRequestId
     * @return
     * @throws Exception
     */
    public UserAccount claimProposedAppointmentDateTime(Number serviceRequestId, String slotKey, String day, String hour) throws Exception {

        // All four inputs are required: the id must not be the sentinel and the three strings must
        // be non-empty.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER || StringUtil.isEmpty(slotKey)
                || StringUtil.isEmpty(day) || StringUtil.isEmpty(hour)) {
            throw new ServiceException("Service Request ID or SlotKey or day or hour is not set");
        }

        JSONObject parameters = new JSONObject();
        parameters.put("slot_key", slotKey);
        parameters.put("day", day);
        parameters.put("hour", hour);

        // POST on the shared appointments URL, sending the chosen slot key, day and hour as
        // strings.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/appointments.json"), parameters.toString(), null, true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Reject all appointments
     *
     * @param serviceRequestId
     * @return
     * @throws Exception
     */
    public UserAccount rejectAllAppointmentProposals(Number serviceRequestId) throws Exception {

        // Same id check as the other appointment calls.
        if (serviceRequestId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("Service Request ID is not set");
        }

        // DELETE with an empty body on the shared appointments URL, which rejects the proposals as
        // a whole rather than one slot.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/" + serviceRequestId + "/appointments.json"), "", null, true);
        us.setMethod(HTTPRequestMethod.DELETE);
        return us;
    }

    /**
     * Get inbox content
     *
     * @throws Exception
     */
    public UserAccount getInboxList() throws Exception {

        // Uses the v2 prefix, giving base + "/v2/users/threads.json".
        UserAccount us = new UserAccount(_usersServiceV2URI("/threads.json"), "", InboxListItemJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Get meesages by thread
     *
     * @throws Exception
     */
    public UserAccount getMessageThread(Long threadId) throws Exception {

        // The id here is a Long checked only for null, not against the sentinel used for Number
        // ids.
        if (threadId == null) {
            throw new ServiceException("MessageRequest thread ID is not set");
        }

        // Builds "/v2/users/threads/{id}.json", for example "/threads/12.json".
        UserAccount us = new UserAccount(_usersServiceV2URI("/threads/" + threadId.toString() + ".json"), "", MessageThreadJSONMapper.instance(), true);
        us.setMethod(HTTPRequestMethod.GET);
        return us;
    }

    /**
     * Mark message as read
     *
     * @throws Exception
     */
    public UserAccount markMessageAsRead(Number messageId) throws Exception {


        // The message id must not be the sentinel; the call has no body.
        if (messageId.longValue() == NorrebexApplication.NOT_SET_NUMBER) {
            throw new ServiceException("MessageRequest thread ID is not set");
        }

        // The read state is set with a PUT on the message's v1 URL and no response mapper.
        UserAccount us = new UserAccount(_usersServiceURI("/messages/" + messageId + ".json"), "", null, true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * Let Norrebex know that the call button of an offer was clicked
     *
     * @throws Exception
     */
    public UserAccount sendClickToCallEvent(Number offerId) throws Exception {

        // No argument check is made; the path has no ".json" suffix, unlike every other endpoint
        // here.
        UserAccount us = new UserAccount(_usersServiceURI("/offers/" + offerId + "/call_clicked"), "", null, true);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Add a user to the beta list
     *
     * @throws Exception
     */
    public UserAccount addToBetaList(String emailAddress, String name, String zipcode) throws Exception {

        // Email, name and zip code are checked one at a time, so the first empty one decides which
        // message is thrown.
        if (StringUtil.isEmpty(emailAddress)) {
            throw new ServiceException("Email not set");
        }

        if (StringUtil.isEmpty(name)) {
            throw new ServiceException("Name not set");
        }


        if (StringUtil.isEmpty(zipcode)) {
            throw new ServiceException("Zipcode not set");
        }

        // The name goes in as "first_name", and a fixed product label is added next to the
        // caller's values.
        JSONObject parameters = new JSONObject();
        parameters.put("zipcode", zipcode);
        parameters.put("first_name", name);
        parameters.put("email", emailAddress);
        parameters.put("product", "Norrebex OTM");

        // Built with false as the flag and no response mapper.
        UserAccount us = new UserAccount(_usersServiceURI("/beta_contacts.json"), parameters.toString(), null, false);
        us.setMethod(HTTPRequestMethod.POST);
        return us;
    }

    /**
     * Confirm the user
     * @param code
     * @return
     * @throws Exception
     */
    public ServiceCall confirmUser(String code) throws Exception
    {
        // An empty confirmation code is rejected before the body is built.
        if (StringUtil.isEmpty(code))
        {
            throw new ServiceException("Code is not set");
        }

        JSONObject parameters = new JSONObject();
        parameters.put("confirmation_code", code);
        // The declared return type is ServiceCall, so UserAccount must be assignable to it; the
        // reply is read with the sessions validation mapper rather than one from this package.
        UserAccount us = new UserAccount(_usersServiceURI("/confirm.json"), parameters.toString(), ValidateResponseJSONMapper.instance(),false);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }

    /**
     * updateMileageOnSettledServiceRequest
     * @param mileage
     * @param serviceRequestId
     * @return
     * @throws Exception
     */
    public ServiceCall updateMileageOnSettledServiceRequest(Number mileage, Number serviceRequestId) throws Exception {

        // This check uses "<= 0" instead of the sentinel, so an id of 0 or any negative id is
        // rejected; a null id throws NullPointerException.
        if (serviceRequestId.longValue() <= 0) {
            throw new ServiceException("Service Request ID is not set");
        }

        // Mileage must be positive: 0 is rejected and 1 is accepted.
        if (mileage.longValue() <= 0) {
            throw new ServiceException("Mileage is not set");
        }

        JSONObject parameters = new JSONObject();
        parameters.put("mileage", mileage);
        // The id follows a fixed "/update_mileage/" segment, as in
        // "/service_requests/update_mileage/42.json", with {"mileage":12000} as the body.
        UserAccount us = new UserAccount(_usersServiceURI("/service_requests/update_mileage/" + serviceRequestId + ".json"), parameters.toString(), null, true);
        us.setMethod(HTTPRequestMethod.PUT);
        return us;
    }
}
