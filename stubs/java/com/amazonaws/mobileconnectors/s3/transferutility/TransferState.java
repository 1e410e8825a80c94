// Stand-in for the AWS S3 TransferUtility: the states a transfer goes through.
// Written for this project from its callers; not the vendor's code.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
