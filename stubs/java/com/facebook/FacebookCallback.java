// Stand-in for the Facebook SDK (login + Graph "me"): the result callback of a login.
// Written for this project from its callers; not the vendor's code.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
