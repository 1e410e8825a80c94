package com.norrebex.vo.framework.service.zipcode;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

/**
 * Typed call for the zip code / city autocomplete search; it only passes its arguments through.
 */
public class LocationSearch extends ServiceCall {

	public LocationSearch(String callUrl, String postData,
			ServiceCallResponseMapper responseMapper, boolean needsAuthentication) {
		super(callUrl, postData, responseMapper, needsAuthentication);
	}

}
