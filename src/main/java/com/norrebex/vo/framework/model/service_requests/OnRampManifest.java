/*
 * Reads a manifest JSON object into three values, taken from its onramp_version, min_app_version
 * and url keys. All reading happens in the constructor through the inherited safe getters; the
 * setters allow later changes, and the two mapper hooks return null, so the constructor is the
 * only path from JSON.
 */
package com.norrebex.vo.framework.model.service_requests;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class OnRampManifest extends NorrebexJSONMapper {

    private String url;
    private Number onramp_version;
    private String min_app_version;

    /**
     * onramp_version is kept as a Number, not converted, so callers comparing versions must pick
     * int or double themselves.
     */
    public OnRampManifest(JSONObject manifestJSON) throws JSONException {

        setOnramp_version(safeNumber(manifestJSON,"onramp_version"));
        setMin_app_version(safeString(manifestJSON,"min_app_version"));
        setUrl(safeString(manifestJSON, "url"));

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Number getOnramp_version() {
        return onramp_version;
    }

    public void setOnramp_version(Number onramp_version) {
        this.onramp_version = onramp_version;
    }

    public String getMin_app_version() {
        return min_app_version;
    }

    public void setMin_app_version(String min_app_version) {
        this.min_app_version = min_app_version;
    }

    @Override
    protected Object _map(Object mappedModel) throws Exception {
        return null;
    }

    @Override
    public Object mapResponse(Object input) throws Exception {
        return null;
    }
}
