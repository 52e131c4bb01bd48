package com.zalvedex.commerce.payment;

/**
 * The base of the payment processors that charge through an ADVAM gateway (MexicoPaymentProcessor
 * and its e-pago server). PaymentFactory creates them by name, so they keep a public no-argument
 * constructor.
 */
public abstract class ADVAMPaymentProcessor implements PaymentProcessor
{
	/**
	 * Removing or narrowing this constructor breaks creation by name through PaymentFactory.
	 */
	public ADVAMPaymentProcessor()
	{
	}
}
