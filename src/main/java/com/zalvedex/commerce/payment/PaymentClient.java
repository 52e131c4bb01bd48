package com.zalvedex.commerce.payment;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.ServerIdentity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.SocketFactory;

/** 
 * This class contains methods for submitting transactions to the 
 * Payment System.  This class is expected to be used by the different 
 * client applications.<p>
 *
 *
 */
public class PaymentClient
{

    private String mApplicationName;
    private String mServerAddress;
    private String mBackupServerAddress;
    private int    mServerPort;
    private int    mBackupServerPort;

    /**
     * Modes for getSocket(). Only TRY_ALL_SERVERS falls back to the backup server when the first
     * connection attempt fails.
     */
    public static int TRY_PRIMARY_SERVER_ONLY     = 0;
    public static int TRY_SECONDARY_SERVER_ONLY   = 1;
    public static int TRY_ALL_SERVERS             = 2;

    /**
     * This is the max number of retries that can be attempted 
     * when processing a transaction. 
     * <p>The value: PAYMENT_RETRY_MAX = 3
     */
    public static int PAYMENT_RETRY_MAX           = 3;

    /**
     * The default order status set after a successful sale.
     * <p>The value: DEFAULT_SALE_SUCCESS_ORDER_STATUS = 2200
     */
    public static int DEFAULT_SALE_SUCCESS_ORDER_STATUS  = 2200;

    
    /**
     * Returns the address of the Primary Payment Server.
     */
    public String getServerAddress()
    {
         return mServerAddress;         
    }   

    /**
     * Sets the address of the Primary Payment Server
     *
     * @param pServerAddress the address of the Primary Payment Server
     */
    public void setServerAddress(String pServerAddress)
    {
         mServerAddress = pServerAddress;         
    }   

    /**
     * Returns the port of the Payment Server that is listening for requests.
     */
    public int getServerPort()
    {
         return mServerPort;         
    }   

    /**
     * Sets the port of the Payment Server that is listening for requests.
     *
     * @param pServerPort the port of the Payment Server
     */
    public void setServerPort(int pServerPort)
    {
         mServerPort = pServerPort;         
    }   

    /**
     * Returns the address of the Backup Payment Server.
     */
    public String getBackupServerAddress()
    {
         return mBackupServerAddress;         
    }   

    /**
     * Sets the address of the Backup Payment Server.
     *
     * @param pBackupServerAddress the address of the Backup Payment Server
     */
    public void setBackupServerAddress(String pBackupServerAddress)
    {
         mBackupServerAddress = pBackupServerAddress;         
    }   


    /**
     * Returns the port of the Backup Payment Server that is 
     * listening for requests.
     */
    public int getBackupServerPort()
    {
         return mBackupServerPort;         
    }   

    /**
     * Sets the port of the Backup Payment Server that is listening for requests.
     *
     * @param pBackupServerPort the port of the Backup Payment Server
     */
    public void setBackupServerPort(int pBackupServerPort)
    {
         mBackupServerPort = pBackupServerPort;         
    }   


    /**
     * Returns the name of the client application.
     */
    public String getApplicationName()
    {
         return mApplicationName;         
    }   

    /**
     * Sets the name of the client application.
     *
     * @param pApplicationName the name of the client application
     */
    public void setApplicationName(String pApplicationName)
    {
         mApplicationName = pApplicationName;         
    }   

