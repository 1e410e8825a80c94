// Stand-in for Google Play services Wallet: asks the wallet for a masked wallet.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

/**
 * Unlike the Play services MaskedWalletRequest, this stub is not Parcelable. It holds only the
 * five settings its builder sets, so a cart or a phone-number requirement cannot be given.
 */
public final class MaskedWalletRequest {

    PaymentMethodTokenizationParameters tokenizationParameters;
    boolean shippingAddressRequired;
    String estimatedTotalPrice;
    String currencyCode;
    String merchantName;

    private MaskedWalletRequest() {
    }

    public static Builder newBuilder() {
        return new MaskedWalletRequest().new Builder();
    }

    public PaymentMethodTokenizationParameters getPaymentMethodTokenizationParameters() {
        return tokenizationParameters;
    }

    public boolean isShippingAddressRequired() {
        return shippingAddressRequired;
    }

    public String getEstimatedTotalPrice() {
        return estimatedTotalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            MaskedWalletRequest.this.tokenizationParameters = parameters;
            return this;
        }

        public Builder setShippingAddressRequired(boolean required) {
            MaskedWalletRequest.this.shippingAddressRequired = required;
            return this;
        }

        public Builder setEstimatedTotalPrice(String price) {
            MaskedWalletRequest.this.estimatedTotalPrice = price;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            MaskedWalletRequest.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            MaskedWalletRequest.this.merchantName = merchantName;
            return this;
        }

        public MaskedWalletRequest build() {
            return MaskedWalletRequest.this;
        }
    }
}
