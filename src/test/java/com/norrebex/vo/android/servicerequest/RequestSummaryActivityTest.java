/*
 * Robolectric tests check the request summary's validation, each starting from an oil change cart
 * that summary() moves on to the summary screen. An empty ZIP or an out-of-range mileage must
 * leave an error on its field and start no screen. A ZIP that is not served must show an error
 * dialog, put the ZIP back to 62701, and leave the guest signed out.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.OnRampSteps.dialogMessage;
import static com.norrebex.vo.testing.OnRampSteps.loaded;
import static com.norrebex.vo.testing.OnRampSteps.oilChangeCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Summary checks: the ZIP is required and must be covered before anything is created. */
@RunWith(RobolectricTestRunner.class)
public class RequestSummaryActivityTest {

    @Test
    public void emptyZipIsRefused() {
        RequestSummaryActivity summary = summary();
        // Typing an empty string clears the field before the request is tried.
        type(summary, R.id.servicerequest_summary_zipcodeedittext, "");
        tap(summary, R.id.servicerequest_summary_requestbutton);
        EditText zip = summary.findViewById(R.id.servicerequest_summary_zipcodeedittext);
        assertEquals(summary.getString(R.string.enter_valid_us_zipcode), zip.getError().toString());
        // No started activity shows that the request was refused before any screen opened.
        assertNull(shadowOf(summary).getNextStartedActivity());
    }

    @Test
    public void uncoveredZipIsToldAndReset() {
        RequestSummaryActivity summary = summary();
        // This ZIP is expected to be refused as not served.
        type(summary, R.id.servicerequest_summary_zipcodeedittext, "61602");
        tap(summary, R.id.servicerequest_summary_requestbutton);
        assertEquals(summary.getString(R.string.otm_getoffers_error), dialogMessage());
        EditText zip = summary.findViewById(R.id.servicerequest_summary_zipcodeedittext);
        assertEquals("62701", zip.getText().toString());
        // Still signed out, so the refusal came before any sign-in step for the guest.
        assertFalse(NorrebexApplication.getContext().isLoggedIn());
    }

    @Test
    public void mileageBeyondTheRangeIsRefused() {
        RequestSummaryActivity summary = summary();
        // An eleven-digit value is typed to go past the allowed mileage range.
        type(summary, R.id.requestsummary_mileage, "99999999999");
        tap(summary, R.id.servicerequest_summary_requestbutton);
        EditText mileage = summary.findViewById(R.id.requestsummary_mileage);
        assertEquals(summary.getString(R.string.history_update_mileage_error_invalid), mileage.getError().toString());
        assertNull(shadowOf(summary).getNextStartedActivity());
    }

    private static RequestSummaryActivity summary() {
        // Each test starts with backend() before the cart is built, and next then follows the tap
        // to the summary.
        backend();
        ServiceCartActivity cart = oilChangeCart();
        tap(cart, R.id.service_cart_next_button);
        return loaded(next(cart, RequestSummaryActivity.class));
    }
}
