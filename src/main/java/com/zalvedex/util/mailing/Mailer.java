package com.zalvedex.util.mailing;

import com.zalvedex.messageservice.bean.BodyPart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.beanutils.locale.converters.StringLocaleConverter;

/**
 * Class representing an email message to be sent over SMTP.
 * <P>
 * The Mailer class is a JavaBean that serves as a wrapper for the JavaMail API.
 * Once all the components (objects) have been set up for the message to be sent,
 * the final step is to call the <code>send()</code> method, which takes each of these
 * components and puts them together, setting up the necessary infrastructure
 * needed to communicate with the JavaMail API using the SMTP protocol.
 * </P>
 * <p>
 * First, <ol>
 * <li>the MIME message must be defined</li>
 * <li>recipients must be added</li>
 * <li>subject must be set</li>
 * <li>body must be assigned</li>
 * <li>type of message must be set to TEXT or HTML</li>
 * <li>attachments can be optionally added</li>
 * <li>charset encoding can optionally be set (default is the platform default charset)</li>
 * </ol>
 * After all the necessary components have been defined, the <code>send()</code> method
 * is invoked to create the structure to contact the SMTP server, and send the
 * message in a thread.
 * </p>
 */
public class Mailer {

  // constant used to define MIME content-type as TEXT or HTML
  public static final String TEXT = "text/plain";
  /**
   * setType compares against this value ignoring case; the other code paths use exact equals.
   */
  public static final String HTML = "text/html";

  // fields
  protected String from = "";
  protected String subject = "";
  protected ArrayList toList = new ArrayList();
  protected ArrayList ccList = new ArrayList();
  protected ArrayList bccList = new ArrayList();
  protected ArrayList attachments = new ArrayList();
  protected String body = "";
  protected String mailHost = "";
  protected String type = TEXT;
  protected String charset = MimeUtility.getDefaultJavaCharset();
  /**
   * This field is never read; getMimeCharset derives the value from charset each time.
   */
  private String mimeCharset = null;
  private Locale locale = null;
  protected ArrayList froms;
  /**
   * When this holds any BodyPart, the single body and type fields are ignored when the message is
   * built.
   */
  private Collection bodies = new ArrayList();
  /**
   * Null means no Reply-To header is set, which differs from an empty list.
   */
  private ArrayList replies = null;

  /**
   * Get accessor to retrieve the ArrayList of sender's email addresses.
   * @return the ArrayList containing the froms that will be used
   */
  public ArrayList getFroms() {
    return froms;
  }

  /**
   * Sets the ArrayList of email addresses to be used as senders (froms).
   * @param froms the ArrayList of addresses to be used when setting the from fields
   */
  public void setFroms(ArrayList froms) {
    this.froms = froms;
  }

  /**
   * Adds an address to the ArrayList from which the mail will originate from.
   * @param from the address to be added to the list
   */
  public void addFrom(String from) {
    if (froms == null) {
      froms = new ArrayList();
    }
    froms.add(from);
  }

  /**
   * Sets the reply-to addresses of the message.
   * @param replies the ArrayList containing a list of email addresses
   */
  public void setReplies (ArrayList replies) {
    this.replies = replies;
  }

  /**
   * Gets the ArrayList of reply-to addresses.
   * @return ArrayList containing the reply-to's
   */
  public ArrayList getReplies () {
    return replies;
  }

  /**
   * Gets the senders email address.
   * @return the email address of the sender of this message
   */
  public String getFrom() {
    return from;
  }

  /**
   * Sets the senders email address.
   * @param sender the email address of the sender of this message
   */
  public void setFrom(String sender) {
    // Each call appends, so calling setFrom twice yields two senders rather than replacing the
    // first.
    from = sender;
    if(froms == null){
      froms = new ArrayList();
    }
    addFrom(from);
  }

  /**
   * Gets the subject of the email message.
   * @return the subject of the email message
   */
  public String getSubject() {
    return subject;
  }

