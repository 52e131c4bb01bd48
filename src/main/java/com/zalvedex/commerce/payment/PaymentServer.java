/*
 * Runs a payment gateway thread that accepts client connections on a local port and hands each one
 * to a new ProcessConnection, while holding an outbound socket to a listener host. run first calls
 * serverInit, which opens that outbound socket and creates the listener through PaymentFactory;
 * the client port is opened only if that succeeds. A synchronized status value, changed through
 * serverStatus, decides whether the accept loop takes clients, pauses or stops. This server object
 * is handed to the listener and to every connection. On stop, run waits a bounded time for the
 * threads in its thread group, then closes both sockets.
 */
package com.zalvedex.commerce.payment;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;

import javax.net.SocketFactory;

public class PaymentServer extends Thread
{

  /**
   * Milliseconds that accept blocks before timing out; this bounds how long a status change or
   * setAccepting(false) goes unnoticed by the accept loop.
   */
  public static int CLIENT_ACCEPT_TIMEOUT = 5000;
  /**
   * Number of one-second waits that run allows for threads to finish during shutdown.
   */
  public static int SHUTDOWN_MAX_WAIT_COUNT = 30;

  public static int SERVER_RUNNING = 0;
  public static int SERVER_NEED_RESTART = 1;
  public static int SERVER_RESTARTING = 2;
  public static int SERVER_ERROR = 3;
  /**
   * Not a real state: passing it to serverStatus matches no branch and just returns the current
   * status.
   */
  public static int SERVER_CHECK = -1;

  private boolean mAccepting = true;
  private boolean mDebug = false;
  private ThreadGroup mServerGroup = null;

  /**
   * Starts at 0, which equals SERVER_RUNNING, so a new server accepts clients without an explicit
   * transition.
   */
  private int serverStatus = 0;

  private PaymentListener mListener = null;

  private int mClientPort;
  private String mListenerType;
  private String mListenerIP;
  private int mListenerPort;
  /**
   * Set when the object is built; a restart request is honored only for connection times after
   * this value.
   */
  private Calendar mLastConnected = Calendar.getInstance();

  public int getClientPort()
  {
    return mClientPort;
  }

  public void setClientPort(int pClientPort)
  {
    mClientPort = pClientPort;
  }

  public String getListenerType()
  {
    return mListenerType;
  }

  public void setListenerType(String pListenerType)
  {
    mListenerType = pListenerType;
  }

  public String getListenerIP()
  {
    return mListenerIP;
  }

  public void setListenerIP(String pListenerIP)
  {
    mListenerIP = pListenerIP;
  }

  public int getListenerPort()
  {
    return mListenerPort;
  }

  public void setListenerPort(int pListenerPort)
  {
    mListenerPort = pListenerPort;
  }

  public PaymentListener getListener ()
  {
    return mListener;
  }

  public void setListener (PaymentListener pListener)
  {
    mListener = pListener;
  }

  public Calendar getLastConnected ()
  {
    return mLastConnected;
  }

  public void setLastConnected (Calendar pLastConnected)
  {
    mLastConnected = pLastConnected;
  }

  public boolean getAccepting ()
  {
    return mAccepting;
  }

  public void setAccepting(boolean pAccepting)
  {
    mAccepting = pAccepting;
  }

  public boolean getDebug ()
  {
    return mDebug;
  }

  public void setDebug(boolean pDebug)
  {
    mDebug = pDebug;
  }

  public ThreadGroup getServerGroup ()
  {
    return mServerGroup;
  }

  public void setServerGroup(ThreadGroup pServerGroup)
  {
    mServerGroup = pServerGroup;
  }

  public ServerSocket getServer ()
  throws Exception
  {
    // Each call binds a new ServerSocket; run calls it once.
    return new ServerSocket (getClientPort());
  }

  public boolean acceptNewClients ()
  {
    return getAccepting();
  }

  Socket mPaymentSocket = null;

