/*
 * One Robolectric test goes from a new vehicle's describe screen, through choose service and the
 * category list, to one category's services. It filters that list by typed text and checks that
 * the picked service is the only entry passed to the cart. The same SearchServiceActivity class
 * serves both the category level and the service level, and each is reached with next().
 */
package com.norrebex.vo.android.servicerequest;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.OnRampSteps.describeScreen;
import static com.norrebex.vo.testing.OnRampSteps.newVehicle;
import static com.norrebex.vo.testing.OnRampSteps.pick;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.users.RequestedService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalogue search, started by the flow's custom_viewcontroller. */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceActivityTest {

    @Test
    public void categoryServicePickGoesIntoTheCart() {
        backend();
        ChooseServiceDescribeActivity describe = describeScreen(newVehicle());
        tap(describe, R.id.choosedescribe_chooseservice_button);
        ChooseServiceActivity topics = next(describe, ChooseServiceActivity.class);
        pick(topics, "Browse services by category");
        SearchServiceActivity categories = next(topics, SearchServiceActivity.class);
        // Picking a category opens a second SearchServiceActivity that lists only that category's
        // services.
        pick(categories, R.id.servicerequest_searchservice_list_view, "Tires and wheels");
        SearchServiceActivity services = next(categories, SearchServiceActivity.class);
        ListView list = services.findViewById(R.id.servicerequest_searchservice_list_view);
        // Waits for the adapter to exist and hold the category's three services; later counts come
        // from the same adapter after filtering.
        waitFor("services of the category", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Typing refilters the list: "align" leaves one service, "xyz" none and "rot" one. Each
        // change is polled because filtering need not apply at once.
        type(services, R.id.servicerequest_searchservice_inputSearch, "align");
        waitFor("aligned services", () -> list.getAdapter().getCount() == 1);
        type(services, R.id.servicerequest_searchservice_inputSearch, "xyz");
        waitFor("no services", () -> list.getAdapter().getCount() == 0);
        type(services, R.id.servicerequest_searchservice_inputSearch, "rot");
        waitFor("filtered services", () -> list.getAdapter().getCount() == 1);
        pick(services, R.id.servicerequest_searchservice_list_view, "Tire rotation");
        ServiceCartActivity cart = next(services, ServiceCartActivity.class);
        // The cart gets the selection as a parcelable list under EXTRA_REQUESTEDSERVICES, holding
        // one service with the picked name.
        ArrayList<RequestedService> picked = cart.getIntent().getParcelableArrayListExtra("EXTRA_REQUESTEDSERVICES");
        assertEquals(1, picked.size());
        assertEquals("Tire rotation", picked.get(0).getServiceName());
    }
}
