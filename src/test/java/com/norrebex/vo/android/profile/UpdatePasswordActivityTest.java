/*
 * Tests the change-password screen, reached through profile home and account info for a freshly
 * created account. open() does that navigation, fill() types the current, new and confirm fields
 * in that order, done() sends the keyboard's Done action from the confirm field, and error() reads
 * a field's error text. The tests cover a successful change, the local checks, an exact match that
 * counts a trailing space, and the server's answer to a wrong current password.
 */
package com.norrebex.vo.android.profile;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static com.norrebex.vo.testing.ProfileSupport.drawer;
import static com.norrebex.vo.testing.ProfileSupport.newAccount;
import static com.norrebex.vo.testing.ProfileSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

    /** Profile → Account info → Change password: the new password is the one that signs in. */
    @Test
    public void changePassword() {
        String email = newAccount("pw");
        UpdatePasswordActivity screen = open(email);
        // The current password must be "secret12", the one open() signs in with.
        fill(screen, "secret12", "newpass99", "newpass99");
        tap(screen, R.id.updatePassword_button);
        assertEquals(screen.getString(R.string.update_password_success), waitForToast());
        assertTrue(screen.isFinishing());
        // A non-null result from signing in with the new password shows the change reached the
        // server.
        assertNotNull(signIn(email, "newpass99"));
    }

    /** The button waits for all three fields; Done checks the current password, length and match. */
    @Test
    public void checks() {
        UpdatePasswordActivity screen = open(newAccount("pwchecks"));
        // With the current and confirm fields empty, the button stays disabled.
        fill(screen, "", "abcde", "");
        assertFalse(screen.findViewById(R.id.updatePassword_button).isEnabled());
        // The keyboard's Done still runs the checks while the button is disabled, so the missing
        // current password is marked.
        done(screen);
        assertEquals(screen.getString(R.string.old_password_required), error(screen, R.id.updatePassword_old_Password_editText));
        // All three fields filled enable the button, but a five-character new password fails the
        // six-character minimum on the new field.
        fill(screen, "secret12", "abcde", "abcde");
        assertTrue(screen.findViewById(R.id.updatePassword_button).isEnabled());
        tap(screen, R.id.updatePassword_button);
        assertEquals(screen.getString(R.string.password_minimum6_character), error(screen, R.id.updatePassword_new_Password_editText));
        // Same length, differing only in the last character: the mismatch is marked on the confirm
        // field.
        fill(screen, "secret12", "abcdef", "abcdeg");
        done(screen);
        assertEquals(screen.getString(R.string.new_password_do_not_match), error(screen, R.id.updatePassword_confirm_Password_editText));
    }

    /** A trailing space counts: the confirmed password must be the one that is sent. */
    @Test
    public void confirmMustMatchExactly() {
        UpdatePasswordActivity screen = open(newAccount("pwspace"));
        // The new password has a trailing space and the confirmation does not. Since no trimming
        // is done before comparing, this is a mismatch.
        fill(screen, "secret12", "newpass99 ", "newpass99");
        tap(screen, R.id.updatePassword_button);
        assertEquals(screen.getString(R.string.new_password_do_not_match), error(screen, R.id.updatePassword_confirm_Password_editText));
        // The screen stays open after a failed check.
        assertFalse(screen.isFinishing());
    }

    /** A wrong current password: the server's message. */
    @Test
    public void wrongCurrentPasswordShowsServerMessage() {
        UpdatePasswordActivity screen = open(newAccount("pwwrong"));
        fill(screen, "wrong123", "newpass99", "newpass99");
        tap(screen, R.id.updatePassword_button);
        // The current password passes the local checks, so only the server rejects it, and its
        // message is shown as the toast.
        assertEquals("Your current password is incorrect", waitForToast());
        assertFalse(screen.isFinishing());
    }

    private static UpdatePasswordActivity open(String email) {
        // Assumes newAccount created the account with "secret12", which the tests also type as the
        // current password.
        HomeActivity home = signIn(email, "secret12");
        drawer(home, R.id.navigation_menu_profile);
        ProfileHomeActivity profileHome = next(home, ProfileHomeActivity.class);
        tap(profileHome, R.id.profile_home_accountinfo_row);
        ProfileActivity profile = next(profileHome, ProfileActivity.class);
        tap(profile, R.id.profile_changepassword_button);
        return next(profile, UpdatePasswordActivity.class);
    }

    private static void fill(UpdatePasswordActivity screen, String old, String next, String confirm) {
        type(screen, R.id.updatePassword_old_Password_editText, old);
        type(screen, R.id.updatePassword_new_Password_editText, next);
        type(screen, R.id.updatePassword_confirm_Password_editText, confirm);
    }

    /**
     * Simulates the keyboard's Done on the confirm field, a path to the checks that does not
     * depend on the button being enabled.
     */
    private static void done(UpdatePasswordActivity screen) {
        ((EditText) screen.findViewById(R.id.updatePassword_confirm_Password_editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Returns null when the field has no error set.
     */
    private static String error(UpdatePasswordActivity screen, int id) {
        CharSequence e = ((EditText) screen.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
