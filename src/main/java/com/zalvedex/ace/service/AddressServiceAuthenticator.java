/*
 * Authenticates a user for the address service by passing the user id, an encrypted form of the
 * password and a fixed application id to the database function authenticate_user_to_app. allowUser
 * returns true only when that function returns 1, and any other value yields false. A missing
 * password, an unavailable connection, SQL errors and a missing encryption algorithm are each
 * reported as an AddressServiceValidationException carrying a message from its code table.
 */
package com.zalvedex.ace.service;

import com.zalvedex.encryption.Encryptor;
import com.zalvedex.util.Database;

import java.security.NoSuchAlgorithmException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class AddressServiceAuthenticator {
      
      /**
       * Passed as the fourth call argument to identify this application to
       * authenticate_user_to_app.
       */
      public static final int ADDRESS_SERVICE_APPLICATION_ID = 2;
      
      public boolean allowUser(String inId, String inPassword) throws AddressServiceValidationException {
            boolean retCode = false;
            
            // Check the password actually came through on the request
            if (inPassword != null) {
                  Connection conn = null;
                  CallableStatement cs = null;
                  try {
                        String encryptedPassword;
                        // Only the encrypted password is sent to the database; a
                        // NoSuchAlgorithmException from this call becomes NO_ENCRYPTION_PRESENT.
                        encryptedPassword = Encryptor.encryptString(inPassword);
                        
                        Database database = new Database();
                        database.dbInit(Database.EPIPE);
                        conn = database.getConnection();
                        
                        if (conn!=null) {
                              // Parameter 1 is the function's return value; it is registered as an
                              // INTEGER out parameter before execute so that getInt(1) can read
                              // it.
                              cs = conn.prepareCall("{ ? = call authenticate_user_to_app (?, ?, ?)}");
                              cs.registerOutParameter(1,java.sql.Types.INTEGER);
                              cs.setString(2, inId);
                              cs.setString(3, encryptedPassword);
                              cs.setInt(4, ADDRESS_SERVICE_APPLICATION_ID);
                              cs.execute();
                              
                              int returnCode;
                              returnCode =  cs.getInt(1);
                              if(returnCode == 1 ) {
                                    retCode = true;
                              }
                              
                              // The handles are set to null after closing so the finally block
                              // does not close the connection a second time.
                              cs.close();
                              cs = null;
                              conn.close();
                              conn = null;
                        }
                        else {
                              // Because it is thrown inside the try, this exception is not caught
                              // by the SQLException or NoSuchAlgorithmException handlers and
                              // leaves the method directly.
                              throw new AddressServiceValidationException(AddressServiceValidationException.getMessage(AddressServiceValidationException.NO_DB_CONNECTION));
                        }
                  }
                  catch ( SQLException s) {
                        throw new AddressServiceValidationException(AddressServiceValidationException.getMessage(AddressServiceValidationException.DB_ERROR));
                  }
                  catch ( NoSuchAlgorithmException e) {
                        throw new AddressServiceValidationException(AddressServiceValidationException.getMessage(AddressServiceValidationException.NO_ENCRYPTION_PRESENT));
                  }
                  finally {
                        // An SQLException while closing here is thrown as DB_ERROR and replaces
                        // any exception already leaving the try.
                        try {
                              if (conn!=null) {
                                    conn.close();
                                    conn = null;
                              }
                        }
                        catch ( SQLException s) {
                              throw new AddressServiceValidationException(AddressServiceValidationException.getMessage(AddressServiceValidationException.DB_ERROR));
                        }
                  }
                  
            }
            else {
                  throw new AddressServiceValidationException(AddressServiceValidationException.getMessage(AddressServiceValidationException.PASSWORD_MISSING));
            }
            return retCode;
      }
}
