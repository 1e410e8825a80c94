/*
 * Shows the rewards screen: a promo-code entry with a redeem button, the user's name and reward
 * balance, and a list of reward transactions. One service manager starts three kinds of calls:
 * history, redeem and profile. Each call is stored in its own field, and serviceCallFinished picks
 * the branch by comparing the reported call to those fields by reference. A successful redeem
 * refetches both history and profile. Each fetch raises the progress dialog count, and the
 * matching callback lowers it. While the list scrolls, the redeem container moves at a fraction of
 * the list speed, stopping at its own top margin.
 */
package com.norrebex.vo.android.promotions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nineoldandroids.view.ViewHelper;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.rewards.RedeemPromoCodeResponse;
import com.norrebex.vo.framework.model.rewards.RewardTransaction;
import com.norrebex.vo.framework.model.users.UserProfile;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceResponseException;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionsActivity extends NorrebexBaseActivity
        implements INorrebexServiceManagerCallBack, ObservableScrollViewCallbacks, TextWatcher, TextView.OnEditorActionListener {

    /**
     * The redeem container moves 0.4 pixels for each pixel the list scrolls.
     */
    private static final float PARALLAX_MULTIPLIER = 0.4f;

    /**
     * Built in the constructor and reused by all three fetch methods.
     */
    private NorrebexServiceManager mNorrebexServiceManager;

    private RewardTransactionHistoryAdapter mAdapter;

    /**
     * Each field holds the most recent call of its kind and is replaced when a new one starts. A
     * result from an older, replaced call therefore matches none of them.
     */
    private ServiceCall mRewardTransactionHistoryServiceCall;
    private ServiceCall mRedeemPromotionServiceCall;
    private ServiceCall mUserProfileServiceCall;

    private Button redeemButton;
    private EditText redeemCodeEditText;
    private TextView mProfileTextView;
    private TextView mListHeaderTextView;
    private TextView mRewardsTextView;
    private ObservableListView mRewardHistoryListView;
    private View mRedeemContainer;
    private View mProfileContainer;
    private View mProfileDivider;

    public static Intent newIntent(Context fromContext) {
        return new Intent(fromContext, PromotionsActivity.class);
    }

    /**
     * The service manager and adapter are built here, so both exist before onCreate sets the
     * adapter on the list.
     */
    public PromotionsActivity() {
        mNorrebexServiceManager = new NorrebexServiceManager(this);
        mAdapter = new RewardTransactionHistoryAdapter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vo_promotions_promotion);
        setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        // Views must be looked up first. Listener registration, the adapter and the list header
        // all use the fields that createElementVars fills.
        createElementVars();
        registerListeners();

        mRewardHistoryListView.setAdapter(mAdapter);

        setupListHeader();
        // History is fetched once when the activity is created. The profile shown in onResume
        // comes from the cached current user and is only fetched from the server after a
        // successful redeem.
        fetchRewardTransactionHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.trackScreen(AnalyticsManager.SCREEN.PROMOTIONS);

        UserProfile currentUserProfile = UserProfile.currentUser();

        // With no current user, the name and rewards views keep whatever the layout gives them.
        if(currentUserProfile != null) {
            configureUIForProfile(currentUserProfile);
        }
    }

    private void createElementVars() {

        redeemCodeEditText = (EditText) findViewById(R.id.promotions_promocode_text);
        redeemButton = (Button) findViewById(R.id.promotions_redeem_button);
        mProfileTextView = (TextView) findViewById(R.id.profile_home_profiletextview);
        mRewardsTextView = (TextView) findViewById(R.id.profile_home_rewardsvaluetextview);
        mRewardHistoryListView = (ObservableListView) findViewById(R.id.promotions_reward_history);
        mRedeemContainer = findViewById(R.id.promotions_redeem_container);
        mProfileContainer = findViewById(R.id.promotions_profile_container);
        mProfileDivider = findViewById(R.id.promotions_profile_divider);
    }

    private void registerListeners() {
        mRewardHistoryListView.setScrollViewCallbacks(this);

        redeemCodeEditText.addTextChangedListener(this);
        redeemCodeEditText.setOnEditorActionListener(this);
    }

    /***
     * Sends service call request on click of redeem button.
     *
     * @param view Argument specified Redeem button view.
     * @see Button
     */
    public void onRedeemButtonTapped(View view) {
        AnalyticsManager.trackEvent(AnalyticsManager.EVENT.BUTTON_TAP, "Redeem Promo", null);
        redeemPromoCode(redeemCodeEditText.getText().toString());
    }

    /***
     * Redeem reward promo code service call method.
     *
     * @param rewardsPromoCode String to send to the redeem reward service call
     * @see NorrebexServiceManager#redeemPromotion(String)
     */
    private void redeemPromoCode(String rewardsPromoCode) {
        try {
            // The call is stored before the dialog count is raised. If redeemPromotion throws, no
            // increment happens, so showError is the only effect and no decrement is needed. The
            // two fetch methods below follow the same order.
            mRedeemPromotionServiceCall = mNorrebexServiceManager.redeemPromotion(rewardsPromoCode);
            incrementProgressDialogRegular();
        } catch (Exception e) {
            showError(null, e);
        }
    }

    private void fetchRewardTransactionHistory() {
        try {
            mRewardTransactionHistoryServiceCall = mNorrebexServiceManager.getRewardTransactionHistory();
            incrementProgressDialogRegular();
        } catch (Exception e) {
            showError(null, e);
        }
    }

    private void fetchUserProfile() {
        try {
            mUserProfileServiceCall = mNorrebexServiceManager.getUserProfile();
            incrementProgressDialogRegular();
        } catch (Exception e) {
            showError(null, e);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The button is enabled exactly when the code is non-empty, so Done with an empty code
            // shows the required error instead of submitting. Passing null is fine because
            // onRedeemButtonTapped ignores its view. The method returns false every time, so the
            // action is never marked as consumed.
            if (redeemButton.isEnabled()) {
                onRedeemButtonTapped(null);
            } else {
                redeemCodeEditText.setError(getResources().getString(R.string.promo_code_required));
            }
        }

        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Method to enable button, only if all input fields have values in it.
     * Otherwise disabled button.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Only emptiness is checked here. Whether the code is valid is decided by the redeem call.
        if (!StringUtil.isEmpty(redeemCodeEditText.getText().toString())) {
            redeemButton.setEnabled(true);
        } else {
            redeemButton.setEnabled(false);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        // The negated top margin is the furthest the container may move up. For example, a 150px
        // margin gives -150.
        float redeemContainerTop = -((ViewGroup.MarginLayoutParams)mRedeemContainer.getLayoutParams()).topMargin;

        // Worked case with zero list padding: a scrollY of 100 gives -40, and max(-150, -40) moves
        // the container up 40px. A scrollY of 500 gives -200, which is clamped to -150.
        float listScroll = -(scrollY + mRewardHistoryListView.getPaddingTop()) * PARALLAX_MULTIPLIER;
        float redeemContainerUpperBound = Math.max(redeemContainerTop, listScroll);
        ViewHelper.setTranslationY(mRedeemContainer, redeemContainerUpperBound);

        // setElevation exists only from Lollipop on, so older devices get the translation but no
        // elevation or divider changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            float dpToPixels = 3;
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpToPixels, getResources().getDisplayMetrics());
            // Once clamped at its margin, the container sits flat with the divider shown. While it
            // is still moving, it is raised by 3dp converted to pixels and the divider is hidden.
            mProfileContainer.setElevation(redeemContainerUpperBound <= redeemContainerTop ? 0 : px);
            mProfileDivider.setVisibility(redeemContainerUpperBound <= redeemContainerTop ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * This method is responsible for manipulating the response of service call back of reward transaction history from server and
     * reward redeem service
     *
     * @param serviceCall - the completed service call
     * @param e           - if an e occurred, this will specify what it is
     */
    @Override
    
    public void serviceCallFinished(final ServiceCall serviceCall, final Exception e) {

        // Both refetches start before this call's own decrement at the end. Each raises the count
        // itself, so the dialog stays up until they report back.
        if (serviceCall == mRedeemPromotionServiceCall && e == null) {

            fetchRewardTransactionHistory();
            fetchUserProfile();

            redeemCodeEditText.setText("");
            NorrebexUtility.showToast(this, getResources().getString(R.string.promo_code_redeem_success));

            // The result is read as the redeem response, and its promo code is sent as the "promo"
            // extra on the analytics event.
            RedeemPromoCodeResponse redeemPromoCodeResponse = (RedeemPromoCodeResponse) serviceCall.getResult();
            Map<String, String> extraData = new HashMap<>();
            extraData.put("promo", redeemPromoCodeResponse.getPromoCode());
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.REDEEM_PROMO, null, extraData);
        } else if (serviceCall == mRewardTransactionHistoryServiceCall && e == null) {
            List<RewardTransaction> transactionList = (List<RewardTransaction>) serviceCall.getResult();
            // The header shows only when there is at least one transaction; an empty list keeps it
            // hidden.
            mListHeaderTextView.setVisibility(transactionList.size() > 0 ? View.VISIBLE : View.GONE);
            mAdapter.refreshWithRewardTransactions(transactionList);
        } else if (serviceCall == mUserProfileServiceCall && e == null) {
            UserProfile userProfile = (UserProfile) serviceCall.getResult();
            // The fetched profile is saved as the current user, so the next onResume shows the
            // same data, and is also applied now.
            NorrebexApplication.getContext().saveCurrentUserProfile(userProfile);
            configureUIForProfile(userProfile);
        } else if (e != null) {
            // Covers any error; a successful call that matches none of the tracked calls is ignored.
            showError(serviceCall, e);
        }
        // Runs last, for every finished call, including ones that match no tracked call.
        decrementProgressDialog();
    }

    @Override
    public void serviceCallFailed(final ServiceCall serviceCall, final Exception e) {
        decrementProgressDialog();
        showError(serviceCall, e);
    }

    @Override
    public void serviceCallCancelled(final ServiceCall serviceCall, final Exception e) {
        decrementProgressDialog();
        showError(serviceCall, e);
    }

    /**
     * The class is compared with ==, so subclasses of ServiceResponseException fall through to the
     * toast. Only that exact class, raised by the current redeem call, appears inline on the code
     * field.
     */
    private void showError(ServiceCall serviceCall, final Exception e) {
        // special handling for this, display as validation error instead of toast
        if (e.getClass() == ServiceResponseException.class && serviceCall == mRedeemPromotionServiceCall) {
            redeemCodeEditText.setError(e.getMessage());
        } else {
            NorrebexUtility.showToast(e, this);
        }
    }

    private void configureUIForProfile(UserProfile profile) {
        mProfileTextView.setText(profile.getFirst_name());

        // The rewards value goes straight to getDollarValue, unlike the adapter, which first
        // divides cents by 100.
        String formattedAmount = NorrebexUtility.getDollarValue(profile.getRewards());
        mRewardsTextView.setText(formattedAmount);
    }

    private void setupListHeader() {
        // Inflated with the list as parent for layout params but not attached to it. Passing false
        // to addHeaderView makes the header non-selectable. It starts hidden until a non-empty
        // history arrives, and it must exist before that result, because serviceCallFinished sets
        // its visibility.
        mListHeaderTextView = (TextView) getLayoutInflater().inflate(R.layout.list_section_spaced_header, mRewardHistoryListView, false);
        mListHeaderTextView.setText(R.string.rewards_transactionhistory_header);
        mListHeaderTextView.setVisibility(View.GONE);
        mRewardHistoryListView.addHeaderView(mListHeaderTextView, null, false);
    }
}
