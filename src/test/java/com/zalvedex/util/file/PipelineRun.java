package com.zalvedex.util.file;

import com.zalvedex.util.ChannelPipeline;
import com.zalvedex.util.Database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: makes a one-step pipeline row set in epipe, runs it in a ChannelPipeline as the
 * scheduler does and reads what it logged.
 */
public class PipelineRun
{
	private final Database database = new Database();
	/**
	 * All queries share this one statement. Each executeQuery closes the previous result set.
	 */
	public final Statement st;

	public PipelineRun() throws SQLException
	{
		// All tables used by the tests live in the EPIPE database.
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		st = conn.createStatement();
	}

	/** One pipeline of one step running the processor class, with its default properties (name, value pairs). */
	public void pipeline(int pipelineId, int channelId, String processor, int start, int processing, int end,
			String baseView, String... properties) throws SQLException
	{
		// The step id reuses the pipeline id, so each test's rows stay apart by using its own id.
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + pipelineId + ", '" + processor + "')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, base_view_name,"
			+ " mark_for_processing_sp, mark_completed_sp, id_field_name, status_field_name) VALUES (" + pipelineId + ", "
			+ channelId + ", '" + baseView + "', '{? = call sp_mark_for_processing (?, ?, ?, ?)}',"
			+ " '{? = call sp_complete_processing (?, ?, ?, ?)}', 'order_id', 'order_status')");
		// A NULL next_sequence_no makes this single step the last one.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (" + pipelineId + ", 1, NULL, " + pipelineId + ", " + start + ", "
			+ processing + ", " + end + ")");
		// Properties must come in name and value pairs. An odd count throws on the missing value.
		for (int i = 0; i < properties.length; i += 2)
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES ("
				+ pipelineId + ", '" + properties[i] + "', '" + properties[i + 1] + "')");
	}

	/**
	 * Runs the statements, ended by ";" at a line end, of a class path resource, each pair of
	 * replacements (text, by) applied first.
	 */
	public void script(String resource, String... replacements) throws Exception
	{
		// A missing resource makes getResourceAsStream return null, and reading it throws.
		String text = new String(PipelineRun.class.getResourceAsStream(resource).readAllBytes(), "UTF-8");
		// Replacements are applied in order, so an earlier one can change the text a later one
		// looks for.
		for (int i = 0; i < replacements.length; i += 2)
			text = text.replace(replacements[i], replacements[i + 1]);
		// A statement ends only at ";" followed by a line end. Pieces holding only "--" comment
		// lines are skipped.
		for (String sql : text.split(";\\s*\\n"))
			if (!sql.replaceAll("(?m)^--.*$", "").trim().isEmpty())
				st.execute(sql);
	}

	/** Runs the pipeline to its end; returns the statuses it logged. */
	public List<String> run(int pipelineId) throws Exception
	{
		// The pipeline's threads run in this group, so its active count tells when they are done.
		ThreadGroup group = new ThreadGroup("pipeline-" + pipelineId);
		new ChannelPipeline(pipelineId, group);
		// The wait lasts at most 600 × 100 ms = 60 s. After that the log is read even if threads
		// are still running.
		for (int i = 0; i < 600 && group.activeCount() > 0; i++)
			Thread.sleep(100);
		return column("SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = " + pipelineId + " ORDER BY log_id");
	}

	/** The current property set of the pipeline. */
	public String properties(int pipelineId) throws SQLException
	{
		List<String> xml = column("SELECT keypair_xmlstream FROM TDB_PropertySet WHERE pipeline_id = " + pipelineId + " AND active = 'y'");
		// The result is null when the pipeline has no active property set.
		return xml.isEmpty() ? null : xml.get(0);
	}

	public List<String> column(String sql) throws SQLException
	{
		List<String> values = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	public void close()
	{
		database.dbClose();
	}
}
