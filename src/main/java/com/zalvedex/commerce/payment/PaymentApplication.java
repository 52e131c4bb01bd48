package com.zalvedex.commerce.payment;

import com.zalvedex.util.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * PaymentApplication
 * <ul>
 * <li>applicationName: the unique application name for the primary key</li>
 * <li>processorName: the name of the processor class</li>
 * <li>resultName: the name of the result class</li>
 * </ul>
 * This object is used the get the file names of the processor/result classes.
 * It will return Strings representing the names since a payment processor 
 * application name may not correspond directly to the server name. 
 * For examples - even if multiple application that need access to 
 * differernt merchant accounts, the same processor can be used for all
 * of those and the control can be passed by using different input values.
 */

public class PaymentApplication {

  //#################################################################
  //  ATTRIBUTES
  //#################################################################

	/**
	 * the unique name of the application
	 */
	private String mApplicationName = null;
    public String getApplicationName( ) {
      return mApplicationName;
    }
    public void setApplicationName( String pApplicationName ) {
      this.mApplicationName = pApplicationName;
    }
    
	/**
	 * the name of the processor process
	 */
	private String mProcessorName = null;
    public String getProcessorName( ) {
      return mProcessorName;
    }
    public void setProcessorName( String pProcessorName ) {
      this.mProcessorName = pProcessorName;
    }

	/**
	 * the name of the result process
	 */
	private String mResultName = null;
    public String getResultName( ) {
      return mResultName;
    }
    public void setResultName( String pResultName ) {
      this.mResultName = pResultName;
    }

  //#################################################################
  //  CONSTRUCTOR - 
  //#################################################################

    /**
     * Takes the application name and inits itself
     */
    public PaymentApplication(String pApplicationName) throws InstantiationException {

        Database database = null;
        Connection connection = null;
        PreparedStatement statement = null;
    
    	try {
          database = new Database();
          database.dbInit();
          connection = database.getConnection();
          
          // The name is bound as a parameter, so it never becomes part of the SQL text.
          String sqlQuery = "SELECT payment_application_name,payment_processor,payment_result FROM payment_application " +
          					"WHERE payment_application_name = ?";
          
          // Thrown inside the try, so the finally block still calls dbClose.
          if( connection == null ) throw new InstantiationException("Connection to the DB is null");
          statement = connection.prepareStatement(sqlQuery);
          statement.setString(1, pApplicationName);
          ResultSet rs = statement.executeQuery();  
          // At most the first row is read. If no row matches, the constructor still succeeds and
          // all three names stay null, so callers have to check for null.
          if (rs.next()) {
			  setApplicationName( rs.getString("payment_application_name"));
			  setProcessorName( rs.getString("payment_processor"));
			  setResultName( rs.getString("payment_result"));
          }	
        }
        catch(SQLException sqle) {
          // Only the SQLException message survives the conversion, because the original exception
          // is not attached as the cause.
          throw new InstantiationException("SQLException occured: " + sqle.getMessage());
        }
        finally {
            // Runs on success and on failure, releasing the connection opened by dbInit.
            database.dbClose();
        }
    } // PaymentApplication

    
}
