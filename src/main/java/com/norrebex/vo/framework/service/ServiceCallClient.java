package com.norrebex.vo.framework.service;

/**
 * Reports the same events as INorrebexServiceManagerCallBack, but without an exception argument.
 */
public interface ServiceCallClient {  

    /** 
     * Called after the service call has completed.
     */ 
    public void serviceCallFinished(ServiceCall serviceCall);
    
    /** 
     * Called when the service call fails.
     */    
    public void serviceCallFailed(ServiceCall serviceCall);
    
    /** 
     * Called when the service call is cancelled.
     */    
    public void serviceCallCancelled(ServiceCall serviceCall);
}
