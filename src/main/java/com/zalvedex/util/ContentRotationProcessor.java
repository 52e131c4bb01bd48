/*
 * Generates rotating feature schedules for one feature group. run reads its settings, finds the
 * latest existing schedule end date and works out how many days still need covering. It then
 * writes one feature_group_schedule row per rotationFrequency days, each followed by its feature
 * rows, with content ids drawn at random from a pool built by getAvailableContents. That pool
 * leaves out content featured recently in this group, or currently featured in other groups of the
 * same category, and falls back to an unfiltered query when nothing qualifies. Picks are removed
 * from the pool, so no id repeats until the pool is emptied and queried again; row ids come from a
 * stored procedure through getNextId on a separate connection.
 */
package com.zalvedex.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * A pipeline step whose run reads settings from the inherited property set, or from testPS when
 * runStandAlone is true. It calls completed(true) whether it generated schedules, stopped early or
 * logged a database exception.
 */
public class ContentRotationProcessor extends PipelineStepProcessor 
{

	/**
	 * Selects distinct content ids of one type with the given active flag whose main category, or
	 * any mapped category, matches; it takes four placeholders. The left joins to the media tables
	 * only filter rows when an optional clause is appended, and the body media join is limited to
	 * body sequence 0.
	 */
	private static final String GET_AVAILABLE_RECIPES_QUERY_PART_1 	= "SELECT distinct c.content_id " +
																		  "FROM rda_content..content c " +
																		  "LEFT JOIN rda_content.dbo.content_to_content_category AS ctcc ON c.content_id = ctcc.content_id " +
																		  "LEFT JOIN rda_content.dbo.content_media AS cm ON c.content_id = cm.content_id " +
																		  "LEFT JOIN rda_content.dbo.content_body_media AS cbm ON c.content_id = cbm.content_id and cbm.content_body_sequence_no=0 " +
																		  "WHERE (c.main_content_category_id=? or ctcc.content_category_id=?) " +
																		  "AND c.content_type_id = ? " +
																		  "AND c.active = ? ";
	/**
	 * Optional filters appended between part 1 and part 2, each adding one placeholder: an integer
	 * slot id here, or a body media class string on the next line.
	 */
	private static final String GET_AVAILABLE_RECIPES_QUERY_OPTIONAL  = "AND cm.slot_id = ? ";
	private static final String GET_AVAILABLE_RECIPES_QUERY_OPTIONAL2 = "AND cbm.content_body_media_class = ? ";
	/**
	 * Excludes content that appears in any feature whose schedule either belongs to this group and
	 * ends on or after midnight of the reference date minus numberOfDays, or covers the reference
	 * date in another group sharing this group's category. Example: reference date the 10th and
	 * numberOfDays 7 give a cutoff of midnight on the 3rd. It uses six placeholders in the order
	 * group, date, days, date, group, group.
	 */
	private static final String GET_AVAILABLE_RECIPES_QUERY_PART_2 	= "AND c.content_id NOT IN (SELECT content_id FROM rda_content.dbo.feature WHERE feature_group_schedule_id IN " +
																		  "(SELECT feature_group_schedule_id FROM rda_content.dbo.feature_group_schedule WHERE " +
																		  "(feature_group_id = ? AND end_date >= DATEADD(day, DATEDIFF(dd, 0, ?)-?, 0)) OR " +
																		  "(? BETWEEN start_date AND end_date AND feature_group_id IN (SELECT feature_group_id FROM rda_content.dbo.feature_group WHERE " +
																		  "content_category_id IN (SELECT content_category_id FROM rda_content.dbo.feature_group WHERE feature_group_id=?) AND feature_group_id != ? ))))";
	/**
	 * Same text as part 1 but used without part 2, so the fallback pool ignores recent and
	 * concurrent features.
	 */
	private static final String GET_AVAILABLE_RECIPES_QUERY_DEFAULT = "SELECT distinct c.content_id " +
																		  "FROM rda_content..content c " +
																		  "LEFT JOIN rda_content.dbo.content_to_content_category AS ctcc ON c.content_id = ctcc.content_id " +
																		  "LEFT JOIN rda_content.dbo.content_media AS cm ON c.content_id = cm.content_id " +
																		  "LEFT JOIN rda_content.dbo.content_body_media AS cbm ON c.content_id = cbm.content_id and cbm.content_body_sequence_no=0 " +
																		  "WHERE (c.main_content_category_id=? or ctcc.content_category_id=?) " +
																		  "AND c.content_type_id = ? " +
																		  "AND c.active = ? ";
	
