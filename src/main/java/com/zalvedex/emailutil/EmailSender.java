package com.zalvedex.emailutil;

import com.zalvedex.util.ServerIdentity;
import com.zalvedex.util.regexp.TextMerger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.beanutils.locale.converters.StringLocaleConverter;

public final class EmailSender implements Serializable {

    private static String smtpHost="";  //hostname:  will be overridden when we choose specifically based on env.

    private static final ResourceBundle dbSettings = ResourceBundle.getBundle("com.zalvedex.emailutil.EmailSender");
    private static final String dbConnectString = dbSettings.getString("dbConnectString");
    private static final String dbUser = dbSettings.getString("dbUser");
    private static final String dbPassword = dbSettings.getString("dbPassword");

    private String to = null;
    private String from = null;
    private String subject = null;
    private String message = null;
    private int type = 0;
    private int templateId = 0;

    public static Properties props = null;
    public static Session session = null;

    private Connection connection;
    private Statement statement;

    private Vector params = new Vector(20, 1);
    private Vector tokens = new Vector(20, 1);

    //	0 Success --> no issue.
    //	1 DB Error --> issue with database connection.
    //	2 Validation Error --> issue with one of the fields to, from, subject, or message
    //	   failed to meet validation requirements (must contain an @ and .)
    //	3 SMTP Error --> Issue with SMTP transport / host issues.
    //	4 # of params < # of tokens --> not all tokens found in the message had a matching param
    //	   passed in --> check your args.
    //	5 Error looking up the template --> issue reading the template from the DB --> make sure
    //	   TemplateId passed in and found in the DB.

    private int errorCode = 0;
    private String fileAttachment = null;
	//Encoding used for the email
    private String mEncoding = "UTF-8";
	private HashMap newParamsMap = null;
	private boolean useNewParamsReplacement = false;

	/**
	 * @return the encoding used for the email
	 */
	public String getEncoding() {
		return mEncoding;
	}

	/**
	 * @param pEncoding Sets the new Data Encoding used in the email
	 */
	public void setEncoding(String pEncoding) {
		this.mEncoding = pEncoding;
	}


	private static final String[] errMsgs =
		{
			"Email sent successfully.", // 0
			"Database connectivity error.", // 1
			"Validation Error.  One or more fields has invalid or blank data in it.", // 2
			"SMTP transport error.", // 3
			"Not enough parameters passed to replace all tokens.", // 4
			"Error looking up specified email template." }; // 5

    public void setTo(String to) {
        this.to = to;
    }

    /** Sends emails out to the recipient email
     * @param to - recipient email
     * @param templateId - email template Id in the Email Template table
     * @param tokens - ##-delimited string of values to be populated in e-mail
     * @param from -  can be set by calling method, if this is not set will use from gbl_EmailTemplate_tbl
     * @return email response code
     */
    public int sendEmail(String to, int templateId, String tokens, String from)
    {
    		//Will use a different method to send Emails using the new paramReplacement Mechanism.
    		errorCode = 0;
    		if (isUseNewParamsReplacement())
				return sendEmailWithNewParamReplacement(to, templateId);
            // if tokens = null, then sending email where token string not needed
            if (tokens != null) {
                    if (tokens.length() > 0) {
                            // tokens has something, so call send with all parameters
                            params.clear();
                            setTo(to);
                            setTemplateId(templateId);
                            if (!templateLookup(templateId)) {
                                    return errorCode;
                            }
                            if (from != null && !from.trim().equals("")) {
                                    // sender email set by calling method
                                    // overwrite anything from templateLookup
                                    this.from = from;
                            }

                            populateParams(tokens);
                            if (paramReplace()) {
                                    try {
										if (isUseLocaleTobuildEmail())
											transportMessageWithLocaleConversion();
										else
                                            transportMessage();
                                    }
                                    catch (Exception e) {
                                            errorCode = 3;
                                            return errorCode;
                                    }

                                    return errorCode;
                            } else { // paramReplace, not enough params
                                    return errorCode;
                            }

                    } else { // tokens blank, so call method without tokens
                            return sendEmail(to, templateId);
                    }
            } else { // tokens null, so call method without tokens
                    return sendEmail(to, templateId);
            }
    }

