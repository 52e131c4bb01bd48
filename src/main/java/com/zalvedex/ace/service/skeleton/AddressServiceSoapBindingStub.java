/**
 * AddressServiceSoapBindingStub.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package com.zalvedex.ace.service.skeleton;

public class AddressServiceSoapBindingStub extends org.apache.axis.client.Stub implements com.zalvedex.ace.service.skeleton.AddressService {
    /**
     * These four vectors are parallel. Index i in each describes one type (its class, XML QName,
     * serializer factory and deserializer factory), so every entry must be added to all four in
     * the same order.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Holds one descriptor per operation; only validateAddress, at index 0, is defined.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[1];
        _initOperationDesc1();
    }

    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("validateAddress");
        // There is one IN parameter of type AddressServiceRequest, carried in the body rather than
        // in a request or response header.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "addressServiceRequest"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("AddressService", "AddressServiceRequest"), com.zalvedex.ace.service.skeleton.AddressServiceRequest.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("AddressService", "AddressServiceResponse"));
        oper.setReturnClass(com.zalvedex.ace.service.skeleton.AddressServiceResponse.class);
        // The decoded AddressServiceResponse is read from a response element named
        // validateAddressReturn.
        oper.setReturnQName(new javax.xml.namespace.QName("", "validateAddressReturn"));
        // RPC style with SOAP encoding, matching the SOAP 1.1 encoding style that createCall sets
        // before it registers the type mappings.
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[0] = oper;

    }

    /**
     * Uses a fresh Axis Service and leaves cachedEndpoint unset here, so validateAddress throws
     * NoEndPointException until an endpoint is supplied.
     */
    public AddressServiceSoapBindingStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    public AddressServiceSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         // The Service constructor records the type mappings first; the URL stored afterwards is
         // copied onto each Call by createCall.
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    public AddressServiceSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
            java.lang.Class cls;
            javax.xml.namespace.QName qName;
            javax.xml.namespace.QName qName2;
            java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            java.lang.Class enumsf = org.apache.axis.encoding.ser.EnumSerializerFactory.class;
            java.lang.Class enumdf = org.apache.axis.encoding.ser.EnumDeserializerFactory.class;
            java.lang.Class arraysf = org.apache.axis.encoding.ser.ArraySerializerFactory.class;
            java.lang.Class arraydf = org.apache.axis.encoding.ser.ArrayDeserializerFactory.class;
            java.lang.Class simplesf = org.apache.axis.encoding.ser.SimpleSerializerFactory.class;
            java.lang.Class simpledf = org.apache.axis.encoding.ser.SimpleDeserializerFactory.class;
            java.lang.Class simplelistsf = org.apache.axis.encoding.ser.SimpleListSerializerFactory.class;
            java.lang.Class simplelistdf = org.apache.axis.encoding.ser.SimpleListDeserializerFactory.class;
            // Each of the six types recorded below is mapped with the bean serializer and
            // deserializer factory classes, and each is keyed by a QName in the AddressService
            // namespace.
            qName = new javax.xml.namespace.QName("AddressService", "AceAddress");
            cachedSerQNames.add(qName);
            cls = com.zalvedex.ace.service.skeleton.AceAddress.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("AddressService", "AcePaths");
            cachedSerQNames.add(qName);
            cls = com.zalvedex.ace.service.skeleton.AcePaths.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("AddressService", "AceRequest");
            cachedSerQNames.add(qName);
            cls = com.zalvedex.ace.service.skeleton.AceRequest.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("AddressService", "AceResponse");
            cachedSerQNames.add(qName);
            cls = com.zalvedex.ace.service.skeleton.AceResponse.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("AddressService", "AddressServiceRequest");
            cachedSerQNames.add(qName);
            cls = com.zalvedex.ace.service.skeleton.AddressServiceRequest.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("AddressService", "AddressServiceResponse");
            cachedSerQNames.add(qName);
            cls = com.zalvedex.ace.service.skeleton.AddressServiceResponse.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

    }

    /**
     * Builds a new Call for each invocation and copies onto it what the Stub has cached: the
     * session flag, credentials, endpoint, timeout, port name and custom properties. Settings made
     * on the stub therefore apply to every later call.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Each cached property key is cast to String; a key of another type throws
            // ClassCastException, which the catch below turns into an AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // All the type mapping information is registered
            // when the first call is made.
            // The type mapping information is actually registered in
            // the TypeMappingRegistry of the service, which
            // is the reason why registration is only needed for the first call.
            synchronized (this) {
                // The synchronized block keeps two threads that make their first calls at the same
                // moment from both running the registration.
                if (firstCall()) {
                    // must set encoding style before registering serializers
                    _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
                    _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
                    // Walks the parallel vectors by index. All six entries added by the
                    // constructor are Class objects, so each takes the first branch and registers
                    // its class with its QName and factory classes.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class)
                                 cachedSerFactories.get(i);
                            java.lang.Class df = (java.lang.Class)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)
                                 cachedSerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    }
                }
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure while building or configuring the Call, including one during type
            // registration, reaches the caller as an AxisFault that carries the original throwable
            // as its cause.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends one AddressServiceRequest as the single RPC argument and returns the decoded
     * AddressServiceResponse; an endpoint must be set before the call.
     */
    public com.zalvedex.ace.service.skeleton.AddressServiceResponse validateAddress(com.zalvedex.ace.service.skeleton.AddressServiceRequest addressServiceRequest) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        // createCall runs only after the endpoint check, so a missing endpoint fails without a
        // Call being built.
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        // A SOAPAction header is sent, with an empty URI as its value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("AddressService", "validateAddress"));

        // Headers and attachments set on the stub go onto the Call before invoke; response
        // attachments are read back only when the reply is not a RemoteException.
        setRequestHeaders(_call);
        setAttachments(_call);
 // The argument array has one element because the operation descriptor declares exactly one
 // parameter.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {addressServiceRequest});

        // A RemoteException returned as the response object, rather than thrown, is rethrown to
        // the caller.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // If the decoded object is not already an AddressServiceResponse, the cast throws
                // and JavaUtils.convert is asked to turn it into one.
                return (com.zalvedex.ace.service.skeleton.AddressServiceResponse) _resp;
            } catch (java.lang.Exception _exception) {
                return (com.zalvedex.ace.service.skeleton.AddressServiceResponse) org.apache.axis.utils.JavaUtils.convert(_resp, com.zalvedex.ace.service.skeleton.AddressServiceResponse.class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  // AxisFault is a RemoteException, so it leaves the method unchanged.
  throw axisFaultException;
}
    }

}
