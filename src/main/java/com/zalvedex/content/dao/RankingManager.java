package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.Grade;
import com.zalvedex.content.bean.Ranking;
import com.zalvedex.content.bean.RankingCharacteristicGroup;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * <p>
 * Title: RankingManager
 * </p>
 * 
 * <p>
 * Description: Manager for the Ranking related beans.
 * </p>
 * 
 * @see Ranking
 * @see RankingCharacteristic
 * @see RankingCharacteristicGroup
 */
public class RankingManager extends BaseHibernateManager {

   /**
    * Holds the configuration information for the ranking manager.
    */
   private final static String BUNDLE_NAME = "com.zalvedex.content.dao.RankingManager";
   
   /**
    * Key in the resource bundle for the 
    * getAverageRating stored procedure
    */
   private final static String GET_RATING_AVG_SP_KEY = "getAverageRatingSP";

   /**
    * Key in the resource bundle for the
    * getTopSubmitedContentSP stored procedure
    */
   private final static String GET_TOP_SUBMITED_CONTENT = "getTopSubmitedContentSP";

   /**
    * Key in the resource bundle for the
    * getMostRecentSP stored procedure
    */
   private final static String GET_MOST_RECENT_CONTENT = "getMostRecentSP";

   /**
    * Configuration information for the stored procedures
    */
   private static ResourceBundle resource = ResourceBundle.getBundle(BUNDLE_NAME);

