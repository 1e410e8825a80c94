/*
 * Gives app code one object through which to start backend requests for sign-in, users, vehicles,
 * service requests, offers, appointments, messages, payments, rewards, reviews, zip codes and
 * estimates. Most methods follow one path: build a domain service object, ask it for a prepared
 * call, wrap that call in an HttpRequest together with the shared callback, start a new
 * ServiceAsyncTask with it, and return the request's serviceCall once the task has been started.
 * The callback given at construction is the only state an instance holds, and every request it
 * builds shares it. A few methods take a different path: Facebook sign-in is handed off whole,
 * getCognitoIdentity returns an HttpRequest that has not been started, retrieveUserSubscriptions
 * runs on MicroserviceAsyncTask, and searchByLocationSync posts, waits and maps the response
 * itself. The static isServiceCallType compares two calls by URL.
 */
package com.norrebex.vo.framework.service;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.norrebex.vo.framework.model.estimates.ManualEstimate;
import com.norrebex.vo.framework.model.messages.UnsentMessage;
import com.norrebex.vo.framework.model.oauth_sessions.OAuthSessions;
import com.norrebex.vo.framework.model.reviews.UserReview;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.ProposedAppointment;
import com.norrebex.vo.framework.model.users.RequestedService;
import com.norrebex.vo.framework.model.users.ServiceRequest;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.users.WithdrawServiceRequest;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.estimates.CustomEstimateCall;
import com.norrebex.vo.framework.service.estimates.EstimateVehicleCall;
import com.norrebex.vo.framework.service.estimates.EstimatorService;
import com.norrebex.vo.framework.service.estimates.RequestManualEstimateCall;
import com.norrebex.vo.framework.service.oauth_sessions.FacebookService;
import com.norrebex.vo.framework.service.oauth_sessions.OAuthCreateUserAccount;
import com.norrebex.vo.framework.service.oauth_sessions.OAuthSessionsService;
import com.norrebex.vo.framework.service.reviews.GetReviews;
import com.norrebex.vo.framework.service.reviews.ReviewsService;
import com.norrebex.vo.framework.service.rewards.RewardsService;
import com.norrebex.vo.framework.service.service_providers.GetServiceProviders;
import com.norrebex.vo.framework.service.service_providers.ServiceProvidersService;
import com.norrebex.vo.framework.service.service_requests.GetServiceRequests;
import com.norrebex.vo.framework.service.service_requests.ServiceRequestsService;
import com.norrebex.vo.framework.service.services.GetServices;
import com.norrebex.vo.framework.service.services.ServicesService;
import com.norrebex.vo.framework.service.sessions.Microservices;
import com.norrebex.vo.framework.service.sessions.SessionsService;
import com.norrebex.vo.framework.service.sessions.ValidateUser;
import com.norrebex.vo.framework.service.users.ConvertedUserAccountService;
import com.norrebex.vo.framework.service.users.UserAccount;
import com.norrebex.vo.framework.service.users.UsersService;
import com.norrebex.vo.framework.service.vehicles.GetVehicle;
import com.norrebex.vo.framework.service.vehicles.VehiclesService;
import com.norrebex.vo.framework.service.zipcode.CheckTargetMarketCoverage;
import com.norrebex.vo.framework.service.zipcode.LocationSearch;
import com.norrebex.vo.framework.service.zipcode.LocationSearchResult;
import com.norrebex.vo.framework.service.zipcode.ValidateZipCode;
import com.norrebex.vo.framework.service.zipcode.ZipCodeService;

import java.util.List;

import org.json.JSONArray;

/**
 * Holds no state except the callback, so one instance can issue any number of requests. Each
 * method call creates fresh service, request and task objects and shares nothing with earlier
 * calls except that callback.
 */
public class NorrebexServiceManager {

    /**
     * Handed to every HttpRequest this instance builds and to Facebook sign-in. It is set only by
     * the constructor, and it stays null when the no-argument constructor is used; every request
     * is then built with a null callback.
     */
    private INorrebexServiceManagerCallBack callback;

    /**
     * Stores the callback that every request started through this instance will be given.
     */
    public NorrebexServiceManager(INorrebexServiceManagerCallBack callback) {
        this.callback = callback;
    }

