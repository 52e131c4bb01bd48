/*
 * Builds one fixed-width order record from a 40-element Object array, appending fields in a set
 * order whose widths are given to CDSTextUtils.fitToSpace. The name and address block is written
 * only when the case reference in params[1] is blank; otherwise a blank run of the same width
 * replaces it. For credit-card payments, the expiry and card number are decrypted through
 * PCICryptWrapper with the key index in params[29]. Six product slots are then filled from
 * space-separated lists, and formatAmount strips the decimal point from amounts before they are
 * fitted.
 */
package com.zalvedex.util.edm.sgp;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderRecordSG implements TextConverter {
    
    public static final String ENGLISH_LANGUAGE_CODE = "EN";
    public static final String FRENCH_LANGUAGE_CODE = "FR";
    
    /**
     * Payment type in params[24] that selects the card block. The card-type codes below map
     * params[27] to one letter, and any other code gives a blank.
     */
    public static final int CC_PAYMENT_TYPE = 2;
    public static final int MASTERCARD_CC_TYPE = 1;
    public static final int VISA_CC_TYPE = 2;
    public static final int AMEX_CC_TYPE = 4;
    public static final int DINERS_CC_TYPE = 5;
    
    /**
     * Number of product slots written into every record, however many codes the lists supply.
     */
    public static final int PRODUCT_DIMENSION = 6;
    
    public OrderRecordSG() {
    }
    
    /**
     * Needs exactly 40 elements. Fields are appended strictly in output order, so moving or
     * resizing any append shifts every later column.
     */
    public String convert(Object[] params) throws IllegalArgumentException {
        System.out.println("Start OrderRecordSG");
        if(params != null && params.length == 40) {
            StringBuffer temp = new StringBuffer();
            // ddMMyyyy gives 8 characters, used for the order and birth dates; ddMMyy gives 6,
            // used for the deposit date.
            SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");
            SimpleDateFormat dateFmt2 = new SimpleDateFormat("ddMMyy");
            
            String channelId = ((Integer)params[0]).toString();
            
            //Channel identifier
            temp.append(CDSTextUtils.fitToSpace(channelId, 10, 1, '0'));
            
            // A null case reference is treated as empty, which also makes the name and address
            // block below be written.
            String xref = "";
            if(params[1] != null) {
                xref = (String)params[1];
            }
            
            //CaseReference
            temp.append(CDSTextUtils.fitToSpace(xref, 11, 1, '0'));
            
            //Translated CaseReference
            temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));
            
            //Transaction Code
            String tranCode = ((Integer)params[2]).toString();
            // Appended without fitToSpace, so its width follows the digit count of the integer.
            temp.append(tranCode);
            
            //PriorRef
            temp.append(CDSTextUtils.fitToSpace((String)params[3], 10, 0, ' '));
            
            //NextRef
            temp.append(CDSTextUtils.fitToSpace((String)params[4], 10, 0, ' '));
            
            //Order Date
            Date orderDate = ((java.util.Date)params[5]);
            
            String orderDateFmt = dateFmt.format(orderDate);
            temp.append(orderDateFmt);
            
            //Order method
            temp.append("I");
            
            //Case type
            temp.append("I");
            
            //Reference
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
            
            // Name and address columns are written only when no case reference is given. In the
            // other branch a single 822-space run takes their place: the widths passed here total
            // 820, leaving 2 for the country code.
            if(xref.trim().equals("")) {
                String title = "";
                if(params[6] != null) {
                    title = (String)params[6];
                }
                
                temp.append(CDSTextUtils.fitToSpace(title, 5, 0, ' '));
                
                //Current Title
                temp.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));
                String firstName = "";
                if(params[7] != null) {
                    firstName = (String)params[7];
                }
                temp.append(CDSTextUtils.fitToSpace(firstName, 50, 0, ' '));
                
                String middleName = "";
                if(params[8] != null) {
                    middleName = (String)params[8];
                }
                temp.append(CDSTextUtils.fitToSpace(middleName, 50, 0, ' '));
                
                String lastName = "";
                if(params[9] != null) {
                    lastName = (String)params[9];
                }
                temp.append(CDSTextUtils.fitToSpace(lastName, 50, 0, ' '));
                
                //ORG
                temp.append(CDSTextUtils.fitToSpace((String)params[10], 100, 0, ' '));
                
                String address2 = "";
                if(params[11] != null) {
                    address2 = (String)params[11];
                }
                temp.append(CDSTextUtils.fitToSpace(address2, 100, 0, ' '));
                
                String address3 = "";
                if(params[12] != null) {
                    address3 = (String)params[12];
                }
                temp.append(CDSTextUtils.fitToSpace(address3, 100, 0, ' '));
                
                String address4 = "";
                if(params[13] != null) {
                    address4 = (String)params[13];
                }
                temp.append(CDSTextUtils.fitToSpace(address4, 100, 0, ' '));
                
                String address5 = "";
                if(params[14] != null) {
                    address5 = (String)params[14];
                }
                temp.append(CDSTextUtils.fitToSpace(address5, 100, 0, ' '));
                
                temp.append(CDSTextUtils.fitToSpace((String)params[15], 50, 0, ' '));
                
                String province = "";
                if(params[16] != null) {
                    province = (String)params[16];
                }
                
                temp.append(CDSTextUtils.fitToSpace(province, 50, 0, ' '));
                
                // Country comes from the last slot, params[39], outside the sequence of the other
                // address slots.
                Integer countryId = (Integer)params[39];
                
                String countryCode = CDSTextUtils.getCountryCode(countryId);
                // Appended without width fitting, so its length is whatever getCountryCode
                // returns.
                temp.append(countryCode.toUpperCase()); //Country Code needs to be ISO Alpha code
                
                temp.append(CDSTextUtils.fitToSpace((String)params[17], 15, 0, ' '));
            } else {
                temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));
            }
            
            //Email Address
            temp.append(CDSTextUtils.fitToSpace((String)params[18], 100, 0, ' '));
            
            //Mobile Phone
            String mobilePhone = "";
            if(params[19] != null) {
                mobilePhone = (String)params[19];
            }
            temp.append(CDSTextUtils.fitToSpace(mobilePhone, 15, 0, ' '));
            
            //Day Telephone
            String homePhone = "";
            if(params[20] != null) {
                homePhone = (String)params[20];
            }
            temp.append(CDSTextUtils.fitToSpace(homePhone, 15, 0, ' '));
            
            //Date of birth
            String birthDateFmt = "";
            
            if(params[21] != null) {
                Date birthDate = (Date)params[21];
                birthDateFmt = dateFmt.format(birthDate);
            }
            
            // Empty when params[21] is null, giving an all-blank 8-character column.
            temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 8, 0, ' '));
            
            //Discontinued DMD
            temp.append((String)params[22]);
            
            //Language
            String languageCode = (String)params[23];
            String languageVal = "";
            
            // params[23] must be non-null. Codes other than EN and FR leave languageVal empty, so
            // this column then adds no character.
            if(languageCode.equals(ENGLISH_LANGUAGE_CODE)) languageVal = "E";
            else if(languageCode.equals(FRENCH_LANGUAGE_CODE)) languageVal = "F";
            
            temp.append(languageVal);
            
            //Residual footnote
            
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
            
            Integer paymentType = (Integer)params[24];
            
            // The US locale fixes '.' as the separator formatAmount looks for. Grouping is turned
            // off so no commas appear, and two fraction digits are forced, e.g. 12.5 becomes
            // "12.50", then "1250".
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
            numberFormat.setGroupingUsed(false);
            numberFormat.setMinimumFractionDigits(2);
            
            // By the widths passed, both branches span 49 characters: 7+6+1+6+2+2+24+1 for cards
            // and 13+7+4+24+1 otherwise.
            if(paymentType.intValue() == CC_PAYMENT_TYPE) {
                Double paymentAmt = CDSTextUtils.castAmount(params[25]);
                
                temp.append(CDSTextUtils.fitToSpace(formatAmount(numberFormat.format(paymentAmt)), 7, 1, '0'));
                
                Date depositDate = (Date)params[26];
                String depositDateFmt = dateFmt2.format(depositDate);
                
                temp.append(depositDateFmt);
                
                Integer ccType = (Integer)params[27];
                
                String ccTypeStr = " ";
                
                if(ccType.intValue() == MASTERCARD_CC_TYPE) ccTypeStr = "M";
                else if(ccType.intValue() == VISA_CC_TYPE) ccTypeStr = "V";
                else if(ccType.intValue() == AMEX_CC_TYPE) ccTypeStr = "A";
                else if(ccType.intValue() == DINERS_CC_TYPE) ccTypeStr = "D";
                
                temp.append(ccTypeStr);
                
                temp.append(CDSTextUtils.fitToSpace((String)params[28], 6, 0, ' ')); //Card approval code
                
                // The same key index decrypts the expiry month, the expiry year and the card
                // number.
                String keyIndex = (String)params[29];
                
                String expMonth = (String)params[30];
                String decryptExpMonth = PCICryptWrapper.getInstance().decryptText(expMonth, keyIndex);
                
                temp.append(CDSTextUtils.fitToSpace(decryptExpMonth, 2, 1, '0')); //Card Expiry Month
                
                String expYear = (String)params[31];
                String decryptExpYear = PCICryptWrapper.getInstance().decryptText(expYear, keyIndex);
                
                // Takes the third and fourth characters, so a four-digit year yields its last two
                // digits; a decrypted value shorter than four characters throws
                // StringIndexOutOfBoundsException.
                temp.append(decryptExpYear.substring(2,4)); //Card Expiry Year
                
                String cardNumber = (String)params[32];
                String decryptCardNumber = PCICryptWrapper.getInstance().decryptText(cardNumber, keyIndex);
                
                temp.append(CDSTextUtils.fitToSpace(decryptCardNumber, 24, 0, ' '));
                
                temp.append("1"); //Deposit Authorised
            } else {
                // Non-card layout, in card-block order: the 13 zeros cover the 7-digit amount and
                // 6-digit deposit date; the 7 spaces cover the card type and 6-character approval
                // code; "0" marks the deposit as not authorised.
                temp.append(CDSTextUtils.fitToSpace("0", 13, 1, '0'));
                temp.append(CDSTextUtils.fitToSpace(" ", 7, 0, ' '));
                temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0')); //Card Expiry Month and Year
                temp.append(CDSTextUtils.fitToSpace(" ", 24, 0, ' '));
                
                temp.append("0");
            }
            
            temp.append(CDSTextUtils.fitToSpace((String)params[33], 17, 0, ' '));
            
            String productType = (String)params[34];
            
            //Product Type (allow for null)
            if(productType == null) productType = " ";
            // Appended as it is, so only a one-character value keeps later columns aligned; null
            // becomes one space.
            temp.append(productType);
            
            temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));
            
            // Each list is split on single spaces. Quantity, price and shipping are read at the
            // same index as the product code, so each needs at least as many entries as
            // prodCodeArr within the first six, or ArrayIndexOutOfBoundsException is thrown.
            String[] prodCodeArr = ((String)params[35]).split(" ");
            String[] quantityArr = ((String)params[36]).split(" ");
            String[] subPriceArr = ((String)params[37]).split(" ");
            String[] subShippingArr = ((String)params[38]).split(" ");
            
            // Every slot spans 42 characters either way: 7+1+2+7+1+7+5+10+1+1 when filled and
            // 7+1+9+1+22+1+1 when empty. Product codes beyond the sixth are ignored.
            for(int i = 0; i < PRODUCT_DIMENSION; i++) {
                if(i < prodCodeArr.length) {
                    temp.append(CDSTextUtils.fitToSpace(prodCodeArr[i], 7, 0, ' '));
                    temp.append(" "); //Gap
                    
                    temp.append(CDSTextUtils.fitToSpace(quantityArr[i], 2, 1, '0'));
                    // Prices go to formatAmount as they are, so each must already contain a '.'
                    // followed by at least two digits, e.g. "9.99" becomes "999".
                    temp.append(CDSTextUtils.fitToSpace(formatAmount(subPriceArr[i]), 7, 1, '0'));
                    
                    // A card payment marks every filled slot with "1"; other payments leave a
                    // blank.
                    if(paymentType.intValue() == CC_PAYMENT_TYPE) {
                        temp.append("1"); //Authorization Number
                    } else {
                        temp.append(" ");
                    }
                    
                    temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0')); //Per copy charge
                    temp.append(CDSTextUtils.fitToSpace(formatAmount(subShippingArr[i]), 5, 1, '0'));
                    temp.append(CDSTextUtils.fitToSpace("0", 10, 1, '0')); //INTERNATIONALORDERNUMBER
                    temp.append("Y"); //Charge Indicator
                    temp.append("0"); //SOURCE CODE EXTENSION
                } else {
                    temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
                    temp.append(" "); //Gap
                    
                    temp.append(CDSTextUtils.fitToSpace("0", 9, 1, '0'));
                    temp.append(" "); //GAP
                    
                    temp.append(CDSTextUtils.fitToSpace("0", 22, 1, '0'));
                    temp.append(" "); //GAP
                    
                    temp.append("0");
                }
            }
            
            // The closing block is constant zero counters and blank runs, so the record's total
            // length depends only on the widths passed above and the lengths of values appended
            // unfitted.
            temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));
            temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));
            temp.append(CDSTextUtils.fitToSpace(" ", 275, 0, ' '));
            
            temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));
            temp.append(CDSTextUtils.fitToSpace(" ", 75, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("0", 3, 1, '0'));
            temp.append(" "); //Gap
            
            temp.append(CDSTextUtils.fitToSpace("0", 6, 1, '0'));
            temp.append(CDSTextUtils.fitToSpace(" ", 30787, 0, ' '));
            
            // The record holds decrypted card data, so it is not written to the log
            System.out.println("End OrderRecordSG");
            
            return temp.toString();
        } else {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }        
    }
    
    /**
     * Removes the decimal point by joining the digits before it to the next two after it, e.g.
     * "1250.00" gives "125000" and "3.456" gives "345". Input without a '.', or with fewer than
     * two digits after it, throws StringIndexOutOfBoundsException.
     */
    public String formatAmount(String amount) {
        StringBuffer amountBuf = new StringBuffer();
        
        int decimalIx = amount.indexOf('.');
        
        amountBuf.append(amount.substring(0, decimalIx));
        amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3));
        
        return amountBuf.toString();
    }    
}
