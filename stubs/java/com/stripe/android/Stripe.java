// Stand-in for the Stripe Android SDK: tokenizes a card locally instead of calling Stripe.
//
// createToken checks the card (brand from the number prefix, length, Luhn, month 1-12, not
// expired, CVC) and answers on the main thread: onError with a message for an invalid card, else
// onSuccess with a token id "tok_<brand>_<last4>_<random>", brand being Visa, MasterCard,
// American Express or Discover, so the backend stand-in can tell the card's brand and last four.
// The constructor rejects a blank key or a secret ("sk_") key with AuthenticationException.
// Written for this project from its callers; not the vendor's code.
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import java.security.SecureRandom;
import java.util.Date;

public class Stripe {

    private static final String TAG = "Stripe(stand-in)";

    private final String publishableKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Stripe(String publishableKey) throws AuthenticationException {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new AuthenticationException("Invalid Publishable Key: You must use a valid publishable key to create a token.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new AuthenticationException("Invalid Publishable Key: You are using a secret key to create a token, instead of the publishable one.");
        }
        this.publishableKey = publishableKey;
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
        SecureRandom random = new SecureRandom();
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder suffix = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            suffix.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        String id = "tok_" + card.getBrand() + "_" + card.getLast4() + "_" + suffix;
        return new Token(id, publishableKey.startsWith("pk_live_"), new Date(), card);
    }
}
