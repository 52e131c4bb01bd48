/*
 * Turns one 44-entry order row into a single semicolon-separated text line, one field per entry,
 * in a fixed column order. convert reads each entry by index, writes a single space for a null
 * value, and appends ';' after every field except the last. The card number and the expiry month
 * and year are decrypted through the PCICryptWrapper singleton with the key index held in
 * params[42]. format pads the expiry month to two digits. formatAmount turns a decimal amount
 * string into a string with no decimal point.
 */
package com.zalvedex.util.edm.capaid;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;

public class OrderRecordCAPaid implements TextConverter {

    public static final String ENGLISH_LANGUAGE_CODE = "EN";
    public static final String FRENCH_LANGUAGE_CODE = "FR";
    public static final int CC_PAYMENT_TYPE = 2;

    public static final int MASTERCARD_CC_TYPE = 1;
    public static final int VISA_CC_TYPE = 2;
    public static final int AMEX_CC_TYPE = 4;
    public static final int DINERS_CC_TYPE = 5;
    public static final int PRODUCT_DIMENSION = 6;

    /**
     * Each entry is cast to the type its column expects (String, Integer or Double), so an entry
     * of another runtime type throws ClassCastException and no record is returned. Any exception
     * thrown partway through abandons the partly built buffer.
     */
    public String convert(Object[] params) throws IllegalArgumentException {
        System.out.println("Start OrderRecordCAPaid");
        // A null array and an array of any other length both reach the IllegalArgumentException at
        // the end instead of producing a partial record.
        if (params != null && params.length == 44) {

            StringBuffer temp = new StringBuffer();
            SimpleDateFormat boneYardFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat cardDateFormat = new SimpleDateFormat("MMyyyy");

            // parse ediId/titles
            System.out.println("initiated temp: " + temp);
            // The null-to-space rule keeps every column present, so a null value still yields " ;"
            // and later fields stay at the same position in the line.
            if ((String) params[0] != null) {
                temp.append((String) params[0]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");


            // OrderDate
            String edmOrderDate = (params[1]).toString();
            // Keeps the first 19 characters of the value's text, enough for a "yyyy-MM-dd
            // HH:mm:ss" form. A null params[1] throws NullPointerException, and text shorter than
            // 19 characters throws StringIndexOutOfBoundsException, because this field has no null
            // fallback before the cut.
            String edmOrderDateFmt = edmOrderDate.substring(0, 19);
            if (edmOrderDateFmt != null) {
                temp.append(edmOrderDateFmt);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            System.out.println("temp after edmOrderDateFmt: " + temp);

            // ProductId
            if ((Integer) params[2] != null) {
                // StringBuffer.append(Object) writes the Integer's decimal text, so 3 becomes "3".
                temp.append((Integer) params[2]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Product Quantity
            if ((Integer) params[3] != null) {
                temp.append((Integer) params[3]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Bill generate Date
            if ((String) params[4] != null) {
                temp.append((String) params[4]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // SourceCode
            if ((String) params[5] != null) {
                temp.append((String) params[5]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Sales Channel
            if ((String) params[6] != null) {
                temp.append((String) params[6]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Home Phone
            if ((String) params[7] != null) {
                temp.append((String) params[7]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Business Phone
            if ((String) params[8] != null) {
                temp.append((String) params[8]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Phone Ext.
            if ((String) params[9] != null) {
                temp.append((String) params[9]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // FirstName
            if ((String) params[10] != null) {
                temp.append((String) params[10]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // LastName
            if ((String) params[11] != null) {
                temp.append((String) params[11]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // CityAddress
            if ((String) params[12] != null) {
                temp.append((String) params[12]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Province
            if ((String) params[13] != null) {
                temp.append((String) params[13]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Postal Code
            if ((String) params[14] != null) {
                temp.append((String) params[14]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Country
            if ((String) params[15] != null) {
                temp.append((String) params[15]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Address Line 1
            if ((String) params[16] != null) {
                temp.append((String) params[16]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Address Line 2
            if ((String) params[17] != null) {
                temp.append((String) params[17]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Type
            if ((String) params[18] != null) {
                temp.append((String) params[18]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Email Address
            if ((String) params[20] != null) {
                // The email address (index 20) is written before the language code (index 19), so
                // the output column order differs from the array order here.
                temp.append((String) params[20]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Language Code
            if ((String) params[19] != null) {
                temp.append((String) params[19]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Credit Card Holder Name
            if ((String) params[21] != null) {
                temp.append((String) params[21]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // CC Type (Department)
            if ((String) params[23] != null) {
                // The field after the card holder name comes from index 23, not 22.
                temp.append((String) params[23]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // An Error Message
            if ((String) params[24] != null) {
                temp.append((String) params[24]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Total Value
            if ((String) params[25] != null) {
                temp.append((String) params[25]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Product Online
            if ((String) params[26] != null) {
                temp.append((String) params[26]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Balance Due
            if ((String) params[27] != null) {
                temp.append((String) params[27]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Card number, decrypted with the given key index
            String encCardNumber = (String) params[28];
            // The same key index is used to decrypt the card number and both expiry parts below.
            String keyIndex = (String) params[42];
            String cardNumber;
            // When the card number or key index is null, a blank value and its ';' are written,
            // so the record keeps its usual column count.
            if (encCardNumber != null && keyIndex != null) {
                cardNumber =
                    PCICryptWrapper.getInstance().decryptText(encCardNumber, keyIndex);
                // A null result from decryptText gives a blank field, the same as a missing input.
                if (cardNumber != null) {
                    temp.append(cardNumber);
                }
                else {
                    temp.append(" ");
                }
                temp.append(";");
            }
            else {
                temp.append(" ");
                temp.append(";");
            }

            // Credit Card Expiration
            String expYear = "";
            if ((String) params[29] != null) {
                // Each expiry part is decrypted only when its encrypted input is present.
                // Otherwise it stays "", which the month check below treats as absent.
                expYear =
                    PCICryptWrapper.getInstance().decryptText((String) params[29], keyIndex);
            }
            String expMonth = "";
            if ((String) params[30] != null) {
                expMonth =
                    PCICryptWrapper.getInstance().decryptText((String) params[30], keyIndex);
            }
            String expirationDate = "";
            // An empty month, including a null params[30], leaves the field blank. A non-numeric
            // month makes parseInt throw NumberFormatException and aborts the whole record.
            String expMonths = null;
            if (!"".equals(expMonth)) {
                // The decrypted month must be plain digits, for example "7" or "12". format then
                // pads it, so "7" becomes "07" and "12" stays "12".
                int monthNumber = Integer.parseInt(expMonth);
                expMonths = format(monthNumber);
            }

            // expMonths is null only when the month is empty.
            if (expMonths != null && expYear != null) {
                // The field is the two-digit month followed directly by the decrypted year text,
                // with no separator. For example, "07" and a year "yyyy" give "07yyyy".
                expirationDate = expMonths + expYear;
                temp.append(expirationDate);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Credit Card Type
            if ((Integer) params[31] != null) {
                temp.append((Integer) params[31]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Auth Code
            if ((String) params[32] != null) {
                temp.append((String) params[32]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // AVS Result
            if ((String) params[33] != null) {
                temp.append((String) params[33]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Unit Price
            Double unitPrice = (Double) params[34];
            if (unitPrice != null) {
                // Amounts use Double.toString, so 12.5 prints as "12.5" and 10.0 prints as "10.0".
                // No fixed number of decimals or rounding is applied.
                temp.append(unitPrice);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Shipping Amount
            Double shippinPrice = (Double) params[35];
            if (shippinPrice != null) {
                temp.append(shippinPrice);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Discount
            Double discount = (Double) params[36];
            if (discount != null) {
                temp.append(discount);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Tax1
            Double tax1 = (Double) params[37];
            if (tax1 != null) {
                temp.append(tax1);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Tax2
            Double tax2 = (Double) params[38];
            if (tax2 != null) {
                temp.append(tax2);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Order Amount
            Double orderAmount = (Double) params[39];
            if (orderAmount != null) {
                temp.append(orderAmount);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Currency Code
            if ((String) params[40] != null) {
                temp.append((String) params[40]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Trxn ID
            if ((String) params[41] != null) {
                temp.append((String) params[41]);
            }
            else {
                temp.append(" ");
            }
            temp.append(";");

            // Auth Date
            if (params[43] != null) {
                String authDate = (params[43]).toString();
                String authDateFmt = authDate.substring(0, 19);
                temp.append(authDateFmt);
            }
            else {
                temp.append(" ");
            }

            return temp.toString();
        }
        else {
            // The message does not say the expected count of 44.
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
    }


    /**
     * Removes the decimal point and keeps exactly two digits after it. For example, "12.34" gives
     * "1234" and "12.345" gives "1234", because the third decimal is dropped. A string without '.'
     * makes indexOf return -1 and substring(0, -1) throw. A string with fewer than two digits
     * after the point, such as "12.3", throws because the end index passes the length.
     */
    public String formatAmount(String amount) {
        StringBuffer amountBuf = new StringBuffer();
        int decimalIx = amount.indexOf('.');
        amountBuf.append(amount.substring(0, decimalIx));
        amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3));
        return amountBuf.toString();
    }

    /**
     * Values below 10 get a leading "0", so 7 gives "07". Values of 10 and above are returned as
     * their plain decimal text.
     */
    public String format(int m) {
        if (m < 10) {
            return "0" + m;
        }
        else {
            return "" + m;
        }
    }
}
