/*
 * Builds one fixed-length text line for an owner order from a positional Object[] of caller
 * values, appending each field in a set order to a StringBuffer and fitting each to its width with
 * CDSTextUtils.fitToSpace. Most fields are constant blanks or zero runs; the rest come from fixed
 * indexes 0 to 25 of the array, with an optional 27th entry acting as a key index. When that key
 * index is present and not blank, the card number and expiry month and year are passed through
 * CDSTextUtils.decryptText before formatting. convert calls getName to build the name field, and
 * it takes its sequence number from params[21], not from the sequenceNo counter.
 */
package com.zalvedex.util;

/**
 * Text Converter Interface Implementation for the owner record file
 * carrying the account number.
 */
public class CDSServPFOwnerRecordWAccountNo implements TextConverter
{

    // Order Type Ids
    public static final int ORDER_TYPE_OWN = 1;
    public static final int ORDER_TYPE_GIFT = 2;

    // Payment Type Ids
    public static final int PAY_TYPE_BILL_ME = 1;
    public static final int PAY_TYPE_PAID = 2;
    /**
     * Payment types 3 and 4 are the ones convert treats as card pass-through, which picks the
     * letters B or C in the two order and payment code positions.
     */
    public static final int PAY_TYPE_ACC = 3;
    public static final int PAY_TYPE_NCC = 4;

    public CDSServPFOwnerRecordWAccountNo()
    {
            // The counter starts at zero and changes only through incSequenceNo or direct writes
            // to the public field.
            sequenceNo = 0;
    }

    /**
     * Calculates the name(s) corresponding to the given partial names.
     *
     * @param fname String first name
     * @param mname String middle name
     * @param lname String last name
     *
     * @return String combined names.
     */
    public String getName(String fname, String mname, String lname)
    {
        // fname must not be null, because the StringBuffer(String) constructor throws
        // NullPointerException on null; a null or empty middle name drops that part, so "ANN", "",
        // "LEE" gives "ANN LEE" before packing and formatting.
        StringBuffer temp = new StringBuffer(fname);
        if (mname != null && !mname.equals(""))
        {
            temp.append(new StringBuffer(" ").append(mname).append(" ").append(
                lname).toString());
        }
        else
        {
            temp.append(new StringBuffer(" ").append(lname).toString());
        }

        // Packing runs on the joined buffer, so spacing left by blank parts is handled in one
        // place before formatName turns the text into the returned String.
        CDSTextUtils.pack(temp);
        return CDSTextUtils.formatName(temp.toString());
    }

    // Sequence number counter.
    public int sequenceNo;

    /**
     * This methods gets the sequence number.
     *
     * @return int number representing the sequence.
     */
    public int getSequenceNo()
    {
        return sequenceNo;
    }

    /**
     * This method increases the sequence by one.
     */
    public void incSequenceNo()
    {
        // No bound is checked, so incrementing past Integer.MAX_VALUE wraps to a negative value.
        sequenceNo++;
    }

