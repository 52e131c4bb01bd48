/*
 * A conversion step that runs its stored procedure through convert() and then sets active=1 in the
 * contact info table for each returned user id, one update per user. It overrides run(), so the
 * base check for an empty procedure name is skipped. It opens its own database connection because
 * convert() has already closed the inherited one. The null template id means no confirmation
 * emails are sent.
 */
package com.torteza.commerce.billing;

import com.zalvedex.util.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class BoehringerIngelheimPersonalBillingConverter extends BaseBillingConverter {
    
    private static final String STORED_PROCEDURE_NAME = "move_boehringer_to_regular_billing()";
    protected static final String TEMPLATE_ID = null;
    private static final String query = "UPDATE changeone.dbo.dps_contact_info SET active=1 WHERE user_id = ?";
  
    public BoehringerIngelheimPersonalBillingConverter() {
        super(STORED_PROCEDURE_NAME);
    }
    
    public void run() {
        ArrayList convertedUsers = convert(STORED_PROCEDURE_NAME);
        
        // Enable the customer account
        Database epipeDB = new Database();
        epipeDB.dbInit(Database.EPIPE);
        Connection connection = epipeDB.getConnection();
        PreparedStatement statement = null;
        
        for (Iterator i = convertedUsers.iterator(); i.hasNext(); ) {
            String userId = (String)i.next();
        
        	// Each user is updated separately, and a failure is logged and skipped, so one bad id
        	// does not stop the remaining updates.
        	try {
                statement = connection.prepareStatement(query);         
          	statement.setString(1, userId);
           	statement.executeUpdate();            
        	} catch (Exception ex) {
            	ex.printStackTrace();
           	writeLog("run()", new StringBuffer().append("SQLException: ").append(ex.getMessage()).toString());
        	} finally {       
                if (statement != null) { 
                    try { 
                    	statement.close() ; 
                    }
                    catch (SQLException sex) {
                    	sex.printStackTrace();
                        writeLog("run()", new StringBuffer().append("SQLException: ").append(sex.getMessage()).toString());
                    }
        	    }
            }
        }
        
        // Closed once after the loop; completion is reported as true however many updates failed.
        epipeDB.dbClose();
        
        completed(true);
    }
    
    public static void main(String[] args) {
    	BoehringerIngelheimPersonalBillingConverter bipbc = new BoehringerIngelheimPersonalBillingConverter();
        bipbc.run();
    }
    
    public String getEmailTemplateId() {
    	return TEMPLATE_ID;
    }
}
