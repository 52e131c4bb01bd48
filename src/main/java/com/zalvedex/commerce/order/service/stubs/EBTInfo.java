package com.zalvedex.commerce.order.service.stubs;

/**
 * The client's EBTInfo: the OrderGateway service's bean under the client stubs' package.
 */
public class EBTInfo extends com.zalvedex.commerce.order.service.skeleton.EBTInfo
{
}
