package com.zalvedex.util.english20.ukr;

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

/**
 * Writes one line per order and marketing key, grouping consecutive rows of the same pair into one
 * record. Rows must arrive sorted by order id and marketing key, or one order is written as
 * several records.
 */
public class FileExtractBuilderUKR extends FileExtractBuilder
{

	public static final String MARKETING_KEY_COLUMN = "marketing_key";
	public static final String PRODUCT_CODE_COLUMN = "product_code";
	// set when a batch ends on the first row of the next group, which the next batch starts with
	private boolean rowHeld = false;

	/**
	 * Returns true only when the file was written and closed without an SQL or IO exception. A
	 * false result can still leave a partly written file behind.
	 */
	public boolean extractFile(
		ResultSet rs,
		int pOrdersPerBatch,
		int extractFileId,
		String filePath,
		String fileName,
		int pipelineId,
		int processingStatusId,
		String idFieldName)
	{
		System.out.println("FileExtractBuilderUKR Start extractFile");
		boolean fileClosed = false;  //Track whether or not we managed to close the file properly
		boolean success = false;  //Track whether or not we wrote the order successfully
		int orderSequenceNumber = 0;

		//Internal variables
		Hashtable runStats = getRunStats();
		// runStats must already hold Integer values for currentBatch and orderSequenceNumber, or
		// the cast and intValue fail.
		int currentBatch = ((Integer) runStats.get("currentBatch")).intValue();

		//Get the output map and make sure it is valid (for now it should only contain a single item)
		Object[] outputMap = getOutputMap(extractFileId);
		// Exactly one map item is expected, because a single transformer produces every order
		// line.
		if (outputMap.length != 1)
		{
			writeLog("extractFile", "Output Map Not Valid");
			return false;
		}

		//Extract output map and transformer once outside the loop
		ExtractPropertyMapItem orderMap = (ExtractPropertyMapItem) outputMap[0];
		TextConverter orderConverter = orderMap.getTransformer();
		Object[] orderParameters = null;
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		BufferedWriter bfw = null;
		// Output is written in the Cp1251 charset, so text outside that charset cannot be encoded
		// as written.
		Charset encoding =
			Charset.forName("Cp1251");

		try
		{
			//Open file for output
			assureFile(filePath + fileName);
			// The file row is created before any order is written, so each order line can be
			// linked to file_id.
			int file_id = createExtractFile(getDataConn(), filePath, fileName);
			System.out.println("Assured File " + filePath + fileName);
			writeLog("extractFile", "Assured File " + filePath + fileName);
			fos = new FileOutputStream(filePath + fileName);
			if (encoding != null)
			{
				osw = new OutputStreamWriter(fos, encoding);
			}
			else
			{
				osw = new OutputStreamWriter(fos);
			}
			bfw = new BufferedWriter(osw);

			//Write static header lines
			writeStaticLines(getDataConn(), bfw, extractFileId, 0, file_id);

			//collect the product codes per order and marketing key
			int previousOrderId = 0;
			int currentOrderId = 0;
			String previousMarketkey = "";
			String currentMarketkey = "";

			StringBuffer productCodeList = new StringBuffer();
			String productCode = "";

			int orderCol = 0;
			int mKeyCol = 0;
			int productCodeCol = 0;
			//Process each order in the resultset
			while (rowHeld || rs.next())
			{
				rowHeld = false;
				orderCol = rs.findColumn(idFieldName);
				currentOrderId = rs.getInt(orderCol);
				mKeyCol = rs.findColumn(MARKETING_KEY_COLUMN);
				currentMarketkey = rs.getString(mKeyCol);
				productCodeCol = rs.findColumn(PRODUCT_CODE_COLUMN);
				productCode = rs.getString(productCodeCol);

				// A new group starts when either the order id or the marketing key changes. A null
				// marketing key throws here.
				if (currentOrderId != previousOrderId || !currentMarketkey.equals(previousMarketkey))
				{

					//If we're not on the first code, write out the previous order
					if (previousOrderId != 0)
					{

						//assign productCodeList to correct parameter in orderParameters
						TransformParameter[] transformParameters =
							orderMap.getTransformParameters();
						for (int i = 0; i < transformParameters.length; i++)
						{
							if (transformParameters[i]
								.getSourceColumn()
								.equals("productCodeList"))
							{
								// The accumulated codes replace the value that
								// createCallingParameters put in this slot. For example, rows
								// "A1","B2" give "A1 B2".
								orderParameters[i] =
									convertParam(
										productCodeList.toString().trim(),
										transformParameters[i].getDatatype());
								break;
							}
						}

						//Run the current order through the transformation engine
						success =
							writeOrderRecord(
								orderMap,
								orderConverter,
								orderParameters,
								bfw,
								file_id,
								previousOrderId);

						//Read the current sequence number
						if (success)
						{
							orderSequenceNumber =
								((Integer) runStats
									.get("orderSequenceNumber"))
									.intValue();
							//If we're extracting in batches we may want to stop extracting
							if (pOrdersPerBatch > 0)
							{
								// Stops once the sequence reaches
								// pOrdersPerBatch*currentBatch. With a batch size of 100 and
								// currentBatch 3, it stops at 300. The group on the current row
								// starts the next file.
								if (orderSequenceNumber
									>= (pOrdersPerBatch
										* currentBatch))
								{
									// already written, don't write it again below
									orderParameters = null;
									rowHeld = true;
									break;
								}
							}
						}

					}
					previousOrderId = currentOrderId;
					previousMarketkey = currentMarketkey;
					productCodeList.delete(0, productCodeList.length());
					// Parameters are taken from the first row of each group, so the non-list
					// columns come from that row only.
					orderParameters =
						createCallingParameters(rs, orderMap, previousOrderId);

				}  //end of if same order id

				// Every code is followed by one space, and trim removes the trailing one before
				// conversion.
				productCodeList.append(productCode).append(" ");
			}
			//Write the last order (if there was one)
			if (orderParameters != null)
			{

				//assign productCodeList to correct parameter in orderParameters
				TransformParameter[] transformParameters =
					orderMap.getTransformParameters();
				for (int i = 0; i < transformParameters.length; i++)
				{
					if (transformParameters[i]
						.getSourceColumn()
						.equals("productCodeList"))
					{
						orderParameters[i] =
							convertParam(
								productCodeList.toString().trim(),
								transformParameters[i].getDatatype());
						break;
					}
				}

				//Run the current order through the transformation engine
				success =
					writeOrderRecord(
						orderMap,
						orderConverter,
						orderParameters,
						bfw,
						file_id,
						previousOrderId);
			}

			//If we have extracted in batches we need to
			//set the result set to empty we have < batch size records
			if (pOrdersPerBatch > 0)
			{
				//See if we have extracted less orders then the batch size
				orderSequenceNumber =
					((Integer) runStats
						.get("orderSequenceNumber"))
						.intValue();

				// Fewer orders than pOrdersPerBatch*currentBatch means this batch was the last, so
				// the result set is marked empty.
				if (orderSequenceNumber < (pOrdersPerBatch * currentBatch))
				{
					//We have less orders for next batch so finish
					setResultSetEmpty(true);
				}
			}
			else
			{
				//No batches so set result set empty
				setResultSetEmpty(true);
			}

			//Write any trailer lines
			writeStaticLines(getDataConn(), bfw, extractFileId, 1, file_id);

			//Close the file
			bfw.flush();
			bfw.close();
			fileClosed = true;

			//Tidy up
			rs = null;
			bfw = null;
		}
		catch (SQLException e)
		{
			writeLog("extractFile",
				"SQL error reading data: " + e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e)
		{
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			//If we're still having problems closing the file (i.e. an exception has been thrown),
			// we try closing it once more and then give up. Note that we don't try closing it if we have
			// already closed it as we'll only get an exception thrown.
			if (!fileClosed)
			{
				if (bfw != null)
				{
					try
					{
						bfw.close();
					}
					catch (IOException e)
					{
						writeLog(
							"extractFile",
							"Failed to close output file: " + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		//Return results to the calling procedure
		System.out.println("FileExtractBuilderUKR End extractFile");
		return fileClosed;
	}

	/**
	 * Builds one value per transform parameter, in parameter order, from a static value, a
	 * runStats entry or a result set column. It returns null if the map item type is not 3.
	 */
	public Object[] createCallingParameters(
		ResultSet rs,
		ExtractPropertyMapItem mapItem,
		int orderId)
		throws SQLException
	{

		Object[] callingParameters = null; //Object to pass to the TextConverter
		String fieldValue = ""; //Temporary variable to hold each value
		Hashtable runStats = getRunStats();

		//Get the parameters to pass to the transformer
		if (mapItem.getMapItemType() == 3)
		{
			TransformParameter[] parameters =
				mapItem.getTransformParameters();
			callingParameters = new Object[parameters.length];

			for (int i = 0; i < parameters.length; i++)
			{
				if (parameters[i].isStaticValue())
				{
					//Param value is static and set in the transform object
					callingParameters[i] =
						convertParam(
							parameters[i].getStaticValue(),
							parameters[i].getDatatype());
				}
				else
				{
					if (parameters[i].getIsLocalParam())
					{
						//Param comes from a local parameter
						callingParameters[i] =
							runStats.get(parameters[i].getSourceColumn());
					}
					else
					{
						//Param is determined by a resultset field
						int colNum =
							rs.findColumn(parameters[i].getSourceColumn());
						Object value = rs.getObject(colNum);
						callingParameters[i] =
							convertParam(
								value,
								parameters[i].getDatatype());
					}
				}
			}
		}
		else
		{
			writeLog("processRow", "Illegal Map Type");
		}
		return callingParameters;
	}

	/**
	 * Writes one converted line and updates four runStats counters, then links the order to the
	 * file. It returns false without writing when the converter returns null. A failed write or
	 * database call is thrown, so extractFile does not report the file as complete.
	 */
	public boolean writeOrderRecord(
		ExtractPropertyMapItem mapItem,
		TextConverter converter,
		Object[] callingParameters,
		BufferedWriter bfw,
		int file_id,
		int orderId)
		throws SQLException, IOException
	{

		//Variables declaration
		boolean success = false;
		StringBuffer outLineBuf = new StringBuffer();
		Hashtable runStats = getRunStats();
		int ordersWritten = ((Integer) runStats.get("ordersWritten"))
				.intValue();
		int orderSequenceNumber = ((Integer) runStats
				.get("orderSequenceNumber")).intValue();
		int linesWritten = ((Integer) runStats.get("linesWritten"))
				.intValue();
		int orderLinesWritten = ((Integer) runStats
				.get("orderLinesWritten")).intValue();

		try
		{
			//Run the converter with the calling parameters
			String outLine = converter.convert(callingParameters);
			//Write the transformed line to the supplied output file
			if (outLine != null)
			{
				outLineBuf.append(outLine);
				bfw.write(outLineBuf.toString()); //Write out the order information
				bfw.newLine(); //Make sure each write ends with a newline
				//Increment counts
				ordersWritten++;
				orderSequenceNumber++;
				linesWritten++;
				orderLinesWritten++;
				//Store stats again
				runStats.put("ordersWritten", new Integer(ordersWritten));
				runStats.put("orderSequenceNumber",
						new Integer(orderSequenceNumber));
				runStats.put("linesWritten", new Integer(linesWritten));
				runStats.put("orderLinesWritten",
						new Integer(orderLinesWritten));
				//Update the order extract history table to link the order to the file id

				insertExtractFileContents(getDataConn(), orderId, file_id);

				//Assume success from here on
				success = true;
			}
		} catch (IllegalArgumentException e)
		{
			writeLog("performTransform ",
			"Illegal argument passed to converter: " + e.getMessage());
			// A converter argument error is recorded against the order, and extraction continues
			// with the next order.
			insertOrderError(orderId, "conv", mapItem.getDisplayName()
				+ ": " + e.getMessage(), getStepID(), false,
				null, null, null);
			e.printStackTrace();
		} catch (SQLException e)
		{
			writeLog("extractFile",
					"SQL error reading data: " + e.getMessage());
			e.printStackTrace();
			throw e;
		} catch (IOException e)
		{
			writeLog("extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
			throw e;
		}

		return success;
	}

}
