package com.zalvedex.util.mailing;

/**
 * Implementation of the Exception base class that is thrown out of the
 * com.zalvedex.util.mailing package.
 * <P>
 * This class is used by all object in the com.zalvedex.util.mailing package
 * to catch, handle and rethrow exception that are created during runtime in
 * relation to the sending of a JavaMail SMTP request.
 * </P>
 *
 */
public class MailerException extends Exception {

  /**
   * Constructor to create an Exception using a message string.
   * @param msg the messsage to be used to create this exception
   */
  public MailerException(String msg) {
    super(msg);
  }

  /**
   * Constructor to create an Exception using a Throwable object.
   * @param cause the Throwable object that gives details as to the source of this
   * exception
   */
  public MailerException(Throwable cause) {
    // The cause's toString becomes this exception's message.
    super(cause);
  }

}
