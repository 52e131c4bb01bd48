package com.zalvedex.util.xml;

import com.zalvedex.util.logging.LoggerImpl;

import dv.xml.parser.XMLP;

import org.xml.sax.InputSource;

/**
 * Reads the XML response from the byte stream of the given source instead of
 * requesting it over HTTP.
 */

public class FileXMLBridge extends SimpleXMLBridge {
    
    public Object sendRequest(InputSource source) {
        try {
            
            // The source must carry a byte stream; the system id is not used here.
            XMLP p = new XMLP(source.getByteStream(), getPath(), getRootElement());
            return p.getDocumentRoot();
            
        }
        catch (Throwable e) {
            // Any failure, including parse errors, is logged at INFO and reported to the caller as
            // null.
            LoggerImpl.log(LoggerImpl.INFO,  e.getMessage());
            return null;
        }
    }
    
    
}
