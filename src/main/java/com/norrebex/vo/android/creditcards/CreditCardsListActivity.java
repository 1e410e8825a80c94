package com.norrebex.vo.android.creditcards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.vo.R;
import com.norrebex.vo.android.BaseListViewActivity;
import com.norrebex.vo.android.IBaseListViewActivityMethods;
import com.norrebex.vo.android.ListItem;
import com.norrebex.vo.android.ListRowAddItem;
import com.norrebex.vo.android.ListRowCreditCardListItem;
import com.norrebex.vo.android.servicerequest.ServiceTotalActivity;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_requests.ServiceBookingTransaction;
import com.norrebex.vo.framework.model.users.CreditCard;
import com.norrebex.vo.framework.model.users.CreditCards;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;

import java.util.ArrayList;

/**
 * The user's saved cards followed by an "add a card" row. From the profile the cards can be
 * deleted with their trash buttons. In the booking flow a tapped card is put on the transaction,
 * which then goes on to the totals screen, or, when editing the payment, is returned to the caller
 * under EXTRA_TRANSACTION.
 */
public class CreditCardsListActivity extends BaseListViewActivity implements View.OnClickListener, IBaseListViewActivityMethods, INorrebexServiceManagerCallBack {

    private static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";
    private static final String EXTRA_MODE = "EXTRA_MODE";

    private static final int MODE_PROFILE = 0;
    private static final int MODE_BOOKING = 1;
    private static final int MODE_EDIT_PAYMENT = 2;

    private static final int CREDIT_CARD_INFO_CODE = 1;
    private static final int ADD_CREDIT_CARD_CODE = 2;

    private int mode;
    private ServiceBookingTransaction mTransaction;

    /**
     * Cards in list order. Row positions below this list's size are cards; the row after them is
     * the add row.
     */
    private ArrayList<CreditCard> creditCards = new ArrayList<>();

    private NorrebexServiceManager norrebexServiceManager = new NorrebexServiceManager(this);
    private ServiceCall getCreditCardsServiceCall;
    private ServiceCall deleteCreditCardServiceCall;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, CreditCardsListActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_PROFILE);
        return intent;
    }

    /**
     * A picked card continues to ServiceTotalActivity in the booking flow.
     */
    public static Intent newIntentInBookingFlow(Context context, ServiceBookingTransaction transaction) {
        Intent intent = new Intent(context, CreditCardsListActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_BOOKING);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        return intent;
    }

    /**
     * Start for result: a picked card finishes with RESULT_OK and the updated transaction under
     * EXTRA_TRANSACTION.
     */
    public static Intent newIntentInBookingFlowEditPayment(Context context, ServiceBookingTransaction transaction) {
        Intent intent = new Intent(context, CreditCardsListActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_EDIT_PAYMENT);
        intent.putExtra(EXTRA_TRANSACTION, transaction);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);
        setActivityTitle(getString(R.string.creditcard_list_title));
        setActivityMethodsDelegate(this);

        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_PROFILE);
        mTransaction = getIntent().getParcelableExtra(EXTRA_TRANSACTION);

        getCreditCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.CREDIT_CARD_LIST);
    }

    private boolean isInBookingFlow() {
        return mode != MODE_PROFILE;
    }

    private void getCreditCards() {
        try {
            getCreditCardsServiceCall = norrebexServiceManager.getCreditCards();
            incrementProgressDialogRegular();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    private void deleteCreditCard(CreditCard creditCard) {
        try {
            deleteCreditCardServiceCall = norrebexServiceManager.deleteCreditCard(creditCard.getCreditCardId());
            incrementProgressDialogRegular();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * Rebuilds every row. Only the profile list shows trash buttons.
     */
    private void refreshList(ArrayList<CreditCard> cards) {
        creditCards = cards != null ? cards : new ArrayList<CreditCard>();

        ArrayList<ListItem> rows = new ArrayList<>();
        for (CreditCard card : creditCards) {
            String cardNumber = getString(R.string.creditcard_list_card_number, card.getLast4());
            String expiration = "";
            if (card.getExpMonth() != null && card.getExpYear() != null) {
                expiration = getString(R.string.creditcard_list_expiration, card.getExpMonth().intValue(), card.getExpYear().intValue() % 100);
            }
            rows.add(new ListRowCreditCardListItem(card.getType(), cardNumber, expiration, !isInBookingFlow()));
        }
        rows.add(new ListRowAddItem(getString(R.string.creditcard_list_add_card)));

        updateListViewData(rows);
        showContent();
    }

    // Rows

    @Override
    public void OnItemClicked(int position, long id) {
        if (position < creditCards.size()) {
            if (isInBookingFlow()) {
                CreditCard card = creditCards.get(position);
                useCreditCard(card.getCreditCardId().longValue(), card.getType(), card.getLast4());
            }
        } else {
            addCreditCard();
        }
    }

    /**
     * Trash button of a card row. The adapter stores the row position as the button's tag.
     */
    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        if (position < creditCards.size()) {
            deleteCreditCard(creditCards.get(position));
        }
    }

    /**
     * The intro screen is shown before the first add only; it returns RESULT_OK when dismissed
     * with its button.
     */
    private void addCreditCard() {
        if (CreditCardInfoActivity.hasBeenShownBefore(this)) {
            startActivityForResult(new Intent(this, AddCreditCardActivity.class), ADD_CREDIT_CARD_CODE);
        } else {
            startActivityForResult(new Intent(this, CreditCardInfoActivity.class), CREDIT_CARD_INFO_CODE);
        }
    }

    private void useCreditCard(long creditCardId, String cardType, String lastFour) {
        mTransaction.setCreditCardId(creditCardId);
        mTransaction.setCardType(cardType);
        mTransaction.setCardLastFour(lastFour);
        mTransaction.setIsUsingAndroidPay(false);

        if (mode == MODE_EDIT_PAYMENT) {
            Intent data = new Intent();
            data.putExtra(EXTRA_TRANSACTION, mTransaction);
            setResult(RESULT_OK, data);
            finish();
        } else {
            startActivity(ServiceTotalActivity.newIntentInBookingFlow(this, mTransaction));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREDIT_CARD_INFO_CODE && resultCode == RESULT_OK) {
            startActivityForResult(new Intent(this, AddCreditCardActivity.class), ADD_CREDIT_CARD_CODE);
        } else if (requestCode == ADD_CREDIT_CARD_CODE && resultCode == RESULT_OK) {
            // AddCreditCardActivity also answers RESULT_OK when left without saving; only a saved
            // card carries the extras.
            if (data == null || !data.hasExtra(AddCreditCardActivity.RESULT_CREDITCARDID)) {
                return;
            }
            // Editing the payment returns at once, so only the other modes reload the list.
            if (mode != MODE_EDIT_PAYMENT) {
                getCreditCards();
            }
            if (isInBookingFlow()) {
                useCreditCard(data.getLongExtra(AddCreditCardActivity.RESULT_CREDITCARDID, 0),
                        data.getStringExtra(AddCreditCardActivity.RESULT_CREDITCARD_TYPE),
                        data.getStringExtra(AddCreditCardActivity.RESULT_CREDITCARD_LAST4));
            }
        }
    }

    // Service manager

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        if (exception != null) {
            return;
        }

        if (serviceCall == getCreditCardsServiceCall) {
            refreshList(((CreditCards) serviceCall.getResult()).getCreditCards());
        } else if (serviceCall == deleteCreditCardServiceCall) {
            getCreditCards();
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }
}