  /**
   * Sets the subject of the email message.
   * @param subj the subject for the email message
   */
  public void setSubject(String subj) {
    subject = subj;
  }

  /**
   * Gets the ArrayList of email addresses in the to field.
   * @return the ArrayList containing recipients in the to field
   */
  public ArrayList getToList() {
    return toList;
  }

  /**
   * Sets the ArrayList of email addresses in the to field.
   * @param to the ArrayList containing recipients in the to field
   */
  public void setToList(ArrayList to) {
    toList = to;
  }

  /**
   * Sets the ArrayList of email addresses in the to field.
   * @param to the String containing recipients separated by commas
   * in the to field
   */
  public void setToList(String to) {
    // A null string makes StringTokenizer throw NullPointerException.
    toList = tokenize(to);
  }

  /**
   * Adds email address in the to field.
   * @param to the String containing recipients in the to field
   */
  public void addTo(String to) {
    toList.add(to);
  }

  /**
   * Gets the ArrayList of email addresses in the cc list.
   * @return the ArrayList containing recipients in the cc list
   */
  public ArrayList getCcList() {
    return ccList;
  }

  /**
   * Sets the ArrayList of email addresses in the cc list.
   * @param cc the ArrayList containing recipients in the cc list
   */
  public void setCcList(ArrayList cc) {
    ccList = cc;
  }

  /**
   * Sets the ArrayList of email addresses in the cc list.
   * @param cc the String containing recipients in the cc list
   */
  public void setCcList(String cc) {
    ccList = tokenize(cc);
  }

  /**
   * Adds an email address to the cc list.
   * @param cc the String containing recipients in the cc list
   */
  public void addCc(String cc) {
    ccList.add(cc);
  }

  /**
   * Gets the ArrayList of email addresses in the bcc list.
   * @return the ArrayList containing recipients in the bcc list
   */
  public ArrayList getBccList() {
    return bccList;
  }

  /**
   * Sets the ArrayList of email addresses in the Bcc list.
   * @param bcc the ArrayList containing recipients in the bcc list
   */
  public void setBccList(ArrayList bcc) {
    bccList = bcc;
  }

  /**
   * Sets the ArrayList of email addresses in the Bcc list.
   * @param bcc the String containing recipients in the bcc list
   */
  public void setBccList(String bcc) {
    bccList = tokenize(bcc);
  }

  /**
   * Gets a collection of bodies, each will be added as a separated body part
   * to the MimeMessage.
   * @return the ArrayList representing the bodies colection
   */
  public Collection getBodies() {
    return bodies;
  }

  /**
   * Sets a Collection of BodyPart containing body for the email message.
   * <p>
   * Please note that the content type will have to be set at the BodyPart
   * level and not at the message level.
   * </p>
   * @param bodies the collection of bodies for the message
   */
  public void setBodies(Collection bodies) {
    this.bodies = bodies;
  }

  /**
   * Adds a BodyPart to the Collection that will represent the email message.
   * @param body the BodyPart to add to the message
   */
  public void addBody(BodyPart body) {
    this.bodies.add(body);
  }

  /**
   * Gets the String representation form of the body of the email message.
   * @return the String representation form of the email message.
   */
  public String getBody() {
    return body;
  }

  /**
   * Sets the String representation form of the body of the email message.
   * @param text the String representation form of the email message.
   */
  public void setBody(String text) {
    this.body = text;
  }

  /**
   * Gets the host name of the mail server.
   * @return the host name of the mail server this object will use
   */
  public String getServer() {
    return mailHost;
  }

  /**
   * Sets the host name of the mail server.
   * @param server the host name of the mail server this object will use
   */
  public void setServer(String server) {
    mailHost = server;
  }

