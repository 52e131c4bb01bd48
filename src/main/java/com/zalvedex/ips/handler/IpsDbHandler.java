/*
 * Reads and writes the partner file-processing tables through plain JDBC. It looks up a partner's
 * good and bad file folders, fetches a server-generated GUID, checks whether a file name was
 * already recorded for a partner, lists active partners, inserts one record row per magazine
 * order, and writes a per-file summary row. Every public method takes the caller's open Connection
 * and does not close it; each closes its own statements and result sets in a finally block.
 * insertMagazineOrder calls validatePriceString and checkIfPrePaid for each order and gathers
 * truncation, price and missing-name problems into a list of warning strings instead of stopping.
 */
package com.zalvedex.ips.handler;

import com.zalvedex.CryptClient.CreditCardInfo;
import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.ips.bean.Customer;
import com.zalvedex.ips.bean.MagInfo;
import com.zalvedex.ips.bean.MagazineOrder;
import com.zalvedex.ips.bean.Order;
import com.zalvedex.ips.bean.Partner;
import com.zalvedex.ips.parser.ParserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class IpsDbHandler
{
	/**
	 * Vendor error code compared with SQLException.getErrorCode() in insertMagazineOrder; only SQL
	 * errors carrying this code are turned into warnings, all others are rethrown.
	 */
	private static final int errorTruncatedData = 8152;
	private static final String dateFormat = "MM/dd/yyyy";
	
		
	/**
	 * Retrieves the good file folder for a specified partner
	 * @param epipeConnection	The Epipe database connection
	 * @param partnerId		The internet partner id
	 * @return			The folder for successful files
	 * @throws SQLException
	 */
	public String getGoodFilePath( Connection epipeConnection, 
				       int 	   partnerId )
	throws SQLException
	{
		PreparedStatement	statement	= null;
		ResultSet		rs		= null;
		
		
		// Stays null when no partner row has this id, so callers must handle a null folder.
		String	goodFilePath = null;
		
		try
		{
			statement = epipeConnection.prepareStatement( "SELECT good_file_directory"  
								    + " FROM tdb_internetpartner" 
								    + " WHERE id = ?" );
			statement.setInt( 1, partnerId );
	
			rs = statement.executeQuery();
	
			// Only the first matching row is read.
			if ( rs.next() )
				goodFilePath = rs.getString( 1 ); 
			
		} 
		finally
		{
			// Under JDBC, closing the statement also closes its result set, and the rs.close()
			// that follows on an already closed result set has no effect.
			if ( statement != null )
			{
				statement.close();
				statement = null; 
			}
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
		}	
		
		return goodFilePath;
		
	}
	
	/**
	 * Retrieves the bad file folder for a specified partner
	 * @param epipeConnection	The Epipe database connection
	 * @param partnerId		The internet partner id
	 * @return			The folder for failed files
	 * @throws SQLException
	 */
	public String getBadFilePath( Connection epipeConnection, 
				      int 	  partnerId )
	throws SQLException
	{
		PreparedStatement	statement	= null;
		ResultSet		rs		= null;
		
		// Null is returned when no partner row has this id.
		String	badFilePath = null;
		
		try
		{
			statement = epipeConnection.prepareStatement( "SELECT bad_file_directory "  
								    + " FROM tdb_internetpartner " 
								    + " WHERE id = ? " );
			statement.setInt( 1, partnerId );
	
			rs = statement.executeQuery();
	
			if ( rs.next() )
				badFilePath = rs.getString( 1 ); 
			
		} 
		finally
		{
			if ( statement != null )
			{
				statement.close();
				statement = null; 
			}
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
		}	
		
		return badFilePath;
	}
	
	
	/**
	 * Generates a new GUID
	 * @param epipeConnection	The Epipe database connection
	 * @return			The new GUID
	 * @throws SQLException
	 */
	public String getGuid( Connection epipeConnection )
	throws SQLException
	{
		PreparedStatement	statement	= null;
		ResultSet		rs		= null;
		
		String	newId = null;
		
		try
		{
			// The identifier comes from the database's newid() function, so each call costs one
			// round trip.
			statement = epipeConnection.prepareStatement( "SELECT newid() as new_id" );
	
			rs = statement.executeQuery();
	
			if ( rs.next() )
				newId = rs.getString( "new_id" );
			
		} 
		finally
		{
			if ( statement != null )
			{
				statement.close();
				statement = null; 
			}
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
		}
		
		// Null if the query returned no row.
		return newId;
	}
	
	/**
	 * Checks if a file name already exists in the database
	 * @param epipeConnection	The Epipe database connection
	 * @param fileName 		The file name
	 * @param partnerId 		The internet partner id
	 * @return			true if the file name exists, false otherwise
	 * @throws SQLException
	 */
	public boolean fileExists( Connection epipeConnection,
				   String	  fileName, 
				   int 		  partnerId )
	throws SQLException
	{
		PreparedStatement 	statement = null;
		ResultSet 		rs = null;
	
		int	fileCount = 0;
		
		try 
		{
			// The count is scoped to the file name and partner pair, so the same file name
			// recorded under another partner does not count.
			statement = epipeConnection.prepareStatement( "SELECT count(file_name) as cnt_file_name"
								    + " FROM tdb_internetpartner_file_summary"
								    + " WHERE file_name = ?"
								    + " AND internet_partner_id = ?" );
			statement.setString( 1, fileName );
			statement.setInt( 2, partnerId );
			
			rs = statement.executeQuery();
			
			if ( rs.next() )
				fileCount = rs.getInt( "cnt_file_name" );
		
		}  
		finally
		{
			if ( statement != null )
			{
				statement.close();
				statement = null;
			}
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
		}
		
		// Any count above zero gives true, for example two earlier summary rows for the same name.
		if ( fileCount > 0 )
			return true;
		
		return false;
	}

		
	
	/**
	 *  Selects the partners with file processing in Epipe 
	 * @param epipeConnection	The Epipe database connection
	 * @return ArrayList of partners with file processing in Epipe
	 * @throws SQLException
	 */
	public ArrayList selectActivePartners(Connection epipeConnection)
	throws SQLException
	{
		PreparedStatement 	statement = null;
		ResultSet 			rs = null;
	
		// An empty list, not null, is returned when no partner is active; the raw list holds
		// Partner objects.
		ArrayList			activePartners = new ArrayList();
		
		try
		{
			statement = epipeConnection.prepareStatement( "SELECT id, name, username, source_file_directory, "
								    + "good_file_directory, bad_file_directory, file_type, file_field_delimiter,"
								    + "bill_promotable_override "
								    + "FROM tdb_internetpartner WHERE active = 'Y'" );
			
			rs = statement.executeQuery();
			
			while ( rs.next() )
			{
				Partner partner = new Partner();
				
				partner.setId( rs.getInt( "id" ) );
				partner.setName( rs.getString( "name" ) );
				partner.setUsername( rs.getString( "username" ) );
				partner.setSourceFileDirectory( rs.getString( "source_file_directory" ) );
				partner.setGoodFileDirectory( rs.getString( "good_file_directory" ) );
				partner.setBadFileDirectory( rs.getString( "bad_file_directory" ) );
				partner.setFileType( rs.getString( "file_type" ) );
				partner.setFileFieldDelimiter( rs.getString( "file_field_delimiter" ) );
				partner.setBillPromotableOverride( rs.getString( "bill_promotable_override" ) );
				
				activePartners.add( partner );			
			}						
		} 
		finally
		{
			if ( statement != null )
			{
				statement.close();
				statement = null; 
			}
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
		}
		
		return activePartners;
	}
		
	
	/**
	 * Inserts the data from a magazine order into the
	 * Epipe database
	 * @param epipeConnection		The Epipe database connection
	 * @param mo				The magazine order data
	 * @param billPromotableOverride	The flag that indicates whether the partner's bill promotable is set or not
	 * @param guid					The process guid
	 * @return					A list with error messages if any exceptions occurred
	 * @throws SQLException
	 */
	public ArrayList insertMagazineOrder( Connection 	  epipeConnection,
					      MagazineOrder 	  mo, 
					      String 		  billPromotableOverride, 
					      String 		  guid )
	throws SQLException
	{
		PreparedStatement	statement 	= null;
		Partner			partner		= mo.getPartner();
		ArrayList		orders		= mo.getOrders();				
		
		Customer		customer = null;
		
		String	sqlExceptions 	 = "";
		String	parserExceptions = "";
		String  invalidNumericFormat = "";
		int 	counter			 = 0;
		int		sqlErrorsCounter = 0;
		int		parserErrorCounter = 0;
		int		invalidNumericCounter = 0;
		
		ArrayList errorsList = new ArrayList();
		
		try 
		{			
			Iterator it = orders.iterator();
			
			while( it.hasNext() )
			{				
				// The per-order try makes a truncation or parser error skip only the current
				// order, and the loop moves on to the next one.
				try{
					Order order = (Order) it.next();
					
					// customer is declared outside the loop so the SQLException handler can name
					// the customer of the failing order.
					customer = order.getCustomer();
					MagInfo magInfo = order.getMagInfo();
					
					String lastName = customer.getBillLastName();
					String fullName = customer.getBillFullName();
									
					// A row is inserted only when the bill last name or the bill full name is
					// non-blank; for example, last name "  " with full name "Ann Lee" is still
					// inserted.
					if( (lastName != null && lastName.trim().length() > 0) ||
						(fullName != null && fullName.trim().length() > 0) ){
						
						// A new statement is prepared for each order, and the previous one is
						// closed first; the last one is closed in the finally block.
						if ( statement != null )
						{
							statement.close();
							statement = null;
						}
						statement = epipeConnection.prepareStatement(
								"INSERT INTO tdb_internetpartner_records (" +
								"partner_name, partner_contact_name, partner_phone, " +
								"bill_full_name, bill_title, bill_first_name, bill_middle_name, bill_last_name, bill_suffix, " +
								"bill_street1, bill_street2, bill_Apartment, bill_city, bill_state, bill_zip_code, bill_country, " +
								"bill_phone, bill_email_address, bill_promotable, " +
								"ship_full_name, ship_title, ship_first_name, ship_middle_name, ship_last_name, ship_suffix, " +
								"ship_street1, ship_street2, ship_apartment, ship_city, ship_state, ship_zip_code, ship_country, " +
								"language, promotion_key, item_description, item_price, date_of_purchase, transmission_text, processed, " +
								"has_invalid_address, has_other_error, has_profanity, " +
								"error_description, file_processing_guid, cc_number, cc_name, cc_exp, cc_type, oracle_id, paid, gift, quantity"
								+ ", key_index) " +
								"VALUES (" +
								"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
								"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
								"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
								"?,?,?" +						
								", ?)" 
						);
						// Each value passed through trim() must be non-null; a
						// NullPointerException is caught by neither handler, so it ends the whole
						// loop, and the finally block still closes the statement.
						statement.setString( 1, partner.getName().trim() );
						statement.setString( 2, partner.getContactName().trim() );			
						statement.setString( 3, partner.getPhone().trim() );	
					
						statement.setString( 4, customer.getBillFullName().trim() );
						statement.setString( 5, customer.getBillTitle().trim() );
						statement.setString( 6, customer.getBillFirstName().trim() );
						statement.setString( 7, customer.getBillMiddleName().trim() );
						statement.setString( 8, customer.getBillLastName().trim() );
						statement.setString( 9, customer.getBillSuffix().trim() );
						statement.setString( 10, customer.getBillStreet1().trim() );
						statement.setString( 11, customer.getBillStreet2().trim() );
						statement.setString( 12, customer.getBillApt().trim() );
						statement.setString( 13, customer.getBillCity().trim() );
						statement.setString( 14, customer.getBillState().trim() );
						statement.setString( 15, customer.getBillZipCode().trim() );
						statement.setString( 16, customer.getBillCountry().trim() );
					
						statement.setString( 17, customer.getBillPhone().trim() );
						statement.setString( 18, customer.getBillEmailAddress().trim() );
						
						// An override of Y or N in any case replaces the customer's own flag and
						// is stored in upper case; null, empty or any other value falls back to
						// the customer's flag. For example "y" stores "Y", while "X" stores the
						// customer's value.
						if (billPromotableOverride != null && 
							!billPromotableOverride.equals("") && 
							(billPromotableOverride.equalsIgnoreCase("Y") ||
							 billPromotableOverride.equalsIgnoreCase("N"))){
							
							if (billPromotableOverride.equalsIgnoreCase("Y")){
								statement.setString(19, "Y");
							}
							else if (billPromotableOverride.equalsIgnoreCase("N")){
								statement.setString(19, "N");
							}							
						}
						else {
							statement.setString( 19, customer.getBillPromotable().trim() );	
						}						
												
						statement.setString( 20, customer.getShipFullName().trim() );
						statement.setString( 21, customer.getShipTitle().trim() );
						statement.setString( 22, customer.getShipFirstName().trim() );
						statement.setString( 23, customer.getShipMiddleName().trim() );
						statement.setString( 24, customer.getShipLastName().trim() );
						statement.setString( 25, customer.getShipSuffix().trim() );
						
						statement.setString( 26, customer.getShipStreet1().trim() );
						statement.setString( 27, customer.getShipStreet2().trim() );
						statement.setString( 28, customer.getShipApt().trim() );
						statement.setString( 29, customer.getShipCity().trim() );
						statement.setString( 30, customer.getShipState().trim() );
						statement.setString( 31, customer.getShipZipCode().trim() );
						statement.setString( 32, customer.getShipCountry().trim() );
						
						statement.setString( 33, customer.getLanguage().trim() );
						statement.setString( 34, magInfo.getPromotionKey().trim() );
						statement.setString( 35, magInfo.getDescription().trim() );
						// A price that fails validatePriceString is stored as an empty string and
						// counted as a warning; for example "$12.50" is stored as given, while
						// "12,50" becomes "".
						if ( validatePriceString(magInfo.getPrice().trim()) == true) {
							statement.setString( 36, magInfo.getPrice().trim() ); 
						}
						else {
							statement.setString( 36, "" ); 
							invalidNumericCounter++;
							// The prefix is added once, on the first invalid price; only the first
							// three customers are named, but every invalid price is counted.
							if(invalidNumericFormat.length()==0){
								invalidNumericFormat = "Invalid price format Warning -> ";
							}
							if(invalidNumericCounter<=3){
								invalidNumericFormat = invalidNumericFormat + " - Customer : " + customer.getBillFirstName() + " " + customer.getBillLastName();
							}
						}
						statement.setString( 37, order.getDateOfPurchase().trim() );
						// transmission_text, the three error flags and error_description start
						// empty, and processed starts as "N".
						statement.setString( 38, "");
						statement.setString( 39, "N");
						statement.setString( 40, "");
						statement.setString( 41, "");
						statement.setString( 42, "");
						statement.setString( 43, "");
			
						// The caller's guid is stored in file_processing_guid, which ties every
						// row inserted in this call to the same run.
						statement.setString( 44, guid);
		
						String cardNumber = customer.getCreditCardNumber();
						// The card number is encrypted with a null key index, and the key index
						// returned in CreditCardInfo is kept; the expiry date is then encrypted
						// with that same index, and the index is written to key_index as parameter
						// 53 next to both ciphertexts.
						String keyIndex = null;
						CreditCardInfo ccInfo = PCICryptWrapper.getInstance().encryptText(cardNumber,keyIndex);
						cardNumber = ccInfo.getEncText(); keyIndex = ccInfo.getKeyIndex();
						statement.setString(45,cardNumber);
						// Card name and card type are stored as given, without trimming.
						statement.setString(46,customer.getCreditCardName());
						String creditCardExpire = customer.getCreditCardExpDate();
						ccInfo = PCICryptWrapper.getInstance().encryptText(creditCardExpire,keyIndex);
						creditCardExpire = ccInfo.getEncText();						
						statement.setString(47,creditCardExpire);
						statement.setString(48,customer.getCreditCardType());
						statement.setString( 49, magInfo.getOracleId().trim() );
						
						
						// paid is "Y" when checkIfPrePaid finds the promotion key with payment
						// type 3 or 4, otherwise empty; this runs one extra query per order on the
						// same connection.
						if(checkIfPrePaid(epipeConnection, magInfo.getPromotionKey().trim())){
							statement.setString(50, "Y");	
						}
						else {
							statement.setString(50, "");
						}
						statement.setString(51, "");
						statement.setInt( 52, new Integer(order.getQuantity()));
						statement.setString(53, keyIndex);					
						statement.executeUpdate();
						// counter counts only orders whose insert succeeded.
						counter++;
					}
					else{
						// The message carries the bill e-mail address when there is one, so the
						// warning can identify the order; otherwise it is a single space.
						String message = " ";
						if(customer.getBillEmailAddress().trim().length() > 0 ){
							message += customer.getBillEmailAddress().trim() + " " ;
						}
						throw new ParserException(message);						
					}					
				}
				catch(SQLException sqlex)
				{
					// Only truncation errors are absorbed. The first error's message becomes the
					// start of the text, then up to three customers are named; any other
					// SQLException is rethrown and the remaining orders are not processed.
					if ( sqlex.getErrorCode() == errorTruncatedData ){
						sqlErrorsCounter++;
						if(sqlExceptions.length()==0){
							sqlExceptions = sqlex.getMessage();	
						}
						if(sqlErrorsCounter<=3){
							sqlExceptions = sqlExceptions + " - Customer : " + customer.getBillFirstName() + " " + customer.getBillLastName(); 
						}						
					}
					else
						throw sqlex;
				}	
				catch (  ParserException parserEx ){
					// Every skipped order is counted, but only the first three messages are kept.
					parserErrorCounter++;
					if(parserErrorCounter <= 3){
						parserExceptions = parserExceptions + " " + parserEx.getMessage();
					}				
				}
			}
			
			// For example, five truncations give "5 warnings have been found : " followed by the
			// first error message and three customer names.
			if(sqlErrorsCounter > 0){
				sqlExceptions = sqlErrorsCounter + " warnings have been found : " + sqlExceptions;
				errorsList.add(sqlExceptions);
			}
			
			// This is added when nothing was inserted, including when the order list is empty or
			// every order was skipped.
			if(counter == 0){
				errorsList.add(" No reccords inserted");
			}
			
			if(invalidNumericCounter > 0){
				invalidNumericFormat = invalidNumericCounter + " warnings have been found : " + invalidNumericFormat;
				errorsList.add(invalidNumericFormat);
			}
			
			if(parserErrorCounter > 0){
				parserExceptions = parserErrorCounter + " customer last name with null value have been found : " + parserExceptions;
				errorsList.add(parserExceptions);
			}					
			
		} 
		finally
		{
			// Closes the statement prepared for the last inserted order; earlier ones were closed
			// inside the loop.
			if ( statement != null )
			{
				statement.close();
				statement = null; 
			}
		}
									
		return errorsList;
	}
	
		
	
	/**
	 * Checks the atg database if a order key is for prepaid order type
	 * @param epipeConnection The Epipe database connection
	 * @param promoKey The order key
	 * @return true if the order key belongs to a prepaid order or false ortherwise
	 * @throws SQLException
	 */
	public boolean checkIfPrePaid(Connection epipeConnection, String promoKey) throws SQLException 
	{
		PreparedStatement 	statement = null;
		ResultSet 			rs = null;
		String 				paymentType = "";

		try 
		{
			// The table is named with a database and schema prefix, so it is read through the same
			// connection as the Epipe tables.
			statement = epipeConnection.prepareStatement( "SELECT payment_type_id FROM atg.dbo.RDM_TrackingToPromo WHERE promo_key = ?");
			statement.setString( 1, promoKey);
			
			rs = statement.executeQuery();
			
			// Several rows may match a promotion key; the first one with payment type 3 or 4
			// returns true, and the finally block still closes the statement and result set before
			// that return.
			while ( rs.next() )
			{
				paymentType = rs.getString( "payment_type_id" );
				if ( paymentType.equalsIgnoreCase("3") || paymentType.equalsIgnoreCase("4") )
					return true;
			}
		} 
		finally
		{
			if ( statement != null )
			{
				statement.close();
				statement = null; 
			}
			if ( rs != null )
			{
				rs.close();
				rs = null;
			}
		}
		// False when no row matches or no matching row has type 3 or 4.
		return false;
	}
	
	
	/**
	 * Inserts a file processing summary in the database
	 * @param epipeConnection	The Epipe database connection
	 * @param fileGuid   	GUID, the process ID
	 * @param internetPartnerId  	Internet partner id
	 * @param fileName   	Uploaded file name
	 * @param goodFile   	Flag, the file has successfully been processed
	 * @param badFileReason Flag, the reason for which the file could not be processed
	 * @throws SQLException
	 */
	public void writeFileProcessingSummary( Connection epipeConnection, 
					String   fileGuid, 
					int      internetPartnerId,
					String   fileName,
					String   goodFile,
					String   badFileReason )
	throws SQLException
	{
		PreparedStatement statement = null;
		
		try
		{
			// Record counts start at 0, both notification flags start at 'N', and create_date
			// comes from the server's getdate(); fileExists counts rows in this table, so once
			// this row is written the same file name and partner are reported as existing.
			statement = epipeConnection.prepareStatement( "INSERT INTO tdb_internetpartner_file_summary"
								    + "(guid, internet_partner_id, file_name, good_file, bad_file_reason, "
								    + "good_record_count, bad_record_count, internet_partner_notified, summary_sent, create_date) "
								    + "VALUES (?,?,?,?,?,0,0,'N','N',getdate())" );
			
			statement.setString( 1, fileGuid );
			statement.setInt( 2, internetPartnerId );
			statement.setString( 3, fileName );
			statement.setString( 4, goodFile );
			statement.setString( 5, badFileReason );
			
			statement.executeUpdate();
			
		} 
		finally
		{
			if ( statement != null )
			{
				statement.close();
				statement = null; 
			}
		}
	}
	
	/**
	 * Accepts a price with at most one leading and one trailing dollar sign, with the rest
	 * readable by Float: "$12.50" and "12.50$" pass, "$$5" fails, and "$" alone leaves an empty
	 * string that Float rejects.
	 */
	private static boolean validatePriceString(String price) {
		// Starts true and is set to false only for blank input or a parse failure.
		boolean result = true;
		if (price == null || price.trim().equals("") ){
			 result = false;
		}
		else {
			String tempPrice = price.trim();
			// trim() left the string non-empty, so charAt(0) is safe here; the trailing check
			// needs its length test because removing the "$" may empty the string.
			if (tempPrice.charAt(0) == '$') {
			     tempPrice = tempPrice.substring(1);
			}
			if (tempPrice.length() > 0 && tempPrice.charAt(tempPrice.length()-1) == '$') {
			     tempPrice = tempPrice.substring(0,tempPrice.length()-1);
		    }
		
			// only checks that the remaining text parses as a number
			try  {
				// Float also accepts forms such as "1e3" or "NaN", so these pass validation as
				// well.
				new Float (tempPrice);
			}
		    catch (NumberFormatException ex)  {
		         result = false;
		    }	
		}
		return result;
	}
}
