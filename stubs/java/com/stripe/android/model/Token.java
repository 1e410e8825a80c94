// Stand-in for the Stripe Android SDK: a card token made by the stand-in Stripe.createToken.
// Written for this project from its callers; not the vendor's code.
package com.stripe.android.model;

import java.util.Date;

public class Token {

    private final String id;
    private final Date created;
    private final boolean livemode;
    private final Card card;

    public Token(String id, boolean livemode, Date created, Card card) {
        this.id = id;
        this.livemode = livemode;
        this.created = created;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Date getCreated() {
        return created;
    }

    public boolean getLivemode() {
        return livemode;
    }

    public Card getCard() {
        return card;
    }

    @Override
    public String toString() {
        return "Token{" + id + "}";
    }
}