  /**
   * Gets the header content-type of the message.
   * @return the MIME content-type of the message
   * @see #setType
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the message header content-type.  Valid types are:
   * <UL>
   * <LI>Mailer.TEXT - body and attachments will be text
   * <LI>Mailer.HTML - body and attachments will be html
   * </UL>
   * @param mimeType the content-type for the message
   */
  public void setType(String mimeType) {
    // Only HTML can be selected here; any other value leaves the current type unchanged, so
    // setting HTML and then TEXT keeps HTML.
    if (mimeType != null) {
      if (mimeType.equalsIgnoreCase(HTML)) {
        type = HTML;
      }
    }
  }

  /**
   * Gets the character set encoding for the message.
   * @return the character set encoding (String) for the message
   */
  public String getCharset() {
    return charset;
  }

  /**
   * Sets the character set encoding for the message.
   * @param cs the character set encoding (String) for the message
   */
  public void setCharset(String cs) {
    charset = cs;
  }

  /**
   * Sets an ArrayList of the attachments for this message.
   * @param attachments ArrayList of attachment objects
   */
  public void setAttachments(ArrayList attachments) {
    this.attachments = attachments;
  }

  /**
   * Allows the addition of a single attachment object to the current ArrayList
   * of attachments.
   * @param attachment the attachment to be added to the ArrayList
   */
  public void addAttachment(Attachment attachment) {
    attachments.add(attachment);
  }

  /**
   * Method used to execute a check to see if all the fields/properties
   * for this message objeect have all been set.
   * @throws MissingArgumentMailerException if at least one argument is missing
   */
  public void isComplete() throws MissingArgumentMailerException {
    MissingArgumentMailerException mamex = new
      MissingArgumentMailerException("The message cannot be sent since there is at least one missing argument.");
    // Only list sizes and string lengths are checked here; malformed addresses fail later, in
    // send.
    if (froms == null || froms.size() == 0) {
      mamex.addMissingArgument("from");
    }
    if (subject == null || subject.length() == 0) {
      mamex.addMissingArgument("subject");
    }
    if (toList == null || toList.size() == 0) {
      mamex.addMissingArgument("recipientsList");
    }
    // Either the bodies collection or the single string body satisfies the body requirement.
    if ((bodies == null || bodies.size() == 0) && (body == null || body.length() == 0)) {
      mamex.addMissingArgument("body");
    }
    if (mailHost == null || mailHost.length() == 0) {
      mamex.addMissingArgument("mailHost");
    }
    if (mamex.isMissingArgument()) {
      throw mamex;
    }
  }

