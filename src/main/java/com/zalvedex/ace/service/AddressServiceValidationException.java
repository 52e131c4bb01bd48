/*
 * Checked exception for address-service request failures, with integer codes that index the
 * messages table; getMessage turns a code into the text passed to the constructor.
 */
package com.zalvedex.ace.service;

public class AddressServiceValidationException extends Exception {
      
      /**
       * Each code equals the position of its text in messages, so a new code needs its message at
       * that same index.
       */
      public static final int REQUEST_MISSING = 0;
      public static final int NO_DB_CONNECTION = 1;
      public static final int DB_ERROR = 2;
      public static final int PASSWORD_MISSING = 3;
      public static final int NO_ENCRYPTION_PRESENT = 4;
      
      public static final String[] messages = { "Order Request Missing",
      "No DB Connection available",
      "Database error",
      "No Password supplied",
      "no Encryption specified"
      };
      
      public AddressServiceValidationException(String message) {
            super(message);
      }
      
      public static String getMessage(int messageId) {
            String message = new String();
            // Codes outside the table, such as -1 or 5, return the new empty string instead of
            // throwing.
            if ((messageId >= 0) && (messageId < messages.length) ) {
                  message = messages[messageId];
            }
            return message;
      }
}
