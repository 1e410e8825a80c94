// Stand-in for the AWS S3 TransferUtility. The app only builds one (no upload path calls it), so
// this keeps the S3 client and context it is built with. Written for this project from its
// callers; not the vendor's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;

public class TransferUtility {

    private final AmazonS3 s3;
    private final Context context;

    private TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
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
