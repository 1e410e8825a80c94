// Stand-in for Google Play services (tasks): called with a task's result once it succeeds.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
