/*
 * Thrown by HttpRequest when the device is offline, before any connection is opened.
 */
package com.norrebex.vo.framework.service;

import android.util.AndroidException;

public class NoConnectivityException extends AndroidException {

    public NoConnectivityException() {
    }

    public NoConnectivityException(String name) {
        super(name);
    }

    public NoConnectivityException(Exception cause) {
        super(cause);
    }
}
