/*
 * Robolectric tests that withdraw a request through the Edit menu, once from the offers screen and
 * once from the details screen. Each ends by checking the return to HomeActivity and the backend's
 * standardized status. RequestStates supplies the user, the request and the dialog lookups. The
 * private helper reasons walks the confirmation chain, and pick ticks a reason, checking the
 * Withdraw button's enabled state before and after.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.android.servicerequest.HomeActivityTest.assertStarts;
import static com.norrebex.vo.android.servicerequest.HomeActivityTest.click;
import static com.norrebex.vo.android.servicerequest.HomeActivityTest.rows;
import static com.norrebex.vo.android.servicerequest.RequestStates.alert;
import static com.norrebex.vo.android.servicerequest.RequestStates.press;
import static com.norrebex.vo.android.servicerequest.ServiceDetailsStatusActivityTest.details;
import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.norrebex.stub.backend.Json;
import com.norrebex.vo.R;
import com.norrebex.vo.testing.ShadowZipGeocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Edit → withdraw → Yes → a reason (Withdraw stays disabled until one is picked; "Other"
 * asks for a note, and its Withdraw stays disabled while the note is empty) → the request is
 * withdrawn and the app returns to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZipGeocoder.class)
public class WithdrawRequestTest {

    @Test
    public void withdrawFromTheOffersWithAListedReason() {
        RequestStates user = new RequestStates();
        // The returned request id is what click and user.request use to find this request.
        long sr = user.open();
        HomeActivity home = user.home();
        // rows can be null before the list has an adapter, so the null check must come before
        // getCount.
        waitFor("the open row", () -> rows(home) != null && rows(home).getCount() == 1);
        click(home, sr, R.id.list_row_vehicle_service_status_footer1_right_container);
        ServiceOffersActivity offers = next(home, ServiceOffersActivity.class);

        // Opens the reasons dialog through the offers screen's Edit menu; Withdraw starts
        // disabled.
        AlertDialog reasons = reasons(offers);
        pick(offers, reasons, "My car is already fixed");
        press(reasons, AlertDialog.BUTTON_POSITIVE);

        assertStarts(offers, HomeActivity.class);
        // The status is read from the backend's JSON for the request, not from the screen.
        assertEquals("withdrawn", Json.str(user.request(sr), "standardized_status"));
    }

    @Test
    public void withdrawFromTheDetailsWithOtherAndANote() {
        RequestStates user = new RequestStates();
        long sr = user.timesSent();
        // details reaches the details screen through the same footer container used in the first
        // test.
        ServiceDetailsStatusActivity details = details(user, sr, R.id.list_row_vehicle_service_status_footer1_right_container);

        AlertDialog reasons = reasons(details);
        pick(details, reasons, "Other");
        pick(details, reasons, "Other"); // a second tap on the ticked box leaves it ticked
        // With Other ticked, Withdraw opens a note dialog instead of withdrawing at once.
        press(reasons, AlertDialog.BUTTON_POSITIVE);
        AlertDialog note = alert("the note");
        assertFalse(note.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The note field is found by type under the content view instead of by an id.
        EditText text = find(note.findViewById(android.R.id.content), EditText.class);
        text.setText("Moving to another city");
        // Any non-empty note enables the button.
        assertTrue(note.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(note, AlertDialog.BUTTON_POSITIVE);

        assertStarts(details, HomeActivity.class);
        assertEquals("withdrawn", Json.str(user.request(sr), "standardized_status"));
        // The backend's request listing records the reason in brackets and the note after a slash.
        // Passing it as the message shows the whole listing if the check fails.
        String requests = backend().command("requests");
        assertTrue(requests, requests.contains("withdrawn for [Other] / Moving to another city"));
    }

    /** Edit → "Withdraw this request" → "Yes": the reasons, with Withdraw disabled. */
    private static AlertDialog reasons(Activity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        press(alert("withdraw this request?"), AlertDialog.BUTTON_POSITIVE);
        AlertDialog sure = alert("are you sure?");
        press(sure, AlertDialog.BUTTON_POSITIVE);
        // alert yields the latest dialog, which stays the confirmation until the reasons appear.
        // The wait therefore compares identity with sure, not content.
        waitFor("the reasons", () -> alert("the reasons") != sure);
        AlertDialog reasons = alert("the reasons");
        assertFalse(reasons.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        return reasons;
    }

    /** Taps a reason's check box as the dialog's list draws it; Withdraw becomes enabled. */
    private static void pick(Activity screen, AlertDialog reasons, String reason) {
        // The reasons list has no id here, so it is found by type under the dialog's content view.
        ListView list = find(reasons.findViewById(android.R.id.content), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter and its check box is clicked on that view.
            // Every row whose text matches is clicked, not only the first.
            CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.list_row_withdraw_reason_checkbox);
            if (reason.contentEquals(box.getText())) {
                // performClick returns true only when a click listener handled the tap.
                assertTrue(box.performClick());
                // Runs the work posted by the click so that the Withdraw button's state is updated
                // before the assertion.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(reasons.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order. It returns
     * the first match, or null when nothing in the tree has the type.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
