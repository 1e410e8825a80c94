/*
 * Unit checks on framework helpers and JSON mappers, with no screens involved: email syntax,
 * decorated dates, ZIP coverage and location lookups, the sign-in mappers, a request body built
 * from a profile and a vehicle, the invite answer, and request summaries. Each mapper is reached
 * through instance() and given a JSON string, and the result is cast to the type that mapper
 * returns.
 */
package com.norrebex.vo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrebex.vo.framework.model.reviews.UserReview;
import com.norrebex.vo.framework.model.users.ServiceRequestSummaries;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.model.zipcode.TargetMarketCoverage;
import com.norrebex.vo.framework.service.services.MicroservicesJSONMapper;
import com.norrebex.vo.framework.service.services.ObSubscriptionMapper;
import com.norrebex.vo.framework.service.users.InviteCodeJSONMapper;
import com.norrebex.vo.framework.service.users.InviteCodeResponse;
import com.norrebex.vo.framework.service.users.ServiceRequestSummariesJSONMapper;
import com.norrebex.vo.framework.service.users.UsersService;
import com.norrebex.vo.framework.service.zipcode.LocationSearchJSONMapper;
import com.norrebex.vo.framework.service.zipcode.LocationSearchResult;
import com.norrebex.vo.framework.service.zipcode.TargetMarketCoverageJSONMapper;
import com.norrebex.vo.framework.utils.Convert;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules with real branches that the sign-in, coverage and mapping flows rest on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void emailSyntax() {
        // Surrounding spaces are accepted; a domain without a dot, an address without an at sign,
        // and null are each rejected, and null does not throw.
        assertTrue(StringUtil.isValidEmail(" pat@example.com "));
        assertFalse(StringUtil.isValidEmail("pat@example"));
        assertFalse(StringUtil.isValidEmail("pat.example.com"));
        assertFalse(StringUtil.isValidEmail(null));
    }

    @Test
    public void decoratedDates() {
        // The milliseconds inside /Date(...)/ are returned and a trailing -0500 offset is ignored,
        // so both calls give 1234567890000; an ISO timestamp without the wrapper yields null.
        assertEquals(Long.valueOf(1234567890000L), Convert.getDateNumber("/Date(1234567890000)/"));
        assertEquals(Long.valueOf(1234567890000L), Convert.getDateNumber("/Date(1234567890000-0500)/"));
        assertNull(Convert.getDateNumber("2015-06-01T14:30:00.000-0700"));
    }

    @Test
    public void zipCodeMappers() throws Exception {
        TargetMarketCoverage in = (TargetMarketCoverage) TargetMarketCoverageJSONMapper.instance()
                .mapResponse("{\"zipcode\":\"62701\",\"in_market\":true}");
        assertTrue(in.getIsInMarket());
        // A missing in_market key reads as false, not as an error.
        TargetMarketCoverage missing = (TargetMarketCoverage) TargetMarketCoverageJSONMapper.instance()
                .mapResponse("{\"zipcode\":\"62701\"}");
        assertFalse(missing.getIsInMarket());

        @SuppressWarnings("unchecked")
        List<LocationSearchResult> found = (List<LocationSearchResult>) LocationSearchJSONMapper.instance()
                .mapResponse("[{\"zipcode\":\"62701\",\"city\":\"Springfield\",\"state\":\"IL\"}]");
        // formattedLocation joins city, state and ZIP as "city, state zip".
        assertEquals("Springfield, IL 62701", found.get(0).formattedLocation());
        assertEquals("62701", found.get(0).zipcode);
    }

    /** The sign-in mappers are shared instances: an answer without the value gives none, not the last user's. */
    @Test
    public void signInMappersCarryNothingOver() throws Exception {
        // Returns the first subscription's programPlanId as a Number; the empty data array on the
        // next line must give null even though the same shared mapper just returned 7.
        assertEquals(7, ((Number) ObSubscriptionMapper.instance()
                .mapResponse("{\"data\":[{\"programPlanId\":7,\"program\":{\"name\":\"Plus\"}}]}")).intValue());
        assertNull(ObSubscriptionMapper.instance().mapResponse("{\"data\":[]}"));
        // Returns the string at data.attributes.data; without attributes the result is null, not
        // the t1 from the call before.
        assertEquals("t1", MicroservicesJSONMapper.instance().mapResponse("{\"data\":{\"attributes\":{\"data\":\"t1\"}}}"));
        assertNull(MicroservicesJSONMapper.instance().mapResponse("{\"data\":{}}"));
    }

    /** Bodies and answers as the server reads and writes them: valid JSON, real ids, the documented keys. */
    @Test
    public void userBodiesAndInviteAnswer() throws Exception {
        // A fresh review's JSON must not contain the service_request_id key at all.
        assertFalse(new UserReview().toJSONString().contains("service_request_id"));

        UserProfile profile = new UserProfile();
        profile.setFirst_name("Pat");
        profile.setLast_name("Lee");
        profile.setEmail("pat@example.com");
        Vehicle vehicle = new Vehicle();
        vehicle.setMake("Honda");
        vehicle.setModel("Civic");
        vehicle.setZipCode("62701");
        // createUserWithVehicle builds a request whose body nests the profile under user and the
        // vehicle under vehicle; parsing the body with JSONObject also shows that it is valid
        // JSON.
        JSONObject body = new JSONObject(new UsersService().createUserWithVehicle(profile, vehicle).getRequestBody());
        assertEquals("Pat", body.getJSONObject("user").getString("first_name"));
        assertEquals("Civic", body.getJSONObject("vehicle").getString("model"));

        InviteCodeResponse invite = (InviteCodeResponse) InviteCodeJSONMapper.instance()
                .mapResponse("{\"invite_code\":\"PAT5\",\"invite_message\":\"Use my code PAT5\"}");
        // The message is read from the public invite_message field.
        assertEquals("Use my code PAT5", invite.invite_message);
    }

    @Test
    public void requestSummaryWithoutRequestedServices() throws Exception {
        ServiceRequestSummaries summaries = (ServiceRequestSummaries) ServiceRequestSummariesJSONMapper.instance()
                .mapResponse("[{\"id\":1,\"standardized_status\":\"open\"}]");
        // A summary without requested_services yields an empty list, not null, so callers can
        // iterate it directly.
        assertTrue(summaries.getServiceRequestSummaries().get(0).getRequested_services().isEmpty());
    }
}
