package com.zalvedex.personalization;

import com.zalvedex.dao.BaseManager;
import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * <p>Title: UserAttributesManager Class </p>
 * <p>Description: Manages the functionality of User Attributes.</p>
 * 
 */
public class UserAttributesManager extends BaseManager {
	private static final String BUNDLE_NAME = "resources.com.zalvedex.personalization.UserAttributesManager";

	public static final String GET_USERATTRIBUTE_QUERY_PROPERTY = "uAQuery";
	public static final String GET_USERATTRIBUTE_ATTRIBUTES = "uAttributes";

	/**
	 * Shared field on the singleton; getUserAttributes is synchronized because the query processor
	 * and iterator are shared state.
	 */
	private Iterator iterator = null;
	private QueryProcessor query = null;
	private static UserAttributesManager instance;

	private UserAttributesManager() {
		query = getQueryProcessor();
	}

	/**
	 * For a given user, retrieves all of this users attributes and returns it as an <code>ArrayList</code> of AtributeBean objects.
	 * </p>
	 * 
	 * @param userId
	 *            , the user id to retrieve the users attributes for.
	 * @return <code>ArrayList</code>, ArrayList including AttributeBean objects.
	 * @throws AttributeException
	 *             thrown if there are issues retreiving the attributes
	 */
	public synchronized ArrayList getUserAttributes(Integer userId) throws AttributeException {

		ArrayList returnAttributes = new ArrayList();
		Collection results = null;
		ArrayList userAttributes = new ArrayList();

		// Column order is id, value, type, matching the get(0), get(1), get(2) reads below.
		Object[] attributes = getAttributes(GET_USERATTRIBUTE_ATTRIBUTES);
		Object[] params = new Object[1];
		params[0] = userId;

		try {

			query.setValue(getProperty(GET_USERATTRIBUTE_QUERY_PROPERTY));
			query.init();
			query.setParameters(params);
			query.setType(0);
			query.setAttributes(attributes);
			query.process();

			results = query.getResult();

			for (iterator = results.iterator(); iterator.hasNext();) {

				AttributeBean tempUserAttributeBean = new AttributeBean();
				userAttributes = (ArrayList) iterator.next();
				// A non-numeric id column throws NumberFormatException, which is not wrapped in
				// AttributeException.
				tempUserAttributeBean.setAttributeId(Integer.parseInt(userAttributes.get(0).toString()));
				tempUserAttributeBean.setAttributeValue(userAttributes.get(1).toString());
				tempUserAttributeBean.setAttributeType(userAttributes.get(2).toString());
				returnAttributes.add(tempUserAttributeBean);

			}

		} catch (QueryException qe) {
			throw new AttributeException(qe.getMessage());
		}

		finally {
			try {
				// Always destroys the query; an exception here replaces any exception already
				// thrown from the try block.
				query.destroy();
			} catch (QueryException qe) {
				throw new AttributeException(qe.getMessage());
			}
		}

		return returnAttributes;

	}

	/**
	 * getInstance Method:- This is the main entry point used to invoke UserAttributesManager. A user must first access the
	 * instance of the object before beginning to work with it.
	 * </p>
	 * 
	 * @return instance, an instantiated UserAttributesManager object.
	 */
	public static synchronized UserAttributesManager getInstance() {

		if (instance == null) {
			instance = new UserAttributesManager();
		}

		return instance;

	}

	public String getConfig() {
		return BUNDLE_NAME;
	}

}
