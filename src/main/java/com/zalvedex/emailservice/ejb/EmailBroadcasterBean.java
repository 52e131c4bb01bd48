/*
 * Puts a copy of an attribute map on a JMS queue as an ObjectMessage. ejbCreate calls connect,
 * which resolves the queue and connection factory through JMSObjectFactory and opens and starts
 * one QueueConnection, held in fields for the bean's life. sendEmail hands the map to send, which
 * opens a non-transacted session per call, sends once and closes the session in finally. If
 * opening the session fails, connect runs again and the session is opened once more; ejbRemove
 * closes the shared connection.
 */
package com.zalvedex.emailservice.ejb;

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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailBroadcasterBean implements SessionBean
{
    private static final Log log = LogFactory.getLog(EmailBroadcasterBean.class);

    private static final String CONNECTION_JNDI = "java:comp/env/jms/QueueConnectionFactory";

    /**
     * Both JNDI names are also the keys given to invalidate when connect retries.
     */
    private static final String QUEUE_JNDI = "java:comp/env/jms/queue/emailbroadcaster";

    private SessionContext ctx = null;

    private Queue queue = null;

    private QueueConnection queueConnection = null;

    public void ejbCreate()
    {
        connect();
    }

    private void connect()
    {
        try
        {
            // If creating the connection fails, both names are invalidated and looked up again
            // before one more attempt, so fresh factory and queue objects replace the first ones.
            queue = (Queue) JMSObjectFactory.getInstance().lookup(QUEUE_JNDI);
            QueueConnectionFactory queueFactory = (QueueConnectionFactory) JMSObjectFactory.getInstance().lookup(CONNECTION_JNDI);

            try
            {
                queueConnection = queueFactory.createQueueConnection();
            }
            catch (Exception e)
            {
                JMSObjectFactory.getInstance().invalidate(QUEUE_JNDI);
                queue = (Queue) JMSObjectFactory.getInstance().lookup(QUEUE_JNDI);

                JMSObjectFactory.getInstance().invalidate(CONNECTION_JNDI);
                queueFactory = (QueueConnectionFactory) JMSObjectFactory.getInstance().lookup(CONNECTION_JNDI);
                // A second failure is not caught here; it reaches the outer catch and becomes an
                // EJBException carrying only the exception's text.
                queueConnection = queueFactory.createQueueConnection();
            }
            queueConnection.start();
        }
        catch (Exception e)
        {
            log.error("failed to lookup JMS objects", e);
            throw new EJBException(e.toString());
        }
    }

    public void sendEmail(Map attr)
    {
        send(attr);
    }

    /**
     * Sends a copy of the given attributes as an object message to the
     * email broadcaster queue.
     * 
     * @param attr Map
     */
    private void send(Map attr)
    {
        // Declared outside the try so finally can close whatever session was opened, even when
        // sending fails.
        QueueSession session = null;

        try
        {

            QueueSender sender = null;
            ObjectMessage message = null;

            try
            {
                session = this.queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
                sender = session.createSender(queue);
            }
            catch (Exception e)
            {
                // reconnect
                connect();
                // This retry is unguarded: a JMSException from it is rethrown below as
                // EJBException, and a failure inside connect already arrives as EJBException,
                // which passes out of send after finally runs.
                session = this.queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
                sender = session.createSender(queue);
            }
            message = session.createObjectMessage();
            // A top-level copy keeps later changes to the caller's map out of the message and
            // gives setObject a Serializable HashMap; a null attr throws NullPointerException
            // here, and unserializable entries make setObject throw.
            message.setObject(new HashMap(attr));
            log.debug("Sending message " + message);
            sender.send(message);
        }
        catch (JMSException ex)
        {
            log.error("failed to send JMS message", ex);
            throw new EJBException(ex.toString());
        }
        finally
        {
            if (session != null)
            {
                try
                {
                    // Closing the session also closes the sender created from it.
                    session.close();
                }
                catch (Exception e)
                {
                    log.error("failed to close JMS session", e);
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

    public void ejbRemove() throws EJBException, RemoteException
    {
        ctx = null;
        try
        {
            // The null check covers a bean whose connection was never opened.
            if (queueConnection != null)
                queueConnection.close();
        }
        catch (JMSException e)
        {
            log.error("failed to cleanup JMS queue", e);
        }
    }

    public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException
    {
    }

}
