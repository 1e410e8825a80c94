package com.norrebex.vo.framework.service.zipcode;

import com.norrebex.vo.framework.model.zipcode.TargetMarketCoverage;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

/**
 * Maps {"zipcode","in_market"} into a TargetMarketCoverage. safeBoolean never gives null, so
 * callers can unbox getIsInMarket(); a missing flag counts as out of market.
 */
public class TargetMarketCoverageJSONMapper extends NorrebexJSONMapper {

	private static TargetMarketCoverageJSONMapper _instance = new TargetMarketCoverageJSONMapper();

	public static TargetMarketCoverageJSONMapper instance() {
		return _instance;
	}

	@Override
	public Object mapResponse(Object response) throws Exception {
		return _map(response);
	}

	@Override
	protected Object _map(Object response) throws Exception {
		JSONObject obj = new JSONObject(response.toString());
		TargetMarketCoverage coverage = new TargetMarketCoverage();
		coverage.setIsInMarket(safeBoolean(obj, "in_market"));
		return coverage;
	}
}