   /**
    * Get a ranking characteristic group given its id.
    * 
    * @param ratingGroupId
    *           the id.
    * @return the RankingCharacteristicGroup.
    * 
    * @exception exception thrown if the get fails.
    */
   public static RankingCharacteristicGroup getRatingGroup(int ratingGroupId) throws Exception {
      try {
         Session session = HibernateUtil.getSession();
         // session.load may hand back a proxy without hitting the database, so a missing id can
         // surface as an error only when the object is first used, outside this try block.
         return (RankingCharacteristicGroup) session.load(
               rankingCharacteristicGroupClass == null ? (rankingCharacteristicGroupClass = classForName("com.zalvedex.content.bean.RankingCharacteristicGroup"))
                     : rankingCharacteristicGroupClass,
               new Integer(ratingGroupId));
      }

      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getRatingGroup( ").append(ratingGroupId).append(" )").toString(), exception);
         throw exception;
      }
   }

   /**
    * Get the ranking group associated with a given characteristic.
    * 
    * @param ratingCharacteristicId
    *           the characteristic's id.
    * @return the RankingCharacteristicGroup associated with a given characteristic.
    * @exception Exception thrown if anything goes wrong.
    */
   public static RankingCharacteristicGroup getRatingGroupFromCharacteristic(int ratingCharacteristicId) throws Exception {
      try {
         Session session = HibernateUtil.getSession();
         // The subquery selects the group id of the given characteristic, so an unknown
         // characteristic id yields null rather than an exception.
         StringBuffer hql = new StringBuffer().append("FROM com.zalvedex.content.bean.RankingCharacteristicGroup rankingGroup ").append(
               "WHERE rankingGroup.id = ( ").append("SELECT characteristic.groupId ").append(
               "FROM com.zalvedex.content.bean.RankingCharacteristic characteristic ").append("WHERE characteristic.id = :characteristicId").append(" )");
         Query query = session.createQuery(hql.toString());
         query.setInteger("characteristicId", ratingCharacteristicId);
         // uniqueResult returns null for no match and throws if more than one group matches.
         return (RankingCharacteristicGroup) query.uniqueResult();
      }

      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getRatingGroupFromCharacteristic( ").append(ratingCharacteristicId).append(" )").toString(), exception);
         throw exception;
      }
   }

   /**
    * Insert a new Ranking in the Data Base.
    * 
    * @param content
    *           the Content related to this Rating.
    * @param siteId
    *           the Site related to this Rating.
    * @param ratingCharacteristicId
    *           the RatingCharacteristic related to this Rating.
    * @param ratingValue
    *           the Value of this Rating.
    * 
    * @exception Exception thrown if anything goes wrong.
    */
   public static void insertRatingValue(Content content, int siteId, int ratingCharacteristicId, float ratingValue) throws Exception {
      try {
         Session session = HibernateUtil.getSession();
         Ranking ranking = new Ranking();
         ranking.setCharacteristicId(ratingCharacteristicId);
         ranking.setContent(content);
         ranking.setSiteId(siteId);
         // The creation date is set from the application server's clock at insert time.
         ranking.setCreationDate(new Date());
         ranking.setValue(ratingValue);
         // The save joins the current session; no flush or commit happens here, so the row is
         // written when the caller's session or transaction is flushed.
         session.save(ranking);
      }

      catch (Exception exception) {
         StringBuffer errorMessage = new StringBuffer().append("insertRatingValue( ").append(content).append(", ").append(siteId).append(", ").append(ratingCharacteristicId).append(", ").append(
               ratingValue).append(" )");
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, errorMessage.toString(), exception);
         throw exception;
      }
   }

   /**
    * Get the number of times the content has been ranked on the given criteria.
    * 
    * @param contentId
    *           the content id.
    * @param characteristicId
    *           the ranking characteristic.
    * @return number of times it was ranked.
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */
   public static int getRatingCount(int contentId, int characteristicId) throws Exception {
      ResultSet rs = null;
      PreparedStatement ps = null;
      try {
         Session session = HibernateUtil.getSession();

         // The query runs with NOLOCK, so the count can include uncommitted rows and is not
         // guaranteed consistent with concurrent writes.
         String sql = "SELECT COUNT(*) FROM ranking with (nolock) WHERE content_id = ? and ranking_characteristic_id = ?";
         ps = session.connection().prepareStatement(sql);
         ps.setInt(1, contentId);
         ps.setInt(2, characteristicId);
         rs = ps.executeQuery();
         // COUNT(*) with no GROUP BY always returns exactly one row, so the result of next() does
         // not need checking; the count is 0 when nothing matches.
         rs.next();
         return rs.getInt(1);

      }
      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getRatingCount( ").append(contentId).append(",").append(characteristicId).append(" )").toString(), exception);
         throw exception;
      }
      finally {
    	  // The result set is closed before its statement, and each close is wrapped separately so
    	  // a failure closing one still lets the other close; close errors are only logged, never
    	  // thrown, so they cannot mask the original exception.
    	  try {
			if (rs != null){
				  rs.close();
				  rs = null;
			  }
		} catch (Exception e) {
			
		      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getRatingCount( ").append(contentId).append(",").append(characteristicId).append(" ) closing resultset").toString(), e);
		}
		finally {
			try {
				if (ps != null)
					ps.close();
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getRatingCount( ").append(contentId).append(",").append(characteristicId).append(" ) closing statement").toString(), e2);
                 
			}
		}
      }

   }

   /**
    * Get the most ranked content id.
    * 
    * @param contentIds
    *           list with the content ids to consider.
    * @param characteristicId
    *           the ranking characteristic.
    * @param maxDepth
    *           the maximum number of returned content ids.
    * @return List of Top Rated Content Ids.
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */
   public static List getSortedTopRated(Collection contentIds, int characteristicId, int maxDepth) throws Exception {

      // Only the first maxDepth rows of the result are copied; a maxDepth of zero yields an empty
      // list, and a negative value makes the ArrayList constructor throw IllegalArgumentException
      // before any query runs.
      List topRatedContentIds = new ArrayList(maxDepth);

      ResultSet rs = null;
      PreparedStatement ps = null;

      try {

         Session session = HibernateUtil.getSession();
         
         StringBuffer sql = new StringBuffer(100);
         sql.append("SELECT content_id, COUNT(*) cnt FROM ranking WHERE content_id in (");
         Iterator i = contentIds.iterator();
         int cnt = 0;

         // Builds one "?" placeholder per element so the IN list length matches the collection. An
         // empty collection yields "IN ()", which the database rejects, so callers must pass at
         // least one id.
         while (i.hasNext()) {
            i.next();
            sql.append("?");
            if (i.hasNext()) {
            	sql.append(',');
            }
            cnt++;
         }

         sql.append(") and ranking_characteristic_id = ? GROUP BY content_id ORDER BY count(*) desc");

         ps = session.connection().prepareStatement(sql.toString());

         // The collection is walked a second time in the same iteration order as when the
         // placeholders were written, so each id lands on its own placeholder; every element must
         // be an Integer or the cast fails.
         i = contentIds.iterator();
         cnt = 1;
         while (i.hasNext()) {
            Integer id = (Integer) i.next();
            ps.setInt(cnt++, id.intValue());
         }

         // The characteristic id binds to the placeholder after the last content id; cnt already
         // points there because of the post-increment above. With three ids, they fill positions 1
         // to 3 and the characteristic goes to 4.
         ps.setInt(cnt, characteristicId);

         rs = ps.executeQuery();

         int counter = 0;
         // The query itself has no TOP clause, so the row limit is applied here while reading;
         // rows past maxDepth are never fetched into the list.
         while (counter < maxDepth && rs.next()) {
            int id = rs.getInt(1);
            topRatedContentIds.add(new Integer(id));
            counter++;
         }

      }

      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getSortedTopRated()", exception);
         throw exception;
      }

      finally {
    	  try {
			if (rs != null){
				  rs.close();
				  rs = null;
			  }
		} catch (Exception e) {
			
		      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getSortedTopRated() closing resultset", e);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getSortedTopRated() closing statement", e2);
                 
			}
		}
      }

      // Returned only after the finally block has closed the result set and statement, so the list
      // is complete and no cursor stays open.
      return topRatedContentIds;
   }

   /**
    * Get the the top voted content for a category.
    * 
    * @param characteristicId
    *           the ranking characteristic.
    * @param maxDepth
    *           the maximum number of returned content ids.
    * @param limitDate
    *           the date used to limit the result.
    * @param parentCategoryId
    * return List of Top Voted content in a Site within a category
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */
   public static List getCategoryTopVotedContent(int characteristicId, int maxDepth, Date limitDate, int siteId, int parentCategoryId)
         throws Exception {
      PreparedStatement ps = null;
      ResultSet rs = null;
      List topContentIds = null;

      try {

         Session session = HibernateUtil.getSession();

         StringBuffer sql = new StringBuffer();
         // maxDepth is concatenated into the SQL text because the TOP count here is not bound as a
         // parameter; being an int it can only add a number.
         sql.append("SELECT TOP ").append(maxDepth).append(" r.content_id, count(distinct r.ranking_id) ").append(
                     "FROM rda_content..ranking r join rda_content..content_to_content_category ctcc on r.content_id=ctcc.content_id join rda_content..content_category_hierarchy " + 
                     "cch on ctcc.content_category_id=cch.child_category_id ").append(
                     "WHERE r.ranking_characteristic_id = ? AND r.create_date >=? and cch.parent_category_id=? and cch.site_id=? and cch.default_parent_category='Y' ").append(
                     "GROUP BY r.content_id  ").append(
                     "ORDER BY count(distinct r.ranking_id) DESC");

         ps = session.connection().prepareStatement(sql.toString());

         ps.setInt(1, characteristicId);
         // The cutoff is converted to java.sql.Date, which keeps only the date, so ratings from
         // the whole of the limit day qualify.
         java.sql.Date date = new java.sql.Date(limitDate.getTime());
         ps.setDate(2, date);
         ps.setInt(3, parentCategoryId);
         ps.setInt(4, siteId);
         rs = ps.executeQuery();
         topContentIds = new ArrayList();

         while (rs.next()) {
            int id = rs.getInt("content_id");
            topContentIds.add(new Integer(id));
         }
      }

      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getCategoryTopVotedContent( ").append(characteristicId).append(",").append(maxDepth).append(", ").append(
               limitDate).append(",").append(siteId).append(",").append(parentCategoryId).append(" )").toString(), exception);
         throw exception;
      }
      finally {
    	  try {
			if (rs != null){
				  rs.close();
				  rs = null;
			  }
		} catch (Exception e) {
			
		      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getCategoryTopVotedContent() closing resultset", e);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getCategoryTopVotedContent() closing statement", e2);
                 
			}
		}

      }

      return topContentIds;
   }
   /**
    * Get the the top voted content for a category.
    * 
    * @param characteristicId
    *           the ranking characteristic.
    * @param maxDepth
    *           the maximum number of returned content ids.
    * @param limitDate
    *           the date used to limit the result.
    * @param parentCategoryId
    * return List of Top Voted content in a Site within a category
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */
   public static List getCategoryTopVotedContentIds(int characteristicId, int maxDepth, Date limitDate, int siteId, int parentCategoryId)
         throws Exception {
      PreparedStatement ps = null;
      ResultSet rs = null;
      List topContentIds = null;

      try {

         Session session = HibernateUtil.getSession();

         StringBuffer sql = new StringBuffer();
         // Unlike getCategoryTopVotedContent, this matches content by its main category id against
         // the parent category, so only content whose main category is the parent itself is
         // included.
         sql.append("SELECT TOP ").append(maxDepth).append(" r.content_id, count(distinct r.ranking_id) ").append(
                     "FROM rda_content..ranking r join rda_content..content c on r.content_id=c.content_id join rda_content..content_category_hierarchy " + 
                     "cch on c.main_content_category_id=cch.parent_category_id ").append(
                     "WHERE r.ranking_characteristic_id = ? AND r.create_date >=? and cch.parent_category_id=? and cch.site_id=? and cch.default_parent_category='Y' ").append(
                     "GROUP BY r.content_id  ").append(
                     "ORDER BY count(distinct r.ranking_id) DESC");

         ps = session.connection().prepareStatement(sql.toString());

         ps.setInt(1, characteristicId);
         java.sql.Date date = new java.sql.Date(limitDate.getTime());
         ps.setDate(2, date);
         ps.setInt(3, parentCategoryId);
         ps.setInt(4, siteId);
         rs = ps.executeQuery();
         topContentIds = new ArrayList();

         while (rs.next()) {
            int id = rs.getInt("content_id");
            topContentIds.add(new Integer(id));
         }
      }

      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getCategoryTopVotedContentIds( ").append(characteristicId).append(",").append(maxDepth).append(", ").append(
               limitDate).append(",").append(siteId).append(",").append(parentCategoryId).append(" )").toString(), exception);
         throw exception;
      }
      finally {
    	  try {
			if (rs != null){
				  rs.close();
				  rs = null;
			  }
		} catch (Exception e) {
			
		      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getCategoryTopVotedContentIds() closing resultset", e);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getCategoryTopVotedContentIds() closing statement", e2);
                 
			}
		}

      }

      return topContentIds;
   }

   /**
    * Get the the top voted content in the entire network.
    * 
    * @param characteristicId
    *           the ranking characteristic.
    * @param maxDepth
    *           the maximum number of returned content ids.
    * @param limitDate
    *           the date used to limit the result.
    * 
    * @return the Top Voted Content ids for all Sites.
    * @exception Exception
    *               thrown if anything goes wrong.
    */
   public static Map getTopVotedContentIds(int characteristicId, int maxDepth, Date limitDate) throws Exception {
      PreparedStatement ps = null;
      ResultSet rs = null;
      Map topContentIds = null;

      try {

         Session session = HibernateUtil.getSession();

         StringBuffer sql = new StringBuffer();
         // No space follows the number, giving for example "TOP 10[content_id]"; the square
         // brackets delimit the column name so this still parses.
         sql.append("SELECT TOP ").append(maxDepth).append("[content_id] ").append("FROM ranking ").append(
               "WHERE ranking_characteristic_id = ? ").append("AND create_date >= ? ").append("GROUP BY content_id ").append(
               "ORDER BY count(content_id) DESC");

         ps = session.connection().prepareStatement(sql.toString());

         ps.setInt(1, characteristicId);
         java.sql.Date date = new java.sql.Date(limitDate.getTime());
         ps.setDate(2, date);
         rs = ps.executeQuery();
         topContentIds = new HashMap();

         while (rs.next()) {
            int id = rs.getInt("content_id");
            // The map uses each id as both key and value, so it serves as a set for membership
            // tests; HashMap does not keep the vote order from the query.
            topContentIds.put(new Integer(id), new Integer(id));
         }
      }

      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getTopVotedContentIds( ").append(characteristicId).append(",").append(maxDepth).append(", ").append(
               limitDate).append(" )").toString(), exception);
         throw exception;
      }
      finally {
    	  try {
			if (rs != null){
				  rs.close();
				  rs = null;
			  }
		} catch (Exception e) {
			
		      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getTopVotedContentIds() closing resultset", e);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getTopVotedContentIds() closing statement", e2);
                 
			}
		}
      }

      return topContentIds;
   }

   /**
    * Get the the top voted content in a Site.
    * 
    * @param characteristicId
    *           the ranking characteristic.
    * @param maxDepth
    *           the maximum number of returned content ids.
    * @param limitDate
    *           the date used to limit the result.
    * @param siteId
    *           the site to limit the result.
    * @return the Top Voted Content ids in a Site.
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */
   public static Map getSiteTopVotedContentIds(int characteristicId, int maxDepth, Date limitDate, int siteId) throws Exception {
      PreparedStatement ps = null;
      ResultSet rs = null;
      Map topContentIds = null;

      try {

         Session session = HibernateUtil.getSession();

         StringBuffer sql = new StringBuffer();
         // Same as getTopVotedContentIds with an extra site filter bound at position 3.
         sql.append("SELECT TOP ").append(maxDepth).append("[content_id] ").append("FROM ranking ").append(
               "WHERE ranking_characteristic_id = ? ").append("AND create_date >= ? ").append("AND site_id = ? ").append(
               "GROUP BY content_id ").append("ORDER BY count(content_id) DESC");

         ps = session.connection().prepareStatement(sql.toString());

         ps.setInt(1, characteristicId);
         java.sql.Date date = new java.sql.Date(limitDate.getTime());
         ps.setDate(2, date);
         ps.setInt(3, siteId);
         rs = ps.executeQuery();
         topContentIds = new HashMap();

         while (rs.next()) {
            int id = rs.getInt("content_id");
            // Vote order is lost here as well; only membership is kept.
            topContentIds.put(new Integer(id), new Integer(id));
         }
      }

      catch (Exception exception) {
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, new StringBuffer("getSiteTopVotedContentIds( ").append(characteristicId).append(",").append(maxDepth).append(", ").append(
               limitDate).append(" )").toString(), exception);
         throw exception;
      }
      finally {
    	  try {
			if (rs != null){
				  rs.close();
				  rs = null;
			  }
		} catch (Exception e) {
			
		      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getSiteTopVotedContentIds() closing resultset", e);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getSiteTopVotedContentIds() closing statement", e2);
                 
			}
		}

      }

      return topContentIds;
   }

   /**
    * Get the average of all ratings for a content.
    * 
    * @param contentId
    *           the content's id.
    * @param siteId
    *           the site.
    * @param ratingCharacteristicGroupId
    * @return the map of ratings averages.
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */
   public static Map getRatingForContent(int contentId, int siteId, Integer ratingCharacteristicGroupId) throws Exception {
      CallableStatement cs = null;
      ResultSet rs = null;
      Map groupRatings = null;

      try {
         Session session = HibernateUtil.getSession();

         Connection conn = session.connection();

         // A null connection is turned into an SQLException so it goes through the normal log and
         // rethrow path.
         if (conn == null) {
            throw new SQLException("Can't acquire a connection to the database.");
         }

         // The procedure call text comes from the resource bundle and must declare three
         // parameters: content id, site id and group id, in that order.
         cs = conn.prepareCall(new StringBuffer().append("{call ").append(resource.getString(GET_RATING_AVG_SP_KEY)).append("}").toString());

         cs.setInt(1, contentId);
         cs.setInt(2, siteId);
         // setObject is used so a null group id can be passed to the stored procedure; how null is
         // handled is up to the procedure.
         cs.setObject(3, ratingCharacteristicGroupId);

         rs = cs.executeQuery();
         // When rows exist the result is a map from group id to a list of Grade; with no rows the
         // map is empty, and it stays null only if the driver returns no result set.
         if (rs != null) {
            groupRatings = new HashMap();
            List groupRating = null;
            int ratingGroupId = -1;

            // Rows are grouped by consecutive ranking_characteristic_group_id, so this relies on
            // the stored procedure returning rows ordered by group; if a group id reappears later,
            // its earlier list in the map is replaced.
            while (rs.next()) {
               // verify if the ranking characteristic group has changed
               if (rs.getInt("ranking_characteristic_group_id") != ratingGroupId) {
                  // On the first row there is no finished group yet, and groupRating is still
                  // null, so nothing is stored.
                  if (!rs.isFirst()) {
                     groupRatings.put(new Integer(ratingGroupId), groupRating);
                  }
                  ratingGroupId = rs.getInt("ranking_characteristic_group_id");
                  groupRating = new ArrayList();
               }

               Grade grade = new Grade();
               grade.setContentId(rs.getInt("content_id"));
               grade.setCharacteristicId(rs.getInt("ranking_characteristic_id"));
               grade.setCharacteristicName(rs.getString("ranking_characteristic_name"));
               grade.setCharacteristicGroupId(rs.getInt("ranking_characteristic_group_id"));
               grade.setValue(rs.getFloat("ranking_value"));
               groupRating.add(grade);
               // The last group has no following change of group to flush it, so it is stored when
               // the cursor is on the final row. isFirst and isLast need a driver that supports
               // them on this result set.
               if (rs.isLast()) {
                  groupRatings.put(new Integer(ratingGroupId), groupRating);
               }
            }
         }
      }

      catch (Exception exception) {
         StringBuffer errorMessage = new StringBuffer("getRatingForContent( ").append(contentId).append(", ").append(siteId).append(", ").append(
               ratingCharacteristicGroupId).append(" )");
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, errorMessage.toString(), exception);
         throw exception;
      }
      finally {
    	  try {
			if (rs != null) {
			  	rs.close();
			  	rs = null;
			  }
		} catch (Exception e) {
	      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getRatingForContent(int, int, Integer)", e);	
		}
		finally {
			try {
				if (cs != null) {
					cs.close();
					cs = null;
				}
			} catch (Exception e2) {
		      LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getRatingForContent(int, int, Integer)", e2);
			}
		}
      }

      return groupRatings;

   }

   /**
    * Get the top rated Content.
    * 
    * @param maxDepth
    *           the maximum number of items to return.
    * @param ratingCharacteristicId
    *           the ranking characteristic.
    * @param siteId
    *           the site where the criteria will be applied.
    * @param contentTypes
    *           the types of Content to return.
    * @param ignorePublishDate -
    *           should publish date be ignored.
    * @return the Top rated Content.
    * 
    * @exception ContentManagerException
    *               thrown if anything goes wrong.
    */

   public static List getTopRatedContent(Integer maxDepth, int ratingCharacteristicId, int siteId, List contentTypes, boolean ignorePublishDate) throws Exception {
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {

         Session session = HibernateUtil.getSession();

         Connection conn = session.connection();

         List topRatedContentIds = new ArrayList();

         if (conn != null) {

            StringBuffer sql = new StringBuffer().append("SELECT ").append(
                  "c.content_id, AVG(ISNULL(r.ranking_value, 0)), COUNT(r.content_id) ").append("FROM ").append(
                  "content").append(" AS c ").append("LEFT OUTER JOIN ").append("ranking").append(
                  " AS r ON ").append("c.content_id = r.content_id ").append("AND r.ranking_characteristic_id = ? ").append(
                  "AND r.site_id = ? ").append("WHERE c.active = 'Y' ");

            // Unless ignorePublishDate is set, content with a publish date in the future is left
            // out, measured against the database server's clock, not the application's.
            if (!ignorePublishDate) {
               sql.append("AND c.published_date <= ").append("getDate()").append(" ");
            }

            // A null or empty contentTypes list adds no type filter, so every active content type
            // is considered.
            if (contentTypes != null && contentTypes.size() > 0) {
               sql.append("AND c.content_type_id IN (").append("?");
               // Placeholder count matches contentTypes.size(); with three types the clause
               // becomes "IN (?,?,?)" bound at positions 3, 4 and 5, after characteristic and
               // site.
               for (int i = 1; i < contentTypes.size(); i++) {
                  sql.append(",?");
               }
               sql.append(") ");
            }

            // Ties in average rating are broken by how many ratings an item has, most first.
            sql.append("GROUP BY c.content_id ").append("ORDER BY ").append("AVG(ISNULL(r.ranking_value, 0)) DESC, ")
                  .append("COUNT(r.content_id) DESC");

            ps = conn.prepareStatement(sql.toString());

            ps.setInt(1, ratingCharacteristicId);
            ps.setInt(2, siteId);
            if (contentTypes != null && contentTypes.size() > 0) {
               int idx = 3;
               for (int i = 0; i < contentTypes.size(); i++) {
                  ps.setObject(idx + i, contentTypes.get(i));
               }
            }

            rs = ps.executeQuery();

            if (rs != null) {
               int cnt = 1;
               while (rs.next()) {
                  topRatedContentIds.add(new Integer(rs.getInt(1)));
                  // A null maxDepth returns every matching row. cnt is checked after the add, so
                  // with maxDepth 5 exactly five ids are returned; a maxDepth of zero or below
                  // still returns one id.
                  if (maxDepth != null) {
                     if (cnt >= maxDepth.intValue()) {
                        break;
                     }
                  }
                  cnt++;
               }
            }

         }

         return topRatedContentIds;
      }

      catch (Exception exception) {
         StringBuffer errorMessage = new StringBuffer().append("getTopRatedContent( ").append(maxDepth).append(", ")
               .append(siteId).append(", ").append(ratingCharacteristicId).append(", ").append(contentTypes).append(", ");
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, errorMessage.toString(), exception);
         // Any failure, including SQL errors, is wrapped in ContentManagerException, unlike most
         // methods here which rethrow the original exception.
         throw new ContentManagerException(exception);
      }
      finally {
    	  try {
			if (rs != null) {
              	rs.close();
              	rs = null;
              }
		} catch (Exception e) {
			LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME, "getTopRatedContent() closing resultset", e);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME, "getTopRatedContent() closing statement", e2);
                 
			}
		}
      }
   }

   /**
    * Get the top rated Content for a given ratingCharacteristicId sorted first
    * by most recent published date then by highest rating
    * 
    * @param maxDepth
    *           the maximum number of items to return.
    * @param ratingCharacteristicId
    *           the ranking characteristic.
    * @param siteId
    *           the site where the criteria will be applied.
    * @param contentTypes
    *           the types of Content to return.
    * @return the Top rated Content.
    * 
    * @exception ContentManagerException
    *               thrown if anything goes wrong.
    */

   public static List getTopRatedContentByDate(Integer maxDepth, int ratingCharacteristicId, int siteId, List contentTypes) throws Exception {
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {

         Session session = HibernateUtil.getSession();

         Connection conn = session.connection();

         List topRatedContentIds = new ArrayList();

         if (conn != null) {

            StringBuffer sql = new StringBuffer().append("SELECT ").append(
                  "c.content_id, c.published_date, AVG(ISNULL(r.ranking_value, 0)), COUNT(r.content_id) ").append(
                  "FROM rda_content.dbo.content AS c ").append("LEFT OUTER JOIN ").append("rda_content.dbo.ranking AS r ON ")
                  .append("c.content_id = r.content_id ").append("AND r.ranking_characteristic_id = ? ").append(
                        "AND r.site_id = ? ").append("WHERE c.active = 'Y' ").append("AND c.published_date <= ").append("getDate()")
                  .append(" ");

            if (contentTypes != null && contentTypes.size() > 0) {
               sql.append("AND c.content_type_id IN (").append("?");
               for (int i = 1; i < contentTypes.size(); i++) {
                  sql.append(",?");
               }
               sql.append(") ");
            }

            // published_date must also be in GROUP BY because it is selected and sorted on; since
            // it is selected per content row, this does not split one item into several groups.
            sql.append("GROUP BY ").append("c.content_id, ").append("c.published_date ").append("ORDER BY ").append(
                  "c.published_date desc, ").append("AVG(ISNULL(r.ranking_value, 0)) DESC, ").append("COUNT(r.content_id) DESC");

            ps = conn.prepareStatement(sql.toString());

            ps.setInt(1, ratingCharacteristicId);
            ps.setInt(2, siteId);
            if (contentTypes != null && contentTypes.size() > 0) {
               int idx = 3;
               for (int i = 0; i < contentTypes.size(); i++) {
                  ps.setObject(idx + i, contentTypes.get(i));
               }
            }

            rs = ps.executeQuery();

            if (rs != null) {
               int cnt = 1;
               while (rs.next()) {
                  topRatedContentIds.add(new Integer(rs.getInt(1)));
                  // Same limit rule as getTopRatedContent: a null maxDepth returns everything, and
                  // at least one row is returned whenever any match.
                  if (maxDepth != null) {
                     if (cnt >= maxDepth.intValue()) {
                        break;
                     }
                  }
                  cnt++;
               }
            }
         }

         return topRatedContentIds;
      }

      catch (Exception exception) {
         StringBuffer errorMessage = new StringBuffer().append("getTopRatedContent( ").append(maxDepth).append(", ")
               .append(siteId).append(", ").append(ratingCharacteristicId).append(", ").append(contentTypes).append(", ");
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, errorMessage.toString(), exception);
         throw new ContentManagerException(errorMessage.toString(), exception);
      }
      finally {
    	  try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME, "getTopRatedContentByDate() closing resultset", e);
		}
		finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(LoggerImpl.SEVERE, BUNDLE_NAME, "getTopRatedContentByDate() closing statement", e2);
			}
		}
      }
   }

   /**
    * Get the top submited Content.
    * 
    * @param maxDepth
    *           the maximum number of items to return.
    * @param submissionType
    *           the type of submission.
    * @param contentTypes
    *           the types of Content to return.
    * @return the Top submited Content.
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */

   public static List getTopSubmitedContent(Integer maxDepth, int submissionType, List contentTypes) throws Exception {
      CallableStatement cs = null;
      ResultSet rs = null;

      List topRatedContentIds = new ArrayList();

      try {

         Session session = HibernateUtil.getSession();

         Connection conn = session.connection();

         if (conn != null) {

            // The configured call must take three parameters in this order: maxDepth, submission
            // type and the comma separated type list.
            cs = conn.prepareCall(new StringBuffer().append("{call ").append(resource.getString(GET_TOP_SUBMITED_CONTENT))
                  .append("}").toString());

            // maxDepth is unboxed here, so a null value throws NullPointerException, which is
            // logged and rethrown.
            cs.setInt(1, maxDepth.intValue());
            cs.setInt(2, submissionType);
            // The content types are passed to the procedure as one comma separated string built
            // from each element's toString, for example types 1, 4 and 7 become "1,4,7". An empty
            // list sends an empty string; a null list throws NullPointerException.
            StringBuffer contentStringLists = new StringBuffer();
            Iterator it = contentTypes.iterator();
            while (it.hasNext()) {
               contentStringLists.append(it.next());
               if (it.hasNext()) {
                  contentStringLists.append(",");
               }
            }
            cs.setObject(3, contentStringLists.toString());

            rs = cs.executeQuery();

            // Row limiting is left to the stored procedure through the first parameter; every row
            // it returns is copied.
            if (rs != null) {
               while (rs.next()) {
                  topRatedContentIds.add(new Integer(rs.getInt(1)));
               }
            }

         }

         return topRatedContentIds;
      }

      catch (Exception exception) {
         StringBuffer errorMessage = new StringBuffer().append("getTopSubmitedContent( ").append(maxDepth).append(", ")
               .append(submissionType).append(", ").append(contentTypes).append(" )");
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, errorMessage.toString(), exception);
         throw exception;
      }
      finally {
    	  try {
			if (rs != null) {
              	rs.close();
              	rs = null;
              }
		} catch (Exception e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getRatingForContent(int, int, Integer) closing resultset", e);
		}
		finally {
			try {
				if (cs != null) {
					cs.close();
					cs = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getRatingForContent(int, int, Integer) closing statement", e2);
                 
			}
		}
      }

   }

   /**
    * Get the most recent Content.
    * 
    * @param maxDepth
    *           the maximum number of items to return.
    * @param siteId
    *           the site where the criteria will be applied.
    * @param contentTypes
    *           the types of Content to return.
    * @return the most recent Content.
    * 
    * @exception Exception
    *               thrown if anything goes wrong.
    */

   public static final List getMostRecentContent(Integer maxDepth, int siteId, List contentTypes) throws Exception {

      CallableStatement cs = null;
      ResultSet rs = null;

      List topRatedContentIds = new ArrayList();

      try {

         Session session = HibernateUtil.getSession();

         Connection conn = session.connection();

         if (conn != null) {

            // The configured call must take maxDepth, site id and the comma separated type list,
            // in that order.
            cs = conn.prepareCall(new StringBuffer().append("{call ").append(resource.getString(GET_MOST_RECENT_CONTENT))
                  .append("}").toString());
            // The types are joined into one comma separated string as in getTopSubmitedContent; a
            // null contentTypes throws before the parameters are bound.
            StringBuffer contentStringList = new StringBuffer();
            Iterator it = contentTypes.iterator();
            while (it.hasNext()) {
               contentStringList.append(it.next());
               if (it.hasNext()) {
                  contentStringList.append(",");
               }
            }
            // A null maxDepth throws NullPointerException here when it is unboxed.
            cs.setInt(1, maxDepth.intValue());
            cs.setInt(2, siteId);
            cs.setObject(3, contentStringList.toString());

            rs = cs.executeQuery();

            if (rs != null) {
               while (rs.next()) {
                  topRatedContentIds.add(new Integer(rs.getInt(1)));
               }
            }

         }

         return topRatedContentIds;
      }

      catch (Exception exception) {
         StringBuffer errorMessage = new StringBuffer().append("getMostRecentContent( ").append(maxDepth).append(", ")
               .append(siteId).append(", ").append(contentTypes).append(" )");
         LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, errorMessage.toString(), exception);
         throw exception;
      }
      finally {
    	  try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getMostRecentContent(int, int, List)", e);
		}
		finally {
			try {
				if (cs != null) {
					cs.close();
					cs = null;
				}
			} catch (Exception e2) {
				LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, BUNDLE_NAME, "getMostRecentContent(int, int, List)", e2);
			}
		}
      }

   }
   /**
    * Get the configuration name for the manager.
    * 
    * @return the configuration name.
    * 
    * @see com.zalvedex.dao.BaseHibernateManager#getConfig()
    */
   protected String getConfig() {
      // Returns the bundle name that also holds the stored procedure names used by this manager.
      return BUNDLE_NAME;
   }
   
   
   /**
	* Used to keep reference to the RankingCharacteristicGroup class.
	*/
   static Class rankingCharacteristicGroupClass;
   /**
	* Returns the class for the class name.
	* 
	* @param className:
	*           The name of the class.
	*/
   static Class classForName(String className) {
      try {
         // A missing class is rethrown as NoClassDefFoundError, an Error, so callers catching
         // Exception will not intercept it.
         return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }

}