	/**
	 * Wrapped in JDBC call escape syntax by getNextId; takes a table name and returns a row with
	 * column RD_NumericID.
	 */
	private static final String GET_NEXT_ID_SP 						= "RD_GetNextIDResult ?";
	/**
	 * Finds the latest end date that is no later than today's midnight plus numberOfDays, so
	 * schedules lying beyond that horizon are ignored.
	 */
	private static final String GET_LASTEST_FEATURE_GROUP_SCHEDULE_END_DATE_QUERY 	= "SELECT TOP 1 end_date FROM rda_content.dbo.feature_group_schedule WHERE feature_group_id = ? AND end_date <= DATEADD(day, DATEDIFF(dd, 0, getDate())+?, 0) ORDER BY end_date DESC";
	private static final String INSERT_FEATURE_GROUP_SCHEDULE_QUERY = "INSERT INTO rda_content.dbo.feature_group_schedule(feature_group_schedule_id, feature_group_id, feature_group_schedule_name, start_date, end_date) VALUES(?, ?, null, ?, ?)";
	private static final String INSERT_FEATURE_QUERY 				= "INSERT INTO rda_content.dbo.feature(feature_id, content_id, feature_group_schedule_id, template_id, display_order, feature_title) VALUES(?, ?, ?, ?, ?, ?)";
	
	private static final String FEATURE_GROUP_SCHEDULE_ID 			= "feature_group_schedule_id";
	private static final String FEATURE_ID 							= "feature_id";
	/**
	 * Override value that getStringProperty turns into an empty string, letting a step override
	 * blank out a base property, since a blank override is otherwise ignored.
	 */
	private static final String EMPTY 								= "EMPTY";
	
	/**
	 * 24 × 60 × 60 × 1000; run divides by it with integer division, which truncates partial days
	 * toward zero.
	 */
	private static final long ONE_DAY_IN_MILLIS 					= 86400000;

	/**
	 * When true, run reads testPS instead of the pipeline's property set.
	 */
	private boolean runStandAlone = false;
    private PropertySet testPS;
    
    public boolean getRunStandAlone() 
    {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone) 
    {
        runStandAlone = standAlone;
    }

    public PropertySet getTestPropertySet() 
    {
        return testPS;
    }

    public void setTestPropertySet(PropertySet inPS) 
    {
        testPS = inPS;
    }

