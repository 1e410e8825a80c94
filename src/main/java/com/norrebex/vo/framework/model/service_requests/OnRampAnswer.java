/*
 * Holds one answer of an on-ramp question: its display text, a next_key value, a service_ids
 * string, and optional custom_viewcontroller, custom_params and popup values. The static parse
 * method builds an instance from a JSON object, passing the three core values through the
 * constructor and setting the rest through setters. The two mapper hooks inherited from
 * NorrebexJSONMapper both return null, so instances come only from parse or the constructor.
 */
package com.norrebex.vo.framework.model.service_requests;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.HashMap;

import org.json.JSONObject;

public class OnRampAnswer extends NorrebexJSONMapper {

    private String text;
    private String nextKey;
    private String serviceIds;
    private String customActivity;
    /**
     * Parameters taken from the custom_params JSON object through jsonToMap.
     */
    private HashMap<String, Object> customParams;
    private String popupType;
    private String popupQuestion;

    public OnRampAnswer(String text, String nextKey, String serviceIds) {
        this.text = text;
        this.nextKey = nextKey;
        this.serviceIds = serviceIds;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }

    public String getServiceIds() {
        return serviceIds;
    }

    public void setServiceIds(String serviceIds) {
        this.serviceIds = serviceIds;
    }

    public String getCustomActivity() {
        return customActivity;
    }

    public void setCustomActivity(String customActivity) {
        this.customActivity = customActivity;
    }

    public HashMap<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(HashMap<String, Object> customParams) {
        this.customParams = customParams;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public String getPopupQuestion() {
        return popupQuestion;
    }

    public void setPopupQuestion(String popupQuestion) {
        this.popupQuestion = popupQuestion;
    }

    /*
        OnRamp Answer Parser
     */
    public static OnRampAnswer parse(JSONObject jsonOnRampAnswer) throws Exception {

        // Only these keys are read: next_key, text, service_ids, custom_viewcontroller,
        // custom_params, popup_type and popup_question; any other key in the object is ignored.
        String next_key = safeString(jsonOnRampAnswer, "next_key");
        String text = safeString(jsonOnRampAnswer, "text");
        String serviceIds = safeString(jsonOnRampAnswer, "service_ids");
        // The JSON key is custom_viewcontroller, while the value is stored as customActivity.
        String customActivity = safeString(jsonOnRampAnswer, "custom_viewcontroller");

        OnRampAnswer onRampAnswer = new OnRampAnswer(text, next_key, serviceIds);
        onRampAnswer.setCustomActivity(customActivity);
        // The cast requires jsonToMap to return a HashMap; any other Map type would throw
        // ClassCastException here, inside parse.
        onRampAnswer.setCustomParams((HashMap<String, Object>)jsonToMap(safeJSONObject(jsonOnRampAnswer, "custom_params")));
        onRampAnswer.setPopupType(safeString(jsonOnRampAnswer, "popup_type"));
        onRampAnswer.setPopupQuestion(safeString(jsonOnRampAnswer, "popup_question"));

        return  onRampAnswer;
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
