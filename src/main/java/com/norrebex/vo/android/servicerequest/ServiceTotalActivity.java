/*
 * Shows the price breakdown of one offer on a service request, with rows for the request summary,
 * an optional shop note, line items, subtotal, tax and total, a rewards redemption, and, during
 * booking, payment and appointment rows. onCreate reads the launch extras, picks read-only detail
 * mode or editable offer mode, and builds the row list for a RecyclerView adapter. Row taps arrive
 * in onAccessoryButtonTapped and open dialogs or child screens. Their results come back through
 * onActivityResult or the service manager callbacks, which change the same row objects in place
 * and refresh the adapter. Booking either commits the transaction directly or first goes through
 * Android Pay, a Stripe token and a card-creation call.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.creditcards.CreditCardsListActivity;
import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.application.RemoteConfig;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;
import com.norrebex.vo.framework.model.users.CreditCard;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.OfferLineItem;
import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;
import com.norrebex.vo.framework.utils.PhoneCallUtil;
import com.norrebex.vo.framework.utils.StringUtil;
import com.stripe.model.Token;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the listener for row taps from its own adapter and as the callback for every request
 * made through norrebexServiceManager.
 */
public class ServiceTotalActivity extends NorrebexBaseActivity implements ServiceTotalAdapter.ServiceTotalAdapterListener, INorrebexServiceManagerCallBack {
    /**
     * Intent extra keys that the factories and onCreate share; onActivityResult also reads the
     * transaction key from child results.
     */
    private static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
    private static final String EXTRA_SERVICEREQUEST = "EXTRA_SERVICEREQUEST";
    private static final String EXTRA_SERVICEREQUESTSETTLEDDATE = "EXTRA_SERVICEREQUESTSETTLEDDATE";

    private TextView serviceNameTextView;
    private TextView serviceDateTextView;
    private TextView callSPDisclaimerTextView;
    private Button continueButton;
    private Button scheduleButton;
    private Button callButton;
    private ImageView serviceMileageEditIcon;
    private TextView serviceMileageTextView;

    /**
     * Rows in display order. The same list is handed to the adapter, and onAccessoryButtonTapped
     * indexes it by adapter position, so it must stay the adapter's list.
     */
    ArrayList<ServiceTotalItem> items;
    private ServiceTotalAdapter adapter;
    private RecyclerView servicesView;

    private ServiceBookingTransaction mBookingTransaction;
    private ServiceRequestResponse mServiceRequest;
    /**
     * Either "ServiceOfferTotal_Mode" or "ServiceDetailTotal_Mode"; both factories always set it,
     * and onCreate dereferences it without a null check.
     */
    private String mode;

    /**
     * Kept so that serviceCallFinished can tell the mileage update apart from the card-creation
     * call by reference.
     */
    public ServiceCall updateMileageServiceCall;
    private ServiceCall createCreditCardServiceCall;

    private boolean isReadOnly;

    private Offer selectedOffer;

    /**
     * Rewards to redeem, in dollars: it is subtracted from the offer total after that total is
     * converted from pennies.
     */
    private double appliedRewardsValue;

    /**
     * Row instances kept so later updates can change them in place and taps can be matched to them
     * by identity.
     */
    private ServiceTotalItem paymentTotalItem;
    private ServiceTotalItem appointmentTotalItem;
    private ServiceTotalItem rewardsTotalItem;
    private ServiceTotalItem finalTotalItem;
    /**
     * Upper limit for rewards entry, parsed from the current user profile's rewards string in
     * onCreate.
     */
    private Number availableRewardValue;

    private String serviceRequestSummary;
    private String serviceRequestDetails;

    private ServiceTotalItem subTotalItem;
    private ServiceTotalItem taxItem;
    private ServiceTotalItem totalItem;

    /**
     * Whether the line-item rows are expanded. It starts open and is flipped by tapping the total
     * row.
     */
    private boolean isTotalToggleOpen;

    /**
     * Created with this activity as its callback, so results of its calls come back to the
     * serviceCall* methods below.
     */
    private NorrebexServiceManager norrebexServiceManager = new NorrebexServiceManager(this);

