package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Video;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;

/**
 * Utility class for interacting with the persistent datastore using Hibernate
 * with respect to Video. 
 * Most methods use the Hibernate API; getLatestVideoIdForGalleryContentId
 * runs a plain JDBC query over the connection of the Hibernate session.
 * 
 */
public class VideoManager
{
	/**
	 * Cached Video class used by all static lookups, resolved lazily by classForName.
	 */
	@SuppressWarnings("rawtypes")
    static Class videoClass;

	/**
	 * Persist the video object is it is non-existent and save it.
	 * 
	 * @param video the video to create
	 * 
	 * @throws ContentManagerException
	 * 
	 */
	public static void createVideo(Video video) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			// Inserts through the current session; flushing and commit are left to the session's
			// owner.
			session.save(video);
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.WARNING, "com.zalvedex.content.dao.VideoManager",
				"createVideo(Video video)",
				"Failed: createVideo");
			he.printStackTrace();
				
			throw new ContentManagerException(he);
		}
		
	}

	/**
	 * Update the video object is it is exists and save it.
	 * 
	 * @param video the video to update
	 * 
	 * @throws ContentManagerException
	 * 
	 */
	public static void updateVideo(Video video) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			// update reattaches a detached video and schedules an update; the logged text still
			// says createVideo.
			session.update(video);
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.WARNING, "com.zalvedex.content.dao.VideoManager",
				"createVideo(Video video)",
				"Failed: createVideo");
			he.printStackTrace();
				
			throw new ContentManagerException(he);
		}
		
	}
	
	/**
	 * Returns the video object matching the given video id.
	 * 
	 * @param videoId id of the video to retrieve
	 * @return The specified video
	 * @throws ContentManagerException
	 * 
	 */
	public static Video getVideoForVideoId(long videoId) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			
			Criteria criterias = session.createCriteria((videoClass == null ? (videoClass = VideoManager.classForName("com.zalvedex.content.bean.Video")) : videoClass));
			// The id is boxed to Long to match the property type; no match gives null, several
			// give the first.
			criterias.add(Expression.eq("videoId", new Long(videoId)));
			
			List videos = criterias.list();
			return videos.size() > 0 ? (Video) videos.get(0) : null;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.VideoManager",
				"getVideoForVideoId(long videoId)",
				"HibernateException getting video: "+he.getMessage());
			throw new ContentManagerException(he);
		}
	}	
	
	/**
	 * Returns the video objects matching the given video ids.
	 * 
	 * @param videoIds List of video ids to retrieve
	 * @return The specified videos
	 * @throws ContentManagerException
	 * 
	 */
	public static List getVideosForVideoIds(List videoIds) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			
			Criteria criterias = session.createCriteria((videoClass == null ? (videoClass = VideoManager.classForName("com.zalvedex.content.bean.Video")) : videoClass));
			// An empty or null id list is passed straight to Expression.in; with no match the
			// result is an empty list.
			criterias.add(Expression.in("videoId", videoIds));
			
			return criterias.list();
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.VideoManager",
				"getVideosForVideoIds(List videoIds)",
				"HibernateException getting videos: "+he.getMessage());
			throw new ContentManagerException(he);
		}
	}
	
	/**
	 * Returns the video object matching the given content id.
	 * 
	 * @param contentId content id of the video to retrieve
	 * @return The specified video
	 * @throws ContentManagerException
	 * 
	 */
	public static Video getVideoForContentId(Integer contentId) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			
			// The content id is the primary key; load may return a proxy, so absence can surface
			// only on first access.
			Video video = (Video) session.load((videoClass == null ? (videoClass = VideoManager.classForName("com.zalvedex.content.bean.Video")) : videoClass), contentId);
			return video;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.VideoManager",
				"getVideoForContentId(Integer contentId)",
				"HibernateException getting video: "+he.getMessage());
			throw new ContentManagerException(he);
		}
	}	
	
	/**
	 * Returns the Id of the newest published video for a particular related content id
	 * 
	 * @param galleryContentId the related (gallery) content id
	 * @return The content id of the newest active video, or -1 if there is none
	 * @throws ContentManagerException
	 * 
	 */
	public static int getLatestVideoIdForGalleryContentId(int galleryContentId) throws ContentManagerException
	{
		// -1 is returned when no matching video exists.
		int videoId = -1;
		try
		{
			Session session = HibernateUtil.getSession();

			// Plain SQL with "top 1" ties this query to a database that supports that syntax; only
			// active rows of content type 46 linked through related_content qualify, newest
			// create_date first.
			String Sql = "select top 1 c.content_id "
				+ "from content c join related_content rc on c.content_id=rc.content_id "
				+ "where c.active='Y' and c.content_type_id=46 and rc.related_content_id=? "
				+ "order by c.create_date desc";

			// Uses the session's own JDBC connection, so the connection itself must not be closed
			// here.
			PreparedStatement ps = session.connection().prepareStatement(Sql);
			ps.setInt(1, galleryContentId);
			
			ResultSet rs = ps.executeQuery();
			
			if(rs.next()) {
				videoId = rs.getInt(1);
			}
			
			// Statement and result set are closed only on the success path; an SQLException skips
			// these closes.
			rs.close();
			ps.close();
			
			return videoId;
	
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.VideoManager",
				"getLatestVideoIdForGalleryContentId(int galleryContentId)",
				"HibernateException getting video id: "+he.getMessage());
			throw new ContentManagerException(he);
		}
		catch (SQLException sqle)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.VideoManager",
				"getLatestVideoIdForGalleryContentId(int galleryContentId)",
				"Failed: getting video id:  "+sqle.getMessage());
			// SQL failures are wrapped the same way as Hibernate ones so callers handle a single
			// exception type.
			throw new ContentManagerException(sqle);
		}
	}	
	

    /**
     * Implementation specific replacement for calling java.lang.Class.forName.
     * 
     * @param className          The name of the class.
     * @return Returns the class.
     */
    static Class classForName(String className) {
        // Converts ClassNotFoundException to NoClassDefFoundError for use inside the inline
        // cached-class expressions.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
