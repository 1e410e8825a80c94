/*
 * Shows one service request as a list row whose header, body and footers change with the request's
 * status. getView inflates the row layout only when no recycled view is passed in.
 * getViewPopulatingData then fills that view: first the vehicle name, logo and requested services,
 * then one status branch that sets colours, texts, footer visibility and string tags. Since rows
 * are recycled, the values an earlier status left behind are overwritten where they matter, such
 * as the header height restored before branching.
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
 * List item for one ServiceRequestSummary; it holds the summary and rebuilds the row from it on
 * each bind.
 */
public class ListRowVehicleServiceStatusItem implements ListItem {
	
	private final ServiceRequestSummary requestSummaryData;
	
	public ListRowVehicleServiceStatusItem(ServiceRequestSummary requestSummaryData) {
		this.requestSummaryData = requestSummaryData;
	}

	/**
	 * @return the requestSummaryData
	 */
	public ServiceRequestSummary getRequestSummaryData() {
		return requestSummaryData;
	}

	@Override
	public int getViewType() {
		// Returns the ordinal of the RowType constant, so this row kind is identified by one
		// integer view type.
		return BaseListViewArrayAdapter.RowType.LIST_ITEM_VEHICLE_REPAIR_STATUS.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		// Inflates with no parent only when nothing is recycled; a reused view is returned as is
		// and filled later by getViewPopulatingData.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row_vehicle_service_status, null);
		
		return convertView;
	}

