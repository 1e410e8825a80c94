/*
 * Turns a JSON object whose values are topic objects into a list of OnRampTopic sorted by
 * ascending order id. Each value is parsed with OnRampTopic.parse and the key names are dropped,
 * so only order_id decides the final order. OnRampServices and OnRampDescribe reuse the parsed
 * list through their getInstance methods.
 */
package com.norrebex.vo.framework.model.service_requests;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnRampBaseService extends NorrebexJSONMapper{

    private ArrayList<OnRampTopic> topics;

    public ArrayList<OnRampTopic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<OnRampTopic> onRampTopics) {
        this.topics = onRampTopics;
    }

    /*
        OnRamp Service Parser
     */

    public static OnRampBaseService parse(JSONObject jsonOnRampTopics) throws Exception {

        OnRampBaseService onRampBaseService = new OnRampBaseService();
        // JSONObject.names() returns null for an object with no keys, so an empty array is used
        // and the result is an empty topic list.
        JSONArray jsonServicesNames = jsonOnRampTopics.names() != null ? jsonOnRampTopics.names() : new JSONArray();
        ArrayList<OnRampTopic> onRampTopics = new ArrayList<>(jsonServicesNames.length());


        for ( int i = 0; i < jsonServicesNames.length(); i++ ) {

            String key = (String)jsonServicesNames.get(i);
            JSONObject jsonTopic = jsonOnRampTopics.getJSONObject(key);
            OnRampTopic onRampTopic = OnRampTopic.parse(jsonTopic);
            onRampTopics.add(onRampTopic);
        }

        // Compares int values, so a topic with a null order id throws here, and fractional ids
        // such as 1.2 and 1.8 tie as 1; ties keep their parsed order because Collections.sort is
        // stable.
        Collections.sort(onRampTopics, new Comparator<OnRampTopic>(){

            public int compare(OnRampTopic a, OnRampTopic b){

                if(a.getOrderId().intValue() == b.getOrderId().intValue())
                {
                    return 0;
                }

                return a.getOrderId().intValue() < b.getOrderId().intValue() ? -1 : 1;
            }

        });

        onRampBaseService.setTopics(onRampTopics);

        return  onRampBaseService;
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
