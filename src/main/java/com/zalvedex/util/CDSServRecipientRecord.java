package com.zalvedex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.zalvedex.commerce.order.OrderUtils;

/**
 * This is the converter class that converts the order detail object to a fixed length CDS Serv recipient record.
 * 
 * 
 */
public class CDSServRecipientRecord implements TextConverter {

    /**
     * Constant for own order
     */
    public static final int ORDER_TYPE_OWN = 1;

    /**
     * Constant for gift order
     */
    public static final int ORDER_TYPE_GIFT = 2;

    /**
     * Constant for subscribing donor order
     */
    public static final int ORDER_TYPE_SUBSCRIBING_DONOR = 5;

    /**
     * Constant for bill me order
     */
    public static final int PAY_TYPE_BILL_ME = 1;

    /**
     * Constant for prepaid order
     */
    public static final int PAY_TYPE_PAID = 2;

    /**
     * Constant for prepaid(not paid) order
     */
    public static final int PAY_TYPE_PREPAID = 6;

    /**
     * promokeycalculationmethodid is configured in the database for the promotion
     */
    public static final int PROMO_KEY_CALCULATION_METHOD_ID = 1;

    /**
     * SubmittedPrice_CalculationMethodID is submitted price method id, indicating submitted prices should be used in
     * the EES file.
     */
    public static final int SUBMITTED_PRICE_CALCULATION_METHOD_ID = 2;

    /**
     * Unlike the WER version, this tolerates a null first name, though the name then starts with a
     * space and depends on pack to remove it. A null last name still appends the text "null".
     */
    public String getName(String fname, String mname, String lname) {
        // the first name may be missing
        StringBuffer temp = new StringBuffer("");

        if (fname != null) {
            temp = new StringBuffer(fname);
        }

        if (mname != null && !mname.equals("")) {
            temp.append(" " + mname + " " + lname);
        } else {
            temp.append(" " + lname);
        }
        CDSTextUtils.pack(temp);
        return CDSTextUtils.formatName(temp.toString());
    }

