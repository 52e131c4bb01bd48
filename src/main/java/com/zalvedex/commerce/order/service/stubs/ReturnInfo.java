package com.zalvedex.commerce.order.service.stubs;

/**
 * The client's ReturnInfo: the OrderGateway service's bean under the client stubs' package.
 */
public class ReturnInfo extends com.zalvedex.commerce.order.service.skeleton.ReturnInfo
{
}
