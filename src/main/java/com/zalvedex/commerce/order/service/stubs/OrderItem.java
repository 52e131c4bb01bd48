package com.zalvedex.commerce.order.service.stubs;

/**
 * The client's OrderItem: the OrderGateway service's bean under the client stubs' package.
 */
public class OrderItem extends com.zalvedex.commerce.order.service.skeleton.OrderItem
{
}