    /** Sends emails out to the recipient email without any tokens
     * @param to - recipient email
     * @param templateId - email template Id in the Email Template table
     * @return email response code
     */
    public int sendEmail(String to, int templateId)
    {
        errorCode = 0;
        setTo(to);
        setTemplateId(templateId);
        if (!templateLookup(templateId)) {
                return errorCode;
        }

        try {
			if (isUseLocaleTobuildEmail())
				transportMessageWithLocaleConversion();
			else
	        	transportMessage();
        }catch (Exception e) {
            errorCode = 3;
            return errorCode;
        }
        return errorCode;
    }
    
    /** Sends the email to the recipient
     * @param to - recipient email
     * @param templateId - email template Id in the Email Template table
     * @param tokens - ##-delimited string of values to be populated in e-mail
     * @return email response code
     */
    public int sendEmail(String to, int templateId, String tokens){
         return sendEmail(to, templateId, tokens, null);
    }

    public String errorText(int errCode) {
            String returnText = "Unknown error code.";

            try {
                returnText = errMsgs[errCode];
            } catch (Exception e) {
                //ignore errors in the error handler... if we get in here we're probably already dead.
            }
            return returnText;
    }

    private boolean paramReplace() {
        //because we're never modifying the original message string - start out with it as the base for the final message.
        StringBuffer finalMessage = new StringBuffer(message);

        //start by finding all of the tokens in the message...
        tokens.clear();
        if (findTokens(message) > 0) {
            //check to see if we have enough params to replace all the tokens.
            if (params.size() < tokens.size()) {
                //nope, not enough parameters passed to replace all of the tokens in the message.
                errorCode = 4;
                return false;
            }

            //otherwise, if we made it here we have enough params.
            //step through and replace all of the tokens with the matching param from the array...

            int startIndex = 0;
            int endIndex = 0;
            String tempStr = "";
            int tempStrLen = 0;

            for (int i = 0; i < tokens.size(); i++) {

                //we have to add delimiters here... getToken strips delimiters, but we don't want them.
                tempStr = "##" + tokens.get(i) + "##";
                //figure out how long that token is.
                tempStrLen = tempStr.length();
                //find the token in the buffer and understand where it starts...
                //note: we search on from the end of the previous replacement.
                startIndex = finalMessage.indexOf(tempStr, endIndex);
                //and figure out where it ends.
                endIndex = startIndex + tempStrLen;

                //now swap on what we found into the buffer.
                finalMessage.replace(startIndex, endIndex, (String)params.get(i));
                //and continue after the inserted value.
                endIndex = startIndex + ((String)params.get(i)).length();
            }
        }

        //after all alterations are complete replace the original message with the modified one.
        //we never modified the original... just passed it along until now, so we don't have to
        //create a copy in some other form, etc.
        message = finalMessage.toString();

        //we made it down here... that means nothing bad happened...
        return true;

    }

    private boolean populateParams(String tokes) {
        boolean temp;

		if (tokes != null && tokes.length() > 0) {
		        //create our working buffer out of the string passed in.
		        StringBuffer txt = new StringBuffer(tokes);

		        String token;

		        //now work through the buffer, ripping out data block by block
		        //until there is no buffer left.
		        while (txt.length() > 0) {
		                token = getToken(txt, "##");
		                //we may have a token, throw it in the array.
		                if (token != null) {
		                        params.add(token);
		                }
		        }
		        temp = true;
		} else {
		        //no tokes so we've got something wrong.
		        temp = false;
		}
        return temp;
    }

    public void setFrom(String from) {
            this.from = from;
    }

    public void setSubject(String subject) {
            this.subject = subject;
    }

    public void setMessage(String message) {
            this.message = message;
    }

    public void setTemplateId(int templateId) {
            this.templateId = templateId;
    }

    public void setFileAttachment(String fileAttachment) {
            this.fileAttachment = fileAttachment;
    }

    /**
     * Initialize the DB Connection.
     */
    private void dbInit() {
	    try {
	            // Load the driver class.
	            Class.forName("com.inet.tds.TdsDriver");
	    }
	    catch(ClassNotFoundException e) {
	            errorCode = 1;
	            e.printStackTrace();
	    }

	    try {
	            // Attempt to connect to the database.
	            connection = null;
	            statement = null;
	            connection = DriverManager.getConnection( dbConnectString, dbUser, dbPassword );
	            statement = connection.createStatement();
	    }
	    catch(SQLException e) {
	            errorCode = 1;
	            e.printStackTrace();
	    }

    }

