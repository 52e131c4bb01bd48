package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.EmailAddressOptHistory;
import com.zalvedex.preferences.bean.OptStatusTransaction;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * EmailAddressOptHistoryManager is the Manager Class for EmailAddressOptHistory.
 */
public class EmailAddressOptHistoryManager extends BaseHibernateManager
{
  /**
   * Name returned by getConfig so the base manager can look up this class's settings; keep it
   * equal to the fully qualified class name.
   */
  private static final String BUNDLE_NAME =
      "com.zalvedex.preferences.EmailAddressOptHistoryManager";

  /**
   * @return String
   */
  public String getConfig()
  {
    return BUNDLE_NAME;
  }

  /**
   * This method returns all Email Address Opt History Records
   *
   * @return List
   * @exception PreferenceException
   */
  public List getAllEmailAddressOptHistory() throws PreferenceException
  {
    try
    {
      Session session = HibernateUtil.getSession();
      // Unfiltered HQL query, so the whole table is loaded into memory at once.
      Query query = session.createQuery("from EmailAddressOptHistory");
      //getting list of all optHistory's records
      return query.list();

    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "getAllEmailAddressOptHistory()",
          "Failed: getAllEmailAddressOptHistory");
      // The Hibernate exception is wrapped whole, so its stack trace stays available to callers.
      throw new PreferenceException(he);
    }

  }

  /**
   * This Method takes the optStatusTransaction object as argument and return list of history records from
   * email Address Opt History using the optStatusTransactionId.
   *
   * @param optStatusTransaction
   * @return List
   * @throws PreferenceException
   */
  public List getOptStatusFromOptStatusTransaction(
      OptStatusTransaction optStatusTransaction)
      throws PreferenceException
  {
    List optStatusList = null;
    try
    {
      Session session = HibernateUtil.getSession();
      Query q = session.createQuery("from EmailAddressOptHistory eStatus " +
                                    "where eStatus.optStatusTransaction = :optStatusTransaction ");
      // setEntity binds by the entity's identifier, so the transaction object only needs its id
      // set, not a fully loaded instance.
      q.setEntity(
          "optStatusTransaction",
          optStatusTransaction);
      optStatusList = q.list();
    }
    catch (HibernateException e)
    {
      // Only the message is carried over, so the original stack trace is lost to callers.
      throw new PreferenceException(e.getMessage());
    }
    return optStatusList;
  }

  /**
   * This Method takes the transactionId as argument and return list of history records from
   * email Address Opt History using the optStatusTransactionId.
   *
   * @param transactionId
   * @return List
   * @throws PreferenceException
   */
  public List getOptStatusFromOptStatusTransaction(int transactionId)
      throws PreferenceException
  {
    List optStatusList = null;
    try
    {
      Session session = HibernateUtil.getSession();
      // Filters on the transaction id through the association path, giving the same rows as the
      // entity overload without needing a loaded OptStatusTransaction.
      Query q = session.createQuery("from EmailAddressOptHistory optHistory " +
                                    "where optHistory.optStatusTransaction.optStatusTransactionId = :optStatusTransactionId ");
      q.setInteger("optStatusTransactionId",
                   transactionId);
      optStatusList = q.list();
    }
    catch (HibernateException e)
    {
      throw new PreferenceException(e.getMessage());
    }
    return optStatusList;
  }

  /**
   * This method creates Email Address Opt History
   *
   * @param emailAddressOptHistory
   * @throws PreferenceException
   */
  public boolean createEmailAddressOptHistory(EmailAddressOptHistory emailAddressOptHistory)
      throws PreferenceException
  {
    try
    {
      // Failures are reported through the false return value, not an exception, even though
      // PreferenceException is declared; callers must check the result.
      createObject(emailAddressOptHistory);
      return true;
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.WARNING,
          getClass().getName(),
          "createEmailAddressOptHistory(EmailAddressOptHistory emailAddressOptHistory)",
          "WARNING: createEmailAddressOptHistory");
      he.printStackTrace();
      return false;
    }
  }

  /**
   * This method updates Email Address Opt History
   *
   * @param emailAddressOptHistory
   * @throws PreferenceException
   */
  public boolean updateEmailAddressOptHistory(EmailAddressOptHistory emailAddressOptHistory)
      throws PreferenceException
  {
    try
    {
      // saveOrUpdate either inserts or updates depending on whether the object carries an
      // identifier, so this also creates new records.
      saveOrUpdateObject(emailAddressOptHistory);
      return true;
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.WARNING,
          getClass().getName(),
          "updateEmailAddressOptHistory(EmailAddressOptHistory emailAddressOptHistory)",
          "WARNING: updateEmailAddressOptHistory");
      he.printStackTrace();
      return false;
    }
  }

  /**
   * This method deletes Email Address Opt Status History using the EmailAddressOptHistory object as argument.
   * This passed object must contain the primary key(Integer Id).
   *
   * @param emailAddressOptHistory
   * @throws PreferenceException
   */
  public boolean deleteEmailAddressOptStatus(EmailAddressOptHistory emailAddressOptHistory)
      throws PreferenceException
  {
    try
    {
      // The object must carry its primary key, or Hibernate cannot tell which row to delete.
      deleteObject(emailAddressOptHistory);
      return true;
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.WARNING,
          getClass().getName(),
          "deleteEmailAddressOptStatus(EmailAddressOptHistory emailAddressOptHistory)",
          "WARNING: deleteEmailAddressOptStatus");
      he.printStackTrace();
      return false;
    }
  }

  /**
   * This method loads Email Address Opt History using its primary key(Integer Id).
   *
   * @param emailAddressOptHistoryId
   * @throws PreferenceException
   */
  public EmailAddressOptHistory loadEmailAddressOptHistory(Integer emailAddressOptHistoryId)
      throws PreferenceException
  {
    EmailAddressOptHistory emailAddressOptHistory = null;
    try
    {
      Session session = HibernateUtil.getSession();
      // session.get returns null when no row has this id, so callers must handle a null result.
      emailAddressOptHistory = (EmailAddressOptHistory) session.get(
          EmailAddressOptHistory.class,
          emailAddressOptHistoryId);

      return emailAddressOptHistory;
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          getClass().getName(),
          "loadEmailAddressOptHistory(Integer emailAddressOptHistoryId)",
          "Failed: loadEmailAddressOptHistory");
      throw new PreferenceException(he);
    }
  }

  /**
   * This Method returns the number of records that are for a particular
   * preference Id.
   *
   * @param preferenceId
   * @param emaiId
   * @param sourceId
   * @param sourceIdFlag
   * @return count of matching Email Address Opt History records
   * @throws PreferenceException
   */
  public int getEmailAddressOptHistory(int preferenceId,
                                       String emaiId,
                                       String sourceId,
                                       String sourceIdFlag)
      throws PreferenceException
  {
    StringBuffer sql = new StringBuffer();
    ResultSet rs = null;
    PreparedStatement ps = null;

    int count = 0;

    try
    {
      Session session = HibernateUtil.getSession();
      sql.append("SELECT count(*) ");
      // Native SQL with a database-qualified table name and nolock hints, so uncommitted rows may
      // be counted.
      sql.append("FROM registration..email_address_opt_history eaoh (nolock) ");
      sql.append("JOIN registration..opt_status_transaction ost (nolock) ON eaoh.opt_status_transaction_id=ost.opt_status_transaction_id ");
      sql.append("JOIN registration..email e (nolock) ON ost.email_id=e.email_id  ");
      // The query always has three placeholders; the third is bound below whichever branch is
      // taken.
      sql.append("WHERE eaoh.user_preference_id=? AND e.email_address=? ");
      // the flag selects records from the given source id or from all other source ids
      if (sourceIdFlag != null &&
          sourceIdFlag.equals("true"))
      {
        sql.append("AND ost.source_id = ? ");
      }
      else
      {
        // Under SQL three-valued logic, rows whose source_id is NULL never match !=, and a null
        // sourceId matches no rows in either branch.
        sql.append("AND ost.source_id != ? ");
      }

      // Uses the session's JDBC connection directly, so the count runs on the same connection as
      // the Hibernate work in this session.
      ps = session.connection().prepareStatement(sql.toString());

      ps.setInt(1, preferenceId);
      ps.setString(2, emaiId);
      ps.setString(3, sourceId);
      rs = ps.executeQuery();
      // count(*) without GROUP BY always returns exactly one row, so the result of next() is not
      // checked.
      rs.next();

      count = rs.getInt(1);
    }
    catch (HibernateException he)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          "com.zalvedex.preferences.EmailAddressOptHistoryManager",
          "getEmailAddressOptHistory(int preferenceId, String emaiId, String sourceId, String sourceIdFlag)",
          new StringBuffer().append("PreferenceException: ").append(he.getMessage()).toString());
      throw new PreferenceException(he);
    }
    catch (SQLException sqle)
    {
      LoggerImpl.log(
          LoggerImpl.SEVERE,
          "com.zalvedex.preferences.EmailAddressOptHistoryManager",
          "getEmailAddressOptHistory(int preferenceId, String emaiId, String sourceId, String sourceIdFlag)",
          new StringBuffer().append("PreferenceException: ").append(sqle.getMessage()).toString());
      throw new PreferenceException(sqle);
    }
    finally
    {
      // The result set is closed before the statement, and each close has its own guard so that a
      // failure closing one still lets the other close.
      try
      {
        if (rs != null)
        {
          rs.close();
          rs = null;
        }
      }
      catch (Exception e)
      {
        LoggerImpl.log(
            LoggerImpl.SEVERE,
            "com.zalvedex.preferences.EmailAddressOptHistoryManager",
            "getEmailAddressOptHistory(int preferenceId, String emaiId, String sourceId, String sourceIdFlag)",
            "PreferenceException: ",
            e);
      }
      finally
      {
        try
        {
          if (ps != null)
          {
            ps.close();
            ps = null;
          }
        }
        catch (Exception e)
        {
          LoggerImpl.log(
              LoggerImpl.SEVERE,
              "com.zalvedex.preferences.EmailAddressOptHistoryManager",
              "getEmailAddressOptHistory(int preferenceId, String emaiId, String sourceId, String sourceIdFlag)",
              "PreferenceException: ",
              e);
        }
      }
    }
    return count;
  }
}
