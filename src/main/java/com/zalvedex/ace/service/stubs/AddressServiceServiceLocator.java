/*
 * Axis client-side locator that builds SOAP stubs for the address validation port. The constructor
 * picks the endpoint URL from the server environment reported by ServerIdentity. Every
 * stub-producing method then reads that stored address and the configurable port name. Callers can
 * ask for the port directly or go through the generic getPort lookups, which map an interface or a
 * port QName to the same stub type.
 */
package com.zalvedex.ace.service.stubs;

import com.zalvedex.util.ServerIdentity;

public class AddressServiceServiceLocator extends org.apache.axis.client.Service
        implements com.zalvedex.ace.service.stubs.AddressServiceService {

    public AddressServiceServiceLocator() {
        ServerIdentity si = new ServerIdentity();
        String env = si.getServerEnvironment();
        // Exact, case-sensitive match: "Production" and "Staging" get their own hosts, while null
        // or any other value, such as "production", falls back to the test host.
        if (env != null && env.equals("Production")) {
            this.AddressService_address = "http://prod.address-validation.example/axis/services/AddressService";
        } else if (env != null && env.equals("Staging")) {
            this.AddressService_address = "http://staging.address-validation.example/axis/services/AddressService";
        } else {
            this.AddressService_address = "http://test.address-validation.example/axis/services/AddressService";
        }
    }


    /**
     * Field initializers run before the constructor body, and every constructor branch assigns
     * this field, so this default is always replaced.
     */
    private String AddressService_address = "http://test.address-validation.example/axis/services/AddressService";

    public String getAddressServiceAddress() {
        return AddressService_address;
    }

    private String AddressServiceWSDDServiceName = "AddressService";

    public String getAddressServiceWSDDServiceName() {
        return AddressServiceWSDDServiceName;
    }

    /**
     * Affects only stubs created after the call, since the name is read when each stub is built.
     */
    public void setAddressServiceWSDDServiceName(String name) {
        AddressServiceWSDDServiceName = name;
    }

    public com.zalvedex.ace.service.stubs.AddressService getAddressService()
            throws javax.xml.rpc.ServiceException {
        java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(AddressService_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getAddressService(endpoint);
    }

    public com.zalvedex.ace.service.stubs.AddressService
            getAddressService(java.net.URL portAddress)
            throws javax.xml.rpc.ServiceException {
        try {
            AddressServiceSoapBindingStub _stub =
                    new AddressServiceSoapBindingStub(portAddress, this);
            _stub.setPortName(getAddressServiceWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while creating the stub yields null rather than an exception, so
            // callers must null-check the result.
            return null;
        }
    }

    public java.rmi.Remote getPort(Class serviceEndpointInterface)
            throws javax.xml.rpc.ServiceException {
        try {
            if (com.zalvedex.ace.service.stubs.AddressService.class
                    .isAssignableFrom(serviceEndpointInterface)) {
                AddressServiceSoapBindingStub _stub =
                        new AddressServiceSoapBindingStub(
                                new java.net.URL(AddressService_address), this);
                _stub.setPortName(getAddressServiceWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the requested interface is not AddressService or a subtype of it.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " +
                (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName,
            Class serviceEndpointInterface)
            throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so any namespace on the QName is ignored; other names
        // get the interface-based stub renamed to the given QName, and an unsupported interface
        // throws before the rename.
        if ("AddressService".equals(inputPortName)) {
            return getAddressService();
        }
        else {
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
        // Built lazily on the first call, holding the single port name.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("AddressService"));
        }
        return ports.iterator();
    }
}