    /**
     * Destroy off the DB Connection and free any resources.
     */
    private void dbDestroy() {
	    try {
	            if (statement != null) statement.close();
	            if (connection != null) connection.close();

	    } catch(SQLException e) {
	            errorCode = 1;
	            e.printStackTrace();
	    }
    }

    /**
     * Actually fires off this message.
     */
    private boolean transportMessage() throws Exception {
        //validate the from, to, subject, and message.
        //this method populates the error codes to make sure that an error gets raised.
        //aka don't assume that we DIDN'T do something based solely on the return value...
        //you HAVE to check the return value and dig the error code back out.
            if (!validateEmail()) {
            	errorCode = 2;
                    return false;	//we failed to validate.
            }
            ServerIdentity si = new ServerIdentity();
            String env=si.getServerEnvironment();
            if (env.equals("Production")) {
                    smtpHost="mailrelay-a.example";
            } else {
            	 smtpHost="mailrelay-a.example";
            }
            props = System.getProperties();
            session = Session.getInstance(props, null);
    	    try {
                    MimeMessage message = new MimeMessage(session);
                    message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
                    message.setFrom(new InternetAddress(from));

                    message.setSubject(subject, getEncoding());
                    if (fileAttachment != null) {
                    		//If we have an attachment reset the message type to multipart.
                            //Create an initial MimeBodyPart to store the
                            //plain text message.  Depending on the message
                            //type (specified by the type member variable) set
                            //the content of this MimeBodyPart to either contain
                            //MIME type text/html or text/plain.

                            MimeBodyPart mbp1 = new MimeBodyPart();
                            if (type > 0) {
                            	mbp1.setContent(this.message, "text/html");
                            } else {
                                    //Use the setText method on mimeBodyPart as
                                    //this would automatically set the MIME Type
                                    //to text/plain.
                            		mbp1.setText(this.message, getEncoding());
                            }
                            //Create a new MimeBodyPart to store the file
                            //attachment data.  Use the DataSource to populate
                            //this MimeBodyPart.  Note that the FileDataSource
                            //class can be used to create a DataHandler which can
                            //be added to a MimeBodyPart.

                            MimeBodyPart mbp2 = new MimeBodyPart();
                            FileDataSource fds = new FileDataSource(fileAttachment);
                            mbp2.setDataHandler(new DataHandler(fds));
                            mbp2.setFileName(fileAttachment);

                            //Create a MultiPart to store all of the BodyParts,
                            //add all of the BodyParts to the MultiPart, and then
                            //set the MimeMultiPart to be the content of the
                            //MimeMessage (msg).

                            Multipart mp = new MimeMultipart();
                            mp.addBodyPart(mbp1);
                            mp.addBodyPart(mbp2);

                            message.setContent(mp);
                    } else {
                            //No file specified assume plain text message.
                            //Set the message according to the type of message.
                            if (type > 0) {
                                    message.setContent(this.message, "text/html");
                            } else {
                                    message.setText(this.message, getEncoding());
                            }
                    }

            //setup our SMTP session.
            Transport transport = session.getTransport("smtp");
            transport.connect(smtpHost, "", "");
            //send off the message.
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();

            //we must have succeeded, yea.
            return true;
        } catch (MessagingException me) {
				//fall back to the backup transport
				try
				{
					transportMessageBackup();
				}catch (Exception e) {
					errorCode = 3;
					return false;
				}
				return true;
        }
    }//end transport message

