// Stand-in for the AWS S3 TransferUtility: hears a transfer's state, progress and error (on the main
// thread). Written for this project from its callers; not the vendor's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
