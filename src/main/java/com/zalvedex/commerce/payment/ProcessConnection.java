/*
 * Serves one accepted client socket on its own thread. The constructor records the connect time,
 * the socket and the owning server, wraps the socket streams in a buffered reader and writer, and
 * then starts the thread. run reads the first line as the client application name, asks
 * PaymentFactory for a processor by that name, and passes this connection to the processor's
 * handleConnection, which reaches the streams through the accessors. Failures are logged through
 * PaymentServerLogger with the client address, the server's client port and the application name,
 * and the socket is closed in a finally block on every path.
 */
package com.zalvedex.commerce.payment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Calendar;

public class ProcessConnection extends Thread {
   // fields
   private Socket mClient;
   private BufferedReader mInput;
   private BufferedWriter mOutput;
   private PaymentServer mParentServer;
   /**
    * Stays empty until run reads the first line from the client, so anything logged before then
    * carries the empty string as its application name.
    */
   private String mClientApplication = "";
   /**
    * Set when the object is created, then set again in the constructor before the thread starts.
    */
   private Calendar mConnectTime = Calendar.getInstance();

   // Accessor / Mutators
   public Socket getClient () {
      return mClient;
   }

   public void setClient (Socket pClient) {
      mClient = pClient;
   }

   public BufferedReader getInput () {
      return mInput;
   }

   public void setInput (BufferedReader pInput) {
      mInput = pInput;
   }

   public BufferedWriter getOutput () {
      return mOutput;
   }

   public void setOutput (BufferedWriter pOutput) {
      mOutput = pOutput;
   }

   public PaymentServer getParentServer () {
      return mParentServer;
   }

   public void setParentServer (PaymentServer pParentServer) {
      mParentServer = pParentServer;
   }

   public String getClientApplication () {
      return mClientApplication;
   }

   public void setClientApplication (String pClientApplication) {
      mClientApplication = pClientApplication;
   }

   protected Calendar getConnectTime () {
      return mConnectTime;
   }

   protected void setConnectTime (Calendar pConnectTime) {
      mConnectTime = pConnectTime;
   }

   // Construct, set parent group/name, call thread start (invoke run method)
   public ProcessConnection (Socket pSocket, ThreadGroup pParentGroup, String pName, PaymentServer pServer) {
      super (pParentGroup, pName);
      setConnectTime(Calendar.getInstance());
      setClient (pSocket);
      setParentServer (pServer);
      // Both streams use the platform default charset. If either one cannot be obtained, the error
      // is logged with a null client address and the thread is still started.
      try {
         setInput (new BufferedReader (new InputStreamReader (getClient().getInputStream())));
         setOutput (new BufferedWriter (new OutputStreamWriter (getClient().getOutputStream())));
      } catch (IOException e) {
         String msg = "IOException:  "+e.getMessage();
         PaymentServerLogger.write(null, pServer.getClientPort(), "ProcessConnection", "ProcessConnection()", PaymentServerLogger.ERROR, msg, null);
         System.out.println("ProcessConnection: IOException: " +e.getMessage());
      }
      // start is called last so that every field is assigned before run begins on the new thread,
      // and callers get back a thread that is already running.
      start();
   }

   public void run () {
      try {
         // The first line the client sends names its application; null means the client closed its
         // side before sending any line.
         String applicationName = getInput().readLine();
         if (applicationName != null) {
            setClientApplication(applicationName);
            PaymentServerLogger.write (getClient().getInetAddress().toString(), getParentServer().getClientPort(), "ProcessConnection", "run()", PaymentServerLogger.INFO, "Client Connected", getClientApplication());
            // The application name alone selects the processor, so the same server port can serve
            // different client applications.
            PaymentProcessor paymentProcessor = PaymentFactory.getPaymentProcessorInstance (applicationName);
            if (paymentProcessor == null) {
               PaymentServerLogger.write (getClient().getInetAddress().toString(), getParentServer().getClientPort(), "ProcessConnection", "run()", PaymentServerLogger.ERROR, "PaymentFactory returned a null PaymentProcessor", getClientApplication());
            } else if (! paymentProcessor.handleConnection(this)) {
               PaymentServerLogger.write (getClient().getInetAddress().toString(), getParentServer().getClientPort(), "ProcessConnection", "run()", PaymentServerLogger.ERROR, "handleConnection returned false", getClientApplication());
            }
         } else {
            PaymentServerLogger.write (getClient().getInetAddress().toString(), getParentServer().getClientPort(), "ProcessConnection", "run()", PaymentServerLogger.ERROR, "null application name passed", getClientApplication());
         }
      } catch (Exception e) {
         String msg = "Exception:  "+e.getMessage();
         PaymentServerLogger.write (getClient().getInetAddress().toString(), getParentServer().getClientPort(), "ProcessConnection", "run()", PaymentServerLogger.ERROR, msg, getClientApplication());
         System.out.println("\t"+getName()+":  Exception: "+e.getMessage());
      } finally {
         try {
            if (getParentServer().getDebug()) {
               System.out.println("\t"+getName()+":  Closing connection");
            }
            // Runs on every path; closing the socket also closes its input and output streams.
            getClient().close();
         } catch (IOException IOE) {
            String msg = "IOException:  "+IOE.getMessage();
            PaymentServerLogger.write (getClient().getInetAddress().toString(), getParentServer().getClientPort(), "ProcessConnection", "run()", PaymentServerLogger.ERROR, msg, getClientApplication());
            System.out.println("\t"+getName()+":  IOException closing connection - "+IOE.getMessage());
         }
      }
   }
}
