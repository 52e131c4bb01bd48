/**
 * AceAddress.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package com.zalvedex.ace.service.skeleton;

public class AceAddress extends com.zalvedex.ace.AceAddress implements java.io.Serializable {
    private java.lang.String addressLine1;

    private java.lang.String addressLine2;

    private java.lang.String addressLine3;

    private java.lang.String addressLine4;

    private java.lang.String addressLine5;

    private java.lang.String addressLine6;

    public AceAddress() {
    }

    public AceAddress(
           java.lang.String addressLine1,
           java.lang.String addressLine2,
           java.lang.String addressLine3,
           java.lang.String addressLine4,
           java.lang.String addressLine5,
           java.lang.String addressLine6) {
           this.addressLine1 = addressLine1;
           this.addressLine2 = addressLine2;
           this.addressLine3 = addressLine3;
           this.addressLine4 = addressLine4;
           this.addressLine5 = addressLine5;
           this.addressLine6 = addressLine6;
    }


    /**
     * Gets the addressLine1 value for this AceAddress.
     * 
     * @return addressLine1
     */
    public java.lang.String getAddressLine1() {
        return addressLine1;
    }


    /**
     * Sets the addressLine1 value for this AceAddress.
     * 
     * @param addressLine1
     */
    public void setAddressLine1(java.lang.String addressLine1) {
        this.addressLine1 = addressLine1;
    }


    /**
     * Gets the addressLine2 value for this AceAddress.
     * 
     * @return addressLine2
     */
    public java.lang.String getAddressLine2() {
        return addressLine2;
    }


    /**
     * Sets the addressLine2 value for this AceAddress.
     * 
     * @param addressLine2
     */
    public void setAddressLine2(java.lang.String addressLine2) {
        this.addressLine2 = addressLine2;
    }


    /**
     * Gets the addressLine3 value for this AceAddress.
     * 
     * @return addressLine3
     */
    public java.lang.String getAddressLine3() {
        return addressLine3;
    }


    /**
     * Sets the addressLine3 value for this AceAddress.
     * 
     * @param addressLine3
     */
    public void setAddressLine3(java.lang.String addressLine3) {
        this.addressLine3 = addressLine3;
    }


    /**
     * Gets the addressLine4 value for this AceAddress.
     * 
     * @return addressLine4
     */
    public java.lang.String getAddressLine4() {
        return addressLine4;
    }


    /**
     * Sets the addressLine4 value for this AceAddress.
     * 
     * @param addressLine4
     */
    public void setAddressLine4(java.lang.String addressLine4) {
        this.addressLine4 = addressLine4;
    }


    /**
     * Gets the addressLine5 value for this AceAddress.
     * 
     * @return addressLine5
     */
    public java.lang.String getAddressLine5() {
        return addressLine5;
    }


    /**
     * Sets the addressLine5 value for this AceAddress.
     * 
     * @param addressLine5
     */
    public void setAddressLine5(java.lang.String addressLine5) {
        this.addressLine5 = addressLine5;
    }


    /**
     * Gets the addressLine6 value for this AceAddress.
     * 
     * @return addressLine6
     */
    public java.lang.String getAddressLine6() {
        return addressLine6;
    }


    /**
     * Sets the addressLine6 value for this AceAddress.
     * 
     * @param addressLine6
     */
    public void setAddressLine6(java.lang.String addressLine6) {
        this.addressLine6 = addressLine6;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof AceAddress)) return false;
        AceAddress other = (AceAddress) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.addressLine1==null && other.getAddressLine1()==null) || 
             (this.addressLine1!=null &&
              this.addressLine1.equals(other.getAddressLine1()))) &&
            ((this.addressLine2==null && other.getAddressLine2()==null) || 
             (this.addressLine2!=null &&
              this.addressLine2.equals(other.getAddressLine2()))) &&
            ((this.addressLine3==null && other.getAddressLine3()==null) || 
             (this.addressLine3!=null &&
              this.addressLine3.equals(other.getAddressLine3()))) &&
            ((this.addressLine4==null && other.getAddressLine4()==null) || 
             (this.addressLine4!=null &&
              this.addressLine4.equals(other.getAddressLine4()))) &&
            ((this.addressLine5==null && other.getAddressLine5()==null) || 
             (this.addressLine5!=null &&
              this.addressLine5.equals(other.getAddressLine5()))) &&
            ((this.addressLine6==null && other.getAddressLine6()==null) || 
             (this.addressLine6!=null &&
              this.addressLine6.equals(other.getAddressLine6())));
        __equalsCalc = null;
        return _equals;
    }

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
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AceAddress"));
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
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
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
