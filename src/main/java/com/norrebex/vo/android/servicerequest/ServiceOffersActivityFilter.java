/*
 * Lets the user narrow a service request's offers by price, distance, minimum rating, a
 * recommended switch and four amenity toggles, then returns the edited filter. onCreate loads the
 * response and the incoming filter into an OfferSorter. setupUI then derives slider ranges from
 * the offers and fills any null filter values, and refreshUI pushes the filter onto the widgets.
 * Every widget change writes into the shared offerSorter.filter and calls refreshFilterButton,
 * which reruns an OfferListProcessor over all offers to show a match count. The Apply button hands
 * back the filter and the last count as the activity result.
 */
package com.norrebex.vo.android.servicerequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.appyvet.rangebar.IRangeBarFormatter;
import com.appyvet.rangebar.RangeBar;
import com.norrebex.framework.base.ActionBarActivityAction;
import com.norrebex.framework.base.NorrebexBaseActivity;
import com.norrebex.vo.R;
import com.norrebex.vo.android.ListRowServiceOffersItem;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ServiceOffersActivityFilter extends NorrebexBaseActivity {

	private TextView textPriceMin, textPriceMax, textDistance, textRating, textAmenityDropOff,
					 textAmenityLoaner, textAmenityWifi, textAmenityShuttle;
	private Button buttonQuotes;
	private RangeBar rangeBarPrice, rangeBarDistance, rangeBarRating;
	private Switch switchRecommended;

	/**
	 * Slider ranges computed in setupUI. They are null until its loop runs; afterwards the price
	 * pair holds the totals divided by 100, not raw totals.
	 */
	private Number priceLowerBound, priceUpperBound, distanceLowerBound, distanceUpperBound;
	private OfferSorter offerSorter;
	/**
	 * Match count returned on Apply. It starts as the unfiltered offer count and is replaced each
	 * time the processor listener reports.
	 */
	private int filteredCount;

	private ArrayList<Offer> offers;

	private ServiceRequestResponse serviceRequestResponse;

	/**
	 * Renders a number such as 51 as "$ 51.00" for the price labels.
	 */
	DecimalFormat dollarFormat = new DecimalFormat("$ 0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vo_servicerequest_serviceoffers_filter);
		setActivityUpStyle(ActionBarActivityAction.ACTION_HOME_UP);

		Intent intent = getIntent();
        serviceRequestResponse = intent.getParcelableExtra("ServiceResponse");

		this.offers = serviceRequestResponse.getOffers();
		offerSorter = new OfferSorter(this, serviceRequestResponse);

		// The caller's filter is used as it arrives. Only its null price, distance and rating
		// fields get defaults, in setupUI.
		offerSorter.filter = getIntent().getExtras().getParcelable("OfferFilter");
		filteredCount = offers.size();

		/** Views **/
		textPriceMin = (TextView) findViewById(R.id.quotefilter_text_pricemin);
		textPriceMax = (TextView) findViewById(R.id.quotefilter_text_pricemax);
		textDistance = (TextView) findViewById(R.id.quotefilter_text_distance);
		textRating = (TextView) findViewById(R.id.quotefilter_text_rating);
		switchRecommended = (Switch) findViewById(R.id.quotefilter_switch_recommended);

		textAmenityDropOff = (TextView) findViewById(R.id.requestsummary_dropoffTextView);
		textAmenityLoaner = (TextView) findViewById(R.id.requestsummary_loanerTextView);
		textAmenityWifi = (TextView) findViewById(R.id.requestsummary_wifiTextView);
		textAmenityShuttle = (TextView) findViewById(R.id.requestsummary_shuttleTextView);

		buttonQuotes = (Button) findViewById(R.id.quotefilter_button_quotes);
		rangeBarPrice = (RangeBar) findViewById(R.id.quotefilter_rangeseekbar_price);
		rangeBarDistance = (RangeBar) findViewById(R.id.quotefilter_rangeseekbar_distance);
		rangeBarRating = (RangeBar) findViewById(R.id.quotefilter_rangeseekbar_rating);

		// All views must be looked up before this, because setupUI attaches listeners to them and
		// writes into them.
		setupUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.reset, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

		// The bounds are nulled because setupUI's loop only widens bounds that are already set,
		// and these still hold the scaled values from the last run.
		if (id == R.id.reset) {
			priceLowerBound = null;
			priceUpperBound = null;
			distanceLowerBound = null;
			distanceUpperBound = null;
			offerSorter.resetFilters();
			setupUI();
		}

        return super.onOptionsItemSelected(item);
    }

	/**
	 * Needs the filter's price, distance and rating fields to be non-null, which setupUI ensures
	 * before calling this. Price pins are rounded outward, so a minimum of 12.6 and a maximum of
	 * 40.2 show as 12 and 41. The distance and rating bars each get a single pin, at the maximum
	 * distance and the minimum rating.
	 */
	private void refreshUI() {
		switchRecommended.setChecked(offerSorter.filter.requiresNorrebexRecommended);
		rangeBarPrice.setRangePinsByValue((float) Math.floor(offerSorter.filter.priceMinimum.doubleValue()), (float) Math.ceil(offerSorter.filter.priceMaximum.doubleValue()));
		rangeBarDistance.setSeekPinByValue(offerSorter.filter.distanceMaximum.floatValue());
		rangeBarRating.setSeekPinByValue(offerSorter.filter.ratingMinimum.floatValue());
		refreshAmenities();
		refreshFilterButton();
	}

	private void setupUI() {
		// determine price and distance bounds for the seekbars
		for (int i = 0; i < offers.size(); i++) {
			Offer theOffer = offers.get(i);
			if (priceLowerBound == null || theOffer.getTotal_price().floatValue() < priceLowerBound.floatValue()) {
				priceLowerBound = theOffer.getTotal_price();
			}
			if (priceUpperBound == null || theOffer.getTotal_price().floatValue() > priceUpperBound.floatValue()) {
				priceUpperBound = theOffer.getTotal_price();
			}

			Double distance = serviceRequestResponse.milesDistanceDouble(this, theOffer.getLocation());
			if (distance == null) {
				distance = 0.0;
			}

			if (distanceLowerBound == null || distance.floatValue() < distanceLowerBound.floatValue()) {
				distanceLowerBound = distance.floatValue();
			}
			if (distanceUpperBound == null || distance.floatValue() > distanceUpperBound.floatValue()) {
				distanceUpperBound = distance.floatValue();
			}
		}

		// Prices are divided by 100, with the low end rounded down and the high end rounded up:
		// totals of 12345 and 25010 give a range of 123 to 251. The ends meet only when both are
		// exact multiples of 100, say all 5000, which gives 50 and 50; the step below then makes
		// the range 50 to 51.
		priceLowerBound = Math.floor(priceLowerBound.floatValue() / 100.0f);
		priceUpperBound = Math.ceil(priceUpperBound.floatValue() / 100.0f);
		if (priceUpperBound.doubleValue() == priceLowerBound.doubleValue()) {
			// if price bounds are same, set the end to be 1 more than the start
			priceUpperBound = priceLowerBound.doubleValue() + 1.0;
		}

		// The switch only updates the filter and the count. Its checked state is set later, in
		// refreshUI.
		switchRecommended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				offerSorter.filter.requiresNorrebexRecommended = isChecked;
				refreshFilterButton();
			}
		});

		textPriceMin.setText(dollarFormat.format(priceLowerBound));
		textPriceMax.setText(dollarFormat.format(priceUpperBound));
		rangeBarPrice.setTickEnd(priceUpperBound.floatValue());
		rangeBarPrice.setTickStart(priceLowerBound.floatValue());

		// Null filter ends take the bar's full range, so an unset filter spans the whole bar.
		// Values the caller passed in are kept.
		if (offerSorter.filter.priceMinimum == null) {
			offerSorter.filter.priceMinimum = rangeBarPrice.getTickStart();
		}
		if (offerSorter.filter.priceMaximum == null) {
			offerSorter.filter.priceMaximum = rangeBarPrice.getTickEnd();
		}

		rangeBarPrice.setFormatter(new IRangeBarFormatter() {
			@Override
			public String format(String s) {
				return "$ " + s;
			}
		});

		// Pin labels arrive as strings and are parsed back to floats. They are written both to the
		// labels and to the filter before the recount.
		rangeBarPrice.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar,
											  int leftPinIndex,
											  int rightPinIndex,
											  String leftPin,
											  String rightPin) {
				Float minPrice = Float.parseFloat(leftPin);
				Float maxPrice = Float.parseFloat(rightPin);

				textPriceMin.setText(dollarFormat.format(minPrice));
				textPriceMax.setText(dollarFormat.format(maxPrice));
				offerSorter.filter.priceMinimum = minPrice;
				offerSorter.filter.priceMaximum = maxPrice;
				refreshFilterButton();
			}
		});

		// distance seekbar
		Float minDistance = distanceLowerBound.floatValue();
		Float maxDistance = distanceUpperBound.floatValue();
		if (minDistance.equals(maxDistance)) {
			// if distance values are same, set the end to be 1 more than the start
			maxDistance = minDistance + 1.0f;
		}
		rangeBarDistance.setTickEnd(maxDistance);
		rangeBarDistance.setTickStart(minDistance);

		if (offerSorter.filter.distanceMinimum == null) {
			offerSorter.filter.distanceMinimum = rangeBarDistance.getTickStart();
		}
		if (offerSorter.filter.distanceMaximum == null) {
			offerSorter.filter.distanceMaximum = rangeBarDistance.getTickEnd();
		}

		rangeBarDistance.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar,
											  int leftPinIndex,
											  int rightPinIndex,
											  String leftPin,
											  String rightPin) {
				// Both pins are stored in the filter, but only the right pin's value is shown,
				// with a " mi." suffix.
				offerSorter.filter.distanceMinimum = Double.parseDouble(leftPin);
				offerSorter.filter.distanceMaximum = Double.parseDouble(rightPin);

				textDistance.setText(rightPin + " mi.");

				refreshFilterButton();
			}
		});

		// rating seekbar
		rangeBarRating.setTickEnd(5.0f);
		rangeBarRating.setTickStart(0.0f);

		if (offerSorter.filter.ratingMinimum == null) {
			offerSorter.filter.ratingMinimum = rangeBarRating.getTickStart();
		}

		rangeBarRating.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onRangeChangeListener(RangeBar rangeBar,
											  int leftPinIndex,
											  int rightPinIndex,
											  String leftPin,
											  String rightPin) {

				// The minimum rating is read from the right pin, and the label truncates it: 0 or
				// 0.5 shows "Any", 1 gives "1 star" and 3.5 gives "3 stars".
				offerSorter.filter.ratingMinimum = Double.parseDouble(rightPin);
				textRating.setText(offerSorter.filter.ratingMinimum.intValue() == 0 ? "Any" : offerSorter.filter.ratingMinimum.intValue()  > 1 ? offerSorter.filter.ratingMinimum.intValue() + " stars" : offerSorter.filter.ratingMinimum.intValue() + " star");

				refreshFilterButton();
			}
		});

		// Runs last, once the filter's null fields have been filled above.
		refreshUI();
	}

	/**
	 * Recounts matches by running an OfferListProcessor over the full offer list from the
	 * response, using the current sorter. The listener, not this method, updates filteredCount and
	 * the button text, such as "4 quotes - Apply".
	 */
	private void refreshFilterButton() {

		OfferListProcessor.OfferListProcessorListener offerListProcessorListener = new OfferListProcessor.OfferListProcessorListener() {
			@Override
			public void onOffersProcessed(ArrayList<ListRowServiceOffersItem> listItems) {
				filteredCount = listItems.size();
				buttonQuotes.setText(Integer.toString(listItems.size()) + " quotes - Apply");
			}
		};
		OfferListProcessor newOfferListProcessor = new OfferListProcessor(serviceRequestResponse.getOffers(), offerSorter, 0, serviceRequestResponse, this, offerListProcessorListener);
		newOfferListProcessor.execute();
	}

	/**
	 * Each amenity handler flips one required flag in the filter, redraws that amenity's icon and
	 * recounts.
	 */
	public void dropoffButtonClicked(View view) {
		offerSorter.filter.requiresDropoff = !offerSorter.filter.requiresDropoff;
		refreshDropOffButtonImage();
		refreshFilterButton();
	}

	/**
	 * Shows the shared selected drawable when drop-off is required and the amenity_early icon when
	 * it is not. The other amenity refresh methods follow the same rule with their own icons.
	 */
	private void refreshDropOffButtonImage() {
		int imageId = checkedImage();
		if (!this.offerSorter.filter.requiresDropoff) {
			imageId = R.drawable.amenity_early;
		}
		textAmenityDropOff.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
	}

	public void loanerButtonClicked(View view) {
		offerSorter.filter.requiresLoaner = !offerSorter.filter.requiresLoaner;
		refreshLoanerImage();
		refreshFilterButton();
	}

	private void refreshLoanerImage() {
		int imageId = checkedImage();
		if (!this.offerSorter.filter.requiresLoaner) {
			imageId = R.drawable.amenity_loaner;
		}
		textAmenityLoaner.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
	}

	public void wifiButtonClicked(View view) {
		offerSorter.filter.requiresWifi = !offerSorter.filter.requiresWifi;
		refreshWifiImage();
		refreshFilterButton();
	}

	private void refreshWifiImage() {
		int imageId = checkedImage();
		if (!this.offerSorter.filter.requiresWifi) {
			imageId = R.drawable.amenity_wifi;
		}
		textAmenityWifi.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
	}

	public void shuttleButtonClicked(View view) {
		offerSorter.filter.requiresShuttle = !offerSorter.filter.requiresShuttle;
		refreshShuttleImage();
		refreshFilterButton();
	}

	private void refreshShuttleImage() {
		int imageId = checkedImage();
		if (!this.offerSorter.filter.requiresShuttle) {
			imageId = R.drawable.amenity_shuttle;
		}
		textAmenityShuttle.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
	}

	private int checkedImage() {
		return R.drawable.amenity_selected;
	}

	/**
	 * Redraws all four amenity icons from the filter, so they match it after it is loaded or
	 * reset.
	 */
	private void refreshAmenities() {
		refreshLoanerImage();
		refreshDropOffButtonImage();
		refreshShuttleImage();
		refreshWifiImage();
	}

	/**
	 * Returns the edited filter and a count with RESULT_OK. The count is whatever the listener
	 * last set, or the unfiltered total if no recount has reported.
	 */
	public void filterQuotesButtonClicked(View view) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("OfferFilter", offerSorter.filter);
		returnIntent.putExtra("FilteredCount", filteredCount);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
