-- Example data for the scheduler (README): pipeline 1 is due every minute and runs
-- AdminPipelineStepProcessor, then AntProcessor with examples/demo-build.xml; pipeline 2 names a
-- processor class that does not exist and ends in its failure path.
DELETE FROM TDB_Schedule WHERE schedule_id IN (1, 2);
DELETE FROM TDB_FulfillmentChannelPipeline WHERE pipeline_id IN (1, 2);
DELETE FROM TDB_ChannelPipelineStep WHERE pipeline_id IN (1, 2);
DELETE FROM TDB_PipelineDefaultProperty WHERE pipeline_id IN (1, 2);
DELETE FROM TDB_PipelineStep WHERE step_id IN (1, 2, 3);
INSERT INTO TDB_PipelineStep (step_id, processor, step_name) VALUES (1, 'com.zalvedex.util.AdminPipelineStepProcessor', 'admin');
INSERT INTO TDB_PipelineStep (step_id, processor, step_name) VALUES (2, 'com.zalvedex.util.AntProcessor', 'ant');
INSERT INTO TDB_PipelineStep (step_id, processor, step_name) VALUES (3, 'com.zalvedex.util.NoSuchProcessor', 'missing');
INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name) VALUES (1, 1, 'demo');
INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name) VALUES (2, 2, 'broken');
INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id) VALUES (1, 1, 2, 1, 0, 0, 0);
INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id) VALUES (1, 2, NULL, 2, 0, 0, 0);
INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id) VALUES (2, 1, NULL, 3, 0, 0, 0);
INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (1, 'antBuildFile', 'examples/demo-build.xml');
INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (1, 'antDefaultTarget', 'demo');
INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active, description) VALUES (1, 1, 'y', 'demo pipeline, every minute');
INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active, description) VALUES (2, 1, 'y', 'pipeline with a missing processor, every minute');
