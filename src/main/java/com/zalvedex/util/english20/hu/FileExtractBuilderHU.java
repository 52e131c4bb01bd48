package com.zalvedex.util.english20.hu;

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

/**
 * Writes the order extract file in Cp852, one line per result-set row, and stamps each row with a
 * batch number and a sequence number that rolls over after 999.
 */
public class FileExtractBuilderHU extends FileExtractBuilder {
	public static final String EMAIL_COLUMN = "ship_email";
	public static final String OPT_STAT_COLUMN = "optStatus";
	public static final String TOTAL_ORDERS = "totalOrders";
	public static final String BATCH_NUM = "batchNum";
	public static final String SEQ_NUM = "seqNum";

	public static final int E20_USER_PREFERENCE = 10043;
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;

	/**
	 * @param rs
	 *            result set limited to records to process
	 * @param pOrdersPerBatch
	 *            number of orders per batch, 0 or less for no limit
	 * @param extractFileId
	 *            id of ExtractFile record for file to build
	 * @param filePath
	 *            path to write the file to
	 * @param fileName
	 *            name of file
	 * @param pipelineId
	 *            pipeline id of pipeline we're running
	 * @param processingStatusId
	 *            status set when it's marked for processing (id of last step we
	 *            completed successfully)
	 * @param idFieldName
	 *            name of field we're using to lookup order
	 * @return true if it completed successfully
	 */
	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName,
			int pipelineId, int processingStatusId, String idFieldName) {
		BufferedWriter bfw = null;
		Charset encoding = Charset.forName("Cp852");
		boolean fileClosed = false;
		boolean success = false;
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		int currentBatch = ((Integer) runStats.get("currentBatch")).intValue();
		Object[] outputMap = getOutputMap(extractFileId);
		Database regDB = null;
		Connection regConn = null;
		if (outputMap.length != 1) {
			// error because there should be only 1 map
			return false;
		}
		ArrayList detailParameterList = new ArrayList();
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) outputMap[0];
		TextConverter orderConverter = orderMap.getTransformer();
		Object[] orderParameters = null; // in case we don't proceed into
											// rs.next()
		int file_id = 0;
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
			assureFile(filePath + fileName);
			file_id = this.createExtractFile(getDataConn(), filePath, fileName);
			System.out.println("Assured File " + filePath + fileName);
			fos = new FileOutputStream(filePath + fileName);
			if (encoding != null) {
				osw = new OutputStreamWriter(fos, encoding);
			} else {
				osw = new OutputStreamWriter(fos);
			}
			bfw = new BufferedWriter(osw);

			// add static header
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);
			System.out.println("writeStaticLines completes .. 1");

			int previousOrderId = 0, currentOrderId = 0, orderCol = 0, optStatIx = 0, optStat = 0;
			int emailCol = 0;
			String emailAddress = null;
			int bNumIx = 0, sNumIx = 0, bNum = 1, sNum = 0;
			TransformParameter[] transformParameters = orderMap.getTransformParameters();
			// Each search keeps only the first matching parameter index. The default of 0 stays in
			// place when no match is found.
			for (int i = 0; i < transformParameters.length; i++) {
				if (transformParameters[i].getSourceColumn().equals(OPT_STAT_COLUMN)) {
					optStatIx = i;
					break;
				}
			}
			for (int i = 0; i < transformParameters.length; i++) {
				if (transformParameters[i].getSourceColumn().equals(BATCH_NUM)) {
					bNumIx = i;
					break;
				}
			}
			for (int i = 0; i < transformParameters.length; i++) {
				if (transformParameters[i].getSourceColumn().equals(SEQ_NUM)) {
					sNumIx = i;
					break;
				}
			}

			regDB = new Database();
			// The registration database connection is opened separately from getDataConn(), and it
			// is used only for the opt-status lookups.
			regDB.dbInit(Database.REGISTRATION, -1);
			regConn = regDB.getConnection();

			while (rowHeld || rs.next()) {
				rowHeld = false;
				orderCol = rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);
				System.out.println("rd.next starts.." + "idFieldName: " + idFieldName + ".. orderCol: " + orderCol
						+ ".. currentOrderId:" + currentOrderId + " and previousOrderId: " + previousOrderId);

				// Rows arrive grouped by order id. A change of id means the previous order's rows
				// are complete and can be written as one unit.
				if (currentOrderId != previousOrderId) {
					// complete any pending writes to the order, from the
					// previous order
					if (previousOrderId != 0) {
						System.out.println(
								"calling writeOrderRecords 1...with detailParameterList: " + detailParameterList);
						success = writeOrderRecords(orderMap, orderConverter, detailParameterList, bfw, file_id,
								previousOrderId);
						if (success) {
							// write successful - check whether the batch limit
							// has been reached
							orderSequenceNumber = ((Integer) runStats.get("orderSequenceNumber")).intValue();
							System.out.println("orderSequenceNumber: " + orderSequenceNumber + " pOrdersPerBatch: "
									+ pOrdersPerBatch + " currentBatch: " + currentBatch);
							// The batch stops once orderSequenceNumber reaches pOrdersPerBatch *
							// currentBatch. For example, with 100 per batch and currentBatch
							// 3 it stops at 300. The order that triggered the stop is already
							// written, so its rows are cleared here to keep the end-of-loop write
							// from repeating it.
							if (pOrdersPerBatch > 0 && orderSequenceNumber >= (pOrdersPerBatch * currentBatch)) {
								// already written, don't write it again below
								detailParameterList.clear();
								rowHeld = true;
								break;
							}
						}
					}
					// prepare for next order
					System.out.println(
							"assigning currentOrderId " + currentOrderId + " to previousOrderId: " + previousOrderId);
					previousOrderId = currentOrderId;
					detailParameterList.clear();
					// The opt status is looked up once per order, from the e-mail on that order's
					// first row, and is reused for every later row of the same order.
					emailCol = rs.findColumn(EMAIL_COLUMN);
					emailAddress = rs.getString(emailCol);
					optStat = OrderUtils.getOptStatus(regConn, emailAddress, E20_USER_PREFERENCE);
				}

				// prepare parameters for order
				orderParameters = createCallingParameters(rs, orderMap, currentOrderId);
				// This overwrites the slot whose source column is optStatus. If no parameter has
				// that column, optStatIx stays 0 and slot 0 is overwritten instead. The same holds
				// for bNumIx and sNumIx below.
				orderParameters[optStatIx] = new Integer(optStat);// ...add
																	// opt stat
																	// to
																	// params
				if (sNum == 999) {
					System.out.println("dddddddd");
					bNum = bNum + 1;
					sNum = 1;
				} else {
					sNum = sNum + 1;
				}
				orderParameters[bNumIx] = new Integer(bNum);// ...add bNum to
															// params
				orderParameters[sNumIx] = new Integer(sNum);// ...add sNum to
															// params
				System.out.println("optStatIx: " + optStatIx);

				detailParameterList.add(orderParameters);
				System.out.println("bnum.." + bNum + "========= sNum: " + sNum);
				System.out.println("rd.next ends..");
			}
			// process last order
			if (detailParameterList.size() > 0) {
				System.out.println(
						"calling writeOrderRecords 2...with detailParameterList: " + detailParameterList);
				success = writeOrderRecords(orderMap, orderConverter, detailParameterList, bfw, file_id, previousOrderId);
			}

			// if pOrdersPerBatch > 0
			// and orderSequenceNumber < pOrdersPerBatch * currentBatch,
			// mark resultSetEmpty
			if (pOrdersPerBatch > 0) {
				orderSequenceNumber = ((Integer) runStats.get("orderSequenceNumber")).intValue();
				if (orderSequenceNumber < pOrdersPerBatch * currentBatch) {
					setResultSetEmpty(true);
				}
			} else {
				// If pOrdersPerBatch is NOT > 0, then mark resultSetEmpty
				setResultSetEmpty(true);
			}

			// add static footer
			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);
			System.out.println("writeStaticLines completes.. 2");

			// close file
			bfw.flush();
			bfw.close();
			fileClosed = true;
			// fileClosed now guards against a second close in finally. The return value shows only
			// that the file was closed, not that every order was written.
			rs = null;
			bfw = null;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// make sure that regardless of exception, we clean up the
			// bufferedWriter in order to
			// complete file creation
			if (!(fileClosed) && bfw != null) {
				try {
					bfw.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (regDB != null) {
				regDB.dbClose();
			}
		}

		return fileClosed;
	}

	/**
	 * create array of parameters to be fed to calling class
	 */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId)
			throws SQLException {

		Object[] callingParameters = null;
		int colNum = 0;
		Object value = null;
		Hashtable runStats = getRunStats();

		if (mapItem.getMapItemType() == 3) {

			TransformParameter[] parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i].isStaticValue()) {
					callingParameters[i] = convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				} else if (parameters[i].getIsLocalParam()) {
					callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
				} else {
					colNum = rs.findColumn(parameters[i].getSourceColumn());
					value = rs.getObject(colNum);
					callingParameters[i] = convertParam(value, parameters[i].getDatatype());
				}
			}
		}
		return callingParameters;
	}

	/***********************************************************************
	 * Converts each parameter set of one order into a line and writes the
	 * lines to the file only if every conversion succeeded, then updates the
	 * run statistics.
	 * 
	 * @return true if the order was written
	 ***********************************************************************/
	public boolean writeOrderRecords(ExtractPropertyMapItem orderMap, TextConverter orderConverter,
			ArrayList orderParameterList, BufferedWriter bfw, int file_id, int orderId) {
		System.out.println("writeOrderRecords .. .detailParameterList" + orderParameterList);
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		String outLine;
		boolean orderError = false;
		Iterator orderIter = null;
		Object[] orderParameters = null;
		Hashtable runStats = getRunStats();

		int ordersWritten = ((Integer) runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber = ((Integer) runStats.get("orderSequenceNumber")).intValue();

		try {

			orderIter = orderParameterList.iterator();

			// loop thru transform parameters for the order
			while (orderIter.hasNext()) {
				orderParameters = (Object[]) orderIter.next();
				// A null line means the conversion failed and the error has already been recorded
				// against the order.
				outLine = processRow(getDataConn(), orderMap, orderParameters, orderConverter, file_id, orderId);
				if (outLine != null) {
					outLineBuf.append(outLine);
					outLineBuf.append(LINE_SEPARATOR);
				} else {
					orderError = true;
				}
			}

			if (!(orderError)) {
				bfw.write(outLineBuf.toString());
				ordersWritten++;
				orderSequenceNumber++;
				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
				this.insertExtractFileContents(getDataConn(), orderId, file_id);
				success = true;
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return success;
	}

	/***********************************************************************
	 * Converts one set of parameters into an output line and returns it. If
	 * the conversion fails, the error is recorded for the order and null is
	 * returned. Note: this method does not write a row to the file.
	 * 
	 * @return String (outLine)
	 *********************************************************************/
	public String processRow(Connection conn, ExtractPropertyMapItem mapItem, Object[] callingParameters,
			TextConverter converter, int file_id, int orderId) throws SQLException {
		String fieldValue = null;
		Hashtable runStats = getRunStats();
		int linesWritten = ((Integer) runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer) runStats.get("orderLinesWritten")).intValue();

		try {
			// This log line casts slots 20 and 21 to Integer. A shorter parameter array or other
			// types there throw before the conversion runs.
			System.out.println("before convert.. bnum.." + (Integer) callingParameters[20] + "========= sNum: "
					+ (Integer) callingParameters[21]);
			fieldValue = converter.convert(callingParameters);
			linesWritten++;
			orderLinesWritten++;
			runStats.put("linesWritten", new Integer(linesWritten));
			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
		} catch (IllegalArgumentException iae) {
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + iae.getMessage(), getStepID(), false,
					null, null, null);
			iae.printStackTrace();
		}
		return fieldValue;
	}

	public static void main(String[] args) {

		FileExtractBuilderHU feb = new FileExtractBuilderHU();
		PropertySet ps = new PropertySet(205310);
		feb.setRunStandAlone(true);

		ps.setValue("startStatusID", "700");
		ps.setValue("processingStatusID", "750");
		ps.setValue("endStatusID", "800");
		ps.setValue("pipelineID", "205440");
		ps.setValue("stepID", "20810");
		ps.setValue("fulfillmentPipelineID", "205440");
		ps.setValue("fulfillmentChannelID", "205440");
		ps.setValue("baseViewName", "vw_order_e20");
		ps.setValue("markForProcessingSP", "{? call sp_mark_for_processing (?, ?, ?, ?) }");
		ps.setValue("markCompletedSP", "{? call sp_complete_processing (?, ?, ?, ?) }");
		ps.setValue("idFieldName", "order_id");
		ps.setValue("statusFieldName", "order_status");
		feb.setTestPropertySet(ps);
		feb.run();
		System.out.println(((Integer) feb.getRunStats().get("orderLinesWritten")).intValue());
		System.out.println(((Integer) feb.getRunStats().get("linesWritten")).intValue());

	}

} // end class
