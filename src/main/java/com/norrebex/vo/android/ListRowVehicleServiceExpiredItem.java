/*
 * Binds one expired service request to a list row in two steps. getView supplies a row view,
 * inflating the expired layout only when no recycled view is given. getViewPopulatingData then
 * fills that view from the stored summary. It assumes the view carries this layout's ids, because
 * it casts whatever findViewById returns. Every widget state is set again on each bind, and each
 * clickable area is tagged with the row position and one action string for a click handler to
 * read.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;

/**
 * Row for an expired service request: "expired" header, vehicle, requested services, and a
 * "reactivate" footer. Header, body and footer all carry the position and "REACTIVATE" tags.
 */
public class ListRowVehicleServiceExpiredItem implements ListItem {

    /**
     * Set once in the constructor and read on every bind; a null summary makes
     * getViewPopulatingData throw NullPointerException at its first getter call.
     */
    private final ServiceRequestSummary requestSummaryData;

    public ListRowVehicleServiceExpiredItem(ServiceRequestSummary data) {
        this.requestSummaryData = data;
    }

    public ServiceRequestSummary getRequestSummaryData() {
        return requestSummaryData;
    }

    @Override
    public int getViewType() {
        // The value is the enum constant's ordinal, so it shifts if RowType's constants are
        // reordered or one is inserted before this one.
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_VEHICLE_REPAIR_STATUS_EXPIRED.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            // With a null parent, the root's layout_ attributes are not applied at inflation; the
            // row is only created here and is filled later by getViewPopulatingData.
            view = inflater.inflate(R.layout.list_row_vehicle_service_expired, null);
        } else {
            // A recycled view is returned as is and still shows its previous row's data until
            // getViewPopulatingData runs.
            view = convertView;
        }
        return view;
    }

    @Override
    public View getViewPopulatingData(View convertView, int positon) {
        // The views are looked up again on each bind, with no cached holder; each cast throws
        // ClassCastException if the layout uses another widget class for that id, and this footer
        // must be a RelativeLayout.
        LinearLayout headerLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_header);
        LinearLayout bodyLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body);
        RelativeLayout footerLayout = (RelativeLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer2);

        TextView headerTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_header_line1_textview);
        ImageView logoImageView = (ImageView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body_vehicle_logo_imageview);
        TextView vehicleNameTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body_vehicle_name_textview);
        TextView serviceRequestedTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body_vehicle_service_requested_textview);
        TextView footerTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer2_textview);
        ImageView footerImageView = (ImageView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer2_imageview);

        vehicleNameTextView.setText(NorrebexUtility.vehicleName(getRequestSummaryData().getOwned_vehicle()));
        logoImageView.setImageDrawable(CarLogoUtility.smbLogo(getRequestSummaryData().getOwned_vehicle()));

        headerTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        vehicleNameTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        serviceRequestedTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
        footerTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        headerLayout.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusDarkGray));
        headerTextView.setText(NorrebexApplication.getContext().getString(R.string.expired));

        String requestedServiceName = NorrebexUtility.getAppendedRequestedServices(getRequestSummaryData());
        String vehicleProgramService = getRequestSummaryData().getVehicle_maintenance_service_request_name();
        // A maintenance-program name, when present, takes priority over the joined list of
        // requested services.
        if (vehicleProgramService != null) {
            serviceRequestedTextView.setText(vehicleProgramService);
        } else {
            serviceRequestedTextView.setText(requestedServiceName);
        }

        footerLayout.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusLightGray));
        footerTextView.setText(NorrebexApplication.getContext().getString(R.string.reactivate));
        // Set on every bind rather than left to the layout default, so the icon is visible
        // whatever state the view had before.
        footerImageView.setVisibility(View.VISIBLE);

        // The keyed tag stores the adapter position on each area; the unkeyed tag set below lives
        // in a separate slot and names the action.
        headerLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        bodyLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        footerLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));

        // The same string goes on all three areas, so a listener reading the unkeyed tag gets one
        // action whichever part of the row is tapped.
        String reactivateString = "REACTIVATE";
        headerLayout.setTag(reactivateString);
        bodyLayout.setTag(reactivateString);
        footerLayout.setTag(reactivateString);

        return convertView;
    }
}
