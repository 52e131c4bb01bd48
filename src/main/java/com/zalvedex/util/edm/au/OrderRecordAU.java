/*
 * Builds one fixed-width text record for an order from a 40-element array, appending each field in
 * a set order to a single buffer. Every position depends on the widths of all the fields before
 * it, so each optional block has a blank alternative of the same width. These pairs are the name
 * and address block or 822 spaces, the card payment block or a zeroed one, and a filled or an
 * empty product slot. formatAmount turns decimal amount strings into digits with two implied
 * decimal places for the money fields.
 */
package com.zalvedex.util.edm.au;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderRecordAU implements TextConverter {
    /**
     * Number of product slots always written; product codes beyond the sixth are ignored and
     * missing ones become zeroed slots.
     */
    public static final int PRODUCT_DIMENSION = 6;
    /**
     * Payment type that selects the card payment block and flags each filled product slot with 1.
     */
    public static final int CC_PAYMENT_TYPE = 2;

    public String convert(Object[] params) throws IllegalArgumentException {

        System.out.println("Start OrderRecordAU");
        // Elements are read by fixed index 0 to 39, so the array length must be exactly 40.
        // Elements such as 0, 2, 5, 24 and 35 to 38 are cast and used without a null check.
        if (params == null || params.length != 40) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }


        StringBuffer temp = new StringBuffer();
        // Order and birth dates use the eight-character day-month-year form; dateFmt2 gives the
        // six-character form used for the card deposit date.
        SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");
        SimpleDateFormat dateFmt2 = new SimpleDateFormat("ddMMyy");
        // 0
        String channelId = ((Integer) params[0]).toString();
        temp.append(CDSTextUtils.fitToSpace(channelId, 10, 1, '0'));

        //1
        String xref = "";
        // A null cross-reference becomes empty, and a blank cross-reference later selects the full
        // name and address block.
        if (params[1] != null) {
            xref = (String) params[1];

        }
        temp.append(CDSTextUtils.fitToSpace(xref, 11, 1, '0'));

        //filler
        temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));

        //2
        String tranCode = ((Integer) params[2]).toString();
        temp.append(CDSTextUtils.fitToSpace(tranCode, 4, 0, ' '));

        //3
        temp.append(CDSTextUtils.fitToSpace((String) params[3], 10, 0, ' '));

        //4
        temp.append(CDSTextUtils.fitToSpace((String) params[4], 10, 0, ' '));

        //5
        Date orderDate = (Date) params[5];
        String orderDateFmt = dateFmt.format(orderDate);
        temp.append(orderDateFmt);

        //1
        temp.append("I");

        //1
        temp.append("I");

        //filler
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

        //no sube xref
        if (xref.trim().equals("")) {
            //6
            String title = "";
            // This branch runs only when the cross-reference is blank after trimming. Otherwise
            // the else writes 822 spaces, which equals 5 + 4×50 + 5×100 + 50 + 50 + 15 plus a
            // two-character country code, so later fields keep their positions.
            if (params[6] != null) {
                title = (String) params[6];
            }


            temp.append(CDSTextUtils.fitToSpace(title, 5, 0, ' '));

            //organisation tag -not needed
            temp.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));
            //7
            String firstName = "";
            if (params[7] != null) {
                firstName = (String) params[7];

            }

            temp.append(CDSTextUtils.fitToSpace(firstName, 50, 0, ' '));

            //8
            String middleName = "";
            if (params[8] != null) {
                middleName = (String) params[8];
            }

            temp.append(CDSTextUtils.fitToSpace(middleName, 50, 0, ' '));

            //9
            String lastName = "";
            if (params[9] != null) {
                lastName = (String) params[9];
            }

            temp.append(CDSTextUtils.fitToSpace(lastName, 50, 0, ' '));

            //10
            temp.append(CDSTextUtils.fitToSpace((String) params[10], 100, 0, ' '));

            //11
            String address2 = "";
            if (params[11] != null) {
                address2 = (String) params[11];
            }

            temp.append(CDSTextUtils.fitToSpace(address2, 100, 0, ' '));

            //12
            String address3 = "";
            if (params[12] != null) {
                address3 = (String) params[12];
            }

            temp.append(CDSTextUtils.fitToSpace(address3, 100, 0, ' '));

            //13
            String address4 = "";
            if (params[13] != null) {
                address4 = (String) params[13];
            }

            temp.append(CDSTextUtils.fitToSpace(address4, 100, 0, ' '));

            //14
            String address5 = "";
            if (params[14] != null) {
                address5 = (String) params[14];
            }

            temp.append(CDSTextUtils.fitToSpace(address5, 100, 0, ' '));

            //15
            temp.append(CDSTextUtils.fitToSpace( ( String ) params[ 15 ], 50, 0, ' ' ) );

            //16
            String province = "";
            if (params[16] != null) {
                province = (String) params[16];
            }

            temp.append(CDSTextUtils.fitToSpace(province, 50, 0, ' '));

            // 39 - country code
            final Integer countryId = ( Integer ) params[ 39 ];
            // The country code is appended without width fitting, so the 822-character total holds
            // only when the looked-up code is two characters long.
            final String countryCode = CDSTextUtils.getCountryCode( countryId );
            temp.append( countryCode.toUpperCase() );

            //17
            temp.append(CDSTextUtils.fitToSpace( ( String ) params[ 17 ], 15, 0, ' ' ) );

        } else {
            //montypay
            temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));
        }

        //18
        temp.append(CDSTextUtils.fitToSpace((String) params[18], 100, 0, ' '));

        //19
        String mobilePhone = "";
        if (params[19] != null) {
            mobilePhone = (String) params[19];
        }

        temp.append(CDSTextUtils.fitToSpace(mobilePhone, 15, 0, ' '));

        //20
        String homePhone = "";
        if (params[20] != null) {
            homePhone = (String) params[20];

        }

        temp.append(CDSTextUtils.fitToSpace(homePhone, 15, 0, ' '));

        //21
        String birthDateFmt = "";
        if (params[21] != null) {
            Date birthDate = (Date) params[21];
            birthDateFmt = dateFmt.format(birthDate);

        }

        // The birth date is optional and becomes blanks when absent. Element 22 is then appended
        // as is with no width fitting, so its length moves every later field.
        temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 8, 0, ' '));

        //22
        temp.append((String) params[22]);

        //1
        temp.append("E");

        //filler
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

        // 24
        Integer paymentType = (Integer) params[24];

        // The US locale makes the decimal separator a point, and turning off grouping drops
        // commas; formatAmount relies on both, e.g. 1234.5 formats as 1234.50 and then becomes
        // 123450.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        // Only the minimum is set, so the default maximum of three fraction digits still applies:
        // 12.345 stays 12.345, and formatAmount cuts it to 1234.
        numberFormat.setMinimumFractionDigits(2);


        // Both branches write 49 characters, 7+6+1+6+4+24+1 for a card payment and 13+7+4+24+1
        // otherwise, so later fields stay aligned. A null payment type fails the unboxing here.
        if (paymentType.intValue() == CC_PAYMENT_TYPE) {
            //25
            Double paymentAmt = (Double) params[25];

            // The amount becomes digits with two implied decimals in a seven-character zero-padded
            // field, e.g. 49.95 becomes 4995.
            temp.append(CDSTextUtils.fitToSpace(formatAmount(numberFormat.format(paymentAmt)), 7,
                    1, '0'));

            //26
            Date depositDate = (Date) params[26];
            // The deposit date must be present for card payments and is written in the
            // six-character form.
            String depositDateFmt = dateFmt2.format(depositDate);

            temp.append(depositDateFmt);

            //famex
            temp.append(" ");
            //num2
            temp.append(CDSTextUtils.fitToSpace(" ", 6, 0, ' '));
            //reserve
            temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));
            //exec ofr
            temp.append(CDSTextUtils.fitToSpace(" ", 24, 0, ' '));

            //num1
            temp.append("1");

        } else {
            //no payment
            temp.append(CDSTextUtils.fitToSpace("0", 13, 1, '0'));

            //num2
            temp.append(CDSTextUtils.fitToSpace(" ", 7, 0, ' '));

            //reserve
            temp.append(CDSTextUtils.fitToSpace("0", 4, 1, '0'));

            //exec ofr
            temp.append(CDSTextUtils.fitToSpace(" ", 24, 0, ' '));

            //num1
            temp.append("0");
        }

        //33
        temp.append(CDSTextUtils.fitToSpace((String) params[33], 17, 0, ' '));

        //34 - product type
        String productType = (String) params[34];
        // A missing product type becomes one blank, so the one-character field is still written.
        if (productType == null) productType = " ";
        temp.append(CDSTextUtils.fitToSpace(productType, 1, 0, ' '));

        //internet batch number
        temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));

        //bonus cat id
        temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));


        //multiple products
        String[] prodCodeArr = ((String) params[35]).split(" ");
        // The product code, quantity, price and shipping lists are parallel space-separated
        // strings. The last three need at least as many entries as the code list, or indexing past
        // their end throws.
        String[] quantityArr = ((String) params[36]).split(" ");
        String[] subPriceArr = ((String) params[37]).split(" ");
        String[] subShippingArr = ((String) params[38]).split(" ");


        // Each slot is 42 characters whether filled or empty: 7+1+2+7+1+7+5+10+1+1 or
        // 7+1+9+1+22+1+1. For example, codes "A1 B2" fill slots 0 and 1 and leave four zeroed
        // slots.
        for (int i = 0; i < PRODUCT_DIMENSION; i++) {

            if (i < prodCodeArr.length) {

                //product code
                temp.append(CDSTextUtils.fitToSpace(prodCodeArr[i], 7, 0, ' '));

                //filler
                temp.append(" ");

                //quantity
                temp.append(CDSTextUtils.fitToSpace(quantityArr[i], 2, 1, '0'));

                //price charged
                temp.append(CDSTextUtils.fitToSpace(
                        formatAmount(subPriceArr[i]),
                        7, 1, '0'));


                //cc payment
                if (paymentType.intValue() == CC_PAYMENT_TYPE) {
                    // A filled slot gets 1 for card payments and a blank otherwise, using the same
                    // payment-type test as above.
                    temp.append("1");
                } else {
                    temp.append(" ");
                }

                //discount
                temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

                //freight charged
                temp.append(CDSTextUtils.fitToSpace(
                        formatAmount(subShippingArr[i]),
                        5, 1, '0'));

                //LEA Code
                temp.append(CDSTextUtils.fitToSpace("0", 10, 1, '0'));

                //GST
                temp.append("Y");

                //subscription auto renew
                temp.append("0");
            } else {
                //product code
                temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

                //filler
                temp.append(" ");

                //quantity and price charged
                temp.append(CDSTextUtils.fitToSpace("0", 9, 1, '0'));

                //cc payment
                temp.append(" ");

                //discount, freight charged and LEA code
                temp.append(CDSTextUtils.fitToSpace("0", 22, 1, '0'));

                //GST
                temp.append(" ");

                //subscription auto renew
                temp.append("0");
            }
        }


        //general numeric field
        temp.append("  ");

        //provider code
        temp.append("00");

        //further optional data not used
        temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));

