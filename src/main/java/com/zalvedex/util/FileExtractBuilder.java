/*
 * Builds order extract files from database rows and records each written order and file through
 * stored procedures. run marks orders for processing, opens one query over a configured view and,
 * batch by batch, loads the file definition and a file name, then calls extractFile. extractFile
 * writes header static lines, one formatted line per row through processRow using the map that
 * getOutputMap loads, and then footer static lines. The runStats Hashtable is shared state across
 * all of these: processRow advances its counters, and header and footer placeholders and data
 * record creators read them. Both connections are opened in the constructor and closed when run or
 * cancel ends.
 */
package com.zalvedex.util;

import com.zalvedex.util.file.FileUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

//-------------------------------------------------------------------------------------------
public class FileExtractBuilder extends PipelineStepProcessor
{

	/**
	 * Selects which static lines writeStaticLines reads: HEADERS queries start_end 'S' and any
	 * other value queries 'E'.
	 */
	public static final int HEADERS = 0;
	public static final int FOOTERS = 1;
	
	//TODO:  Move these valid parameters to the database
	public static final String[] VALID_PARAMS =
		{
			"{$DATE", 
			"{$FILE_ID", 
			"{$RECORD_COUNT",
			"{$ORDER_COUNT"
		};

	/**
	 * Positions into VALID_PARAMS that replaceParam compares against, so the array order and these
	 * indexes must change together; replaceParam has branches for the date, file id and record
	 * count tokens only.
	 */
	public static final int DATE_PARAM_INDEX	= 0;
	public static final int FILE_ID_PARAM_INDEX = 1;
	public static final int RECORD_COUNT_PARAM_INDEX = 2;
	public static final int ORDER_COUNT_PARAM_INDEX = 3;	

	public static final String DEFAULT_CHARSET = "Cp1252";
	/**
	 * Platform line separator, appended between lines when a row is laid out as file type 3.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Shared counters keyed by name: linesWritten counts every line including static ones,
	 * orderLinesWritten counts only row lines, and orderSequenceNumber drives batching.
	 * writeStaticLines adds a fileId key that is not seeded here.
	 */
	Hashtable runStats;
	/**
	 * Order id used when getOutputMap records a converter loading error; processRow and
	 * performTransform use the id read from each row instead.
	 */
	int orderId;

	
	/**
	 * Returns the runStats.
	 * @return Hashtable
	 */
	public Hashtable getRunStats() {
		return runStats;
	}