  /**
   * Method used to set up the connection to the mailserver and send the message.
   * @throws MailerException
   */
  public synchronized void send()
  	throws MailerException, MissingArgumentMailerException {

    // check the completeness of the current message setup before sending
    isComplete();

    // Set up message properties.
    Properties props = new Properties();
    // Session.getInstance builds a session of its own, so this host takes effect on every call.
    props.put("mail.smtp.host", mailHost);

    // open connection to mail host
    Session session = Session.getInstance(props);
	final MimeMessage msg = new MimeMessage(session);


    try {
	  // set the sender(s)
	  if(froms.size() == 1){
		// With one sender, setFrom replaces any default From; with several, addFrom appends them
		// all.
		msg.setFrom(new InternetAddress((String) froms.get(0)));
	  }
	  else{
		InternetAddress[] fromAddresses = new InternetAddress[froms.size()];
		for(int i=0;i<froms.size(); i++){
		  String address = (String)froms.get(i);
		  fromAddresses[i] = new InternetAddress(address);
		}
		msg.addFrom(fromAddresses);
	  }

      // load the TO:'s
      if (toList != null) {
        // Each address is parsed strictly, and one bad entry aborts the whole send with an
        // AddressException.
        InternetAddress[] addresses = new InternetAddress[toList.size()];
        for (int i = 0; i < addresses.length; i++) {
          addresses[i] = new InternetAddress((String)toList.get(i));
        }
        msg.setRecipients(Message.RecipientType.TO, addresses);
      }

	  // load the REPLY-TO's
	  if(replies != null){
		InternetAddress[] addresses = new InternetAddress[replies.size()];
		for(int i=0; i<addresses.length; i++){
		  addresses[i] = new InternetAddress((String)replies.get(i));
		}
		msg.setReplyTo(addresses);
	  }

      // load the CC:'s
      if (ccList != null) {
        InternetAddress[] addresses = new InternetAddress[ccList.size()];
        for (int i = 0; i < addresses.length; i++) {
          addresses[i] = new InternetAddress((String)ccList.get(i));
        }
        msg.setRecipients(Message.RecipientType.CC, addresses);
      }

      // load the BCC:'s
      if (bccList != null) {
        InternetAddress[] addresses = new InternetAddress[bccList.size()];
        for (int i = 0; i < addresses.length; i++) {
          addresses[i] = new InternetAddress((String)bccList.get(i));
        }
        msg.setRecipients(Message.RecipientType.BCC, addresses);
      }

      // set the subject
      msg.setSubject(subject,charset);

      // create a multipart object and then create a MimeBodyPart
      // that will hold the body of the message
      Multipart mp = prepareMultipart ();

      // if there's attachments, put them in their own MimeBodyPart
      // and add them to the multipart
      if (attachments.size() > 0) {
        Iterator iterator = attachments.iterator();
        while(iterator.hasNext()) {
          Attachment attachment = (Attachment) iterator.next();
          // getBodyPart throws MissingArgumentMailerException for an incomplete attachment, and
          // that is passed to the caller unwrapped.
          mp.addBodyPart(attachment.getBodyPart());
        }
      }

	    // set multipart message as our content
	    msg.setContent(mp);

      // save changes in our msg object
      msg.saveChanges();
    } catch (AddressException aex) {
      // AddressException is a subclass of MessagingException, so this catch must come first.
      throw new MailerException(aex);
    } catch (MessagingException mex) {
      throw new MailerException(mex);
    }

    // send the message in its own thread
    new Thread() {
      public void run() {
        try {
          // Delivery happens after send returns; failures are only printed and are never reported
          // to the caller.
          Transport.send(msg);
        } catch (MessagingException mex) {
          System.err.println("Message Failed: " + mex.getMessage());
        }
      }
    }.start();

  }

