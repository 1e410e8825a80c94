/*
 * Builds reward service calls under the users endpoints, both flagged as needing auth and neither
 * sent here: a transaction history fetch and a POST that redeems a promo code. rewardsServiceUri
 * formats every URI, and encodePathSegment keeps the promo code to a single path segment.
 */
package com.norrebex.vo.framework.service.rewards;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class RewardsService extends NorrebexJSONService {

    protected String rewardsServiceUri(int version, String path) {
        // Locale.US keeps the version digits ASCII; version 1 with "/credit_transactions.json"
        // gives server + "/v1/users/credit_transactions.json".
        return String.format(Locale.US, "%s/v%d/users%s", _server(), version, path);
    }

    public ServiceCall getRewardTransactionHistory() {
        String uri = rewardsServiceUri(1, "/credit_transactions.json");
        // No method is set on this call, unlike the redemption call below.
        return new ServiceCall(uri,"", RewardTransactionHistoryJSONMapper.instance(), true);
    }

    public ServiceCall redeemPromoCode(String promoCode) throws ServiceException {

        // A null or empty code is rejected before any URI is built.
        if(StringUtil.isEmpty(promoCode)){
            throw new ServiceException("Promo code can not be empty");
        }
        // The code is encoded as a single path segment, so "SAVE10" gives server +
        // "/v1/users/promo/SAVE10.json".
        String uri = rewardsServiceUri(1, String.format(Locale.getDefault(),"/promo/%s.json", encodePathSegment(promoCode)));
        ServiceCall st = new ServiceCall(uri, "", RedeemPromoCodeJSONMapper.instance(), true);
        st.setMethod(HTTPRequestMethod.POST);
        return st;
    }

    private static String encodePathSegment(String value) throws ServiceException {
        try {
            // URLEncoder turns spaces into "+", which is replaced with "%20"; "A B" becomes
            // "A%20B", and a "/" becomes "%2F", so it cannot add a path segment.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new ServiceException("Promo code can not be encoded");
        }
    }

}
