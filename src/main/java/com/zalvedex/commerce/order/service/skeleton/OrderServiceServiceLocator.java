/*
 * Builds Apache Axis client stubs for the OrderGateway port. The no-argument getOrderGateway
 * parses the fixed default address and delegates to the URL overload, which creates the stub and
 * names its port from the WSDD service name field. The getPort methods pick a stub by interface or
 * by QName, and getPorts lazily builds a one-entry set of port names. The WSDD name is shared
 * mutable state that applies to every stub created after it is set.
 */
package com.zalvedex.commerce.order.service.skeleton;

public class OrderServiceServiceLocator extends org.apache.axis.client.Service implements com.zalvedex.commerce.order.service.skeleton.OrderServiceService {

    // Use to get a proxy class for OrderGateway
    private final String OrderGateway_address = "http://localhost:8080/axis/services/OrderGateway";

    public String getOrderGatewayAddress() {
        return OrderGateway_address;
    }

    // The WSDD service name defaults to the port name.
    private String OrderGatewayWSDDServiceName = "OrderGateway";

    public String getOrderGatewayWSDDServiceName() {
        return OrderGatewayWSDDServiceName;
    }

    /**
     * Changes the port name given to stubs created after this call.
     */
    public void setOrderGatewayWSDDServiceName(String name) {
        OrderGatewayWSDDServiceName = name;
    }

    public com.zalvedex.commerce.order.service.skeleton.OrderService getOrderGateway() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(OrderGateway_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getOrderGateway(endpoint);
    }

    public com.zalvedex.commerce.order.service.skeleton.OrderService getOrderGateway(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
    	try {
            com.zalvedex.commerce.order.service.skeleton.OrderGatewaySoapBindingStub _stub = new com.zalvedex.commerce.order.service.skeleton.OrderGatewaySoapBindingStub(portAddress, this);
            _stub.setPortName(getOrderGatewayWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // A fault while building the stub yields null instead of an exception, so callers must
            // check for null.
            return null;
        }
    }


    // Use to get a proxy class for OrderGateway
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts OrderService or any subinterface of it; other interfaces fall through to the
            // exception below. Failures such as a bad URL are wrapped in ServiceException.
            if (com.zalvedex.commerce.order.service.skeleton.OrderService.class.isAssignableFrom(serviceEndpointInterface)) {
                com.zalvedex.commerce.order.service.skeleton.OrderGatewaySoapBindingStub _stub = new com.zalvedex.commerce.order.service.skeleton.OrderGatewaySoapBindingStub(new java.net.URL(OrderGateway_address), this);
                _stub.setPortName(getOrderGatewayWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // The OrderGateway local name gets the default stub; any other name gets a stub chosen by
        // interface and renamed to the given QName.
        if ("OrderGateway".equals(inputPortName)) {
            return getOrderGateway();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // Namespace is "OrderGateway" and local part is "OrderServiceService".
        return new javax.xml.namespace.QName("OrderGateway", "OrderServiceService");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set is built on the first call and reused afterwards; it holds the one OrderGateway
        // port name.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("OrderGateway"));
        }
        return ports.iterator();
    }

}
