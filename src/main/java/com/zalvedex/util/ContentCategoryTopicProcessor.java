/*
 * Sets two yes/no flags for each topic category of a fixed site and stores them in
 * content_category_properties: display, from the count of active content, and editorial, from
 * feature groups and currently scheduled features. run takes its settings from the pipeline
 * property set or, in stand-alone mode, from the test set. It reads the database name, opens a
 * content connection and runs one aggregate query that returns a row per topic. For each row it
 * inserts a flag that has no row yet, updates one whose value differs, and leaves an equal one
 * alone. It reports the outcome through completed and returns the connection in finally.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ContentCategoryTopicProcessor extends PipelineStepProcessor
{

  /**
   * Marker an override can hold to mean an empty value, because getStringProperty ignores an
   * override that is itself empty.
   */
  private static final String EMPTY = "EMPTY";

  /**
   * When true, run reads its settings from testPS instead of getPropertySet(), so
   * setTestPropertySet must be called before run.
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

		// The name is put in front of every table as "name..table", so it has to name the target
		// database; a per-step override may replace it.
		String databaseName = getStringProperty(ps,"databaseName");	
    
    Database database = new Database();

    Connection connection = null;
    PreparedStatement statement = null;
    PreparedStatement displayStatement = null;
    ResultSet result = null;

    try
    {
      // With only a database id, Database works out the environment from the server identity.
      database.dbInit(Database.RDA_CONTENT_GRANT);
      connection = database.getConnection();    
  
      // The joins give many rows per topic, so the counts use DISTINCT: a topic with 3 active
      // items and 2 feature groups joins to 6 rows, yet content_count stays 3.
      String SQL = "SELECT cc.content_category_id,cc.active, ccp1.content_category_property_value as 'editorial', ccp2.content_category_property_value as 'display' ,count(DISTINCT c.content_id) as 'content_count',count(DISTINCT fg.feature_group_id) as 'feature_group_count',count(DISTINCT f.feature_id) as 'feature_count' ";
      SQL = SQL + "FROM " + databaseName + "..content_category cc ";
      SQL = SQL + "LEFT JOIN " + databaseName + "..content_to_content_category ctcc on cc.content_category_id=ctcc.content_category_id ";
      // The active test sits in the ON clause, so a topic with no active content still shows up
      // with content_count 0 and is not dropped.
      SQL = SQL + "LEFT JOIN " + databaseName + "..content c on ctcc.content_id=c.content_id AND c.active='Y' ";
      // The properties table is joined twice, once per property id, to fetch the current editorial
      // and display values; either is null when the topic has no row for it.
      SQL = SQL + "LEFT JOIN " + databaseName + "..content_category_properties ccp1 on cc.content_category_id=ccp1.content_category_id AND ccp1.content_category_property_id=1 ";
      SQL = SQL + "LEFT JOIN " + databaseName + "..content_category_properties ccp2 on cc.content_category_id=ccp2.content_category_id AND ccp2.content_category_property_id=2 ";
      SQL = SQL + "LEFT JOIN " + databaseName + "..feature_group fg on cc.content_category_id=fg.content_category_id ";
      // Only a group with display_order 0 and a schedule whose window includes now reaches
      // feature, so feature_count counts current features only. feature_group_count still counts
      // every group of the topic.
      SQL = SQL + "LEFT JOIN " + databaseName + "..feature_group_schedule fgs on fg.feature_group_id=fgs.feature_group_id AND fg.display_order=0 AND fgs.start_date<=getdate() AND (fgs.end_date is null or fgs.end_date>getdate()) ";
      SQL = SQL + "LEFT JOIN " + databaseName + "..feature f on fgs.feature_group_schedule_id=f.feature_group_schedule_id ";
      SQL = SQL + "WHERE cc.site_id=? AND cc.content_category_type_id=? ";
      SQL = SQL + "GROUP BY cc.content_category_id,cc.active,ccp1.content_category_property_value,ccp2.content_category_property_value";

      statement = connection.prepareCall(SQL.toString());

      statement.setInt(1,2);  //site_id
      statement.setInt(2,9);  //content_category_type_id for topics

      result = statement.executeQuery();

      // The two templates order their parameters differently: the insert takes (topic id, property
      // id, value) and the update takes (value, topic id, property id).
      String insertSQL = "INSERT INTO " + databaseName + "..content_category_properties (content_category_id,content_category_property_id,content_category_property_value) VALUES (?,?,?) ";
      String updateSQL = "UPDATE " + databaseName + "..content_category_properties SET content_category_property_value=? WHERE content_category_id=? AND content_category_property_id=? ";

      // Each flag follows the same three-way rule: insert when the fetched value is null, update
      // when it differs, do nothing when it matches. A second run on unchanged data therefore
      // writes nothing.
      while ( result.next() )
      {
        int topicId = result.getInt("content_category_id");
        int contentCount = result.getInt("content_count");
        int featureGroupCount = result.getInt("feature_group_count");
        int featureCount = result.getInt("feature_count");
        String topicDisplay = result.getString("display");
        String topicEditorial = result.getString("editorial");
        String topicActive = result.getString("active");

        // Display is Y from five active content items up: a topic with 5 gets Y and one with 4
        // gets N.
        if (contentCount>=5)
        {
          if (topicDisplay==null)  //topic has never had a display property
          {
            // Every write prepares its own statement and closes it at once, so displayStatement
            // refers to one open statement at most.
            displayStatement = connection.prepareCall(insertSQL);
            displayStatement.setInt(1,topicId);
            displayStatement.setInt(2,2);  //content_category_property_id for display 
            displayStatement.setString(3,"Y");
            displayStatement.executeUpdate();
            displayStatement.close();
          }
          else if ( !topicDisplay.equals("Y") )
          {
            displayStatement = connection.prepareCall(updateSQL);
            displayStatement.setString(1,"Y");
            displayStatement.setInt(2,topicId);
            displayStatement.setInt(3,2);  //content_category_property_id for display 
            displayStatement.executeUpdate();
            displayStatement.close();
          }
        }
        else
        {
          if (topicDisplay==null)  //topic has never had a display property 
          {
            displayStatement = connection.prepareCall(insertSQL);
            displayStatement.setInt(1,topicId);
            displayStatement.setInt(2,2);  //content_category_property_id for display (! nb: this is also used in the (!topicDisplay.equals("Y")) clause above)
            displayStatement.setString(3,"N");
            displayStatement.executeUpdate();
            displayStatement.close();
          }
          else if ( !topicDisplay.equals("N") )
          {
            displayStatement = connection.prepareCall(updateSQL);
            displayStatement.setString(1,"N");
            displayStatement.setInt(2,topicId);
            displayStatement.setInt(3,2);  //content_category_property_id for display 
            displayStatement.executeUpdate();
            displayStatement.close();
          }
        }

        // Editorial needs more than one feature group and at least one current feature. For
        // example, 2 groups with 1 feature give Y, and 1 group with 3 features gives N.
        if (featureGroupCount>1 && featureCount>0)
        {
          if (topicEditorial==null)  //topic has never had an editorial property
          {
            displayStatement = connection.prepareCall(insertSQL);
            displayStatement.setInt(1,topicId);
            displayStatement.setInt(2,1);  //content_category_property_id for editorial 
            displayStatement.setString(3,"Y");
            displayStatement.executeUpdate();
            displayStatement.close();
          }
          else if ( !topicEditorial.equals("Y") )
          {
            displayStatement = connection.prepareCall(updateSQL);
            displayStatement.setString(1,"Y");
            displayStatement.setInt(2,topicId);
            displayStatement.setInt(3,1);  //content_category_property_id for editorial 
            displayStatement.executeUpdate();
            displayStatement.close();
          }
        }
        else
        {
          if (topicEditorial==null)  //topic has never had an editorial property
          {
            displayStatement = connection.prepareCall(insertSQL);
            displayStatement.setInt(1,topicId);
            displayStatement.setInt(2,1);  //content_category_property_id for editorial 
            displayStatement.setString(3,"N");
            displayStatement.executeUpdate();
            displayStatement.close();
          }
          else if ( !topicEditorial.equals("N") )
          {
            displayStatement = connection.prepareCall(updateSQL);
            displayStatement.setString(1,"N");
            displayStatement.setInt(2,topicId);
            displayStatement.setInt(3,1);  //content_category_property_id for editorial 
            displayStatement.executeUpdate();
            displayStatement.close();
          }
        }
      }

      // This point is reached only after every row has been processed without an exception, which
      // is why completed(true) follows it.
      result.close();
      statement.close();
      
      completed(true); 
    }
    catch ( Exception ex )
    {
      // Any exception, from the query or from a write partway through the rows, marks the step
      // failed and logs only the exception message.
      completed(false);
      writeLog("run","ContentRotationProcessor: Exception accessing database: " + ex.getMessage());
    }
    finally
    {
      // Runs on both success and failure, handing the connection back to the factory held by
      // Database.
      database.dbClose();
    }

    return;
	} 

	
	
	/**
	 * The base value is parsed first, so Integer.parseInt throws when it is missing or not
	 * numeric, even if an override exists. With checkStepOverride "true" and sequence 3, a
	 * non-empty "size_s3" replaces "size".
	 */
	private int getIntProperty(PropertySet properties, String propertyName)
	{
		// first get the property value
		int temp = Integer.parseInt(properties.getValue(propertyName));
		// check if we need to use the override for this particular sequence in the workflow
	    if(properties.getValue("checkStepOverride")!=null && properties.getValue("checkStepOverride").equals("true")
                                        && properties.getValue(propertyName + "_s" + getSequenceNo())!=null && !properties.getValue(propertyName + "_s" + getSequenceNo()).equals(""))
	    {
		    writeLog("run","Using " + propertyName + "_s" + getSequenceNo() + " property instead of " + propertyName);
		    temp = Integer.parseInt(properties.getValue(propertyName + "_s" + getSequenceNo()));
	    }
	    return temp;
	}
	
	/**
	 * Returns the base value, which may be null, unless checkStepOverride is "true" and
	 * propertyName_s plus the sequence number is non-empty. In that case the override wins.
	 */
	private String getStringProperty(PropertySet properties, String propertyName)
	{
		// first get the property value
		String temp = properties.getValue(propertyName);
		// check if we need to use the override for this particular sequence in the workflow
	    if(properties.getValue("checkStepOverride")!=null && properties.getValue("checkStepOverride").equals("true")
					 && properties.getValue(propertyName + "_s" + getSequenceNo())!=null && !properties.getValue(propertyName + "_s" + getSequenceNo()).equals(""))
	    {
		    writeLog("run","Using " + propertyName + "_s" + getSequenceNo() + " property instead of " + propertyName);
		    temp = properties.getValue(propertyName + "_s" + getSequenceNo());
	    	
		    // an override set to the EMPTY marker stands for an empty value
		    if (temp!=null && temp.equals(EMPTY)) temp = "";
	    }
	    return temp;
	}

  /**
   * Does nothing, so a running step cannot be stopped through this call.
   */
  public void cancel()
  {
  }

}
