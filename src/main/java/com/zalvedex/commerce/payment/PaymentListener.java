/*
 * Empty marker type for listeners the factory creates and servers hold.
 */
package com.zalvedex.commerce.payment;

public interface PaymentListener
{}
