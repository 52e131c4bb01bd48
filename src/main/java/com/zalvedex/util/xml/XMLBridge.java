/*
 * Contract shared by bridges that turn an input source into parsed XML.
 */
package com.zalvedex.util.xml;

import org.xml.sax.InputSource;

public interface XMLBridge {

    public Object sendRequest(InputSource source);
    
    public void setTimeout(int value);
    
    public int getTimeout();
    
}
