/*
 * Static helpers for the app's screens. They turn vehicles, offers and service-request data into
 * display text and into filtered, sorted lists, and they format numbers and distances. They also
 * report exceptions as a toast or a no-connection dialog, draw map-marker bitmaps, and attach
 * typeface-switching text watchers to each EditText under a view. The methods do not call one
 * another; the only shared state is the static icon generator that getMapPin reconfigures on every
 * call.
 */
package com.norrebex.vo.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.maps.android.ui.IconGenerator;
import com.norrebex.framework.base.INorrebexTextWatcherCallBack;
import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.framework.model.users.Offer;
import com.norrebex.vo.framework.model.users.Service;
import com.norrebex.vo.framework.model.users.ServiceRequestSummaries;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;
import com.norrebex.vo.framework.model.vehicles.Vehicle;
import com.norrebex.vo.framework.service.NoConnectivityException;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.service.ServiceResponseException;
import com.norrebex.vo.framework.service.users.ServiceRequestResponse;
import com.norrebex.vo.framework.utils.AndroidUtil;
import com.norrebex.vo.framework.utils.StringUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>
 * Application custom utilities
 * </p>
 */

public class NorrebexUtility {

    /**
     * One generator is shared by every getMapPin call. Each call resets its background and content
     * view before makeIcon, so a pin shows only that call's text. It is built when the class first
     * loads, so NorrebexApplication.getContext() must already return a context then.
     */
    private static IconGenerator mIconGenerator = new IconGenerator(NorrebexApplication.getContext());

    /**
     * A null vehicle gives "DELETED VEHICLE". A non-empty nick name is used alone. Otherwise the
     * year (if non-null and non-zero), make and model are appended, each followed by a space, so
     * year 2015, make "Honda", model "Civic" gives "2015 HONDA CIVIC " with a trailing space. If
     * every part is empty the result is "". The result is upper-cased in every case.
     */
    public static String vehicleName(Vehicle vehicle) {
        StringBuilder vehicle_name = new StringBuilder();
        if (vehicle == null) {
            vehicle_name.append("Deleted Vehicle");
        } else {
            if (!StringUtil.isEmpty(vehicle.getNick_name())) {
                vehicle_name.append(vehicle.getNick_name());
            }

            if (StringUtil.isEmpty(vehicle_name.toString())) {
                if (vehicle.getYear() != null && vehicle.getYear().intValue() != 0) {
                    vehicle_name.append(vehicle.getYear() + " ");
                }
                if (!StringUtil.isEmpty(vehicle.getMake())) {
                    vehicle_name.append(vehicle.getMake() + " ");
                }
                if (!StringUtil.isEmpty(vehicle.getModel())) {
                    vehicle_name.append(vehicle.getModel() + " ");
                }
            }
        }
        return vehicle_name.toString().toUpperCase();
    }

    /**
     * "N/A" in any letter case maps to -1, which marks a missing rating. Any other text goes to
     * Float.parseFloat, so "4.5" gives 4.5f and non-numeric text throws NumberFormatException. A
     * null value fails on the equalsIgnoreCase call.
     */
    public static float ratingFromString(String value) {
        return value.equalsIgnoreCase("N/A") ? -1 : Float.parseFloat(value);
    }

    /**
     * distanceTo returns metres, which are converted to miles and rounded to hundredths. For
     * example, 5000 m times 0.0006213712 is 3.106856; times 100 is 310.6856, which Math.round
     * makes 311, giving 3.11.
     */
    public static Double distanceFromToLocation(Location location1, Location location2) {
        double distance = location1.distanceTo(location2);

        // metres to miles
        double convertedDistance = 0.0006213712;
        distance = distance * convertedDistance;
        distance = Math.round(distance * 100);
        distance = distance / 100.0;

        return distance;
    }

