/*
 * Checked exception for order processing, offering the four usual Exception constructors, which
 * pass message and cause straight to the superclass.
 */
package com.zalvedex.commerce.order.na_int.processor;

public class EStoreOrderException extends Exception
{

    public EStoreOrderException()
    {
    }

    public EStoreOrderException(String message)
    {
        super(message);
    }

    public EStoreOrderException(Throwable cause)
    {
        super(cause);
    }

    public EStoreOrderException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
