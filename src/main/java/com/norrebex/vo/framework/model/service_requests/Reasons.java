package com.norrebex.vo.framework.model.service_requests;

import java.util.ArrayList;

/**
 * Holds reason strings; the list stays null until the setter runs.
 */
public class Reasons {

    private ArrayList<String> reasons;

    public ArrayList<String> getReasons() {
        return reasons;
    }

    public void setReasons(ArrayList<String> reasons) {
        this.reasons = reasons;
    }
}
