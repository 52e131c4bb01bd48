/*
 * Receives ObjectMessages whose payload is a Map and builds a MessageTemplate and an
 * EmailTemplateInfo from a copy of that map with BeanUtils.copyProperties. It hands both, with the
 * emailId entry, to a local EmailSender bean created for each message. A payload that is not a
 * Map, or a map either builder cannot copy, is logged and dropped; lookup, create and JMS failures
 * are logged and not rethrown.
 */
package com.zalvedex.emailservice.ejb;

import com.zalvedex.common.factory.EJBHomeFactory;
import com.zalvedex.emailservice.interfaces.EmailSenderLocal;
import com.zalvedex.emailservice.interfaces.EmailSenderLocalHome;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.bean.MessageTemplate;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.naming.NamingException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailSenderMessageBean implements MessageDrivenBean, MessageListener
{
    private MessageDrivenContext ctx;

    private static final Log log = LogFactory.getLog(EmailSenderMessageBean.class);

    private static final String EMAIL_SENDER_JNDI = "java:comp/env/ejb/EmailSender";

    public void ejbCreate()
    {
    }

    public void ejbRemove() throws EJBException
    {
        this.ctx = null;
    }

    public void setMessageDrivenContext(MessageDrivenContext ctx) throws EJBException
    {
        this.ctx = ctx;
    }

    public void onMessage(Message message)
    {
        // A message that is not an ObjectMessage fails this cast with ClassCastException, which
        // none of the catches below handle.
        ObjectMessage msg = (ObjectMessage) message;
        try
        {
            // The lookup and create happen before the payload is checked, so even a dropped
            // message creates a bean.
            Object obj = EJBHomeFactory.getInstance().lookup("java:comp/env/ejb/EmailSenderLocal", EmailSenderLocalHome.class);
            EmailSenderLocalHome emailSenderLocalHome = (EmailSenderLocalHome) obj;
            EmailSenderLocal emailSenderLocal = emailSenderLocalHome.create();

            // getObject deserializes the payload; a JMSException from it is logged by the catch
            // below.
            Object value = msg.getObject();
            if (value instanceof Map)
            {
                Map m = (Map) value;
                // The builders take a HashMap, so the payload map is copied into one; the copy is
                // top-level only.
                HashMap attrs = new java.util.HashMap(m);
                // copyProperties sets each bean property whose name equals a map key and skips
                // keys with no matching property, so both builders read the same map for different
                // fields.
                MessageTemplate messageTemplate = BuildTemplate(attrs);
                if (messageTemplate == null)
                {
                    log.info("template is null");
                    return;
                }

                EmailTemplateInfo emailTemplateInfo = BuildTemplateInfo(attrs);
                if (emailTemplateInfo == null)
                {
                    log.info("templateInfo is null");
                    return;
                }
                // A missing emailId passes null; a non-String value throws ClassCastException,
                // which is not caught here.
                emailSenderLocal.sendEmail(emailTemplateInfo, messageTemplate, (String) attrs.get("emailId"));
            }
            else
            {
                log.info("message does not contain expected objects");
            }
        }
        catch (NamingException e)
        {
            // Each catch only logs, so onMessage returns normally after any of these failures.
            log.error("failed to locate ejb", e);
        }
        catch (CreateException e)
        {
            log.error("failed to create ejb", e);
        }
        catch (JMSException e)
        {
            log.error("failed to call jms api", e);
        }
    }

    /**
     * Copies the matching attributes into a new message template.
     * 
     * @param attrs HashMap
     * @return MessageTemplate, or null if the properties could not be copied
     */
    private MessageTemplate BuildTemplate(HashMap attrs)
    {
        MessageTemplate messageTemplate = new MessageTemplate();
        try
        {
            BeanUtils.copyProperties(messageTemplate, attrs);
        }
        catch (Exception e)
        {
            // Discards the partly filled template, since copyProperties may have set some
            // properties before failing.
            messageTemplate = null;
        }
        return messageTemplate;
    }

    /**
     * Copies the matching attributes into a new email template info.
     * 
     * @param attrs HashMap
     * @return EmailTemplateInfo, or null if the properties could not be copied
     */
    private EmailTemplateInfo BuildTemplateInfo(HashMap attrs)
    {
        EmailTemplateInfo emailTemplateInfo = new EmailTemplateInfo();
        try
        {
            BeanUtils.copyProperties(emailTemplateInfo, attrs);
        }
        catch (Exception e)
        {
            emailTemplateInfo = null;
        }
        return emailTemplateInfo;
    }

}
