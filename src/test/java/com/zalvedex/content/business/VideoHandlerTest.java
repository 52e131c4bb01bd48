/*
 * A video is created from gallery 502 and a photo from article 501 inside a rolled-back Hibernate
 * transaction, then the session is flushed and cleared before reading back. Clearing drops the
 * cached objects, so lookups by video id, photo id and gallery content id load fresh rows instead
 * of returning the instances just created.
 */
package com.zalvedex.content.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.content.ContentTestData;
import com.zalvedex.content.bean.Content;
import com.zalvedex.content.bean.ContentMedia;
import com.zalvedex.content.bean.Photo;
import com.zalvedex.content.bean.Video;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Videos and photos are content of their own type with a new content id, taking the gallery's
 * or article's category and text, and their thumbnail as content media.
 */
public class VideoHandlerTest
{
	@Before
	public void setUp() throws Exception
	{
		ContentTestData.beginSession();
	}

	@After
	public void tearDown() throws Exception
	{
		ContentTestData.endSession();
	}

	@Test
	public void videoOfAGalleryWithItsThumbnail() throws Exception
	{
		Content gallery = ContentHandler.getInstance().getContent(502);
		// The video takes its category from gallery 502, which the test expects to be category
		// 512.
		Video video = VideoHandler.getInstance().createVideoForVideoId(5550001L, "Stretching", null, "/thumbs/5550001.jpg", 2, gallery);
		HibernateUtil.getSession().flush();
		HibernateUtil.getSession().clear();

		Video found = VideoHandler.getInstance().getVideoForVideoId(5550001L);
		assertEquals(video.getContentId(), found.getContentId());
		// getContentTypeId returns a wrapper, so intValue makes it comparable with the int
		// constant.
		assertEquals(VideoHandler.VIDEO_CONTENT_TYPE, found.getContentTypeId().intValue());
		assertEquals(512, found.getMainContentCategory().getContentCategoryId());
		// The thumbnail URI given at creation becomes the video's first content media entry.
		ContentMedia thumbnail = (ContentMedia) found.getContentMedia().iterator().next();
		assertEquals("/thumbs/5550001.jpg", thumbnail.getContentUri());
		// Loading by the plain content id still yields a Video, so the stored type maps back to
		// the subclass.
		assertTrue(ContentHandler.getInstance().getContent(found.getContentId()) instanceof Video);
	}

	@Test
	public void photoOfAnArticle() throws Exception
	{
		Content article = ContentHandler.getInstance().getContent(501);
		Photo photo = PhotoHandler.getInstance().createPhotoForPhotoId("p-555", "A walk", "In the park", new Date(), "Ann", "/photos/p-555.jpg", null, 2, article);
		HibernateUtil.getSession().flush();
		HibernateUtil.getSession().clear();

		// The lookup by the article's content id finds the photo just made, since it is the latest
		// for 501.
		Photo found = PhotoHandler.getInstance().getLatestPhotoForGalleryContentId(501);
		assertEquals(photo.getContentId(), found.getContentId());
		assertEquals("p-555", PhotoHandler.getInstance().getPhotoForPhotoId("p-555").getPhotoId());
		// The text passed after the title becomes the photo's teaser text.
		assertEquals("In the park", found.getTeaserText());
	}
}
