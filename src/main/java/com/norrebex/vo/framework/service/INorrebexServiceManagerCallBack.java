package com.norrebex.vo.framework.service;

/**
 * The shown async tasks call serviceCallFinished with a null error after mapping succeeds, and
 * serviceCallFailed otherwise, both on the main thread.
 */
public interface INorrebexServiceManagerCallBack {  

    /** 
     * Called after the Http request has completed and its response has been mapped.
     */ 
    public void serviceCallFinished(ServiceCall serviceCall, Exception error);
    
    /** 
     * Called when the service call fails.
     * @param e Exception 
     */    
    public void serviceCallFailed(ServiceCall serviceCall, Exception e);
    
    /** 
     * Called when the service call is cancelled.
     * @param e Exception 
     */    
    public void serviceCallCancelled(ServiceCall serviceCall, Exception e);
}