  public Socket getPaymentSocket ()
  {
    return mPaymentSocket;
  }

  public void setPaymentSocket(Socket pPaymentSocket)
  {
    mPaymentSocket = pPaymentSocket;
  }

  public boolean serverInit()
  {
    boolean success = false;

    // The group is created once, named for example PaymentServer9100 for port 9100, and passed to
    // every ProcessConnection; run's shutdown counts the active threads in it.
    if (getServerGroup () == null)
    {
      ThreadGroup tg = new ThreadGroup (new StringBuffer ("PaymentServer").append (getClientPort()).toString());
      setServerGroup (tg);
    }

    // Without a listener type the method returns false, so run never opens the client port.
    if (getListenerType() != null)
    {

      try
      {
        // The outbound socket is opened before the listener is created, so a connection failure
        // leaves no listener and the method returns false.
        paymentSocketConnect();

        PaymentListener listener = PaymentFactory.getPaymentListenerInstance (getListenerType(),new StringBuffer ("PaymentechListener-").append (getClientPort()).toString(),this);
        setListener (listener);
        if (getListener() != null)
        {
          success = true;
        }
        else
        {
          System.out.println ("PaymentServer:  serverInit():  Listener=null");
        }
      }
      catch (IOException e)
      {
        PaymentServerLogger.write (null,getClientPort(),getClass().getName(),"serverInit()",PaymentServerLogger.ERROR,new StringBuffer ("IOException:  ").append (e.getMessage()).toString(),null);
        System.out.println (new StringBuffer ("PaymentServer.serverInit():  IOException connecting to Paymentech server: ").append (e.getMessage()).toString());
      }
    }
    else
    {
      System.out.println ("PaymentServer:  serverInit():  Skipping start of Listener, ListenerType=null");
    }

    return success;
  }

  public Socket paymentSocketConnect()
  throws IOException
  {
    SocketFactory factory = SocketFactory.getDefault();
    Socket socket = null;

    // If already connected then close socket and reconnect
    if (getPaymentSocket() != null)
    {
      // A failure to close the old socket is printed and ignored so that the reconnect still
      // happens.
      try
      {
        getPaymentSocket().close();
      }
      catch (IOException ioe)
      {
        System.out.println (new StringBuffer ("PaymentServer:  paymentSocketConnect():  IOException closing PaymentSocket:  ").append (ioe.getMessage()).toString());
      }
    }

    // Errors here propagate to the caller; serverInit logs them and returns false.
    socket = factory.createSocket(getListenerIP(),getListenerPort());

    setPaymentSocket (socket);

    return socket;
  }

  public int serverStatus (int pNewStatus)
  {
    return serverStatus (pNewStatus,Calendar.getInstance());
  }

  /**
   * NEED_RESTART is taken only from RUNNING and only for a connectionTime after getLastConnected.
   * RUNNING and ERROR are always accepted, RESTARTING only from NEED_RESTART, and any other
   * request leaves the status unchanged. The method returns the status that results. Example: with
   * status RUNNING, a NEED_RESTART request timed one second before lastConnected prints a note and
   * returns RUNNING, while one timed one second after returns NEED_RESTART.
   */
  public synchronized int serverStatus (int pNewStatus,Calendar connectionTime)
  {
    int returnStatus = serverStatus;

    if (pNewStatus == SERVER_NEED_RESTART)
    {
      if (serverStatus == SERVER_RUNNING
      && connectionTime.after (getLastConnected()))
      {
        serverStatus = pNewStatus;
        returnStatus = pNewStatus;
      }
      else if (serverStatus == SERVER_RUNNING)
      {
        System.out.println (new StringBuffer ("PaymentServer:  serverStatus():  Not restarting due to connetion time(").append (connectionTime.getTime()).append (") before last restart time(").append (getLastConnected().getTime()).append (").").toString());
      }
    }
    else if (pNewStatus == SERVER_RUNNING
    || pNewStatus == SERVER_ERROR)
    {
      serverStatus = pNewStatus;
      returnStatus = pNewStatus;
    }
    else if (pNewStatus == SERVER_RESTARTING)
    {
      if (serverStatus == SERVER_NEED_RESTART)
      {
        serverStatus = pNewStatus;
        returnStatus = pNewStatus;
      }
    }

    return returnStatus;
  }

