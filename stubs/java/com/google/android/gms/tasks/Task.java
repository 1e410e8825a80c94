// Stand-in for Google Play services (tasks): the result of an asynchronous operation. Listeners
// run on the main thread, after the current message, whether added before or after completion.
// Completed through TaskCompletionSource. Written for this project from its callers; not the
// vendor's code.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Play services Task, this one cannot be cancelled. It has no isCanceled, and getResult
 * never throws CancellationException.
 */
public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        // A failed task's exception is wrapped in a plain RuntimeException here. Play services
        // throws RuntimeExecutionException, a subclass of RuntimeException, so a catch of that
        // subclass never matches this stub.
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (isSuccessful()) {
            postSuccess(listener);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (!isSuccessful()) {
            postFailure(listener);
        }
        return this;
    }

    void complete(TResult value, Exception error) {
        List<OnSuccessListener<? super TResult>> onSuccess;
        List<OnFailureListener> onFailure;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (error == null) {
            for (OnSuccessListener<? super TResult> l : onSuccess) {
                postSuccess(l);
            }
        } else {
            for (OnFailureListener l : onFailure) {
                postFailure(l);
            }
        }
    }

    private void postSuccess(final OnSuccessListener<? super TResult> listener) {
        final TResult value;
        synchronized (this) {
            value = result;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(value);
            }
        });
    }

    private void postFailure(final OnFailureListener listener) {
        final Exception error;
        synchronized (this) {
            error = exception;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error);
            }
        });
    }
}
