/*
 * Builds a plain record for a repair-history entry from a ServiceRequestSummary. It does not
 * implement ListItem. All display values are computed once in the constructor: the provider name,
 * a service label, the settled date as text and the settled year. Later changes to the summary
 * object are not reflected in these strings, although getSummary still exposes that object.
 */
package com.norrebex.vo.android;

import com.norrebex.vo.application.NorrebexUtility;
import com.norrebex.vo.framework.model.users.ServiceRequestSummary;
import com.norrebex.vo.framework.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ListRowRepairHistoryItem {
    private final String providerName;
    private final String serviceDesciption;
    private final String serviceDate;
    private final ServiceRequestSummary summary;
    private final long serviceDateYear;

    /**
     * The settled date must be non-null, because SimpleDateFormat.format and Calendar.setTime both
     * throw NullPointerException on null.
     */
    public ListRowRepairHistoryItem(ServiceRequestSummary summary) {
        Date date = summary.getSettledAtDate();
        String providerName = StringUtil.displayNull(summary.getService_provider_name());
        String serviceDescription = formattedServicesForServiceRequest(summary);
        this.summary = summary;
        this.providerName = providerName;
        this.serviceDesciption = serviceDescription;
        this.serviceDate = formattedtDate(date);
        this.serviceDateYear = yearFromDate(date);
    }

    public String getProviderName() {

        return providerName;
    }

    public String getServiceDesciption() {
        return serviceDesciption;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public long getServiceDateYear() {
        return serviceDateYear;

    }

    public ServiceRequestSummary getSummary() {
        return summary;
    }

    /**
     * The maintenance-program name takes precedence whenever it is non-null, even if it is empty.
     * The appended requested-services string is computed first but is used only as the fallback.
     */
    private String formattedServicesForServiceRequest(ServiceRequestSummary summary) {
        String requestedServiceName = NorrebexUtility.getAppendedRequestedServices(summary);
        String programServiceName = summary.getVehicle_maintenance_service_request_name();
        if (programServiceName != null) {
            return programServiceName;
        } else {
            return requestedServiceName;
        }
    }

    private String formattedtDate(Date date) {
        // The pattern gives the full month name, a two-digit day and a four-digit year, in the
        // device's default locale and time zone. A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        return sdf.format(date);
    }

    /**
     * The year is taken in the default time zone, so it can differ from the formatted date only if
     * the zone changes between the two calls.
     */
    private long yearFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Integer year = Integer.valueOf(calendar.get(Calendar.YEAR));
        return year.longValue();
    }
}
