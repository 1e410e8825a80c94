/*
 * A Robolectric test opens a shop's details and then its reviews from an offer screen, with
 * geocoding handled by the ShadowZipGeocoder shadow. OfferTesting prepares a user with an open
 * request and opens the offer from the shop matched by name. Tapping the offer's about row starts
 * the shop screen, and the test checks its address, hours, amenities, certifications and map pin
 * once they load. The same offer activity is then used again to open the reviews list.
 */
package com.norrebex.vo.android.provider;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.ServiceOfferActivity;
import com.norrebex.vo.testing.OfferTesting;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZipGeocoder.class)
public class AboutProviderActivityTest {

    /**
     * Reads a view's current text. The id must belong to a TextView in the activity, or the cast
     * or the null result fails the test.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checkTheShopAndItsReviews() throws Exception {
        // The same email links the request prepared next to the offer screen opened after it.
        String email = uniqueEmail("shop");
        OfferTesting.userWithOpenRequest(email);
        ServiceOfferActivity offer = OfferTesting.offer(email, "Capitol");

        tap(offer, R.id.servicerequest_serviceoffer_aboutprovider_row);
        AboutProviderActivity about = next(offer, AboutProviderActivity.class);
        // Shop details load asynchronously, and an empty address means they have not arrived yet,
        // so the assertions that follow wait on this.
        waitFor("the shop", () -> !text(about, R.id.provider_aboutprovider_addressTextView).isEmpty());
        // The exact string is compared, including the line break between street and city and the
        // one after the city line.
        assertEquals("415 E Adams St\nSpringfield, IL 62701\n", text(about, R.id.provider_aboutprovider_addressTextView));
        assertEquals("7:30 AM - 6:00 PM", text(about, R.id.provider_aboutprovider_hoursMonTextView));
        assertEquals("Closed", text(about, R.id.provider_aboutprovider_hoursSunTextView));
        assertEquals("Instant Booking", text(about, R.id.provider_aboutprovider_amenities_item1_textview));
        assertEquals("Free wifi", text(about, R.id.provider_aboutprovider_amenities_item4_textview));
        assertEquals("ASE Certified, AAA Approved Auto Repair", text(about, R.id.provider_aboutprovider_certification_line1_textview));
        assertEquals("Toyota trained technicians", text(about, R.id.provider_aboutprovider_certification_line2_textview));
        GoogleMap map = ((MapFragment) about.getFragmentManager().findFragmentById(R.id.servicerequest_about_provider_map)).getStandInMap();
        // The pin is added after the map and location load, so the marker count is polled.
        waitFor("the shop's pin", () -> map.getMarkers().size() == 1);
        // Only latitude is checked, and a 1e-9 tolerance in effect demands the exact value.
        assertEquals(39.799, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // Own, Yelp and Google reviews: the id reaches the screen, so the reviews are asked for.
        tap(offer, R.id.servicerequest_serviceoffer_reviews_row);
        // The reviews screen is started from the offer activity, not from the about screen,
        // because the tap went to the offer's reviews row.
        ProviderReviewsActivity reviews = next(offer, ProviderReviewsActivity.class);
        RecyclerView list = reviews.findViewById(R.id.reviews_recyclerview);
        // The list is polled until it is visible and holds exactly four items.
        waitFor("the reviews", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4);
        // The title is the shop's full name, which is longer than the name passed to
        // OfferTesting.offer to find the offer.
        assertEquals("Capitol Auto Care", reviews.getTitle().toString());
    }
}
