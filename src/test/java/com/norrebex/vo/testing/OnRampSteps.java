package com.norrebex.vo.testing;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowServiceTypeItem;
import com.norrebex.vo.android.servicerequest.ChooseServiceActivity;
import com.norrebex.vo.android.servicerequest.ChooseServiceDescribeActivity;
import com.norrebex.vo.android.servicerequest.ServiceCartActivity;
import com.norrebex.vo.framework.model.vehicles.Vehicle;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steps of the service-request screens (OnRamp interview, search, cart, summary) for tests.
 */
public final class OnRampSteps {

    private OnRampSteps() {}

    /** The vehicle as the add-vehicle screens hand it on: picked from the catalogue, not yet saved. */
    public static Vehicle newVehicle() {
        Vehicle vehicle = new Vehicle();
        vehicle.setYear(2016);
        vehicle.setMake("Honda");
        vehicle.setModel("Civic");
        vehicle.setTrim("LX");
        vehicle.setVehicleId("veh-2016-honda-civic-lx");
        vehicle.setZipCode("62701");
        return vehicle;
    }

    /** ChooseServiceDescribe as the add-vehicle screens start it, once its spinner is gone. */
    public static ChooseServiceDescribeActivity describeScreen(Vehicle vehicle) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChooseServiceDescribeActivity.class);
        intent.putExtra("Vehicle", vehicle);
        return loaded(Robolectric.buildActivity(ChooseServiceDescribeActivity.class, intent).setup().get());
    }

    /** From the describe screen through "Choose services" to the cart with an oil change. */
    public static ServiceCartActivity oilChangeCart() {
        ChooseServiceDescribeActivity describe = describeScreen(newVehicle());
        tap(describe, R.id.choosedescribe_chooseservice_button);
        ChooseServiceActivity topics = next(describe, ChooseServiceActivity.class);
        pick(topics, "Oil and fluids");
        ChooseServiceActivity fluids = next(topics, ChooseServiceActivity.class);
        pick(fluids, "Oil change (synthetic)");
        return next(fluids, ServiceCartActivity.class);
    }

    /** Waits until the screen's counted progress spinner is down. */
    public static <T extends NorrebexBaseActivity> T loaded(T activity) {
        waitFor("loading of " + activity.getClass().getSimpleName(), () -> {
            try {
                Field f = NorrebexBaseActivity.class.getDeclaredField("progressDialog");
                f.setAccessible(true);
                Dialog d = (Dialog) f.get(activity);
                return d == null || !d.isShowing();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return activity;
    }

    /** Taps the row of the screen's list whose text is the given one. */
    public static void pick(Activity activity, int listId, String text) {
        ListView list = activity.findViewById(listId);
        assertNotNull(list);
        waitFor("row " + text, () -> position(list.getAdapter(), text) >= 0);
        int position = position(list.getAdapter(), text);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pick(Activity activity, String text) {
        pick(activity, R.id.baselistview_listview, text);
    }

    private static int position(ListAdapter adapter, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ListRowServiceTypeItem && text.equals(((ListRowServiceTypeItem) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for an alert dialog (not a progress spinner) to show and returns it. */
    public static AlertDialog dialog() {
        waitFor("an alert dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Types into the popup's text field and presses its positive button. */
    public static void answerPopup(String text) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the screen to start the given one and returns its intent without building it
     * (the offers screen geocodes each offer, which Robolectric's Geocoder cannot answer).
     */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
