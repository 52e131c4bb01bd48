/*
 * Calls the processOrder operation of a remote OrderGateway endpoint over SOAP through Apache
 * Axis. The constructor keeps the endpoint URL and an Axis Service; each processOrder call then
 * builds a fresh Call, registers bean serializers for every class in BEANS, names the operation,
 * its one IN parameter and its return type, and invokes it with the request.
 */
package com.zalvedex.commerce.order.service.skeleton;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * The client proxy of the OrderGateway service: sends processOrder as an RPC/encoded SOAP call
 * to the endpoint, the request and its beans mapped under the namespace "OrderGateway" as the
 * server's deployment (server-config.wsdd) maps them.
 */
public class OrderGatewaySoapBindingStub extends org.apache.axis.client.Stub implements OrderService {

    public static final String NAMESPACE = "OrderGateway";

    /**
     * Each class here is mapped to the QName of NAMESPACE plus its simple name, for example
     * CreditCard to {OrderGateway}CreditCard; a class not listed gets no mapping from this stub.
     */
    private static final Class[] BEANS = {OrderServiceRequest.class, OrderServiceResponse.class, SimpleOrder.class,
        Order.class, OrderItemGroup.class, OrderItem.class, PaymentInfo.class, Profile.class, CreditCard.class,
        EBTInfo.class, ReturnInfo.class};

    public OrderGatewaySoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        // With no Service given, a default Axis client Service is created.
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
    }

    public OrderServiceResponse processOrder(OrderServiceRequest request) throws RemoteException {
        try {
            // A new Call is built on every invocation, so the type mappings and the operation
            // description below are registered again each time.
            Call call = _createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            if (getPortName() != null) {
                call.setPortName(getPortName());
            }
            for (int i = 0; i < BEANS.length; i++) {
                call.registerTypeMapping(BEANS[i], new QName(NAMESPACE, BEANS[i].getSimpleName()),
                    BeanSerializerFactory.class, BeanDeserializerFactory.class);
            }
            call.setOperationName(new QName(NAMESPACE, "processOrder"));
            call.addParameter("request", new QName(NAMESPACE, "OrderServiceRequest"), OrderServiceRequest.class, ParameterMode.IN);
            call.setReturnType(new QName(NAMESPACE, "OrderServiceResponse"), OrderServiceResponse.class);
            // invoke returns Object and the cast assumes the reply was bound to
            // OrderServiceResponse; a SOAP fault from the server reaches the caller as an
            // AxisFault, which is a RemoteException.
            return (OrderServiceResponse) call.invoke(new Object[] {request});
        } catch (javax.xml.rpc.ServiceException e) {
            // Wrapping the ServiceException in an AxisFault means callers only ever see
            // RemoteException from this method.
            throw new AxisFault("Failure trying to get the Call object", e);
        }
    }
}
