package com.zalvedex.messageservice;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.messageservice.bean.History;
import com.zalvedex.messageservice.bean.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Handles the database communication for all history and 
 * status information for a specific message id.  
 * Also handles all communications for the clientId to serverId mapping
 *
 */
public class HistoryManager extends BaseManager
{	
	//properties
	private static final String BUNDLE_NAME = "resources.com.zalvedex.messageservice.HistoryManager";
	private static final String ADD_HISTORY_QUERY_PROPERTY = "addHistoryQueryProperty";
	private static final String ADD_HISTORY_ATTRIBUTES = "historyAttributesList";
	private static final String GET_STATUS_QUERY_PROPERTY = "getStatusQueryProperty";
	private static final String GET_STATUS_ATTRIBUTES = "statusAttributesList";
	private String ADD_CLIENT_MESSAGE_QUERY_PROPERTY = "addClientMessageQueryProperty";
	private String ADD_CLIENT_MESSAGE_ATTRIBUTES = "addClientMessageAttributes";
	private String UPDATE_CLIENT_QUERY_PROPERTY = "updateClientMessageQueryProperty";
		
	private static final String UPDATE_HISTORY_QUERY_PROPERTY = "updateStatusQueryProperty";
	
	private QueryProcessor query = null;
	
	/**
	 * The single QueryProcessor is shared by every method, so one instance must not run two calls
	 * at once.
	 */
	public HistoryManager()
	{
		query = super.getQueryProcessor();
	}
		
	/**
	 * 
	 * @param history object containing pertinent information for adding a record
	 * @throws HistoryException  
	 */
	public void addHistory(History history) throws HistoryException 
	{	
		
		//extract the parameters
		String messageId = history.getMessageId();
		System.out.println("messageId: " + messageId);
		int templateId = history.getTemplate().getId();
		System.out.println("templateId: " + templateId);
		
		try {
			query.setValue(super.getProperty(ADD_HISTORY_QUERY_PROPERTY));
			query.init();
			query.setType(3);
			Object[] attributes = super.getAttributes(ADD_HISTORY_ATTRIBUTES);
			query.setAttributes(attributes);
			// Parameter order follows the configured insert query: template id first, then message
			// id.
			Object[] params =  {new Integer(templateId), messageId};
			query.setParameters(params);
			query.process();
		} catch (QueryException qe) {
			// Only the message text is carried over; the QueryException itself is not attached as
			// a cause.
			throw new HistoryException(qe.getMessage());
		} finally {
			try {
				// Runs on success and failure alike; an exception thrown here replaces any
				// exception already leaving the try block.
				query.destroy();
			} catch (QueryException qe) {
				throw new HistoryException(qe.getMessage());
			}
		}
	}

	/**
	 * 
	 * @param status current status.
	 * @param messageId message whose status is updated
	 * @throws HistoryException  
	 */
	public void updateHistory(Status status, String messageId) throws HistoryException 
	{
		int statusId = status.getId();
		try {
			query.setValue(super.getProperty(UPDATE_HISTORY_QUERY_PROPERTY));
			query.init();
			query.setType(1);
			Object[] params =  {new Integer(statusId), messageId};
			query.setParameters(params);
			query.process();
		} catch (QueryException qe) {
			throw new HistoryException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new HistoryException(qe.getMessage());
			}
		}
	}

	/**
	 * Creates a new clientid record, and records the current messageid.
	 * 
	 * @param messageId key
	 * @throws HistoryException 
	 */
	public void addClientMessage(String messageId) throws HistoryException 
	{
		try {
			query.setValue(super.getProperty(ADD_CLIENT_MESSAGE_QUERY_PROPERTY));
			query.init();
			query.setType(3);
			Object[] attributes = super.getAttributes(ADD_CLIENT_MESSAGE_ATTRIBUTES);
			query.setAttributes(attributes);
			// The second value is an empty string, not null, so the configured query gets a
			// non-null placeholder.
			Object[] params =  {messageId, ""};
			query.setParameters(params);
			query.process();
		} catch (QueryException qe) {
			throw new HistoryException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new HistoryException(qe.getMessage());
			}
		}
	}

			
	/**
	 * Update client record with previous messageid.
	 * 
	 * @param clientMessageId key
	 * @param serverMessageId new previous server message id
	 * @throws HistoryException 
	 */
	public void updateClientRecord(String clientMessageId, String serverMessageId) throws HistoryException 
	{	
		try {
			query.setValue(super.getProperty(UPDATE_CLIENT_QUERY_PROPERTY));
			query.init();
			query.setType(1);
			// The client message id is bound twice, matching two placeholders in the configured
			// update query.
			Object[] params =  {clientMessageId, serverMessageId, clientMessageId};
			query.setParameters(params);
			query.process();
		} catch (QueryException qe) {
			throw new HistoryException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new HistoryException(qe.getMessage());
			}
		}
	}
		
	/**
	 * Returns the available statuses.
	 * 
	 * @return status hashmap containing available statuses, keyed by 
	 * "awaiting", "inProgress", "complete", "failed"
	 * @throws HistoryException 
	 */
	public Map getStatuses() throws HistoryException
	{
		Map statuses = new HashMap();
		Collection results = null;
		ArrayList statusValues = null;
		// Read before the try block, so a failure here is not wrapped in a HistoryException.
		Object[] attributes = super.getAttributes(GET_STATUS_ATTRIBUTES);
		try {
			query.setValue(super.getProperty(GET_STATUS_QUERY_PROPERTY));
			query.init();
			query.setType(0);
			query.setAttributes(attributes);
			query.process();
			results = query.getResult();
			Iterator iterator = results.iterator();
			statusValues = new ArrayList();
			while (iterator.hasNext()) {
				ArrayList values = (ArrayList)iterator.next();
				// Columns are read by position: 0 is the id, 1 the name, 2 the description.
				int statusId = ((Integer)values.get(0)).intValue();
				String name = (String)values.get(1);
				String description = (String)values.get(2);
				Status status = new Status();
				status.setId(statusId);
				status.setName(name);
				status.setDescription(description);
				statusValues.add(status);
			}
		} catch (QueryException qe) {
			throw new HistoryException(qe.getMessage());
		} finally {
			try {
				query.destroy();
			} catch (QueryException qe) {
				throw new HistoryException(qe.getMessage());
			}
		}
		
		//statuses are picked by their fixed position in the result
		if (statusValues != null) {
			statuses.put("awaiting",  (Status)statusValues.get(0));
			statuses.put("inProgress",  (Status)statusValues.get(1));
			// Rows 2 to 5 are read but never placed in the map.
			statuses.put("complete",  (Status)statusValues.get(6));
			statuses.put("failed", (Status)statusValues.get(7));
		} 
		return statuses;	
	}
	
	/* (non-Javadoc)
	 * @see com.zalvedex.dao.BaseManager#getConfig()
	 */
	public String getConfig() {
		return BUNDLE_NAME;
	}

}
