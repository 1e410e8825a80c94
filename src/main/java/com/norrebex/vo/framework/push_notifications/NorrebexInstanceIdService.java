/*
 * On each token refresh it reads the new Firebase token and queues a forced backend registration,
 * so the saved registered flag cannot block it.
 */
package com.norrebex.vo.framework.push_notifications;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class NorrebexInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = GcmManager.getRegistrationToken(getApplicationContext());
        GcmManager.sendRegistrationIdToBackend(getApplicationContext(), refreshedToken);
    }
}
