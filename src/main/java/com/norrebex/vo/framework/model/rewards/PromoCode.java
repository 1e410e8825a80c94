/*
 * Reads a promo code's id, code text, description, title and fine print from one JSON object. No
 * setters exist, so the values are fixed once constructed.
 */
package com.norrebex.vo.framework.model.rewards;

import com.norrebex.vo.framework.service.JSONMapper;

import org.json.JSONObject;

public class PromoCode {
    private long identifier;
    private String code;
    private String description;
    private String title;
    private String finePrint;

    public PromoCode(JSONObject json) {
        // The numeric id is narrowed to a long here, so a fractional value loses its fraction.
        identifier  = JSONMapper.safeNumber(json, "id").longValue();
        code        = JSONMapper.safeString(json, "code");
        description = JSONMapper.safeString(json, "description");
        title       = JSONMapper.safeString(json, "title");
        finePrint   = JSONMapper.safeString(json, "fine_print");
    }

    public long getIdentifier() {
        return identifier;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getFinePrint() {
        return finePrint;
    }
}