    /**
     * This method is used to retrieve a socket to the Payment Server.
     * If the Primary Server cannot be reached and the mode is TRY_ALL_SERVERS, 
     * then the Secondary Payment Server will be tried.  If no server 
     * can be reached, then null will be returned.
     * 
     *
     * @param pTryMode Which payment servers to try.
     *  <ul>
     *     <li> TRY_PRIMARY_SERVER_ONLY</li>
     *     <li> TRY_SECONDARY_SERVER_ONLY</li>
     *     <li> TRY_ALL_SERVERS</li>
     *  </ul>
     */
    protected Socket getSocket(int pTryMode)
    {
         // Returns null when no server accepts the connection. TRY_SECONDARY_SERVER_ONLY never
         // tries the primary. A mode other than the three constants leaves the address and port at
         // their initial values.
         Socket socket = null;
         SocketFactory factory = SocketFactory.getDefault();
         String address = "";
         int port       = 0;

         if (pTryMode == TRY_PRIMARY_SERVER_ONLY || pTryMode == TRY_ALL_SERVERS)
         {
            address = getServerAddress();
            port = getServerPort();
         }
         else if (pTryMode == TRY_SECONDARY_SERVER_ONLY)
         {
            address = getBackupServerAddress();
            port = getBackupServerPort();
         }
         try
         {
             socket = factory.createSocket(address, port);
         }
         catch(IOException e1)
         {
            System.out.println("PaymentClient:  IOException connecting to Primary server: "+e1.getMessage());
            e1.printStackTrace();
            // Only TRY_ALL_SERVERS gets a second attempt, and only when a backup address is set
            // and the backup port is non-zero. A failure in either single-server mode returns
            // null.
            if (pTryMode == TRY_ALL_SERVERS && getBackupServerAddress() != null && 
                getBackupServerPort() != 0)
            {
                System.out.println("PaymentCient:  Trying backup server");
                try
                {
                     socket = factory.createSocket(getBackupServerAddress(), getBackupServerPort());
                }
                catch(IOException e2)
                {
                   System.out.println("PaymentCient:  IOException connecting to Secondary server: "+e2.getMessage());
                   e2.printStackTrace();
                }
            }        
         }
         return socket;
    }

    /**
     * In order to use the client to make calls to the Payment Server the 
     * constructor must be called.  The setBackupServerAddress() and 
     * setBackupServerPort() methods only need to be called if a backup server 
     * is available and this has been provided upon the creation of the object.  
     * <p>The Payment Server Address should be the address of the primary Payment 
     * Server and the Payment Server Port should be the port that the Payment 
     * Server is listening for connections on.
     *
     * @param pApplicationName The name of the client application.
     * @param pEnvironment The name of the server environment
     */
    public PaymentClient(String pApplicationName, String pEnvironment)
    {
         // In each environment the primary and backup use the same host and differ only by port
         // (10101 and 10102). The environment match is exact and case-sensitive. Null or any other
         // name selects the test hosts.
         this.setApplicationName(pApplicationName);
         this.setServerPort(10101);
         this.setBackupServerPort(10102);
         if (pEnvironment != null && pEnvironment.equals("Production"))
         {
             this.setServerAddress("payments.example");
             this.setBackupServerAddress("payments.example");
         }
         else if (pEnvironment != null && pEnvironment.equals("Staging"))
         {
             this.setServerAddress("payments-staging.example");
             this.setBackupServerAddress("payments-staging.example");
         }
         else
         {
             this.setServerAddress("payments-test.example");
             this.setBackupServerAddress("payments-test.example");
         }
        
    }
    /**
     * In order to use the client to make calls to the Payment Server the 
     * constructor must be called.  The setBackupServerAddress() and 
     * setBackupServerPort() methods only need to be called if a backup server 
     * is available and this has been provided upon the creation of the object.  
     * <p>The Payment Server Address should be the address of the primary Payment 
     * Server and the Payment Server Port should be the port that the Payment 
     * Server is listening for connections on.
     *
     * @param pApplicationName The name of the client application.
     */
    public PaymentClient(String pApplicationName)
    {
         // The environment is read from ServerIdentity once, when the client is built.
         this(pApplicationName,(new ServerIdentity()).getServerEnvironment());
    }

    /**
     * This method is used to send a Payment Order to the Payment Server.
     * A PaymentResult object is returned.
     */
    public PaymentResult processTransaction(Order pOrder, int pAVSCheck, int pFraudCheck)
           throws IOException
    {
        // Successful non-AUTH transactions move the order to DEFAULT_SALE_SUCCESS_ORDER_STATUS
        // (2200).
        return processTransaction(pOrder, pAVSCheck, pFraudCheck, DEFAULT_SALE_SUCCESS_ORDER_STATUS); 
    }
    
