/*
 * Turns an error response body into a ServiceResponseError whose message comes from the "error"
 * key. One shared mapper is returned by instance(). Its mapResponse forwards to _map, which parses
 * the response's string form as a JSON object and checks the type of the "error" value to decide
 * how to build the message.
 */
package com.norrebex.vo.framework.service;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps an error to a basic object for use
 * 
 */
public class ServiceResponseErrorJSONMapper extends NorrebexJSONMapper {
    /**
     * Singleton instance
     */
    private static ServiceResponseErrorJSONMapper _instance = new ServiceResponseErrorJSONMapper();

    /**
     * Gets a shared instance
     */
    public static ServiceResponseErrorJSONMapper instance() {
        return _instance;
    }

    @Override
    public Object mapResponse(Object response) throws Exception {
        return _map(response);
    }

    @Override
    protected Object _map(Object response) throws Exception {
        JSONObject rawResponseJSON = new JSONObject(response.toString());
        ServiceResponseError mapped = new ServiceResponseError();
        Object error = safeObject(rawResponseJSON, "error");

        // An object value is read for a "base" array, and each entry is added with a trailing
        // newline, so ["Bad zip", "No vehicle"] becomes "Bad zip\nNo vehicle\n"; an empty array
        // leaves the message as "".
        if (error instanceof JSONObject) {
            JSONObject errorMessageObject = new JSONObject(error.toString());
            JSONArray baseErrors = safeJSONArray(errorMessageObject, "base");
            String message = "";
            for (int i = 0; i < baseErrors.length(); i++) {
                message += safeString(baseErrors, i) + "\n";
            }
            mapped.setMessage(message);
        } else if (error instanceof String) {
            mapped.setMessage(safeString(rawResponseJSON, "error"));
        }

        return mapped;
    }
}
