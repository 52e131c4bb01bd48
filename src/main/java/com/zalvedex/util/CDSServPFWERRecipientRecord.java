package com.zalvedex.util;

/**
 * This is the converter class that converts the order detail object to a fixed length CDS Serv PF Wer record as
 * specified in the interface document.
 * 
 */
public class CDSServPFWERRecipientRecord implements TextConverter {

    //
    // constants for order type
    //
    /**
     * Constant for own order
     */
    public static final int ORDER_TYPE_OWN = 1;

    /**
     * Constant for gift order
     */
    public static final int ORDER_TYPE_GIFT = 2;

    //
    // constants for payment type
    //
    /**
     * Constant for paybill me payment type
     */
    public static final int PAY_TYPE_BILL_ME = 1;

    /**
     * Constant for prepaid payment type
     */
    public static final int PAY_TYPE_PAID = 2;

    /**
     * Constant for accrual payment type
     */
    public static final int PAY_TYPE_ACC = 3;

    /**
     * Constant for NCC payment type
     */
    public static final int PAY_TYPE_NCC = 4;

    /**
     * Joins first, optional middle and last name with single spaces before packing and formatting.
     * A null or empty middle name is skipped. A null first name makes the StringBuffer constructor
     * throw NullPointerException, and a null last name is appended as the text "null".
     */
    public String getName(String fname, String mname, String lname) {

        StringBuffer temp = new StringBuffer(fname);
        if (mname != null && !mname.equals("")) {
            temp.append(" " + mname + " " + lname);
        } else {
            temp.append(" " + lname);
        }
        CDSTextUtils.pack(temp);
        return CDSTextUtils.formatName(temp.toString());
    }

    // declare a sequence # for the service which will keep increasing for each invocation
    public int sequenceNo = 1;

    /**
     * Returns the current value and then increments it, so the first call gives 1 and the next
     * gives 2. The counter is a public instance field with no synchronization, so sharing one
     * instance across threads can hand out duplicate numbers.
     */
    public int getSequenceNo() {
        return (sequenceNo++);
    }

    /**
     * This converts an array of objects into a Cds Serv PF WER record. A record is only built for non-own orders.
     * 
     * @param params
     *            this is an Object[] that is used to construct the record. Its members in order are:
     * 
     *            0. order type
     * 
     *            1. first name
     * 
     *            2. middle name
     * 
     *            3. last name
     * 
     *            4. address
     * 
     *            5. apt number
     * 
     *            6. city
     * 
     *            7. state
     * 
     *            8. zip code
     * 
     *            9: phone number
     * 
     *            10. payment type
     * 
     *            11. pay method code
     * 
     *            12. order amount
     * 
     *            13. donor gift
     * 
     *            14. donor gift order id
     * 
     *            15. creditcard type
     * 
     *            16. creditcardnumber
     * 
     *            17. creditcard expiration month
     * 
     *            18. creditcard expiration year
     * 
     *            19. bankcardnumber
     * 
     *            20. no of copies
     * 
     *            21. sequence number
     * 
     *            22. submitted price
     * 
     *            23. Client key code
     * 
     *            24: Offer Res
     * 
     *            25: Interest Code
     * 
     *            Last: Current Key Index
     * 
     * @return the converted string.
     */
    public String convert(Object[] params) throws IllegalArgumentException {
        // Every field the record never varies is pre-padded to its fixed width here. The record
        // layout depends on these widths, so changing one shifts every later column.
        String CLIENT_ABBREVIATION = "RDB";
        String PRODUCT_LINE_ABBREVIATION = "BHE";
        String TRANSACTION_TYPE = "10";
        String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
        String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
        String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 12, 0, ' ');
        String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("", 2, 0, '0');
        String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("", 2, 0, '0');
        String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("", 2, 0, '0');
        String RECORD_TYPE = "O";
        String DELIVERY_METHOD = " ";
        String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " ";
        String TAXES = CDSTextUtils.fitToSpace("", 5, 0, '0');
        String MISCELLANEOUS_CHARGES = CDSTextUtils.fitToSpace("", 5, 0, '0');
        String DISCOUNTS = CDSTextUtils.fitToSpace("", 5, 0, '0');
        String COUPONS = CDSTextUtils.fitToSpace("", 5, 0, '0');
        String PAYMENT_METHOD_INIT = CDSTextUtils.fitToSpace("", 17, 0, ' ');
        String TAX_EXEMPT_CODE = CDSTextUtils.fitToSpace("", 17, 0, ' ');
        String SALES_REPRESENTATIVE_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
        String PAYMENT_METHOD_EXPIRATION_DATE = CDSTextUtils.fitToSpace("", 17, 0, ' ');
        String ORDER_RECEIVE_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
        String BATCH_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
        String BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
        String OLD_BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
        String PRODUCT_SIZE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
        String PRODUCT_STYLE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
        String PRODUCT_COLOR = CDSTextUtils.fitToSpace("", 2, 0, ' ');
        String QUANTITY = "00001";
        String REQUESTED_SHIP_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
        String PRODUCT_PERSONALIZATION = CDSTextUtils.fitToSpace("", 48, 0, ' ');