    /**
     * Fires off this message through the backup SMTP host.
     */
    private boolean transportMessageBackup() throws Exception {
        //validate the from, to, subject, and message.
        //this method populates the error codes to make sure that an error gets raised.
        //aka don't assume that we DIDN'T do something based solely on the return value...
        //you HAVE to check the return value and dig the error code back out.
            if (!validateEmail()) {
            	errorCode = 2;
                    return false;	//we failed to validate.
            }
            //On production send through this server, otherwise through the backup relay.
            ServerIdentity si = new ServerIdentity();
            String env=si.getServerEnvironment();
            if (env.equals("Production")) {
                    smtpHost=si.getServerIp();
            } else {
                smtpHost="mailrelay-b.example";
            }
            props = System.getProperties();
            session = Session.getInstance(props, null);
    	    try {
                    MimeMessage message = new MimeMessage(session);
                    message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
                    message.setFrom(new InternetAddress(from));

                    message.setSubject(subject, getEncoding());
                    if (fileAttachment != null) {
                    		//If we have an attachment reset the message type to multipart.
                            //Create an initial MimeBodyPart to store the
                            //plain text message.  Depending on the message
                            //type (specified by the type member variable) set
                            //the content of this MimeBodyPart to either contain
                            //MIME type text/html or text/plain.

                            MimeBodyPart mbp1 = new MimeBodyPart();
                            if (type > 0) {
                            	mbp1.setContent(this.message, "text/html");
                            } else {
                                    //Use the setText method on mimeBodyPart as
                                    //this would automatically set the MIME Type
                                    //to text/plain.
                            		mbp1.setText(this.message, getEncoding());
                            }
                            //Create a new MimeBodyPart to store the file
                            //attachment data.  Use the DataSource to populate
                            //this MimeBodyPart.  Note that the FileDataSource
                            //class can be used to create a DataHandler which can
                            //be added to a MimeBodyPart.

                            MimeBodyPart mbp2 = new MimeBodyPart();
                            FileDataSource fds = new FileDataSource(fileAttachment);
                            mbp2.setDataHandler(new DataHandler(fds));
                            mbp2.setFileName(fileAttachment);

                            //Create a MultiPart to store all of the BodyParts,
                            //add all of the BodyParts to the MultiPart, and then
                            //set the MimeMultiPart to be the content of the
                            //MimeMessage (msg).

                            Multipart mp = new MimeMultipart();
                            mp.addBodyPart(mbp1);
                            mp.addBodyPart(mbp2);

                            message.setContent(mp);
                    } else {
                            //No file specified assume plain text message.
                            //Set the message according to the type of message.
                            if (type > 0) {
                                    message.setContent(this.message, "text/html");
                            } else {
                                    message.setText(this.message, getEncoding());
                            }
                    }

            //setup our SMTP session.
            Transport transport = session.getTransport("smtp");
            transport.connect(smtpHost, "", "");
            //send off the message.
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();

            //we must have succeeded, yea.
            return true;
    	    } catch (MessagingException e) {
    	        //well, something went terribly terribly wrong.
    	    	errorCode = 3;
    	        return false;
    	    }
    }//end transport message

    /**
     * validate that the to, from, body, and subject have something in them,
     * and that the to and from seem correct.
     */
    private boolean validateEmail() {
            if (to == null || from == null || subject == null || message == null) {
                    return false;
            }

            if (to.indexOf("@") == -1 || to.indexOf(".") == -1) {
                    return false;
            }

            if (from.indexOf("@") == -1 || from.indexOf(".") == -1) {
                    return false;
            }

            return true;
    }

    private String getToken(StringBuffer text, String delim) {
        int index;
        String temp = "";
        //search for the next delimiter in the string.
        index = text.toString().indexOf(delim);
        //did we find one?
        if (index >= 0) {
                //yes, so grab the string from 0 to just before the delimiter...
                temp = text.substring(0, index);
                //and delete all text down to the end of the token
                text.delete(0, index + delim.length());
        } else {
                //no we did not.
                //the remainder of the string is what we want.
                temp = text.toString();
                text.delete(0, text.length());
        }
        return temp;
    }

    /**
     * Finds the tokens in the text of the message and records them
     * for later use.
     */
    private int findTokens(String strMessage) {
    	

        //make sure there is something there to inspect!
        if (strMessage != null && strMessage.length() > 0) {
            //create our working buffer out of the string passed in.
                StringBuffer txt = new StringBuffer(strMessage);
                //and then a place to store the string that we find between the ## signs...
                String token;
                //indicate that this is the first time we are working this buffer.
                boolean first = true;
                //now work through the buffer, ripping out data block by block
                //until there is no buffer left.
                while (txt.length() > 0) {
                    //rip out everything to the next ##
                    token = getToken(txt, "##");
                    //if it's the first time through and it's an empty string then the text starts with
                      //a delimiter, so we should just ignore this.
                      if (token.equals("") && first) {
                              //the token itself is picked up below.
                      }
                      //if there is more text in the buffer...
                      if (txt.length() > 0) {
                              //the next thing MUST be a token...
                              token = getToken(txt, "##");
                              //we have a token, throw it in the array.
                              tokens.add(token);
                      }

                      //we are past the first block now.
                      first = false;
                }

        }
        //we return the count of the number of tokens found in the text.
        return tokens.size();
    }

