// Stand-in for the Stripe Android SDK: a card token made by the stand-in Stripe.createToken.
// Written for this project from its callers; not the vendor's code.
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Token{" + id + "}";
    }
}
