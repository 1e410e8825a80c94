package com.norrebex.vo.framework.service;

/**
 * HTTP verbs a ServiceCall can use. The constant names are the exact verbs, since HttpRequest
 * passes toString() to setRequestMethod.
 */
public enum HTTPRequestMethod {
	GET, POST, PUT, DELETE
}
