package com.zalvedex.util.ca_ivr;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds one fixed-width order record from a 34-element parameter array. Every field is padded or
 * cut to a set width, so each field's position depends on the total width of all fields written
 * before it.
 */
public class OrderRecordCaIvr implements TextConverter {

	public final static String ENGLISH_LANGUAGE_CODE = "EN";
    public final static String FRENCH_LANGUAGE_CODE = "FR";
    public final static int CC_PAYMENT_TYPE = 2;
	public final static int MASTERCARD_CC_TYPE = 1;
	public final static int VISA_CC_TYPE = 2;
	public final static int AMEX_CC_TYPE = 4;
	public final static int DINERS_CC_TYPE = 5;
	public final static int PRODUCT_DIMENSION = 6;
	
	//Record details.
	public String convert (Object params[]) throws IllegalArgumentException {
		System.out.println("Start OrderRecordCA");
		String tranCode;  
        // The array must have exactly 34 entries, indexes 0 to 33, with promo code last at 33. Any
        // other length, or a null array, throws IllegalArgumentException.
        if (params != null && params.length == 34) {
        	StringBuffer temp = new StringBuffer();
        	// New formatters are made on each call because SimpleDateFormat is not thread-safe, so
        	// these must not be shared between calls.
        	SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");
        	SimpleDateFormat dateFmt2 = new SimpleDateFormat("ddMMyy");
        	
        	//Append Order Id as Confirmation Num (right justified and zero filled).
        	Integer orderId = (Integer) params[2];
        	temp.append(CDSTextUtils.fitToSpace(orderId.toString(), 10, 1, '0'));
        	
        	//Append Account Number - Can be empty.
        	String acctNum = "";
            // A null account number becomes an empty string. That sends the record down the
            // shipping-address branch below and zero-fills the 11-character field.
            if (params[0] != null) {
            	acctNum = (String) params[0];
            }
            temp.append(CDSTextUtils.fitToSpace(acctNum, 11, 1, '0'));
            
            //Customer Number - Not Required
            //Blank.
            temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));
            
            //Append TranCode - Left justified.
            tranCode = ((Integer) params[1]).toString();
            temp.append(CDSTextUtils.fitToSpace(tranCode, 4, 0, ' '));
            
            //Append Promo Code - Left justified.
            temp.append(CDSTextUtils.fitToSpace((String) params[33], 10, 0, ' '));  
            