  /**
   * Method used to set up the connection to the mailserver and send the message
  * <p>
   * Please note that the content type will have to be set at the BodyPart
   * level and not at the message level.
   * </p>
   * @param session the mail session used to send the message
   * @throws MailerException
   */
  public void send(Session session)
  	throws MailerException, MissingArgumentMailerException{

    // check the completeness of the current message setup before sending
    isComplete();

	final MimeMessage msg = new MimeMessage(session);

    try {
	  // set the sender(s)
	  if(froms.size() == 1){
		msg.setFrom(new InternetAddress((String) froms.get(0)));
	  }
	  else{
		InternetAddress[] fromAddresses = new InternetAddress[froms.size()];
		for(int i=0;i<froms.size(); i++){
		  String address = (String)froms.get(i);
		  fromAddresses[i] = new InternetAddress(address);
		}
		msg.addFrom(fromAddresses);
	  }

      // load the TO:'s
      if (toList != null) {
        InternetAddress[] addresses = new InternetAddress[toList.size()];
        for (int i = 0; i < addresses.length; i++) {
          addresses[i] = new InternetAddress((String)toList.get(i));
        }
        msg.setRecipients(Message.RecipientType.TO, addresses);
      }

	  // load the REPLY-TO's
	  if(replies != null){
		InternetAddress[] addresses = new InternetAddress[replies.size()];
		for(int i=0; i<addresses.length; i++){
		  addresses[i] = new InternetAddress((String)replies.get(i));
		}
		msg.setReplyTo(addresses);
	  }

      // load the CC:'s
      if (ccList != null) {
        InternetAddress[] addresses = new InternetAddress[ccList.size()];
        for (int i = 0; i < addresses.length; i++) {
          addresses[i] = new InternetAddress((String)ccList.get(i));
        }
        msg.setRecipients(Message.RecipientType.CC, addresses);
      }

      // load the BCC:'s
      if (bccList != null) {
        InternetAddress[] addresses = new InternetAddress[bccList.size()];
        for (int i = 0; i < addresses.length; i++) {
          addresses[i] = new InternetAddress((String)bccList.get(i));
        }
        msg.setRecipients(Message.RecipientType.BCC, addresses);
      }

      // set the subject
	  if(getCharset() != "UTF-8"){
      		msg.setSubject(subject,getMimeCharset());
	  }else{
      // In this branch the subject first goes through the locale converter.
      msg.setSubject(getLocaleConvertedString(subject), getMimeCharset());
	  }

      // create a multipart object and then create a MimeBodyPart
      // that will hold the body of the message
      Multipart mp = prepareMultipart ();

      // if there's attachments, put them in their own MimeBodyPart
      // and add them to the multipart
      if (attachments.size() > 0) {
        Iterator iterator = attachments.iterator();
        while(iterator.hasNext()) {
          Attachment attachment = (Attachment) iterator.next();
          mp.addBodyPart(attachment.getBodyPart());
        }
      }

	  // set multipart message as our content
	  msg.setContent(mp);

      // save changes in our msg object
      msg.saveChanges();
      msg.saveChanges();

    } catch (AddressException aex) {
      System.out.println("Address Exception");
      aex.printStackTrace();
      throw new MailerException(aex);
    } catch (MessagingException mex) {
      System.out.println("Messaging Exception");
      mex.printStackTrace();
      throw new MailerException(mex);
    }

    // send the message
    try {
      // Delivery happens on the calling thread, and a failure is printed and thrown.
      Transport.send(msg);
    } catch (MessagingException mex) {
      System.err.println("Message Failed: " + mex.getMessage());
      throw new MailerException(mex);
    }

  }

  private Multipart prepareMultipart () throws MessagingException {

  	Multipart mp = null;

    // With attachments the part is multipart/mixed; without, it is multipart/alternative, where
    // the parts are meant as versions of the same content.
    if(attachments != null && attachments.size() >0){
      mp = new MimeMultipart();
    }else{
      mp = new MimeMultipart("alternative");
    }

    if(bodies != null && bodies.size() >0){
      Iterator iterator = bodies.iterator();
      while(iterator.hasNext()){
        BodyPart bodyPart = (BodyPart) iterator.next ();
        MimeBodyPart mbp = new MimeBodyPart();
        // The local variable shadows the body field within this loop.
        String body = bodyPart.getBody();

        if(bodyPart.getBodyPartType() != null &&
          bodyPart.getBodyPartType().equalsIgnoreCase(Mailer.HTML)){
  			// UTF-8 text is sent as given; any other charset first passes through the locale
  			// converter.
  			if(getCharset().equalsIgnoreCase("UTF-8") || getCharset().equalsIgnoreCase("UTF8")){
		  		mbp.setContent(body,Mailer.HTML + "; charset=" + getMimeCharset());
          	}else{
		  		mbp.setContent(getLocaleConvertedString(body),Mailer.HTML + "; charset=" + getMimeCharset());
	  	  	}
  		}else{
		  	if(getCharset().equalsIgnoreCase("UTF-8") || getCharset().equalsIgnoreCase("UTF8")){
  	          	mbp.setContent(body,Mailer.TEXT + "; charset=" + getMimeCharset());
  		 	}else{
		  		mbp.setContent(getLocaleConvertedString(body),Mailer.TEXT+"; charset=" + getMimeCharset());
		 	}
  		}

  		mp.addBodyPart(mbp);
      }
    }else{
      // use the single body,type and charset. Backwards compatibility
      MimeBodyPart mbp = new MimeBodyPart();
      if (type.equals(HTML)) {
		if(getCharset().equalsIgnoreCase("UTF-8") || getCharset().equalsIgnoreCase("UTF8")){
          mbp.setContent(body,Mailer.HTML + "; charset=" + getMimeCharset());
		}else{
		  mbp.setContent(getLocaleConvertedString(body),Mailer.HTML + "; charset=" + getMimeCharset());
		}
      } else {
		if(getCharset().equalsIgnoreCase("UTF-8") || getCharset().equalsIgnoreCase("UTF8")){
          mbp.setContent(body,Mailer.TEXT + "; charset=" + getMimeCharset());
		 } else {
		  mbp.setContent(getLocaleConvertedString(body),Mailer.TEXT+"; charset=" + getMimeCharset());
		 }
		 // This replaces the content set just above, so plain text bodies always end up as the raw
		 // body in the current charset.
		 mbp.setText(body, charset);
      }
      mp.addBodyPart(mbp);
    }

    return mp;
  }


