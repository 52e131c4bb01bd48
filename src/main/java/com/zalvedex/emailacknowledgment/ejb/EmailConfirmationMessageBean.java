/*
 * Consumes JMS object messages carrying an attribute map and runs them through a local rule engine
 * inside a Hibernate transaction. The engine's outcomes are merged with the original attributes
 * and formatted by EmailAttributeProcessor, and the result is handed to the EmailBroadcaster bean.
 * The transaction commits before the broadcast, so a broadcast failure cannot undo it. Every
 * checked failure is logged rather than rethrown, so onMessage returns normally, and the Hibernate
 * session is closed in all cases.
 */
package com.zalvedex.emailacknowledgment.ejb;

import com.zalvedex.common.factory.EJBHomeFactory;
import com.zalvedex.emailacknowledgment.interfaces.RuleEngineLocal;
import com.zalvedex.emailacknowledgment.interfaces.RuleEngineLocalHome;
import com.zalvedex.emailacknowledgment.processor.EmailAttributeProcessor;
import com.zalvedex.emailservice.interfaces.EmailBroadcaster;
import com.zalvedex.emailservice.interfaces.EmailBroadcasterHome;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.rmi.RemoteException;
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

import net.sf.hibernate.HibernateException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * This bean accepts Email acknowledgment request messages, applies any
 * configured Personalization Rules against the provided Email attributes
 * and then broadcasts the completed message through the EmailBroadcaster bean.
 *
 */
public class EmailConfirmationMessageBean implements MessageDrivenBean, MessageListener
{

    private MessageDrivenContext ctx;
    /**
     * The class object is resolved lazily through classForName and cached in messageBeanClass.
     */
    private static final Log log = LogFactory.getLog(EmailConfirmationMessageBean.messageBeanClass == null ? (EmailConfirmationMessageBean.messageBeanClass = classForName("com.zalvedex.emailacknowledgment.ejb.EmailConfirmationMessageBean")) : EmailConfirmationMessageBean.messageBeanClass);

    public EmailConfirmationMessageBean()
    {
    }

    public void ejbCreate()
    {
    }

    public void ejbRemove() throws EJBException
    {
        ctx = null;
    }

    public void setMessageDrivenContext(MessageDrivenContext ctx) throws EJBException
    {
        this.ctx = ctx;
    }


    /* (non-Javadoc)
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message msg)
    {
        // The cast requires an ObjectMessage; any other message type raises a ClassCastException
        // that none of the catches below handle.
        ObjectMessage msgObject = (ObjectMessage)msg;        
        // output starts empty, so if applyRules throws, only the original attributes reach the
        // processor.
        Map output = new HashMap();
        log.info(msgObject);
        try {
            Object objRef = EJBHomeFactory.getInstance().lookup("java:comp/env/ejb/RuleEngineLocal", ruleEngineLocalHomeClass == null ? (ruleEngineLocalHomeClass = classForName("com.zalvedex.emailacknowledgment.interfaces.RuleEngineLocalHome")) : ruleEngineLocalHomeClass);
            RuleEngineLocal RuleEngine = ((RuleEngineLocalHome)objRef).create();
            // The transaction is begun before the rules run, so any database work done while
            // applying them shares it.
            HibernateUtil.beginTransaction();
            try{
                Map personalizeAttributes = (Map)msgObject.getObject();
                try
                {                
                    // Rule failures of any kind are swallowed here, and processing continues with
                    // the empty output map.
                    output = RuleEngine.applyRules(personalizeAttributes);
                }
                catch(Exception e)
                {
                    log.error("failed to apply personalization rules.", e);
                    }
                HashMap broadcastAttributes = new HashMap();
                EmailAttributeProcessor EmailAttributeProcessor = new EmailAttributeProcessor();
                
                // The original attributes are copied in after the rule outcomes, so they win on a
                // shared key. For example, if outcome k→1 and input k→2, the broadcast sees k→2.
                output.putAll(personalizeAttributes);
                broadcastAttributes.putAll(EmailAttributeProcessor.execute(output));
                
                // The commit comes before the broadcast lookup, so the broadcast exceptions below
                // leave committed data in place.
                HibernateUtil.commitTransaction();
                try
                {                    
                    objRef = EJBHomeFactory.getInstance().lookup("java:comp/env/ejb/EmailBroadcaster", emailBroadcasterHomeClass == null ? (emailBroadcasterHomeClass = classForName("com.zalvedex.emailservice.interfaces.EmailBroadcasterHome")) : emailBroadcasterHomeClass);
                    EmailBroadcaster broadcaster = ((EmailBroadcasterHome)objRef).create();
                    // Lookup, creation and remote errors from this block are only logged; the
                    // message still counts as handled.
                    broadcaster.sendEmail(broadcastAttributes);
                }
                catch(RemoteException e)
                {
                    log.error("broadcasting message - EmailBroadcaster Bean", e);
                }
                catch(CreateException e)
                {
                    log.error("broadcasting message - Create ejb", e);
                }
                catch(NamingException e)
                {
                    log.error("broadcasting message - locating beans", e);
                }
            }
            catch(JMSException e)
            {
                // A JMSException from reading the message body rolls back the transaction already
                // begun.
                log.error("applying rules - JMS fuctions", e);
                try
                {
                    HibernateUtil.rollbackTransaction();
                }
                catch(HibernateException e1)
                {
                    log.error("HibernateException rolling back transaction:  " + e1.getMessage());
                }
            }
        } catch(HibernateException e) {
            // This catches failures from beginning or committing the transaction and attempts a
            // rollback.
            log.error("HibernateException:  " + e.getMessage());
            try
            {
                HibernateUtil.rollbackTransaction();
            }
            catch(HibernateException e1)
            {
                log.error("HibernateException rolling back transaction:  " + e1.getMessage());
            }
        }
        catch(NamingException e)
        {
            // A lookup or create failure happens before the transaction begins, so no rollback is
            // attempted.
            log.error("applying rules - locating beans", e);
        }
        catch(CreateException e)
        {
            log.error("applying rules - Create ejb", e);
        }
        finally 
        {
            try 
            {
                // Runs on every path, including those where no transaction was started.
                HibernateUtil.closeSession();
            } 
            catch (HibernateException e) {
                log.error("HibernateException closing session: "+e.getMessage());
            }
        }
    }
    /**
     * These static fields cache class objects used for the logger and the two home lookups.
     */
    static Class messageBeanClass;
    static Class ruleEngineLocalHomeClass;
    static Class emailBroadcasterHomeClass;

    /**
     * Rethrows a missing class as NoClassDefFoundError so the caller does not need to handle a
     * checked exception.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
