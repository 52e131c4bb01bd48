/*
 * Reads and writes email template, schedule, panel and parameter data through one QueryProcessor
 * held per instance. Each public method drives that processor through the same sequence: set the
 * query text looked up by a constant key, init, set a numeric type, set attributes and/or
 * parameters, process, read rows from getResult, and destroy in a finally block. Read methods turn
 * each row, an ArrayList in column order, into a bean. Write methods flatten a ScheduleBean into
 * an ordered parameter array. Because the processor is shared, calls on one instance must not
 * overlap.
 */
package com.zalvedex.messageservice.test;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.messageservice.test.bean.PanelBean;
import com.zalvedex.messageservice.test.bean.ParameterBean;
import com.zalvedex.messageservice.test.bean.ScheduleBean;
import com.zalvedex.messageservice.test.bean.TemplateBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * getQueryProcessor, getProperty and getAttributes are inherited from BaseManager and called
 * unqualified throughout.
 */
public class TestManager extends BaseManager {
    /**
     * Returned as is by getConfig; the remaining constants are lookup keys, not query text or
     * column lists themselves.
     */
    private static final String BUNDLE_NAME =
        "resources.com.zalvedex.messageservice.test.TestManager";
    /**
     * Keys ending in QUERY_PROPERTY are passed to getProperty, which supplies the query text for
     * setValue. Keys ending in ATTRIBUTES are passed to getAttributes, which supplies the array
     * for setAttributes on reads. Changing a key's value here requires an entry under the new
     * name.
     */
    private static final String GET_TEMPLATE_QUERY_PROPERTY =
        "getTemplateQueryProperty";
    private static final String GET_TEMPLATE_ATTRIBUTES =
        "templateAttributesList";
    private static final String GET_SCHEDULE_QUERY_PROPERTY =
        "getScheduleQueryProperty";
    private static final String GET_SCHEDULE_ATTRIBUTES =
        "scheduleAttributesList";
    private static final String REMOVE_SCHEDULE_QUERY_PROPERTY =
        "removeScheduleQueryProperty";
    private static final String ADD_SCHEDULE_QUERY_PROPERTY =
        "addScheduleQueryProperty";
    private static final String UPDATE_SCHEDULE_QUERY_PROPERTY =
        "updateScheduleQueryProperty";
    private static final String GET_PANEL_QUERY_PROPERTY =
        "getPanelQueryProperty";
    private static final String GET_PANEL_ATTRIBUTES = "panelAttributesList";
    private static final String GET_SCHEDULE_BEAN_QUERY_PROPERTY =
        "getScheduleBeanQueryProperty";
    private static final String GET_SCHEDULE_BEAN_ATTRIBUTES =
        "scheduleBeanAttributesList";
    private static final String GET_PARAMETERS_QUERY_PROPERTY =
        "getParametersQueryProperty";
    private static final String GET_PARAMETERS_BEAN_ATTRIBUTES =
        "parametersAttributesList";
    /**
     * Created once in the constructor and reused by every method; each call re-inits it and
     * destroys it in finally, so one call cannot share rows or parameters with the next.
     */
    private QueryProcessor query = null;

    /**
    Constructs a TestManager object.
    */
    public TestManager() {
        // Every method dereferences this field without a null check, so it must be non-null after
        // construction.
        query = getQueryProcessor();
    }

    /**
    Retrieves config.
    
    @return The bundle name
    */
    public String getConfig() {
        return BUNDLE_NAME;
    }

