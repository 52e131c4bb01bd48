/*
 * Command-line tool that clones existing orders into new refund orders, one for each source order
 * ID read from a text file. processTextFile stores each ID in the orderId field and then calls
 * createRefundOrder, which reads that field, so the two must run in that order on the same
 * instance. The clone is loaded through OrderHandler and has its record IDs cleared. It is then
 * given the fixed refund constants below and the optional command-line comment. Finally it is
 * inserted and read back as a new order.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class PaymentRefundCloner
{

  /**
   * Shared state: set for each input line just before createRefundOrder reads it.
   */
  int orderId = 0;
  String comments = null;

  public static int PIPELINE_ID = 9000;
  public static int ORDER_STATUS = 700;
  public static int PIPELINE_STEP_ID = 1;
  public static int REFUND_PAY_STATUS_ID = 11;
  public static int REFUND_PAYMENT_TYPE_ID = 5;

  protected Order createRefundOrder()
  {

    OrderHandler oh = new OrderHandler();
    Order tempOrder = new Order();
    PaymentInfo pi = new PaymentInfo();

    // The loaded order is changed in place and inserted as the copy; this method does not write
    // the source order back.
    if (!oh.getOrder (tempOrder,orderId))
    {
      System.out.println ("PaymentClient:  Error getting order " + orderId);
      return null;
    }

    // Clearing this ID, and below the payment, profile, card, EBT and group IDs and the item list
    // numbers, means the copy carries none of the source's keys; the new order ID is read back
    // after insertOrder.
    tempOrder.setOrderId (null);

    // Update payment info
    if (tempOrder.getPaymentInfo() != null)
    {
      pi = tempOrder.getPaymentInfo();

      // The refund amount is the total that OrderHandler computes for the loaded order, not an
      // amount stored on it.
      double orderTotal = oh.calculateOrderTotal (tempOrder,true);

      pi.setPaymentId (null);
      pi.setAmount (orderTotal);
      pi.setPayStatusId (REFUND_PAY_STATUS_ID);
      pi.setPaymentTypeId (REFUND_PAYMENT_TYPE_ID);

      if (pi.getBillingProfile() != null)
      {
        pi.getBillingProfile().setProfileId (null);
      }

      if (pi.getCreditCard() != null)
      {
        pi.getCreditCard().setCreditCardId (null);
      }

      if (pi.getEBTInfo() != null)
      {
        pi.getEBTInfo().setEBTInfoId (null);
      }
    }

    ArrayList orderItemGroups = tempOrder.getOrderItemGroupArrayList();
    if (orderItemGroups != null)
    {
      for (int i=0;i<orderItemGroups.size();i++)
      {
        OrderItemGroup orderItemGroup = (OrderItemGroup) orderItemGroups.get (i);

        if (orderItemGroup.getShippingProfile() != null)
        {
          orderItemGroup.getShippingProfile().setProfileId (null);
        }

        orderItemGroup.setGroupId (null);

        ArrayList orderItems = orderItemGroup.getOrderItemArrayList();

        if (orderItems != null)
        {
          for (int j=0;j<orderItems.size();j++)
          {
            OrderItem orderItem = (OrderItem) orderItems.get (j);

            orderItem.setItemListNumber (null);
          }
        }
      }
    }

    tempOrder.setFulfillmentChannelId (PIPELINE_ID);
    tempOrder.setOrderStatus (ORDER_STATUS);
    tempOrder.setSourceOrderId ("" + orderId);
    tempOrder.setPipelineStepId (PIPELINE_STEP_ID);
    tempOrder.setPaymentInfo (pi);
    tempOrder.setComments (comments);

    if (!oh.insertOrder (tempOrder))
    {
      System.out.println ("PaymentClient:  Error inserting order");
      return null;
    }

    // A true result from insertOrder is not enough; the copy must also have received an order ID,
    // which is used to reload the stored order so the caller gets it as read back.
    if (tempOrder.getOrderId() == null)
    {
      return null;
    }

    Order insertedOrder = new Order();

    if (!oh.getOrder (insertedOrder,tempOrder.getOrderId().intValue()))
    {
      System.out.println ("PaymentClient:  Error getting new order " + tempOrder.getOrderId().intValue());
      return null;
    }

    return insertedOrder;
  }

  public boolean processTextFile(File aFile)
  {
    boolean success = true;

    //declared here only to make visible to finally clause
    BufferedReader input = null;
    
    try
    {
      //use buffering
      //this implementation reads one line at a time
      input = new BufferedReader(new FileReader(aFile));
      String line = null; //not declared within while loop
      
      /*
      * readLine is a bit quirky :
      * it returns the content of a line MINUS the newline.
      * it returns null only for the END of the stream.
      * it returns an empty String if two newlines appear in a row.
      */
      while (( line = input.readLine()) != null)
      {
        // Each line must hold just an integer; a blank or non-numeric line throws
        // NumberFormatException, which neither catch below handles, so processing ends once the
        // finally block closes the file.
        int tempOrderId = Integer.parseInt (line);
        orderId = tempOrderId;

        Order o = createRefundOrder();
        System.out.println ("Source Order ID: " + orderId);
        
        // A null order means the load, insert or reload failed; the error is already printed and
        // the next line is still processed.
        if (o != null)
        {
          System.out.println ("New Order ID: " + o.orderId);}
      }
    }
    catch(FileNotFoundException ex)
    {
      System.out.println("File Not found: " + ex);
      success = false;
    }
    catch(IOException ex)
    {
      System.out.println(ex);
      success = false;
    }
    finally
    {
      try
      {
        if (input!= null)
        {
          //close both "input" and its underlying FileReader
          input.close();
        }
      }
      catch (IOException ex)
      {
        System.out.println(ex);
        success = false;
      }
    }
  
    return (success);
  }

  public static void main (String[] argv) throws Exception
  {
    if (argv.length < 1) {
      System.out.println ("Usage: java com.zalvedex.commerce.payment.PaymentRefundCloner <filename> [<comments>]");
      System.exit (0);
    }

    String fileName = argv[0];

    PaymentRefundCloner prc = new PaymentRefundCloner();
    
    try
    {
      // The second argument is optional; when it is absent the ArrayIndexOutOfBoundsException
      // leaves the comment null.
      prc.comments = argv[1];
    }
    catch (ArrayIndexOutOfBoundsException IndexEx)
    {
      prc.comments = null;
    }

    // The boolean result is ignored, so file errors appear only as printed messages.
    prc.processTextFile (new File (fileName));
  }

}
