package com.zalvedex.ips;

import com.zalvedex.commerce.order.processor.CDSSummaryEmailSender;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * PDCCurriculumEmailSender
 * 
 * This module will send out an email message.
 * 
 */

public class PDCCurriculumEmailSender extends CDSSummaryEmailSender
{
    	
	/** Waits before running the summary email sender */
	public void run( )
	{
		try
		{
			// Waits 30 seconds before running the summary sender; an interruption skips super.run
			// entirely.
			Thread.sleep( 30000 );
			    
		    super.run( );        
            
		} catch (Exception e)  {
			e.printStackTrace();
		}
	} // run() 

    
    /**
     * sendEmailMessage
     *
     * @param ps - PropertySet
     * @return success
     */
    
    public boolean sendEmailMessage(PropertySet ps, String recipients, String sender, String subject, boolean attach)
    {
    	// Each later email is sent only if all earlier ones succeeded, because && short-circuits.
    	// A failure stops the remaining emails.
    	boolean success = false;
    	
        // Send the E-Mail notifications
    	
        //Fulfillment files - 2 emails
    	success = sendFulfillmentEmail(ps, recipients, sender, subject, attach, "Fulfillment SUB", "fulfillFileNameSub", "sourceFilesSUB");
    	success = success && sendFulfillmentEmail(ps, recipients, sender, subject, attach, "Fulfillment SC", "fulfillFileNameSC", "sourceFilesSC"); 

        //PDCCurriculumCCRejects files - 2 emails
    	success = success && sendFulfillmentEmail(ps, recipients, sender, subject, attach, "CC Rejects SUB", "CCrejectFileSUB", "sourceFilesSUB");
    	success = success && sendFulfillmentEmail(ps, recipients, sender, subject, attach, "CC Rejects SC", "CCrejectFileSC", "sourceFilesSC"); 
                
        return success;
    } // sendEmailMessage
    
    public boolean sendFulfillmentEmail(PropertySet ps, String recipients, String sender, String subject, boolean attach, 
                                                        String fileDesc, String fileName, String sourceFiles)
    {
    	boolean success = false;
    	    	 
        // Send the E-Mail notification
    	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    	
        // Writing the SMTP host into the JVM-wide system properties affects every later reader of
        // those properties.
        Properties properties = System.getProperties();
        
        properties.put("mail.smtp.host", getSmtpHost() );
        
        // Get a session of its own, so this host is used whatever session was made first
        Session session = Session.getInstance(properties,null);
        MimeMessage message = null;
        String sourceFileNames = "";
        String fulfillDir = ps.getValue("fulfillDir");       
        String fulfillFileName = ps.getValue(fileName);
        MimeBodyPart part2 = null;
        boolean fileAttach = attach;
        
        sourceFileNames = ps.getValue(sourceFiles);
                
        try 
        {
            // Create a new MIME message from our Session instance
            message = new MimeMessage(session);
            
            // Just add our To: address (no CC:)
            message.addRecipients(Message.RecipientType.TO, getAddressListFromString(recipients));
            message.addFrom(getAddressListFromString(sender));
            
            
            // Set the Subject: field in our email header
            message.setSubject( subject + " For " + fileDesc + " " + sdf.format(new Date()));
                
            // Our message's text
            MimeBodyPart part1 = new MimeBodyPart();

            //Create text part of the message

            String text = "\n" + subject + ": " + fileDesc + " " + sdf.format(new Date()) + ". " +
                          "\n\nFile Name: " + fulfillFileName + "\n" + "Source Files:" + sourceFileNames + "\n\n";
            //create the Multipart and add its parts to it
            Multipart mp = new MimeMultipart();
            
            if ( attach ){
	            // A missing or blank file name means neither the attached note nor the not-created
	            // note is added to the body.
	            if (fulfillFileName != null && !fulfillFileName.trim().equals("")){
		            File file = new File(fulfillDir + fulfillFileName);
		
		            // An attachment is added only when the file actually exists under fulfillDir
		            // plus the name; otherwise the body says that no file was created.
		            fileAttach = fileAttach && file.exists();
		            
		            if (fileAttach ){
		                text = text + "File is attached." ;
		            
			            // second part (the attachment)
			            part2 = new MimeBodyPart();
			            // attach the file to the message
			            FileDataSource fds = new FileDataSource(fulfillDir + fulfillFileName);
			            
			            part2.setDataHandler(new DataHandler(fds));
			
			            part2.setFileName(fulfillFileName);
		            } else {
		                text = text + "No fulfillment file was created for the source files listed." ;
		            }
	            }
            }
            // This footer is added to every message, whether or not a file is attached.
            text = text + "\n\n" +"Contact Jane Roe at 555.010.0001 or John Doe at 555.010.0002 for any problems." + "\n\n" ;
                          
            part1.setText(text);
            mp.addBodyPart(part1);
            // Checking fileAttach again means part2 is added only when the file was found above.
            if (part2 != null && fileAttach){
                mp.addBodyPart(part2);
            }
            // put everything together

            message.setContent(mp);
                
            Transport.send(message);
            
            success = true;
            
        } catch ( MessagingException e ) {
            // Only MessagingException is caught here; any other exception leaves this method and
            // reaches the catch in run.
            writeLog("sendSpecificPartnerMessage", "failed to send summary " +
                " message : " + e.getMessage());
            success = false;
            
        } 
            
        return success;
    } // sendFulfillmentEmail
    
} // Class PDCCurriculumEmailSender