    /**
    Retrieves the template data from the database.
    
    @return The template data
    @throws TestException Thrown by QueryException
    */
    public Collection getTemplateIds() throws TestException {
        Collection results = null;
        ArrayList ids = null;
        // Resolved before the try, so a failure here propagates without init or destroy ever being
        // called on the processor.
        Object[] attributes = getAttributes(GET_TEMPLATE_ATTRIBUTES);

        try {
            query.setValue(getProperty(GET_TEMPLATE_QUERY_PROPERTY));
            query.init();
            // Type 0 is used by every read in this class; updateSchedule uses 1, deleteSchedule 2
            // and addSchedule 3.
            query.setType(0);
            query.setAttributes(attributes);
            query.process();
            results = query.getResult();
            Iterator iterator = results.iterator();
            ids = new ArrayList();

            while (iterator.hasNext()) {
                TemplateBean templateBean = new TemplateBean();
                // Each row is an ArrayList indexed by column position; a row such as [5, 1,
                // "Welcome", ...] becomes a bean with template id 5 and type id 1. A column of
                // another Java type makes the cast throw ClassCastException, which the catch below
                // does not handle.
                ArrayList values = (ArrayList)iterator.next();
                // Kept as Integer rather than unboxed, so a null id column passes through as null,
                // unlike the int conversion in the schedule and panel readers.
                Integer emailTemplateId = (Integer)values.get(0);
                Integer emailTemplateTypeId = (Integer)values.get(1);
                String subject = (String)values.get(2);
                String fromSubject = (String)values.get(3);
                String replyToAddress = (String)values.get(4);
                String description = (String)values.get(5);
                templateBean.setEmailTemplateId(emailTemplateId);
                templateBean.setEmailTemplateTypeId(emailTemplateTypeId);
                templateBean.setSubject(subject);
                templateBean.setFromSubject(fromSubject);
                templateBean.setReplyToAddress(replyToAddress);
                templateBean.setDescription(description);
                ids.add(templateBean);
            }
        } catch (QueryException qe1) {
            // Only the message is carried over; the QueryException itself and its stack trace are
            // not attached to the TestException.
            throw new TestException(qe1.getMessage());
        } finally {
            // A QueryException from destroy replaces any exception already leaving the try block.
            // It also discards rows already collected, so the caller sees only the destroy
            // failure.
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }

        // An empty result set yields an empty list, since ids is created before the loop.
        return ids;
    }

    /**
    Retrieves schedule data from the database.
    
    @return The schedule data
    @throws TestException Thrown by QueryException
    */
    public Collection getTemplateSchedules() throws TestException {
        Collection results = null;
        ArrayList schedules = null;
        Object[] attributes = getAttributes(GET_SCHEDULE_ATTRIBUTES);

        try {
            query.setValue(getProperty(GET_SCHEDULE_QUERY_PROPERTY));
            query.init();
            query.setType(0);
            query.setAttributes(attributes);
            query.process();
            results = query.getResult();
            Iterator iterator = results.iterator();
            schedules = new ArrayList();

            while (iterator.hasNext()) {
                // Columns 0 to 7 must be id, template id, panel id, name, description, start, end
                // and active, in that order, matching the configured attribute list.
                ArrayList values = (ArrayList)iterator.next();
                ScheduleBean scheduleBean = new ScheduleBean();
                // intValue() throws NullPointerException when this column is null; the same holds
                // for the two ids that follow.
                int templateScheduleId = ((Integer)values.get(0)).intValue();
                int emailTemplateId = ((Integer)values.get(1)).intValue();
                int panelDefinitionId = ((Integer)values.get(2)).intValue();
                String templateScheduleName = (String)values.get(3);
                String description = (String)values.get(4);
                Timestamp sendingStartDate = (Timestamp)values.get(5);
                Timestamp sendingEndDate = (Timestamp)values.get(6);
                // Stored as the string read from the row, with no conversion or check of its
                // content.
                String active = (String)values.get(7);
                scheduleBean.setTemplateScheduleId(templateScheduleId);
                scheduleBean.setEmailTemplateId(emailTemplateId);
                scheduleBean.setPanelDefinitionId(panelDefinitionId);
                scheduleBean.setTemplateScheduleName(templateScheduleName);
                scheduleBean.setDescription(description);
                scheduleBean.setSendingStartDate(sendingStartDate);
                scheduleBean.setSendingEndDate(sendingEndDate);
                scheduleBean.setActive(active);
                schedules.add(scheduleBean);
            }
        } catch (QueryException qe1) {
            throw new TestException(qe1.getMessage());
        } finally {
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }

        return schedules;
    }

    /**
    Removes a specific schedule from the database.
    
    @param scheduleId The schedule ID
    @throws TestException Thrown by QueryException
    */
    public void deleteSchedule(int scheduleId) throws TestException {
        try {
            query.setValue(getProperty(REMOVE_SCHEDULE_QUERY_PROPERTY));
            query.init();
            // Only parameters are set, without setAttributes, because no rows are mapped back. An
            // id that matches nothing is not reported, since no result is inspected.
            query.setType(2);
            // Boxed because the parameter array holds objects; the single entry fills the query's
            // only parameter.
            Object[] params = { new Integer(scheduleId) };
            query.setParameters(params);
            query.process();
        } catch (QueryException qe1) {
            throw new TestException(qe1.getMessage());
        } finally {
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }
    }

