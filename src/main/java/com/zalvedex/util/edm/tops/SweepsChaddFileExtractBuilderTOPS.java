package com.zalvedex.util.edm.tops;

import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Writes one line per order from a result set sorted so that all rows of an order are adjacent;
 * orders whose event id is SWE_CHD get an extra Chadd line written before their order line.
 */
public class SweepsChaddFileExtractBuilderTOPS extends FileExtractBuilderTOPS
{
	public static final String EVENT_ID_COLUMN 	= "event_id";
	// set when a batch ends on the first row of the next order, which the next batch starts with
	private boolean rowHeld = false;
	/**
	 *
	 * @param pOrdersPerBatch The number of orders
	 * @param extractFileId The ID for the current Extract File Map
	 * @param filePath The path to write the file to
	 * @param fileName The name to call the file
	 * @param pipelineId The current EDM Pipeline ID
	 * @param processingStatusId The order processing status
	 */

	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName,
		                        int pipelineId, int processingStatusId, String idFieldName)
	{
		boolean fileClosed = false;
		boolean success = false;
		int orderSequenceNumber = 0;
		Hashtable runStats = this.getRunStats();

		// currentBatch must already be an Integer in the run statistics, otherwise the unboxing
		// throws before any file is opened.
		int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
		Object[] outputMap = this.getOutputMap(extractFileId);
		// The extract map must hold exactly two items, the Chadd map first and the order map
		// second, or nothing is written and false is returned.
		if (outputMap.length != 2)
		{
			this.writeLog("extractFile", "Output Map Not Valid");
			return false;
		}
		ExtractPropertyMapItem chaddMap = (ExtractPropertyMapItem)outputMap[0];
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[1];


		ArrayList paramList 		= new ArrayList();
		ArrayList mapList 			= new ArrayList();
		TextConverter chaddTransform = chaddMap.getTransformer();
		TextConverter orderTransform = orderMap.getTransformer();
		Object[] chaddParameters   = null;
		Object[] orderParameters   = null;
		OutputStreamWriter osw	= null;
		FileOutputStream fos  	= null;
		BufferedWriter bfw		= null;
		 Charset encoding =  this.getEncoding();

		try
		{
			 this.assureFile(filePath+fileName);
			 // The extract file record is created before the file is opened, so a later IO failure
			 // can leave a record with no complete file behind it.
			 int file_id = this.createExtractFile(this.getDataConn(), filePath, fileName);

			System.out.println("Assured File " + filePath	+fileName);
			this.writeLog("extractFile", "Assured File " + filePath	+fileName);
			fos  = new FileOutputStream(filePath+fileName);
			if (encoding != null){
				osw = new OutputStreamWriter(fos,encoding);
			}else {
				osw = new OutputStreamWriter(fos);
			}
			bfw = new BufferedWriter(osw);
			this.writeStaticLines(this.getDataConn(), bfw, extractFileId,0,file_id);
			int previousOrderId 	= 0;
			int currentOrderId 		= 0;
			StringBuffer productCodeList = new StringBuffer();
			String eventId = null;
			boolean chaddOrder = false;

			int orderCol = 0;
			int eventIdCol = 0;

			TransformParameter[] transformParameters = orderMap.getTransformParameters();
			String productCode = "";
			int productCodeCol = 0;
			int prodCodeListIx = 0;
			// If no parameter reads from productCodeList, index 0 stays selected and the first
			// order parameter is overwritten with the product code list.
			for (int i = 0; i< transformParameters.length; i++)
			{
				if (transformParameters[i].getSourceColumn().equals("productCodeList"))
				{
					prodCodeListIx = i;
					break;
				}
			}


			// Rows are grouped by the id column: each change of id flushes the previous order, so
			// an unsorted result set splits one order into several lines.
			while (rowHeld || rs.next())
			{
				rowHeld = false;
				orderCol 			= rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);
				productCodeCol 	= rs.findColumn("product_code");

				productCode 	= rs.getString(productCodeCol);
				// The event id is read only from the first row of each order, so later rows of the
				// same order cannot change whether a Chadd line is written.
				if (currentOrderId != previousOrderId)
				{

					/* Check to see if a Chadd record needs to be written */
					eventIdCol 		= rs.findColumn(this.EVENT_ID_COLUMN);
					eventId 		= rs.getString(eventIdCol);

					if (eventId != null && eventId.trim().equals("SWE_CHD"))
					{
						chaddOrder = true;
					}
					else
					{
						chaddOrder = false;
					}


					// An id of 0 is the "no order yet" marker, so a real order with id 0 is never
					// written by this branch.
					if (previousOrderId != 0) /* There is an order to print */
					{

						// The product code list is put into the order parameters only, never into
						// the Chadd parameters; it holds every row's code separated by single
						// spaces.
						orderParameters[prodCodeListIx] = this.convertParam(productCodeList.toString().trim(), transformParameters[prodCodeListIx].getDatatype());
						success = this.writeOrderSet(paramList, mapList, bfw, file_id, previousOrderId);
						if (success)
						{
							orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
							// This compares against pOrdersPerBatch*currentBatch, e.g. 100
							// orders per batch in batch 3 gives 300. The orderSequenceNumber is
							// read from the run statistics and writeOrderSet never raises it, so
							// the stop depends on whatever else updates it.
							if (pOrdersPerBatch > 0 &&  orderSequenceNumber >= pOrdersPerBatch*currentBatch)
							{
								// The row just read starts the next batch. The order written above is
								// cleared so the block after the loop doesn't write it again.
								paramList.clear();
								mapList.clear();
								rowHeld = true;
								break;
							}
						}
					}


					previousOrderId = currentOrderId;
					productCodeList.delete(0,productCodeList.length());
					paramList.clear();
					mapList.clear();
					if (chaddOrder)
					{
						// The parameters are built from the current row, which is the first row of
						// the new order; previousOrderId has just been set to that order's id.
						chaddParameters = this.createCallingParameters(rs, chaddMap, previousOrderId);
						paramList.add(chaddParameters);
						mapList.add(chaddMap);
					}
					orderParameters = this.createCallingParameters(rs, orderMap, previousOrderId);
					paramList.add(orderParameters);
					mapList.add(orderMap);


				}
				productCodeList.append(productCode).append(" ");

			}

			// paramList is empty when no row was read or the batch limit was reached, otherwise
			// this writes the last order in the file.
			if (!paramList.isEmpty()) /* There is an order to print */
			{
				orderParameters[prodCodeListIx] = this.convertParam(productCodeList.toString().trim(), transformParameters[prodCodeListIx].getDatatype());
				success = this.writeOrderSet(paramList, mapList, bfw, file_id, previousOrderId);
			}
			// The result set is marked empty when the batch came up short of
			// pOrdersPerBatch*currentBatch or when batching is off (0 or less), which ends the
			// batch loop for the caller.
			if (pOrdersPerBatch > 0)
			{
				orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
				if (orderSequenceNumber < pOrdersPerBatch*currentBatch)
				{
					this.setResultSetEmpty(true);
				}
			}
			else
			{
				this.setResultSetEmpty(true);
			}
			// The header and trailer lines both use extractFileId as the map id; the last
			// argument, 0 or 1, selects header or trailer.
			this.writeStaticLines(this.getDataConn(), bfw, extractFileId,1,file_id);

			bfw.flush();
			bfw.close();
			fileClosed = true;
			rs = null;
			bfw = null;

		} catch (SQLException se)
		{
			this.writeLog("extractFile","SQL error reading data: " + se.getMessage());
			se.printStackTrace();
		}
		catch (IOException ioe)
		{
			this.writeLog("extractFile", "IO Exception: " + ioe.getMessage());
			ioe.printStackTrace();
		}
		finally
		{
			// Only closes the writer when the normal path did not; the return value reports
			// whether the file was completed, not whether any order was written.
			if (!fileClosed)
			{
				if (bfw != null)
				try
				{
					bfw.close();
				}
				catch (IOException ioe)
				{
					this.writeLog("extractFile", "Failed to close output file: " + ioe.getMessage());
					ioe.printStackTrace();
				}
			}
		}
		System.out.println("SweepsFileExtractBuilderTOPS End extractFile");
		return fileClosed;
	}


	/**
	 * Writes the Chadd line and the order line of one order, paired by position in the two lists,
	 * which must be the same length.
	 */
	public boolean writeOrderSet(ArrayList orderParamList, ArrayList orderMapList, BufferedWriter bfw, int file_id, int orderId)
	{
		boolean success = false;
		StringBuffer outLineBuf  = new StringBuffer();
		Object[] orderParameters = null;
		ExtractPropertyMapItem orderMap = null;
		TextConverter orderConvertor = null;
		Hashtable runStats = this.getRunStats();
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();

		/* write the order */

		try
		{
			Iterator orderIter = orderParamList.iterator();
			Iterator mapIter = orderMapList.iterator();
			while (orderIter.hasNext())
			{
				orderParameters 	= (Object[])orderIter.next();
				orderMap 			= (ExtractPropertyMapItem)mapIter.next();
				orderConvertor 		= orderMap.getTransformer();
				String outLine 		= orderConvertor.convert(orderParameters);
				// A null from a converter skips that line silently; success turns true if at least
				// one line of the set was written.
				if (outLine != null)
				{
					outLineBuf.append(outLine);
					bfw.write(outLineBuf.toString());
					bfw.newLine();
					outLineBuf.delete(0,outLineBuf.length());
					// Each line counts as an order here, so a Chadd order adds two to
					// ordersWritten.
					ordersWritten++;
					linesWritten++;
					orderLinesWritten++;
					runStats.put("ordersWritten", new Integer(ordersWritten));
					runStats.put("linesWritten", new Integer(linesWritten));
					runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
					// A contents row is inserted for every line written, so a Chadd order gets two
					// rows for the same order id.
					this.insertExtractFileContents(this.getDataConn(), orderId, file_id);
					success = true;
				}
			}
		}
		catch (IllegalArgumentException iae)
		{
			this.writeLog("performTransform ", "Illegal argument passed to converter: " + iae.getMessage());
			// Lines already written before a conversion failure stay in the file, and the counters
			// already raised are not rolled back.
			this.insertOrderError(orderId, "conv", orderMap.getDisplayName() + ": " + iae.getMessage(), getStepID(), false, null, null, null);
			iae.printStackTrace();
		}
		catch (SQLException se)
		{
			this.writeLog("extractFile","SQL error reading data: " + se.getMessage());
			se.printStackTrace();
		}
		catch (IOException ioe)
		{
			this.writeLog("extractFile", "IO Exception: " + ioe.getMessage());
			ioe.printStackTrace();
		}
		return success;
	}
}
