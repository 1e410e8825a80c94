/*
 * Robolectric tests of the e-mail estimate form, reached through estimateScreen. That helper
 * starts a fresh backend, opens the describe screen for a new vehicle, then makes two topic picks
 * on successive ChooseServiceActivity screens. One test submits a name and a unique address,
 * accepts the thank-you dialog, and expects the startup screen plus a mail naming the address, the
 * service and the vehicle. The other checks the required and format errors on both fields.
 */
package com.norrebex.vo.android.estimates;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.OnRampSteps.describeScreen;
import static com.norrebex.vo.testing.OnRampSteps.dialog;
import static com.norrebex.vo.testing.OnRampSteps.dialogMessage;
import static com.norrebex.vo.testing.OnRampSteps.newVehicle;
import static com.norrebex.vo.testing.OnRampSteps.pick;
import static com.norrebex.vo.testing.OnRampSteps.press;
import static com.norrebex.vo.testing.OnRampSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.ChooseServiceActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.signuplogin.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A manual estimate by e-mail, started by the flow's custom_viewcontroller. */
@RunWith(RobolectricTestRunner.class)
public class EstimateEmailActivityTest {

    @Test
    public void estimateIsRequestedAndThanked() {
        // A unique address lets the mail check below match this submission and no earlier one.
        String email = uniqueEmail("estimate");
        EstimateEmailActivity estimate = estimateScreen();
        type(estimate, R.id.estimate_email_name, "Sam");
        type(estimate, R.id.estimate_email_emailaddress, email);
        tap(estimate, R.id.estimate_email_submit_button);
        assertEquals(estimate.getString(R.string.onramp_thanks_manual_estimate), dialogMessage());
        // Accepting the thank-you dialog leads on to StartupActivity.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        started(estimate, StartupActivity.class);
        // Reads the mail the backend has recorded, as text.
        String mail = backend().command("mail");
        // Passing the mail text as the failure message shows the whole of it when any part is
        // missing.
        assertTrue(mail, mail.contains(email) && mail.contains("Multi-point inspection") && mail.contains("2016 Honda Civic in 62701"));
    }

    @Test
    public void nameAndValidEmailAreRequired() {
        EstimateEmailActivity estimate = estimateScreen();
        // Submitting with both fields empty sets an error on each at once.
        tap(estimate, R.id.estimate_email_submit_button);
        assertEquals(estimate.getString(R.string.first_name_required), error(estimate, R.id.estimate_email_name));
        assertEquals(estimate.getString(R.string.emil_adress_required), error(estimate, R.id.estimate_email_emailaddress));
        type(estimate, R.id.estimate_email_name, "Sam");
        // A value with no @ passes the required check but fails the format check.
        type(estimate, R.id.estimate_email_emailaddress, "sam.example.com");
        tap(estimate, R.id.estimate_email_submit_button);
        assertEquals(estimate.getString(R.string.invalid_email_address), error(estimate, R.id.estimate_email_emailaddress));
    }

    private static EstimateEmailActivity estimateScreen() {
        backend();
        // Opens ChooseServiceDescribeActivity for the vehicle built by newVehicle.
        ChooseServiceDescribeActivity describe = describeScreen(newVehicle());
        tap(describe, R.id.choosedescribe_describe_button);
        ChooseServiceActivity topics = next(describe, ChooseServiceActivity.class);
        // Each pick opens another ChooseServiceActivity, so the second pick is made on the new
        // screen.
        pick(topics, "I'm not sure what's wrong");
        ChooseServiceActivity unsure = next(topics, ChooseServiceActivity.class);
        pick(unsure, "Get an inspection estimate by email");
        return next(unsure, EstimateEmailActivity.class);
    }

    private static String error(EstimateEmailActivity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field has no error, so a missing error shows up as a failed
        // assertEquals rather than an exception.
        return error == null ? null : error.toString();
    }
}
