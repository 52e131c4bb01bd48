package com.zalvedex.util.edm.cz.sweeps;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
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
 * Writes one extract file from a result set whose rows are grouped by order id. Rows with the same
 * id must be adjacent, because a change of id is what ends an order.
 */
public class EDMSweepsFileExtractorCZ extends FileExtractBuilder {

	public static final String EMAIL_COLUMN = "bill_email";

	public static final String OPT_STAT_COLUMN = "optStatus";

	public static final int E20_USER_PREFERENCE = 10043;
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;

	/**
	 * Do the actual extract of the pending orders and for each order and
	 * associated details.
	 * 
	 * @param rs
	 *            a <code>ResultSet</code> containing the orders
	 * @param pOrdersPerBatch
	 *            an <code>int</code> giving the number of orders to put in the
	 *            output file.
	 * @param extractFileId
	 *            an <code>int</code> identifying the mapping to apply to the
	 *            data.
	 * @param filePath
	 *            a <code>String</code> containing the path to the output
	 *            file.
	 * @param fileName
	 *            a <code>String</code> containing the name of the file. (Short
	 *            name)
	 * @param pipelineId
	 *            a <code>int</code> identifying the pipeline; not used by this
	 *            extractor.
	 * @param processingStatusId
	 *            a <code>int</code> status id; not used by this extractor.
	 * @param idFieldName
	 *            a <code>String</code> identifying the name of the field in the
	 *            master record that is the order number.
	 * @return a boolean indicating whether the extract was successful or not.
	 */

	public boolean extractFile(ResultSet rs, int pOrdersPerBatch,
			int extractFileId, String filePath, String fileName,
			int pipelineId, int processingStatusId, String idFieldName) {

		BufferedWriter bfw = null;
		Charset encoding = null;
		boolean fileClosed = false;
		boolean success = false;

		int orderSequenceNumber = 0;

		Hashtable runStats = getRunStats();
		int currentBatch = ((Integer) runStats.get("currentBatch")).intValue();


		Object[] outputMap = getOutputMap(extractFileId);

		Database regDB = null;
		Connection regConn = null;

		// Only a single map item is supported. Any other count writes nothing and reports failure.
		if (outputMap.length != 1) {
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}

		ArrayList detailParameterList = new ArrayList();
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) outputMap[0];

		TextConverter orderConverter = orderMap.getTransformer();

		Object[] orderParameters = null;

		OutputStreamWriter osw = null;
		FileOutputStream fos = null;

		try {


			// The header and the trailer further down are both written with extractFileId.
			assureFile(filePath + fileName);
			int file_id = createExtractFile(getDataConn(), filePath, fileName);

			writeLog("extractFile", "Assured File " + filePath + fileName);
			fos = new FileOutputStream(filePath + fileName);
			encoding = getEncoding();
			if (encoding != null) {
				osw = new OutputStreamWriter(fos, encoding);
			} else {
				osw = new OutputStreamWriter(fos);
			} // if (encoding != null )
			bfw = new BufferedWriter(osw);
			
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);

			int previousOrderId = 0;
			int currentOrderId = 0;
			int orderCol = 0;

			int optStatIx = 0;
			int optStat = 0;
			int emailCol = 0;

			String emailAddress = null;

			TransformParameter[] transformParameters = orderMap
					.getTransformParameters();
			// If no parameter reads optStatus, optStatIx stays 0, and the looked-up opt status
			// then replaces parameter 0.
			for (int i = 0; i < transformParameters.length; i++) {
				if (transformParameters[i].getSourceColumn().equals(
						OPT_STAT_COLUMN)) {
					optStatIx = i;
					break;
				}
			}

			// A separate connection is opened here and used only for the opt status lookups below.
			regDB = new Database();
			regDB.dbInit(Database.REGISTRATION, -1);
			regConn = regDB.getConnection();

			while (rowHeld || rs.next()) {
				rowHeld = false;

				orderCol = rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);


