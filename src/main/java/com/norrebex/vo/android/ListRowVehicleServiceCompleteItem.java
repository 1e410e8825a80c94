/*
 * Defines a row card for a completed service request, split into header, body and footer sections.
 * getViewPopulatingData shows the vehicle name and logo from the request's owned vehicle, plus a
 * service label: the maintenance-program name if there is one, otherwise the appended requested
 * services. It then puts two tags on each of the three sections: the row position under the
 * TAG_POSITION_ID key, and the action name "REVIEW" as the plain tag. This lets any code that
 * receives one of those views read back both the row and the action.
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
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;

public class ListRowVehicleServiceCompleteItem implements ListItem {

    /**
     * The summary is kept by reference and read again on every bind, so changes to it show up the
     * next time the row is populated.
     */
    private final ServiceRequestSummary requestSummaryData;

    public ListRowVehicleServiceCompleteItem(ServiceRequestSummary data) {
        this.requestSummaryData = data;
    }

    public ServiceRequestSummary getRequestSummaryData() {
        return requestSummaryData;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_VEHICLE_REPAIR_STATUS_COMPLETE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // Only a missing view is inflated; a recycled view still holds the previous item's data
        // until getViewPopulatingData runs.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_vehicle_service_complete, null);
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public View getViewPopulatingData(View convertView, int positon) {
        LinearLayout headerLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_header);
        LinearLayout bodyLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_body);
        RelativeLayout footerLayout = (RelativeLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_footer);

        TextView headerTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_header_textview);
        ImageView logoImageView = (ImageView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_body_vehicle_logo_imageview);
        TextView vehicleNameTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_body_vehicle_name_textview);
        TextView serviceRequestedTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_body_vehicle_service_requested_textview);
        TextView footerTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_complete_footer_textview);

        vehicleNameTextView.setText(NorrebexUtility.vehicleName(getRequestSummaryData().getOwned_vehicle()));
        logoImageView.setImageDrawable(CarLogoUtility.smbLogo(getRequestSummaryData().getOwned_vehicle()));

        // Fonts are set on each bind so that recycled rows match newly inflated ones.
        headerTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        vehicleNameTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        footerTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        String requestedServiceName = NorrebexUtility.getAppendedRequestedServices(getRequestSummaryData());
        String vehicleProgramService = getRequestSummaryData().getVehicle_maintenance_service_request_name();
        // Same precedence as in the repair history: a non-null program name wins even if empty,
        // and only null falls back to the requested services string.
        if (vehicleProgramService != null) {
            serviceRequestedTextView.setText(vehicleProgramService);
        } else {
            serviceRequestedTextView.setText(requestedServiceName);
        }

        // The keyed tag and the plain tag are separate slots on a View, so the position stored
        // here is not overwritten by the "REVIEW" tag set below. Both are rewritten on each bind
        // because a recycled row carries the tags of its last position.
        headerLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        bodyLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        footerLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));

        // All three sections share one action name, so any of them identifies the review action
        // for this row.
        String reviewServiceString = "REVIEW";
        headerLayout.setTag(reviewServiceString);
        bodyLayout.setTag(reviewServiceString);
        footerLayout.setTag(reviewServiceString);

        return convertView;
    }
}
