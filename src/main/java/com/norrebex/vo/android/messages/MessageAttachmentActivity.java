/*
 * Shows one message attachment full-screen, either as a zoomable image or as a playing video, read
 * from the app's private files directory. onCreate reads the attachment and sender name from the
 * intent built by newIntent. If the file is already on disk it calls showAttachment at once;
 * otherwise it starts downloadAndShowAttachment, whose callback shows the file on success or
 * toasts the error. The task field and the stopped flag are shared by the lifecycle methods and
 * the download callback, so an unfinished download is cancelled in onStop and started again in
 * onStart. The save menu item separately asks the system DownloadManager to store the attachment
 * in the public Downloads folder.
 */
package com.norrebex.vo.android.messages;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.messages.MessageAttachment;
import com.norrebex.vo.framework.service.DownloadFileAsyncTask;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class MessageAttachmentActivity extends NorrebexBaseActivity
{
    private static final String EXTRA_ATTACHMENT = "EXTRA_ATTACHMENT";
    private static final String EXTRA_SENDER_NAME = "EXTRA_SENDER_NAME";

    private GestureImageView mImageView;
    private TextureVideoView mVideoView;

    /**
     * Non-null only while a download is running; both download callbacks and onStop clear it.
     */
    private DownloadFileAsyncTask mAttachmentDownloadTask;
    /**
     * Set only when onStop cancelled an unfinished download, so that onStart starts a new one from
     * the beginning.
     */
    private boolean mAttachmentDownloadStopped;

    private MessageAttachment mAttachment;

    /**
     * The attachment travels as a Serializable extra, which onCreate reads back with
     * getSerializableExtra.
     */
    public static Intent newIntent(Context packageContext, MessageAttachment messageAttachment, String senderName)
    {
        Intent intent = new Intent(packageContext, MessageAttachmentActivity.class);
        intent.putExtra(EXTRA_ATTACHMENT, messageAttachment);
        intent.putExtra(EXTRA_SENDER_NAME, senderName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_messages_mediaattachment);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        createElementVars();

        String senderName = getIntent().getStringExtra(EXTRA_SENDER_NAME);
        mAttachment = (MessageAttachment)getIntent().getSerializableExtra(EXTRA_ATTACHMENT);
        setTitle(senderName);

        // createElementVars must run before this line, because showAttachment can be reached here
        // directly and uses both views.
        if (attachmentIsOnDisk(mAttachment))
            showAttachment(mAttachment);
        else
            this.mAttachmentDownloadTask = downloadAndShowAttachment(mAttachment);
    }

    private void createElementVars()
    {
        mImageView = (GestureImageView)findViewById(R.id.messages_mediaattachment_image);
        mVideoView = (TextureVideoView)findViewById(R.id.messages_mediaattachment_video);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // On the first start the flag is still false, so the download begun in onCreate is not
        // started twice.
        if (mAttachmentDownloadStopped)
        {
            mAttachmentDownloadStopped = false;
            this.mAttachmentDownloadTask = downloadAndShowAttachment(mAttachment);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // A null task means nothing is running: the download finished or failed, or the file was
        // already on disk. In that case nothing is cancelled and the progress dialog count is left
        // alone.
        if (mAttachmentDownloadTask != null)
        {
            mAttachmentDownloadTask.cancel(true);
            mAttachmentDownloadTask = null;
            mAttachmentDownloadStopped = true;
            // Balances the incrementProgressDialogRegular made when the cancelled download
            // started.
            decrementProgressDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles only the save item and passes every other item to the base class.
        boolean retVal = false;
        if (item.getItemId() == R.id.action_save)
        {
            saveAttachment(mAttachment);
            retVal = true;
        }
        else
            retVal = super.onOptionsItemSelected(item);
        return retVal;
    }

    /**
     * getFileStreamPath resolves the name inside the same private files directory that
     * pathToInternalCacheOfAttachment builds from getFilesDir, so the check and the later read
     * look at the same file.
     */
    public boolean attachmentIsOnDisk(MessageAttachment mediaAttachment)
    {
        String filename = localFileNameOf(mediaAttachment);
        Context context = getBaseContext();
        return context.getFileStreamPath(filename).exists();
    }

    /**
     * Returns 0 for images and for videos that have no "rotate" tag; a tag of "90" gives 90f. A
     * tag that is not numeric makes Float.parseFloat throw.
     */
    public float rotationOfAttachment(MessageAttachment mediaAttachment)
    {
        float retVal = 0f;
        if (mediaAttachment.isVideo() == false)
            return retVal;

        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(pathToInternalCacheOfAttachment(mediaAttachment));
        String degrees = mediaMetadataRetriever.extractMetadata("rotate");
        mediaMetadataRetriever.release();

        if (degrees != null)
            retVal = Float.parseFloat(degrees);

        return retVal;
    }

    public void showAttachment(MessageAttachment mediaAttachment)
    {
        Uri fileUri = Uri.fromFile(new File(pathToInternalCacheOfAttachment(mediaAttachment)));

        // Exactly one of the two views is visible, chosen by isVideo.
        mImageView.setVisibility(mediaAttachment.isVideo() ? View.GONE : View.VISIBLE);
        mVideoView.setVisibility(mediaAttachment.isVideo() ? View.VISIBLE : View.GONE);

        if (mediaAttachment.isVideo())
        {
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.setVideoURI(fileUri);
            mVideoView.requestFocus();
            mVideoView.start();
        }
        else
        {
            // decodeFile loads the whole image into memory and returns null when the file cannot
            // be decoded as an image.
            Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath());
            mImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Increments the progress dialog count before starting; each callback decrements it once. The
     * returned task is stored by the caller so that onStop can cancel it.
     */
    private DownloadFileAsyncTask downloadAndShowAttachment(final MessageAttachment mediaAttachment)
    {
        incrementProgressDialogRegular();
        DownloadFileAsyncTask asyncTask = new DownloadFileAsyncTask(this, new DownloadFileAsyncTask.DownloadFileCallback()
        {
            @Override
            public void onDownloadFileSuccess(String outputFileName)
            {
                decrementProgressDialog();
                // Clearing the field stops onStop from cancelling a finished task or decrementing
                // the progress count a second time.
                MessageAttachmentActivity.this.mAttachmentDownloadTask = null;
                showAttachment(mediaAttachment);
            }

            @Override
            public void onDownloadFileFailure(String errorMsg)
            {
                decrementProgressDialog();
                MessageAttachmentActivity.this.mAttachmentDownloadTask = null;
                NorrebexUtility.showToast(MessageAttachmentActivity.this, errorMsg);
            }
        });

        asyncTask.execute(mediaAttachment.getMediaUrl());

        return asyncTask;
    }

    /**
     * Works separately from the private copy: the media URL is fetched again by the system into
     * the public Downloads folder. The notification is visible during the download and stays after
     * it completes.
     */
    private void saveAttachment(MessageAttachment mediaAttachment)
    {
        // When permission is not yet held, the method returns, and onRequestPermissionsResult
        // calls it again once permission is granted.
        if (!requestExternalWritePermission(0))
            return;

        Uri parsedUri = Uri.parse(mediaAttachment.getMediaUrl());
        DownloadManager.Request downloadRequest = new DownloadManager.Request(parsedUri);

        downloadRequest.setTitle(mediaAttachment.getMediaFileName());
        // Uses the base name from localFileNameOf, so a name such as "a/b/photo.jpg" is saved as
        // photo.jpg directly in Downloads.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localFileNameOf(mediaAttachment));
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        downloadManager.enqueue(downloadRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so the save is retried on any result whose first
        // permission was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            saveAttachment(mAttachment);
    }

    /**
     * For example, the name "photo.jpg" gives <filesDir>/photo.jpg.
     */
    private String pathToInternalCacheOfAttachment(MessageAttachment mediaAttachment)
    {
        return getFilesDir().getAbsolutePath() + "/" + localFileNameOf(mediaAttachment);
    }

    /**
     * Backslashes are turned into slashes before File.getName, so both kinds of separator are
     * stripped: "dir\\clip.mp4" gives "clip.mp4". A null name returns null. An empty result, "."
     * or ".." (as in "a/..") throws IllegalArgumentException.
     */
    private String localFileNameOf(MessageAttachment mediaAttachment)
    {
        String name = mediaAttachment.getMediaFileName();
        if (name == null)
            return null;
        String baseName = new File(name.replace('\\', '/')).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals(".."))
            throw new IllegalArgumentException("Invalid attachment file name");
        return baseName;
    }
}
