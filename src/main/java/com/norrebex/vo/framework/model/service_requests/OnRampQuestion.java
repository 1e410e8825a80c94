/*
 * Models one question: its text, optional tool tip fields, an id and a list of OnRampAnswer
 * choices. The static parse method reads the question's strings and its answers array, parsing
 * each element with OnRampAnswer.parse; parse leaves the id unset, and OnRampTopic.parse fills it
 * with the question's key afterwards.
 */
package com.norrebex.vo.framework.model.service_requests;

import com.norrebex.vo.framework.service.NorrebexJSONMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnRampQuestion extends NorrebexJSONMapper {

    /**
     * Not read from JSON; set by the caller after parsing.
     */
    private String id;
    private String text;
    private String toolTip;
    private String toolTipTitle;
    private String toolTipMessage;
    private ArrayList<OnRampAnswer> onRampAnswers;

    /**
     * Takes the tool tip message before the title, unlike the field order, so swapping these two
     * arguments silently mixes them up.
     */
    public OnRampQuestion(String text, String toolTip, String toolTipMessage, String toolTipTitle, ArrayList<OnRampAnswer> onRampAnswers) {
        this.text = text;
        this.toolTip = toolTip;
        this.toolTipMessage = toolTipMessage;
        this.toolTipTitle = toolTipTitle;
        this.onRampAnswers = onRampAnswers;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<OnRampAnswer> getAnswers() {
        return onRampAnswers;
    }

    public void setAnswers(ArrayList<OnRampAnswer> onRampAnswers) {
        this.onRampAnswers = onRampAnswers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Checks only toolTip, so a question with a title or message but no tool_tip still reports
     * false.
     */
    public Boolean hasToolTip() {
        return toolTip != null;
    }

    public String getToolTip() {
        return toolTip;
    }

    public String getToolTipTitle() {
        return toolTipTitle;
    }

    public String getToolTipMessage() {
        return toolTipMessage;
    }

    /*
        OnRamp Questions Parser
     */
    public static OnRampQuestion parse(JSONObject jsonQuestion) throws Exception {

        String text = safeString(jsonQuestion, "text");
        String toolTip = safeString(jsonQuestion, "tool_tip");
        String toolTipTitle = safeString(jsonQuestion, "tool_tip_title");
        String toolTipMessage = safeString(jsonQuestion, "tool_tip_message");

        JSONArray rawAnswers = safeJSONArray(jsonQuestion, "answers");
        // Answers keep the array's order; an answers array of two objects gives a two-element list
        // in the same order.
        ArrayList<OnRampAnswer> onRampAnswers = new ArrayList<>(rawAnswers.length());

        for ( int i = 0; i < rawAnswers.length(); i++ ) {

            JSONObject jsonAnswer = rawAnswers.getJSONObject(i);
            OnRampAnswer onRampAnswer = OnRampAnswer.parse(jsonAnswer);
            onRampAnswers.add(onRampAnswer);
        }

        // Arguments are passed as message, then title, to match the constructor.
        OnRampQuestion onRampQuestion = new OnRampQuestion(text, toolTip, toolTipMessage, toolTipTitle, onRampAnswers);

        return  onRampQuestion;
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
