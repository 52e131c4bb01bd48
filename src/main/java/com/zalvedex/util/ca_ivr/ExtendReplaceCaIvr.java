package com.zalvedex.util.ca_ivr;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This TextConverter will be used with the TextBeanAdapter to convert application data
 * to the fixed record layout needed for the Data transport to CA marketing
 */
public class ExtendReplaceCaIvr implements TextConverter {

    public static final String ENGLISH_LANGUAGE_CODE = "EN";
    public static final String FRENCH_LANGUAGE_CODE = "FR";
    public static final int CC_PAYMENT_TYPE = 2;
    public static final int MASTERCARD_CC_TYPE = 1;
    public static final int VISA_CC_TYPE = 2;
    public static final int AMEX_CC_TYPE = 4;
    public static final int DINERS_CC_TYPE = 5;
    public static final int PRODUCT_DIMENSION = 6;

    /**
     * Builds one fixed-width record from exactly 37 positional values; every field is appended in
     * a set order and width, so inserting, removing or resizing any append shifts all later
     * columns. Index 28 is never read.
     */
    public String convert(Object params[]) throws IllegalArgumentException {
        System.out.println("Start OrderRecordCA");
        if (params == null || params.length != 37) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        StringBuffer temp = new StringBuffer();
        SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");
        SimpleDateFormat dateFmt2 = new SimpleDateFormat("ddMMyy");

        // Cast fails with ClassCastException and a null here throws NullPointerException; only
        // params[0] and a few others tolerate null.
        Integer orderId = (Integer) params[2];
        temp.append(CDSTextUtils.fitToSpace(orderId.toString(), 10, 1, '0'));

        String acctNum = "";
        if (params[0] != null) {
            acctNum = (String) params[0];
        }
        temp.append(CDSTextUtils.fitToSpace(acctNum, 11, 1, '0'));

        // ignore Merchant Id
        temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));

        // tran code
		String tranCode = ((Integer) params[1]).toString();
		temp.append(CDSTextUtils.fitToSpace(tranCode, 4, 0, ' '));


        // print date
        temp.append(CDSTextUtils.fitToSpace((String) params[36], 10, 0, ' '));

        // Contact end Date
        temp.append(CDSTextUtils.fitToSpace("", 10, 0, ' '));

        // Order date
        Date orderDate = (Date) params[3];
        String orderDateFmt = dateFmt.format(orderDate);
        temp.append(CDSTextUtils.fitToSpace(orderDateFmt, 8, 0, ' '));

        //order Source code
        temp.append("I");
        // solicitation code
        temp.append("I");
        // Campaign Source
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

        // acctnum is absent; all name and address fields are written.
        if (acctNum.trim().equals("")) {
            //title
            String title = "";
            if (params[4] != null) {
                title = (String) params[4];
            }
            temp.append(CDSTextUtils.fitToSpace(title, 5, 0, ' '));

            //Company
            temp.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));

            //First Name
            String firstName = "";
            if (params[5] != null) {
                firstName = (String) params[5];
            }
            temp.append(CDSTextUtils.fitToSpace(firstName, 50, 0, ' '));

            //Middle Name
            String middleName = "";
            if (params[6] != null) {
                middleName = (String) params[6];
            }
            temp.append(CDSTextUtils.fitToSpace(middleName, 50, 0, ' '));

            //Last Name
            String lastName = "";
            if (params[7] != null) {
                lastName = (String) params[7];
            }
            temp.append(CDSTextUtils.fitToSpace(lastName, 50, 0, ' '));

            //Address 1
            temp.append(CDSTextUtils.fitToSpace((String) params[8], 100, 0, ' '));

            //Address 2
            String address2 = "";
            if (params[9] != null) {
                address2 = (String) params[9];
            }
            temp.append(CDSTextUtils.fitToSpace(address2, 100, 0, ' '));

            //Address 3
            String address3 = "";
            if (params[10] != null) {
                address3 = (String) params[10];
            }
            temp.append(CDSTextUtils.fitToSpace(address3, 100, 0, ' '));

            //Address 4
            temp.append(CDSTextUtils.fitToSpace("", 100, 0, ' '));

            //Address 5
            temp.append(CDSTextUtils.fitToSpace("", 100, 0, ' '));

            //city
            temp.append(CDSTextUtils.fitToSpace((String) params[11], 50, 0, ' '));

            //province
            String province = "";
            if (params[12] != null) {
                province = (String) params[12];
            }
            temp.append(CDSTextUtils.fitToSpace(province, 50, 0, ' '));

            //Country
            Integer countryId = (Integer) params[13];
            String countryCode = CDSTextUtils.getCountryCode(countryId);
            temp.append(CDSTextUtils.fitToSpace(countryCode.toUpperCase(), 2, 0, ' '));

            //Postal code
            temp.append(CDSTextUtils.fitToSpace((String) params[14], 15, 0, ' '));
        }
        // no address fields
        else {
            // Must equal the total width of the name and address block above
            // (5+50+50+50+50+100*5+50+50+2+15 = 822) so both branches keep later columns aligned.
            temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));
        }

        temp.append(CDSTextUtils.fitToSpace((String) params[15], 100, 0, ' '));

        //ignore agent name
        temp.append(CDSTextUtils.fitToSpace("", 15, 0, ' '));

        // Phone number
        String homePhone = "";
        if (params[16] != null) {
            homePhone = (String) params[16];
        }
        temp.append(CDSTextUtils.fitToSpace(homePhone, 15, 0, ' '));

        //ignore Order end date
        temp.append(CDSTextUtils.fitToSpace("", 8, 0, ' '));

        // Channel Code
        temp.append(CDSTextUtils.fitToSpace((String) params[17], 1, 0, ' '));

        // Language Code
        String languageCode = (String) params[18];
        String languageVal = " ";
        // languageCode must not be null; any code other than EN or FR writes a single blank.
        if (languageCode.equals(ENGLISH_LANGUAGE_CODE)) {
            languageVal = "E";
        } else if (languageCode.equals(FRENCH_LANGUAGE_CODE)) {
            languageVal = "F";
        }
        temp.append(languageVal);

        //ignore Dealer Number
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

        // Payment type
        Integer paymentType = (Integer) params[19];

        // Uses a fixed locale so the decimal separator is always '.', which formatAmount
        // depends on.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        // Guarantees at least two fraction digits for formatAmount; the default maximum of three
        // can still leave a third digit, which formatAmount drops. Example: 12.5 formats as
        // "12.50", giving "1250".
        numberFormat.setMinimumFractionDigits(2);

        if (paymentType.intValue() == CC_PAYMENT_TYPE) {
            // Order Total
            Double paymentAmt = CDSTextUtils.castAmount(params[20]);
            // Amount goes out in cents without a decimal point, left-padded with zeros to 7
            // characters.
            temp.append(CDSTextUtils.fitToSpace(formatAmount(numberFormat.format(paymentAmt)), 7, 1, '0'));

            // Payment date
            Date depositDate = (Date) params[21];
            String depositDateFmt = dateFmt2.format(depositDate);
            temp.append(CDSTextUtils.fitToSpace(depositDateFmt, 6, 0, ' '));

            // CC Type
            Integer ccType = (Integer) params[22];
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

            //Cc Approval Code
            temp.append(CDSTextUtils.fitToSpace((String) params[23], 6, 0, ' '));

            //Decrypt the credit card params
            //Get the key index
            String keyIndex = (String) params[24];

            // Cc Exp Month
            String expMonth = (String) params[25];
            // All three card fields are decrypted with the same key index from params[24].
            String decryptExpMonth = PCICryptWrapper.getInstance().decryptText(expMonth, keyIndex);
            temp.append(CDSTextUtils.fitToSpace(decryptExpMonth, 2, 1, '0'));

            //Cc Exp Year
            String expYear = (String) params[26];
            String decryptExpYear = PCICryptWrapper.getInstance().decryptText(expYear, keyIndex);
            // Keeps only the last two digits of a four-digit year, e.g. "2027" becomes "27"; a
            // decrypted value shorter than 4 characters throws StringIndexOutOfBoundsException.
            temp.append(CDSTextUtils.fitToSpace(decryptExpYear.substring(2, 4), 2, 1, '0'));

            //Credit card Number
            String cardNumber = (String) params[27];
            String decryptCardNumber = PCICryptWrapper.getInstance().decryptText(cardNumber, keyIndex);
            temp.append(CDSTextUtils.fitToSpace(decryptCardNumber, 24, 0, ' '));

            // Marks the record as a credit card payment; the charge branch writes "0" in the same
            // position.
            temp.append("1");

        } else {
            // for charge order
            // Order Total
            temp.append(CDSTextUtils.fitToSpace("0", 13, 1, '0'));

            // Payment date
            temp.append(CDSTextUtils.fitToSpace(" ", 7, 0, ' '));

            // ignore CC Type
            temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));

            // ignore Cc Approval Code
            temp.append(CDSTextUtils.fitToSpace(" ", 24, 0, ' '));

            temp.append("0");

        }

        // ignore Agent Name
        temp.append(CDSTextUtils.fitToSpace(" ", 17, 0, ' '));

        // ignore First Sale Code
        temp.append(" ");

        // ignore Second Sale Code
        temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));

        // ignore Third Sale Code
        temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));

        // Product, quantity, subscription and dimension lists are single-space separated and read
        // by position; quantityArr is indexed with the product index, so it needs at least as many
        // entries as prodCodeArr. The subscription and dimension arrays are split but never used.
        String[] prodCodeArr = ((String) params[29]).split(" ");
        String[] quantityArr = ((String) params[30]).split(" ");
        String[] subscriptionCodeArr = ((String) params[31]).split(" ");
        String[] dimensionArr = ((String) params[32]).split(" ");

        // Always writes exactly six product slots; entries past the sixth product are dropped and
        // missing ones are zero-filled.
        for (int i = 0; i < PRODUCT_DIMENSION; i++) { // for 6 dimensions
            if (i < prodCodeArr.length) {
                // Plan1 - item code
                if (prodCodeArr[i] == null || "null".equalsIgnoreCase(prodCodeArr[i])) {
                    // Accepts a literal "null" token from the joined string as an empty product
                    // and writes "0".
                    prodCodeArr[i] = "0";
                }
                temp.append(CDSTextUtils.fitToSpace(prodCodeArr[i], 7, 0, '0'));
                temp.append(" ");

                // no. of subs
                if (quantityArr[i] == null || "null".equalsIgnoreCase(quantityArr[i])) {
                    quantityArr[i] = "0";
                }
                temp.append(CDSTextUtils.fitToSpace(quantityArr[i], 2, 1, '0'));

                // plan1 price
                temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

                // Subscription Code
                if (paymentType.intValue() == CC_PAYMENT_TYPE) {
                    temp.append("1");
                } else {
                    temp.append(" "); // no subsCode for charge
                }

                // ignore Plan2 price
                temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

                // Pay Plan
                temp.append(CDSTextUtils.fitToSpace("0", 5, 1, '0'));

                // ignore customer ID
                temp.append(CDSTextUtils.fitToSpace("0", 10, 1, '0'));
                // Each used slot is 7+1+2+7+1+7+5+10+1+1 = 42 characters, matching the
                // 7+1+9+1+22+1+1 = 42 of an empty slot.
                temp.append("Y");

                // package ID
                temp.append("0");

            } else {
                // Product code
                temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

                temp.append(" "); // space delimiter
                // Quantity of product
                temp.append(CDSTextUtils.fitToSpace("0", 9, 1, '0'));

                temp.append(" "); // space delimiter
                // Unit Price
                temp.append(CDSTextUtils.fitToSpace("0", 22, 1, '0'));

                temp.append(" "); // space delimiter
                // Renewal Indicator
                temp.append("0");
            }
        }

        // ignore Account Balance
        temp.append(CDSTextUtils.fitToSpace("0", 19, 1, '0'));

        // ignore Expiration Date
        temp.append(CDSTextUtils.fitToSpace(" ", 3, 0, ' '));

        // ignore Access Number
        temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));

        // ignore Renewal Notice
        temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));

        // ignore Notice of Expiry Activated
        temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));

        // ignore Term, Free Text and Issue Count field
        temp.append(CDSTextUtils.fitToSpace(" ", 272, 0, ' '));

        // ignore Total value
        temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

        // ignore Subscriber Class code field
        temp.append(CDSTextUtils.fitToSpace(" ", 65, 0, ' '));

        // ignore Additional Sale Indicator field
        temp.append(CDSTextUtils.fitToSpace("0", 3, 1, '0'));

        // ignore GST
        temp.append(" ");
        temp.append(CDSTextUtils.fitToSpace("0", 6, 1, '0'));

        // ignore Card Name
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

        temp.append(CDSTextUtils.fitToSpace(" ", 833, 0, ' '));

        // ignore Customer type field
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

        //Spare
        temp.append(CDSTextUtils.fitToSpace(" ", 9810, 0, ' '));

        // Unlike params[34], this one tolerates null and defaults to zero.
        String numOrder = (String) params[33];
        if (numOrder == null)
            numOrder = "0";

        // ignore Number of Orders for all time
        temp.append(CDSTextUtils.fitToSpace(numOrder, 3, 1, '0'));

        // ignore LIFO cumulative bits
        temp.append(CDSTextUtils.fitToSpace((String) params[34], 3, 1, '0'));

        // missing issuecode
        String missingIssue = (String) params[35];
        // Values longer than the 4-character field are replaced by blanks rather than truncated;
        // shorter ones are zero-padded on the left.
        if (missingIssue == null || missingIssue.length() > 4) {
            missingIssue = " ";
            temp.append(CDSTextUtils.fitToSpace(missingIssue, 4, 0, ' '));
        } else {
            temp.append(CDSTextUtils.fitToSpace(missingIssue, 4, 1, '0'));
        }

        // Spare field
        temp.append(CDSTextUtils.fitToSpace(" ", 9990, 0, ' '));

        // the record holds the decrypted card data, so it is not logged
        System.out.println("End OrderRecordCaIvr");
        // Conversion runs over the whole record, so every field, including names and addresses, is
        // sent upper-cased.
        return convertCharacters(temp);
    }


    /**
     * Strip the decimal point, keeping two decimal places
     */
    public String formatAmount(String amount) {
        StringBuffer amountBuf = new StringBuffer();
        // Assumes a '.' is present and at least two digits follow it; otherwise substring throws
        // StringIndexOutOfBoundsException. Example: "1234.56" becomes "123456".
        int decimalIx = amount.indexOf('.');
		/* Get the dollars/full amount */
        amountBuf.append(amount.substring(0, decimalIx));
		/* amount after decimal; only 2 decimal places supported */
        amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3));
        return amountBuf.toString();
    }

    /**
     * Replace accented French letters with plain ones and upper-case the rest
     */
    public String convertCharacters(StringBuffer inString) {
        // Each input character yields exactly one output character, so the record length and
        // column positions are unchanged.
        StringBuffer outString = new StringBuffer();
        int length = inString.length();
        for (int i = 0; i < length; ++i) {
            switch (inString.charAt(i)) {
                case 'À':
                case 'Â':
                case 'à':
                case 'â':
                    outString.append('A');
                    break;
                case 'È':
                case 'É':
                case 'Ê':
                case 'Ë':
                case 'è':
                case 'é':
                case 'ê':
                case 'ë':
                    outString.append('E');
                    break;
                case 'Î':
                case 'Ï':
                case 'î':
                case 'ï':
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
                case 'Ç':
                case 'ç':
                    outString.append('C');
                    break;
                default:
                    // Covers letters with no mapping above; other characters such as digits and
                    // spaces pass through unchanged.
                    char upperCaseChar = Character.toUpperCase(inString.charAt(i));
                    outString.append(upperCaseChar);
            }
        }
        return outString.toString();
    }
}