	@Override
	public View getViewPopulatingData(View convertView, int position) {
		
		// Every subview is looked up again on each bind, so convertView must be the
		// list_row_vehicle_service_status layout that getView returns.
		LinearLayout llHeader 		= (LinearLayout)convertView.findViewById(R.id.list_row_vehicle_service_status_header);
		LinearLayout llBody 		= (LinearLayout)convertView.findViewById(R.id.list_row_vehicle_service_status_body);
		TextView txtHeaderLine1 	= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_header_line1_textview);
		TextView txtHeaderLine2 	= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_header_line2_textview);
		ImageView imgBodyLogo 		= (ImageView)convertView.findViewById(R.id.list_row_vehicle_service_status_body_vehicle_logo_imageview);
		TextView txtBodyName 		= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_body_vehicle_name_textview);
		TextView txtBodyServ 		= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_body_vehicle_service_requested_textview);
		LinearLayout llFooter1 		= (LinearLayout)convertView.findViewById(R.id.list_row_vehicle_service_status_footer1);
		LinearLayout llFooter1Left 	= (LinearLayout)convertView.findViewById(R.id.list_row_vehicle_service_status_footer1_left_container);
		TextView txtFooter1Left1 	= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_footer1_left_container_left_textview);
		TextView txtFooter1Left2 	= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_footer1_left_container_right_textview);
		LinearLayout llFooter1Right = (LinearLayout)convertView.findViewById(R.id.list_row_vehicle_service_status_footer1_right_container);
		TextView txtFooter1Right1 	= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_footer1_right_container_left_textView);
		TextView txtFooter1Right2 	= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_footer1_right_container_right_textView);
		RelativeLayout llFooter2	= (RelativeLayout)convertView.findViewById(R.id.list_row_vehicle_service_status_footer2);
		TextView txtFooter2 		= (TextView)convertView.findViewById(R.id.list_row_vehicle_service_status_footer2_textview);
		ImageView imgFooter2 		= (ImageView)convertView.findViewById(R.id.list_row_vehicle_service_status_footer2_imageview);
		
		// Typefaces are reapplied on each bind; only the requested-services line uses the regular
		// weight.
		txtHeaderLine1.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		txtHeaderLine2.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		txtBodyName.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		txtBodyServ.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.REGULAR));
		txtFooter1Left1.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		txtFooter1Right2.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		txtFooter1Right1.setTypeface(RobotoFont.getRobotoTypeface(RobotoFont.Weight.MEDIUM));
		
		// Name and logo both come from the summary's owned vehicle, and the services line is one
		// string joined by NorrebexUtility.
		txtBodyName.setText(NorrebexUtility.vehicleName(getRequestSummaryData().getOwned_vehicle()));
		imgBodyLogo.setImageDrawable(CarLogoUtility.smbLogo(getRequestSummaryData().getOwned_vehicle()));
		String requestedServicesStr = NorrebexUtility.getAppendedRequestedServices(getRequestSummaryData());
		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) llHeader.getLayoutParams();
		// The header height from the layout is kept on the second header line so a recycled row
		// gets it back before the status branches run.
		if (txtHeaderLine2.getTag() == null)
			txtHeaderLine2.setTag(Integer.valueOf(headerParams.height));
		// The confirmed branch below raises the height to service_status_header_confirmed_height,
		// so without this reset a row reused after a confirmed request would keep the taller
		// header.
		headerParams.height = ((Integer) txtHeaderLine2.getTag()).intValue();
		llHeader.setLayoutParams(headerParams);
		txtBodyServ.setText(requestedServicesStr);
		// The row position is stored under the R.id.TAG_POSITION_ID key on each container; this
		// keyed tag is separate from the plain tag set by the status branches, so both can be read
		// from the same view.
		llHeader.setTag(R.id.TAG_POSITION_ID, new Integer(position));
		llBody.setTag(R.id.TAG_POSITION_ID, new Integer(position));
		llFooter1Left.setTag(R.id.TAG_POSITION_ID, new Integer(position));
		llFooter1Right.setTag(R.id.TAG_POSITION_ID, new Integer(position));
		llFooter2.setTag(R.id.TAG_POSITION_ID, new Integer(position));
		
		// Only the first matching check applies, in this order: needs scheduling, expired,
		// completed, confirmed, pending open request, pending confirmation.
		if(getRequestSummaryData().needsScheduling())
		{
			llHeader.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceScheduleColor));
			txtHeaderLine1.setText(NorrebexApplication.getContext().getString(R.string.schedule_now));
			// The second header line is hidden in every branch except confirmed, which is the only
			// one that sets it VISIBLE.
			txtHeaderLine2.setVisibility(View.GONE);
			
			// This branch uses the two-part footer1, with the unread message badge on the left and
			// details on the right, and hides footer2.
			llFooter1.setVisibility(View.VISIBLE);
			llFooter2.setVisibility(View.GONE);
			
			llFooter1Left.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusLightGray));
			showNotificationView(txtFooter1Left2);
			llFooter1Right.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceScheduleColor));
			txtFooter1Right1.setVisibility(View.GONE);
			txtFooter1Right2.setText(NorrebexApplication.getContext().getString(R.string.details));
			
			// Plain string tags label each area: here the left footer gets MESSAGES, while the
			// header, body and right footer share DETAILS.
			llFooter1Left.setTag("MESSAGES");
			llFooter1Right.setTag("DETAILS");
			llHeader.setTag("DETAILS");
			llBody.setTag("DETAILS");
		}
		else if(getRequestSummaryData().isStatusExpired())
		{
			// Expired and completed requests replace the two-part footer with the single footer2
			// bar; its image is shown only for the reactivate case.
			llHeader.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusDarkGray));
			txtHeaderLine1.setText(NorrebexApplication.getContext().getString(R.string.expired));
			txtHeaderLine2.setVisibility(View.GONE);
			
			llFooter1.setVisibility(View.GONE);
			llFooter2.setVisibility(View.VISIBLE);
			
			llFooter2.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusLightGray));
			txtFooter2.setText(NorrebexApplication.getContext().getString(R.string.reactivate));
			imgFooter2.setVisibility(View.VISIBLE);
			
			llFooter2.setTag("REACTIVATE");
			llHeader.setTag("REACTIVATE");
			llBody.setTag("REACTIVATE");
		}
		else if(getRequestSummaryData().isStatusCompleted())
		{
			llHeader.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceConfirmeColor));
			txtHeaderLine1.setText(NorrebexApplication.getContext().getString(R.string.completed));
			txtHeaderLine2.setVisibility(View.GONE);
			
			llFooter1.setVisibility(View.GONE);
			llFooter2.setVisibility(View.VISIBLE);
			
			llFooter2.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceConfirmeColor));
			txtFooter2.setText(NorrebexApplication.getContext().getString(R.string.review));
			imgFooter2.setVisibility(View.GONE);
			
			llFooter2.setTag("REVIEW");
			llHeader.setTag("REVIEW");
			llBody.setTag("REVIEW");
		}
		else if(getRequestSummaryData().isStatusConfirmed())
		{
			// Only this branch changes the header height, which makes room for the second header
			// line that shows the appointment.
			headerParams.height = (int) NorrebexApplication.getContext().getResources().getDimension(R.dimen.service_status_header_confirmed_height);
			llHeader.setLayoutParams(headerParams);
			llHeader.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceConfirmeColor));
			
			txtHeaderLine1.setText(NorrebexApplication.getContext().getString(R.string.confirmed));
			
			txtHeaderLine2.setVisibility(View.VISIBLE);
			// If formatting the date throws, the raw appointment_at value is shown instead and the
			// stack trace is printed, so the row still binds.
			try {
				txtHeaderLine2.setText(getRequestSummaryData().getFormattedDate());
            } catch (Exception e) {
	            txtHeaderLine2.setText(getRequestSummaryData().getAppointment_at());
	            e.printStackTrace();
            }
			
			llFooter1.setVisibility(View.VISIBLE);
			llFooter2.setVisibility(View.GONE);
			
			llFooter1Left.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusLightGray));
			showNotificationView(txtFooter1Left2);
			llFooter1Right.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceConfirmeColor));
			txtFooter1Right1.setVisibility(View.GONE);
			txtFooter1Right2.setText(NorrebexApplication.getContext().getString(R.string.details));
			
			llFooter1Left.setTag("MESSAGES");
			llFooter1Right.setTag("DETAILS");
			llHeader.setTag("DETAILS");
			llBody.setTag("DETAILS");
		}
		else if(getRequestSummaryData().isStatusPendingOpenRequest())
		{
			// An open request shows offers instead of details in the right footer, and it tags the
			// header and body OFFERS as well.
			llHeader.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.servicePendingColor));
			txtHeaderLine1.setText(NorrebexApplication.getContext().getString(R.string.open_request));
			txtHeaderLine2.setVisibility(View.GONE);
			
			llFooter1.setVisibility(View.VISIBLE);
			llFooter2.setVisibility(View.GONE);
			
			llFooter1Left.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusLightGray));
			showNotificationView(txtFooter1Left2);
			llFooter1Right.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.servicePendingColor));
			// The count badge appears only for a nonzero offer count: a count of 3 shows "3"
			// beside the offers label, while 0 hides the badge.
			if(Integer.parseInt(getRequestSummaryData().getOffers_count().toString()) != 0)
			{
				txtFooter1Right1.setVisibility(View.VISIBLE);
				txtFooter1Right1.setText(getRequestSummaryData().getOffers_count().toString());
			}
			else
			{
				txtFooter1Right1.setVisibility(View.GONE);
			}
			txtFooter1Right2.setText(NorrebexApplication.getContext().getString(R.string.offers));
			
			llFooter1Left.setTag("MESSAGES");
			llFooter1Right.setTag("OFFERS");
			llHeader.setTag("OFFERS");
			llBody.setTag("OFFERS");
		}
		else if(getRequestSummaryData().isStatusPendingConfirmation())
		{
			llHeader.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.servicePendingColor));
			txtHeaderLine1.setText(NorrebexApplication.getContext().getString(R.string.pending_confirmation));
			txtHeaderLine2.setVisibility(View.GONE);
			
			llFooter1.setVisibility(View.VISIBLE);
			llFooter2.setVisibility(View.GONE);
			
			llFooter1Left.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.serviceStatusLightGray));
			showNotificationView(txtFooter1Left2);
			llFooter1Right.setBackgroundColor(NorrebexApplication.getContext().getResources().getColor(R.color.servicePendingColor));
			txtFooter1Right1.setVisibility(View.GONE);
			txtFooter1Right2.setText(NorrebexApplication.getContext().getString(R.string.details));
			
			llFooter1Left.setTag("MESSAGES");
			llFooter1Right.setTag("DETAILS");
			llHeader.setTag("DETAILS");
			llBody.setTag("DETAILS");
		}
		
		return convertView;
	}

	/**
	 * Shows the unread message count on the given view or hides it: 0 unread sets GONE, and 4
	 * unread sets VISIBLE with the text "4".
	 */
	private void showNotificationView(TextView textView) {
	    if(getRequestSummaryData().getUnread_messages().intValue() == 0)
	    {
	    	textView.setVisibility(View.GONE);
	    }
	    else
	    {
	    	textView.setVisibility(View.VISIBLE);
	    	textView.setText(getRequestSummaryData().getUnread_messages().toString());
	    }
    }

}
