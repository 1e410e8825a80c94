/*
 * Lets the user rate the location behind one service request with stars and an optional comment.
 * On creation it reads the request id from the intent and fetches the request's detail. That
 * detail supplies the location name and id. Changing the stars rebuilds the pending review and
 * enables the button only when a rating is set. Pressing the button sends the review. On success
 * the activity logs an analytics event and shows a thank-you dialog that closes it. Every service
 * call increments the progress dialog, and each callback decrements it once.
 */
package com.norrebex.vo.android.servicerequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.application.AnalyticsManager;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.reviews.UserReview;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.service.INorrebexServiceManagerCallBack;
import com.norrebex.vo.framework.service.NorrebexServiceManager;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class RateServiceActivity extends NorrebexBaseActivity implements INorrebexServiceManagerCallBack {

    /**
     * Results come back through one set of callbacks, so these references are compared by identity
     * to tell which request a callback belongs to.
     */
    private ServiceCall getServiceRequestServiceCall;
    private ServiceCall ratingServiceCall;
    private TextView nameTextView;
    private EditText aboutEditText;
    private Button rateServiceButton;
    /**
     * The request id comes from the intent extra. The location id is filled in only when the
     * detail response arrives.
     */
    private Number serviceRequestId;
    private Number locationId;
    private RatingBar ratingBar;
    private TextView textAfterRating1;
    private TextView textAfterRating2;
    private ServiceRequestResponse serviceRequestResponse;

    /**
     * The latest review built by validate(). It is what rateServiceButtonPressed sends and what
     * the success callback reads the rating from.
     */
    private UserReview review;
    private NorrebexServiceManager norrebexServiceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vo_servicerequest_rateservice);
        setActivityUpStyle(ActionBarActivityAction.ACTION_CLOSE);

        nameTextView = (TextView) findViewById(R.id.servicerequest_rateservice_name);
        aboutEditText = (EditText) findViewById(R.id.servicerequest_rateservice_about_text);
        rateServiceButton = (Button) findViewById(R.id.servicerequest_rateservice_rateservicebutton);
        ratingBar = (RatingBar) findViewById(R.id.servicerequest_rateservice_ratingbar);
        textAfterRating1 = (TextView) findViewById(R.id.servicerequest_rateservice_tetview1);
        textAfterRating2 = (TextView) findViewById(R.id.servicerequest_rateservice_tetview2);
        TextView headerLabel = (TextView) findViewById(R.id.servicerequest_rateservice_heading);


        // set fonts
        headerLabel.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
        nameTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
        textAfterRating1.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.ITALIC));
        textAfterRating2.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates half stars, so a rating of 2.5 picks the case for 2.
                int ratingsValue = (int) rating;
                switch (ratingsValue) {
                    // With no stars, both hint texts and the comment box are hidden.
                    case 0:
                        textAfterRating1.setVisibility(View.INVISIBLE);
                        textAfterRating2.setVisibility(View.INVISIBLE);
                        aboutEditText.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        textAfterRating1.setVisibility(View.VISIBLE);
                        textAfterRating2.setVisibility(View.VISIBLE);
                        aboutEditText.setVisibility(View.VISIBLE);
                        textAfterRating1.setText(getResources().getString(R.string.rate_text1));
                        break;
                    case 2:
                        textAfterRating1.setVisibility(View.VISIBLE);
                        textAfterRating2.setVisibility(View.VISIBLE);
                        aboutEditText.setVisibility(View.VISIBLE);
                        textAfterRating1.setText(getResources().getString(R.string.rate_text2));
                        // Cases 2 and 3 enable the button here, but the call after the switch sets
                        // the final state in every case.
                        rateServiceButton.setEnabled(true);
                        break;
                    case 3:
                        textAfterRating1.setVisibility(View.VISIBLE);
                        textAfterRating2.setVisibility(View.VISIBLE);
                        aboutEditText.setVisibility(View.VISIBLE);
                        textAfterRating1.setText(getResources().getString(R.string.rate_text3));
                        rateServiceButton.setEnabled(true);
                        break;
                    case 4:
                        textAfterRating1.setVisibility(View.VISIBLE);
                        textAfterRating2.setVisibility(View.VISIBLE);
                        aboutEditText.setVisibility(View.VISIBLE);
                        textAfterRating1.setText(getResources().getString(R.string.rate_text4));
                        break;
                    case 5:
                        textAfterRating1.setVisibility(View.VISIBLE);
                        textAfterRating2.setVisibility(View.VISIBLE);
                        aboutEditText.setVisibility(View.VISIBLE);
                        textAfterRating1.setText(getResources().getString(R.string.rate_text5));
                        break;
                    // Reached for any whole-star value above 5, which shows the hint views with an
                    // empty first line.
                    default:
                        textAfterRating1.setVisibility(View.VISIBLE);
                        textAfterRating2.setVisibility(View.VISIBLE);
                        aboutEditText.setVisibility(View.VISIBLE);
                        textAfterRating1.setText("");
                }
                // validate() also refreshes the review, so each star change leaves a review
                // matching the current bar.
                rateServiceButton.setEnabled(validate());

            }
        });

        norrebexServiceManager = new NorrebexServiceManager(this);
        // Bundle.getLong returns 0 when the key is absent, so a missing extra requests detail for
        // id 0.
        serviceRequestId = getIntent().getExtras().getLong("ServiceId");

        try {
            // The progress count goes up before the call is made, and serviceCallFinished, Failed
            // or Cancelled brings it back down.
            incrementProgressDialogRegular();
            getServiceRequestServiceCall = norrebexServiceManager.getServiceRequestDetail(serviceRequestId);
        } catch (Exception e) {
            // If the request cannot be started, the count is rebalanced here, and the screen
            // closes because there is nothing to rate.
            decrementProgressDialog();
            e.printStackTrace();
            NorrebexUtility.showToast(e, this);
            finish();
        }
    }


    @Override
    public void serviceCallFinished(ServiceCall serviceCall, Exception serviceCallException) {
        decrementProgressDialog();
        // A result is acted on only when no exception is passed along with it. Otherwise only the
        // progress count changes.
        if (serviceCall == getServiceRequestServiceCall && serviceCallException == null) {
            collectDataAndPrepareUI(serviceCall.getResult());
        } else if (serviceCall == ratingServiceCall && serviceCallException == null) {
            // longValue drops any fraction, so 3.5 stars is reported to analytics as 3.
            Long value = review.getRating() == null ? null : review.getRating().longValue();
            Map<String, String> parameters = new HashMap<>();
            parameters.put("sr", serviceRequestId.toString());
            parameters.put("location", locationId.toString());
            AnalyticsManager.trackEvent(AnalyticsManager.EVENT.RATE_SHOP, null, value, parameters);
            showThankYou();
        }
    }


    @Override
    public void serviceCallFailed(ServiceCall serviceCall, Exception exception) {
        decrementProgressDialog();
        NorrebexUtility.showToast(exception, this);
        // Only a failed detail fetch closes the screen. A failed rating leaves the user on it to
        // try again.
        if (serviceCall == getServiceRequestServiceCall) {
            finish();
        }
    }

    @Override
    public void serviceCallCancelled(ServiceCall serviceCall, Exception exception) {
        // Cancellation only rebalances the progress count, with no message and no finish.
        decrementProgressDialog();
    }


    /**
     * This also rebuilds the review from the current stars and comment. It runs on each rating
     * change and again when the button is pressed, so the comment sent is the one on screen.
     */
    private Boolean validate() {
        UserReview userReview = new UserReview();
        userReview.setService_request_id(serviceRequestId);
        userReview.setLocation_id(locationId);
        userReview.setRating(ratingBar.getRating());
        userReview.setBody(aboutEditText.getText().toString());
        review = userReview;
        // Any non-zero value counts as valid, including half a star.
        if (ratingBar.getRating() != 0) {
            return true;
        }
        return false;
    }

    public void rateServiceButtonPressed(View view) {
        // The review is rebuilt first so the comment sent is whatever is typed now, not the text
        // at the last star change.
        validate();
        try {
            incrementProgressDialogRegular();
            ratingServiceCall = norrebexServiceManager.rateService(review);
        } catch (Exception e) {
            // Rebalances the progress count when the rating call cannot be started. The screen
            // stays open.
            decrementProgressDialog();
            e.printStackTrace();
            NorrebexUtility.showToast(e, this);
        }
    }


    private void collectDataAndPrepareUI(Object result) {

        ServiceRequestResponse serviceRequestResponse = (ServiceRequestResponse) result;
        this.serviceRequestResponse = serviceRequestResponse;
        // The location shown and the location id used for the review and analytics both come from
        // the offer NorrebexUtility picks out of the response.
        Offer offer = NorrebexUtility.getOffer(serviceRequestResponse);
        nameTextView.setText(offer.getLocation().getName());
        locationId = offer.getLocation().getId();
    }

    /**
     * This dialog is the only path that closes the screen after a successful rating, and it does
     * so when OK is tapped.
     */
    private void showThankYou() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.thanks_for_rating)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }
}
