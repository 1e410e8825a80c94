// Stand-in for the AWS S3 TransferUtility: one transfer, its state and its listener. Updates are
// posted to the main thread, and the listener is read there, so a listener set right after
// upload(...) returns hears every change. Written for this project from its callers; not the
// vendor's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;

import java.io.File;

public class TransferObserver {

    private final int id;
    private final String bucket;
    private final String key;
    private final File file;
    private TransferState state = TransferState.WAITING;
    private TransferListener listener;

    TransferObserver(int id, String bucket, String key, File file) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    void update(Handler main, final TransferState newState, final Exception error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                if (listener == null) {
                    return;
                }
                if (newState == TransferState.COMPLETED) {
                    listener.onProgressChanged(id, file.length(), file.length());
                }
                listener.onStateChanged(id, newState);
                if (error != null) {
                    listener.onError(id, error);
                }
            }
        });
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public TransferState getState() {
        return state;
    }
}
