/*
 * Shows one service provider's address, weekly hours, amenities, certifications and map pin.
 * onCreate binds the layout's views, reads the location id from the intent extras, starts the
 * provider-details request and wraps the map fragment with gestures turned off. The result arrives
 * through serviceCallFinished, which stores the Location in serviceProviderLocation and calls
 * populateData. That method fills address, hours and amenities, then calls populateCertifications
 * and updateMapForOfferLocation, all of which read the stored Location. Each request start raises
 * the progress dialog count and each callback lowers it once.
 */
package com.norrebex.vo.android.provider;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.model.service_providers.LocationHours;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.utils.GoogleMapWrapper;

import java.util.ArrayList;

public class AboutProviderActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {


    /*****************
     * Interface
     ********************/

    private TextView addressTextView;
    /**
     * Hidden by populateData when the Location has no hours object; otherwise it keeps its layout
     * visibility.
     */
    private View hoursContainerView;
    private TextView hoursMondayTextView;
    private TextView hoursTuesdayTextView;
    private TextView hoursWednesdayTextView;
    private TextView hoursThursdayTextView;
    private TextView hoursFridayTextView;
    private TextView hoursSaturdayTextView;
    private TextView hoursSundayTextView;

    // Certification
    private View certificationContainerView;
    private TextView certificationLine1TextView;
    private TextView certificationLine2TextView;

    /**
     * Five fixed amenity rows, each with an icon and a label. updateAmenitiesList makes a row
     * visible only when it fills it, and entries past the fifth get no row.
     */
    private LinearLayout amenitiesListItem1;
    private ImageView amenitiesListItem1ImageView;
    private TextView amenitiesListItem1TextView;
    private LinearLayout amenitiesListItem2;
    private ImageView amenitiesListItem2ImageView;
    private TextView amenitiesListItem2TextView;
    private LinearLayout amenitiesListItem3;
    private ImageView amenitiesListItem3ImageView;
    private TextView amenitiesListItem3TextView;
    private LinearLayout amenitiesListItem4;
    private ImageView amenitiesListItem4ImageView;
    private TextView amenitiesListItem4TextView;
    private LinearLayout amenitiesListItem5;
    private ImageView amenitiesListItem5ImageView;
    private TextView amenitiesListItem5TextView;
    /**
     * Made visible only when the icon list passed to updateAmenitiesList is empty.
     */
    private TextView noAmenitiesTextView;
    private TextView providerNameTextView;
    private TextView aboutTextView;
    /**
     * Assigned in onCreate after the details request starts; populateData relies on it being set
     * by the time the result arrives.
     */
    private GoogleMapWrapper mGoogleMap;

    // service call
    private ServiceCall providerDetailsServiceCall;
    /**
     * Holds the long from the "LocationId" extra, boxed, and is passed unchanged to
     * getProviderDetails.
     */
    private Number serviceProviderId;
    private NorrebexServiceManager norrebexServiceManager;