            //Campaign Code - Left justified.
            temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));
                                    
        	//Append Order Date - Left justified
            Date orderDate = (Date) params[3];
        	String orderDateFmt = dateFmt.format(orderDate);
        	temp.append(CDSTextUtils.fitToSpace(orderDateFmt, 8, 0, ' '));
        	
        	//IncentiveA
        	temp.append("I");
        	
        	//IncentiveB
        	temp.append("I");
        	
        	//WhereAdd
        	temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
        	
        	//Shipping address fields, only when no account number is given
        	if (acctNum.trim().equals("")) {
                //Append Title - Max 5 char
        		String title = ""; 
                // Only some shipping fields are checked for null. Address1 (8), City (11) and
                // Postal Code (14) are cast and passed straight through.
                if (params[4] != null) {
                	title = (String) params[4];
                }
                temp.append(CDSTextUtils.fitToSpace(title, 5, 0, ' '));
                
                //CompanyName - Not Applicable
            	temp.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));
                
                //Append FirstName - Max 50 char
            	String firstName = ""; 
                if (params[5] != null) {
                	firstName = (String) params[5];
                }
                temp.append(CDSTextUtils.fitToSpace(firstName, 50, 0, ' '));
                
                //Append MiddleName - Max 50 char
                String middleName = ""; 
                if (params[6] != null) {
                	middleName = (String) params[6];
                }
                temp.append(CDSTextUtils.fitToSpace(middleName, 50, 0, ' '));
                
                //Append LastName - Max 50 char
                String lastName = ""; 
                if (params[7] != null) {
                	lastName = (String) params[7];
                }
                temp.append(CDSTextUtils.fitToSpace(lastName, 50, 0, ' '));
                
                //Append Address1 - Max 100 char
                temp.append(CDSTextUtils.fitToSpace((String) params[8], 100, 0, ' '));

                //Append Address2 - Max 100 char
                String address2 = ""; 
                if (params[9] != null) {
                	address2 = (String) params[9];
                }
                temp.append(CDSTextUtils.fitToSpace(address2, 100, 0, ' '));
                
                //Append Address3 - Max 100 char
                String address3 = ""; 
                if (params[10] != null) {
                	address3 = (String) params[10];
                }
                temp.append(CDSTextUtils.fitToSpace(address3, 100, 0, ' '));
                
                //AddressMessage - Max 100 char (Not Applicable - Defaulting to blank)
                temp.append(CDSTextUtils.fitToSpace("", 100, 0, ' '));
                
                //Blank 100 char field
                temp.append(CDSTextUtils.fitToSpace("", 100, 0, ' '));
                
                //Append City - Max 50 char.
                temp.append(CDSTextUtils.fitToSpace((String) params[11], 50, 0, ' '));
                
                //Append Prov/State - Max 50 char
                String province = ""; 
                if (params[12] != null) {
                	province = (String) params[12];
                }
                temp.append(CDSTextUtils.fitToSpace(province, 50, 0, ' '));
                
                //Append Country - char fixed 2 char.
                //Mapping country ID to two character Countrycode
            	Integer countryId = (Integer) params[13];
            	// The country code is upper-cased and cut to 2 characters, whatever the lookup
            	// returns.
            	String countryCode = CDSTextUtils.getCountryCode(countryId);
            	temp.append(CDSTextUtils.fitToSpace(countryCode.toUpperCase(), 2, 0, ' '));
                
                //Append Postal Code - Max 15 char
                temp.append(CDSTextUtils.fitToSpace((String) params[14], 15, 0, ' '));
            }
            else {
                //Left blank if an account number is given.
                //Title, Company Name, First, Mid, Last, Address1, Address2, Address 3
                //Address Message, City, Country, Zip code.
            	temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));                                	
            }
            
            //Billing address fields
            //Append Name - Max 100 char
            temp.append(CDSTextUtils.fitToSpace((String) params[15], 100, 0, ' '));
            
            //Append TelNum - Max 15 char. Formatting not required.
        	String testNum = ""; 
            if (params[16] != null) {
            	testNum = (String) params[16];
            }
            // This 15-character blank field comes before the telephone number, so the number sits
            // in the second 15-character slot.
            temp.append(CDSTextUtils.fitToSpace("", 15, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace(testNum, 15, 0, ' '));
            
            //Default field.
            temp.append(CDSTextUtils.fitToSpace("", 8, 0, ' '));
            
            //Append GiftIndicator - Max 1 char
            temp.append(CDSTextUtils.fitToSpace((String) params[17], 1, 0, ' '));
        	
            //Append Language - Max 1 char
        	String languageVal = " ";
            String languageCode = (String) params[18];
            // Only the exact codes "EN" and "FR" are matched, so "en" does not match. Any other
            // value, including "", writes a single blank. A null code throws NullPointerException.
            if (languageCode.equals(ENGLISH_LANGUAGE_CODE)) {
            	languageVal = "E";
            }
            else if (languageCode.equals(FRENCH_LANGUAGE_CODE)) {
            	languageVal = "F";
            }
            temp.append(languageVal);
        	
            //IncentiveStr - 100 char (Defaulting to blank)
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
            
            //Checking if payment type is credit card.
            Integer paymentType = (Integer) params[19];
                          
            //Formatting to 2 decimal places, to take care of decimals like 30.00 which 
            //otherwise would become 30.0 when the doubles are converted to string.
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        	numberFormat.setGroupingUsed(false);
        	numberFormat.setMinimumFractionDigits(2);
        	
            // The credit card branch writes 7+6+1+6+2+2+24+1 = 49 characters. The non-card branch
            // must write the same total: 13+7+4+24+1 = 49.
            if (paymentType.intValue() == CC_PAYMENT_TYPE) {
        		Double paymentAmt = CDSTextUtils.castAmount(params[20]);
                // The amount is sent in implied cents, zero-filled to 7 digits. For example, 30.0
                // formats as "30.00", becomes "3000" and is written as "0003000".
                temp.append(CDSTextUtils.fitToSpace(formatAmount(numberFormat.format(paymentAmt)), 7, 1, '0'));
                Date depositDate = (Date) params[21];
                String depositDateFmt = dateFmt2.format(depositDate);
                temp.append(CDSTextUtils.fitToSpace(depositDateFmt, 6, 0, ' '));
                
                //Append Credit Card Type
                //Visa = V, Mastercard = M, American Express = A, Diners = D.
            	Integer ccType = (Integer) params[22];           	
            	String ccTypeStr = " ";
                
                // Any card type other than 1, 2, 4 or 5 writes a single blank.
                if (ccType.intValue() == MASTERCARD_CC_TYPE) {
                	ccTypeStr = "M";
                }
                else if (ccType.intValue() == VISA_CC_TYPE) {
                	ccTypeStr = "V";
                }
                else if (ccType.intValue() == AMEX_CC_TYPE) {
                	ccTypeStr = "A";
                }
                else if (ccType.intValue() == DINERS_CC_TYPE) {
                	ccTypeStr = "D";
                }
                temp.append(ccTypeStr);
                
                //Approval Code - Max 6 char
                String authCode = ""; 
                authCode = (String) params[23];
                temp.append(CDSTextUtils.fitToSpace(authCode, 6, 0, ' '));
                
                //Append CC expiry month.
                String keyIndex = (String) params[24];
                String expMonth = (String) params[25];
                // The month, year and card number are all decrypted with the same key index from
                // params[24].
                String decryptExpMonth = PCICryptWrapper.getInstance().decryptText(expMonth, keyIndex);
                temp.append(CDSTextUtils.fitToSpace(decryptExpMonth, 2, 1, '0'));
                
                //Append CC expiry year.
                String expYear = (String) params[26];
                String decryptExpYear = PCICryptWrapper.getInstance().decryptText(expYear, keyIndex);
                // The decrypted year must be 4 digits. For example, "2027" gives "27". A shorter
                // value makes substring(2, 4) throw.
                temp.append(CDSTextUtils.fitToSpace(decryptExpYear.substring(2, 4), 2, 1, '0'));
                
                //Append Credit Card Num.
                String cardNumber = (String) params[27];
                String decryptCardNumber = PCICryptWrapper.getInstance().decryptText(cardNumber, keyIndex);
                temp.append(CDSTextUtils.fitToSpace(decryptCardNumber, 24, 0, ' ')); 
                
                //CC Approved
                temp.append("1");
            }
            else {
                //Credit card is not the payment type.
            	temp.append(CDSTextUtils.fitToSpace("0", 13, 1, '0'));
            	temp.append(CDSTextUtils.fitToSpace(" ", 7, 0, ' '));
            	temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));
            	temp.append(CDSTextUtils.fitToSpace(" ", 24, 0, ' '));
            	
            	//CC not approved.
            	temp.append("0");
             }
             
            //Append Invoice Date - Left justified
            temp.append(CDSTextUtils.fitToSpace((String) params[28], 17, 0, ' '));
            
        	//DidFlag
            temp.append(" ");
            
            //WNumFlag
            temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
            
            //ConfNumFlag
            temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));
            
            //Split array values for product code, qty. order id and line number.
            String prodCodeStr = (String) params[29];
            // The four lists are space-separated. Entry i of the quantity list goes with entry i
            // of the product list, so the quantity list must have at least as many entries as the
            // product list.
            String[] prodCodeArr = prodCodeStr.split(" ");
            String qtyStr = (String) params[30];
            String[] quantityArr = qtyStr.split(" ");
            String lineNumStr = (String) params[31];
            String[] lineNumArr = lineNumStr.split(" ");
            String orderIdStr = (String) params[32];
            String[] orderIdArr = orderIdStr.split(" ");
            
            // Exactly 6 product slots are always written. Products after the sixth are dropped.
            for (int i = 0; i < PRODUCT_DIMENSION; i++) {
        		// A filled slot is 7+1+2+7+1+7+5+10+1+1 = 42 characters. An empty slot below is
        		// 7+1+9+1+22+1+1 = 42, so both kinds of slot keep later fields in the same place.
        		if (i < prodCodeArr.length) {
           		
        			//Item ID - left justified, zero filled, character values allowed.
        			temp.append(CDSTextUtils.fitToSpace(prodCodeArr[i], 7, 0, '0'));
        			
           			//Single space.
        			temp.append(" ");
        			
        			//Quantity
        			temp.append(CDSTextUtils.fitToSpace(quantityArr[i], 2, 1, '0'));
        			
        			//Subscription Price
        			temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
        			
        			// This flag matches the record-level payment type: "1" for card, blank
        			// otherwise.
        			if ( paymentType.intValue() == CC_PAYMENT_TYPE) {
        				//Only needed if payment type is credit card.
        				temp.append("1");
        			}
        			else {
        				temp.append(" ");
        			}
        			
        			//Customer Price
        			temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
        		
        			//Marketing Price 
        			temp.append(CDSTextUtils.fitToSpace("0", 5, 1, '0'));
        		
        			//Vendor ID 
        			temp.append(CDSTextUtils.fitToSpace("0", 10, 1, '0'));
        		
        			//Vendor Credit Status
        			temp.append("Y");
        		
        			//Main Pub - always 0.
        			temp.append("0");
        		}
        		else {
        		    //Postpend empty array.
        			//Item ID
        			temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
        			temp.append(" ");
        			//Quantity
        			temp.append(CDSTextUtils.fitToSpace("0", 9, 1, '0'));
        			temp.append(" ");
        			//Subscription Price
        			temp.append(CDSTextUtils.fitToSpace("0", 22, 1, '0'));
        			temp.append(" ");
        			//Customer Price
        			temp.append("0");
        		}
        	}
          
          	//Trailing fixed fields
          	temp.append(CDSTextUtils.fitToSpace("0", 19, 1, '0'));
          	temp.append(CDSTextUtils.fitToSpace(" ", 3, 0, ' '));
          	temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));
          	temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));
          	temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));
          	temp.append(CDSTextUtils.fitToSpace(" ", 272, 0, ' '));
          	temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
          	temp.append(CDSTextUtils.fitToSpace(" ", 65, 0, ' '));
          	temp.append(CDSTextUtils.fitToSpace("0", 3, 1, '0'));
          	temp.append(" ");
          	temp.append(CDSTextUtils.fitToSpace("0", 6, 1, '0'));
          	
          	//OptPromotion
          	temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
            
            //Balance
            temp.append(CDSTextUtils.fitToSpace(" ", 833, 0, ' '));
                
            //Promotions
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
        
            //RecordFill
            temp.append(CDSTextUtils.fitToSpace(" ", 9810, 0, ' '));
            
            //EOL
            temp.append(CDSTextUtils.fitToSpace(" ", 10000, 0, ' '));
            // Accent mapping and upper-casing run over the whole record after it is built, so
            // field widths stay the same: each input character produces exactly one output
            // character.
            System.out.println("End OrderRecordCaIvr");
            return convertCharacters(temp);           
        }
        else {
            //If the wrong number of parameters is passed in raise fatal error using the IllegalArgumentException
            throw new IllegalArgumentException("Incorrect Number of parameters passed"); 			
        }        	
	}	
	
	/**
	 * The amount must contain '.' followed by at least two digits. Digits after the second decimal
	 * place are cut off, not rounded. For example, "12.345" gives "1234". An amount without a '.'
	 * makes substring throw.
	 */
	public String formatAmount(String amount) {
    	StringBuffer amountBuf = new StringBuffer();
    	int decimalIx = amount.indexOf('.');
    	//Insert string until decimal.
    	amountBuf.append(amount.substring(0, decimalIx));
    	//then the string having two numbers after decimal.
    	amountBuf.append(amount.substring(decimalIx+1, decimalIx+3));
    	return amountBuf.toString();
    }
	
	//print only english characters.
    public String convertCharacters(StringBuffer inString) {
    	StringBuffer outString = new StringBuffer();
    	for (int i = 0, length = inString.length(); i < length; i++) {
    	    char ch = inString.charAt(i);
    	    switch (ch) {
    	    case 'â': case 'à': case 'À': case 'Â':
    	    	outString.append('A');
    	        break;
    	    case 'ç': case 'Ç':
    	    	outString.append('C');
    	        break;
    	    case 'é': case 'è': case 'ê': case 'ë': 
    	    case 'É': case 'È': case 'Ê': case 'Ë': 
    	    	outString.append('E');
    	        break;
    	    case 'ï': case 'î': 
    	    case 'Î': case 'Ï': 
    	    	outString.append('I');
    	        break;
    	    case 'ô': case 'Ô':
    	    	outString.append('O');
    	        break;
    	    case 'ù': case 'û': case 'Ù': case 'Û':
    	    	outString.append('U');
    	        break;
    	    default:
    	    	outString.append(Character.toUpperCase(inString.charAt(i)));
    	    }
    	}
    	return outString.toString();    
    }
}
