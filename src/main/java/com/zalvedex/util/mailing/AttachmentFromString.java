package com.zalvedex.util.mailing;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

/**
 * Class representing a String in an email message, presented as a file attachment.
 * <P>
 * The AttachmentFromString class is derived from, and is an implementation of,
 * the Attachment class.  It is used when representing text in email message is
 * to be displayed as an attached file.  A good example of this would be e-mailing
 * out the text of a news article as an attached file, instead of the user having
 * to connect to the web site and get the news article.
 * </P>
 * <p>
 * The field <code>bodyPart</code> inherited from Attachment is the representation
 * of this message and exposes the methods used in JavaMail to send the attachment.
 * Several of the calls, i.e. <code>setFileName()</code>, do nothing more than reset
 * the parameters in <code>bodyPart</code>.
 * </p>
 */
public class AttachmentFromString extends Attachment {

  // type of attachment, either text (plain) or html
  private String type;

  // the encoding of the text, default is the platform default charset
  protected String charset = MimeUtility.getDefaultJavaCharset();

  // flag indicating whether the text to be attached has been set or not
  private boolean textSet = false;

  /**
   * Default constructor.
   * @param type the content-type of the text being sent, either "text/plain"
   * or "text/html"
   * @throws MailerException
   */
  public AttachmentFromString(String type) throws MailerException {
    super();
    this.type = type;
  }

  /**
   * Prepares a string representation to be sent as an attachment.
   * <p>
   * This method is used because it converts any String object to a MimeBodyPart
   * content for insertion as an attachment in an email message.
   * </p>
   * @param text - the String that contains the text which will be sent as an attachment
   * @throws MailerException
   */
  public void setText(String text) throws MailerException {
    try {
	  // Any type other than text/html, including null, is sent as plain text in the current
	  // charset.
	  if(!Mailer.HTML.equals(type)){
	    // The charset in effect when setText is called is the one used; calling setCharset
	    // afterwards does not re-encode text already set.
	    bodyPart.setText(text,charset);
	  } else {
		// HTML content is stored without a charset parameter, so the charset field does not apply
		// to it.
		bodyPart.setContent(text,Mailer.HTML);
	  }
      // This is set only after the content is stored, so getBodyPart reports "body" as missing if
      // storing failed.
      textSet = true;
    } catch (MessagingException mex) {
      throw new MailerException(mex.getMessage());
    }
  }

  /**
   * Gets the type of this text attachment.
   * @return the Content-type of this attachment
   */
  public String getType() {
    return type;
  }

  /**
   * Subclass accessor to get the charset being used to encode/decode the file.
   * @return String with the charset
   */
  public String getCharset() {
    return charset;
  }

  /**
   * Sets the charset for encoding used if specified file is using a non-default encoding.
   * @param cs - String representing the Java charset to use for the file
   */
  public void setCharset(String cs) {
    if (cs != null && cs.length() > 0) {
      // Null or empty input leaves the current charset unchanged.
      charset = MimeUtility.mimeCharset(cs);
    }
  }

  /**
   * Returns the BodyPart corresponding to this attachment.
   * @return BodyPart that represents this file
   * @throws MailerException
   */
  public MimeBodyPart getBodyPart()
    throws MissingArgumentMailerException, MailerException {
    MissingArgumentMailerException mamex = new
      MissingArgumentMailerException("The attachment file cannot be " +
      "created since there is at least one missing argument.");
    // The type is checked only here, so a null type still lets setText succeed as plain text.
    if (type == null || type.length() == 0) {
      mamex.addMissingArgument("type");
    }
    if (!textSet) {
      mamex.addMissingArgument("body");
    }
    if (getFileName() == null || getFileName().length() == 0) {
      mamex.addMissingArgument("fileName");
    }
    if (mamex.isMissingArgument()) {
      throw mamex;
    }
    return bodyPart;
  }

}
