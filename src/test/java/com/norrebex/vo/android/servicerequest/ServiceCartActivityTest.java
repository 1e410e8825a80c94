/*
 * Robolectric tests of the cart that oilChangeCart sets up. The first adds a note to a service
 * through an item dialog and adds brake pads through the describe and choose-service screens. It
 * then passes each screen's result back down the chain by hand and checks the summary's
 * transaction and its text. The second swipes the service away and checks that Next is disabled
 * and that tapping it shows the add-one-item message. row() idles the main looper before reading a
 * RecyclerView row so that layout has run.
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.OnRampSteps.dialog;
import static com.norrebex.vo.testing.OnRampSteps.dialogMessage;
import static com.norrebex.vo.testing.OnRampSteps.oilChangeCart;
import static com.norrebex.vo.testing.OnRampSteps.pick;
import static com.norrebex.vo.testing.OnRampSteps.press;
import static com.norrebex.vo.testing.OnRampSteps.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.onramp.OnRampServiceRequestTransaction;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart: notes per item, add more services, and Next needs one item. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCartActivityTest {

    @Test
    public void notesAndAddedServicesReachTheSummary() {
        backend();
        ServiceCartActivity cart = oilChangeCart();
        // Tapping row 2 opens a dialog whose view is an EditText; the text entered there becomes
        // the first service's notes in the summary.
        row(cart, 2).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("Use 5W-30");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Row 3 opens the describe screen for adding another service.
        row(cart, 3).performClick();
        ChooseServiceDescribeActivity describe = next(cart, ChooseServiceDescribeActivity.class);
        // Opened from the cart, the describe screen hides its maintenance section.
        assertEquals(View.GONE, describe.findViewById(R.id.choosedescribe_maintenanceframelayout).getVisibility());
        tap(describe, R.id.choosedescribe_chooseservice_button);
        ChooseServiceActivity topics = next(describe, ChooseServiceActivity.class);
        pick(topics, "Brakes");
        ChooseServiceActivity brakes = next(topics, ChooseServiceActivity.class);
        pick(brakes, "Replace the brake pads");
        // Results go back by hand from the innermost screen outwards, so each parent holds its
        // child's result before it returns its own.
        returnResult(brakes, topics);
        returnResult(topics, describe);
        returnResult(describe, cart);
        tap(cart, R.id.service_cart_next_button);
        RequestSummaryActivity summary = next(cart, RequestSummaryActivity.class);
        OnRampServiceRequestTransaction transaction = summary.getIntent().getParcelableExtra("EXTRA_TRANSACTION");
        // The transaction keeps the cart order: the oil change with its note first, then the brake
        // pads. The summary line joins the service names with ", ".
        assertEquals(2, transaction.getServices().size());
        assertEquals("Use 5W-30", transaction.getServices().get(0).getNotes());
        assertEquals("Oil change (synthetic), Brake pads replacement",
                ((TextView) summary.findViewById(R.id.requestsummary_servicelist)).getText().toString());
    }

    @Test
    public void swipingAwayTheLastServiceLeavesNothingToRequest() throws Exception {
        backend();
        ServiceCartActivity cart = oilChangeCart();
        RecyclerView services = cart.findViewById(R.id.service_cart_services_view);
        // The swipe callback sits in ItemTouchHelper's private mCallback field, read here by
        // reflection; the helper is found as the RecyclerView's first item decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(services.getItemDecorationAt(0)))
                .onSwiped(services.findViewHolderForLayoutPosition(2), ItemTouchHelper.RIGHT);
        // Runs the removal's queued updates before the button state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cart.findViewById(R.id.service_cart_next_button).isEnabled());
        // The button is tapped even though it is disabled, and the add-one-item message must
        // appear.
        tap(cart, R.id.service_cart_next_button);
        assertEquals(cart.getString(R.string.add_atleast_one_item_message), dialogMessage());
    }

    private static View row(ServiceCartActivity cart, int position) {
        // Without idling, rows may not be laid out yet, and findViewHolderForLayoutPosition
        // returns null for such a position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView services = cart.findViewById(R.id.service_cart_services_view);
        return services.findViewHolderForLayoutPosition(position).itemView;
    }
}
