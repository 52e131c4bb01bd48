package com.zalvedex.dao;

import com.zalvedex.util.logging.LoggerImpl;
import com.zalvedex.util.xml.XMLBridge;
import com.zalvedex.util.xml.XMLFactory;

public abstract class BaseManager {
	
	//Class members for xml properties file
	public static final String ATTRIBUTES_SPLITER = ",";
	public static final String DATA_SOURCE_PROPERTY  = "source";
	public static final String DATA_REQUEST_PROPERTY = "request";
	
	//Class members for comunication to data base through JDBC
	private QueryProcessor query = null;
	//Class member for comunication to data base through WebService
	private XMLBridge xmlBridge = null;
	private PropertiesBundle bundle = null;
	
	// ----------------------------------------------------
	// Constructor
	// ----------------------------------------------------
	public BaseManager() {
				
		// getConfig() runs before the subclass constructor body, so it must return a value that
		// does not rely on subclass fields.
		bundle = PropertiesBundle.getInstance(getConfig());
		String source = this.getProperty(DATA_SOURCE_PROPERTY);
		// A missing "source" key leaves query null; subclasses that use JDBC must either configure
		// it or call setQueryProcessor.
		if(source != null) {
			// An unrecognised source value also yields null, because QueryFactory returns null for
			// unknown types.
			query = QueryFactory.getInstance(source);
		}
		
		String request = this.getProperty(DATA_REQUEST_PROPERTY);
		// A missing "request" key leaves xmlBridge null until setXMLBridge is called.
		if(request != null) {
			xmlBridge = XMLFactory.getInstance(request);
		}
	}
	
	// ----------------------------------------------------
	// Methods
	// ----------------------------------------------------
	protected void setXMLBridge(XMLBridge xmlBridge) {
		this.xmlBridge = xmlBridge;
	}
	
	protected XMLBridge getXMLBridge() {
		return xmlBridge;
	}
	
	protected void setQueryProcessor(QueryProcessor query) {
		this.query = query;
	}
	
	protected QueryProcessor getQueryProcessor() {
		return query;
	}
	
	// ----------------------------------------------------
	// Abstract method to be implemented by extendent classes
	// ----------------------------------------------------
	protected abstract String getConfig();
	
	// ----------------------------------------------------
	// Methods to get set of attributes defined at property file
	// ----------------------------------------------------
	protected String[] getAttributes(String property) {
		
		//Get set of attributes from property file
		String attributesProperty = bundle.getProperty(property);
		
		//Split all atributes		
		String[] splitAttributes = attributesProperty.split(ATTRIBUTES_SPLITER);
		
		// Unlike the Hibernate manager, String.split keeps inner empty entries, so "a,,b" yields
		// three names with an empty middle one; trailing empties are dropped.
		String[] attributes = new String [splitAttributes.length];
		
		for (int i = 0; i < splitAttributes.length; i++) {
			attributes[i] = splitAttributes[i].trim();
		}
		
		//Return set of property atttributes 
		return attributes;
	}
	
	// ----------------------------------------------------
	// Methods to get property from property file
	// ----------------------------------------------------
	public String getProperty(String property) {
		return bundle.getProperty(property);
	}
	
	// Logger Methods
	protected void log(final String logID, final String message) {
		// The bundle name from getConfig() is passed on with every log call.
		LoggerImpl.log(getConfig(), logID, message);
	}
	
	protected void log(final String logID, final String sourceClass, final String sourceMethod, final String message) {
		LoggerImpl.log(getConfig(), logID, sourceClass, sourceMethod, message);
	}
	
	protected void log(final String logID, final String sourceClass, final String sourceMethod, final Throwable th) {
		LoggerImpl.log(getConfig(), logID, sourceClass, sourceMethod, th);
	}
		
}
