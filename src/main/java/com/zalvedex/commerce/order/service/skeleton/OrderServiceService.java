/*
 * JAX-RPC service interface that exposes the OrderGateway endpoint address and hands out
 * OrderService ports, either at that address or at a given URL.
 */
package com.zalvedex.commerce.order.service.skeleton;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface OrderServiceService extends Service {
    public String getOrderGatewayAddress();

    public OrderService getOrderGateway() throws ServiceException;

    public OrderService getOrderGateway(URL portAddress) throws ServiceException;
}
