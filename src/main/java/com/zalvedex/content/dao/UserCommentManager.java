/*
 * Static data-access helpers for reader comments, blog comments, moderator alerts and a watched
 * word list, each taking a Hibernate session from HibernateUtil.getSession() on every call. List
 * methods bind content or site ids, apply a zero-based offset and page size, and return
 * Hibernate's result list, while count methods read a single Integer from a named query. Save,
 * update, load and delete act on the mapped beans directly. No method here begins or commits a
 * transaction, flushes or closes the session, so those steps are left to the code around these
 * calls. Lookups by id turn a missing row into null, and other Hibernate failures are logged at
 * SEVERE and rethrown wrapped in ContentManagerException.
 */
package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.UserBlogComment;
import com.zalvedex.content.bean.UserComment;
import com.zalvedex.content.bean.UserCommentAlert;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.ObjectNotFoundException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class UserCommentManager {
 
    /**
     * Selector values for the editType argument of countUserCommentsBySite and
     * getUserComentsBySite: 1 picks the unedited named query, 2 picks the edited one, and any
     * other int, such as the -1 the shorter overloads pass, picks the query over all comments.
     */
    public final static int UNEDITED_COMMENT = 1;
    public final static int EDITED_COMMENT = 2;
 	
 	/**
     * Retrieves the Edited user comments for the specified content */	
 	public static List getEditedUserComentsOrderedByDate(int contentId, int siteId, int startIndex, int count) throws ContentManagerException {
		// Unlike the other list methods, this one builds native SQL instead of using a named
		// query; the result stays null only until query.list() assigns it, since every failure
		// path throws rather than returning.
		List editedUserComments = null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByDate(Content content, int startIndex, int count)", "Begin: getEditedUserComentsOrderedByDate");			
			// The {usercomment.*} placeholder and the {usercomment} table alias let createSQLQuery
			// expand the column list and map each row onto UserComment under the alias
			// "usercomment", so the alias string given to createSQLQuery must stay identical to
			// the one written in the SQL.
			String sql = "";
			sql = sql + "select {usercomment.*} ";
			// The rda_content..user_comment form is SQL Server's database..table syntax using the
			// default schema, and WITH (NOLOCK) reads without taking shared locks, so rows from
			// uncommitted transactions can appear in a page.
			sql = sql + "from rda_content..user_comment {usercomment} with (nolock) ";
			sql = sql + "where content_id=? and site_id=? and edited='Y' ";
			// Newest first by create_date; the offset and page size apply to this ordering, so a
			// comment inserted between two page requests shifts later rows by one position.
			sql = sql + "order by  create_date desc";
			Session session = HibernateUtil.getSession();		
			Query query = session.createSQLQuery(sql, "usercomment", UserComment.class);
			// Positional parameters are zero-based and follow the order of the ? marks: index 0
			// fills content_id and index 1 fills site_id.
			query.setParameter(0, new Integer(contentId));
			query.setParameter(1, new Integer(siteId));
			// The offset is zero-based: startIndex 20 with count 10 returns the 21st through 30th
			// matching rows, or fewer when the filter matches fewer rows.
			query.setFirstResult(startIndex);
			query.setMaxResults(count);
			editedUserComments = query.list();					
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByDate(Content content, int startIndex, int count)", "End: getEditedUserComentsOrderedByDate");
		} catch (Exception he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByDate(Content content, int startIndex, int count)", "Failed: getEditedUserComentsOrderedByDate");
			// The catch takes any Exception, not only HibernateException, so runtime errors raised
			// inside the try are also logged and wrapped in ContentManagerException.
			throw new ContentManagerException(he);
		}			
		return editedUserComments;
 	}
	
	/**
     * Retrieves the Edited user comments for the specified content */	
 	public static List getEditedUserComentsOrderedByDateAsc(Content content, int startIndex, int count) throws ContentManagerException {
		// The filter and ascending order live in the mapped query text, and the Java side only
		// binds ids and paging. The ids come from the Content bean, so a null content throws
		// NullPointerException, which the HibernateException catch does not wrap.
		List editedUserComments = null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByDateAsc(Content content, int startIndex, int count)", "Begin: getEditedUserComentsOrderedByDateAsc");
			Session session = HibernateUtil.getSession();
			Query query = session.getNamedQuery("getEditedUserComentsOrderedByDateAsc");
			// These named parameter names must match the names declared in the mapped query
			// "getEditedUserComentsOrderedByDateAsc".
			query.setParameter("contentId", new Integer(content.getContentId()));
			query.setParameter("siteId", new Integer(content.getSiteId()));
			query.setFirstResult(startIndex);
			query.setMaxResults(count);
			editedUserComments = query.list();					
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByDateAsc(Content content, int startIndex, int count)", "End: getEditedUserComentsOrderedByDateAsc");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByDate(Content content, int startIndex, int count)", "Failed: getEditedUserComentsOrderedByDate");
			throw new ContentManagerException(he);
		}			
		return editedUserComments;
 	}
	
	/**
     * Retrieves the Edited user comments for the specified blog post */	
 	public static List getEditedUserBlogComentsOrderedByDate(int postId, int startIndex, int count) throws ContentManagerException {
		// The post id is bound to the parameter named contentId, and the site id is fixed at 2
		// instead of coming from the caller, so this method cannot page comments under any other
		// site id.
		List editedUserComments = null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserBlogComentsOrderedByDate(Content content, int startIndex, int count)", "Begin: getEditedUserBlogComentsOrderedByDate");
			Session session = HibernateUtil.getSession();
			Query query = session.getNamedQuery("getEditedUserBlogComentsOrderedByDate");
			query.setParameter("contentId", new Integer(postId));
			query.setParameter("siteId", new Integer(2));
			query.setFirstResult(startIndex);
			query.setMaxResults(count);
			editedUserComments = query.list();					
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserBlogComentsOrderedByDate(Content content, int startIndex, int count)", "End: getEditedUserBlogComentsOrderedByDate");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByDate(Content content, int startIndex, int count)", "Failed: getEditedUserComentsOrderedByDate");
			throw new ContentManagerException(he);
		}			
		return editedUserComments;
 	}
	
	/**
     * Retrieves the Edited user comments for the specified content */	
 	public static List getEditedUserComentsOrderedByRecommendations(Content content, int startIndex, int count) throws ContentManagerException {
		// The ordering by recommendations is defined in the mapped query. This method only binds
		// the content's ids and applies offset and page size, exactly as the date-ordered variants
		// do, so callers can switch ordering without changing how they page.
		List editedUserComments = null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByRecommendations(Content content, int startIndex, int count)", "Begin: getEditedUserComentsOrderedByRecommendations");
			Session session = HibernateUtil.getSession();
			Query query = session.getNamedQuery("getEditedUserComentsOrderedByRecommendations");
			query.setParameter("contentId", new Integer(content.getContentId()));
			query.setParameter("siteId", new Integer(content.getSiteId()));
			query.setFirstResult(startIndex);
			query.setMaxResults(count);
			editedUserComments = query.list();					
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByRecommendations(Content content, int startIndex, int count)", "End: getEditedUserComentsOrderedByRecommendations");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByRecommendations(Content content, int startIndex, int count)", "Failed: getEditedUserComentsOrderedByRecommendations");
			throw new ContentManagerException(he);
		}			
		return editedUserComments;
 	}
	
	/**
     * Retrieves the Edited user comments for the specified blog post */	
 	public static List getEditedUserBlogComentsOrderedByRecommendations(int postId, int startIndex, int count) throws ContentManagerException {
		// Uses the same bindings as the blog date variant: the post id goes into contentId and the
		// site id is fixed at 2, so only the mapped query decides the ordering.
		List editedUserComments = null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserBlogComentsOrderedByRecommendations(Content content, int startIndex, int count)", "Begin: getEditedUserBlogComentsOrderedByRecommendations");
			Session session = HibernateUtil.getSession();
			Query query = session.getNamedQuery("getEditedUserBlogComentsOrderedByRecommendations");
			query.setParameter("contentId", new Integer(postId));
			query.setParameter("siteId", new Integer(2));
			query.setFirstResult(startIndex);
			query.setMaxResults(count);
			editedUserComments = query.list();					
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getEditedUserBlogComentsOrderedByRecommendations(Content content, int startIndex, int count)", "End: getEditedUserBlogComentsOrderedByRecommendations");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getEditedUserComentsOrderedByRecommendations(Content content, int startIndex, int count)", "Failed: getEditedUserComentsOrderedByRecommendations");
			throw new ContentManagerException(he);
		}			
		return editedUserComments;
 	}
	
	/**
     * Retrieves the total count of edited user comments for the specified content */	
 	public static int countEditedUserCommentsByContent(int contentId, int siteId) throws ContentManagerException {
		// Companion to the paged content queries. A caller can derive the page count from this
		// total, for example 45 edited comments at 10 per page gives 5 pages with 5 on the last.
		int count=0;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "countEditedUserCommentsByContent(Content content)", "Begin: countEditedUserCommentsByContent");
			Session session = HibernateUtil.getSession();
			Query query = session.getNamedQuery("countEditedUserCommentsByContent");
			query.setParameter("contentId", new Integer(contentId));
			query.setParameter("siteId", new Integer(siteId));	
			// The mapped query must return exactly one row holding an Integer. More than one row
			// makes uniqueResult throw a HibernateException, which is wrapped. A null result
			// throws NullPointerException on intValue, and that exception propagates unwrapped.
			Integer intCount = (Integer)query.uniqueResult();															
			count = intCount.intValue();
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "countEditedUserCommentsByContent(Content content)", "End: countEditedUserCommentsByContent");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "countEditedUserCommentsByContent(Content content)", "Failed: countEditedUserCommentsByContent");
			throw new ContentManagerException(he);
		}			
		return count;
 	}
	
	/**
     * Retrieves the total count of edited user comments for the specified blog post */	
 	public static int countEditedUserBlogCommentsByPostId(int postId) throws ContentManagerException {
		// Binds the same way as the blog paging methods: the post id goes into contentId and the
		// site id is fixed at 2.
		int count=0;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "countEditedUserBlogCommentsByPostId(int postId)", "Begin: countEditedUserBlogCommentsByPostId");
			Session session = HibernateUtil.getSession();
			Query query = session.getNamedQuery("countEditedUserBlogCommentsByPostId");
			query.setParameter("contentId", new Integer(postId));
			query.setParameter("siteId", new Integer(2));
			// Has the same single-Integer requirement as the content count: a null result fails at
			// intValue without being wrapped.
			Integer intCount = (Integer)query.uniqueResult();															
			count = intCount.intValue();
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "countEditedUserBlogCommentsByPostId(int postId)", "End: countEditedUserBlogCommentsByPostId");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "countEditedUserBlogCommentsByPostId(Content content)", "Failed: countEditedUserBlogCommentsByPostId");
			throw new ContentManagerException(he);
		}			
		return count;
 	}
	
	/**
     * Retrieves the total count of user comments for the specified site */	
 	public static int countUserCommentsBySite(int siteId) throws ContentManagerException {
		// Passing -1 matches neither selector constant, so the two-argument overload falls through
		// to the all-comments query.
		return countUserCommentsBySite(siteId, -1);
 	}
 	
	/**
     * Retrieves the total count of user comments for the specified site and edit type. if editType is neither UNEDITED_COMMENT nor EDITED_COMMENT then all comments will be counted */	
 	public static int countUserCommentsBySite(int siteId, int editType) throws ContentManagerException {
		int count=0;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "countUserCommentsBySite(int siteId, int editType)", "Begin: countUserCommentsBySite");
			Session session = HibernateUtil.getSession();
			Query query = null;
			// Only the choice of query depends on editType. All three named queries must declare a
			// siteId parameter, because it is bound once after the branch.
			if(editType==UNEDITED_COMMENT)
				query = session.getNamedQuery("countUneditedUserCommentsBySite");
			else if(editType==EDITED_COMMENT)
				query = session.getNamedQuery("countEditedUserCommentsBySite");
			else
				query = session.getNamedQuery("countAllUserCommentsBySite");
			
			query.setParameter("siteId", new Integer(siteId));
			// Each of the three count queries must yield one Integer row for this cast to hold.
			Integer intCount = (Integer)query.uniqueResult();
			count = intCount.intValue();
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "countUserCommentsBySite(int siteId, int editType)", "End: countUserCommentsBySite");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "countUserCommentsBySite(int siteId, int editType)", "Failed: countUserCommentsBySite");
			throw new ContentManagerException(he);
		}			
		return count;
 	}
	
	/**
     * Update a user comment */	
 	public static void updateComment(UserComment comment) throws ContentManagerException {
		
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "updateComment(UserComment comment)", "Begin: updateComment");
			// Takes a detached comment. session.update attaches it so its state is written at the
			// next flush, and if the session already holds a different instance with the same id,
			// Hibernate raises an exception that is wrapped here.
			Session session = HibernateUtil.getSession();	
			session.update(comment);	
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "updateComment(UserComment comment)", "End: updateComment");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "updateComment(UserComment comment)", "Failed: updateComment");
			throw new ContentManagerException(he);
		}	
	}
	
	/**
     * Update a blog comment */	
 	public static void updateBlogComment(UserBlogComment comment) throws ContentManagerException {
		
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "updateBlogComment(UserBlogComment comment)", "Begin: updateBlogComment");
			// Same attach-for-update step as updateComment, applied to the separately mapped
			// UserBlogComment class.
			Session session = HibernateUtil.getSession();
			session.update(comment);
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "updateBlogComment(UserBlogComment comment)", "End: updateBlogComment");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "updateBlogComment(UserBlogComment comment)", "Failed: updateComment");
			throw new ContentManagerException(he);
		}	
	}
 	
 	/**
     * Add a user comment and return its id */	
 	public static int addComment(UserComment comment) throws ContentManagerException {
 		int commentId=0;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "addComment(Content content, UserComment comment)", "Begin: addComment");
			Session session = HibernateUtil.getSession();
			// save assigns the identifier according to the class mapping's generator and sets it
			// on the bean, which is why the id can be read straight back from the object.
			// Depending on the generator, the row itself may not be inserted until the session
			// flushes.
			session.save(comment);											
			// On success this value replaces the initial 0; a failure never returns 0, because
			// every failure path throws.
			commentId = comment.getUserCommentId();
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "addComment(Content content, UserComment comment)", "End: addComment");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "addComment(Content content, UserComment comment)", "Failed: addComment");
			throw new ContentManagerException(he);
		}			
		return commentId;
 	}
 	
 	/**
     * Add a blog comment and return its id */	
 	public static int addBlogComment(UserBlogComment comment) throws ContentManagerException {
 		int commentId=0;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "addBlogComment(UserBlogComment comment)", "Begin: addBlogComment");
			Session session = HibernateUtil.getSession();
			// The blog bean is saved the same way, and its generated id is read back through
			// getUserCommentId.
			session.save(comment);
			commentId = comment.getUserCommentId();
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "addBlogComment(UserBlogComment comment)", "End: addBlogComment");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "addBlogComment(UserBlogComment comment)", "Failed: addBlogComment");
			throw new ContentManagerException(he);
		}			
		return commentId;
 	}
 	
 	/**
     * Retrieves a user comment */	
 	public static UserComment getUserComment(int commentId) throws ContentManagerException {
 		UserComment comment=null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getUserComment(int commentId)", "Begin: getUserComment");
			Session session = HibernateUtil.getSession();
			// load fetches by primary key; when the row is missing, Hibernate throws
			// ObjectNotFoundException, which is caught without logging so the caller gets null. If
			// the class is mapped lazily, load can instead return an uninitialized proxy, and a
			// missing row then shows up on first property access outside this method.
			comment = (UserComment)session.load(UserComment.class, new Integer(commentId));											
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getUserComment(int commentId)", "End: getUserComment");
		} catch (ObjectNotFoundException he) {
			// not found: null is returned
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getUserComment(int commentId)", "Failed: getUserComment");
			throw new ContentManagerException(he);
		}			
		return comment;
 	}
 	
 	/**
     * Retrieves a blog comment */	
 	public static UserBlogComment getUserBlogComment(int commentId) throws ContentManagerException {
 		UserBlogComment comment=null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getUserBlogComment(int commentId)", "Begin: getUserBlogComment");
			Session session = HibernateUtil.getSession();
			// Follows the same load semantics as getUserComment: a missing row yields null here or
			// surfaces later through a lazy proxy, and other Hibernate errors are wrapped.
			comment = (UserBlogComment)session.load(UserBlogComment.class, new Integer(commentId));											
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getUserBlogComment(int commentId)", "End: getUserBlogComment");
		} catch (ObjectNotFoundException he) {
			// not found: null is returned
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getUserComment(int commentId)", "Failed: getUserComment");
			throw new ContentManagerException(he);
		}			
		return comment;
 	} 	

 	/**
     * Add a user moderator alert */
 	public static int addUserModeratorAlert(UserCommentAlert userAlert) throws ContentManagerException {
 		int alertId=0;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "addUserModeratorAlert(UserCommentAlert userAlert)", "Begin: addUserModeratorAlert");
			Session session = HibernateUtil.getSession();
			// Saving the alert assigns its identifier through the mapping's generator, and
			// getAlertId reads that generated value back.
			session.save(userAlert);											
			alertId = userAlert.getAlertId();
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "addUserModeratorAlert(UserCommentAlert userAlert)", "End: addUserModeratorAlert");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "addUserModeratorAlert(UserCommentAlert userAlert)", "Failed: addUserModeratorAlert");
			throw new ContentManagerException(he);
		}			
		return alertId;
 	}
 	
 	/**
     * Retrieves a user moderator alert */	
 	public static UserCommentAlert getAlert(int alertId) throws ContentManagerException {
 		UserCommentAlert comment=null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "UserCommentAlert getAlert(int alertId)", "Begin: getAlert");
			Session session = HibernateUtil.getSession();
			// A missing alert row is caught as ObjectNotFoundException and returns null instead of
			// throwing, matching the comment lookups.
			comment = (UserCommentAlert)session.load(UserCommentAlert.class, new Integer(alertId));											
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "UserCommentAlert getAlert(int alertId)", "End: getAlert");
		} catch (ObjectNotFoundException he) {
			// not found: null is returned
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "UserCommentAlert getAlert(int alertId)", "Failed: getAlert");
			throw new ContentManagerException(he);
		}
		return comment;
 	}
	
	/**
     * Deletes a user comment */	
 	public static void removeComment(UserComment userComment) throws ContentManagerException {
 		
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "removeComment(UserComment userComment)", "Begin: removeComment");
			Session session = HibernateUtil.getSession();			
			// delete removes the row for this instance when the session flushes; the instance must
			// carry its identifier, and any cascade to related objects follows the mapping.
			session.delete(userComment);	
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "removeComment(UserComment userComment)", "End: removeComment");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "removeComment(UserComment userComment)", "Failed: removeComment");
			throw new ContentManagerException(he);
		}	
	}
	
	/**
     * Retrieves a list of bad words that are watched by the moderation tool*/	
 	public static List getBadWordList() throws ContentManagerException {
 		List list = null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getBadWordList()", "Begin: getBadWordList");
			Session session = HibernateUtil.getSession();
			Query query = session.getNamedQuery("getBadWordList");
			// The list comes back with no offset or limit, so the whole mapped result is loaded
			// into memory on every call.
			list = query.list();
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getBadWordList()", "End: getBadWordList");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getBadWordList()", "Failed: getBadWordList");
			throw new ContentManagerException(he);
		}			
		return list;
 	}
	
	/**
     * Retrieves all user comments for the specified site */	
 	public static List getUserComentsBySite(int siteId, int startIndex, int count) throws ContentManagerException {
		// The value -1 again routes to the all-comments query, with the caller's offset and page
		// size passed through unchanged.
		return getUserComentsBySite(siteId, -1, startIndex, count);
 	}
 	
 	/**
     * Retrieves the user comments for the specified site and edit type. if editType is neither UNEDITED_COMMENT nor EDITED_COMMENT then all comments are retrieved */	
 	public static List getUserComentsBySite(int siteId, int editType, int startIndex, int count) throws ContentManagerException {
		List userComments = null;
		try {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getUserComents(int siteId, int editType)", "Begin: getUserComents");
			Session session = HibernateUtil.getSession();
			Query query =  null;
			// Only the named query changes with editType; the siteId binding and the paging after
			// the branch are shared by all three.
			if(editType==UNEDITED_COMMENT)
				query = session.getNamedQuery("getUneditedUserCommentsBySite");
			else if(editType==EDITED_COMMENT)
				query = session.getNamedQuery("getEditedUserCommentsBySite");
			else
				query = session.getNamedQuery("getAllUserCommentsBySite");
				
			query.setParameter("siteId", new Integer(siteId));
			// Paging works as in the content queries: startIndex 0 with count 25 returns the first
			// 25 rows of whichever query the branch chose.
			query.setFirstResult(startIndex);
			query.setMaxResults(count);
			userComments = query.list();					
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.FINE, UserCommentManager.class.getName(), "getUserComents(int siteId, int editType)", "End: getUserComents");
		} catch (HibernateException he) {
			LoggerImpl.log("com.zalvedex.content.business.UserComment" , LoggerImpl.SEVERE, UserCommentManager.class.getName(), "getUserComents(int siteId, int editType)", "Failed: getUserComents");
			throw new ContentManagerException(he);
		}			
		return userComments;
 	}
}
