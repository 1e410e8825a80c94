/*
 * Checked exception for failures tied to a service response, with constructors matching
 * Exception's so it can carry a message, a cause, both or neither.
 */
package com.norrebex.vo.framework.service;

/**
 * Wraps a response exception to track
 * 
 */

public class ServiceResponseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceResponseException() {
        super();
    }

    public ServiceResponseException(String message) {
        super(message);
    }

    public ServiceResponseException(Throwable cause) {
        super(cause);
    }

    public ServiceResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
