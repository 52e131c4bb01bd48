/*
 * Builds one fixed-width output line from exactly 15 positional values in the order the map
 * supplies, padding each field through CDSTextUtils.fitToSpace. Any other parameter count throws
 * IllegalArgumentException, which processRow records as a conversion error for the order.
 */
package com.zalvedex.util.english20.pol;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class designed to handle conversions between customer column(s)
 * and format specified in SPEC column(s)
 */
public class OrderRecordPOL implements TextConverter {
	/**
	 * An opt status equal to this value marks the line with "Z"; every other status gives a blank.
	 */
	public final static int OPTOUT = 3;
    public static final int MAX_MARKETCODE_LENGTH = 6;


  /**
 * convert method
 * @see TextConverter.convert
 */
    public String convert (Object[] params) throws IllegalArgumentException {
        Date orderDate = null;
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd");
        String orderDateFmt = null;
        if (params != null && params.length ==15) {
            //the number of parameters is correct
            StringBuffer temp = new StringBuffer();
            if (params[0] != null) {
              String Xref = (String)params[0];
              int XrefLength = Xref.length();
              // Only the last nine characters are kept, so "1234567890" becomes "234567890" before
              // being fitted with '0' fill.
              if (XrefLength > 9){
                Xref = Xref.substring(XrefLength - 9);
              }
              temp.append(CDSTextUtils.fitToSpace(Xref, 9, 1, '0'));
            } else {
              temp.append(CDSTextUtils.fitToSpace(" ", 9, 1, ' '));
            }
            //field: pub_code
            temp.append(CDSTextUtils.fitToSpace((String)params[1], 8, 0, ' '));
            //field: channel_code
            String marketCode = (String)params[2];
            // The market code must not be null; longer codes keep their first six characters, so
            // "ABCDEFGH" becomes "ABCDEF".
            if (marketCode.length() > MAX_MARKETCODE_LENGTH){
              marketCode = marketCode.substring(0, MAX_MARKETCODE_LENGTH);
            }
            temp.append(CDSTextUtils.fitToSpace(marketCode, 6, 0, ' '));
            //field: frequency
            temp.append(CDSTextUtils.fitToSpace((String)params[3], 2, 0, ' '));
            //field: product_mode
            temp.append("B");
             //field: length of subscription
            temp.append(CDSTextUtils.fitToSpace(((Integer)params[4]).toString(), 3, 1, '0'));
            // params[5] must be a non-null Date; the yyyyMMdd pattern makes it eight characters.
            orderDate = (Date)params[5];
            orderDateFmt = dateFmt.format(orderDate);
            //field: start date
            temp.append(CDSTextUtils.fitToSpace(orderDateFmt, 8, 0, ' '));
            //field: tracking_no
            temp.append("00");
            //field: optout_status
            int optStat = ((Integer)params[6]).intValue();
            String dnp = null;
            if (optStat == OPTOUT){
                dnp = "Z";
            } else {
                dnp = " ";
            }
            temp.append(dnp);
            //field: payment_flag
            temp.append("Y");
            //field: remit_code
            temp.append("00000");
            //field: payment_type
            String payType = null;
            String paymentRef = null;
            // A null payment reference gives "COD;", "Sweeps" gives a blank, and any other
            // reference gives "PE1;" with one or more installments or "PEF;" with none or a null
            // count.
            if (params[7] == null){
                payType = "COD;";
            } else {
                paymentRef = (String)params[7];
                if (paymentRef.equals("Sweeps")){
                    payType = " ";
                } else {
                    Integer numInstallments = new Integer(0);
                    if (params[8] != null){
                        numInstallments = (Integer)params[8];
                    }
                    if (numInstallments.intValue() > 0){
                        payType = "PE1;";
                    } else {
                        payType = "PEF;";
                    }
                }
            }
            temp.append(CDSTextUtils.fitToSpace(payType, 12, 0, ' '));
            //field: state_code
            temp.append(CDSTextUtils.fitToSpace((String)params[9], 2, 0, ' '));
            //field: section_name
            Integer channelId = new Integer(0);
            if (params[10] != null){
                channelId = (Integer)params[10];
            }
            // A missing channel id is written as 0 fitted into seven characters with '0' fill.
            temp.append(CDSTextUtils.fitToSpace(channelId.toString(), 7, 1, '0'));
            //sequence number
            temp.append(CDSTextUtils.fitToSpace(" ", 7, 0, ' '));
            //process_no
            String orderId = (String)params[11];
            temp.append(CDSTextUtils.fitToSpace(orderId, 9, 1, '0'));
            //print_code
            temp.append("001");
            //res_com_flag
            temp.append(CDSTextUtils.fitToSpace(" ", 15, 0, ' '));
            //ip_address
            String ipAddress = "";
            if (params[14] != null) {
              ipAddress = (String)params[14];
            }
            temp.append(CDSTextUtils.fitToSpace(ipAddress, 15, 0, ' '));
            //OE_MEMO_VALUE
            StringBuffer memoVal = new StringBuffer();
            // The payment reference is tagged only for PE1 and PEF payments, and the survey tag is
            // added when params[13] is "Y" in any case; a reference "AB12" with survey "y" gives
            // "<IPG:AB12><SURVEY:YES>" before it is fitted to 255 characters.
            if (payType.equals("PE1;") || payType.equals("PEF;")){
                memoVal.append("<IPG:").append((String)params[7]).append(">");
            }
            String surveyResponse = null;
            if (params[13] != null){
               surveyResponse = (String)params[13];
               if (surveyResponse.equalsIgnoreCase("Y")){
                   memoVal.append("<SURVEY:YES>");
               }
            }
            temp.append(CDSTextUtils.fitToSpace(memoVal.toString(), 255, 0, ' '));
            return temp.toString();
        } else {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
    }
}