    /**
     * This method is used to send a Payment Order to the Payment Server.
     * A PaymentResult object is returned.
     */
    public PaymentResult processTransaction(Order pOrder, int pAVSCheck, int pFraudCheck, int pSaleSuccessOrderStatus)
           throws IOException
    {
        // Never returns null. Every failure path ends in an ErrorPaymentResult, and a null order
        // is reported that way rather than by an exception.
        PaymentResult paymentResult = null;
        String errorMsg = "";

        if (pOrder == null)
        {
            errorMsg = "Order is null";
        }
        else
        {
            // Keep trying until we have a result or max number of retries
            Order paymentOrder = null;
            Hashtable hash = null;
            String vscheck = "";
            // -1 means there is no usable result yet and keeps the retry loop going. Any other
            // value from transactionResult() ends it.
            int resultStatus = -1;

            // get the payment info 
            PaymentInfo pi = pOrder.getPaymentInfo();
            int paymentTypeId  = pi.getPaymentTypeId();
            
            //check for security code if fraud check is selected
			if (pFraudCheck == PaymentConstants.FRAUD_YES){
				System.out.println("PaymentClient.processTransaction() - check if isFraud is true: " + pFraudCheck);
				
				CreditCard cc = pi.getCreditCard();
				// The card is read only when the fraud check is on. A missing security code is
				// sent as an empty value.
				vscheck = cc.getSecurityCode();
				System.out.println("SecurityCode: " + (vscheck == null ? "null" : "****"));
				if (vscheck ==null){
					vscheck = "";
				}
				System.out.println("SecurityCode: " + (vscheck.length() == 0 ? "" : "****"));
			}            
            
            // This makes at most PAYMENT_RETRY_MAX (3) passes. submitTransaction() always returns
            // a result, so a retry happens only when transactionResult() returns -1 or when
            // createPaymentOrder() returned null on the previous pass.
            for (int i=0; resultStatus == -1 && i < PAYMENT_RETRY_MAX; i++)
            {
                // Build the Hashtable of data required
                hash = new Hashtable();
                // Create the Payment Order once and reuse it on retries
                if (paymentOrder == null)
                    paymentOrder = createPaymentOrder(pOrder.getOrderId().intValue(),
                               9000, 9000, 1);
                // The transaction is submitted against the copy order made by
                // createPaymentOrder(), not pOrder itself. The copy is made at most once, so
                // retries resubmit the same copy. If every attempt to create it fails, the loop
                // ends with no result and the method returns an ErrorPaymentResult with an empty
                // message.
                if (paymentOrder != null)
                {
                   // The server receives the copy's new order ID.
                   hash.put(PaymentConstants.ORDER_ID, ""+paymentOrder.getOrderId());
                   hash.put("checkavs", ""+pAVSCheck);
                   hash.put("checkfraud", "" + pFraudCheck);
                   // The type is checked only after the copy has been inserted, so a rejected type
                   // still leaves the copy order in place.
                   if (paymentTypeId != PaymentConstants.AUTH &&
                       paymentTypeId != PaymentConstants.CREDIT &&
                       paymentTypeId != PaymentConstants.SALE)
                   {
                       errorMsg = "Improper Payment Type";
                       break;
                   }
                   else
                   {
                       if (pFraudCheck == PaymentConstants.FRAUD_YES){
							// vscheck is already non-null here. The code itself is kept out of the
							// log.
							hash.put("cardsecurityvalue", vscheck);
							System.out.println("Hashdata pFraud==PaymentConstants.FRAUD_YES: ****");
                       }
                   		paymentResult = submitTransaction(hash);
                   		if (paymentResult != null)
                   		{
                           // The payment status updates below use the copy's paymentId, which
                           // createPaymentOrder() re-read after the insert.
                           resultStatus = paymentResult.transactionResult(pAVSCheck, pFraudCheck);
                           Integer paymentId = paymentOrder.getPaymentInfo().getPaymentId();
                           System.out.println("ResultStatus: "+resultStatus);
                           System.out.println("PaymentId: "+paymentId);
                           System.out.println("PaymentType: "+paymentTypeId);
                           // On success every type sets payment status 4. AUTH orders then go to
                           // order status 9040 and all other types go to pSaleSuccessOrderStatus.
                           if (resultStatus == 0)
                           {
                               // From the result of the check, update the payment status
                               EpipeOrderStatusTools.updatePaymentStatus(paymentId, 4);
                               // From the result of the check, update the order status
                               if (paymentTypeId == PaymentConstants.AUTH)
                               {
                                   EpipeOrderStatusTools.updateOrderStatus(
                                      paymentOrder.getOrderId().intValue(), 
                                      9040);
                               }
                               else
                               {
                                   boolean statusSuccess =  EpipeOrderStatusTools.updateOrderStatus(
                                      paymentOrder.getOrderId().intValue(), 
                                      pSaleSuccessOrderStatus);
                                  // Only this status update is checked. If it fails, the server's
                                  // result is replaced by an ErrorPaymentResult naming the order
                                  // and status, so the caller sees a failure although the server
                                  // reported success.
                                  if (!statusSuccess)
                                  {
                                     paymentResult = new ErrorPaymentResult();
                                     paymentResult.setResultMessage("Failed to update success order "+
                                        paymentOrder.getOrderId().intValue()+" to status "+
                                        pSaleSuccessOrderStatus);
                                  }
                               }
                           }
                           else if (resultStatus == 1)
                           {
                               // From the result of the check, update the payment status
                               if (paymentTypeId == PaymentConstants.AUTH)
                               {
                                   // For result 1 the payment status depends on the type (AUTH 17,
                                   // SALE 6, CREDIT 14), and the order always goes to 9040.
                                   EpipeOrderStatusTools.updatePaymentStatus(paymentId, 17);
                               }
                               else if (paymentTypeId == PaymentConstants.SALE)
                               {
                                   EpipeOrderStatusTools.updatePaymentStatus(paymentId, 6);
                               }
                               else if (paymentTypeId == PaymentConstants.CREDIT)
                               {
                                   EpipeOrderStatusTools.updatePaymentStatus(paymentId, 14);
                               }                     
                               // Update the order status
                               EpipeOrderStatusTools.updateOrderStatus(
                                      paymentOrder.getOrderId().intValue(), 
                                      9040);
                           }
                           else
                           {
                               // any other result status
                               if (paymentTypeId == PaymentConstants.AUTH)
                               {
                                  // Any other result, including -1, sets only the payment status
                                  // (AUTH 16, SALE 5, CREDIT 13) and leaves the order status
                                  // alone. A -1 pass therefore writes the payment status before
                                  // the next retry.
                                  EpipeOrderStatusTools.updatePaymentStatus(paymentId, 16);
                               }
                               else if (paymentTypeId == PaymentConstants.SALE)
                               {
                                  EpipeOrderStatusTools.updatePaymentStatus(paymentId, 5);
                               }
                               else if (paymentTypeId == PaymentConstants.CREDIT)
                               {
                                  EpipeOrderStatusTools.updatePaymentStatus(paymentId, 13);
                               }
                           }
                           System.out.println("resultStatus="+resultStatus);
                        }
                   }
                }
            }
        }
        // paymentResult is still null only for a null order, a rejected payment type, or a copy
        // order that was never created.
        if (paymentResult == null)
        {
            // Create an Error Payment Result
            paymentResult = new ErrorPaymentResult();
            if (errorMsg != null)
                paymentResult.setResultMessage(errorMsg);
        }
        return paymentResult;
    }

    
    /**
     * Sends a ping request to the Payment Server.
     *
     * @param pServerAddress The address of the primary Payment Server
     * @param pServerPort The Port that the Payment Server is listening on.
     */
    public PaymentResult pingServer(String pServerAddress, int pServerPort) throws IOException
    {
          // This uses a separate client named admin_ping, so this instance's addresses and name
          // play no part. Primary and backup are set to the same endpoint, so if the first
          // connection fails the fallback retries that same server once.
          PaymentResult paymentResult = null;

          // Create a Payment Client to the Payment Server
          PaymentClient pc = new PaymentClient("admin_ping");
          pc.setServerPort(pServerPort);
          pc.setBackupServerPort(pServerPort);
          pc.setServerAddress(pServerAddress);
          pc.setBackupServerAddress(pServerAddress);

          // Create a Hashtable containing the ping command
          Hashtable hash = new Hashtable();
          hash.put("cmd", "ping");
          paymentResult = pc.submitTransaction(hash);         

          return paymentResult;
    }