        // construct the string buffer and start building the record
        StringBuffer temp = new StringBuffer();

        //
        // validate the parameter object array first.
        //
        if ((params != null) && (params.length == 26 || params.length == 27)) {

            int orderType = ((Integer) params[0]).intValue();// order type
            boolean isOwn = (orderType == ORDER_TYPE_OWN);

            // Own orders fall through and return an empty string rather than throwing, so callers
            // get "" for ORDER_TYPE_OWN.
            if (!isOwn) // creates record for gift order only
            {

                temp.append(CLIENT_ABBREVIATION); // client abbreviation
                temp.append(PRODUCT_LINE_ABBREVIATION); // product line
                temp.append(TRANSACTION_TYPE); // transaction type
                temp.append(ACCOUNT_NUMBER); // account number
                String name = getName((String) params[1], (String) params[2], (String) params[3]); // billTo name
                // getName already formats the name, so this second formatName call runs on text
                // that is already formatted.
                name = CDSTextUtils.formatName(name);
                temp.append(CDSTextUtils.fitToSpace(name, 30, 0, ' ')); // ship to name

                // format street and figure out the address1 and address2
                String apt = CDSTextUtils.formatApt((String) params[5]);
                String address1 = CDSTextUtils.formatStreet((String) params[4]);

                temp.append(CDSTextUtils.fitToSpace(address1, 30, 0, ' ')); // ship to address 1

                // now append the second address if any
                if (!apt.trim().equals("")) {
                    temp.append(CDSTextUtils.fitToSpace("APT " + apt, 30, 0, ' ')); // ship to address 2
                } else {
                    temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' ')); // ship to address 2
                }

