/*
 * Builds one fixed-width record for a sweepstakes registration from an 11-element array, in the
 * same field order as the order record. The name and address block is blank, the payment block is
 * zero and all six product slots are empty. Only the channel, cross-reference, element 2,
 * registration date and elements 4 to 9 vary. Every filler has the width of the order record's
 * matching blank alternative.
 */
package com.zalvedex.util.edm.au.sweeps;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SweepsRecordAU implements TextConverter {
    /**
     * Number of empty product slots written, each 42 characters of zeros and blanks.
     */
    public static final int PRODUCT_DIMENSION = 6;

    public String convert(Object[] params) throws IllegalArgumentException {

        System.out.println("Start OrderRecordAU");
        // Exactly 11 elements are required; elements 0 and 3 are cast and used without a null
        // check.
        if (params == null || params.length != 11) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }


        StringBuffer temp = new StringBuffer();
        SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");
        // 0
        String channelId = ((Integer) params[0]).toString();
        temp.append(CDSTextUtils.fitToSpace(channelId, 10, 1, '0'));

        //1
        String xref = "";
        if (params[1] != null) {
            xref = (String) params[1];

        }
        // A null cross-reference becomes empty and is still fitted to eleven characters. The fixed
        // transaction code that follows fills the same four characters as the order record's code
        // field.
        temp.append(CDSTextUtils.fitToSpace(xref, 11, 1, '0'));


        //filler
        temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));

        //transaction code
        temp.append("6030");

        //2
        temp.append(CDSTextUtils.fitToSpace((String) params[2], 10, 0, ' '));

        //filler
        temp.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));

        //3
        Date registrationDate = (Date) params[3];
        // The registration date must be present and fills eight characters.
        String registrationDateFmt = dateFmt.format(registrationDate);
        temp.append(registrationDateFmt);

        //1
        temp.append("I");

        //1
        temp.append("I");

        //filler
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));


        //mon type pay
        temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));


        //4
        temp.append(CDSTextUtils.fitToSpace((String) params[4], 100, 0, ' '));

        //5
        String mobilePhone = "";
        // The 822 blanks written above replace the order record's name and address block, so
        // element 4 and the phone numbers land at the same offsets.
        if (params[5] != null) {
            mobilePhone = (String) params[5];
        }

        temp.append(CDSTextUtils.fitToSpace(mobilePhone, 15, 0, ' '));

        //6
        String homePhone = "";
        if (params[6] != null) {
            homePhone = (String) params[6];

        }

        temp.append(CDSTextUtils.fitToSpace(homePhone, 15, 0, ' '));

        //7
        String birthDateFmt = "";
        if (params[7] != null) {
            Date birthDate = (Date) params[7];
            birthDateFmt = dateFmt.format(birthDate);

        }

        // Element 8 below is appended with no width fitting, so its length moves every field after
        // it.
        temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 8, 0, ' '));
        //8
        temp.append((String) params[8]);

        //1
        temp.append("E");
        //filler
        temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));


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


        //9
        temp.append(CDSTextUtils.fitToSpace((String) params[9], 17, 0, ' '));

        //product type
        temp.append(" ");

        //internet batch number
        temp.append(CDSTextUtils.fitToSpace(" ", 4, 0, ' '));

        //bonus cat id
        temp.append(CDSTextUtils.fitToSpace(" ", 20, 0, ' '));


        //multiple products, all empty
        for (int i = 0; i < PRODUCT_DIMENSION; i++) {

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


//      general numeric field
        temp.append("  ");

        //provider code
        temp.append("00");

//      further optional data not used
        temp.append(CDSTextUtils.fitToSpace("0", 2, 1, '0'));

//      further optional data text not used
        temp.append(CDSTextUtils.fitToSpace(" ", 275, 0, ' '));

//      Intl or Autoship data not needed
        temp.append(CDSTextUtils.fitToSpace("0", 7, 1, '0'));

        // The trailing fillers decide where the record ends, so their widths set its length.
        temp.append(CDSTextUtils.fitToSpace(" ", 75, 0, ' '));

        temp.append(CDSTextUtils.fitToSpace("0", 3, 1, '0'));

        temp.append(" ");

        // auto ship renewal date
        temp.append(CDSTextUtils.fitToSpace("0", 6, 1, '0'));

//      DDMMCC info not needed
        temp.append(CDSTextUtils.fitToSpace(" ", 30787, 0, ' '));

        // Writes an end marker to standard output on every call.
        System.out.println("End OrderRecordAU");
        return temp.toString();
    }


}
