/*
 * Remote interface for the single order-processing call that both the skeleton and the client
 * stubs implement.
 */
package com.zalvedex.commerce.order.service.skeleton;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface OrderService extends Remote {
    public OrderServiceResponse processOrder(OrderServiceRequest request) throws RemoteException;
}
