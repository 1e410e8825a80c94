// Stand-in for Google Play services Wallet: asks for the full wallet of a masked one.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

public final class FullWalletRequest {

    Cart cart;
    String googleTransactionId;

    private FullWalletRequest() {
    }

    public static Builder newBuilder() {
        return new FullWalletRequest().new Builder();
    }

    public Cart getCart() {
        return cart;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setCart(Cart cart) {
            FullWalletRequest.this.cart = cart;
            return this;
        }

        public Builder setGoogleTransactionId(String googleTransactionId) {
            FullWalletRequest.this.googleTransactionId = googleTransactionId;
            return this;
        }

        public FullWalletRequest build() {
            return FullWalletRequest.this;
        }
    }
}