    /**
    Inserts a new schedule in the database.
    
    @param schedule The schedule data
    @throws TestException Thrown by QueryException
    */
    public void addSchedule(ScheduleBean schedule) throws TestException {
        // Values are read before the try, so a null schedule throws NullPointerException before
        // the processor is touched.
        int emailTemplateId = schedule.getEmailTemplateId();
        String templateScheduleName = schedule.getTemplateScheduleName();
        String description = schedule.getDescription();
        int panelDefinitionId = schedule.getPanelDefinitionId();
        Timestamp sendingStartDate = schedule.getSendingStartDate();
        Timestamp sendingEndDate = schedule.getSendingEndDate();
        String active = schedule.getActive();

        try {
            query.setValue(getProperty(ADD_SCHEDULE_QUERY_PROPERTY));
            query.init();
            query.setType(3);

            // Seven values in the order the configured insert query must bind them; the schedule's
            // own id is not sent.
            Object[] params = { new Integer(emailTemplateId),
                                templateScheduleName, description, 
                                new Integer(panelDefinitionId),
                                sendingStartDate, sendingEndDate, active };

            query.setParameters(params);
            query.process();
        } catch (QueryException qe1) {
            throw new TestException(qe1.getMessage());
        } finally {
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }
    }

    /**
    Updates the specified schedule in the database.
    
    @param schedule The schedule data
    @throws TestException Thrown by QueryException
    */
    public void updateSchedule(ScheduleBean schedule) throws TestException {
        // Unlike addSchedule, the schedule id is read here because it identifies which stored
        // schedule to change.
        int scheduleId = schedule.getTemplateScheduleId();
        int emailTemplateId = schedule.getEmailTemplateId();
        String templateScheduleName = schedule.getTemplateScheduleName();
        String description = schedule.getDescription();
        int panelDefinitionId = schedule.getPanelDefinitionId();
        Timestamp sendingStartDate = schedule.getSendingStartDate();
        Timestamp sendingEndDate = schedule.getSendingEndDate();
        String active = schedule.getActive();

        try {
            query.setValue(getProperty(UPDATE_SCHEDULE_QUERY_PROPERTY));
            query.init();
            query.setType(1);

            // The first seven values match addSchedule, with the schedule id appended last. For a
            // schedule with id 42 the array has eight entries and params[7] is 42, so the
            // configured update query must place its id parameter after the seven field values.
            Object[] params = { new Integer(emailTemplateId),
                                templateScheduleName, description, 
                                new Integer(panelDefinitionId),
                                sendingStartDate, sendingEndDate, active, 
                                new Integer(scheduleId)};

            query.setParameters(params);
            query.process();
        } catch (QueryException qe1) {
            throw new TestException(qe1.getMessage());
        } finally {
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }
    }

    /**
    Retrieves the panel data from the database.
    
    @return The panel data
    @throws TestException Thrown by QueryException
    */
    public Collection getPanelIds() throws TestException {
        Collection results = null;
        ArrayList ids = null;
        Object[] attributes = getAttributes(GET_PANEL_ATTRIBUTES);

        try {
            query.setValue(getProperty(GET_PANEL_QUERY_PROPERTY));
            query.init();
            query.setType(0);
            query.setAttributes(attributes);
            query.process();
            results = query.getResult();
            Iterator iterator = results.iterator();
            ids = new ArrayList();

            while (iterator.hasNext()) {
                ArrayList values = (ArrayList)iterator.next();
                PanelBean panelBean = new PanelBean();
                // Unboxed to int, so a null panel or template id column throws
                // NullPointerException inside the try; the catch below handles only
                // QueryException, so it escapes after destroy runs.
                int panelDefinitionId = ((Integer)values.get(0)).intValue();
                int emailTemplateId = ((Integer)values.get(1)).intValue();
                String trackingIdPrefix = (String)values.get(2);
                String panelDefinitionName = (String)values.get(3);
                // This local String shadows the query field until the end of the loop body; inside
                // the loop, query names the column value, and the field is visible again at
                // destroy.
                String query = (String)values.get(4);
                panelBean.setPanelDefinitionId(panelDefinitionId);
                panelBean.setEmailTemplateId(emailTemplateId);
                panelBean.setTrackingIdPrefix(trackingIdPrefix);
                panelBean.setPanelDefinitionName(panelDefinitionName);
                panelBean.setQuery(query);
                ids.add(panelBean);
            }
        } catch (QueryException qe1) {
            throw new TestException(qe1.getMessage());
        } finally {
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }

        return ids;
    }
    
