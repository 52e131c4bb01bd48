/*
 * SOAP data bean pairing an address with a paths element for the address service. A static
 * TypeDesc, built once at class load, maps both fields to unqualified XML elements typed in the
 * "AddressService" namespace. The static serializer and deserializer factories hand that same
 * descriptor to the Axis bean serializer and deserializer. equals and hashCode are synchronized
 * and use two instance fields to stop endless recursion if the object graph loops back to this
 * request.
 */
package com.zalvedex.ace.service.stubs;

public class AceRequest implements java.io.Serializable {
    private AceAddress aceAddress;

    private AcePaths acePaths;

    /**
     * Holds the object being compared while equals runs; a nested call with this set gives an
     * identity check instead of recursing again.
     */
    private java.lang.Object __equalsCalc = null;

    /**
     * Set while hashCode runs, so a re-entrant call returns 0 rather than recursing.
     */
    private boolean __hashCodeCalc = false;

    /**
     * aceRequestClass has no initializer, so when this static initializer runs first it sees null,
     * loads the class by name and caches it; the later declaration does not reset it.
     */
    private static org.apache.axis.description.TypeDesc typeDesc =
            new org.apache.axis.description.TypeDesc(AceRequest.aceRequestClass == null
                    ? (AceRequest.aceRequestClass = classForName("com.zalvedex.ace.service.stubs.AceRequest"))
                    : AceRequest.aceRequestClass);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AceRequest"));
        org.apache.axis.description.ElementDesc elemField =
                new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("aceAddress");
        elemField.setXmlName(new javax.xml.namespace.QName("", "aceAddress"));
        elemField.setXmlType(
                new javax.xml.namespace.QName("AddressService", "AceAddress"));
        // Nillable lets the field be written as an explicit nil element when it is null.
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("acePaths");
        elemField.setXmlName(new javax.xml.namespace.QName("", "acePaths"));
        elemField.setXmlType(
                new javax.xml.namespace.QName("AddressService", "AcePaths"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    public AceRequest() {
    }

    public AceAddress getAceAddress() {
        return aceAddress;
    }

    public void setAceAddress(AceAddress aceAddress) {
        this.aceAddress = aceAddress;
    }

    public AcePaths getAcePaths() {
        return acePaths;
    }

    public void setAcePaths(AcePaths acePaths) {
        this.acePaths = acePaths;
    }

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof AceRequest)) return false;
        AceRequest other = (AceRequest)obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A field matches when both sides are null or this side's value equals the other's; for
        // example, equal addresses but null acePaths here and non-null there gives false.
        _equals = true &&
                ((this.aceAddress==null && other.getAceAddress()==null) ||
                        (this.aceAddress!=null &&
                                this.aceAddress.equals(other.getAceAddress()))) &&
                ((this.acePaths==null && other.getAcePaths()==null) ||
                        (this.acePaths!=null &&
                                this.acePaths.equals(other.getAcePaths())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // Starts at 1 and adds each non-null field's hash: an address hashing to 5 with null paths
        // gives 6, and an all-null request gives 1.
        if (getAceAddress() != null) {
            _hashCode += getAceAddress().hashCode();
        }
        if (getAcePaths() != null) {
            _hashCode += getAcePaths().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
            String mechType,
            Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return
                new org.apache.axis.encoding.ser.BeanSerializer(
                        _javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
            String mechType,
            Class _javaType,
            javax.xml.namespace.QName _xmlType) {
        return
                new org.apache.axis.encoding.ser.BeanDeserializer(
                        _javaType, _xmlType, typeDesc);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the call can sit in the
     * static field initializer.
     */
    static Class classForName(java.lang.String s) {
        try {
            return java.lang.Class.forName(s);
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    static Class aceRequestClass;
}
