/*
 * Processors, created reflectively by class name, each handle one process connection.
 */
package com.zalvedex.commerce.payment;

public interface PaymentProcessor
{

  public boolean handleConnection (ProcessConnection pConnection);

}
