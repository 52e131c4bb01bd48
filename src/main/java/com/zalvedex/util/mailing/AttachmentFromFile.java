package com.zalvedex.util.mailing;

import java.io.File;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

/**
 * Class representing a physical file in an email message.
 *
 */
public class AttachmentFromFile extends Attachment {

  // the encoding of the specified file, default is the platform default charset
  protected String charset = MimeUtility.getDefaultJavaCharset();

  // flag indicating whether the data file to be attached has been set or not
  private boolean fileSet = false;

  /**
   * Default constructor.
   * @throws MailerException
   */
  public AttachmentFromFile() throws MailerException {
  }

  /**
   * Creates a MimeBodyPart representation of a File object for
   * insertion as an attachment in an email message.
   * <p>
   * This method is used to set the File object and the filename and
   * prepare them as a MimeBodyPart attachment.
   * </p>
   * @param pFile - the File object that will be added as an attachment
   * @throws MailerException
   */
  public void setFile(File pFile) throws MailerException {
    try {
      // The file is read only when the message is written out, so a missing or unreadable file
      // shows up at send time, not here.
      FileDataSource fds = new FileDataSource(pFile.getPath());
      bodyPart.setDataHandler(new DataHandler(fds));
      // The attachment takes the file's own name, which a later setFileName call can replace.
      bodyPart.setFileName(pFile.getName());
      // This is set only after both calls succeed, so getBodyPart rejects a part whose setup
      // failed partway.
      fileSet = true;
    } catch (MessagingException mex) {
      throw new MailerException("MessagingException:  " + mex.getMessage());
    }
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
      // The Java charset name is converted to its MIME name. The charset is stored but not used
      // elsewhere in this class.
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
    // All missing fields are gathered in one exception so the caller sees every problem at once.
    MissingArgumentMailerException mamex = new
      MissingArgumentMailerException("The attachment file cannot be " +
      "created since there is at least one missing argument.");
    if (!fileSet) {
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
