// Stand-in for the Stripe Android SDK: tokenizes a card locally instead of calling Stripe.
//
// createToken checks the card (brand from the number prefix, length, Luhn, month 1-12, not
// expired, CVC) and answers on the main thread: onError with a message for an invalid card, else
// onSuccess with a token id "tok_<brand>_<last4>_<mm>_<yy>[_<zip>]", brand being visa,
// mastercard, amex or discover and zip the card's 5-digit ZIP when it has one: the form the
// backend stand-in reads a card's brand, last four, expiry and ZIP from.
// The constructor rejects a blank key or a secret ("sk_") key with AuthenticationException.
// Written for this project from its callers; not the vendor's code.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import java.util.Locale;

public class Stripe {

    private static final String TAG = "Stripe(stand-in)";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(String publishableKey) throws AuthenticationException {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new AuthenticationException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new AuthenticationException("Invalid Publishable Key: You are using a secret key to create a token, instead of the publishable one.");
        }
    }

    public void createToken(final Card card, final TokenCallback callback) {
        if (card == null) {
            throw new IllegalArgumentException("Required Parameter: 'card' is required to create a token");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Required Parameter: 'callback' is required to use the created token and handle errors");
        }
        final String problem = check(card);
        final Token token = problem == null ? makeToken(card) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (problem != null) {
                    Log.i(TAG, "card rejected: " + problem);
                    callback.onError(new Exception(problem));
                } else {
                    Log.i(TAG, "token created: " + token.getId());
                    callback.onSuccess(token);
                }
            }
        });
    }

    private static String check(Card card) {
        if (!card.validateNumber()) {
            return "Your card's number is invalid.";
        }
        if (!card.validateExpMonth()) {
            return "Your card's expiration month is invalid.";
        }
        if (!card.validateExpiryDate()) {
            return "Your card's expiration year is invalid.";
        }
        if (!card.validateCVC()) {
            return "Your card's security code is invalid.";
        }
        return null;
    }

    private Token makeToken(Card card) {
        String zip = card.getAddressZip() == null ? "" : card.getAddressZip().trim();
        String id = String.format(Locale.US, "tok_%s_%s_%02d_%02d%s", brandKey(card.getBrand()), card.getLast4(),
                card.getExpMonth(), card.getExpYear() % 100, zip.matches("\\d{5}") ? "_" + zip : "");
        return new Token(id);
    }

    private static String brandKey(String brand) {
        if (Card.AMERICAN_EXPRESS.equals(brand)) {
            return "amex";
        }
        return brand.toLowerCase(Locale.US);
    }
}
