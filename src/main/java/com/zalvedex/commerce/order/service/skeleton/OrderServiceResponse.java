package com.zalvedex.commerce.order.service.skeleton;

/**
 * The OrderGateway service's response: the order service's OrderServiceResponse under the SOAP
 * skeleton's package.
 */
public class OrderServiceResponse extends com.zalvedex.commerce.order.service.OrderServiceResponse
{
}
