package com.norrebex.framework.base;

/**
 * Subtype for unexpected conditions. Callers can catch it on its own or through NorrebexException.
 */
public class NorrebexUnexpectedException extends NorrebexException
{
    public NorrebexUnexpectedException(String msg)
    {
        super(msg);
    }

}
