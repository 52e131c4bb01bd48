/*
 * Builds one message record: an "M", the single text parameter fitted to 22 columns, then blank
 * filler of 4, 13 and 56 columns.
 */
package com.zalvedex.util.paymenttech;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

//
// PaymentTechMessageRecord
//
// Create a message record
//

public class PaymentTechMessageRecord implements TextConverter {

    public PaymentTechMessageRecord() {
        super();
    }

    public String convert(Object[] params) throws java.lang.IllegalArgumentException {

        StringBuffer temp = new StringBuffer("");

        // looking for
        // 0. message text
        if ( (params == null) || (params.length != 1)) {
            // Exactly one parameter is required, and the message text is read from params[0].
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }

        //---- Create Message record ----

        temp.append("M");

        // Message
        temp.append(CDSTextUtils.fitToSpace((String)params[0], 22, 0, ' '));

        // If fitToSpace pads to its width, the record is 96 characters long (1+22+4+13+56).
        temp.append("    ");
        temp.append(CDSTextUtils.fitToSpace("", 13, 0, ' '));
        // Spare
        temp.append(CDSTextUtils.fitToSpace("", 56, 0, ' '));

        return temp.toString();
    }
}
