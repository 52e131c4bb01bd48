/*
 * Client-side factory that builds SOAP binding stubs for AddressService. Every successful path
 * constructs an AddressServiceSoapBindingStub bound to either the fixed localhost endpoint or a
 * caller-supplied URL. It then stamps the stub with the current WSDD service name as its port
 * name. The generic getPort methods route by endpoint interface or by port name to that same
 * construction.
 */
package com.zalvedex.ace.service.skeleton;

public class AddressServiceServiceLocator extends org.apache.axis.client.Service implements com.zalvedex.ace.service.skeleton.AddressServiceService {

    public AddressServiceServiceLocator() {
    }

    // Use to get a proxy class for AddressService
    private final java.lang.String AddressService_address = "http://localhost:8080/axis/services/AddressService";

    public java.lang.String getAddressServiceAddress() {
        return AddressService_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String AddressServiceWSDDServiceName = "AddressService";

    public java.lang.String getAddressServiceWSDDServiceName() {
        return AddressServiceWSDDServiceName;
    }

    public void setAddressServiceWSDDServiceName(java.lang.String name) {
	AddressServiceWSDDServiceName = name;
    }

    public com.zalvedex.ace.service.skeleton.AddressService getAddressService() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(AddressService_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getAddressService(endpoint);
    }

    public com.zalvedex.ace.service.skeleton.AddressService getAddressService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            com.zalvedex.ace.service.skeleton.AddressServiceSoapBindingStub _stub = new com.zalvedex.ace.service.skeleton.AddressServiceSoapBindingStub(portAddress, this);
            _stub.setPortName(getAddressServiceWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // A failure to build the stub is reported as null rather than as an exception, so
            // callers must check the result.
            return null;
        }
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Matches AddressService itself or any interface extending it; a null class makes
            // isAssignableFrom throw, and the catch below turns that into a ServiceException.
            if (com.zalvedex.ace.service.skeleton.AddressService.class.isAssignableFrom(serviceEndpointInterface)) {
                com.zalvedex.ace.service.skeleton.AddressServiceSoapBindingStub _stub = new com.zalvedex.ace.service.skeleton.AddressServiceSoapBindingStub(new java.net.URL(AddressService_address), this);
                _stub.setPortName(getAddressServiceWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Any failure while building the stub, including a malformed endpoint URL, is wrapped
            // in a ServiceException.
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of portName is ignored; a match goes
        // through getAddressService and can therefore return null.
        if ("AddressService".equals(inputPortName)) {
            return getAddressService();
        }
        else  {
            // Any other name still gets the default-endpoint stub, renamed to the full QName that
            // was passed in.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("AddressService", "AddressServiceService");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // Built lazily on the first call and reused afterwards; it holds one port name with an
        // empty namespace.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("AddressService"));
        }
        return ports.iterator();
    }

}
