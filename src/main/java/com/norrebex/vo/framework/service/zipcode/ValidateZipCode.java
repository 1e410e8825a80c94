package com.norrebex.vo.framework.service.zipcode;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

/**
 * Typed call for validating one zip code; it only passes its arguments through.
 */
public class ValidateZipCode extends ServiceCall {

	public ValidateZipCode(String callUrl, String postData,
			ServiceCallResponseMapper responseMapper, boolean needsAuthentication) {
		super(callUrl, postData, responseMapper, needsAuthentication);
	}

}
