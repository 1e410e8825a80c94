package com.norrebex.vo.framework.service.zipcode;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.utils.StringUtil;

/**
 * Builds the unsent zip code calls. None of them needs the session token, since they run before
 * sign-up. An unknown zip comes back as an HTTP error, which fails the call.
 */
public class ZipCodeService extends NorrebexJSONService {

	public ZipCodeService() {
	}

	/**
	 * path must start with "/", since only "/v1/zipcodes" is added before it.
	 */
	protected String _zipCodeServiceURI(String path) {
		return _server() + "/v1/zipcodes" + path;
	}

	/**
	 * /v1/zipcodes/{zip}.json
	 */
	public ValidateZipCode validateZipCode(String zip) throws Exception {
		if (StringUtil.isEmpty(zip))
			throw new ServiceException("Empty zip code");

		ValidateZipCode operation = new ValidateZipCode(
				_zipCodeServiceURI("/" + encodeString(zip) + ".json"), "",
				LocationSearchResultJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}

	/**
	 * /v1/zipcodes/search.json?query={query}: zip codes or cities starting with the query.
	 */
	public LocationSearch searchByLocation(String query) throws Exception {
		if (StringUtil.isEmpty(query))
			throw new ServiceException("Empty location");

		LocationSearch operation = new LocationSearch(
				_zipCodeServiceURI("/search.json?query=" + encodeString(query)), "",
				LocationSearchJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}

	/**
	 * /v1/zipcodes/{zip}/coverage.json
	 */
	public CheckTargetMarketCoverage checkTargetMarketCoverage(String zip) throws Exception {
		if (StringUtil.isEmpty(zip))
			throw new ServiceException("Empty zip code");

		CheckTargetMarketCoverage operation = new CheckTargetMarketCoverage(
				_zipCodeServiceURI("/" + encodeString(zip) + "/coverage.json"), "",
				TargetMarketCoverageJSONMapper.instance(), false);
		operation.setMethod(HTTPRequestMethod.GET);
		return operation;
	}
}