    /**
     * The "instant" and "warranty" icons always come first when their flags are set. Each amenity
     * then adds at most one icon, by a case-insensitive substring test in the order wifi, early,
     * loaner, shuttle. So "Early shuttle" yields only "early", and an amenity matching none adds
     * nothing. Two amenities matching the same word add that icon twice. The amenities list must
     * be non-null.
     */
    public static ArrayList<String> getAmenitiesIcons(ArrayList<String> amenities, boolean hasWarrant, boolean instant) {
        ArrayList<String> icons = new ArrayList<>();

        if(instant) {
            icons.add("instant");
        }
        if (hasWarrant) {
            icons.add("warranty");
        }

        for(String amenitiesValue : amenities) {
            String value = amenitiesValue.toLowerCase();

            if(value.contains("wifi")) {
                icons.add("wifi");
            } else if(value.contains("early")) {
                icons.add("early");
            } else if(value.contains("loaner")) {
                icons.add("loaner");
            }  else if(value.contains("shuttle")) {
                icons.add("shuttle");
            }
        }

        return icons;
    }

    /**
     * Returns the first offer in list order whose status is "settled" or "accepted", ignoring
     * case, or null when none matches. Each offer's status must be non-null.
     */
    public static Offer getOffer(ServiceRequestResponse request) {

        for (Offer offer : request.getOffers()) {
            if (offer.getStatus().equalsIgnoreCase("settled")
                    || offer.getStatus().equalsIgnoreCase("accepted")) {
                return offer;
            }
        }

        return null;
    }

    /**
     * Drops summaries that are both settled and reviewed, and every withdrawn one; a settled but
     * unreviewed request is kept. The remaining list replaces the one on the same object passed
     * in, so the caller's object is changed, and that object is returned.
     */
    public static ServiceRequestSummaries filterServiceRequestSummaries(ServiceRequestSummaries serviceRequests) {

        ArrayList<ServiceRequestSummary> filteredServiceRequest = new ArrayList<>();

        for (ServiceRequestSummary request : serviceRequests.getServiceRequestSummaries()) {

            if (request.getStandardizedStatus().equalsIgnoreCase("settled")
                    && request.isReviewed()) {
                continue;
            }

            if (request.getStandardizedStatus().equalsIgnoreCase("withdrawn")) {
                continue;
            }

            filteredServiceRequest.add(request);
        }

        // Sorts by ServiceRequestSummary's own natural ordering. Collections.sort is stable, so
        // equal elements keep their filtered order.
        Collections.sort(filteredServiceRequest);

        serviceRequests.setServiceRequestSummaries(filteredServiceRequest);

        return serviceRequests;
    }

    /**
     * Only prefixes the text and does no number formatting, so "12.5" gives "$12.5".
     */
    public static String getDollarValue(String value) {
        return "$" + value;
    }

    /**
     * The pattern "#.00" drops the leading zero, so values from 0 up to but not including 1 use
     * "0.00". This makes 0.5 give "0.50" instead of ".50". Other values give, for example, 3.14159
     * → "3.14" and 1234.5 → "1234.50", with no grouping separators.
     */
    public static String getTwoDecimalPlaceValue(Number value) {
        DecimalFormat df = new DecimalFormat("#.00");
        DecimalFormat df2 = new DecimalFormat("0.00");

        if (value.doubleValue() >= 0 && value.doubleValue() < 1) {
            return df2.format(value.doubleValue());
        } else {
            return df.format(value.doubleValue());
        }
    }