    /**
     * Look up the email template in the database and populate the internal members with
     * the information from the database.
     */
    private boolean templateLookup(int templateId) {

           dbInit(); //create a connection...
           if (connection == null) {
               return false;
           }
           PreparedStatement pStatement=null;
           try {
            pStatement = connection.prepareStatement("SELECT reply_to,"+
													    		" subject,"+
													    		" email_type,"+
																"encoding,"+
																" language_code,"+ 
																" country_code "+
													     		"FROM gbl_EmailTemplate_tbl a, gbl_location_tbl b "+
													     		"WHERE a.location_id = b.location_id "+
													     		"and a.template_id = ?");
            pStatement.setInt(1,templateId);
            ResultSet result = pStatement.executeQuery();
    			result.first();
            
            // if sender email is supplied from the calling method, use and ignore
            // what comes back from the gbl_emailtemplate_table
            if (from == null)
            {
                from = result.getString("reply_to");
            }
            
            subject = result.getString("subject");
            type = result.getInt("email_type");
            setCountryCode(result.getString("country_code"));
    		setLanguageCode(result.getString("language_code"));
    		buildLocale();
			if ( result.getString("encoding") != null
					&& !result.getString("encoding").trim().equals(""))
    		this.setEncoding(result.getString("encoding").trim());
            result.close();
            pStatement.close();
            //Now collect the remaining Body Information
            pStatement = connection.prepareStatement("SELECT body" +
            										    	" FROM gbl_EmailTemplateBody_tbl"+
            										    	" WHERE template_id = ? order by sequence_no");
            pStatement.setInt(1,templateId);
            result = pStatement.executeQuery();
			message = "";
    			while (result.next()) {
			message += result.getString("body");
			}
            pStatement.close();
            pStatement=null;
	    } catch(SQLException e) {
			errorCode = 5;
		    e.printStackTrace();
		    return false;
		} finally {
			if (pStatement!=null) {
				try {
					pStatement.close();
					pStatement=null;
				} catch(SQLException e) {
					e.printStackTrace();
				}
			}
			dbDestroy();
	    }
      return true;
    }// end template lookup

	//Following are the methods for the map-based paramReplacement.

	public int sendEmailWithNewParamReplacement(String to, int templateId)
	{
		errorCode = 0;
		setTo(to);
		setTemplateId(templateId);
		templateLookup(templateId);
		if (getNewParamsMap() != null 
				&& getNewParamsMap().size() > 0)
			message=TextMerger.mergeText(message,
							getNewParamsMap(),
								"\\##",
								"\\##");
		try
		{
			transportMessageWithLocaleConversion();
		}
		catch(Exception e)
		{
			errorCode=3;
			return errorCode;
		}
		return errorCode;
	}


	public HashMap getNewParamsMap() {
		return newParamsMap;
	}

	public void setNewParamsMap(HashMap newParamsMap) {
		this.newParamsMap = newParamsMap;
	}

	public boolean isUseNewParamsReplacement() {
		return useNewParamsReplacement;
	}

	public void setUseNewParamsReplacement(boolean useNewParamsReplacement) {
		this.useNewParamsReplacement = useNewParamsReplacement;
	}

	//Following are the additional methods added for Locale Conversion.
	//These methods are in addition to already existing Encoding Mechanism
	/*******************************************************************************************************
	 * These methods are made to support the Locale specific Encoding. Different Locales will be set
	 * based on this information. The Encoding chosen will be set as a mime type entity.
	 * 
	**********************************************************************************************************/

	private String languageCode;
	private String countryCode;
	private Locale emailLocale;
	private boolean useLocaleTobuildEmail=true;

	public String getCountryCode()
	{
		return countryCode;
	}	
	public void setCountryCode(String countryCode)
	{
		this.countryCode=countryCode;
	}	
	public String getLanguageCode()
	{
		return languageCode;
	}
	public void setLanguageCode(String languageCode)
	{
		this.languageCode=languageCode;
	}
	public Locale getEmailLocale()
	{
		return emailLocale;
	}
	public void setEmailLocale(Locale emailLocale)
	{
		this.emailLocale=emailLocale;
	}
	private void buildLocale()
	{
		if (getLanguageCode() == null)
		{
			setLanguageCode("en");
			setCountryCode("US");
		}
		Locale locale = new Locale(getLanguageCode(), (getCountryCode() == null) ? "" : getCountryCode());
		setEmailLocale(locale);	
	}

