/*
 * Shows one provider's offer on a service request: distance, name, rating, amenities and total,
 * plus either a call button or an online booking button. newIntent carries the request and offer,
 * so onCreate fills the screen at once. newIntentForPushMessage carries only an offer id, so
 * onCreate fetches the offer, serviceCallFinished then fetches that offer's service request, and
 * only the second result runs setupUI with a fade-in. The rewards amount worked out in setupUI
 * goes to the booking and total screens, and the total screen can send back a replacement through
 * onActivityResult.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.android.provider.AboutProviderActivity;
import com.norrebex.vo.android.provider.ProviderReviewsActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.application.RemoteConfig;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;
import com.norrebex.vo.framework.utils.PhoneCallUtil;
import com.norrebex.vo.views.AmenitiesIconsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceOfferActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {
    /**
     * Extra keys for the messages-row flag and the launch source; the other extras use inline
     * string keys that must match between the intent factories and onCreate.
     */
    private static final String EXTRA_SHOW_MESSAGES = "EXTRA_SHOW_MESSAGES";
    private static final String EXTRA_INTENT_SOURCE = "EXTRA_INTENT_SOURCE";
    /**
     * Kept so serviceCallFinished can tell, by reference comparison, which of the two chained
     * requests has finished.
     */
    private ServiceCall getServiceRequestServiceCall;
    private NorrebexServiceManager norrebexServiceManager;
    private Number serviceRequestId;
    private ServiceRequestResponse serviceRequestResponse;
    private Offer selectedOffer;
    private TextView distanceTextView;
    private TextView providerNameTextView;
    private RatingBar ratingBar;
    private TextView noRatingsTextView;
    private TextView totalValueTextView;
    private TextView totalTitleTextView;
    private AmenitiesIconsView amenitiesIconsView;
    private Button callNowButton;
    private Button scheduleServiceOnlineButton;
    private LinearLayout norrebexGuaranteeLayout;
    private TextView callSPDisclaimer;
    private String requestedServices;
    /**
     * Amount of user rewards to apply to this offer; set by setupUI and by a result from the total
     * screen, and read by the booking and total row handlers.
     */
    private Number rewardsToUse;
    private ServiceCall getOfferServiceCall;
    private boolean shouldShowMessages;
    /**
     * Request code for the total screen; onActivityResult reacts only to results carrying it.
     */
    private int ChangeRewardsCode = 101;

    /**
     * Stays Organic unless the launching intent carries a source extra; onResume reports it as the
     * analytics "source" parameter.
     */
    private IntentSource mIntentSource = IntentSource.Organic;

    private enum IntentSource {
        PushMessage,
        Organic
    }

    /**
     * Builds the intent for the path where request and offer are already loaded, so no network
     * call is made. request.getId() is unboxed here, so the request must have an id.
     */
    public static Intent newIntent(Context context, ServiceRequestResponse request, Offer offer,
                                   boolean showMessages) {
        Intent intent = new Intent(context, ServiceOfferActivity.class);
        intent.putExtra("ServiceResponse", request);
        intent.putExtra("ServiceId", request.getId().longValue());
        intent.putExtra("Offer", offer);
        intent.putExtra(EXTRA_SHOW_MESSAGES, showMessages);
        intent.putExtra("RequestedServices", servicesForServiceRequestResponse(request));

        return intent;
    }

    /**
     * Carries only the offer id; onCreate sees a positive id and loads the offer and then its
     * request before showing anything.
     */
    public static Intent newIntentForPushMessage(Context context, int offerId) {
        Intent intent = new Intent(context, ServiceOfferActivity.class);
        intent.putExtra("OfferId", offerId);
        intent.putExtra(EXTRA_INTENT_SOURCE, IntentSource.PushMessage);
        return intent;
    }

    /**
     * Uses the vehicle maintenance request name when it is present and falls back to the appended
     * list of requested services when it is null.
     */
    public static String servicesForServiceRequestResponse(ServiceRequestResponse request) {
        String requestedServices = NorrebexUtility.getAppendedRequestedServices(request);

        String vmJobTitle = request.getVehicle_maintenance_service_request_name();
        if( vmJobTitle != null )
            requestedServices = vmJobTitle;

        return requestedServices;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_serviceoffer);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        distanceTextView = (TextView) findViewById(R.id.servicerequest_serviceoffer_distance);
        providerNameTextView = (TextView) findViewById(R.id.servicerequest_serviceoffer_locationname);
        ratingBar = (RatingBar) findViewById(R.id.servicerequest_serviceoffer_ratingbar);
        noRatingsTextView = (TextView) findViewById(R.id.servicerequest_serviceoffer_noratings);
        totalValueTextView = (TextView) findViewById(R.id.servicerequest_serviceoffer_totalprice);
        totalTitleTextView = (TextView) findViewById(R.id.servicerequest_serviceoffer_totaltitle);
        amenitiesIconsView = (AmenitiesIconsView) findViewById(R.id.servicerequest_serviceoffer_amenityicons);
        callNowButton = (Button)findViewById(R.id.servicerequest_searchoffer_callnow);
        scheduleServiceOnlineButton = (Button)findViewById(R.id.servicerequest_searchoffer_bookservice);
        norrebexGuaranteeLayout = (LinearLayout)findViewById(R.id.norrebex_guarantee);
        callSPDisclaimer = findViewById(R.id.call_sp_disclaimer);
        totalValueTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC));

        norrebexServiceManager = new NorrebexServiceManager(this);

        Bundle bundle = getIntent().getExtras();

        // Defaults to true, so the push-message path, which sets no flag, shows the messages row.
        shouldShowMessages = bundle.getBoolean(EXTRA_SHOW_MESSAGES, true);
        // getInt returns 0 when the key is absent, so intents from newIntent (no OfferId) fall to
        // the else branch, and so does any push intent whose id is 0 or negative.
        int offerId = bundle.getInt("OfferId");

        if (getIntent().hasExtra(EXTRA_INTENT_SOURCE)) {
            // The cast relies on the extra holding an IntentSource, which is what
            // newIntentForPushMessage stores.
            mIntentSource = (IntentSource) getIntent().getSerializableExtra(EXTRA_INTENT_SOURCE);
        }

        if(offerId > 0) {
            getOfferDetails(offerId);
        } else {
            // getLong returns 0 when the key is missing, so serviceRequestId is never null on this
            // path.
            serviceRequestId = bundle.getLong("ServiceId");
            serviceRequestResponse = (ServiceRequestResponse) bundle.get("ServiceResponse");
            selectedOffer = bundle.getParcelable("Offer");
            requestedServices = bundle.getString("RequestedServices");

            // The data is already present, so the content is shown at full opacity without a fade.
            setupUI(false);
            AnalyticsManager.trackServiceRequestResponse(AnalyticsManager.EVENT.VIEW_OFFER, serviceRequestResponse, selectedOffer, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the screen view is reported again after returning from any
        // screen this one launches.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("source", mIntentSource.toString());
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_QUOTE_DETAIL, parameters);
    }

    private void setupUI(boolean animated) {
        // Either value stays null on the push path when a fetch fails before setupUI is reached;
        // the content view then stays hidden.
        if(serviceRequestId == null || serviceRequestResponse == null) {
            // If we don't have the information we need, bail.
            NorrebexUtility.showToast(this, getString(R.string.msg_invalid_service_request));
            return;
        }

        if(selectedOffer == null) {
            NorrebexUtility.showToast(this, getString(R.string.msg_invalid_quote));
            return;
        }

        // Makes the content visible before it is filled in; when animated, it starts at zero
        // alpha, so the filling is not seen.
        fadeInContent(animated);

        String milesDistance = serviceRequestResponse.milesDistance(this, selectedOffer.getLocation());
        distanceTextView.setText(milesDistance);
        providerNameTextView.setText(selectedOffer.getLocation().getName());

        // Caps rewards at the offer price. Example: price 50 and rewards 80 give diff -30, so
        // rewards becomes 80 + (-30) = 50. Price 50 and rewards 20 give diff 30, so 20 is kept.
        // Click-to-call offers always use 0.
        double rewards = Double.parseDouble(UserProfile.currentUser().getRewards());
        double diff = selectedOffer.getTotal_price_in_dollars().doubleValue() - rewards;
        if(selectedOffer.is_click_to_call()) {
            rewards = 0;
        } else if(!(diff >= 0)) {
            rewards += diff;
        }
        rewardsToUse = rewards;
        int msgVisibility = shouldShowMessages ? View.VISIBLE : View.GONE;
        findViewById(R.id.servicerequest_serviceoffer_message).setVisibility(msgVisibility);

        int recVisibility = selectedOffer.getLocation().getIsNorrebexRecommended() ? View.VISIBLE : View.GONE;
        findViewById(R.id.servicerequest_serviceoffer_recommended).setVisibility(recVisibility);

        boolean displayAutoScheduleIcon = selectedOffer.getLocation().hasAutoschedule();
        findViewById(R.id.servicerequest_serviceoffer_instantbook).setVisibility(displayAutoScheduleIcon ? View.VISIBLE : View.GONE);

        // The total row shows the offer's tax-inclusive price; rewardsToUse is not subtracted
        // there.
        populateTotalRow();
        float starRating = NorrebexUtility.ratingFromString(selectedOffer.getLocation().getRatings());
        // A parsed rating of zero or below is treated as having no ratings, and a text label
        // replaces the bar.
        if( starRating <= 0 ) {
            ratingBar.setVisibility(View.GONE);
            noRatingsTextView.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setRating(starRating);
            ratingBar.setVisibility(View.VISIBLE);
            noRatingsTextView.setVisibility(View.GONE);
        }
        Location providerLocation = selectedOffer.getLocation();
        ArrayList<String> amenityIcons = NorrebexUtility.getAmenitiesIcons(providerLocation.getAmenities(), providerLocation.offersWarranty(), providerLocation.hasAutoschedule());
        amenitiesIconsView.setAmenitiesIcons(amenityIcons);
        // For click-to-call offers the call button and disclaimer show while the guarantee and
        // booking button hide; otherwise it is the reverse.
        callNowButton.setVisibility(selectedOffer.is_click_to_call() ? View.VISIBLE : View.GONE);
        norrebexGuaranteeLayout.setVisibility(selectedOffer.is_click_to_call() ? View.GONE : View.VISIBLE);
        callSPDisclaimer.setVisibility(selectedOffer.is_click_to_call() ? View.VISIBLE : View.GONE);
        callSPDisclaimer.setText(RemoteConfig.getC2CDisclaimerText(this));
        scheduleServiceOnlineButton.setVisibility(selectedOffer.is_click_to_call() ? View.GONE : View.VISIBLE);
    }

    /**
     * First step of the push-message path. The progress dialog is raised once here and lowered
     * when the service request result arrives or when either call fails or is cancelled.
     */
    private void getOfferDetails(int offerId) {
        try {
            getOfferServiceCall = norrebexServiceManager.getOffer(offerId);

            incrementProgressDialogRegular();
        } catch(Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * The chain passes false, so no second increment is added; the one raised in getOfferDetails
     * is still pending. The catch lowers that pending increment because the chain stops here.
     */
    private void getServiceRequestDetails(boolean animated) {
        try {
            getServiceRequestServiceCall = norrebexServiceManager.getServiceRequestDetail(serviceRequestId);
            if(animated)
                incrementProgressDialogRegular();
        } catch(Exception e) {
            NorrebexUtility.showToast(e, this);
            decrementProgressDialog();
        }
    }

    @Override
    public void serviceCallFinished(ServiceCall call, Exception exception) {
        // Errors are shown by serviceCallFailed, so a result that carries an exception is simply
        // ignored here.
        if(exception != null) {
            return;
        }

        // The offer result supplies the service request id needed for the second fetch, so the two
        // calls must run in this order.
        if(call == getOfferServiceCall) {
            selectedOffer = (Offer)call.getResult();
            serviceRequestId = selectedOffer.getService_request_id();
            getServiceRequestDetails(false);
        } else if(call == getServiceRequestServiceCall) {
            serviceRequestResponse = (ServiceRequestResponse) call.getResult();
            requestedServices = servicesForServiceRequestResponse(serviceRequestResponse);

            // Lowers the dialog raised in getOfferDetails before the content fades in.
            decrementProgressDialog();
            setupUI(true);
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall call, Exception exception) {
        // Lowers the progress count for any failed call and shows the exception as a toast.
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall call, Exception exception) {
        // Handled the same way as a failure, so the progress count stays balanced.
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    /* ************************************************************** */
    /* ******************* User Interaction Methods ***************** */
    /* ************************************************************** */

    public void bookServiceButtonPressed(View v) {
        // Books the selected offer at its provider location and carries the current rewards amount
        // into the scheduling flow.
        long providerId = selectedOffer.getLocation().getId().longValue();
        ServiceBookingTransaction serviceTransaction = new ServiceBookingTransaction(serviceRequestResponse, selectedOffer, providerId);
        serviceTransaction.setAppliedRewardsValue(rewardsToUse.doubleValue());
        startActivity(ScheduleAppointmentActivity.newIntentInBookingFlow(this, serviceTransaction, false));
    }

    public void aboutProviderRowPressed(View v) {
        Intent intent = new Intent(this, AboutProviderActivity.class);
        Bundle bundle = new Bundle();
        // AboutProviderActivity reads the location id from the "LocationId" key.
        bundle.putLong("LocationId", selectedOffer.getLocation().getId().longValue());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void reviewsRowPressed(View v) {
        Intent intent = ProviderReviewsActivity.newIntent(this, selectedOffer.getLocation());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the total screen replaces the rewards amount; a cancel
        // keeps the value set in setupUI.
        if(requestCode == ChangeRewardsCode && resultCode == RESULT_OK ) {
            Bundle bundle = data.getExtras();
            // The total screen returns the chosen amount under "RewardsToUse"; a missing value
            // leaves the current amount unchanged.
            Number resultRewards = (Number) bundle.get("RewardsToUse");
            if( resultRewards != null ) {
                rewardsToUse = resultRewards;
                populateTotalRow();
            }
        }
    }

    private void populateTotalRow() {
        totalTitleTextView.setText(getString(R.string.total));
        // Overrides the italic typeface set in onCreate, so the total is shown in normal style
        // once it is filled in.
        totalValueTextView.setTypeface(null, Typeface.NORMAL);
        totalValueTextView.setText(selectedOffer.totalPriceWithCalculatedTaxString());
    }

    public void messagesRowPressed(View v) {
        // Ids are narrowed to int because the chat intent takes ints.
        int providerId = selectedOffer.getLocation().getId().intValue();
        // The local variable shadows the field, so the field is read through the qualified this.
        int serviceRequestId = ServiceOfferActivity.this.serviceRequestId.intValue();
        String providerName = selectedOffer.getLocation().getName();

        startActivity(ScreenChatActivity.newIntentForOffer(ServiceOfferActivity.this, providerId, serviceRequestId, providerName));
    }

    public void totalRewardsRowPressed(View v) {
        // Opens the total screen with the current rewards amount, and its result comes back
        // through onActivityResult.
        Intent intent = ServiceTotalActivity.newIntent(this, serviceRequestResponse, selectedOffer, rewardsToUse.doubleValue(), null, false);
        startActivityForResult(intent, ChangeRewardsCode);
    }

    public void callNowTapped(View view) {
        callServiceProvider();
    }

    private void callServiceProvider() {
        // Places the call only when the base class reports the permission as granted; otherwise
        // onRequestPermissionsResult calls this method again once it is granted.
        if (requestPhoneCallPermission(0)) {
            PhoneCallUtil.callLocationForOffer(selectedOffer, this);
        }
    }

    public void distanceTextViewPressed(View view) {
        // Only mobile-mechanic offers react to the tap, with a dialog that puts the provider name
        // into the location description; other offers do nothing.
        if(selectedOffer.isFromMobileMechanic()) {
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.BUTTON_TAP, "Mobile Mechanic", null);
            String msgTitle = getString(R.string.title_mobile_mechanics);
            String msgBody = String.format(Locale.getDefault(), getString(R.string.msg_vehicle_location_description), selectedOffer.getLocation().getName());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(msgTitle);
            builder.setMessage(msgBody);
            builder.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks only the first result and ignores the request code, so any granted request
        // triggers the provider call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callServiceProvider();
        }
    }

    /* ************************************************************** */
    /* ********************** Animation Methods ********************* */
    /* ************************************************************** */

    protected void fadeInContent(boolean animated) {
        // With animated, the content starts fully transparent and fades to opaque over the
        // platform's medium animation time; without it, it appears at once at full opacity.
        View contentView = findViewById(R.id.content);
        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        contentView.setAlpha(animated ? 0 : 1);
        contentView.setVisibility(View.VISIBLE);

        if(animated) {
            contentView.animate()
                    .alpha(1)
                    .setDuration(duration);
        }
    }
}
