/*
 * A Robolectric test rates a settled request. RequestStates makes one settled request, the user
 * signs in, and the complete row's footer opens the rating screen. The rate button must stay
 * disabled before any stars are set and again when the rating returns to zero. The test then sends
 * four stars with a comment, confirms the thanks alert, and reads the shop's reviews from the
 * backend to find the comment.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.android.servicerequest.HomeActivityTest.click;
import static com.norrebex.vo.android.servicerequest.HomeActivityTest.rows;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrebex.stub.backend.Json;
import com.norrebex.vo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A settled request's REVIEW row opens the rating screen; the review reaches the shop's reviews. */
@RunWith(RobolectricTestRunner.class)
public class RateServiceActivityTest {

    @Test
    public void starsAndACommentTypedAfterThemAreSentAndShowInTheShopsReviews() {
        RequestStates user = new RequestStates();
        long sr = user.settled();
        HomeActivity home = user.home();
        // A single settled request gives a one-row list, so the row is there before it is clicked.
        waitFor("the completed row", () -> rows(home) != null && rows(home).getCount() == 1);
        click(home, sr, R.id.list_row_vehicle_service_status_complete_footer);

        RateServiceActivity rate = next(home, RateServiceActivity.class);
        // The shop's name arrives after the screen opens, so the test waits for it before touching
        // the stars.
        waitFor("the shop's name", () -> "Capitol Auto Care".contentEquals(((TextView) rate.findViewById(R.id.servicerequest_rateservice_name)).getText()));
        RatingBar stars = rate.findViewById(R.id.servicerequest_rateservice_ratingbar);
        assertFalse(rate.findViewById(R.id.servicerequest_rateservice_rateservicebutton).isEnabled());
        stars.setRating(4);
        // Setting the rating back to 0 checks that the button is disabled again, not only before
        // the first rating.
        stars.setRating(0);
        assertFalse(rate.findViewById(R.id.servicerequest_rateservice_rateservicebutton).isEnabled());
        stars.setRating(4);
        // The request id makes the comment differ from run to run, so finding it in the shop's
        // reviews points to this test's review.
        String comment = "Quick oil change " + sr;
        type(rate, R.id.servicerequest_rateservice_about_text, comment);
        tap(rate, R.id.servicerequest_rateservice_rateservicebutton);

        // alert skips the progress spinner. After the positive button is pressed and the looper
        // idled, the rating screen is expected to be finishing.
        RequestStates.press(RequestStates.alert("thanks"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(rate.isFinishing());
        // The reviews JSON is written back to a string, so a plain substring check finds the
        // comment; the string is also the failure message.
        String reviews = Json.write(user.call("GET", "/v2/service_providers/" + RequestStates.SHOP + "/reviews.json", null));
        assertTrue(reviews, reviews.contains(comment));
    }
}