    /**
     * Leaves the callback null. searchByLocationSync takes its result from its return value, and
     * the static isServiceCallType needs no instance, so neither depends on it. Every asynchronous
     * method will still pass null on to its HttpRequest.
     */
    public NorrebexServiceManager() {
    }

    /**
     * Every method reads the callback through this accessor instead of the field.
     */
    public INorrebexServiceManagerCallBack getCallBack() {
        return this.callback;
    }

    /**
     * Does not use HttpRequest or ServiceAsyncTask. FacebookService.authenticate receives the
     * activity, the Facebook SDK CallbackManager and this callback, and it supplies the
     * ServiceCall itself, so how and when that request runs is decided there.
     */
    public ServiceCall authenticateWithFacebook(Activity activity, CallbackManager callbackManager) throws Exception {
        FacebookService service = new FacebookService();
        return service.authenticate(activity, callbackManager, getCallBack());
    }

    /**
     * Shows the pattern that most methods below repeat: SessionsService builds the prepared call,
     * HttpRequest binds it to the shared callback, a new ServiceAsyncTask is started with it, and
     * the request's serviceCall is returned.
     */
    public ServiceCall validateUser(String username, String password) throws Exception {
        SessionsService service = new SessionsService();
        ValidateUser chain = service.validateUser(username, password);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        // Any exception thrown while building the call or the HttpRequest above leaves this method
        // before the task is created, so nothing is started in that case. The same holds for every
        // method that follows this pattern.
        new ServiceAsyncTask().execute(request);
        // Read from the HttpRequest instead of the chain variable, so callers get whatever call
        // object the request holds. Pass it to isServiceCallType to recognise this kind of request
        // later.
        return request.serviceCall;
    }

