/*
 * Builds one fixed-width sale detail record from exactly 13 positional parameters. The record
 * starts with "S", then the division id as client reference and the order number. Next come a
 * two-letter action code chosen from the payment type and a method-of-payment code chosen from the
 * card type. These are followed by the card number, decrypted with the key index in the last
 * parameter, and the expiration date, read as plain or decrypted text depending on that key. The
 * amount is written in whole cents, then the currency code and fixed filler. The order date,
 * approval code and params[10] follow, or blanks for a conditional deposit, and the record closes
 * with spare columns.
 */
package com.zalvedex.util.paymenttech;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//
// PaymentTechTransactionDetailRecord
//
// Create a transaction detail record
//

public class TransactionDetailRecord implements TextConverter {

    public TransactionDetailRecord() {
        super();
    }

        /**
         * These payment-type ids are compared against params[2] to choose the action code.
         */
        public static final int CREDIT = 2;
        public static final int REFUND = 5;					
        public static final int CONDITIONAL_DEPOSIT = 8;
		
		// Credit card type ids
		public static final int MASTERCARD = 1;
		public static final int VISA = 2;
		public static final int DISCOVER = 3;
		public static final int AMERICANEXPRESS = 4;
		public static final int DINERSCLUB = 5;

        /**
         * US_CURRENCY_CODE is used whenever params[11] is null.
         */
        public static final String US_CURRENCY_CODE = "840";
        public static final String CA_CURRENCY_CODE = "124";
        public static final int CA_DIVISION = 80449;

        public String convert(Object[] params) throws java.lang.IllegalArgumentException {

	    System.out.println("Enter convert of TransactionDetailRecord with params.length: "+params.length);

            StringBuffer temp = new StringBuffer("");

            // looking for
            // 0. merchant number
            // 1. order id
            // 2. payment method
            // 3. credit card type
            // 4. credit card number
            // 5. exp month
            // 6. exp year
            // 7. amount
            // 8. approval date
            // 9 approval code
            // 10. division
            // 11. currency_code
            // 12. key_id
            if ( (params == null) || (params.length != 13)) {
                throw new IllegalArgumentException("Incorrect Number of parameters passed");
            }

            // DETAIL RECORD
            temp.append("S");

            //Client Reference Number (Merchant Number)
            Integer divisionId = (Integer)params[0];
            // The division id is fitted to six columns with '0' as the fill character.
            temp.append(CDSTextUtils.fitToSpace(divisionId.toString(), 6, 1, '0'));

            // Order number
            DecimalFormat odf = new DecimalFormat("00000000");
            // The order id is first given at least eight digits, so 1234 becomes "00001234". It is
            // then fitted to 16 columns with spaces.
            temp.append(CDSTextUtils.fitToSpace(odf.format(((Integer)params[1]).intValue()), 16, 0, ' '));

            // Action Code
            String actionCode = "  ";
            // CREDIT and CONDITIONAL_DEPOSIT produce " D" and REFUND produces " R". Any other
            // payment type keeps two blanks.
            int paymentType = ((Integer)params[2]).intValue();

            if (paymentType == CREDIT || paymentType == CONDITIONAL_DEPOSIT)
                actionCode = " D";

            if (paymentType == REFUND)
                  actionCode = " R";

             temp.append(actionCode);

            // MOP
            String mop = "  ";
            // A card type id outside the five constants leaves the method of payment as two
            // spaces.
            int ccTypeId = ((Integer)params[3]).intValue();
			
            if (ccTypeId == VISA)
                mop = "VI";
            if (ccTypeId == MASTERCARD)
                mop = "MC";
            if (ccTypeId == AMERICANEXPRESS)
                mop = "AX";
            if (ccTypeId == DINERSCLUB)
                mop = "DC";
			if (ccTypeId == DISCOVER)
                mop = "DI";
			
            temp.append(mop);

                // Credit Card Number
                 String keyIndex = (String)params[params.length-1];
                 // The key index is always the last parameter, params[12], and the card number is
                 // decrypted with it before being fitted to 19 columns.
                 temp.append(CDSTextUtils.fitToSpace(
                                 CDSTextUtils.decryptText((String)params[4], keyIndex),
                                 19, 0,' '));

                // expiration month, expiration year

                 String strExpMonth = (String)params[5];
                 Integer expMonth = null;

                 // A non-blank key index means the month is stored encrypted and is decrypted
                 // before parsing. Otherwise it is parsed as plain text. A null or blank month
                 // stays null for formatCCExp, and non-numeric text throws NumberFormatException.
                 if (keyIndex != null && (keyIndex == null || !(keyIndex.trim().equals("")))) {
                   if (strExpMonth != null && !(strExpMonth.trim().equals("")))
                      expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
                   }
                else {
                  if (strExpMonth != null && !(strExpMonth.trim().equals("")))
                    expMonth = Integer.valueOf(strExpMonth);
                }

                String strExpYear = (String)params[6];
                Integer expYear = null;
                 // The year follows the same decrypt-or-plain rule as the month.
                 if (keyIndex != null && (keyIndex == null || !(keyIndex.trim().equals("")))) {
                   if (strExpYear != null && !(strExpYear.trim().equals("")))
                      expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
                   }
                else {
                  if (strExpYear != null && !(strExpYear.trim().equals("")))
                    expYear = Integer.valueOf(strExpYear);
                }

                temp.append(CDSTextUtils.formatCCExp(expMonth, expYear));

	    // the record now holds the decrypted card number, so only its length is logged
	    System.out.println("after cardNum, expMon N expYear: temp length: "+temp.length());

            // Amount
                double amountDouble =
                CDSTextUtils.castAmount(params[7]) * 100;
                // Adding 0.000005 before truncating protects against values such as 1233.9999999
                // produced by 12.34 times 100, so the result is 1234. Math.abs drops the sign, so
                // refunds are written as positive amounts.
                int amountInt =
                new Double(Math.abs(amountDouble) + 0.000005).intValue();
                DecimalFormat df = new DecimalFormat("000000000000");
                temp.append(df.format(amountInt));

        // Currency Code 
        String currencyCode = US_CURRENCY_CODE;
        // A supplied currency code is fitted to three columns with '0' as filler.
        if (params[11] != null)
            currencyCode = CDSTextUtils.fitToSpace((String)params[11], 3, 1, '0');
        temp.append(currencyCode);

            // Reference Number
            temp.append("   ");

            // Transaction Type
            temp.append("7");

             // Spare
            temp.append(" ");

            // Order Date
               if  (  paymentType == CONDITIONAL_DEPOSIT  )
               {
                 // A conditional deposit gets 14 blank columns in place of the order date,
                 // approval code and params[10].
                 temp.append("      ");
               temp.append("      ");
               temp.append("  ");
               }
            else {
               // A null date writes six blanks. Otherwise the date is written as six digits in
               // year, month, day order.
               if (params[8] != null) {
                      SimpleDateFormat sdf =
                      new SimpleDateFormat("yyMMdd");
                      temp.append(sdf.format(((Date)params[8])));
                      }
                else {
                temp.append("      ");
                }

                // CheckCard Key
                temp.append(CDSTextUtils.fitToSpace((String)params[9], 6, 0, ' '));
                // Transaction Id
                temp.append((String)params[10]);
               }

            // Spare
            temp.append(" ");
            // The record ends with twelve spare blank columns in total, counting the single space
            // just above.
            temp.append(" ");
            temp.append("   ");
            temp.append("  ");
            temp.append(" ");
            temp.append("    ");


            return temp.toString();
        }
}
