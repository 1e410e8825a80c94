/*
 * Builds GET calls for the service-request lookup endpoints. Each endpoint is a fixed .json file
 * under /v1/service_requests/, paired with the mapper that parses its reply. Each method only
 * configures and returns the call for the caller to run.
 */
package com.norrebex.vo.framework.service.service_requests;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;

public class ServiceRequestsService extends NorrebexJSONService implements IServiceRequestsService {

	protected String _serviceRequestsServiceURI(String path) {
		// The trailing slash is added here, so paths are passed without a leading one:
		// "reasons.json" becomes <server>/v1/service_requests/reasons.json.
		return _server() + "/v1/service_requests/" + path;
	}

	
	public GetServiceRequests getAmenities() throws Exception {
		String path = "amenities.json";
		
		// Every builder passes an empty-string body with the XML flag off; only the path and the
		// mapper differ between them.
		GetServiceRequests operation = 
				new GetServiceRequests(_serviceRequestsServiceURI(path), "", 
				AmenitiesJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}

	
	public GetServiceRequests getWithdrawalReasons() throws Exception {
		String path = "withdrawal_reasons.json";
		
		GetServiceRequests operation = 
				new GetServiceRequests(_serviceRequestsServiceURI(path), "", 
				WithdrawalReasonsJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}
	

	
	public GetServiceRequests getReasons() throws Exception {
		String path = "reasons.json";
		
		GetServiceRequests operation = 
				new GetServiceRequests(_serviceRequestsServiceURI(path), "", 
				ReasonsJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}
	
	public GetServiceRequests getUrgency() throws Exception {
		String path = "urgency.json";
		
		// UrgencyJSONMapper returns a plain ArrayList of strings, not a model object as the two
		// reasons mappers do.
		GetServiceRequests operation = 
				new GetServiceRequests(_serviceRequestsServiceURI(path), "", 
				UrgencyJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}

}
