/*
 * Holds an email template's header data: its id and type id, subject, from text, reply-to address
 * and description. The setters and getters pass values through unchanged.
 */
package com.zalvedex.messageservice.test.bean;

import com.zalvedex.bean.BaseBean;

public class TemplateBean extends BaseBean {    
  /**
   * These fields have package access, so code in this package can read or write them without the
   * accessors, and unset ids read as 0.
   */
  int emailTemplateId, emailTemplateTypeId;
  String subject = null, fromSubject = null, replyToAddress = null, description = null;
  
  public TemplateBean() {
  }

	public void setEmailTemplateId(int id){
   this.emailTemplateId = id;
  }
	
  public int getEmailTemplateId() {
    return this.emailTemplateId;
  }
  
	public void setEmailTemplateTypeId(int id){
   this.emailTemplateTypeId = id;
  }
	
  public int getEmailTemplateTypeId() {
    return this.emailTemplateTypeId;
  }
  
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setFromSubject(String fromSubject) {
		this.fromSubject = fromSubject;
	}
	
	public String getFromSubject() {
		return fromSubject;
	}

	public void setReplyToAddress(String replyToAddress) {
		this.replyToAddress = replyToAddress;
	}
	
	public String getReplyToAddress() {
		return replyToAddress;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
