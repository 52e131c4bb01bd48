/*
 * Describes one template schedule: its id, name and description, the email template and panel
 * definition ids it links to, a sending window bounded by two timestamps, and an active marker.
 * Each accessor simply stores or returns its field.
 */
package com.zalvedex.messageservice.test.bean;

import com.zalvedex.bean.BaseBean;

import java.sql.Timestamp;

public class ScheduleBean extends BaseBean {
 
  private int templateScheduleId, emailTemplateId, panelDefinitionId;
  /**
   * active is kept as a String and never interpreted here, so whatever encoding callers use passes
   * through as is.
   */
  private String templateScheduleName = null, description = null, active = null;
  /**
   * The setters keep the caller's Timestamp reference rather than a copy, so later changes to that
   * object show through the getters; nothing checks that the start precedes the end.
   */
  private Timestamp sendingStartDate = null, sendingEndDate = null;
  
  public ScheduleBean() {
  }
  
  public void setTemplateScheduleId(int id) {
  	this.templateScheduleId = id;
  }
  
  public int getTemplateScheduleId() {
  	return this.templateScheduleId;
  }

  public void setEmailTemplateId(int id) {
  	this.emailTemplateId = id;
  }
  
  public int getEmailTemplateId() {
  	return this.emailTemplateId;
  }

  public void setPanelDefinitionId(int id) {
  	this.panelDefinitionId = id;
  }
  
  public int getPanelDefinitionId() {
  	return this.panelDefinitionId;
  }
  
	public void setTemplateScheduleName(String scheduleName) {
		this.templateScheduleName = scheduleName;
	}
	
	public String getTemplateScheduleName() {
		return templateScheduleName;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
  public void setSendingStartDate(Timestamp startDate) {
  	this.sendingStartDate = startDate;
  }
  
  public Timestamp getSendingStartDate() {
  	return sendingStartDate;
  }
      
  public void setSendingEndDate(Timestamp endDate) {
  	this.sendingEndDate = endDate;
  }
  
  public Timestamp getSendingEndDate() {
  	return sendingEndDate;
  }
  
	public void setActive(String active) {
		this.active = active;
	}
	
	public String getActive() {
		return active;
	}
	
}
