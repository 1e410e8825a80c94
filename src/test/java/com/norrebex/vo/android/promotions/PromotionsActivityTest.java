/*
 * Robolectric tests drive the promotions screen from two entry points, the dashboard's rewards
 * header and the profile's promo row, each after signing in a newly made account. The first test
 * redeems a code and checks the success toast, the new history row and the updated balance. The
 * second test checks the local error for an empty code, then the error the server sends back for
 * an unknown code. Both tests rely on the shared helpers to tap, type, wait and follow started
 * activities.
 */
package com.norrebex.vo.android.promotions;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static com.norrebex.vo.testing.ProfileSupport.drawer;
import static com.norrebex.vo.testing.ProfileSupport.newAccount;
import static com.norrebex.vo.testing.ProfileSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.profile.ProfileHomeActivity;
import com.norrebex.vo.android.servicerequest.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionsActivityTest {

    /** Home's rewards header → Promotions: a promo code is redeemed; history and balance follow. */
    @Test
    public void redeemPromoCode() {
        HomeActivity home = signIn(newAccount("promo"), "secret12");
        tap(home, R.id.servicerequest_home_rewards_section);
        PromotionsActivity promotions = next(home, PromotionsActivity.class);
        type(promotions, R.id.promotions_promocode_text, "welcome10");
        tap(promotions, R.id.promotions_redeem_button);
        assertEquals(promotions.getString(R.string.promo_code_redeem_success), waitForToast());
        ListView history = promotions.findViewById(R.id.promotions_reward_history);
        // The history fills in asynchronously, so the test polls until the adapter holds two rows.
        // The redeemed code is expected at position 1, the second row.
        waitFor("the history row", () -> history.getAdapter().getCount() == 2);
        // A null convertView makes the adapter build a new row view, so its text fields can be
        // read without the list laying out.
        View row = history.getAdapter().getView(1, null, history);
        // The code was typed in lower case but is expected upper-cased in the row, so this pins
        // that formatting.
        assertEquals("WELCOME10", ((TextView) row.findViewById(R.id.list_row_reward_transaction_description)).getText().toString());
        assertEquals("$10.00", ((TextView) row.findViewById(R.id.list_row_reward_transaction_price)).getText().toString());
        // The balance text changes after the redemption, so it is polled until it shows the
        // credited amount rather than read once.
        waitFor("the new balance", () -> "$10.00".equals(text(promotions, R.id.profile_home_rewardsvaluetextview)));
    }

    /** Profile → Promo: Done on an empty code, then an unknown code marked with the server's message. */
    @Test
    public void emptyAndUnknownCodes() {
        HomeActivity home = signIn(newAccount("promobad"), "secret12");
        drawer(home, R.id.navigation_menu_profile);
        ProfileHomeActivity profileHome = next(home, ProfileHomeActivity.class);
        tap(profileHome, R.id.profile_home_promo_row);
        PromotionsActivity promotions = next(profileHome, PromotionsActivity.class);
        EditText code = promotions.findViewById(R.id.promotions_promocode_text);
        // With no code typed the redeem button starts disabled, so the empty case is exercised
        // through the keyboard's Done action instead.
        assertFalse(promotions.findViewById(R.id.promotions_redeem_button).isEnabled());
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The empty-code error is checked at once, with no wait, so it must be set on the field
        // synchronously.
        assertEquals(promotions.getString(R.string.promo_code_required), code.getError().toString());
        type(promotions, R.id.promotions_promocode_text, "NOSUCHCODE");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The unknown-code error comes from the server, so the wait first needs a non-null error
        // and then its exact text.
        waitFor("the server's message", () -> code.getError() != null && "Unknown promo code".equals(code.getError().toString()));
    }

    /**
     * The id must name a TextView in the activity's layout; a missing id gives null and fails the
     * test.
     */
    private static String text(PromotionsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
