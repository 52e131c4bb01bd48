/**
 * AddressServiceResponse.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package com.zalvedex.ace.service.skeleton;

/**
 * Instances of a subclass, such as the stubs AddressServiceResponse, pass the instanceof test in
 * equals, so they compare equal to an instance of this class when both fields match.
 */
public class AddressServiceResponse  implements java.io.Serializable {
    /**
     * Nillable in the XML description below, so it may be null; equals and hashCode both treat
     * null as a value of its own.
     */
    private com.zalvedex.ace.service.skeleton.AceResponse addressResponse;

    /**
     * A primitive, so it holds 0 after the no-argument constructor; for the same reason its XML
     * description is not nillable.
     */
    private int resultCode;

    /**
     * Leaves addressResponse null and resultCode 0; the bean deserializer creates the object
     * through this public constructor before filling it through the setters.
     */
    public AddressServiceResponse() {
    }

    public AddressServiceResponse(
           com.zalvedex.ace.service.skeleton.AceResponse addressResponse,
           int resultCode) {
           this.addressResponse = addressResponse;
           this.resultCode = resultCode;
    }


    /**
     * Gets the addressResponse value for this AddressServiceResponse.
     * 
     * @return addressResponse
     */
    public com.zalvedex.ace.service.skeleton.AceResponse getAddressResponse() {
        return addressResponse;
    }


    /**
     * Sets the addressResponse value for this AddressServiceResponse.
     * 
     * @param addressResponse
     */
    public void setAddressResponse(com.zalvedex.ace.service.skeleton.AceResponse addressResponse) {
        this.addressResponse = addressResponse;
    }


    /**
     * Gets the resultCode value for this AddressServiceResponse.
     * 
     * @return resultCode
     */
    public int getResultCode() {
        return resultCode;
    }


    /**
     * Sets the resultCode value for this AddressServiceResponse.
     * 
     * @param resultCode
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Holds the object under comparison while equals runs. A nested call on this instance during
     * that comparison, as a cycle of references would cause, returns only whether it was asked
     * about that same object, so the recursion stops.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null obj fails this instanceof test, so equals(null) returns false here.
        if (!(obj instanceof AddressServiceResponse)) return false;
        AddressServiceResponse other = (AddressServiceResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both fields must match: addressResponse when it is null on both sides or when its own
        // equals accepts the other's value, and resultCode by ==.
        _equals = true && 
            ((this.addressResponse==null && other.getAddressResponse()==null) || 
             (this.addressResponse!=null &&
              this.addressResponse.equals(other.getAddressResponse()))) &&
            this.resultCode == other.getResultCode();
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a re-entrant call through cyclic references returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each part. A null addressResponse with resultCode 7 gives 1 + 7 =
        // 8, and int addition wraps on overflow.
        int _hashCode = 1;
        if (getAddressResponse() != null) {
            _hashCode += getAddressResponse().hashCode();
        }
        _hashCode += getResultCode();
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AddressServiceResponse.class, true);

    static {
        // This is the same QName the binding stubs register for this class and declare as the
        // validateAddress return type.
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AddressServiceResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Each ElementDesc ties a bean property, read and written through its getter and setter,
        // to an unqualified XML element of the given schema type.
        elemField.setFieldName("addressResponse");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressResponse"));
        elemField.setXmlType(new javax.xml.namespace.QName("AddressService", "AceResponse"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultCode");
        elemField.setXmlName(new javax.xml.namespace.QName("", "resultCode"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not consulted. Each call builds a new BeanSerializer over the shared static
        // typeDesc, and getDeserializer below does the same with BeanDeserializer.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
