/*
 * Robolectric tests of the offer screen against the test backend. OfferTesting creates a user with
 * an open request and opens one of its offers by shop name. The first test checks the offer's
 * fields, applies part of the rewards on the totals screen, carries that into the booking
 * transaction, then follows the provider, reviews and chat rows. The second builds the offer
 * screen from a new-offer push payload. The third checks that call now asks for the phone
 * permission, then dials, and that the backend counts the call. Small helpers read text, check the
 * next started activity, tap a totals row by title and find a dialog's EditText.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.messages.ScreenChatActivity;
import com.norrebex.vo.android.provider.AboutProviderActivity;
import com.norrebex.vo.android.provider.ProviderReviewsActivity;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;
import com.norrebex.vo.framework.model.users.MessageResponse;
import com.norrebex.vo.framework.push_notifications.PushMessageAnalyticsReceiver;
import com.norrebex.vo.testing.OfferTesting;
import com.norrebex.vo.testing.ShadowZipGeocoder;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZipGeocoder.class)
public class ServiceOfferActivityTest {

    /** Android creates the manifest's providers at start (the chat's Picasso takes its context from its own); Robolectric does not. */
    @Before
    public void installPicassoProvider() {
        // JUnit runs this before every test; the chat screen opened in the first test needs the
        // provider present.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrebex.vo.com.squareup.picasso");
    }

    private static String text(Activity activity, int id) {
        // Converted to String so that assertEquals compares text and not a styled CharSequence.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so successive calls
        // check started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the row of the totals list whose title is the given text. */
    private static void tapTotalRow(ServiceTotalActivity total, String title) {
        RecyclerView rows = total.findViewById(R.id.servicetotal_services_view);
        RecyclerView.Adapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position instead of reading laid-out
            // rows, so every position can be reached whatever has been laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView rowTitle = holder.itemView.findViewById(R.id.title);
            // Rows with no title view give null and are skipped.
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                holder.itemView.performClick();
                return;
            }
        }
        // When no row matches, the test fails and the message names the missing title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void lookAtOneOffer() throws Exception {
        String email = uniqueEmail("offer");
        OfferTesting.userWithOpenRequest(email);
        ServiceOfferActivity offer = OfferTesting.offer(email, "Lincoln");
        assertEquals("Lincoln Tire & Brake", text(offer, R.id.servicerequest_serviceoffer_locationname));
        assertEquals("2.53 mi", text(offer, R.id.servicerequest_serviceoffer_distance));
        assertEquals(3f, ((android.widget.RatingBar) offer.findViewById(R.id.servicerequest_serviceoffer_ratingbar)).getRating(), 0f);
        assertEquals("$89.55", text(offer, R.id.servicerequest_serviceoffer_totalprice));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.servicerequest_searchoffer_bookservice).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.servicerequest_searchoffer_callnow).getVisibility());

        // Total in offer mode: use $4 of the $10 rewards; the offer books with them.
        tap(offer, R.id.servicerequest_serviceoffer_total_row);
        ServiceTotalActivity total = next(offer, ServiceTotalActivity.class);
        tapTotalRow(total, "Redeem Rewards");
        // The latest dialog is the amount editor; it starts at "10.00", the whole rewards balance.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText amount = findEditText(edit.getWindow().getDecorView());
        assertEquals("10.00", amount.getText().toString());
        amount.setText("4");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back sets the totals screen's result. Robolectric does not deliver it, so it is handed
        // to the offer with RESULT_OK and the totals screen's own start intent.
        total.onBackPressed();
        shadowOf(offer).receiveResult(total.getIntent(), Activity.RESULT_OK, shadowOf(total).getResultIntent());
        tap(offer, R.id.servicerequest_searchoffer_bookservice);
        // The booking transaction in the schedule screen's intent carries the 4.0 applied on the
        // totals screen.
        ServiceBookingTransaction booking = started(offer, ScheduleAppointmentActivity.class).getParcelableExtra("EXTRA_TRANSACTION");
        assertEquals(4.0, booking.getAppliedRewardsValue(), 0.001);

        tap(offer, R.id.servicerequest_serviceoffer_aboutprovider_row);
        // The about row passes the shop's location id under "LocationId", with -1 as the default
        // if it is missing.
        assertEquals(102L, started(offer, AboutProviderActivity.class).getLongExtra("LocationId", -1));
        tap(offer, R.id.servicerequest_serviceoffer_reviews_row);
        started(offer, ProviderReviewsActivity.class);
        tap(offer, R.id.servicerequest_serviceoffer_message);
        ListView chat = next(offer, ScreenChatActivity.class).findViewById(R.id.messages_chat_listview);
        // Waits until the chat shows one message from this shop's thread, matched by the shop name
        // in its body.
        waitFor("this shop's thread", () -> chat.getAdapter().getCount() == 1
                && ((MessageResponse) chat.getAdapter().getItem(0)).getBody().contains("at Lincoln Tire & Brake."));
    }

    @Test
    public void pushMessageOpensTheOffer() throws Exception {
        String email = uniqueEmail("push");
        long request = OfferTesting.userWithOpenRequest(email);
        OfferTesting.signIn(email);
        // Payload with type "new_offer" and the offer's id; intentForMessageData turns it into the
        // intent the activity is then launched with directly.
        JSONObject push = new JSONObject().put("type", "new_offer").put("id", OfferTesting.offerId(request, "Capitol"));
        Intent intent = PushMessageAnalyticsReceiver.intentForMessageData(RuntimeEnvironment.getApplication(), push, false);
        ServiceOfferActivity offer = Robolectric.buildActivity(ServiceOfferActivity.class, intent).setup().get();
        // The content view turns visible once the offer has loaded, and only then are its fields
        // read.
        waitFor("the offer", () -> offer.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertEquals("Capitol Auto Care", text(offer, R.id.servicerequest_serviceoffer_locationname));
        assertEquals("0.17 mi", text(offer, R.id.servicerequest_serviceoffer_distance));
    }

    @Test
    public void callNowAsksForThePhonePermissionThenCalls() throws Exception {
        String email = uniqueEmail("call");
        long request = OfferTesting.userWithOpenRequest(email);
        ServiceOfferActivity offer = OfferTesting.offer(email, "Capitol");
        // This offer has no book button; it shows call now and the click-to-call disclaimer
        // instead.
        assertEquals(View.GONE, offer.findViewById(R.id.servicerequest_searchoffer_bookservice).getVisibility());
        assertEquals(offer.getString(R.string.click_to_call_disclaimer), text(offer, R.id.call_sp_disclaimer));

        tap(offer, R.id.servicerequest_searchoffer_callnow);
        // Robolectric records the permission request and the system permission activity it starts.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(offer).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(offer).getNextStartedActivity().getAction());

        shadowOf(offer.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After granting, the permission result is passed by hand with request code 0, which must
        // start the call intent.
        offer.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:2175550101", call.getDataString());
        // The trailing space keeps one id from matching the start of a longer one, so "offer #12 "
        // does not match "offer #123 ".
        String offerLine = "offer #" + OfferTesting.offerId(request, "Capitol") + " ";
        // The call is recorded asynchronously, so the shop's offer listing is polled until it
        // shows "calls 1".
        waitFor("the call recorded", () -> backend().command("shop offers " + request).contains("calls 1"));
        assertTrue(backend().command("shop offers " + request).contains(offerLine));
    }

    /**
     * Searches the view tree depth first in child order and returns the first EditText found, or
     * null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
