/*
 * Reads and writes EmailAddressOptStatus rows through a Hibernate session from HibernateUtil,
 * using the createObject, saveOrUpdateObject and deleteObject helpers inherited from
 * BaseHibernateManager. Rows are looked up in several ways: by both parts of the composite key, by
 * a single opt status transaction id, or by an email address or epid that EmailManager first
 * resolves to an Email. deletePreviousOptStatus finds every row for one user preference across all
 * transactions of the same email, then removes each one through deleteEmailAddressOptStatus.
 * Create, update and delete report failure by logging and returning false, while the lookups wrap
 * HibernateException in PreferenceException.
 */
package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.EmailAddressOptStatus;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.dao.EmailManager;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * EmailAddressOptStatusManager is the Manager Class for EmailAddressOptStatus.
 */
public class EmailAddressOptStatusManager
    extends BaseHibernateManager
{

  /**
   * getConfig hands back this fully qualified class name as the manager's configuration name.
   */
  private static final String BUNDLE_NAME =
      "com.zalvedex.preferences.EmailAddressOptStatusManager";

  /**
   * @return String
   */
  public String getConfig()
  {
    return BUNDLE_NAME;
  }

  /**
   * This method returns all Email Address Opt Status records.
   *
   * @return List
   * @throws PreferenceException
   */
  public List getAllEmailAddressOptStatus() throws PreferenceException
  {
    try
    {
      Session session = HibernateUtil.getSession();
      // The HQL has no where clause, so every opt status row is loaded into memory at once; an
      // empty table gives an empty list.
      Query query = session.createQuery("from EmailAddressOptStatus");
      return query.list();

    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "getAllEmailAddressOptStatus()",
          "Failed: getAllEmailAddressOptStatus");
      throw new PreferenceException(he);
    }
  }

  /**
   * This method creates Email Address Opt Status.
   *
   * @param emailAddressOptStatus
   * @throws PreferenceException
   */
  public boolean createEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus)
      throws PreferenceException
  {
    try
    {
      // A HibernateException is logged and turned into false instead of being rethrown, so callers
      // must check the returned boolean to detect a failed insert.
      createObject(emailAddressOptStatus);
      return true;
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.WARNING,
          getClass().getName(),
          "createEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus)",
          "WARNING: createEmailAddressOptStatus");
      he.printStackTrace();
      return false;
    }
  }

  /**
   * This method updates Email Address Opt Status.
   *
   * @param emailAddressOptStatus
   * @throws PreferenceException
   */
  public boolean updateEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus)
      throws PreferenceException
  {
    try
    {
      // Uses the same false-on-failure contract as createEmailAddressOptStatus; no exception
      // reaches the caller for a Hibernate failure.
      saveOrUpdateObject(emailAddressOptStatus);
      return true;
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.WARNING,
          getClass().getName(),
          "updateEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus)",
          "WARNING: updateEmailAddressOptStatus");
      he.printStackTrace();
      return false;
    }
  }

  /**
   * This method deletes Email Address Opt Status.
   *
   * @param emailAddressOptStatus
   * @throws PreferenceException
   */
  public boolean deleteEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus)
      throws PreferenceException
  {
    try
    {
      // Deletes by the entity passed in. Failure is reported only by the false return value and
      // the logged warning.
      deleteObject(emailAddressOptStatus);
      return true;
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.WARNING,
          getClass().getName(),
          "deleteEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus)",
          "WARNING: deleteEmailAddressOptStatus");
      he.printStackTrace();
      return false;
    }
  }

  /**
   * This Method loads an email address opt status record from the input EmailAddressOptStatus
   * parameter optStatusTransactionId,userPreferenceId.
   *
   * @param emailAddressOptStatus containing optStatusTransactionId,userPreferenceId.
   * @return emailAddressOptStatus emailAddressOptStatus record
   * @throws PreferenceException
   */
  public EmailAddressOptStatus loadEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus)
      throws PreferenceException
  {
    EmailAddressOptStatus retStatus = null;
    try
    {
      Session session = HibernateUtil.getSession();
      // Matches on both halves of the composite id, the transaction id and the user preference id,
      // so the argument needs a composite id whose transaction and user preference are both set. A
      // missing part causes a NullPointerException, which the catch block below does not handle.
      Query q = session.createQuery("from EmailAddressOptStatus eStatus" +
                                    " where eStatus.emailAddressOptStatusCompositeId.optStatusTransaction.optStatusTransactionId = :optStatusTransactionId "
                                    +
                                    "and eStatus.emailAddressOptStatusCompositeId.userPreference.userPreferenceId = :userPreferenceId ");
      q.setInteger(
          "optStatusTransactionId",
          emailAddressOptStatus.getEmailAddressOptStatusCompositeId().getOptStatusTransaction()
          .getOptStatusTransactionId());
      q.setInteger(
          "userPreferenceId",
          emailAddressOptStatus.getEmailAddressOptStatusCompositeId().getUserPreference()
          .getUserPreferenceId());
      List eStatusList = q.list();
      // If several rows match, only the first is returned. If none match, the method returns null.
      // For example, transaction 10 with preference 3 and no stored row gives null rather than an
      // exception.
      if (eStatusList != null &&
          eStatusList.size() > 0)
      {
        retStatus = (EmailAddressOptStatus) eStatusList.get(0);
      }
      return retStatus;
    }
    catch (HibernateException e)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "loadEmailAddressOptStatus(EmailAddressOptStatus emailAddressOptStatus))",
          "Failed: loadEmailAddressOptStatus");
      throw new PreferenceException(e.getMessage());
    }
  }

  /**
   * This method deletes the previous opt status
   *
   * @param emailAddressOptStatus
   * @throws PreferenceException
   */
  public void deletePreviousOptStatus(EmailAddressOptStatus emailAddressOptStatus)
      throws PreferenceException
  {
    try
    {
      Session session = HibernateUtil.getSession();
      StringBuffer sql = new StringBuffer();
      // The {eaos} placeholders let Hibernate map the native SQL Server result columns onto
      // EmailAddressOptStatus. The nolock hints read without taking shared locks, so uncommitted
      // rows may be included.
      sql.append(
          "select {eaos.*} from registration..email_address_opt_status {eaos} with (nolock) ");
      sql.append(
          "where user_preference_id=?  and opt_status_transaction_id in ( ");
      sql.append(
          "select opt_status_transaction_id from registration..opt_status_transaction with (nolock) where email_id=?  ) ");
      // get the list of possible opt status to delete for this user preference id and
      //email
      Query q = session.createSQLQuery(
          sql.toString(),
          "eaos",
          EmailAddressOptStatus.class
          );
      // Positional parameter 0 is the user preference id. Parameter 1 is the email id reached
      // through the transaction's Email, so the argument needs its transaction's email set.
      q.setInteger(
          0,
          emailAddressOptStatus.getEmailAddressOptStatusCompositeId().getUserPreference()
          .getUserPreferenceId());
      q.setInteger(
          1,
          emailAddressOptStatus.getEmailAddressOptStatusCompositeId().getOptStatusTransaction()
          .getEmail().getEmailId());

      // The subquery widens the match from one transaction to every transaction of the email. For
      // example, preference 7 and email id 42 select all rows with preference 7 whose transaction
      // belongs to email 42, whichever transaction created them.
      List listTodelete = q.list();
      if (listTodelete != null)
      {
        Iterator it = listTodelete.iterator();
        EmailAddressOptStatus eStat = null;
        while (it.hasNext())
        {
          eStat = (EmailAddressOptStatus) it.next();
          // The boolean result is not checked. A row whose delete fails is logged by
          // deleteEmailAddressOptStatus, and the loop carries on with the rest.
          deleteEmailAddressOptStatus(eStat);
        }
      }
    }
    catch (HibernateException e)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "deletePreviousOptStatus(EmailAddressOptStatus emailAddressOptStatus)",
          "Failed: deletePreviousOptStatus");
      throw new PreferenceException(e.getMessage());
    }
  }

  /**
   * This Method returns the current OptStatus records for an emailAddress.
   *
   * @param emailAddress
   * @return optStatusList - a list of EmailAddressOptStatus records
   * @throws PreferenceException
   */
  public List getCurrentOptStatusFromEmail(String emailAddress)
      throws PreferenceException
  {
    List currentOptStatusList = null;
    try
    {
      //Email must exist
      Email email = null;
      EmailManager emailManager = new EmailManager();
      // The address must already exist as an Email. If the lookup returns null, a
      // PreferenceException is thrown; the catch blocks below do not intercept it, so it reaches
      // the caller unchanged.
      email = emailManager.getEmailForAddress(emailAddress);
      if (email == null)
      {
        throw new PreferenceException("Email Address not found");
      }
      else
      {
        Session session = HibernateUtil.getSession();
        StringBuffer sql = new StringBuffer();
        // This query has no user preference filter, so it returns the opt status rows of every
        // transaction that belongs to this email, across all preferences. An email with no
        // transactions gives an empty list.
        sql.append(
            "select {eaos.*} from registration..email_address_opt_status {eaos} with (nolock) ");
        sql.append("where opt_status_transaction_id in ( ");
        sql.append(
            "select opt_status_transaction_id from registration..opt_status_transaction with (nolock) where email_id=?  ) ");
        Query q = session.createSQLQuery(
            sql.toString(),
            "eaos",
            EmailAddressOptStatus.class);
        q.setInteger(0, email.getEmailId());

        currentOptStatusList = q.list();

      }

    }
    catch (ProfileManagerException pme)
    {
      // A ProfileManagerException from the email lookup is logged and rethrown as a
      // PreferenceException that carries only its message.
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "getCurrentOptStatusFromEmail(String emailAddress)",
          "Failed: deletePreviousOptStatus");
      throw new PreferenceException(pme.getMessage());
    }

    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "getCurrentOptStatusFromEmail(String emailAddress)",
          "Failed: deletePreviousOptStatus");
      throw new PreferenceException(he.getMessage());
    }
    return currentOptStatusList;
  }

  /**
   * This Method returns the current OptStatus records for an epid.
   *
   * @param epid
   * @return optStatusList - a list of EmailAddressOptStatus records
   * @throws PreferenceException
   */
  public List getCurrentOptStatusFromEpid(String epid)
      throws PreferenceException
  {
    List currentOptStatusList = null;
    try
    {
      //Email must exist
      Email email = null;
      EmailManager emailManager = new EmailManager();
      // Apart from resolving the Email from an epid instead of an address, this method runs the
      // same email-wide query as getCurrentOptStatusFromEmail and returns the same kind of list.
      email = emailManager.getEmailFromEpid(epid);
      if (email == null)
      {
        // An unknown epid is reported with this exception instead of an empty list, and it
        // propagates past the catch blocks below.
        throw new
            PreferenceException(" Epid not found");
      }
      else
      {
        Session session = HibernateUtil.getSession();
        StringBuffer sql = new StringBuffer();
        sql.append(
            "select {eaos.*} from registration..email_address_opt_status {eaos} with (nolock) ");
        sql.append("where opt_status_transaction_id in ( ");
        sql.append(
            "select opt_status_transaction_id from registration..opt_status_transaction with (nolock) where email_id=?  ) ");
        Query q = session.createSQLQuery(
            sql.toString(),
            "eaos",
            EmailAddressOptStatus.class);
        q.setInteger(0, email.getEmailId());

        currentOptStatusList = q.list();

      }

    }
    catch (ProfileManagerException pme)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "getCurrentOptStatusFromEmail(String emailAddress)",
          "Failed: deletePreviousOptStatus");
      throw new PreferenceException(pme.getMessage());
    }

    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "getCurrentOptStatusFromEmail(String emailAddress)",
          "Failed: deletePreviousOptStatus");
      throw new PreferenceException(he.getMessage());
    }
    return currentOptStatusList;
  }

  /**
   * This Method returns List of OptStatus records having opt status transaction Id.
   *
   * @param optStatusTransactionId
   * @return optStatusList
   * @throws PreferenceException
   */
  public List getCurrentOptStatusFromOptStatusTransaction(int optStatusTransactionId)
      throws PreferenceException
  {
    List currentOptStatusList = null;
    try
    {
      Session session = HibernateUtil.getSession();
      // The HQL filters only on the transaction half of the composite id, so it returns one row
      // per user preference recorded under that transaction, or an empty list if there are none.
      Query q = session.createQuery("from EmailAddressOptStatus eStatus " +
                                    "where eStatus.emailAddressOptStatusCompositeId.optStatusTransaction.optStatusTransactionId = :optStatusTransactionId ");
      q.setInteger(
          "optStatusTransactionId",
          optStatusTransactionId);
      currentOptStatusList = q.list();
    }
    catch (HibernateException e)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "getCurrentOptStatusFromOptStatusTransaction(OptStatusTransaction optStatusTransaction)",
          "Failed: getCurrentOptStatusFromOptStatusTransaction");
      throw new PreferenceException(e.getMessage());
    }
    return currentOptStatusList;
  }
}
