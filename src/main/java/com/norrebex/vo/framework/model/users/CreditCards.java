package com.norrebex.vo.framework.model.users;

import java.util.ArrayList;

/**
 * The user's saved cards, in server order; the list stays null until the setter runs.
 */
public class CreditCards {

  private ArrayList<CreditCard> creditCards;

  public CreditCards() {
  }

  public ArrayList<CreditCard> getCreditCards() {
    return creditCards;
  }

  public void setCreditCards(ArrayList<CreditCard> creditCards) {
    this.creditCards = creditCards;
  }
}
