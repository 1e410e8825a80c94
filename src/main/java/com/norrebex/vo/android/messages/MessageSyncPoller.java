/*
 * Polls the service manager for the messages of one thread. The first request runs at once, and
 * each run then schedules the next one after IConstants.kMessagesPolling until stop is called. The
 * Handler belongs to the thread that constructed the poller, which must have a Looper. mIsRunning
 * only reports state through isSyncing; stopping works by removing the pending runnable.
 */
package com.norrebex.vo.android.messages;

import android.os.Handler;

import com.norrebex.framework.base.IConstants;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

public class MessageSyncPoller implements INorrebexServiceManagerCallBack
{
    private NorrebexServiceManager norrebexServiceManager;
    private long mMessageThreadId;
    private boolean mIsRunning;

    public MessageSyncPoller()
    {
        norrebexServiceManager = new NorrebexServiceManager(this);
    }

    /**
     * Calling this again with another id restarts the chain at once with the new thread.
     */
    public void startWithThreadId(long threadId)
    {
        mMessageThreadId = threadId;
        startPollingMessages();
    }

    public void stop()
    {
        mIsRunning = false;
        messagesPollingHander.removeCallbacks(messagesRunnable);
    }

    public boolean isSyncing()
    {
        return mIsRunning;
    }

    /**
     * This handler and runnable fetch the messages of the current thread
     * and repeat every 10 seconds until stopped.
     */

    private void getMessages(long threadId)
    {
        // Exceptions are swallowed so that a failed request cannot escape run and skip the
        // postDelayed that keeps the polling going.
        try
        {
            norrebexServiceManager.getMessagesForThread(threadId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void startPollingMessages()
    {
        mIsRunning = true;
        // Removing first means repeated starts keep a single chain of polls instead of adding a
        // second one.
        messagesPollingHander.removeCallbacks(messagesRunnable);
        messagesPollingHander.post(messagesRunnable);
    }

    Handler messagesPollingHander = new Handler();
    Runnable messagesRunnable = new Runnable()
    {
        public void run()
        {
            getMessages(mMessageThreadId);
            messagesPollingHander.postDelayed(this, IConstants.kMessagesPolling);
        }
    };


    /**
     * The poller ignores the outcome of every call; these empty methods only satisfy the callback
     * interface.
     */
    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception ex) { }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception ex) { }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception ex) { }
}
