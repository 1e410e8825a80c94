/*
 * Turns a promo code redemption reply into a RedeemPromoCodeResponse by parsing its string form as
 * a JSON object. The shared instance is created on the first instance() call, and mapResponse
 * delegates to _map.
 */
package com.norrebex.vo.framework.service.rewards;

import com.norrebex.vo.framework.model.rewards.RedeemPromoCodeResponse;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONObject;

public class RedeemPromoCodeJSONMapper extends NorrebexJSONMapper{

    private static RedeemPromoCodeJSONMapper _instance = null;

    public static RedeemPromoCodeJSONMapper instance() {
        if(_instance==null) {
            _instance = new RedeemPromoCodeJSONMapper();
        }

        return _instance;
    }


    @Override
    public Object mapResponse(Object aMappable) throws Exception {
        return _map(aMappable);
    }


    @Override
    protected Object _map(Object aMappable) throws Exception {
        // toString is used, so any mappable whose string form is a JSON object is accepted.
        JSONObject jsonObject = new JSONObject(aMappable.toString());
        return new RedeemPromoCodeResponse(jsonObject);
    }
}
