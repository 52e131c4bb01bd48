/*
 * Singleton for photo content whose simple methods delegate to static PhotoManager calls.
 * createPhotoForPhotoId builds a new active photo that inherits the gallery link, comment flag and
 * categories from a reference article. It then persists the photo and its optional image record.
 * getRandomContent draws photo-gallery items of the site at random, skipping excluded ids.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentMedia;
import com.zalvedex.content.bean.ContentMediaKey;
import com.zalvedex.content.bean.Photo;
import com.zalvedex.content.dao.ContentManager;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.content.dao.PhotoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class PhotoHandler {	
	
	private static final int PHOTO_CONTENT_TYPE = 108;
	/**
	 * Content type ids are passed to the manager as strings in this list, while the single photo
	 * type is kept as an int.
	 */
	private static final List PHOTO_GALLERY_CONTENT_TYPE = Arrays.asList(new String[]{"107","119"});
	
	public void createPhoto(Photo vo) throws ContentManagerException {
		PhotoManager.createPhoto(vo);
	}
	
	public Photo getPhotoForPhotoId(String photoId) throws ContentManagerException {		
		return PhotoManager.getPhotoForPhotoId(photoId);
	}	
	
	/**
	 * referenceArticle must be non-null, since its id, comment flag and categories are read
	 * without a check.
	 */
	public Photo createPhotoForPhotoId(String photoId, String headline, String textBlock, Date publishDate,
			String byLine, String photoImage, Integer reversePageId, int siteId, Content referenceArticle) throws ContentManagerException {
		
		ContentHandler contentHandler = ContentHandler.getInstance();
		Photo photo = new Photo();
		
		photo.setContentId(contentHandler.getNewContentId());
		photo.setContentTypeId(new Integer(PHOTO_CONTENT_TYPE));
		
		Date now = new Date();
		photo.setCreateDate(now);
		photo.setModifyDate(now);		
		photo.setPublishedDate(publishDate);
		photo.setPhotoId(photoId);
		photo.setGalleryContentId(referenceArticle.getContentId());
		photo.setCommentEnabled(referenceArticle.isCommentEnabled());
		photo.setSiteId(siteId);
		
		photo.setTitleText(headline);
		photo.setByLine(byLine);
				
		if (reversePageId != null) {
			photo.setReversePageId(reversePageId);
		}
		
		// A null or empty text block makes the photo reuse the article's teaser and meta
		// description and leaves the subhead unset; otherwise the text fills all three fields.
		if ((textBlock==null) || textBlock.equals("")) {
			photo.setTeaserText(referenceArticle.getTeaserText());
			photo.setMetaDescription(referenceArticle.getMetaDescription());
		} else {
			photo.setTeaserText(textBlock);
			photo.setMetaDescription(textBlock);
			photo.setSubheadText(textBlock);
		}
		
		// set the modified site ID, it's not set anywhere else in this method
		photo.setModifiedSiteId(siteId);
		
		// Set the main content category and copy the reference content's content categories 
		// into this instance, if necessary
		photo.setMainContentCategory(referenceArticle.getMainContentCategory());
		
		if ((referenceArticle.getContentCategories() != null) && (referenceArticle.getContentCategories().size() > 0)) {
			if (photo.getContentCategories() == null) {
				photo.setContentCategories(new HashSet());
			}

			// The article's categories are added to whatever set the new photo already holds
			// rather than replacing it.
			photo.getContentCategories().addAll(referenceArticle.getContentCategories());	
		}
		
		ContentMedia cm = new ContentMedia();
		// The media key and record are built only for a non-empty image path; otherwise the
		// ContentMedia object stays unused and is never saved.
		if ((photoImage != null) && !photoImage.equals("")) {
			ContentMediaKey cmk = new ContentMediaKey(); 
			cmk.setContentId(photo.getContentId());
			cmk.setSlotId(2);
			cm.setContentMediaKey(cmk);
			cm.setContentUri(photoImage);
			cm.setMediaType(2);
			
			photo.setContentMedia(new HashSet());
			photo.getContentMedia().add(cm);										
		}

		photo.setActive(true);
		
		// The photo is persisted first, and its media record afterward through ContentHandler,
		// repeating the same non-empty image check.
		createPhoto(photo);
		if ((photoImage != null) && !photoImage.equals("")) {
			ContentHandler.getInstance().createContentMedia(cm);
		}
		return photo;
	}
	
	public Photo getLatestPhotoForGalleryContentId(int galleryContentId) throws ContentManagerException {
		return PhotoManager.getLatestPhotoForGalleryContentId(galleryContentId);
	}
	/**
	 * Draws without replacement: each draw removes the chosen id, so no item is picked twice, and
	 * the loop ends when enough items are gathered or the ids run out. Excluded ids use up a draw
	 * without being added. With ids [4, 7, 9], 7 excluded and two wanted, the result holds items 4
	 * and 9 in random order. The manager's list must be modifiable, and excludedList and
	 * amountToRetreive must be non-null.
	 */
	public List getRandomContent(Integer siteId, Collection excludedList, Integer amountToRetreive) throws ContentManagerException{
		
		List contentIdList = null;
		List returnList = new ArrayList();
		ContentManager cm = new ContentManager();
		contentIdList = cm.getContentIdsForTypeAndSite(PHOTO_GALLERY_CONTENT_TYPE, siteId , null);
		
		Random r = new Random();
		int randomNumber = 0;
		Integer contentId = null;

		while ((contentIdList != null) && (contentIdList.size() > 0) && (returnList.size() < amountToRetreive.intValue())) {
			randomNumber = r.nextInt(contentIdList.size());			
			contentId = (Integer)contentIdList.get(randomNumber);			
			contentIdList.remove(randomNumber);
			
			if (!excludedList.contains(contentId)){				
				returnList.add(cm.getContent(contentId.intValue()));
			}
		}

		return returnList;
		
	}
	
	private static PhotoHandler instance = new PhotoHandler();
	
	/**
	 * The private constructor leaves the shared object from getInstance as the only instance.
	 */
	private PhotoHandler() {
	}
	
	public static PhotoHandler getInstance() {
		return instance;
	}
}
