package com.norrebex.vo.framework.service.rewards;

import com.norrebex.vo.framework.service.HTTPRequestMethod;
import com.norrebex.vo.framework.service.NorrebexJSONService;
import com.norrebex.vo.framework.service.ServiceCall;
import com.norrebex.vo.framework.service.ServiceException;
import com.norrebex.vo.framework.utils.StringUtil;

import java.util.Locale;

public class RewardsService extends NorrebexJSONService {

    protected String rewardsServiceUri(int version, String path) {
        // path must start with "/". For example, version 1 and "/credit_transactions.json" give
        // server + "/v1/users/credit_transactions.json".
        return String.format(Locale.getDefault(), "%s/v%d/users%s", _server(), version, path);
    }

    public ServiceCall getRewardTransactionHistory() {
        String uri = rewardsServiceUri(1, "/credit_transactions.json");
        return new ServiceCall(uri,"", RewardTransactionHistoryJSONMapper.instance(), true);
    }

    public ServiceCall redeemPromoCode(String promoCode) throws ServiceException {

        // Rejects an empty code before a URI ending in "/promo/.json" can be built.
        if(StringUtil.isEmpty(promoCode)){
            throw new ServiceException("Promo code can not be empty");
        }
        // The code goes straight into the path, so "SAVE10" gives server +
        // "/v1/users/promo/SAVE10.json".
        String uri = rewardsServiceUri(1, String.format(Locale.getDefault(),"/promo/%s.json", promoCode));
        ServiceCall st = new ServiceCall(uri, "", RedeemPromoCodeJSONMapper.instance(), true);
        // Authenticated POST with an empty body.
        st.setMethod(HTTPRequestMethod.POST);
        return st;
    }

}
