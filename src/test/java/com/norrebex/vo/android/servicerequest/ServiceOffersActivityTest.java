/*
 * An end-to-end Robolectric walk through the offers screen against the AppTest backend. It creates
 * a user with an open request and cuts one shop's price with a backend command. It then drives
 * sorting, the map header, the filter screen, a row tap and a recreated sort dialog, all in one
 * sequence. Results arrive after each action, so every step polls the live list adapter with
 * waitFor. Later steps rely on the sort and filter state that earlier ones leave behind, so the
 * order of the blocks matters.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowServiceOffersItem;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.testing.OfferTesting;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZipGeocoder.class)
public class ServiceOffersActivityTest {

    /**
     * Collects the service names of the offer rows. It starts at adapter position 1 because
     * position 0 is the map header, which the test clicks to open the map. When the list holds
     * only the header, the result is empty.
     */
    private static List<String> shops(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            names.add(((ListRowServiceOffersItem) list.getAdapter().getItem(i)).getServiceName());
        }
        return names;
    }

    @Test
    public void compareOffersSortFilterAndMap() throws Exception {
        String email = uniqueEmail("offers");
        // The returned request id is what offerId needs to find one shop's offer for the discount
        // command.
        long request = OfferTesting.userWithOpenRequest(email);
        // The mobile mechanic (no map marker) becomes the cheapest offer.
        backend().command("shop discount " + OfferTesting.offerId(request, "Prairie") + " 90");
        ServiceOffersActivity offers = OfferTesting.offersFromHome(email);
        ListView list = offers.findViewById(R.id.serviceoffers_listview);
        // Four adapter items means the map header plus three offers; the offers load after the
        // activity starts, hence the polling.
        waitFor("three offers", () -> list.getAdapter().getCount() == 4);
        // Recommended first, then by price.
        assertEquals(List.of("Capitol Auto Care", "Prairie Mobile Mechanics", "Lincoln Tire & Brake"), shops(list));

        tap(offers, R.id.sort_button);
        // The latest dialog is the sort picker that the tap opened; its position 0 is the price
        // ordering, as the next assertions show.
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        sort.getListView().performItemClick(null, 0, 0);
        waitFor("offers by price", () -> shops(list).get(0).startsWith("Prairie"));
        // All three offers are now ordered by price alone, so the recommended shop drops from
        // first to last.
        assertEquals(List.of("Prairie Mobile Mechanics", "Lincoln Tire & Brake", "Capitol Auto Care"), shops(list));

        // Map header: a marker for each shop offer, each opening its own offer.
        list.getAdapter().getView(0, null, list).performClick();
        // next returns the activity that the offers screen started, here the map screen.
        ServiceOffersMapActivity map = next(offers, ServiceOffersMapActivity.class);
        // Reaches the GoogleMap inside the map fragment so that its markers can be read and
        // tapped.
        GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.servicerequest_serviceoffersmap_map)).getStandInMap();
        // Only two markers appear for three offers, because the discounted mobile offer has no
        // location.
        waitFor("markers", () -> googleMap.getMarkers().size() == 2);
        for (Marker marker : googleMap.getMarkers()) {
            googleMap.tapMarker(marker);
            // Each marker tap starts the offer screen with an Offer parcelable. Matching latitudes
            // to within 1e-9 shows that each marker opens its own offer, not just any offer.
            Intent opened = shadowOf(map).getNextStartedActivity();
            Offer offer = opened.getParcelableExtra("Offer");
            assertEquals(marker.getPosition().latitude, offer.getLocation().getLat().doubleValue(), 1e-9);
        }

        // Filter: Wi-Fi leaves two, a price range one, Reset all three; then Wi-Fi is applied.
        tap(offers, R.id.filter_button);
        ServiceOffersActivityFilter filter = next(offers, ServiceOffersActivityFilter.class);
        // The apply button's label carries the count of quotes that match, so each filter change
        // is checked through its text.
        Button apply = filter.findViewById(R.id.quotefilter_button_quotes);
        tap(filter, R.id.requestsummary_wifiTextView);
        waitFor("two with Wi-Fi", () -> apply.getText().toString().equals("2 quotes - Apply"));
        ((RangeBar) filter.findViewById(R.id.quotefilter_rangeseekbar_price)).setRangePinsByValue(85, 90);
        waitFor("one in $85-90", () -> apply.getText().toString().equals("1 quotes - Apply"));
        // The reset menu item clears every criterion, so the count returns to all three.
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
        waitFor("reset", () -> apply.getText().toString().equals("3 quotes - Apply"));
        tap(filter, R.id.requestsummary_wifiTextView);
        waitFor("two with Wi-Fi", () -> apply.getText().toString().equals("2 quotes - Apply"));
        tap(filter, R.id.quotefilter_button_quotes);
        // Robolectric does not deliver the filter's result by itself. The result intent is handed
        // to the offers screen as RESULT_OK so that it applies the Wi-Fi filter.
        shadowOf(offers).receiveResult(filter.getIntent(), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor("filtered list", () -> list.getAdapter().getCount() == 3);
        // The price order from the earlier sort still holds after filtering, which is why these
        // two rows differ in order from the first listing.
        assertEquals(List.of("Lincoln Tire & Brake", "Capitol Auto Care"), shops(list));

        // A row opens that offer.
        list.performItemClick(null, 2, 0);
        ServiceOfferActivity offer = next(offers, ServiceOfferActivity.class);
        assertEquals("Capitol Auto Care", ((android.widget.TextView) offer.findViewById(R.id.servicerequest_serviceoffer_locationname)).getText().toString());

        // A sort dialog that the system recreates, e.g. on rotation, closes instead of taking a pick that changes nothing.
        ActivityController<ServiceOffersActivity> rotated = Robolectric.buildActivity(ServiceOffersActivity.class, offers.getIntent()).setup();
        ListView rotatedList = rotated.get().findViewById(R.id.serviceoffers_listview);
        waitFor("offers", () -> rotatedList.getAdapter().getCount() == 4);
        tap(rotated.get(), R.id.sort_button);
        rotated.recreate();
        // recreate destroys and rebuilds the activity. Idling the main looper runs the posted work
        // so that restored fragments are attached before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No restored OfferSortMethodDialogFragment may remain among the support fragments after
        // the rebuild.
        for (Fragment fragment : rotated.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof OfferSortMethodDialogFragment);
        }
    }
}
