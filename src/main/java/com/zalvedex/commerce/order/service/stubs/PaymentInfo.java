package com.zalvedex.commerce.order.service.stubs;

/**
 * The client's PaymentInfo: the OrderGateway service's bean under the client stubs' package.
 */
public class PaymentInfo extends com.zalvedex.commerce.order.service.skeleton.PaymentInfo
{
}
