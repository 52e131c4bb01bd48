/*
 * Carries one template parameter: a tag name and its value, plus the ids of the email template and
 * panel definition email it belongs to. The accessors store and return values as given.
 */
package com.zalvedex.messageservice.test.bean;

import com.zalvedex.bean.BaseBean;

public class ParameterBean extends BaseBean {
  /**
   * Stays 0 until set, since an int field cannot be null.
   */
  private int emailTempaleId;
	private String tagName = null;
	private int panelDefinitionEmailId;
	private String value = null;

  public ParameterBean() {
    super();
  }

	public void setEmailTempaleId(int id) {
		this.emailTempaleId = id;
	}
	
	public int getEmailTempaleId() {
		return this.emailTempaleId;
	}
	
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	public String getTagName() {
		return this.tagName;
	}

	public void setPanelDefinitionEmailId(int id) {
		this.panelDefinitionEmailId = id;
	}
	
	public int getPanelDefinitionEmailId() {
		return this.panelDefinitionEmailId;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