	/**
	 * Entry point of the step; all database work shares one connection, except id generation,
	 * which opens its own.
	 */
	public void run() 
	{
		PropertySet ps;
        if (!getRunStandAlone()) 
        {
            ps = getPropertySet();
        } 
        else 
        {
            ps = getTestPropertySet();
        }
		
		// Read override property values once
		int templateId 			= getIntProperty(ps, "templateId");
		int contentCategoryId 	= getIntProperty(ps, "contentCategoryId");
		int featureGroupId 		= getIntProperty(ps, "featureGroupId");
		int numberOfDays 		= getIntProperty(ps, "numberOfDays");
		int rotationFrequency 	= getIntProperty(ps, "rotationFrequency");
		String contentTypesList = getStringProperty(ps, "contentTypeId");
		
		// contentTypeId may list several ids separated by commas, for example "3,7"; each entry
		// must parse as an integer, so a space after a comma would make parseInt throw.
		String[] contentTypeIds = contentTypesList.split(",");
		
		// If there is more than one content type, then randomly chose one for this run
		Random random = new Random();
		int contentTypeId = Integer.parseInt(contentTypeIds[random.nextInt(contentTypeIds.length)]);
		
		// Media slot id - not used for all types
		String mediaSlotId 		= getStringProperty(ps, "mediaSlotId");
		String bodyMediaSlot 	= getStringProperty(ps, "bodyMediaSlot");
		String featureTitle		= getStringProperty(ps, "featureTitle");
		
		// The default number of features to generate per schedule is 1
		String numberOfFeatures 		= getStringProperty(ps, "numberOfFeatures");
		String startBeforeToday 		= getStringProperty(ps, "startBeforeToday");

		int features = 1;
		if(numberOfFeatures != null && !numberOfFeatures.equals(""))
		{
			features = Integer.parseInt(numberOfFeatures);
		}
		
		Database database = new Database();
		Connection connection = null;
		try 
		{
			database.dbInit(Database.RDA_CONTENT_GRANT);
			connection = database.getConnection();
			
			// Returns today's midnight when the group has no schedule ending within the horizon.
			Date latestDate = getLatestFeatureGroupScheduleEndDate(connection, featureGroupId, numberOfDays);
			Calendar startDate = Calendar.getInstance();
			startDate.setTime(latestDate);
			
			// Normalize today date to day of month with time 00:00:00.000
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, today.getMinimum(Calendar.HOUR_OF_DAY));
			today.set(Calendar.MINUTE, today.getMinimum(Calendar.MINUTE));
			today.set(Calendar.SECOND, today.getMinimum(Calendar.SECOND));
			today.set(Calendar.MILLISECOND,  today.getMinimum(Calendar.MILLISECOND));
			
			long daysToGenerate = 0;
			
			// Because && binds tighter than ||, this branch runs when startBeforeToday is set or
			// when the latest end date is today or later. Example: latest end three days ahead
			// with numberOfDays 7 gives millisDiff of 3 days, so daysToGenerate is 4 and
			// generation starts at that end date. With the flag set and an end date two days past,
			// millisDiff is −2 days and daysToGenerate is 9.
			if (startBeforeToday != null && !startBeforeToday.equals("") || startDate.getTimeInMillis() >= today.getTimeInMillis()) {
				long millisDiff = startDate.getTimeInMillis() - today.getTimeInMillis();
				daysToGenerate = numberOfDays - (millisDiff / ONE_DAY_IN_MILLIS);
				// Happens when existing schedules already reach numberOfDays days ahead.
				if (daysToGenerate < 1) {
					writeLog("run", "ContentRotationProcessor: No need to generate any feature group schedule.");
					completed(true);
					return;
				}
			}
			else {
				// The latest end date is in the past and the flag is unset, so a fresh span starts
				// today and covers numberOfDays days.
				daysToGenerate = numberOfDays;
				startDate = today;
			}
						
			// Get the list of available recipes
			ArrayList availableRecipes = getAvailableContents(connection, contentCategoryId, contentTypeId, mediaSlotId, bodyMediaSlot,
				                                             featureGroupId, numberOfDays, startDate.getTime() );
			if(availableRecipes.size() == 0)
			{
				writeLog("run", "ContentRotationProcessor: Error:  There is no recipes to chose from.");
				completed(true);
				return;
			}
			
			
			// Each pass writes one schedule of rotationFrequency days, so the loop advances by
			// that many days and the span covered is about daysToGenerate days.
			for(int i = 0; i < daysToGenerate; i += Math.max(1, rotationFrequency))
			{
				// If there is no more recipes to chose from, retreive the list of available recipes
				if(availableRecipes.size() == 0)
				{
					availableRecipes = getAvailableContents(connection, contentCategoryId, contentTypeId, mediaSlotId, 
							                                bodyMediaSlot, featureGroupId, numberOfDays, startDate.getTime() );
					if(availableRecipes.size() == 0)
					{
						writeLog("run", "ContentRotationProcessor: Error: There is no more recipes to chose from.");
						completed(true);
						return;
					}
				}
				
				// Generate the next id
				int featureGroupScheduleId = getNextId(FEATURE_GROUP_SCHEDULE_ID);
				if(featureGroupScheduleId < 0)
				{
					completed(true);
					return;
				}
				
				// End date is generated x days after the start date, where x = rotationFrequency
				Calendar endDate = (Calendar)startDate.clone();
				endDate.add(Calendar.DATE, rotationFrequency);
				
				// Add the next feature_group_schedule to the database
				insertFeatureGroupSchedule(connection, featureGroupScheduleId, featureGroupId, startDate.getTime(), endDate.getTime());
				
				// Display order runs from 0 to features - 1 within each schedule.
				int featureIndex = 0;
				for(int j = 0; j < features; j++)
				{
					// If there is no more recipes to chose from, retreive the list of available recipes
					if(availableRecipes.size() == 0)
					{
						availableRecipes = getAvailableContents(connection, contentCategoryId, contentTypeId, mediaSlotId, 
								                                bodyMediaSlot, featureGroupId, numberOfDays, startDate.getTime() );
						if(availableRecipes.size() == 0)
						{
							writeLog("run", "ContentRotationProcessor: Error: There is no more recipes to chose from.");
							completed(true);
							return;
						}
					}
				
					// Randomly chose next recipe_id from the list of available recipes
					int recipeId = ((Integer)availableRecipes.remove(random.nextInt(availableRecipes.size()))).intValue();
					
					// Add the next feature to the database
					insertFeature(connection, recipeId, featureGroupScheduleId, templateId, featureTitle, featureIndex++);
				}
				
				// Set startDate for next day to the endDate of last day
				startDate = endDate;
			}
		
		} 
		catch (Exception ex) 
		{
			writeLog("run", "ContentRotationProcessor: Exception accessing database: " + ex.getMessage());
		} 
		finally 
		{
			// Releases the connection opened at the start of the try, whether the run finished,
			// returned early or threw.
			database.dbClose();
		}

