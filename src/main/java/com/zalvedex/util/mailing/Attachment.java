package com.zalvedex.util.mailing;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * Class representing an attachment in an email message.
 *
 */
public abstract class Attachment implements Serializable {

  /**
   * MimeBodyPart that stores the attachment.
   */
  protected MimeBodyPart bodyPart = new MimeBodyPart();

  /**
   * Default constructor.
   * @throws MailerException
   */
  public Attachment() throws MailerException {
    try {
      // Every attachment is marked with an attachment disposition, so mail clients offer it as a
      // file rather than showing it inline.
      bodyPart.setDisposition("attachment");
    } catch (MessagingException mex) {
      // Only the message text is kept; the MessagingException itself is not chained as a cause.
      throw new MailerException(mex.getMessage());
    }
  }

  /**
   * Returns the BodyPart corresponding to this attachment.
   * @return BodyPart that represents this file
   * @throws MailerException
   */
  abstract public MimeBodyPart getBodyPart()
    throws MissingArgumentMailerException, MailerException;

  /**
   * Returns the filename that will be used by the recipient's email.
   * @return String with filename
   * @throws MailerException
   */
  public String getFileName() throws MailerException {
    try {
      // Returns null when no filename has been set, which the subclasses' getBodyPart checks treat
      // as a missing argument.
      return bodyPart.getFileName();
    } catch (MessagingException mex) {
      throw new MailerException(mex.getMessage());
    }
  }

  /**
   * Sets the filename that will be sent over SMTP.
   * @param fileName - the filename for the attachment
   */
  public void setFileName(String fileName) throws MailerException {
    try {
      bodyPart.setFileName(fileName);
    } catch (MessagingException mex) {
      throw new MailerException(mex.getMessage());
    }
  }

  /**
   * Writes this objects fields to the specified output stream.
   * @param out - ObjectOutputStream for writing the object to
   * @throws IOException
   */
  private void writeObject(ObjectOutputStream out)
    throws IOException {
    try {
      // The whole body part is serialized, its headers (such as the filename, disposition and
      // content type) followed by its content.
      DataHandler dh = bodyPart.getDataHandler();
      // getDataHandler may throw if no content has been set yet, and that is reported as an
      // IOException.
      bodyPart.setHeader("Content-Type", dh.getContentType());
      bodyPart.writeTo(out);
    } catch (MessagingException me) {
      throw new IOException("MessagingException in writeObject():  " +
        me.getMessage());
    }
    out.flush();
  }

  /**
   * Reads this objects fields from the input stream.
   * @param in - ObjectInputStream for reading in the object from
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    try {
      // MimeBodyPart reads the stream as a complete MIME part, with headers followed by content.
      bodyPart = new MimeBodyPart(in);
    } catch (MessagingException me) {
      throw new IOException("MessagingException in readObject():  " +
        me.getMessage());
    }
  }

}
