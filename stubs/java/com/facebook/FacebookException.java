// Stand-in for the Facebook SDK (login + Graph "me"): the exception type its callbacks report.
// Written for this project from its callers; not the vendor's code.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
