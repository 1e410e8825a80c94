// Stand-in for Google Play services Wallet: one line of a Cart.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.wallet;

/**
 * Unlike the Play services LineItem, this stub is not Parcelable. It also has no role (regular,
 * tax or shipping) to set or read.
 */
public final class LineItem {

    String currencyCode;
    String quantity;
    String description;
    String totalPrice;
    String unitPrice;

    private LineItem() {
    }

    public static Builder newBuilder() {
        return new LineItem().new Builder();
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDescription() {
        return description;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setCurrencyCode(String currencyCode) {
            LineItem.this.currencyCode = currencyCode;
            return this;
        }

        public Builder setQuantity(String quantity) {
            LineItem.this.quantity = quantity;
            return this;
        }

        public Builder setDescription(String description) {
            LineItem.this.description = description;
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            LineItem.this.totalPrice = totalPrice;
            return this;
        }

        public Builder setUnitPrice(String unitPrice) {
            LineItem.this.unitPrice = unitPrice;
            return this;
        }

        public LineItem build() {
            return LineItem.this;
        }
    }
}