    /**
     * This method is used to send a Hashtable of data to the Payment Server.
     * A PaymentResult object is returned.  
     */
    protected PaymentResult submitTransaction(Hashtable pData)
              throws IOException                
    {
        // Never returns null, because failures become an ErrorPaymentResult. Only
        // InstantiationException is caught here, so IOExceptions from the socket streams and from
        // readData() reach the caller.
        String applicationName = getApplicationName();
        PaymentResult paymentResult = null;
        String errorMsg = "";

        if (applicationName != null)
	    {
           try
           {
              PaymentApplication pa = new PaymentApplication(applicationName);
              
              // Some application names pin the connection to one server. admin1 and
              // test_server1_only use only the primary, while admin2, test_server2_only and
              // test_port_10103 use only the backup. Every other name tries the primary first,
              // then the backup.
              int tryMode = TRY_ALL_SERVERS;
              if (applicationName.equals("admin1") ||
                     applicationName.equals("test_server1_only"))
              {
                  tryMode = PaymentClient.TRY_PRIMARY_SERVER_ONLY;   
              }
              else if (applicationName.equals("admin2") ||
                     applicationName.equals("test_server2_only") ||
                     applicationName.equals("test_port_10103"))
              {
                  tryMode = PaymentClient.TRY_SECONDARY_SERVER_ONLY;   
              }
              Socket socket = getSocket(tryMode);
              if (socket == null)
              {
                  errorMsg = "Socket to PaymentServer is null";
              }
              else
              { 
                  BufferedWriter out = new BufferedWriter(new
                     OutputStreamWriter(socket.getOutputStream()));
                  BufferedReader in = new BufferedReader(new 
                     InputStreamReader(socket.getInputStream()));
                  // The application name goes first as its own line, then the data as one line of
                  // key=value pairs. The reply is read as a single line.
                  boolean success = PaymentCommunication.sendData(applicationName, out, pData);  
                  if (success)
                  {
                     paymentResult = PaymentFactory.getPaymentResultInstance(pa, PaymentCommunication.readData(in));
					 if (paymentResult == null)
                     {
                         errorMsg = "Response from Payment Server is null";
                     }
                  }
                  else
                  {
                      errorMsg = "Error sending data to Payment Server";
                  }
                  out.close();
                  in.close();
              }
           }
           catch (InstantiationException ie)
           {
               errorMsg="InstantiationException:  "+ie.getMessage();
           }
        }
        else
        {
            errorMsg = "Application name is null";
        }
        if (paymentResult == null)
        {
            // Create an Error Payment Result
            paymentResult = new ErrorPaymentResult();
            // The message is stored twice, as the result message and as the clienterror property,
            // so callers can tell a client-side failure from a server reply. A rejected property
            // is only logged.
            if (errorMsg != null)
            {
                paymentResult.setResultMessage(errorMsg);
                try
                {
                  paymentResult.setProperty("clienterror",errorMsg);
                }
                catch(InvalidPaymentPropertyException ippe)
                {
                   System.out.println("PaymentClient.submitTransaction() InvalidPaymentPropertyException:  "+
                      ippe.getMessage());
                }
            }
        }

        return paymentResult;
    }

    
    /** 
     * Creates a copy of the order pOrderId as a new payment order with 
     * the given pipeline, status and pipeline step.  Returns the newly 
     * created order or null if an error occurred.
     */
    protected Order createPaymentOrder(int pOrderId, int pNewPipeline, int pNewStatus, int pNewStepId)
    {
        // Create a new OrderHandler
        OrderHandler oh = new OrderHandler();
        Order tempOrder = new Order();
        // Returns null if the source order cannot be read, the insert fails, the insert yields no
        // order ID, or the new order cannot be read back.
        if (oh.getOrder(tempOrder, pOrderId))
        {
              // Recalculate the order total
              if (tempOrder.getPaymentInfo() != null)
              {
                  // The total is recalculated and written to the source order's payment row while
                  // getPaymentId() still returns the original ID, so this must stay before the IDs
                  // are cleared below. The amounts are compared with exact double equality, so any
                  // difference triggers the update.
                  double orderTotal = oh.calculateOrderTotal(tempOrder, true);
                  if (tempOrder.getPaymentInfo().getAmount() != orderTotal)
                  {
                      tempOrder.getPaymentInfo().setAmount(orderTotal);
                      // Update the payment amount in the DB
                      EpipeOrderStatusTools.updatePaymentAmount(tempOrder.getPaymentInfo().getPaymentId(),
                          orderTotal);
                  }
              }

              // Set the orderId to null to force an insert
              tempOrder.setOrderId(null);
              // Do likewise for the paymentdata
              if (tempOrder.getPaymentInfo() != null)
              {
                  // Every nested ID is cleared so insertOrder() creates new rows instead of
                  // touching the source order's. This covers payment, billing profile, credit card
                  // and EBT info here, and item groups, shipping profiles and items below.
                  tempOrder.getPaymentInfo().setPaymentId(null);
                  if (tempOrder.getPaymentInfo().getBillingProfile() != null)
                  {
                      tempOrder.getPaymentInfo().getBillingProfile().setProfileId(null);
                  }
                  if (tempOrder.getPaymentInfo().getCreditCard() != null)
                  {
                      tempOrder.getPaymentInfo().getCreditCard().setCreditCardId(null);
                  }
                  if (tempOrder.getPaymentInfo().getEBTInfo() != null)
                  {
                      tempOrder.getPaymentInfo().getEBTInfo().setEBTInfoId(null);
                  }
              }
              // Set all the item groups to have no id
              ArrayList groupList = tempOrder.getOrderItemGroupArrayList();
              OrderItemGroup group = null;
              if (groupList != null)
              {
                  for (int gi=0; gi < groupList.size(); gi++)
                  {
                      group = (OrderItemGroup)groupList.get(gi);
                      if (group.getShippingProfile() != null)
                          group.getShippingProfile().setProfileId(null);
                      group.setGroupId(null);
                      // Set all the items to have no id                   
                      ArrayList itemList = group.getOrderItemArrayList();
                      OrderItem item = null;
                      if (itemList != null)
                      {
                          for (int ii = 0; ii < itemList.size(); ii++)
                          {
                              item = (OrderItem)itemList.get(ii);
                              item.setItemListNumber(null);
                          }
                      }
                  }
              }
              // Set the FulfillmentChannel and OrderStatus of the
              // new order
              tempOrder.setFulfillmentChannelId(pNewPipeline);
              // processTransaction() passes 9000 for both the fulfillment channel and the status,
              // and 1 for the pipeline step.
              tempOrder.setOrderStatus(pNewStatus);
              // Save the OrderId of the parent order
              // as the source OrderId of the new order
              tempOrder.setSourceOrderId(""+pOrderId);
              // Save the pipeline step of the new order
              tempOrder.setPipelineStepId(pNewStepId);
              // A successful insert that leaves no order ID is treated as a failure.
              if (!oh.insertOrder(tempOrder))
              {
                  System.out.println("PaymentClient:  Error inserting order");
                  tempOrder = null;
              }
              else if (tempOrder.getOrderId() == null)
              {
                  tempOrder = null;
              }
              // Recall the order to get the right paymentId
              else
              {
                  // The copy is read back so the returned order carries the new paymentId, which
                  // processTransaction() uses for status updates.
                  Order insertedOrder = new Order();
                  if (!oh.getOrder(insertedOrder, tempOrder.getOrderId().intValue()))
                  {
                      System.out.println("PaymentClient:  Error getting new order "+
                          tempOrder.getOrderId().intValue());
                      insertedOrder = null;
                  }
                  tempOrder = insertedOrder;
              }
        }        
        else
        {
            System.out.println("PaymentClient:  Error getting order "+pOrderId);
            tempOrder = null;
        }
        return tempOrder;
    }
    