    /**
     * Request codes for child results. AndroidPayWalletCode is shared by the masked-wallet and
     * full-wallet requests.
     */
    private int ChangeCreditCardCode = 100;
    private int AndroidPayWalletCode = 101;
    private int EditAppointmentsCode = 102;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set either from the launch intent or from a masked-wallet result. continueButtonPressed
     * needs it before it can request a full wallet.
     */
    private MaskedWallet maskedWallet;

    /**
     * Mileage sent to the server and waiting for confirmation. It is applied only when
     * updateMileageServiceCall finishes without an exception.
     */
    private Number newMileage;

    /**
     * Booking-flow entry point. The intent carries the transaction itself, which makes onCreate
     * show the continue button and the payment and appointment rows. The mode is always the
     * editable offer mode.
     */
    public static Intent newIntentInBookingFlow(Context context, ServiceBookingTransaction serviceBookingTransaction) {
        Intent intent = new Intent(context, ServiceTotalActivity.class);

        intent.putExtra(EXTRA_TRANSACTION, serviceBookingTransaction);
        intent.putExtra(EXTRA_SERVICEREQUEST, serviceBookingTransaction.getServiceRequest());
        intent.putExtra("Offer", serviceBookingTransaction.getOffer());
        intent.putExtra("RewardsToUse", serviceBookingTransaction.getAppliedRewardsValue());
        intent.putExtra("Total_Mode", "ServiceOfferTotal_Mode");

        return intent;
    }

    /**
     * Entry point without a transaction. The settled date travels as epoch milliseconds and is
     * left out when null. isDetailMode chooses read-only detail mode.
     */
    public static Intent newIntent(Context context, ServiceRequestResponse serviceRequest, Offer offer, Double applyRewardsValue, Date settledDate, boolean isDetailMode) {
        Intent intent = new Intent(context, ServiceTotalActivity.class);

        intent.putExtra(EXTRA_SERVICEREQUEST, serviceRequest);
        intent.putExtra("Offer", offer);
        intent.putExtra("RewardsToUse", applyRewardsValue);
        if (settledDate != null) {
            intent.putExtra(EXTRA_SERVICEREQUESTSETTLEDDATE, settledDate.getTime());
        }
        intent.putExtra("Total_Mode", isDetailMode ? "ServiceDetailTotal_Mode" : "ServiceOfferTotal_Mode");

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_servicerequest_servicetotal);

        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        createElementVars();

