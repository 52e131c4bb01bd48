/*
 * Holds one request's address and paths as a serializable bean that Apache Axis maps to the XML
 * type AceRequest in the AddressService namespace. The static type descriptor lists its two
 * elements, and the static serializer and deserializer factories pass that descriptor to Axis's
 * bean serializers. Equality and hash code compare both fields null-safely and use per-instance
 * flags to stop endless recursion when object graphs loop back.
 */
package com.zalvedex.ace.service.skeleton;

public class AceRequest  implements java.io.Serializable {
    private AceAddress aceAddress;

    private AcePaths acePaths;

    /**
     * Holds the object being compared while equals runs; a nested equals call on this instance
     * during that time answers only by identity with that object instead of recursing again.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True while hashCode is computing; a nested call made in that time returns 0 rather than
     * recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * Shared by every instance and by the serializer factories; filled once by the static block
     * below.
     */
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AceRequest.class);

    static {
        // Each element's field name must match the bean property, while its XML name is
        // unqualified (empty namespace) and its XML type lies in the AddressService namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AceRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aceAddress");
        elemField.setXmlName(new javax.xml.namespace.QName("", "aceAddress"));
        elemField.setXmlType(new javax.xml.namespace.QName("AddressService", "AceAddress"));
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("acePaths");
        elemField.setXmlName(new javax.xml.namespace.QName("", "acePaths"));
        elemField.setXmlType(new javax.xml.namespace.QName("AddressService", "AcePaths"));
        typeDesc.addFieldDesc(elemField);
    }

    public AceRequest() {
    }


    /**
     * Gets the aceAddress value for this AceRequest.
     * 
     * @return aceAddress
     */
    public com.zalvedex.ace.service.skeleton.AceAddress getAceAddress() {
        return aceAddress;
    }


    /**
     * Sets the aceAddress value for this AceRequest.
     * 
     * @param aceAddress
     */
    public void setAceAddress(com.zalvedex.ace.service.skeleton.AceAddress aceAddress) {
        this.aceAddress = aceAddress;
    }


    /**
     * Gets the acePaths value for this AceRequest.
     * 
     * @return acePaths
     */
    public com.zalvedex.ace.service.skeleton.AcePaths getAcePaths() {
        return acePaths;
    }


    /**
     * Sets the acePaths value for this AceRequest.
     * 
     * @param acePaths
     */
    public void setAcePaths(com.zalvedex.ace.service.skeleton.AcePaths acePaths) {
        this.acePaths = acePaths;
    }

    /**
     * Synchronized because the recursion guard lives in an instance field that concurrent calls
     * would otherwise overwrite.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AceRequest)) return false;
        AceRequest other = (AceRequest) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null, or when this side is non-null and equal to the
        // other's; null here against non-null there fails.
        _equals = true && 
            ((this.aceAddress==null && other.getAceAddress()==null) || 
             (this.aceAddress!=null &&
              this.aceAddress.equals(other.getAceAddress()))) &&
            ((this.acePaths==null && other.getAcePaths()==null) || 
             (this.acePaths!=null &&
              this.acePaths.equals(other.getAcePaths())));
        // If the guard stayed set, every later call would only test identity against this object.
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash: both null gives 1, and an address
        // hashing to 10 with null paths gives 11.
        int _hashCode = 1;
        if (getAceAddress() != null) {
            _hashCode += getAceAddress().hashCode();
        }
        if (getAcePaths() != null) {
            _hashCode += getAcePaths().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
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
        // mechType is not used; a new serializer is built on every call around the shared
        // typeDesc.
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
