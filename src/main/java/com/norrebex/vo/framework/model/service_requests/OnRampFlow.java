/*
 * Holds the result of reading the bundled flow file: a version number and three questions, one
 * each for the services, describe and check-engine steps. OnRampManifestManager fills it on a
 * background thread and hands it to its callback; any question left unset reads as null.
 */
package com.norrebex.vo.framework.model.service_requests;

import com.norrebex.vo.framework.model.onramp.OnRampQuestion;

/**
 *
 * This is container for the OnRamp flow
 *
 */
public class OnRampFlow {

    /**
     * Taken from the file's integer version field.
     */
    private Number version;
    private OnRampQuestion mServicesQuestion;
    private OnRampQuestion mDescribeQuestion;
    private OnRampQuestion mCheckEngineQuestion;

    public Number getVersion() {
        return version;
    }

    public void setVersion(Number version) {
        this.version = version;
    }

    public OnRampQuestion getServicesQuestion() {
        return mServicesQuestion;
    }

    public void setServicesQuestion(OnRampQuestion servicesQuestion) {
        mServicesQuestion = servicesQuestion;
    }

    public OnRampQuestion getDescribeQuestion() {
        return mDescribeQuestion;
    }

    public void setDescribeQuestion(OnRampQuestion describeQuestion) {
        mDescribeQuestion = describeQuestion;
    }

    public OnRampQuestion getCheckEngineQuestion() {
        return mCheckEngineQuestion;
    }

    public void setCheckEngineQuestion(OnRampQuestion checkEngineQuestion) {
        mCheckEngineQuestion = checkEngineQuestion;
    }
}