    /**
     * Built with the same ValidateUser call type as validateUser, so code cannot tell the two
     * apart by the call's class. isServiceCallType compares URLs instead.
     */
    public ServiceCall logout() throws Exception {
        SessionsService service = new SessionsService();
        ValidateUser chain = service.logout();
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Unlike the methods around it, this builds the HttpRequest but starts no task and returns the
     * request itself. The caller decides how and on which thread to run it, for example by calling
     * postData as searchByLocationSync does, or by handing it to a task.
     */
    public HttpRequest getCognitoIdentity() throws Exception {
        SessionsService service = new SessionsService();
        ValidateUser chain = service.getCognitoIdentity();
        return new HttpRequest(getCallBack(), chain);
    }

    /**
     * Years, makes, models, engines and trims are all requested through GetVehicle calls from
     * VehiclesService. Each later method takes the values of the ones before it as parameters:
     * makes need a year, models need a year and make, and so on.
     */
    public ServiceCall getVehicleYears() throws Exception {
        VehiclesService service = new VehiclesService();
        GetVehicle call = service.getYears();
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Builds a UsersService call from the profile alone. createUserWithVehicle below sends a
     * profile and a vehicle together in one call instead.
     */
    public ServiceCall createUser(UserProfile userProfile) throws Exception {
        UsersService service = new UsersService();
        UserAccount account = service.createUser(userProfile);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall createUserWithVehicle(UserProfile userProfile, Vehicle vehicle) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.createUserWithVehicle(userProfile, vehicle);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends the given profile through UsersService.updateUserProfile. Most user operations in this
     * class share the UserAccount call type, so only the contents of the request differ.
     */
    public ServiceCall updateUser(UserProfile userProfile) throws Exception {
        UsersService service = new UsersService();
        UserAccount account = service.updateUserProfile(userProfile);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Passes id and auth to ConvertedUserAccountService.warpUserProfile; no other method here uses
     * that service. The resulting call is run like the others.
     */
    public ServiceCall convertTransientUser(String id, String auth) throws Exception {
        ConvertedUserAccountService service = new ConvertedUserAccountService();
        UserAccount chain = service.warpUserProfile(id, auth);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes the year as a string, as the maintenance schedule lookup below also does after
     * converting the vehicle's year with toString.
     */
    public ServiceCall getVehicleMakes(String year) throws Exception {
        VehiclesService service = new VehiclesService();
        GetVehicle chain = service.getMakes(year);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall getVehicleModels(String year, String make) throws Exception {
        VehiclesService service = new VehiclesService();
        GetVehicle chain = service.getModels(year, make);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall getVehicleEngines(String year, String make, String model) throws Exception {
        VehiclesService service = new VehiclesService();
        GetVehicle chain = service.getEngines(year, make, model);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Needs all four earlier selections. Each value is passed straight to VehiclesService.getTrims
     * with no checks here, so empty or null strings reach the service unchanged.
     */
    public ServiceCall getVehicleTrims(String year, String make, String model, String engine) throws Exception {
        VehiclesService service = new VehiclesService();
        GetVehicle chain = service.getTrims(year, make, model, engine);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;

    }

    /**
     * An alternative to the step-by-step lookup: it identifies the vehicle from a plate number and
     * a government identifier in one request.
     */
    public ServiceCall getVehicleFromPlate(String licensePlateNumber, String governmentIdentifier) throws Exception {
        VehiclesService service = new VehiclesService();
        GetVehicle chain = service.getVehicleFromPlate(licensePlateNumber, governmentIdentifier);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * The VIN is passed to VehiclesService.getVehicleFromVIN as given, with no length or format
     * check here.
     */
    public ServiceCall getVehicleFromVin(String vin) throws Exception {
        VehiclesService service = new VehiclesService();
        GetVehicle chain = service.getVehicleFromVIN(vin);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Reads year, make, model, trim and zip code off the vehicle before any request exists. A null
     * year throws NullPointerException from toString, which leaves this method with no task
     * started, and a null vehicle fails the same way.
     */
    public ServiceCall getVehicleMaintenanceSchedule(Vehicle vehicle) throws Exception {
        GetVehicle service = new VehiclesService().getMaintenanceSchedule(
                vehicle.getYear().toString(), vehicle.getMake(), vehicle.getModel(), vehicle.getTrim(),
                vehicle.getZipCode()
        );
        HttpRequest request = new HttpRequest(getCallBack(), service);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Checks one zip code. getTargetMarketCoverage below sends a zip code through a different
     * ZipCodeService call.
     */
    public ServiceCall validateZipCode(String zipCode) throws Exception {
        ZipCodeService service = new ZipCodeService();
        ValidateZipCode chain = service.validateZipCode(zipCode);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * The asynchronous counterpart of searchByLocationSync, built from the same
     * ZipCodeService.searchByLocation call.
     */
    public ServiceCall searchByLocation(String searchLocation) throws Exception {
        ZipCodeService service = new ZipCodeService();
        LocationSearch chain = service.searchByLocation(searchLocation);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Runs the location search on the calling thread. postData returns the raw response, the
     * mapper held by the request's serviceCall turns it into results, and the list comes back as
     * the return value. The callback is still handed to HttpRequest, but this method's result does
     * not pass through it.
     */
    public List<LocationSearchResult> searchByLocationSync(String searchLocation) {
        try {
            ZipCodeService service = new ZipCodeService();
            LocationSearch chain = service.searchByLocation(searchLocation);
            HttpRequest request = new HttpRequest(getCallBack(), chain);
            // The calling thread waits here until postData returns.
            String response = request.postData();
            // The cast checks only that the mapped value is a List. A value that is not a list
            // throws ClassCastException, which is caught below. A list of another element type
            // passes, and fails only later, when an element is read as LocationSearchResult.
            List<LocationSearchResult> results = (List<LocationSearchResult>)request.serviceCall.getMapper().mapResponse(response);
            return results;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * No user identifier is passed, so the request carries only what UsersService.getUserProfile
     * puts into the call.
     */
    public ServiceCall getUserProfile() throws Exception {
        UsersService service = new UsersService();
        UserAccount call = service.getUserProfile();
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Requests a microservices token call from SessionsService and runs it on the usual
     * ServiceAsyncTask.
     */
    public ServiceCall retrieveMicroservicesToken() throws Exception {
        SessionsService service = new SessionsService();
        ValidateUser call = service.getMicroserviceToken();
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * The only method here that starts a MicroserviceAsyncTask instead of a ServiceAsyncTask, and
     * the only one whose call comes from Microservices. Any difference in how the request is sent
     * is decided inside that task class.
     */
    public ServiceCall retrieveUserSubscriptions() throws Exception {
        Microservices service = new Microservices();
        ValidateUser getSubscriptions = service.getUserSubscriptions();
        HttpRequest request = new HttpRequest(getCallBack(), getSubscriptions);
        new MicroserviceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Asks SessionsService for a sign-in URL call. Like validateUser and logout, the call is typed
     * ValidateUser.
     */
    public ServiceCall getSignInLink() throws Exception {
        SessionsService service = new SessionsService();
        ValidateUser call = service.getSigninURL();
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Adds a vehicle through UsersService.createVehicle. The same Vehicle type is also sent by
     * updateVehicle and deleteVehicle below.
     */
    public ServiceCall addVehicle(Vehicle vehicle) throws Exception {
        UsersService service = new UsersService();
        UserAccount call = service.createVehicle(vehicle);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends an OAuthSessions object through OAuthSessionsService.login, which yields an
     * OAuthCreateUserAccount call rather than a UserAccount.
     */
    public ServiceCall createOAuthSessionUser(OAuthSessions oauthSession) throws Exception {
        OAuthSessionsService service = new OAuthSessionsService();
        OAuthCreateUserAccount account = service.login(oauthSession);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes no arguments, so every call builds the same request.
     */
    public ServiceCall getServices() throws Exception {
        ServicesService service = new ServicesService();
        GetServices call = service.getServices();
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * There is no filter or paging argument; UsersService.getAllVehicles alone shapes the request.
     */
    public ServiceCall getAllVehicles() throws Exception {
        UsersService service = new UsersService();
        UserAccount call = service.getAllVehicles();
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Picks the UsersService builder from the request's type. Only the ServiceRequest value goes
     * to createServiceRequest, and every other value goes to createMaintenanceRequest. For
     * example, a request whose getType() returns null is sent as a maintenance request, because
     * null == ServiceRequest is false.
     */
    public ServiceCall createServiceRequest(ServiceRequest serviceRequest) throws Exception {
        UsersService service = new UsersService();
        UserAccount account = serviceRequest.getType() == ServiceRequest.ServiceRequestType.ServiceRequest ? service.createServiceRequest(serviceRequest) : service.createMaintenanceRequest(serviceRequest);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * UsersService.confirmUser returns a plain ServiceCall rather than a UserAccount, but it is
     * wrapped and run the same way.
     */
    public ServiceCall verifyUser(String code) throws Exception {
        UsersService service = new UsersService();
        ServiceCall serviceCall = service.confirmUser(code);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Uses ServiceRequestsService rather than UsersService; withdrawalReasons below is the only
     * other method that uses it.
     */
    public ServiceCall getUrgency() throws Exception {
        ServiceRequestsService service = new ServiceRequestsService();
        GetServiceRequests serviceCall = service.getUrgency();
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * getOffers takes a service request id and getOffer takes an offer id. Both are plain Numbers,
     * so the compiler cannot catch one passed in place of the other.
     */
    public ServiceCall getOffers(Number serviceRequestId) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.getOffers(serviceRequestId);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall getOffer(Number offerId) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.getOffer(offerId);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Passes all five values to UsersService.acceptOffer in the same order. Four of them are
     * Numbers, so swapping two compiles but sends different ids. promoCode goes through unchanged,
     * including when it is null.
     */
    public ServiceCall acceptOffer(Number serviceRequestId, Number offerId, Number vehicleId, Number paymentId, String promoCode) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.acceptOffer(serviceRequestId, offerId, vehicleId, paymentId, promoCode);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes an offer id, like getOffer, and builds the call with
     * UsersService.requestTaxCalculation.
     */
    public ServiceCall requestTaxCalculation(Number offerId) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.requestTaxCalculation(offerId);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends the whole Vehicle, as addVehicle does; UsersService.updateVehicle decides which of its
     * fields go into the request.
     */
    public ServiceCall updateVehicle(Vehicle vehicle) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.updateVehicle(vehicle);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Only a token string is sent, and UsersService.createCreditCard builds the call from it.
     */
    public ServiceCall createCreditCard(String creditCardToken) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.createCreditCard(creditCardToken);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * The email address goes to UsersService.forgotPassword with no format check here.
     */
    public ServiceCall forgotPassword(String email) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.forgotPassword(email);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall getCreditCards() throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.getAllCreditCards();
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Uses getVehicleServiceRequestHistoryForVehicle. The two summary methods in this class use
     * getVehicleServiceRequestSummaries instead, so this is the only method that sends the history
     * call.
     */
    public ServiceCall getVehicleRepairHistory(Number vehicleId) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.getVehicleServiceRequestHistoryForVehicle(vehicleId);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Builds exactly the same call as getVehicleRepairHistoryRequestSummaries below: both pass the
     * vehicle id to UsersService.getVehicleServiceRequestSummaries.
     */
    public ServiceCall getVehicleServiceRequestSummary(Number vehicleId) throws Exception {
        UsersService service = new UsersService();
        UserAccount serviceCall = service.getVehicleServiceRequestSummaries(vehicleId);
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends one UnsentMessage through UsersService.sendMessageServiceRequestProvider.
     */
    public ServiceCall sendMessageServiceRequestProvider(UnsentMessage message) throws Exception {
        UsersService service = new UsersService();
        UserAccount account = service.sendMessageServiceRequestProvider(message);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes a Long thread id, unlike the Number ids used elsewhere, so callers holding another
     * Number type convert it first.
     */
    public ServiceCall getMessagesForThread(Long threadId) throws Exception {
        UsersService service = new UsersService();
        UserAccount userAccount = service.getMessageThread(threadId);
        HttpRequest request = new HttpRequest(getCallBack(), userAccount);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall getAppointmentProposal(Number serviceRequestId, Number offerId) throws Exception {
        UsersService service = new UsersService();
        // The third argument is fixed at 30 for every caller and cannot be changed through this
        // method.
        UserAccount account = service.getAppointmentProposals(serviceRequestId, offerId, 30);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Only the card id is sent; the card itself is not needed.
     */
    public ServiceCall deleteCreditCard(Number creditCardId) throws Exception {
        UsersService service = new UsersService();
        UserAccount account = service.deleteCreditCard(creditCardId);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes the whole Vehicle rather than an id; UsersService.deleteVehicle decides which of its
     * fields identify it.
     */
    public ServiceCall deleteVehicle(Vehicle vehicle) throws Exception {
        UsersService service = new UsersService();
        UserAccount account = service.deleteVehicle(vehicle);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Both passwords go to UsersService.changePassword in old-then-new order. They are not
     * compared or validated here.
     */
    public ServiceCall updateUserPassword(String oldPassword, String newPassword) throws Exception {
        UsersService service = new UsersService();
        UserAccount account = service.changePassword(oldPassword, newPassword);
        HttpRequest request = new HttpRequest(getCallBack(), account);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Uses RewardsService, whose calls are typed as plain ServiceCall.
     */
    public ServiceCall redeemPromotion(String promotionCode) throws Exception {
        RewardsService service = new RewardsService();
        ServiceCall redeemPromoCode = service.redeemPromoCode(promotionCode);
        HttpRequest request = new HttpRequest(getCallBack(), redeemPromoCode);
        new ServiceAsyncTask().execute(request);

        return request.serviceCall;
    }

    /**
     * Takes no arguments, so every call builds the same request.
     */
    public ServiceCall getRewardTransactionHistory() throws Exception {
        RewardsService service = new RewardsService();
        ServiceCall rewardTransactionHistory = service.getRewardTransactionHistory();
        HttpRequest request = new HttpRequest(getCallBack(), rewardTransactionHistory);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes a service provider id, whereas getProviderReviews below takes a location id; both use
     * ServiceProvidersService.
     */
    public ServiceCall getProviderDetails(Number serviceProviderId) throws Exception {
        ServiceProvidersService service = new ServiceProvidersService();
        GetServiceProviders serviceProviderDetail = service.getServiceProviderDetail(serviceProviderId);
        HttpRequest request = new HttpRequest(getCallBack(), serviceProviderDetail);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall getProviderReviews(Number locationId) throws Exception {
        ServiceProvidersService service = new ServiceProvidersService();
        ServiceCall serviceProviderReviews = service.getServiceProviderReviews(locationId);
        HttpRequest request = new HttpRequest(getCallBack(), serviceProviderReviews);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Starts the same request as the Number overload, using the summary's id, then attaches the
     * summary to the returned call with setData. A null summary throws NullPointerException before
     * any request is built.
     */
    public ServiceCall getServiceRequestDetail(ServiceRequestSummary serviceRequestSummary) throws Exception {
        ServiceCall serviceCall = getServiceRequestDetail(serviceRequestSummary.getId());
        serviceCall.setData(serviceRequestSummary);
        return serviceCall;
    }

    /**
     * Also called by the summary overload above; builds the call with
     * UsersService.getServiceRequestDetail.
     */
    public ServiceCall getServiceRequestDetail(Number serviceRequestId) throws Exception {
        UsersService service = new UsersService();
        UserAccount userAccount = service.getServiceRequestDetail(serviceRequestId);
        HttpRequest request = new HttpRequest(getCallBack(), userAccount);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes no id and lists all summaries. The vehicle-scoped methods above narrow the list by
     * vehicle id.
     */
    public ServiceCall getServiceRequestSummaries() throws Exception {
        UsersService service = new UsersService();
        UserAccount userAccount = service.getServiceRequestSummaries();
        HttpRequest request = new HttpRequest(getCallBack(), userAccount);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends only the service request id, through UsersService.reactivateServiceRequest.
     */
    public ServiceCall reactivateServiceRequest(Number serviceRequestId) throws Exception {
        UsersService service = new UsersService();
        UserAccount userAccount = service.reactivateServiceRequest(serviceRequestId);
        HttpRequest request = new HttpRequest(getCallBack(), userAccount);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Posts the review through ReviewsService.postReviewForLocation. The call is typed GetReviews
     * even though it sends a review.
     */
    public ServiceCall rateService(UserReview userReview) throws Exception {
        ReviewsService service = new ReviewsService();
        GetReviews result = service.postReviewForLocation(userReview);
        HttpRequest request = new HttpRequest(getCallBack(), result);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends the same request as getVehicleServiceRequestSummary above.
     */
    public ServiceCall getVehicleRepairHistoryRequestSummaries(Number vehicleId) throws Exception {
        UsersService service = new UsersService();
        UserAccount summaries = service.getVehicleServiceRequestSummaries(vehicleId);
        HttpRequest request = new HttpRequest(getCallBack(), summaries);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Uses UsersService.getInboxList. The methods for one thread and for one service request fetch
     * messages through separate calls.
     */
    public ServiceCall getAllMessages() throws Exception {
        UsersService service = new UsersService();
        UserAccount summaries = service.getInboxList();
        HttpRequest request = new HttpRequest(getCallBack(), summaries);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall getMessagesForServiceRequest(Number serviceRequestId) throws Exception {
        UsersService service = new UsersService();
        UserAccount summaries = service.getMessagesForServiceRequestId(serviceRequestId);
        HttpRequest request = new HttpRequest(getCallBack(), summaries);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Forwards proposalId, the selected options and the postServiceCall flag to
     * UsersService.claimAppointmentProposal unchanged. The JSONArray is passed as the same object
     * and is not copied here.
     */
    public ServiceCall submitAppointmentProposal(Number proposalId, JSONArray selectedOptions, boolean postServiceCall) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.claimAppointmentProposal(proposalId, selectedOptions, postServiceCall);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends preferred times as a JSONArray. claimProposedTimeSlot below claims one offered slot
     * instead, and rejectAllTimeSlots rejects every slot.
     */
    public ServiceCall rescheduleAppointmentProposal(Number proposalId, JSONArray preferredTimes) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.rescheduleAppointment(proposalId, preferredTimes);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends the WithdrawServiceRequest object as given. withdrawalReasons below fetches reasons
     * through ServiceRequestsService.
     */
    public ServiceCall withdrawServiceRequest(WithdrawServiceRequest withdrawServiceRequest) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.withdrawServiceRequest(withdrawServiceRequest);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall withdrawalReasons() throws Exception {
        ServiceRequestsService service = new ServiceRequestsService();
        GetServiceRequests serviceCall = service.getWithdrawalReasons();
        HttpRequest request = new HttpRequest(getCallBack(), serviceCall);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes one message id and passes it to UsersService.markMessageAsRead.
     */
    public ServiceCall markMessagesAsRead(Number messageId) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.markMessageAsRead(messageId);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes a proposal id, the same kind of id used by the claim and reject methods below.
     */
    public ServiceCall getServiceProviderProposedAppointments(Number proposalId) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.getProposedAppointments(proposalId);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Unpacks the slot key, day and hour from the appointment and sends them with the proposal id.
     * A null appointment throws NullPointerException before any request is built.
     */
    public ServiceCall claimProposedTimeSlot(Number proposalId, ProposedAppointment appointment) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.claimProposedAppointmentDateTime(
                proposalId, appointment.getSlot_key(), appointment.getDay(), appointment.getHour());
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends only the proposal id, so all of its slots are rejected in one request.
     */
    public ServiceCall rejectAllTimeSlots(Number proposalId) throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.rejectAllAppointmentProposals(proposalId);
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Takes no arguments, so every call builds the same request.
     */
    public ServiceCall getInviteCode() throws Exception {
        UsersService service = new UsersService();
        UserAccount chain = service.getInviteCode();
        HttpRequest request = new HttpRequest(getCallBack(), chain);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Uses the same ZipCodeService as validateZipCode, but builds a CheckTargetMarketCoverage
     * call.
     */
    public ServiceCall getTargetMarketCoverage(String zipCode) throws Exception {
        ZipCodeService service = new ZipCodeService();
        CheckTargetMarketCoverage coverage = service.checkTargetMarketCoverage(zipCode);
        HttpRequest request = new HttpRequest(getCallBack(), coverage);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall addToBetaContactsList(String name, String email, String phone) throws Exception {
        UsersService service = new UsersService();
        // Parameters arrive as name, email, phone, but addToBetaList receives them as email, name,
        // phone. Keep this mapping in step if either signature changes.
        UserAccount call = service.addToBetaList(email, name, phone);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends the vehicle together with the list of requested services to
     * EstimatorService.fetchEstimatesForVehicle.
     */
    public ServiceCall getEstimatesForVehicle(Vehicle vehicle, List<RequestedService> requestedServices) throws Exception {
        EstimatorService service = new EstimatorService();
        EstimateVehicleCall call = service.fetchEstimatesForVehicle(vehicle, requestedServices);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * @param vehicle           The vehicle instance for which to fetch estimates
     * @param maintenanceAmount The maintenance interval
     */
    public ServiceCall getEstimateForMaintenanceInterval(Vehicle vehicle, String maintenanceAmount) throws Exception {
        // maintenanceAmount is passed on as a string, with no parsing or range check here.
        EstimatorService service = new EstimatorService();
        EstimateVehicleCall call = service.fetchEstimatesForMaintenanceInterval(vehicle, maintenanceAmount);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Sends the ManualEstimate object through EstimatorService.requestManualEstimate, which yields
     * a RequestManualEstimateCall.
     */
    public ServiceCall getManualEstimate(ManualEstimate manualEstimate) throws Exception {
        EstimatorService service = new EstimatorService();
        RequestManualEstimateCall call = service.requestManualEstimate(manualEstimate);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * The token string is passed as given to EstimatorService.requestCustomEstimateForToken.
     */
    public ServiceCall getCustomEstimateForToken(String token) throws Exception {
        EstimatorService service = new EstimatorService();
        CustomEstimateCall call = service.requestCustomEstimateForToken(token);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    public ServiceCall sendClickToCallEvent(Offer offer) throws Exception {
        UsersService service = new UsersService();
        // Only the offer's id is sent. A null offer throws NullPointerException before the request
        // exists.
        UserAccount call = service.sendClickToCallEvent(offer.getId());
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Passes the device token to UsersService.setAndroidToken with no check here.
     */
    public ServiceCall sendDeviceToken(String deviceToken) throws Exception {
        UsersService service = new UsersService();
        UserAccount call = service.setAndroidToken(deviceToken);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * The service request id and mileage are both Numbers passed straight through; there is no
     * check here that mileage is positive.
     */
    public ServiceCall updateMileageOnSettledServiceRequest(Number serviceRequestId, Number mileage) throws Exception {
        UsersService service = new UsersService();
        ServiceCall call = service.updateMileageOnSettledServiceRequest(serviceRequestId, mileage);
        HttpRequest request = new HttpRequest(getCallBack(), call);
        new ServiceAsyncTask().execute(request);
        return request.serviceCall;
    }

    /**
     * Decides whether two calls are the same kind by URL alone, ignoring case. For example, URLs
     * "/users/Vehicles" and "/USERS/vehicles" match, while other fields of the calls are not
     * compared. It needs no instance and no callback.
     */
    public static boolean isServiceCallType(ServiceCall firstCall, ServiceCall secondCall) {
        // If either call is null the result is false rather than an exception, so two nulls also
        // compare as different.
        if (firstCall == null || secondCall == null)
            return false;

        // If the first call's getUrl returns null, this line throws NullPointerException. A null
        // URL on the second call only makes equalsIgnoreCase return false.
        return firstCall.getUrl().equalsIgnoreCase(secondCall.getUrl());
    }
}