        // The transaction is null unless the booking-flow factory was used;
        // isPaymentAndSchedulingInfoEnabled and the button visibility depend on that.
        mBookingTransaction = getIntent().getParcelableExtra(EXTRA_TRANSACTION);
        selectedOffer = getIntent().getParcelableExtra("Offer");
        mServiceRequest = getIntent().getParcelableExtra(EXTRA_SERVICEREQUEST);
        mode = getIntent().getStringExtra("Total_Mode");
        // The profile's rewards string must parse as a number, otherwise Double.parseDouble throws
        // and the screen fails to open.
        availableRewardValue = Double.parseDouble(UserProfile.currentUser().getRewards());
        maskedWallet = getIntent().getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);

        isReadOnly = mode.equalsIgnoreCase("ServiceDetailTotal_Mode");
        // Detail mode shows the rewards already recorded on the offer. Editable mode uses the
        // value passed in, or 0.0 when the extra is absent.
        appliedRewardsValue = isReadOnly ? selectedOffer.getRewards_amount().doubleValue() : getIntent().getDoubleExtra("RewardsToUse", 0.0);

        serviceNameTextView.setText(selectedOffer.getLocation().getName());

        // Visibility rules: continue appears only in the editable booking flow; schedule only in
        // editable mode outside the booking flow for offers that are not click-to-call; call and
        // its disclaimer only for click-to-call offers in editable mode. For example, an editable
        // click-to-call offer opened through newIntent shows call and the disclaimer only.
        continueButton.setVisibility(isReadOnly || mBookingTransaction == null ? View.GONE : View.VISIBLE);
        scheduleButton.setVisibility(isReadOnly || mBookingTransaction != null || selectedOffer.is_click_to_call() ? View.GONE : View.VISIBLE);
        callButton.setVisibility(isReadOnly || !selectedOffer.is_click_to_call() ? View.GONE : View.VISIBLE);
        callSPDisclaimerTextView.setVisibility(isReadOnly || !selectedOffer.is_click_to_call() ? View.GONE : View.VISIBLE);
        callSPDisclaimerTextView.setText(RemoteConfig.getC2CDisclaimerText(this));
        isTotalToggleOpen = true;

        // These must be computed before configureServicesAdapter, which puts them in the first
        // row.
        serviceRequestSummary = serviceSummaryForServiceRequest(mServiceRequest);
        serviceRequestDetails = serviceDetailsForServiceRequest(mServiceRequest);

        // Mileage is shown and editable only for offers whose status is "settled",
        // case-insensitive.
        boolean isSettledServiceRequest = selectedOffer.getStatus().equalsIgnoreCase("settled");

        serviceMileageEditIcon.setVisibility(isSettledServiceRequest ? View.VISIBLE : View.GONE);
        serviceMileageTextView.setVisibility(isSettledServiceRequest ? View.VISIBLE : View.GONE);
        // Same condition as isSettledServiceRequest, read back from the view that was just set.
        if (serviceMileageTextView.getVisibility() == View.VISIBLE) {
            updateMileage(mServiceRequest.getMileage());
        }

        // -1 is returned when newIntent got no settled date, so the date view keeps its layout
        // visibility.
        long settledDate = getIntent().getLongExtra(EXTRA_SERVICEREQUESTSETTLEDDATE, -1);
        if (settledDate > 0) {
            Date date = new Date(settledDate);
            serviceDateTextView.setVisibility(View.VISIBLE);
            serviceDateTextView.setText(new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(date));
        }

        servicesView = (RecyclerView) findViewById(R.id.servicetotal_services_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        servicesView.setLayoutManager(mLayoutManager);
        // Must run after servicesView has its layout manager, because the adapter is attached to
        // that view.
        configureServicesAdapter();

        // The Google API client exists only in this case. onStart and onStop check the same
        // predicate before touching it, so they never see it as null.
        if (isPaymentAndSchedulingInfoEnabled()) {
            connectToGoogleWalletApi();
        }
    }

    /**
     * True only in the editable booking flow, that is, not detail mode and a transaction supplied.
     */
    public boolean isPaymentAndSchedulingInfoEnabled() {
        return !isReadOnly && mBookingTransaction != null;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isPaymentAndSchedulingInfoEnabled()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isPaymentAndSchedulingInfoEnabled()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Rebuilds the whole row list and a new adapter on each call (from onCreate and from the total
     * toggle). When the offer has no line items it returns before creating rows or setting an
     * adapter.
     */
    private void configureServicesAdapter() {
        ArrayList<OfferLineItem> offer_line_items =  selectedOffer.getOffer_line_items();
        if (offer_line_items == null) {
            return;
        }
        items = new ArrayList<>();

        // The summary row is always first; details may be null for non-maintenance requests.
        items.add(new ServiceTotalItem(serviceRequestSummary, serviceRequestDetails, ServiceTotalItemType.ServiceDetails, true));
        if (selectedOffer.getComments() != null && !selectedOffer.getComments().isEmpty()) {
            String noteTitle = String.format(Locale.getDefault(), "Service note from %s:", selectedOffer.getLocation().getName());

            items.add(new ServiceTotalItem(noteTitle, selectedOffer.getComments(), ServiceTotalItemType.ServiceNotes, true));
        }

        if (isTotalToggleOpen) {
            for (int i = 0; i < offer_line_items.size(); i++) {
                OfferLineItem lineItem = offer_line_items.get(i);
                // For example, "Brake pads" with the OEM flag set becomes "Brake pads - OEM".
                String lineTitle = lineItem.getDescription() + (lineItem.getOem_part() ? " - OEM" : "");
                // Line totals are in pennies; formattedDollarAmount converts them to dollars.
                items.add(new ServiceTotalItem(lineTitle, formattedDollarAmount(lineItem.totalPrice().doubleValue()), lineItem.getNote(), ServiceTotalItemType.TotalLineItem));
            }
        }

        subTotalItem = new ServiceTotalItem("Subtotal", selectedOffer.totalPretaxPriceString(), ServiceTotalItemType.Item);
        items.add(subTotalItem);

        String taxHolder;
        // Tax shows as an amount only once the offer says it was calculated; otherwise a
        // placeholder text is shown.
        if (selectedOffer.taxAlreadyCalculated())
            taxHolder = formattedDollarAmount(selectedOffer.getTotal_tax_price().doubleValue());
        else
            taxHolder = "Calculated when booking";

        taxItem = new ServiceTotalItem("Tax", taxHolder, ServiceTotalItemType.Item);
        items.add(taxItem);

        totalItem = new ServiceTotalItem("Total", formattedDollarAmount(selectedOffer.getTotal_price().doubleValue()), ServiceTotalItemType.Item);
        totalItem.showToggle = false;
        // The row records the current expand state, which is flipped and rebuilt when this row is
        // tapped.
        totalItem.isToggleOpen = isTotalToggleOpen;
        items.add(totalItem);

        // Rewards rows appear in detail mode and for offers that are not click-to-call.
        // rewardsTotalItem and finalTotalItem stay null otherwise, and only these rows lead to the
        // rewards dialog.
        if (!selectedOffer.is_click_to_call() || isReadOnly) {
            String rewardsDollarValue = String.format("-%s", NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(Double.valueOf(appliedRewardsValue))));
            rewardsTotalItem = new ServiceTotalItem("Redeem Rewards", rewardsDollarValue, mode.equalsIgnoreCase("ServiceDetailTotal_Mode") ? ServiceTotalItemType.Item : ServiceTotalItemType.ItemEditable);
            items.add(rewardsTotalItem);

            // Converts the penny total to dollars before subtracting the dollar rewards: 12345
            // pennies with 10.0 applied gives 123.45 - 10.0 = 113.45.
            double total_with_rewards = (selectedOffer.getTotal_price().doubleValue() / 100.0) - appliedRewardsValue;
            String finalTotalValue = NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(Double.valueOf(total_with_rewards)));
            finalTotalItem = new ServiceTotalItem("Total With Rewards", finalTotalValue, ServiceTotalItemType.Item);
            items.add(finalTotalItem);
        }

        // The payment and appointment rows are reused instances, so a rebuild keeps the same
        // objects that taps are matched against.
        if (isPaymentAndSchedulingInfoEnabled()) {
            createOrUpdatePaymentTotalItem();
            items.add(paymentTotalItem);

            createOrUpdateAppointmentsItem();
            items.add(appointmentTotalItem);
        }

        adapter = new ServiceTotalAdapter(items, this);
        adapter.setServiceTotalAdapterListener(this);

        servicesView.setAdapter(adapter);
    }

    /**
     * Creates the row once, then rewrites its text and icons from the current transaction. The
     * existing list entry therefore updates after notifyDataSetChanged.
     */
    private void createOrUpdatePaymentTotalItem() {
        if (paymentTotalItem == null) {
            paymentTotalItem = new ServiceTotalItem();
            paymentTotalItem.totalItemType = ServiceTotalItemType.ItemPayment;
        }

        paymentTotalItem.title = "Payment";
        paymentTotalItem.description = " - " + mBookingTransaction.getCardLastFour();
        paymentTotalItem.icon = CarLogoUtility.cardLogo(mBookingTransaction.getCardType());
        // The Android Pay logo is an accessory only when the transaction pays with Android Pay;
        // otherwise it is cleared.
        paymentTotalItem.iconAccessory = mBookingTransaction.isUsingAndroidPay() ? CarLogoUtility.androidPayLogo() : null;
    }

    /**
     * The item type is fixed when the row is first created. After that, only its text is refreshed
     * from the transaction's proposed slots.
     */
    private void createOrUpdateAppointmentsItem() {
        if (appointmentTotalItem == null) {
            appointmentTotalItem = new ServiceTotalItem();
            appointmentTotalItem.totalItemType = mode.equalsIgnoreCase("ServiceDetailTotal_Mode") ? ServiceTotalItemType.Item : ServiceTotalItemType.ItemEditable;
        }

        if (mBookingTransaction != null && mBookingTransaction.getAppointmentProposalSlots().size() > 0) {
            String[] pairs = mBookingTransaction.getAppointmentProposalNamesAsArray();
            // One proposed slot is shown as a single description; several are shown as subtitle
            // lines under a plural title. With no slots the text is left unchanged.
            if (pairs.length == 1) {
                appointmentTotalItem.title = "Appointment";
                appointmentTotalItem.description = pairs[0];
            }
            else {
                appointmentTotalItem.title = "Appointment Preferences";
                appointmentTotalItem.subtitles = pairs;
            }
        }
    }

    /**
     * Converts a penny amount to a dollar string. 4999 becomes 49.99 before the dollar formatting;
     * the division is in double arithmetic, so fractions are kept.
     */
    public static String formattedDollarAmount(double pricePennies) {
        return NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(pricePennies / 100));
    }

    /**
     * A maintenance request name, when present, replaces the appended list of requested services.
     */
    private String serviceSummaryForServiceRequest(ServiceRequestResponse serviceRequest) {
        String summary = NorrebexUtility.getAppendedRequestedServices(serviceRequest);
        String maintenanceRequestName = serviceRequest.getVehicle_maintenance_service_request_name();

        if (maintenanceRequestName != null) {
            summary = maintenanceRequestName;
        }

        return summary;
    }

    /**
     * For maintenance requests with services, joins the service names with newlines, so ["Oil
     * change", "Filter"] becomes "Oil change\nFilter". Any other request returns null.
     */
    private String serviceDetailsForServiceRequest(ServiceRequestResponse serviceRequest) {
        String services;
        if (serviceRequest.isMaintenaceRequest() && serviceRequest.getServices() != null && serviceRequest.getServices().size() > 0) {
            StringBuilder serviceBuilder = new StringBuilder(serviceRequest.getServices().get(0).getName());
            for (int i = 1; i < serviceRequest.getServices().size(); i++) {
                Service service = serviceRequest.getServices().get(i);
                serviceBuilder.append("\n");
                serviceBuilder.append(service.getName());
            }
            services = serviceBuilder.toString();
        } else {
            services = null;
        }

        return services;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_TOTALS);
    }

    /**
     * Needs setContentView to have run first, or the lookups find nothing.
     */
    private void createElementVars() {
        serviceNameTextView = (TextView) findViewById(R.id.servicetotal_service_name);
        serviceDateTextView = (TextView) findViewById(R.id.servicetotal_service_date);
        continueButton = (Button) findViewById(R.id.servicetotal_continue_button);
        scheduleButton = (Button) findViewById(R.id.servicerequest_total_bookservice);
        callButton = (Button) findViewById(R.id.servicerequest_total_callnow);
        serviceMileageEditIcon = (ImageView) findViewById(R.id.servicetotal_service_mileage_icon);
        serviceMileageTextView = (TextView) findViewById(R.id.servicetotal_service_mileage);
        callSPDisclaimerTextView = (TextView) findViewById(R.id.call_sp_disclaimer);
    }

    /**
     * Goes through finishActivity so that offer mode returns the edited rewards to the caller.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finishActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wired to the continue button, which is visible only in the booking flow, so the transaction
     * is present here. With Android Pay but no masked wallet yet, the user is sent to pick one
     * again. Otherwise a full wallet is requested, and the result arrives in onActivityResult
     * under AndroidPayWalletCode.
     */
    public void continueButtonPressed(View view) {
        if (mBookingTransaction.isUsingAndroidPay()) {
            if (maskedWallet == null) {
                NorrebexUtility.showToast(this, getString(R.string.error_android_pay));
                onEditPaymentTapped();
            }
            else {
                // The cart has one line item whose unit and total price are both the offer's
                // dollar total, as a string.
                String chargeAmount = mBookingTransaction.getOffer().getTotal_price_in_dollars().toString();
                FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
                        .setCart(Cart.newBuilder()
                                .setCurrencyCode("USD")
                                .setTotalPrice(chargeAmount)
                                .addLineItem(LineItem.newBuilder()
                                        .setCurrencyCode("USD")
                                        .setQuantity("1")
                                        .setDescription("Norrebex (Charge applied after service)")
                                        .setTotalPrice(chargeAmount)
                                        .setUnitPrice(chargeAmount)
                                        .build())
                                .build())
                        .setGoogleTransactionId(maskedWallet.getGoogleTransactionId())
                        .build();
                Wallet.Payments.loadFullWallet(mGoogleApiClient, fullWalletRequest, AndroidPayWalletCode);
            }
        }
        else {
            bookService();
        }
    }

    /**
     * Copies the current rewards onto the transaction before committing. Only the success callback
     * is handled here: it records analytics and then opens the booked screen.
     */
    private void bookService() {
        mBookingTransaction.setAppliedRewardsValue(appliedRewardsValue);

        mBookingTransaction.commit(this, new ServiceBookingTransaction.ServiceBookingTransactionCommitCallback() {
            @Override
            public void onServiceBookingTransactionCommitSuccess(ServiceBookingTransaction serviceBookingTransaction) {
                trackBooking(serviceBookingTransaction);
                navigateToServiceBooked();
            }
        });
    }

    /**
     * Starts a new booking transaction from this request and offer and opens scheduling. It does
     * not wait for a result, so this screen stays on the stack.
     */
    public void bookServiceButtonPressed(View v){
        long serviceProviderId = selectedOffer.getLocation().getId().longValue();
        ServiceBookingTransaction serviceBookingTransaction = new ServiceBookingTransaction(mServiceRequest, selectedOffer, serviceProviderId);
        serviceBookingTransaction.setAppliedRewardsValue(appliedRewardsValue);

        Intent serviceBookingIntent = ScheduleAppointmentActivity.newIntentInBookingFlow(this, serviceBookingTransaction, false);
        startActivity(serviceBookingIntent);
    }

    /**
     * In offer mode, returns the applied rewards under "RewardsToUse", so the caller can reopen
     * this screen with the same value. When the activity is embedded in a parent, the result is
     * set on the parent.
     */
    private void finishActivity() {
        if (mode.equalsIgnoreCase("ServiceOfferTotal_Mode")) {
            Intent mIntent = new Intent();
            mIntent.putExtra("RewardsToUse", appliedRewardsValue);
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, mIntent);
            } else {
                getParent().setResult(Activity.RESULT_OK, mIntent);
            }
        }
        finish();
    }

    /**
     * Card and appointment edits return a replacement transaction, which is rebuilt into its row.
     * The Android Pay code covers both wallet requests, which are told apart by whether a full
     * wallet is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ChangeCreditCardCode && resultCode == RESULT_OK) {
            mBookingTransaction = data.getParcelableExtra(EXTRA_TRANSACTION);
            createOrUpdatePaymentTotalItem();
            adapter.notifyDataSetChanged();
        }
        else if (requestCode == EditAppointmentsCode && resultCode == RESULT_OK) {
            mBookingTransaction = data.getParcelableExtra(EXTRA_TRANSACTION);
            createOrUpdateAppointmentsItem();
            adapter.notifyDataSetChanged();
        }
        else if (requestCode == AndroidPayWalletCode && resultCode == RESULT_OK) {
            FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
            if (fullWallet != null) {
                String token = fullWallet.getPaymentMethodToken().getToken();
                // In production the wallet token is parsed as a Stripe token, and its id is used
                // to create a card. serviceCallFinished then books with that card.
                if (getResources().getInteger(R.integer.wallet_environment) == WalletConstants.ENVIRONMENT_PRODUCTION) {
                    Token stripeToken = Token.GSON.fromJson(token, Token.class);
                    try {
                        // The progress count goes up before the call and comes down either in the
                        // catch or in one of the service callbacks.
                        incrementProgressDialogRegular();
                        createCreditCardServiceCall = norrebexServiceManager.createCreditCard(stripeToken.getId());
                    } catch (Exception e) {
                        decrementProgressDialog();
                        NorrebexUtility.showToast(e, this);
                    }
                } else {
                    // Outside production the token is only shown in a toast; no card is created
                    // and no booking follows.
                    NorrebexUtility.showToast(this, "Received token: " + token);
                }
            }
            else {
                // A masked-wallet result: it is kept for the later full-wallet request, and the
                // payment row is refreshed from it.
                maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                mBookingTransaction.setPaymentInfoWithMaskedWallet(maskedWallet);
                createOrUpdatePaymentTotalItem();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        // Each callback lowers the progress count once, matching the single increase made when the
        // call started.
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    /**
     * Calls are matched by reference to the stored fields. A finish that carries an exception only
     * hides progress.
     */
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        if (serviceCall == createCreditCardServiceCall && exception == null) {
            // The created card's id goes onto the transaction before bookService commits it.
            CreditCard creditCard = (CreditCard) serviceCall.getResult();
            mBookingTransaction.setCreditCardId(creditCard.getCreditCardId().longValue());
            bookService();
        }
        else if (serviceCall == updateMileageServiceCall && exception == null) {
            // The request's mileage changes only after the server confirms, which keeps the label
            // and model in step with the saved value.
            mServiceRequest.setMileage(newMileage);
            updateMileage(newMileage);
        }
    }

    private void connectToGoogleWalletApi() {
        // The Wallet environment comes from the same resource integer that onActivityResult
        // compares with production.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        NorrebexUtility.showToast(ServiceTotalActivity.this, getString(R.string.creditcard_list_google_error));
                    }
                })
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(getResources().getInteger(R.integer.wallet_environment))
                        .build())
                .build();
    }

    public void callNowTapped(View v) {
        callServiceProvider();
    }

    /**
     * Dials only when the permission helper reports it can proceed. Otherwise a grant delivered to
     * onRequestPermissionsResult calls this again.
     */
    private void callServiceProvider() {
        if (requestPhoneCallPermission(0)) {
            PhoneCallUtil.callLocationForOffer(selectedOffer, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty results
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callServiceProvider();
        }
    }

    private void navigateToServiceBooked() {
        Intent intent = ServiceBookedActivity.newIntent(this, mBookingTransaction);

        startActivity(intent);
    }

    /**
     * Opens a chat about this offer, keyed by the shop location id and the service request id.
     */
    private void navigateToMessages() {
        Intent intent = ScreenChatActivity.newIntentForOffer(this, selectedOffer.getLocation().getId().intValue(), Integer.valueOf(selectedOffer.getService_request_id().intValue()), selectedOffer.getLocation().getName());
        startActivity(intent);
    }

    /**
     * Rejects null (text that did not parse) and zero. The value is held in newMileage until the
     * server confirms, and is cleared if the call cannot be started.
     */
    private void saveUpdatedMileage(Number updatedMileage) {
        if (updatedMileage == null || updatedMileage.intValue() == 0) {
            NorrebexUtility.showToast(this, getString(R.string.history_update_mileage_error_invalid));
            return;
        }

        newMileage = updatedMileage;

        try {
            incrementProgressDialogRegular();
            updateMileageServiceCall = norrebexServiceManager.updateMileageOnSettledServiceRequest(updatedMileage, mServiceRequest.getId());
        } catch (Exception e) {
            decrementProgressDialog();
            NorrebexUtility.showToast(this, getString(R.string.history_update_mileage_error));
            newMileage = null;
        }
    }

    /**
     * Shows the mileage through StringUtil.formatIncludeCommas with a " mi" suffix.
     */
    private void updateMileage(Number mileage) {
        serviceMileageTextView.setText(StringUtil.formatIncludeCommas(mileage) + " mi");
    }

    private void trackBooking(ServiceBookingTransaction serviceBookingTransaction) {
        HashMap<String, Object> optionalProperties = new HashMap<>();

        // The analytics payment label is "android pay" or "credit card", depending on the
        // transaction.
        String paymentMethod = serviceBookingTransaction.isUsingAndroidPay() ? "android pay" : "credit card";

        AnalyticsManager.trackServiceRequestResponse(AnalyticsManager.EVENT.BOOKED_SERVICE,
                serviceBookingTransaction.getServiceRequest(), serviceBookingTransaction.getOffer(), paymentMethod);
    }

    /**
     * position indexes the same list the adapter shows. Rows are compared by identity against the
     * stored fields, so a row that was rebuilt as a new object would not match.
     */
    @Override
    public void onAccessoryButtonTapped(int position) {
        ServiceTotalItem item = items.get(position);
        if (item == paymentTotalItem) {
            onEditPaymentTapped();
        }
        else if (item == rewardsTotalItem) {
            onEditRewardsTapped();
        }
        else if (item == appointmentTotalItem) {
            onEditAppointmentTapped();
        }
        else if (item == totalItem)
        {
            // Flipping the toggle rebuilds the list and a new adapter, adding or removing the
            // line-item rows.
            isTotalToggleOpen = !isTotalToggleOpen;
            configureServicesAdapter();
        }
    }

    /**
     * Opens a decimal number field prefilled with the current rewards. which == -1 is
     * DialogInterface.BUTTON_POSITIVE.
     */
    private void onEditRewardsTapped() {
        final EditText input = new EditText(this);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(NorrebexUtility.getTwoDecimalPlaceValue(Double.valueOf(appliedRewardsValue)));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(input)
                .setMessage(getResources().getString(R.string.rewards_edit))
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == -1) { //Save
                            onRewardsAmountChanged(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null);

        builder.show();
    }

    /**
     * Text that does not parse counts as 0. Amounts above the available balance are clamped with
     * an error; for example, 40 entered with 25 available applies 25 and shows the limit message.
     */
    private void onRewardsAmountChanged(String newAmountString) {
        Double num = Doubles.tryParse(newAmountString);
        double newRewards = 0.0;

        if (num != null) {
            newRewards = num.doubleValue();
        }

        double maxRewardsAmount = availableRewardValue.doubleValue();

        if (newRewards > maxRewardsAmount)
        {
            String errorMessage = "You can apply up to " + NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(Double.valueOf(maxRewardsAmount))) + " in rewards";
            rewardsTotalItem.errorMessage = errorMessage;
            appliedRewardsValue = maxRewardsAmount;
        } else {
            rewardsTotalItem.errorMessage = null;
            appliedRewardsValue = newRewards;
        }

        // The transaction exists only in the booking flow; bookService copies the value onto it
        // again before committing.
        if (mBookingTransaction != null) {
            mBookingTransaction.setAppliedRewardsValue(appliedRewardsValue);
        }

        rewardsTotalItem.description = NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(Double.valueOf(appliedRewardsValue)));

        // Same formula as configureServicesAdapter, so the final row matches the new rewards
        // value.
        double total_with_rewards = (selectedOffer.getTotal_price().doubleValue() / 100.0) - appliedRewardsValue;
        String totalWithRewards = NorrebexUtility.getDollarValue(NorrebexUtility.getTwoDecimalPlaceValue(Double.valueOf(total_with_rewards)));
        finalTotalItem.description = totalWithRewards;

        adapter.notifyDataSetChanged();
    }

    /**
     * The schedule screen returns an updated transaction under EditAppointmentsCode.
     */
    private void onEditAppointmentTapped() {
        Intent scheduleIntent = ScheduleAppointmentActivity.newIntentInBookingFlow(this, mBookingTransaction, true);
        startActivityForResult(scheduleIntent, EditAppointmentsCode);
    }

    /**
     * Android Pay asks for a masked wallet again, and the result comes back under
     * AndroidPayWalletCode without a full wallet. Card payers get the card list, and its result
     * comes back under ChangeCreditCardCode.
     */
    private void onEditPaymentTapped() {
        if (mBookingTransaction.isUsingAndroidPay()) {
            MaskedWalletRequest maskedWalletRequest = this.mBookingTransaction.createMaskedWalletRequest(getString(R.string.stripeToken));
            Wallet.Payments.loadMaskedWallet(mGoogleApiClient, maskedWalletRequest, AndroidPayWalletCode);
        }
        else {
            Intent creditCardSelectIntent = CreditCardsListActivity.newIntentInBookingFlowEditPayment(this, mBookingTransaction);
            startActivityForResult(creditCardSelectIntent, ChangeCreditCardCode);
        }
    }

    @Override
    public void onAskQuestionTapped(View item) {
        navigateToMessages();
    }

    /**
     * The field accepts digits only. Ints.tryParse returns null for empty or out-of-range text,
     * and saveUpdatedMileage rejects null.
     */
    public void onEditMileageButtonTapped(View v) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(mServiceRequest.getMileage().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(input)
                .setMessage(getResources().getString(R.string.history_update_mileage))
                .setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == -1) { //Save
                            Number mileageValue = Ints.tryParse(input.getText().toString());
                            saveUpdatedMileage(mileageValue);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null);

        builder.show();
    }
}
