package com.zalvedex.util.xml;

/**
 * The bridge for the "soap" request type: the response arrives as the same XML document as over
 * HTTP, and is read the same way.
 */
public class SOAPXMLBridge extends SimpleXMLBridge {
}
