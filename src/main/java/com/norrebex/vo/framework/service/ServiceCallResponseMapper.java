package com.norrebex.vo.framework.service;

/**
 * A service call is generic, and can specify mapping via a mapper
 * 
 */
public interface ServiceCallResponseMapper {
    /**
     * Maps a response to the desired mapped object
     */
    public Object mapResponse(Object response) throws Exception;
}
