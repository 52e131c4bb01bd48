package com.zalvedex.commerce.order.service.stubs;

/**
 * The client's CreditCard: the OrderGateway service's bean under the client stubs' package.
 */
public class CreditCard extends com.zalvedex.commerce.order.service.skeleton.CreditCard
{
}
