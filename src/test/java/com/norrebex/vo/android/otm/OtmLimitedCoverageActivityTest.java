/*
 * Drives the start screen's ZIP check to the limited-coverage screen for ZIPs outside service.
 * Joining the wait-list with a name and e-mail leads to a thank-you screen, and closing it returns
 * to startup. Without a name, the server's error appears as a toast and nothing is started, and
 * "Try again" finishes the screen.
 */
package com.norrebex.vo.android.otm;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norrebex.vo.R;
import com.norrebex.vo.android.signuplogin.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Join the wait-list for a ZIP outside coverage. */
@RunWith(RobolectricTestRunner.class)
public class OtmLimitedCoverageActivityTest {

    /**
     * The ZIP must be one the backend treats as outside coverage; otherwise next() would not find
     * the limited-coverage screen.
     */
    private static OtmLimitedCoverageActivity openLimitedCoverage(String zip) {
        backend();
        // setup() takes the start screen through create, start and resume so its button can be
        // tapped.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_getstarted_button);
        OtmVerifyCoverageActivity coverage = next(startup, OtmVerifyCoverageActivity.class);
        type(coverage, R.id.otm_verifycoverage_zipcodeedittext, zip);
        tap(coverage, R.id.continueButton);
        return next(coverage, OtmLimitedCoverageActivity.class);
    }

    @Test
    public void keepMePostedThanksAndReturnsToStartup() {
        OtmLimitedCoverageActivity limited = openLimitedCoverage("78701");
        type(limited, R.id.otm_limitedcoverage_nameedittext, "Sam Rivera");
        // A fresh address for each run.
        type(limited, R.id.otm_limitedcoverage_emailedittext, uniqueEmail("sam"));
        tap(limited, R.id.otm_limitedcoverage_keepmeposted_button);
        OtmThankYouActivity thanks = next(limited, OtmThankYouActivity.class);
        tap(thanks, R.id.otm_thankyou_close_button);
        assertNotNull(next(thanks, StartupActivity.class));
    }

    @Test
    public void missingNameShowsTheServiceErrorAndTryAgainGoesBack() {
        OtmLimitedCoverageActivity limited = openLimitedCoverage("10001");
        type(limited, R.id.otm_limitedcoverage_emailedittext, uniqueEmail("sam"));
        tap(limited, R.id.otm_limitedcoverage_keepmeposted_button);
        // The toast text is the service's message rather than a string resource, and no field
        // error is shown.
        assertEquals("Name not set", waitForToast());
        // Null means the failed submit started no activity, so the user stays on this screen.
        assertNull(shadowOf(limited).getNextStartedActivity());

        tap(limited, R.id.otm_limitedcoverage_tryagain_button);
        assertTrue(limited.isFinishing());
    }
}
