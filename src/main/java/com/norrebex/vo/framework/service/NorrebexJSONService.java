package com.norrebex.vo.framework.service;

import com.norrebex.vo.application.NorrebexBuildConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base of the JSON services: calls go to the main server unless a subclass or an override says
 * otherwise.
 */
public class NorrebexJSONService extends ServiceCallFactory {

	@Override
	protected String _defaultServer() {
		return NorrebexBuildConfig.serverURL();
	}

	/**
	 * Encodes one path segment or query value as UTF-8. Spaces become "%20" rather than "+", so
	 * the result is valid in a path as well as a query. Letters, digits and ". - * _" are kept, so
	 * callers may still rewrite '.' afterwards.
	 */
	protected String encodeString(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}
}
