/*
 * Holds one panel definition's settings as a mutable bean: two int ids, a tracking id prefix, a
 * name and a query string. Each setter and getter stores or returns its value unchanged, with no
 * validation.
 */
package com.zalvedex.messageservice.test.bean;

import com.zalvedex.bean.BaseBean;

public class PanelBean extends BaseBean {
	/**
	 * These fields have package access, so classes in the same package can bypass the accessors;
	 * unset ints read as 0.
	 */
	int    panelDefinitionId, emailTemplateId;
	String trackingIdPrefix = null, panelDefinitionName = null, query = null;
  
  public PanelBean() {
  }
  
  public void setPanelDefinitionId(int id) {
  	this.panelDefinitionId = id;
  }
  
  public int getPanelDefinitionId() {
  	return this.panelDefinitionId;
  }

	public void setEmailTemplateId(int id) {
		this.emailTemplateId = id;
	}
	
	public int getEmailTemplateId() {
		return this.emailTemplateId;
	}

	public void setTrackingIdPrefix(String trackingIdPrefix){
		this.trackingIdPrefix = trackingIdPrefix;
	}
	
	public String getTrackingIdPrefix() {
		return this.trackingIdPrefix;
	}
		
	public void setPanelDefinitionName(String name){
		this.panelDefinitionName = name;
	}
	
	public String getPanelDefinitionName() {
		return this.panelDefinitionName;
	}
	
	public void setQuery(String query){
		this.query = query;
	}
	
	public String getQuery() {
		return this.query;
	}
}