				// A row for the same order only adds another detail set; nothing is written until
				// the order id changes.
				if (currentOrderId == previousOrderId) {
					// Collect the detail records
				} else {
					// An id of 0 means no order has been collected yet, so the first row writes
					// nothing.
					if (previousOrderId != 0) {
						success = writeOrderRecords(orderMap, orderConverter,
								detailParameterList, bfw, file_id,
								previousOrderId);
						if (success) {
							orderSequenceNumber = ((Integer) runStats
									.get("orderSequenceNumber")).intValue();
							// A limit of 0 or less means no batching. With 100 per batch and
							// currentBatch 3, reading stops after the order that brings the count
							// to 300.
							if( pOrdersPerBatch > 0 ) {
								if (orderSequenceNumber >= pOrdersPerBatch
										* currentBatch) {
									// already written, don't write it again below
									detailParameterList.clear();
									rowHeld = true;
									break;
								}
							}
						}
					}
					// set the new orderid
					previousOrderId = currentOrderId;
					detailParameterList.clear();

					// Opt status is looked up once per order, from the first row's email, and
					// reused for every row of that order.
					emailCol = rs.findColumn(EMAIL_COLUMN);
					emailAddress = rs.getString(emailCol);

					optStat = OrderUtils.getOptStatus(regConn, emailAddress,
							E20_USER_PREFERENCE);

				}// if (currentOrderId == previousOrderId)
				// add this row to the current order's collection
				orderParameters = createCallingParameters(rs, orderMap,
						currentOrderId);
				// The looked-up status replaces whatever the result set gave for the optStatus
				// column.
				orderParameters[optStatIx] = new Integer(optStat);
				detailParameterList.add(orderParameters);
			} // while (rs.next())

			// Write the last order collected
			if (detailParameterList.size() > 0) {
				success = writeOrderRecords(orderMap, orderConverter,
						detailParameterList, bfw, file_id, previousOrderId);
			} // if (detailParameterList.size() > 0)

			// With 100 per batch and currentBatch 2, a total below 200 means the input ran out, so
			// the run is marked complete.
			if( pOrdersPerBatch > 0 ) {
				orderSequenceNumber = ((Integer) runStats
					.get("orderSequenceNumber")).intValue();
				if (orderSequenceNumber < pOrdersPerBatch * currentBatch) {
					// Fix up the result to say we are complete
					setResultSetEmpty(true);
				}
			} else {
				setResultSetEmpty(true);
			}

			// The trailer comes after all orders, including the last one flushed above.
			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);

			bfw.flush();

			bfw.close();
			fileClosed = true;

			
			rs = null;
			bfw = null;

		} catch (SQLException e) {
			writeLog("extractFile",
					"SQL error reading data: " + e.getMessage());
			e.printStackTrace();

		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();

		} finally {

			// This is reached only when an exception skipped the normal close, so the file handle
			// is still released.
			if (!fileClosed && bfw != null) {
				try {
					bfw.close();
				} catch (IOException e) {
					writeLog("extractFile",
							"Failed to close output file: " + e.getMessage());
					e.printStackTrace();
				}
			} // close file if still needed
			if (regDB != null)
				regDB.dbClose();
		}// try

		// Returns whether the file was closed normally, not whether every order was written.
		// Orders rejected for conversion errors do not make this false.
		return fileClosed;

	}

	/**
	 * Create the parameters to pass to the converter class of the transform
	 * map.
	 * 
	 * @param rs
	 *            a <code>ResultSet</code> from which the values are to be
	 *            taken.
	 * @param mapItem
	 *            a <code>ExtractPropertyMapItem</code> containing the
	 *            parameter detail.
	 * @return an array object containing the values of the parameters requested
	 *         by the map item.
	 * @exception SQLException
	 */
	public Object[] createCallingParameters(ResultSet rs,
			ExtractPropertyMapItem mapItem, int orderId) throws SQLException {

		// The result follows the order of getTransformParameters, so extractFile can overwrite a
		// value by its index.
		Object[] callingParameters = null;
		Hashtable runStats = getRunStats();

		// Have a fixed type item and so use a transformer object
		if (mapItem.getMapItemType() == 3) {

			TransformParameter[] parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];

			for (int i = 0; i < parameters.length; i++) {
				// Each value comes from one of three sources: a static value from the map, a run
				// statistic named by the source column, or the result set column.
				if (parameters[i].isStaticValue()) {
					callingParameters[i] = convertParam(parameters[i]
							.getStaticValue(), parameters[i].getDatatype());
				} else if (parameters[i].getIsLocalParam()) {
					callingParameters[i] = runStats.get(parameters[i]
							.getSourceColumn());
				} else {
					int colNum = rs.findColumn(parameters[i].getSourceColumn());
					Object value = rs.getObject(colNum);
					callingParameters[i] = convertParam(value, parameters[i]
							.getDatatype());
				}
			} // loop through parameters
		} else {

			// Only map item type 3 is handled. Any other type logs and returns null.
			writeLog("processRow", "Illegal Map Type");
		} // if map type fixed

		return callingParameters;

	} // createCallingParameters

	/**
	 * Takes a List of Objects that are arrays of the parameters to pass to the
	 * transformer and loops through calling the transformer for each set. It
	 * then writes the lines into the buffered writer.
	 * 
	 * @param orderMap
	 *            an <code>ExtractPropertyMapItem</code> giving the details of the
	 *            transformation.
	 * @param orderConverter
	 *            a <code>TextConverter</code> to do the actual transformation.
	 * @param orderParameterList
	 *            a <code>List</code> of <code>Object</code> representing the
	 *            sets of data to pass to the converter.
	 * @param bfw
	 *            a <code>BufferedWriter</code> that is used to send the output
	 *            to the file.
	 * @param file_id
	 *            an <code>int</code> providing unique id for the output file.
	 * @param orderId
	 *            an <code>int</code> identifying the order in progress.
	 * @return a <code>boolean</code> indicating whether the transformation
	 *         worked or not.
	 */
	public boolean writeOrderRecords(ExtractPropertyMapItem orderMap,
			TextConverter orderConverter, ArrayList orderParameterList,
			BufferedWriter bfw, int file_id, int orderId) {

		boolean success = false;
		String outLine;
		// Lines are buffered, so an order is written whole or not at all.
		StringBuffer outLineBuf = new StringBuffer();
		boolean orderError = false;

		Iterator orderIter = null;
		Object[] orderParameters = null;

		// contains things like line counts.
		Hashtable runStats = getRunStats();
		int ordersWritten = ((Integer) runStats.get("ordersWritten"))
				.intValue();
		int orderSequenceNumber = ((Integer) runStats
				.get("orderSequenceNumber")).intValue();

		try {

			// Loop through the order details collected.
			orderIter = orderParameterList.iterator();
			while (orderIter.hasNext()) {
				orderParameters = (Object[]) orderIter.next();
				outLine = processRow(getDataConn(), orderMap, orderParameters,
						orderConverter, file_id, orderId);
				if (outLine != null) {
					outLineBuf.append(outLine);
					outLineBuf.append(LINE_SEPARATOR);

				} else {
					// One failed row rejects the whole order, but the remaining rows are still
					// converted and counted.
					orderError = true;
				}// if outLine != null

			} // while orderIter.hasNext()

			// Have an error with an order detail so set nothing for the whole
			// order
			if (!orderError) {
				// The counters and the file contents record are updated only after the order's
				// text has been handed to the writer.
				bfw.write(outLineBuf.toString());
				ordersWritten++;
				orderSequenceNumber++;

				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber", new Integer(
						orderSequenceNumber));

				// Links the order to this file. An SQLException here comes after the lines were
				// written and counted, yet still returns false.
				insertExtractFileContents(getDataConn(), orderId, file_id);
				success = true;
			} // if !orderError
		} catch (SQLException e) {
			writeLog("extractFile",
					"SQL error reading data: " + e.getMessage());
			e.printStackTrace();

		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();

		} // try - catch block

		return success;
	} // writeOrderRecords

	/**
	 * Takes the parameters for a record and, using the converter class, creates
	 * the output string for a single detail record for an order.
	 * 
	 * @param conn
	 *            a <code>Connection</code> object that is the database
	 *            connection to be used through the processing of this order.
	 * @param mapItem
	 *            a <code>ExtractPropertyMapItem</code> containing the details
	 *            describing the fields to be processed.
	 * @param callingParameters
	 *            an array of <code>Object</code>containing the values for the
	 *            parameters for the current record. These are obtained from
	 *            values within the current ResultSet.
	 * @param converter
	 *            a <code>TextConverter</code> object that performs the
	 *            conversion.
	 * @param file_id
	 *            an <code>int</code> providing the unique id for the output
	 *            file.
	 * @param orderId
	 *            an <code>int</code> identifying the current order being
	 *            processed.
	 * @return a <code>String</code> Returned by the converter or null on
	 *         error. If null no processing is done for the whole order.
	 * @exception SQLException
	 */

	public String processRow(Connection conn, ExtractPropertyMapItem mapItem,
			Object[] callingParameters, TextConverter converter, int file_id,
			int orderId) throws SQLException {

		String fieldValue = null;
		Hashtable runStats = getRunStats();
		int linesWritten = ((Integer) runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer) runStats.get("orderLinesWritten"))
				.intValue();

		try {
			// Have a fixed type item so convert the params and pass into the
			// converter

			fieldValue = converter.convert(callingParameters);

			// Counts every converted row, before it is known whether the whole order will be
			// written.
			linesWritten++;
			orderLinesWritten++;

			runStats.put("linesWritten", new Integer(linesWritten));
			runStats.put("orderLinesWritten", new Integer(orderLinesWritten));

		} catch (IllegalArgumentException e) {
			writeLog("performTransform ", "Illegal argument passed to converter: "
					+ e.getMessage());

			// Records the failure against the order. The null return then makes writeOrderRecords
			// drop the entire order.
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": "
					+ e.getMessage(), getStepID(), false, null, null, null);
			e.printStackTrace();
		} // try

		return fieldValue;
	} // processRow

} // EDMSweepsFileExtractorCZ