    public static void main(String[] argv)
        throws Exception
    {        
        // Arguments are the application name, an optional order ID and an optional security code.
        // A missing or non-numeric order ID leaves orderId at 0 and is only logged.
        if (argv.length < 1)
        {
            System.out.println("Usage: java com.zalvedex.commerce.payment.PaymentClient "+
               "<application name> [<order id> [<security code>]]");
            System.exit(0);
        }


        String appName = argv[0];
        int orderId = 0;
        String securityCode = "";

        try
        {
            orderId = Integer.parseInt(argv[1]);
            try
            {
                securityCode = argv[2];
            }
            catch(ArrayIndexOutOfBoundsException IndexEx)
            {
                System.out.println("PaymentServer:  No Security Code");
            }
        }
        catch(ArrayIndexOutOfBoundsException IndexEx)
        {
            System.out.println("PaymentServer:  No Order id");
        }
        catch(NumberFormatException nfe)
        {
            System.out.println("PaymentServer:  Invalid Order id");
        }

        PaymentClient pc = new PaymentClient(appName);
        PaymentResult result = null;
        
        // Runs exactly once.
        for (int i=0; i < 1; i++)
        {
           if (appName.equals("admin1") || appName.equals("admin2"))
           {
              Hashtable hash = new Hashtable();
              // For admin1 and admin2 the order ID selects a command: 1 sends ping, 2 sends
              // dbstats, anything else sends shutdown. Leaving out the order ID (0) therefore
              // sends shutdown.
              if (orderId == 1)
                hash.put("cmd", "ping");
              else if (orderId == 2)
                hash.put("cmd", "dbstats");
              else
                hash.put("cmd", "shutdown");
              result = pc.submitTransaction(hash);
           }
           else
           {
              // Create an OrderHandler
              OrderHandler oh = new OrderHandler();
              // Other names run a real transaction on an existing order. The program exits if the
              // order cannot be read.
              Order clientOrder = new Order();
              // Get an existing Order
              if (!oh.getOrder(clientOrder, orderId))
              {
                  System.out.println("PaymentClient:  Error getting order "+orderId);
                  System.exit(0);
              }
              // Get the Client Order PaymentInfo
              PaymentInfo pi = clientOrder.getPaymentInfo();
              // Get the CreditCard info
              CreditCard cc = pi.getCreditCard();
              // Set the security code given on the command line
              cc.setSecurityCode(securityCode);
              // use port 10103 for the backup server in this test mode
              if (appName.equals("test_port_10103"))
              {
                  // submitTransaction() pins test_port_10103 to the backup server, so this run
                  // connects to port 10103 on the backup host.
                  pc.setBackupServerPort(10103);
                  
              }
              // The fraud check is off here, so the security code set on the card is not sent to
              // the server.
              result = pc.processTransaction(clientOrder, PaymentConstants.AVS_ZIPONLY,PaymentConstants.FRAUD_NO);
           } 
           System.out.println("main result="+result);
           System.out.println("main resultMsg="+result.getResultMessage());
        }
      
    }
   

}
