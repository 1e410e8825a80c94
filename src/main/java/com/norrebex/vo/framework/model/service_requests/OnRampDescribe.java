/*
 * Wraps the topics of an already parsed OnRampBaseService, sharing the same list object rather
 * than copying it.
 */
package com.norrebex.vo.framework.model.service_requests;

public class OnRampDescribe extends OnRampBaseService {

    public static OnRampDescribe getInstance(OnRampBaseService onRampBaseService){

        OnRampDescribe onRampDescribe = new OnRampDescribe();
        onRampDescribe.setTopics(onRampBaseService.getTopics());

        return onRampDescribe;
    }
}
