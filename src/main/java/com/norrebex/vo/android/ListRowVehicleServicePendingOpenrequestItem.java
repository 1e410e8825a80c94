/*
 * Binds one service request that is open for offers to a list row in two steps. getView supplies a
 * row view, inflating the open-request layout only when no recycled view is given, and
 * getViewPopulatingData fills it from the stored summary. Besides the vehicle name, logo and
 * service text, the bind shows two counts from the summary: offers in the right footer and unread
 * messages in the left one. Each badge is hidden when its count is zero. Each of the four
 * clickable areas is tagged with the row position and an action string: MESSAGES on the left
 * footer and OFFERS on the others.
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
import com.norrebex.vo.application.NorrebexApplication;
import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;

/**
 * Row for a service request open for offers: "open request" header, vehicle, requested services,
 * and a footer split into a messages side with an unread count and an offers side with an
 * offers-count badge.
 */
public class ListRowVehicleServicePendingOpenrequestItem implements ListItem {

    /**
     * Read on every bind; the summary and both its offers and unread counts must be non-null,
     * because each count is unboxed with intValue.
     */
    private final ServiceRequestSummary requestSummaryData;

    public ListRowVehicleServicePendingOpenrequestItem(ServiceRequestSummary data) {
        this.requestSummaryData = data;
    }

    public ServiceRequestSummary getRequestSummaryData() {
        return requestSummaryData;
    }

    @Override
    public int getViewType() {
        // The value is the ordinal of this RowType constant, so reordering the enum's constants
        // changes it.
        return BaseListViewArrayAdapter.RowType.LIST_ITEM_VEHICLE_REPAIR_STATUS_PENDING_OPENREQUEST.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            // With a null parent, the root's layout_ attributes are not applied; filling happens
            // later in getViewPopulatingData.
            view = inflater.inflate(R.layout.list_row_vehicle_service_pending_openrequest, null);
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public View getViewPopulatingData(View convertView, int positon) {
        // Views are fetched afresh on each bind; the four containers must be LinearLayouts in the
        // layout, or the casts throw ClassCastException.
        LinearLayout headerLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_header);
        LinearLayout bodyLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body);
        LinearLayout footerLeftLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer1_left_container);
        LinearLayout footerRightLayout = (LinearLayout) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer1_right_container);

        TextView headerTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_header_line1_textview);
        ImageView logoImageView = (ImageView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body_vehicle_logo_imageview);
        TextView vehicleNameTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body_vehicle_name_textview);
        TextView serviceRequestedTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_body_vehicle_service_requested_textview);

        TextView footerLeftLeftTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer1_left_container_left_textview);
        TextView footerLeftRightTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer1_left_container_right_textview);
        // This row's right footer has two texts, the offers badge on the left and the offers label
        // on the right, unlike the pending-confirmation row, which fetches only the right one.
        TextView footerRightLeftTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer1_right_container_left_textView);
        TextView footerRightRightTextView = (TextView) convertView
                .findViewById(R.id.list_row_vehicle_service_status_footer1_right_container_right_textView);

        vehicleNameTextView.setText(NorrebexUtility.vehicleName(getRequestSummaryData().getOwned_vehicle()));
        logoImageView.setImageDrawable(CarLogoUtility.smbLogo(getRequestSummaryData().getOwned_vehicle()));

        // Every label here, the offers badge included, is set to MEDIUM except the service line;
        // the unread badge keeps the layout's font.
        headerTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        vehicleNameTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        serviceRequestedTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
        footerLeftLeftTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        footerRightLeftTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
        footerRightRightTextView.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));

        // The header and the right footer share servicePendingColor, the same color the
        // pending-confirmation row uses.
        headerLayout.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.servicePendingColor));
        headerTextView.setText(NorrebexApplication.getContext().getString(R.string.open_request));

        String requestedServiceName = NorrebexUtility.getAppendedRequestedServices(getRequestSummaryData());
        String vehicleProgramService = getRequestSummaryData().getVehicle_maintenance_service_request_name();
        // A maintenance-program name, when present, takes priority over the joined list of
        // requested services.
        if (vehicleProgramService != null) {
            serviceRequestedTextView.setText(vehicleProgramService);
        } else {
            serviceRequestedTextView.setText(requestedServiceName);
        }

        footerLeftLayout.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusLightGray));
        footerRightLayout.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.servicePendingColor));
        // Zero hides the offers badge; otherwise the count shows as plain digits beside the offers
        // label, so 3 offers shows "3".
        if (getRequestSummaryData().getOffers_count().intValue() != 0) {
            footerRightLeftTextView.setVisibility(View.VISIBLE);
            footerRightLeftTextView.setText(getRequestSummaryData().getOffers_count().toString());
        } else {
            // GONE rather than INVISIBLE, so an empty badge takes no space beside the offers
            // label.
            footerRightLeftTextView.setVisibility(View.GONE);
        }
        footerRightRightTextView.setText(NorrebexApplication.getContext().getString(R.string.offers));

        // The position goes under the id-resource key; the unkeyed tags set below live in a
        // separate slot and name the action.
        headerLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        bodyLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        footerLeftLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));
        footerRightLayout.setTag(R.id.TAG_POSITION_ID, new Integer(positon));

        // Header and body share the action of the main (right) footer button.
        String offersString = "OFFERS";
        String messagesString = "MESSAGES";
        headerLayout.setTag(offersString);
        bodyLayout.setTag(offersString);
        footerRightLayout.setTag(offersString);
        // Apart from the left footer, every area carries the same unkeyed tag as the offers
        // button.
        footerLeftLayout.setTag(messagesString);

        // Runs on every bind, so a recycled row's badge always matches this summary's unread
        // count.
        showNotificationView(footerLeftRightTextView);

        return convertView;
    }

    /**
     * Hides the unread badge at zero and shows the count otherwise. getUnread_messages must not be
     * null, or intValue throws NullPointerException.
     */
    private void showNotificationView(TextView notificationTextView) {
        // The count is unboxed once for the test and again through toString for the text: 2 unread
        // shows "2", and any non-zero value, a negative one included, makes the badge visible.
        if (getRequestSummaryData().getUnread_messages().intValue() == 0) {
            // GONE rather than INVISIBLE, so the hidden badge takes no space in the footer.
            notificationTextView.setVisibility(View.GONE);
        } else {
            notificationTextView.setVisibility(View.VISIBLE);
            notificationTextView.setText(getRequestSummaryData().getUnread_messages().toString());
        }
    }
}
