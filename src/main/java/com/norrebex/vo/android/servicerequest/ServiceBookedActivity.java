/*
 * Shows a booking confirmation for a ServiceBookingTransaction passed as an extra, filling in the
 * step instructions depending on whether the offer's location has autoschedule. Autoschedule hides
 * section 4 and sets three steps, with a date taken from the first appointment slot. Without it,
 * only the shop-name placeholder in the layout's own step 1 text is filled. Back, any options item
 * and the Got it handler all end in gotoDashboardActivity.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;
import com.norrebex.vo.framework.model.users.AppointmentProposalSlot;

public class ServiceBookedActivity extends NorrebexBaseActivity {

    private static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";

    public static Intent newIntent(Context context, ServiceBookingTransaction transaction) {
        Intent i = new Intent(context, ServiceBookedActivity.class);
        i.putExtra(EXTRA_TRANSACTION, transaction);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_servicebooked);

        // Hide the Up chevron
        setActivityUpStyle(ActionBarActivityAction.ACTION_NONE);

        // Pull out any parcels
        ServiceBookingTransaction transaction = getIntent().getParcelableExtra(EXTRA_TRANSACTION);

        // Fill in any variable fields
        if (transaction.getOffer().getLocation().hasAutoschedule()) {
            configureLayoutForAutoSchedule(transaction);
        } else {
            configureLayoutForNonAutoSchedule(transaction);
        }
    }

    /**
     * Step 1 text depends on the first slot's early-dropoff flag, and its "[date]" placeholder is
     * replaced with that slot's booked date.
     */
    private void configureLayoutForAutoSchedule(ServiceBookingTransaction transaction) {

        // A bit of cheese; remove the 4th section from autoschedule
        findViewById(R.id.service_booked_section4).setVisibility(View.GONE);

        TextView step1 = (TextView) findViewById(R.id.service_booked_step1);
        TextView step2 = (TextView) findViewById(R.id.service_booked_step2);
        TextView step3 = (TextView) findViewById(R.id.service_booked_step3);

        // Different step 1 directions depending on if the booking was for an early drop off date
        if (transaction.getAppointmentProposalSlots().size() > 0) {
            // Only the first slot is used; with no slots, step 1 keeps the text from the layout.
            AppointmentProposalSlot slot = transaction.getAppointmentProposalSlots().get(0);
            String step1Text = slot.isEarlyDropoff() ? getString(R.string.service_booked_autoschedule_text1_alt) : getString(R.string.service_booked_autoschedule_text1);
            String step1TextWithDate = replaceKeyWithText(step1Text, "[date]", slot.getServiceBookedDateFormat());
            step1.setText(step1TextWithDate);
        }
        step2.setText(getString(R.string.service_booked_autoschedule_text2));
        step3.setText(getString(R.string.service_booked_autoschedule_text3));
    }

    private void configureLayoutForNonAutoSchedule(ServiceBookingTransaction transaction) {
        TextView step1 = (TextView) findViewById(R.id.service_booked_step1);
        // Uses the layout's current step 1 text as the template, replacing "[shop name]" with the
        // location name.
        String step1TextAdjusted = replaceKeyWithText(step1.getText().toString(),"[shop name]", transaction.getOffer().getLocation().getName());
        step1.setText(step1TextAdjusted);
    }

    /**
     * Returns text unchanged if any argument is null; otherwise every occurrence is replaced, so
     * "Visit [shop name]" with "Main St" gives "Visit Main St".
     */
    private String replaceKeyWithText(String text, String key, String replace) {
        String result = text;
        if ( key != null && text != null && replace != null) {
            result = text.replace(key, replace);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void gotItButtonPressed(View view) {
        gotoDashboardActivity();
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling runs first, then gotoDashboardActivity is called.
        super.onBackPressed();
        gotoDashboardActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true without calling the base class, so every item, Up included, leads only to
        // gotoDashboardActivity.
        gotoDashboardActivity();
        return true;
    }
}
