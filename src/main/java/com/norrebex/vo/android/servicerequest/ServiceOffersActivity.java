/*
 * Shows the offers received for one service request and lets the user withdraw that request. While
 * the screen is resumed, a repeating runnable fetches the request's details. Each successful
 * response is passed through an OfferSorter by an OfferListProcessor, which fills the list and the
 * map markers. Only the first fetch shows the progress dialog; later fetches are kept in a set so
 * their callbacks skip the progress counter. Withdrawal runs as a chain of steps: menu item,
 * warning dialog, confirmation, a fetch of reasons, a reason list, an optional note, and the
 * withdraw call. When that call succeeds, the screen goes to the dashboard.
 */
package com.norrebex.vo.android.servicerequest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nineoldandroids.view.ViewHelper;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.IConstants;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewArrayAdapter;
import com.norrebex.vo.android.ListRowServiceOffersItem;
import com.norrebex.vo.android.ListRowWithdrawReasonAdapter;
import com.norrebex.vo.android.ListRowWithdrawReasonItem;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.service_requests.WithdrawalReasons;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.users.WithdrawServiceRequest;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;
import com.norrebex.vo.framework.utils.GetLocation;
import com.norrebex.vo.framework.utils.GoogleMapWrapper;
import com.norrebex.vo.framework.utils.StringUtil;
import com.norrebex.vo.views.FilterButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Is the callback target for every NorrebexServiceManager call it starts. serviceCallFinished
 * tells the calls apart by comparing each one with the stored call fields. The item-selected
 * callbacks are empty; only item clicks on the offer list do anything.
 */
