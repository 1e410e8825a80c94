/*
 * Maps a service request status to a display color from the application's resources, starting from
 * transparent so a status without a case still gets a color.
 */
package com.norrebex.vo.framework.model.service_requests;

import com.norrebex.vo.R;
import com.norrebex.vo.application.NorrebexApplication;

public class ServiceRequestStatusUtility {

	public static int getServiceStatusColor(ServiceRequestStatus serviceRequestStatus){

		int color = NorrebexApplication.getContext().getResources().getColor(android.R.color.transparent);

		// A null status throws NullPointerException at this switch.
		switch (serviceRequestStatus){
			case SERVICE_PENDING:
				color = NorrebexApplication.getContext().getResources().getColor(R.color.servicePendingColor);
				break;

			case SERVICE_CONFIRMED:
				color = NorrebexApplication.getContext().getResources().getColor(R.color.serviceConfirmeColor);
				break;

			case SERVICE_SCHEDULE:
				color = NorrebexApplication.getContext().getResources().getColor(R.color.serviceScheduleColor);
				break;

		}

		return color;
	}
}
