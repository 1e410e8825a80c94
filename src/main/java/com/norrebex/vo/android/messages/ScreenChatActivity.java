package com.norrebex.vo.android.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexBuildConfig;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.amazon.ObCognitoIdentityProvider;
import com.norrebex.vo.framework.database.ObDbWriter;
import com.norrebex.vo.framework.model.messages.MessageAttachment;
import com.norrebex.vo.framework.model.messages.UnsentMessage;
import com.norrebex.vo.framework.model.users.InboxListItem;
import com.norrebex.vo.framework.model.users.MessageResponse;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.MessageThreadMember;
import com.norrebex.vo.framework.syncing.ObContentProvider;
import com.norrebex.vo.framework.utils.MediaUtil;
import com.norrebex.vo.framework.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Conversation with one shop. Messages are shown from the local database, which
 * MessageSyncPoller refreshes from the server every 10 seconds while the screen is in front; every
 * write to "messages" reloads the list. A typed message or a picked photo or video is queued as an
 * UnsentMessage first, shown at once, and removed from the queue when the server has accepted it.
 * An attachment's thumbnail and media file are uploaded to the attachment bucket first, under the
 * names its message's URLs carry. Queued messages left over from an earlier failure are sent again
 * on resume.
 *
 * Sending needs the shop's location id. Threads opened from a push or a request summary only know
 * the thread, so the location is looked up in the inbox, as is the shop's name for the title when
 * the caller gave none. A chat opened for an offer may have no
 * thread yet; it takes the inbox's thread of that shop on the request, or the one the server
 * assigns to the first message sent.
 */
public class ScreenChatActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, AdapterView.OnItemClickListener, MessageAttachmentTypeDialogFragment.OnClickListener, MediaUtil.AttachmentProcessingTaskCallback {

    private static final String EXTRA_THREAD_ID = "EXTRA_THREAD_ID";
    private static final String EXTRA_PROVIDER_ID = "EXTRA_PROVIDER_ID";
    private static final String EXTRA_PROVIDER_NAME = "EXTRA_PROVIDER_NAME";
    private static final String EXTRA_SERVICE_REQUEST_ID = "EXTRA_SERVICE_REQUEST_ID";
    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";

    private static final String MESSAGES_PATH = "messages";

    private static final int PICK_PHOTO_CODE = 1;
    private static final int PICK_VIDEO_CODE = 2;

    /**
     * Null until known; see the class comment.
     */
    private Long mThreadId;
    /**
     * The shop's location id, the recipient of sent messages. Null until known.
     */
    private Long mProviderId;
    private Number mServiceRequestId;

    private ListView mListView;
    private EditText mMessageEditText;
    private Button mSendButton;
    private View mAttachButton;

    private ArrayList<MessageResponse> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;

    private MessageSyncPoller mSyncPoller = new MessageSyncPoller();
    private NorrebexServiceManager norrebexServiceManager = new NorrebexServiceManager(this);
    private ServiceCall getAllThreadsServiceCall;

    /**
     * Identifiers of the queued messages whose send is in flight, so none is posted twice.
     */
    private HashSet<Long> mSendingMessageIds = new HashSet<>();
    private Long mLastReadMessageId;
    private boolean mIsResumed;

    /**
     * Chat with the shop of an offer. The thread is not known yet.
     */
    public static Intent newIntentForOffer(Context context, int providerId, int serviceRequestId, String providerName) {
        Intent intent = new Intent(context, ScreenChatActivity.class);
        intent.putExtra(EXTRA_PROVIDER_ID, (long) providerId);
        intent.putExtra(EXTRA_SERVICE_REQUEST_ID, serviceRequestId);
        intent.putExtra(EXTRA_PROVIDER_NAME, providerName);
        return intent;
    }

    /**
     * Opened from a new-message notification; the message is marked as read.
     */
    public static Intent newIntentForPushMessage(Context context, int threadId, int messageId) {
        Intent intent = new Intent(context, ScreenChatActivity.class);
        intent.putExtra(EXTRA_THREAD_ID, (long) threadId);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        return intent;
    }

