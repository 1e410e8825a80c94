/*
 * Parses a reward transaction history reply, whose string form must be a JSON array, into a List
 * of RewardTransaction through listFromJson. The shared instance is created on the first
 * instance() call, and mapResponse only delegates to _map.
 */
package com.norrebex.vo.framework.service.rewards;

import com.norrebex.vo.framework.model.rewards.RewardTransaction;
import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import org.json.JSONArray;

import java.util.List;

public class RewardTransactionHistoryJSONMapper extends NorrebexJSONMapper {

    private static RewardTransactionHistoryJSONMapper _instance = null;

    public static RewardTransactionHistoryJSONMapper instance() {

        if (_instance == null){
            _instance = new RewardTransactionHistoryJSONMapper();
        }
        return _instance;
    }

    @Override
    protected Object _map(Object aMappable) throws Exception {
        // A reply that is a JSON object rather than an array makes JSONArray throw, so the mapping
        // fails.
        JSONArray jsonArray = new JSONArray(aMappable.toString());
        List<RewardTransaction> list = RewardTransaction.listFromJson(jsonArray);
        return list;
    }

    @Override
    public Object mapResponse(Object aMappable) throws Exception {
        return _map(aMappable);
    }
}