		completed(true);		
	}
	
	
	/**
	 * The base property is parsed first, so it must exist and be numeric even when an override is
	 * used. When checkStepOverride is "true", a non-empty property named with "_s" plus the step's
	 * sequence number replaces it. Example: featureGroupId_s2 overrides featureGroupId for
	 * sequence 2.
	 */
	private int getIntProperty(PropertySet properties, String propertyName)
	{
		int temp = Integer.parseInt(properties.getValue(propertyName));
		if (properties.getValue("checkStepOverride") != null && properties.getValue("checkStepOverride").equals("true"))
		{
			if (properties.getValue(propertyName + "_s" + getSequenceNo()) != null && !properties.getValue(propertyName + "_s" + getSequenceNo()).equals(""))
			{
				writeLog("run", "Using " + propertyName + "_s" + getSequenceNo() + " property instead of " + propertyName);
				temp = Integer.parseInt(properties.getValue(propertyName + "_s" + getSequenceNo()));
			}
		}
		return temp;
	}
	
	/**
	 * Works like getIntProperty, but a missing base value stays null, and an override of EMPTY
	 * yields an empty string.
	 */
	private String getStringProperty(PropertySet properties, String propertyName)
	{
		String temp = properties.getValue(propertyName);
		if (properties.getValue("checkStepOverride") != null && properties.getValue("checkStepOverride").equals("true"))
		{
			if (properties.getValue(propertyName + "_s" + getSequenceNo()) != null && !properties.getValue(propertyName + "_s" + getSequenceNo()).equals(""))
			{
				writeLog("run", "Using " + propertyName + "_s" + getSequenceNo() + " property instead of " + propertyName);
				temp = properties.getValue(propertyName + "_s" + getSequenceNo());
				// Check for special value 'EMPTY'
				if (temp != null && temp.equals(ContentRotationProcessor.EMPTY))
				{
					temp = "";	
				}
			}
		}
		return temp;
	}	
	
	/**
	 * Get all the contents available for the specified parameters.
	 * If bodySlot or slotId is specified, then the media files associated with the contents
	 * have to match it also.
	 * If this search results with no contents, then get the default contents
	 * without excluding the recently featured ones.
	 */
	private ArrayList getAvailableContents(Connection connection, int contentCategoryId, int contentTypeId, String slotId, String bodySlot,
			                               int featureGroupId, int numberOfDays, Date date) throws Exception 
	{
		PreparedStatement statement = null;
		ResultSet result = null;
		
		ArrayList availableContents = new ArrayList();
		
		String query = "";
		try 
		{
			// A body slot takes precedence over a slot id; only one optional filter is ever
			// applied, so part 2's placeholders start at index 6 here and in the slot branch, and
			// at index 5 without a filter.
			if(bodySlot != null && !bodySlot.equals("")) {
				writeLog("getAvailableContents", "Running query including body slot");
				query = GET_AVAILABLE_RECIPES_QUERY_PART_1 + GET_AVAILABLE_RECIPES_QUERY_OPTIONAL2 + GET_AVAILABLE_RECIPES_QUERY_PART_2;

				statement = connection.prepareStatement(query);
				statement.setInt(1, contentCategoryId);
				statement.setInt(2, contentCategoryId);
				statement.setInt(3, contentTypeId);
				statement.setString(4, "Y");
				statement.setString(5, bodySlot);
				statement.setInt(6, featureGroupId);
				// The reference date is bound twice: once as the base of the recent-feature
				// window, and once as the day that must fall within another group's schedule.
				statement.setObject(7, date);
				statement.setInt(8, numberOfDays);
				statement.setObject(9, date);
				statement.setInt(10, featureGroupId);
				statement.setInt(11, featureGroupId);
		
			}
			else if(slotId != null && !slotId.equals(""))
			{
				writeLog("getAvailableContents", "Running query including slot id");
				query = GET_AVAILABLE_RECIPES_QUERY_PART_1 + GET_AVAILABLE_RECIPES_QUERY_OPTIONAL + GET_AVAILABLE_RECIPES_QUERY_PART_2;
	
				statement = connection.prepareStatement(query);
				statement.setInt(1, contentCategoryId);
				statement.setInt(2, contentCategoryId);
				statement.setInt(3, contentTypeId);
				statement.setString(4, "Y");
				// A non-numeric slot id throws NumberFormatException, which propagates to run's
				// catch.
				statement.setInt(5, Integer.parseInt(slotId));
				statement.setInt(6, featureGroupId);
				statement.setObject(7, date);
				statement.setInt(8, numberOfDays);
				statement.setObject(9, date);
				statement.setInt(10, featureGroupId);
				statement.setInt(11, featureGroupId);
			} 
			else 
			{
				writeLog("getAvailableContents", "Running query without including slot id");
				query = GET_AVAILABLE_RECIPES_QUERY_PART_1 + GET_AVAILABLE_RECIPES_QUERY_PART_2;
	
				statement = connection.prepareStatement(query);
				statement.setInt(1, contentCategoryId);
				statement.setInt(2, contentCategoryId);
				statement.setInt(3, contentTypeId);
				statement.setString(4, "Y");
				statement.setInt(5, featureGroupId);
				statement.setObject(6, date);
				statement.setInt(7, numberOfDays);
				statement.setObject(8, date);
				statement.setInt(9, featureGroupId);
				statement.setInt(10, featureGroupId);
			}
			
			result = statement.executeQuery();
			
			// If there is no result, retreive default contents for this category
			if(result == null || !result.next())
			{
				writeLog("getAvailableContents", "Cannot retreive the list of available contents with specified requirements. Getting default.");
				// The fallback keeps the same slot or body filter but drops the exclusion of
				// recently or currently featured content.
				if(bodySlot != null && !bodySlot.equals("")) {
					query = GET_AVAILABLE_RECIPES_QUERY_DEFAULT + GET_AVAILABLE_RECIPES_QUERY_OPTIONAL2;
									
					statement = connection.prepareStatement(query);
					statement.setInt(1, contentCategoryId);
					statement.setInt(2, contentCategoryId);
					statement.setInt(3, contentTypeId);
					statement.setString(4, "Y");
					statement.setString(5, bodySlot);
				} else if(slotId != null && !slotId.equals(""))
				{
					query = GET_AVAILABLE_RECIPES_QUERY_DEFAULT + GET_AVAILABLE_RECIPES_QUERY_OPTIONAL;
					
					statement = connection.prepareStatement(query);
					statement.setInt(1, contentCategoryId);
					statement.setInt(2, contentCategoryId);
					statement.setInt(3, contentTypeId);
					statement.setString(4, "Y");
					statement.setInt(5, Integer.parseInt(slotId));
				} else {
					query = GET_AVAILABLE_RECIPES_QUERY_DEFAULT;
					
					statement = connection.prepareStatement(query);
					statement.setInt(1, contentCategoryId);
					statement.setInt(2, contentCategoryId);
					statement.setInt(3, contentTypeId);
					statement.setString(4, "Y");
				}
				
				result = statement.executeQuery();				
				if(result == null || !result.next())
				{
					writeLog("getAvailableContents", "Cannot retreive the list of available contents with default requirements.");
					// Returns an empty list, which run treats as nothing to choose from.
					return availableContents;
				}
			}
			
			// Put all available contents in the arrayList
			do
			{
				// Wrapped as Integer because the list is raw; run unboxes it when picking.
				availableContents.add(new Integer(result.getInt(1)));
			}while(result.next());
		} 
		finally 
		{
			if (result != null) 
			{
				try 
				{
					result.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("getAvailableContents", "SQLException closing resultSet: " + sex.getMessage());
				}
			}
			if (statement != null) 
			{
				try 
				{
					statement.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("getAvailableContents", "SQLException closing statement: " + sex.getMessage());
				}
			}
		}
		return availableContents;
	}
	
	/**
	 * Generate the next id for a table
	 */
	private int getNextId(String tableName) 
	{
		// Opens its own Database with the PROD argument, independent of the connection passed
		// around run.
		Database database = new Database();
		
		CallableStatement statement = null;
		ResultSet result = null;
		
		// Stays -1 when the procedure returns no row or any exception is caught and logged;
		// callers test for a negative value.
		int nextId = -1;
		
		try 
		{
			database.dbInit(Database.RDA_CONTENT_GRANT, Database.PROD);
			
			Connection connection = database.getConnection();

			statement = connection.prepareCall("{ call " + GET_NEXT_ID_SP + "}");
			statement.setObject(1, tableName);
			result = statement.executeQuery();
			
			if (result != null && result.next()) 
			{
				nextId = result.getInt("RD_NumericID");
			} 
			else 
			{
				writeLog("getNextId", "ContentRotationProcessor: Cannot retreive the next ID for table: " + tableName);
			}
		} 
		catch (Exception ex) 
		{
			writeLog("getNextId", "ContentRotationProcessor: Exception accessing database: " + ex.getMessage());
		} 
		finally 
		{
			if (result != null) {
				try 
				{
					result.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("getNextId", "ContentRotationProcessor: SQLException closing resultSet: " + sex.getMessage());
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("getNextId", "ContentRotationProcessor: SQLException closing statement: " + sex.getMessage());
				}
			}
			database.dbClose();
		}

		return nextId;
	}
	
	
	/**
	 * This method returns the latest end date from the feature_group_schedule table.
	 * If there is no results returned, then it returns today's date.
	 */
	private Date getLatestFeatureGroupScheduleEndDate(Connection connection, int featureGroupId, int numberOfDays) throws Exception
	{
		PreparedStatement statement = null;
		ResultSet result = null;
		
		Date endDate = null;
		
		try {
			statement = connection.prepareCall(GET_LASTEST_FEATURE_GROUP_SCHEDULE_END_DATE_QUERY);
			statement.setInt(1, featureGroupId);
			statement.setInt(2, numberOfDays);
			result = statement.executeQuery();
			
			if (result != null && result.next()) 
			{
				// getDate yields only the date part of end_date.
				endDate = result.getDate("end_date");
			} 
			else 
			{
				// If there is no previous feature_group_schedule records, feature_group_schedules for this featureGroupId
				// are generated starting today
				writeLog("getLatestFeatureGroupScheduleEndDate", "ContentRotationProcessor: Cannot retreive the latest end date. So taking today's date.");
				
				// Normalize today date to day of month with time 00:00:00.000
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, today.getMinimum(Calendar.HOUR_OF_DAY));
				today.set(Calendar.MINUTE, today.getMinimum(Calendar.MINUTE));
				today.set(Calendar.SECOND, today.getMinimum(Calendar.SECOND));
				today.set(Calendar.MILLISECOND,  today.getMinimum(Calendar.MILLISECOND));
								
				endDate = today.getTime();
			}
		}
		finally
		{
			if (result != null) {
				try 
				{
					result.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("getLatestFeatureGroupScheduleEndDate", "ContentRotationProcessor: SQLException closing resultSet: " + sex.getMessage());
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("getLatestFeatureGroupScheduleEndDate", "ContentRotationProcessor: SQLException closing statement: " + sex.getMessage());
				}
			}
		}
		return endDate;
	}



	/**
	 * Insert into rda_content.dbo.feature_group_schedule a new record
	 */
	private void insertFeatureGroupSchedule(Connection connection, int featureGroupScheduleId, int featureGroupId, Date startDate, Date endDate) throws Exception
	{
		PreparedStatement statement = null;
		
		try{
			statement = connection.prepareCall(INSERT_FEATURE_GROUP_SCHEDULE_QUERY);
			statement.setInt(1, featureGroupScheduleId);
			statement.setInt(2, featureGroupId);
			// Dates are bound with setObject, so their mapping to the column type is left to the
			// driver.
			statement.setObject(3, startDate);
			statement.setObject(4, endDate);
			statement.executeUpdate();
		}
		finally
		{
			if (statement != null) {
				try {
					statement.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("insertFeatureGroupSchedule", "ContentRotationProcessor: SQLException closing statement: " + sex.getMessage());
				}
			}
		}
	}
	
	
	/**
	 * Insert into rda_content.dbo.feature a new record
	 */
	private void insertFeature(Connection connection, int contentId, int featureGroupScheduleId, int templateId, String featureTitle, int displayOrder) throws Exception
	{
		// Generate next feature id in the series
		int featureId = getNextId(FEATURE_ID);
		// Converts the -1 sentinel into an exception, so no feature row is written without an id.
		if(featureId < 0)
		{
			throw new Exception("Cannot insert the new feature due to missing data.");
		}

		// Handle null featureTitle
		if (featureTitle == null)
		{
			featureTitle = "";
		}
		
		PreparedStatement statement = null;
		try
		{
			statement = connection.prepareCall(INSERT_FEATURE_QUERY);
			statement.setInt(1, featureId);
			statement.setInt(2, contentId);
			statement.setInt(3, featureGroupScheduleId);
			statement.setInt(4, templateId);
			statement.setInt(5, displayOrder);
			statement.setString(6, featureTitle);
			statement.executeUpdate();
		}
		finally
		{
			if (statement != null) {
				try {
					statement.close();
				} 
				catch (SQLException sex) 
				{
					writeLog("insertFeature", "ContentRotationProcessor: SQLException closing statement: " + sex.getMessage());
				}
			}
		}
	}


	/**
	 * Does nothing; run never checks for cancellation.
	 */
	@Override
	public void cancel() {
	}

	
	/**
	 * Builds the step with default settings, so runStandAlone is false and run reads
	 * getPropertySet().
	 */
	public static void main(String[] args) 
	{
		ContentRotationProcessor drrp = new ContentRotationProcessor();
		drrp.run();
	}
}
