/*
 * Contract for mailing a message while recording its progress under a history id, either from a
 * prepared template or from plain fields.
 */
package com.zalvedex.messageservice;

import com.zalvedex.messageservice.bean.MessageTemplate;

import java.util.ArrayList;

public interface EmailMessageSender {
	public void sendEmailMessage(MessageTemplate message, String historyId) throws EmailException;
	public void sendEmailMessage(ArrayList receipients, String subject, String body, String from, String historyId) throws EmailException;
}
