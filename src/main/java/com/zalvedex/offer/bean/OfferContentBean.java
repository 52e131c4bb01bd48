/*
 * Holds one piece of offer content: a template slot name, a uri, an integer type and a map of
 * parameters, all set and read through plain accessors.
 */
package com.zalvedex.offer.bean;

import com.zalvedex.bean.BaseBean;

import java.util.HashMap;

public class OfferContentBean extends BaseBean
{

	/**
	 * OfferUtils.getEmailID only looks at content whose type equals this value, and then reads the
	 * file named by its uri.
	 */
	public static final int HTML_BLOB = 1;
	public static final int IMAGE = 2;
	
    private String templateSlotName = null;
    private String uri = null;
    /**
     * Starts at 0, which matches neither type constant.
     */
    private int type = 0;
    private HashMap parameters = null;
    
    public String getTemplateSlotName() 
    {
        return templateSlotName;
    }
    
    public void setTemplateSlotName(String inTemplateSlotName) 
    {
        templateSlotName = inTemplateSlotName;
    }

    public String getUri() 
    {
        return uri;
    }
    
    public void setUri(String inUri) 
    {
        uri = inUri;
    }

    public int getType() 
    {
        return type;
    }
    
    public void setType(int inType) 
    {
        type = inType;
    }
    
    public HashMap getParameters() 
    {
        return parameters;
    }
    
    public void setParameters(HashMap inParameters) 
    {
        parameters = inParameters;
    }

}
