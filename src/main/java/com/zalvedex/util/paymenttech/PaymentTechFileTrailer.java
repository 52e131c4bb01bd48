/*
 * Builds the file trailer line. It runs the get_payment_totals stored procedure for the pipeline
 * id in params[0] and the processing status id in params[1], then closes the database. It writes a
 * "T " line of labelled fields: the line count from the "linesWritten" entry of the Hashtable in
 * params[2], the order count, and the gross, sale and refund totals in cents. The line ends with
 * the platform line separator.
 */
package com.zalvedex.util.paymenttech;

import com.zalvedex.util.DataRecordCreator;
import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Hashtable;

//
// PaymentTechFileTrailer
//
// Create a Paymentech file trailer record
//

public class PaymentTechFileTrailer implements DataRecordCreator {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public String createDataRecord(Object[] params) throws IllegalArgumentException {

        int pipelineId = ((Integer)params[0]).intValue();
        int processingStatusId = ((Integer)params[1]).intValue();

        Database db = new Database();

        int orderCount;
        double grossAmount;
        double chargeAmount;
        double refundAmount;

        // The nine-digit pattern is for counts and the fourteen-digit pattern is for cent amounts,
        // so a count of 7 prints "000000007".
        DecimalFormat df = new DecimalFormat("000000000");
        DecimalFormat ddf = new DecimalFormat("00000000000000");

        // These starting values satisfy Java's definite-assignment rule. A failed query throws
        // before they could ever be printed.
        orderCount = 0;
        grossAmount = 0;
        chargeAmount = 0;
        refundAmount = 0;

        db.dbInit();
        Connection connection = null;
        String sprocText;

        CallableStatement cs;
        try {
                connection = db.getConnection();

                sprocText = "{? = call get_payment_totals (?, ?, ?, ?, ?, ?)}";
                cs = connection.prepareCall(sprocText);

                // Outputs are by position: 4 is the order count, 5 gross, 6 sale and 7 refund. The
                // inputs bind to positions 2 and 3.
                cs.registerOutParameter(1,Types.INTEGER);
                cs.registerOutParameter(4,Types.INTEGER);
                cs.registerOutParameter(5,Types.DOUBLE);
                cs.registerOutParameter(6,Types.DOUBLE);
                cs.registerOutParameter(7,Types.DOUBLE);

                cs.setInt(2,pipelineId);
                cs.setInt(3,processingStatusId);

                cs.execute();

                orderCount = cs.getInt(4);
                grossAmount = cs.getDouble(5);
                chargeAmount = cs.getDouble(6);
                refundAmount = cs.getDouble(7);

                cs.close();
                cs = null;

                connection.close();
                connection = null;

        }
        catch (SQLException se) {
            se.printStackTrace();
            // The checked SQLException is wrapped so the caller's signature stays unchanged.
            throw new RuntimeException("Unable to get payment totals", se);
        }
        finally {
            db.dbClose();
        }


        StringBuffer temp = new StringBuffer("");

        Hashtable runStats = (Hashtable)params[2];

        temp.append("T " );
        temp.append("RECS=");
        Integer linesInFile = (Integer)runStats.get("linesWritten");
        temp.append(df.format(linesInFile.intValue()));
        temp.append(" ");
        temp.append("ORDS=");
        temp.append(df.format(orderCount));
        temp.append(" ");
        temp.append("$TOT=");
        // A gross of 10.5 becomes 1050.0 cents and prints as "00000000001050".
        temp.append(ddf.format(grossAmount*100));
        temp.append(" ");
        temp.append("$SALE=");
        temp.append(ddf.format(chargeAmount*100));
        temp.append(" ");
        temp.append("$REFUND=");
        temp.append(ddf.format(refundAmount*100));
        temp.append(" ");
        temp.append(LINE_SEPARATOR);

        return temp.toString();
    }
}
