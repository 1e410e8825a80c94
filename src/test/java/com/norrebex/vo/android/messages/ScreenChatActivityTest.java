/*
 * Tests the chat screen end to end against the test backend. It also holds helpers that the
 * attachment test reuses: a generated JPEG, a thread id looked up from the backend's "threads"
 * listing, opening a conversation through the drawer, and reading the chat list's items and count.
 * The test sends a typed message, receives a shop reply and sends a picked photo. At each step it
 * waits until both the backend listing and the chat list reflect the change, because both update
 * asynchronously.
 */
package com.norrebex.vo.android.messages;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.tap;
import static com.norrebex.vo.testing.AppTest.type;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.vo.R;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.android.servicerequest.HomeActivity;
import com.norrebex.vo.framework.model.users.MessageResponse;
import com.norrebex.vo.testing.OfferTesting;
import com.squareup.picasso.PicassoProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ScreenChatActivityTest {

    /** Android creates the manifest's providers at start (Picasso takes its context from its own); Robolectric does not. */
    @Before
    public void installPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrebex.vo.com.squareup.picasso");
    }

    /** A 640x480 JPEG made for the test. */
    static File photo() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.ORANGE);
        // The 320-pixel circle starts at (160, 80), so its centre is at (320, 240), the middle of
        // the 640x480 image.
        g.fillOval(160, 80, 320, 320);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The backend's thread id of the shop's conversation on the request. */
    static long thread(long request, String shop) {
        // Scans each line of the backend's thread listing. A matching line contains "request #<id>
        // <shop>", as the listing checked in the chat test shows.
        for (String line : backend().command("threads").split("\n")) {
            // The space after the request id keeps request 3 from matching a line for request 34,
            // because there a digit follows the 3.
            if (line.contains("request #" + request + " " + shop)) {
                // The thread id is the line's second space-separated token with its first
                // character dropped. A line whose second token is "#12" gives 12.
                return Long.parseLong(line.split(" ")[1].substring(1));
            }
        }
        // Thrown when no line names this request and shop, so a failed lookup stops the test here
        // rather than later with a bad id.
        throw new IllegalStateException("no thread with " + shop);
    }

    /** Signs in, opens the drawer's Messages and taps the shop's conversation. */
    static ScreenChatActivity chatFromDrawer(String email, String shop) {
        HomeActivity home = OfferTesting.signIn(email);
        home.onNavigationItemSelected(new RoboMenuItem(NorrebexMenu.Messages.getId()));
        ServiceProviderChatList threads = next(home, ServiceProviderChatList.class);
        ListView list = threads.findViewById(R.id.messages_threads_listview);
        // The request made by the fixture has three offers, so the conversation list must fill to
        // three rows before it is scanned.
        waitFor("the three offers' conversations", () -> list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            // getView(i, null, list) builds a fresh row view for each position, so the row's text
            // can be read whether or not the row is on screen. Every row whose text contains the
            // shop name is clicked.
            if (text(list.getAdapter().getView(i, null, list)).contains(shop)) {
                list.performItemClick(null, i, 0);
            }
        }
        return next(threads, ScreenChatActivity.class);
    }

    /**
     * Collects the text of a view tree depth-first, with a space after each TextView's text. A
     * view that is neither a TextView nor a ViewGroup contributes an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Reads the chat list's adapter item at the position, which must be a MessageResponse;
     * position 0 is the oldest message shown.
     */
    static MessageResponse message(Activity chat, int position) {
        ListView list = chat.findViewById(R.id.messages_chat_listview);
        return (MessageResponse) list.getAdapter().getItem(position);
    }

    static int count(Activity chat) {
        return ((ListView) chat.findViewById(R.id.messages_chat_listview)).getAdapter().getCount();
    }

    @Test
    public void chatWithAShopAndSendAPhoto() throws Exception {
        String email = uniqueEmail("chat");
        long request = OfferTesting.userWithOpenRequest(email);
        long thread = thread(request, "Lincoln Tire & Brake");
        ScreenChatActivity chat = chatFromDrawer(email, "Lincoln");
        // The shop's offer arrives as the conversation's only message before the user writes
        // anything.
        waitFor("the offer as the first message", () -> count(chat) == 1);
        assertTrue(message(chat, 0).getBody().startsWith("Hi Kim, this is Marcus at Lincoln Tire & Brake."));
        assertEquals("Lincoln Tire & Brake", chat.getSupportActionBar().getTitle().toString());
        // Opening the chat must mark the offer read on the backend, which the listing shows as "1
        // messages, 0 unread".
        waitFor("the offer read", () -> backend().command("threads").contains("#" + thread + " request #" + request + " Lincoln Tire & Brake: 1 messages, 0 unread"));

        type(chat, R.id.messages_chat_message_edittext, "Can you do Tuesday morning?");
        tap(chat, R.id.messages_chat_send_button);
        waitFor("the message at the shop", () -> backend().command("threads").contains("#" + thread + " request #" + request + " Lincoln Tire & Brake: 2 messages"));
        // Waits for the new entry to carry a positive identifier, not just to appear in the list.
        waitFor("the sent message", () -> count(chat) == 2 && message(chat, 1).getIdentifier().longValue() > 0);
        assertEquals("Can you do Tuesday morning?", message(chat, 1).getBody());

        backend().command("shop say " + thread + " Tuesday 9am works.");
        // Advances the main looper's clock by ten seconds so that any delayed work queued on it
        // runs before the reply is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the shop's reply", () -> count(chat) == 3);
        assertEquals("Tuesday 9am works.", message(chat, 2).getBody());

        // Calls the attachment-type dialog's callback directly with Photo, instead of opening the
        // dialog.
        chat.onClick(null, MessageAttachmentTypeDialogFragment.MessageAttachmentType.Photo);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Feeds the picker's result back to the chat with a file URI for a freshly generated JPEG.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitFor("the photo sent", () -> count(chat) == 4 && message(chat, 3).getIdentifier().longValue() > 0);
        String url = message(chat, 3).getAttachment().getMediaUrl();
        // The URL is passed as the assertion message so a failure shows the actual value.
        assertTrue(url, url.startsWith("https://localhost:18443/s3/norrebex-attachments/") && url.endsWith(".jpg"));
        // Both the full image and its thumbnail must be served with status 200 and the JPEG
        // content type.
        for (String uploaded : new String[]{url, message(chat, 3).getAttachment().getThumbUrl()}) {
            HttpURLConnection c = (HttpURLConnection) new URL(uploaded).openConnection();
            assertEquals(200, c.getResponseCode());
            assertEquals("image/jpeg", c.getContentType());
        }
    }
}
