/*
 * Creates, reads and updates video content records. Each new Video gets a freshly allocated
 * content id and the fixed video content type, and is then handed to VideoManager to be saved. The
 * two createVideoForVideoId variants differ in where their fields come from: one takes a site and
 * a category id directly, the other copies comment, description and category settings from a
 * gallery Content and can attach a thumbnail ContentMedia. updateVideo merges new values into an
 * existing Video and writes it only when something changed. getRandomContent samples a site's
 * videos without repeats, and one shared instance is reached through getInstance.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentMedia;
import com.zalvedex.content.bean.ContentMediaKey;
import com.zalvedex.content.bean.Video;
import com.zalvedex.content.dao.ContentManager;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.content.dao.VideoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class VideoHandler {
	
    /* *************************************** Constructors **/
    private VideoHandler() {}
    /**
     * Built eagerly and returned by getInstance; the private constructor keeps other classes from
     * creating more, and the class holds no per-instance state.
     */
    private static VideoHandler instance = new VideoHandler();   

    /* ************************************** Constants **/
    public static final int VIDEO_CONTENT_TYPE = 46;
    
    /**
     * Both creation variants end with this call after every field is set, so persistence itself
     * lives only in VideoManager.
     */
    public void createVideo(Video video) throws ContentManagerException {
    	VideoManager.createVideo(video);
    }
    
  	public Video getVideoForVideoId(long videoId) throws ContentManagerException {
  		return VideoManager.getVideoForVideoId(videoId);
  	}
  	
  	public List getVideosForVideoIds(List videoIds) throws ContentManagerException {
  		return VideoManager.getVideosForVideoIds(videoIds);
  	}
  	
  	public Video getVideoForContentId(Integer contentId) throws ContentManagerException {
  		return VideoManager.getVideoForContentId(contentId);  		
  	}
  	
  	/**
  	 * Builds and saves a minimal video: new content id, comments on, active, created now, with the
  	 * site used as both owning and modifying site. Unlike the gallery variant it sets no modify or
  	 * publish date and looks up the main category by id through ContentCategoryHandler.
  	 */
  	public Video createVideoForVideoId(long videoId, String videoTitle, int siteId, int mainContentCategoryId) throws ContentManagerException {
   		ContentHandler contentHandler = ContentHandler.getInstance();
   		ContentCategoryHandler contentCategoryHandler = ContentCategoryHandler.getInstance();
  		
   		Video video = new Video();
   		video.setContentId(contentHandler.getNewContentId());
   		video.setContentTypeId(new Integer(VIDEO_CONTENT_TYPE));
   		video.setCreateDate(new Date());
		video.setVideoId(videoId);
		video.setCommentEnabled(true);
		video.setSiteId(siteId);
		video.setTitleText(videoTitle);
		video.setModifiedSiteId(siteId);
		video.setMainContentCategory(contentCategoryHandler.getContentCategory(mainContentCategoryId));
		video.setActive(true);
  		
  		createVideo(video);
  		
  		return video;
  	}
  	
  	public Video createVideoForVideoId(
  			long videoId, 
  			String videoTitle, 
  			String videoDescription, 
  			String thumbnailURL, 
  			int targetSiteId, 
  			Content galleryContent) throws ContentManagerException {
  		ContentHandler contentHandler = ContentHandler.getInstance();
  		
  		Video video = new Video();
  		video.setContentId(contentHandler.getNewContentId());
  		video.setContentTypeId(new Integer(VIDEO_CONTENT_TYPE));
  		Date now = new Date();
  		video.setCreateDate(now);
  		video.setModifyDate(now);
  		video.setPublishedDate(now);
		video.setVideoId(videoId);
		// Comment setting, categories and fallback texts are read from the gallery, so
		// galleryContent must not be null.
		video.setCommentEnabled(galleryContent.isCommentEnabled());
		video.setSiteId(targetSiteId);
		video.setTitleText(videoTitle);
		// A null or empty description falls back to the gallery's teaser and meta description, and
		// the subhead stays unset; a given description fills all three fields.
		if (videoDescription != null && !videoDescription.equals("")) {
			video.setTeaserText(videoDescription);
			video.setMetaDescription(videoDescription);
			video.setSubheadText(videoDescription);
		}
		else {
			video.setTeaserText(galleryContent.getTeaserText());
			video.setMetaDescription(galleryContent.getMetaDescription());
		}
		video.setModifiedSiteId(targetSiteId);
		
		video.setMainContentCategory(galleryContent.getMainContentCategory()); 
		// Gallery categories are copied only when there are some, creating the video's set first
		// if it has none.
		if (galleryContent.getContentCategories() != null && galleryContent.getContentCategories().size() > 0) {
			if (video.getContentCategories() == null)
				video.setContentCategories(new HashSet());
			video.getContentCategories().addAll(galleryContent.getContentCategories());
		}
		
		// The media object is always built but is filled and attached only when a thumbnail URL is
		// given; its key reuses the video's content id, so that id must already be assigned above.
		ContentMedia cm = new ContentMedia();
		if (thumbnailURL != null && !thumbnailURL.equals("")) {
			ContentMediaKey cmk = new ContentMediaKey();
			cmk.setContentId(video.getContentId());
			cmk.setSlotId(2);
			cm.setContentMediaKey(cmk);
			cm.setContentUri(thumbnailURL);
			cm.setMediaType(2);
			video.setContentMedia(new HashSet());
			video.getContentMedia().add(cm);
		}
		
		video.setActive(true);
  		
  		// The video is saved first and the thumbnail media row is written afterwards through
  		// ContentHandler; the same non-empty URL check governs both steps.
  		createVideo(video);
  		if (thumbnailURL != null && !thumbnailURL.equals("")) {
  			ContentHandler.getInstance().createContentMedia(cm);
  		}
  		
  		return video;
  	}
  	
  	public Video updateVideo(
  			Video video, 
  			String videoTitle, 
  			String videoDescription, 
  			String thumbnailURL, 
  			Content galleryContent) throws ContentManagerException {
  		// Each block below sets this flag only when it changes the video, so an unchanged video is
  		// never written; a null title or description leaves those fields alone.
  		boolean needsUpdating = false;
  		
  		if (videoTitle != null && (video.getTitleText() == null || !videoTitle.equals(video.getTitleText()))) {
  			video.setTitleText(videoTitle);
  			needsUpdating = true;
  		}
  		
		// If any of teaser, meta description or subhead is null or differs from the description,
		// all three are overwritten together; for example, a matching teaser with a stale subhead
		// still rewrites all three.
		if (videoDescription != null && (video.getTeaserText() == null || !videoDescription.equals(video.getTeaserText())
				|| (video.getMetaDescription() == null || !videoDescription.equals(video.getMetaDescription()))
				|| (video.getSubheadText() == null || !videoDescription.equals(video.getSubheadText())))) {
			video.setTeaserText(videoDescription);
			video.setMetaDescription(videoDescription);
			video.setSubheadText(videoDescription);
			needsUpdating = true;
		}     
		
		// The main category is filled in only when the video has none; an existing one is never
		// replaced by the gallery's.
		if (video.getMainContentCategory() == null && galleryContent.getMainContentCategory() != null) {
			video.setMainContentCategory(galleryContent.getMainContentCategory());
			needsUpdating = true;
		}
		
		// Categories are only ever added, never removed: the gallery's set is merged in when the
		// video has none or lacks any of them.
		if (galleryContent.getContentCategories() != null && galleryContent.getContentCategories().size() > 0) {
			if (video.getContentCategories() == null || video.getContentCategories().size() == 0) {
				if (video.getContentCategories() == null)
					video.setContentCategories(new HashSet());
				video.getContentCategories().addAll(galleryContent.getContentCategories());
				needsUpdating = true;
			}
			else if (!video.getContentCategories().containsAll(galleryContent.getContentCategories())) {
				video.getContentCategories().addAll(galleryContent.getContentCategories());
				needsUpdating = true;
			}
		}
		
  		// A thumbnail is added only when the video has no media yet; existing media is left as it
  		// is even if the URL differs. The media row is written right away, before the VideoManager
  		// update below.
  		if (thumbnailURL != null && !thumbnailURL.equals("")) {
  			if (video.getContentMedia() == null || video.getContentMedia().size() == 0) {
  				ContentMedia cm = new ContentMedia();
  				ContentMediaKey cmk = new ContentMediaKey();
  				cmk.setContentId(video.getContentId());
  				cmk.setSlotId(2);
  				cm.setContentMediaKey(cmk);
  				cm.setContentUri(thumbnailURL);
  				cm.setMediaType(2);
  				video.setContentMedia(new HashSet());
  				video.getContentMedia().add(cm);
  				needsUpdating = true;
  				ContentHandler.getInstance().createContentMedia(cm);
  			}
  		}
  		
  		if (needsUpdating) {
  			Date now = new Date();
  			video.setModifyDate(now);
  			VideoManager.updateVideo(video);
  		}
  		
  		return video;
  	}

  	/**
  	 * Returns null when VideoManager reports no id (zero or less); otherwise loads through
  	 * ContentManager and casts, so the id must belong to a Video.
  	 */
  	public Video getLatestVideoForGalleryContentId(int galleryContentId) throws ContentManagerException {
  		Video video = null;
  		int videoId = VideoManager.getLatestVideoIdForGalleryContentId(galleryContentId);
  		if (videoId > 0) {
  			ContentManager cm = new ContentManager();
  			video = (Video)cm.getContent(videoId);
  		}
  		
  		return video;
  	}
  	
    /**
     * Picks random video contents of the site that are not excluded and have related content.
     * @param siteId The unique identifier of the site
     * @param excludeContentIds The content ids which must not be returned
     * @param maxResults The maximum number of contents to return
     * @return List of contents
     */
    public List getRandomContent(Integer siteId, Collection excludeContentIds, Integer maxResults)
        throws ContentManagerException {
        // Samples without replacement: every picked id is removed from contentList, so no content
        // comes back twice, and the loop ends once the list is used up or maxResults items are
        // collected. excludeContentIds and maxResults must be non-null, and the fetched id list
        // must support remove.
        ArrayList returnList = new ArrayList();
        
        ArrayList contentTypeIds = new ArrayList();
        contentTypeIds.add(new Integer(VIDEO_CONTENT_TYPE));
        
        ContentManager contentManager = new ContentManager();

        List contentList = contentManager.getContentIdsForTypeAndSite(contentTypeIds, siteId, null);

        Random r = new Random();
        int randomNumber = 0;

        while (contentList != null && contentList.size() > 0 && returnList.size() < maxResults.intValue()) {
            // pick a random content id
            randomNumber = r.nextInt(contentList.size());

            Integer contentId = (Integer) contentList.get(randomNumber);

            // remove the picked content from the list
            contentList.remove(randomNumber);

            if (!excludeContentIds.contains(contentId)) {
                // only keep contents that have related content
                List relatedContents = (new ContentManager()).getRelatedContent(contentId, siteId);

                if (relatedContents != null && relatedContents.size() > 0) {
                    // Ids that are excluded or have no related content are dropped, so the result
                    // can be shorter than maxResults: with 5 ids, 2 excluded, 1 lacking related
                    // content and maxResults 4, two contents are returned.
                    returnList.add(contentManager.getContent(contentId.intValue()));
                }
            }
        }

        return returnList;
    }

    public static VideoHandler getInstance() {
        return instance;
    }
}
