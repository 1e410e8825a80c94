// Stand-in for the Facebook SDK (login + Graph "me"): the error part of a Graph response.
// Written for this project from its callers; not the vendor's code.
package com.facebook;

public final class FacebookRequestError {

    private final int errorCode;
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorType, String errorMessage) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FacebookException getException() {
        return new FacebookException("{FacebookRequestError: errorCode: " + errorCode
                + ", errorType: " + errorType + ", errorMessage: " + errorMessage + "}");
    }

    @Override
    public String toString() {
        return getException().getMessage();
    }
}
