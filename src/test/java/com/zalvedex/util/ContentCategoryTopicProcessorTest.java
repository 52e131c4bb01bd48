/*
 * Seeds three topic categories in rda_content with their content links and two starting
 * properties, runs pipeline 106 whose only step is ContentCategoryTopicProcessor pointed at
 * rda_content, and checks the property rows that result. Two Database objects hold the content and
 * epipe connections, and both are closed at the end.
 */
package com.zalvedex.util;

import static com.zalvedex.util.FileExtractBuilderTest.column;
import static com.zalvedex.util.FileExtractBuilderTest.runPipeline;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

/**
 * The topic job: ContentCategoryTopicProcessor shows a topic of site 2 that has five contents or
 * more and hides the others (property 2), and marks as editorial (property 1) those with more
 * than one feature group and a current feature.
 */
public class ContentCategoryTopicProcessorTest
{
	@Test
	public void topicsAreShownByTheirContentCount() throws Exception
	{
		Database content = new Database();
		content.dbInit(Database.RDA_CONTENT_GRANT);
		Statement cs = content.getConnection().createStatement();
		// Categories 100 and 101 belong to site 2; 102 belongs to site 3.
		cs.executeUpdate("INSERT INTO content_category (content_category_id, site_id, content_category_type_id) VALUES (100, 2, 9), (101, 2, 9), (102, 3, 9)");
		for (int i = 100; i < 106; i++)
			cs.executeUpdate("INSERT INTO content (content_id, active) VALUES (" + i + ", 'Y')");
		// Counts: category 100 has five contents, 101 has one, and 102 has five but is on site 3.
		cs.executeUpdate("INSERT INTO content_to_content_category (content_id, content_category_id) VALUES"
			+ " (100, 100), (101, 100), (102, 100), (103, 100), (104, 100), (105, 101), (100, 102), (101, 102), (102, 102), (103, 102), (104, 102)");
		// Starting state: 100 is hidden by property 2 N, and 101 is marked editorial by property 1
		// Y.
		cs.executeUpdate("INSERT INTO content_category_properties (content_category_id, content_category_property_id, content_category_property_value)"
			+ " VALUES (100, 2, 'N'), (101, 1, 'Y')");

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (106, 'com.zalvedex.util.ContentCategoryTopicProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (106, 106)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (106, 1, NULL, 106)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (106, 'n')");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (106, 'databaseName', 'rda_content')");

		runPipeline(106);

		// Traced: 100 has five contents so property 2 becomes Y, and with no feature group seeded
		// it gets property 1 N; 101 has one content so property 2 is N and its editorial Y turns
		// to N; 102 on site 3 gets no rows at all.
		assertEquals(List.of("100|1|N", "100|2|Y", "101|1|N", "101|2|N"), column(cs, "SELECT content_category_id || '|' || content_category_property_id"
			+ " || '|' || content_category_property_value FROM content_category_properties WHERE content_category_id IN (100, 101, 102)"
			+ " ORDER BY content_category_id, content_category_property_id"));
		content.dbClose();
		database.dbClose();
	}
}
