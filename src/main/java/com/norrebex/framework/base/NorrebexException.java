/*
 * Checked exception holding only a message; NorrebexUnexpectedException extends it.
 */
package com.norrebex.framework.base;

public class NorrebexException extends Exception
{
    public NorrebexException(String message)
    {
        super(message);
    }
}
