package com.norrebex.vo.framework.model.service_requests;

public class OnRampServices extends OnRampBaseService {

    public static OnRampServices getInstance(OnRampBaseService onRampBaseService){

        OnRampServices onRampServices = new OnRampServices();
        onRampServices.setTopics(onRampBaseService.getTopics());

        return onRampServices;
    }
}
