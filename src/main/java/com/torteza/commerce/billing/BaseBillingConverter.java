/*
 * Base for pipeline steps that call a database stored procedure, collect the user ids it returns
 * and optionally email each returned user. A connection is opened during construction. run()
 * passes the configured procedure name to convert(), or logs that no name is set, and then reports
 * completion. convert() reads the procedure's integer return code and gathers the user_id of every
 * row. It sends one confirmation email per row when getEmailTemplateId() is non-null, and closes
 * the result set, statement and database in its finally block.
 */
package com.torteza.commerce.billing;

import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.client.EmailSenderClient;
import com.zalvedex.messageservice.client.bean.MessageTemplateBean;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public abstract class BaseBillingConverter extends PipelineStepProcessor {
    /**
     * Set by init(); convert() closes the database and sets this field to null, so an instance can
     * convert only once unless init() is called again.
     */
    protected Connection epipeConnection;
    private String storedProcedureName;
    
    /**
     * Failure codes the procedure may return; any other value is treated as success and is not
     * logged.
     */
    protected static final int GENERAL_EXCEPTION = -1;
    protected static final int DEFAULT_ACCOUNT_NOT_SET = -2;

    public BaseBillingConverter() {
        init(); 
    }
    
    
    protected BaseBillingConverter(String aStoredProcedureName) {
        init();
        storedProcedureName = aStoredProcedureName;
    }
    
    /**
     * Field initializers run before constructor bodies, so this Database already exists when
     * either constructor calls init().
     */
    Database epipeDB = new Database();
    
    public void init() {
        epipeDB.dbInit(Database.EPIPE);
        epipeConnection = epipeDB.getConnection();
    }
    
    public abstract String getEmailTemplateId();

    /**
     * This method executes the conversion if the stored procedure name has been set.
     */
    public void run() {
        if (storedProcedureName != null && storedProcedureName.length() > 0) {
            convert(storedProcedureName);
        }
        else {
            writeLog("run()", "The stored procedure name has not been set.");            
        }
        
        completed(true);
    }
    
    protected void destroyDatabaseObjects() {
    }
    
    protected void sendConfirmationEmail(String recipient, String firstName) throws EmailException {           
        
        // Hashtable rejects null values, so a null firstName throws NullPointerException here,
        // before the try block and outside the EmailException wrapping.
        Map parameters = new Hashtable();
        parameters.put("firstname", firstName);

        try {
            EmailTemplateInfo templateInfo = new EmailTemplateInfo();
            templateInfo.setTemplateId(getEmailTemplateId());
            templateInfo.setParameters(parameters);
            templateInfo.setDescription("B2B company notification");


            ArrayList recipients = new ArrayList();
            recipients.add(recipient);

            MessageTemplateBean messageTemplateBean = new MessageTemplateBean();
            messageTemplateBean.setEmailTemplateInfo(templateInfo);
            messageTemplateBean.setRecipients(recipients);
            EmailSenderClient client = new EmailSenderClient();
            client.sentMessage(messageTemplateBean);
        } catch (Exception ex) {
            throw new EmailException(ex.getMessage());
        }   
        
        
    }

    protected ArrayList convert(String storedProc) {
        CallableStatement statement = null;
        ResultSet results = null;
        
        ArrayList convertedUsers = new ArrayList();
      
        try {
            // The escape "{ ? = call name }" binds the first placeholder to the procedure's return
            // value; storedProc is inserted unchanged, so it must include its own parentheses, as
            // in "proc()".
            statement = epipeConnection.prepareCall( new StringBuffer().append("{ ? = call ").append(storedProc).append(" }").toString() );
            statement.registerOutParameter(1, Types.INTEGER);
            results = statement.executeQuery();
            
           	int returnCode = statement.getInt(1);
            switch (returnCode) {
                case DEFAULT_ACCOUNT_NOT_SET:
                    writeLog("run()", "Error code from SP: Default Account Not Set");
                    break;
                case GENERAL_EXCEPTION:
                    writeLog("run()", "Error code from SP: General Query Exception");
                    break;
                default:
                	break;
            }
            
            if (results != null) {
                while (results.next()) {

                    
                    // The id is collected before the email attempt, so a user counts as converted
                    // even when the mail fails.
                    convertedUsers.add(results.getString("user_id"));
                    try {
						// A null template id skips mailing for every row.
						if (getEmailTemplateId() != null) { 
			                    sendConfirmationEmail(results.getString("email"), results.getString("first_name"));
			              }
					} catch (EmailException eex) {
						eex.printStackTrace();
						this.writeLog("run()", new StringBuffer().append("EmailException: ")
												.append(eex.getMessage())
												.toString());
					}
                }
            }            
        } catch (SQLException sex) {
            sex.printStackTrace();
            writeLog("run()", new StringBuffer().append("SQLException: ").append(sex.getMessage()).toString());
        } finally {
            if (results != null) { 
                try { 
                    results.close(); 
                } 
                catch (SQLException sex) {
                    sex.printStackTrace();
                    writeLog("run()", new StringBuffer().append("SQLException: ").append(sex.getMessage()).toString());
                }
            }
            if (statement != null) { 
                try { 
                    statement.close() ; 
                }
                catch (SQLException sex) {
                    sex.printStackTrace();
                    writeLog("run()", new StringBuffer().append("SQLException: ").append(sex.getMessage()).toString());
                }
            }
            
            // The database is closed even when the call failed, which leaves epipeConnection null
            // for any later use.
            epipeDB.dbClose();
            epipeConnection = null;
        }
        
        return convertedUsers;
    }
    

    public void cancel() {
    }
}