    public static Intent newIntentForRequestSummary(Context context, int threadId, int serviceRequestId) {
        Intent intent = new Intent(context, ScreenChatActivity.class);
        intent.putExtra(EXTRA_THREAD_ID, (long) threadId);
        intent.putExtra(EXTRA_SERVICE_REQUEST_ID, serviceRequestId);
        return intent;
    }

    /**
     * actorId is the thread's shop location. serviceRequestId may be null, as from the drawer's
     * thread list.
     */
    public static Intent newIntentForThread(Context context, int threadId, int actorId, Integer serviceRequestId) {
        Intent intent = new Intent(context, ScreenChatActivity.class);
        intent.putExtra(EXTRA_THREAD_ID, (long) threadId);
        intent.putExtra(EXTRA_PROVIDER_ID, (long) actorId);
        if (serviceRequestId != null) {
            intent.putExtra(EXTRA_SERVICE_REQUEST_ID, serviceRequestId.intValue());
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class keeps the keyboard hidden on entry; the list also shrinks above it here.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_vo_messages_chat);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        Intent intent = getIntent();
        mThreadId = intent.hasExtra(EXTRA_THREAD_ID) ? intent.getLongExtra(EXTRA_THREAD_ID, 0) : null;
        mProviderId = intent.hasExtra(EXTRA_PROVIDER_ID) ? intent.getLongExtra(EXTRA_PROVIDER_ID, 0) : null;
        mServiceRequestId = intent.hasExtra(EXTRA_SERVICE_REQUEST_ID) ? intent.getIntExtra(EXTRA_SERVICE_REQUEST_ID, 0) : null;
        String providerName = intent.getStringExtra(EXTRA_PROVIDER_NAME);
        if (providerName != null) {
            setActivityTitle(providerName);
        }

        mListView = (ListView) findViewById(R.id.messages_chat_listview);
        mMessageEditText = (EditText) findViewById(R.id.messages_chat_message_edittext);
        mSendButton = (Button) findViewById(R.id.messages_chat_send_button);
        mAttachButton = findViewById(R.id.messages_chat_attach_button);

        mAdapter = new MessageAdapter(this, mMessages);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendButtonPressed();
            }
        });
        mAttachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MessageAttachmentTypeDialogFragment().setListener(ScreenChatActivity.this).show(getSupportFragmentManager(), "attachment_type");
            }
        });
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                updateComposer();
            }
        });
        updateComposer();

        try {
            if (intent.hasExtra(EXTRA_MESSAGE_ID)) {
                mLastReadMessageId = (long) intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
                norrebexServiceManager.markMessagesAsRead(mLastReadMessageId);
            }
            if (mThreadId == null || mProviderId == null || providerName == null) {
                getAllThreadsServiceCall = norrebexServiceManager.getAllMessages();
            }
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.SR_MESSAGES);
        mIsResumed = true;

        // The base class drops every observer in onPause.
        observeChanges(MESSAGES_PATH);
        if (mThreadId != null) {
            mSyncPoller.startWithThreadId(mThreadId);
        }
        loadMessages(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
        mSyncPoller.stop();
    }

    @Override
    protected void onContentChanges(Uri changeUri) {
        loadMessages(false);
    }

    private static Uri messagesUri() {
        return ObContentProvider.withAppendedPath(ObDbWriter.CONTENT_URI_BASE, MESSAGES_PATH);
    }

    /**
     * Typing and attaching need text (for send) and the recipient location.
     */
    private void updateComposer() {
        boolean canSend = mProviderId != null;
        mSendButton.setEnabled(canSend && mMessageEditText.getText().toString().trim().length() > 0);
        mAttachButton.setEnabled(canSend);
    }

    // Loading

    /**
     * Reads the queued messages of this chat, then the stored thread, and shows both. With
     * sendPending the queued messages are also sent again.
     */
    private void loadMessages(final boolean sendPending) {
        UnsentMessage.fetchUnsentMessages(new UnsentMessage.UnsentMessageCollectionCallback() {
            @Override
            public void onResult(boolean success, List<UnsentMessage> unsentMessages, Exception ex) {
                final List<UnsentMessage> pending = new ArrayList<>();
                for (UnsentMessage unsentMessage : unsentMessages) {
                    if (belongsToThisChat(unsentMessage)) {
                        pending.add(unsentMessage);
                    }
                }
                if (sendPending) {
                    for (UnsentMessage unsentMessage : pending) {
                        sendUnsentMessage(unsentMessage);
                    }
                }

                if (mThreadId == null) {
                    showMessages(new ArrayList<MessageResponse>(), pending);
                    return;
                }
                MessageResponse.fetchMessagesForThread(mThreadId, new MessageResponse.MessageCollectionCallback() {
                    @Override
                    public void onResult(boolean success, List<MessageResponse> messages, Exception ex) {
                        showMessages(messages, pending);
                    }
                });
            }
        });
    }

    /**
     * A queued message belongs here by its thread, or, when it was written before the thread was
     * known, by its recipient location.
     */
    private boolean belongsToThisChat(UnsentMessage unsentMessage) {
        MessageResponse message = unsentMessage.getMessage();
        if (message == null) {
            return false;
        }
        if (message.getMessageThreadId() != null) {
            return mThreadId != null && message.getMessageThreadId().longValue() == mThreadId;
        }
        return mProviderId != null && unsentMessage.getLocationId() == mProviderId;
    }

    /**
     * Queued messages that are not yet in the thread (no thread known yet) are added to it. The
     * list is shown oldest first.
     */
    private void showMessages(List<MessageResponse> messages, List<UnsentMessage> pending) {
        ArrayList<MessageResponse> all = new ArrayList<>(messages);
        HashSet<Long> ids = new HashSet<>();
        for (MessageResponse message : messages) {
            if (message.getIdentifier() != null) {
                ids.add(message.getIdentifier().longValue());
            }
        }
        for (UnsentMessage unsentMessage : pending) {
            if (ids.add(unsentMessage.getMessage().getIdentifier().longValue())) {
                all.add(unsentMessage.getMessage());
            }
        }
        Collections.sort(all);

        mMessages.clear();
        mMessages.addAll(all);
        mAdapter.notifyDataSetChanged();

        for (MessageResponse message : all) {
            if (mServiceRequestId == null && message.getServiceRequestId() != null) {
                mServiceRequestId = message.getServiceRequestId();
            }
        }
        markNewestIncomingMessageAsRead(all);
    }

    /**
     * Marks the newest message from the shop once, when it is a server message (temporary ids are
     * negative) that is not read yet.
     */
    private void markNewestIncomingMessageAsRead(List<MessageResponse> messages) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageResponse message = messages.get(i);
            if (message.isMine()) {
                continue;
            }
            if (message.getIdentifier() == null) {
                return;
            }
            Long id = message.getIdentifier().longValue();
            if (id > 0 && !Boolean.TRUE.equals(message.getIsRead()) && !id.equals(mLastReadMessageId)) {
                mLastReadMessageId = id;
                try {
                    norrebexServiceManager.markMessagesAsRead(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
    }

    // Sending

    private void sendButtonPressed() {
        String text = mMessageEditText.getText().toString().trim();
        if (text.length() == 0 || mProviderId == null) {
            return;
        }
        if (queueMessage(text, null)) {
            mMessageEditText.setText("");
        }
    }

    /**
     * Stores the message with its queue entry (which notifies "messages", so it shows at once) and
     * sends it.
     */
    private boolean queueMessage(String body, MessageAttachment attachment) {
        MessageResponse message = new MessageResponse(mThreadId, senderName(), body, mServiceRequestId);
        message.setAttachment(attachment);
        UnsentMessage unsentMessage = new UnsentMessage(message, mProviderId);
        try {
            ObDbWriter.saveModel(unsentMessage, messagesUri());
        } catch (SQLiteException e) {
            NorrebexUtility.showToast(e, this);
            return false;
        }

        AnalyticsManager.trackEvent(mThreadId == null ? AnalyticsManager.EVENT.INITIATE_MESSAGE_THREAD : AnalyticsManager.EVENT.SEND_MESSAGE, null, null);
        sendUnsentMessage(unsentMessage);
        return true;
    }

    private void sendUnsentMessage(UnsentMessage unsentMessage) {
        Long id = unsentMessage.getMessage().getIdentifier().longValue();
        if (!mSendingMessageIds.add(id)) {
            return;
        }
        MessageAttachment attachment = unsentMessage.getMessage().getAttachment();
        if (attachment != null && attachment.getThumbUploadStatus() != MessageAttachment.MessageAttachmentUploadStatus.Uploaded) {
            uploadAttachmentFile(unsentMessage, true);
            return;
        }
        if (attachment != null && attachment.getMediaUploadStatus() != MessageAttachment.MessageAttachmentUploadStatus.Uploaded) {
            uploadAttachmentFile(unsentMessage, false);
            return;
        }
        try {
            norrebexServiceManager.sendMessageServiceRequestProvider(unsentMessage);
        } catch (Exception e) {
            mSendingMessageIds.remove(id);
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * Uploads the attachment's thumbnail or media file, records it as uploaded and goes on with the
     * send. A failed upload leaves the message queued.
     */
    private void uploadAttachmentFile(final UnsentMessage unsentMessage, final boolean thumb) {
        final MessageAttachment attachment = unsentMessage.getMessage().getAttachment();
        final Long id = unsentMessage.getMessage().getIdentifier().longValue();
        File file = new File(Uri.parse(thumb ? attachment.getThumbUrl() : attachment.getMediaUrl()).getPath());
        TransferObserver observer = ObCognitoIdentityProvider.getSharedTransferUtility(this).upload(NorrebexBuildConfig.awsBucket(), file.getName(), file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int transferId, TransferState state) {
                if (state != TransferState.COMPLETED) {
                    return;
                }
                if (thumb) {
                    attachment.setThumbUploadStatus(MessageAttachment.MessageAttachmentUploadStatus.Uploaded);
                } else {
                    attachment.setMediaUploadStatus(MessageAttachment.MessageAttachmentUploadStatus.Uploaded);
                }
                try {
                    ObDbWriter.saveModel(attachment, null);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                mSendingMessageIds.remove(id);
                sendUnsentMessage(unsentMessage);
            }

            @Override
            public void onProgressChanged(int transferId, long bytesCurrent, long bytesTotal) { }

            @Override
            public void onError(int transferId, Exception ex) {
                mSendingMessageIds.remove(id);
                NorrebexUtility.showToast(ScreenChatActivity.this, getString(R.string.messages_chat_attachment_upload_error));
            }
        });
    }

    /**
     * The server's copy replaces the queued one. A chat without a thread takes the server's thread
     * and starts polling it.
     */
    private void messageSent(UnsentMessage unsentMessage, MessageResponse sentMessage) {
        mSendingMessageIds.remove(unsentMessage.getMessage().getIdentifier().longValue());

        if (mThreadId == null && sentMessage.getMessageThreadId() != null) {
            mThreadId = sentMessage.getMessageThreadId().longValue();
            if (mIsResumed) {
                mSyncPoller.startWithThreadId(mThreadId);
            }
        }

        try {
            ObDbWriter.deleteModel(unsentMessage, null);
            ObDbWriter.deleteModel(unsentMessage.getMessage(), null);
            ObDbWriter.saveModel(sentMessage, messagesUri());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's name as the shop sees it on the message; the list shows its first letter. A guest,
     * who has neither name nor e-mail, is "Guest".
     */
    private String senderName() {
        UserProfile profile = UserProfile.currentUser();
        if (profile == null) {
            return getString(R.string.messages_chat_guest_sender);
        }
        String name = ((profile.getFirst_name() == null ? "" : profile.getFirst_name()) + " "
                + (profile.getLast_name() == null ? "" : profile.getLast_name())).trim();
        return name.length() > 0 ? name : StringUtil.isEmpty(profile.getEmail()) ? getString(R.string.messages_chat_guest_sender) : profile.getEmail();
    }

    // Attachments

    @Override
    public void onClick(DialogInterface dialog, MessageAttachmentTypeDialogFragment.MessageAttachmentType mediaType) {
        boolean isPhoto = mediaType == MessageAttachmentTypeDialogFragment.MessageAttachmentType.Photo;
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType(isPhoto ? "image/*" : "video/*");
        startActivityForResult(pickIntent, isPhoto ? PICK_PHOTO_CODE : PICK_VIDEO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == PICK_PHOTO_CODE || requestCode == PICK_VIDEO_CODE) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            processPickedMedia(data.getData(), requestCode == PICK_VIDEO_CODE);
        }
    }

    /**
     * The processing tasks read a file path, so the picked content is copied to the cache first,
     * off the main thread. Images are re-encoded as JPEG and named .jpg; videos keep the extension
     * of their type.
     */
    private void processPickedMedia(final Uri contentUri, final boolean isVideo) {
        String extension = "jpg";
        if (isVideo) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(contentUri));
            if (extension == null) {
                extension = "mp4";
            }
        }
        final File sourceFile = new File(getCacheDir(), "attachment_source." + extension);

        incrementProgressDialogRegular();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    InputStream in = getContentResolver().openInputStream(contentUri);
                    OutputStream out = new FileOutputStream(sourceFile);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean copied) {
                if (!copied) {
                    decrementProgressDialog();
                    NorrebexUtility.showToast(ScreenChatActivity.this, getString(R.string.messages_chat_attachment_error));
                } else if (isVideo) {
                    new MediaUtil.VideoAttachmentProcessingTask(sourceFile.getAbsolutePath(), ScreenChatActivity.this).execute();
                } else {
                    new MediaUtil.ImageAttachmentProcessingTask(sourceFile.getAbsolutePath(), ScreenChatActivity.this).execute();
                }
            }
        }.execute();
    }

    @Override
    public void onAttachmentReady(MessageAttachment messageAttachment) {
        decrementProgressDialog();
        queueMessage("", messageAttachment);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MessageResponse message = mMessages.get(position);
        if (message.isMmsMessage()) {
            startActivity(MessageAttachmentActivity.newIntent(this, message.getAttachment(), message.getSenderName()));
        }
    }

    // INorrebexServiceManagerCallBack

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception error) {
        if (error != null) {
            return;
        }

        if (serviceCall.getData() instanceof UnsentMessage) {
            messageSent((UnsentMessage) serviceCall.getData(), (MessageResponse) serviceCall.getResult());
        } else if (serviceCall == getAllThreadsServiceCall) {
            threadsLoaded((List<InboxListItem>) serviceCall.getResult());
        }
    }

    /**
     * Takes the shop of this thread from the inbox: its location receives the messages and its
     * name is the title. A chat without a thread takes this shop's thread on the request.
     */
    private void threadsLoaded(List<InboxListItem> threads) {
        for (InboxListItem thread : threads) {
            MessageThreadMember provider = thread.getServiceProvider();
            MessageResponse latest = thread.getMostRecentMessage();
            if (mThreadId == null && provider != null && mProviderId != null && provider.getActorId().longValue() == mProviderId
                    && mServiceRequestId != null && latest != null && latest.getServiceRequestId() != null
                    && latest.getServiceRequestId().longValue() == mServiceRequestId.longValue()) {
                mThreadId = thread.getMessageThreadId().longValue();
                if (mIsResumed) {
                    mSyncPoller.startWithThreadId(mThreadId);
                }
                loadMessages(false);
                return;
            }
            if (mThreadId != null && provider != null && thread.getMessageThreadId().longValue() == mThreadId) {
                if (mProviderId == null) {
                    mProviderId = provider.getActorId().longValue();
                }
                if (getIntent().getStringExtra(EXTRA_PROVIDER_NAME) == null) {
                    setActivityTitle(provider.getActorName());
                }
                updateComposer();
                return;
            }
        }
    }

    /**
     * Only a failed send is reported; the message stays queued and is sent again on the next
     * resume. The lookups and read marks fail quietly (a request without messages has none to
     * return).
     */
    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        if (serviceCall.getData() instanceof UnsentMessage) {
            mSendingMessageIds.remove(((UnsentMessage) serviceCall.getData()).getMessage().getIdentifier().longValue());
            NorrebexUtility.showToast(e, this);
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        serviceCallFailed(serviceCall, e);
    }
}
