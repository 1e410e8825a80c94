// Stand-in for the Stripe Android SDK: the card fields the app collects, plus the brand and
// validity checks the stand-in Stripe.createToken relies on.
// Written for this project from its callers; not the vendor's code.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

    public static final String VISA = "Visa";
    public static final String MASTERCARD = "MasterCard";
    public static final String AMERICAN_EXPRESS = "American Express";
    public static final String DISCOVER = "Discover";

    private String number;
    private Integer expMonth;
    private Integer expYear;
    private String cvc;
    private String name;
    private String addressZip;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(Integer expMonth) {
        this.expMonth = expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public void setExpYear(Integer expYear) {
        this.expYear = expYear;
    }

    public String getCVC() {
        return cvc;
    }

    public void setCVC(String cvc) {
        this.cvc = cvc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressZip() {
        return addressZip;
    }

    public void setAddressZip(String addressZip) {
        this.addressZip = addressZip;
    }

    /** The number with spaces and dashes removed. */
    String normalizedNumber() {
        return number == null ? "" : number.replaceAll("[\\s-]", "");
    }

    /** Visa, MasterCard, American Express or Discover from the number prefix; null when none fits. */
    public String getBrand() {
        String n = normalizedNumber();
        if (!n.matches("\\d+")) {
            return null;
        }
        // Only Visa, MasterCard, American Express and Discover prefixes are recognised here, so
        // JCB and Diners Club numbers get no brand and fail validateNumber, whereas Stripe's Card
        // knows both brands.
        if (n.startsWith("34") || n.startsWith("37")) {
            return AMERICAN_EXPRESS;
        }
        if (n.startsWith("4")) {
            return VISA;
        }
        if (n.length() >= 2) {
            int two = Integer.parseInt(n.substring(0, 2));
            if (two >= 51 && two <= 55) {
                return MASTERCARD;
            }
            if (two == 65) {
                return DISCOVER;
            }
        }
        if (n.length() >= 4) {
            int four = Integer.parseInt(n.substring(0, 4));
            if (four >= 2221 && four <= 2720) {
                return MASTERCARD;
            }
            if (four == 6011) {
                return DISCOVER;
            }
        }
        if (n.length() >= 3) {
            int three = Integer.parseInt(n.substring(0, 3));
            if (three >= 644 && three <= 649) {
                return DISCOVER;
            }
        }
        if (n.length() >= 6) {
            int six = Integer.parseInt(n.substring(0, 6));
            if (six >= 622126 && six <= 622925) {
                return DISCOVER;
            }
        }
        // A number that fits no brand gives null here, while Stripe's Card reports the brand
        // Unknown for it.
        return null;
    }

    public String getLast4() {
        String n = normalizedNumber();
        return n.length() >= 4 ? n.substring(n.length() - 4) : n;
    }

    /** Digits only, the length the brand uses, and a correct Luhn check digit. */
    public boolean validateNumber() {
        String n = normalizedNumber();
        String brand = getBrand();
        if (brand == null) {
            return false;
        }
        int length = n.length();
        boolean lengthOk;
        if (AMERICAN_EXPRESS.equals(brand)) {
            lengthOk = length == 15;
        } else if (VISA.equals(brand)) {
            lengthOk = length == 13 || length == 16 || length == 19;
        } else if (MASTERCARD.equals(brand)) {
            lengthOk = length == 16;
        } else {
            lengthOk = length >= 16 && length <= 19;
        }
        return lengthOk && luhn(n);
    }

    static boolean luhn(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpMonth() {
        return expMonth != null && expMonth >= 1 && expMonth <= 12;
    }

    /** A two-digit year counts as 20yy. */
    int fullExpYear() {
        return expYear == null ? -1 : (expYear < 100 ? 2000 + expYear : expYear);
    }

    /** True when the card is good through the end of its expiry month. */
    public boolean validateExpiryDate() {
        if (!validateExpMonth() || expYear == null || expYear < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int cardYear = fullExpYear();
        return cardYear > year || (cardYear == year && expMonth >= month);
    }

    /** Three digits, four for American Express. */
    public boolean validateCVC() {
        if (cvc == null || !cvc.trim().matches("\\d+")) {
            return false;
        }
        int length = cvc.trim().length();
        return AMERICAN_EXPRESS.equals(getBrand()) ? length == 4 : length == 3;
    }
}
