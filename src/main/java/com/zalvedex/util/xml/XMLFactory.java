/*
 * Maps a request type string to a new bridge on every call, for http, soap or file. Any other
 * string yields null, and a null type throws NullPointerException.
 */
package com.zalvedex.util.xml;

public class XMLFactory {

    public static final String HTTP_REQUEST = "http";
    public static final String SOAP_REQUEST = "soap";
    public static final String FILE_REQUEST = "file";  
    
    public static XMLBridge getInstance(String type) {
        XMLBridge bridge = null;
        if (type.equals(HTTP_REQUEST)) {
            bridge = new SimpleXMLBridge();
        } else if (type.equals(SOAP_REQUEST)) {
            bridge = new SOAPXMLBridge();
        } else if (type.equals(FILE_REQUEST)) {
            bridge = new FileXMLBridge();
        }
        return bridge;
    }
    
}