public class ServiceOffersActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    // Views
    private FilterButton mFilterButton;
    private FilterButton mSortButton;
    /**
     * Shown only while the list is empty and the 30-second loading period from
     * startLoadingPlaceholderTimer is still running.
     */
    private LinearLayout mLoadingPlaceholderContainer;
    /**
     * Shown only while the list is empty and the loading period has ended.
     */
    private TextView mEmptyPlaceholderTextView;
    private GoogleMapWrapper mGoogleMap;

    private ObservableListView listView;
    private BaseListViewArrayAdapter adapter;
    private TextView serviceRequestedTextView;
    private View mMapContainer;
    private View mSortFilterButtonsContainer;
    private View mServiceSummaryContainer;

    // Location
    protected GetLocation mLocationManager = new GetLocation();

    // Data
    private NorrebexServiceManager norrebexServiceManager;
    /**
     * Replaced by every successful poll, so the sort, filter, map and item screens always get the
     * latest response.
     */
    private ServiceRequestResponse serviceRequestResponse;
    /**
     * Null until the first successful poll. The sort, filter and full-screen map actions check it
     * before doing anything.
     */
    private ArrayList<Offer> offers;
    /**
     * Rebuilt each time the processor finishes, in the sorted and filtered order shown in the
     * list. The full-screen map receives this list rather than the raw offers.
     */
    private ArrayList<Offer> filteredOffers;
    /**
     * Read from the "ServiceId" extra, where Bundle.getLong gives 0 if the key is absent. It stays
     * null when the intent has no extras at all.
     */
    private Number serviceId;
    /**
     * Stays null unless the current user has a rewards string. It is parsed as a double and passed
     * to the offer processor.
     */
    private Number rewardToUse;
    final Handler mLoadingPlaceholderHandler = new Handler();

    /**
     * Adds the map placeholder as the list's first row, so the rows start below the map and scroll
     * up over it.
     */
    private void setupListHeader() {
        // Add an invisible view above the list view so the list scrolls below it. That "empty" top view is actually the map
        // in disguise. Clicking on the listview header navigates to the full screen map activity.
        ViewGroup availableServiceListSpacing = (ViewGroup) getLayoutInflater().inflate(R.layout.list_row_spacer, listView, false);
        availableServiceListSpacing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenMap();
            }
        });
        // Passing isSelectable false keeps the header out of onItemClick. Taps on it reach only
        // its own click listener.
        listView.addHeaderView(availableServiceListSpacing, null, false);
    }

    /**
     * The map moves 0.4 pixels for each pixel the list scrolls, so it slides away more slowly than
     * the rows.
     */
    private static final float MAP_PARALLAX_MULTIPLIER = 0.4f;
    private void setupListScrollListener() {
        listView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // The buttons follow the scroll until they have moved up by the map's full height,
                // then stay pinned. With a 300 px map: at scrollY 100 the buttons sit at -100 and
                // the map at -40. At scrollY 500 the buttons are clamped at -300 and the map is at
                // -200.
                float maxOffset = -mMapContainer.getHeight();
                float buttonOffset = Math.max(maxOffset, -scrollY);
                float mapOffset = -scrollY * MAP_PARALLAX_MULTIPLIER;
                ViewHelper.setTranslationY(mMapContainer, mapOffset);
                ViewHelper.setTranslationY(mSortFilterButtonsContainer, buttonOffset);

                // View.setElevation exists only from Lollipop on, so older devices skip the shadow
                // swap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                    // While the buttons are pinned, they carry the 3dp shadow and the summary has
                    // none; otherwise the summary carries it.
                    mServiceSummaryContainer.setElevation(buttonOffset <= maxOffset ? 0 : pixels);
                    mSortFilterButtonsContainer.setElevation(buttonOffset <= maxOffset ? pixels : 0);
                }
            }

            @Override public void onDownMotionEvent() { }
            @Override public void onUpOrCancelMotionEvent(ScrollState scrollState) { }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_serviceoffers);

        listView = (ObservableListView) findViewById(R.id.serviceoffers_listview);
        serviceRequestedTextView = (TextView) findViewById(R.id.serviceoffers_service_requested);
        mMapContainer = findViewById(R.id.map_container);
        mSortButton = (FilterButton) findViewById(R.id.sort_button);
        mFilterButton = (FilterButton) findViewById(R.id.filter_button);
        mSortFilterButtonsContainer = findViewById(R.id.sort_filter_buttons_container);
        mServiceSummaryContainer =  findViewById(R.id.services_summary_container);

        mLoadingPlaceholderContainer = (LinearLayout) findViewById(R.id.offer_list_loadingplaceholdercontainer);
        mEmptyPlaceholderTextView = (TextView) findViewById(R.id.offer_list_emptyplaceholdertextview);

        // Map header
        setupListHeader();
        setupListScrollListener();

        // Starts empty; rows arrive only after the first poll has been processed.
        this.adapter = new BaseListViewArrayAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Reset here so that a withdrawal sent without a note carries an empty description rather
        // than null.
        withdrawDescription = "";
        if ((UserProfile.currentUser() != null && UserProfile.currentUser().getRewards() != null)) {
            rewardToUse = Double.parseDouble(UserProfile.currentUser().getRewards());
        }

        norrebexServiceManager = new NorrebexServiceManager(this);
        Bundle bundle = getIntent().getExtras();
        String activityMode = bundle != null ? bundle.getString("ServiceOffers_Mode") : null;
        // True only when the mode extra equals "ServiceOffers_FromHome", ignoring case. Any other
        // value, or a missing extra, means the screen was reached after creating the request.
        this.fromHomeActivityMode = (!StringUtil.isEmpty(activityMode) && activityMode.equalsIgnoreCase("ServiceOffers_FromHome"));
        // The from-home mode gets an up arrow. It also chooses the menu in onCreateOptionsMenu and
        // the back behaviour in onBackPressed.
        setActivityUpStyle(fromHomeActivityMode ? ActionBarActivityAction.ACTION_HOME_UP : ActionBarActivityAction.ACTION_NONE);

        if (bundle != null) {
            serviceId = bundle.getLong("ServiceId");
        }
        // Asks for fine location only if GetLocation reports that access is missing. The answer
        // arrives in onRequestPermissionsResult.
        checkForLocationAccess();

        // Show a loading placeholder until it times out, unless the screen was opened from the home screen.
        if (!this.fromHomeActivityMode) {
            // Screens opened from home go straight to the empty-text placeholder when there are no
            // offers.
            startLoadingPlaceholderTimer();
        }

        // Init list
        filteredOffers = new ArrayList<>();

        // Make map preview fixed
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.servicerequest_serviceoffers_map);
        // Gestures are turned off so the preview stays fixed. Taps reach the list header, which
        // opens the full-screen map.
        mGoogleMap = new GoogleMapWrapper(mapFragment, null);
        mGoogleMap.setAllGesturesEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        HashMap<String,String> params = new HashMap<String, String>();
        // String.valueOf on the Number gives its digits, or "null" if no id was set.
        params.put("sr", String.valueOf(serviceId));
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_QUOTE_LIST, params);

        // Posted with no delay, so a poll starts as soon as the screen resumes. onPause removes
        // it, so polling runs only while resumed.
        offersPollingHander.post(offersTimerRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pending runs are removed. A call already in flight still reports back through the
        // callbacks.
        offersPollingHander.removeCallbacks(offersTimerRunnable);
    }

    private void checkForLocationAccess() {
        if (!mLocationManager.checkForLocationAccess(this)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }
    }

    private ServiceCall getServiceRequestServiceCall;
    /**
     * Holds the background polls that are still in flight. The callbacks remove each one as it
     * ends, so the set does not grow, and its calls never touch the progress counter.
     */
    private final Set<ServiceCall> backgroundPollCalls = new HashSet<>();
    /**
     * Never set back to true, so only the very first poll of this activity shows progress, even
     * across pause and resume.
     */
    private boolean firstTime = true;
    Handler offersPollingHander = new Handler();
    Runnable offersTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Captures the flag before clearing it, so the first run passes true and every later
            // run passes false.
            boolean progress = firstTime;
            if (firstTime) {
                firstTime = false;
            }
            getServiceRequestDetails(progress);

            // Reschedules itself every kPollingOffers milliseconds, whatever the outcome of the
            // call just started.
            offersPollingHander.postDelayed(this, IConstants.kPollingOffers);
        }
    };

    /**
     * A foreground call raises the progress counter before it starts. A background call is
     * recorded in backgroundPollCalls instead. Each successful call overwrites
     * getServiceRequestServiceCall, which serviceCallFinished uses to recognise poll results.
     */
    private void getServiceRequestDetails(boolean progress) {
        try {
            if (progress) {
                incrementProgressDialogRegular();
            }
            getServiceRequestServiceCall = norrebexServiceManager.getServiceRequestDetail(serviceId);
            if (!progress) {
                backgroundPollCalls.add(getServiceRequestServiceCall);
            }
        }
        catch (Exception e) {
            // If the call could not be created, nothing was added to the set. Only the counter
            // raised above needs undoing.
            if (progress) {
                decrementProgressDialog();
            }
            e.printStackTrace();
        }
    }

    /**
     * Ensures the offers-viewed event is sent once per activity instance: on the first response
     * that has at least one offer.
     */
    private boolean analyticsLogged = false;

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        if (NorrebexServiceManager.isServiceCallType(serviceCall, getServiceRequestServiceCall)) {
            if (exception == null) {
                this.serviceRequestResponse = (ServiceRequestResponse) serviceCall.getResult();
                String joinedRequestedServices = NorrebexUtility.getAppendedRequestedServices(this.serviceRequestResponse);
                String customServiceRequested = this.serviceRequestResponse.getVehicle_maintenance_service_request_name();
                // The custom name, if present, wins over the joined list of requested services.
                String requestedServicesText = customServiceRequested != null ? customServiceRequested : joinedRequestedServices;
                serviceRequestedTextView.setText(requestedServicesText);
                this.offers = this.serviceRequestResponse.getOffers();
                // Passes true because a new response can change which offers exist, so the markers
                // are redrawn too.
                updateUI(true);

                // offers is the same list updateUI just checked, so a non-empty list here also
                // means the sorter exists.
                if (!analyticsLogged && offers.size() > 0) {
                    analyticsLogged = true;
                    AnalyticsManager.trackServiceRequestResponse(AnalyticsManager.EVENT.VIEW_RECEIVED_OFFERS,
                            serviceRequestResponse, null, null);
                }
            }
        } else if (NorrebexServiceManager.isServiceCallType(serviceCall, withdrawalReasonsServiceCall)) {
            if (exception == null) {
                withdrawalReasons = (WithdrawalReasons) serviceCall.getResult();
                showWithdrawListDialog();
            }
        } else if (NorrebexServiceManager.isServiceCallType(serviceCall, withdrawServiceCall)) {
            // On success the request is gone, so the screen leaves for the dashboard. A non-null
            // exception leaves the user here with no message.
            if (exception == null) {
                gotoDashboardActivity();
            }
        }

        // Runs for every finished call except background polls, matched or not, and whether or
        // not it carried an exception.
        if (!backgroundPollCalls.remove(serviceCall)) {
            decrementProgressDialog();
        }
    }

    /**
     * Uses the same counter rule as serviceCallFinished: only calls that are not background polls
     * lower it. The toast shows for every failure, including failed background polls.
     */
    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        if (!backgroundPollCalls.remove(serviceCall)) {
            decrementProgressDialog();
        }
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        if (!backgroundPollCalls.remove(serviceCall)) {
            decrementProgressDialog();
        }
        NorrebexUtility.showToast(exception, this);
    }

    /**
     * Created from the first response that has offers and kept afterwards. Its sort method and
     * filter therefore survive later polls and are passed into every processing run.
     */
    private OfferSorter mOfferSorter;
    private void updateUI(final boolean shouldUpdateMap) {
        // A null response or an empty offer list both count as no offers. The list is hidden, and
        // the sort and filter buttons are disabled.
        Boolean areOffersAvailable = ((serviceRequestResponse != null) && (serviceRequestResponse.getOffers().size() > 0));
        showEmptyPlaceholder(!areOffersAvailable);
        if (areOffersAvailable) {
            // Parse the data, sort and filter if needed.
            if (mOfferSorter == null) {
                mOfferSorter = new OfferSorter(this, serviceRequestResponse);
            }
            // The processor runs through execute() and hands its results to the listener. The
            // list, filteredOffers and the map change only when it finishes, not when updateUI
            // returns.
            new OfferListProcessor(serviceRequestResponse.getOffers(), mOfferSorter, rewardToUse, serviceRequestResponse, this,
                    new OfferListProcessor.OfferListProcessorListener() {
                        public void onOffersProcessed(ArrayList<ListRowServiceOffersItem> arrOffers) {
                            filteredOffers.clear();
                            for (int i = 0; i < arrOffers.size(); i++) {
                                ListRowServiceOffersItem item = arrOffers.get(i);
                                Offer offer = item.getOffer();
                                filteredOffers.add(offer);
                            }

                            // List view and map
                            adapter.refresh(arrOffers);
                            // A sort only reorders the same offers, so the sort dialog passes
                            // false and the markers are left as they are.
                            if (shouldUpdateMap) {
                                refreshMapWithOfferListItems(arrOffers);
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Builds one price marker per offer that has a fixed place. Offers whose location lacks a
     * latitude or longitude, or that does house calls, get no marker. A null or empty list still
     * calls showMarkers, with an empty marker list.
     */
    private void refreshMapWithOfferListItems(List<ListRowServiceOffersItem> listItems) {
        List<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
        if (listItems != null) {
            for(ListRowServiceOffersItem item : listItems) {
                Location loc = item.getOffer().getLocation();
                if(loc.getLat() != null && loc.getLon() != null && !loc.getDoes_house_calls()) {
                    LatLng latlon = new LatLng(loc.getLat().doubleValue(), loc.getLon().doubleValue());
                    Bitmap icon = NorrebexUtility.makeIcon(ServiceOffersActivity.this, item.getAmount());
                    markerOptions.add(new MarkerOptions()
                            .position(latlon)
                            .icon(BitmapDescriptorFactory.fromBitmap(icon)));
                }
            }
        }

        mGoogleMap.showMarkers(markerOptions, null);
    }

    /**
     * Picks one of three states: the list when there are offers; the loading view when there are
     * none and the loading period is running; the empty text otherwise. The loading flag is only
     * read here, so the switch to the empty text waits for the next updateUI after the timer ends.
     */
    private void showEmptyPlaceholder(Boolean empty) {
        // When there is not data to show, hide the list view and show the empty placeholder.
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyPlaceholderTextView.setVisibility(empty && !mShowingLoadingPlaceholder ? View.VISIBLE : View.GONE);
        mLoadingPlaceholderContainer.setVisibility(empty && mShowingLoadingPlaceholder ? View.VISIBLE : View.GONE);

        // Also disable the sort/filter buttons.
        mSortButton.setEnabled(!empty);
        mFilterButton.setEnabled(!empty);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (parent == listView) {
            // getItemAtPosition counts the header row, so the position maps to the right offer
            // without any adjustment.
            ListRowServiceOffersItem item = (ListRowServiceOffersItem) parent.getItemAtPosition(position);
            Offer offer = item.getOffer();
            startActivity(ServiceOfferActivity.newIntent(this, serviceRequestResponse, offer, true));
        }
    }

    public void onSortClicked(View view) {
        // More than one offer means updateUI has already created mOfferSorter, so the sorter used
        // below is not null.
        if (offers != null && offers.size() > 1) {
            OfferSortMethodDialogFragment dialog = new OfferSortMethodDialogFragment();
            dialog.setCurrentSortMethod(mOfferSorter.getSortMethod());
            dialog.setOfferSorter(mOfferSorter, new OfferSortMethodDialogFragment.OnClickListener() {
                @Override
                public void onClick(OfferSorter offerSorter, OfferSorter.SortMethod sortMethod) {
                    mSortButton.setTitle(getString(R.string.sort_button_prompt));
                    mSortButton.setValue(OfferSorter.readableStringForSortMethod(sortMethod));
                    // The sorter chosen in the dialog replaces the current one. The list is then
                    // reprocessed without redrawing the map.
                    mOfferSorter = offerSorter;
                    updateUI(false);
                }
            }).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Opens the filter screen with the current response and filter. The result comes back to
     * onActivityResult under ACTIVITY_RESULT_FILTER.
     */
    public void onFilterClicked(View view) {
        if (offers != null && offers.size() > 1) {
            Intent intent = new Intent(this, ServiceOffersActivityFilter.class);
            Bundle b = new Bundle();
            b.putParcelable("ServiceResponse", this.serviceRequestResponse);
            b.putParcelable("OfferFilter", mOfferSorter.filter);
            intent.putExtras(b);
            startActivityForResult(intent, ACTIVITY_RESULT_FILTER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (fromHomeActivityMode) {
            getMenuInflater().inflate(R.menu.edit, menu);
        }
        else {
            getMenuInflater().inflate(R.menu.done, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            showWithdrawAlert();
        }
        if (item.getItemId() == R.id.action_done) {
            gotoDashboardActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First of three dialogs. Only the positive button moves on, to the confirmation.
     */
    private void showWithdrawAlert() {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.withdraw_this_request_title))
                .setPositiveButton(getResources().getString(R.string.withdraw_this_request), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showConfirmDialog();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel).toString().toUpperCase(), null)
                .show();
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.are_you_sure))
                .setMessage(R.string.permanently_remove_offers)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The reasons are fetched only after the user confirms. Their arrival in
                        // serviceCallFinished opens the reason list.
                        getWithdrawalReasons();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .show();
    }

    private ServiceCall withdrawalReasonsServiceCall;
    /**
     * The progress counter raised here is lowered in the callbacks, or in the catch block if the
     * call could not be created.
     */
    private void getWithdrawalReasons() {
        try {
            incrementProgressDialogRegular();
            withdrawalReasonsServiceCall = norrebexServiceManager.withdrawalReasons();
        }
        catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }
    }


    private AlertDialog withdrawListDialog;
    private ListView dialogListView;
    private WithdrawalReasons withdrawalReasons;
    private String withdrawReason;
    private String withdrawDescription;
    /**
     * Compared with the checked reason's text, ignoring case. Picking this reason sends the user
     * to the note dialog before the withdrawal call.
     */
    private static String otherWithdrawOption = "Other";
    private boolean withdrawOtherFlag = false;
    /**
     * -1 means no row is checked yet. These selection fields are not reset when the reason dialog
     * is rebuilt, so they carry over to a later withdrawal attempt.
     */
    private Integer withdrawPosition = -1;
    private boolean fromHomeActivityMode = false;
    private Boolean mShowingLoadingPlaceholder = false;

    private void showWithdrawListDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(getResources().getString(R.string.withdraw_request_dialog_title));
        builderSingle.setPositiveButton(getResources().getString(R.string.withdraw), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Picking "Other" asks for a note first. Any other reason is sent at once with an
                // empty description.
                if (withdrawOtherFlag) {
                    // user wants to add other option description
                    showWithdrawEditTextDialog();
                    dialog.cancel();
                }
                else if (withdrawReason != null) {
                    withdrawDescription = "";
                    makeWithDrawRequestCall();
                    dialog.cancel();
                }
            }
        });
        builderSingle.setNegativeButton(getResources().getString(R.string.cancel), null);
        final RelativeLayout layout = new RelativeLayout(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Padding values are raw pixels, not dp.
        layout.setPadding(20, 30, 20, 30);
        layout.setLayoutParams(params);
        final RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        dialogListView = new ListView(this);
        dialogListView.setLayoutParams(listViewParams);
        layout.addView(dialogListView);
        ArrayList<String> withdrawalOptions = withdrawalReasons.getWithdrawalreasons();
        ArrayList<ListRowWithdrawReasonItem> items = new ArrayList<>();
        for (int i = 0; i < withdrawalOptions.size(); i++) {
            String title = withdrawalOptions.get(i);
            items.add(new ListRowWithdrawReasonItem(title));

        }
        final ListRowWithdrawReasonAdapter adapter = new ListRowWithdrawReasonAdapter(this, items);
        dialogListView.setAdapter(adapter);
        withdrawListDialog = builderSingle.create();
        withdrawListDialog.setView(layout);

        // The dialog's buttons exist only after it is shown, so the positive button is disabled
        // here. It stays disabled until enableDisableWithdrawDialogButton finds a checked row.
        withdrawListDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {

                withdrawListDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            }
        });

        withdrawListDialog.show();
    }

    private void showWithdrawEditTextDialog() {
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setPadding(20, 30, 20, 30);
        layout.setLayoutParams(params);
        RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        final EditText editText = new EditText(this);
        editText.setLayoutParams(editTextParams);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(getResources().getString(R.string.withdraw_request_note_dialog_title));
        builderSingle.setPositiveButton(getResources().getString(R.string.withdraw), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The note is trimmed before sending. Text made only of spaces enables the button
                // but is sent as an empty description.
                withdrawDescription = editText.getText().toString().trim();
                hideKeyboard();
                makeWithDrawRequestCall();
                dialog.cancel();
            }
        });
        builderSingle.setNegativeButton(getResources().getString(R.string.cancel), null);
        final AlertDialog dialog = builderSingle.create();
        layout.addView(editText);
        dialog.setView(layout);
        // Opens the soft keyboard together with the dialog so the user can type straight away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button tracks the untrimmed text, so it turns on as soon as any character,
                // even a space, is typed.
                if (StringUtil.isEmpty(editText.getText().toString())) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
                else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {

                // Starts disabled, so an empty note cannot be sent without typing first.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            }
        });
        dialog.show();
    }

    private ServiceCall withdrawServiceCall;

    private void makeWithDrawRequestCall() {
        WithdrawServiceRequest withdrawAlert = new WithdrawServiceRequest();
        // The request always carries exactly one reason: the last one checked in the list dialog.
        withdrawAlert.setReasonWithdrawal(Arrays.asList(withdrawReason));
        withdrawAlert.setReasonWithDrawalDescription(withdrawDescription);
        withdrawAlert.setServiceRequestId(serviceId);
        // The counter is raised before the try, so the catch block can lower it if the call could
        // not be created.
        incrementProgressDialogRegular();
        try {
            withdrawServiceCall = norrebexServiceManager.withdrawServiceRequest(withdrawAlert);
        }
        catch (Exception e) {
            decrementProgressDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // From home, back returns to the previous screen. Otherwise it goes to the dashboard, as
        // the done item does.
        if (fromHomeActivityMode) {
            finish();
        }
        else {
            gotoDashboardActivity();
        }
    }

    private void showFullScreenMap() {
        // Opens only when the last response had offers. It passes filteredOffers, so the full map
        // shows the same filtered set as the list.
        if (offers != null && offers.size() > 0) {
            Intent intent = new Intent(this, ServiceOffersMapActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("ServiceResponse", this.serviceRequestResponse);
            b.putString("RequestedServices", serviceRequestedTextView.getText().toString());
            b.putLong("ServiceId", serviceId.longValue());
            b.putParcelableArrayList("Offers", this.filteredOffers);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * Keeps a single selection in the reason list. It unchecks the row at withdrawPosition, checks
     * the clicked row, and stores its text as the reason.
     */
    public void dialogListItemCheckBoxClicked(View view) {
        if (view.getId() == R.id.list_row_withdraw_reason_checkbox) {
            CheckBox checkBox = (CheckBox) view;
            String reason = checkBox.getText().toString();

            ListAdapter a = dialogListView.getAdapter();
            // The bounds check skips the uncheck step for the initial -1 and for a position the
            // current adapter does not have.
            if (withdrawPosition >= 0 && withdrawPosition < a.getCount()) {
                ListRowWithdrawReasonItem itemToUnCheck = (ListRowWithdrawReasonItem) a.getItem(withdrawPosition);
                itemToUnCheck.setChecked(false);
            }

            // The checkbox tag holds the row's position in the adapter, and it becomes the new
            // withdrawPosition.
            int tag = (Integer) checkBox.getTag();
            ListRowWithdrawReasonItem next = (ListRowWithdrawReasonItem) a.getItem(tag);
            next.setChecked(true);
            // Forcing the box on means tapping an already checked reason keeps it selected instead
            // of clearing it.
            checkBox.setChecked(true);

            // Tell the ListView that the data changed.
            withdrawPosition = tag;
            updateDialogListView();

            // Update member vars.
            this.withdrawReason = reason;
            // The box is always checked at this point, so the flag ends up true exactly when the
            // reason is "Other".
            if (reason.equalsIgnoreCase(otherWithdrawOption)) {
                if (checkBox.isChecked()) {
                    withdrawOtherFlag = true;
                }
                else {
                    withdrawOtherFlag = false;
                }
            }
            else {
                withdrawOtherFlag = false;
            }

            enableDisableWithdrawDialogButton();
        }
    }

    /**
     * Posts the refresh to the current thread's looper, so the list redraws after the click
     * handling has returned.
     */
    private void updateDialogListView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((ListRowWithdrawReasonAdapter) dialogListView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Enables the withdraw button when any row is checked, and disables it when none is.
     */
    private void enableDisableWithdrawDialogButton() {
        boolean enabled = false;
        int count = dialogListView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ListRowWithdrawReasonItem item = (ListRowWithdrawReasonItem) dialogListView.getAdapter().getItem(i);
            if (item.isChecked()) {
                enabled = true;
                break;
            }
        }
        withdrawListDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the single fine-location request is ever made, so the request code is not checked.
        // A denial shows a hint to turn location on in the settings.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            NorrebexUtility.showToast(this, getString(R.string.please_turn_on_the_location_goto_android_setting));
        }
    }

    /**
     * Request code that links the filter screen's result back to onActivityResult.
     */
    private final int ACTIVITY_RESULT_FILTER = 100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_RESULT_FILTER && resultCode == Activity.RESULT_OK) {
            // Example: with 5 offers, a FilteredCount of 2 makes the button read "3 hidden". A
            // count of 5 or more leaves it blank, and a missing count (0) gives "5 hidden".
            int hiddenCount = data.getIntExtra("FilteredCount", 0);
            OfferFilter filter = (OfferFilter) data.getParcelableExtra("OfferFilter");
            int total = this.serviceRequestResponse.getOffers().size();
            mFilterButton.setValue(null);
            mOfferSorter.filter = filter;
            if (hiddenCount < total) {
                int shown = total - hiddenCount;
                mFilterButton.setValue(Integer.toString(shown) + " hidden");
            }
            // A filter can change which offers are shown, so the markers are redrawn as well.
            updateUI(true);
        }
    }

    /**
     * Only flips the flag: true now, then false 30,000 ms later. It does not refresh any view, so
     * showEmptyPlaceholder picks up the change on its next call.
     */
    public void startLoadingPlaceholderTimer() {
        // Show the loading indicator for a period of time.
        mShowingLoadingPlaceholder = true;
        mLoadingPlaceholderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowingLoadingPlaceholder = false;
            }
        }, 30 * 1000);
    }
}