	/**
	 * Sets the runStats.
	 * @param inStats The runStats to set
	 */
	public void setRunStats(Hashtable inStats) {
		this.runStats = inStats;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public FileExtractBuilder()
	{
		// orderSequenceNumber starts at 1, not 0, and extractFile compares it with ordersPerBatch
		// times currentBatch. The -1 in ordersPerBatch is replaced by run before any file is
		// built.
		Hashtable hs = new Hashtable();
		hs.put("errorsAttemptedWritten", new Integer( 0 ));
		hs.put("errorsWritten", new Integer( 0 ));
		hs.put("linesWritten", new Integer( 0 ));
		hs.put("ordersWritten", new Integer( 0 ));
		hs.put("orderSequenceNumber", new Integer( 1 ));
		hs.put("orderLinesWritten", new Integer( 0 ));
		hs.put("previousOrderId", new Integer ( -1 ));
		hs.put("previousOrderItemGroupId", new Integer ( -1 ));
		hs.put("currentBatch", new Integer ( 1 ));
		hs.put("ordersPerBatch", new Integer ( -1 ));

		setRunStats( hs );
		
		// dataDB and errorDB are field initializers, so they already exist when these calls run
		// dbInit on them; the two connections stay open until run or cancel calls dbClose.
		setDataConn(getDataConnection());
		setErrorConn(getErrorConnection());		
		
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int getOrderId()
	{
		return orderId;
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void setOrderId( int inOrderId )
	{
		orderId = inOrderId;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int fileExtractId;
	/**
	 * Returns the fileExtractId.
	 * @return int
	 */
	public int getFileExtractId() {
		return fileExtractId;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * Sets the fileExtractId.
	 * @param inId The fileExtractId to set
	 */
	public void setFileExtractId(int inId) {
		this.fileExtractId = inId;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int fileExtractTypeId;
	/**
	 * Returns the fileExtractTypeId.
	 * @return int
	 */
	public int getFileExtractTypeId() {
		return fileExtractTypeId;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * Sets the fileExtractTypeId.
	 * @param inTypeId The fileExtractTypeId to set
	 */
	public void setFileExtractTypeId(int inTypeId) {
		this.fileExtractTypeId = inTypeId;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public String delimiter;

	
	/**
	 * @return Returns the delimiter.
	 */
	public String getDelimiter() {
		return delimiter;
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * @param inDelimiter The delimiter to set.
	 */
	public void setDelimiter(String inDelimiter) {
		delimiter = inDelimiter;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	Connection errorConn = null;
	Connection dataConn;
	
	/**
	 * Used only by insertOrderError, so order error rows go through their own connection rather
	 * than the one carrying the extract queries.
	 */
	public Connection getErrorConn() {
		return errorConn;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * @param inConn The errorConn to set.
	 */
	public void setErrorConn(Connection inConn) {
		this.errorConn = inConn;
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * @return Returns the dataConn.
	 */
	public Connection getDataConn() {
		return dataConn;
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * @param inDataConn The dataConn to set.
	 */
	public void setDataConn(Connection inDataConn) {
		this.dataConn = inDataConn;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	Database dataDB = new Database();
	
	//---------------------------------------------------------------
	//---------------------------------------------------------------
	public Connection getDataConnection()
	{
		
		// Each call runs dbInit again before handing back the connection, so calling this twice
		// reinitialises the same Database handle.
		dataDB.dbInit();
		return dataDB.getConnection();
		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	Database errorDB = new Database();
	
	//---------------------------------------------------------------
	//---------------------------------------------------------------
	public Connection getErrorConnection()
	{

		errorDB.dbInit();
		return errorDB.getConnection();

		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean isEmpty(Object value)
	{
		// Null, whitespace-only strings and dates whose time is epoch 0 count as empty; any other
		// type, such as an Integer 0, is never empty. Map item type 4 uses this to choose its
		// static default.
		boolean temp = false;

		if (value == null)
		{
			
			temp = true;
			
		}
		else  //value is not null
		{
		
			if (value instanceof String)
			{

				temp = ((String)value).trim().equals("");

			}
			if ( (value instanceof Timestamp) || (value instanceof java.sql.Date) || (value instanceof java.util.Date))
			{

				// Timestamp and java.sql.Date both extend java.util.Date, so this one cast covers
				// all three checks.
				temp = (((java.util.Date)value).getTime() == 0);

			}

			
		}
		
		return temp;

	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean runStandAlone = false;
	
	/**
	 * @return Returns the runStandAlone.
	 */
	public boolean getRunStandAlone() {
		// When true, run reads its settings from testPropertySet and prints the outcome instead of
		// calling completed.
		return runStandAlone;
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * @param standAlone The runStandAlone to set.
	 */
	public void setRunStandAlone(boolean standAlone ) {
		runStandAlone = standAlone;
	}

	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean resultSetEmpty = false;

	/**
	 * @return Returns the resultSetEmpty.
	 */
	public boolean getResultSetEmpty() {
		// Set by extractFile when rows run out before a batch fills, and by run when no further
		// batch will follow; run's batch loop stops once it is true.
		return resultSetEmpty;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * @param pResultSetEmpty The resultSetEmpty to set.
	 */
	public void setResultSetEmpty(boolean pResultSetEmpty) {
		resultSetEmpty = pResultSetEmpty;
	}

	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	PropertySet testPropertySet;
	
	/**
	 * @return Returns the testPropertySet.
	 */
	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	/**
	 * @param inPS The testPropertySet to set.
	 */
	public void setTestPropertySet(PropertySet inPS) {
		testPropertySet = inPS;
	}

	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void insertOrderError(int orderId,String errorCode, String errorMessage, int stepId, boolean resolved, String resolvedBy,Date dateResolved, String resolutionDesc )
	{
		
		// Reads both error counters before the call so they can be written back incremented.
		Connection conn = getErrorConn();
		Hashtable runStats = getRunStats();
		int numberOfErrorsAttempted = ((Integer)runStats.get( "errorsAttemptedWritten" )).intValue();
		int numberOfErrorsWritten = ((Integer)runStats.get( "errorsWritten" )).intValue();
		boolean success = false;
		try
		{
			
			// The attempt counter is stored before the call so failed attempts still count.
			// errorsWritten advances whenever createOrderError returns without throwing, even if
			// it returns false.
			runStats.put( "errorsAttemptedWritten", new Integer(++numberOfErrorsAttempted ));
			success = EpipeOrderStatusTools.createOrderError(conn, new Integer( orderId), errorCode, errorMessage, stepId, resolvedBy, resolutionDesc);
			runStats.put( "errorsWritten", new Integer( ++numberOfErrorsWritten ));
		}
		catch (SQLException e)
		{
			
			writeLog("insert order error", "Failed to insert order error"+e.getMessage());
			e.printStackTrace();
			
		} 
		// success stays false after a caught SQLException, so a thrown failure logs both messages.
		if (!success)
		{
			
			
			writeLog("insert order error", "Failed to insert order error sp_execute failed ");
			
			
		}	
		
		return;
		
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public Object[] getOutputMap( int fileFormatId )
	{
		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		// The *= operator is the Transact-SQL left outer join, so a map item with no parameters
		// still returns one row with null parameter columns. Ordering by sequence_no and then
		// parameter_no keeps each item's parameter rows next to each other, which the loop below
		// relies on.
		String sqlQuery = "select t1.extract_map_item_id,  " +
			"t1.sequence_no, " +
			"t1.source_column, " +
			"t1.display_name,  " +
			"t1.start_pos, " +
			"t1.end_pos, " +
			"t1.format_mask, " +
			"t1.transform, " +
			"t1.static_value, " +
			"t1.extract_property_map_type_id, " +
			"t1.parameter_count,  " +
			"t1.justify, " +
			"t1.fill,  " +
			"t2.parameter_no, " +
			"t2.source_column param_source_column, " +
			"t2.static_value param_static_value, " +
			"t2.datatype, " +
			"t2.is_static param_is_static " +
			"from TDB_ExtractPropertyMap t1, TDB_TransformParameter t2 " +
			"where t1.extract_file_format_id *= t2.extract_file_format_id " +
			"and t1.extract_map_item_id *= t2.extract_map_item_id " +
			"and t1.extract_file_format_id = ? order by sequence_no, parameter_no"; 

		ArrayList outputMap = new ArrayList( 40 );
				
		try
		{
			conn = getDataConn();
			statement = conn.prepareStatement( sqlQuery );

			statement.setInt( 1, fileFormatId );
		
			rs = statement.executeQuery();

			// The cursor is advanced by hand because one map item can span several joined rows.
			boolean more = rs.next();
			
			while( more )
			{
				
				ExtractPropertyMapItem item = new ExtractPropertyMapItem();
				
				// Columns are read by position in the select list; column 1, extract_map_item_id,
				// is not read.
				int sequenceNo = rs.getInt( 2 );
				String sourceColumn = rs.getString( 3 );
				String displayName = rs.getString( 4 );
				int startPosition = rs.getInt( 5 );
				int endPosition = rs.getInt( 6 );
				String formatMask = rs.getString( 7 );
				String transformClassName =  rs.getString( 8 );
				String staticValue =  rs.getString( 9 );
				int mapItemType = rs.getInt( 10 );
				int parameterCount = rs.getInt( 11 );
				String justify = rs.getString( 12 );
				String fill = rs.getString( 13 );
				
				item.setSequenceNumber( sequenceNo );
				item.setSourceColumn( sourceColumn );
				
				item.setDisplayName( displayName );
				item.setStartPosition( startPosition );
				item.setEndPosition( endPosition );
				item.setFormatMask( formatMask );
				item.setTransformClassName( transformClassName );
				item.setStaticValue( staticValue );

				item.setMapItemType( mapItemType );
				item.setParameterCount( parameterCount );
				item.setJustify( justify );
				item.setFill( fill );

				TransformParameter[] parameters;
				
				// Consumes parameterCount rows for this item. With 3 parameters it reads the
				// current row, advances, reads, advances and reads, leaving the cursor on the
				// item's last parameter row. This assumes parameter_count equals the number of
				// joined parameter rows; a larger count reads the next item's rows as parameters.
				if( parameterCount > 0 )
				{
					
					parameters = new TransformParameter[ parameterCount ];
					
					for( int i = 0; i < parameterCount; i++ )
					{
						
						TransformParameter parameter = new TransformParameter();
						
						int parameterNo = rs.getInt( 14);
						String paramSourceColumn = rs.getString( 15 );
						String paramStaticValue = rs.getString( 16 );
						String paramDatatype = rs.getString( 17 );
						String paramIsStatic = rs.getString( 18 );

						parameter.setParameterNumber( parameterNo );
						parameter.setSourceColumn( paramSourceColumn );
						parameter.setStaticValue( paramStaticValue );
						parameter.setDatatype( paramDatatype );
						parameter.setIsStaticValue(paramIsStatic ); 
						
						parameters[i] = parameter;
						
						// No advance after the last parameter, because the advance at 484 moves
						// past that row for every item.
						if ( i != (parameterCount -1))
							more = rs.next();

					}
					
				}
				else
				{
					
					parameters = null;
					
				}

				// Moves to the first row of the next item, or ends the loop when no rows are left.
				more = rs.next();
				
				item.setTransformParameters( parameters );

				TextConverter converter = null;

				// The converter is built by reflection and needs a public no-argument constructor.
				// A class that is not a TextConverter raises ClassCastException, which none of the
				// handlers below catch.
				if( (item.getTransformClassName() != null) && ( !item.getTransformClassName().trim().equals("") ) )
					{
						
						try
						{
							
							Class converterClass = Class.forName( item.getTransformClassName() );
							converter = (TextConverter)converterClass.newInstance();
							
						}
						catch( ClassNotFoundException e )
						{
							
							// On a loading failure an order error is stored against the orderId
							// field, the item keeps a null transformer and is still added to the
							// map.
							insertOrderError(orderId,"conv",   item.getDisplayName() + ": " + e.getMessage(),
												getStepID(),false, null, null, null );
							writeLog( "performTransform ", "Converter class not found " + e.getMessage());
							e.printStackTrace();
							
						} 
						catch( InstantiationException e )
						{
							
							insertOrderError(orderId,"conv",   item.getDisplayName() + ": " + e.getMessage(),
												getStepID(),false, null, null, null );							
							writeLog( "performTransform ", "Converter class instantiation error: " + e.getMessage());
							e.printStackTrace();
							
						} 
						catch( IllegalAccessException e )
						{

							insertOrderError(orderId,"conv",   item.getDisplayName() + ": " + e.getMessage(),
												getStepID(),false, null, null, null );							
							
							writeLog( "performTransform ", "Illegal access to convert class: " + e.getMessage());
							e.printStackTrace();
							
						}							
												
					}
	
				item.setTransformer( converter );
				
			
				outputMap.add(item);
				
			}
			
		}
		catch( SQLException e )
		{
			
			// An empty array makes extractFile return false before it creates any file.
			writeLog( "getOutputMap","failed to get output map " + e.getMessage());
			e.printStackTrace();
			return new Object[0];
			
		}				
				
		// The array holds ExtractPropertyMapItem objects in sequence order; processRow casts each
		// element back.
		return outputMap.toArray();
		
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public Object convertParam( Object value, String parameterType )
	{
		
		// Null passes through unchanged, and parameterType must not be null when value is not
		// null. A String becomes an Integer for "Integer" and goes through Timestamp.valueOf for
		// "Date"; for example ("42", "Integer") gives Integer 42. An Integer changes only for
		// "String", so (7, "String") gives "7" while (7, "Date") stays Integer 7.
		Object temp = value;
		
		if( value != null )
			{
				
				if( value instanceof String )
					{
					
						if( parameterType.equalsIgnoreCase( "String" ))
							temp = (String)value;
						else
							{

								if( parameterType.equalsIgnoreCase( "Integer" ))
									temp = new Integer( (String)value );
								else
									{

										// Timestamp.valueOf accepts only the yyyy-mm-dd
										// hh:mm:ss[.fffffffff] form and throws
										// IllegalArgumentException otherwise; new Integer throws
										// NumberFormatException on non-numeric text.
										if( parameterType.equalsIgnoreCase( "Date" ))
											temp = Timestamp.valueOf( (String)value );
										else 
											temp = (value).toString();
									
									}
								
							}
					}
				
				else
					{

						if( value instanceof Integer )
							{

								if( parameterType.equalsIgnoreCase( "String" ))
									temp = ((Integer)value).toString();
								
							}
						else
							{
								
								temp = value;
								
							}
						
					}	
			}
			
			return temp;
		
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void replaceDateParam( StringBuffer line, int start, int end)
	{

		// start is the index of the token and end is the index of its closing brace. The text
		// between them is the SimpleDateFormat pattern, so "{$DATEyyyyMMdd}" is replaced as a
		// whole, brace included, by the current date in the yyyyMMdd pattern.
		String format = line.substring(start + VALID_PARAMS[0].length(), end);
		
		SimpleDateFormat sdf = new SimpleDateFormat( format );
		line.replace(start, end + 1, sdf.format(new java.util.Date()));

	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void replaceFileIdParam( StringBuffer line, int start, int end)
	{
		
		Hashtable runStats = getRunStats();
		
		// The text between the token and the brace is a DecimalFormat pattern, so
		// "{$FILE_ID000000}" with fileId 42 becomes "000042". fileId must already be in runStats;
		// writeStaticLines puts it there.
		String format = line.substring(start + VALID_PARAMS[1].length(), end);
		
		DecimalFormat nf = new DecimalFormat(format);
		line.replace(start, end + 1, nf.format(((Integer)runStats.get("fileId")).intValue()));

	}


	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void replaceRecordCountParam( StringBuffer line, int start, int end)
	{

		// Reads orderLinesWritten, so "{$RECORD_COUNT#}" after 12 row lines becomes "12". Static
		// lines are not included, and footers see the final count because they are written after
		// the rows.
		String format = line.substring(start + VALID_PARAMS[2].length(), end);
		
		DecimalFormat nf = new DecimalFormat( format );
		line.replace(start, end + 1, nf.format(((Integer)runStats.get("orderLinesWritten")).intValue()));

	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void replaceParam( StringBuffer line, String param, int start, int end )
	{

		// The comparisons are exact and the tokens differ, so at most one branch runs for a given
		// token.
		if( param.equals( VALID_PARAMS[DATE_PARAM_INDEX] ))
			replaceDateParam( line, start, end);
			
		if( param.equals( VALID_PARAMS[RECORD_COUNT_PARAM_INDEX] ))
			replaceRecordCountParam( line, start, end);
			
		if( param.equals( VALID_PARAMS[FILE_ID_PARAM_INDEX] ))
		{
			replaceFileIdParam( line, start, end);
		}
		
		
	}	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public String replaceParams( String line )
	{
	
		
		
		// A null line gives an empty string. Only the first occurrence of each token is replaced,
		// and a token with no closing brace after it is left as is.
		StringBuffer temp = new StringBuffer("");

		if( line != null )
		{
		
			temp = new StringBuffer(line);
			
			for (int i = 0; i < VALID_PARAMS.length; i++) 
			{
				
				// Offsets are found in line, which is refreshed after every replacement so they
				// match the edited buffer.
				int start = line.indexOf(VALID_PARAMS[i]);
				
				if (start >= 0) 
				{
					
					int end = line.indexOf("}", start);
					
					if (end >= 0) 
					{
						
						replaceParam(temp, VALID_PARAMS[i], start, end);
						// A replacement changes the buffer's length. In "{$DATEyyyy}{$FILE_ID00}",
						// the file id token sits at a new offset once the date is in, and
						// searching the old text would give indexes into stale content.
						line = temp.toString();
						
					}
					
				}
					
			}

		}	
		
		return temp.toString();

	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public String performTransform( ResultSet rs, ExtractPropertyMapItem mapItem, int orderId ) throws SQLException
	{
	
		// Builds one argument per transform parameter and passes the array to the item's
		// converter. The item must have transform parameters and a loaded transformer; a map item
		// loaded with parameter_count 0 carries a null array here.
		String temp = null;
		TextConverter converter = mapItem.getTransformer();
		TransformParameter[] parameters = mapItem.getTransformParameters();
		Object callingParameters[] = new Object[ parameters.length ];
		boolean error = true;
		Hashtable runStats = getRunStats();

		for( int i = 0; i < parameters.length; i++ )
		{

			
			// Static values are converted by their declared datatype. Local parameters are taken
			// unconverted from runStats under their source column name, and the rest come from the
			// current row.
			if( parameters[i].isStaticValue())
			{
				
				// convertParam runs outside the try below, so its exceptions reach the caller
				// rather than producing the error marker.
				callingParameters[ i ] = convertParam( parameters[i].getStaticValue(), parameters[i].getDatatype() );
				
			}
			else
			{

				if (parameters[i].getIsLocalParam())
				{
					
					callingParameters[i] = runStats.get(parameters[i].getSourceColumn());
					
				}
				else
				{
				
					//go to the recordset to get the value for the parameter
					int colNum = rs.findColumn(parameters[i].getSourceColumn());
					// findColumn throws SQLException when the view has no column of that name, and
					// that exception propagates out of the row.
					Object value = rs.getObject(colNum);
					
					callingParameters[ i ] = convertParam(value, parameters[i].getDatatype());
					
				}
			
			}
		
		}
		
		try
		{
			
			temp = converter.convert( callingParameters );
			error = false;
			
		}
		catch( IllegalArgumentException e )
		{

			// Only IllegalArgumentException from the converter is turned into a logged order error
			// against this row's order id; other runtime exceptions propagate.
			writeLog("performTransform ", "Illegal argument passed to converter: " + e.getMessage());
			insertOrderError(orderId, "conv", mapItem.getDisplayName() + ": " + e.getMessage(),getStepID(),false, null,null,null);
			
			e.printStackTrace();
			
		} 

		if( !error )
		{
			return temp;
		}
		else
		{
			//return the ***** to mark the field as in error
			return "******";
		}
	
		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public String processFixedWidthField( String inValue, ExtractPropertyMapItem mapItem )
	{
		
		// Pads a value to the inclusive width from startPosition to endPosition. With start 1, end
		// 5, value "ab" and fill "0", the width is 5 and three fills are added: R gives "000ab"
		// and L gives "ab000". N, or any other justify code, gives an empty string, and justify
		// must not be null.
		StringBuffer temp = new StringBuffer();

		StringBuffer fill = new StringBuffer();
		
		
		
		String fieldValue;
		
		if (inValue == null)
		{
			
			// A null value is padded as if empty, so a right or left justified field becomes all
			// fill.
			fieldValue = "";
			
		}
		else 
		{
			
			fieldValue = inValue;
			
		}
		
		int fillSize = mapItem.getEndPosition() - mapItem.getStartPosition() + 1;
		
		// Runs fillSize minus the value length times. A value at or over the width gets no fill
		// and is not truncated, and a fill string longer than one character is appended once per
		// missing position.
		for (int i = 1; i <=  fillSize - fieldValue.length(); i++)
		{
			
			fill.append(mapItem.getFill());
			
		}

	
		
		if( mapItem.getJustify().equalsIgnoreCase("N"))
			return temp.toString();
		else
		{
			
			if( mapItem.getJustify().equalsIgnoreCase("R"))
			{
				
				temp.append(fill.toString());
				temp.append(fieldValue);
				
			}
			else if ( mapItem.getJustify().equalsIgnoreCase("L"))
			{
			
				temp.append(fieldValue);
				temp.append(fill.toString());
				
			}
		
		}
		
		return temp.toString();
	
	}

	//---------------------------------------------------------------------
	// Variant of processRow without a delimiter.
	//---------------------------------------------------------------------
	public String processRow( Connection conn, ResultSet rs, Object[] outputMap, int fileTypeId, int file_id, String idFieldName ) throws SQLException
	{
		// Passes a null delimiter, which file type 2 would append as the text null between fields.
		return processRow(conn, rs, outputMap,  fileTypeId, null, file_id, idFieldName );
	}

	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public String processRow( Connection conn, 
	ResultSet rs, 
	Object[] outputMap, 
	int fileTypeId, 
	String delimiter, 
	int file_id,
	String idFieldName ) 
	throws SQLException
	{

		// Lays out one result row as text. Each map item yields a value by its type: 1 static, 2
		// raw column, 3 transform, 4 static default or transform. The layout follows fileTypeId: 1
		// fixed width, 2 delimited, 3 split across lines. If any value is the error marker the
		// full row is still built but null is returned.
		StringBuffer temp = new StringBuffer();
		
		String fieldValue = "";
		boolean error = false;
	
			
			
		// The order id comes from the configured id column of the row; performTransform records
		// conversion errors against it.
		int orderCol = rs.findColumn(idFieldName);
		int orderId = rs.getInt(orderCol);
	
		

		
		Hashtable runStats = getRunStats();
		// Counters are copied into locals once and written back to runStats; nothing else changes
		// them while the row is built.
		int linesWritten = 		((Integer)runStats.get("linesWritten")).intValue();
		int ordersWritten =		((Integer)runStats.get("ordersWritten")).intValue();
		int orderLinesWritten = ((Integer)runStats.get("orderLinesWritten")).intValue();
		int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
		
	
		// Build the line for the file from the map items according to the file type
	
		fieldValue = "";
		// Holds the last non-blank value seen in this row, which file type 3 uses to decide where
		// a new line starts.
		String previousFieldValue = "";
		
		for( int i = 0; i < outputMap.length; i++ )
		{
		
			fieldValue = "";
			
			ExtractPropertyMapItem mapItem = (ExtractPropertyMapItem)outputMap[i];

			switch( mapItem.getMapItemType() )
			{
				
				case 1:
					// A null static value is handled as empty by the fixed-width layout.
					fieldValue = mapItem.getStaticValue();
					break;
				case 2:
					{	
						int colNum = rs.findColumn(mapItem.getSourceColumn());
						// Uses the column named by the map item; a null column value leaves the
						// field as an empty string.
						Object value = rs.getObject(colNum);
						if (value != null)
						{
							fieldValue = value.toString();
						}
						break;
					}
				case 3:
					fieldValue = performTransform( rs, mapItem, orderId );
					break;
				case 4:
					{
						int colNum = rs.findColumn(mapItem.getSourceColumn());
						Object value = rs.getObject(colNum);
						// Uses the static default when the column is null, blank or an epoch date,
						// and otherwise runs the transform. For example a null middle name column
						// gives the configured default instead of a converted value.
						if (isEmpty(value))
						{
							fieldValue = mapItem.getStaticValue();
						}
						else
						{
							fieldValue = performTransform( rs, mapItem, orderId );
						}		
						
						break;	
					}
				default:
					// An unknown map item type writes the marker, so the row is dropped.
					writeLog( "processRow", "Illegal Map Type" );
					fieldValue = "******";
					break;
			}
			
			
			/*
			 * if any item returns ***** in place of an error then error is set to true so
			 * the line will not be written.
			 */
			if (( fieldValue != null ) && ( fieldValue.equals("******")))
			{
				error = true;
			}
			
			// fileTypeId comes from getFileExtractTypeId, which getFileExtractInfo sets; for any
			// value other than 1, 2 or 3 nothing is appended and the row comes out empty.
			if (fileTypeId == 1)
			{
				
				temp.append(processFixedWidthField(fieldValue, mapItem));
			
			}
			else
				if (fileTypeId == 2)
				{
					
					// The delimiter goes before every field but the first, so a, empty and c with
					// "|" give "a||c", and empty fields keep their positions.
					if( i > 0 )
					{
						temp.append( delimiter );
					}
					
					temp.append( fieldValue );
					
				}
				else
					if( fileTypeId == 3)
					{
						// a non-blank field following a non-blank field
						// starts a new line
						
						if (!previousFieldValue.trim().equals(""))
						{
							
							// Values "A", "" and "B" give "A", nothing, then a separator and "B",
							// because the last non-blank value was "A". Each break counts one
							// extra line.
							if (!fieldValue.trim().equals(""))
							{
								temp.append(LINE_SEPARATOR);
								// These counts are stored at once, so they stay even if a later
								// item marks the row as an error and null is returned.
								orderLinesWritten++;
								linesWritten++;
								runStats.put("orderLinesWritten", new Integer( orderLinesWritten ));
								runStats.put("linesWritten", new Integer( linesWritten ));
								
							}
							
							
						}						
		
						
						temp.append(fieldValue);
								
					}
		
			// Keep track of the last non-blank field
			
			if ( fieldValue != null )
			{
				// Blank values do not reset the tracker, so a non-blank value that follows blanks
				// still starts a new line.
				if (!fieldValue.trim().equals(""))
				{
					previousFieldValue = fieldValue;
				}
			}
			
		}
		
		
		/*
		 * if there is no error then update runstats with the counts and
		 * the current sequence number and return the line
		 */
		if( !error )
		{

			// One successful row adds one line plus any type 3 breaks. It also advances
			// orderSequenceNumber, which extractFile compares with the batch limit; dropped rows
			// leave it unchanged.
			ordersWritten++;
			linesWritten++;
			orderSequenceNumber++;
			orderLinesWritten++;
	
			// The counters are stored before the order is linked to the file, so an exception from
			// that insert leaves them already advanced.
			runStats.put("previousOrderId", new Integer(orderId));
			runStats.put("ordersWritten", new Integer( ordersWritten ));
			runStats.put("orderSequenceNumber", new Integer( orderSequenceNumber ));
			runStats.put("linesWritten", new Integer( linesWritten ));
			runStats.put("orderLinesWritten", new Integer( orderLinesWritten ));
	
	
	
		
			// record this order as part of the current extract file.
			insertExtractFileContents(conn, orderId, file_id);

			// The returned text has no trailing line separator; extractFile adds one after it.
			return temp.toString();
		}
		else
		{
			// A null result tells extractFile to write nothing for this row.
			return null; 
		}
		
	
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------	
	public void assureFile( String fileName ) throws IOException
	{
		
		FileUtils.assureFile( fileName );
		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public String resolveDataRecord(String className)
	{
		
		// Returns an empty string when the class cannot be loaded or instantiated.
		String temp = "";
		DataRecordCreator dataRecordCreator = null;

		try
		{
			
			Class dataRecordClass = Class.forName( className );
			dataRecordCreator = (DataRecordCreator)dataRecordClass.newInstance();
			
		}
		catch( ClassNotFoundException e )
		{
			
			writeLog( "resolveDataRecord ", "Datarecord class not found " + e.getMessage());
			e.printStackTrace();
			
		} 
		catch( InstantiationException e )
		{
			
			writeLog( "resolveDataRecord ", "Datarecord class instantiation error: " + e.getMessage());
			e.printStackTrace();
			
		} 
		catch( IllegalAccessException e )
		{
			
			writeLog( "resolveDataRecord ", "Illegal access to Datarecord class: " + e.getMessage());
			e.printStackTrace();
			
		}

		if (dataRecordCreator != null)
		{

			// The array layout is what creators read: index 0 the fulfillment channel id, 1 the
			// processing status id, 2 the live runStats, which lets a creator read counters such
			// as orderLinesWritten.
			Integer processingStatusId = new Integer(getProcessingStatusID());
			Integer fulfillmentPipelineId = new Integer(getFulfillmentChannelID());
			
			// build the parameters into an Object array
			// and call createDataRecord
			Object[] defaultParams = new Object[3];
			defaultParams[0] = fulfillmentPipelineId;
			defaultParams[1] = processingStatusId;
			defaultParams[2] = getRunStats();
			
			// Exceptions thrown by the creator are not caught here; writeStaticLines turns runtime
			// ones into SQLException.
			temp = dataRecordCreator.createDataRecord(defaultParams);
			
		}
		
		return temp;
		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean writeStaticLines(Connection conn, BufferedWriter bfw, int extractFileFormatId, int whichLines, int file_id) throws SQLException, IOException
	{

		ResultSet rs = null;
		PreparedStatement statement;
		// Lines are read in sequence_number order for one file format and one end of the file.
		// Each line is either placeholder text or the output of a named data record creator.
		statement = conn.prepareStatement("select line, data_record_creator from TDB_ExtractFileStaticLines where start_end = ? "
				+ " and extract_file_format_id = ? order by sequence_number ASC");
		
		boolean success = false;
		Hashtable runStats = getRunStats();
		// Static lines add to linesWritten only, so the {$RECORD_COUNT} total leaves them out.
		int linesWritten = ((Integer)runStats.get("linesWritten")).intValue();
		// Must be stored before the loop, since replaceFileIdParam reads fileId while the lines
		// are written.
		runStats.put("fileId", new Integer(file_id));
		
		
		// Select the start or the end lines
		
		if (whichLines == FileExtractBuilder.HEADERS)
		{
			
			statement.setString(1, "S");
			
		}
		else
		{
			
			statement.setString(1, "E");
			
		}
		
		statement.setInt(2, extractFileFormatId);
		
		rs = statement.executeQuery();
		
		
		while(rs.next())
		{
			
			String line = rs.getString("line");
			String className = rs.getString("data_record_creator");
			if ( (className == null) || (className.trim().equals("")) )
			{
				
				// Text lines get a line break after them; creator output at 1165 gets none, so a
				// creator must supply its own line ending if it needs one.
				bfw.write(replaceParams(line));
			
				bfw.newLine();	
				
			}
			else
			{	

				// A creator that cannot build its line (its totals call failed) fails the extract.
				try
				{
					bfw.write(resolveDataRecord(className));
				}
				catch( RuntimeException e )
				{
					// The SQLException carries only the message, not the original exception, and
					// extractFile's handler logs it and returns false.
					throw new SQLException( e.getMessage() );
				}
				
			}
			
			// Counts one line per static row, even when a creator returned an empty string.
			runStats.put("linesWritten", new Integer(++linesWritten));
			
		}
	
		if (rs != null)
		{
			
			rs.close();
			rs = null;
			
		}
		
		if (statement != null)
		{
			
			statement.close();
			statement = null;
			
		}		

		// Reached only when no exception was thrown, so the method returns true or throws.
		success = true;		
		
		
		return success;
		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int createExtractFile(Connection conn, String filePath, String fileName) throws SQLException
	{
	
		int temp = -1;
		CallableStatement statement = null;
	
		// The procedure returns a status in parameter 1 and the new file id in output parameter 4.
		statement = conn.prepareCall("{? = call sp_insert_extract_file (?, ?, ?)}");
		statement.registerOutParameter( 1, java.sql.Types.INTEGER );
		statement.registerOutParameter( 4, java.sql.Types.INTEGER );
		statement.setString(2, fileName);
		statement.setString(3, filePath);
		statement.execute();
		int ret_code = statement.getInt(1);
	
		// A negative status leaves -1; otherwise the id is the one processRow links orders to and
		// {$FILE_ID} prints.
		if (ret_code >= 0)
		{
						
			temp = statement.getInt(4);
			
		}
		statement.close();			
		
		return temp;
				
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean insertExtractFileContents(Connection conn, int orderId, int fileId) throws SQLException
	{
		
		boolean temp = false;
		CallableStatement statement = null;
		
		// Links one order to one extract file; true when the status is zero or more.
		statement = conn.prepareCall("{? = call sp_insert_extract_file_contents (?, ?)}");
		statement.registerOutParameter( 1, java.sql.Types.INTEGER );
		statement.setInt(2, orderId);
		statement.setInt(3, fileId);
		statement.execute();
		int ret_code = statement.getInt(1);
		statement.close();			
	
		temp = (ret_code >= 0);
		
		return temp;
		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	// Returns null if the charset property is not set.

	public Charset getEncoding()
	{
		// A missing or blank charset property gives null, and extractFile then writes in the
		// platform default encoding.
		Charset temp = null;

		PropertySet propertySet = getPropertySet();
		
		String charsetName =  propertySet.getValue("charset");

		if (charsetName != null )
		{

			if ( !charsetName.trim().equals(""))
			{
			
				// Charset.forName throws an unchecked exception for an unknown or illegal name;
				// extractFile calls this before its try, so that exception leaves extractFile.
				temp = Charset.forName(charsetName);
				
			}	
			
		}	
		
		return temp;
		
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public Locale getLocale()
	{

		Locale temp = null;
		
		PropertySet propertySet = getPropertySet();
		
		String country =  propertySet.getValue("country");
		String language =  propertySet.getValue("language");

		// The Locale constructor throws NullPointerException when either property is missing.
		temp = new Locale(language, country);
		
		if (temp != null)
		{
			
			return temp;
	
		}	
		else
		{

			return Locale.getDefault();
			
		}	
		
	}
			
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean extractFile(ResultSet rs, int pOrdersPerBatch, int extractFileId, String filePath, String fileName, int pipelineId, int processingStatusId, String idFieldName )
	{
		
		// typeId -> 1 fixed length - 2 delimited text
		
		boolean fileClosed = false;
		// The map is loaded first, so a format with no map items returns false before any file is
		// created. Otherwise the file is created and registered, then headers, rows up to the
		// batch limit and footers are written. Returns true only after the writer closes on the
		// normal path. The result set is shared across calls, so each batch resumes where the last
		// one stopped.
		String outLine = null;
		Object[] outputMap = getOutputMap( extractFileId );
		if( outputMap.length == 0 ) return false;
		OutputStreamWriter osw = null;
        FileOutputStream fos = null;
		BufferedWriter bfw = null;
		
		Charset encoding = getEncoding();
		
	    try
	    {
			
	        // The path and name are joined directly, so filePath must end with a separator.
	        assureFile(filePath + fileName);

	        int file_id = createExtractFile(getDataConn(), filePath, fileName);

	        System.out.println("Assured File "  + filePath + fileName);
	        writeLog("extractFile","Assured File "  + filePath + fileName);
			// don't use a file writer to avoid placing the default character
			// encoding in to the file
			
			fos = new FileOutputStream(filePath + fileName);
			
	        // Without a charset the OutputStreamWriter uses the platform default.
	        if (encoding != null)
	         {
				
	        	osw = new OutputStreamWriter(fos, encoding);
	        	
	        }
		else
	        {
				
	        	osw = new OutputStreamWriter(fos);
	        
	        }
	        
	        bfw = new BufferedWriter(osw);

			// Headers and the footer call below both use the extract format id.
			writeStaticLines( getDataConn(), bfw, extractFileId, FileExtractBuilder.HEADERS, file_id );
			
			// Both values come from runStats and the sequence number is never reset, so batch
			// limits are cumulative. With 50 per batch, batch 1 stops when the number reaches 50,
			// which is after 49 written rows because it starts at 1, and batch 2 stops when it
			// reaches 100.
			int orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
			int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
			while ( rs.next() )
			{
				
				outLine = processRow( getDataConn(), rs, outputMap, getFileExtractTypeId(), getDelimiter(), file_id, idFieldName );
				
				if( outLine != null )
				{
					
					bfw.write( outLine );
					bfw.newLine();
					
				}
				// stop once the current batch has been filled when batching is set
				orderSequenceNumber = ((Integer)runStats.get("orderSequenceNumber")).intValue();
				// rs.next() is called at the top of the loop, so breaking here does not skip a
				// row; the next call resumes with the following one.
				if (pOrdersPerBatch > 0 && orderSequenceNumber >= (pOrdersPerBatch * currentBatch))
				{
					break;
				}	
			}
			// if the batch size has not been reached then there are no more rows and set resultSetEmpty
			if (pOrdersPerBatch > 0)
			{
				// With 50 per batch in batch 2, the limit is 100; if the rows ran out with the
				// number at 87, the flag is set and run stops after this file.
				if (orderSequenceNumber < (pOrdersPerBatch * currentBatch))
				{
					setResultSetEmpty(true);
				}
			}
			else
			{
				// Without batching every row goes into this single file.
				setResultSetEmpty(true);
			}

			// Footers are written after the rows, so {$RECORD_COUNT} and creators see the final
			// counts.
			writeStaticLines( getDataConn(), bfw, extractFileId, FileExtractBuilder.FOOTERS, file_id );
			
			bfw.flush();
			bfw.close();
			fileClosed = true;
			
			// Only the local reference is cleared; the caller's result set stays open for the next
			// batch.
			rs = null;
			
			bfw = null;
			
	    }
	    catch( SQLException e )
		{
			
			// Either failure returns false and may leave a partly written file on disk.
			writeLog( "extractFile", "SQL error reading data: " + e.getMessage());
			e.printStackTrace();
	
		} 
		catch( IOException e )
		{
			
			writeLog( "extractFile", "IO Exception: " + e.getMessage());
			e.printStackTrace();
			
		} 	
 	    finally
 	    {
 	    	// close the writer only if it was left open
 	    	if(!fileClosed && bfw!=null) {
				// Closes the writer only when the normal path did not already close it.
				try {
					bfw.close();
				} catch (IOException e) {
					writeLog( "extractFile", "Failed to close output file: " + e.getMessage());
					e.printStackTrace();
				}
			}
 	    }
	    
	    return fileClosed;
		
	}	
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean getFileExtractInfo( int fulfillmentChannelId )
	{
		
		// The procedure returns the extract format id, the file type id and the delimiter for the
		// channel through parameters 3 to 5.
		Connection conn = getDataConn();
		CallableStatement statement = null;
		boolean success = false;
		int ret_code = 0;
	
		try 
		{
			statement = conn.prepareCall("{? = call sp_get_file_extract_id (?, ?, ?, ?)}");
			statement.registerOutParameter( 1, java.sql.Types.INTEGER );
			statement.registerOutParameter( 3, java.sql.Types.INTEGER );
			statement.registerOutParameter( 4, java.sql.Types.INTEGER );
			statement.registerOutParameter( 5, java.sql.Types.CHAR );
			statement.setInt(2, fulfillmentChannelId);
			
			statement.execute();
			ret_code = statement.getInt(1);
			int fileExtractId = statement.getInt(3);
			int fileExtractTypeId = statement.getInt(4);
			String delimiter = statement.getString(5);

			// The fields are set whatever the status, and the status is checked afterwards.
			setDelimiter(delimiter);
			
			setFileExtractId(fileExtractId);
			setFileExtractTypeId(fileExtractTypeId);
			
			success = true;
			statement.close();
			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	
		// True only when the call raised no exception and returned a positive status.
		if ( ret_code > 0 )
		{
			
			return success;
			
		}
		else
		{
			
			return false;
			
		}
		   
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public String[] getFileName( int fulfillmentChannelId ) 
	{
	
		
		// run reads index 0 as the directory and index 1 as the file name. On a null connection or
		// SQL error both entries are left null.
		String[] temp = new String[2];
		Connection conn = getDataConn();

		if (conn != null)
		{
			
			try
			{
				
				temp = FileUtils.generateFileName( conn, fulfillmentChannelId);
				
			}
			catch( SQLException sqle )
			{
				
				writeLog( "getFileName", "SQLException getting file name:  " + sqle.getMessage());
				
			}
			
		}
		else
		{
		
			writeLog( "getFileName", "Error:  Connection is null" );
			
		
		}
		
		return temp;		
	
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean markForProcessing( int fulfillmentChannelId, int stepId, int startStatusId, int processingStatusId )
	{
		
		Connection conn = getDataConn();
		boolean success = false;
		int ret_code = -1;

		try
		{

			// The statement text comes from getMarkForProcessingSP and must take one output status
			// and four integer inputs in this order.
			CallableStatement statement = conn.prepareCall( getMarkForProcessingSP() );
			statement.registerOutParameter( 1, java.sql.Types.INTEGER );
			statement.setInt( 2, fulfillmentChannelId);
			statement.setInt( 3, stepId);
			statement.setInt( 4, startStatusId);
			statement.setInt( 5, processingStatusId);
			statement.execute();
			ret_code = statement.getInt(1);
			statement.close();
			success = true;
			
		} 
		catch( SQLException e )
		{

			writeLog( "markForProcessing", "SQLException: " + e.getMessage());
			e.printStackTrace();
			
		}
		

		// Positive status and no exception give true; any other outcome gives false.
		if ( ret_code > 0 )
		{
			
			return success;
			
		}
		else
		{
			
			return false;
			
		}		

		
	}

	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean completeProcessing( int pipelineId, int processingStatusId, int startStatusId, int endStatusId )
	{
		
		Connection conn = getDataConn();
		int ret_code = -1;
		boolean success = false;
		
		try
		{
		    
			// Same contract as markForProcessing: one output status, then pipeline, processing
			// status, start status and end status.
			CallableStatement statement = conn.prepareCall( getMarkCompletedSP() );	    
			statement.registerOutParameter( 1, java.sql.Types.INTEGER );
			statement.setInt( 2, pipelineId);
			statement.setInt( 3, processingStatusId);
			statement.setInt( 4, startStatusId);
			statement.setInt( 5, endStatusId);
			statement.execute();
			
			ret_code = statement.getInt(1);
			
			statement.close();
			success = true;
			
		}
		catch( SQLException e )
		{

			writeLog( "completeProcessing", "SQLException: " + e.getMessage());
			e.printStackTrace();
			
		}

		if ( ret_code > 0 )
		{
			
			return success;
			
		}
		else
		{
			
			return false;
			
		}		
		
		
	}


	// Reads the orders per batch property into the runstats object and
	// extracts one file per batch until no more rows are left
	//
	public void run()
	{
		
		System.out.println("starting: " + getClass().getName());
		
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;
		String markForProcessingSP;
		String markCompletedSP;
		String baseViewName;
		String orderIdentifier;
		String statusFieldName;
		PropertySet ps;
		int ordersPerBatch;
		boolean success = false;
		
		// Pipeline steps take settings from the inherited getters. Stand-alone runs parse them
		// from the test property set, where a missing numeric value throws NumberFormatException
		// out of run.
		if (!getRunStandAlone())
		{
		
			ps = getPropertySet();
			
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID();
			markForProcessingSP = getMarkForProcessingSP();
			markCompletedSP = getMarkCompletedSP();
			baseViewName = getBaseViewName();
			orderIdentifier = getIDFieldName();
			statusFieldName = getStatusFieldName();
		}
		else
		{
			
			ps = getTestPropertySet();

			pipelineId = Integer.parseInt (ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt (ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt (ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt (ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt (ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt (ps.getValue("stepID"));
			markForProcessingSP = ps.getValue("markForProcessingSP");
			markCompletedSP = ps.getValue("markCompletedSP");
			baseViewName = ps.getValue("baseViewName");
			orderIdentifier = ps.getValue("idFieldName");
			statusFieldName = ps.getValue("statusFieldName");
			
		} 	
		
		// get the orders per batch count from the pipeline properties and initialize the runstats object
		try
		{
			// Integer.parseInt throws NumberFormatException for null or non-numeric text, so a
			// missing value turns batching off with -1.
			ordersPerBatch = Integer.parseInt (ps.getValue("ordersPerBatch"));
			writeLog("run", "Orders Per Batch = " + ordersPerBatch);
		}
		catch (NumberFormatException nfe)
		{
			ordersPerBatch = -1;
		}
		
		getRunStats().put("ordersPerBatch", new Integer(ordersPerBatch));
		
		try
		{

			Connection conn = getDataConn();		
			PreparedStatement statement = null;
			ResultSet rs = null;
			
			 // Orders are marked before the select, so the query sees rows already moved to the
			 // processing status. The view and status field names are joined into the SQL text and
			 // must be valid identifiers.
			 success = EpipeOrderStatusTools.markForProcessing(conn, markForProcessingSP, fulfillmentChannelId, stepId, startStatusId, processingStatusId);
			
			statement = conn.prepareStatement( "select * from " + baseViewName + " where last_error_cd is null and fulfillment_pipeline_id = ? and " + statusFieldName + "= ?");
			statement.setInt(1, pipelineId);
			statement.setInt(2, processingStatusId);
			
			rs = statement.executeQuery();
			String lastFileName = "";
			
			// Each pass writes one file. The extract definition and a fresh file name are fetched
			// again for every batch.
			while (success && !getResultSetEmpty())
			{
				// Get the current Batch from the runstats object
				int currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
				writeLog("run", "Starting batch "+currentBatch);

				success = success && getFileExtractInfo( fulfillmentChannelId );
				
				int fileExtractId = getFileExtractId();
				
				if ( success && fileExtractId > 0 )
				{
		
					String[] fileInfo = getFileName(fulfillmentChannelId);
					
					// if the previous file name came back again, read the file name once more
					if (lastFileName != null && fileInfo != null && fileInfo.length == 2 && fileInfo[1] != null
							&& fileInfo[1].equals(lastFileName))
					{
						// A repeated name is requested once more, and that second result is used
						// without another comparison.
						writeLog ("run", "Duplicate filename found:  " + fileInfo[1]);
						fileInfo = getFileName(fulfillmentChannelId);  
					}
					
					lastFileName = fileInfo[1];

					if (fileInfo != null && fileInfo.length == 2 && fileInfo[0] != null)
					{

						// extractFile reads rows from the shared rs, and a false result stops the
						// loop on its next check.
						success = success && extractFile(rs, ordersPerBatch, fileExtractId, fileInfo[0], fileInfo[1], fulfillmentChannelId, processingStatusId, orderIdentifier );
						// store the local and remote file locations and transfer settings
						// in the property set, suffixed with the batch number after the first batch
						String batchSuffix = "";
						// Batch 1 keys have no suffix, batches 2 to 9 use "02" to "09", and batch
						// 10 onward uses the plain number, so batch 3 writes localfilename03.
						if (currentBatch > 1)
						{
							batchSuffix = "" + currentBatch;
							if (currentBatch < 10)
							{
								batchSuffix = "0" + currentBatch;
							}
						}
						String remotePath = fileInfo[0].substring(11);
						ps.setValue("remotehost", "203.0.113.10");
						ps.setValue("username", ResourceBundle.getBundle("com.zalvedex.util.ExtractFtp").getString("ftp.username"));
						ps.setValue("password", ResourceBundle.getBundle("com.zalvedex.util.ExtractFtp").getString("ftp.password"));
						// Only the file-specific keys get the suffix; host, port, credentials and
						// transfer mode are shared and set again for every batch.
						ps.setValue("localfilename" + batchSuffix, fileInfo[1]);
						ps.setValue("remotefilename" + batchSuffix, fileInfo[1]);
						ps.setValue("localpath" + batchSuffix, fileInfo[0]);
						ps.setValue("remotepath" + batchSuffix, remotePath);
						String transfermode = ps.getValue("transfermode");
						// ascii is used only when no transfer mode was configured.
						if (transfermode == null || transfermode.trim().equals(""))
						{
							ps.setValue("transfermode", "ascii");
						}
						ps.setValue("port", "21");
						Hashtable runstats = getRunStats();
						// orderLinesWritten is read from runStats, which keeps its running value
						// from batch to batch.
						ps.setValue("linesInFile", Integer.toString( ((Integer)runstats.get("orderLinesWritten")).intValue()));
						// The property set is written after every batch, so settings for files
						// already produced are kept even if a later batch fails.
						ps.writePropertySet();
					}
					else
					{
						success = false;
						writeLog ("run", "Failed to find file extract file name");
					}
				}
				else
				{

					success = false;
					writeLog ("run", "Failed to find file extract definition");
					
				}
				// if there are more rows then increment the Current Batch and continue with the processing
				if ((!getResultSetEmpty()) && ordersPerBatch > 0)
				{
					// Raising currentBatch raises the next limit in extractFile to ordersPerBatch
					// times the new batch number.
					currentBatch = ((Integer)runStats.get("currentBatch")).intValue();
					currentBatch++;
					getRunStats().put("currentBatch", new Integer(currentBatch));
				}
				else
				{
					// Without batching, or once rows ran out, the loop ends after this pass.
					setResultSetEmpty(true);
				}
					
			}

			if (success)
			{
				
				// Processing is marked complete only if every batch succeeded.
				success = success && EpipeOrderStatusTools.markForProcessingComplete( getDataConn(), markCompletedSP, pipelineId, processingStatusId, startStatusId, endStatusId );
				
			}				
			
			
		
		}
		catch (SQLException e)
		{
			
			writeLog("run","SQLException " + e.getMessage());
			
	
		}
		finally
		{
			
			// Runs on every path, so the connections from the constructor are closed after one
			// run.
			errorDB.dbClose();
			dataDB.dbClose();
			
		}	 

		if (!getRunStandAlone())
		{
		
			// Stand-alone runs print the result instead of reporting to the pipeline.
			completed(success);
			
		}	
		else
		{
			
			System.out.println("Success = "+success);
			
		}
		
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void cancel()
	{
		
		//Close the connections and report the step as failed
		
		errorDB.dbClose();
		// Closes both databases and reports the step as failed.
		dataDB.dbClose();
		
		completed( false );
		
	}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public static void main(String[] args) 
	{
		
		// Runs the builder stand-alone with test settings. No ordersPerBatch value is set, so run
		// writes a single file.
		FileExtractBuilder feb = new FileExtractBuilder();

		PropertySet ps = new PropertySet(2000);

		// run replaces this id with the one getFileExtractInfo returns.
		feb.setFileExtractId( 2000 );
		
		feb.setRunStandAlone( true );
		
		ps.setValue("startStatusID", "1");
		ps.setValue("processingStatusID", "4");
		ps.setValue("endStatusID", "5");
		ps.setValue("pipelineID", "2000");
		ps.setValue("stepID", "1");
		ps.setValue("fulfillmentPipelineID", "2000");
		ps.setValue("fulfillmentChannelID", "2000");
		
		//Change of Address
		ps.setValue("baseViewName", "vw_change_of_address");
		ps.setValue("markForProcessingSP", "{? call sp_mark_for_processing_chad (?, ?, ?, ?) }");
		ps.setValue("markCompletedSP", "{? call sp_complete_processing_chad (?, ?, ?, ?) }");
		ps.setValue("idFieldName", "transaction_id");
		ps.setValue("statusFieldName", "transaction_status");
		
		feb.setTestPropertySet( ps );
		
		feb.run();	
		
		// orderLinesWritten is printed first and linesWritten second; their difference is the
		// number of static lines written.
		System.out.println(((Integer)feb.getRunStats().get("orderLinesWritten")).intValue());
		System.out.println(((Integer)feb.getRunStats().get("linesWritten")).intValue());
		
		
	}
}
