/*
 * Drives the learn-more path from the startup screen into the slideshow. It checks that the pager
 * adapter and the circle indicator both hold five pages, then jumps to the last page and checks
 * which screen each of its two buttons starts: the coverage check and the sign-in screen.
 * Accounts.settle runs after each test so that account state left by one test does not reach the
 * next.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norrebex.vo.R;
import com.norrebex.vo.android.otm.OtmVerifyCoverageActivity;

import com.norrebex.vo.testing.Accounts;

import me.relex.circleindicator.CircleIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideshowActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    @Test
    public void learnMoreShowsFivePagesThenGetStartedOrLogIn() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        tap(startup, R.id.startup_learnmore_button);
        SlideshowActivity slideshow = next(startup, SlideshowActivity.class);

        ViewPager pager = slideshow.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((CircleIndicator) slideshow.findViewById(R.id.indicator_custom)).getChildCount());
        // Index 4 is the fifth and last page, and false skips the scroll animation. Idling the
        // main looper lets the pager lay out and attach that page before its views are searched.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();

        // The pager keeps more than one page attached as children, so the loop picks the page
        // whose last-page layout is visible rather than assuming a child index; a null left here
        // means no attached page showed that layout.
        View lastPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.signup_tryout_lastPageLayout).getVisibility() == View.VISIBLE) {
                lastPage = page;
            }
        }
        assertNotNull(lastPage);
        lastPage.findViewById(R.id.signup_tryout_getstarted_button).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so the check after the
        // second click sees only the intent from the log-in button.
        assertEquals(OtmVerifyCoverageActivity.class.getName(), shadowOf(slideshow).getNextStartedActivity().getComponent().getClassName());
        lastPage.findViewById(R.id.signup_tryout_login_button).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(slideshow).getNextStartedActivity().getComponent().getClassName());
    }
}
