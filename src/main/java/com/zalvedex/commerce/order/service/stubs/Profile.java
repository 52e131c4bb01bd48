package com.zalvedex.commerce.order.service.stubs;

/**
 * The client's Profile: the OrderGateway service's bean under the client stubs' package.
 */
public class Profile extends com.zalvedex.commerce.order.service.skeleton.Profile
{
}
