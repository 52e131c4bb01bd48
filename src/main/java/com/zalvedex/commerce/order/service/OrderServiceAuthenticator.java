/*
 * Checks web-service credentials and permissions against a database, and looks up the payment
 * application tied to a login. Each request overload rejects a null request and passes the fields
 * it needs to its string overload. The string overload opens a Database set up with
 * Database.EPIPE, runs one call or query and closes it again. Both credential checks encrypt the
 * password with Encryptor first and count a stored-function return of 1 as success. Failures are
 * thrown as OrderServiceValidationException with text from that class's message table, and SQL
 * errors close the statement and connection through closeQuietly.
 */
package com.zalvedex.commerce.order.service;

import com.zalvedex.encryption.Encryptor;
import com.zalvedex.util.Database;

import java.security.NoSuchAlgorithmException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class OrderServiceAuthenticator
	{
		
		public OrderServiceAuthenticator()
			{
			
			}

		/**
		 * A null request throws REQUEST_MISSING; otherwise only the user id and password are read
		 * from it.
		 */
		public boolean allowUser(OrderServiceRequest osr) throws OrderServiceValidationException
			{
				if(osr != null)
					return allowUser(osr.getUserId(), osr.getPassword());
				else
					throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.REQUEST_MISSING));
			}		
		
		public boolean allowUser(String uid, String pwd) throws OrderServiceValidationException
			{
				// Only the password is checked for null here; a null uid is bound to the call as
				// it is.
				if(pwd != null)
				{
					Connection conn = null;					
					CallableStatement statement = null;
							
					try
					{
						// Encryption runs before any connection is opened, so a
						// NoSuchAlgorithmException leaves nothing to close. Only the encrypted
						// form is bound to the call.
						String encryptedPassword = Encryptor.encryptString(pwd);
						Database database = new Database();
						database.dbInit(Database.EPIPE);
						conn = database.getConnection();
						if(conn != null)
						{
							// JDBC escape syntax: parameter 1 receives the function's return
							// value, and parameters 2 and 3 are the inputs.
							statement = conn.prepareCall("{ ? = call authenticate_user (?, ?)}");
							statement.registerOutParameter(1, Types.INTEGER);
							statement.setString(2, uid);
							statement.setString(3, encryptedPassword);
							statement.execute();
							int retCode = statement.getInt(1);
							// Only a return of exactly 1 validates; 0, -1 or any other value gives
							// false.
							boolean validated = (retCode == 1);
							// Each reference is cleared right after it is closed, so the catch
							// block skips it if a later step throws.
							statement.close();
							statement = null;
							database.dbClose();
							conn = null;
							return(validated);
							
						}
						else
							throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.NO_DB_CONNECTION));
					}
			        catch(SQLException e)
			        {
			        	// On an SQL error the statement and raw connection are closed directly,
			        	// not through database.dbClose, and the cause is replaced by the DB_ERROR
			        	// text.
			        	closeQuietly(statement, conn);
			        	throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.DB_ERROR));
			        }
			        catch(NoSuchAlgorithmException nsae)
			        {
			        	throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.NO_ENCRYPTION_PRESENT));	
			        }
				}
				else
					throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.PASSWORD_MISSING));	
			}
		
		
		/**
		 * Besides the credentials, this reads the action and the channel id of the attached Order,
		 * not the request's own fulfillmentChannelId field; a request without an Order throws
		 * NullPointerException here.
		 */
		public boolean allowAction(OrderServiceRequest osr) throws OrderServiceValidationException
			{
				if(osr != null)
					return allowAction(osr.getUserId(), osr.getPassword(), osr.getAction(), osr.getOrder().getFulfillmentChannelId());
				else
					throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.REQUEST_MISSING));
			}

		public boolean allowAction(String uid, String pwd, String action, int fulfillmentChannelId) throws OrderServiceValidationException
			{
				if(pwd != null)
				{
					Connection conn = null;					
					CallableStatement statement = null;
							
					try
					{
						String encryptedPassword = Encryptor.encryptString(pwd);
						Database database = new Database();
						database.dbInit(Database.EPIPE);
						conn = database.getConnection();
						if(conn != null)
						{
							// Inputs bind in order: user, encrypted password, action, channel id;
							// as in allowUser, only a return of 1 allows the action.
							statement = conn.prepareCall("{ ? = call authenticate_action (?, ?, ?, ?)}");
							statement.registerOutParameter(1, Types.INTEGER);
							statement.setString(2, uid);
							statement.setString(3, encryptedPassword);
							statement.setString(4, action);
							statement.setInt(5, fulfillmentChannelId);
							statement.execute();
							int retCode = statement.getInt(1);
							boolean validated = (retCode == 1);
							statement.close();
							statement = null;
							database.dbClose();
							conn = null;
							return(validated);
						}
						else
							throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.NO_DB_CONNECTION));
					}
			        catch(SQLException e)
			        {
			        	closeQuietly(statement, conn);
			        	throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.DB_ERROR));
			        }
			        catch(NoSuchAlgorithmException nsae)
			        {
			        	throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.NO_ENCRYPTION_PRESENT));	
			        }
				}
				else
					throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.PASSWORD_MISSING));	
			}
		

		public String getApplicationName(OrderServiceRequest osr) throws OrderServiceValidationException
			{
				if(osr != null)
					return getApplicationName(osr.getUserId());
				else
					throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.REQUEST_MISSING));
			}

		public String getApplicationName(String uid) throws OrderServiceValidationException
			{
				// Stays empty when no web_service_user row has this login, so callers get ""
				// rather than an exception.
				String paymentApplicationName = "";
				if(uid != null)
				{
					Connection conn = null;					
					PreparedStatement statement = null;
							
					try
					{
						Database database = new Database();
						database.dbInit(Database.EPIPE);
						conn = database.getConnection();
						if(conn != null)
						{
							// Joins payment_application to web_service_user on
							// payment_application_id and filters by login, which is bound as a
							// parameter.
							String queryApplication = new StringBuffer().
								append("select payment_application_name from epipe..payment_application pa,epipe..web_service_user wsu where pa.payment_application_id=wsu.payment_application_id and wsu.login=?").
								toString();
							statement = conn.prepareStatement(queryApplication);
							statement.setString(1, uid);
							ResultSet rs = statement.executeQuery();
							// Only the first row is read; if several rows match, the database's
							// row order decides which name is returned.
							if(rs.next())
							{
								paymentApplicationName = rs.getString("payment_application_name");
							}
							rs.close();
							statement.close();
							statement = null;
							database.dbClose();
							conn = null;
							return(paymentApplicationName);
						}
						else
							throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.NO_DB_CONNECTION));
					}
					catch(SQLException e)
			        {
						e.printStackTrace();
						closeQuietly(statement, conn);
			        	throw new OrderServiceValidationException(OrderServiceValidationException.getMessage(OrderServiceValidationException.DB_ERROR));
			        }
				}
				else
					throw new OrderServiceValidationException("No Username provided");
			}

		/**
		 * Each close has its own try, so a failure closing the statement still lets the connection
		 * close; null arguments are skipped.
		 */
		private void closeQuietly(Statement statement, Connection conn)
			{
				try { if(statement != null) statement.close(); } catch(SQLException ignored) { }
				try { if(conn != null) conn.close(); } catch(SQLException ignored) { }
			}
	}
