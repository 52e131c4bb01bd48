/*
 * Runs one template-processing step and then one sending step against the same MessageTemplate:
 * EmailMessageTemplateProcessor.processTemplate first, then
 * EmailMessageSenderProcessor.sendEmailMessage with the template id from templateInfo and the
 * caller's id.
 */
package com.zalvedex.emailservice.ejb;

import com.zalvedex.emailservice.processor.EmailMessageSenderProcessor;
import com.zalvedex.emailservice.processor.EmailMessageTemplateProcessor;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.bean.MessageTemplate;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renders a template and sends the result. Every failure, including Errors, is logged and marks
 * the transaction for rollback, so a queued message that fails is delivered again.
 */
public class EmailSenderBean implements SessionBean
{
    private SessionContext ctx;

    private static final Log log = LogFactory.getLog(EmailSenderBean.class);

    public void ejbCreate()
    {
    }

    public void sendEmail(EmailTemplateInfo templateInfo, MessageTemplate messageTemplate, String id)
    {
        try
        {
            log.debug("sending email :" + id);

            // Process the template first
            EmailMessageTemplateProcessor emailMessageTemplateProcessor = new EmailMessageTemplateProcessor();
            // Must come before the send, which receives the very messageTemplate instance
            // processed here.
            emailMessageTemplateProcessor.processTemplate(templateInfo, messageTemplate);
            // Fresh processor instances are made per call, so nothing carries over between emails.
            EmailMessageSenderProcessor emailMessageSenderProcessor = new EmailMessageSenderProcessor();
            emailMessageSenderProcessor.sendEmailMessage(messageTemplate, templateInfo.getTemplateId(), id);

            log.debug("email sent :" + id);
        }
        catch (Throwable t)
        {
            log.error("error in sending email", t);
            // The method then returns normally; callers see no exception, and only the rollback
            // flag and the log record the failure.
            ctx.setRollbackOnly();
        }
        finally
        {
            log.debug("exiting send email");
        }
    }

    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    public void ejbRemove() throws EJBException, RemoteException
    {
        this.ctx = null;
    }

    public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException
    {
        // ctx is kept so sendEmail can mark the transaction for rollback.
        this.ctx = ctx;
    }

}
