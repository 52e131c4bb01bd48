/*
 * Publishes a map of confirmation attributes to a JMS queue as an object message. When the
 * container calls ejbCreate, connect looks up the queue and the connection factory through
 * JMSObjectFactory and starts one connection, which the instance keeps for its lifetime. Each
 * sendConfirmationEmail call opens a short-lived session on that connection, sends a HashMap copy
 * of the attributes and closes the session. If creating the session or sender fails, connect is
 * run again before one retry. ejbRemove closes the shared connection.
 */
package com.zalvedex.emailacknowledgment.ejb;

import com.zalvedex.common.factory.JMSObjectFactory;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The bean that forwards the Acknowledgement Email Request message
 * as a JMS object message onto the email confirmation queue.
 *
 */
public class EmailConfirmSenderBean implements SessionBean
{

    /**
     * Resolves the class object through classForName the first time and caches it in
     * senderBeanClass, so later reads reuse the same reference.
     */
    private static final Log log = LogFactory.getLog(EmailConfirmSenderBean.senderBeanClass == null ? (EmailConfirmSenderBean.senderBeanClass = classForName("com.zalvedex.emailacknowledgment.ejb.EmailConfirmSenderBean")) : EmailConfirmSenderBean.senderBeanClass);
    private static final String CONNECTION_JNDI = "java:comp/env/jms/QueueConnectionFactory";
    private static final String QUEUE_JNDI = "java:comp/env/jms/queue/emailconfirm";
    private SessionContext ctx = null;
    private Queue queue = null;
    private QueueConnection queueConnection = null;


    /**
     * The EJB create method; opens the JMS connection.
     *
     */
    public void ejbCreate()
    {
        // Connecting here lets every send reuse one connection; a failure surfaces as an
        // EJBException, which makes bean creation fail.
        connect();
    }


    /**
     * Establishes the connection to the JMS provider, refreshing the cached
     * JNDI objects once if the first connection attempt fails.
     *  
     */
    private void connect()
    {
        try
        {
            queue = (Queue)JMSObjectFactory.getInstance().lookup(QUEUE_JNDI);
            QueueConnectionFactory qcFactory = (QueueConnectionFactory)JMSObjectFactory.getInstance().lookup(CONNECTION_JNDI);
            // The first attempt uses whatever the factory has cached. On any exception, both JNDI
            // entries are invalidated and fetched again, then the connection is created once more.
            // A second failure falls through to the outer catch.
            try
            {
                queueConnection = qcFactory.createQueueConnection();
            }
            catch(Exception e){
                JMSObjectFactory.getInstance().invalidate(QUEUE_JNDI);
	            queue = (Queue)JMSObjectFactory.getInstance().lookup(QUEUE_JNDI);
                JMSObjectFactory.getInstance().invalidate(CONNECTION_JNDI);
                qcFactory = (QueueConnectionFactory)JMSObjectFactory.getInstance().lookup(CONNECTION_JNDI);
                queueConnection = qcFactory.createQueueConnection();
            }
            queueConnection.start();
        }
        catch (Exception e)
        {
            log.error("failed to lookup JMS objects", (Throwable)e);
            // Only the exception's string form goes into the EJBException; the full stack trace is
            // kept in the log line above.
            throw new EJBException(e.toString());
        }
    }


    /**Forwards the confirmation attributes as a message on the queue ...
    *
    */
    public void sendConfirmationEmail(Map confirmationAttributes)
    {
        System.out.println("Inside EmailConfirmSenderBean sendConfirmationEmail");
        sendMessage(confirmationAttributes);
    }

    /**Sets up the message to post on the queue ...
     * 
     */
    private void sendMessage(Map personalizeAttributes)
    {
        QueueSession session = null;
        try
        {
            QueueSender sender = null;
            ObjectMessage message = null;

            try{
                // The session is non-transacted, so the send takes effect at once rather than
                // waiting for a commit.
                session = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                System.out.println("Inside EmailConfirmSenderBean sendMessage queueSession created");
                sender = session.createSender(queue);
                System.out.println("Inside EmailConfirmSenderBean sendMessage sender created");
            }
            catch(Exception e){
                // Reconnecting replaces queue and queueConnection. A JMSException from the retry
                // lines below is handled by the outer catch, while an EJBException from connect
                // propagates unchanged.
                connect();
                session = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                sender = session.createSender(queue);
            }
            message = session.createObjectMessage();
            // The attributes are copied into a HashMap, which is Serializable as ObjectMessage
            // requires, whatever Map type the caller passed.
            message.setObject(new HashMap(personalizeAttributes));
            System.out.println("Inside EmailConfirmSenderBean sendMessage message created");
            log.debug(new StringBuffer().append("Sending message ").append(message).toString());
            sender.send(message);
            System.out.println("Inside EmailConfirmSenderBean sendMessage message sent");
        }
        catch (JMSException e)
        {
            log.error("failed to send JMS message", (Throwable)e);
            throw new EJBException(e.toString());
        }
        finally
        {
            // session is still null if neither attempt created it. Closing the session also
            // releases the sender made from it.
            if (null != session)
            {
                try
                {
                    session.close();
                }
                catch (Exception e)
                {
                    // Close errors are only logged, so they never replace the outcome of the send
                    // itself.
                    log.error("except closing JMS session", e);
                }
            }
        }
    }


    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    /**
     * the contract for this method says that a container will not
     * attempt to operate on the instance after calling ejbRemove(),
     * and therefore implying that all resources held by this instance
     * can be released.
     */
    public void ejbRemove() throws EJBException, RemoteException
    {
        ctx = null;

        try
        {
            // The connection is null when connect failed before assigning it during creation.
            if(queueConnection != null)
            {
                queueConnection.close();
            }
        }
        catch (JMSException e)
        {
            log.error("failed to cleanup JMS queue", (Throwable)e);
        }
    }

    /**
     * Receives EJBContext from the container.
     */
    public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException
    {
        this.ctx = ctx;
    }
    /**
     * Cache for the class object used to name the logger.
     */
    static Class senderBeanClass;

    /**
     * Turns the checked ClassNotFoundException into an Error so the method can be called from a
     * static field initializer.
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
