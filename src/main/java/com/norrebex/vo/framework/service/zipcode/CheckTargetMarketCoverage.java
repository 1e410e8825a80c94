package com.norrebex.vo.framework.service.zipcode;

import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceCallResponseMapper;

/**
 * Typed call for the target market coverage check; it only passes its arguments through.
 */
public class CheckTargetMarketCoverage extends ServiceCall {

	public CheckTargetMarketCoverage(String callUrl, String postData,
			ServiceCallResponseMapper responseMapper, boolean needsAuthentication) {
		super(callUrl, postData, responseMapper, needsAuthentication);
	}

}
