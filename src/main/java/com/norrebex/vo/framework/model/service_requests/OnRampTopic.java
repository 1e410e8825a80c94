/*
 * Models one topic: a display text, icon name, order id, a first-question key, a stated question
 * count and its questions. The static parse reads these from a topic JSON object and parses each
 * entry of its questions object with OnRampQuestion.parse, tagging each result with the entry's
 * key as id. OnRampBaseService.parse calls it for every topic and sorts the results by order id.
 */
package com.norrebex.vo.framework.model.service_requests;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnRampTopic extends NorrebexJSONMapper{

    /**
     * Sort key used by OnRampBaseService, which compares its int value.
     */
    private Number orderId;
    private String iconName;
    private String firstQuestionKey;
    private String text;
    /**
     * Copied from question_count as given, not counted, so it can differ from the size of the
     * questions list.
     */
    private Number questionCount;
    /**
     * Null when the JSON has no questions object or an empty one, never an empty list.
     */
    private ArrayList<OnRampQuestion> onRampQuestions;

    /**
     * The text argument comes before firstQuestionKey, unlike the field order.
     */
    public OnRampTopic(Number orderId, String iconName, String text ,String firstQuestionKey, Number questionCount, ArrayList<OnRampQuestion> questions) {
        this.orderId = orderId;
        this.iconName = iconName;
        this.text = text;
        this.firstQuestionKey = firstQuestionKey;
        this.questionCount = questionCount;
        this.onRampQuestions = questions;
    }
    /*
        OnRamp Topic Parser
     */
    public static OnRampTopic parse(JSONObject jsonTopic) throws Exception {

        Number orderId = safeNumber(jsonTopic, "order_id");
        Number questionCount = safeNumber(jsonTopic, "question_count");
        String iconName = safeString(jsonTopic, "icon");
        String firstQuestionKey = safeString(jsonTopic, "first_question");
        String text = safeString(jsonTopic,"text");

        JSONObject rawJsonQuestions = safeJSONObject(jsonTopic, "questions");
        ArrayList<OnRampQuestion> onRampQuestions = null;

        if( rawJsonQuestions != null && rawJsonQuestions.length() > 0 ) {

            JSONArray jsonQuestionsNames = rawJsonQuestions.names();
            onRampQuestions = new ArrayList<>(jsonQuestionsNames.length());

            for (int i = 0; i < jsonQuestionsNames.length(); i++) {

                // Keys become question ids, so a questions object with keys q1 and q2 gives two
                // questions whose getId returns q1 and q2.
                String key = (String) jsonQuestionsNames.get(i);
                // Each value is expected to be a JSON object; it is passed straight to
                // OnRampQuestion.parse.
                JSONObject question = safeJSONObject(rawJsonQuestions, key);

                OnRampQuestion onRampQuestion = OnRampQuestion.parse(question);
                onRampQuestion.setId(key);
                onRampQuestions.add(onRampQuestion);
            }
        }

        OnRampTopic onRampTopic = new OnRampTopic(orderId, iconName, text, firstQuestionKey, questionCount, onRampQuestions);
        return  onRampTopic;
    }

    public Number getOrderId() {
        return orderId;
    }

    public void setOrderId(Number orderId) {
        this.orderId = orderId;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFirstQuestionKey() {
        return firstQuestionKey;
    }

    public void setFirstQuestionKey(String firstQuestionKey) {
        this.firstQuestionKey = firstQuestionKey;
    }

    public Number getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(Number questionCount) {
        this.questionCount = questionCount;
    }

    public ArrayList<OnRampQuestion> getQuestions() {
        return onRampQuestions;
    }

    public void setQuestions(ArrayList<OnRampQuestion> onRampQuestions) {
        this.onRampQuestions = onRampQuestions;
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
