/*
 * Checks that a photo a shop attaches to a conversation can be opened and saved from the app. The
 * shop's attachment is posted on the test backend. The user taps it in the chat list, and the
 * attachment screen must download the file into app storage and show it in the image view, with
 * the video view hidden. Save must ask for the write-storage permission before anything reaches
 * the DownloadManager. Once that is granted, it must enqueue exactly one request for the
 * attachment's URL.
 */
package com.norrebex.vo.android.messages;

import static com.norrebex.vo.testing.AppTest.backend;
import static com.norrebex.vo.testing.AppTest.next;
import static com.norrebex.vo.testing.AppTest.uniqueEmail;
import static com.norrebex.vo.testing.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrebex.vo.R;
import com.norrebex.vo.testing.OfferTesting;
import com.squareup.picasso.PicassoProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MessageAttachmentActivityTest {

    @Test
    public void viewAndSaveTheShopsPhoto() throws Exception {
        // This class has no @Before that installs the Picasso provider, so the test does it itself
        // before any image is loaded.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrebex.vo.com.squareup.picasso");
        String email = uniqueEmail("attachment");
        long request = OfferTesting.userWithOpenRequest(email);
        long thread = ScreenChatActivityTest.thread(request, "Capitol Auto Care");
        backend().command("shop attach " + thread + " " + ScreenChatActivityTest.photo() + " The worn pad");

        ScreenChatActivity chat = ScreenChatActivityTest.chatFromDrawer(email, "Capitol");
        // The list holds the shop's offer at position 0 and the attached photo at position 1, so
        // the count must reach 2 before position 1 can be read.
        waitFor("the offer and the photo", () -> ScreenChatActivityTest.count(chat) == 2);
        String url = ScreenChatActivityTest.message(chat, 1).getAttachment().getMediaUrl();
        ListView list = chat.findViewById(R.id.messages_chat_listview);
        // Clicks position 1, the photo row. The view argument is null because the test only needs
        // the list's click handling to run.
        list.performItemClick(null, 1, 1);
        MessageAttachmentActivity attachment = next(chat, MessageAttachmentActivity.class);
        // The expected local copy is named after the URL's last path segment. For example, a URL
        // ending in "/abc.jpg" gives "abc.jpg" under the app's files directory.
        File downloaded = new File(attachment.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        ImageView image = attachment.findViewById(R.id.messages_mediaattachment_image);
        // Both conditions are needed: a non-empty file shows the download finished, and a drawable
        // shows it was bound to the view.
        waitFor("the photo downloaded and shown", () -> downloaded.length() > 0 && image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, attachment.findViewById(R.id.messages_mediaattachment_video).getVisibility());

        // Save asks for the storage permission first, then hands the URL to the DownloadManager.
        attachment.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(attachment).getLastRequestedPermission().requestedPermissions[0]);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) attachment.getSystemService(Context.DOWNLOAD_SERVICE));
        // No request yet: the save must wait until the permission is granted.
        assertEquals(0, downloads.getRequestCount());
        // The grant goes on the application's shadow first, so a permission check made from the
        // result callback sees it as granted. The callback is then delivered by hand with a
        // granted result.
        shadowOf(attachment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attachment.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request save = downloads.getRequest(0);
        assertNotNull(save);
        // The download request must carry the attachment's media URL unchanged.
        assertEquals(url, shadowOf(save).getUri().toString());
    }
}
