/*
 * Signs the user out through the service layer and then clears local session state. execute stores
 * the activity and callback, starts the logout service call and raises the activity's progress
 * dialog. The service manager later calls back one of the three callback methods, each of which
 * lowers that dialog. On success, and also on failure, cleanupAfterLogout clears login,
 * application, push and cookie state and then notifies the callback.
 */
package com.norrebex.vo.android.profile;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.push_notifications.GcmManager;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;

public class LogoutRequest implements INorrebexServiceManagerCallBack {

    /**
     * Notified only after local cleanup has finished, so a receiver can navigate away knowing
     * session state is already cleared.
     */
    public interface LogoutRequestCallback {
        void onLogoutRequestSuccess(LogoutRequest request);
    }

    /**
     * Built with this object as its listener, so results of calls made through it arrive in the
     * serviceCall methods below.
     */
    private NorrebexServiceManager mServiceManager = new NorrebexServiceManager(this);
    private NorrebexBaseActivity mActivity;
    private ServiceCall mLogoutServiceCall;
    private LogoutRequestCallback mCallback;

    public void execute(NorrebexBaseActivity activity, LogoutRequestCallback callback) {
        mActivity = activity;
        mCallback = callback;

        logoutWithApi(activity);
    }

    /**
     * The progress dialog is raised only after logout() returns; if it throws, a toast is shown
     * instead and no dialog count is added, so no callback is expected to lower it.
     */
    private void logoutWithApi(NorrebexBaseActivity activity) {
        try {
            mLogoutServiceCall = mServiceManager.logout();
            activity.incrementProgressDialogRegular();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, activity);
        }
    }

    private void cleanupAfterLogout(Context context) {
        LoginManager.getInstance().logOut();
        NorrebexApplication.getContext().cleanup();
        NorrebexApplication.getContext().setInVerificationMode(false);
        GcmManager.shutdown(context);
        // Takes the process-wide default cookie handler and treats it as a CookieManager, so
        // stored session cookies are dropped with the rest of the session.
        CookieStore cookieStore = ((CookieManager)CookieHandler.getDefault()).getCookieStore();
        if (null != cookieStore) {
            cookieStore.removeAll();
        }
        AnalyticsManager.trackSignOut();

        // Called last, after every cleanup step, so the callback sees a fully signed-out state.
        if (mCallback != null) {
            mCallback.onLogoutRequestSuccess(this);
        }
    }

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        mActivity.decrementProgressDialog();
        if (mLogoutServiceCall == serviceCall && exception == null) {
            cleanupAfterLogout(mActivity);
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        mActivity.decrementProgressDialog();
        NorrebexUtility.showToast(exception, mActivity);
        // Local cleanup still runs when the server call fails, so the device signs out even if the
        // server could not be told.
        if (mLogoutServiceCall == serviceCall) {
            cleanupAfterLogout(mActivity);
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        mActivity.decrementProgressDialog();
        NorrebexUtility.showToast(exception, mActivity);
    }
}