  /**
   * Standard, static method of sending a Mime message.
   * <p>
   * <BLOCKQUOTE><PRE>
   * String mailHost();    // ex. smtp.mail.example
   * String recipient();   // ex. recipient@mail.example
   * String sender();      // ex. sender@mail.example
   * String subject();     // ARBITRARY STRING EX. test from BCN
   * String message();     // ARBITRARY, EMAIL FORMAT  EX. JUST TWO CARRIAGE RETURNS
   * String mimeType();    // MIME TYPE EX. "text/plain"
   * String charset();     // ENCODING EX. wild card is allowed
   * </PRE></BLOCKQUOTE>
   * </p>
   * @throws MailerException
   */
  public static void send(String mailHost, String recipient,
    String sender,  String subject, String message, String mimeType, String charset)
    throws MailerException, MissingArgumentMailerException{

    Mailer mailer = new Mailer();

    mailer.setServer(mailHost);                   // Set mail hosts
    mailer.setToList(recipient);                  // Set Recipients
    mailer.setFrom(sender);                       // Set Sender
    mailer.setSubject(subject);                   // Set Subject
    mailer.setBody(message);                      // Set Body Text
    mailer.setType(mimeType);                     // Set MIME Type
    mailer.setCharset(charset);                   // Set Charset Format
    mailer.send();
  }

  /**
   * Tokenize a String using commas as delimiters and returns an ArrayList
   * of the tokens.
   * @param list a comma-delimited String
   * @return an ArrayList of tokens
   */
  protected ArrayList tokenize(String list) {
    ArrayList al = new ArrayList();
    // Empty entries between commas, as in "a,,b", are skipped; a null list throws
    // NullPointerException.
    StringTokenizer st = new StringTokenizer(list, ",");
    while (st.hasMoreTokens()) {
      al.add(st.nextToken().trim());
    }
    return al;
  }

  /**
   * The converter is built with the current locale, which may be null. A result that is not a
   * String comes back as "".
   */
  private String getLocaleConvertedString(String stringToConvert) {
    String convertedString = "";

    // StringLocaleConverter will always return a String (assuming we pass it a String)
    StringLocaleConverter stringLocaleConverter = new StringLocaleConverter(getLocale());

    // this can return a String or a Calendar, etc, depending on what we ask it to convert
    Object convObject = stringLocaleConverter.convert(stringToConvert);

    // check to see if we actually got back a String
    if (convObject != null && convObject instanceof String)
        convertedString = (String)convObject;

    return convertedString;
  }

  /**
   * @return Locale
   */
  public Locale getLocale() {
      return locale;
  }

  /**
   * @param locale The locale to set.
   */
  public void setLocale(Locale locale) {
      this.locale = locale;
  }

  /**
   * @return MimeCharset
   */
  public String getMimeCharset() {
	// For example, a charset of "UTF8" becomes the MIME name "UTF-8"; a null charset makes the
	// callers' equalsIgnoreCase checks throw first.
	return javax.mail.internet.MimeUtility.mimeCharset(getCharset());
  }

}
