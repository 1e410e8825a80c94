/*
 * Describes one rewards ledger entry read from JSON: id, creation date, description, amount in
 * cents with its currency, a type string and an optional nested promo code. listFromJson maps an
 * array in order, and getType turns the stored string into a RewardTransactionType on each call.
 */
package com.norrebex.vo.framework.model.rewards;

import com.norrebex.vo.framework.service.JSONMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardTransaction {

    /**
     * Unknown is the fallback for any type string that matches none of the three known values.
     */
    public enum RewardTransactionType {Unknown, Redeemed, Reward, Used}

    private long            identifier;
    private Date            createdAt;
    private String          transactionDescription;
    private long            amountInCents;
    private String          amountCurrency;
    private String          type;
    private PromoCode       promo;

    public RewardTransaction(JSONObject json) {
        identifier             = JSONMapper.safeNumber(json, "id").longValue();
        createdAt              = JSONMapper.safeDate(json, "created_at");
        transactionDescription = JSONMapper.safeString(json, "description");
        // Money is held as a whole number of cents in a long, paired with a separate currency
        // string; no conversion to dollars happens here.
        amountInCents          = JSONMapper.safeNumber(json, "amount_cents").longValue();
        amountCurrency         = JSONMapper.safeString(json, "amount_currency");
        type                   = JSONMapper.safeString(json, "transaction_type");

        // The promo object is optional; when this yields null, promo stays null and getPromo
        // returns null.
        JSONObject promoJson = JSONMapper.safeJSONObject(json, "promo");
        if (promoJson != null) {
            promo = new PromoCode(promoJson);
        }
    }

    public static List<RewardTransaction> listFromJson(JSONArray array) throws JSONException {
        List<RewardTransaction> rewardTransactions = new ArrayList<RewardTransaction>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            rewardTransactions.add(new RewardTransaction(json));
        }
        return rewardTransactions;
    }

    public long getIdentifier() {
        return identifier;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }

    public long getAmountInCents() {
        return amountInCents;
    }

    public String getAmountCurrency() {
        return amountCurrency;
    }

    public RewardTransactionType getType() {
        // Matching uses String.equals, so it is exact and case-sensitive: "reward" gives Reward,
        // while "Reward" or "credit" gives Unknown.
        return type.equals("redeemed") ? RewardTransactionType.Redeemed
             : type.equals("reward")   ? RewardTransactionType.Reward
             : type.equals("used")     ? RewardTransactionType.Used
             :                           RewardTransactionType.Unknown
             ;
    }

    public PromoCode getPromo() {
        return promo;
    }
}