    /**
     * This converts an array of objects into a Cds Serv record.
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
     *            4. apt number
     * 
     *            5. address
     * 
     *            6. city
     * 
     *            7. state
     * 
     *            8. zip code
     * 
     *            9. order id
     * 
     *            10. magazine base no
     * 
     *            11. renewal code
     * 
     *            12. payment type
     * 
     *            13. term
     * 
     *            14. promo key price
     * 
     *            15. no of copies
     * 
     *            16. promo key
     * 
     * 
     * 
     *            17. promo key calculation method id
     * 
     *            18. Submitted Price
     * 
     *            19.Promo Pay Terms
     * 
     * 
     *            20: Order Source
     * 
     *            21:Pub Order ID for Primary Donor (In case of errors) for SUB_DONOR Records
     * 
     * @return the converted string.
     */
    public String convert(Object[] params) throws IllegalArgumentException {
        // validate the parameter object array first.
        if ((params != null) && (params.length == 22)) {
            // Convert the input Double 7,2 to integer 5

            boolean useSubmittedPrice = (params[17] != null && ((Integer) params[17])
                    .intValue() == SUBMITTED_PRICE_CALCULATION_METHOD_ID);
            int orderType = ((Integer) params[0]).intValue();// order type
            StringBuffer temp = new StringBuffer("");

            boolean isOwn = (orderType == ORDER_TYPE_OWN);
            boolean isSubscribingDonor = (orderType == ORDER_TYPE_SUBSCRIBING_DONOR);
            boolean isFirstRecordOfSet = false;
            isFirstRecordOfSet = (params[20] != null) && ((String) params[20]).equalsIgnoreCase("SUB_DONOR");

            // A record is written for gift orders, and for subscribing-donor orders whose source
            // is not "SUB_DONOR". Own orders return "". A subscribing donor whose source is
            // "SUB_DONOR" gets the "******" marker instead.
            if ((!isOwn) && (!isSubscribingDonor || !isFirstRecordOfSet)) // creates record for
            // gift order only
            {
                temp = new StringBuffer("21");

                if (params[21] != null) {
                    String account = (String) params[21];
                    // The last character of the account id is dropped before it is right-fitted to
                    // 9 digits. An empty string here throws StringIndexOutOfBoundsException.
                    temp.append(CDSTextUtils.fitToSpace(account.substring(0, account.length() - 1), 9,
                            1, '0'));
                } else {
                    temp.append(CDSTextUtils.fitToSpace("", 9, 1, '0')); // account number
                }

                String name = getName((String) params[1], (String) params[2], (String) params[3]);
                name = CDSTextUtils.formatName(name);
                temp.append(CDSTextUtils.fitToSpace(name, 27, 0, ' '));

                // format street and figure out the address1 and address2
                String apt = CDSTextUtils.formatApt((String) params[4]);
                String address1 = CDSTextUtils.formatStreet((String) params[5]);

                // now append the second address if any
                if (!apt.trim().equals("")) {
                    // when apt is present it goes first, followed by the street
                    temp.append(CDSTextUtils.fitToSpace("APT " + apt, 27, 0, ' '));
                    temp.append(CDSTextUtils.fitToSpace(address1, 27, 0, ' '));
                } else {
                    temp.append(CDSTextUtils.fitToSpace(address1, 27, 0, ' '));
                    temp.append(CDSTextUtils.fitToSpace("", 27, 0, ' '));
                }

                StringBuffer city;
                if (params[6] != null) {
                    city = new StringBuffer(((String) params[6]).toUpperCase());
                } else {
                    city = new StringBuffer("");
                }
                CDSTextUtils.removePunc(city); // no punctuation
                temp.append(CDSTextUtils.fitToSpace(city.toString(), 13, 0, ' ')); // city

                String state;
                if (params[7] != null) {
                    state = ((String) params[7]).toUpperCase();
                } else {
                    state = "";
                }
                state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');
                temp.append(state); // state

                String zipCode = CDSTextUtils.fitToSpace((String) params[8], 5, 0, ' ');
                // The zip field is 5 characters plus one trailing space, giving a 6-column slot.
                temp.append(zipCode + ' ');

                String auditTrailNo = "99999"; // do the padding and add the 99999 at start

                // The audit trail number is "99999" followed by the order id right-padded to 12
                // digits. For example, order 123 gives "99999000000000123". params[9] must not be
                // null.
                auditTrailNo += CDSTextUtils.fitToSpace(((Integer) params[9]).toString(), 12, 1,
                        '0');
                temp.append(auditTrailNo);

                String magAbbrev = CDSTextUtils.getMagAbbreviation(((Integer) params[10]));
                temp.append(CDSTextUtils.fitToSpace(magAbbrev, 3, 0, ' '));

                // The renewal flag depends on params[10] being non-null and reads params[11].
                // A null renewal code leaves the flag as "N".
                String renewalCode = "N";
                if (params[10] != null) {
                    // If it is Magazine then continue as before
                    if ("y".equalsIgnoreCase((String) params[11])) {
                        renewalCode = "R";
                    }
                }
                temp.append(renewalCode);

                // payment type
                int payType = ((Integer) params[12]).intValue();
                // Both PAY_TYPE_PAID and PAY_TYPE_PREPAID write "1". Every other type writes "2".
                if (payType == PAY_TYPE_PAID || payType == PAY_TYPE_PREPAID) {
                    temp.append("1");
                } else {
                    temp.append("2");
                }

                // subscription term
                // the term is a Integer and has to be 3 chars long without decimal point
                Integer termInt;

                // The term comes from the promo pay terms when submitted pricing is used.
                // Otherwise it comes from params[13], or, if that is null, it is derived from the
                // promo key. The value must parse as an integer.
                if (useSubmittedPrice && params[19] != null) {
                    termInt = new Integer(params[19].toString());
                } else {
                    if (params[13] != null) {
                        termInt = new Integer(params[13].toString());
                    } else {
                        termInt = new Integer(OrderUtils.getTerm((String) params[16]));
                    }
                }
                String term = CDSTextUtils.fitToSpace(termInt.toString(), 3, 1, '0');
                temp.append(term);

                // amount calculation from mags
                double orderAmountDouble = 0;
                if (useSubmittedPrice && params[18] != null) {// Submitted price should be used as the amount in the
                                                              // file.
                    Double submittedPrice = CDSTextUtils.castAmount(params[18]);
                    // The amount is rounded up to whole cents, so 12.345 becomes 1235. Values over
                    // 99999 cents cannot fit the 5-character field.
                    orderAmountDouble = BigDecimal.valueOf(submittedPrice).movePointRight(2)
                            .setScale(0, RoundingMode.CEILING).doubleValue();
                } else {
                    Double promokeyPrice = CDSTextUtils.castAmount(params[14]);
                    orderAmountDouble = BigDecimal.valueOf(promokeyPrice).movePointRight(2)
                            .setScale(0, RoundingMode.CEILING).doubleValue();
                }
                int orderAmountInt = new Double(orderAmountDouble).intValue();
                String orderAmountString = CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt), 5,
                        1, '0'); // order amount

                temp.append(orderAmountString);
                temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' ')); // expiration date
                temp.append(CDSTextUtils.fitToSpace("", 17, 0, '0')); // paid till date
                temp.append(CDSTextUtils.fitToSpace("", 4, 0, '0')); // start date
                temp.append(CDSTextUtils.fitToSpace("", 4, 0, '0')); // offer date

                String copiesString;
                // no of copies
                if (params[15] != null) {
                    copiesString = ((Integer) params[15]).toString();
                } else {
                    // This "001" is only the default when the copy count is missing, and it is
                    // padded to width 3 like any other copy count.
                    copiesString = "001"; // this is default.
                }

                temp.append(CDSTextUtils.fitToSpace(copiesString, 3, 1, '0'));

                temp.append(CDSTextUtils.fitToSpace((String) params[16], 9, 0, ' ')); // promo key

                // data processing code...D1, D2...
                temp.append("D");

                temp.append(CDSTextUtils.fitToSpace("", 2, 0, ' ')); // ...(D1), print2
                temp.append(CDSTextUtils.fitToSpace("", 3, 0, '0')); // multi term
                temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' ')); // one time rate
                temp.append(CDSTextUtils.fitToSpace("", 14, 0, ' ')); // single copy price..(D2),
                // print3
                temp.append(CDSTextUtils.fitToSpace("", 2, 0, '0')); // current year
                temp.append("Y"); // highest credit
                temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' ')); // crrlevel
                temp.append(CDSTextUtils.fitToSpace("", 25, 0, ' ')); // crrlevel1...(D3), print4
                temp.append("C"); // chargeflag
                temp.append(CDSTextUtils.fitToSpace("", 5, 0, '0')); // chargetoterm
                temp.append("N"); // grace subs
                temp.append("0"); // (D3), print5
                temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0')); // grace expire date
                temp.append(CDSTextUtils.fitToSpace("", 8, 0, ' ')); // current record date
                temp.append(CDSTextUtils.fitToSpace("", 8, 0, ' ')); // original record date...
                // (D4),print6
                temp.append(CDSTextUtils.fitToSpace("", 7, 0, '0')); // original term
                temp.append(" ");
                temp.append(CDSTextUtils.fitToSpace("", 7, 0, '0')); // paid to date
                temp.append(CDSTextUtils.fitToSpace("", 6, 0, ' ')); // charge to date
                temp.append(CDSTextUtils.fitToSpace("", 2, 0, ' '));

            } else if (isSubscribingDonor && isFirstRecordOfSet && temp.toString().trim().equals("")) {
                // This is reached only for a subscribing donor whose source is "SUB_DONOR",
                // because temp is still empty at this point.
                temp.append("******");
            }

            // return the constructed string
            return (temp.toString());
        } else {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
    }

}
