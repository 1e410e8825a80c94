/*
 * Carries one saved card's details between callers. Every field starts null, and each getter
 * returns whatever the matching setter last stored, with no checks or conversion.
 */
package com.norrebex.vo.framework.model.users;

/**
 * A card saved on the server (Stripe). Not the card.io scan result of the same name.
 */
public class CreditCard {

  /**
   * Number leaves the concrete type open, so compare ids by longValue, not by ==, which tests
   * object identity.
   */
  private Number creditCardId;
  /**
   * Stays null until set, so callers must check it before calling intValue.
   */
  private Number expMonth;
  private Number expYear;
  private String addressZip;
  private String stripeCustomerId;
  /**
   * Kept as text so leading zeros survive: "0421" stored as a number would read 421.
   */
  private String last4;
  private String type;
  private String name;

  public CreditCard() {
  }

  public Number getCreditCardId() {
    return creditCardId;
  }

  public void setCreditCardId(Number creditCardId) {
    this.creditCardId = creditCardId;
  }

  public Number getExpMonth() {
    return expMonth;
  }

  public void setExpMonth(Number expMonth) {
    this.expMonth = expMonth;
  }

  public Number getExpYear() {
    return expYear;
  }

  public void setExpYear(Number expYear) {
    this.expYear = expYear;
  }

  public String getAddressZip() {
    return addressZip;
  }

  public void setAddressZip(String addressZip) {
    this.addressZip = addressZip;
  }

  public void setStripeCustomerId(String stripeCustomerId) {
    this.stripeCustomerId = stripeCustomerId;
  }

  public String getLast4() {
    return last4;
  }

  public void setLast4(String last4) {
    this.last4 = last4;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
