/*
 * Base class for the managers. A subclass names its property bundle through getConfig, and the
 * constructor that takes a target loads that bundle. Only when the bundle has a "source" entry
 * does the constructor build a JDBC query processor for that target. Subclasses then read SQL text
 * and comma-separated attribute lists from the bundle and hand them to the processor, and every
 * log call is filed under the bundle name.
 */
package com.zalvedex.spwho;

import com.zalvedex.dao.PropertiesBundle;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.util.logging.LoggerImpl;

public abstract class BaseManager {

    public static final String ATTRIBUTES_SPLITER = ",";
    public static final String DATA_SOURCE_PROPERTY = "source";
    public static final String DATA_REQUEST_PROPERTY = "request";
    private QueryProcessor query = null;
    private PropertiesBundle bundle = null;
    
    public BaseManager() {}
    
    /**
     * getConfig runs here during the superclass constructor, before subclass fields are set, so it
     * must not depend on them; both managers return a static constant.
     */
    public BaseManager(String target) {
    	bundle = PropertiesBundle.getInstance(getConfig());
    	log(LoggerImpl.INFO, "BUNDLE = " + bundle);
		
    	String source = getProperty(BaseManager.DATA_SOURCE_PROPERTY);
    	// When the bundle has no source entry, the query processor stays null unless a subclass
    	// calls setQueryProcessor.
    	if (source != null) {
      		// any configured data source gets a JDBC query processor
	  			query = new JDBCQueryProcessor(target);
				log(LoggerImpl.INFO, "QUERY = " + query);
    	}
    }

    protected void setQueryProcessor(QueryProcessor query) {
		this.query = query;
    }

    protected QueryProcessor getQueryProcessor() {
		return query;
    }

    protected abstract String getConfig();

    /**
     * Example: a property value "spid, dbid ,objid" yields {"spid", "dbid", "objid"}. Callers
     * later read row values back by this order.
     */
    protected String[] getAttributes(String property) {
		String attributesProperty = bundle.getProperty(property);
		String[] splitAttributes = attributesProperty.split( ATTRIBUTES_SPLITER );
		String[] attributes = new String[ splitAttributes.length ];
		for (int i = 0; i < splitAttributes.length; i++) {
	   		attributes[i] = splitAttributes[i].trim();
		}
		return attributes;
    }
    
    protected String getProperty(String property) {
       	return bundle.getProperty(property);
    }

    protected void log(String level, String msg) {
		LoggerImpl.log(getConfig(), level, msg);
    }

    protected void log(String level, String sourceClass, String sourceMethod, String msg) {
		LoggerImpl.log(getConfig(), level, sourceClass, sourceMethod, msg);
    }

    protected void log(String level, String sourceClass, String sourceMethod, Throwable thrown) {
		LoggerImpl.log(getConfig(), level, sourceClass, sourceMethod, thrown);
    }
}
