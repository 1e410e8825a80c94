// Stand-in for the AWS S3 TransferUtility: keeps the S3 client and context it is built with, and
// uploads a file on a background thread with the client's putObject; the observer's listener hears
// IN_PROGRESS, then COMPLETED (or FAILED and onError) on the main thread. Written for this project
// from its callers; not the vendor's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final AmazonS3 s3;
    private final Context context;

    private TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(final String bucket, final String key, final File file) {
        final TransferObserver observer = new TransferObserver(nextId.getAndIncrement(), bucket, key, file);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                observer.update(main, TransferState.IN_PROGRESS, null);
                try {
                    s3.putObject(bucket, key, file);
                    observer.update(main, TransferState.COMPLETED, null);
                } catch (RuntimeException e) {
                    observer.update(main, TransferState.FAILED, e);
                }
            }
        }, "TransferUtility upload " + key).start();
        return observer;
    }

    public AmazonS3 getS3Client() {
        return s3;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private AmazonS3 s3;
        private Context context;

        public Builder s3Client(AmazonS3 s3) {
            this.s3 = s3;
            return this;
        }

        public Builder context(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public TransferUtility build() {
            if (s3 == null) {
                throw new IllegalArgumentException("AmazonS3 client is required please set using .s3Client(yourClient)");
            }
            if (context == null) {
                throw new IllegalArgumentException("Context is required please set using .context(applicationContext)");
            }
            return new TransferUtility(s3, context);
        }
    }
}