    /**
     * This method converts the record to String incorporating a fixed-length format.
     *
     * @param params Object[] containing the values provided by the caller.
     *
     * @return String fixed length format of record.
     *
     * @throws IllegalArgumentException If the number of parameters passed is wrong.
     */
    public String convert(Object[] params) throws IllegalArgumentException
    {

        // Fields whose values are constants...
        final String CLIENT_ABBREVIATION = "RDB";
        final String PRODUCT_LINE_ABBREVIATION = "BHE";
        final String TRANSACTION_TYPE = "10";
        String CODE_KEY = CDSTextUtils.fitToSpace("",11,CDSTextUtils.ALIGN_LEFT,'0');

        String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, CDSTextUtils.ALIGN_LEFT, '0');
        String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("",12,CDSTextUtils.ALIGN_LEFT, ' ');
        String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("",2,CDSTextUtils.ALIGN_LEFT, '0');
        String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("",2,CDSTextUtils.ALIGN_LEFT, '0');
        String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("",2,CDSTextUtils.ALIGN_LEFT, '0');
        String RECORD_TYPE = "I";
        String DELIVERY_METHOD = " ";
        String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " ";
        String TAXES = CDSTextUtils.fitToSpace("",5,CDSTextUtils.ALIGN_LEFT,'0');
        String MISCELLANEOUS_CHARGES = CDSTextUtils.fitToSpace("",5,CDSTextUtils.ALIGN_LEFT,'0');
        String DISCOUNTS = CDSTextUtils.fitToSpace("",5,CDSTextUtils.ALIGN_LEFT,'0');
        String COUPONS = CDSTextUtils.fitToSpace("",5 ,CDSTextUtils.ALIGN_LEFT,'0');
        String PURCHASE_ORDER_NUMBER = CDSTextUtils.fitToSpace("", 17,CDSTextUtils.ALIGN_LEFT,' ');
        String TAX_EXEMPT_CODE = CDSTextUtils.fitToSpace("", 17,CDSTextUtils.ALIGN_LEFT,' ');
        String SALES_REPRESENTATIVE_NUMBER = CDSTextUtils.fitToSpace("",5,CDSTextUtils.ALIGN_LEFT,'0');
        String ORIGINAL_OFFER_CODE = CDSTextUtils.fitToSpace("",17,CDSTextUtils.ALIGN_LEFT,' ');
                String ORDER_RECEIVE_DATE = CDSTextUtils.fitToSpace("",6,CDSTextUtils.ALIGN_LEFT,'0');
                String BATCH_DATE = CDSTextUtils.fitToSpace("",6,CDSTextUtils.ALIGN_LEFT,'0');
                String BATCH_NUMBER = CDSTextUtils.fitToSpace("",5,CDSTextUtils.ALIGN_LEFT,'0');
                String OLD_BATCH_NUMBER = CDSTextUtils.fitToSpace("",5,CDSTextUtils.ALIGN_LEFT,'0');

                String PRODUCT_SIZE = CDSTextUtils.fitToSpace("",2,CDSTextUtils.ALIGN_LEFT,' ');
                String PRODUCT_STYLE = CDSTextUtils.fitToSpace("",2,CDSTextUtils.ALIGN_LEFT,' ');
                String PRODUCT_COLOR = CDSTextUtils.fitToSpace("",2,CDSTextUtils.ALIGN_LEFT,' ');

                String QUANTITY = "00001";

                String REQUESTED_SHIP_DATE = CDSTextUtils.fitToSpace("",6,CDSTextUtils.ALIGN_LEFT,'0');
                String PRODUCT_PERSONALIZATION = CDSTextUtils.fitToSpace("",48,CDSTextUtils.ALIGN_LEFT,' '); // 30 + 3 spaces + 15 spaces


        // Indexes 0 through 25 are read below, 25 being the account number; a 27th entry is the
        // key index.
        final int NUMBER_OF_VARIABLE_FIELDS = 26;

        // Check for number of parameters being passes.
        if( params.length != NUMBER_OF_VARIABLE_FIELDS && params.length != NUMBER_OF_VARIABLE_FIELDS + 1 )
        {
            // Any length other than 26 or 27 is rejected before any field is read, so the record
            // is never partly built from a short array.
            throw new IllegalArgumentException(
                "Incorrect Number of parameters passed");
        }


        // Retrieve fields from passed parameter array.
        int ORDER_TYPE = ( (Integer) params[0]).intValue();
        // Only order type 1 counts as an own order; type 2 and any other value take the non-own
        // branches, which blank the amounts and quantity and change the first code letter.
        boolean isOwn = ORDER_TYPE == ORDER_TYPE_OWN;

        // Start constructing string for record field
        String clientAbbrieviation = CLIENT_ABBREVIATION;
        // The line begins with three fixed parts: a 3-character client abbreviation, a 3-character
        // product line and the 2-character transaction type.
        StringBuffer temp = new StringBuffer(CDSTextUtils.fitToSpace(
            clientAbbrieviation, 3,
            CDSTextUtils.ALIGN_LEFT, ' '));

