/*
 * A Robolectric test walks a guest from the describe screen through three topic choices and a
 * popup answer to the cart and the summary. The summary must list the two brake services that
 * follow from those answers. The test then picks a ZIP from the autocomplete suggestions, taps the
 * loaner option and sends the request. It ends on the offers screen, checking that the user is now
 * signed in, that two offers show under a header, and that the backend's request listing holds the
 * new request with its user, services and offers.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.OnRampSteps.answerPopup;
import static com.norrebex.vo.testing.OnRampSteps.describeScreen;
import static com.norrebex.vo.testing.OnRampSteps.loaded;
import static com.norrebex.vo.testing.OnRampSteps.newVehicle;
import static com.norrebex.vo.testing.OnRampSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.DelayAutoCompleteTextView;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Describe a problem, cart, summary, submit as a guest, offers of the new request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZipGeocoder.class)
public class RequestServiceTest {

    @Test
    public void describedProblemBecomesARequestWithOffers() {
        // Called before any screen opens; its return value is not used here.
        backend();
        ChooseServiceDescribeActivity describe = describeScreen(newVehicle());
        tap(describe, R.id.choosedescribe_describe_button);
        ChooseServiceActivity topics = next(describe, ChooseServiceActivity.class);
        pick(topics, "I hear a noise");
        ChooseServiceActivity when = next(topics, ChooseServiceActivity.class);
        pick(when, "When I brake");
        ChooseServiceActivity sound = next(when, ChooseServiceActivity.class);
        pick(sound, "Grinding");
        // The popup is answered before next looks for the cart screen.
        answerPopup("Front left");
        ServiceCartActivity cart = next(sound, ServiceCartActivity.class);
        tap(cart, R.id.service_cart_next_button);
        RequestSummaryActivity summary = loaded(next(cart, RequestSummaryActivity.class));
        String services = ((TextView) summary.findViewById(R.id.requestsummary_servicelist)).getText().toString();
        // The service list is a single text, so each service is searched within it and neither
        // order nor separators are fixed.
        assertTrue(services, services.contains("Brake pads replacement") && services.contains("Brake rotor resurfacing"));
        assertEquals("Within the next few days",
                ((TextView) summary.findViewById(R.id.requestsummary_urgencyvalue)).getText().toString());
        DelayAutoCompleteTextView zip = summary.findViewById(R.id.servicerequest_summary_zipcodeedittext);
        // Two seconds of main-looper time let work already queued on the screen run before the
        // field takes focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        zip.requestFocus();
        zip.setText("Springf");
        // After typing, two more seconds let a delayed lookup run. The suggestions still arrive
        // asynchronously, so they are polled next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("ZIP suggestions", () -> zip.getAdapter().getCount() > 1);
        // A separate ListView on the same adapter serves as the parent the item click listener
        // expects. Position 1 and id 1 choose the second suggestion, which must fill the field
        // with 62702.
        ListView suggestions = new ListView(summary);
        suggestions.setAdapter(zip.getAdapter());
        zip.getOnItemClickListener().onItemClick(suggestions, null, 1, 1);
        assertEquals("62702", zip.getText().toString());
        tap(summary, R.id.requestsummary_loanerTextView);
        tap(summary, R.id.servicerequest_summary_requestbutton);
        ServiceOffersActivity offers = next(summary, ServiceOffersActivity.class);
        // Sending the request as a guest must leave the user signed in.
        assertTrue(NorrebexApplication.getContext().isLoggedIn());
        ListView offerRows = offers.findViewById(R.id.serviceoffers_listview);
        // Three adapter items are expected: one header row and two offers.
        waitFor("two offers under a header", () -> offerRows.getAdapter().getCount() == 3);
        String requests = backend().command("requests");
        // The (?s) flag lets .* span lines. The pattern needs the request id from the offers
        // intent, the signed-in user's id, both services in this order, and then an offers list
        // that starts with a number. A missing ServiceId extra gives 0 and fails the match.
        assertTrue(requests, requests.matches("(?s).*#" + offers.getIntent().getLongExtra("ServiceId", 0)
                + " user #" + NorrebexApplication.getContext().getCurrentUserProfile().getId()
                + " Brake pads replacement, Brake rotor resurfacing .* offers=\\[\\d+.*"));
    }
}
