/**
 * AddressServiceRequest.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package com.zalvedex.ace.service.skeleton;

public class AddressServiceRequest  implements java.io.Serializable {
    /**
     * The nested request, written as the addressRequest element of XML type AceRequest; it may be
     * null because the element is declared nillable.
     */
    private com.zalvedex.ace.service.skeleton.AceRequest addressRequest;

    /**
     * Like userId, this is mapped to a nillable xsd:string element, so null is allowed and equals
     * treats it as matching only another null.
     */
    private java.lang.String password;

    private java.lang.String userId;

    /**
     * Axis bean deserialization creates the object with this constructor and then fills the fields
     * through the setters.
     */
    public AddressServiceRequest() {
    }

    public AddressServiceRequest(
           com.zalvedex.ace.service.skeleton.AceRequest addressRequest,
           java.lang.String password,
           java.lang.String userId) {
           this.addressRequest = addressRequest;
           this.password = password;
           this.userId = userId;
    }


    /**
     * Gets the addressRequest value for this AddressServiceRequest.
     * 
     * @return addressRequest
     */
    public com.zalvedex.ace.service.skeleton.AceRequest getAddressRequest() {
        return addressRequest;
    }


    /**
     * Sets the addressRequest value for this AddressServiceRequest.
     * 
     * @param addressRequest
     */
    public void setAddressRequest(com.zalvedex.ace.service.skeleton.AceRequest addressRequest) {
        this.addressRequest = addressRequest;
    }


    /**
     * Gets the password value for this AddressServiceRequest.
     * 
     * @return password
     */
    public java.lang.String getPassword() {
        return password;
    }


    /**
     * Sets the password value for this AddressServiceRequest.
     * 
     * @param password
     */
    public void setPassword(java.lang.String password) {
        this.password = password;
    }


    /**
     * Gets the userId value for this AddressServiceRequest.
     * 
     * @return userId
     */
    public java.lang.String getUserId() {
        return userId;
    }


    /**
     * Sets the userId value for this AddressServiceRequest.
     * 
     * @param userId
     */
    public void setUserId(java.lang.String userId) {
        this.userId = userId;
    }

    /**
     * Holds the object being compared while equals runs, so a re-entrant call, such as one reached
     * through a cyclic object graph, ends instead of recursing forever.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof AddressServiceRequest)) return false;
        AddressServiceRequest other = (AddressServiceRequest) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry during a comparison already in progress, the answer is identity with the
        // object recorded by the outer call: if A.equals(B) leads back to A.equals(B), the inner
        // call returns true at once.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null, or when this side is non-null and its
        // equals accepts the other's value; && stops at the first mismatch, so later fields are
        // not compared.
        _equals = true && 
            ((this.addressRequest==null && other.getAddressRequest()==null) || 
             (this.addressRequest!=null &&
              this.addressRequest.equals(other.getAddressRequest()))) &&
            ((this.password==null && other.getPassword()==null) || 
             (this.password!=null &&
              this.password.equals(other.getPassword()))) &&
            ((this.userId==null && other.getUserId()==null) || 
             (this.userId!=null &&
              this.userId.equals(other.getUserId())));
        // Cleared so the next top-level comparison starts fresh; synchronized keeps another thread
        // from seeing this marker mid-comparison.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs so that a re-entrant call returns 0 rather than recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so null fields add nothing. For
        // example, if only userId is set and its hash is 5, the result is 6. The sum ignores field
        // order and wraps on int overflow.
        int _hashCode = 1;
        if (getAddressRequest() != null) {
            _hashCode += getAddressRequest().hashCode();
        }
        if (getPassword() != null) {
            _hashCode += getPassword().hashCode();
        }
        if (getUserId() != null) {
            _hashCode += getUserId().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AddressServiceRequest.class, true);

    static {
        // Registers the XML mapping: type AddressServiceRequest in the AddressService namespace,
        // with three child elements in the empty namespace, kept in the order they are added
        // below.
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AddressServiceRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressRequest");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressRequest"));
        elemField.setXmlType(new javax.xml.namespace.QName("AddressService", "AceRequest"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("password");
        elemField.setXmlName(new javax.xml.namespace.QName("", "password"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("userId");
        elemField.setXmlName(new javax.xml.namespace.QName("", "userId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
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
        // Builds a new BeanSerializer on every call; it writes the bean's properties as the
        // elements described by typeDesc, and mechType is not used.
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
        // The matching BeanDeserializer reads those elements back into a new instance, which needs
        // the public no-argument constructor and setters, again following typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