  // data model
    private Location serviceProviderLocation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_vo_provider_aboutprovider);
        this.setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        // initialize UI
        this.addressTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_addressTextView);
        this.hoursContainerView = this.findViewById(R.id.provider_aboutprovider_hourscontainer);
        this.hoursMondayTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_hoursMonTextView);
        this.hoursTuesdayTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_hoursTueTextView);
        this.hoursWednesdayTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_hoursWeTextView);
        this.hoursThursdayTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_hoursThuTextView);
        this.hoursFridayTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_hoursFriTextView);
        this.hoursSaturdayTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_hoursSaTextView);
        this.hoursSundayTextView = (TextView) this.findViewById(R.id.provider_aboutprovider_hoursSunTextView);

        // Shown or hidden by populateCertifications depending on whether either certification line
        // has text.
        this.certificationContainerView = this.findViewById(R.id.provider_about_certification_container);
        this.certificationLine1TextView = (TextView) this.findViewById(R.id.provider_aboutprovider_certification_line1_textview);
        this.certificationLine2TextView = (TextView) this.findViewById(R.id.provider_aboutprovider_certification_line2_textview);

        this.amenitiesListItem1 = (LinearLayout) this.findViewById(R.id.provider_aboutprovider_amenities_item1);
        this.amenitiesListItem2 = (LinearLayout) this.findViewById(R.id.provider_aboutprovider_amenities_item2);
        this.amenitiesListItem3 = (LinearLayout) this.findViewById(R.id.provider_aboutprovider_amenities_item3);
        this.amenitiesListItem4 = (LinearLayout) this.findViewById(R.id.provider_aboutprovider_amenities_item4);
        this.amenitiesListItem5 = (LinearLayout) this.findViewById(R.id.provider_aboutprovider_amenities_item5);

        this.amenitiesListItem1ImageView = (ImageView) this.findViewById(R.id.provider_aboutprovider_amenities_item1_imageview);
        this.amenitiesListItem1TextView = (TextView) this.findViewById(R.id.provider_aboutprovider_amenities_item1_textview);
        this.amenitiesListItem2ImageView = (ImageView) this.findViewById(R.id.provider_aboutprovider_amenities_item2_imageview);
        this.amenitiesListItem2TextView = (TextView) this.findViewById(R.id.provider_aboutprovider_amenities_item2_textview);
        this.amenitiesListItem3ImageView = (ImageView) this.findViewById(R.id.provider_aboutprovider_amenities_item3_imageview);
        this.amenitiesListItem3TextView = (TextView) this.findViewById(R.id.provider_aboutprovider_amenities_item3_textview);
        this.amenitiesListItem4ImageView = (ImageView) this.findViewById(R.id.provider_aboutprovider_amenities_item4_imageview);
        this.amenitiesListItem4TextView = (TextView) this.findViewById(R.id.provider_aboutprovider_amenities_item4_textview);
        this.amenitiesListItem5ImageView = (ImageView) this.findViewById(R.id.provider_aboutprovider_amenities_item5_imageview);
        this.amenitiesListItem5TextView = (TextView) this.findViewById(R.id.provider_aboutprovider_amenities_item5_textview);
        this.noAmenitiesTextView = (TextView) this.findViewById(R.id.servicerequest_providerinfo_noamenities);

        ((TextView) this.findViewById(R.id.aboutprovider_M)).setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));
        ((TextView) this.findViewById(R.id.aboutprovider_T)).setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));
        ((TextView) this.findViewById(R.id.aboutprovider_W)).setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));
        ((TextView) this.findViewById(R.id.aboutprovider_Th)).setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));
        ((TextView) this.findViewById(R.id.aboutprovider_F)).setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));
        ((TextView) this.findViewById(R.id.aboutprovider_Sa)).setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));
        ((TextView) this.findViewById(R.id.aboutprovider_S)).setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.BOLD));

        // initialize state
        this.norrebexServiceManager = new NorrebexServiceManager(this);
        // Bundle.getLong returns 0 when the key is absent, so a missing id still produces a
        // request, with 0 as the id.
        this.serviceProviderId = this.getIntent().getExtras().getLong("LocationId");

        // The request starts before the map wrapper below exists. Only populateData, run from the
        // callback, touches the map.
        this.getServiceProviderDetails();

        MapFragment temp =
                (MapFragment) this.getFragmentManager()
                        .findFragmentById(R.id.servicerequest_about_provider_map);
        this.mGoogleMap = new GoogleMapWrapper(temp, null);

        // With all gestures off, the map does not respond to pan or zoom and only shows the pin
        // placed by updateMapForOfferLocation.
        this.mGoogleMap.setAllGesturesEnabled(false);
    }

    /**
     * Raises the progress count before issuing the request so that the decrement in the matching
     * callback balances it. If the request call throws, the catch undoes the increment itself and
     * reports the error as a toast.
     */
    private void getServiceProviderDetails() {
        try {
            this.incrementProgressDialogRegular();
            this.providerDetailsServiceCall = this.norrebexServiceManager
                    .getProviderDetails(this.serviceProviderId);
        } catch (Exception e) {
            this.decrementProgressDialog();
            e.printStackTrace();
            NorrebexUtility.showToast(e, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs another view, not just the first
        // creation.
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_PROVIDER_INFO);
    }

    /**
     * Pairs icons and descriptions by index, so amenitiesList must be at least as long as
     * amenitiesIcons or get(i) throws. For example, icons [x, y] with names [Wi-Fi, Shuttle] make
     * rows 1 and 2 visible, showing x with Wi-Fi and y with Shuttle.
     */
    private void updateAmenitiesList(ArrayList<String> amenitiesIcons,
                                     ArrayList<String> amenitiesList) {
        // Nothing here hides this message again when the list is non-empty; it depends on the
        // layout's starting visibility.
        if (amenitiesIcons.size() == 0) {
            this.noAmenitiesTextView.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < amenitiesIcons.size(); i++) {
            String currentAmenity = amenitiesIcons.get(i);
            String currentAmenityDescription = amenitiesList.get(i);
            // Index i fills row i+1. Indexes 5 and above match no case and are skipped.
            switch (i) {
                case 0:
                    this.amenitiesListItem1.setVisibility(View.VISIBLE);
                    this.amenitiesListItem1ImageView
                            .setImageDrawable(CarLogoUtility.serviceLogo(currentAmenity));
                    this.amenitiesListItem1TextView.setText(currentAmenityDescription);
                    break;
                case 1:
                    this.amenitiesListItem2.setVisibility(View.VISIBLE);
                    this.amenitiesListItem2ImageView
                            .setImageDrawable(CarLogoUtility.serviceLogo(currentAmenity));
                    this.amenitiesListItem2TextView.setText(currentAmenityDescription);
                    break;
                case 2:
                    this.amenitiesListItem3.setVisibility(View.VISIBLE);
                    this.amenitiesListItem3ImageView
                            .setImageDrawable(CarLogoUtility.serviceLogo(currentAmenity));
                    this.amenitiesListItem3TextView.setText(currentAmenityDescription);
                    break;
                case 3:
                    this.amenitiesListItem4.setVisibility(View.VISIBLE);
                    this.amenitiesListItem4ImageView
                            .setImageDrawable(CarLogoUtility.serviceLogo(currentAmenity));
                    this.amenitiesListItem4TextView.setText(currentAmenityDescription);
                    break;
                case 4:
                    this.amenitiesListItem5.setVisibility(View.VISIBLE);
                    this.amenitiesListItem5ImageView
                            .setImageDrawable(CarLogoUtility.serviceLogo(currentAmenity));
                    this.amenitiesListItem5TextView.setText(currentAmenityDescription);
                    break;
            }
        }
    }

    /**
     * Requires serviceProviderLocation to be set; it is called only from serviceCallFinished after
     * that field is assigned.
     */
    private void populateData() {

        StringBuilder addressBuilder = new StringBuilder();
        // House-call providers show a fixed label instead of a street address. Otherwise a null
        // address list leaves the text empty.
        if (this.serviceProviderLocation.getDoes_house_calls()) {
            addressBuilder.append(this.getString(R.string.lbl_mobile_mechanic_address));
        } else if (this.serviceProviderLocation.getAddress() != null) {
            // Every line, the last included, is followed by a newline, so lines ["12 Main St",
            // "Springfield"] give "12 Main St\nSpringfield\n".
            for (int i = 0; i < this.serviceProviderLocation.getAddress().size(); i++) {
                addressBuilder.append(this.serviceProviderLocation.getAddress().get(i));
                addressBuilder.append("\n");
            }
        }

        this.addressTextView.setText(addressBuilder.toString());
        // A null hours object hides the whole hours block rather than showing seven empty day
        // rows.
        if (this.serviceProviderLocation.getHours() != null) {
            LocationHours serviceProviderHours = this.serviceProviderLocation.getHours();
            this.hoursMondayTextView.setText(serviceProviderHours.getMonday());
            this.hoursTuesdayTextView.setText(serviceProviderHours.getTuesday());
            this.hoursWednesdayTextView.setText(serviceProviderHours.getWednesday());
            this.hoursThursdayTextView.setText(serviceProviderHours.getThursday());
            this.hoursFridayTextView.setText(serviceProviderHours.getFriday());
            this.hoursSaturdayTextView.setText(serviceProviderHours.getSaturday());
            this.hoursSundayTextView.setText(serviceProviderHours.getSunday());

        } else {
            this.hoursContainerView.setVisibility(View.GONE);
        }

        // provider amenities
        ArrayList<String> amenitiesIcons = serviceProviderLocation.getAmenities();
        // Both special entries go in at index 0, Warranty first. When both flags are set, the list
        // therefore starts with "Instant Booking" and then "Warranty", ahead of the provider's own
        // amenities.
        if (this.serviceProviderLocation.offersWarranty()) {
            amenitiesIcons.add(0, "Warranty");
        }
        if (this.serviceProviderLocation.hasAutoschedule()) {
            amenitiesIcons.add(0, "Instant Booking");
        }
        // The same list, with the added entries, becomes the description list. The icon list
        // returned by getAmenitiesIcons must line up with it index by index.
        this.updateAmenitiesList(NorrebexUtility.getAmenitiesIcons(amenitiesIcons, this.serviceProviderLocation.offersWarranty(), this.serviceProviderLocation.hasAutoschedule()), amenitiesIcons);

        // Certifications and map are filled after the amenities. Both read
        // serviceProviderLocation, not a parameter.
        this.populateCertifications();

        this.updateMapForOfferLocation(this.serviceProviderLocation);
    }

    /**
     * Joins the certifications list with ", " and leaves no separator after the last item, so [A,
     * B, C] gives "A, B, C" and an empty list gives "".
     */
    private void populateCertifications() {

        ArrayList certifications = this.serviceProviderLocation.getCertifications();

        String autoServiceCertificationLine1 = "";
        for (int i = 0; i < certifications.size(); i++) {
            // The ternary drops the separator only on the last index, which avoids a trailing
            // comma.
            String lineEnd = i == certifications.size() - 1 ? "" : ", ";
            autoServiceCertificationLine1 += certifications.get(i)
                    + lineEnd;
        }

        // Must be non-null, because isEmpty is called on it below.
        String autoServiceCertificationLine2 = this.serviceProviderLocation.getOther_certifications();

        this.certificationLine1TextView.setText(autoServiceCertificationLine1);
        this.certificationLine2TextView.setText(autoServiceCertificationLine2);
        // The section is hidden only when both lines are empty; text in either line keeps the
        // container visible.
        boolean isCertificationSectionHidden = autoServiceCertificationLine1.isEmpty() && autoServiceCertificationLine2.isEmpty();
        this.certificationContainerView.setVisibility(isCertificationSectionHidden ? View.GONE : View.VISIBLE);

    }

    /*******************************************************
     * INorrebexServiceManagerCallBack methods
     *******************************************************/

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception e) {
        // Decrements for every finished call, even one that did not match or carried an exception,
        // so the count stays balanced.
        this.decrementProgressDialog();

        // Identity check against the stored call. Results from other calls, or ones with an
        // exception, are dropped after the decrement.
        if (serviceCall == this.providerDetailsServiceCall && e == null) {
            this.serviceProviderLocation = (Location) serviceCall.getResult();
            this.populateData();
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        // Failures and cancellations do not populate anything. They only balance the progress
        // count and show the error.
        this.decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        this.decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
    }

    /**
     * The visibility test reads the serviceProviderLocation field while the coordinates come from
     * the parameter. populateData passes that same field, so both refer to one Location.
     */
    protected void updateMapForOfferLocation(Location location) {

        // If Google Play is available and we have latitude and longitude
        boolean showMap = (NorrebexUtility.isGooglePlayServicesAvailable(this) &&
                this.serviceProviderLocation.getLon() != null &&
                this.serviceProviderLocation.getLat() != null &&
                !this.serviceProviderLocation.getDoes_house_calls());

        // The map fragment's view is collapsed with GONE when Play services is unavailable, a
        // coordinate is missing, or the provider does house calls.
        this.findViewById(R.id.servicerequest_about_provider_map).setVisibility(
                showMap ? View.VISIBLE : View.GONE);

        if (showMap) {
            // Lat and lon are Number values converted with doubleValue. They are known to be
            // non-null because showMap checked them.
            LatLng latLng = new LatLng(location.getLat().doubleValue(), location.getLon().doubleValue());

            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_shop));

            this.mGoogleMap.showMarker(options, null);

        }

    }

}
