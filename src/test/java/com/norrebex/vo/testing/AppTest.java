package com.norrebex.vo.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norrebex.stub.backend.BackendServer;
import com.norrebex.vo.android.servicerequest.HomeActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for tests that run the app's screens against the backend stand-in: the server is
 * started once per JVM, background calls are waited for, and the activity a screen starts is
 * built the way the system would.
 */
public final class AppTest {

    private AppTest() {}

    public static BackendServer backend() {
        return BackendServer.startShared();
    }

    /** Runs the main looper until the condition holds (background calls run on real threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and sets that one up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            started[0] = shadowOf(from).peekNextStartedActivity();
            return started[0] != null;
        });
        shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String waitForToast() {
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Startup → Log in → Signin → Home, as a returning user signs in. */
    public static HomeActivity signInHome(String email, String password) {
        return next(Accounts.signIn(email, password), HomeActivity.class);
    }

    public static String uniqueEmail(String name) {
        return name + System.nanoTime() + "@example.com";
    }
}
