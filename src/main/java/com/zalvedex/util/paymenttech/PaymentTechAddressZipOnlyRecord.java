package com.zalvedex.util.paymenttech;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

//
// PaymentTechAddressZipOnlyRecord
//
// Create an address record holding only the zip code and country
//

public class PaymentTechAddressZipOnlyRecord implements TextConverter {

    public PaymentTechAddressZipOnlyRecord() {
        super();
    }

    /**
     * Expects exactly two parameters, the zip code and the country code; any other count throws
     * IllegalArgumentException. A null zip throws NullPointerException on trim, while a null or
     * blank country falls back to US.
     */
    public String convert(Object[] params) throws java.lang.IllegalArgumentException {

        StringBuffer temp = new StringBuffer("");

        // looking for
        // 0. zip code
        // 1. country code
        if ( (params == null) || (params.length != 2)) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        //---- Create Address / Zip Code record ----

        // Address Code
        temp.append("AB");

        // Zip Code
        StringBuffer zipCode = new StringBuffer(((String)params[0]).trim());

        String countryCode = "US"; // default us
        String countryParam = (String)params[1];
        if (!(countryParam  == null || countryParam.trim().equals(""))) {
                // Only GB and CA replace the US default; any other country is sent as US.
                if (countryParam.trim().equalsIgnoreCase("GB") || countryParam.trim().equalsIgnoreCase("CA"))
                        countryCode = countryParam.toUpperCase();
        }

        // add a hyphen for US
        if (countryCode.equals("US") && zipCode.length() > 5 && zipCode.charAt(5) != '-') {
            // A US zip longer than five characters gets a hyphen after the fifth, so 123456789
            // becomes 12345-6789. A zip already hyphenated there is left as is.
            zipCode.insert(5, '-');
            if (zipCode.length() > 10) {
                // String longer than maximum length allowed
                zipCode.delete(11, zipCode.length());
            }
        }

        // Field widths are 2 + 30 + 1 + 14 + 2 + 47, giving a 96-character record.
        temp.append(CDSTextUtils.fitToSpace(zipCode.toString(),30,0,' '));
        temp.append(" ");
        // Phone
        temp.append(CDSTextUtils.fitToSpace("", 14, 0, ' '));
        // Country Code
        temp.append(CDSTextUtils.fitToSpace(countryCode, 2, 0, ' '));
        // Spare
        temp.append(CDSTextUtils.fitToSpace("", 47, 0, ' '));

        return temp.toString();
    }

        /**
         * Test entry point; it needs two command-line arguments, zip then country.
         */
        public static void main(String[] args) {
                 PaymentTechAddressZipOnlyRecord ptaor = new PaymentTechAddressZipOnlyRecord();
                 Object[] params = new Object[2];
                 params[0] = args[0];
                 params[1] =  args[1];
                 System.out.println(ptaor.convert(params));
        }
}
