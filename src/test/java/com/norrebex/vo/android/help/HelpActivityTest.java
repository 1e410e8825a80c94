/*
 * Robolectric test that the drawer's Help item opens HelpActivity. Its WebView loads the helpURL
 * string, and its client keeps relative links in the view while sending a link to another host out
 * through an ACTION_VIEW intent.
 */
package com.norrebex.vo.android.help;

import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.ProfileSupport.drawer;
import static com.norrebex.vo.testing.ProfileSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrebex.vo.R;
import com.norrebex.vo.android.servicerequest.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** Drawer Help → the help page in the WebView; a link to another host opens outside. */
    @Test
    public void helpPageAndOutsideLinks() {
        HomeActivity home = signIn("pat@example.com", "secret12");
        drawer(home, R.id.navigation_menu_help);
        HelpActivity help = next(home, HelpActivity.class);
        WebView web = help.findViewById(R.id.help_webview);
        // The page loaded is the URL held in the helpURL string resource.
        assertEquals(help.getString(R.string.helpURL), shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning false leaves a relative link for the WebView to load itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "/help.html#booking"));
        // Returning true means the client handled the link itself by starting an activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://maps.example.org/shop"));
        // The outside intent carries the tapped URL unchanged.
        Intent outside = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://maps.example.org/shop", outside.getDataString());
    }
}