	/**
	 * Actually fires off this message, converting it according to the email locale.
	 */
	private boolean transportMessageWithLocaleConversion() throws Exception {
		//validate the from, to, subject, and message.
		//this method populates the error codes to make sure that an error gets raised.
		//aka don't assume that we DIDN'T do something based solely on the return value...
		//you HAVE to check the return value and dig the error code back out.
				if (!validateEmail()) {
					errorCode = 2;
						return false;	//we failed to validate.
				}
				ServerIdentity si = new ServerIdentity();
				String env=si.getServerEnvironment();
				if (env.equals("Production")) {
						smtpHost="mailrelay-a.example";
				} else {
						smtpHost="mailrelay-a.example";
				}
				props = System.getProperties();
				session = Session.getInstance(props, null);
				try {
					MimeMessage message = new MimeMessage(session);
					message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
					message.setFrom(new InternetAddress(from));
					StringLocaleConverter stringLocaleConverter = new StringLocaleConverter(getEmailLocale());
					//Need to pass the MIME charset, so converting.
					String mimeCharSet = MimeUtility.mimeCharset(getEncoding());
					if (subject != null){
						String setSubject = subject;
						if (!getEncoding().equalsIgnoreCase("UTF-8"))
						{
							Object convSubject = stringLocaleConverter.convert(subject);						
							//Using object conversion as per documentation as other data types can be returned.
								if (convSubject != null
										&& convSubject instanceof String)
									setSubject = (String) convSubject;
							}
							message.setSubject(setSubject, mimeCharSet);
						} else {
							message.setSubject(" ", mimeCharSet);
						}					
					String convMessage = null;
					
					if (!getEncoding().equalsIgnoreCase("UTF-8"))
					{
						Object chkObject = stringLocaleConverter.convert(this.message);
						if (chkObject != null)
							convMessage = (String) chkObject;
					}else
					{
						convMessage=this.message;
					}
					
					if (fileAttachment != null) {
							//If we have an attachment reset the message type to multipart.
							//Create an initial MimeBodyPart to store the
							//message text.  Depending on the message
							//type (specified by the type member variable) set
							//the content of this MimeBodyPart to either contain
							//MIME type text/html or text/plain.

							MimeBodyPart mbp1 = new MimeBodyPart();
							if (type > 0) {
								mbp1.setContent(convMessage, new StringBuffer().append("text/html; charset=").append(mimeCharSet).toString());
							} else {
									mbp1.setContent(convMessage, new StringBuffer().append("text/plain; charset=").append(mimeCharSet).toString());								
							}
							//Create a new MimeBodyPart to store the file
							//attachment data.  Use the DataSource to populate
							//this MimeBodyPart.  Note that the FileDataSource
							//class can be used to create a DataHandler which can
							//be added to a MimeBodyPart.

							MimeBodyPart mbp2 = new MimeBodyPart();
							FileDataSource fds = new FileDataSource(fileAttachment);
							mbp2.setDataHandler(new DataHandler(fds));
							mbp2.setFileName(fileAttachment);

							//Create a MultiPart to store all of the BodyParts,
							//add all of the BodyParts to the MultiPart, and then
							//set the MimeMultiPart to be the content of the
							//MimeMessage (msg).

							Multipart mp = new MimeMultipart();
							mp.addBodyPart(mbp1);
							mp.addBodyPart(mbp2);
							message.setContent(mp);
					} else {
							//No file specified assume plain text message.
							//Set the message according to the type of message.
							if (type > 0) {									
									message.setContent(convMessage, new StringBuffer().append("text/html; charset=").append(mimeCharSet).toString());
								} else {
									message.setContent(convMessage, new StringBuffer().append("text/plain; charset=").append(mimeCharSet).toString());
								}
					}
					message.setHeader("Content-Language", this.getEmailLocale().getLanguage());
					message.saveChanges();
					//setup our SMTP session.
					Transport transport = session.getTransport("smtp");
					transport.connect(smtpHost, "", "");
					//send off the message.
					transport.sendMessage(message, message.getAllRecipients());
					transport.close();
					//we must have succeeded, yea.
					return true;
				} catch (Exception me) {
					errorCode = 3;
					return false;
				}
		}//end transport message

	/**
		@return whether the Locale should be used to build the email.
		**/
		public boolean isUseLocaleTobuildEmail() {
			return useLocaleTobuildEmail;
		}

		/**
		 * @param useLocaleTobuildEmail Sets whether the Locale should be used 
		 * to build the email.
		 */
		public void setUseLocaleTobuildEmail(boolean useLocaleTobuildEmail) {
			this.useLocaleTobuildEmail = useLocaleTobuildEmail;
		}

}
