package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Photo;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.List;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.expression.Order;

/**
 * Utility class for interacting with the persistent datastore using Hibernate
 * with respect to Photo objects.
 * 
 */
public class PhotoManager
{
	/**
	 * Cached Photo class shared by the static methods, resolved lazily by classForName.
	 */
	@SuppressWarnings("rawtypes")
    static Class photoClass;

	/**
	 * Persists the given photo object.
	 * 
	 * @param photo the photo to persist
	 * 
	 * @throws ContentManagerException
	 * 
	 */
	public static void createPhoto(Photo photo) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			// save queues an insert in the current session; whether it is flushed or committed
			// depends on how the session is managed elsewhere.
			session.save(photo);
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.WARNING, "com.zalvedex.content.dao.PhotoManager",
				"createPhoto(Photo photo)",
				"Failed: createPhoto");
			// Prints the stack trace in addition to logging, since the log line carries no
			// exception detail.
			he.printStackTrace();
				
			throw new ContentManagerException(he);
		}
		
	}

	/**
	 * Returns the photo matching the given photo id.
	 * 
	 * @param photoId id of the photo to retrieve
	 * @return The specified photo
	 * @throws ContentManagerException
	 * 
	 */
	public static Photo getPhotoForPhotoId(String photoId) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			Criteria criterias = session.createCriteria((photoClass == null ? (photoClass = PhotoManager.classForName("com.zalvedex.content.bean.Photo")) : photoClass));
			criterias.add(Expression.eq("photoId", photoId));
			// Query results are cached in the named region, so repeated lookups of one photoId may
			// not reach the database.
			criterias.setCacheable(true);
			criterias.setCacheRegion("query.PhotoManager.photoById");
			
			List photos = criterias.list();
			// If several photos share the id, the first one returned is used; none gives null.
			Photo photo = photos.size() > 0 ? (Photo) photos.get(0) : null;
			return photo;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.PhotoManager",
				"getPhotoForPhotoId(String photoId)",
				"HibernateException getting photo: "+he.getMessage());
			throw new ContentManagerException(he);
		}
		
	}
	
	/**
	 * Returns the latest photo for the given galleryContentId.
	 * 
	 * @param galleryContentId id of the gallery content
	 * @return The latest photo
	 * @throws ContentManagerException
	 * 
	 */
	public static Photo getLatestPhotoForGalleryContentId(int galleryContentId) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			Criteria criterias = session.createCriteria((photoClass == null ? (photoClass = PhotoManager.classForName("com.zalvedex.content.bean.Photo")) : photoClass));
			criterias.add(Expression.eq("galleryContentId", new Integer(galleryContentId)));
			// Sorting by publishedDate descending with one result gives the newest photo; ties on
			// date are not broken.
			criterias.addOrder(Order.desc("publishedDate"));
			criterias.setMaxResults(1);
			
			List photos = criterias.list();
			return photos.size() > 0 ? (Photo) photos.get(0) : null;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.PhotoManager",
				"getPhotoForPhotoId(String photoId)",
				"HibernateException getting photo: "+he.getMessage());
			throw new ContentManagerException(he);
		}
		
	}


    /**
     * Implementation specific replacement for calling java.lang.Class.forName.
     * 
     * @param className          The name of the class.
     * @return Returns the class.
     */
    static Class classForName(String className) {
        // Turns ClassNotFoundException into NoClassDefFoundError so callers need not handle it.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