//      further optional data text not used
        temp.append(CDSTextUtils.fitToSpace(" ", 275, 0, ' '));

//      Intl or Autoship data not needed
        temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

        // The remaining fixed fillers decide where the record ends, so changing any width changes
        // the record length.
        temp.append(CDSTextUtils.fitToSpace(" ", 75, 0, ' '));

        temp.append(CDSTextUtils.fitToSpace("0", 3, 1, '0'));

        temp.append(" ");

        // auto ship renewal date
        temp.append(CDSTextUtils.fitToSpace("0", 6, 1, '0'));

//      DDMMCC info not needed
        temp.append(CDSTextUtils.fitToSpace(" ", 30787, 0, ' '));

        // The start and end markers go to standard output on every call.
        System.out.println("End OrderRecordAU");
        return temp.toString();
    }

    /**
     * Drops the decimal point and keeps exactly two digits after it, e.g. "12.50" gives "1250".
     * Extra digits are cut, not rounded. With no point, indexOf returns -1 and substring(0, -1)
     * throws, and fewer than two digits after the point also throws.
     */
    public String formatAmount(String amount) {
        StringBuffer amountBuf = new StringBuffer();
        int decimalIx = amount.indexOf('.');
        //Plus two number after decimal point
        amountBuf.append(amount.substring(0, decimalIx));
        amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3));
        return amountBuf.toString();
    }
}
