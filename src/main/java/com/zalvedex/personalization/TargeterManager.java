package com.zalvedex.personalization;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.personalization.bean.TargeterBean;
import com.zalvedex.personalization.bean.TargeterTypeBean;
import com.zalvedex.util.hibernate.HibernateUtil;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

/** <p><b>Title:</b>TargeterManager </p>
    <p><b>Description:</b> This class is responsible for
    returning the TargeterBean for the specified TargeterId
    and returning the targeter type instance. </p> */

public class TargeterManager  extends BaseHibernateManager {

    private static final String BUNDLE_NAME = "com.zalvedex.personalization.dao.TargeterManager";
    public String getConfig() {
        return BUNDLE_NAME;
    }

    /** This method is used to get the TargeterBean
     @param targeterId int Targeter Id
     @return the TargeterBean instance. */
    public static TargeterBean getTargeterBean(int targeterId)
    throws TargeterException {
        TargeterBean targeterBean = null;
        try {
            Session session = HibernateUtil.getSession();
            // Session.load may return an uninitialised proxy, so a missing row can surface later
            // on first access instead of here.
            targeterBean = (TargeterBean) session.load(TargeterBean.class, new Integer(targeterId));
        } catch (HibernateException he) {
            throw new TargeterException(he);
        }
        return targeterBean;
    }
    /** This method returns the Targeter Type instance based on the Targeter
    Id. It uses the Java Class Name, for the targeter type to get the
    instance of the Targeter.
    @param tid Integer Targeter Id
    @return the Targeter instance. */
    public static Targeter getTargeterInstance(Integer tid)
    throws TargeterException {
        Targeter targeter = null;
        try {
            Session session = HibernateUtil.getSession();
            // The targeter subclass comes from the class name stored on the targeter type row,
            // loaded by reflection.
            TargeterBean targeterBean = (TargeterBean) session.load(TargeterBean.class, tid);
            TargeterTypeBean targeterTypeBean = targeterBean.getTargeterTypeBean();
            // The named class needs a public no-argument constructor and must extend Targeter, or
            // this throws.
            targeter = (Targeter) Class.forName(targeterTypeBean.getJavaClassName()).newInstance();
        } catch (ClassNotFoundException e) {
            throw new TargeterException(new StringBuffer().append("ClassNotFoundException: ").
                                        append(e.getMessage()).toString());
        } catch (InstantiationException e) {
            throw new TargeterException(new StringBuffer().append("InstantiationException: ").
                                        append(e.getMessage()).toString());
        } catch (IllegalAccessException e) {
            throw new TargeterException(new StringBuffer().append("IllegalAccessException: ").
                                        append(e.getMessage()).toString());
        } catch (HibernateException he) {
            // Only the message text is kept; the original exception is not chained as the cause.
            throw new TargeterException(new StringBuffer().append("HibernateException: ").
                                        append(he).toString());
        }
        return targeter;
    }
}
