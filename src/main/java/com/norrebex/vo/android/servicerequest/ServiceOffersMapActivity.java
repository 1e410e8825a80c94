/*
 * Shows a service request's offers as price markers on a Google map and opens the detail screen
 * for a tapped marker. onCreate reads the offers and request details from the intent, builds the
 * map wrapper and places the markers. It then asks for location access so the map can show the
 * user's position. Each marker's tag carries its offer, which onMarkerClick forwards along with
 * the same request extras.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;
import com.norrebex.vo.framework.utils.GoogleMapWrapper;

import java.util.ArrayList;
import java.util.List;

public class ServiceOffersMapActivity extends NorrebexBaseActivity implements GoogleMap.OnMarkerClickListener {
    /**
     * Request code that lets onRequestPermissionsResult pick out this activity's location request.
     */
    private static final int REQUEST_LOCATION = 234;


    private ArrayList<Offer> offers;
    private ServiceRequestResponse serviceRequestResponse;
    private String requestedServices;
    private Number serviceId;
    private GoogleMapWrapper mGoogleMapWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_servicerequest_serviceoffersmap);
        setActivityUpStyle(ActionBarActivityAction.ACTION_CLOSE);

        Intent intent = getIntent();

        offers = intent.getParcelableArrayListExtra("Offers");
        serviceRequestResponse = intent.getParcelableExtra("ServiceResponse");
        requestedServices = getIntent().getExtras().getString("RequestedServices");
        // Bundle.getLong gives 0 when the extra is absent, so serviceId is never null here.
        serviceId = getIntent().getExtras().getLong("ServiceId");

        MapFragment mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.servicerequest_serviceoffersmap_map);
        mGoogleMapWrapper = new GoogleMapWrapper(mapFragment,this);

        addOffersToMap();

        checkForLocationAccess();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the location request is handled. On a grant, checkForLocationAccess runs again to
        // turn on the my-location layer; a denial goes to the base class, and other request codes
        // are ignored.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkForLocationAccess();
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void checkForLocationAccess() {
        // The my-location layer is switched on only when requestLocationPermission returns true.
        if (requestLocationPermission(REQUEST_LOCATION)) {
            mGoogleMapWrapper.setMyLocationEnabled(true);
        }
    }


    private void addOffersToMap() {
        // Rewards are parsed once from the current user's profile and applied to each marker's
        // price. A non-numeric value makes parseDouble throw.
        double rewardsAmount = Double.parseDouble(UserProfile.currentUser().getRewards());

        List<MarkerOptions> markersList = new ArrayList<>();
        List<Offer> markedOffers = new ArrayList<>();

        // Offers without both coordinates, and those with house calls, get no marker, so each
        // marker is tagged with the offer at its index in markedOffers.
        for (Offer outline : this.offers) {
            if (outline.getLocation().getLat() == null || outline.getLocation().getLon() == null) {
                continue;
            }
            if (outline.getLocation().getDoes_house_calls()) {
                continue;
            }

            LatLng position =new LatLng(outline.getLocation().getLat().doubleValue(),outline.getLocation().getLon().doubleValue());
            // The marker icon is a bitmap showing the offer amount after rewards.
            Bitmap b = NorrebexUtility.makeIcon(this, outline.getOfferAmountWithRewards(rewardsAmount));

            MarkerOptions markerOptions = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(b));

            markersList.add(markerOptions);
            markedOffers.add(outline);
        }

        // The two lists are parallel: marker i belongs to entry i of markedOffers.
        mGoogleMapWrapper.showMarkers(markersList, markedOffers);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tag is expected to be the Offer attached when the markers were shown.
        Offer theOffer = (Offer) marker.getTag();

        // Start next activity (ServiceOfferActivity)
        Intent intent = new Intent(this, ServiceOfferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("ServiceId", serviceId.longValue());
        bundle.putString("RequestedServices", requestedServices);
        bundle.putParcelable("ServiceResponse", serviceRequestResponse);
        bundle.putParcelable("Offer", theOffer);
        intent.putExtras(bundle);
        startActivity(intent);

        // Returning true consumes the click, so the map skips its default marker behaviour of
        // centring the camera and opening an info window.
        return true;
    }
}
