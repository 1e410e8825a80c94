package com.norrebex.vo.application;

import com.norrebex.vo.R;

/**
 * Each value is read from a string resource on every call through the global context, so these
 * work only after NorrebexApplication.onCreate has run.
 */
public class NorrebexBuildConfig {

    public static final String serverURL() {
        return NorrebexApplication.getContext().getString(R.string.serverEndPoint);
    }
    public static final String microServicesServerURL() {
        return NorrebexApplication.getContext().getString(R.string.microServicesEndPoint);
    }


    public static final String stripeToken() { return NorrebexApplication.getContext().getString(R.string.stripeToken); }

    public static final String helpURL() { return NorrebexApplication.getContext().getString(R.string.helpURL); }

    public static String awsEndpoint() {
        return NorrebexApplication.getContext().getString(R.string.awsEndpoint);
    }

    public static String awsBucket() {
        return NorrebexApplication.getContext().getString(R.string.awsBucket);
    }

    public static final String norrebexAPIKey() { return NorrebexApplication.getContext().getString(R.string.norrebex_api_key);}

}
