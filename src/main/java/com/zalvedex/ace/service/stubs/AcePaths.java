/**
 * AcePaths.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package com.zalvedex.ace.service.stubs;

public class AcePaths  implements java.io.Serializable {
    private java.lang.String addressLine;

    private java.lang.String capitalization;

    private java.lang.String city;

    private java.lang.String firmLine;

    private java.lang.String form;

    private java.lang.String keyFile;

    private java.lang.String lastLine;

    private java.lang.String zcf;

    private java.lang.String zip;

    private java.lang.String zipPlus4;

    public AcePaths() {
    }

    public AcePaths(
           java.lang.String addressLine,
           java.lang.String capitalization,
           java.lang.String city,
           java.lang.String firmLine,
           java.lang.String form,
           java.lang.String keyFile,
           java.lang.String lastLine,
           java.lang.String zcf,
           java.lang.String zip,
           java.lang.String zipPlus4) {
           this.addressLine = addressLine;
           this.capitalization = capitalization;
           this.city = city;
           this.firmLine = firmLine;
           this.form = form;
           this.keyFile = keyFile;
           this.lastLine = lastLine;
           this.zcf = zcf;
           this.zip = zip;
           this.zipPlus4 = zipPlus4;
    }


    /**
     * Gets the addressLine value for this AcePaths.
     * 
     * @return addressLine
     */
    public java.lang.String getAddressLine() {
        return addressLine;
    }


    /**
     * Sets the addressLine value for this AcePaths.
     * 
     * @param addressLine
     */
    public void setAddressLine(java.lang.String addressLine) {
        this.addressLine = addressLine;
    }


    /**
     * Gets the capitalization value for this AcePaths.
     * 
     * @return capitalization
     */
    public java.lang.String getCapitalization() {
        return capitalization;
    }


    /**
     * Sets the capitalization value for this AcePaths.
     * 
     * @param capitalization
     */
    public void setCapitalization(java.lang.String capitalization) {
        this.capitalization = capitalization;
    }


    /**
     * Gets the city value for this AcePaths.
     * 
     * @return city
     */
    public java.lang.String getCity() {
        return city;
    }


    /**
     * Sets the city value for this AcePaths.
     * 
     * @param city
     */
    public void setCity(java.lang.String city) {
        this.city = city;
    }


    /**
     * Gets the firmLine value for this AcePaths.
     * 
     * @return firmLine
     */
    public java.lang.String getFirmLine() {
        return firmLine;
    }


    /**
     * Sets the firmLine value for this AcePaths.
     * 
     * @param firmLine
     */
    public void setFirmLine(java.lang.String firmLine) {
        this.firmLine = firmLine;
    }


    /**
     * Gets the form value for this AcePaths.
     * 
     * @return form
     */
    public java.lang.String getForm() {
        return form;
    }


    /**
     * Sets the form value for this AcePaths.
     * 
     * @param form
     */
    public void setForm(java.lang.String form) {
        this.form = form;
    }


    /**
     * Gets the keyFile value for this AcePaths.
     * 
     * @return keyFile
     */
    public java.lang.String getKeyFile() {
        return keyFile;
    }


    /**
     * Sets the keyFile value for this AcePaths.
     * 
     * @param keyFile
     */
    public void setKeyFile(java.lang.String keyFile) {
        this.keyFile = keyFile;
    }


    /**
     * Gets the lastLine value for this AcePaths.
     * 
     * @return lastLine
     */
    public java.lang.String getLastLine() {
        return lastLine;
    }


    /**
     * Sets the lastLine value for this AcePaths.
     * 
     * @param lastLine
     */
    public void setLastLine(java.lang.String lastLine) {
        this.lastLine = lastLine;
    }


    /**
     * Gets the zcf value for this AcePaths.
     * 
     * @return zcf
     */
    public java.lang.String getZcf() {
        return zcf;
    }


    /**
     * Sets the zcf value for this AcePaths.
     * 
     * @param zcf
     */
    public void setZcf(java.lang.String zcf) {
        this.zcf = zcf;
    }


    /**
     * Gets the zip value for this AcePaths.
     * 
     * @return zip
     */
    public java.lang.String getZip() {
        return zip;
    }


    /**
     * Sets the zip value for this AcePaths.
     * 
     * @param zip
     */
    public void setZip(java.lang.String zip) {
        this.zip = zip;
    }


    /**
     * Gets the zipPlus4 value for this AcePaths.
     * 
     * @return zipPlus4
     */
    public java.lang.String getZipPlus4() {
        return zipPlus4;
    }


    /**
     * Sets the zipPlus4 value for this AcePaths.
     * 
     * @param zipPlus4
     */
    public void setZipPlus4(java.lang.String zipPlus4) {
        this.zipPlus4 = zipPlus4;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof AcePaths)) return false;
        AcePaths other = (AcePaths) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.addressLine==null && other.getAddressLine()==null) || 
             (this.addressLine!=null &&
              this.addressLine.equals(other.getAddressLine()))) &&
            ((this.capitalization==null && other.getCapitalization()==null) || 
             (this.capitalization!=null &&
              this.capitalization.equals(other.getCapitalization()))) &&
            ((this.city==null && other.getCity()==null) || 
             (this.city!=null &&
              this.city.equals(other.getCity()))) &&
            ((this.firmLine==null && other.getFirmLine()==null) || 
             (this.firmLine!=null &&
              this.firmLine.equals(other.getFirmLine()))) &&
            ((this.form==null && other.getForm()==null) || 
             (this.form!=null &&
              this.form.equals(other.getForm()))) &&
            ((this.keyFile==null && other.getKeyFile()==null) || 
             (this.keyFile!=null &&
              this.keyFile.equals(other.getKeyFile()))) &&
            ((this.lastLine==null && other.getLastLine()==null) || 
             (this.lastLine!=null &&
              this.lastLine.equals(other.getLastLine()))) &&
            ((this.zcf==null && other.getZcf()==null) || 
             (this.zcf!=null &&
              this.zcf.equals(other.getZcf()))) &&
            ((this.zip==null && other.getZip()==null) || 
             (this.zip!=null &&
              this.zip.equals(other.getZip()))) &&
            ((this.zipPlus4==null && other.getZipPlus4()==null) || 
             (this.zipPlus4!=null &&
              this.zipPlus4.equals(other.getZipPlus4())));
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
        if (getAddressLine() != null) {
            _hashCode += getAddressLine().hashCode();
        }
        if (getCapitalization() != null) {
            _hashCode += getCapitalization().hashCode();
        }
        if (getCity() != null) {
            _hashCode += getCity().hashCode();
        }
        if (getFirmLine() != null) {
            _hashCode += getFirmLine().hashCode();
        }
        if (getForm() != null) {
            _hashCode += getForm().hashCode();
        }
        if (getKeyFile() != null) {
            _hashCode += getKeyFile().hashCode();
        }
        if (getLastLine() != null) {
            _hashCode += getLastLine().hashCode();
        }
        if (getZcf() != null) {
            _hashCode += getZcf().hashCode();
        }
        if (getZip() != null) {
            _hashCode += getZip().hashCode();
        }
        if (getZipPlus4() != null) {
            _hashCode += getZipPlus4().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AcePaths.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("AddressService", "AcePaths"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("addressLine");
        elemField.setXmlName(new javax.xml.namespace.QName("", "addressLine"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("capitalization");
        elemField.setXmlName(new javax.xml.namespace.QName("", "capitalization"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("city");
        elemField.setXmlName(new javax.xml.namespace.QName("", "city"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("firmLine");
        elemField.setXmlName(new javax.xml.namespace.QName("", "firmLine"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("form");
        elemField.setXmlName(new javax.xml.namespace.QName("", "form"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("keyFile");
        elemField.setXmlName(new javax.xml.namespace.QName("", "keyFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("lastLine");
        elemField.setXmlName(new javax.xml.namespace.QName("", "lastLine"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("zcf");
        elemField.setXmlName(new javax.xml.namespace.QName("", "zcf"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("zip");
        elemField.setXmlName(new javax.xml.namespace.QName("", "zip"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("zipPlus4");
        elemField.setXmlName(new javax.xml.namespace.QName("", "zipPlus4"));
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
