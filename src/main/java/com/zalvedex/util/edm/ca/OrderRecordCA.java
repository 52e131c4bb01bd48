/*
 * Builds one fixed-width, upper-case text record for a customer order from a 40-element positional
 * array. The header, customer and contact sections follow the same layout as the address change
 * record. After them come a payment block, a tracking and product section of six fixed slots, and
 * a long constant tail. For card and pre-authorised payments, the expiry month, expiry year and
 * card number are decrypted through PCICryptWrapper with the key index passed in, and the plain
 * values are written into the record. Amounts go through a US number format and formatAmount to
 * drop the decimal point. The finished buffer is passed to convertCharacters.
 */
package com.zalvedex.util.edm.ca;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds an order record to the stream.
 * @parameters: <BR>
 * 0 - ChannelId <BR>
 * 1 - xref <BR>
 * 2 - tran code <BR>
 * 3 - website id <BR>
 * 4 - cust id <BR>
 * 5 - order date <BR>
 * 6 - title <BR>
 * 7 - first name <BR>
 * 8 - middle name <BR>
 * 9 - last name <BR>
 * 10 - address 1 <BR>
 * 11 - address 2 <BR>
 * 12 - address 3 <BR>
 * 13 - address 4 <BR>
 * 14 - address 5 <BR>
 * 15 - city <BR>
 * 16 - province code <BR>
 * 17 - postal code <BR>
 * 18 - email <BR>
 * 19 - daytime mobile phone <BR>
 * 20 - daytime phone <BR>
 * 21 - date of birth <BR>
 * 22 - gender ind <BR>
 * 23 - language code <BR>
 * 24 - payment type <BR>
 * 25 - total amt paid <BR>
 * 26 - deposit date <BR>
 * 27 - cc type <BR>
 * 28 - cc token <BR>
 * 29 - keyIndex <BR>
 * 30 - cc expiry month <BR>
 * 31 - cc expiry year <BR>
 * 32 - cc number <BR>
 * 33 - tracking code <BR>
 * 34 - product type <BR>
 * 35 - products string space separated <BR>
 * 36 - quantities string space separated <BR>
 * 37 - item subtotals string space separated <BR>
 * 38 - item taxes string space separated <BR>
 * 39 - country_id <BR>
 */
public class OrderRecordCA implements TextConverter {

    /**
     * Matched case-sensitively against parameter 23.
     */
    public static final String ENGLISH_LANGUAGE_CODE = "EN";
    public static final String FRENCH_LANGUAGE_CODE = "FR";

    /**
     * Only these two payment types fill the payment block with real values. For type 15 the block
     * ends with "3" and for type 2 with "1"; only type 2 marks each product slot with "1".
     */
    public static final int CC_PAYMENT_TYPE = 2;
    public static final int PAC_PAYMENT_TYPE = 15;

    /**
     * Mapped to M, V, A and D in the payment block; any other value, such as 3, writes a single
     * space.
     */
    public static final int MASTERCARD_CC_TYPE = 1;
    public static final int VISA_CC_TYPE = 2;
    public static final int AMEX_CC_TYPE = 4;
    public static final int DINERS_CC_TYPE = 5;

    // Number of product slots written to each order record
    public static final int PRODUCT_DIMENSION = 6; 
    
    public OrderRecordCA() {
        super();
    }

