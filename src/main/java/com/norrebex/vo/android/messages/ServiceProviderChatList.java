/*
 * Shows the user's message threads as a list that refreshes itself by polling the messages
 * endpoint while the activity is in the foreground. onResume posts a runnable on the main-thread
 * Handler that requests every thread and then reschedules itself, and onPause removes it. Each
 * result arrives through serviceCallFinished, which sorts the threads by date, optionally keeps
 * only a given set of thread ids, and rebuilds the adapter rows and mThreads together. A tap uses
 * the row position to pick the thread from mThreads and opens its chat. The two newIntent variants
 * decide whether the screen behaves as a navigation-drawer destination or as a child screen that
 * simply finishes.
 */
package com.norrebex.vo.android.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.IConstants;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewArrayAdapter;
import com.norrebex.vo.android.ListRowChatListItem;
import com.norrebex.vo.android.NorrebexMenu;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.InboxListItem;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ServiceProviderChatList extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack, AdapterView.OnItemClickListener {

    private BaseListViewArrayAdapter mAdapter;

    /**
     * Threads shown by the adapter, kept in exactly the same order and count as its rows so a
     * clicked position indexes straight into this list; it stays null until the first result has
     * been displayed.
     */
    private List<InboxListItem> mThreads;

    /**
     * Only set by the filtered newIntent; null when opened from the drawer, and then the chat
     * screen gets null instead of an id.
     */
    private Number mServiceRequestId;

    private ListView mListView;

    private boolean mIsInNavigationDrawer = false;

    private NorrebexServiceManager norrebexServiceManager = new NorrebexServiceManager(this);

    /**
     * Optional whitelist of thread ids; null means every returned thread is listed.
     */
    private HashSet<Number> mThreadIds;
    /**
     * Cleared after the first poll, so only the first request of this activity instance shows a
     * progress dialog, including after later resumes.
     */
    private boolean firstTime = true;

    private ServiceCall getAllThreadsServiceCall;

    private static final String EXTRA_SERVICEREQUESTID = "EXTRA_SERVICEREQUESTID";
    private static final String EXTRA_THREADIDS = "EXTRA_THREADIDS";
    private static final String EXTRA_ISINNAVIGATION = "EXTRA_ISINNAVIGATION";

    /**
     * Opens the list limited to the given thread ids, tied to one service request, as a child
     * screen with up navigation.
     */
    public static Intent newIntent(Context context, HashSet<Number> threadIds, Number serviceRequestId) {
        Intent intent = new Intent(context, ServiceProviderChatList.class);
        intent.putExtra(EXTRA_SERVICEREQUESTID, serviceRequestId);
        intent.putExtra(EXTRA_THREADIDS, threadIds);
        intent.putExtra(EXTRA_ISINNAVIGATION, false);

        return intent;
    }

    /**
     * Drawer variant: no thread filter and no service request id, so both extras read back as null
     * in onCreate.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ServiceProviderChatList.class);
        intent.putExtra(EXTRA_ISINNAVIGATION, true);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_messages_threads);

        // Missing extras come back as null, which downstream code treats as "no request id" and
        // "no filter".
        mServiceRequestId = (Number) getIntent().getSerializableExtra(EXTRA_SERVICEREQUESTID);
        mThreadIds = (HashSet<Number>) getIntent().getSerializableExtra(EXTRA_THREADIDS);
        mIsInNavigationDrawer = getIntent().getBooleanExtra(EXTRA_ISINNAVIGATION, false);

        ActionBarActivityAction barItemAction = mIsInNavigationDrawer ? ActionBarActivityAction.ACTION_DRAWER_HOME : ActionBarActivityAction.ACTION_HOME_UP;
        setActivityUpStyle(barItemAction);

        mListView = (ListView) findViewById(R.id.messages_threads_listview);
        mListView.setOnItemClickListener(this);
        mAdapter = new BaseListViewArrayAdapter(this, new ArrayList<>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.MESSAGE_THREAD_LIST);

        // Polling restarts on every resume and is stopped in onPause, so no requests go out while
        // the screen is hidden.
        startPollingThreads();
    }



    @Override
    public void onPause() {
        super.onPause();
        threadListPollingHander.removeCallbacks(threadListRunnable);
    }

    private void refreshListWithThreads(List<InboxListItem> threads) {
        // Sort threads
        Collections.sort(threads, InboxListItem.dateComparator());

        ArrayList<InboxListItem> filteredThreads = new ArrayList<>();
        // Populate list
        ArrayList threadRows = new ArrayList();
        for (InboxListItem thread : threads) {
            // Only keep threads from the requested set, if one was given
            if (mThreadIds != null && !mThreadIds.contains(thread.getMessageThreadId())) {
                continue;
            }

            String headline = thread.getServiceProvider().getActorName();

            // Subtitle is empty when there is no last message, a fixed summary string when it is
            // MMS, and otherwise the message body.
            String subtitle = thread.getMostRecentMessage() == null ? "" : thread.getMostRecentMessage().isMmsMessage() ? getString(R.string.message_mms_summary) : thread.getMostRecentMessage().getBody();
            Date date = thread.getMostRecentMessage() == null ? null : thread.getMostRecentMessage().getCreatedDate();
            int unreadCount = thread.getUnreadCount().intValue();
            ListRowChatListItem threadRow = new ListRowChatListItem(headline, subtitle, date, unreadCount);

            threadRows.add(threadRow);
            filteredThreads.add(thread);
        }
        // Replaced only after the loop so mThreads and the rows passed to the adapter always
        // describe the same threads.
        mThreads = filteredThreads;

        // Present threads
        mAdapter.refresh(threadRows);
        if (threadRows.size() > 0) {
            findViewById(R.id.messages_threads_nomessagestextview).setVisibility(View.GONE);
        } else {
            showNoContentMessage();
        }
    }

    private void showNoContentMessage() {
        TextView textView = (TextView) findViewById(R.id.messages_threads_nomessagestextview);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public NorrebexMenu menuItem() {
        return NorrebexMenu.Messages;
    }

    private void getAllThreads(boolean displayProgressDialog) {
        try {
            // The call object is kept so serviceCallFinished can tell this request's result from
            // others; if creating it throws, no progress dialog is added and a toast is shown
            // instead.
            getAllThreadsServiceCall = norrebexServiceManager.getAllMessages();
            // Since we hit the endpoint frequently don't always show the progress dialog
            if (displayProgressDialog) {
                incrementProgressDialogRegular();
            }
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As a child screen, any options item, not only up, closes the activity.
        if(! mIsInNavigationDrawer) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if(! mIsInNavigationDrawer) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    Handler threadListPollingHander = new Handler();

    Runnable threadListRunnable = new Runnable() {

        @Override
        public void run() {

            getAllThreads(firstTime);

            // Poll again in 10 seconds
            threadListPollingHander.postDelayed(this, IConstants.kMessagesPolling);

            if (firstTime) {
                firstTime = false;
            }
        }

    };

    private void startPollingThreads() {
        // Removing first guarantees a single polling chain even when onResume runs again before
        // the posted runnable has fired.
        threadListPollingHander.removeCallbacks(threadListRunnable);
        threadListPollingHander.post(threadListRunnable);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        InboxListItem inboxListItem = mThreads.get(position);

        int threadId = inboxListItem.getMessageThreadId().intValue();
        int actorId = inboxListItem.getServiceProvider().getActorId().intValue();

        Number serviceRequestId = mServiceRequestId;

        // The ternary yields a boxed Integer, so a missing service request id is passed on as
        // null.
        startActivity(ScreenChatActivity.newIntentForThread(this, threadId, actorId, serviceRequestId != null ? serviceRequestId.intValue() : null));
    }

    // INorrebexServiceManagerCallBack

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception error) {

        // Decremented on every finished call, whether or not this request had incremented the
        // progress dialog.
        decrementProgressDialog();

        if (error != null) {
            // A finished call that carries an error leaves the current list unchanged and shows
            // nothing.
            return;
        }

        if(NorrebexServiceManager.isServiceCallType(serviceCall, getAllThreadsServiceCall)) {
            refreshListWithThreads((List<InboxListItem>) serviceCall.getResult());
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception e) {
        this.decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e) {
        this.decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
    }
}