  public void run()
  {
    // Counts accepted clients and also numbers the connection thread names.
    int count = 0;
    try
    {
      if (serverInit())
      {
        PaymentServerLogger.write (null,getClientPort(),getClass().getName(),"run()",PaymentServerLogger.INFO,"Payment Server Initialized",null);
        System.out.println ("PaymentServer:  PaymentServer Initialized");

        ServerSocket listen = getServer();
        listen.setSoTimeout (CLIENT_ACCEPT_TIMEOUT);

        int tempServerStatus = 0;
        // Holds -1 until the first pass, and in Java -1 % 10 is -1, so a server paused on its
        // first pass prints nothing until the next one. After a running pass it is reset to 0, so
        // the first paused pass prints, and after that every tenth pass (0, 10, 20...).
        int nonRunningCount = -1;

        // The loop ends when accepting is switched off or the status reaches ERROR; NEED_RESTART
        // and RESTARTING only pause it.
        while (acceptNewClients() && tempServerStatus != SERVER_ERROR)
        {

          tempServerStatus = serverStatus (SERVER_CHECK);

          // If Server needs restart then stop taking new requests (this
          // allows the threads to finish and the Server to cleanly shutdown)
          if (tempServerStatus == SERVER_RUNNING)
          {

            // Positive only if at least one paused pass has happened since the last running pass.
            if (nonRunningCount > 0)
            {
              System.out.println ("PaymentServer:  accepting connections again");
            }

            nonRunningCount = 0;

            try
            {
              Socket client = listen.accept();
              count++;
              if (getDebug())
              {
                System.out.println (new StringBuffer ("PaymentServer:  Client(").append (count).append(") found - launching new Thread").toString());
              }
              // Thread names combine port and client count, for example PaymentProcess-9100-3 for
              // the third client on port 9100.
              new ProcessConnection (client,getServerGroup(),new StringBuffer ("PaymentProcess-").append (getClientPort()).append ("-").append (count).toString(),this);
            }
            catch (InterruptedIOException iioe)
            {
              if (getDebug())
              {
                System.out.println (new StringBuffer ("PaymentServer:  InterruptedIOException:  ").append (iioe.getMessage()).toString());
              }
            }
          }
          else if (tempServerStatus != SERVER_ERROR)
          {
            if (nonRunningCount % 10 == 0)
            {
              System.out.println ("PaymentServer:  stopped accepting until server restarts");
            }
            // sleep then loop again
            nonRunningCount++;
            // sleep is Thread's static method, so it pauses whichever thread runs this loop; when
            // main calls run directly, that is the main thread.
            this.sleep (1000);
          }

        }

        tempServerStatus = serverStatus (SERVER_CHECK);

        PaymentServerLogger.write (null,getClientPort(),getClass().getName(),"run()",PaymentServerLogger.INFO,"Stopping accepting new client connections - waiting for Threads to die",null);
        System.out.println ("PaymentServer:  Stopping accepting new client connections - waiting for Threads to die");

        // Give threads a chance to die
        int waitCount = 0;
        // Waits at most SHUTDOWN_MAX_WAIT_COUNT seconds; activeCount is only an estimate, and
        // threads still alive afterwards are listed but not stopped.
        while (getServerGroup().activeCount() > 0 && waitCount < SHUTDOWN_MAX_WAIT_COUNT)
        {

          System.out.println ("PaymentServer:  waiting for shutdown");

          // If only listener left tell it to shutdown
          if (getServerGroup().activeCount() < 2)
          {
            System.out.println ("PaymentServer:  sending shutdown to listener");
            serverStatus (SERVER_ERROR);
          }

          this.sleep (1000);
          waitCount++;
        }

        if (getServerGroup().activeCount() > 0)
        {
          System.out.println ("PaymentServer:  waiting");
          getServerGroup().list();
        }
        System.out.println (new StringBuffer ("PaymentServer:  Active thread count=").append (getServerGroup().activeCount()).toString());

        // ERROR is set again in case the wait loop never did, so anything still polling the status
        // sees the stop before the sockets close.
        serverStatus (SERVER_ERROR);

        // The outbound socket is set at this point because serverInit succeeds only after
        // paymentSocketConnect has stored it.
        getPaymentSocket().close();
        listen.close();

        System.out.println ("PaymentServer:  Shutting down");
        PaymentServerLogger.write (null,getClientPort(),getClass().getName(),"run()",PaymentServerLogger.INFO,"Shutting down",null);
      }
      else
      {
        PaymentServerLogger.write (null,getClientPort(),getClass().getName(),"run()",PaymentServerLogger.ERROR,"Payment Server Initializion Failure",null);
        System.out.println ("PaymentServer:  Server Init failed");
      }
    }
    catch (Exception e)
    {
      System.out.println (new StringBuffer ("PaymentServer:  Exception: ").append (e.getMessage()).toString());
      PaymentServerLogger.write (null,getClientPort(),getClass().getName(),"run()",PaymentServerLogger.ERROR,new StringBuffer ("Exception:  ").append (e.getMessage()).toString(),null);
    }
  }

