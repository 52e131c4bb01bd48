/*
 * Emails a confirm-required message for each order of one fulfillment channel. First it moves the
 * channel's orders from the start status to the processing status. It then queries every order in
 * the processing status and builds a "##"-separated token string from each row for a fixed email
 * template. A failed send is recorded as an order error for that order and the loop goes on; the
 * step then marks processing complete. The connection comes from a Database instance and is closed
 * in a finally block. Stand-alone mode takes its IDs and stored-procedure names from the test
 * property set and skips completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.emailutil.EmailSender;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfirmRequiredSender extends PipelineStepProcessor
{
	/**
	 * Template number passed to EmailSender.sendEmail with every token string this step builds.
	 */
	public static final int TEMPLATE_ID = 143;
       
	public static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:sss");
	/**
	 * The integer part has only optional digits, so 19.9 formats as "$19.90" and 0.5 formats as
	 * "$.50".
	 */
	public static final DecimalFormat df = new DecimalFormat("$#######.00");
	
        Connection errorConn = null;
        public Connection getErrorConn()
        {
         return errorConn;
        }
        public void setErrorConn(Connection inConn)
        {
         errorConn = inConn;
        }

        public String getConnectionURL(){
                return "jdbc:inetdae7:203.0.113.10?database=epipe";
        }

        public String getPass()
       {return "PASSWORD";
       }

        /**
         * Set from getNewConnection at the start of run() and set back to null in its finally
         * block.
         */
        Connection dataConn;
        public Connection getDataConn()
        {
         return dataConn;
        }
        public void setDataConn(Connection inConn)
        {
         dataConn = inConn;
        }


      Database database = new Database();

      /**
       * dbInit runs before each connection is handed out, and run() releases that connection with
       * dbClose on the same Database.
       */
      public Connection getNewConnection()
      {
       database.dbInit();
       return database.getConnection();
      }

 
      /**
       * Chooses where run() takes its settings and whether it reports through completed().
       */
      public boolean runStandAlone = false;

      /***  Unit Testing Methods ****/

      public boolean getRunStandAlone() {
         return runStandAlone;
      }

      public void setRunStandAlone(boolean standAlone) {
         runStandAlone = standAlone;
      }

     PropertySet testPropertySet;
      /***  Unit Testing Methods ****/
      public PropertySet getTestPropertySet() {
         return testPropertySet;
      }

      public void setTestPropertySet(PropertySet inPS) {
         testPropertySet = inPS;
      }
      /**
       * Appends the map ID that OrderHandler.getNewOrderMap returns for the row's order_id to a
       * fixed confirmation-page address.
       */
      private String buildLink( ResultSet rs, Connection conn) throws SQLException{

	  String temp = "http://www.shop.example/confirm_order.jsp?mapid=";
          OrderHandler oh = new OrderHandler();
          int orderId = rs.getInt("order_id");
          temp +=  oh.getNewOrderMap(conn, orderId);

	   return temp;
	}

	/**
	 * Calls the get_product_name procedure with the row's submitted product type and reads the
	 * Product_name column from the first result row.
	 */
	private String getProduct( ResultSet rs, Connection conn) throws SQLException{

	    String productName = "RD Magazine";
	    CallableStatement cstmt = null;
	    ResultSet productNames = null;


	    int productTypeId = rs.getInt("submitted_product_type_id");

	    //get the product name associated to the product type
		    // prepare callable statement
		    cstmt = conn.prepareCall("{? = call get_product_name (?)}");

		    // register output parameters
		    cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

		    // set input parameters
		    cstmt.setInt(2, productTypeId);

		    //execute stored procedure
		    productNames = cstmt.executeQuery();
	    // When the procedure returns no row, the default name set above is returned.
	    if (productNames.next())
	    {
		 productName = productNames.getString("Product_name");
	    }
       //Close result set
	   productNames.close();

	    //Close statment
	    cstmt.close();
         return productName;
	}

	/**
	 * Tokens follow a fixed order: reply date, billing name, link, product, shipping name,
	 * shipping address block, billing name again, billing address block and price. Each address
	 * block joins its lines with newlines.
	 */
	public  int sendEmail(EmailSender sender, ResultSet rs, Connection conn) throws SQLException
	{
         //pull email address out of resultset
	  String emailAddress = rs.getString("bill_email");

         //pull content for template.
	  StringBuffer tokens = new StringBuffer("");


         // order_reply_date is not a stored column; run()'s query computes it as order_create_date
         // + 14.
         Date replyDate = rs.getDate("order_reply_date");
	  String bill_first_name = rs.getString("bill_first_name");
   	  String bill_last_name = rs.getString("bill_last_name");
   	  String bill_address1 = rs.getString("bill_address1");
   	  String bill_address2 = rs.getString("bill_address2");
   	  String bill_address3 = rs.getString("bill_address3");
   	  String bill_city = rs.getString("bill_city");
   	  String bill_state = rs.getString("bill_state_cd");
   	  String bill_postcode = rs.getString("bill_postal_code");

   	  String ship_first_name = rs.getString("ship_first_name");
   	  String ship_last_name = rs.getString("ship_last_name");
   	  String ship_address1 = rs.getString("ship_address1");
   	  String ship_address2 = rs.getString("ship_address2");
   	  String ship_address3 = rs.getString("ship_address3");
   	  String ship_city = rs.getString("ship_city");
   	  String ship_state = rs.getString("ship_state_cd");
   	  String ship_postcode = rs.getString("ship_postal_code");

   	  if (bill_address1 == null)
   	  bill_address1 = "";
  	  if (bill_address2 == null)
   	  bill_address2 = "";
   	  if (bill_address3 == null)
   	  bill_address3 = "";

   	  if (ship_address1 == null)
   	  ship_address1 = "";
  	  if (ship_address2 == null)
   	  ship_address2 = "";
   	  if (ship_address3 == null)
   	  ship_address3 = "";

   	  String replyDateStr = sdf.format(replyDate);
	  tokens.append(replyDateStr + "##");
	  tokens.append(bill_first_name);
	  tokens.append(" ");
	  tokens.append(bill_last_name);
	  tokens.append("##");
	  tokens.append(buildLink(rs, conn));

	  tokens.append("##");
	  tokens.append(getProduct(rs, conn));
	  tokens.append("##");
	  tokens.append(ship_first_name);
	  tokens.append(" ");
	  tokens.append(ship_last_name);
	  tokens.append("##");
	  tokens.append(ship_address1);
	  //Add on the ship optional address 2 line
	  if (!ship_address2.trim().equals(""))
	  tokens.append("\n" + ship_address2);
	  //Add on the ship optional address 3 line
	  if (!ship_address3.trim().equals(""))  tokens.append("\n" + ship_address3);
	  tokens.append("\n" + ship_city+ ", " + ship_state+ " " + ship_postcode);

	  tokens.append("##");
	  tokens.append(bill_first_name);
	  tokens.append(" ");
	  tokens.append(bill_last_name);
	  tokens.append("##");
	  tokens.append(bill_address1);
	  //Add on the bill optional address 2 line
	  if (!bill_address2.trim().equals(""))
	  tokens.append("\n" + bill_address2);
	  //Add on the bill optional address 3 line
	  if (!bill_address3.trim().equals(""))  tokens.append("\n" + bill_address3);
	  tokens.append("\n" + bill_city + ", " + bill_state + " " + bill_postcode);

	  tokens.append("##");
	  // The price is formatted with df, so 25 becomes "$25.00".
	  tokens.append(df.format(rs.getDouble("submitted_price")));



         // The return code is passed back to run, which records a failed send as an order error,
         // so the order is not marked complete.
         return sender.sendEmail(emailAddress, TEMPLATE_ID, tokens.toString());
	}

       public void run()
       {
         // The false start value is replaced by markForProcessing's result, and
         // markForProcessingComplete is later ANDed into it.
         boolean success = false;
         CallableStatement callableStmt_ProcessingNotification = null;
         ResultSet rsProcessingNotification = null;
         int ret_code = -1;

         EmailSender sender = new EmailSender();

         PropertySet ps;
         int startStatusID;
         int processingStatusID;
         int endStatusID;
         int fulfillmentChannelID;
         int stepID;
         String markForProcessingSP;
         String markCompletedSP;


         if (!getRunStandAlone())
         {
          ps = getPropertySet();
          int pipelineID = getPipelineID();
          startStatusID = getStartStatusID();
          processingStatusID = getProcessingStatusID();
          endStatusID = getEndStatusID();
          fulfillmentChannelID = getFulfillmentChannelID();
          stepID = getStepID();
          markForProcessingSP = getMarkForProcessingSP();
          markCompletedSP = getMarkCompletedSP();
         }
         else
         {
          ps = getTestPropertySet();
          int pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
          startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
          processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
          endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
          fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
          stepID = Integer.parseInt(ps.getValue("stepID"));
          markForProcessingSP = ps.getValue("markForProcessingSP");
          markCompletedSP = ps.getValue("markCompletedSP");
         }
         try
         {
          dataConn = this.getNewConnection();

             // Orders of the channel move from startStatusID to processingStatusID. The email
             // query runs even when this returns false, but that false still fails the step.
             success = EpipeOrderStatusTools.markForProcessing(dataConn, markForProcessingSP, fulfillmentChannelID, stepID, startStatusID, processingStatusID);

          //prepare callable statement for extracting the order details
          callableStmt_ProcessingNotification =
                            dataConn.prepareCall("select order_id, bill_first_name, bill_last_name, bill_address1, bill_address2, bill_address3, bill_city, bill_state_cd, bill_postal_code, ship_first_name, ship_last_name, ship_address1, ship_address2, ship_address3, ship_state_cd, ship_city, ship_postal_code, bill_email, submitted_price, order_create_date + 14 as order_reply_date, submitted_product_type_id from vw_order where fulfillment_pipeline_id = ? and order_status = ?");

          //supply the fulfillment channel id and the processing status id
          callableStmt_ProcessingNotification.setInt(1,fulfillmentChannelID);
          // The fulfillment_pipeline_id column is matched against fulfillmentChannelID, and only
          // orders already moved to the processing status are selected.
          callableStmt_ProcessingNotification.setInt(2,processingStatusID);


                         //Get a Result Set of orders
         rsProcessingNotification = callableStmt_ProcessingNotification.executeQuery();

         // Each row gets one email, and sendEmail runs its link and product lookups on the same
         // connection while this result set is open.
         while (rsProcessingNotification.next())
         {
        	int retCode = sendEmail(sender, rsProcessingNotification, dataConn);
                System.out.println(retCode+"");
                // A nonzero return code leaves the loop running and records an "email" error with
                // the sender's error text and this step's ID against the order.
                if (retCode != 0)
                 EpipeOrderStatusTools.createOrderError(new Integer(rsProcessingNotification.getInt("order_id")), "email", sender.errorText(retCode), stepID);
          }

         // After the statement is closed, markForProcessingComplete moves the processed orders on
         // to endStatusID, but it runs only while success is still true.
         if (callableStmt_ProcessingNotification != null)
          {
           callableStmt_ProcessingNotification.close();
          }
       //Move Status  - Update  success with EpipeOrderStatusTools.markForProcessingComplete
       success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, markCompletedSP, fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);

         } catch (SQLException e)  {
            // An SQLException anywhere in the block also skips markForProcessingComplete, so the
            // orders stay in the processing status.
            success = false;
            writeLog("run", "SQLException " + e.getMessage() );
            e.printStackTrace();
         } finally {
           // Runs on every path, closing the connection that getNewConnection opened.
           database.dbClose();
           dataConn = null;

         }

          // In stand-alone mode the result is only visible in the log and console.
          if (!getRunStandAlone()) completed(success);
       }

       public void cancel()
       {
       }
}
