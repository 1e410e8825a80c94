/*
 * Defines a row card for a confirmed service request. It has a header showing the appointment
 * date, a vehicle body, and a footer split into a messages side and a details side.
 * getViewPopulatingData fills in the vehicle name, logo, date and service label. It tags five
 * containers with the row position, and tags views with either "DETAILS" or "MESSAGES" so the
 * action can be read back from whichever view is passed along. showNotificationView then sets the
 * unread-message badge, using the same summary that the rest of the binding reads.
 */
package com.norrebex.vo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.framework.base.RobotoFont;
import com.norrebex.vo.R;
import com.norrebex.vo.application.CarLogoUtility;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;

public class ListRowVehicleServiceConfirmedItem implements ListItem {

    /**
     * Held by reference and queried on each bind, so the date, service label and unread count
     * reflect the summary as it is when the row is populated.
     */
    private final ServiceRequestSummary requestSummaryData;

    public ListRowVehicleServiceConfirmedItem(ServiceRequestSummary data) {
        this.requestSummaryData = data;
    }

    public ServiceRequestSummary getRequestSummaryData() {
        return requestSummaryData;
    }

    @Override
    public int getViewType() {
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_VEHICLE_REPAIR_STATUS_CONFIRMED.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        // A recycled view keeps its previous tags and texts until getViewPopulatingData overwrites
        // them.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_row_vehicle_service_confirmed, null);
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public View getViewPopulatingData(View convertView, int positon) {
        LinearLayout headerLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_header);
        LinearLayout bodyLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_body);
        LinearLayout footerLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_footer);
        LinearLayout footerLeftLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_footer_left_container);
        LinearLayout footerRightLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_footer_right_container);

        TextView headerTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_header_textview);
        TextView headerLine2TextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_header_line2_textview);
        ImageView logoImageView = (ImageView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_body_vehicle_logo_imageview);
        TextView vehicleNameTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_body_vehicle_name_textview);
        TextView serviceRequestedTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_body_vehicle_service_requested_textview);

        TextView footerLeftLeftTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_footer_left_container_left_textview);
        TextView footerRightRightTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_footer_right_container_right_textView);
        TextView footerLeftRightTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_confirmed_footer_left_container_right_textview);

        vehicleNameTextView.setText(NorrebexUtility.vehicleName(getRequestSummaryData().getOwned_vehicle()));
        logoImageView.setImageDrawable(CarLogoUtility.smbLogo(getRequestSummaryData().getOwned_vehicle()));

        headerTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        vehicleNameTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        footerLeftLeftTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        footerRightRightTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        // If getFormattedDate throws any exception, the raw appointment_at value is shown instead,
        // so the header line is never left with the previous row's text.
        try {
            headerLine2TextView.setText(getRequestSummaryData().getFormattedDate());
        } catch (Exception exception) {
            headerLine2TextView.setText(getRequestSummaryData().getAppointment_at());
            exception.printStackTrace();
        }

        String requestedServiceName = NorrebexUtility.getAppendedRequestedServices(getRequestSummaryData());
        String vehicleProgramService = getRequestSummaryData().getVehicle_maintenance_service_request_name();
        // A non-null program name takes precedence, even if empty; only null falls back to the
        // appended requested services.
        if (vehicleProgramService != null) {
            serviceRequestedTextView.setText(vehicleProgramService);
        } else {
            serviceRequestedTextView.setText(requestedServiceName);
        }

        // Position tags go under TAG_POSITION_ID on the five containers but not on the footer text
        // views, so those text views carry only an action tag. The keyed slot is separate from the
        // plain tag set below.
        headerLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        bodyLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        footerLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        footerRightLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        footerLeftLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));

        String detailsString = "DETAILS";
        String messagesString = "MESSAGES";
        // The header, body and the right footer with its text view all map to the details action.
        // The left footer and its left text view map to messages.
        headerLayout.setTag(detailsString);
        bodyLayout.setTag(detailsString);
        footerRightRightTextView.setTag(detailsString);
        footerRightLayout.setTag(detailsString);

        footerLeftLayout.setTag(messagesString);
        footerLeftLeftTextView.setTag(messagesString);

        showNotificationView(footerLeftRightTextView);

        return convertView;
    }

    /**
     * A count of zero hides the badge. Any other count is shown as its decimal string, for example
     * 3 becomes "3". The count must be non-null, because intValue is called on it directly.
     */
    private void showNotificationView(TextView oneLeftMessageLeftNotificationLayout) {
        if (getRequestSummaryData().getUnread_messages().intValue() == 0) {
            oneLeftMessageLeftNotificationLayout.setVisibility(View.GONE);
        } else {
            oneLeftMessageLeftNotificationLayout.setVisibility(View.VISIBLE);
            oneLeftMessageLeftNotificationLayout.setText(getRequestSummaryData().getUnread_messages().toString());
        }
    }
}
