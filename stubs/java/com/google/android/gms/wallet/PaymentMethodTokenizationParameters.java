// Stand-in for Google Play services Wallet: how the wallet should tokenize the card (gateway
// type and parameters). Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

import android.os.Bundle;

public final class PaymentMethodTokenizationParameters {

    int paymentMethodTokenizationType;
    final Bundle parameters = new Bundle();

    private PaymentMethodTokenizationParameters() {
    }

    public static Builder newBuilder() {
        return new PaymentMethodTokenizationParameters().new Builder();
    }

    public int getPaymentMethodTokenizationType() {
        return paymentMethodTokenizationType;
    }

    public Bundle getParameters() {
        return new Bundle(parameters);
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setPaymentMethodTokenizationType(int type) {
            PaymentMethodTokenizationParameters.this.paymentMethodTokenizationType = type;
            return this;
        }

        public Builder addParameter(String name, String value) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("Tokenization parameter name must not be empty");
            }
            if (value == null || value.isEmpty()) {
                throw new IllegalArgumentException("Tokenization parameter value must not be empty");
            }
            PaymentMethodTokenizationParameters.this.parameters.putString(name, value);
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return PaymentMethodTokenizationParameters.this;
        }
    }
}
