package com.norrebex.vo.framework.utils;

import android.location.Location;

import java.io.IOException;

/**
 * An interface to provide callbacks to users of the incoming interface APIs.
 *
 * It will rely on the incoming Object (Activity) to handle permissions.
 */
public interface IGetLocationCallBack {
    /**
     * Returns a user location.
     * @param location
     */
    void locationReceived(Location location);

    /**
     * Notifies the location manager needs access to function
     */
    void locationManagerNeedsAccess();

    /**
     * Notifies the location manager is disabled and needs access to function
     */
    void locationManagerIsDisabled();

    /**
     * Notifies an error occurred when processing incoming information.
     * @param exception
     */
    void locationError(IOException exception);

}
