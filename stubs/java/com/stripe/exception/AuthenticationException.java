// Stand-in for the Stripe SDK: thrown when the publishable key is unusable.
// Written for this project from its callers; not the vendor's code.
package com.stripe.exception;

public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