                // append the 3rd row - no use for third address
                temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));

                StringBuffer city;
                // City, state and phone each treat null as empty. Zip (params[8]) is passed
                // straight to fitToSpace before its null check, so its null handling rests on
                // fitToSpace.
                if (params[6] != null) {
                    city = new StringBuffer(((String) params[6]).toUpperCase());
                } else {
                    city = new StringBuffer("");
                }
                CDSTextUtils.removePunc(city); // no punctuation
                temp.append(CDSTextUtils.fitToSpace(city.toString(), 24, 0, ' ')); // city

                String state;
                if (params[7] != null) {
                    state = ((String) params[7]).toUpperCase();
                } else {
                    state = "";
                }
                state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');
                temp.append(state); // state

                // The zip is trimmed to 6 characters first and then stripped of non-digits. This
                // can leave fewer than 6 digits, which is why it is padded back to width 6 below.
                String zipCode = CDSTextUtils.fitToSpace((String) params[8], 6, 0, ' ');
                if (params[8] != null) {
                    StringBuffer zipBuffer = new StringBuffer(zipCode);
                    CDSTextUtils.removeNonDigits(zipBuffer);
                    zipCode = zipBuffer.toString();
                }
                zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, ' ');
                temp.append(zipCode); // zip code
                temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' ')); // territory/sub-territory

                // format the phone number
                StringBuffer phone;
                if (params[9] != null) {
                    phone = new StringBuffer((String) params[9]);
                    CDSTextUtils.removeNonDigits(phone); // remove all non digits
                } else {
                    phone = new StringBuffer("");
                }
                temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, '0'));
                temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0')); // call for phone number
                temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0')); // business phone number

                temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER); // marketing database account number (forced 11 0)
                temp.append(CLIENT_ACCOUNT_NUMBER); // client account number (forced blanks)
                temp.append(BIRTHDAY_MONTH); // birthday month (forced 00)
                temp.append(BIRTHDAY_DAY); // birthday day (forced 00)
                temp.append(BIRTHDAY_YEAR); // birthday year (forced 00)

                int sequenceNo = ((Integer) params[21]).intValue();// get the sequence no
                // The sequence number comes from params[21], not from getSequenceNo(). The last
                // argument to fitToSpace is 1 here, which looks like right alignment: 42 becomes
                // "0000042".
                temp.append(CDSTextUtils.fitToSpace("" + sequenceNo, 7, 1, '0'));
                temp.append(RECORD_TYPE); // record type

                // find out the payment type
                int paymentType = ((Integer) params[10]).intValue();
                // Only PAY_TYPE_ACC and PAY_TYPE_NCC give the method code "C". PAY_TYPE_BILL_ME,
                // PAY_TYPE_PAID and any unknown value all give "B". The preceding "C" is written
                // for every payment type.
                boolean isCCPassThrough = (paymentType == PAY_TYPE_ACC) || (paymentType == PAY_TYPE_NCC);
                temp.append("C");

                if (isCCPassThrough) {// payment method is CC then we use credit card pass through
                    temp.append("C"); // add method is generic
                } else {
                    temp.append("B"); // all others, it is bill me
                }
                temp.append(CDSTextUtils.fitToSpace((String) params[11], 10, 0, ' ')); // pay
                                                                                       // method
                                                                                       // code
                temp.append("10"); // mailing type (forced 10 - individual)
                temp.append(DELIVERY_METHOD); // delivery method
                temp.append(SHIPPING_AND_HANDLING_CALCULATION_METHOD); // shipping and handling calculation method
                temp.append(TAXES); // taxes (forced zeros)
                String orderAmountString;
                // isOwn is always false inside this branch, so the order amount is always five
                // zeros and params[12] is never read. The same holds for params[22] further down.
                if (isOwn) {
                    if (params[12] != null) {
                        double orderAmountDouble = ((Double) params[12]).doubleValue() * 100;
                        int orderAmountInt = new Double(orderAmountDouble).intValue();
                        orderAmountString = CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt), 5,
                                1, '0'); // order amount
                    } else {
                        orderAmountString = CDSTextUtils.fitToSpace("", 5, 0, '0'); // order amount
                    }
                } else {
                    orderAmountString = CDSTextUtils.fitToSpace("", 5, 0, '0'); // order amount
                }
                temp.append(orderAmountString);
                temp.append(MISCELLANEOUS_CHARGES); // charges
                temp.append(DISCOUNTS); // discounts
                temp.append(COUPONS); // coupons
                String promoKey = "";
                // Three spaces are prefixed, and the field is then cut to one character with what
                // appears to be right alignment. The result is the last character of the interest
                // code, and the prefix stops a short or empty code from failing. For example, an
                // interest code of "A4" yields "4", so promoKey is "4".
                if (params[25] != null
                        && CDSTextUtils.fitToSpace("   " + ((String) params[25]), 1, 1, ' ')
                                .equals("4")) {
                    promoKey = "4";
                }
                temp.append(CDSTextUtils.fitToSpace(promoKey, 17, 0, ' ')); // payment method
                                                                            // init
                temp.append(TAX_EXEMPT_CODE); // tax exempt code
                temp.append(SALES_REPRESENTATIVE_NUMBER); // force the sales rep no.
                // gift indicator
                if (params[13] != null && ((String) params[13]).equalsIgnoreCase("Y")) {
                    temp.append("Y");
                    temp.append(CDSTextUtils.fitToSpace(((Integer) params[14]).toString(), 2, 0,
                            '0'));
                }
                // non gift order
                else {
                    temp.append(" ");
                    temp.append("00");
                }

                // The order number is the client key code followed by the 7-digit sequence. The
                // result is right-fitted to 17 characters. For example, 123 with sequence 42 gives
                // "1230000042", left-padded with zeros to 17.
                String internetOrderNumber = ((Integer) params[23]).toString();
                internetOrderNumber += CDSTextUtils.fitToSpace("" + sequenceNo, 7, 1, '0');
                temp.append(CDSTextUtils.fitToSpace(internetOrderNumber, 17, 1, '0'));

                temp.append(ORDER_RECEIVE_DATE);
                temp.append(BATCH_DATE);
                temp.append(BATCH_NUMBER);
                temp.append(OLD_BATCH_NUMBER);

                // add credit card type and credit card number
                temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.getServPFCCType(((Integer) params[15])), 2,
                        0, ' '));

                String ccNumber = (String) params[16];
                // The key index is the entry after the interest code, and is null when it is not
                // passed.
                String keyIndex = params.length > 26 ? (String) params[26] : null;
                // The card number is decrypted whenever it is non-blank, even if the key index is
                // blank, unlike the expiry fields below.
                if ((ccNumber != null) && !ccNumber.trim().equals("")) {
                    ccNumber = CDSTextUtils.decryptText(ccNumber, keyIndex);
                    temp.append(CDSTextUtils.fitToSpace(ccNumber, 17, 1, '0'));
                } else {
                    temp.append(CDSTextUtils.fitToSpace("", 17, 0, '0'));
                }

                // add the expiration
                String strExpMonth = (String) params[17];
                Integer expMonth = null;
                // If a key index is present, the expiry month and year are decrypted first.
                // Otherwise they are parsed as plain digits. Either way, a non-numeric result
                // throws NumberFormatException.
                if (((keyIndex != null) && !keyIndex.trim().equals(""))) {
                    if ((strExpMonth != null) && !strExpMonth.trim().equals("")) {
                        expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
                    }
                } else {
                    if ((strExpMonth != null) && !strExpMonth.trim().equals("")) {
                        expMonth = Integer.valueOf(strExpMonth);
                    }
                }
                String strExpYear = (String) params[18];
                Integer expYear = null;
                if (((keyIndex != null) && !keyIndex.trim().equals(""))) {
                    if ((strExpYear != null) && !strExpYear.trim().equals("")) {
                        expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
                    }
                } else {
                    if ((strExpYear != null) && !strExpYear.trim().equals("")) {
                        expYear = Integer.valueOf(strExpYear);
                    }
                }

                String ccExp = "";
                // The expiry is written only when both parts exist. If either is missing, the
                // field becomes "0000".
                if (expMonth != null && expYear != null)
                    ccExp = CDSTextUtils.formatCCExp(expMonth, expYear);

                temp.append(CDSTextUtils.fitToSpace(ccExp, 4, 0, '0'));

                // bank card number
                temp.append(CDSTextUtils.fitToSpace((String) params[19], 12, 0, ' '));
                temp.append(PRODUCT_SIZE); // product size
                temp.append(PRODUCT_STYLE); // product style
                temp.append(PRODUCT_COLOR); // product color

                // A null copy count defaults to 1, written as "00001".
                String quantity = "1";// default quantity
                if (params[20] != null) {
                    quantity = ((Integer) params[20]).toString();
                }
                temp.append(CDSTextUtils.fitToSpace(quantity, 5, 1, '0'));

                if (isOwn) {
                    if (params[22] != null) {
                        double orderAmountDouble = ((Double) params[22]).doubleValue() * 100;
                        int orderAmountInt = new Double(orderAmountDouble).intValue();
                        orderAmountString = CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt), 7,
                                1, '0'); // order amount
                    } else {
                        orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0'); // order amount
                    }
                } else {
                    orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0'); // order amount
                }

                // offer res 7 always gets a zero amount
                if (params[24] != null && ((Integer) params[24]).intValue() == 7) {
                    orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0');
                }

                temp.append(orderAmountString);
                temp.append(REQUESTED_SHIP_DATE); // force the date
                temp.append(PRODUCT_PERSONALIZATION); // personalization

                String interestCode = (String) params[25];
                // If the interest code's last character is "4", the code is rewritten to its first
                // character followed by "3", so "A4" becomes "A3". Any characters between the
                // first and last are dropped. A null code passed to fitToSpace relies on
                // fitToSpace's null handling.
                if (CDSTextUtils.fitToSpace(interestCode, 1, 1, ' ').equals("4")) {
                    interestCode = ((String) params[25]).substring(0, 1) + "3";
                }
                temp.append(CDSTextUtils.fitToSpace(interestCode, 20, 0, ' ')); // interest code
            }
        } else {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }

        //
        // return the constructed string
        //

        return (temp.toString());
    }

}
