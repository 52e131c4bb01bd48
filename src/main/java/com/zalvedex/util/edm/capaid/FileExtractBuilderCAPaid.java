/*
 * Writes one batch of orders from a result set to a text extract file: header lines, one converted
 * line per order, then trailer lines. Rows come grouped by the id column. Each change of id closes
 * the pending order, writes it through the map's converter, and starts parameters for the new
 * order from its first row. Counters kept in the shared run statistics table carry the order
 * sequence across calls, so each call stops once the running count reaches orders-per-batch times
 * the current batch number. Stopping leaves the cursor on the next order's first row and sets
 * rowHeld, so the following call begins with that row instead of advancing.
 */
package com.zalvedex.util.edm.capaid;

import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;
import com.zalvedex.util.edm.tops.bean.TOPSProductInfoBean;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Keeps rowHeld between calls, so the same instance must handle every batch of one result set for
 * a held row to be picked up.
 */
public class FileExtractBuilderCAPaid extends FileExtractBuilder {
    /**
     * Names of the per-row line item columns that updateProductInfoList looks up; each must exist
     * in the result set, or findColumn throws an SQLException.
     */
    public static final String PRODUCT_CODE_COLUMN = "product_code";
    public static final String QUANTITY_COLUMN = "quantity";
    public static final String SUBMITTED_PRICE_COLUMN = "submitted_price";
    public static final String SUBMITTED_SHIPPING_COLUMN = "submitted_shipping_price";
    public static final String PRODUCT_CODE_LIST_COLUMN = "productCodeList";
    public static final String QUANTITY_LIST_COLUMN = "quantityList";
    public static final String SUBMITTED_PRICE_LIST_COLUMN = "submittedPriceList";
    public static final String SUBMITTED_SHIPPING_LIST_COLUMN = "submittedShippingList";
    public static final String EMAIL_COLUMN = "bill_email";
    public static final String OPT_STAT_COLUMN = "optStatus";
    public static final int E20_USER_PREFERENCE = 10043;
    // set when a batch ends on the first row of the next order, which the next batch starts with
    private boolean rowHeld = false;

    /**
     * Constructor for this file extract
     */
    public FileExtractBuilderCAPaid (){
    }

