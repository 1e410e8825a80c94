/*
 * Opens the profile editor for a freshly created account, via the home drawer's Profile, Account
 * info and the Edit menu item. It then tests saving, the form's local field checks and a
 * server-side e-mail conflict. openEditor waits twice, first for the profile view to show the
 * account's e-mail and then for the form to be pre-filled with it, so typing starts only after the
 * form holds the loaded profile.
 */
package com.norrebex.vo.android.profile;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static com.norrebex.vo.testing.AppTest.waitForToast;
import static com.norrebex.vo.testing.ProfileSupport.drawer;
import static com.norrebex.vo.testing.ProfileSupport.newAccount;
import static com.norrebex.vo.testing.ProfileSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    /** Home → drawer Profile → Account info → Edit: the loaded profile is changed and saved. */
    @Test
    public void editProfileSavesIt() {
        // newAccount returns the new account's e-mail, which openEditor uses to sign in and to
        // know when loading is done.
        String email = newAccount("edit");
        ProfileEditActivity edit = openEditor(email);
        type(edit, R.id.profile_edit_firstname_edittext, "Samantha");
        type(edit, R.id.profile_edit_birthyear_edittext, "1985");
        ((Spinner) edit.findViewById(R.id.profile_edit_gender_spinner)).setSelection(1);
        shadowOf(edit).clickMenuItem(R.id.action_done);
        // A successful save shows the success toast and closes the editor.
        assertEquals(edit.getString(R.string.profile_update_success), waitForToast());
        assertTrue(edit.isFinishing());
        // The users listing is also the assertion message. The changed first name must appear next
        // to the account's unchanged last name, Tester.
        assertTrue(backend().command("users"), backend().command("users").contains(email + " Samantha Tester"));
    }

    /** The form's checks: a 3-digit year, a bad e-mail and a short phone number are marked. */
    @Test
    public void invalidFieldsAreMarked() {
        ProfileEditActivity edit = openEditor(newAccount("checks"));
        type(edit, R.id.profile_edit_birthyear_edittext, "985");
        type(edit, R.id.profile_edit_email_edittext, "not-an-address");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        // One Done press marks both the year and the e-mail field at once.
        assertEquals(edit.getString(R.string.invalid_year), error(edit, R.id.profile_edit_birthyear_edittext));
        assertEquals(edit.getString(R.string.invalid_email_address), error(edit, R.id.profile_edit_email_edittext));
        // Clears the year and uses an address made unique by nanoTime, so the only remaining error
        // comes from the phone check.
        type(edit, R.id.profile_edit_birthyear_edittext, "");
        type(edit, R.id.profile_edit_email_edittext, "ok" + System.nanoTime() + "@example.com");
        type(edit, R.id.profile_edit_phone_edittext, "2175550100");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        // This ten-digit value must draw the form's invalid-phone error.
        assertEquals(edit.getString(R.string.invalid_phone_number), error(edit, R.id.profile_edit_phone_edittext));
    }

    /** An e-mail another account has: the server's message is shown. */
    @Test
    public void takenEmailShowsServerMessage() {
        ProfileEditActivity edit = openEditor(newAccount("taken"));
        // An address that an existing account already holds, the one the profile-home test signs
        // in with. The form accepts it, so only the server can reject it.
        type(edit, R.id.profile_edit_email_edittext, "pat@example.com");
        shadowOf(edit).clickMenuItem(R.id.action_done);
        assertEquals("Email has already been taken", waitForToast());
    }

    private static ProfileEditActivity openEditor(String email) {
        // Assumes newAccount created the account with the password "secret12".
        HomeActivity home = signIn(email, "secret12");
        drawer(home, R.id.navigation_menu_profile);
        ProfileHomeActivity profileHome = next(home, ProfileHomeActivity.class);
        tap(profileHome, R.id.profile_home_accountinfo_row);
        ProfileActivity profile = next(profileHome, ProfileActivity.class);
        waitFor("the profile", () -> email.equals(text(profile, R.id.profile_view_email_textview)));
        shadowOf(profile).clickMenuItem(R.id.action_edit);
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);
        waitFor("the form", () -> email.equals(text(edit, R.id.profile_edit_email_edittext)));
        return edit;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field has no error set, so a missing error fails the assertEquals
     * cleanly instead of throwing.
     */
    private static String error(android.app.Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
