/*
 * Fetches XML over HTTP from the URL held in an input source's system id and unmarshals the stream
 * with a JaxMe manager, returning the first element read or null. The path chooses which of two
 * response handler classes does the parsing. Each handler class is loaded by name on first use and
 * cached in a static field shared by all instances. The timeout is written to process-wide system
 * properties before each request.
 */
package com.zalvedex.util.xml;

import com.zalvedex.util.logging.LoggerImpl;

import de.ispsoft.jaxme.JMAnyElement;
import de.ispsoft.jaxme.JMInputStreamManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.xml.sax.InputSource;

public class SimpleXMLBridge implements XMLBridge {

    private String rootElement = null;
    private String path = null;
    private int	timeout;
	/**
	 * Filled lazily by sendRequest and shared by every instance; null until the matching handler
	 * is first needed.
	 */
	static Class servHandlerClass;
	static Class servpfHandlerClass;

    public String getRootElement() {
        return rootElement;
    }

    public void setRootElement(String rootElement) {
        this.rootElement = rootElement;
    }

    public void setPath(String value) {
        path = value;
    }

    public String getPath() {
        return path;
    }
    
    public void setTimeout(int value) {
    	this.timeout = value;
    }

    public int getTimeout() {
    	return this.timeout;
    }
    
    /*requests the XML response from the source's system id and unmarshals it*/
    public Object sendRequest(InputSource source) {
	    
	    // An unset timeout is written as "0"; being system properties, the value reaches every
	    // connection in the JVM.
	    System.setProperty("sun.net.client.defaultReadTimeout", timeout+"");
	    System.setProperty("sun.net.client.defaultConnectTimeout", timeout+"");
        
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            String id = source.getSystemId();
            URL url = new URL(id);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            in = conn.getInputStream();
            
            JMInputStreamManager manager = new JMInputStreamManager();
            // Only this exact path selects the serv handler; a null or any other path falls
            // through to servpf.
            if(path!= null && path.equals("com.zalvedex.customerservice.bean.xml.serv")){
            	manager.setJMContentHandlerClass((servHandlerClass == null) ? (servHandlerClass = loadClass("com.zalvedex.customerservice.bean.xml.serv.ClsUiidataresponseHandler")) : servHandlerClass);
            }
            else{
            	manager.setJMContentHandlerClass((servpfHandlerClass == null) ? (servpfHandlerClass = loadClass("com.zalvedex.customerservice.bean.xml.servpf.ClsUiidataresponseHandler")) : servpfHandlerClass);
            }
            manager.setInputStream(in);
            manager.setSystemId(id);
            // Only the first element is returned; an empty result gives null.
            Iterator iterator = manager.select(null);
            if(!iterator.hasNext()) {
                return null;
            }
            return (JMAnyElement) iterator.next();
        } catch (Throwable e) {
            LoggerImpl.log(LoggerImpl.INFO,  e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LoggerImpl.log(LoggerImpl.INFO,  e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    
	/**
	 * Loads a class by its name
	 */
	static Class loadClass(String className) {
		try {
			// Wraps the checked exception as an Error so the call fits inside the ternaries in
			// sendRequest.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
