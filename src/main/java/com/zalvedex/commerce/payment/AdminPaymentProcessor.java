/*
 * Reads one request table from the client connection and acts on its "cmd" entry. "shutdown"
 * clears the parent server's accepting flag, "ping" echoes the current time, and "dbstats" returns
 * and logs the database statistics. Each case writes a reply table with "responsecode" and
 * "responsemsg" on the same connection. A request without a command gets a "-1" reply and a false
 * result, and an IOException is logged and also yields false.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.util.DatabaseFactory;

import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Process Payment requests that administrative, management  commands like shutdown, ping, stats.
 * implements the PaymentProcessor interface.
 */
public class AdminPaymentProcessor implements PaymentProcessor
{
  /**
   * Entry point for processing requests
   * @param pConnection The client connection
   * @return boolean true for success
   */
  public boolean handleConnection(ProcessConnection pConnection)
  {
    try
    {
      Hashtable data = PaymentCommunication.readData(pConnection.getInput());
      String command = (String) data.get("cmd");
      Hashtable clientResponse = new Hashtable();
      boolean sent = false;

      if(command != null)
      {
        System.out.println("\t" + pConnection.getName() + ":  received:  " + command);

        // A command that matches no branch still falls through to the send below, so the client
        // receives an empty reply table and the result is the send outcome.
        if(command.equals("shutdown"))
        {
          // Only the accepting flag is changed here; the reply tells the client to wait for the
          // service to stop.
          pConnection.getParentServer().setAccepting(false);

          clientResponse.put("responsecode", "0");
          clientResponse.put("responsemsg", "shutdown initiated, wait for service to stop");
        }
        else if(command.equals("ping"))
        {
          Calendar rightNow = Calendar.getInstance();

          clientResponse.put("responsecode", "0");
          clientResponse.put("responsemsg", "ping received " + rightNow.getTime());
        }
        else if(command.equals("dbstats"))
        {
          Calendar rightNow = Calendar.getInstance();
          String stats = DatabaseFactory.getStats();

          clientResponse.put("responsecode", "0");
          clientResponse.put("responsemsg",
                             "db stats(" + rightNow.getTime() + "):" + stats);

          System.out.println("\t" + pConnection.getName() + ":  db stats:" + stats);
        }

        sent = PaymentCommunication.sendData(null, pConnection.getOutput(), clientResponse);

        return sent;
      }

      clientResponse.put("responsecode", "-1");
      clientResponse.put("responsemsg", "error");

      // The outcome of this send is not used: a missing command always returns false, even when
      // the error reply went out.
      sent = PaymentCommunication.sendData(null, pConnection.getOutput(), clientResponse);

      return false;
    }
    catch(IOException ioe)
    {
      System.out.println("\t" + pConnection.getName() + ":  IOException:  " + ioe.getMessage());
    }

    return false;
  }
}
