/*
 * Remote sender view whose sendEmail takes template info, a message and an email key string, and
 * may fail with RemoteException.
 */
package com.zalvedex.emailservice.interfaces;

import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.bean.MessageTemplate;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote EmailSender Bean interface
 */
public interface EmailSender extends EJBObject {
	public void sendEmail(final EmailTemplateInfo emailInfo, MessageTemplate message, final String emailKey) throws RemoteException ;

}
