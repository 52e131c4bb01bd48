/*
 * Singleton that fetches a gallery by its string id through a new GalleryManager per call and
 * returns it unchanged.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.Gallery;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.content.dao.GalleryManager;

public class GalleryHandler {	
	private static final GalleryHandler INSTANCE = new GalleryHandler();

	public static GalleryHandler getInstance() {	
		return INSTANCE;
	}
		
	/**
	 * Exceptions from the manager pass through without rewrapping.
	 */
	public Gallery getGalleryForGalleryId(String galleryId) throws ContentManagerException {
		GalleryManager gm = new GalleryManager();		
		return gm.getGalleryForGalleryId(galleryId);
	}

}