    /**
    Retrieves schedule data from the database.
    
    @param scheduleId The schedule ID
    @return The schedule data
    @throws TestException Thrown by QueryException
    */
    public ScheduleBean getSchedule(int scheduleId) throws TestException {
        Collection results = null;
        Object[] attributes = getAttributes(GET_SCHEDULE_BEAN_ATTRIBUTES);
        // Created before the query runs, so when no row matches the caller gets a bean with
        // default field values rather than null.
        ScheduleBean scheduleBean = new ScheduleBean();

        try {
            query.setValue(getProperty(GET_SCHEDULE_BEAN_QUERY_PROPERTY));
            query.init();
            query.setType(0);
            query.setAttributes(attributes);
            // The requested id is bound as the query's single parameter and also used with the
            // attribute list for row mapping.
            Object[] params = { new Integer(scheduleId) };
            query.setParameters(params);
            query.process();
            results = query.getResult();
            Iterator iterator = results.iterator();

            // Only the first row is mapped; any further rows are ignored.
            if (iterator.hasNext()) {
                ArrayList values = (ArrayList)iterator.next();
                // Same column order and unboxing rules as getTemplateSchedules, so the two
                // attribute lists must keep their positions aligned.
                int templateScheduleId = ((Integer)values.get(0)).intValue();
                int emailTemplateId = ((Integer)values.get(1)).intValue();
                int panelDefinitionId = ((Integer)values.get(2)).intValue();
                String templateScheduleName = (String)values.get(3);
                String description = (String)values.get(4);
                Timestamp sendingStartDate = (Timestamp)values.get(5);
                Timestamp sendingEndDate = (Timestamp)values.get(6);
                String active = (String)values.get(7);
                scheduleBean.setTemplateScheduleId(templateScheduleId);
                scheduleBean.setEmailTemplateId(emailTemplateId);
                scheduleBean.setPanelDefinitionId(panelDefinitionId);
                scheduleBean.setTemplateScheduleName(templateScheduleName);
                scheduleBean.setDescription(description);
                scheduleBean.setSendingStartDate(sendingStartDate);
                scheduleBean.setSendingEndDate(sendingEndDate);
                scheduleBean.setActive(active);
            }
        } catch (QueryException qe1) {
            throw new TestException(qe1.getMessage());
        } finally {
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }

        return scheduleBean;
    }

    /**
    Retrieves parameter data from the database.
    
    @param templateId The template ID
    @return The parameter data
    @throws TestException Thrown by QueryException
    */
    public Collection getParameters(int templateId) throws TestException {
        ArrayList parameters = null;
        Collection results = null;
        Object[] attributes = getAttributes(GET_PARAMETERS_BEAN_ATTRIBUTES);

        try {
            query.setValue(getProperty(GET_PARAMETERS_QUERY_PROPERTY));
            query.init();
            query.setType(0);
            query.setAttributes(attributes);
            Object[] params = { new Integer(templateId) };
            query.setParameters(params);
            // Created before process, so after a successful query the returned list is never null,
            // even when the template has no parameters.
            parameters = new ArrayList();
            query.process();
            results = query.getResult();
            Iterator iterator = results.iterator();

            while (iterator.hasNext()) {
                ArrayList values = (ArrayList)iterator.next();
                ParameterBean parameterBean = new ParameterBean();
                // Column 0 is the tag name and column 1 its value, both cast to String; for a row
                // ["name", "Ann"] the bean gets tag "name" and value "Ann".
                String tagName = (String)values.get(0);                
                String value = (String)values.get(1);
                parameterBean.setTagName(tagName);
                parameterBean.setValue(value);
                parameters.add(parameterBean);
            }
        } catch (QueryException qe1) {
            throw new TestException(qe1.getMessage());
        } finally {
            try {
                query.destroy();
            } catch (QueryException qe2) {
                throw new TestException(qe2.getMessage());
            }
        }

        // Returns the list even when empty.
        return parameters;
    }
}
