/*
 * Runs a Facebook login from an Activity and turns the signed-in profile into an OAuthSessions
 * result. authenticate starts the login with public_profile and email read permissions, registers
 * a callback on the given CallbackManager, and returns a ServiceCall at once; every later outcome
 * is reported on that same call object through the INorrebexServiceManagerCallBack. On success,
 * requestUser fetches id, names, email and gender from the Graph API asynchronously, fills the
 * session from the reply and the access token, stores it as the call's result and reports
 * finished. Cancels, login errors, Graph errors and parse failures are reported as cancelled or
 * failed instead.
 */
package com.norrebex.vo.framework.service.oauth_sessions;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norrebex.vo.framework.model.oauth_sessions.OAuthSessionServiceType;
import com.norrebex.vo.framework.model.oauth_sessions.OAuthSessions;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceException;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookService {

    public FacebookService() {
    }

    public ServiceCall authenticate(Activity activity, CallbackManager callbackManager, final INorrebexServiceManagerCallBack serviceCallback) {

        // The call has no URI, body, mapper or auth flag; it is the handle returned to the caller
        // and named in every callback, and its result is set only after the profile is mapped.
        final ServiceCall call = new ServiceCall(null, null, null, false);

        LoginManager loginManager = LoginManager.getInstance();
        // Login results arrive through the CallbackManager, so the caller's Activity must pass its
        // activity results to that manager for these callbacks to fire.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login does not finish the call; it finishes only when the profile
                // request completes.
                requestUser(call, loginResult.getAccessToken(), serviceCallback);

            }

            @Override
            public void onCancel() {
                // Cancellation is reported with no error.
                serviceCallback.serviceCallCancelled(call, null);
            }

            @Override
            public void onError(FacebookException error) {
                serviceCallback.serviceCallFailed(call, error);
            }
        });

        return call;
    }

    private void requestUser(final ServiceCall service, final AccessToken token, final INorrebexServiceManagerCallBack serviceCallback) {
        // Only these five fields are requested; the parsing below needs id, first_name and
        // last_name, while gender is optional.
        GraphRequest request = GraphRequest.newGraphPathRequest(token,
                "me?fields=" +
                        "id," +
                        "first_name," +
                        "last_name," +
                        "email," +
                        "gender",

                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Graph failures are found through the exception carried by the response
                        // error; with none, the body is parsed.
                        FacebookException exception = response.getError() != null ? response.getError().getException() : null;

                        if (exception != null) {
                            serviceCallback.serviceCallFailed(service, exception);
                        } else  {
                            try {
                                JSONObject data = response.getJSONObject();
                                String username = data.optString("email");

                                // optString gives an empty string for a missing email, so a
                                // profile without one ends as finished with a ServiceException
                                // rather than failed, and no result is set.
                                if (username == null || username.isEmpty()) {
                                    serviceCallback.serviceCallFinished(service, new ServiceException("Email address is required to use Facebook login"));
                                } else {
                                    OAuthSessions session = new OAuthSessions();
                                    // getString throws when id, first_name or last_name is absent,
                                    // and the catch below reports that as a failed call.
                                    session.setUid( data.getString("id"));
                                    session.setFirstName(data.getString("first_name"));
                                    session.setLastName(data.getString("last_name"));
                                    session.setEmail(username);

                                    if (data.has("gender")) {
                                        session.setGender(data.getString("gender"));
                                    }

                                    session.setToken(token.getToken());
                                    // Expiry is stored as epoch milliseconds taken from the
                                    // token's expiry Date.
                                    session.setExpires_at(token.getExpires().getTime());
                                    session.setService(OAuthSessionServiceType.Facebook.toString());
                                    service.setResult(session);
                                    // The result is set before finishing so the listener can read
                                    // it from the call.
                                    serviceCallback.serviceCallFinished(service,null);
                                }

                            } catch (Exception e) {
                                serviceCallback.serviceCallFailed(service, e);
                            }
                        }
                    }
                });

        request.executeAsync();
    }
}
