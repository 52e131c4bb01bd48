/*
 * Writes one fixed-format file per call: a header, one line per order, then a trailer, while
 * reading rows that must already be grouped by order id. Each order's rows collapse into one
 * record, with the product codes of all its rows joined by spaces into one parameter. When a batch
 * limit is set, the method stops after the order that reaches the limit and keeps the current row
 * in rowHeld, so the next call on the same instance and result set starts from it. Row values
 * become parameters in createCallingParameters, and writeOrderRecord writes each line and keeps
 * the run statistics counters.
 */
package com.zalvedex.util.edm.tops;

import com.zalvedex.util.ExtractPropertyMapItem;
import com.zalvedex.util.FileExtractBuilder;
import com.zalvedex.util.TextConverter;
import com.zalvedex.util.TransformParameter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class SweepsFileExtractBuilderTOPS extends FileExtractBuilder
{
public static final String PRODUCT_CODE_COLUMN 		= "product_code";
public static final String 	PRODUCT_CODE_LIST_COLUMN = "productCodeList";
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

		// The run statistics must hold Integer values under currentBatch and the other keys read
		// here, or the cast or unboxing throws.
		int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
		/* Should be only one Map */

		Object[] outputMap = this.getOutputMap(extractFileId);
		if (outputMap.length != 1)
		{
			this.writeLog("extractFile", "Output Map Not Valid");
			return false;
		}



		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem)outputMap[0];

		TextConverter orderConverter = orderMap.getTransformer();
		Object[] orderParameters   = null;
		OutputStreamWriter osw	= null;
		FileOutputStream fos  	= null;
		BufferedWriter bfw		= null;
		 Charset encoding =  this.getEncoding();

		try
		{
			 this.assureFile(filePath+fileName);
			 // The file_id created here is passed to the header, every order line and the trailer,
			 // so each of them is linked to this file.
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

			int orderCol = 0;

			TransformParameter[] transformParameters = orderMap.getTransformParameters();
			String productCode = "";
			int productCodeCol = 0;
			// The product code list goes into the calling parameter at the same index as the
			// matching transform parameter. If no source column matches, the index stays 0.
			int prodCodeListIx = 0;
			for (int i = 0; i< transformParameters.length; i++)
			{
				if (transformParameters[i].getSourceColumn().equals(this.PRODUCT_CODE_LIST_COLUMN))
				{
					prodCodeListIx = i;
					break;
				}
			}


			// If rowHeld is set, the loop skips rs.next() and reuses the row the cursor is already
			// on.
			while (rowHeld || rs.next())
			{
				rowHeld = false;
				orderCol 			= rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);
				productCodeCol 	= rs.findColumn(this.PRODUCT_CODE_COLUMN);

				productCode 	= rs.getString(productCodeCol);
				// Only a change from the previous row's id starts a new order, so rows of one
				// order must be adjacent. A previousOrderId of 0 means no order has been started
				// yet.
				if (currentOrderId != previousOrderId)
				{

					if (previousOrderId != 0) /* There is an order to print */
					{

						// The joined product codes replace whatever createCallingParameters put in
						// that slot, just before the finished order is written.
						orderParameters[prodCodeListIx] = this.convertParam(productCodeList.toString().trim(), transformParameters[prodCodeListIx].getDatatype());
						success = this.writeOrderRecord(orderMap, orderConverter, orderParameters, bfw, file_id, previousOrderId);
						if (success)
						{
							orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
							// This stops once the sequence number reaches
							// pOrdersPerBatch*currentBatch; with 50 per batch in batch 2
							// that is 100. A pOrdersPerBatch of 0 or less turns the check off.
							if (pOrdersPerBatch > 0 &&  orderSequenceNumber >= pOrdersPerBatch*currentBatch)
							{
								// The order just written is cleared so the block after the loop
								// doesn't write it again; the row that caused the break starts the next batch.
								orderParameters = null;
								rowHeld = true;
								break;
							}
						}
					}


					previousOrderId = currentOrderId;
					productCodeList.delete(0,productCodeList.length());
					orderParameters = this.createCallingParameters(rs, orderMap, previousOrderId);

				}
				// Each row adds its code and a space, and the trim above removes the last space:
				// rows "A1" and "B2" give "A1 B2". A null code appends the text "null".
				productCodeList.append(productCode).append(" ");

			}

			// This is null only when no row was read or after the batch break; otherwise it holds
			// the last order, which no id change has written yet.
			if (orderParameters != null) /* There is an order to print */
			{
				orderParameters[prodCodeListIx] = this.convertParam(productCodeList.toString().trim(), transformParameters[prodCodeListIx].getDatatype());
				success = this.writeOrderRecord(orderMap, orderConverter, orderParameters, bfw, file_id, previousOrderId);
			}
			// The loop breaks early only once the limit is reached, so a count below it means
			// rs.next() returned false. With 50 per batch in batch 3, a count of 130 is under 150,
			// so the result set is marked empty.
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
			// This closes the writer only when an SQLException or IOException skipped the normal
			// close. The method then returns false.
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
	 * Builds the argument array for a map item in the same order as its transform parameters. Only
	 * map type 3 is handled; any other type is logged and null is returned.
	 */
	public Object[] createCallingParameters(ResultSet rs, ExtractPropertyMapItem mapItem, int orderId)
	throws SQLException
	{
		Object[] callingParameters = null;
		int colNum = 0;
		String fieldValue = "";

		Hashtable runStats = this.getRunStats();

		if (mapItem.getMapItemType() == 3)
		{

			TransformParameter[] parameters = mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];
			for (int i = 0; i < parameters.length; i++)
			{
				if (parameters[i].isStaticValue())
				{
					callingParameters[i] =  this.convertParam(parameters[i].getStaticValue(), parameters[i].getDatatype());
				}
				else
				{
					/* Check first to see if Local Parameter and if then check the
					 * Run Statistics Table for the value
					 */
					if (parameters[i].getIsLocalParam())
					{
						// Local parameters are taken from the run statistics by their source
						// column name as stored, without going through convertParam.
						callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
					}
					else
					{
					 	// Row values are looked up by column name. An unknown column makes
					 	// findColumn throw SQLException, which goes back to the caller.
					 	colNum = rs.findColumn(parameters[i].getSourceColumn());
					 	Object value  = rs.getObject(colNum);
					 	callingParameters[i] = this.convertParam(value, parameters[i].getDatatype());
					}
				}
			}
		}
		else /* Not a Valid Map Type */
		{
			this.writeLog("processRow", "Illegal Map Type");
		}

		return callingParameters;
	}


	/**
	 * Converts one order to a line and writes it. On success, it adds one to ordersWritten,
	 * orderSequenceNumber, linesWritten and orderLinesWritten, stores them back in the run
	 * statistics, and records the order against file_id.
	 */
	public boolean writeOrderRecord(ExtractPropertyMapItem mapItem, TextConverter converter, Object[] callingParameters, BufferedWriter bfw,
	int file_id, int orderId)
	{
		boolean success = false;
		StringBuffer outLineBuf  = new StringBuffer();

		Hashtable runStats = this.getRunStats();
		int ordersWritten = ((Integer)runStats.get("ordersWritten")).intValue();
		int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
		/* write the order */

		try
		{
			String outLine = converter.convert(callingParameters);
			// A null line from the converter writes nothing, leaves the counters as they are and
			// returns false. For extractFile, that means this order cannot trigger the batch
			// break.
			if (outLine != null)
			{
				outLineBuf.append(outLine);
				bfw.write(outLineBuf.toString());
				bfw.newLine();
				ordersWritten++;
				// extractFile reads this stored value to test the batch limit: a count going from
				// 99 to 100 with a limit of 100 ends the batch.
				orderSequenceNumber++;
				linesWritten++;
				orderLinesWritten++;
				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber", new Integer(orderSequenceNumber));
				runStats.put("linesWritten", new Integer(linesWritten));
				runStats.put("orderLinesWritten", new Integer(orderLinesWritten));
				// The counters are already stored before this insert, so if it throws, the line
				// stays counted but the method returns false.
				this.insertExtractFileContents(this.getDataConn(), orderId, file_id);
				success = true;
			}
		}
		catch (IllegalArgumentException iae)
		{
			this.writeLog("performTransform ", "Illegal argument passed to converter: " + iae.getMessage());
			// A converter rejection is recorded as an order error for this order id, and the line
			// is not written.
			this.insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + iae.getMessage(), getStepID(), false, null, null, null);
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