    /**
     * A null exception shows nothing. Connection failures open the no-connection dialog instead of
     * a toast.
     */
    public static void showToast(Exception e, Context context) {
        if (e == null) {
            return;
        }

        if (e instanceof NoConnectivityException || e instanceof UnknownHostException
                || e instanceof SocketTimeoutException) {
            AndroidUtil.showNoConnectionDialog(context);
            return;
        }

        // Only ServiceResponseException and ServiceException with a non-empty message show that
        // message. Every other exception type, or an empty message, falls through to the generic
        // text.
        String message = "";

        if ((e instanceof ServiceResponseException || e instanceof ServiceException)
                && !StringUtil.isEmpty(e.getMessage())) {
            message = e.getMessage();
        }


        if (message == null || message.length() < 1) {
            message = "An unknown error has occurred. Please try again later!";
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }

    public static void showToast(Activity context, String message){
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each call sets the pin drawable as the shared generator's background and builds a fresh
     * centred TextView as its content. makeIcon then draws the generator's current background and
     * content, so the bitmap holds only this call's text. setPadding takes pixels: 20 on the left
     * and 10 on the other sides.
     */
    public static Bitmap getMapPin(Context mContext, String comment) {
        mIconGenerator.setBackground(mContext.getResources().getDrawable(R.drawable.pin));
        TextView textView = new TextView(mContext);
        textView.setText(comment);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(mContext.getResources().getColor(R.color.barLightColor));
        textView.setPadding(20, 10, 10, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        mIconGenerator.setContentView(textView);

        return mIconGenerator.makeIcon();
    }

    /**
     * Joins the names with " - " and puts no separator after the last one, so ["Oil change",
     * "Brakes"] gives "Oil change - Brakes". An empty list gives "".
     */
    public static String getAppendedRequestedServices(ServiceRequestSummary request) {

        ArrayList<String> services = request.getRequested_services();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < services.size(); i++) {
            if (i == (services.size() - 1)) {
                builder.append(services.get(i));
            } else {
                builder.append(services.get(i) + " - ");
            }
        }
        return builder.toString();
    }

    /**
     * Works the same way, but joins each Service's getName().
     */
    public static String getAppendedRequestedServices(ServiceRequestResponse request) {

        ArrayList<Service> services = request.getServices();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < services.size(); i++) {
            if (i == (services.size() - 1)) {
                builder.append(services.get(i).getName());
            } else {
                builder.append(services.get(i).getName() + " - ");
            }
        }
        return builder.toString();
    }

    /**
     * Walks the view tree depth-first, recursing into each nested ViewGroup. Each EditText found
     * starts with the light typeface if empty and gets a watcher that switches between light and
     * regular, then forwards the event to the callback with that EditText. Calling this twice on
     * the same tree adds a second watcher, so each event is forwarded twice.
     */
    public static void setToAllEditTextTextWatcher(final INorrebexTextWatcherCallBack activity, ViewGroup vg) {

        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = vg.getChildAt(i);

            if (view instanceof ViewGroup) {
                setToAllEditTextTextWatcher(activity, (ViewGroup) view);
            }

            if (view instanceof EditText) {
                final EditText editText = (EditText) view;
                if (editText.getText().toString().length() == 0) {
                    editText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.LIGHT));
                }

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // In beforeTextChanged the EditText still holds the old text, so this
                        // choice reflects the text before the edit. onTextChanged and
                        // afterTextChanged see the new text.
                        if (editText.getText().toString().length() == 0) {
                            editText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.LIGHT));
                        } else {
                            editText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
                        }

                        activity.beforeTextChanged(editText, charSequence, i, i1, i2);
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (editText.getText().toString().length() == 0) {
                            editText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.LIGHT));
                        } else {
                            editText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
                        }
                        activity.onTextChanged(editText, charSequence, i, i1, i2);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editText.getText().toString().length() == 0) {
                            editText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.LIGHT));
                        } else {
                            editText.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
                        }
                        activity.afterTextChanged(editText, editable);
                    }
                });
            }
        }
    }

    /**
     * Inflates the marker layout with no parent, sets the text, measures it with no size limit,
     * lays it out at its measured size and draws it into a transparent ARGB_8888 bitmap. A layout
     * that measures to zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap makeIcon(Context context, String name) {

        ViewGroup c = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.google_map_marker_view, null);
        ((TextView) c.findViewById(R.id.google_map_marker_textview)).setText(name);

        // getMode(0) is UNSPECIFIED, so the view measures to its content's natural size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.getMode(0));
        c.measure(spec, spec);
        int measuredWidth = c.getMeasuredWidth();
        int measuredHeight = c.getMeasuredHeight();

        c.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap b = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        b.eraseColor(0x00000000);
        Canvas canvas = new Canvas(b);
        c.draw(canvas);

        return b;
    }

    /**
     * Only ConnectionResult.SUCCESS counts. Any other code, such as missing, outdated or disabled
     * services, returns false.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        int googlePlayServiceAvail = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (googlePlayServiceAvail == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the system display density rather than an app context. The added 0.5 rounds positive
     * results to the nearest integer before truncation, so 3 dp at density 1.5 gives 4.5 + 0.5 = 5
     * px.
     */
    public static int convertDpToPixel(int dp) {
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        return px;
    }

    /**
     * The soft keyboard is hidden through the focused view's window token. With no focused view,
     * the method does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
