/*
 * Keeps a pipeline's key/value properties as one XML string in memory and stores it in the
 * TDB_PropertySet table. setValue and getValue edit and read that string by plain text search on
 * tags, with no XML parser, and encode or decode the five XML special characters on the way.
 * readPropertySet loads the active row into the string, writePropertySet saves the string back to
 * that row, and createPropertySet marks older rows inactive, inserts a new active row and then
 * saves. Each no-argument database method opens its own Database, hands the Connection to its
 * overload, logs SQLException instead of throwing it, and calls dbClose in finally.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PropertySet
{

	/**
	 * The whole property set as text; it starts as the empty root document and is replaced by
	 * readPropertySet or rewritten by setValue.
	 */
	String xmlStream;

	final String ROOT_ELEMENT = "PropertySet";

	/**
	 * Empty document used for a new set and when the stored column is SQL NULL; addElement needs
	 * its closing root tag to be present.
	 */
	final String INITIAL_XMLSTREAM =
			"<?xml version=\"1.0\"?><" + ROOT_ELEMENT + "></" + ROOT_ELEMENT + ">";

	/**
	 * Bound into every query, so it selects which pipeline's rows are read or changed.
	 */
	int pipelineID;

	// ////////////////////////////////////
	// Constructor
	// ////////////////////////////////////

	public PropertySet(int pipelineId)
	{
		this.pipelineID = pipelineId;
		this.xmlStream = INITIAL_XMLSTREAM;
	}

	// ////////////////////////////////////
	// CreatePropertySet()
	// ////////////////////////////////////

	public void createPropertySet()
	{
		Connection connection = null;
		Database database = new Database();

		try
		{
			// dbClose in finally runs on every path, including when dbInit or getConnection throws
			// SQLException.
			database.dbInit();
			connection = database.getConnection();
			if (connection != null)
				createPropertySet(connection);
			else
				ScheduleLogger.logMessage("PropertySet.createPropertySet():  Connection is null(pipelineId=" + pipelineID
						+ ")");

		} catch (SQLException eSQL)
		{
			ScheduleLogger.logMessage("PropertySet.createPropertySet():  SQLException(pipelineId=" + pipelineID
					+ "):  " + eSQL.getMessage());
		} finally
		{
			database.dbClose();
			connection = null;
		}
	}

	// ////////////////////////////////////
	// CreatePropertySet(conn)
	// ////////////////////////////////////

	public void createPropertySet(Connection conn) throws SQLException
	{
		String sqlQuery = null;
		PreparedStatement statement = null;

		// INACTIVATE EXISTING PROPERTYSETS
		sqlQuery = "UPDATE TDB_PropertySet SET active = 'n', modify_date = getdate()";
		sqlQuery = sqlQuery + " WHERE pipeline_id = ? ";
		// Deactivates every row of this pipeline before the insert, so the row inserted next is
		// the only one left with active = 'y'.
		statement = conn.prepareStatement(sqlQuery);
		statement.setInt(1, pipelineID);
		statement.executeUpdate();

		// INSERT NEW PROPERTYSET
		sqlQuery = "INSERT INTO TDB_PropertySet (pipeline_id, keypair_xmlstream, active) ";
		sqlQuery = sqlQuery + "VALUES(?, ?, 'y')";
		statement = conn.prepareStatement(sqlQuery);
		statement.setInt(1, pipelineID);
		// Stores the current in-memory string; on a new object that is INITIAL_XMLSTREAM.
		statement.setString(2, xmlStream);
		statement.executeUpdate();

		// CLEAN UP
		statement.close();
		// Updates the row just inserted with the same string and sets its modify_date through
		// getdate().
		writePropertySet(conn);
	}

	// ////////////////////////////////////
	// ReadPropertySet()
	// ////////////////////////////////////

	public void readPropertySet()
	{
		Connection connection = null;
		Database database = new Database();

		try
		{
			database.dbInit();
			connection = database.getConnection();
			if (connection != null)
				readPropertySet(connection);
			else
				ScheduleLogger.logMessage("PropertySet.readPropertySet():  Connection is null(pipelineId=" + pipelineID
						+ ")");

		} catch (SQLException eSQL)
		{
			ScheduleLogger.logMessage("PropertySet.readPropertySet():  SQLException(pipelineId=" + pipelineID + "):  "
					+ eSQL.getMessage());
		} finally
		{
			database.dbClose();
			connection = null;
		}
	}

	// ////////////////////////////////////
	// ReadPropertySet(conn)
	// ////////////////////////////////////

	public void readPropertySet(Connection conn) throws SQLException
	{
		String sqlQuery = null;
		PreparedStatement statement = null;

		sqlQuery = "SELECT keypair_xmlstream FROM TDB_PropertySet WHERE pipeline_id=? ";
		sqlQuery = sqlQuery + " AND active = 'y'";
		statement = conn.prepareStatement(sqlQuery);
		statement.setInt(1, pipelineID);
		ResultSet resultset = statement.executeQuery();
		// If several rows are active, the loop keeps the last one returned; if none match,
		// xmlStream keeps its previous value.
		while (resultset.next())
		{
			xmlStream = resultset.getString("keypair_xmlstream");
			// getString returns null for SQL NULL, so the string is reset to the empty document
			// and the text searches in getValue and setValue never see null.
			if (resultset.wasNull())
				xmlStream = INITIAL_XMLSTREAM;
		}

		// CLEAN UP
		resultset.close();
		statement.close();
	}

	// ////////////////////////////////////
	// WritePropertySet()
	// ////////////////////////////////////

	public void writePropertySet()
	{
		Connection connection = null;
		Database database = new Database();

		try
		{
			database.dbInit();
			connection = database.getConnection();
			if (connection != null)
				writePropertySet(connection);
			else
				ScheduleLogger.logMessage("PropertySet.writePropertySet():  Connection is null(pipelineId=" + pipelineID
						+ ")");

		} catch (SQLException eSQL)
		{
			ScheduleLogger.logMessage("PropertySet.writePropertySet():  SQLException(pipelineId=" + pipelineID + "):  "
					+ eSQL.getMessage());
		} finally
		{
			database.dbClose();
			connection = null;
		}
	}

	// ////////////////////////////////////
	// WritePropertySet(conn)
	// ////////////////////////////////////

	public void writePropertySet(Connection conn) throws SQLException
	{
		String sqlQuery = null;
		PreparedStatement statement = null;

		sqlQuery = "UPDATE TDB_PropertySet SET keypair_xmlstream = ?, modify_date = getdate()";
		sqlQuery = sqlQuery + " WHERE pipeline_id=? AND active = 'y'";
		statement = conn.prepareStatement(sqlQuery);
		statement.setString(1, xmlStream);
		statement.setInt(2, pipelineID);
		// Only rows with active = 'y' change; the returned row count is not checked, so a pipeline
		// with no active row is silently left unchanged.
		statement.executeUpdate();

		// CLEAN UP
		statement.close();
	}

	// ////////////////////////////////////
	// GetValue()
	// ////////////////////////////////////

	public String getValue(String keyName)
	{
		String value = "";
		int startPos = 0, endPos = 0;

		// Matches the exact opening tag and takes the first occurrence; a tag written with
		// attributes is not found.
		startPos = xmlStream.indexOf("<" + keyName + ">");
		if (startPos != -1)
		{
			// Skips "<", the name and ">": for key "mode" whose tag starts at 40, the value starts
			// at 40 + 4 + 2 = 46.
			startPos = startPos + keyName.length() + 2;
			// Searching from the value start finds the closing tag of this element; setValue
			// always writes both tags together.
			endPos = xmlStream.indexOf("</" + keyName, startPos);
			value = xmlStream.substring(startPos, endPos);
		}
		// A missing key returns "", since decoding "" leaves it unchanged.
		return xmlDecode(value);
	}

	// ////////////////////////////////////
	// setValue()
	// ////////////////////////////////////

	public void setValue(String keyName, String keyValue)
	{
		// Removing first keeps each key unique; the new element is appended at the end, so an
		// updated key moves to the last position.
		if (elementExists(keyName))
			deleteElement(keyName);

		String element = formatElement(keyName, keyValue);
		addElement(element);
	}

	// ////////////////////////////////////
	// formatElement()
	// ////////////////////////////////////

	private String formatElement(String keyName, String keyValue)
	{
		String startTag, endTag, element;

		startTag = "<" + keyName + ">";
		endTag = "</" + keyName + ">";
		// Only the value is encoded; the key name goes into the tags as given.
		keyValue = xmlEncode(keyValue);

		element = startTag + keyValue + endTag;
		return element;
	}

	// ////////////////////////////////////
	// addElement()
	// ////////////////////////////////////

	private void addElement(String element)
	{
		String rootEndTag = "</" + ROOT_ELEMENT + ">";
		int startPos = xmlStream.indexOf(rootEndTag);

		// Inserts just before the root's closing tag: "...<PropertySet></PropertySet>" with
		// "<a>1</a>" becomes "...<PropertySet><a>1</a></PropertySet>"; any text after the root end
		// tag is dropped.
		xmlStream = xmlStream.substring(0, startPos) + element + rootEndTag;
	}

	// ////////////////////////////////////
	// DeleteElement()
	// ////////////////////////////////////

	private void deleteElement(String keyName)
	{
		String startTag, endTag;
		int startPos, endPos;

		startTag = "<" + keyName + ">";
		endTag = "</" + keyName + ">";

		// Cuts from the first opening tag through the first closing tag of that name; it is called
		// only after elementExists has found the opening tag.
		startPos = xmlStream.indexOf(startTag);
		endPos = xmlStream.indexOf(endTag) + endTag.length();

		xmlStream =
				xmlStream.substring(0, startPos)
						+ xmlStream.substring(endPos, xmlStream.length());
	}

	// ////////////////////////////////////
	// elementExists()
	// ////////////////////////////////////

	private boolean elementExists(String keyName)
	{
		int startPos = 0;

		startPos = xmlStream.indexOf("<" + keyName + ">");
		return (startPos != -1);
	}

	// ////////////////////////////////////
	// xmlEncode()
	// ////////////////////////////////////

	private String xmlEncode(String text)
	{
		// "&" goes first so that the "&" in entities added by later steps is not encoded again:
		// "<" becomes "&lt;", not "&amp;lt;".
		text = Replace(text, "&", "&amp;", true);
		text = Replace(text, "<", "&lt;", true);
		text = Replace(text, ">", "&gt;", true);
		text = Replace(text, "'", "&apos;", true);
		text = Replace(text, "\"", "&quot;", true);
		return text;
	}

	// ////////////////////////////////////
	// xmlDecode()
	// ////////////////////////////////////

	private String xmlDecode(String text)
	{
		// Decodes in the same order as encoding, so "&amp;lt;" becomes "&lt;" and then "<"; such
		// values do not round-trip.
		text = Replace(text, "&amp;", "&", true);
		text = Replace(text, "&lt;", "<", true);
		text = Replace(text, "&gt;", ">", true);
		text = Replace(text, "&apos;", "'", true);
		text = Replace(text, "&quot;", "\"", true);
		return text;
	}

	// ////////////////////////////////////
	// Replace()
	// ////////////////////////////////////

	private String Replace(String source, String oldValue, String newValue, boolean replaceAll)
	{

		// A null source yields "", so setValue with a null value stores an empty element.
		if ((source == null))
			return "";

		// An empty oldValue would match at the same position on every pass and never end the loop,
		// so the source is returned as is.
		if ((oldValue == null) || (oldValue.length() == 0) || (newValue == null))
			return source;

		StringBuffer result = null;
		int oldpos = 0;

		for (;;)
		{
			// Scanning resumes after the last replacement, so inserted text is not searched again:
			// Replace("aaa", "aa", "a", true) gives "aa".
			int pos = source.indexOf(oldValue, oldpos);
			if (pos < 0)
				break;

			if (result == null)
				result = new StringBuffer();

			result.append(source.substring(oldpos, pos));
			result.append(newValue);
			pos += oldValue.length();
			oldpos = pos;
			if (!replaceAll)
				break;
		}

		// Every match moves oldpos forward by at least one, so an oldpos of 0 means nothing
		// matched and result was never created.
		if (oldpos == 0)
			return source;

		result.append(source.substring(oldpos));
		return new String(result);
	}

}
