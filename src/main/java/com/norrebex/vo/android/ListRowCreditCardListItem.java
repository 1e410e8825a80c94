/*
 * Credit card row holding a card type, card number, expiration and an editable flag.
 * getViewPopulatingData writes the number and expiration, sets a white background and a logo
 * chosen from the card type, and shows the trash button only for editable cards. The adapter wires
 * that button's clicks to the hosting activity.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrebex.vo.R;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexApplication;

public class ListRowCreditCardListItem implements ListItem {

    /**
     * getCardName returns cardType, the same value used to pick the logo.
     */
    private final String cardType, cardNumber, cardExpiration;
    private final boolean isEditable;

    public ListRowCreditCardListItem(String cardType, String cardNumber, String cardExpiration, boolean isEditable) {
        this.cardType = cardType;
        this.cardNumber = cardNumber;
        this.cardExpiration = cardExpiration;
        this.isEditable = isEditable;
    }

    public String getCardName() {
        return cardType;
    }
    public String getCardNumber() {
        return cardNumber;
    }
    public String getCardExpiration(){return cardExpiration;}
    public boolean isEditable(){return isEditable;}

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_CREDITCARDLIST.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_creditcardlist, null);
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    public View getViewPopulatingData(View view, int position) {
        final ImageView cardicon= view.findViewById(R.id.list_row_creditlist_cardicon_imageview);
        final TextView cardnumber= view.findViewById(R.id.list_row_creditlist_cardnumber_textview);
        final TextView expiration= view.findViewById(R.id.list_row_creditlist_expiration_textview);
        final LinearLayout trash = view.findViewById(R.id.list_row_creditlist_trash);
        final ConstraintLayout cardInfoLayout = view.findViewById(R.id.card_info_layout);

        cardnumber.setText(getCardNumber());
        expiration.setText(getCardExpiration());
        // The colour is read through the application context's resources, so it does not depend on
        // which activity hosts the list.
        cardInfoLayout.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.white));

        cardicon.setImageDrawable(CarLogoUtility.cardLogo(cardType));

        // Visibility is set in both branches because a recycled row may have shown an editable
        // card; GONE also removes the button's space, so a read-only row offers no delete target.
        if(isEditable){
             trash.setVisibility(View.VISIBLE);
        } else {
             trash.setVisibility(View.GONE);
        }

        return view;

    }

}
