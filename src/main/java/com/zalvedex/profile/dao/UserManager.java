package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.UserEmail;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;

public class UserManager extends BaseHibernateManager {

    /**
     * Only saves on the current session; no flush or commit happens here. Failures are logged at
     * WARNING and the original HibernateException is rethrown unchanged.
     */
    public static void createUserEmail(UserEmail userEmail) throws Exception {
        try {

            Session session = HibernateUtil.getSession();
            session.save(userEmail);

        } catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.WARNING, "com.zalvedex.profile.dao.UserManager", "createUserEmail(UserEmail userEmail)", "Failed: createUserEmail");
            he.printStackTrace();
            throw he;
        }

    }

	/*
	  load method is useful to retrieve a UserEmail row from the db
	  but a load method has an issue if the row is not present. So
	  just use the Criteria method, which returns an empty List
	  in such a case.
	 */
	public static boolean userEmailExists(UserEmail userEmail) throws Exception {

		try {

				Session session = HibernateUtil.getSession();

				Criteria criteria = session.createCriteria((userEmailClass == null ? (userEmailClass = loadClass("com.zalvedex.profile.bean.UserEmail")):userEmailClass) );

				// Matches on the whole key object. Any matching row makes the result true, and no
				// match gives false rather than an exception.
				criteria.add(Expression.eq("key",userEmail.getKey()));
				return criteria.list().size()>0;

		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.WARNING, "com.zalvedex.profile.dao.UserManager","userEmailExists(UserEmail userEmail)", "Failed: userEmailExists");
			he.printStackTrace();
			throw he;
		}
	}

    protected String getConfig() {
        return null;
    }

	static Class userEmailClass;

	/**
	 * Same lazy class lookup as in SmartMarketingManager. A missing class surfaces as
	 * NoClassDefFoundError, which the HibernateException handler does not catch.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
