// Stand-in for the AWS SDK: the unchecked exception for a failure on the client's side.
// Written for this project from its callers; not the vendor's code.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
