/*
 * Local sender view whose sendEmail takes the same template info, message and key as the remote
 * one, without RemoteException.
 */
package com.zalvedex.emailservice.interfaces;

import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.bean.MessageTemplate;

import javax.ejb.EJBLocalObject;

/**
 * Local EmailSender Bean interface
 */
public interface EmailSenderLocal extends EJBLocalObject {
	public void sendEmail(EmailTemplateInfo emailInfo, MessageTemplate message, final String emailKey);
}