    /**
     * Appends fields in a fixed order into one StringBuffer, so moving or resizing a field shifts
     * every later position.
     */
    public String convert(Object[] orderRecParams) throws IllegalArgumentException {
        System.out.println("Start OrderRecordCA");

        StringBuffer temp = null;
        // Anything other than exactly 40 elements, or a null array, fails before any field is
        // built.
        if ((orderRecParams == null) || (orderRecParams.length != 40)) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        } else {
            temp = new StringBuffer();
            // Two local formatters give eight-digit dates (four-digit year) and six-digit dates
            // (two-digit year). They are local because SimpleDateFormat is not thread-safe.
            SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");
            SimpleDateFormat dateFmt2 = new SimpleDateFormat("ddMMyy");
            
            String channelId = ((Integer) orderRecParams[0]).toString();
            temp.append(CDSTextUtils.fitToSpace(channelId, 10, 1, '0'));

            String xref = "";
            if (orderRecParams[1] != null) {
                xref = (String) orderRecParams[1];
            }
            temp.append(CDSTextUtils.fitToSpace(xref, 11, 1, '0'));
            temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));

            String tranCode = ((Integer) orderRecParams[2]).toString();
            temp.append(CDSTextUtils.fitToSpace(tranCode, 4, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[3], 10, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[4], 10, 0, ' '));

            Date orderDate = (Date) orderRecParams[5];
            String orderDateFmt = dateFmt.format(orderDate);
            temp.append(CDSTextUtils.fitToSpace(orderDateFmt, 8, 0, ' '));
            
            temp.append("I");
            temp.append("I");
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

            // A cross-reference that is null, empty or only spaces selects the customer name and
            // address block.
            if (xref.trim().equals("")) {
                // Use the no xref fields
    
                String title = "";
                if (orderRecParams[6] != null) {
                    title = (String) orderRecParams[6];
                }
                temp.append(CDSTextUtils.fitToSpace(title, 5, 0, ' '));
                temp.append(CDSTextUtils.fitToSpace(" ",50,0,' '));
    
                String firstName = "";
                if (orderRecParams[7] != null) {
                    firstName = (String) orderRecParams[7];
                }        
                temp.append(CDSTextUtils.fitToSpace(firstName, 50, 0, ' '));
    
                String middleName = "";
                if (orderRecParams[8] != null) {
                    middleName = (String) orderRecParams[8];
                }        
                temp.append(CDSTextUtils.fitToSpace(middleName, 50, 0, ' '));
                
                String lastName = "";
                if (orderRecParams[9] != null) {
                    lastName = (String) orderRecParams[9];
                }        
                temp.append(CDSTextUtils.fitToSpace(lastName, 50, 0, ' '));
    
                temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[10], 100, 0, ' '));
                
                String address2 = "";
                if (orderRecParams[11] != null) {
                    address2 = (String) orderRecParams[11];
                }        
                temp.append(CDSTextUtils.fitToSpace(address2, 100, 0, ' '));
                
                String address3 = "";
                if (orderRecParams[12] != null) {
                    address3 = (String) orderRecParams[12];
                }        
                temp.append(CDSTextUtils.fitToSpace(address3, 100, 0, ' '));
                
                String address4 = "";
                if (orderRecParams[13] != null) {
                    address4 = (String) orderRecParams[13];
                }        
                temp.append(CDSTextUtils.fitToSpace(address4, 100, 0, ' '));
                
                String address5 = "";
                if (orderRecParams[14] != null) {
                    address5 = (String) orderRecParams[14];
                }        
                temp.append(CDSTextUtils.fitToSpace(address5, 100, 0, ' '));
    
                temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[15], 50, 0, ' '));
    
                String province = "";
                if (orderRecParams[16] != null) {
                    province = (String) orderRecParams[16];
                }        
                temp.append(CDSTextUtils.fitToSpace(province, 50, 0, ' '));

                // The country id here is the last element, index 39, not an index inside the
                // address run.
                Integer countryId = (Integer) orderRecParams[39];
                String countryCode = CDSTextUtils.getCountryCode(countryId);
                temp.append(CDSTextUtils.fitToSpace(countryCode.toUpperCase(), 2, 0, ' '));
    
                temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[17], 15, 0, ' '));
            } else {
                // Pad out the non-xref fields with spaces
                temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));
            }
            
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[18], 100, 0, ' '));

            String mobilePhone = "";
            if (orderRecParams[19] != null) {
                mobilePhone = (String) orderRecParams[19];
            }        
            temp.append(CDSTextUtils.fitToSpace(mobilePhone, 15, 0, ' '));

            String homePhone = "";
            if (orderRecParams[20] != null) {
                homePhone = (String) orderRecParams[20];
            }        
            temp.append(CDSTextUtils.fitToSpace(homePhone, 15, 0, ' '));

            String birthDateFmt = "";
            if (orderRecParams[21] != null) {
                Date birthDate = (Date) orderRecParams[21];
                birthDateFmt = dateFmt.format(birthDate);
            }        
            temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 8, 0, ' '));

            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[22], 1, 0, ' '));

            // A null language code throws NullPointerException; unmatched codes write a space.
            String languageCode = (String) orderRecParams[23];
            String languageVal = " ";
            if (languageCode.equals(ENGLISH_LANGUAGE_CODE)) {
                languageVal = "E";
            } else if (languageCode.equals(FRENCH_LANGUAGE_CODE)) {
                languageVal = "F";
            }

            temp.append(languageVal);
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

            // The payment type must be a non-null Integer. The US locale guarantees a '.' decimal
            // separator, which formatAmount searches for, and grouping is off so 1234.5 becomes
            // "1234.50" rather than "1,234.50".
            Integer paymentType = (Integer) orderRecParams[24];
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
            numberFormat.setGroupingUsed(false);
            numberFormat.setMinimumFractionDigits(2);
            
            // Both branches request 49 characters in matching groups: 13 (amount 7 plus deposit
            // date 6), 7 (card type 1 plus token 6), 4 (expiry month and year), 24 (card number)
            // and 1 (indicator). The fields after this block therefore start at the same offset
            // either way.
            if ((paymentType.intValue() != CC_PAYMENT_TYPE) && (paymentType.intValue() != PAC_PAYMENT_TYPE)) {
                temp.append(CDSTextUtils.fitToSpace("0", 13, 1, '0'));
                temp.append(CDSTextUtils.fitToSpace(" ", 7, 0, ' '));
                temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));
                temp.append(CDSTextUtils.fitToSpace(" ", 24, 0, ' '));
                temp.append("0");
            } else {
                // Example: 12.3456 formats as "12.346", because the default maximum is three
                // fraction digits with half-even rounding. formatAmount then keeps two digits
                // after the point, giving "1234" before it is fitted to 7.
                Double paymentAmt = CDSTextUtils.castAmount(orderRecParams[25]);
                temp.append(CDSTextUtils.fitToSpace(formatAmount(numberFormat.format(paymentAmt)), 7, 1, '0'));
                // In the payment branch the deposit date is required; it is written as six digits
                // with a two-digit year.
                Date depositDate = (Date) orderRecParams[26];
                String depositDateFmt = dateFmt2.format(depositDate);
                temp.append(CDSTextUtils.fitToSpace(depositDateFmt, 6, 0, ' '));
                
                Integer ccType = (Integer) orderRecParams[27];
                String ccTypeStr = " ";
                if (ccType.intValue() == MASTERCARD_CC_TYPE) {
                    ccTypeStr = "M";
                } else if (ccType.intValue() == VISA_CC_TYPE) {
                    ccTypeStr = "V";
                } else if (ccType.intValue() == AMEX_CC_TYPE) {
                    ccTypeStr = "A";
                } else if (ccType.intValue() == DINERS_CC_TYPE) {
                    ccTypeStr = "D";
                }
                temp.append(ccTypeStr);
                temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[28], 6, 0, ' '));
                // The same key index decrypts all three card values.
                String keyIndex = (String) orderRecParams[29];
                String expMonth = (String) orderRecParams[30];
                // Decrypt the data with the given key
                String decryptExpMonth = PCICryptWrapper.getInstance().decryptText(expMonth,keyIndex);
                temp.append(CDSTextUtils.fitToSpace(decryptExpMonth, 2, 1, '0'));
                
                String expYear = (String) orderRecParams[31];
                // Decrypt the data with the given key
                String decryptExpYear = PCICryptWrapper.getInstance().decryptText(expYear,keyIndex);				
                // Takes the third and fourth characters, so a four-digit decrypted year keeps its
                // last two digits. A decrypted year shorter than four characters throws
                // StringIndexOutOfBoundsException.
                temp.append(CDSTextUtils.fitToSpace(decryptExpYear.substring(2, 4), 2,1, '0'));
                
                String cardNumber = (String) orderRecParams[32];
                // Decrypt the data with the given key
                String decryptCardNumber = PCICryptWrapper.getInstance().decryptText(cardNumber,keyIndex);	
                temp.append(CDSTextUtils.fitToSpace(decryptCardNumber, 24, 0, ' '));
                if (paymentType.intValue() ==PAC_PAYMENT_TYPE) {
                    temp.append("3");
                } else {
                    temp.append("1");
                }
            }

            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[33], 17, 0, ' '));

            // A null product type becomes a single space; the 4-wide and 20-wide blank fillers
            // follow.
            String productType = (String) orderRecParams[34];
            if (productType == null) {
                productType = " ";
            }
            temp.append(CDSTextUtils.fitToSpace(productType, 1, 0, ' '));
            
            temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));

            temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));              

            // split(" ") turns an empty string into one empty element, so an empty product list
            // still fills slot 0 with a blank code. Consecutive spaces also produce empty entries.
            // The quantity string must hold at least as many entries as the product string, or
            // quantityArr[i] throws.
            String[] prodCodeArr = ((String) orderRecParams[35]).split(" ");
            String[] quantityArr = ((String) orderRecParams[36]).split(" ");
            // Item subtotals and taxes are split but not written to the record
            ((String) orderRecParams[37]).split(" ");
            ((String) orderRecParams[38]).split(" ");
            
            
            // Exactly six slots are written. Products past the sixth are dropped, and unused slots
            // are zero-filled. A filled slot requests 7+1+2+7+1+7+5+10+1+1 = 42 characters and an
            // empty one 7+1+9+1+22+1+1 = 42, so the slots keep a constant width.
            for (int i = 0; i < PRODUCT_DIMENSION; i++) {
                if (i < prodCodeArr.length) {
                    temp.append(CDSTextUtils.fitToSpace(prodCodeArr[i], 7, 0, ' '));
                    temp.append(" ");
                    temp.append(CDSTextUtils.fitToSpace(quantityArr[i], 2, 1, '0'));                    
                    temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
                    
                    // Only card payments (type 2) set the per-item flag; type 15 and non-card
                    // payments leave a space.
                    if (paymentType.intValue() ==CC_PAYMENT_TYPE) {
                        temp.append("1");
                    } else {
                        temp.append(" ");
                    }

                    temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
                    temp.append(CDSTextUtils.fitToSpace("0", 5, 1, '0'));
                    temp.append(CDSTextUtils.fitToSpace("0", 10, 1, '0'));
                    temp.append("Y");
                    temp.append("0");
                } else {
                    temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
                    temp.append(" ");
                    temp.append(CDSTextUtils.fitToSpace("0", 9, 1, '0'));
                    temp.append(" ");
                    temp.append(CDSTextUtils.fitToSpace("0", 22, 1, '0'));
                    temp.append(" ");
                    temp.append("0");                    
                }                
            }
            
            // From here on, every field is a constant zero-filled or blank block that no parameter
            // reaches, so the record tail is the same for every order.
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
            temp.append( CDSTextUtils.fitToSpace("0", 6, 1, '0'));            
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));            

            temp.append(CDSTextUtils.fitToSpace(" ", 833, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));            
            temp.append(CDSTextUtils.fitToSpace(" ", 9810, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace(" ", 10000, 0, ' '));

        }

        // The record holds decrypted card data, so only its length is logged
        System.out.println("End OrderRecordCA temp length " + temp.length());

        // Upper-casing leaves digits unchanged, so amounts, dates and the decrypted card number
        // keep their values through the folding step.
        return convertCharacters(temp);

    }

    /**
     * Format the incoming string to remove decimal
     * @param amount the formatted amount with two decimals
     * @return the amount without the decimal separator
     */
    public String formatAmount(String amount) {
        StringBuffer amountBuf = new StringBuffer();
        // The input must contain '.' followed by at least two digits, which the two-digit minimum
        // fraction setting in convert ensures. Without a '.', indexOf returns -1 and substring
        // throws. Example: "1234.50" gives "123450"; any third fraction digit is discarded, not
        // rounded.
        int decimalIx = amount.indexOf('.');
        amountBuf.append(amount.substring(0, decimalIx));
        amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3));
        return amountBuf.toString();
    }    
    
    /**
     * @param inString the <code>StringBuffer</code> to convert
     * @return the converted <code>String</code>
     */
    public String convertCharacters(StringBuffer inString) {
        // Uses the same one-for-one folding as ChaddRecordCA.convertCharacters: the listed
        // accented letters become plain capitals and every other character is only upper-cased.
        StringBuffer outString = new StringBuffer();
        
        for (int i = 0, n = inString.length(); i < n; i++) {
            switch (inString.charAt(i)) {
                case 'À':
                case 'Â':
                case 'à':
                case 'â':
                    outString.append('A');
                    break;
                case 'Ç':
                case 'ç':
                    outString.append('C');
                    break;
                case 'É':
                case 'È':
                case 'Ê':
                case 'Ë':
                case 'é':
                case 'è':
                case 'ê':
                case 'ë':
                    outString.append('E');
                    break;
                case 'Î':
                case 'Ï':
                case 'ï':
                case 'î':
                    outString.append('I');
                    break;
                case 'Ô':
                case 'ô':
                    outString.append('O');
                    break;
                case 'Ù':
                case 'Û':
                case 'ù':
                case 'û':
                    outString.append('U');
                    break;
                default:
                    outString.append(Character.toUpperCase(inString.charAt(i)));
            }
        }
        
        return outString.toString();
    }

}
