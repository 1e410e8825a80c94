/*
 * Registers an account with an empty phone, confirms it and signs in, which lands on the phone
 * screen. The test then checks that a six-digit number sets an error and keeps the screen open.
 * Ten digits are accepted and stored formatted, and sign-in reaches HomeActivity once the phone
 * screen's result is handed back to it.
 */
package com.norrebex.vo.android.signuplogin;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.testing.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteCodePhoneActivityTest {

    @After
    public void settle() {
        Accounts.settle();
    }

    @Test
    public void signInWithoutPhoneAsksForTenDigitsThenGoesHome() {
        String email = uniqueEmail("nophone");
        // Registering with an empty phone is what makes sign-in ask for a number.
        Accounts.register(email, "");
        Accounts.confirmInBrowser(email);
        SigninActivity signin = Accounts.signIn(email, "secret12");
        InviteCodePhoneActivity phone = next(signin, InviteCodePhoneActivity.class);

        // Six digits fall short of the ten required.
        type(phone, R.id.signuplogin_invitecodephone_edittext, "555123");
        tap(phone, R.id.signuplogin_invitecodephone_button);
        assertEquals("Invalid phone number!", ((EditText) phone.findViewById(R.id.signuplogin_invitecodephone_edittext)).getError().toString());
        // The screen stays open, so no result has been returned yet.
        assertFalse(phone.isFinishing());

        // Emptied first, so the next digits are formatted afresh and not joined with the rejected
        // ones.
        type(phone, R.id.signuplogin_invitecodephone_edittext, "");
        type(phone, R.id.signuplogin_invitecodephone_edittext, "5551230005");
        tap(phone, R.id.signuplogin_invitecodephone_button);
        Accounts.returnResult(signin, phone);
        next(signin, HomeActivity.class);
        // Ten digits are stored as the area code in parentheses, then three digits, a hyphen and
        // four digits.
        assertEquals("(555) 123-0005", NorrebexApplication.getContext().getCurrentUserProfile().getPhone_number());
    }
}
