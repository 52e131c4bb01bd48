/*
 * Writes one batch of orders from a ResultSet to a flat file as header lines, one converted line
 * per distinct order id, then trailer lines. extractFile walks the rows, and for the first row of
 * each order builds converter arguments with createCallingParameters. It passes those to
 * writeOrderSet, which converts and writes the line, bumps the shared run statistics and records
 * the order against the extract-file row. The run-stats table must already hold Integer values for
 * currentBatch, ordersWritten, linesWritten and orderLinesWritten, since they are cast directly.
 * extractFile returns true only when the file was closed normally.
 */
package com.zalvedex.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class InBoundOnGaurdFileExtractBuilder extends FileExtractBuilder {

	public boolean extractFile(ResultSet rs, int pOrdersPerBatch,
			int extractFileId, String filePath, String fileName,
			int pipelineId, int processingStatusId, String idFieldName) {
		
		boolean success = false;
		boolean fileClosed= false;
		int orderSequenceNumber = 0;
		Hashtable runStats = getRunStats();
		int currentBatch = ((Integer) runStats.get("currentBatch"))
				.intValue();
		Object[] outputMap = getOutputMap(extractFileId);
		// Exactly one map item is required; its converter produces the whole order line.
		if (outputMap.length != 1) {
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}
		ExtractPropertyMapItem inboundMap = (ExtractPropertyMapItem) outputMap[0];
		ArrayList orderParamList = new ArrayList();
		ArrayList orderMapList = new ArrayList();
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		try {
			// createExtractFile registers the file and returns the id under which order contents
			// and static lines are recorded.
			assureFile(filePath + fileName);
			int file_id = createExtractFile(getDataConn(), filePath, fileName);

			System.out.println("Assured File " + filePath + fileName );
			writeLog("extractFile", "Assured File " + filePath + fileName );
			fos = new FileOutputStream(filePath + fileName);
			osw = new OutputStreamWriter(fos);
			bfw = new BufferedWriter(osw);
			// Header lines are written with extractFileId, and so is the trailer below.
			writeStaticLines(getDataConn(), bfw, extractFileId,
					0, file_id);
			// previousOrderId starts at 0, so the first row starts a new order unless its id is 0.
			// Later rows with the same id are skipped, so rows must arrive sorted by id or an
			// order would be written twice.
			int previousOrderId = 0;
			int currentOrderId = 0;
			int orderCol = 0;
			Object[] callingParameters = null;

			while (rs.next()) {
				orderCol = rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);
				if (currentOrderId != previousOrderId) {
					//we are at the start of a new order
					orderSequenceNumber++;
					runStats.put("orderSequenceNumber", new Integer(
							orderSequenceNumber));
					// Each list holds only the current order; both are cleared after it is
					// written.
					callingParameters = createCallingParameters(rs, inboundMap,
							currentOrderId);
					orderParamList.add(callingParameters);
					orderMapList.add(inboundMap);
					if (orderParamList.size() > 0){
						success = writeOrderSet(orderParamList, orderMapList,bfw, file_id,currentOrderId); 				}
					// The order count starts at 0 in each batch, so a batch stops at pOrdersPerBatch orders.
					if (success && pOrdersPerBatch > 0
							&& orderSequenceNumber >= pOrdersPerBatch)
						break;
					previousOrderId = currentOrderId;
					orderParamList.clear();
					orderMapList.clear();
				}
			}
			// Example: with a batch size of 500, finding 320 orders marks the result set empty,
			// while exactly 500 does not, leaving room for another batch. With no batch limit, the
			// set is always marked empty after the loop.
			if (pOrdersPerBatch > 0) {
				if (orderSequenceNumber < pOrdersPerBatch)
					setResultSetEmpty(true);
			} else
				setResultSetEmpty(true);

			writeStaticLines(getDataConn(), bfw, extractFileId,
					1, file_id);
			bfw.flush();
			bfw.close();
			fileClosed= true;
			// fileClosed becomes true only after a successful close; an SQL or IO exception is
			// logged and the method returns false.
			rs = null;
			bfw = null;
		} catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// The writer is closed here only when the normal path did not already close it.
			if (!fileClosed && bfw != null) {
				
				try {
					bfw.close();
				} catch (IOException e) {
					writeLog("extractFile", "Failed to close output file: "
							+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return fileClosed;
	}

	/**
	 * For map type 3, builds one argument per transform parameter. Static values and column values
	 * are converted to the parameter's datatype, while local params are taken from the run stats
	 * as stored. Any other map type is logged, and null is returned.
	 */
	public Object[] createCallingParameters(ResultSet rs,
			ExtractPropertyMapItem mapItem, int orderId) throws SQLException {
		Object[] callingParameters = null;
		Hashtable runStats = getRunStats();

		if (mapItem.getMapItemType() == 3) {
			TransformParameter[] parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i].isStaticValue())
					callingParameters[i] = convertParam(parameters[i]
							.getStaticValue(), parameters[i].getDatatype());
				else if (parameters[i].getIsLocalParam())
                                   // local params are taken from the run stats as they are
                                  callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
				else {
					// The column is looked up by its source-column name, so the result set must
					// contain a column with that name.
					int colNum = rs
							.findColumn(parameters[i].getSourceColumn());
					Object value = rs.getObject(colNum);
					callingParameters[i] = convertParam(value, parameters[i]
							.getDatatype());
				}
			}
		} else {
			writeLog("processRow", "Illegal Map Type");
		}
		return callingParameters;
	}
	
	/**
	 * Walks the parameter and map lists in step, so they must be the same length. Each parameter
	 * array is converted with its paired map item's transformer. A null line is skipped and not
	 * counted. Returns true if at least one line was written.
	 */
	public boolean writeOrderSet(ArrayList orderParamList, ArrayList orderMapList,BufferedWriter bfw, int file_id,int orderId){
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		Object[] orderParameters = null;
		ExtractPropertyMapItem orderMap = null;
		Hashtable runStats = getRunStats();
		int ordersWritten = ((Integer) runStats.get("ordersWritten"))
				.intValue();
		int linesWritten = ((Integer) runStats.get("linesWritten"))
				.intValue();
		int orderLinesWritten = ((Integer) runStats
				.get("orderLinesWritten")).intValue();
		try{
			Iterator orderIter = orderParamList.iterator();
			Iterator mapIter = orderMapList.iterator();
			while (orderIter.hasNext()) {
				orderParameters = (Object[])orderIter.next();
				orderMap = (ExtractPropertyMapItem)mapIter.next();
				TextConverter orderConvertor = orderMap.getTransformer();
				String outLine = orderConvertor.convert(orderParameters);
				if (outLine != null) {
					outLineBuf.append(outLine);
					bfw.write(outLineBuf.toString());
					bfw.newLine();
					outLineBuf.delete(0, outLineBuf.length());
					// Counters are copied back into run stats after each line, so they stay
					// current even if a later order fails.
					ordersWritten++;
					linesWritten++;
					orderLinesWritten++;
					runStats.put("ordersWritten", new Integer(
							ordersWritten));
					runStats.put("linesWritten", new Integer(
							linesWritten));
					runStats.put("orderLinesWritten", new Integer(
							orderLinesWritten));
					insertExtractFileContents(getDataConn(), orderId,
							file_id);
					success = true;
				}
			}
		} catch (IllegalArgumentException e) {
			writeLog("performTransform ",
					"Illegal argument passed to converter: "
							+ e.getMessage());
			// A converter's IllegalArgumentException is recorded as an order error with code
			// "conv" and the map's display name, and the loop stops with whatever lines were
			// already written.
			insertOrderError(orderId, "conv", orderMap
					.getDisplayName()
					+ ": " + e.getMessage(), getStepID(), false,
					null, null, null);
			e.printStackTrace();

		} catch (SQLException e) {
			writeLog("extractFile", "SQL error reading data: "
					+ e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("extractFile", "IO Exception: "
					+ e.getMessage());
			e.printStackTrace();
		} 
		return success;
	
	}

}
