/*
 * Lists a provider's reviews in a RecyclerView with sticky section headers. newIntent packs the
 * provider id, narrowed to int, and the name into extras. onCreate sets up the list, sets the
 * title and the no-reviews text from the name, and requests reviews only when an id is present.
 * serviceCallFinished checks the three review lists in the response and fades in either the list
 * or the no-reviews message.
 */
package com.norrebex.vo.android.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.service_providers.Location;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.service_providers.ProviderReviewsResponse;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class ProviderReviewsActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack{

    /**
     * Keys shared by newIntent, which writes the extras, and onCreate, which reads them.
     */
    private static final String EXTRA_SERVICEPROVIDERID = "EXTRA_SERVICEPROVIDERID";
    private static final String EXTRA_SERVICEPROVIDERNAME = "EXTRA_SERVICEPROVIDERNAME";

    private ServiceCall mGetReviewsServiceCall;

    /**
     * Both are built when the activity object is constructed, before onCreate, each taking this
     * activity.
     */
    private ProviderReviewsAdapter mReviewsAdapter = new ProviderReviewsAdapter(this);
    private NorrebexServiceManager mServiceManager = new NorrebexServiceManager(this);

    public static Intent newIntent(final Context context, final Location serviceProvider) {
        Intent intent = new Intent(context, ProviderReviewsActivity.class);
        // The id is narrowed with intValue() to match the getIntExtra read in onCreate.
        intent.putExtra(EXTRA_SERVICEPROVIDERID, serviceProvider.getId().intValue());
        intent.putExtra(EXTRA_SERVICEPROVIDERNAME, serviceProvider.getName());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_vo_provider_reviews);
        this.setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

        prepareReviewsTable();

        final String serviceProviderName = getIntent().getStringExtra(EXTRA_SERVICEPROVIDERNAME);
        this.setTitle(serviceProviderName);
        TextView noReviewsTextView = (TextView) this.findViewById(R.id.no_reviews_textview);
        String noReviews = getString(R.string.no_reviews);
        // The no_reviews string is used as a format pattern with the provider name filled in.
        noReviewsTextView.setText(String.format(noReviews, serviceProviderName));

        // -1 means the id extra is absent. In that case no request is made and neither the list
        // nor the message is faded in.
        int serviceProviderId = getIntent().getIntExtra(EXTRA_SERVICEPROVIDERID, -1);
        if (serviceProviderId != -1) {
            refreshReviews(serviceProviderId);
        }
    }

    /**
     * The same adapter feeds both the list rows and the sticky-header decoration, so refreshing it
     * updates both.
     */
    private void prepareReviewsTable()
    {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reviews_recyclerview);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(mReviewsAdapter);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mReviewsAdapter);
        recyclerView.addItemDecoration(headersDecor);
    };

    /**
     * The request is issued before the progress count is raised. If it throws, the count never
     * went up, so the catch only shows a toast.
     */
    private void refreshReviews(int providerId)
    {
        try {
            mGetReviewsServiceCall = mServiceManager.getProviderReviews(providerId);
            incrementProgressDialogRegular();
        } catch (Exception e) {
            NorrebexUtility.showToast(e, this);
        }
    }

    /**
     * Starts at alpha 0, makes the view visible, then animates to full opacity over the platform's
     * medium animation time.
     */
    protected void fadeInContent()
    {
        View reviewsList = findViewById(R.id.reviews_recyclerview);

        int animationTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        reviewsList.setAlpha(0f);
        reviewsList.setVisibility(View.VISIBLE);
        reviewsList.requestLayout();

        reviewsList.animate()
                .alpha(1f)
                .setDuration(animationTime);
    }

    /**
     * Same fade as fadeInContent, applied to the no-reviews message instead of the list.
     */
    protected void fadeInNoContent()
    {
        View reviewsMessage = findViewById(R.id.no_reviews_textview);

        int animationTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        reviewsMessage.setAlpha(0f);
        reviewsMessage.setVisibility(View.VISIBLE);
        reviewsMessage.requestLayout();

        reviewsMessage.animate()
                .alpha(1f)
                .setDuration(animationTime);
    }

    /*******************************************************
     * INorrebexServiceManagerCallBack methods
     *******************************************************/

    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception exception) {
        // Every finished call lowers the progress count, matching the single increment in
        // refreshReviews.
        decrementProgressDialog();

        if (serviceCall == mGetReviewsServiceCall && exception == null) {
            ProviderReviewsResponse response = (ProviderReviewsResponse) serviceCall.getResult();

            // The message appears only when all three sources are empty. A single review from any
            // source shows the list instead.
            if (response.getNorrebexReviews().isEmpty() &&
                    response.getYelpReviews().isEmpty() &&
                    response.getGoogleReviews().isEmpty()) {
                fadeInNoContent();
            } else {
                // The adapter is refreshed before the fade so the list already holds its rows when
                // it becomes visible.
                mReviewsAdapter.refreshWithReviews(response);
                fadeInContent();
            }
        }
    }

    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        // Failures and cancellations leave both the list and the message hidden and only report
        // the error.
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
    }

    @Override
    public void serviceCallCancelled(ServiceCall call, Exception e) {
        decrementProgressDialog();
        NorrebexUtility.showToast(e, this);
    }
}