        String productLineAbbrev = PRODUCT_LINE_ABBREVIATION;
        temp.append(productLineAbbrev);

        temp.append(TRANSACTION_TYPE);

                String accountNumber = "";
                // A null account number becomes an empty string, so the 11-character field then
                // holds only zero fill.
                if(params[25] != null)
                {
                        accountNumber = (String) params[25];
                }
        temp.append(CDSTextUtils.fitToSpace(accountNumber,
                        11,
                        CDSTextUtils.ALIGN_LEFT, '0'));


        // Name parts come from indexes 1 to 3 and are joined by getName before being fitted to 30
        // characters.
        String name = this.getName( (String) params[1],
                                   (String) params[2],
                                    (String) params[3]);
        name = CDSTextUtils.formatName(name);
        temp.append(CDSTextUtils.fitToSpace(name, 30,
                                            CDSTextUtils.
                                            ALIGN_LEFT,
                                            ' '));


        // The apartment is formatted before the street, but the street is appended first; the
        // apartment goes in the second 30-character address field.
        String apt = CDSTextUtils.formatApt((String) params[5]);
        String address1 = CDSTextUtils.formatStreet((String) params[4]);
        temp.append(CDSTextUtils.fitToSpace(address1, 30,
                                            CDSTextUtils.ALIGN_LEFT, ' '));

        // A blank apartment yields 30 spaces instead of a bare "APT " prefix; the third address
        // field that follows is always 30 spaces.
        if (!apt.trim().equals(""))
        {
            temp.append(CDSTextUtils.fitToSpace(new StringBuffer("APT ")
                        .append(apt).toString(), 30,
                        CDSTextUtils.ALIGN_LEFT, ' '));
        }
        else
        {
            temp.append(CDSTextUtils.fitToSpace("", 30,
                        CDSTextUtils.ALIGN_LEFT, ' '));
        }
        temp.append(CDSTextUtils.fitToSpace("", 30,
                        CDSTextUtils.ALIGN_LEFT, ' '));

        StringBuffer city;
        if (params[6] != null)
        {
            // The city is upper-cased before punctuation is removed, and a null city becomes an
            // empty buffer so the 24-character field is all spaces.
            city = new StringBuffer( ( (String) params[6]).toUpperCase());
        }
        else
        {
            city = new StringBuffer("");
        }

        // remove punctuation from the city
        CDSTextUtils.removePunc(city, new char[] {}
                                );

        temp.append(CDSTextUtils.fitToSpace(city.
                                            toString(), 24,
                                            CDSTextUtils.
                                            ALIGN_LEFT,
                                            ' '));


        String state;
        if (params[7] != null)
        {
            state = ( (String) params[7]).
                toUpperCase();
        }
        else
        {
            state = "";
        }
        // The state is upper-cased and fitted to two characters, with a null state giving two
        // spaces.
        state = CDSTextUtils.fitToSpace(state, 2,
                                        CDSTextUtils.ALIGN_LEFT,
                                        ' ');
        temp.append(state);

        String zipCode = CDSTextUtils.fitToSpace( (String) params[8], 6,
                                                 CDSTextUtils.
                                                  ALIGN_LEFT, ' ');
        // Digit stripping runs only for a non-null zip, after the first fit; the result is fitted
        // again to 6 characters because removing characters can shorten it.
        if (params[8] != null)
        {
            StringBuffer zipBuffer = new StringBuffer(zipCode);
            CDSTextUtils.removeNonDigits(zipBuffer);
            zipCode = zipBuffer.toString();
        }
        zipCode = CDSTextUtils.fitToSpace(zipCode, 6,
                                          CDSTextUtils.ALIGN_LEFT, ' ');
        // Four spaces follow the zip field.
        temp.append(zipCode);
        temp.append(CDSTextUtils.fitToSpace("", 4,
                    CDSTextUtils.ALIGN_LEFT,
                    ' '));


