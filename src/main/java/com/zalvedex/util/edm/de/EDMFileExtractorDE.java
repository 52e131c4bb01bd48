package com.zalvedex.util.edm.de;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class EDMFileExtractorDE extends FileExtractBuilder {

	public static final String EMAIL_COLUMN = "bill_email";
	public static final String OPT_STAT_COLUMN = "optStatus";
	public static final int E20_USER_PREFERENCE = 10043;
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;


	/**
	 * Streams result rows grouped by order id and writes each order as one block once the id
	 * changes; rows must arrive sorted by idFieldName. Returns true only when the file was closed
	 * normally, so any SQL or IO failure yields false.
	 */
	public boolean extractFile(ResultSet rs, int ordersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName) {

		BufferedWriter bfw = null;
		Charset encoding = Charset.forName("Cp852"); // 852 = central europe
		boolean fileClosed = false;
		FileOutputStream fos;
		OutputStreamWriter osw = null;
		Iterator orderIter = null;
		Object[] orderParameters = null;
		boolean success = false;
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		// Batches are numbered from 1; currentBatch must already be in the run stats, since a
		// missing key fails on unboxing.
		int currentBatch = ((Integer) runStats.get("currentBatch")).intValue();
		System.out.println("Going to get the output map wuth extractFileID: " + extractFileId);
		Object outputMap[] = getOutputMap(extractFileId);
		Connection regConn = null;
		Database regDB = null;
		
		
		// unlike FBPB, we will write one converted string, representing an order
		// to the file.  We'll do that by looping through the converted lines and
		// just keeping on streaming into a string buffer until there's a change
		// in order_id.  When that occurs, we'll output the line to the file.
		
		
		if (outputMap.length != 1) {
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}
		
		ArrayList detailParameterList = new ArrayList();
		
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) outputMap[0];
		TextConverter orderConverter = orderMap.getTransformer();
		
		int previousOrderId = 0;
		int currentOrderId = 0;
		int orderCol = 0;
		try {
			assureFile(filePath + fileName);

			// The extract file record is created before the stream is opened, so its id can tag
			// the header, contents and footer rows.
			int file_id = createExtractFile(getDataConn(), filePath, fileName);
			writeLog("extractFile", "Assured File " + filePath + fileName);
			fos = new FileOutputStream(filePath + fileName);
			
			// Always true here because Charset.forName throws rather than returning null; the else
			// branch never runs.
			if (encoding != null) {
				osw = new OutputStreamWriter(fos, encoding);
			} else {
				osw = new OutputStreamWriter(fos);
			}

			bfw = new BufferedWriter(osw);

			// write the static header records
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);

			int optStatIx = 0;
			int optStat = 0;
			int emailCol = 0;
			String emailAddress = null;
			TransformParameter[] transformParameters = orderMap.getTransformParameters();
			// Keeps the index of the first parameter sourced from optStatus; with no match the
			// index stays 0.
			for (int i = 0; i < transformParameters.length; i++) {
				if (transformParameters[i].getSourceColumn().equals(OPT_STAT_COLUMN)) {
					optStatIx = i;
					break;
				}
			}
			
			regDB = new Database();
			// Opens a separate connection, used only for the per-order opt status lookup.
			regDB.dbInit(Database.REGISTRATION, -1);
			regConn = regDB.getConnection();			
			while (rowHeld || rs.next()) {
				rowHeld = false;
				// The order id of 0 marks "no order yet", so an order whose id is 0 is never
				// flushed inside the loop.
				orderCol = rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);
				// A change of id means the previous order's rows are complete and can be written
				// before the new row is collected.
				if (currentOrderId != previousOrderId) {
					// write out previous set of orders
					if (previousOrderId != 0) {

						orderParameters = null;
						
						for (orderIter = detailParameterList.iterator(); orderIter.hasNext();) {
							orderParameters = (Object[]) orderIter.next();
						}

						// A rejected order returns false, is dropped from the file and does not
						// count toward the batch limit.
						success = writeOrderRecords(orderMap, orderConverter, detailParameterList, bfw, file_id, previousOrderId);
						// set the batch status
						if (success) {
							orderSequenceNumber = ((Integer) runStats.get("orderSequenceNumber")).intValue();
							// Stops at the first written order that brings the sequence number to
							// ordersPerBatch * currentBatch or more. The row just read
							// belongs to the next order and starts the next batch. For example, with 100
							// per batch and batch 3, reading stops once 300 orders are counted.
							if ((ordersPerBatch > 0) && (orderSequenceNumber >= (ordersPerBatch * currentBatch))) {
								// already written, don't write it again below
								detailParameterList.clear();
								rowHeld = true;
								break;
							}
						}
					}

					previousOrderId = currentOrderId;
					// Cleared only after the previous order is written, because writeOrderRecords
					// reads this list.
					detailParameterList.clear();
					
					// get the opt status for the new order
					emailCol = rs.findColumn(EMAIL_COLUMN);
					emailAddress = rs.getString(emailCol);
					// Looked up once per order from the first row's bill_email column.
					optStat = OrderUtils.getOptStatus(regConn, emailAddress, E20_USER_PREFERENCE);
				}

				orderParameters = createCallingParameters(rs, orderMap, currentOrderId);
				if (orderParameters != null && transformParameters[optStatIx].getSourceColumn().equals(OPT_STAT_COLUMN)) {
					orderParameters[optStatIx] = new Integer(optStat);
				}
				detailParameterList.add(orderParameters);
				
			}

			// Writes the last order, which no later id change flushed.
			if (detailParameterList.size() > 0) {
			
				success = writeOrderRecords(orderMap, orderConverter, detailParameterList, bfw, file_id, previousOrderId);
								
			}

			// set the batch status
			if (ordersPerBatch > 0) {
				orderSequenceNumber = ((Integer) runStats.get("orderSequenceNumber")).intValue();
				if ((orderSequenceNumber) < (ordersPerBatch * (currentBatch))) {
					setResultSetEmpty(true);
				}
			} else {
				setResultSetEmpty(true);
			}

			// write the static footer lines
			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);

			// file is ready, close the file and close out the step
			bfw.flush();
			bfw.close();
			fileClosed = true;
			// Setting fileClosed true keeps the finally block from closing the writer a second
			// time.
			rs = null;
			bfw = null;

		} catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (!fileClosed) {
				if (bfw != null) {
					try {
						bfw.close();
					} catch (IOException e1) {
						writeLog("extractFile", "Failed to close output file: " + e1.getMessage());
						e1.printStackTrace();
					}
				}
			}
			if (regDB != null)
				regDB.dbClose();
		}
		
		return fileClosed;
	}
	
	/**
	 * createCallingParameters: collect up all of the parameters that will be sent to the 
	 * conversion function.
	 * @param rs the result set with the data we'll be sending
	 * @param mapItem the converter class we'll be using
	 * @param orderId the order id that these records are from
	 * @return an array of converter parameters
	 */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId) throws SQLException {
		
		System.out.println("Eneter createCallingParameters with mapItem: " + mapItem);
		System.out.println("order_id: " + orderId);
		Object[] callingParameters = null;
		Hashtable runStats = getRunStats();
		
		
		// Only map item type 3 is handled; any other type logs an error and returns null.
		if (mapItem.getMapItemType() == 3) {
			TransformParameter[] parameters = mapItem.getTransformParameters();
			
			// assure the parameter array is correct length
			callingParameters = new Object[parameters.length];
			
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i].isStaticValue()) {
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				} else if (parameters[i].getIsLocalParam()) {
					// Local parameters come from the run stats keyed by source column, not from
					// the result set.
					callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
				} else {
					int colNum = rs.findColumn(parameters[i].getSourceColumn());
					Object value = rs.getObject(colNum);
					
					callingParameters[i] = convertParam(value, parameters[i].getDatatype());
				}
			}
		} else {
			writeLog("processRow", "Illegal Map Type");
		}
		
		return callingParameters;
	}
	
	/**
	 * writeOrderRecords: iterate over the the array list containing the numbers of
	 * order records that we'll write out for the order
	 */
	public boolean writeOrderRecords(ExtractPropertyMapItem orderMap, TextConverter orderConverter, ArrayList orderParameterList, 
			BufferedWriter bfw, int file_id, int orderId) {
		
		// All-or-nothing per order: rows are buffered and written only if every row converts. If
		// any row fails, nothing is written and the counters stay unchanged.
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		String outLine = null;
		boolean orderError = false;
		Iterator orderIter = null;
		Object[] orderParameters = null;
		Hashtable runStats = getRunStats();
		int ordersWritten = ((Integer) runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber = ((Integer) runStats.get("orderSequenceNumber")).intValue();

		try {

			for (orderIter = orderParameterList.iterator(); orderIter.hasNext();) {
				orderParameters = (Object[]) orderIter.next();
	
				outLine = processRow(getDataConn(), orderMap, orderParameters, orderConverter, file_id, orderId);
				
				if (outLine != null ) {
	
					outLineBuf.append(outLine);
					outLineBuf.append(LINE_SEPARATOR);
				
				} else {
					// If our conversion failed we'll throw out the whole order that it
					// was part of.
					orderError = true;
				}
			}
			
			if (!orderError) {
				bfw.write(outLineBuf.toString());
				
				ordersWritten++;
				orderSequenceNumber++;
				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
				// The order is recorded as part of this file only after its text is in the
				// writer's buffer.
				insertExtractFileContents(getDataConn(), orderId, file_id);
				success = true;
			}

		
		}
		catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return success;
	}
	

	/**
	 * Returns null when the converter rejects its parameters, after logging an order error. Both
	 * line counters increase only on success.
	 */
	public String processRow(Connection conn, ExtractPropertyMapItem mapItem, Object[] callingParameters, TextConverter converter, int file_id, int orderId) throws SQLException {

		String fieldValue = null;
		Hashtable runStats = getRunStats();
		int linesWritten = ((Integer) runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer) runStats.get("orderLinesWritten")).intValue();

		try {
			// Perform the conversion passing the input data as an array of
			// Objects.
			fieldValue = converter.convert(callingParameters);
			
			linesWritten++;
			orderLinesWritten++;
			runStats.put("linesWritten", new Integer(linesWritten));
			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
		} catch (IllegalArgumentException e) {
			writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(), getStepID(), false, null, null, null);
			e.printStackTrace();
		}

	
		return fieldValue;
	}

	public static void main(String args[]) {
		EDMFileExtractorDE feb = new EDMFileExtractorDE();
		PropertySet ps = new PropertySet(205544);
		
		feb.setFileExtractId(205544);
		feb.setRunStandAlone(true);

		ps.setValue("startStatusID", "700");
		ps.setValue("processingStatusID", "750");
		ps.setValue("endStatusID", "800");
		ps.setValue("pipelineID", "205544");
		ps.setValue("stepID", "20804");
		ps.setValue("fulfillmentPipelineID", "205544");
		ps.setValue("fulfillmentChannelID", "205544");
		ps.setValue("baseViewName", "vw_order_e20");
		ps.setValue("markForProcessingSP", "{? call sp_mark_for_processing (?, ?, ?, ?) }");
		ps.setValue("markCompletedSP", "{? call sp_complete_processing (?, ?, ?, ?) }");
		ps.setValue("idFieldName", "order_id");
		ps.setValue("statusFieldName", "order_status");

		feb.setTestPropertySet(ps);
		feb.run();
		// Reports the counters once run() has finished; both must exist in the run stats.
		int temp = ((Integer) feb.getRunStats().get("orderLinesWritten")).intValue();
		System.out.println(temp);
		temp = ((Integer) feb.getRunStats().get("linesWritten")).intValue();
		System.out.println(temp);
	}
}
