/*
 * Reads the three fields of a promo-code redemption reply from JSON and exposes them read-only.
 */
package com.norrebex.vo.framework.model.rewards;

import com.norrebex.vo.framework.service.JSONMapper;

import org.json.JSONObject;

public class RedeemPromoCodeResponse {
    private String message;
    private String promoCode;
    private String newUserRewardAmountInDollars;

    public RedeemPromoCodeResponse(JSONObject json) {
        message                       = JSONMapper.safeString(json, "message");
        promoCode                     = JSONMapper.safeString(json, "promo_code");
        // The amount comes from the "user_total_credit" key and is kept as the server's string,
        // not parsed, so any formatting is left to the caller.
        newUserRewardAmountInDollars  = JSONMapper.safeString(json, "user_total_credit");
    }

    public String getMessage() {
        return message;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getNewUserRewardAmountInDollars() {
        return newUserRewardAmountInDollars;
    }
}