        StringBuffer phone;
        if (params[9] != null)
        {
            phone = new StringBuffer( (String) params[9]);

            // Only digits are kept, so "12-34" becomes "1234" before being fitted to 10 characters
            // with zero fill.
            CDSTextUtils.removeNonDigits(phone);
        }
        else
        {
            phone = new StringBuffer("");
        }
        temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10,
                                            CDSTextUtils.
                                            ALIGN_LEFT, '0'));

        // two empty zero-filled fields
        temp.append(CDSTextUtils.fitToSpace("", 10,
                                            CDSTextUtils.
                                            ALIGN_LEFT, '0'));
        temp.append(CDSTextUtils.fitToSpace("", 10,
                                            CDSTextUtils.ALIGN_LEFT, '0'));

        // MARKETING_DATABASE_ACCOUNT_NUMBER
        temp.append( MARKETING_DATABASE_ACCOUNT_NUMBER );

        // CLIENT_ACCOUNT_NUMBER
        temp.append( CLIENT_ACCOUNT_NUMBER );


        temp.append( BIRTHDAY_MONTH );
        temp.append( BIRTHDAY_DAY );
        temp.append( BIRTHDAY_YEAR );


        // params[21] must be a non-null Integer; its decimal text is fitted right-aligned into 7
        // characters with zero fill.
        int sequenceNo = ( (Integer) params[21]).intValue();
        temp.append(CDSTextUtils.fitToSpace(new StringBuffer("").append(sequenceNo)
                    .toString(), 7,
                                            CDSTextUtils.ALIGN_RIGHT,
                                            '0'));

        temp.append( RECORD_TYPE );



        // params[10] must be a non-null Integer; 3 or 4 marks card pass-through.
        int paymentType = ((Integer)params[10]).intValue();
                boolean isCCPassThrough =  paymentType == PAY_TYPE_ACC ||
                                                                                paymentType == PAY_TYPE_NCC;

        // The two code letters depend on order and payment type: an own order paid by type 1 gives
        // "AB", a gift order paid by type 3 gives "BC", and a gift order paid by type 2 gives
        // "DB".
        if( isOwn )
          temp.append("A");
        else if( isCCPassThrough )
          temp.append("B");
        else
          temp.append("D");

        if( isCCPassThrough )
          temp.append("C");
        else
          temp.append("B");


        // params[11] fills a 10-character space-padded field.
        temp.append(CDSTextUtils.fitToSpace((String) params[11], 10,
                      CDSTextUtils.ALIGN_LEFT, ' '));

        // BER
        temp.append("10");

                // DELIVERY METHOD
                temp.append( DELIVERY_METHOD );

                // SHIPPING_AND_HANDLING_CALCULATION_METHOD
                temp.append( SHIPPING_AND_HANDLING_CALCULATION_METHOD );

                // TAXES
                temp.append( TAXES );

                String orderAmountString;

                // The amount is written only for own orders with a non-null params[12]; otherwise
                // the 5-character field is zero fill.
                if( isOwn )
                {
                        if (params[12] != null)
                                    {
                                        // Represent amount in pennies and round it
                                        double orderAmountDouble = ( (Double) params[12]).
                                            doubleValue() * 100;
                                        // Rounding after multiplying by 100 gives whole pennies,
                                        // so 12.345 becomes 1234.5 and then 1235; the string is
                                        // then fitted right-aligned into 5 characters with zero
                                        // fill.
                                        int orderAmountInt = (int) Math.round(orderAmountDouble);
                                        orderAmountString = CDSTextUtils.fitToSpace(Integer.
                                            toString(orderAmountInt), 5,
                                            CDSTextUtils.ALIGN_RIGHT, '0');
                                    }
                                    else
                                    {
                                        orderAmountString = CDSTextUtils.fitToSpace("", 5,
                                            CDSTextUtils.ALIGN_LEFT, '0');
                                    }
                }
                else
                {
                        orderAmountString = CDSTextUtils.fitToSpace("", 5,
                                                                                                                CDSTextUtils.ALIGN_LEFT, '0');
                }
                temp.append(orderAmountString);

                // MISCELLANEOUS_CHARGES
                temp.append( MISCELLANEOUS_CHARGES );

                // DISCOUNTS
                temp.append( DISCOUNTS );

                // COUPONS
                temp.append(COUPONS);

                // PURCHASE_ORDER_NUMBER
                temp.append( PURCHASE_ORDER_NUMBER );

                // TAX_EXEMPT_CODE
                temp.append( TAX_EXEMPT_CODE );

                // SALES_REPRESENTATIVE_NUMBER
                temp.append( SALES_REPRESENTATIVE_NUMBER );

                // ORIGINAL_OFFER_CODE
                if( params[13] != null && ((String)params[13]).equalsIgnoreCase("Y"))
                {
                        // When params[13] is "Y" in any case, params[14] must be a non-null
                        // Integer, and its text is fitted into two characters after the "Y".
                        temp.append("Y");
                        temp.append( CDSTextUtils.fitToSpace(
                ( (Integer)params[14]).toString(),
                2,
                CDSTextUtils.ALIGN_LEFT, '0'));
                }
                else
                {
                        // Any other flag, including null, writes a space and "00", which keeps the
                        // same three-character width.
                        temp.append(" ");
                        temp.append("00");
                }

                // params[23] and params[24] must both be non-null Integers; the second is fitted
                // right-aligned into 7 zero-filled characters and joined after the first, so 42
                // and 315 give "420000315", which is then fitted right-aligned into 16 characters
                // and prefixed with "@" for 17 in all.
                String internetOrderNumber = ( (Integer) params[23]).toString();
                internetOrderNumber = CDSTextUtils.fitToSpace(internetOrderNumber+
            CDSTextUtils.fitToSpace(new StringBuffer("").append(((Integer)params[24]).intValue()).toString(), 7,
                CDSTextUtils.
                ALIGN_RIGHT,
                '0'), 16,
            CDSTextUtils.ALIGN_RIGHT,
            '0');
                //Internet Order Number prefixed with an @ symbol
        temp.append(new StringBuffer("@").append(
            internetOrderNumber).toString());

        // ORDER_RECEIVE_DATE
        temp.append(ORDER_RECEIVE_DATE);

        // BATCH_DATE
        temp.append(BATCH_DATE);

        // BATCH_NUMBER
        temp.append(BATCH_NUMBER);

        // OLD_BATCH_NUMBER
        temp.append(OLD_BATCH_NUMBER);

        // get the abbreviation corresponding to credit card types.
        temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.
                                            getServPFCCType( (Integer)
                                                params[15]), 2,
                                            CDSTextUtils.
                                            ALIGN_LEFT, ' '));

        // Credit Card Number
        String ccNumber = (String) params[16];

        // The key index is the entry after the account number, and is null when it is not passed.
        String keyIndex = params.length > NUMBER_OF_VARIABLE_FIELDS ? (String) params[NUMBER_OF_VARIABLE_FIELDS] : null;

        // An empty or blank card number skips decryption and writes 17 zero characters.
        if( ccNumber == null || ccNumber.trim().equals(""))
        {
                temp.append(CDSTextUtils.fitToSpace("", 17,
                                        CDSTextUtils.ALIGN_LEFT, '0'));
        }
        else
        {
                // Decryption receives the key index as it is, which is null when only 26 entries
                // were passed; the result is fitted right-aligned into 17 characters with zero
                // fill.
                ccNumber = CDSTextUtils.decryptText(ccNumber, keyIndex);
                temp.append(CDSTextUtils.fitToSpace(ccNumber, 17,
                        CDSTextUtils.ALIGN_RIGHT, '0'));
        }

        // Credit Card Expiration Date
        String strExpMonth = (String) params[17];

        Integer expMonth = null;

        // A null or blank key index means the month is plain text and is parsed as it stands;
        // Integer.valueOf throws NumberFormatException on non-numeric text.
        if( keyIndex == null || keyIndex !=null && keyIndex.trim().equals(""))
        {
                if (strExpMonth == null || strExpMonth.trim().equals("") )
                {
                        expMonth = null;
                }
                                else
                {
                        expMonth = Integer.valueOf( strExpMonth );
                }
        }
        else
        {
                // With a non-blank key index, the month is decrypted first and then parsed; a
                // blank month leaves expMonth null.
                if( strExpMonth != null && !strExpMonth.trim().equals(""))
                {
                    // decrypt this value
                        expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
                }
        }

        String strExpYear = (String) params[18];

        Integer expYear = null;

        // The year follows the same rule as the month: plain parsing without a usable key index,
        // decryption first when one is present.
        if( keyIndex == null || keyIndex !=null && keyIndex.trim().equals(""))
        {
                if (strExpYear == null || strExpYear.trim().equals("") )
                {
                        expYear = null;
                }
                                else
                                {
                        expYear = Integer.valueOf( strExpYear );
                }
        }
        else
        {
                if( strExpYear != null && !strExpYear.trim().equals("") )
                {
                            // decrypt this value
                            expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));

                }
        }

        String ccExp = "";

        // Both month and year are needed; if either is missing, the 4-character expiry field is
        // all zeros.
        if (expMonth != null && expYear !=null)
        {
                ccExp = CDSTextUtils.formatCCExp(expMonth, expYear);
        }

        temp.append(CDSTextUtils.fitToSpace(ccExp, 4,
                                            CDSTextUtils.ALIGN_LEFT, '0'));



        // params[19] fills a 12-character space-padded field.
        temp.append(CDSTextUtils.fitToSpace( (String) params[19] ,
            12,
            CDSTextUtils.ALIGN_LEFT, ' '));

        // size style color info
        temp.append(PRODUCT_SIZE);
        temp.append(PRODUCT_STYLE);
        temp.append(PRODUCT_COLOR);

        // QUANTITY
                String quantity = "";

                                // Quantity is written only for own orders with a non-null
                                // params[20]; otherwise the empty string is fitted into 5
                                // zero-filled characters.
                                if( isOwn )
                                {
                                   if( params[20] != null ){

                                        quantity = ( (Integer)params[20]).
                                 toString();
                                   }
                                }

                                temp.append(CDSTextUtils.fitToSpace(quantity, 5
                                        ,
                                        CDSTextUtils.ALIGN_RIGHT, '0'));

        // Order total amount
                                if( isOwn )
                                {
                                // The total uses the same penny conversion as the earlier amount
                                // but a 7-character width; 49.99 times 100 is slightly below 4999
                                // as a double, and Math.round brings it to 4999.
                                if (params[22] != null)
                                {
                                            // Represent amount in pennies and round it
                                            double orderAmountDouble = ( (Double) params[22]).
                                                doubleValue() * 100;
                                            int orderAmountInt = (int) Math.round(orderAmountDouble);
                                            orderAmountString = CDSTextUtils.fitToSpace(Integer.
                                                toString(orderAmountInt), 7,
                                                CDSTextUtils.ALIGN_RIGHT, '0');
                                }
                                else
                                {
                                            orderAmountString = CDSTextUtils.fitToSpace("", 7,
                                                CDSTextUtils.ALIGN_LEFT, '0');
                                }
                }
                                else
                                {
                                    // Non-own orders always get a zero-filled total, whatever
                                    // params[22] holds.
                                    orderAmountString = CDSTextUtils.fitToSpace("", 7,
                                                CDSTextUtils.ALIGN_LEFT, '0');
                                }

                                temp.append(orderAmountString);

                // REQUESTED_SHIP_DATE
                temp.append( REQUESTED_SHIP_DATE);

                // PRODUCT_PERSONALIZATION
                temp.append( PRODUCT_PERSONALIZATION );

                // Twenty spaces follow the personalization field at the end of the line.
                temp.append(CDSTextUtils.fitToSpace("",20,CDSTextUtils.ALIGN_LEFT,' '));

                  // This branch runs only for 28 params, but the length check above admits 26
                  // or 27 only, so with the current check it never runs.
                  if( params.length == 28){
                        temp.append("   00");
        }
        // The buffer holds the fields in append order, so inserting, removing or resizing a field
        // shifts every later column of the line.
        return temp.toString();
    }
}
