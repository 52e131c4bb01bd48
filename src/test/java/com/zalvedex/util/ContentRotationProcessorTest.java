/*
 * Seeds feature group 150 on category 150 and five contents that differ in type, category link and
 * active flag, runs pipeline 150 whose step is ContentRotationProcessor, and checks the schedules
 * and features it creates. The two Database objects hold the rda_content and epipe connections
 * used to seed and to check, and both are closed at the end.
 */
package com.zalvedex.util;

import static com.zalvedex.util.FileExtractBuilderTest.column;
import static com.zalvedex.util.FileExtractBuilderTest.runPipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

/**
 * The rotation job: ContentRotationProcessor fills a feature group's schedule for the coming days
 * with contents of its category and type chosen at random, each schedule rotationFrequency days
 * long, never featuring one content twice while others are left.
 */
public class ContentRotationProcessorTest
{
	@Test
	public void comingDaysGetFeaturesOfTheCategory() throws Exception
	{
		Database content = new Database();
		content.dbInit(Database.RDA_CONTENT_GRANT);
		Statement cs = content.getConnection().createStatement();
		// Feature group 150 rotates content of category 150.
		cs.executeUpdate("INSERT INTO feature_group (feature_group_id, content_category_id) VALUES (150, 150)");
		// Only 150, 151 and 152 qualify: 152 reaches category 150 through
		// content_to_content_category although its main category is 151, 153 is inactive and 154
		// has type 16 instead of 15.
		cs.executeUpdate("INSERT INTO content (content_id, content_type_id, main_content_category_id, active) VALUES"
			+ " (150, 15, 150, 'Y'), (151, 15, 150, 'Y'), (152, 15, 151, 'Y'), (153, 15, 150, 'N'), (154, 16, 150, 'Y')");
		cs.executeUpdate("INSERT INTO content_to_content_category (content_id, content_category_id) VALUES (152, 150)");

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (150, 'com.zalvedex.util.ContentRotationProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (150, 150)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (150, 1, NULL, 150)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (150, 'n')");
		// numberOfDays 3 with rotationFrequency 1 gives three schedules of one day each;
		// contentTypeId 15 and contentCategoryId 150 limit which contents can be chosen.
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (150, 'templateId', '7'),"
			+ " (150, 'contentCategoryId', '150'), (150, 'featureGroupId', '150'), (150, 'numberOfDays', '3'), (150, 'rotationFrequency', '1'),"
			+ " (150, 'contentTypeId', '15'), (150, 'featureTitle', 'Recipe of the day')");

		runPipeline(150);

		assertEquals(List.of("3"), column(cs, "SELECT COUNT(*) FROM feature_group_schedule WHERE feature_group_id = 150"));
		List<String> featured = column(cs, "SELECT f.content_id FROM feature f JOIN feature_group_schedule s"
			+ " ON s.feature_group_schedule_id = f.feature_group_schedule_id WHERE s.feature_group_id = 150 ORDER BY f.content_id");
		// With three days and three qualifying contents, each is featured exactly once whatever
		// the random order, so the sorted ids are fixed.
		assertEquals(List.of("150", "151", "152"), featured);
		// The scheduler log for pipeline 150 must hold a row marking the whole pipeline complete.
		assertTrue(column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 150").contains("Pipeline Complete"));
		content.dbClose();
		database.dbClose();
	}
}
