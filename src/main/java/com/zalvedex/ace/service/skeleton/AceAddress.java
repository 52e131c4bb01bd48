/**
 * AceAddress.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package com.zalvedex.ace.service.skeleton;

/**
 * The service's AceAddress: the core com.zalvedex.ace.AceAddress, whose six lines it inherits,
 * with the Axis type metadata that maps them.
 */
public class AceAddress extends com.zalvedex.ace.AceAddress implements java.io.Serializable {
    /**
     * Leaves all six lines null until they are set.
     */
    public AceAddress() {
    }

    public AceAddress(
           java.lang.String addressLine1,
           java.lang.String addressLine2,
           java.lang.String addressLine3,
           java.lang.String addressLine4,
           java.lang.String addressLine5,
           java.lang.String addressLine6) {
           setAddressLine1(addressLine1);
           setAddressLine2(addressLine2);
           setAddressLine3(addressLine3);
           setAddressLine4(addressLine4);
           setAddressLine5(addressLine5);
           setAddressLine6(addressLine6);
    }

    /**
     * Holds the object being compared while equals runs on this instance and null otherwise;
     * equals resets it before returning.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // The instanceof test runs before the cast, so null and any other type give false,
        // including a plain com.zalvedex.ace.AceAddress with the same lines.
        if (!(obj instanceof AceAddress)) return false;
        AceAddress other = (AceAddress) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A call that re-enters while a comparison is in progress on this instance is answered
        // from the stored object: true only for that same reference, false otherwise.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two lines match when both are null or when String equals holds, so the comparison is
        // case-sensitive; the lines are read through the inherited getters, and the first mismatch
        // ends the check.
        _equals = true && 
            ((getAddressLine1()==null && other.getAddressLine1()==null) || 
             (getAddressLine1()!=null &&
              getAddressLine1().equals(other.getAddressLine1()))) &&
            ((getAddressLine2()==null && other.getAddressLine2()==null) || 
             (getAddressLine2()!=null &&
              getAddressLine2().equals(other.getAddressLine2()))) &&
            ((getAddressLine3()==null && other.getAddressLine3()==null) || 
             (getAddressLine3()!=null &&
              getAddressLine3().equals(other.getAddressLine3()))) &&
            ((getAddressLine4()==null && other.getAddressLine4()==null) || 
             (getAddressLine4()!=null &&
              getAddressLine4().equals(other.getAddressLine4()))) &&
            ((getAddressLine5()==null && other.getAddressLine5()==null) || 
             (getAddressLine5()!=null &&
              getAddressLine5().equals(other.getAddressLine5()))) &&
            ((getAddressLine6()==null && other.getAddressLine6()==null) || 
             (getAddressLine6()!=null &&
              getAddressLine6().equals(other.getAddressLine6())));
        // Cleared so that the next call compares afresh instead of taking the re-entrant path.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a re-entrant call on this instance returns 0 instead of
     * recomputing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getAddressLine1() != null) {
            _hashCode += getAddressLine1().hashCode();
        }
        if (getAddressLine2() != null) {
            _hashCode += getAddressLine2().hashCode();
        }
        if (getAddressLine3() != null) {
            _hashCode += getAddressLine3().hashCode();
        }
        if (getAddressLine4() != null) {
            _hashCode += getAddressLine4().hashCode();
        }
        if (getAddressLine5() != null) {
            _hashCode += getAddressLine5().hashCode();
        }
        if (getAddressLine6() != null) {
            _hashCode += getAddressLine6().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AceAddress.class, true);

    static {
        // Names the XML type AceAddress in namespace AddressService, the type the serializer and
        // deserializer below pair with this bean.
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AceAddress"));
        // Each of the six lines maps by field name to an unqualified element of the same name
        // typed xsd:string; nillable lets a null line be written and read back as nil.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressLine1");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressLine1"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressLine2");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressLine2"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressLine3");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressLine3"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressLine4");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressLine4"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressLine5");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressLine5"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressLine6");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressLine6"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // One static description, shared by all instances and by both factory methods below.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not read; each call builds a new BeanSerializer for the given Java and XML
        // types, with the fields mapped by typeDesc.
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
        // Counterpart of getSerializer: a new BeanDeserializer on every call, mechType unused,
        // fields mapped by the same typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
