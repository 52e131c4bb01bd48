package com.zalvedex.content.dao;

import com.zalvedex.content.bean.Gallery;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;

/**
 * Utility class for interacting with the persistent datastore using Hibernate
 * with respect to Gallery objects.
 * 
 */
public class GalleryManager
{
	/**
	 * Cached Gallery class, resolved lazily by classForName on first use.
	 */
	@SuppressWarnings("rawtypes")
    static Class galleryClass;

	/**
	 * Returns the gallery object matching the given gallery id.
	 * 
	 * @param galleryId gallery Id 
	 * @return the specified gallery
	 * @throws ContentManagerException
	 * 
	 */
	public Gallery getGalleryForGalleryId(String galleryId) throws ContentManagerException
	{
		try
		{
			Session session = HibernateUtil.getSession();
			// Builds a Criteria query on galleryId rather than the primary key, so a missing
			// gallery yields null instead of a proxy.
			Criteria criterias = session.createCriteria((galleryClass == null ? (galleryClass = GalleryManager.classForName("com.zalvedex.content.bean.Gallery")) : galleryClass));
			criterias.add(Expression.eq("galleryId", galleryId));
			
			// uniqueResult returns null when nothing matches and throws HibernateException when
			// more than one row matches.
			Gallery gallery = (Gallery) criterias.uniqueResult();
			return gallery;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, "com.zalvedex.content.dao.GalleryManager",
				"getGalleryForContentId(int contentId)",
				"HibernateException getting gallery for gallery id: "+he.getMessage());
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
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