    /**
     * Returns true only when the header, the orders and the trailer were written and the file was
     * closed without an SQL or IO exception; an order that fails to convert does not change the
     * result. The result set must keep all rows of one order adjacent. The run statistics must
     * already hold currentBatch and the counters that writeOrderRecord reads.
     */
    public boolean extractFile(ResultSet rs, int pOrdersPerBatch,
                                int extractFileId, String filePath,
                                String fileName, int pipelineId,
                                int processingStatusId, String idFieldName) {

        boolean fileClosed = false;
        boolean success = false;
        int  orderSequenceNumber = 0;
        Hashtable runStats = getRunStats();
        // currentBatch scales orders-per-batch into a cumulative stop point, for example 50 per
        // batch in batch 3 stops at sequence 150.
        int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
        Object outputMap[] = getOutputMap(extractFileId);
        // Exactly one map item, the one that formats an order line, is expected; any other count
        // ends the call before a file is created.
        if ( outputMap.length != 1 ) {
            writeLog("extractFile", "Output Map Not Valid");
            return false;
        }

        ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[0];
        TextConverter orderConverter = orderMap.getTransformer();
        Object[] orderParameters = null;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        BufferedWriter bfw = null;

        Charset encoding = getEncoding();

        try {
            assureFile(new StringBuffer().append(filePath).append(fileName).toString());
            //add entry in extract_files table
            int file_id = createExtractFile(getDataConn(), filePath, fileName);
            System.out.println(new StringBuffer().append("Assured File ").append(filePath).append(fileName).toString());
            writeLog("extractFile", new StringBuffer().append("Assured File ").append(filePath).append(fileName).toString());
            fos = new FileOutputStream(new StringBuffer().append(filePath).append(fileName).toString());

            // With no configured encoding the writer falls back to the platform default charset.
            if (encoding != null) {
                osw = new OutputStreamWriter(fos, encoding);
            }
            else {
                osw = new OutputStreamWriter(fos);
            }
            bfw = new BufferedWriter (osw);

            //create header record
            writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
            // Zero marks that no order is pending yet, so the first row never triggers a write.
            int previousOrderId = 0;
            int currentOrderId = 0;
            StringBuffer userPref = new StringBuffer();
            int orderCol = 0;
            TransformParameter[] parameters = orderMap.getTransformParameters();
            //for CA - paid extract
            ArrayList productInfoList = new ArrayList();


            // rowHeld is checked before rs.next() so that a row left current by the previous
            // call's break is processed rather than skipped. It is cleared at once so later
            // iterations advance normally.
            while (rowHeld || rs.next()) {
                rowHeld = false;
                orderCol = rs.findColumn(idFieldName);
                currentOrderId = rs.getInt(orderCol);
				System.out.println(new StringBuffer().append("inside rs.next, orderCol: ").append(orderCol).append(", currentOrderId:").append(currentOrderId).toString());
				
                // A new id means every row of the previous order has been seen, so its parameters
                // are complete and can be written before they are replaced.
                if (currentOrderId != previousOrderId) {

                    //transform order record here except for first order record
                    if (previousOrderId != 0) {
						System.out.println(new StringBuffer().append("before addProductInfoToParams, orderParameters 0: ").append(orderParameters[0]).append(", 1:").append(orderParameters[1]).append(" and 2: ").append(orderParameters[2]).toString());
						System.out.println(new StringBuffer().append("going to write records with orderParameters 0: ").append(orderParameters[0]).append(", 1:").append(orderParameters[1]).append(" and 2: ").append(orderParameters[2]).toString());
                        success = writeOrderRecord(orderMap , orderConverter, orderParameters, bfw, file_id, previousOrderId);

                        // Only a successful write can end the batch, because the counter checked
                        // here grows only when writeOrderRecord succeeds.
                        if (success) {
                            //inc for each record written
                            orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();

                            //check for batch finished and return
                            if (pOrdersPerBatch > 0 && orderSequenceNumber >= pOrdersPerBatch * currentBatch) {
                                //current batch finished
                                //already written, don't write it again below
                                orderParameters = null;
                                // The current row already belongs to the next order; leaving the
                                // cursor on it and flagging it lets the next call start that order
                                // without calling rs.next() and losing the row.
                                rowHeld = true;
                                break;
                            }
                        }
                    }

                    // Parameters for the new order come from its first row only; later rows of the
                    // same order add only line items.
                    previousOrderId = currentOrderId;
                    //reset productInfoList
                    productInfoList.clear();
                    orderParameters = createCallingParameters(rs, orderMap, previousOrderId);
                }

                // Every row, including the first row of each order, adds one line item entry.
                updateProductInfoList(rs, productInfoList);
            }

            // Writes the last order after the rows run out. A null value here means either no rows
            // were read or the batch just ended with its order already written.
            if (orderParameters != null) {
                success = writeOrderRecord(orderMap , orderConverter, orderParameters, bfw, file_id, previousOrderId);
            }

            // Fewer orders than the limit means the rows ran out before the batch filled, so the
            // result set is marked empty. For example, 60 written against a limit of 100 marks it,
            // and reaching the limit exactly leaves the flag unset.
            if (pOrdersPerBatch > 0) {
                orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
                if (orderSequenceNumber < pOrdersPerBatch * currentBatch) {
                    setResultSetEmpty(true);
                }
            }
            else {
                // Without a batch limit one call reads every row, so the input is exhausted here.
                setResultSetEmpty(true);
            }

            //create trailer record
            writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);
            //close the file
            bfw.flush();
            bfw.close();
            // Set only after a normal close, so finally does not close the writer again and the
            // method reports success.
            fileClosed = true;
            rs = null;
            bfw = null;

        } catch (SQLException e) {
            writeLog("extractFile", new StringBuffer().append("SQL error reading data: ").append(e.getMessage()).toString());
            e.printStackTrace();
        } catch (IOException e) {
            writeLog("extractFile", new StringBuffer().append("IO Exception: ").append(e.getMessage()).toString());
            e.printStackTrace();
        } finally {
            // When an exception occurs before the normal close, the writer is still closed here to
            // release the file; a failure to close is only logged.
            if (!fileClosed && bfw != null){
                try {
                    bfw.close();
                } catch (IOException e) {
                    writeLog("extractFile", new StringBuffer().append("Failed to close output file: ").append(e.getMessage()).toString());
                    e.printStackTrace();
                }
            }
        }
        System.out.println("FileExtractBuilderCAPaid End extractFile");
        return fileClosed;
    }

    /**
     * Builds the converter's argument array from the current row, one entry per transform
     * parameter in the same order. Only map item type 3 is handled; any other type logs and
     * returns null.
     */
    public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException {
        Object[] callingParameters = null;
        String fieldValue = "";
        Hashtable runStats = getRunStats();

        if (mapItem.getMapItemType() == 3) {
            TransformParameter parameters[] = mapItem.getTransformParameters();
            callingParameters = new Object[parameters.length];
            int colNum;
            for (int i = 0; i < parameters.length; ++i) {
                // The source of each value is chosen in this order: a fixed static value, then a
                // run statistics value keyed by the source column name, otherwise the named column
                // of the current row. Each value passes through convertParam with the parameter's
                // datatype.
                if (parameters[i].isStaticValue()) {
                    //this is a static value
                    callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
                } else if (parameters[i].getIsLocalParam()) {
                    callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
                } else {
                    //this must be a resultset column
                    colNum = rs.findColumn(parameters[i].getSourceColumn());
                    Object value = rs.getObject(colNum);
                    callingParameters[i] = convertParam(value, parameters[i].getDatatype());
                }
            }
        } else {
            //illegal map type
            writeLog("processRow", "Illegal Map Type");
        }

        return callingParameters;
    }

    /**
     * Converts one order's parameters into a line and appends it to the file. The four counters
     * are read up front and stored back, each incremented by one, only after the line is written.
     * A null line from the converter or a thrown conversion error therefore leaves both the
     * counters and the file unchanged.
     */
    public boolean writeOrderRecord(ExtractPropertyMapItem mapItem, TextConverter converter, Object[] callingParameters,
                                    BufferedWriter bfw, int file_id, int orderId) {
        boolean success = false;
        StringBuffer outLineBuf = new StringBuffer();
        Hashtable runStats = getRunStats();
        int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
        int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
        int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
        int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();

        try {
            //convert order row
			System.out.println(new StringBuffer().append("callingParameters 0: ").append(callingParameters[0]).append(", 1: ").append(callingParameters[1]).append(", 2: ").append(callingParameters[2]).toString());
            String outLine = converter.convert(callingParameters);
            if (outLine != null) {
                outLineBuf.append(outLine);
                bfw.write(outLineBuf.toString());
                bfw.newLine();
                //inc order and line sequence numbers
                ordersWritten++;
                orderSequenceNumber++;
                linesWritten++;
                orderLinesWritten++;
                runStats.put("ordersWritten", new Integer(ordersWritten));
                runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
                runStats.put("linesWritten", new Integer(linesWritten));
                runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
                // Runs after the counters are saved, so an SQLException here leaves the line
                // written and the counters increased while success stays false.
                insertExtractFileContents(getDataConn(), orderId, file_id);
                success = true;
            }
        } catch (IllegalArgumentException e) {
            writeLog("performTransform ", new StringBuffer().append("Illegal argument passed to converter: ").append(e.getMessage()).toString());
            // A conversion error is also recorded against the order under the map item's display
            // name, so the skipped order shows up in the error records.
            insertOrderError(orderId, "conv", new StringBuffer().append(mapItem.getDisplayName()).append(": ").append(e.getMessage()).toString(), getStepID(), false, null, null, null);
            e.printStackTrace();
        } catch (SQLException e) {
            writeLog("extractFile", new StringBuffer().append("SQL error reading data: ").append(e.getMessage()).toString());
            e.printStackTrace();
        } catch (IOException e) {
            writeLog("extractFile", new StringBuffer().append("IO Exception: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Turns the current row into one line item bean and appends it to the list. Under JDBC, a SQL
     * NULL quantity or price reads as 0 or 0.0, and a NULL product code stays null.
     */
    public void updateProductInfoList(ResultSet rs, ArrayList productInfoList) throws SQLException {
        int	productCodeCol = 0;
        int	quantityCol = 0;
        int	submittedPriceCol = 0;
        int	submittedShipCol = 0;
        String	productCode = "";
        int		quantity = 0;
        double	submittedPrice = 0.0;
        double	submittedShipping = 0.0;
        TOPSProductInfoBean	productInfo = new TOPSProductInfoBean();

        productCodeCol = rs.findColumn(PRODUCT_CODE_COLUMN);
        productCode = rs.getString(productCodeCol);


        quantityCol = rs.findColumn(QUANTITY_COLUMN);
        quantity = rs.getInt(quantityCol);

        submittedPriceCol = rs.findColumn(SUBMITTED_PRICE_COLUMN);
        submittedPrice = rs.getDouble(submittedPriceCol);

        submittedShipCol = rs.findColumn(SUBMITTED_SHIPPING_COLUMN);
        submittedShipping = rs.getDouble(submittedShipCol);


        productInfo.setProductCode(productCode);
        productInfo.setQuantity(quantity);
        productInfo.setSubmittedPrice(submittedPrice);
        productInfo.setSubmittedShipping(submittedShipping);

        productInfoList.add(productInfo);
    }

    /**
     * Flattens the collected line items into four space-separated lists in list order. It stores
     * each list, converted to its parameter's datatype, at the given index of orderParameters,
     * overwriting what was there. For example, items (A1, 2, 9.5, 0) and (B2, 1, 1234, 3.25) give
     * "A1 B2", "2 1", "9.50 1234.00" and "0.00 3.25" in a locale that uses a dot. An empty list
     * yields empty strings.
     */
    public void addProductInfoToParams(ArrayList productInfoList, TransformParameter[] transformParameters, Object[] orderParameters, int prodCodeListIx, int quantityListIx, int subPriceListIx, int subShipListIx) {
        StringBuffer prodCodeBuf = new StringBuffer();
        StringBuffer quantityBuf = new StringBuffer();
        StringBuffer subPriceBuf = new StringBuffer();
        StringBuffer subShippingBuf = new StringBuffer();
        String subPriceStr = null;
        String subShippingStr = null;
        // Formatting follows the default locale. Grouping is off, so 1234 prints without a
        // separator, and at least two decimals are kept, so 9.5 becomes 9.50.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(2);

        for (Iterator prodInfoIter = productInfoList.iterator(); prodInfoIter.hasNext();) {
            TOPSProductInfoBean productInfo = (TOPSProductInfoBean)prodInfoIter.next();

            // Every entry is followed by a space, including the last one; the trims below remove
            // that trailing space.
            prodCodeBuf.append(productInfo.getProductCode()).append(" ");
            quantityBuf.append(productInfo.getQuantity()).append(" ");
            subPriceStr = numberFormat.format(productInfo.getSubmittedPrice());
            subPriceBuf.append(subPriceStr).append(" ");

            subShippingStr = numberFormat.format(productInfo.getSubmittedShipping());
            subShippingBuf.append(subShippingStr).append(" ");

        }
        System.out.println(new StringBuffer().append("addProductInfoToParams, prodCodeListIx:").append(prodCodeListIx).append(", quantityListIx:").append(quantityListIx).append(", subPriceListIx:").append(subPriceListIx).append(" and subShipListIx:").append(subShipListIx).toString());

        // These debug lines read entries 0 to 2 and call toString on the converted lists, so
        // orderParameters needs at least three entries and the converted values must be non-null.
        System.out.println(new StringBuffer().append("111 addProductInfoToParams, orderParameters 0: ").append(orderParameters[0]).append(", 1:").append(orderParameters[1]).append(" and 2: ").append(orderParameters[2]).toString());
        orderParameters[prodCodeListIx] = convertParam(prodCodeBuf.toString().trim(), transformParameters[prodCodeListIx].getDatatype());
        System.out.println(new StringBuffer().append("orderParameters[prodCodeListIx]").append(orderParameters[prodCodeListIx].toString()).toString());
		orderParameters[quantityListIx] = convertParam(quantityBuf.toString().trim(), transformParameters[quantityListIx].getDatatype());
        System.out.println(new StringBuffer().append("orderParameters[quantityListIx]").append(orderParameters[quantityListIx].toString()).toString());
		orderParameters[subPriceListIx] = convertParam(subPriceBuf.toString().trim(), transformParameters[subPriceListIx].getDatatype());
        System.out.println(new StringBuffer().append("orderParameters[subPriceListIx]").append(orderParameters[subPriceListIx].toString()).toString());
		orderParameters[subShipListIx] = convertParam(subShippingBuf.toString().trim(), transformParameters[subShipListIx].getDatatype());
        System.out.println(new StringBuffer().append("orderParameters[subShipListIx]").append(orderParameters[subShipListIx].toString()).toString());

System.out.println(new StringBuffer().append("orderParameters[0]").append(orderParameters[0].toString()).toString());

        System.out.println(new StringBuffer().append("222 addProductInfoToParams, orderParameters 0: ").append(orderParameters[0]).append(", 1:").append(orderParameters[1]).append(" and 2: ").append(orderParameters[2]).toString());
    }
}