  /**
   * Arguments are the client port, then an optional listener type, listener IP and listener port.
   * Each optional argument is read only if the one before it was present, and a missing or invalid
   * listener port stays 0. run is called directly rather than through start, so the server runs on
   * the main thread.
   */
  public static void main (String[] argv) throws Exception
  {
    System.out.println ("PaymentServer:  Start");

    if (argv.length < 1)
    {
      PaymentServerLogger.write (null,0,"PaymentServer","main()",PaymentServerLogger.ERROR,"Server missing port number - didn't start up",null);
      System.out.println ("Usage: java com.zalvedex.commerce.payment.PaymentServer <Port Number>");
      System.exit (0);
    }

    int port = 0;

    try
    {
      port = Integer.parseInt (argv[0]);

      String listenerType = null;
      String listenerIP = null;
      int listenerPort = 0;

      try
      {
        listenerType = argv[1];

        try
        {
          listenerIP = argv[2];

          try
          {
            listenerPort = Integer.parseInt (argv[3]);
          }
          catch (ArrayIndexOutOfBoundsException IndexEx)
          {
            System.out.println ("PaymentServer:  No Listener Port");
          }
          catch (NumberFormatException nfe)
          {
            System.out.println ("PaymentServer:  Invalid Listener Port");
          }
        }
        catch (ArrayIndexOutOfBoundsException IndexEx)
        {
          System.out.println ("PaymentServer:  No Listener IP");
        }
      }
      catch (ArrayIndexOutOfBoundsException IndexEx)
      {
        System.out.println ("PaymentServer:  No Listener Type");
      }

      PaymentServerLogger.write (null,port,"PaymentServer","main()",PaymentServerLogger.INFO,"Server Start",null);
      PaymentServer payserver = new PaymentServer();
      payserver.setDebug (false);
      payserver.setClientPort (port);
      payserver.setListenerType (listenerType);
      payserver.setListenerIP (listenerIP);
      payserver.setListenerPort (listenerPort);
      payserver.run();
    }
    catch (NumberFormatException nfe)
    {
      // Only the client port parse reaches this handler; a bad listener port is caught inside.
      PaymentServerLogger.write (null,port,"PaymentServer","main()",PaymentServerLogger.ERROR,"Invalid server port number - didn't start up",null);
      System.out.println ("PaymentServer:  Invalid port number");
      System.out.println ("Usage: java com.zalvedex.commerce.payment.PaymentServer <Port Number>");
    }
  }
}
