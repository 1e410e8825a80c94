/*
 * Robolectric tests of the saved-card list and the add-card form, reached from the profile screen
 * using a token from signIn. openCards waits until the list has an adapter. openAddCard taps the
 * list's last row, dismisses the intro screen and returns its result to the list, and only then
 * does the form open. One test saves a card, checks the new row and the fields the backend stored,
 * then deletes the card. The other checks each field's error message after a save attempt.
 */
package com.norrebex.vo.android.creditcards;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.Booking.call;
import static com.norrebex.vo.testing.Booking.returnResult;
import static com.norrebex.vo.testing.Booking.signIn;
import static com.norrebex.vo.testing.Booking.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.profile.ProfileHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditCardsListActivityTest {

    @Test
    public void addACardFromTheProfileAndRemoveIt() throws Exception {
        String token = signIn("pat@example.com");
        CreditCardsListActivity cards = openCards(token);
        ListView list = cards.findViewById(R.id.baselistview_listview);
        // The row count before adding. Saving must raise it by one and deleting must bring it
        // back.
        int rows = list.getAdapter().getCount();

        AddCreditCardActivity add = openAddCard(cards);
        // Month 12 and year 30 are stored by the backend as expiry year 2030, which the JSON check
        // below requires.
        fill(add, "4000 0566 5566 5556", "12", "30", "123", "62701");
        tap(add, R.id.creditcard_add_saveButton);
        // The form finishes itself once the save succeeds.
        waitFor("the card saved", add::isFinishing);
        // The finished form's result is handed back to the list, which is then expected to gain a
        // row.
        returnResult(cards, add);
        waitFor("the new row", () -> list.getAdapter().getCount() == rows + 1);
        // The new card sits at index rows - 1, just before the trailing add row, and shows only
        // its last four digits.
        assertEquals("•••• 5556", ((TextView) list.getAdapter().getView(rows - 1, null, list)
                .findViewById(R.id.list_row_creditlist_cardnumber_textview)).getText().toString());
        String saved = call("GET", "/v1/users/credit_cards.json", token, null);
        // The stored record must hold year 2030, the form's ZIP and the last four digits. Passing
        // the body as the failure message shows it when the match fails.
        assertTrue(saved, saved.matches("(?s).*\"exp_year\":2030,\"address_zip\":\"62701\".*\"last4\":\"5556\".*"));

        // The trash button is taken from a fresh getView at the new card's index.
        list.getAdapter().getView(rows - 1, null, list).findViewById(R.id.list_row_creditlist_trash).performClick();
        waitFor("the row removed", () -> list.getAdapter().getCount() == rows);
    }

    @Test
    public void cardFieldsAreChecked() throws Exception {
        AddCreditCardActivity add = openAddCard(openCards(signIn("pat@example.com")));
        // Month, year, CVC and ZIP each break a rule: month 13, a one-digit year, a two-digit CVC
        // and a four-digit ZIP.
        fill(add, "4242424242424242", "13", "3", "12", "6270");
        tap(add, R.id.creditcard_add_saveButton);
        assertError(add, R.id.creditcard_add_expirationMMText, R.string.invalid_month);
        // A one-digit year gets the two-digits error before any year check.
        assertError(add, R.id.creditcard_add_expirationYYText, R.string.two_digits);
        assertError(add, R.id.creditcard_add_cvcText, R.string.invalid_cvc);
        assertError(add, R.id.creditcard_add_zipCodeText, R.string.enter_valid_us_zipcode);
        // A two-digit year passes the length rule, but 20 still fails with a different message.
        type(add, R.id.creditcard_add_expirationYYText, "20");
        tap(add, R.id.creditcard_add_saveButton);
        assertError(add, R.id.creditcard_add_expirationYYText, R.string.invalid_year);
        // With errors present, the form stays open.
        assertFalse(add.isFinishing());
    }

    /** Profile (the drawer's entry) → Credit cards, once the cards are listed. */
    private static CreditCardsListActivity openCards(String token) {
        // Prepares the app for that token before the profile screen is built.
        startAs(token);
        ProfileHomeActivity profile = Robolectric.buildActivity(ProfileHomeActivity.class).setup().get();
        tap(profile, R.id.profile_home_creditcards_row);
        CreditCardsListActivity cards = next(profile, CreditCardsListActivity.class);
        ListView list = cards.findViewById(R.id.baselistview_listview);
        waitFor("the cards", () -> list.getAdapter() != null);
        return cards;
    }

    /** The add row; the first time the intro comes before the form. */
    private static AddCreditCardActivity openAddCard(CreditCardsListActivity cards) {
        ListView list = cards.findViewById(R.id.baselistview_listview);
        // The add row is the list's last item.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        CreditCardInfoActivity info = next(cards, CreditCardInfoActivity.class);
        tap(info, R.id.creditcard_info_gotit_button);
        // The intro's result goes back to the list, which then opens the form.
        returnResult(cards, info);
        return next(cards, AddCreditCardActivity.class);
    }

    private static void fill(AddCreditCardActivity add, String number, String mm, String yy, String cvc, String zip) {
        type(add, R.id.creditcard_add_cardNumberText, number);
        type(add, R.id.creditcard_add_expirationMMText, mm);
        type(add, R.id.creditcard_add_expirationYYText, yy);
        type(add, R.id.creditcard_add_cvcText, cvc);
        type(add, R.id.creditcard_add_zipCodeText, zip);
        type(add, R.id.creditcard_add_firstNameText, "Pat");
        type(add, R.id.creditcard_add_lastNameText, "Rivera");
    }

    private static void assertError(AddCreditCardActivity add, int field, int message) {
        CharSequence error = ((EditText) add.findViewById(field)).getError();
        // A missing error becomes null, so assertEquals reports the expected message against null
        // instead of throwing.
        assertEquals(add.getString(message), error == null ? null : error.toString());
    }
}
